/*
 * Wraps an IjkMediaPlayer so that decoded video lands in a GL external texture and playback events
 * reach the decoder listener. Either setDataSource overload records the URL or file descriptor,
 * builds the texture, SurfaceTexture and Surface, and calls openVideo, which releases any earlier
 * player, configures a new one and prepares it asynchronously. The player's callbacks land on this
 * object: onPrepared starts playback when startOnPrepared is set, onFrameAvailable forwards the
 * cached frame array and throttled progress, and completion, error, seek and some info events
 * become PluginState changes. mCurrentState and startOnPrepared are shared between the control
 * methods and these callbacks, most of which synchronize on this instance. createSurfaceTexture
 * issues GLES20 calls, so both setDataSource overloads need a current GL context on the calling
 * thread.
 */
package com.player.panoplayer.decoder;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;

import com.lanlevan.android_panoplayer.core.PLMath;
import com.player.panoplayer.enitity.CodecExtInfo;
import com.player.panoplayer.enitity.PanoPlayerOption;
import com.player.panoplayer.enitity.PanoPlayerOptionType;
import com.player.panoplayer.enitity.PluginColorFormat;
import com.player.panoplayer.enitity.PluginFrame;
import com.player.panoplayer.enitity.PluginMediaType;
import com.player.panoplayer.enitity.PluginMetaData;
import com.player.panoplayer.enitity.PluginState;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaMeta;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.OnCodecSelectListener;
import tv.danmaku.ijk.media.player.StatisticsData;

public class IjkFfplayDecoder extends BaseDecoder implements IMediaPlayer.OnCompletionListener,
		IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
		IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener,
		SurfaceTexture.OnFrameAvailableListener, IMediaPlayer.OnDetuStatisticsListener {
    private final static String TAG = "IjkFfplayDecoder";

	/**
	 * Texture target for external OES images, the target a SurfaceTexture binds to instead of
	 * GL_TEXTURE_2D.
	 */
	public static final int GL_TEXTURE_EXTERNAL_OES = 0x8D65;

	private static final int POSITION_NONE = -1;

	// all possible internal states
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;
	private static final int STATE_SUSPEND = 6;
	private static final int STATE_SUSPEND_UNSUPPORTED = 8;

	/**
	 * Lifecycle state written by the control methods and callbacks; isInPlaybackState only checks
	 * that a player exists, so getCurPosition's completed check is the one place a getter reads
	 * this field.
	 */
	private int mCurrentState = STATE_IDLE;
    /**
     * When true, onPrepared calls start. openVideo sets it, while pause, stop and release clear
     * it, so a pause issued during preparation keeps the player from starting.
     */
    private boolean startOnPrepared = false;

    private IjkMediaPlayer mediaPlayer;
	private Surface mSurface;
    private SurfaceTexture mSurfaceTexture;
	/**
	 * GL texture id, -1 until createSurfaceTexture runs; gc deletes it only while it is positive.
	 */
	private int textureName = -1;
	private boolean textureisReady = false;

    /**
     * Last percentage from onBufferingUpdate, turned into milliseconds against the duration by
     * getBufferingPosition and onFrameAvailable.
     */
    private float mBufferingPercent = 0;
	private boolean isloading = false;

	public static final int PV_PLAYER__Auto = 0;
	public static final int PV_PLAYER__AndroidMediaPlayer = 1;
	public static final int PV_PLAYER__IMediaPlayer = 2;
	public static final int PV_PLAYER__IjkExoMediaPlayer = 3;

	public boolean isreplayer = false;
	public boolean mIsCloseVolume = false;

	/**
	 * Frame counter so progress is checked on every fifth frame: at 0 it reports, resets to 0 and
	 * increments to 1; frames at 1 through 4 skip; at 5 it reports again.
	 */
	private int mProgressIndex;
	/**
	 * Last position sent to the listener; openVideo and seekTo reset it to 0 so progress after a
	 * backward seek is reported again.
	 */
	private long mPreCurrentTime;

	private int mIdentityId;
	private String url;

	private FileDescriptor fileDescriptorPlay;

	/**
	 * One array with one PluginFrame, created in the constructor and handed unchanged to the
	 * listener on every frame; this class fills none of its fields.
	 */
	private PluginFrame[] mCacheFrames = new PluginFrame[1];

    public IjkFfplayDecoder() {
		mProgressIndex = 0;

        mCacheFrames[0] = new PluginFrame();
    }

	/**
	 * Generates one texture with clamp-to-edge wrapping and linear filtering, wraps it in a
	 * SurfaceTexture whose frame callbacks come back to this object, and a Surface that openVideo
	 * gives the player as its output.
	 */
	private void createSurfaceTexture(){
		int textureObjectIds[] = new int[1];
        GLES20.glGenTextures(1, textureObjectIds, 0);
        GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, textureObjectIds[0]);
        GLES20.glTexParameteri(GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        textureName = textureObjectIds[0];

		Log.d(TAG, "createSurfaceTexture textureName:" + textureName);

        mSurfaceTexture = new SurfaceTexture(textureObjectIds[0]);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        mSurface = new Surface(mSurfaceTexture);
	}


    @Override
    public void close() {
		if (mediaPlayer != null) {
			mediaPlayer.resetListeners();
			mediaPlayer.release();
		}
    }

    /**
     * Full teardown: releases the player, then deletes the texture and releases the Surface and
     * SurfaceTexture; glDeleteTextures needs the GL context current on this thread.
     */
    public synchronized void gc() {
		release(true);

		if (textureName > 0) {
			GLES20.glDeleteTextures(1, new int[]{textureName}, 0);
			textureName = -1;
		}

		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}

		if (mSurfaceTexture != null) {
			mSurfaceTexture.release();
			mSurfaceTexture = null;
		}
    }

    public synchronized int getBufferingPosition() {
        // Converts the buffered percentage to milliseconds, e.g. 40 percent of a 200000 ms
        // duration gives 40 * 200000 / 100 = 80000; with no player the duration is 0, so the
        // result is 0.
        return (int) mBufferingPercent * getDuration() / 100;
    }

	@Override
	public CodecExtInfo[] getCodecExtInfos() {
		CodecExtInfo codecExtInfo = new CodecExtInfo();
		codecExtInfo.surfaceTexture = mSurfaceTexture;
		codecExtInfo.textureId = textureName;

		return new CodecExtInfo[]{ codecExtInfo };
	}

    public synchronized int getCurPosition() {
        // After completion the full duration is returned so the position reads as the end; with no
        // player the result is -1.
        if (!isInPlaybackState() || mCurrentState == STATE_PLAYBACK_COMPLETED) {
            return mCurrentState == STATE_PLAYBACK_COMPLETED ? (int) mediaPlayer.getDuration() : -1;
		}

		return (int) mediaPlayer.getCurrentPosition();
    }

    /**
     * Returns parsed metadata only when it carries a stream list; a missing bundle, a failed parse
     * or no streams all give null.
     */
    public synchronized IjkMediaMeta getDescriptMedta() {
		if (!isInPlaybackState()) {
			return null;
		}

		Bundle bundle = mediaPlayer.getMediaMeta();
		if (bundle == null) {
            return null;
        }

		IjkMediaMeta meta = IjkMediaMeta.parse(bundle);
		if (meta != null && meta.mStreams != null) {
			return meta;
		}

		return null;
	}

    public synchronized int getDuration() {
        if (isInPlaybackState()) {
			return (int) mediaPlayer.getDuration();
        }
		return 0;
    }

	/**
	 * Single-slot array reused by getmMetaDatas; each call replaces its one element.
	 */
	private PluginMetaData[] mMetaDatas = new PluginMetaData[1];

	@Override
	public PluginMetaData[] getmMetaDatas() {
		if (mediaPlayer == null) {
			return null;
		}

		IjkMediaMeta mediaMeta = mediaPlayer.getMediaInfo().mMeta;
		PluginMetaData metaData = new PluginMetaData();
		metaData.mediaType = PluginMediaType.VIDEO;
		metaData.width = mediaMeta.mVideoStream.mWidth;
		metaData.height = mediaMeta.mVideoStream.mHeight;
		metaData.pluginFormat = PluginColorFormat.MEDIACODEC;
		metaData.lineSize = new int[3];
		mMetaDatas[0] = metaData;

		return mMetaDatas;
	}

    public synchronized int getreadBufferingPercent(){
        return (int)mBufferingPercent;
    }

    @Override
    public int getVolume() {
        return 0;
    }

    /**
     * True as soon as a player object exists, even while it is still preparing, so the getters
     * call into the player during preparation.
     */
    protected boolean isInPlaybackState() {
		return mediaPlayer != null;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public synchronized void onBufferingUpdate(IMediaPlayer mp, int what, int percent) {
        mBufferingPercent = percent;
    }

    @Override
    public synchronized void onCompletion(IMediaPlayer mp) {
		Log.d(TAG, "onCompletion");

		mCurrentState = STATE_PLAYBACK_COMPLETED;
		if (mDecoderListener != null) {
			mDecoderListener.onDecoderStateChanged(mIdentityId, PluginState.COMPLETED, "ijk conpleted!");
		}
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Log.d(TAG, "mediaplayer error");

		mCurrentState = STATE_ERROR;
        if (mDecoderListener != null) {
            mDecoderListener.onDecoderStateChanged(mIdentityId, PluginState.ERROR, "ijk error!");
        }
        // Returning true marks the error as handled, so the ijk player does not follow it with an
        // onCompletion call.
        return true;
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
		// Both flags are cleared by openVideo, so after reopening they turn true only once the new
		// player delivers a frame.
		textureUpdated = true;
		textureisReady = true;

		if (isreplayer) {
			isreplayer = false;
		}

		// The listener hears about every frame, before the player check, so frames still arriving
		// after release are forwarded.
		if (mDecoderListener != null) {
			mDecoderListener.onDecoderFramesChanged(mIdentityId, mCacheFrames);
        }

		if (mediaPlayer == null) {
			return;
		}

		long duration = mediaPlayer.getDuration();
		// Buffered length in milliseconds, e.g. 25 percent of a 120000 ms duration gives 0.25 *
		// 120000 = 30000.
		long bufferLengthInMs = (long) (mBufferingPercent * 1.0 / 100.0f * duration);
		if (mProgressIndex % 5 == 0) {
			if (mDecoderListener != null) {
				long newCurrentTime = mediaPlayer.getCurrentPosition();
				// Only a position greater than the last one reported is sent, so repeated frames
				// at the same time produce no progress call.
				if (newCurrentTime > mPreCurrentTime) {
					mDecoderListener.onDecoderProgressChanged(mIdentityId, mediaPlayer.getCurrentPosition(), bufferLengthInMs, duration);
					mPreCurrentTime = newCurrentTime;
				}
			}

			mProgressIndex = 0;
		}

		++mProgressIndex;
    }

    @Override
	public boolean onInfo(IMediaPlayer mp, int what, int extra) {
		// Error codes that arrive as info events are reported to the listener as ERROR but leave
		// mCurrentState unchanged; returning false leaves the event otherwise unhandled.
		switch (what) {
			case IMediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			case IMediaPlayer.MEDIA_ERROR_IO:
			case IMediaPlayer.MEDIA_ERROR_TIMED_OUT:
				if (mDecoderListener != null) {
					mDecoderListener.onDecoderStateChanged(mIdentityId, PluginState.ERROR, "ijk error!");
				}

				break;
			case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				Log.e(TAG, "video rendering start");
				break;
			default:
				break;
		}

		return false;
	}

    @Override
	public synchronized void onPrepared(IMediaPlayer iMediaPlayer) {
		mCurrentState = STATE_PREPARED;
		IjkMediaMeta jkMeta = iMediaPlayer.getMediaInfo().mMeta;
		// Starts only if no pause, stop or release has cleared the flag since openVideo set it.
		if (startOnPrepared) {
			iMediaPlayer.start();
		}

		if (mDecoderListener != null) {
			mDecoderListener.onDecoderStateChanged(mIdentityId, PluginState.PREPARED, "ijk prepared!");
		}
	}

	@Override
	public void onSeekComplete(IMediaPlayer mp) {
		if (mDecoderListener != null) {
			mDecoderListener.onDecoderStateChanged(mIdentityId, PluginState.SEEK_COMPLETE, "ijk seek complete!");
		}
	}

	@Override
	public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sar_num, int sar_den) {
		Log.d(TAG, "onVideoSizeChanged");
	}

	private boolean textureUpdated;

    public synchronized void openVideo() {
        // Drops any earlier player first so one player at a time renders into the shared Surface.
        release(false);

		startOnPrepared = true;
		isloading = false;
		textureisReady = false;
		textureUpdated = false;
		mPreCurrentTime = 0;
		Log.d(TAG, "openVideo start");

		try {
			mediaPlayer = new IjkMediaPlayer();
			IjkMediaPlayer.setOnCodecSelectListener(onCodecSelectListener);

			this.setLogLevel(6);

			// Hardware decoding is enabled for all videos, AVC and HEVC, and the native
			// start-on-prepared is off so that onPrepared alone decides whether playback begins.
			mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
			mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec_all_videos", 1);
			mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec_avc", 1);
			mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec_hevc", 1);
			mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
			mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

			mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);

			// Streams whose URL starts with rtsp or rtmp get packet buffering off and their own
			// limit_packets value; one fixed HTTP source also turns packet buffering off.
			if (url != null) {
				if (url.startsWith("rtsp")) {
					mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
					mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "limit_packets", 15);
				} else if (url.startsWith("rtmp")) {
					mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
					mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "limit_packets", 90);
				}

				if (url.startsWith("http://192.168.1.254:8192")) {
					mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
				}
			}

			// The ffplay-style "an" option drops the audio stream when volume is closed.
			if (mIsCloseVolume) {
				mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "an", 1);
			}

			// Caller options are applied after the defaults so the same key overrides them.
			// Invalid options, the hw_decoder key and unknown categories are skipped; Long values
			// go through PLMath.string2Long, where a failed parse skips only that option, and
			// other value types are ignored.
			if (mOptions != null) {
				for (PanoPlayerOption option : mOptions) {
					if (!option.isValidate() || option.key.equalsIgnoreCase("hw_decoder")) {
						continue;
					}
					int category = -1;
					switch (option.optionType) {
						case OPT_CATEGORY_PLAYER:
							category = IjkMediaPlayer.OPT_CATEGORY_PLAYER;
							break;
						case OPT_CATEGORY_FORMAT:
							category = IjkMediaPlayer.OPT_CATEGORY_FORMAT;
							break;
						case OPT_CATEGORY_CODEC:
							category = IjkMediaPlayer.OPT_CATEGORY_CODEC;
							break;
						case OPT_CATEGORY_SWS:
							category = IjkMediaPlayer.OPT_CATEGORY_SWS;
							break;
					}

					if (category == -1) {
						continue;
					}

					if (Long.class.isAssignableFrom(option.optionValueType)) {
						try {
							mediaPlayer.setOption(category, option.key, PLMath.string2Long(option.value));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (String.class.isAssignableFrom(option.optionValueType)) {
						mediaPlayer.setOption(category, option.key, option.value);
					}
				}
			}

            mediaPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);

			// A URL and a file descriptor can both be set; both are passed to the player, URL
			// first.
			if (url != null) {
				Uri uri = Uri.parse(url);
				mediaPlayer.setDataSource(mContext, uri);
			}

			if (fileDescriptorPlay != null) {
				mediaPlayer.setDataSource(fileDescriptorPlay);
			}

			mediaPlayer.setSurface(mSurface);

			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);

			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setOnDetuStatisticsListener(this);
			// PREPARING is set before prepareAsync so that onPrepared, which sets PREPARED, always
			// writes last.
			mCurrentState = STATE_PREPARING;

			mediaPlayer.prepareAsync();

			Log.d(TAG, "openVideo end");
		} catch (IOException ex) {
			mCurrentState = STATE_ERROR;
			ex.printStackTrace();
			if (mDecoderListener != null) {
				mDecoderListener.onDecoderStateChanged(mIdentityId, PluginState.ERROR, "ijk error!");
			}
		} catch (RuntimeException ex) {
			mCurrentState = STATE_ERROR;
			ex.printStackTrace();
			if (mDecoderListener != null) {
				mDecoderListener.onDecoderStateChanged(mIdentityId, PluginState.ERROR, "ijk error!");
			}
		}
    }

    @Override
    public void pause() {
        // The flag is cleared even with no player, so a later openVideo's onPrepared still starts
        // unless pause comes after it.
        startOnPrepared = false;

		if (mediaPlayer == null) {
			return;
		}

        mCurrentState = STATE_PAUSED;
        mediaPlayer.pause();

        if (mDecoderListener != null) {
            mDecoderListener.onDecoderStateChanged(mIdentityId, PluginState.PAUSE, "");
        }
    }

    protected boolean preparedCanPlay() {
        return isInPlaybackState() && startOnPrepared;
    }

	/**
	 * Exceptions from release are swallowed so the player is always nulled and the state returns
	 * to IDLE.
	 */
	public synchronized void release(boolean cleartargetstate) {
		startOnPrepared = false;

		if (mediaPlayer != null) {
			Log.d(TAG, "release start");

			try {
				mediaPlayer.resetListeners();
				mediaPlayer.release();
			} catch (Exception ex) {
			}

			mediaPlayer = null;
			mCurrentState = STATE_IDLE;

			Log.d(TAG, "release end");
		}
	}

    @Override
    public void replay() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
        openVideo();
    }

	/**
	 * Keeps the player object but resets it and detaches its listeners; nothing here prepares it
	 * again.
	 */
	public synchronized void reset(boolean cleartargetstate) {
		if (mediaPlayer != null) {
			Log.d(TAG, "reset start");

			try {
				mediaPlayer.resetListeners();
				mediaPlayer.reset();
			} catch (Exception e) {
			}

			mCurrentState = STATE_IDLE;

			Log.d(TAG, "reset end");
		}
	}

    @Override
    public synchronized void seekTo(long msec) {
        // A negative seek is ignored and never reaches the player.
        if (msec < 0) {
			return;
		}

		// Resetting the last reported position lets progress flow again after a backward seek.
		mPreCurrentTime = 0;
		if(isInPlaybackState()) {
			mediaPlayer.seekTo(msec);
		}
    }

    @Override
    public void setDataSource(int identityId, Context context, String[] urls, List<PanoPlayerOption> options) {
		// The base call runs first; openVideo later reads mContext and mOptions, and only urls[0]
		// is used.
		super.setDataSource(identityId, context, urls, options);

		mIdentityId = identityId;
		url = urls[0];
		mCurrentState = STATE_IDLE;
        startOnPrepared = false;

        createSurfaceTexture();
        openVideo();
    }

	public void setFileDescriptorPlay(FileDescriptor fileDescriptorPlay) {
		this.fileDescriptorPlay = fileDescriptorPlay;
	}

    public void setLogLevel(int level) {
		IjkMediaPlayer.native_setLogLevel(level);
	}

	public void setOption(int category, String name, String value) {
		// Needs a player from openVideo; the option is passed straight through.
		mediaPlayer.setOption(category, name, value);
	}

    @Override
    public void setVolume(int volume) {

		if (mediaPlayer != null) {
			mediaPlayer.setVolume(volume, volume);
		}
    }

    @Override
    public void start() {
        mCurrentState = STATE_PLAYING;
        startOnPrepared = true;

        mediaPlayer.start();

        if (mDecoderListener != null) {
            mDecoderListener.onDecoderStateChanged(mIdentityId, PluginState.PLAYING, "");
        }
    }

    @Override
    public synchronized void stop() {
        startOnPrepared = false;

		if (mediaPlayer == null) {
			return;
		}

		mediaPlayer.pause();
		mediaPlayer.stop();
		mCurrentState = STATE_IDLE;
    }

	/**
	 * The first valid detu_hw_decoder option in the codec category decides: Boolean.parseBoolean
	 * gives true only for "true" in any case, so any other value rejects the codec; with no such
	 * option every codec is accepted.
	 */
	private OnCodecSelectListener onCodecSelectListener = new OnCodecSelectListener() {
		@Override
		public boolean onCodecSelect(String codecName, int width, int height, String mimetype) {
			if (mOptions != null) {
				for (PanoPlayerOption option : mOptions) {
					if (!option.isValidate()) {
						continue;
					}

					if (option.key.equalsIgnoreCase("detu_hw_decoder")) {
						if (option.optionType == PanoPlayerOptionType.OPT_CATEGORY_CODEC) {
							return Boolean.parseBoolean(option.value);
						}
					}
				}
			}

			return true;
		}
	};

	@Override
	public void onStatisticsDataChanged(IMediaPlayer mp, StatisticsData data) {

	}

	public void setOption(int category, String name, long value) {
		// Needs a player from openVideo; the option is passed straight through.
		mediaPlayer.setOption(category, name, value);
	}

	private boolean paused = false;

	@Override
	public void setDataSource(Context context, FileDescriptor[] files, List<PanoPlayerOption> options) {
		super.setDataSource(context, files, options);

		fileDescriptorPlay = files[0];
		mCurrentState = STATE_IDLE;
		startOnPrepared = false;

		createSurfaceTexture();
		openVideo();
	}
}
