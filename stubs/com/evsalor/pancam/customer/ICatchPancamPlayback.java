// Stand-in for the camera SDK's file access (renamed iCatch SDK, com.evsalor; not served): the
// files on the camera's card, by their path there: listed, downloaded and deleted. The camera describes a file as "path:size"; its
// ICatchFile type is 1 for a photo (.JPG), 2 for a video (.MP4) and 8 for any other file.
package com.evsalor.pancam.customer;

import android.util.Base64;

import com.evsalor.reliant.customer.type.ICatchFile;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ICatchPancamPlayback {
    private final ICatchPancamSession session;

    ICatchPancamPlayback(ICatchPancamSession session) {
        this.session = session;
    }

    static ICatchFile toFile(String description) {
        int colon = description.lastIndexOf(':');
        String path = description.substring(0, colon);
        String name = path.substring(path.lastIndexOf('/') + 1);
        String lower = name.toLowerCase();
        int type = lower.endsWith(".jpg") ? 1 : lower.endsWith(".mp4") ? 2 : 8;
        return new ICatchFile(0, type, path, name, Long.parseLong(description.substring(colon + 1)));
    }

    /** The files of the camera's answer "path:size ..."; null for a refusal. */
    static List<ICatchFile> toFiles(String answer) {
        if (answer == null) {
            return null;
        }
        List<ICatchFile> files = new ArrayList<>();
        for (String description : answer.split(" ")) {
            if (!description.isEmpty()) {
                files.add(toFile(description));
            }
        }
        return files;
    }

    /** The photos and videos on the camera's card; null when the camera does not answer. */
    public List<ICatchFile> listFiles() {
        return toFiles(session.request("FILES"));
    }

    /** Removes the file from the camera's card; false when the camera has no such file. */
    public boolean deleteFile(ICatchFile file) {
        return session.request("DELETE " + file.getFilePath()) != null;
    }

    /** Copies the camera's file to localPath; false when the camera has no such file. */
    public boolean downloadFile(ICatchFile file, String localPath) {
        String content = session.request("FILE " + file.getFilePath());
        if (content == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(localPath)) {
            out.write(Base64.decode(content, Base64.NO_WRAP));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
