/*
 * Checks the click throttle: a click within MIN_CLICK_INTERVAL of the last counted one is dropped,
 * and one after the main looper's clock has moved on by that interval counts again.
 */
package com.common.listener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.common.utils.ContextUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtils.class)
public class OnOnceClickListenerTest {

    private int clicks;

    @Test
    public void secondClickInsideIntervalIsDropped() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new OnOnceClickListener() {
            @Override
            public void onOnceClick(View v) {
                clicks++;
            }
        });

        // Both clicks run at the same paused clock time, so the second falls inside the interval.
        view.performClick();
        view.performClick();
        assertEquals(1, clicks);

        // Advancing the clock by exactly the interval already lets the next click through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OnOnceClickListener.MIN_CLICK_INTERVAL));
        view.performClick();
        assertEquals(2, clicks);
    }
}
