/*
 * Lets a task be owned by a DepositHolder while executors reach it only through a weak reference.
 * The constructor deposits the task in the holder, which keeps it strongly reachable, and keeps a
 * weak reference to itself. wrapWeakly later swaps the task for a WeakIdRunnable built on that
 * reference. Once the holder and all other strong references are gone, a queued wrapper finds
 * nothing and its run only logs.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.utils.thread;

import android.util.Log;

import java.lang.ref.WeakReference;

public abstract class AutoReleaseRunnable extends MeasureRunnable {
    private static final String TAG = "AutoReleaseRunnable";
    private final WeakReference<AutoReleaseRunnable> selfRef;

    /**
     * With a null holder nothing is deposited and selfRef stays null, so wrapWeakly hands the task
     * back unchanged and the executor holds it strongly.
     */
    public AutoReleaseRunnable(DepositHolder h) {
        if (h == null) {
            this.selfRef = null;
            Log.i(TAG, "deposit holder is null");
            return;
        }
        h.deposit(this);
        this.selfRef = new WeakReference<>(this);
    }

    private WeakReference<AutoReleaseRunnable> getSelfRef() {
        return this.selfRef;
    }

    /**
     * Only a holder-bound AutoReleaseRunnable is replaced; any other Runnable, including one built
     * with a null holder, is returned as is.
     */
    static Runnable wrapWeakly(Runnable r) {
        WeakReference<AutoReleaseRunnable> weakReference;
        if (r instanceof AutoReleaseRunnable) {
            weakReference = ((AutoReleaseRunnable) r).getSelfRef();
        } else {
            weakReference = null;
        }
        if (weakReference != null) {
            return new WeakIdRunnable(weakReference);
        }
        return r;
    }

    // Holds the task only weakly, so it can be collected once its deposit holder is gone.
    private static final class WeakIdRunnable implements MeasuredTask {
        private final WeakReference<AutoReleaseRunnable> ref;
        private final long id;

        /**
         * The id is copied at wrap time so getId still answers after the task is collected; -1
         * means there was no task to read.
         */
        private WeakIdRunnable(WeakReference<AutoReleaseRunnable> ref) {
            this.ref = ref;
            if (ref == null) {
                this.id = -1;
                return;
            }
            AutoReleaseRunnable task = ref.get();
            if (task == null) {
                this.id = -1;
            } else {
                this.id = task.getId();
            }
        }

        public void setQueueSize(int size) {
            WeakReference<AutoReleaseRunnable> weakReference = this.ref;
            if (weakReference != null) {
                AutoReleaseRunnable task = weakReference.get();
                if (task != null) {
                    task.setQueueSize(size);
                }
            }
        }

        public void recordSubmit() {
            if (this.ref != null) {
                AutoReleaseRunnable r = this.ref.get();
                if (r != null) {
                    r.recordSubmit();
                }
            }
        }

        public long getId() {
            return this.id;
        }

        /**
         * Goes through runMeasured so the wait and run-time checks apply; a collected task is
         * skipped.
         */
        public void run() {
            if (this.ref != null) {
                MeasureRunnable runnable = this.ref.get();
                if (runnable != null) {
                    runnable.runMeasured();
                } else {
                    Log.i(AutoReleaseRunnable.TAG, "runnable is released");
                }
            }
        }
    }
}
