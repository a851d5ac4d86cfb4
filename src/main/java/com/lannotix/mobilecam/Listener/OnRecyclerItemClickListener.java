/*
 * Turns raw touch events on a RecyclerView into item-level tap and long-press callbacks.
 * Intercepted events are fed to a gesture detector whose listener finds the child view under the
 * touch point. It then passes that child's layout position, view and view holder to the abstract
 * onItemClick or onItemLongClick, which subclasses implement.
 */
package com.lannotix.mobilecam.Listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetectorCompat mGestureDetector;
    private RecyclerView recyclerView;

    public OnRecyclerItemClickListener(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemTouchHelperGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // Returning false leaves the touch stream with the RecyclerView, so its own scrolling and
        // dispatch to children carry on while the detector only observes.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void onItemClick(int position, View view, RecyclerView.ViewHolder vh);

    public abstract void onItemLongClick(int position, View view, RecyclerView.ViewHolder vh);

    private class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {
        public void onLongPress(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // A touch on empty space or a gap between items finds no child, so no callback fires.
            if (child != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                // This is the layout position, which can lag the adapter position while adapter
                // changes are pending.
                int position = recyclerView.getChildLayoutPosition(child);
                onItemLongClick(position, child, vh);
            }
        }

        public boolean onSingleTapUp(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                int position = recyclerView.getChildLayoutPosition(child);
                onItemClick(position, child, vh);
            }
            return true;
        }
    }
}
