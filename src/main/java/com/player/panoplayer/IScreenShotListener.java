package com.player.panoplayer;

import android.graphics.Bitmap;

public interface IScreenShotListener {
    void onScreenShot(Bitmap bitmap);
}
