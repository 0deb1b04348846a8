/*
 * Checks that ConcurrentAsyncTask runs the doInBackground of separate tasks at the same time,
 * calls onPreExecute inside execute, and delivers onPostExecute on the main looper. It also checks
 * that a task cancelled through AsyncTaskUtils.cancelTaskInterrupt has its worker interrupted and
 * delivers nothing. Results reach delivered only when the test idles the main looper, so each test
 * drives the looper itself after starting work.
 */
package com.draririo.vehiclecheck.util.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draririo.vehiclecheck.util.AsyncTaskUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConcurrentAsyncTaskTest {

    /**
     * Holds, in call order, "pre" from each onPreExecute and each result passed to onPostExecute.
     */
    private final List<String> delivered = new ArrayList<>();

    private class MeetTask extends ConcurrentAsyncTask<String, Void, String> {
        private final CyclicBarrier barrier;

        MeetTask(CyclicBarrier barrier) { this.barrier = barrier; }

        @Override
        protected void onPreExecute() { delivered.add("pre"); }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Both tasks must be inside doInBackground at once to pass the barrier.
                barrier.await(5, TimeUnit.SECONDS);
                return params[0];
            } catch (Exception e) {
                // If the two tasks ran one after the other, the first await times out after 5 s
                // and the barrier breaks, so both return "alone" and the containsAll check fails.
                return "alone";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            delivered.add(result);
        }
    }

    /**
     * Polls for up to 5 s, idling the main looper every 10 ms so that posted onPostExecute calls
     * run. On timeout it returns without failing and leaves the caller's size assertion to report
     * it.
     */
    private void idleUntil(int size) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (delivered.size() < size && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void twoTasksRunSideBySideAndDeliverOnTheMainThread() throws Exception {
        CyclicBarrier barrier = new CyclicBarrier(2);
        new MeetTask(barrier).execute("a");
        new MeetTask(barrier).execute("b");
        // Exactly two entries, both "pre", because onPreExecute runs on the calling thread during
        // execute, and no result can arrive before the looper is idled.
        assertEquals(2, delivered.size());
        idleUntil(4);
        assertEquals(4, delivered.size());
        // With the size of 4, containsAll means "pre" is present along with both "a" and "b". The
        // order of the results is not checked, because the two workers may finish in either order.
        assertTrue(delivered.containsAll(List.of("pre", "a", "b")));
    }

    @Test
    public void cancelledTaskIsInterruptedAndDeliversNothing() throws Exception {
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch interrupted = new CountDownLatch(1);
        // The background work sleeps for 10 s, longer than any wait in this test, so it ends early
        // only when interrupted. The started latch tells the test that the worker is already
        // inside doInBackground.
        ConcurrentAsyncTask<Void, Void, String> task = new ConcurrentAsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                started.countDown();
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    interrupted.countDown();
                }
                return "late";
            }

            @Override
            protected void onPostExecute(String result) { delivered.add(result); }
        };
        task.execute();
        assertTrue(started.await(5, TimeUnit.SECONDS));
        // Cancelling only after started ensures the interrupt reaches the sleep rather than a task
        // that has not begun.
        AsyncTaskUtils.cancelTaskInterrupt(task);
        assertTrue(task.isCancelled());
        assertTrue(interrupted.await(5, TimeUnit.SECONDS));
        // The short sleep gives the worker time to return "late" and post it. The following idle
        // would then run any wrongly delivered onPostExecute, and the size check would catch it.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, delivered.size());
    }
}
