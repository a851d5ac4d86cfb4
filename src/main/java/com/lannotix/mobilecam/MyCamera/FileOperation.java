package com.lannotix.mobilecam.MyCamera;

import com.evsalor.reliant.customer.type.ICatchFile;

/**
 * File access on a camera's card, carried out by the camera's link.
 */
public interface FileOperation {
    /** Copies the camera file to localPath; true when the whole file arrived. */
    boolean downloadFile(ICatchFile file, String localPath);
}
