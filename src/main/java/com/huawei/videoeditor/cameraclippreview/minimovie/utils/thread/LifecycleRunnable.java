/*
 * Ties a task to an androidx Lifecycle through a static map from id to task. The constructor
 * registers the task under its id and adds an observer that removes that entry on ON_DESTROY.
 * wrapWithId then swaps the task for a LifecycleIdRunnable that carries only the id. Each call on
 * that wrapper looks the task up again, so work queued before destruction becomes a logged no-op
 * afterwards.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.utils.thread;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.huawei.hms.videoeditor.ui.pick.PickUtils;

import java.util.concurrent.ConcurrentHashMap;

public abstract class LifecycleRunnable extends MeasureRunnable {
    private static final String TAG = "LifecycleRunnable";
    /**
     * Holds each registered task strongly until its lifecycle's ON_DESTROY removes it; a
     * concurrent map because the observer removes entries while pool threads may be reading them.
     */
    private static final ConcurrentHashMap<Long, LifecycleRunnable> runnables = new ConcurrentHashMap<>();
    private final boolean hasLifecycle;

    public LifecycleRunnable(Lifecycle lifecycle) {
        if (lifecycle != null) {
            this.hasLifecycle = true;
            // getId is already valid here because MeasureRunnable's instance initializer assigns
            // the id before this constructor body runs.
            long id = getId();
            lifecycle.addObserver(new InnerLifecycleObserver(id));
            runnables.put(id, this);
            android.util.Log.i(TAG, "register runnable:" + id);
        } else {
            this.hasLifecycle = false;
            android.util.Log.i(TAG, "lifecycle is null");
        }
    }

    private static class InnerLifecycleObserver implements LifecycleObserver {
        private final long id;

        InnerLifecycleObserver(long id) {
            this.id = id;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            android.util.Log.i(LifecycleRunnable.TAG, PickUtils.newStringBuilder("remove runnable id:").append(id).toString());
            runnables.remove(id);
        }
    }

    /**
     * Tasks built with a null lifecycle are not in the map, so they are returned unchanged.
     */
    static Runnable wrapWithId(Runnable r) {
        if (r instanceof LifecycleRunnable) {
            LifecycleRunnable task = (LifecycleRunnable) r;
            if (task.hasLifecycle) {
                return new LifecycleIdRunnable(task.getId());
            }
        }
        return r;
    }

    // Looks the task up by id on every call, so nothing is run once its lifecycle has been destroyed.
    private static class LifecycleIdRunnable implements MeasuredTask {
        private final long id;

        LifecycleIdRunnable(long id) {
            this.id = id;
        }

        /**
         * A missing entry is skipped silently here and in recordSubmit; only run logs the release.
         */
        public void setQueueSize(int size) {
            LifecycleRunnable runnable = runnables.get(id);
            if (runnable != null) {
                runnable.setQueueSize(size);
            }
        }

        public void recordSubmit() {
            LifecycleRunnable runnable = runnables.get(id);
            if (runnable != null) {
                runnable.recordSubmit();
            }
        }

        public long getId() {
            return this.id;
        }

        public void run() {
            MeasureRunnable runnable = runnables.get(id);
            if (runnable != null) {
                runnable.runMeasured();
            } else {
                android.util.Log.i(LifecycleRunnable.TAG, "runnable is released");
            }
        }
    }
}
