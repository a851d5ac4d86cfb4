/*
 * Builds a full-width popup pinned to the bottom of the screen, holding a six-column grid of
 * filter items, a seek bar and a confirm icon. Tapping an item clears every item's isSelect flag,
 * sets it on the tapped one and redraws the grid. The same tap drives the seek bar: items of type
 * "0" hide it, and any other type shows it reset to 80. While the user drags the bar, a label
 * shows the value, and it is hidden when the drag ends. Callers fill the adapter and react to the
 * confirm icon through the public fields.
 */
package com.sydanix.camera.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sydanix.camera.bean.FilterBean;
import com.sydanix.mobilecam.R;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import razerdp.basepopup.BasePopupWindow;

public class BottomPopup extends BasePopupWindow {

    /**
     * Kept only to build the grid's layout manager at the end of the constructor.
     */
    private Context mContext;
    private RecyclerView rv;
    public TextView tvProgress;
    public IndicatorSeekBar isbProgress;
    public ImageView ivSure;
    public BaseQuickAdapter<FilterBean, BaseViewHolder> adapter;

    public BottomPopup(Context context) {
        super(context);
        setContentView(R.layout.popup_bottom);
        // The lookups that follow need the content view set by setContentView, so they
        // come after it.
        setWidth(ScreenUtils.getScreenWidth());
        setPopupGravity(Gravity.BOTTOM);
        mContext = context;
        tvProgress = findViewById(R.id.tv_progress);
        rv = findViewById(R.id.rv_filter);
        isbProgress = findViewById(R.id.isb_progress);
        // Starts at 0, so the bar holds no value before any filter is tapped.
        isbProgress.setProgress(0);
        ivSure = findViewById(R.id.iv_sure);

        isbProgress.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Only drags by the user update the label, so setProgress calls made in code, such
                // as the reset to 80 below, never show it.
                if (seekParams.fromUser) {
                    tvProgress.setVisibility(View.VISIBLE);
                    // Concatenating with "" turns the int progress into text, because setText(int)
                    // would look the number up as a string resource ID.
                    tvProgress.setText("" + seekParams.progress);
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // The label is visible only during a drag; each new drag shows it again.
                tvProgress.setVisibility(View.GONE);
            }
        });

        adapter = new BaseQuickAdapter<FilterBean, BaseViewHolder>(R.layout.recycler_filter) {
            @SuppressLint("CheckResult")
            @Override
            protected void convert(BaseViewHolder helper, final FilterBean bean) {
                // Both branches set all four margins because rows are recycled: a holder last
                // bound to a type "0" item would otherwise keep its 10dp inset. For example,
                // dp2px(10) is 30px at density 3.
                if ("0".equals(bean.type)) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) helper.getView(R.id.iv_pic).getLayoutParams();
                    layoutParams.bottomMargin = ConvertUtils.dp2px(10);
                    layoutParams.leftMargin = ConvertUtils.dp2px(10);
                    layoutParams.rightMargin = ConvertUtils.dp2px(10);
                    layoutParams.topMargin = ConvertUtils.dp2px(10);
                } else {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) helper.getView(R.id.iv_pic).getLayoutParams();
                    layoutParams.bottomMargin = ConvertUtils.dp2px(0);
                    layoutParams.leftMargin = ConvertUtils.dp2px(0);
                    layoutParams.rightMargin = ConvertUtils.dp2px(0);
                    layoutParams.topMargin = ConvertUtils.dp2px(0);
                }
                helper.setText(R.id.tv_name, bean.name);
                ((ImageView) helper.getView(R.id.iv_pic)).setImageResource(bean.icon);

                ImageView ivSelect = helper.getView(R.id.iv_select);
                // The else branch clears the background with 0 so a recycled row does not keep a
                // stale highlight.
                if (bean.isSelect) {
                    helper.getView(R.id.ll_no_filter).setBackgroundResource(R.drawable.shape_blue_line_5dp);
                } else {
                    helper.getView(R.id.ll_no_filter).setBackgroundResource(0);
                }
                // The listener is attached on every bind, so it always captures the bean currently
                // shown in this row.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing all flags first leaves only the tapped bean selected, even if
                        // several were selected when the list was loaded.
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            adapter.getData().get(i).isSelect = false;
                        }
                        bean.isSelect = true;
                        // Rebinds every row, so the previous item's highlight is removed along
                        // with the new one being drawn.
                        notifyDataSetChanged();
                        if ("0".equals(bean.type)) {
                            isbProgress.setVisibility(View.INVISIBLE);
                        } else {
                            isbProgress.setVisibility(View.VISIBLE);
                            // Every tap on an item that is not type "0" resets the value to 80,
                            // even if that item was already selected.
                            isbProgress.setProgress(80);
                        }
                    }
                });
            }
        };
        rv.setLayoutManager(new GridLayoutManager(mContext, 6));
        rv.setAdapter(adapter);
    }
}
