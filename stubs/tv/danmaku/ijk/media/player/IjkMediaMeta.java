// Stand-in for ijkplayer's IjkMediaMeta (see IMediaPlayer.java): the stream list read from the
// Bundle IjkMediaPlayer.getMediaMeta gives.
package tv.danmaku.ijk.media.player;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Reads only top-level width and height into one video stream; ijkplayer parses each stream's
 * metadata.
 */
public class IjkMediaMeta {
    static final String KEY_WIDTH = "width";
    static final String KEY_HEIGHT = "height";

    public ArrayList<IjkStreamMeta> mStreams = new ArrayList<>();
    public IjkStreamMeta mVideoStream;

    public static IjkMediaMeta parse(Bundle bundle) {
        IjkMediaMeta meta = new IjkMediaMeta();
        if (bundle != null && bundle.containsKey(KEY_WIDTH)) {
            IjkStreamMeta video = new IjkStreamMeta();
            video.mWidth = bundle.getInt(KEY_WIDTH);
            video.mHeight = bundle.getInt(KEY_HEIGHT);
            meta.mVideoStream = video;
            meta.mStreams.add(video);
        }
        return meta;
    }

    public static class IjkStreamMeta {
        public int mWidth;
        public int mHeight;
    }
}
