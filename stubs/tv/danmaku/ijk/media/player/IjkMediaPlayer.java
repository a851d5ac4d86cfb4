// Stand-in for ijkplayer's IjkMediaPlayer (vendor build with libijkffmpeg.so, not served by any
// registry). It hands the decoding to Android's MediaPlayer: data source, surface, prepare, play,
// pause, seek, volume and the listeners go straight through. Player options are kept; of them
// only "an" (no audio) has an effect. start() before the player is prepared starts it once
// prepared, and calls after release() are ignored, as with ijkplayer.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Tracks prepared and released flags so calls that MediaPlayer would reject in the wrong state are
 * skipped or return 0, while the muted option zeroes volume at prepare and blocks later setVolume
 * calls.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;
    /** Overlay pixel format fourcc 'RV32'. */
    public static final int SDL_FCC_RV32 = 0x32335652;

    private final MediaPlayer player = new MediaPlayer();
    private final Map<String, String> options = new HashMap<>();
    private boolean prepared;
    private boolean startWhenPrepared;
    private boolean released;
    private OnPreparedListener preparedListener;

    public IjkMediaPlayer() {
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (isMuted()) {
                player.setVolume(0, 0);
            }
            if (startWhenPrepared) {
                startWhenPrepared = false;
                player.start();
            }
            if (preparedListener != null) {
                preparedListener.onPrepared(this);
            }
        });
    }

    /**
     * MediaPlayer picks its codec itself, so the listener is never asked.
     */
    public static void setOnCodecSelectListener(OnCodecSelectListener listener) {
    }

    /**
     * MediaPlayer has no log level to set.
     */
    public static void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, String.valueOf(value));
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    private boolean isMuted() {
        return "1".equals(options.get(OPT_CATEGORY_PLAYER + ":an"));
    }

    public void setWakeMode(Context context, int mode) {
        player.setWakeMode(context, mode);
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        player.setDataSource(context, uri);
    }

    public void setDataSource(FileDescriptor fd) throws IOException {
        player.setDataSource(fd);
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : mp -> listener.onCompletion(this));
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener(listener == null ? null
                : (mp, percent) -> listener.onBufferingUpdate(this, 0, percent));
    }

    public void setOnErrorListener(OnErrorListener listener) {
        player.setOnErrorListener(listener == null ? null : (mp, what, extra) -> listener.onError(this, what, extra));
    }

    public void setOnInfoListener(OnInfoListener listener) {
        player.setOnInfoListener(listener == null ? null : (mp, what, extra) -> listener.onInfo(this, what, extra));
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(listener == null ? null : mp -> listener.onSeekComplete(this));
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        // The sample aspect ratio is always passed as 1:1, while ijkplayer reports the stream's
        // own ratio.
        player.setOnVideoSizeChangedListener(listener == null ? null
                : (mp, width, height) -> listener.onVideoSizeChanged(this, width, height, 1, 1));
    }

    /**
     * MediaPlayer reports no statistics, so the listener is never called.
     */
    public void setOnDetuStatisticsListener(OnDetuStatisticsListener listener) {
    }

    public void resetListeners() {
        preparedListener = null;
        setOnCompletionListener(null);
        setOnBufferingUpdateListener(null);
        setOnErrorListener(null);
        setOnInfoListener(null);
        setOnSeekCompleteListener(null);
        setOnVideoSizeChangedListener(null);
    }

    public void prepareAsync() {
        if (!released) {
            player.prepareAsync();
        }
    }

    @Override
    public void start() {
        if (released) {
            return;
        }
        if (prepared) {
            player.start();
        } else {
            startWhenPrepared = true;
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (prepared && !released) {
            player.pause();
        }
    }

    public void stop() {
        startWhenPrepared = false;
        if (prepared && !released) {
            player.stop();
            prepared = false;
        }
    }

    public void reset() {
        if (!released) {
            player.reset();
            prepared = false;
            startWhenPrepared = false;
        }
    }

    public void release() {
        if (!released) {
            released = true;
            player.release();
        }
    }

    public void seekTo(long msec) {
        if (prepared && !released) {
            // The position is narrowed to int milliseconds because MediaPlayer.seekTo takes an
            // int; ijkplayer accepts a long.
            player.seekTo((int) msec);
        }
    }

    public void setVolume(float left, float right) {
        // With the "an" option set, this stub only holds the volume at zero, while ijkplayer opens
        // no audio stream at all.
        if (!released && !isMuted()) {
            player.setVolume(left, right);
        }
    }

    public void setLooping(boolean looping) {
        if (!released) {
            player.setLooping(looping);
        }
    }

    public boolean isPlaying() {
        return prepared && !released && player.isPlaying();
    }

    public long getDuration() {
        return prepared && !released ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return prepared && !released ? player.getCurrentPosition() : 0;
    }

    /**
     * The video size of the prepared source; empty before that.
     */
    public Bundle getMediaMeta() {
        Bundle bundle = new Bundle();
        if (prepared && !released) {
            bundle.putInt(IjkMediaMeta.KEY_WIDTH, player.getVideoWidth());
            bundle.putInt(IjkMediaMeta.KEY_HEIGHT, player.getVideoHeight());
        }
        return bundle;
    }

    @Override
    public MediaInfo getMediaInfo() {
        MediaInfo info = new MediaInfo();
        info.mMeta = IjkMediaMeta.parse(getMediaMeta());
        return info;
    }
}
