/*
 * Draws the timer map from run-length pairs that drawRecordMap keeps in static fields, and lets
 * touches choose the timer area. drawRecordMap must run before there is anything to draw. It also
 * seeds ClockingActivity_820.hmRoom, which onDraw reads for checked colours and checkRoomAt
 * toggles. The mode flags are read from CheckAreaActivity820's statics at each touch. onDraw
 * centres midP and scales the map to fit 90% of the view, and the inverse matrix maps touches back
 * into map units. A finished drag replaces the area in the static whgInfoList.
 */
package com.dorvavan.vietnamX910.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.dorvavan.vietnamX910.R;
import com.dorvavan.vietnamX910.activity.CheckAreaActivity820;
import com.dorvavan.vietnamX910.activity.ClockingActivity_820;
import com.dorvavan.vietnamX910.entity.ForbiddenInfo;
import com.dorvavan.vietnamX910.entity.Point;
import com.dorvavan.vietnamX910.entity.RoomCheckInfo;
import com.dorvavan.vietnamX910.utils.DataUtils;
import com.dorvavan.vietnamX910.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The timer screen's map. Cells come in runs, rowWid to a row, from (absX, -absY) down. In room mode
 * a tap checks or unchecks the room under it, in area mode a drag draws the one area, and in whole
 * mode touches do nothing.
 */
public class ClockMapView820 extends View {
    /** The drawn area, at most one. */
    public static ArrayList<ForbiddenInfo> whgInfoList = new ArrayList<>();
    /** The centre of the map. */
    public static Point midP = new Point();
    /**
     * Flat list code, count, code, count; static, so a new view shows the last map given.
     */
    private static ArrayList<Integer> runs = new ArrayList<>();
    /**
     * rowWid is the number of cells per row, absX the left edge, and -absY the top edge, in map
     * units of one per cell.
     */
    private static int rowWid, absX, absY;

    private final Matrix matrix = new Matrix();
    private final int background;
    /**
     * Refreshed in each onDraw; until the first draw it is the identity, so touches map one to
     * one.
     */
    private final Matrix inverse = new Matrix();
    private final Path areaPath = new Path();
    private final HashMap<Integer, Paint> roomPaints, checkedPaints;
    private final Paint obstaclePaint, areaPaint;
    private float startX, startY, moveX, moveY;
    /**
     * True only during an area drag, so onDraw shows the rectangle as it grows.
     */
    private boolean drawing;

    public ClockMapView820(Context context, long deviceId, String physicalDeviceId, String subdomain) {
        super(context);
        roomPaints = DisplayUtil.getdrPainthm(context);
        checkedPaints = DisplayUtil.getPainthms(context);
        obstaclePaint = DisplayUtil.getMapPaint(getResources().getColor(R.color.obstacles_color));
        areaPaint = DisplayUtil.getWhgPaint();
        background = getResources().getColor(R.color.color_f2);
    }

    /**
     * Keeps the map's (code, count) runs, and gives each room on it an unchecked entry in
     * ClockingActivity_820.hmRoom if it has none.
     */
    public static void drawRecordMap(ArrayList<Integer> valueCountPairs, int rowWid, int absX, int absY) {
        // A copy is kept, so later changes to the caller's list do not change the map.
        runs = new ArrayList<>(valueCountPairs);
        ClockMapView820.rowWid = rowWid;
        ClockMapView820.absX = absX;
        ClockMapView820.absY = absY;
        // Stepping by pairs with i + 1 < size skips a trailing code that has no count; rooms
        // already in hmRoom keep their checked state across reloads.
        for (int i = 0; i + 1 < runs.size(); i += 2) {
            int id = roomId(runs.get(i));
            if (id != 0 && !ClockingActivity_820.hmRoom.containsKey(id)) {
                ClockingActivity_820.hmRoom.put(id, new RoomCheckInfo());
            }
        }
    }

    /** Rooms 2 and 11 are room 11, a code n > 11 is room n, other codes are no room. */
    private static int roomId(int code) {
        // For example, 2 and 11 give 11, 15 gives 15, and 1, 3 or 10 give 0; drawRecordMap never
        // stores key 0.
        return code == 2 || code == 11 ? 11 : code > 11 ? code : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(background);
        if (rowWid <= 0) {
            return;
        }
        int cells = 0;
        for (int i = 1; i < runs.size(); i += 2) {
            cells += runs.get(i);
        }
        // This is the ceiling of cells over rowWid, e.g. 250 cells at 100 wide gives 3 rows; the
        // minimum of 1 keeps the division below finite for an empty map.
        int rows = Math.max(1, (cells + rowWid - 1) / rowWid);
        // Example: a 1000x600 view with 100 columns and 3 rows gives min(9, 180), so the scale is
        // 9 pixels per cell.
        float scale = Math.min(getWidth() * 0.9f / rowWid, getHeight() * 0.9f / rows);
        matrix.reset();
        // The translate comes before the scale about the view centre, so midP lands on the centre
        // and stays there after scaling.
        matrix.postTranslate(getWidth() / 2f - midP.x, getHeight() / 2f - midP.y);
        matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        matrix.invert(inverse);
        canvas.concat(matrix);

        // Codes that are neither an obstacle nor a room keep the previous run's paint.
        Paint paint = obstaclePaint;
        int cell = 0;
        for (int i = 0; i + 1 < runs.size(); i += 2) {
            int code = runs.get(i);
            int id = roomId(code);
            if (code == 1) {
                paint = obstaclePaint;
            } else if (id != 0) {
                RoomCheckInfo room = ClockingActivity_820.hmRoom.get(id);
                // Paint maps are keyed by id - 10, so room 11 uses key 1; a missing paint is null
                // and its run is skipped below.
                paint = (room != null && room.isChecked() ? checkedPaints : roomPaints).get(id - 10);
            }
            // A run is split at row ends: at 100 wide, a run of 12 starting at cell 95 draws 5
            // cells on this row and 7 on the next.
            for (int n = runs.get(i + 1); n > 0; ) {
                int col = cell % rowWid;
                int length = Math.min(n, rowWid - col);
                // Code 3 cells take up space in the grid but are never painted.
                if (code != 3 && paint != null) {
                    // Integer division gives the row, so each row is one map unit high, starting
                    // at -absY.
                    float top = -absY + cell / rowWid;
                    canvas.drawRect(absX + col, top, absX + col + length, top + 1, paint);
                }
                cell += length;
                n -= length;
            }
        }
        for (ForbiddenInfo area : whgInfoList) {
            // One Path is reused for every area to avoid allocating during the draw.
            canvas.drawPath(DataUtils.getPath(areaPath, area.getFbdData()), areaPaint);
        }
        if (drawing) {
            canvas.drawPath(DataUtils.getPath(areaPath, corners()), areaPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Whole-map mode swallows every touch, so nothing is checked or drawn.
        if (CheckAreaActivity820.isDefault) {
            return true;
        }
        float[] point = {event.getX(), event.getY()};
        // Turns view pixels into map units with the last drawn matrix.
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = moveX = point[0];
                startY = moveY = point[1];
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = point[0];
                moveY = point[1];
                // Only area mode shows the rectangle; room-mode drags just move the end point.
                drawing = CheckAreaActivity820.isDrawArea;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                moveX = point[0];
                moveY = point[1];
                // The room toggled is the one under the release point, not the press point.
                if (CheckAreaActivity820.isCheckRoom) {
                    checkRoomAt(moveX, moveY);
                } else if (CheckAreaActivity820.isDrawArea && Math.abs(moveX - startX) > 1 && Math.abs(moveY - startY) > 1) {
                    ForbiddenInfo area = new ForbiddenInfo();
                    area.setFbdType(2);
                    area.setFbdData(corners());
                    whgInfoList.clear();
                    whgInfoList.add(area);
                }
                drawing = false;
                invalidate();
                break;
        }
        return true;
    }

    /** Start, (start x, end y), end, (end x, start y), as MapEditView901 orders a zone. */
    private int[] corners() {
        // Start (10,20) and end (30,50) give [10,20, 10,50, 30,50, 30,20]; the casts truncate
        // toward zero.
        return new int[]{(int) startX, (int) startY, (int) startX, (int) moveY, (int) moveX, (int) moveY, (int) moveX, (int) startY};
    }

    private void checkRoomAt(float x, float y) {
        // This reverses the drawing layout: with absX -50 and absY 40, the point (-47.3, -38.5) is
        // column 2, row 1.
        int col = (int) Math.floor(x - absX);
        int row = (int) Math.floor(y + absY);
        if (col < 0 || col >= rowWid || row < 0) {
            return;
        }
        // A target past the last run matches nothing, so the loop ends with no change.
        int target = row * rowWid + col;
        int cell = 0;
        for (int i = 0; i + 1 < runs.size(); i += 2) {
            cell += runs.get(i + 1);
            if (target < cell) {
                // Non-room codes give key 0, which has no entry, so taps on obstacles or blanks
                // change nothing.
                RoomCheckInfo room = ClockingActivity_820.hmRoom.get(roomId(runs.get(i)));
                if (room != null) {
                    room.setChecked(!room.isChecked());
                }
                return;
            }
        }
    }
}
