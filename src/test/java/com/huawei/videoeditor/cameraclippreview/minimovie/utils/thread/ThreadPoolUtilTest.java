/*
 * Exercises ThreadPoolUtil's background, group, delayed, callable, fixed-rate and main-thread
 * paths in a single test. The three one-shot tasks share a latch of 3, while the fixed-rate task
 * counts down its own latch of 2. Next, a delayed task is canceled and a null submission is
 * checked. On the main thread, a lifecycle-bound task, a canceled task and an immediate task are
 * posted, then the activity is destroyed. After idling, only the immediate task may have run.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.utils.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.sydanix.mobilecam.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ThreadPoolUtilTest {

    /** Job 5: pools, timers and the main thread run their tasks; canceled and orphaned ones don't. */
    @Test
    public void runsSchedulesAndCancelsTasksAndDropsThoseOfADestroyedLifecycle() throws Exception {
        CountDownLatch ran = new CountDownLatch(3);
        ThreadPoolUtil.submitBackground(ran::countDown);
        ThreadPoolUtil.submitToGroup("kit", ran::countDown);
        ThreadPoolUtil.schedule(ran::countDown, 10, TimeUnit.MILLISECONDS);
        assertEquals("ok", ThreadPoolUtil.submitCallable(() -> "ok").get(5, TimeUnit.SECONDS));
        CountDownLatch ticks = new CountDownLatch(2);   // its own count: its repeats can't stand in for a task that never ran
        Cancelable ticking = ThreadPoolUtil.scheduleFixedRate(ticks::countDown, 0, 10, TimeUnit.MILLISECONDS);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertTrue(ticks.await(5, TimeUnit.SECONDS));
        // The repeating task is canceled once it has ticked twice, so it does not keep running
        // through the rest of the test.
        ticking.cancel();
        AtomicInteger late = new AtomicInteger();
        // The 100 ms delay leaves time to cancel the task first; late must still be 0 at the end.
        Cancelable pending = ThreadPoolUtil.schedule(late::incrementAndGet, 100, TimeUnit.MILLISECONDS);
        pending.cancel();
        assertTrue(pending.isCanceled());
        assertTrue(ThreadPoolUtil.submitNormal(null).isCanceled());   // never queued

        List<String> onMain = new ArrayList<>();
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The task is bound to the activity's lifecycle and delayed 100 ms, so the destroy below
        // lands before it is due, and it must not run.
        ThreadPoolUtil.postDelayed(new LifecycleRunnable(screen.get().getLifecycle()) {
            @Override
            public void run() {
                onMain.add("screen's task");
            }
        }, 100);
        Cancelable canceled = ThreadPoolUtil.postDelayed(() -> onMain.add("canceled"), 100);
        canceled.cancel();
        ThreadPoolUtil.postNow(() -> onMain.add("now"));
        // The destroy comes before any looper idling, so the lifecycle-bound task is still pending
        // when its lifecycle ends.
        screen.pause().stop().destroy();
        // Idling the main looper for 200 ms and then sleeping 200 ms real time passes both 100 ms
        // delays, so any task not dropped has had its chance to run.
        Phone.idle(200);
        Thread.sleep(200);

        assertEquals(List.of("now"), onMain);
        assertTrue(canceled.isCanceled());
        assertEquals(0, late.get());
    }
}
