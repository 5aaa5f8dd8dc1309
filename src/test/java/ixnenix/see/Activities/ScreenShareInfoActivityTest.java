/*
 * Checks the three ways the info screen's close is settled: a tap, the ten-second timer and
 * destruction. open keeps the timer's Future so each test can observe it.
 */
package ixnenix.see.Activities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import ixnenix.see.R;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ScreenShareInfoActivityTest {
    private ActivityController<ScreenShareInfoActivity> controller;
    private ScreenShareInfoActivity activity;
    private Future timer;
    private long openedAt;

    @Before
    public void open() {
        openedAt = System.nanoTime();
        controller = Robolectric.buildActivity(ScreenShareInfoActivity.class).setup();
        activity = controller.get();
        timer = activity.closeActivityFinishTimer;
    }

    @Test
    public void tapCloses() {
        activity.findViewById(R.id.rootLayout).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesAfterTenSeconds() throws Exception {
        // get blocks in real time until the timer's task ends, failing after 11 s. The elapsed
        // check then proves the timer did not fire early.
        timer.get(11, TimeUnit.SECONDS);
        assertTrue(System.nanoTime() - openedAt >= TimeUnit.SECONDS.toNanos(10));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyCancelsTimer() {
        controller.destroy();
        assertTrue(timer.isCancelled());
    }
}
