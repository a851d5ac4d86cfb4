/*
 * Stores the tapped video in AudioExtractActivity's selectedMedia and passes its position to
 * setSelectedIndex; a later tap replaces both.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.audio.activity;

import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediaeditor.audio.adapter.AudioExtractAdapter;

/**
 * A tapped video becomes the one to extract the audio of.
 */
class AudioExtractItemListener implements AudioExtractAdapter.OnItemClickListener {
    final AudioExtractActivity activity;

    AudioExtractItemListener(AudioExtractActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position, MediaData mediaData) {
        // Taps on a placeholder with a null item never reach here, because AudioExtractAdapter
        // drops them.
        activity.selectedMedia = mediaData;
        activity.setSelectedIndex(position);
    }
}
