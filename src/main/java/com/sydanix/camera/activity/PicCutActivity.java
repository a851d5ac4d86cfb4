/*
 * Shows the photo named by the "path" intent extra and lets the user change its contrast, exposure
 * and saturation with three seek bars. Releasing a bar stores its value in one of three filters
 * created in initSeekBar, and a new thread reruns the whole chain from the source file: contrast
 * on the source, then saturation and exposure, each pass rewriting temp.jpg under the app's
 * internal data directory. setGpuImage points path at that file, and parsePlayRequest, back on the
 * UI thread, loads it into ivPic and closes the progress dialog. ButterKnife must bind the views
 * before initSeekBar runs.
 */
package com.sydanix.camera.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.PathUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanlevan.szStitch.StitchUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lannotix.mobilecam.ui.ExtendComponent.MyProgressDialog;
import com.lannotix.mobilecam.utils.GlideUtils;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

/**
 * 编辑图片界面
 */
public class PicCutActivity extends BugTagsBaseActivity {

    @BindView(com.sydanix.mobilecam.R.id.iv_pic)
    ImageView ivPic;
    @BindView(com.sydanix.mobilecam.R.id.sb_contrast_ratio)
    IndicatorSeekBar sbContrastRatio;
    @BindView(com.sydanix.mobilecam.R.id.sb_exposure)
    IndicatorSeekBar sbExposure;
    @BindView(com.sydanix.mobilecam.R.id.sb_saturation)
    IndicatorSeekBar sbSaturation;
    @BindView(com.sydanix.mobilecam.R.id.ll_edit_photo)
    LinearLayout llEditPhoto;

    /**
     * Empty until a bar is released; each listener then sets it to temp.jpg in tempPhotoDir before
     * starting the filter thread that writes it.
     */
    private String tempPhotoPath = "";
    /**
     * Built once when the activity object is created; setGpuImage creates the directory if it is
     * missing.
     */
    private String tempPhotoDir = PathUtils.getInternalAppDataPath() + "/temp";
    /**
     * Starts as the intent's source path and is switched to tempPhotoPath by setGpuImage, so after
     * the first edit parsePlayRequest shows the edited file.
     */
    private String path;
    private Context mContext;

    /**
     * 初始化拖动条，设置监听器
     */
    private void initSeekBar() {
        // Start values match each bar's initial progress: contrast 1.0, exposure 0.0, saturation
        // 1.0.
        final GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter(1.0f);

        final GPUImageExposureFilter exposureFilter = new GPUImageExposureFilter(0.0f);

        final GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter(1.0f);

        // Contrast range 0 to 2 with 1.0 as the start value, matching the filter's start value, so
        // the first view shows the photo unchanged.
        sbContrastRatio.setMin(0);
        sbContrastRatio.setMax(2.0f);
        sbContrastRatio.setProgress(1.0f);
        sbContrastRatio.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Posted to the bar's message queue, so the dialog appears after the current touch
                // event has finished.
                sbContrastRatio.post(new Runnable() {
                    @Override
                    public void run() {
                        MyProgressDialog.showProgressDialog(mContext);
                    }
                });
                // The progress and the new value are set on the UI thread. The decode, three filter
                // passes and three JPEG writes run on a thread of their own, which hands the result
                // back to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tempPhotoPath = tempPhotoDir + "/temp.jpg";
                        MyProgressDialog.showProgressDialog(mContext);
                        // Only the contrast filter takes the new value here; the other two filters
                        // keep the values from their own last release, so all three edits stay in
                        // the result.
                        contrastFilter.setContrast(seekBar.getProgressFloat());
                        new Thread(() -> {
                            // Every pass chain starts from the source file and not from temp.jpg,
                            // so edits do not stack. Example: exposure released at 3 with contrast
                            // 1.0 gives source plus contrast 1.0, then saturation, then exposure
                            // 3, written to temp.jpg.
                            setGpuImage(getIntent().getStringExtra("path"), contrastFilter);
                            setGpuImage(tempPhotoPath, saturationFilter);
                            setGpuImage(tempPhotoPath, exposureFilter);
                            // The file is written by now, since the three calls run one after
                            // another on this thread.
                            runOnUiThread(() -> parsePlayRequest());
                        }).start();
                    }
                });
            }
        });

        // Exposure range -10 to 10, starting at 0, the same as the exposure filter's start value.
        sbExposure.setMin(-10);
        sbExposure.setMax(10);
        sbExposure.setProgress(0);
        sbExposure.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tempPhotoPath = tempPhotoDir + "/temp.jpg";
                        MyProgressDialog.showProgressDialog(mContext);
                        // Only the exposure filter takes the new value; the chain that follows is
                        // the same as the one after a contrast change.
                        exposureFilter.setExposure(seekBar.getProgressFloat());
                        new Thread(() -> {
                            setGpuImage(getIntent().getStringExtra("path"), contrastFilter);
                            setGpuImage(tempPhotoPath, saturationFilter);
                            setGpuImage(tempPhotoPath, exposureFilter);
                            runOnUiThread(() -> parsePlayRequest());
                        }).start();
                    }
                });
            }
        });

        // Saturation range 0 to 2, starting at 1, the same as the saturation filter's start value.
        sbSaturation.setMin(0);
        sbSaturation.setMax(2);
        sbSaturation.setProgress(1);
        sbSaturation.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tempPhotoPath = tempPhotoDir + "/temp.jpg";
                        MyProgressDialog.showProgressDialog(mContext);
                        // Only the saturation filter takes the new value; the same three passes
                        // follow.
                        saturationFilter.setSaturation(seekBar.getProgressFloat());
                        new Thread(() -> {
                            setGpuImage(getIntent().getStringExtra("path"), contrastFilter);
                            setGpuImage(tempPhotoPath, saturationFilter);
                            setGpuImage(tempPhotoPath, exposureFilter);
                            runOnUiThread(() -> parsePlayRequest());
                        }).start();
                    }
                });
            }
        });
    }

    /**
     * 显示照片
     */
    private void parsePlayRequest() {
        // A result that comes after the screen is destroyed is not shown (onDestroy closed the
        // progress dialog).
        if (isDestroyed()) {
            return;
        }
        // path is the source on first entry and temp.jpg after an edit; both this helper and the
        // Glide request below load the same path into ivPic.
        GlideUtils.loadImageView(mContext, path, ivPic);
        // Both callbacks close the progress dialog, so it is dismissed whether the load succeeds
        // or fails. Returning false leaves the image display to the normal load. No cache: every
        // edit rewrites the same temp.jpg.
        Glide.with(mContext).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                MyProgressDialog.closeProgressDialog();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                MyProgressDialog.closeProgressDialog();
                return false;
            }
        }).into(ivPic);
    }

    /**
     * 对图片应用滤镜，结果保存到临时文件
     * @param gpuPath 源图片路径
     * @param filter 要应用的滤镜
     */
    private void setGpuImage(String gpuPath, GPUImageFilter filter) {
        // Creates the temp directory and an empty temp.jpg before any write; an IOException from
        // createNewFile is only logged, and the FileOutputStream below still tries to open the
        // file.
        if (!(new File(tempPhotoDir)).exists()) {
            (new File(tempPhotoDir)).mkdirs();
        }
        if (!(new File(tempPhotoPath)).exists()) {
            try {
                (new File(tempPhotoPath)).createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // decodeFile returns null when the file cannot be decoded, and that bitmap is passed
        // straight to GPUImage.
        Bitmap bitmap = BitmapFactory.decodeFile(gpuPath, StitchUtils.getBitmapOption(1));
        GPUImage gpuImage = new GPUImage(mContext);
        gpuImage.setImage(bitmap);
        if (sbContrastRatio.getProgressFloat() > 0) {
            gpuImage.setFilter(new GPUImageContrastFilter(sbContrastRatio.getProgressFloat()));
        } else {
            gpuImage.setFilter(new GPUImageContrastFilter(0.1F));
        }
        if (sbContrastRatio.getProgressFloat() > 0) {
            gpuImage.setFilter(new GPUImageContrastFilter(sbContrastRatio.getProgressFloat()));
        } else {
            gpuImage.setFilter(new GPUImageContrastFilter(0.1F));
        }
        // GPUImage holds one filter at a time, so the filter passed in is the one
        // getBitmapWithFilterApplied uses.
        gpuImage.setFilter(filter);
        Bitmap bitmap1 = gpuImage.getBitmapWithFilterApplied();
        File file = new File(tempPhotoPath);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // JPEG at quality 100, to limit quality loss from three encodes in a row over one
            // edit.
            bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Set even when the write above failed, so parsePlayRequest then shows whatever temp.jpg
        // holds.
        path = tempPhotoPath;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sydanix.mobilecam.R.layout.activity_pic_cut);
        ButterKnife.bind(this);
        // The source path is read from the intent here and again by each edit thread, so the
        // source file has to stay in place while the screen is open.
        path = getIntent().getStringExtra("path");
        mContext = this;
        // Hides the system bars and makes them transparent, so the photo fills the screen.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).transparentBar().transparentStatusBar().transparentNavigationBar().init();

        GlideUtils.loadImageView(mContext, path, ivPic);
        // Runs after ButterKnife.bind, because it sets up the bound seek bars.
        initSeekBar();
    }

    @Override
    protected void onDestroy() {
        // An edit still running finishes its file, but parsePlayRequest no longer shows it, so
        // its progress dialog is closed here.
        MyProgressDialog.closeProgressDialog();
        super.onDestroy();
    }
}
