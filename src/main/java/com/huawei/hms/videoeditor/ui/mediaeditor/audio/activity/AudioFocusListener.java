package com.huawei.hms.videoeditor.ui.mediaeditor.audio.activity;

import android.media.AudioManager;

import com.huawei.hms.videoeditor.sdk.util.SmartLog;

/**
 * The music library's audio focus listener; the screen pauses its preview itself, so changes are
 * only logged.
 */
class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    @Override
    public void onAudioFocusChange(int focusChange) {
        SmartLog.i("MusicLibraryListActivity", "audio focus change: " + focusChange);
    }
}
