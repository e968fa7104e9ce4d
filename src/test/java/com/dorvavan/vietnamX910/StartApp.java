package com.dorvavan.vietnamX910;

import android.widget.TextView;

import com.dorvavan.vietnamX910.activity.MapActivity_901;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: Robolectric hosts the app, the launcher opens the device screen of
 * the stand-in cloud's robot, and the screen is saved to target/device-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MapActivity_901 screen = AppHost.launch(MapActivity_901.class);
        // The path is relative to the working directory, and target must already exist;
        // FileOutputStream does not create folders.
        AppHost.save(AppHost.draw(screen.getWindow().getDecorView()), "target/device-screen.png");
        // Prints the status, area and time the screen shows after loading.
        System.out.println("Status: " + ((TextView) screen.findViewById(R.id.tv_state)).getText()
                + ", area " + ((TextView) screen.findViewById(R.id.tv_area)).getText()
                + ", time " + ((TextView) screen.findViewById(R.id.tv_time)).getText());
        System.out.println("Screenshot: target/device-screen.png");
    }
}
