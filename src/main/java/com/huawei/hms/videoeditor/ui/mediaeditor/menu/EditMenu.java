package com.huawei.hms.videoeditor.ui.mediaeditor.menu;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.ui.common.EditorManager;
import com.huawei.hms.videoeditor.ui.pick.EditorViewModel;

/**
 * The editor's menu for the selected asset: selecting an asset of the timeline hands it to the
 * editor's view model; refresh shows the menu, hide takes it away.
 */
public class EditMenu extends FrameLayout {
    private final EditorViewModel viewModel;

    public EditMenu(Context context, EditorViewModel viewModel) {
        super(context);
        this.viewModel = viewModel;
    }

    public void refresh() {
        setVisibility(View.VISIBLE);
    }

    public void selectAsset(String uuid) {
        HVETimeLine timeLine = EditorManager.getInstance().getTimeLine();
        if (timeLine == null) {
            return;
        }
        for (HVEStickerLane lane : timeLine.getAllStickerLane()) {
            for (HVEWordAsset asset : lane.getAssets()) {
                if (asset.getUuid().equals(uuid)) {
                    viewModel.setSelectedAsset(asset);
                    return;
                }
            }
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
