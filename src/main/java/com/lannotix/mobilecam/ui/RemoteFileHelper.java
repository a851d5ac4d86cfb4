package com.lannotix.mobilecam.ui;

import com.evsalor.reliant.customer.type.ICatchFile;
import com.lannotix.mobilecam.data.entity.MultiPbItemInfo;
import com.lannotix.mobilecam.data.type.FileType;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's files as the camera's album last listed them, kept on the phone.
 */
public class RemoteFileHelper {
    private static final RemoteFileHelper instance = new RemoteFileHelper();
    /** Photos, then videos, each in the camera's order. */
    private final List<MultiPbItemInfo> fileList = new ArrayList<>();

    public static RemoteFileHelper getInstance() {
        return instance;
    }

    /** The list the album shows; setFileList fills it anew. */
    public List<MultiPbItemInfo> getFileList() {
        return fileList;
    }

    /** Takes the camera's answer: its photos (ICatchFile type 1) and videos (type 2). */
    public void setFileList(List<ICatchFile> files) {
        fileList.clear();
        fileList.addAll(getFiles(files, 1));
        fileList.addAll(getFiles(files, 2));
    }

    private static List<MultiPbItemInfo> getFiles(List<ICatchFile> files, int fileType) {
        List<MultiPbItemInfo> items = new ArrayList<>();
        for (ICatchFile file : files) {
            if (file.getFileType() == fileType) {
                items.add(new MultiPbItemInfo(file));
            }
        }
        return items;
    }

    /** The camera's photos (FILE_PHOTO) or videos (otherwise) as last listed. */
    public List<MultiPbItemInfo> getLocalFileList(FileType type) {
        List<MultiPbItemInfo> items = new ArrayList<>();
        for (MultiPbItemInfo item : fileList) {
            if ((item.iCatchFile.getFileType() == 1) == (type == FileType.FILE_PHOTO)) {
                items.add(item);
            }
        }
        return items;
    }
}
