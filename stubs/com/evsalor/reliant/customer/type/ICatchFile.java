/*
 * Stand-in for the camera SDK's file type (renamed iCatch SDK, com.evsalor; not served): a file
 * on the camera's card, as the SDK lists and downloads it.
 */
package com.evsalor.reliant.customer.type;

public class ICatchFile {
    private final int fileHandle;
    private final int fileType;
    private final String filePath;
    private final String fileName;
    private final long fileSize;

    public ICatchFile(int fileHandle, int fileType, String filePath, String fileName, long fileSize) {
        this.fileHandle = fileHandle;
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    /** Where the file is on the camera's card, such as "/zd.info". */
    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    /** 1 for a photo, 2 for a video, 8 for any other file. */
    public int getFileType() {
        return fileType;
    }

    public long getFileSize() {
        return fileSize;
    }
}
