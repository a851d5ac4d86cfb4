/*
 * Result codes sent to onVideoStitchStateChanged; OK marks success.
 */
package com.lanlevan.remux;

public enum RetCode {
    OK,ABORT,OUT_OF_MEMORY,

    OPENGL_ERROR,STITCH_PARAM_ERROR,UNSUPPORT,OTHER_ERROR,
}
