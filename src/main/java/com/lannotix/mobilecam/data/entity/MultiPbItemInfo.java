package com.lannotix.mobilecam.data.entity;

import com.evsalor.reliant.customer.type.ICatchFile;

import java.util.List;

/**
 * One cell of the camera's album: a file on the camera's card.
 */
public class MultiPbItemInfo {
    public final ICatchFile iCatchFile;
    public final String fileName;
    /** The files of an HDR set that the cell stands for; none where a cell is a single file. */
    public List<MultiPbItemInfo> hrdFilePath;
    public boolean isItemChecked;

    public MultiPbItemInfo(ICatchFile iCatchFile) {
        this.iCatchFile = iCatchFile;
        this.fileName = iCatchFile.getFileName();
    }

    public String getFileName() {
        return fileName;
    }
}
