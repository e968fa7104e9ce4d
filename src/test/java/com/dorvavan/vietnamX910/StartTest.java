package com.dorvavan.vietnamX910;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvavan.vietnamX910.activity.MapActivity_901;
import com.dorvavan.vietnamX910.activity.StartActivity;
import com.dorvavan.vietnamX910.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherSavesTheFirstDeviceAndOpensItsScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MapActivity_901.class.getName(), next.getComponent().getClassName());
        assertEquals(100910L, SpUtils.getLong(RuntimeEnvironment.getApplication(), "deviceId"));
    }
}
