package com.dorvavan.vietnamX910;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.accloud.service.StandInDevice;
import com.dorvavan.vietnamX910.utils.DeviceUtils;

import com.dorvavan.vietnamX910.activity.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The host's part: starts screens as Android would, lets the main looper run, and draws a window.
 */
public class AppHost {
    /**
     * Holds only screens started through open, so back and leaveAndReturn can drive their
     * lifecycle. Passing any other screen gives a NullPointerException.
     */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    /** The demo robot of the stand-in cloud. */
    public static StandInDevice robot() {
        // X910 shares the X900 subdomain, so the demo robot is found under ilifex900.
        return StandInDevice.find("ilifex900", "X910A0001");
    }

    /** The room names that the cloud keeps for a map, asked for as the app asks. */
    public static String roomInfo(StandInDevice robot, int mapId) {
        ACMsg msg = new ACMsg();
        msg.setName("getRoomInfo");
        msg.put("device_id", robot.deviceId);
        msg.put("map_id", mapId);
        // An array so the callback can store into it. It is still null if no answer came within
        // run(100).
        final String[] info = new String[1];
        AC.sendToService("", DeviceUtils.getServiceName(robot.subdomain), 1, msg, new PayloadCallback<ACMsg>() {
            @Override
            public void success(ACMsg answer) {
                ArrayList<ACObject> data = answer.get("data");
                info[0] = data.get(0).getString("room_info");
            }

            @Override
            public void error(ACException e) {
                // Throwing here fails the test when the looper runs the callback.
                throw new AssertionError(e);
            }
        });
        // The cloud answers after 50 ms, so 100 ms of looper time delivers the callback before
        // info is read.
        run(100);
        return info[0];
    }

    /** Base64 of the map ids, 4 bytes each, as map_save and map_id carry them. */
    public static String mapIds(int... ids) {
        byte[] bytes = new byte[ids.length * 4];
        for (int i = 0; i < bytes.length; i++) {
            // Each id is written big-endian, highest byte first. For example, 12345 = 0x3039 gives
            // the bytes 00 00 30 39.
            bytes[i] = (byte) (ids[i / 4] >> (24 - 8 * (i % 4)));
        }
        // NO_WRAP leaves out line breaks.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** How many pixels of a bitmap have exactly this colour. */
    public static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // An exact ARGB compare, so anti-aliased edges of the right colour are not
                // counted.
                if (bitmap.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Lets the main looper run for the given time: the cloud answers after 50 ms. */
    public static void run(long millis) {
        // Moves the paused main looper's clock forward and runs the tasks that fall due; it does
        // not wait in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Gives a thread of the app's the time to post its answer. */
    public static void sleep(long millis) {
        try {
            // Threads of the app's run in real time, so they need a real sleep. A run call
            // afterwards delivers what they posted to the main looper.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the screen that an activity asked for, and returns it; the screen under it is hidden, as Android does. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the queue, so a second call for the same
        // start gets null.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        T opened = open(type, intent);
        from.getWindow().getDecorView().setVisibility(View.INVISIBLE);
        return opened;
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the screen through create, start, resume and making it visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        // Lays out the new window, so its views have sizes before a test clicks or touches them.
        draw(controller.get().getWindow().getDecorView());
        return controller.get();
    }

    /** Destroys a finished screen and resumes and shows the one under it, as Android does. */
    public static void back(Activity closed, Activity under) {
        // The screen under it is still resumed, since follow only hid it. It is paused first so
        // that its onResume runs again.
        CONTROLLERS.get(closed).pause().stop().destroy();
        CONTROLLERS.get(under).pause().resume();
        under.getWindow().getDecorView().setVisibility(View.VISIBLE);
        run(100);
    }

    /** The user leaves the app from this screen and comes back to it. */
    public static void leaveAndReturn(Activity screen) {
        // A full stop-and-restart cycle; tests use it to check that listeners are not registered
        // twice.
        CONTROLLERS.get(screen).pause().stop().restart().resume();
        run(100);
    }

    /** The launcher, then the device screen it opens, with its status and map loaded. */
    public static <T extends Activity> T launch(Class<T> screen) {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        run(100);
        T opened = follow(start, screen);
        // 500 ms for the screen's status and map requests to be answered.
        run(500);
        return opened;
    }

    /** Where a map point lies on the screen, by the map view's own matrix field. */
    public static float[] screenPoint(View map, float x, float y) {
        try {
            // getDeclaredField looks only in the view's own class, so the field must be declared
            // there with this name.
            Field field = map.getClass().getDeclaredField("matrix");
            field.setAccessible(true);
            float[] point = {x, y};
            ((Matrix) field.get(map)).mapPoints(point);
            return point;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A one-finger touch at a map point. */
    public static void touch(View map, int action, float x, float y) {
        float[] point = screenPoint(map, x, y);
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, with no meta keys held.
        MotionEvent event = MotionEvent.obtain(now, now, action, point[0], point[1], 0);
        map.dispatchTouchEvent(event);
        // The event goes back to the pool and cannot be used after this.
        event.recycle();
    }

    /** Lays out and draws a view at its window's size, as a frame would. */
    public static Bitmap draw(View view) {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        // The root view is always measured again at full screen size. A child already laid out is
        // drawn at its current size.
        if (view.getWidth() == 0 || view.getRootView() == view) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
        // createBitmap throws if the view's width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void save(Bitmap bitmap, String file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
