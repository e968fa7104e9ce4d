/*
 * Drives the device screen the way a user and the robot would. Taps go through performClick, and
 * robot changes go through StandInDevice.set or setLive. After each one the main looper runs for a
 * while so replies and pushes are handled before the assertions. Work modes are read back from the
 * robot's work_pattern, so each assertion checks what the screen actually sent to the cloud, not
 * just what it shows.
 */
package com.dorvavan.vietnamX910.activity;

import static com.dorvavan.vietnamX910.AppHost.mapIds;
import static com.dorvavan.vietnamX910.AppHost.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.accloud.service.StandInDevice;
import com.dorvavan.vietnamX910.AppHost;
import com.dorvavan.vietnamX910.R;
import com.dorvavan.vietnamX910.ui.MapView901;
import com.dorvavan.vietnamX910.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The device screen's jobs, opened from the launcher against the stand-in cloud's demo robot, which
 * sits in standby on its base with its current map saved.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreenTest {
    private MapActivity_901 screen;
    private StandInDevice robot;

    /**
     * Each test gets a freshly launched screen and the same demo robot, so no state carries over
     * from one test to the next.
     */
    @Before
    public void open() {
        screen = AppHost.launch(MapActivity_901.class);
        robot = AppHost.robot();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The resource id the ImageView's drawable was created from, as the Robolectric shadow records
     * it.
     */
    private int image(int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Runs the main looper for 300 ms after the tap, so a cloud reply posted within that time is
     * handled before the test asserts.
     */
    private void click(int id) {
        screen.findViewById(id).performClick();
        run(300);
    }

    private void robotTakes(String key, Object value) {
        robot.set(key, value);
        run(300);
    }

    private int mode() {
        return ((Number) robot.get("work_pattern")).intValue();
    }

    /**
     * Taps a view in the most recently created dialog, which is the one the previous tap opened.
     */
    private void inDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        run(300);
    }

    /**
     * Each call consumes one started intent, so a second call without a new start returns null.
     */
    private Class<?> started() {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return intent == null ? null : shadowOf(intent).getIntentClass();
    }

    /**
     * The first child of rl_map is drawn on its own, so only map pixels are counted.
     */
    private Bitmap map() {
        return AppHost.draw(((ViewGroup) screen.findViewById(R.id.rl_map)).getChildAt(0));
    }

    /**
     * Room paint keys start at 1 while the colour array starts at 0, hence key - 1.
     */
    private int roomColor(int key) {
        return screen.getResources().getIntArray(R.array.room_colors)[key - 1];
    }

    @Test
    public void openShowsStatusBatteryTabsPositionsAndTheNamedMap() {
        assertEquals("Standby", text(R.id.tv_state));
        assertEquals(R.drawable.map_aty_battery4, image(R.id.image_battery));
        assertEquals(R.drawable.map_aty_clock, image(R.id.image_clock));
        assertFalse(screen.findViewById(R.id.image_start).isSelected());
        // Positions taken from the demo robot's data, checked as exact values.
        assertEquals(713, MapActivity_901.chPoint.x);
        assertEquals(760, MapActivity_901.hsPoint.y);
        assertEquals(10, SpUtils.getInt(screen, "devTypeX910A0001"));
        // Each of the first three rooms must fill more than 1000 pixels, and white pixels stand
        // for the drawn room names.
        Bitmap map = map();
        for (int room = 1; room <= 3; room++) {
            assertTrue("room " + room, AppHost.count(map, roomColor(room)) > 1000);
        }
        assertTrue("room names", AppHost.count(map, 0xFFFFFFFF) > 20);
    }

    @Test
    public void pushedChangesUpdateStatusBatteryTabsAndTheErrorPopup() {
        robotTakes("work_pattern", 9);
        assertEquals("Charging", text(R.id.tv_state));
        // In mode 9 the battery image is replaced by the charging image.
        assertEquals(R.drawable.map_aty_charging, image(R.id.image_battery));
        robotTakes("work_pattern", 2);
        // Level 30 gives 30 / 20 = 1, hence map_aty_battery1.
        robotTakes("battery_level", 30);
        assertEquals(R.drawable.map_aty_battery1, image(R.id.image_battery));
        robotTakes("work_pattern", 6);
        assertTrue(screen.findViewById(R.id.image_start).isSelected());
        assertEquals("Stop", text(R.id.tv_start));

        // A nonzero error_info opens the error popup with that code in its text, and error 0
        // closes it.
        robotTakes("error_info", 21);
        PopupWindow error = shadowOf(screen.getApplication()).getLatestPopupWindow();
        assertTrue(error.isShowing());
        assertTrue(((TextView) error.getContentView().findViewById(R.id.tv_error)).getText().toString().contains("21"));
        error.getContentView().findViewById(R.id.image_delete).performClick();
        assertFalse(error.isShowing());
        robotTakes("error_info", 22);
        error = shadowOf(screen.getApplication()).getLatestPopupWindow();
        assertTrue(error.isShowing());
        robotTakes("error_info", 0);
        assertFalse(error.isShowing());

        // A screen left and returned to takes each push once.
        AppHost.leaveAndReturn(screen);
        AppHost.leaveAndReturn(screen);
        // Clears the log so that only lines from the next push are counted.
        ShadowLog.clear();
        robotTakes("battery_level", 80);
        // Exactly one handler line for a single push, after two leave-and-return cycles.
        assertEquals(1, ShadowLog.getLogsForTag("MapActivity_901").stream().filter(log -> log.msg.startsWith("dsdfdfs:")).count());
    }

    @Test
    public void startCleansTheSavedMapAndWarnsOfALowBattery() {
        // A battery of 5 does not stop the start; it only adds the low-battery toast.
        robotTakes("battery_level", 5);
        click(R.id.tab_start);
        assertEquals(6, mode());
        assertEquals("Planned cleaning", text(R.id.tv_state));
        assertEquals(screen.getString(R.string.low_battery), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startUnlocksTheTabsWhenTheRobotCannotBeReached() throws Exception {
        // The robot is no longer reachable, so the start request fails.
        StandInDevice.load("{\"devices\": []}");
        click(R.id.tab_start);
        // After the failure, both tabs must be clickable again rather than stay locked.
        assertTrue(screen.findViewById(R.id.tab_start).isClickable());
        assertTrue(screen.findViewById(R.id.tab_recharge).isClickable());
    }

    @Test
    public void startWithoutASavedMapAsksToCleanOrExplore() {
        // With this map_save the screen asks whether to clean or explore instead of starting at
        // once.
        robotTakes("map_save", mapIds(777, 12345));
        click(R.id.tab_start);
        inDialog(R.id.tv_clean);
        assertEquals(6, mode());

        robotTakes("work_pattern", 9);
        click(R.id.tab_start);
        inDialog(R.id.tv_explore);
        // Exploring from charging mode 9 starts mode 19.
        assertEquals(19, mode());

        robotTakes("work_pattern", 2);
        click(R.id.tab_start);
        inDialog(R.id.tv_explore);
        // From standby, explore is refused: the mode stays 2 and a charging hint is shown.
        assertEquals(2, mode());
        assertEquals(screen.getString(R.string.set_robot_charging), ShadowToast.getTextOfLatestToast());

        robotTakes("map_save", mapIds(777, 1, 2, 3));
        click(R.id.tab_start);
        inDialog(R.id.tv_explore);
        // With this four-id map_save, explore goes through a confirm dialog to map management.
        inDialog(R.id.tv_dialog_confirm);
        assertEquals(MapManageActivity901.class, started());
    }

    @Test
    public void startIsRefusedWhileSpotChargingOrRecharging() {
        robotTakes("work_pattern", 11);
        click(R.id.tab_start);
        assertEquals(screen.getString(R.string.map_aty_charging), ShadowToast.getTextOfLatestToast());
        robotTakes("work_pattern", 8);
        click(R.id.tab_start);
        // Mode 8 refuses start, and the robot keeps its mode.
        assertEquals(8, mode());
        assertEquals(screen.getString(R.string.map_aty_can_not_execute), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whileCleaningStartPausesStopsOrResumes() {
        robotTakes("work_pattern", 6);
        click(R.id.tab_start);
        inDialog(R.id.tv_pause);
        assertEquals(2, mode());

        robotTakes("work_pattern", 6);
        click(R.id.tab_start);
        inDialog(R.id.tv_stop);
        assertEquals(2, mode());

        robotTakes("battery_level", 5);
        robotTakes("work_pattern", 12);
        // Clears earlier toasts, so the null check below only sees toasts from this tap.
        ShadowToast.reset();
        click(R.id.tab_start);
        // Mode 12 resumes straight to cleaning without a dialog, even at battery 5.
        assertEquals(6, mode());
        assertNull("no low-battery warning on resume", ShadowToast.getTextOfLatestToast());

        robotTakes("work_pattern", 19);
        click(R.id.tab_start);
        // Mode 19 needs a confirm before the robot goes back to 2.
        inDialog(R.id.tv_dialog_confirm);
        assertEquals(2, mode());

        robotTakes("work_pattern", 4);
        click(R.id.tab_start);
        // Mode 4 ends with one tap, with no dialog.
        assertEquals(2, mode());
    }

    @Test
    public void rechargeAndSpotCleanToggleAndAreRefusedWhenBusy() {
        robotTakes("work_pattern", 9);
        click(R.id.tab_recharge);
        // Recharge in mode 9 is refused with the charging toast.
        assertEquals(9, mode());
        assertEquals(screen.getString(R.string.map_aty_charging), ShadowToast.getTextOfLatestToast());

        robotTakes("work_pattern", 2);
        click(R.id.tab_recharge);
        assertEquals(8, mode());
        assertTrue(screen.findViewById(R.id.image_recharge).isSelected());
        click(R.id.tab_recharge);
        assertEquals(2, mode());

        click(R.id.tab_keyPoint);
        assertEquals(5, mode());
        click(R.id.tab_keyPoint);
        assertEquals(2, mode());
        robotTakes("work_pattern", 13);
        click(R.id.tab_keyPoint);
        // Spot clean from mode 13 gives mode 6.
        assertEquals(6, mode());

        robotTakes("work_pattern", 4);
        click(R.id.tab_recharge);
        click(R.id.tab_keyPoint);
        // Mode 4 refuses both recharge and spot clean, and keeps running.
        assertEquals(4, mode());
        assertEquals(screen.getString(R.string.map_aty_can_not_execute), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alongWallStartsFromStandbyAndStops() {
        robotTakes("work_pattern", 9);
        assertFalse(screen.findViewById(R.id.image_along).isClickable());
        // performClick reaches the listener even on a view that is not clickable, so this checks
        // that the screen's own mode check refuses the tap.
        click(R.id.image_along);
        assertEquals(screen.getString(R.string.map_aty_can_not_execute), ShadowToast.getTextOfLatestToast());
        assertEquals(9, mode());

        robotTakes("work_pattern", 2);
        assertEquals(R.drawable.along_wall_enable, image(R.id.image_along));
        click(R.id.image_along);
        assertEquals(4, mode());
        click(R.id.image_along);
        assertEquals(2, mode());
    }

    @Test
    public void remoteControlMovesTheRobotInStandby() {
        robotTakes("work_pattern", 9);
        assertFalse(screen.findViewById(R.id.image_control).isClickable());
        robotTakes("work_pattern", 2);
        assertEquals(R.drawable.map_aty_dir_clickable_, image(R.id.image_control));
        // Opening the remote greys the control icon while the popup is up.
        click(R.id.image_control);
        PopupWindow remote = shadowOf(screen.getApplication()).getLatestPopupWindow();
        assertTrue(remote.isShowing());
        assertEquals(R.drawable.remote_gray, image(R.id.image_control));

        remote.getContentView().findViewById(R.id.remote_up).performClick();
        run(300);
        // A key press switches the robot to mode 10, which the status shows as remote control.
        assertEquals(10, mode());
        assertEquals("Remote control", text(R.id.tv_state));

        // Tapping the mask outside the keys closes the popup and restores the control icon, while
        // along-wall stays disabled in mode 10.
        remote.getContentView().performClick();
        assertFalse(remote.isShowing());
        assertEquals(R.drawable.map_aty_dir_clickable_, image(R.id.image_control));
        assertEquals(R.drawable.along_wall_disable, image(R.id.image_along));
    }

    @Test
    public void areaAndTimeShowOnlyWhileCleaningAndFollowTheLiveRecord() {
        // Area and time show a dash outside cleaning.
        assertEquals("——", text(R.id.tv_area));
        robotTakes("work_pattern", 6);
        assertEquals("12.5㎡", text(R.id.tv_area));
        assertEquals("6min", text(R.id.tv_time));
        // Live values are read later than pushes, hence the longer 3500 ms run. Area 2000 must
        // show as 20.0㎡ and time 600 as 10min.
        robot.setLive("clean_area", 2000);
        robot.setLive("clean_time", 600);
        run(3500);
        assertEquals("20.0㎡", text(R.id.tv_area));
        assertEquals("10min", text(R.id.tv_time));
        robotTakes("work_pattern", 9);
        assertEquals("——", text(R.id.tv_time));
    }

    @Test
    public void aNewMapIdReloadsTheMapAndIdZeroClearsIt() {
        robotTakes("work_pattern", 6);
        // A live map id of 0 must leave no room pixels on the map.
        robot.setLive("map_id", mapIds(0));
        run(3500);
        assertEquals(0, AppHost.count(map(), roomColor(1)));

        // A nonzero id must bring back both the rooms and their names.
        robot.setLive("map_id", mapIds(12345));
        run(3500);
        Bitmap map = map();
        assertTrue(AppHost.count(map, roomColor(1)) > 1000);
        assertTrue(AppHost.count(map, 0xFFFFFFFF) > 20);
    }

    @Test
    public void targetRoomsAreHighlighted() {
        // Mask 2 sets only bit 1, which TimeUtil.getClockRoomID reads as room 12. The test expects
        // paint key 2 to take its highlighted colour.
        robotTakes("target_room_id", 2);
        int highlight = screen.getResources().getIntArray(R.array.room_checked_colors)[1];
        assertEquals(highlight, MapView901.drawHm.get(2).getColor());
        assertEquals(roomColor(1), MapView901.drawHm.get(1).getColor());
        assertTrue(AppHost.count(map(), highlight) > 500);

        // A new mask moves the highlight: key 1 lights up and key 2 returns to its normal colour.
        robotTakes("target_room_id", 1);
        assertEquals(roomColor(2), MapView901.drawHm.get(2).getColor());
        assertEquals(screen.getResources().getIntArray(R.array.room_checked_colors)[0], MapView901.drawHm.get(1).getColor());
    }

    /**
     * Opens the edit menu, taps one item, and returns the next started intent, or null if the item
     * only showed a message.
     */
    private Intent editMenu(int item) {
        click(R.id.image_virtualwall);
        inDialog(item);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void editMenuOpensTheEditorInEachModeOnceTheMapIsSaved() {
        Intent walls = editMenu(R.id.rl_vir_fbd);
        assertEquals(1, walls.getIntExtra("EDIT_TAG", 0));
        // Walls mode also sends mode 7 to the robot from standby.
        assertEquals(7, mode());
        // The robot is moved to mode 9 before the other items are opened.
        robotTakes("work_pattern", 9);
        assertEquals(2, editMenu(R.id.rl_patition).getIntExtra("EDIT_TAG", 0));
        assertEquals(3, editMenu(R.id.rl_wherego).getIntExtra("EDIT_TAG", 0));
        Intent manage = editMenu(R.id.rl_manage);
        assertEquals(MapManageActivity901.class, shadowOf(manage).getIntentClass());
        // Map management receives the current map id from the robot.
        assertEquals(12345, manage.getIntExtra("CurrentMapid", 0));
    }

    @Test
    public void editMenuChecksTheMapFirst() {
        // Each map_save below leads to a different refusal: a toast, a no-map tip, a map-choice
        // dialog, or a save-map tip.
        robotTakes("map_save", mapIds(0));
        assertNull(editMenu(R.id.rl_vir_fbd));
        assertEquals(screen.getString(R.string.vir_unenble), ShadowToast.getTextOfLatestToast());
        assertNull(editMenu(R.id.rl_patition));
        assertEquals(screen.getString(R.string.no_map_tips),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_type)).getText().toString());
        robotTakes("map_save", mapIds(0, 12345));
        assertNull(editMenu(R.id.rl_wherego));
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_map).getVisibility());

        robotTakes("map_save", mapIds(777, 12345));
        assertNull(editMenu(R.id.rl_vir_fbd));
        assertEquals(screen.getString(R.string.save_map_vir),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips_type)).getText().toString());

        // While cleaning, the editors and map management are refused with toasts.
        robotTakes("work_pattern", 6);
        assertNull(editMenu(R.id.rl_patition));
        assertEquals(screen.getString(R.string.no_work_mode), ShadowToast.getTextOfLatestToast());
        assertNull(editMenu(R.id.rl_manage));
        assertEquals(screen.getString(R.string.no_curmap), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsTimerAndUpdateScreensOpenAndBackCloses() {
        click(R.id.image_setting);
        Class<?> settings = started();
        assertEquals(SettingActivity_900.class, settings);
        click(R.id.image_clock);
        assertEquals(ClockingActivity_820.class, started());

        // Set without running the looper, since opening a new screen loads the robot's current
        // mode.
        robot.set("work_pattern", 14);
        MapActivity_901 updating = AppHost.open(MapActivity_901.class, new Intent());
        run(300);
        assertEquals("Updating firmware", ((TextView) updating.findViewById(R.id.tv_state)).getText().toString());
        // In mode 14 the new screen goes on to the firmware update screen.
        AppHost.follow(updating, OtaUpdateActivity.class);

        click(R.id.image_back);
        // Back finishes the device screen.
        assertTrue(screen.isFinishing());
    }
}
