// Stand-in for the camera SDK's raw image for the panorama renderer (renamed iCatch SDK,
// com.evsalor; not served): pixel bytes with their format and size.
package com.evsalor.pancam.customer.type;

public interface ICatchGLImageRaw {
    int getFormat();

    int getImageW();

    int getImageH();

    byte[] getBuffer();
}
