/*
 * Builds its whole layout in code: a title TextView above a ScrollView of item TextViews, with
 * padding in dp converted to pixels. setTitle and setItems return the dialog, so calls can be
 * chained before show().
 */
package com.lanlevan.PanoramaPlayerDemo.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A dialog with a title and a list of items; a tap on an item goes to the listener with that
 * item's TextView and position. The dialog stays open until the listener dismisses it.
 */
public class DTListDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(DTListDialog dialog, View view, int position);
    }

    private final TextView titleView;
    private final LinearLayout itemsView;

    public DTListDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android window features cannot be requested
        // once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setPadding(dp(16), dp(12), dp(16), dp(12));
        root.addView(titleView);
        itemsView = new LinearLayout(context);
        itemsView.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(itemsView);
        root.addView(scroll);
        // The root is created here, so titleView and itemsView exist before any setter runs.
        setContentView(root);
    }

    public DTListDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public DTListDialog setItems(String[] items, OnItemClickListener listener) {
        // Old rows are removed first, so calling setItems again replaces the list rather than
        // appending to it.
        itemsView.removeAllViews();
        for (int i = 0; i < items.length; i++) {
            // Copied into a final local so each item's lambda reports its own index, not the
            // loop's final value.
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(items[i]);
            item.setTextColor(Color.DKGRAY);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setPadding(dp(16), dp(10), dp(16), dp(10));
            item.setOnClickListener(v -> {
                // A null listener leaves the rows tappable but without effect.
                if (listener != null) {
                    listener.onItemClick(DTListDialog.this, v, position);
                }
            });
            itemsView.addView(item);
        }
        return this;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel. At density 2.625, 12 dp gives 31.5 + 0.5, so 32 px, and 10
        // dp gives 26.25 + 0.5, so 26 px.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
