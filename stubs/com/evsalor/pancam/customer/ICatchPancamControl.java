// Stand-in for the camera SDK's camera control (renamed iCatch SDK, com.evsalor; not served): photo,
// recording (a video or a time-lapse, by the camera's mode) and event listeners, over the session.
package com.evsalor.pancam.customer;

import com.evsalor.reliant.customer.type.ICatchFile;

import java.util.List;

public class ICatchPancamControl {
    private final ICatchPancamSession session;

    ICatchPancamControl(ICatchPancamSession session) {
        this.session = session;
    }

    /** The files the capture made (several in burst), or null when the camera refuses. */
    public List<ICatchFile> capturePhoto() {
        return ICatchPancamPlayback.toFiles(session.request("CAPTURE"));
    }

    public boolean startMovieRecord() {
        return session.request("RECORD ON") != null;
    }

    public boolean stopMovieRecord() {
        return session.request("RECORD OFF") != null;
    }

    public void addEventListener(int eventID, ICatchIPancamListener listener) {
        session.addEventListener(eventID, listener);
    }

    public void removeEventListener(int eventID, ICatchIPancamListener listener) {
        session.removeEventListener(eventID, listener);
    }
}
