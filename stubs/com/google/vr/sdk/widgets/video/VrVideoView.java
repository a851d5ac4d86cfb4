/*
 * Stand-in for the Google VR SDK's video widget (com.google.vr:sdk-videowidget, not served): a
 * plain view that keeps what it is given and plays nothing. The editor lays it out but never
 * loads a video into it.
 */
package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

public class VrVideoView extends View {
    public static class Options {
        public int inputType;
        public int inputFormat;
    }

    private VrVideoEventListener listener;

    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFullscreenButtonEnabled(boolean enabled) {
    }

    public void setStereoModeButtonEnabled(boolean enabled) {
    }

    public void setInfoButtonEnabled(boolean enabled) {
    }

    public void setEventListener(VrVideoEventListener listener) {
        this.listener = listener;
    }

    public void loadVideo(Uri uri, Options options) throws java.io.IOException {
        if (listener != null) {
            listener.onLoadSuccess();
        }
    }
}
