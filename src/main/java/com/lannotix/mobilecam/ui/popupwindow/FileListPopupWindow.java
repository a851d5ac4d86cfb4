/*
 * Builds a centred popup that lists ICatchFile entries by file name in a vertical RecyclerView.
 * The constructor inflates the layout, sizes the window and looks up the views, then calls initRv,
 * which needs rvFile to be found already. Callers fill mAdapter with data and attach their own
 * handler to the public tvSure. Only the cancel button is wired here, and it just dismisses the
 * popup.
 */
package com.lannotix.mobilecam.ui.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evsalor.reliant.customer.type.ICatchFile;
import com.sydanix.mobilecam.R;

import razerdp.basepopup.BasePopupWindow;

public class FileListPopupWindow extends BasePopupWindow {
    private Context mContext;

    public RecyclerView rvFile;
    /**
     * Created in initRv, so it is null until the constructor reaches that call and is usable only
     * after construction.
     */
    public BaseQuickAdapter<ICatchFile, BaseViewHolder> mAdapter;
    public TextView tvSure;

    public FileListPopupWindow(Context context) {
        super(context);
        setContentView(R.layout.popup_file_list);
        // Width 80% of ScreenUtils.getScreenWidth(), height 70% of ScreenUtils.getScreenHeight(),
        // each truncated to int.
        setWidth((int) (ScreenUtils.getScreenWidth() * 0.8));
        setHeight((int) (ScreenUtils.getScreenHeight() * 0.7));

        mContext = context;
        setPopupGravity(Gravity.CENTER);

        rvFile = findViewById(R.id.rv_file);
        tvSure = findViewById(R.id.tv_sure);

        // Cancel is kept in a local variable, so callers cannot reach it or change what it does.
        TextView tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileListPopupWindow.this.dismiss();
            }
        });
        initRv();
    }

    private void initRv() {
        mAdapter = new BaseQuickAdapter<ICatchFile, BaseViewHolder>(R.layout.recycler_file_list) {
            @Override
            protected void convert(BaseViewHolder holder, ICatchFile item) {
                // Each row shows only item.getFileName(). This adapter keeps no selection state.
                TextView tvName = holder.getView(R.id.tv_name);
                tvName.setText(item.getFileName());
            }
        };
        rvFile.setLayoutManager(new LinearLayoutManager(mContext));
        rvFile.setAdapter(mAdapter);
    }
}
