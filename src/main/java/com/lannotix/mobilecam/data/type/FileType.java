package com.lannotix.mobilecam.data.type;

/**
 * Kinds of media file in an album.
 */
public enum FileType {
    /** Photos: stitched panoramas and the lenses' originals. */
    FILE_PHOTO,
    /** Every video, screen recordings included. */
    FILE_VIDEO,
    /** Panorama videos: the videos that are not screen recordings. */
    FILE_VR_VIDEO
}
