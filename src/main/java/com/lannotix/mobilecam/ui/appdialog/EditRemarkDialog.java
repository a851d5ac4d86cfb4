/*
 * Shows a dialog for editing a remark: a text field prefilled with the current remark, a wrapping
 * list of preset chips, and a finish button. Tapping a chip replaces the field's text with that
 * preset. Only the finish button reports the trimmed text to the caller, then dismisses the
 * dialog. The bind step passes the field's setText to initRecyclerView as the chip callback, so
 * chips never reach the outer listener directly.
 */
package com.lannotix.mobilecam.ui.appdialog;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.lannotix.mobilecam.ui.adapter.SingleViewHolder;
import com.sydanix.mobilecam.R;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.qmuiteam.qmui.layout.QMUITextView;

import java.util.Arrays;
import java.util.List;

public class EditRemarkDialog {

    /**
     * 备注预设选项
     */
    private static String[] defaultArrary = new String[]{"入户", "卧室",
            "客厅", "厨房", "卫生间", "阳台",
            "过道", "楼梯", "车库",
            "餐厅", "阁楼", "洗衣房",
            "花园", "衣帽间", "其他"};

    private static void initRecyclerView(RecyclerView recyclerView, OnRemarkCallback onRemarkCallback) {

        // setup RecyclerView
        List<String> strings = Arrays.asList(defaultArrary);
        // Layout id 0 is passed because onCreateDefViewHolder below builds each item view in code
        // instead of inflating a layout.
        BaseQuickAdapter<String, SingleViewHolder<QMUITextView>> adapter = new BaseQuickAdapter<String, SingleViewHolder<QMUITextView>>(0, strings) {
            @Override
            @NonNull
            protected SingleViewHolder<QMUITextView> onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
                QMUITextView qmuiTextView = new QMUITextView(parent.getContext());
                qmuiTextView.setBorderColor(0xFF999999);
                qmuiTextView.setTextColor(0xFF999999);
                qmuiTextView.setBorderWidth(1);
                // Border, radius and padding make each text view an outlined chip; dp values are
                // converted to pixels for the screen density.
                qmuiTextView.setRadius(ConvertUtils.dp2px(5f));
                qmuiTextView.setPadding(ConvertUtils.dp2px(10f), ConvertUtils.dp2px(5f), ConvertUtils.dp2px(10f), ConvertUtils.dp2px(5f));
                return new SingleViewHolder<>(qmuiTextView);
            }

            @Override
            protected void convert(@NonNull SingleViewHolder<QMUITextView> helper, String item) {
                helper.view.setText(item);
            }
        };
        // A row-direction flexbox layout wraps chips onto new lines as the width runs out, packing
        // them from the start edge.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(recyclerView.getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every side gets 5dp, so neighbouring chips end up 10dp apart and chips at the
                // edges sit 5dp from the list border.
                int w = ConvertUtils.dp2px(5f);
                outRect.right = w;
                outRect.left = w;
                outRect.top = w;
                outRect.bottom = w;
            }
        });
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // The position indexes the same list the adapter was built from, so it maps straight
            // to the tapped preset.
            String s = strings.get(position);

            onRemarkCallback.onRemark(s);

        });

    }


    public static void show(String curRemark, OnRemarkCallback listener) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_edit_remark) {

            @Override
            public void onBind(CustomDialog dialog, View v) {
                EditText etRemark = v.findViewById(R.id.etRemark);
                RecyclerView rv = v.findViewById(R.id.rv);
                // Passing setText makes a chip overwrite whatever was typed rather than append to
                // it.
                initRecyclerView(rv, etRemark::setText);

                etRemark.setText(curRemark);

                View tvFinish = v.findViewById(R.id.tvFinish);
                tvFinish.setOnClickListener(v1 -> {
                    String newRemark = etRemark.getText().toString().trim();
                    // The listener may be null; the dialog still closes on finish.
                    if (listener != null) {
                        listener.onRemark(newRemark);
                    }

                    dialog.dismiss();
                });
            }
        });

    }


    /**
     * Receives remark text, both for chip taps inside the dialog and for the final result.
     */
    public interface OnRemarkCallback {
        void onRemark(String text);
    }

}
