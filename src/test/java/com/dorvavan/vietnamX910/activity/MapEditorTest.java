/*
 * Drives the map editor through its room, wall-and-zone and go-to-area modes by opening it from
 * the device screen's edit menu, touching its view at map coordinates and checking both the editor
 * view's static lists and what the robot holds afterwards. Every touch, click and dialog helper
 * works on the fields that editFrom sets, so openEditor or editFrom must run first in each test.
 * Gestures are turned into screen points through AppHost, and the view is redrawn after each one
 * so later pixel and state checks see the result. Values sent on save arrive later, so they are
 * checked with robotHolds, which polls.
 */
package com.dorvavan.vietnamX910.activity;

import static com.dorvavan.vietnamX910.AppHost.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.accloud.service.StandInDevice;
import com.dorvavan.vietnamX910.AppHost;
import com.dorvavan.vietnamX910.R;
import com.dorvavan.vietnamX910.entity.ForbiddenInfo;
import com.dorvavan.vietnamX910.entity.VirTualInfo;
import com.dorvavan.vietnamX910.ui.MapEditView901;
import com.dorvavan.vietnamX910.utils.DataUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The map editor's modes, opened from the device screen's edit menu against the stand-in robot and
 * driven by touches at map points, which the view's matrix turns into screen points.
 */
@RunWith(RobolectricTestRunner.class)
public class MapEditorTest {
    /**
     * Device screen the editor is opened from and returned to; openEditor replaces it, while
     * editFrom reuses whatever is already there.
     */
    private MapActivity_901 screen;
    private MapEditActivity901 editor;
    /**
     * Map view inside the editor, taken as the first child of rl_editmap; the lists the tests
     * inspect are static members of its class, not of this instance.
     */
    private MapEditView901 view;
    /**
     * Robot state that the editor reads and sends to, inspected by key such as forbid_area_setting
     * or clean_area_setting.
     */
    private StandInDevice robot;

    /**
     * Launches a fresh device screen and takes the current robot before opening the editor, so
     * every helper below points at the new screen.
     */
    private void openEditor(int menuItem) {
        screen = AppHost.launch(MapActivity_901.class);
        robot = AppHost.robot();
        editFrom(menuItem);
    }

    /** Opens the editor from the device screen's edit menu. */
    private void editFrom(int menuItem) {
        // 1500 ms of run time after the editor opens;
        // aRoomNamedBeforeTheNamesLoadLeavesTheCloudsNamesAlone passes 300 instead.
        editFrom(menuItem, 1500);
    }

    private void editFrom(int menuItem, long wait) {
        // The virtual-wall button opens the edit menu dialog, and the clicked item chooses the
        // mode the editor starts in.
        screen.findViewById(R.id.image_virtualwall).performClick();
        run(100);
        ShadowDialog.getLatestDialog().findViewById(menuItem).performClick();
        run(300);
        // The wait runs after the editor is followed but before its view is read, so the view is
        // taken only after that much run time.
        editor = AppHost.follow(screen, MapEditActivity901.class);
        run(wait);
        view = (MapEditView901) ((ViewGroup) editor.findViewById(R.id.rl_editmap)).getChildAt(0);
        AppHost.draw(view);
    }

    /**
     * Returns {x, y} on screen for a map point; it changes after a pan or zoom, so the tests
     * recompute it rather than keeping an old value.
     */
    private float[] screenPoint(float x, float y) {
        return AppHost.screenPoint(view, x, y);
    }

    private void touch(int action, float x, float y) {
        AppHost.touch(view, action, x, y);
    }

    /**
     * A down and up at the same point with no move between; the redraw afterwards lets pixel
     * checks see the new state.
     */
    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        AppHost.draw(view);
    }

    /**
     * The move through the midpoint gives the view an intermediate step: a drag from (820, 660) to
     * (860, 660) reports (840, 660), then (860, 660), before the up.
     */
    private void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
        AppHost.draw(view);
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        run(100);
    }

    private void inDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        run(100);
    }

    /** Lets the editor's sending thread and the cloud's answer run until the robot holds the value. */
    private void robotHolds(String key, Object value) {
        // Up to 50 rounds of a 20 ms sleep plus 100 ms of run time, stopping as soon as the key
        // matches; the assertion after the loop makes a timeout fail with the last value seen.
        for (int i = 0; i < 50 && !value.equals(robot.get(key)); i++) {
            AppHost.sleep(20);
            run(100);
        }
        assertEquals(value, robot.get(key));
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void roomCleanPicksRoomsByTheirColourAndSendsTheirMask() {
        openEditor(R.id.rl_patition);
        // Each tap toggles the room under the point in rmidHm; (770, 740) lies in room 12, so two
        // taps leave it false and saving has nothing to send.
        tap(770, 740);
        assertTrue(MapEditView901.rmidHm.get(12));
        tap(770, 740);
        assertFalse(MapEditView901.rmidHm.get(12));
        click(R.id.iv_edit_save);
        assertEquals(editor.getString(R.string.choseroom_empty), toast());

        tap(770, 740);
        // (770, 765) picks a second room; the 6 checked below is binary 110, with two bits set,
        // matching the two rooms picked.
        tap(770, 765);
        click(R.id.iv_edit_save);
        run(300);
        assertEquals(6, ((Number) robot.get("target_room_id")).intValue());
        assertEquals(6, ((Number) robot.get("work_pattern")).intValue());
        // The editor closes itself after sending; 2000 ms of run time lets that happen before the
        // check.
        run(2000);
        assertTrue(editor.isFinishing());
    }

    /**
     * Renders the first child of the device screen's rl_map, so two screens' maps can be compared
     * pixel for pixel.
     */
    private Bitmap deviceMap(MapActivity_901 screen) {
        return AppHost.draw(((ViewGroup) screen.findViewById(R.id.rl_map)).getChildAt(0));
    }

    @Test
    public void roomNamesArePresetOrCustomAndSentToTheCloud() throws Exception {
        openEditor(R.id.rl_patition);
        // Taken before any naming, so the returned screen can be shown to draw different names.
        Bitmap oldNames = deviceMap(screen);
        // rl_pat_name switches taps from choosing rooms to naming them: each tap opens the name
        // dialog for the room under the point.
        click(R.id.rl_pat_name);
        tap(770, 740);
        inDialog(R.id.btn_bedroom);
        inDialog(R.id.tv_name_confirm);
        run(200);
        assertEquals("Bedroom", MapEditView901.nameList.get(12).getRoomname());

        tap(770, 765);
        // Confirming a custom name while the field is empty is refused with a toast and keeps the
        // dialog up, so the text can be set and confirmed again.
        inDialog(R.id.btn_custom);
        inDialog(R.id.tv_input_confirm);
        assertEquals(editor.getString(R.string.room_name_empty), toast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_input_name)).setText("Pantry");
        inDialog(R.id.tv_input_confirm);
        run(300);
        assertEquals("Pantry", MapEditView901.nameList.get(13).getRoomname());

        // While its dialog is open, the tapped room (drawHm key 1) is painted in the first checked
        // colour; cancelling restores its colour and closes the dialog.
        tap(730, 750);
        int highlight = editor.getResources().getIntArray(R.array.room_checked_colors)[0];
        assertEquals(highlight, MapEditView901.drawHm.get(1).getColor());
        inDialog(R.id.iv_cancle);
        assertNotEquals(highlight, MapEditView901.drawHm.get(1).getColor());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The cloud keeps the names in the form that Gson wrote them, and the device screen that the
        // user returns to reads them back, as a new one does.
        JSONObject names = new JSONObject(AppHost.roomInfo(robot, 12345));
        assertEquals("Pantry", names.getJSONObject("13").getString("roomname"));
        // Each stored name carries a two-entry namecoordinate array beside roomname.
        assertEquals(2, names.getJSONObject("13").getJSONArray("namecoordinate").length());
        click(R.id.iv_edit_exit);
        inDialog(R.id.tv_exitedit_confirm);
        AppHost.back(editor, screen);
        run(500);
        Bitmap returned = deviceMap(screen);
        assertFalse(returned.sameAs(oldNames));
        assertTrue(returned.sameAs(deviceMap(AppHost.launch(MapActivity_901.class))));
    }

    @Test
    public void aRoomNamedBeforeTheNamesLoadLeavesTheCloudsNamesAlone() {
        screen = AppHost.launch(MapActivity_901.class);
        robot = AppHost.robot();
        String names = AppHost.roomInfo(robot, 12345);
        // A 300 ms wait in place of 1500 names a room early; the cloud string read beforehand must
        // come back unchanged.
        editFrom(R.id.rl_patition, 300);
        click(R.id.rl_pat_name);
        tap(770, 740);
        inDialog(R.id.btn_bedroom);
        inDialog(R.id.tv_name_confirm);
        assertEquals(names, AppHost.roomInfo(robot, 12345));
    }

    /**
     * Encodes the current walls and zones, then applies Base64 without line breaks, so one string
     * comparison covers every item, its order and its coordinates.
     */
    private String wallsAndZones() {
        return Base64.encodeToString(DataUtils.encodeVirFbdData(MapEditView901.vtInfoList, MapEditView901.fbdInfoList), Base64.NO_WRAP);
    }

    @Test
    public void wallsAndZonesAreDrawnMovedStretchedRotatedDeletedAndSaved() {
        openEditor(R.id.rl_vir_fbd);
        inDialog(R.id.bnt_know);
        assertEquals(2, MapEditView901.vtInfoList.size());
        assertEquals(1, MapEditView901.fbdInfoList.size());
        // More than 1000 pixels in the first room colour shows the rooms were drawn.
        assertTrue(AppHost.count(AppHost.draw(view), editor.getResources().getIntArray(R.array.room_colors)[0]) > 1000);

        // The move tab pans and pinch-zooms the map.
        float span = screenPoint(760, 750)[0] - screenPoint(750, 750)[0];
        float before = screenPoint(750, 750)[0];
        // Dragging by 10 map units in x shifts every point by that span, so the map pans with the
        // finger.
        drag(750, 750, 760, 760);
        assertEquals(before + span, screenPoint(750, 750)[0], 1f);
        // The pinch widens the gap between two fingers to twice its size, so the span doubles.
        pinch(740, 750);
        assertEquals(2 * span, screenPoint(760, 750)[0] - screenPoint(750, 750)[0], 1f);

        click(R.id.rl_vir_fbd);
        // In the wall tab, a drag draws a wall from its start point to its end point.
        drag(820, 660, 860, 660);
        assertEquals(3, MapEditView901.vtInfoList.size());
        // A second finger stops a drag: the wall stays where it was.
        pinch(830, 660);
        assertEquals(3, MapEditView901.vtInfoList.size());
        assertArrayEquals(new int[]{820, 660, 860, 660}, last(MapEditView901.vtInfoList).getVirData());
        // Dragging from the middle (840, 660) down by 20 moves both ends by 20.
        drag(840, 660, 840, 680);
        assertArrayEquals(new int[]{820, 680, 860, 680}, last(MapEditView901.vtInfoList).getVirData());
        // Dragging an end moves only that end, here from (860, 680) to (870, 700).
        drag(860, 680, 870, 700);
        assertArrayEquals(new int[]{820, 680, 870, 700}, last(MapEditView901.vtInfoList).getVirData());
        // A tap at the other end, (820, 680), deletes the wall, leaving the two loaded ones.
        tap(820, 680);
        assertEquals(2, MapEditView901.vtInfoList.size());

        click(R.id.rl_vir_fbd);
        // rl_mopfbd in the zone dialog selects type 1 and changes the red tip text; rl_ovafbd
        // below selects type 0.
        inDialog(R.id.rl_mopfbd);
        assertEquals(editor.getString(R.string.draw_fbd_mop), ((TextView) editor.findViewById(R.id.tv_red_tips)).getText().toString());
        drag(820, 700, 860, 730);
        assertEquals(1, last(MapEditView901.fbdInfoList).getFbdType());
        click(R.id.rl_vir_fbd);
        inDialog(R.id.rl_ovafbd);
        drag(820, 760, 860, 790);
        ForbiddenInfo obstacle = last(MapEditView901.fbdInfoList);
        assertEquals(0, obstacle.getFbdType());
        // A turn so slight that edge 0-1 rounds to vertical leaves a zone that still stretches.
        drag(860, 760, 860.42f, 760.56f);
        drag(860, 791, 860, 790);
        assertArrayEquals(new int[]{820, 759, 820, 790, 860, 790, 860, 759}, last(MapEditView901.fbdInfoList).getFbdData());
        // Dragging corner (860, 760) sideways turns the zone about its centre: the object is
        // replaced, the mean x of corners 0 and 2 stays near 840, and edge 0-1 is no longer
        // vertical.
        drag(860, 760, 870, 775);
        int[] rotated = last(MapEditView901.fbdInfoList).getFbdData();
        assertNotEquals(obstacle, last(MapEditView901.fbdInfoList));
        assertEquals(840, (rotated[0] + rotated[4]) / 2, 1);
        assertNotEquals(rotated[0], rotated[2]);
        // A tap on the tilted zone's stretch icon leaves no slope behind for a square one.
        tap(rotated[4], rotated[5]);
        // A new zone is drawn, then stretched from its far corner (660, 670) to (670, 690); its
        // edges stay square, with corners listed as start, down, across, up.
        drag(620, 640, 660, 670);
        drag(660, 670, 670, 690);
        assertArrayEquals(new int[]{620, 640, 620, 690, 670, 690, 670, 640}, last(MapEditView901.fbdInfoList).getFbdData());

        // A drag starting at (900, 900) is refused with a toast and adds no zone, leaving 4: the
        // loaded one, the mop zone, the obstacle and the square one.
        drag(900, 900, 880, 880);
        assertEquals(editor.getString(R.string.please_draw_inarea), toast());
        assertEquals(4, MapEditView901.fbdInfoList.size());

        String drawn = wallsAndZones();
        click(R.id.iv_edit_save);
        robotHolds("forbid_area_setting", drawn);
        // Once the robot holds the value, 3000 ms more lets the editor close itself.
        run(3000);
        assertTrue(editor.isFinishing());

        // Reopening loads walls and zones from the robot, so the re-encoded lists must match what
        // was sent.
        openEditor(R.id.rl_vir_fbd);
        assertEquals(drawn, wallsAndZones());
    }

    /** Two fingers at a map point and 20 units right of it move apart. */
    private void pinch(float x, float y) {
        float[] a = screenPoint(x, y);
        float[] b = screenPoint(x + 20, y);
        float mid = (a[0] + b[0]) / 2;
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] near = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        MotionEvent.PointerCoords[] far = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        near[0].x = a[0];
        near[1].x = b[0];
        // far places the fingers at mid plus and minus the near gap, which doubles their distance
        // around the same midpoint: a 100-pixel gap becomes 200.
        far[0].x = mid - (b[0] - a[0]);
        far[1].x = mid + (b[0] - a[0]);
        for (MotionEvent.PointerCoords c : new MotionEvent.PointerCoords[]{near[0], near[1], far[0], far[1]}) {
            // All four points share the first finger's screen y, so only the horizontal gap
            // changes.
            c.y = a[1];
        }
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Pointer index 1 goes down second, after the first finger's touch; the up events come in
        // reverse order.
        send(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), props, near);
        send(MotionEvent.ACTION_MOVE, props, far);
        send(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), props, far);
        touch(MotionEvent.ACTION_UP, x, y);
        AppHost.draw(view);
    }

    /**
     * Builds a two-pointer event at the current uptime and dispatches it straight to the view,
     * since AppHost.touch takes a single point.
     */
    private void send(int action, MotionEvent.PointerProperties[] props, MotionEvent.PointerCoords[] coords) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
    }

    /**
     * A list with no items makes get throw; the tests call this only on lists that have just had
     * an item added.
     */
    private static <T> T last(ArrayList<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void wallAndZoneLimitsHold() {
        openEditor(R.id.rl_vir_fbd);
        click(R.id.rl_vir_fbd);
        // Eight walls, one per 15-unit row, join the two loaded ones to reach 10.
        for (int i = 0; i < 8; i++) {
            drag(620, 630 + 15 * i, 680, 630 + 15 * i);
        }
        assertEquals(10, MapEditView901.vtInfoList.size());
        // An eleventh wall is refused with a toast and not added.
        drag(820, 660, 860, 660);
        assertEquals(editor.getString(R.string.vir_max_num), toast());
        assertEquals(10, MapEditView901.vtInfoList.size());

        click(R.id.rl_vir_fbd);
        inDialog(R.id.rl_ovafbd);
        for (int i = 0; i < 9; i++) {
            // Nine 25-by-22 zones, in two columns and rows each 50 apart, join the loaded one to
            // make 10; i = 9 would land at (850, 825), exactly the refused drag below.
            drag(800 + 50 * (i % 2), 625 + 50 * (i / 2), 825 + 50 * (i % 2), 647 + 50 * (i / 2));
        }
        assertEquals(10, MapEditView901.fbdInfoList.size());
        drag(850, 825, 875, 847);
        assertEquals(editor.getString(R.string.fbr_max_num), toast());
        assertEquals(10, MapEditView901.fbdInfoList.size());
    }

    @Test
    public void aWallOverTheRobotIsRefusedAndExitRestoresTheLoadedOnes() {
        openEditor(R.id.rl_vir_fbd);
        Object loaded = robot.get("forbid_area_setting");
        click(R.id.rl_vir_fbd);
        // The wall from (700, 760) to (730, 760) is refused with the host_in_virtual toast.
        drag(700, 760, 730, 760);
        assertEquals(editor.getString(R.string.host_in_virtual), toast());
        // Saving afterwards is answered with the send_comp toast.
        click(R.id.iv_edit_save);
        assertEquals(editor.getString(R.string.send_comp), toast());

        // Clearing the robot's value first shows that exiting sends the loaded walls back, rather
        // than merely leaving them untouched.
        robot.set("forbid_area_setting", "");
        click(R.id.iv_edit_exit);
        inDialog(R.id.tv_exitedit_confirm);
        robotHolds("forbid_area_setting", loaded);

        // The robot has left edit mode: the device screen offers the Rooms entry again.
        run(3000);
        AppHost.back(editor, screen);
        assertEquals("Standby", ((TextView) screen.findViewById(R.id.tv_state)).getText().toString());
        editFrom(R.id.rl_patition);
        // The Rooms entry now opens the editor with EDIT_TAG 2.
        assertEquals(2, editor.getIntent().getIntExtra("EDIT_TAG", 0));
    }

    @Test
    public void goToAreaLoadsAllowsOneAreaAndIsSaved() {
        openEditor(R.id.rl_wherego);
        // The loaded area has corners (760, 760), (760, 775), (785, 775) and (785, 760).
        assertEquals(1, MapEditView901.whgInfoList.size());
        assertArrayEquals(new int[]{760, 760, 760, 775, 785, 775, 785, 760}, MapEditView901.whgInfoList.get(0).getFbdData());
        click(R.id.rl_whg);
        // Only one area is allowed, so a second drawing is refused with a toast.
        drag(820, 660, 860, 700);
        assertEquals(editor.getString(R.string.whg_max_num), toast());
        assertEquals(1, MapEditView901.whgInfoList.size());

        // A tap at the area's first corner deletes it; saving with no area is then refused.
        tap(760, 760);
        assertEquals(0, MapEditView901.whgInfoList.size());
        click(R.id.iv_edit_save);
        assertEquals(editor.getString(R.string.no_whg_set), toast());

        drag(820, 660, 860, 700);
        assertArrayEquals(new int[]{820, 660, 820, 700, 860, 700, 860, 660}, MapEditView901.whgInfoList.get(0).getFbdData());
        // The expected string is encoded before saving, with the same encoder and Base64 flag as
        // the value compared against the robot's.
        String area = Base64.encodeToString(DataUtils.encodeWhgData(MapEditView901.whgInfoList), Base64.NO_WRAP);
        click(R.id.iv_edit_save);
        robotHolds("clean_area_setting", area);
    }
}
