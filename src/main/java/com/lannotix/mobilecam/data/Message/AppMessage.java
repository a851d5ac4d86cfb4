package com.lannotix.mobilecam.data.Message;

/**
 * Message codes of the app's screens. The home screen's codes (com.sydanix.camera.data.Message.
 * AppMessage) extend these; no code of the first commit names one of its own here.
 */
public class AppMessage {
}
