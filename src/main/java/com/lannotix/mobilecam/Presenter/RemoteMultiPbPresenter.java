package com.lannotix.mobilecam.Presenter;

/**
 * Presenter of the camera's album.
 */
public class RemoteMultiPbPresenter {
}
