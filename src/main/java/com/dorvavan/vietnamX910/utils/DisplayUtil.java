package com.dorvavan.vietnamX910.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorvavan.vietnamX910.R;

import java.util.HashMap;

/**
 * Sizes, corner icons, battery images and the paints of the maps.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 rounds to the nearest pixel before the cast truncates. For example, 1 dip at
        // density 1.5 is 1.5 + 0.5 = 2 px, and 12 dip at density 2 is 24 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Finds the icon and keeps it at the right edge of the layout.
     */
    public static ImageView initRightZoom(Context context, RelativeLayout layout, int id) {
        return placeZoom(context, layout, id, RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    /**
     * Finds the icon, keeps it at the left edge of the layout and shows the given image.
     */
    public static ImageView initLeftZoom(Context context, RelativeLayout layout, int id, int drawable) {
        ImageView icon = placeZoom(context, layout, id, RelativeLayout.ALIGN_PARENT_LEFT);
        icon.setImageResource(drawable);
        return icon;
    }

    private static ImageView placeZoom(Context context, RelativeLayout layout, int id, int side) {
        ImageView icon = layout.findViewById(id);
        // The cast requires the view found by id to sit in a RelativeLayout; a missing id gives a
        // NullPointerException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        // addRule only adds, so a side rule set earlier by the layout stays.
        params.addRule(side);
        int margin = dip2px(context, 12);
        // Both margins get the same 12 dip, so the gap is the same whichever edge the icon keeps
        // to.
        params.leftMargin = margin;
        params.rightMargin = margin;
        icon.setLayoutParams(params);
        return icon;
    }

    /**
     * Five battery images, map_aty_battery4 the fullest: 80 and above, then steps of 20.
     */
    public static void setBatteryImage(int level, ImageView imageView) {
        int[] images = {R.drawable.map_aty_battery0, R.drawable.map_aty_battery1, R.drawable.map_aty_battery2,
                R.drawable.map_aty_battery3, R.drawable.map_aty_battery4};
        // Integer division picks the image: 0–19 gives 0, 30 gives 1, and 80 or more gives 4. The
        // clamp keeps a level below 0 or above 100 in range.
        imageView.setImageResource(images[Math.max(0, Math.min(4, level / 20))]);
    }

    /**
     * A fill paint with no anti-alias, so a map cell has exactly this colour.
     */
    public static Paint getMapPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(false);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    public static Paint getHostPaint(int color) {
        // Anti-aliased, so zone edges blend; map cells use getMapPaint because tests count exact
        // colours.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    public static Paint getRoadPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // A 2 px stroke, not scaled by density.
        paint.setStrokeWidth(2f);
        paint.setColor(color);
        return paint;
    }

    /** Obstacle zones: red. */
    public static Paint getFbdPaint() {
        // Alpha 0x66 is 102 of 255, about 40 % opacity, so the map shows through the zone.
        return getHostPaint(Color.argb(0x66, 0xe5, 0x39, 0x35));
    }

    /** Mop zones: blue. */
    public static Paint getFbdPaints() {
        return getHostPaint(Color.argb(0x66, 0x1e, 0x88, 0xe5));
    }

    /** Go-to areas: green. */
    public static Paint getWhgPaint() {
        return getHostPaint(Color.argb(0x66, 0x43, 0xa0, 0x47));
    }

    /**
     * A new map of room paints: key 1 for rooms 2 and 11, key n - 10 for room n.
     */
    public static HashMap<Integer, Paint> getdrPainthm(Context context) {
        return roomPaints(context.getResources().getIntArray(R.array.room_colors));
    }

    /**
     * The room paints' keys in their highlighted colours.
     */
    public static HashMap<Integer, Paint> getPainthms(Context context) {
        return roomPaints(context.getResources().getIntArray(R.array.room_checked_colors));
    }

    private static HashMap<Integer, Paint> roomPaints(int[] colors) {
        HashMap<Integer, Paint> paints = new HashMap<>();
        // Colour i goes to key i + 1, so room_colors[0] is key 1. A new map is built on every
        // call, so changing one caller's paints leaves the others alone.
        for (int i = 0; i < colors.length; i++) {
            paints.put(i + 1, getMapPaint(colors[i]));
        }
        return paints;
    }
}
