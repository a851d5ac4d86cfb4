/*
 * Shows the camera's file list from RemoteFileHelper's shared list, which the presenter loads and
 * the grid reads by index. Refresh is handed to the presenter for loads and deletes; it leaves
 * select mode and thereby redraws the whole grid. A download leaves select mode too, but the list
 * stays as it was. Select mode lives in this activity, and the checks live in each item's
 * isItemChecked flag.
 */
package com.lannotix.mobilecam.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsalor.reliant.customer.type.ICatchFile;
import com.lannotix.mobilecam.Listener.OnRecyclerItemClickListener;
import com.lannotix.mobilecam.Presenter.RemoteMultiPbPresenter;
import com.lannotix.mobilecam.data.entity.MultiPbItemInfo;
import com.lannotix.mobilecam.ui.ExtendComponent.MyProgressDialog;
import com.lannotix.mobilecam.ui.ExtendComponent.MyToast;
import com.lannotix.mobilecam.ui.RemoteFileHelper;
import com.lannotix.mobilecam.ui.appdialog.AppToast;
import com.sydanix.camera.activity.BugTagsBaseActivity;
import com.sydanix.mobilecam.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's album: the photos and videos on the camera's card, as the camera lists them. A long
 * press or the select button starts select mode, in which the chosen files are downloaded into the
 * phone's album or deleted from the camera; a tap on a photo edits the remark of its shot.
 */
public class RemoteMultiPbActivity extends BugTagsBaseActivity {
    /**
     * The same object RemoteFileHelper hands out; its setFileList clears and refills it in place,
     * so this field never needs reassigning.
     */
    private final List<MultiPbItemInfo> files = RemoteFileHelper.getInstance().getFileList();
    private RemoteMultiPbPresenter presenter;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private View editLayout;
    private TextView selectedNumTxv;
    private TextView emptyTxv;
    private boolean selectMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_multi_pb);
        presenter = new RemoteMultiPbPresenter(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.camera_album);
        toolbar.setNavigationIcon(R.drawable.ic_album_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        editLayout = findViewById(R.id.edit_layout);
        selectedNumTxv = findViewById(R.id.info_selected_num);
        emptyTxv = findViewById(R.id.tv_empty);
        emptyTxv.setText(R.string.camera_album_empty);
        RecyclerView recyclerView = findViewById(R.id.rv_files);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.local_pb_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(files.get(position).getFileName());
                View check = holder.itemView.findViewById(R.id.iv_check);
                check.setVisibility(selectMode ? View.VISIBLE : View.GONE);
                // isItemChecked on the shared item holds the selection, so setSelectMode resets it
                // whenever the list or mode changes.
                check.setSelected(files.get(position).isItemChecked);
            }

            @Override
            public int getItemCount() {
                return files.size();
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {
                if (selectMode) {
                    toggle(position);
                } else if (files.get(position).iCatchFile.getFileType() == 1) {
                    presenter.editRemark(files.get(position).getFileName());
                }
            }

            @Override
            public void onItemLongClick(int position, View view, RecyclerView.ViewHolder vh) {
                if (!selectMode) {
                    setSelectMode(true);
                    toggle(position);
                }
            }
        });
        findViewById(R.id.action_select).setOnClickListener(v -> setSelectMode(!selectMode));
        findViewById(R.id.action_download).setOnClickListener(v -> download());
        findViewById(R.id.action_delete).setOnClickListener(v -> {
            // With nothing chosen the user gets a note instead of a presenter call; otherwise
            // refresh is passed along as the callback.
            if (checkedFiles().isEmpty()) {
                MyToast.show(this, R.string.album_choose_first);
            } else {
                presenter.deleteFiles(checkedFiles(), this::refresh);
            }
        });
        // Clearing first shows the empty note at once, instead of the list from an earlier visit,
        // until the new load arrives.
        files.clear();   // the list of an earlier visit, maybe of another camera
        refresh();
        // Refresh is handed in so the presenter can redraw the grid when it is done.
        presenter.loadFileList(this::refresh);
    }

    /** Shows the list as last loaded, out of select mode. */
    private void refresh() {
        emptyTxv.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        // setSelectMode is what calls notifyDataSetChanged, so a refresh without it would leave
        // the grid showing stale items.
        setSelectMode(false);
    }

    private void setSelectMode(boolean on) {
        selectMode = on;
        editLayout.setVisibility(on ? View.VISIBLE : View.GONE);
        for (MultiPbItemInfo item : files) {
            // Every check is cleared on both entering and leaving select mode.
            item.isItemChecked = false;
        }
        adapter.notifyDataSetChanged();
        updateSelectedNum();
    }

    private void toggle(int position) {
        files.get(position).isItemChecked = !files.get(position).isItemChecked;
        adapter.notifyItemChanged(position);
        updateSelectedNum();
    }

    private List<ICatchFile> checkedFiles() {
        List<ICatchFile> checked = new ArrayList<>();
        for (MultiPbItemInfo item : files) {
            if (item.isItemChecked) {
                // Collects the camera-side file handles the presenter works on, in list order.
                checked.add(item.iCatchFile);
            }
        }
        return checked;
    }

    private void updateSelectedNum() {
        selectedNumTxv.setText(getString(R.string.album_selected_num, checkedFiles().size()));
    }

    /** Downloads the chosen files under a progress dialog, then tells how many the phone's album got. */
    private void download() {
        List<ICatchFile> checked = checkedFiles();
        if (checked.isEmpty()) {
            MyToast.show(this, R.string.album_choose_first);
            return;
        }
        MyProgressDialog.showProgressDialog(this, R.string.camera_album_downloading);
        // The callback gets the list of saved files: an empty list means all failed, and otherwise
        // the toast gives its size. The camera's list stays as it was, so only select mode is
        // reset.
        presenter.downloadFiles(checked, saved -> {
            MyProgressDialog.closeProgressDialog();
            AppToast.show(this, saved.isEmpty() ? getString(R.string.camera_album_download_failed)
                    : getString(R.string.camera_album_saved, saved.size()));
            setSelectMode(false);
        });
    }
}
