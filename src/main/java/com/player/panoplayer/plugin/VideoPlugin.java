/*
 * Plays video panoramas as a plugin. setPanoData picks a decoder by device, points it at the URLs
 * or file descriptors and starts it. The decoder reports back through the IDecoderListener
 * callbacks, which this class forwards to the native side through the inherited notify methods.
 * pause, start and seekTo pass straight to the decoder, refresh replays it on a single worker
 * thread, and close stops the decoder and shuts that thread down.
 */
package com.player.panoplayer.plugin;

import android.content.Context;

import com.player.panoplayer.decoder.BaseDecoder;
import com.player.panoplayer.decoder.F4IJkDecoder;
import com.player.panoplayer.decoder.IDecoderListener;
import com.player.panoplayer.decoder.IjkFfplayDecoder;
import com.player.panoplayer.enitity.CodecExtInfo;
import com.player.panoplayer.enitity.PanoData;
import com.player.panoplayer.enitity.PanoNodeImage;
import com.player.panoplayer.enitity.PanoPlayerOption;
import com.player.panoplayer.enitity.PanoPluginError;
import com.player.panoplayer.enitity.PanoResourceType;
import com.player.panoplayer.enitity.PluginFrame;
import com.player.panoplayer.enitity.PluginMetaData;
import com.player.panoplayer.enitity.PluginState;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoPlugin extends Plugin implements IDecoderListener {
    //插件描述
    public static final String VIDEO_PLUGIN_DESCRIPTION = "video_plugin";
    /**
     * Created only in setPanoData for VIDEO resources. It stays null before then or for other
     * resource types, which is why each use checks it.
     */
    private BaseDecoder mDecoder;
    /**
     * A one-thread pool, so replay requests run one at a time in the order they were submitted.
     */
    private ExecutorService mExecutor = Executors.newFixedThreadPool(1);
    private PluginMetaData mPluginMetas[];

    public VideoPlugin() {
        _init();
    }

    private native void _init();

    @Override
    public String getDescription() {
        return VIDEO_PLUGIN_DESCRIPTION;
    }

    /**
     * Always returns null. Metadata reaches the native side instead through notifyPluginMetaDatas
     * once the decoder reports PREPARED.
     */
    @Override
    public PluginMetaData[] getMetaDatas() {
        return null;
    }

    @Override
    public CodecExtInfo[] getCodecExtInfos() {
        return mDecoder == null ? null : mDecoder.getCodecExtInfos();
    }

    @Override
    public void setPanoData(Context context, PanoData panoData, List<PanoPlayerOption> options) {
        super.setPanoData(context, panoData, options);
        PanoNodeImage imageData = panoData.nodeImage;
        // For a non-video resource the method returns right after the base fields are stored,
        // leaving mDecoder as it was.
        if (imageData.panoResourceType != PanoResourceType.VIDEO) {
            return;
        }
        // Only PanoDeviceId_SPHERE_DETU_F4 gets F4IJkDecoder; every other device,
        // PanoDeviceId_UNKNOW included, gets IjkFfplayDecoder.
        switch (imageData.panoDeviceId) {
            case PanoDeviceId_SPHERE_DETU_F4:
                mDecoder = new F4IJkDecoder();
                break;
            default:
                mDecoder = new IjkFfplayDecoder();
                break;
        }

        if (mDecoder != null) {
            mDecoder.setDecoderListener(this);
            // URLs win when both sources are set. If neither is set, the decoder is created and
            // given the listener but never started.
            if (imageData.urls != null) {
                mDecoder.setDataSource(context, imageData.urls,options);
                mDecoder.start();
            } else if (imageData.fileDescriptors != null) {
                mDecoder.setDataSource(context, imageData.fileDescriptors,options);
                mDecoder.start();
            }
        }
    }


    @Override
    public void refresh() {
        // replay runs on the executor thread, so mDecoder is read off the caller's thread, and
        // calls made in quick succession queue up. A plugin closed and then played again gets a
        // new worker thread.
        if (mExecutor.isShutdown()) {
            mExecutor = Executors.newFixedThreadPool(1);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mDecoder != null) {
                    mDecoder.replay();
                }
            }
        });
    }

    public void pause() {
        if (mDecoder != null) {
            mDecoder.pause();
        }
    }

    public void start() {
        if (mDecoder != null) {
            mDecoder.start();
        }
    }

    @Override
    public void close() {
        // Stops and then closes the decoder before shutting the executor down. shutdown still lets
        // a replay task that is already queued run.
        if (mDecoder != null) {
            mDecoder.stop();
            mDecoder.close();
        }
        mExecutor.shutdown();
    }

    @Override
    public void onDecoderStateChanged(final int generation, final PluginState pluginState, String msg) {
        // For PREPARED, the decoder's metadata is fetched and sent before the state, so the native
        // side gets the stream description first. States not listed here are dropped.
        switch (pluginState) {
            case PREPARED:
                mPluginMetas = mDecoder.getmMetaDatas();
                notifyPluginMetaDatas(mPluginMetas);
                notifyPluginStateChanged(pluginState, "");
                break;
            case PLAYING:
            case PAUSE:
            case COMPLETED:
                notifyPluginStateChanged(pluginState, "");
                break;
            case ERROR:
                // The decoder's own message is replaced by the NETWORK error code as text, so
                // every decoder error is reported with that code.
                msg = String.valueOf(PanoPluginError.NETWORK.mErrorCode);
                notifyPluginStateChanged(PluginState.ERROR, msg);
                break;
        }
    }

    @Override
    public void onDecoderFramesChanged(int generation, PluginFrame[] pluginFrames) {
        notifyPluginFrameChanged(pluginFrames);
    }

    @Override
    public void onDecoderProgressChanged(int generation, long pts, long duration, long buffered) {
        notifyProgressChanged(pts, duration, buffered);
    }

    public void setVolume(float volume) {

    }

    public float getVolume() {
        return 0;
    }

    public boolean isPlaying() {
        return true;
    }

    public void seekTo(long ts) {
        if (mDecoder != null) {
            mDecoder.seekTo(ts);
        }
    }
}
