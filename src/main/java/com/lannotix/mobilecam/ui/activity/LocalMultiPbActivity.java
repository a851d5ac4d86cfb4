/*
 * Both tabs share one activity-wide select flag and fill their grids from GlobalInfo's lists.
 * Refresh clears and refills those lists in place on every resume and after each delete or stitch,
 * so the viewer, given an index into the same list, sees the same order. Delete, share and stitch
 * act only on the checked items of the visible tab, which is why changing tabs drops select mode.
 * Video stitching runs file by file, chaining each start from the library's state callback; photo
 * stitching groups files by shot on a worker thread and reports back on the UI thread.
 */
package com.lannotix.mobilecam.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.lanlevan.remux.DeviceId;
import com.lanlevan.remux.IVideoStitchListener;
import com.lanlevan.remux.ReVideoStitch;
import com.lanlevan.remux.RetCode;
import com.lanlevan.remux.StitchParam;
import com.lanlevan.szStitch.StitchUtils;
import com.lannotix.mobilecam.Listener.OnRecyclerItemClickListener;
import com.lannotix.mobilecam.data.GlobalApp.GlobalInfo;
import com.lannotix.mobilecam.data.entity.LocalPbItemInfo;
import com.lannotix.mobilecam.data.type.FileType;
import com.lannotix.mobilecam.ui.ExtendComponent.MyProgressDialog;
import com.lannotix.mobilecam.ui.ExtendComponent.MyToast;
import com.lannotix.mobilecam.ui.appdialog.AppToast;
import com.lannotix.mobilecam.utils.MediaRefresh;
import com.lannotix.mobilecam.utils.VideoListUtil;
import com.sydanix.camera.activity.BugTagsBaseActivity;
import com.sydanix.camera.activity.PanoramaPlayerActivityV2;
import com.sydanix.camera.activity.RecordPlayActivity;
import com.sydanix.mobilecam.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The phone's album of the camera's photos and videos (DCIM/SYDANIX), in two tabs, newest first.
 * A tap opens the panorama viewer on the file; a long press or the select button starts select
 * mode, in which the chosen files can be deleted, shared or stitched.
 */
public class LocalMultiPbActivity extends BugTagsBaseActivity {
    ViewPager viewPager;
    ImageButton selectBtn;
    ImageButton deleteBtn;
    ImageButton shareBtn;
    TextView selectedNumTxv;
    LinearLayout multiPbEditLayout;
    TabLayout tabLayout;
    Toolbar toolbar;
    TextView stitchBatch;

    /**
     * Array order is tab order: index 0 is photos and 1 is videos, and currentPage indexes this
     * array by the pager's position.
     */
    private final Page[] pages = {
            new Page(FileType.FILE_PHOTO, R.string.album_photo, R.string.album_no_photo),
            new Page(FileType.FILE_VIDEO, R.string.album_video, R.string.album_no_video)};
    /**
     * Shared by both tabs: the adapters read it to show check marks, and the click handlers read
     * it to choose between toggling and opening.
     */
    private boolean selectMode;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_multi_pb);
        // Must come before the first use of the view fields above, which this class never assigns
        // itself.
        unbinder = ButterKnife.bind(this);
        toolbar.setTitle(R.string.album);
        toolbar.setNavigationIcon(R.drawable.ic_album_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        // Each page's view and adapter must exist before the pager asks instantiateItem for its
        // root.
        for (Page page : pages) {
            page.create();
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The pager gets the same prebuilt view each time, so a page keeps its adapter and
                // list across being removed and added back.
                container.addView(pages[position].root);
                return pages[position].root;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(pages[position].title);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Leaving select mode clears every check, so no hidden selection on the other tab
                // survives; checkedFiles only ever reads the visible tab.
                setSelectMode(false);
            }
        });
        selectBtn.setOnClickListener(v -> setSelectMode(!selectMode));
        deleteBtn.setOnClickListener(v -> confirmDelete());
        shareBtn.setOnClickListener(v -> share());
        stitchBatch.setOnClickListener(v -> stitchSelected());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return, so the grids match the folder each time the page comes back.
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields once the activity is gone.
        unbinder.unbind();
    }

    /** Reads both lists again from the folder, into the lists the viewer walks. */
    private void refresh() {
        for (Page page : pages) {
            // Cleared and refilled rather than replaced, because the Page and its adapter keep
            // reading through this same reference.
            page.list.clear();
            page.list.addAll(VideoListUtil.getPhotoInfoList(page.type, this));
            page.emptyTxv.setVisibility(page.list.isEmpty() ? View.VISIBLE : View.GONE);
            page.adapter.notifyDataSetChanged();
        }
        // The reload may change which items exist, so the selected count is recomputed.
        updateSelectedNum();
    }

    private Page currentPage() {
        return pages[viewPager.getCurrentItem()];
    }

    /**
     * Clears all checks on both tabs whether turning select mode on or off, so it starts with
     * nothing chosen; the long-press handler then checks the pressed item.
     */
    private void setSelectMode(boolean on) {
        selectMode = on;
        multiPbEditLayout.setVisibility(on ? View.VISIBLE : View.GONE);
        for (Page page : pages) {
            for (LocalPbItemInfo item : page.list) {
                item.isCheck = false;
            }
            page.adapter.notifyDataSetChanged();
        }
        updateSelectedNum();
    }

    private List<File> checkedFiles() {
        List<File> files = new ArrayList<>();
        // Reads the visible tab only; a checked item on the other tab is never returned.
        for (LocalPbItemInfo item : currentPage().list) {
            if (item.isCheck) {
                files.add(item.file);
            }
        }
        return files;
    }

    private void updateSelectedNum() {
        selectedNumTxv.setText(getString(R.string.album_selected_num, checkedFiles().size()));
    }

    private void openViewer(Page page, int position) {
        // a screen recording (RECORD in its name) plays in the recorded-video player
        boolean recording = page.list.get(position).file.getName().contains("RECORD");
        Intent intent = new Intent(this, recording ? RecordPlayActivity.class : PanoramaPlayerActivityV2.class);
        // 1 marks a photo and 2 a video for the player; curFilePosition is an index into the list
        // this page shows.
        intent.putExtra("playTag", page.type == FileType.FILE_PHOTO ? 1 : 2);
        intent.putExtra("path", page.list.get(position).getFilePath());
        intent.putExtra("curFilePosition", position);
        startActivity(intent);
    }

    private void confirmDelete() {
        List<File> files = checkedFiles();
        if (files.isEmpty()) {
            MyToast.show(this, R.string.album_choose_first);
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.album_delete_ensure, files.size()))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.album_delete, (dialog, which) -> {
                    for (File file : files) {
                        // Only a file that was actually deleted is rescanned so the media store
                        // drops it; one that fails to delete stays and reappears after the
                        // refresh.
                        if (file.delete()) {
                            MediaRefresh.scanFileAsync(this, file.getAbsolutePath());
                        }
                    }
                    // Leaves select mode before reloading so the new items draw without check
                    // marks.
                    setSelectMode(false);
                    refresh();
                })
                .show();
    }

    /** Hands the chosen files to the platform's share, through the app's FileProvider. */
    private void share() {
        List<File> files = checkedFiles();
        if (files.isEmpty()) {
            MyToast.show(this, R.string.album_choose_first);
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            // getUriForFile needs a provider declared under this authority whose configured paths
            // include the file, or it throws.
            uris.add(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
        }
        // One file goes as ACTION_SEND with a single stream extra, and more go as
        // ACTION_SEND_MULTIPLE with a list; receivers read EXTRA_STREAM in the matching form.
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType(currentPage().type == FileType.FILE_PHOTO ? "image/*" : "video/*");
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        // Lets the chosen app read the content URIs, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    private void stitchSelected() {
        List<File> files = checkedFiles();
        if (files.isEmpty()) {
            MyToast.show(this, R.string.album_choose_first);
        } else if (currentPage().type == FileType.FILE_PHOTO) {
            stitchPhotos(files);
        } else {
            stitchVideos(files);
        }
    }

    /**
     * Stitches the chosen videos one after another into DCIM/SYDANIX, at the size of the stitch
     * settings and the frame rate of each video, under a progress dialog whose cancel stops it.
     */
    private void stitchVideos(List<File> files) {
        ReVideoStitch stitch = new ReVideoStitch();
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(getString(R.string.album_stitching));
        dialog.setCancelable(false);
        // Cancel only asks the library to stop; the chain below ends when a state comes back as
        // ABORT.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (d, which) -> stitch.stopStitchVideo());
        List<StitchParam> params = new ArrayList<>();
        for (File file : files) {
            StitchParam param = new StitchParam();
            param.path = file.getPath();
            // Saves beside the source, with the last extension removed and the current Unix
            // seconds appended: clip.v2.mov becomes clip.v2_ plus those seconds plus .mp4.
            param.savePath = new File(file.getParent(), file.getName().replaceFirst("\\.\\w+$", "")
                    + "_" + System.currentTimeMillis() / 1000 + ".mp4").getPath();
            param.deviceId = DeviceId.TWO_FISHEYE;
            // Width and height come from the stitch settings' stored preferences, with
            // StitchUtils' defaults when none were saved.
            param.panoWidth = SPUtils.getInstance(StitchUtils.SP).getInt(StitchUtils.KEY_WIDTH, StitchUtils.DEFAULT_WIDTH);
            param.panoHeight = SPUtils.getInstance(StitchUtils.SP).getInt(StitchUtils.KEY_HEIGHT, StitchUtils.DEFAULT_HEIGHT);
            param.fps = frameRate(param.path);
            params.add(param);
        }
        // Array cells are used because the listener lambda cannot reassign locals: done[0] is the
        // index of the video that just finished, and done[1] counts successes.
        int[] done = {0, 0};   // videos finished, of them stitched
        stitch.setListener(new IVideoStitchListener() {
            @Override
            public void onVideoStitchStateChanged(RetCode retCode) {
                if (retCode == RetCode.OK) {
                    done[1]++;
                    // Uses done[0] before the increment below, so it scans the output of the video
                    // that just finished.
                    MediaRefresh.scanFileAsync(LocalMultiPbActivity.this, params.get(done[0]).savePath);
                }
                // Any other failure moves on to the next video; only ABORT or the end of the list
                // stops the chain. With three videos, a success and then an abort during the
                // second leaves done at {2, 1}, and the toast reports 1 stitched and 2 not.
                if (++done[0] < params.size() && retCode != RetCode.ABORT) {
                    stitch.startStitchVideo(params.get(done[0]));
                    return;
                }
                dialog.dismiss();
                AppToast.show(LocalMultiPbActivity.this, getString(R.string.album_video_stitch_done, done[1], params.size() - done[1]));
                setSelectMode(false);
                refresh();
            }

            @Override
            public void onVideoStitchProgressChanged(int progress) {
                // ProgressDialog's horizontal bar defaults to a maximum of 100, and the value is
                // not reset between videos here.
                dialog.setProgress(progress);
            }
        });
        dialog.show();
        // The listener is in place before this first start, so no state change of the first video
        // is missed.
        stitch.startStitchVideo(params.get(0));
    }

    /** The frame rate of the video's picture, or 0 (ReVideoStitch's default) when unknown. */
    private static int frameRate(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            // An IOException here, for an unreadable or unsupported file, falls to the catch and
            // yields 0.
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                // Takes the first video track only; audio and other tracks are skipped.
                if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                    // getInteger with a default returns 0 when the track states no frame rate.
                    return format.getInteger(MediaFormat.KEY_FRAME_RATE, 0);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return, so the extractor is always released.
            extractor.release();
        }
        return 0;
    }

    /**
     * Stitches the chosen originals, grouped by shot (the name's date and time): the four lenses'
     * photos of a shot into one panorama, a single photo on its own. The panoramas land in
     * DCIM/SYDANIX and show in the list.
     */
    private void stitchPhotos(List<File> files) {
        List<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getPath());
        }
        // Only files that originalsByShot places in a shot take part; an empty map means none of
        // the chosen files qualified.
        Map<String, List<String>> shots = StitchUtils.originalsByShot(paths);
        if (shots.isEmpty()) {
            MyToast.show(this, R.string.album_no_originals);
            return;
        }
        MyProgressDialog.showProgressDialog(this, R.string.album_stitching);
        // Stitching runs off the UI thread, while the non-cancelable dialog keeps the user from
        // changing the selection meanwhile.
        new Thread(() -> {
            int done = 0;
            for (Map.Entry<String, List<String>> shot : shots.entrySet()) {
                List<String> lenses = shot.getValue();
                int result = -1;
                // Exactly four lenses make a panorama named from the shot key plus Unix seconds,
                // and one file is stitched under its own name. Any other count, such as three
                // lenses, keeps the result at -1 and counts as failed.
                if (lenses.size() == 4) {
                    result = StitchUtils.stitchExec(this, lenses.get(0), lenses.get(1), lenses.get(2), lenses.get(3),
                            shot.getKey() + System.currentTimeMillis() / 1000 + ".jpg");
                } else if (lenses.size() == 1) {
                    result = StitchUtils.stitchExecOne(this, lenses.get(0), new File(lenses.get(0)).getName());
                }
                // A 0 from either stitch call counts as a success; two full shots and one single
                // that all succeed report 3 done and 0 failed.
                done += result == 0 ? 1 : 0;
            }
            String note = getString(R.string.album_stitch_done, done, shots.size() - done);
            // Dialog, toast, selection and grid are UI work, so they go back to the main thread.
            runOnUiThread(() -> {
                MyProgressDialog.closeProgressDialog();
                AppToast.show(this, note);
                setSelectMode(false);
                refresh();
            });
        }).start();
    }

    /** One tab: its list (GlobalInfo's, which the viewer walks) in a grid, or the empty note. */
    private class Page {
        final FileType type;
        final int title;
        final int empty;
        /**
         * Holds whatever GlobalInfo returns for this type; refresh clears and refills it through
         * this reference.
         */
        final List<LocalPbItemInfo> list;
        /**
         * root, emptyTxv and adapter stay null until create runs.
         */
        View root;
        TextView emptyTxv;
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

        Page(FileType type, int title, int empty) {
            this.type = type;
            this.title = title;
            this.empty = empty;
            list = type == FileType.FILE_PHOTO ? GlobalInfo.getInstance().getLocalPhotoList()
                    : GlobalInfo.getInstance().getLocalVideoList();
        }

        void create() {
            // Inflated against the pager for layout params but not attached; the pager adapter
            // adds and removes it.
            root = LayoutInflater.from(LocalMultiPbActivity.this).inflate(R.layout.local_pb_page, viewPager, false);
            emptyTxv = root.findViewById(R.id.tv_empty);
            emptyTxv.setText(empty);
            RecyclerView recyclerView = root.findViewById(R.id.rv_files);
            recyclerView.setLayoutManager(new GridLayoutManager(LocalMultiPbActivity.this, 3));
            adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // ViewHolder is abstract, so an empty anonymous subclass serves as a plain
                    // holder.
                    return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.local_pb_item, parent, false)) {
                    };
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    LocalPbItemInfo item = list.get(position);
                    ImageView thumb = holder.itemView.findViewById(R.id.iv_thumb);
                    Glide.with(thumb).load(item.file).centerCrop().into(thumb);
                    ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(item.file.getName());
                    View check = holder.itemView.findViewById(R.id.iv_check);
                    // The check mark shows only in select mode, and its selected state draws the
                    // item's check.
                    check.setVisibility(selectMode ? View.VISIBLE : View.GONE);
                    check.setSelected(item.isCheck);
                }

                @Override
                public int getItemCount() {
                    return list.size();
                }
            };
            recyclerView.setAdapter(adapter);
            recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
                @Override
                public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {
                    if (selectMode) {
                        toggle(position);
                    } else {
                        openViewer(Page.this, position);
                    }
                }

                @Override
                public void onItemLongClick(int position, View view, RecyclerView.ViewHolder vh) {
                    // In select mode a long press does nothing; outside it, the press enters
                    // select mode, which clears all checks, then checks the pressed item.
                    if (!selectMode) {
                        setSelectMode(true);
                        toggle(position);
                    }
                }
            });
        }

        void toggle(int position) {
            list.get(position).isCheck = !list.get(position).isCheck;
            // Redraws only the toggled cell, then updates the count.
            adapter.notifyItemChanged(position);
            updateSelectedNum();
        }
    }
}
