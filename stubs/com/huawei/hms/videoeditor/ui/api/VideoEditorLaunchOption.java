/*
 * Stand-in for the HMS Video Editor UI kit (not served): how the editor is started.
 */
package com.huawei.hms.videoeditor.ui.api;

public class VideoEditorLaunchOption {
    final int startMode;

    private VideoEditorLaunchOption(int startMode) {
        this.startMode = startMode;
    }

    public static class Builder {
        private int startMode;

        public Builder setStartMode(int startMode) {
            this.startMode = startMode;
            return this;
        }

        public VideoEditorLaunchOption build() {
            return new VideoEditorLaunchOption(startMode);
        }
    }
}
