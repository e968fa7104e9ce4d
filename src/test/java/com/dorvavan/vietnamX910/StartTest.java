package com.dorvavan.vietnamX910;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.accloud.service.StandInDevice;
import com.dorvavan.vietnamX910.activity.MapActivity_901;
import com.dorvavan.vietnamX910.activity.StartActivity;
import com.dorvavan.vietnamX910.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherSavesTheFirstDeviceAndItsScreenReachesItByThoseIds() {
        MapActivity_901 screen = AppHost.launch(MapActivity_901.class);
        // These saved values must match the demo robot's ids and subdomain for the device screen
        // to reach it.
        assertEquals(100910L, SpUtils.getLong(screen, "deviceId"));
        assertEquals("X910A0001", SpUtils.getSpString(screen, "physicalDeviceId"));
        assertEquals("ilifex900", SpUtils.getSpString(screen, "subdomain"));
        assertEquals("Standby", ((TextView) screen.findViewById(R.id.tv_state)).getText().toString());
    }

    @Test
    public void withNoBoundDeviceTheLauncherSaysSoAndStays() throws Exception {
        StandInDevice.load("{\"devices\":[]}");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        AppHost.run(200);
        // No screen was started and the launcher is not finishing; it only shows the no-device
        // toast.
        assertNull(shadowOf(start).getNextStartedActivity());
        assertFalse(start.isFinishing());
        assertEquals(start.getString(R.string.start_no_device), ShadowToast.getTextOfLatestToast());
    }
}
