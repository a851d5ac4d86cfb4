package com.lannotix.mobilecam.MyCamera;

import com.evsalor.pancam.customer.ICatchPancamPlayback;
import com.evsalor.reliant.customer.type.ICatchFile;

import java.util.List;

/**
 * File access on a camera's card, carried out by the camera's link.
 */
public class FileOperation {
    private final ICatchPancamPlayback playback;

    public FileOperation(ICatchPancamPlayback playback) {
        this.playback = playback;
    }

    /** Copies the camera file to localPath; true when the whole file arrived. */
    public boolean downloadFile(ICatchFile file, String localPath) {
        return playback.downloadFile(file, localPath);
    }

    /** The photos and videos on the card; null when the camera does not answer. */
    public List<ICatchFile> getFileList() {
        return playback.listFiles();
    }

    /** Removes the file from the card; true when it is gone. */
    public boolean deleteFile(ICatchFile file) {
        return playback.deleteFile(file);
    }
}
