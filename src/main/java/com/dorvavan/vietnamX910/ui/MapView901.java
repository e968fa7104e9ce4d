/*
 * Shows the device's live map. Once the view is attached, a main-looper Handler runs refresh at
 * once and then every 3 s until detach. Each run sends "searchCleanRealTime" to the cloud service,
 * except after the first successful record while MapActivity_901.isPauseGetSlam is true. A
 * successful record stores the live slam bytes and fills MapActivity_901.pointList with road
 * points. It then posts TimeAreaInfo and, when the id changes, GetMapidMap, and redraws. onDraw
 * maps a 1500-pixel square map frame into the view, drawing the saved map from setEditData first,
 * then the live map, the road, the base, the robot and the room names.
 */
package com.dorvavan.vietnamX910.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.dorvavan.vietnamX910.R;
import com.dorvavan.vietnamX910.activity.MapActivity_901;
import com.dorvavan.vietnamX910.entity.GetMapidMap;
import com.dorvavan.vietnamX910.entity.RoomNameInfo;
import com.dorvavan.vietnamX910.entity.TimeAreaInfo;
import com.dorvavan.vietnamX910.utils.DataUtils;
import com.dorvavan.vietnamX910.utils.Constants;
import com.dorvavan.vietnamX910.utils.DeviceUtils;
import com.dorvavan.vietnamX910.utils.DisplayUtil;
import com.dorvavan.vietnamX910.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device screen's live map: the saved map with the live slam map over it, the cleaning road,
 * the base, the robot and the room names. It asks for the live record when it is attached and then
 * every few seconds, unless MapActivity_901.isPauseGetSlam holds refreshes back, and posts the
 * record's area and time (TimeAreaInfo) and each new map id (GetMapidMap), which it posts again
 * whenever its window shows again.
 */
public class MapView901 extends View {
    private static final String TAG = "MapView901";
    /**
     * Delay between refresh runs, in milliseconds.
     */
    private static final long REFRESH_MS = 3000;
    /** Room paints by key (1 for rooms 2 and 11, n - 10 for room n), and their highlights. */
    public static HashMap<Integer, Paint> drawHm;
    public static HashMap<Integer, Paint> hms;

    private final long deviceId;
    private final String subdomain;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Matrix matrix = new Matrix();
    private final int background;
    private final Path roadPath = new Path();
    private final RectF rect = new RectF();
    private final Paint obstaclePaint, roadPaint, robotPaint, labelPaint, textPaint, iconPaint;
    private final Bitmap baseIcon;
    /**
     * Run-length map data; null means that layer is skipped.
     */
    private byte[] mapBytes, slamBytes;
    /**
     * Come from setEditData, or from the record when no saved map is set; onDraw draws only the
     * background until max exceeds min on both axes.
     */
    private int xMax, xMin, yMax, yMin;
    private HashMap<Integer, RoomNameInfo> nameList = new HashMap<>();
    private int workMode;
    /**
     * The last id posted; null makes the next record post its id again.
     */
    private String mapId;
    /**
     * Set on the first success; until then the pause flag is ignored, so the first record is
     * always fetched.
     */
    private boolean loaded;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // Skipping a fetch still reschedules, so clearing the pause flag resumes updates
            // within one period.
            if (!loaded || !MapActivity_901.isPauseGetSlam) {
                getRealTimeMap();
            }
            // The chain stops only through removeCallbacks in onDetachedFromWindow.
            handler.postDelayed(this, REFRESH_MS);
        }
    };

    public MapView901(Context context, long deviceId, String physicalDeviceId, String subdomain) {
        super(context);
        this.deviceId = deviceId;
        this.subdomain = subdomain;
        drawHm = DisplayUtil.getdrPainthm(context);
        hms = DisplayUtil.getPainthms(context);
        obstaclePaint = DisplayUtil.getMapPaint(getResources().getColor(R.color.obstacles_color));
        roadPaint = DisplayUtil.getRoadPaint(getResources().getColor(R.color.road_color));
        robotPaint = DisplayUtil.getHostPaint(getResources().getColor(R.color.position_color));
        labelPaint = DisplayUtil.getHostPaint(getResources().getColor(R.color.pa_oval));
        textPaint = DisplayUtil.getHostPaint(0xffffffff);
        textPaint.setTextSize(DisplayUtil.dip2px(context, 11));
        textPaint.setTextAlign(Paint.Align.CENTER);
        iconPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        baseIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.charge_base);
        background = getResources().getColor(R.color.color_f2);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(refresh);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Shown again, back from the editor say: fetch once and post the map id again, so the
        // screen reloads the map and its room names.
        if (visibility == VISIBLE && loaded) {
            mapId = null;
            // This extra fetch runs outside the timed chain and does not check the pause flag.
            getRealTimeMap();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before the view leaves its window, so no refresh runs on a detached view.
        handler.removeCallbacks(refresh);
        super.onDetachedFromWindow();
    }

    private void getRealTimeMap() {
        ACMsg msg = new ACMsg();
        msg.setName("searchCleanRealTime");
        msg.put("device_id", deviceId);
        AC.sendToService("", DeviceUtils.getServiceName(subdomain), Constants.SERVICE_VERSION, msg, new PayloadCallback<ACMsg>() {
            @Override
            public void success(ACMsg record) {
                loaded = true;
                String slam = record.getString("slam_map");
                // An empty or missing slam_map clears the live layer instead of keeping the old
                // one.
                slamBytes = TextUtils.isEmpty(slam) ? null : Base64.decode(slam, Base64.DEFAULT);
                // Bounds from a saved map take priority; the record's slam bounds apply only when
                // no saved map is set.
                if (mapBytes == null) {
                    setBounds(record.getInt("slam_x_max"), record.getInt("slam_x_min"),
                            record.getInt("slam_y_max"), record.getInt("slam_y_min"));
                }
                // Roads are 4-byte points, signed 16-bit x then y.
                MapActivity_901.pointList.clear();
                String road = record.getString("clean_road");
                if (!TextUtils.isEmpty(road)) {
                    byte[] roadBytes = Base64.decode(road, Base64.DEFAULT);
                    // Any trailing partial point is dropped: 10 bytes give 2 points and the last 2
                    // bytes are ignored.
                    for (int i = 0; i + 3 < roadBytes.length; i += 4) {
                        // Stored flat as x, y, x, y, which drawRoad reads in pairs.
                        MapActivity_901.pointList.add(DataUtils.bytesToInt(roadBytes, i));
                        MapActivity_901.pointList.add(DataUtils.bytesToInt(roadBytes, i + 2));
                    }
                }
                // Posted on every successful record, even when the values have not changed.
                EventBus.getDefault().post(new TimeAreaInfo(record.getInt("clean_area"), record.getInt("clean_time")));
                String id = record.getString("map_id");
                // A null id posts nothing and keeps the old mapId; the same id twice in a row
                // posts once.
                if (id != null && !id.equals(mapId)) {
                    mapId = id;
                    try {
                        // Wraps the id as JSON text of the form {"map_id": id} for GetMapidMap.
                        EventBus.getDefault().post(new GetMapidMap(new JSONObject().put("map_id", id).toString()));
                    } catch (JSONException e) {
                        MyLog.e(TAG, "map id:" + e);
                    }
                }
                // The callback only swaps data; the redraw picks it up.
                invalidate();
            }

            @Override
            public void error(ACException e) {
                MyLog.e(TAG, "searchCleanRealTime error:" + e);
            }
        });
    }

    /**
     * The saved map and its bounds in map pixels.
     */
    public void setEditData(byte[] slam, int xMax, int xMin, int yMax, int yMin) {
        // Replaces the saved layer, and its bounds replace the current ones.
        mapBytes = slam;
        setBounds(xMax, xMin, yMax, yMin);
        invalidate();
    }

    private void setBounds(int xMax, int xMin, int yMax, int yMin) {
        this.xMax = xMax;
        this.xMin = xMin;
        this.yMax = yMax;
        this.yMin = yMin;
    }

    public void clearMapidSlam() {
        // Bounds are kept and no redraw is requested, so the change shows only on the next
        // invalidate.
        mapBytes = null;
        slamBytes = null;
    }

    public void setRoomName(HashMap<Integer, RoomNameInfo> nameList) {
        // Replaces the names used by drawRoomNames; no redraw is requested here.
        this.nameList = nameList;
    }

    public void setWorkMode(int workMode) {
        // Modes 9 and 17 hide the robot in onDraw.
        this.workMode = workMode;
    }

    public boolean isHaveRoad() {
        // The null check guards against the shared list being unset.
        return MapActivity_901.pointList != null && !MapActivity_901.pointList.isEmpty();
    }

    public void clearRoad() {
        MapActivity_901.pointList.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(background);
        // Zero or inverted bounds leave only the background.
        if (xMax <= xMin || yMax <= yMin) {
            return;
        }
        // Fitted to 90% of the view and centred on the map, as in MapEditView901.
        float scale = (float) Math.min(getWidth() * 0.9 / (xMax - xMin), getHeight() * 0.9 / (yMax - yMin));
        // Example: a 1080x1500 view with x 600..900 and y 600..800 gives min(3.24, 6.75), so 3.24;
        // very large maps stop at 0.5 and tiny ones at 5.
        scale = Math.max(0.5f, Math.min(5f, scale));
        matrix.reset();
        // The bounds' centre is moved to the view centre, with y flipped to 1500 - y to match how
        // drawRuns lays out rows.
        matrix.postTranslate(getWidth() / 2f - (xMax + xMin) / 2f, getHeight() / 2f - (1500 - (yMax + yMin) / 2f));
        matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        // Save and restore keep the base, robot and names out of the scaling, so they stay a fixed
        // size in view pixels.
        canvas.save();
        canvas.concat(matrix);
        drawRuns(canvas, mapBytes);
        drawRuns(canvas, slamBytes);
        drawRoad(canvas, scale);
        canvas.restore();

        // The base position is in map-frame pixels; (0,0) is treated as no base and not drawn.
        float[] base = toView(MapActivity_901.chPoint.x, MapActivity_901.chPoint.y);
        // The base icon is a 20 dp square, and the robot's dot has a 5 dp radius.
        int half = DisplayUtil.dip2px(getContext(), 10);
        if (MapActivity_901.chPoint.x != 0 || MapActivity_901.chPoint.y != 0) {
            rect.set(base[0] - half, base[1] - half, base[0] + half, base[1] + half);
            canvas.drawBitmap(baseIcon, null, rect, iconPaint);
        }
        // On the base (charging or asleep there) the robot is not drawn over the base icon.
        if ((MapActivity_901.hsPoint.x != 0 || MapActivity_901.hsPoint.y != 0) && workMode != 9 && workMode != 17) {
            // The robot position goes through the same matrix as the base.
            float[] robot = toView(MapActivity_901.hsPoint.x, MapActivity_901.hsPoint.y);
            canvas.drawCircle(robot[0], robot[1], half / 2f, robotPaint);
        }
        // Names are drawn last, so they sit above the base and the robot.
        drawRoomNames(canvas);
    }

    /**
     * Uses the matrix from the latest onDraw, so it is only valid inside or after a draw.
     */
    private float[] toView(float x, float y) {
        float[] point = {x, y};
        matrix.mapPoints(point);
        return point;
    }

    /**
     * Runs of (code, unsigned 16-bit length) fill 1500-wide rows from the bottom: code 1 is an
     * obstacle, 3 is not drawn, 2 and 11 the first room, n > 11 room n, and other codes keep the
     * last paint, as in MapEditView901.drawMapByBytes.
     */
    private void drawRuns(Canvas canvas, byte[] bytes) {
        if (bytes == null) {
            return;
        }
        Paint paint = obstaclePaint;
        int x = 0;
        int y = 0;
        // Records are 3 bytes each; a trailing partial record is ignored.
        for (int i = 0; i + 2 < bytes.length; i += 3) {
            int code = bytes[i] & 0xff;
            int run = DataUtils.bytesToUInt(bytes, i + 1);
            if (code == 1) {
                paint = obstaclePaint;
            } else if (code == 2 || code == 11) {
                paint = drawHm.get(1);
            } else if (code > 11) {
                paint = drawHm.get(code - 10);
            }
            while (run > 0) {
                // A run wraps at row ends: at x 1495, a run of 12 draws 5 cells and then 7 on the
                // next row.
                int n = Math.min(run, 1500 - x);
                if (code != 3 && paint != null) {
                    // Row y fills the band from 1500 - y to 1501 - y, so the first row sits at the
                    // bottom of the frame.
                    canvas.drawRect(x, 1500 - y, x + n, 1501 - y, paint);
                }
                x += n;
                run -= n;
                if (x >= 1500) {
                    x = 0;
                    y++;
                }
            }
        }
    }

    /**
     * Road points are scaled by 224/100 into map pixels, as DataUtils.getLastPoint does.
     */
    private void drawRoad(Canvas canvas, float scale) {
        ArrayList<Integer> points = MapActivity_901.pointList;
        // Fewer than 4 values means fewer than two points, so there is no line to draw.
        if (points == null || points.size() < 4) {
            return;
        }
        roadPath.reset();
        for (int i = 0; i + 1 < points.size(); i += 2) {
            // Integer maths truncates before the float: 100 becomes 974, and -33 becomes -73 + 750
            // = 677.
            float x = points.get(i) * 224 / 100 + 750;
            float y = 1500 - (points.get(i + 1) * 224 / 100 + 750);
            if (i == 0) {
                roadPath.moveTo(x, y);
            } else {
                roadPath.lineTo(x, y);
            }
        }
        // Dividing by the canvas scale keeps the stroke about 1 dp wide on screen.
        roadPaint.setStrokeWidth(DisplayUtil.dip2px(getContext(), 1) / scale);
        canvas.drawPath(roadPath, roadPaint);
    }

    /**
     * Names are anchored at their coordinates with y counted from the bottom, as in
     * MapEditView901.
     */
    private void drawRoomNames(Canvas canvas) {
        for (Map.Entry<Integer, RoomNameInfo> entry : nameList.entrySet()) {
            String name = entry.getValue().getRoomname();
            int[] at = entry.getValue().getNamecoordinate();
            if (TextUtils.isEmpty(name) || at == null || at.length < 2) {
                continue;
            }
            // The stored y counts up from the bottom, so it is flipped to canvas y before mapping
            // to the view.
            float[] point = toView(at[0], 1500 - at[1]);
            // The label is a pill padded 8 px on each side, with a corner radius of half its
            // height.
            float width = textPaint.measureText(name) / 2 + 8;
            float height = textPaint.getTextSize() / 2 + 4;
            rect.set(point[0] - width, point[1] - height, point[0] + width, point[1] + height);
            canvas.drawRoundRect(rect, height, height, labelPaint);
            // The baseline is moved down a third of the text size so the text sits roughly centred
            // in the pill.
            canvas.drawText(name, point[0], point[1] + textPaint.getTextSize() / 3, textPaint);
        }
    }
}
