/*
 * Shows the device's media in a three-column grid so the user can pick one item, and returns its
 * path as an AudioData result together with the item's trim in and trim out. selectedIndex and
 * selectedMedia must both be set before a result is built. The result is built either from the
 * extract button or from a successful result for request code 1000. Each result is named with a
 * running number kept in shared preferences under a per-project key, so successive extractions in
 * one project get increasing numbers.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.audio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.paging.PagedList;

import com.huawei.hms.videoeditor.common.store.sp.SPManager;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;
import com.huawei.hms.videoeditor.ui.common.bean.AudioData;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.DisplayUtils;
import com.huawei.hms.videoeditor.ui.common.view.EditorTextView;
import com.huawei.hms.videoeditor.ui.common.view.decoration.GridSpacingDecoration;
import com.huawei.hms.videoeditor.ui.mediaeditor.audio.adapter.AudioExtractAdapter;
import com.huawei.hms.videoeditor.ui.pick.ClickListenerWrapper;
import com.huawei.hms.videoeditor.ui.pick.EditorViewModel;
import com.huawei.hms.videoeditor.ui.pick.MediaDataCache;
import com.huawei.hms.videoeditor.ui.pick.MediaListViewModel;

import java.util.Locale;

public class AudioExtractActivity extends BaseActivity implements MediaDataCache.MediaSelectionListener {
    EditorTextView extractTextView;
    private RecyclerView choiceRecyclerView;
    private ImageView backButton;

    private MediaListViewModel viewModel;

    private AudioExtractAdapter audioAdapter;
    private EditorViewModel editorViewModel;
    /**
     * Default key for the extraction counter; initView replaces it with the editor's project id
     * when an editor exists, so each project numbers its extracted audio separately.
     */
    private String audioIndexKey = "AUDIO_INDEX_KEY";
    /**
     * -1 means nothing is selected, and returnExtractedAudio does nothing until setSelectedIndex
     * changes it.
     */
    int selectedIndex = -1;
    MediaData selectedMedia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarColor = R.color.media_crop_background;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_extract);
        choiceRecyclerView = findViewById(R.id.choice_recyclerview);
        backButton = findViewById(R.id.iv_back);
        extractTextView = findViewById(R.id.tv_audio_extract);
        // Order matters: initView creates viewModel and audioAdapter, which observeAudioList and
        // setListeners dereference.
        initView();
        observeAudioList();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                // The chosen media is read from the shared MediaDataCache singleton rather than
                // from the returned Intent; the result is set here but the activity is not
                // finished.
                selectedMedia = MediaDataCache.getInstance().getSelectedMedia();
                returnExtractedAudio();
            }
        }
    }

    protected void initView() {
        viewModel = new ViewModelProvider(this, factory).get(MediaListViewModel.class);
        editorViewModel = new ViewModelProvider(this, this.factory).get(EditorViewModel.class);
        HuaweiVideoEditor editor = editorViewModel.getEditor();
        if (null != editor) {
            audioIndexKey = editor.getProjectId();
        }
        choiceRecyclerView.setHasFixedSize(true);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        animator.setSupportsChangeAnimations(false);
        choiceRecyclerView.setItemAnimator(animator);
        audioAdapter = new AudioExtractAdapter(this, false);
        audioAdapter.setSelectable(true);
        choiceRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The guard keeps the spacing decoration from being added twice, which would double the 8
        // dp gaps if initView ran again on the same RecyclerView.
        if (choiceRecyclerView.getItemDecorationCount() == 0) {
            choiceRecyclerView.addItemDecoration(new GridSpacingDecoration(DisplayUtils.dp2Px(this, 8),
                    DisplayUtils.dp2Px(this, 8), ContextCompat.getColor(this, R.color.transparent)));
        }
        choiceRecyclerView.setAdapter(audioAdapter);

        // The extract button starts in its inactive look, and setSelectedIndex switches it to the
        // active one.
        extractTextView.setBackgroundResource(R.drawable.audio_extract_normal_bg);
        extractTextView.setTextColor(getResources().getColor(R.color.color_fff_60));
    }

    protected void observeAudioList() {
        viewModel.getMediaList().observe(this, this::submitAudioList);
    }

    protected void setListeners() {
        backButton.setOnClickListener(new ClickListenerWrapper(this::onBackClick));
        audioAdapter.setOnItemClickListener(new AudioExtractItemListener(this));
        extractTextView.setOnClickListener(new ClickListenerWrapper(this::onExtractClick));
    }

    private void submitAudioList(PagedList pagedList) {
        // Empty lists are ignored, so the adapter keeps its previous content when a query returns
        // nothing.
        if (pagedList.size() > 0) {
            audioAdapter.submitList(pagedList);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onExtractClick(View view) {
        // If nothing is selected, returnExtractedAudio sets no result and the activity still
        // finishes.
        returnExtractedAudio();
        finish();
    }

    @SuppressLint("StringFormatMatches")
    private void returnExtractedAudio() {
        if (selectedIndex != -1 && null != selectedMedia) {
            String filePath = selectedMedia.getPath();
            // The counter starts at 1 for a new key; e.g. the first extraction in a project reads
            // 1, formats the name with 1 and stores 2, so the next extraction is numbered 2.
            int audioIndex = SPManager.get("AUDIO_INDEX").getInt(audioIndexKey, 1);
            String audioName = String.format(Locale.ROOT, getResources().getString(R.string.extracting_music),
                audioIndex);
            SPManager.get("AUDIO_INDEX").put(audioIndexKey, audioIndex + 1);
            setExtractResult(audioName, filePath);
        }
    }

    @Override
    public void onMediaDataChanged(MediaData mediaData) {
        if (audioAdapter.getCurrentList() == null) {
            return;
        }
        // The row is found by MediaData equality in the adapter's current list; the null check
        // above keeps indexOf from being called before any list has been submitted.
        int itemPosition = audioAdapter.getCurrentList().indexOf(mediaData);
        audioAdapter.notifyItemChanged(itemPosition);
    }

    public void setExtractResult(String name, String extractedAudio) {
        Intent intent = new Intent();
        AudioData audioData = new AudioData();
        audioData.setName(name);
        audioData.setPath(extractedAudio);
        intent.putExtra("audio_select_result", audioData);
        intent.putExtra("is_extra_audio", true);
        // Trim points come from selectedMedia, so this method needs selectedMedia to be non-null;
        // returnExtractedAudio checks that before calling.
        intent.putExtra("extract_trim_in", selectedMedia.getTrimIn());
        intent.putExtra("extract_trim_out", selectedMedia.getTrimOut());
        setResult(200, intent);
    }

    /**
     * Stores the index and switches the extract button to its active look; nothing in this class
     * sets the index back to -1.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        extractTextView.setBackgroundResource(R.drawable.background_card_selector);
        extractTextView.setTextColor(getResources().getColor(R.color.white));
    }
}
