/*
 * Runs the EHL application under Robolectric to check two things. The first is that the app's Log
 * reaches Android's log only while logActive is set. The second is that scheduleDownload skips a
 * task equal to one still waiting in its queue. Task gives key-based equality so that such
 * duplicates can be built, and latches keep the download thread and the test thread in step.
 */
package de.cyvivel.m.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import de.cyvivel.m.android.util.EhlDownloadTask;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EHLTest {

    /** Tasks with the same key are equal, as two downloads of one URL are. */
    static final class Task implements EhlDownloadTask {
        final String key;
        final Runnable work;

        Task(String key, Runnable work) {
            this.key = key;
            this.work = work;
        }

        /**
         * The handler is ignored; the work runs on whichever thread the download queue uses to
         * call this.
         */
        @Override
        public void startDownload(Handler handler) {
            work.run();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Task && ((Task) o).key.equals(key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }
    }

    @Test
    public void logActiveRoutesTheAppsLogToAndroidsLog() {
        // Sent while logActive is still off, so it must be dropped; the count of two below proves
        // that.
        Log.d("EHLTest", "silent");
        EHLConstants.logActive = true;
        try {
            Log.d("EHLTest", "routed");
            Log.e("EHLTest", "failed", new IllegalStateException());
        } finally {
            EHLConstants.logActive = false;
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EHLTest");
        assertEquals(2, logs.size());
        assertEquals("routed", logs.get(0).msg);
        assertEquals(android.util.Log.ERROR, logs.get(1).type);
    }

    @Test
    public void theDownloadThreadSkipsATaskThatIsAlreadyWaiting() throws Exception {
        EHL app = (EHL) RuntimeEnvironment.getApplication();
        CountDownLatch busy = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger runs = new AtomicInteger();
        CountDownLatch ran = new CountDownLatch(2);

        // The blocker holds the download thread until release, so both bild.jpg tasks queue behind
        // it. Waiting on busy ensures the blocker is running before the duplicates are scheduled.
        app.scheduleDownload(new Task("blocker", () -> {
            busy.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }));
        assertTrue(busy.await(5, TimeUnit.SECONDS));
        Runnable count = () -> {
            runs.incrementAndGet();
            ran.countDown();
        };
        app.scheduleDownload(new Task("bild.jpg", count));
        // Equal by key to the task already waiting, so it is expected to be skipped.
        app.scheduleDownload(new Task("bild.jpg", count));
        release.countDown();
        // ran needs two counts but only one bild.jpg run happens, so this wait times out and runs
        // stays at 1.
        assertTrue(!ran.await(1, TimeUnit.SECONDS));
        assertEquals(1, runs.get());

        // The earlier equal task has already run and left the queue, so the same key is accepted
        // again and gives the second count.
        app.scheduleDownload(new Task("bild.jpg", count));
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertEquals(2, runs.get());
    }
}
