/*
 * Gives each task a process-wide id and logs a warning when it waited in its queue, or ran, longer
 * than 1000 ms. Callers stamp the submit time with recordSubmit and may store the queue depth.
 * checkWaitTime then stamps the start time and compares it with the submit time, and checkExecTime
 * compares the end with that start, so the two must wrap the work in that order. asMeasured adapts
 * a plain Runnable through MeasuredWrapper.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.utils.thread;

import com.huawei.hms.videoeditor.ui.pick.PickUtils;

import java.util.concurrent.atomic.AtomicLong;

abstract class MeasureRunnable implements MeasuredTask {
    private static final String TAG = "ThreadMeasure";
    /**
     * Ids start at 0 and rise by one per instance across all subclasses, wrappers included.
     */
    private static final AtomicLong idCounter = new AtomicLong(0);
    private static long maxExecMs = 1000;
    private static long maxWaitMs = 1000;
    private boolean measureDisabled;
    private long execStartTime;
    private final long id;
    private int queueSize;
    private long submitTime;

    void checkExecTime() {
        // -1 is the unset marker from the instance initializer, meaning checkWaitTime did not run
        // first.
        if (this.execStartTime == -1) {
            android.util.Log.i(TAG, PickUtils.newStringBuilder("not set before exec time, id:").append(this.id).toString());
            return;
        }
        long diff = System.currentTimeMillis() - this.execStartTime;
        // Strictly greater: a run of exactly 1000 ms is not reported.
        if (diff > maxExecMs) {
            Thread t = Thread.currentThread();
            android.util.Log.w(TAG, PickUtils.newStringBuilder("exec too long time, id:").append(this.id).append(", last:").append(diff).append("(ms), tName:").append(t.getName()).append(", tPry:").append(t.getPriority()).toString());
        }
    }

    void checkWaitTime() {
        this.execStartTime = System.currentTimeMillis();
        long submitted = this.submitTime;
        // Without recordSubmit the wait is unknown and only the start time is stamped. Example:
        // submitted at 5000 ms and started at 6500 ms gives a 1500 ms wait, logged with ",
        // queue:3" if the stored queue size was 3.
        if (submitted != -1) {
            long diff = this.execStartTime - submitted;
            if (diff > maxWaitMs) {
                Thread t = Thread.currentThread();
                android.util.Log.w(TAG, PickUtils.newStringBuilder("wait too long in queue, id:").append(this.id).append(", wait:").append(diff).append("(ms)").append(describeQueue()).append(", tName:").append(t.getName()).append(", tPry:").append(t.getPriority()).toString());
            }
        }
    }

    void runMeasured() {
        if (this.measureDisabled) {
            run();
            return;
        }
        checkWaitTime();
        run();
        checkExecTime();
    }

    {
        this.submitTime = -1;
        this.execStartTime = -1;
        this.queueSize = -1;
        this.measureDisabled = false;
        this.id = idCounter.getAndIncrement();
    }

    public long getId() {
        return this.id;
    }

    @Override
    public void setQueueSize(int size) {
        this.queueSize = size;
    }

    @Override
    public void recordSubmit() {
        this.submitTime = System.currentTimeMillis();
    }

    private String describeQueue() {
        // An unset queue size adds nothing to the warning.
        if (this.queueSize == -1) {
            return "";
        }
        return PickUtils.newStringBuilder(", queue:").append(this.queueSize).toString();
    }

    void disableMeasure() {
        this.measureDisabled = true;
    }

    static MeasuredTask asMeasured(Runnable r) {
        if (r instanceof MeasuredTask) {
            return (MeasuredTask) r;
        }
        return MeasuredWrapper.wrap(r);
    }

    private static class MeasuredWrapper extends MeasureRunnable {
        private final Runnable inner;

        private MeasuredWrapper(Runnable inner) {
            this.inner = inner;
        }

        private void runInner() {
            if (this.inner == null) {
                android.util.Log.w(MeasureRunnable.TAG, PickUtils.newStringBuilder("no inner runnable, id:").append(getId()).toString());
                return;
            }
            checkWaitTime();
            this.inner.run();
            checkExecTime();
        }

        static MeasuredWrapper wrap(Runnable r) {
            return new MeasuredWrapper(r);
        }

        @Override
        void runMeasured() {
            runInner();
        }

        public void run() {
            runInner();
        }
    }
}
