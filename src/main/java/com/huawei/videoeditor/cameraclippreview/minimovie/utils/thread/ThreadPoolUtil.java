/*
 * Routes tasks to shared executors chosen by priority, to named group pools, to a timer pool, to a
 * callable pool, or to the main thread's handler, and returns a Cancelable. Every Runnable entry
 * point passes the task through the same wrapping chain: lifecycle-bound tasks become id lookups,
 * holder-bound tasks become weak references, and anything not yet measurable gets a timing
 * wrapper. submit stamps the submit time and current queue depth on that wrapper so
 * MeasureRunnable's wait and run-time warnings have data. The priority and group pools'
 * afterExecute hooks read the outcome from the finished FutureTask, so failures captured by submit
 * are still logged.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.utils.thread;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.huawei.hms.videoeditor.common.utils.StringUtils;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.pick.PickUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPoolUtil {
    private static final int BACKGROUND_CORE_SIZE = 2;
    /**
     * Read once at class load; NORMAL_THREAD_POOL and the timer pool both use it as their thread
     * count.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int POOL_SIZE = CPU_COUNT;
    /**
     * Clamped to 2..4 using one less than the CPU count: 8 CPUs give min(7, 4) = 4, while 2 CPUs
     * give min(1, 4) = 1, raised to 2.
     */
    private static final int DEFAULT_GROUP_SIZE = Math.max(2, Math.min(POOL_SIZE - 1, 4));
    private static final int EMERGENCY_CORE_SIZE = 2;
    /**
     * Two resident threads, no cap, and a SynchronousQueue that holds nothing, so a submission
     * with no idle thread starts a new thread instead of waiting; extra threads end after 60 s
     * idle.
     */
    private static final ThreadPoolExecutor EMERGENCY_THREAD_POOL = new ThreadPoolExecutor(2, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue(), new NamedThreadFactory(10, null)) {
        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            logAfterExecute("EMERGENCY_THREAD_POOL", r, t);
        }
    };
    /**
     * Async mode (the true argument) runs never-joined tasks in FIFO order; the static block picks
     * this pool as callablePool on API 21 and above.
     */
    @RequiresApi(api = 21)
    private static final ForkJoinPool FORK_JOIN_POOL = new ForkJoinPool(POOL_SIZE, ForkJoinPool.defaultForkJoinWorkerThreadFactory, null, true);
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final String MAIN_THREAD_NAME = "main";
    private static final String MEASURE_TAG = "ThreadMeasure";
    /**
     * Fixed at POOL_SIZE threads with an unbounded queue, so bursts wait in the queue rather than
     * being rejected.
     */
    private static final ThreadPoolExecutor NORMAL_THREAD_POOL = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 0, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(5, null)) {
        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            logAfterExecute("NORMAL_THREAD_POOL", r, t);
        }
    };
    private static ExecutorService callablePool;
    /**
     * Maps group name to pool; read and written only while holding groupLock.
     */
    private static final Map<String, ThreadPoolExecutor> groupPools = new HashMap();
    private static final Object groupLock = new Object();
    private static final int keepAliveSeconds = 30;
    /**
     * Runs delayed and periodic tasks; its factory names threads x-timer-1, x-timer-2 and so on.
     */
    private static final ScheduledThreadPoolExecutor sTimerThreadPool = new ScheduledThreadPoolExecutor(POOL_SIZE, new TimerThreadFactory());
    private static final String timerPoolName = "timer";

    private ThreadPoolUtil() {
    }

    /**
     * 10 maps to emrg, 1 to back, and every other value, 5 included, to norm.
     */
    private static String priority2String(int p) {
        if (p == 10) {
            return "emrg";
        }
        if (p != 1) {
            return "norm";
        }
        return "back";
    }

    /**
     * The priority only chooses the name prefix; threads keep the default Java priority, and the
     * OS priority is set per task by WrappedRunnable.
     */
    private static class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        NamedThreadFactory(int priority, String group) {
            // A null group uses def, so the normal pool's threads are named x-norm-def-1,
            // x-norm-def-2 and so on.
            this.namePrefix = PickUtils.newStringBuilder("x-").append(priority2String(priority)).append("-").append(group == null ? "def" : StringUtils.str2LowerCase(group)).append("-").toString();
        }

        public Thread newThread(@NonNull Runnable r) {
            Thread t = new Thread(r, this.namePrefix + this.threadNumber.getAndIncrement());
            // Only logs the thread name and message of an exception that escapes the thread.
            t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
                    SmartLog.e(ThreadPoolUtil.TAG, t.getName() + " : " + e.getMessage());
                }
            });
            // Threads inherit daemon status from the creating thread, so it is cleared to keep
            // pool threads non-daemon.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            return t;
        }
    }

    private static class TimerThreadFactory implements ThreadFactory {
        private final AtomicInteger timerThreadNumber = new AtomicInteger(1);
        private final String timerPrefix = "x-timer-";

        TimerThreadFactory() {
        }

        public Thread newThread(@NonNull Runnable r) {
            Thread t = new Thread(r, PickUtils.newStringBuilder(this.timerPrefix).append(this.timerThreadNumber.getAndIncrement()).toString());
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            return t;
        }
    }

    /**
     * Adapts a Future to Cancelable; submit builds one with a null future when the task was null
     * or rejected.
     */
    private static final class FutureCancelable implements Cancelable {
        private Future<?> future;

        private FutureCancelable(@Nullable Future<?> future) {
            this.future = future;
        }

        static FutureCancelable of(@Nullable Future<?> future) {
            return new FutureCancelable(future);
        }

        @Override
        public void cancel() {
            Future<?> f = this.future;
            if (f == null) {
                SmartLog.e(ThreadPoolUtil.TAG, "future not set, cannot cancel");
            } else {
                // true interrupts the worker if the task is already running; a task still queued
                // will not start.
                f.cancel(true);
            }
        }

        @Override
        public boolean isCanceled() {
            Future<?> f = this.future;
            if (f == null) {
                SmartLog.e(ThreadPoolUtil.TAG, "future not set, same as canceled");
                return true;
            }
            return f.isCancelled();
        }
    }

    private static class WrappedRunnable implements MeasuredTask {
        private final MeasuredTask inner;
        private final int priority;

        WrappedRunnable(Runnable r, int priority) {
            // Order matters: lifecycle tasks become id lookups first, holder-bound tasks become
            // weak wrappers next, and whatever is still not a MeasuredTask gets MeasuredWrapper
            // timing.
            this.inner = MeasureRunnable.asMeasured(AutoReleaseRunnable.wrapWeakly(LifecycleRunnable.wrapWithId(r)));
            // Background submissions (priority 1) get Android thread priority 10, the background
            // level; all others get 0, the default.
            this.priority = priority == 1 ? 10 : 0;
        }

        public void setQueueSize(int size) {
            MeasuredTask measuredTask = this.inner;
            if (measuredTask == null) {
                SmartLog.w(ThreadPoolUtil.TAG, "inner runnable is null, can NOT record queue");
            } else {
                measuredTask.setQueueSize(size);
            }
        }

        public void recordSubmit() {
            MeasuredTask measuredTask = this.inner;
            if (measuredTask == null) {
                SmartLog.w(ThreadPoolUtil.TAG, "inner runnable is null, can NOT record submit");
            } else {
                measuredTask.recordSubmit();
            }
        }

        public long getId() {
            MeasuredTask measuredTask = this.inner;
            if (measuredTask != null) {
                return measuredTask.getId();
            }
            SmartLog.w(ThreadPoolUtil.TAG, "inner runnable is null, can NOT getId");
            return -1;
        }

        @Override
        public void run() {
            if (this.inner == null) {
                SmartLog.w(ThreadPoolUtil.TAG, "inner runnable is null, can NOT run");
                return;
            }
            // Set on every run because pool threads are reused and would otherwise keep the
            // previous task's level.
            android.os.Process.setThreadPriority(this.priority);
            this.inner.run();
        }
    }

    public static Cancelable submitBackground(Runnable r) {
        return submit(r, 1, null);
    }

    /**
     * Bypasses the wrapping chain, so there is no timing, lifecycle or weak-reference handling and
     * no thread priority change.
     */
    public static <T> Future<T> submitCallable(Callable<T> callable) {
        return callablePool.submit(callable);
    }

    public static Cancelable submitEmergency(Runnable r) {
        return submit(r, 10, null);
    }

    /**
     * Returns the one pool for a group name, creating it on first use; size and priority count
     * only on that first call, and later calls get the existing pool whatever they pass.
     */
    public static ThreadPoolExecutor createGroupPool(@NonNull String group, int size, int priority) {
        ThreadPoolExecutor pool;
        // A non-positive size means DEFAULT_GROUP_SIZE, and priority -1 means 5, the norm name
        // prefix.
        if (size <= 0) {
            size = DEFAULT_GROUP_SIZE;
        }
        if (priority == -1) {
            priority = 5;
        }
        synchronized (groupLock) {
            pool = groupPools.get(group);
            if (pool == null) {
                ThreadPoolExecutor pool2 = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(priority, group)) {
                    @Override
                    protected void afterExecute(Runnable r, Throwable t) {
                        ThreadPoolUtil.logAfterExecute(PickUtils.newStringBuilder("GROUP_THREAD_POOLS:").append(group).toString(), r, t);
                    }
                };
                pool = pool2;
                // Core threads also end after 30 s idle, so an unused group holds no threads.
                pool2.allowCoreThreadTimeOut(true);
                groupPools.put(group, pool);
            }
        }
        return pool;
    }

    private static String taskName(Runnable r) {
        return r == null ? "" : r.getClass().getCanonicalName();
    }

    /**
     * Logs the throwable's message and returns it, which may be null; the caller appends it to the
     * pool name.
     */
    private static String logAndGetMessage(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            SmartLog.e(TAG, new StringBuilder().append(e.getMessage()).append("").toString());
            return e.getMessage();
        } finally {
            pw.close();
        }
    }

    static ThreadPoolExecutor getPool(String group, int priority) {
        return selectPool(group, priority);
    }

    /**
     * A null or empty group picks a shared pool by priority; any other name goes to that group's
     * pool, created with default size and priority on first use.
     */
    private static ThreadPoolExecutor selectPool(String group, int priority) {
        if (StringUtils.isEmpty(group)) {
            if (priority == 10) {
                return EMERGENCY_THREAD_POOL;
            }
            if (priority == 1) {
                return BACKGROUND_THREAD_POOL;
            }
            return NORMAL_THREAD_POOL;
        }
        return createGroupPool(group, -1, -1);
    }

    private static final String TAG = "ThreadPoolUtil";
    /**
     * Two fixed threads with an unbounded queue, so background work never occupies more than two
     * threads.
     */
    private static final ThreadPoolExecutor BACKGROUND_THREAD_POOL = new ThreadPoolExecutor(2, 2, 0, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory(1, null)) {
        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            logAfterExecute("BACKGROUND_THREAD_POOL", r, t);
        }
    };

    static {
        // Below API 21 callables go to a group pool instead of the ForkJoinPool.
        if (Build.VERSION.SDK_INT >= 21) {
            callablePool = FORK_JOIN_POOL;
        } else {
            callablePool = createGroupPool("hvi-callableThreadPool", -1, -1);
        }
    }

    private static void report(long spend, String taskName, int waitCount, int reportMaxQueueSize, String group) {
    }

    // Only futures that finished without a direct throwable are inspected for a failure or cancellation.
    private static void logAfterExecute(String poolName, Runnable r, Throwable t) {
        // submit wraps tasks in a FutureTask, which catches the task's exception, so t arrives
        // null and the outcome has to be read from the future.
        if (t == null && (r instanceof FutureTask)) {
            Exception e = null;
            // The task has finished before afterExecute runs, so get returns at once instead of
            // blocking.
            try {
                ((FutureTask) r).get();
                if (t != null) {
                    if (t instanceof CancellationException) {
                        SmartLog.w(TAG, poolName + ":" + t);
                        return;
                    }
                    SmartLog.e(TAG, poolName + ":" + logAndGetMessage(t));
                }
            } catch (CancellationException e2) {
                SmartLog.w(TAG, poolName + ":" + e2);
            } catch (ExecutionException ee) {
                e = ee;
                Throwable cause = e.getCause();
                if (cause != null) {
                    if (cause instanceof CancellationException) {
                        SmartLog.w(TAG, poolName + ":" + cause);
                        return;
                    }
                    SmartLog.e(TAG, poolName + ":" + logAndGetMessage(cause));
                }
            } catch (InterruptedException ie) {
                e = ie;
                // Restores the interrupt flag that get cleared when it threw.
                Thread.currentThread().interrupt();
                if (t != null) {
                    if (t instanceof CancellationException) {
                        SmartLog.w(TAG, poolName + ":" + t);
                        return;
                    }
                    SmartLog.e(TAG, poolName + ":" + logAndGetMessage(t));
                }
            } catch (Throwable th) {
                if (th instanceof CancellationException) {
                    SmartLog.w(TAG, poolName + ":" + th);
                    return;
                }
                SmartLog.e(TAG, poolName + ":" + logAndGetMessage(th));
            }
        }
    }

    /**
     * Runs the wrapped task on the main thread's looper; the submit time is stamped before posting
     * so the wait check counts time spent in the main queue.
     */
    public static Cancelable postNow(Runnable r) {
        MeasuredTask measured = MeasureRunnable.asMeasured(AutoReleaseRunnable.wrapWeakly(LifecycleRunnable.wrapWithId(r)));
        measured.recordSubmit();
        long id = measured.getId();
        String name = taskName(r);
        MAIN_HANDLER.post(measured);
        return HandlerCancelable.of(MAIN_HANDLER, measured);
    }

    /**
     * Same wrapping as postNow, with the main looper holding the task for delayMs before it runs.
     */
    public static Cancelable postDelayed(Runnable r, long delayMs) {
        MeasuredTask measured = MeasureRunnable.asMeasured(AutoReleaseRunnable.wrapWeakly(LifecycleRunnable.wrapWithId(r)));
        long id = measured.getId();
        String name = taskName(r);
        MAIN_HANDLER.postDelayed(measured, delayMs);
        return HandlerCancelable.of(MAIN_HANDLER, measured);
    }

    /**
     * Runs once on the timer pool after the delay; cancelling the returned handle cancels the
     * ScheduledFuture.
     */
    public static Cancelable schedule(Runnable r, long delay, TimeUnit unit) {
        MeasuredTask measured = MeasureRunnable.asMeasured(AutoReleaseRunnable.wrapWeakly(LifecycleRunnable.wrapWithId(r)));
        long id = measured.getId();
        String name = taskName(r);
        return FutureCancelable.of(sTimerThreadPool.schedule(measured, delay, unit));
    }

    public static Cancelable scheduleFixedRate(Runnable r, long initialDelay, long period, TimeUnit unit) {
        MeasuredTask measured = MeasureRunnable.asMeasured(AutoReleaseRunnable.wrapWeakly(LifecycleRunnable.wrapWithId(r)));
        long id = measured.getId();
        String name = taskName(r);
        // The same wrapped object runs every period; as with any ScheduledThreadPoolExecutor, an
        // exception thrown out of one run stops all later runs.
        return FutureCancelable.of(sTimerThreadPool.scheduleAtFixedRate(measured, initialDelay, period, unit));
    }

    /**
     * The pool leaves the map under the lock but is shut down outside it; tasks already queued
     * still run, and the next use of the name creates a new pool.
     */
    public static void shutdownGroup(String group) {
        ThreadPoolExecutor old;
        synchronized (groupLock) {
            old = groupPools.remove(group);
        }
        if (old != null) {
            old.shutdown();
            SmartLog.i(TAG, "group thread pool shutdown:" + group);
        }
    }

    public static Cancelable submitNormal(Runnable r) {
        return submit(r, 5, null);
    }

    /**
     * Shared path for the priority and group entry points: select the pool, wrap the task, stamp
     * the submit time and queue depth, then queue it.
     */
    private static Cancelable submit(Runnable r, int priority, String group) {
        if (r == null) {
            SmartLog.e(TAG, PickUtils.newStringBuilder("submit: Task is null, priority:").append(priority2String(priority)).append(", group:").append(group).toString());
            // A null task is not queued; the returned handle logs on cancel and reports itself as
            // canceled.
            return FutureCancelable.of(null);
        }
        ThreadPoolExecutor pool = selectPool(group, priority);
        // Read before queuing, so it counts the tasks already waiting ahead of this one.
        int size = pool.getQueue().size();
        WrappedRunnable wr = new WrappedRunnable(r, priority);
        wr.recordSubmit();
        wr.setQueueSize(size);
        long id = wr.getId();
        String name = taskName(r);
        try {
            Future<?> ret = pool.submit(wr);
            return FutureCancelable.of(ret);
        } catch (RejectedExecutionException rejectedExecutionException) {
            SmartLog.e(TAG, PickUtils.newStringBuilder("submit: Task is rejected, priority:").append(priority2String(priority)).append(", group:").append(group).toString());
            return FutureCancelable.of(null);
        }
    }

    /**
     * Runs at normal priority within the group; the group pool is created on first use.
     */
    public static Cancelable submitToGroup(String group, Runnable r) {
        return submit(r, 5, group);
    }
}
