/*
 * Checks how the timer's cleaning area is chosen on the area screen and carried back to the timer
 * screen, in whole-map, room and drawn-area modes. Each test starts from a freshly launched device
 * screen and follows the timer screen that the clock button opens. The helpers touch the area map
 * at map coordinates converted by AppHost. save closes the area screen and returns to the timer
 * screen, where the label and the CheckType preference show what was kept.
 */
package com.dorvavan.vietnamX910.activity;

import static com.dorvavan.vietnamX910.AppHost.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvavan.vietnamX910.AppHost;
import com.dorvavan.vietnamX910.R;
import com.dorvavan.vietnamX910.entity.ClockInfo;
import com.dorvavan.vietnamX910.ui.ClockMapView820;
import com.dorvavan.vietnamX910.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The timer's area, chosen on CheckAreaActivity820 as the timer screen opens it. The timer map's
 * cells lie from (-40, -30): the living room left of x = 0, the bedroom above y = 0 on the right and
 * the kitchen below it.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerAreaTest {
    private ClockingActivity_820 timer;
    private CheckAreaActivity820 area;
    private ClockMapView820 map;

    @Before
    public void openTimer() {
        // Both collections are static, so they are emptied here rather than carried over from an
        // earlier test.
        ClockingActivity_820.hmRoom.clear();
        ClockMapView820.whgInfoList.clear();
        MapActivity_901 screen = AppHost.launch(MapActivity_901.class);
        screen.findViewById(R.id.image_clock).performClick();
        timer = AppHost.follow(screen, ClockingActivity_820.class);
    }

    private String shown() {
        return ((TextView) timer.findViewById(R.id.tv_clean_area)).getText().toString();
    }

    /**
     * Runs 300 ms before reading the first child of rl_checkarea_map and drawing it, so later
     * touches and pixel reads have a drawn view.
     */
    private void openArea() {
        timer.findViewById(R.id.tv_clean_area).performClick();
        area = AppHost.follow(timer, CheckAreaActivity820.class);
        run(300);
        map = (ClockMapView820) ((ViewGroup) area.findViewById(R.id.rl_checkarea_map)).getChildAt(0);
        AppHost.draw(map);
    }

    /** Saves, closes the area screen and shows the timer screen again. */
    private void save(int id) {
        area.findViewById(id).performClick();
        assertTrue(area.isFinishing());
        AppHost.back(area, timer);
    }

    /**
     * The screen point is cut to int, so a checked point must sit well inside a room, not on a
     * border.
     */
    private int pixel(Bitmap bitmap, float x, float y) {
        float[] p = AppHost.screenPoint(map, x, y);
        return bitmap.getPixel((int) p[0], (int) p[1]);
    }

    private void touch(int action, float x, float y) {
        AppHost.touch(map, action, x, y);
    }

    /**
     * Unlike the editor test, a tap here does not redraw; the tests call AppHost.draw themselves
     * before reading pixels.
     */
    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /**
     * A single move goes straight to the end point, so a drawn area spans from the start corner to
     * the end corner.
     */
    private void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    @Test
    public void wholeAreaIsSaved() {
        assertEquals("Clean area: whole map", shown());
        openArea();
        // The room's screen point taken before leaving is compared with the one read after
        // returning.
        float[] room = AppHost.screenPoint(map, 20, -15);
        AppHost.leaveAndReturn(area);
        run(300);
        AppHost.draw(map);
        assertArrayEquals("the map is fetched again, not doubled", room, AppHost.screenPoint(map, 20, -15), 0.5f);
        assertTrue(area.findViewById(R.id.tv_default).isSelected());
        assertEquals(3, ClockingActivity_820.hmRoom.size());
        // In whole-map mode, a tap on a room does not check it.
        tap(20, -15);
        assertFalse(ClockingActivity_820.hmRoom.get(12).isChecked());
        save(R.id.tv_ck_save);
        assertEquals(0, SpUtils.getInt(timer, "CheckType"));
        assertEquals("Clean area: whole map", shown());
    }

    @Test
    public void roomsCheckedByTapsAreSavedAndAClockInfoOpensWithItsRooms() {
        openArea();
        area.findViewById(R.id.tv_check_area).performClick();
        // (20, -15) is room 12 and (20, 15) is room 13; the three taps on 13 toggle it on, off and
        // on.
        tap(20, -15);
        tap(20, 15);
        tap(20, 15);
        tap(20, 15);
        assertTrue(ClockingActivity_820.hmRoom.get(12).isChecked());
        assertTrue(ClockingActivity_820.hmRoom.get(13).isChecked());
        assertFalse(ClockingActivity_820.hmRoom.get(11).isChecked());
        Bitmap drawn = AppHost.draw(map);
        assertEquals(area.getResources().getIntArray(R.array.room_checked_colors)[1], pixel(drawn, 20, -15));
        // The living room, left of x = 0, keeps the first room colour.
        assertEquals(area.getResources().getIntArray(R.array.room_colors)[0], pixel(drawn, -20, 0));
        save(R.id.tv_ck_save);
        assertEquals(1, SpUtils.getInt(timer, "CheckType"));
        // With rooms 12 and 13 checked, the label reads rooms 2 and 3.
        assertEquals("Clean area: rooms 2, 3", shown());

        ClockingActivity_820.hmRoom.get(12).setChecked(false);
        ClockingActivity_820.hmRoom.get(13).setChecked(false);
        // A ClockInfo naming room 11, with Clean_Type 1, opens the screen with only 11 checked,
        // after the two above were cleared.
        Intent intent = new Intent(timer, CheckAreaActivity820.class).putExtra("Clean_Type", 1)
                .putExtra("ClockInfo", new ClockInfo(new ArrayList<>(Arrays.asList(11)), null));
        AppHost.open(CheckAreaActivity820.class, intent);
        assertTrue(ClockingActivity_820.hmRoom.get(11).isChecked());
        assertFalse(ClockingActivity_820.hmRoom.get(12).isChecked());
    }

    @Test
    public void aDrawnAreaReachesTheTimerScreenAndComesBack() {
        openArea();
        area.findViewById(R.id.tv_check_whg).performClick();
        drag(-30, -20, -10, 10);
        // The second drag replaces the first area, so one area remains, with the second drag's
        // corners.
        drag(-35, -25, -5, 5);
        assertEquals(1, ClockMapView820.whgInfoList.size());
        assertArrayEquals(new int[]{-35, -25, -35, 5, -5, 5, -5, -25}, ClockMapView820.whgInfoList.get(0).getFbdData());
        save(R.id.tv_ck_save);
        assertEquals(2, SpUtils.getInt(timer, "CheckType"));
        assertEquals("Clean area: drawn area", shown());
        assertEquals(1, ClockingActivity_820.getWhgList().size());

        // Emptying the view's list first means the reopened screen must restore the area itself.
        ClockMapView820.whgInfoList.clear();
        openArea();
        assertTrue(area.findViewById(R.id.tv_check_whg).isSelected());
        assertArrayEquals(new int[]{-35, -25, -35, 5, -5, 5, -5, -25}, ClockMapView820.whgInfoList.get(0).getFbdData());
    }

    @Test
    public void savingOneModeClearsTheOthersChoice() {
        openArea();
        area.findViewById(R.id.tv_check_area).performClick();
        tap(20, -15);
        area.findViewById(R.id.tv_check_whg).performClick();
        drag(-30, -20, -10, 10);
        // Saving in drawn-area mode unchecks the room picked in room mode.
        save(R.id.tv_ck_save);
        assertFalse(ClockingActivity_820.hmRoom.get(12).isChecked());

        openArea();
        area.findViewById(R.id.tv_check_area).performClick();
        tap(20, -15);
        // Saving in room mode empties the drawn-area list.
        save(R.id.tv_ck_save);
        assertTrue(ClockMapView820.whgInfoList.isEmpty());
        assertTrue(ClockingActivity_820.hmRoom.get(12).isChecked());
    }

    @Test
    public void leavingAsksAndThenSavesWithoutClearing() {
        openArea();
        area.findViewById(R.id.tv_check_area).performClick();
        tap(20, -15);
        area.findViewById(R.id.image_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel).performClick();
        assertFalse(area.isFinishing());
        area.findViewById(R.id.image_back).performClick();
        // Confirming the leave dialog finishes the screen and keeps the choice, as the label and
        // room 12 show.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue(area.isFinishing());
        AppHost.back(area, timer);
        assertEquals("Clean area: rooms 2", shown());
        assertTrue(ClockingActivity_820.hmRoom.get(12).isChecked());
    }
}
