/*
 * Receives the result of a download-URL request for one animation item and passes it back to the
 * holder's fragment. onFinish and onUpdate both cast the response and forward it, with the content
 * and both positions, to onDownloadUrlReady. onError undoes the selection change, re-enables
 * clicks, redraws the item and shows an error toast.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.animation.videoanimation;

import android.widget.Toast;

import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsDownLoadUrlResp;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ToastUtils2;

class ItemDownloadCallback implements MaterialsCallBackListener {
    final AnimationItemHolder holder;
    final MaterialsCutContent content;
    /**
     * onError resets the adapter selection to oldPosition only when it differs from newPosition,
     * but always redraws newPosition.
     */
    final int oldPosition;
    final int newPosition;

    ItemDownloadCallback(AnimationItemHolder holder, MaterialsCutContent content, int oldPosition, int newPosition) {
        this.holder = holder;
        this.content = content;
        this.oldPosition = oldPosition;
        this.newPosition = newPosition;
    }

    @Override
    public void onError(Exception e) {
        if (oldPosition != newPosition) {
            holder.fragment.animationAdapter.setSelectPosition(oldPosition);
        }
        // Restores clicking on failure, so the adapter does not stay in whatever click state it
        // had before the request.
        holder.fragment.animationAdapter.setClickEnabled(true);
        holder.fragment.animationAdapter.notifyItemChanged(newPosition);
        SmartLog.e("AnimationPanelFragment", e.getMessage());
        ToastUtils2.makeText(holder.fragment.activity, holder.fragment.activity.getString(R.string.result_illegal),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish(Object object) {
        // The cast assumes the listener only receives MaterialsDownLoadUrlResp; any other object
        // throws ClassCastException.
        MaterialsDownLoadUrlResp resp = (MaterialsDownLoadUrlResp) object;
        holder.fragment.onDownloadUrlReady(resp, content, oldPosition, newPosition);
    }

    @Override
    public void onUpdate(Object object) {
        MaterialsDownLoadUrlResp resp = (MaterialsDownLoadUrlResp) object;
        holder.fragment.onDownloadUrlReady(resp, content, oldPosition, newPosition);
    }
}
