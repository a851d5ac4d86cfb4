/*
 * Plays four streams at once by driving four IjkFfplayDecoder children, one per path index 0 to 3,
 * and merging their callbacks into one listener stream. setDataSource closes any earlier children,
 * then creates, wires and starts a new muted child per URL, and resets the shared status flags.
 * Children report back through this object's IDecoderListener methods. Frames are forwarded only
 * after all four paths have produced frames, with PREPARED sent once before the first batch. A
 * state is forwarded once all four reach it, except ERROR and COMPLETED, which go up on their
 * first occurrence from any child. Lifecycle calls fan out to every child.
 */
package com.player.panoplayer.decoder;

import android.content.Context;

import com.player.panoplayer.enitity.CodecExtInfo;
import com.player.panoplayer.enitity.PanoPlayerOption;
import com.player.panoplayer.enitity.PluginFrame;
import com.player.panoplayer.enitity.PluginMetaData;
import com.player.panoplayer.enitity.PluginState;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class F4IJkDecoder extends BaseDecoder implements IDecoderListener {
    // 最大4通道
    private final static int F4_MAX_DECODER_SIZE = 4;

    // 解码流程标志处理
    private boolean[] mFlags = new boolean[F4_MAX_DECODER_SIZE];

    /**
     * Set once an ERROR or COMPLETED has been forwarded. setDataSource and replay reset it.
     */
    private AtomicBoolean mFlagErrorOrComplete = new AtomicBoolean(false);

    /**
     * Holds one child per path index. The slots stay null until setDataSource first fills them, so
     * lifecycle calls belong after setDataSource.
     */
    private IjkFfplayDecoder[] mIjkDecoders = new IjkFfplayDecoder[F4_MAX_DECODER_SIZE];

    /**
     * Frame holders forwarded upward as one array once every path has frames. They are created
     * once in the constructor and reused.
     */
    private PluginFrame[] mCacheFrames = new PluginFrame[F4_MAX_DECODER_SIZE];

    /**
     * Records, per state, which of the four paths have reported it. Entries start null and become
     * false only in clearStatuses.
     */
    private Map<PluginState, Boolean[]> mCacheStatus = new HashMap<>();

    /**
     * Keeps PREPARED to a single send per data source or replay.
     */
    private boolean mHavePostPreparedEvent;

    public F4IJkDecoder() {
        for (int i = 0; i < F4_MAX_DECODER_SIZE; i++) {
            mCacheFrames[i] = new PluginFrame();
        }

        // Creates one array per enum constant, so any state a child reports has a slot.
        for (PluginState pluginState : PluginState.values()) {
            mCacheStatus.put(pluginState, new Boolean[F4_MAX_DECODER_SIZE]);
        }
    }


    /**
     * Resets the per-source tracking. mFlagErrorOrComplete is reset separately by each caller.
     */
    private void clearStatuses() {
        mHavePostPreparedEvent = false;
        Arrays.fill(mFlags, false);
        for(PluginState pluginState : mCacheStatus.keySet()) {
            Arrays.fill(mCacheStatus.get(pluginState), false);
        }
    }

    @Override
    public void close() {
        for (int i = 0; i < mIjkDecoders.length; i++) {
            mIjkDecoders[i].close();
        }
    }

    @Override
    public CodecExtInfo[] getCodecExtInfos() {
        // Slot i takes the first entry of child i's info and stays null for a child not yet
        // created.
        CodecExtInfo[] list = new CodecExtInfo[mIjkDecoders.length];
        for (int i = 0; i < mIjkDecoders.length; i++) {
            if(mIjkDecoders[i] != null) {
                list[i] = mIjkDecoders[i].getCodecExtInfos()[0];
            }
        }
        return list;
    }

    @Override
    public PluginMetaData[] getmMetaDatas() {
        PluginMetaData[] metaDatas = new PluginMetaData[mIjkDecoders.length];
        for (int i = 0; i < mIjkDecoders.length; i++) {
            if(mIjkDecoders[i] != null) {
                metaDatas[i] = mIjkDecoders[i].getmMetaDatas()[0];
            }
        }
        return metaDatas;
    }

    @Override
    public void onDecoderFramesChanged(int pathIndex, PluginFrame[] pluginFrames) {
        boolean prepared = false;
        synchronized (this) {
            // Marks this path as having frames. Flags stay true until clearStatuses, so once all
            // four have reported, every later frame callback from any single path forwards.
            mFlags[pathIndex] = true;
            prepared = true;
            for (boolean flag : mFlags) {
                if (!flag) {
                    prepared = false;
                    break;
                }
            }
            if (prepared) {
                if (mDecoderListener != null) {
                    if (!mHavePostPreparedEvent) {
                        // Reported under path 0, since the combined decoder acts as one source.
                        mDecoderListener.onDecoderStateChanged(0, PluginState.PREPARED, "f4 decoder prepared!");
                        mHavePostPreparedEvent = true;
                    }
                    mDecoderListener.onDecoderFramesChanged(0, mCacheFrames);
                }
            }
        }
    }

    @Override
    public void onDecoderProgressChanged(int pathIndex, long position, long duration, long bufferPercentage) {

    }

    @Override
    public void onDecoderStateChanged(int pathIndex, PluginState state, String msg) {

        boolean allStateEquals = true;
        boolean hasState = false;

        // This part runs outside the synchronized block and relies on setDataSource or replay
        // having run clearStatuses, because the entries are null before that.
        Boolean[] states = mCacheStatus.get(state);
        states[pathIndex] = true;
        // Example: after paths 0 and 2 report PAUSED, the array is true,false,true,false, so
        // allStateEquals is false and hasState is true. After all four report, it is all true.
        for(Boolean flag : states) {
            if(!flag) {
                allStateEquals = false;
            }

            if(flag) {
                hasState = true;
            }
        }

        if(mDecoderListener != null) {
            if(allStateEquals) {
                // PREPARED goes through onDecoderFramesChanged instead. ERROR and COMPLETED were
                // already forwarded by the branch below when the first path reported them.
                if(state != PluginState.PREPARED && state != PluginState.ERROR && state != PluginState.COMPLETED) {
                    mDecoderListener.onDecoderStateChanged(0, state, msg);
                }
            } else {
                synchronized (this) {
                    // The first ERROR or COMPLETED from any single child is forwarded for the
                    // whole set. Later ones are dropped until setDataSource or replay resets the flag.
                    if(hasState && (! mFlagErrorOrComplete.get())) {
                        if (state == PluginState.ERROR || state == PluginState.COMPLETED) {
                            mDecoderListener.onDecoderStateChanged(0, state, msg);
                            mFlagErrorOrComplete.set(true);
                        }
                    }
                }
            }
        }

        if(allStateEquals) {
            state = PluginState.COMPLETED;
        }
    }

    @Override
    public void pause() {
        for (int i = 0; i < mIjkDecoders.length; i++) {
            mIjkDecoders[i].pause();
        }
    }

    @Override
    public void replay() {
        clearStatuses();
        // Cleared so the first ERROR or COMPLETED after the restart is forwarded again.
        mFlagErrorOrComplete.set(false);
        for (int i = 0; i < mIjkDecoders.length; i++) {
            mIjkDecoders[i].replay();
        }
    }

    @Override
    public void seekTo(long progress) {

    }

    @Override
    public int getVolume() {
        return 0;
    }

    @Override
    public void setVolume(int volume) {

    }

    @Override
    public void setDataSource(Context context, String[] url, List<PanoPlayerOption> options) {
        // 处理4分屏数据源
        super.setDataSource(context, url, options);
        clearStatuses();

        mFlagErrorOrComplete.set(false);
        for (int i = 0; i < F4_MAX_DECODER_SIZE; i++) {
            if (mIjkDecoders[i] != null) {
                // Any child from an earlier source is closed before its slot is replaced.
                mIjkDecoders[i].close();
            }
            IjkFfplayDecoder decoder = new IjkFfplayDecoder();
            // Mutes each child.
            decoder.mIsCloseVolume = true;
            // Each child gets its own index i and a one-element URL array, so url needs at least
            // four entries. With fewer, an ArrayIndexOutOfBoundsException is thrown.
            decoder.setDataSource(i, context, new String[] {url[i]}, options);
            // Routes the child's callbacks to this object, where pathIndex identifies which child
            // reported.
            decoder.setDecoderListener(this);
            // Children begin decoding here, before start is called on this decoder.
            decoder.start();
            mIjkDecoders[i] = decoder;
        }
    }

    @Override
    public void start() {
        for (int i = 0; i < mIjkDecoders.length; i++) {
            mIjkDecoders[i].start();
        }
    }

    @Override
    public void stop() {
        for (int i = 0; i < mIjkDecoders.length; i++) {
            mIjkDecoders[i].stop();
        }
    }
}
