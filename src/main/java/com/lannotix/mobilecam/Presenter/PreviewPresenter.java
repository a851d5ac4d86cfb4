package com.lannotix.mobilecam.Presenter;

/**
 * Preview switches that live for the process only.
 */
public class PreviewPresenter {
    /** Auto capture on the A6S, switched by five quick taps on the home screen. */
    public static boolean openAutoCaptureWithA6 = false;
}
