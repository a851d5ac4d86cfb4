package com.sydanix.camera.bean;

/**
 * A sticker laid over the edited video.
 */
public class StickInfoImageView {
}
