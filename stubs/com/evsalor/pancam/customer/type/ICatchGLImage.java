// Stand-in for the camera SDK's image for the panorama renderer (renamed iCatch SDK, com.evsalor;
// not served): a bitmap.
package com.evsalor.pancam.customer.type;

import android.graphics.Bitmap;

public interface ICatchGLImage {
    Bitmap getPicture();
}
