package com.lannotix.mobilecam.utils;

import android.widget.Toast;

import com.lannotix.mobilecam.Application.PanoramaApp;

/**
 * Toasts from anywhere, on the app context.
 */
public class ToastUtil {
    public static void showShortToast(String message) {
        Toast.makeText(PanoramaApp.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String message) {
        Toast.makeText(PanoramaApp.getContext(), message, Toast.LENGTH_LONG).show();
    }
}
