/*
 * Abstract base for a decoder plugin. It stores the data source (a URL array or file descriptors),
 * the player options, the Android context and a listener that subclasses call back on. Subclasses
 * supply the lifecycle (start, pause, replay, seekTo, stop, close) and report codec info and
 * metadata. The volume methods default to a no-op setter and a getter that returns zero.
 */
package com.player.panoplayer.decoder;

import android.content.Context;

import com.player.panoplayer.enitity.CodecExtInfo;
import com.player.panoplayer.enitity.PanoPlayerOption;
import com.player.panoplayer.enitity.PluginMetaData;

import java.io.FileDescriptor;
import java.util.List;

public abstract class BaseDecoder {
    protected String[] mUrls;
    protected FileDescriptor[] mFileDescriptor;
    protected IDecoderListener mDecoderListener;
    protected List<PanoPlayerOption> mOptions;
    protected Context mContext;

    public void setDataSource(Context context, String[] url, List<PanoPlayerOption> options) {
        // Delegates with path index 0, which the base overload does not keep.
        setDataSource(0, context, url, options);
    }

    /**
     * 设置回调接口
     *
     * @param decoderListener 回调接口实例
     */
    public final void setDecoderListener(IDecoderListener decoderListener) {
        mDecoderListener = decoderListener;
    }

    /**
     * 设置数据源
     *
     * @param pathIndex 数据源序号.
     */
    public void setDataSource(int pathIndex, Context context, String[] url, List<PanoPlayerOption> options) {
        // pathIndex is not stored here. Only the URL array, options and context are kept, and
        // mFileDescriptor is left as it was.
        this.mUrls = url;
        this.mOptions = options;
        this.mContext = context;
    }

    public void setDataSource(Context context, FileDescriptor[] fd, List<PanoPlayerOption> options) {
        // Stores the descriptors without clearing mUrls, so an earlier URL array stays in place
        // alongside them.
        this.mFileDescriptor = fd;
        this.mOptions = options;
        this.mContext = context;
    }

    /**
     * 关闭插件
     */
    public abstract void close();

    /**
     * 获取当前音量
     */
    public int getVolume() {
        return 0;
    }

    /**
     * 暂停
     */
    public abstract void pause();

    /**
     * 播放或者重头播放
     * <p>
     * 如果之前是停止播放状态，会重头播放
     */
    public abstract void replay();

    /**
     * 移动到指定位置
     *
     * @param progress 播放进度，单位毫秒
     */
    public abstract void seekTo(long progress);

    /**
     * 设置音量
     *
     * @param volume 音量
     */
    public void setVolume(int volume) {

    }

    /**
     * 开始解码
     */
    public abstract void start();

    /**
     * 停止解码
     */
    public abstract void stop();

    public abstract CodecExtInfo[] getCodecExtInfos();

    public abstract PluginMetaData[] getmMetaDatas();
}
