package com.dorvavan.vietnamX910.utils;

import com.dorvavan.vietnamX910.entity.Point;

public class SettingUtils {
    /**
     * Rotates p about point by degree degrees, as DataUtils.obtainRoationPoint does.
     */
    public static Point obtainRoationPoint(Point point, Point p, float degree) {
        // DataUtils does the rotation; this converts the platform Point into the app's own Point.
        android.graphics.Point rotated = DataUtils.obtainRoationPoint(point, p, degree);
        return new Point(rotated.x, rotated.y);
    }
}
