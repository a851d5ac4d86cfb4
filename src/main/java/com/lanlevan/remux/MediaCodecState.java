/*
 * States from MediaCodecDecoder: START first, RELEASE_FOR_RENDER for each rendered frame, then one
 * final state.
 */
package com.lanlevan.remux;

public enum MediaCodecState {
    START,
    END_OF_STREAM,
    RELEASE_FOR_RENDER,
    CANCEL,
    OK,
    HAVE_EXCEPTION
}
