/*
 * Runs the live-preview screen for the current camera. It builds the layout, hands the surface's
 * pano renderer to PreviewPresenterV2, and routes taps, zoom gestures, menu picks and mode picks
 * to that presenter. It also implements PreviewView, so the presenter pushes icons, text and
 * visibility back through the setters below. Surface callbacks give the presenter the player and
 * drawing size. The lifecycle methods drive the stream: onResume rebuilds the preview and
 * registers events, onPause pauses rendering and stops streaming, and onDestroy disconnects the
 * camera and removes listeners.
 */
package com.lannotix.mobilecam.ui.activity;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lanlevan.android_panoplayer.PanoPlayerImpl;
import com.lanlevan.android_panoplayer.renderer.PanoPlayerSurfaceView;
import com.lannotix.mobilecam.Log.AppLog;
import com.lannotix.mobilecam.MyCamera.CameraManager;
import com.lannotix.mobilecam.Presenter.PreviewPresenterV2;
import com.lannotix.mobilecam.Presenter.RemoteMultiPbPresenter;
import com.lannotix.mobilecam.data.AppInfo.AppInfo;
import com.lannotix.mobilecam.data.GlobalApp.GlobalInfo;
import com.lannotix.mobilecam.ui.ExtendComponent.MyProgressDialog;
import com.lannotix.mobilecam.ui.ExtendComponent.ZoomView;
import com.lannotix.mobilecam.ui.ExtendComponent.ZoomView.OnSeekBarChangeListener;
import com.lannotix.mobilecam.ui.Interface.PreviewView;
import com.lannotix.mobilecam.ui.adapter.SettingListAdapter;
import com.lannotix.mobilecam.utils.CameraUtils;
import com.lannotix.mobilecam.utils.ClickUtils;
import com.evsalor.pancam.customer.ICatchPancamConfig;
import com.sydanix.camera.activity.MainActivity;
import com.sydanix.mobilecam.R;

public class PreviewActivityV2 extends AppCompatActivity  implements OnClickListener, PreviewView{
	private final static String TAG = PreviewActivityV2.class.getSimpleName();
	/**
	 * Assigned in onCreate only after the current-camera check passes, so it stays null when
	 * onCreate finishes early; onDestroy checks for that case.
	 */
	private PreviewPresenterV2 previewPresenter;

	/**
	 * Kept after hideActionBar hides the bar, because setActionBarTitle and setBackBtnVisibility
	 * still write to it.
	 */
	private ActionBar actionBar;

	private ListView mainMenuList;
	private ImageButton captureBtn;
    private ImageButton pvSettingBtn;

	/**
	 * Inflated from camera_mode_switch_layout and shown only inside pvModePopupWindow, never in
	 * the activity layout, so the three mode radio buttons must be looked up through this view
	 * rather than with findViewById.
	 */
	private View contentView;
	private PopupWindow pvModePopupWindow;
	private RadioButton captureRadioBtn;
	private RadioButton videoRadioBtn;
	private RadioButton timeLapseRadioBtn;
	private ImageButton pvModeBtn;

	private ImageView wbStatus;
	private ImageView burstStatus;
	private ImageView wifiStatus;
	private ImageView batteryStatus;
	private TextView  recordingTime;
	private ImageView autoDownloadImageView;
	private ImageView timeLapseMode;
	private ImageView slowMotion;
	private ImageView carMode;
	private TextView delayCaptureText;
	private RelativeLayout delayCaptureLayout;
	private RelativeLayout imageSizeLayout;
	private TextView imageSizeTxv;
	private TextView remainCaptureCountText;
	private RelativeLayout videoSizeLayout;
	private TextView videoSizeTxv;
	private TextView remainRecordingTimeText;
	private RelativeLayout setupMainMenu;
	private TextView noSupportPreviewTxv;

	private ZoomView zoomView;
	/**
	 * The renderer of mSurfaceView; onPause and onResume forward the GL view pause and resume to
	 * it.
	 */
	private PanoPlayerImpl panoPlayer;
	private ImageButton panoramaTypeBtn;
	private PanoPlayerSurfaceView mSurfaceView;

	private ImageButton pbBtn;

	private String cameraName;

	/**
	 * Public and created before the camera check, so it exists even when onCreate ends early; the
	 * back key routes through it.
	 */
	public RemoteMultiPbPresenter remoteMultiPbPresenter;

	@Override
	public void dismissPopupWindow() {
		// The isShowing check makes repeated dismiss requests harmless.
		if (pvModePopupWindow != null && pvModePopupWindow.isShowing()) {
			pvModePopupWindow.dismiss();
		}
	}

	@Override
	public void finish() {
		// Because finish is overridden, every exit path, including the early return in onCreate,
		// stamps the exit time into MainActivity's static field before the activity closes.
		MainActivity.lastExitPreviewActivityTime = System.currentTimeMillis();
		super.finish();
	}

	@Override
	public int getSetupMainMenuVisibility() {
		// Returns View.VISIBLE, INVISIBLE or GONE as currently set on the setup menu panel.
		return setupMainMenu.getVisibility();
	}

	@Override
	public int getSurfaceViewHeight() {
		// Measures the surface's parent container rather than the surface itself, so the value is
		// the layout space available to the preview.
		return ((View) mSurfaceView.getParent()).getHeight();
	}

	@Override
	public int getSurfaceViewWidth() {
		return ((View) mSurfaceView.getParent()).getWidth();
	}

	@Override
	public float getZoomViewMaxZoomRate() {
		// Returns the ZoomView constant MAX_VALUE rather than querying the zoomView instance.
		return ZoomView.MAX_VALUE;
	}

	@Override
	public float getZoomViewProgress() {
		return zoomView.getProgress();
	}

	@Override
	public void hideActionBar() {
        // On API 21 and above, the layout flags let the content draw behind the status and
        // navigation bars, and both bars are then made transparent; older versions only hide the
        // action bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(flags);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

		// Null-checked because the theme may supply no support action bar.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
	}

	@Override
	public void hideZoomView() {
		zoomView.setHide();
	}

	@Override
	public void onClick(View v) {
		// Shared handler for pbBtn, captureBtn and mSurfaceView; a surface click matches neither
		// id and is only logged.
		AppLog.i(TAG, "click the v.getId() =" + v.getId());
		int id = v.getId();
		if (id == R.id.multi_pb) {
			AppLog.i(TAG, "click the multi_pb");
			// isFastDoubleClick is keyed here by view id, so rapid repeat taps on the same control
			// are dropped; the other listeners use the same guard keyed by view or id.
			if (!ClickUtils.isFastDoubleClick(R.id.multi_pb)) {
				previewPresenter.redirectToAnotherActivity(this,
						RemoteMultiPbActivity.class);
			}
		} else if (id == R.id.doCapture) {
			AppLog.i(TAG, "click the doCapture");
			if (!ClickUtils.isFastDoubleClick(R.id.doCapture)) {
				previewPresenter.startOrStopCapture();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The redraw is posted 200 ms later, giving the layout time to apply the new orientation
		// before the presenter redraws into the resized surface; the Handler binds to the main
		// looper because this runs on the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				previewPresenter.redrawSurface();
			}
		}, 200);
		AppLog.d(TAG,
				"onConfigurationChanged newConfig Orientation="
						+ newConfig.orientation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_preview_v2);

		// Runs before the camera check, so downZdInfo is started even when the activity then
		// finishes at once.
		remoteMultiPbPresenter = new RemoteMultiPbPresenter(this);

		remoteMultiPbPresenter.downZdInfo(remoteMultiPbPresenter);

		// With no current camera the activity finishes and returns, leaving every view field and
		// previewPresenter null.
		if(CameraManager.getInstance().getCurCamera() == null){
			finish();
			return;
		}

		cameraName = CameraUtils.getCurCamera();

		actionBar = getSupportActionBar();
        hideActionBar();
		pvSettingBtn = findViewById(R.id.pv_setting);

		// The presenter is created and bound to this view before any listener is registered, since
		// every listener below calls into it.
		previewPresenter = new PreviewPresenterV2(this);
		previewPresenter.setView(this);
		
        mSurfaceView = findViewById(R.id.preview);
        // The player must be fetched here, before the surface callbacks are added, because
        // surfaceCreated passes it to the presenter.
        this.panoPlayer = this.mSurfaceView.getRender();

		mSurfaceView.setOnClickListener(this);
		
		pbBtn = findViewById(R.id.multi_pb);
		pbBtn.setOnClickListener(this);
		captureBtn = findViewById(R.id.doCapture);
		captureBtn.setOnClickListener(this);
		wbStatus = findViewById(R.id.wb_status);
		burstStatus = findViewById(R.id.burst_status);
		wifiStatus = findViewById(R.id.wifi_status);
		batteryStatus = findViewById(R.id.battery_status);

		timeLapseMode = findViewById(R.id.timelapse_mode);
		slowMotion = findViewById(R.id.slow_motion);
		carMode = findViewById(R.id.car_mode);

		recordingTime = findViewById(R.id.recording_time);
		autoDownloadImageView = findViewById(R.id.auto_download_imageView);

		delayCaptureText = findViewById(R.id.delay_capture_text);
		delayCaptureLayout = findViewById(R.id.delay_capture_layout);

		imageSizeLayout = findViewById(R.id.image_size_layout);
		imageSizeTxv = findViewById(R.id.image_size_txv);
		remainCaptureCountText = findViewById(R.id.remain_capture_count_text);

		videoSizeLayout = findViewById(R.id.video_size_layout);
		videoSizeTxv = findViewById(R.id.video_size_txv);
		remainRecordingTimeText = findViewById(R.id.remain_recording_time_text);

		setupMainMenu = findViewById(R.id.setupMainMenu);
		mainMenuList = findViewById(R.id.setup_menu_listView);
		noSupportPreviewTxv = findViewById(R.id.not_support_preview_txv);

		pvModeBtn = findViewById(R.id.pv_mode);
		// Inflated with a null parent, so its size comes from the WRAP_CONTENT values given to the
		// PopupWindow.
		contentView = LayoutInflater.from(this).inflate(
				R.layout.camera_mode_switch_layout, null);
		pvModePopupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that outside touches can dismiss the popup together with
		// setOutsideTouchable.
		pvModePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		pvModePopupWindow.setFocusable(true);
		pvModePopupWindow.setOutsideTouchable(true);
		captureRadioBtn = contentView
				.findViewById(R.id.capture_radio);
		videoRadioBtn = contentView
				.findViewById(R.id.video_radio);
		timeLapseRadioBtn = contentView
				.findViewById(R.id.timeLapse_radio);

		zoomView = findViewById(R.id.zoom_view);
		// Each zoom step is debounced per button view before the presenter changes the zoom.
		zoomView.setZoomInOnclickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ClickUtils.isFastDoubleClick(v)) {
					previewPresenter.zoomIn();
				}
			}
		});
		zoomView.setZoomOutOnclickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ClickUtils.isFastDoubleClick(v)) {
					previewPresenter.zoomOut();
				}
			}
		});
		// Zoom is applied once, when the drag ends; the start and progress callbacks are left
		// empty, so intermediate slider values change nothing on the camera.
		zoomView.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(ZoomView seekBar) {
				previewPresenter.zoomBySeekBar();
			}

			@Override
			public void onStartTrackingTouch(ZoomView seekBar) {
			}

			@Override
			public void onProgressChanged(ZoomView seekBar, float progress,
					boolean fromUser) {

			}
		});

		// The list position is passed straight to the presenter, which decides which setting
		// dialog it maps to.
		mainMenuList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!ClickUtils.isFastDoubleClick(mainMenuList)) {
					previewPresenter.showSettingDialog(position);
				}
			}
		});

        // Acts as a toggle: only a GONE menu asks the presenter to load the setting list. An
        // INVISIBLE or VISIBLE menu is hidden instead, so a tap on an INVISIBLE menu sets it to
        // GONE.
        pvSettingBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick(pvSettingBtn)) {
                    if (View.GONE == setupMainMenu.getVisibility()) {
                        previewPresenter.loadSettingMenuList();
                    } else {
                        setupMainMenu.setVisibility(View.GONE);
                    }
                }
            }
        });

		pvModeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ClickUtils.isFastDoubleClick(v)) {
					previewPresenter.showPvModePopupWindow();
				}
			}
		});

		// Each mode radio button first closes the setup menu, then asks the presenter to switch to
		// its PreviewPresenterV2 mode constant; the video and time-lapse buttons below follow the
		// same pattern.
		captureRadioBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ClickUtils.isFastDoubleClick(v)) {
					setupMainMenu.setVisibility(View.GONE);
					previewPresenter.changePreviewMode(PreviewPresenterV2.MODE_PHOTO);
				}
			}
		});
		videoRadioBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ClickUtils.isFastDoubleClick(v)) {
					setupMainMenu.setVisibility(View.GONE);
					previewPresenter.changePreviewMode(PreviewPresenterV2.MODE_VIDEO);
				}
			}
		});
		timeLapseRadioBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ClickUtils.isFastDoubleClick(v)) {
					setupMainMenu.setVisibility(View.GONE);
					previewPresenter.changePreviewMode(PreviewPresenterV2.MODE_TIMELAPSE);
				}
			}
		});

		// surfaceCreated hands the player and surface to the presenter, and surfaceChanged, which
		// follows it, passes the new pixel size as the drawing area. surfaceDestroyed is empty, so
		// stopping the stream depends on onPause and onDestroy.
		mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
				AppLog.d(TAG, "surfaceChanged!!!");
				previewPresenter.setDrawingArea(width, height);
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				AppLog.d(TAG, "surfaceCreated!!!");

               	previewPresenter.initSurface(panoPlayer,mSurfaceView);
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});

		mSurfaceView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Masking strips the pointer-index bits so multi-touch events match. For example,
				// a second finger going down at index 1 reports 0x0105, which masks to 5,
				// ACTION_POINTER_DOWN. Returning true consumes the DOWN event, so the later MOVE
				// and UP events of the same gesture keep arriving here.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					previewPresenter.onSufaceViewTouchDown(event);
					break;
				case MotionEvent.ACTION_MOVE:
					previewPresenter.onSufaceViewTouchMove(event);
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					previewPresenter.onSufaceViewPointerDown(event);
					break;
				case MotionEvent.ACTION_UP:
					previewPresenter.onSufaceViewTouchUp();
					break;
				case MotionEvent.ACTION_POINTER_UP:
					previewPresenter.onSufaceViewTouchPointerUp();
					break;
				}
				return true;
			}
		});

		// Registers numeric event codes with the GlobalInfo singleton.
		GlobalInfo.getInstance().addEventListener(19);
		GlobalInfo.getInstance().addEventListener(20);
		GlobalInfo.getInstance().addEventListener(74);
		this.panoramaTypeBtn = findViewById(R.id.panorama_type_btn);
		this.panoramaTypeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Debounced by the button instance itself rather than by its id.
				if (!ClickUtils.isFastDoubleClick(panoramaTypeBtn)) {
					previewPresenter.setPanoramaType();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The inflated menu provides the action_setting item handled in onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.menu_preview, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		AppLog.d(TAG, "onDestroy");
		// super.onDestroy runs first, then the presenter tears down in a fixed order: activity
		// reference, preview, events, camera connection, connect-failure listener, and Wi-Fi
		// signal receiver. The null guard covers the early exit in onCreate.
		super.onDestroy();
		if(previewPresenter != null){
			previewPresenter.removeActivity();
			previewPresenter.destroyPreview();
			previewPresenter.delEvent();
			previewPresenter.disconnectCamera();
			previewPresenter.delConnectFailureListener();
			previewPresenter.unregisterWifiSSReceiver();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not finish directly: it shows a progress dialog and hands control to
		// remoteMultiPbPresenter.reBack5Second, and returning true stops the default back
		// handling. HOME is also consumed, and every other key goes to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			MyProgressDialog.showProgressDialog(this,
					R.string.action_processing);
			AppLog.d("AppStart", "back");
			remoteMultiPbPresenter.reBack5Second();
			break;
		case KeyEvent.KEYCODE_HOME:
			AppLog.d("AppStart", "home");
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The up arrow closes through the presenter, and the item is still forwarded to the
		// superclass afterwards.
		if (id == android.R.id.home) {
			AppLog.e(TAG, "id == android.R.id.home");
			previewPresenter.finishActivity();
		} else if (id == R.id.action_setting) {
			if (!ClickUtils.isFastDoubleClick(id)) {
				previewPresenter.loadSettingMenuList();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses GL rendering and the player's audio, then stops the live view, the panorama
		// playback and camera streaming, and disables the transport-stream dump in the SDK config.
		this.panoPlayer.onGLSurfaceViewPause();
		this.panoPlayer.pauseAllHotMusic();
		this.panoPlayer.pauseAllBackgroundMusic();
		this.panoPlayer.onGLSurfaceViewPause();
        
		previewPresenter.playF4OrF4Pluslive(true,false);
		previewPresenter.panoramaPreviewPlayback.stop();
		previewPresenter.cameraStreaming.stop();
		ICatchPancamConfig.getInstance().disableDumpTransportStream(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLog.d(TAG, "onResume");
		// Runs after onCreate and after every return from onPause. Because onPause stopped
		// streaming, the preview, status and events are rebuilt here before the GL view resumes.
		previewPresenter.submitAppInfo();

		previewPresenter.initPreview();

		previewPresenter.initStatus();
		previewPresenter.addEvent();
		AppInfo.checkLocationDialog(this);
		this.panoPlayer.onGLSurfaceViewResume();

	}

	@Override
	protected void onStop() {
		AppLog.d(TAG, "onStop");
		super.onStop();
		// Lets the presenter react when the activity is no longer visible.
		previewPresenter.isAppBackground();
	}

	@Override
	public void setActionBarTitle(int resId) {
		actionBar.setTitle(resId);
	}

	@Override
	public void setAutoDownloadBitmap(Bitmap b) {
		// A null bitmap is ignored, so the previously shown image stays.
		if (b != null) {
			autoDownloadImageView.setImageBitmap(b);
		}
	}

	@Override
	public void setAutoDownloadVisibility(int visibility) {
		autoDownloadImageView.setVisibility(visibility);
	}

	@Override
	public void setBackBtnVisibility(boolean visibility) {
		actionBar.setDisplayHomeAsUpEnabled(visibility);
	}

	@Override
	public void setBatteryIcon(int resId) {
		batteryStatus.setBackgroundResource(resId);
	}

	@Override
	public void setBatteryStatusVisibility(int visibility) {
		batteryStatus.setVisibility(visibility);
	}

	@Override
	public void setBurstStatusIcon(int resId) {
		burstStatus.setBackgroundResource(resId);
	}

	@Override
	public void setBurstStatusVisibility(int visibility) {
		burstStatus.setVisibility(visibility);
	}

	@Override
	public void setCaptureBtnBackgroundResource(int resId) {
		captureBtn.setBackgroundResource(resId);
	}

	@Override
	public void setCaptureBtnEnAbility(boolean enAbility) {
		// Only toggles whether captureBtn accepts clicks; its look is set separately by
		// setCaptureBtnBackgroundResource.
		captureBtn.setEnabled(enAbility);
	}

	@Override
	public void setCaptureRadioBtnChecked(boolean checked) {
		captureRadioBtn.setChecked(checked);
	}

	@Override
	public void setCaptureRadioBtnVisibility(int visibility) {
		captureRadioBtn.setVisibility(visibility);
	}

	@Override
	public void setCarModeVisibility(int visibility) {
		carMode.setVisibility(visibility);
	}

	@Override
	public void setDelayCaptureLayoutVisibility(int visibility) {
		delayCaptureLayout.setVisibility(visibility);
	}

	@Override
	public void setDelayCaptureTextTime(String time) {
		delayCaptureText.setText(time);
	}

	@Override
	public void setImageSizeInfo(String sizeInfo) {
		AppLog.i(TAG, "sizeInfo = " + sizeInfo);
		imageSizeTxv.setText(sizeInfo);
	}

	@Override
	public void setImageSizeLayoutVisibility(int visibility) {
		imageSizeLayout.setVisibility(visibility);
	}

	@Override
	public void setMaxZoomRate(final float rate) {
		zoomView.setMaxValue(rate);
	}

	@Override
	public void setMinZoomRate(final float rate) {
		zoomView.setMinValue(rate);
	}

	@Override
	public void setPanoramaTypeBtnSrc(int resId) {
		this.panoramaTypeBtn.setImageResource(resId);
	}
	@Override
	public void setPanoramaTypeBtnVisibility(int visibility) {
		this.panoramaTypeBtn.setVisibility(visibility);
	}

	@Override
	public void setPvModeBtnBackgroundResource(int resId) {
		pvModeBtn.setBackgroundResource(resId);
	}

	@Override
	public void setPvModeBtnVisibility(int visibility) {
		pvModeBtn.setVisibility(visibility);
	}

	@Override
	public void setRecordingTime(String time) {
		recordingTime.setText(time);
	}

	@Override
	public void setRecordingTimeVisibility(int visibility) {
		recordingTime.setVisibility(visibility);
	}

	@Override
	public void setRemainCaptureCount(String count) {
		remainCaptureCountText.setText(count);
	}

	@Override
	public void setRemainRecordingTimeText(String time) {
		remainRecordingTimeText.setText(time);
	}

	@Override
	public void setSettingMenuListAdapter(SettingListAdapter adapter) {
		mainMenuList.setAdapter(adapter);
	}

	@Override
	public void setSetupMainMenuVisibility(int visibility) {
		setupMainMenu.setVisibility(visibility);
	}

	@Override
	public void setSlowMotionVisibility(int visibility) {
		slowMotion.setVisibility(visibility);
	}

	@Override
	public void setSupportPreviewTxvVisibility(int visibility) {
		noSupportPreviewTxv.setVisibility(visibility);
	}

	@Override
	public void setTimeLapseModeIcon(int resId) {
		timeLapseMode.setBackgroundResource(resId);
	}

	@Override
	public void setTimeLapseModeVisibility(int visibility) {
		timeLapseMode.setVisibility(visibility);
	}

	@Override
	public void setTimeLapseRadioBtnVisibility(int visibility) {
		timeLapseRadioBtn.setVisibility(visibility);
	}

	@Override
	public void setTimeLapseRadioChecked(boolean checked) {
		timeLapseRadioBtn.setChecked(checked);
	}

	@Override
	public void setUpsideVisibility(int visibility) {
		carMode.setVisibility(visibility);
	}

	@Override
	public void setVideoRadioBtnChecked(boolean checked) {
		videoRadioBtn.setChecked(checked);
	}

	@Override
	public void setVideoRadioBtnVisibility(int visibility) {
		videoRadioBtn.setVisibility(visibility);
	}

	@Override
	public void setVideoSizeInfo(String sizeInfo) {
		AppLog.i(TAG, "sizeInfo = " + sizeInfo);
		videoSizeTxv.setText(sizeInfo);
	}

	@Override
	public void setVideoSizeLayoutVisibility(int visibility) {
		// The size row and the remaining-recording-time text are shown or hidden together.
		videoSizeLayout.setVisibility(visibility);
		remainRecordingTimeText.setVisibility(visibility);
	}

	@Override
	public void setWbStatusIcon(int resId) {
		wbStatus.setBackgroundResource(resId);
	}

	@Override
	public void setWbStatusVisibility(int visibility) {
		wbStatus.setVisibility(visibility);
	}

	@Override
	public void setWifiIcon(int resId) {
		wifiStatus.setBackgroundResource(resId);
	}

	@Override
	public void setWifiStatusVisibility(int visibility) {
		wifiStatus.setVisibility(visibility);
	}

	@Override
	public void showPopupWindow(int curMode) {
		if(pvModePopupWindow != null){
			// offset is the dp_10 dimension in pixels; the negative xOffset shifts the popup left
			// of pvModeBtn.
			int offset = getResources().getDimensionPixelOffset(com.chad.library.R.dimen.dp_10);
			int xOffset = -offset, yOffset;
			// 42: time-lapse mode support
			if (!CameraManager.getInstance().getCurCamera()
					.getCameraProperties().cameraModeSupport(42)) {
				// A negative yOffset lifts the popup above its anchor. For example, with bottomBar
				// 150 px high and offset 30 px, the final yOffset is -300 - 30 = -330.
				yOffset = -findViewById(R.id.bottomBar).getHeight()*2;
			} else {
				// When time-lapse is supported the lift is larger. For example, with bottomBar 150
				// px, pvModeBtn 100 px and offset 30 px: -450 + 100 - 30 = -380.
				yOffset = -findViewById(R.id.bottomBar).getHeight()*3
						+ pvModeBtn.getHeight();
			}
			yOffset -= offset;
			pvModePopupWindow.showAsDropDown(pvModeBtn, xOffset, yOffset);
		}
	}

	@Override
	public void showZoomView() {
		zoomView.startDisplay();
	}

	@Override
	public void updateZoomViewProgress(final float progress) {
		// Updates both the bar's displayed value and its progress, keeping the slider position and
		// the value read by getZoomViewProgress together.
		zoomView.updateZoomBarValue(progress);
		zoomView.setProgress(progress);
	}

}
