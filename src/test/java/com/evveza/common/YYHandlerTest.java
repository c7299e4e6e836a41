package com.evveza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class YYHandlerTest {
    @Test
    public void delayedPostRunsOnTheMainLooperAfterItsDelayAndNotOnceCancelled() {
        List<Looper> ran = new ArrayList<>();
        Runnable kept = () -> ran.add(Looper.myLooper());
        Runnable cancelled = () -> ran.add(null);
        YYHandler.getInstance().runOnUiDelayed(kept, 1000L);
        YYHandler.getInstance().runOnUiDelayed(cancelled, 1000L);
        YYHandler.getInstance().weakHandler.removeCallbacks(cancelled);

        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertEquals(0, ran.size());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(1, ran.size());
        assertSame(Looper.getMainLooper(), ran.get(0));
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(1, ran.size());
    }
}
