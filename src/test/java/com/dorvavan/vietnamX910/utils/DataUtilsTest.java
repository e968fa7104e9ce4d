/*
 * Checks the map-editing helpers of DataUtils under Robolectric, which lets the android.graphics
 * Path, PointF and Point work on a plain JVM. It covers wall and zone lists turned into one byte
 * block and back, the go-to area block, the map id read from four bytes, and the hit tests of
 * walls and zones against the robot, the base and a touch. It also covers the turning angle and
 * the point rotation. Each test builds its inputs with the wall, zone and circle helpers and
 * compares the results with fixed, hand-checked values.
 */
package com.dorvavan.vietnamX910.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Path;
import android.graphics.PointF;

import com.dorvavan.vietnamX910.entity.ForbiddenInfo;
import com.dorvavan.vietnamX910.entity.Point;
import com.dorvavan.vietnamX910.entity.VirTualInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The rules the map editor rests on, in map pixels: x = device x + 750, y = 750 - device y.
 */
@RunWith(RobolectricTestRunner.class)
public class DataUtilsTest {

    /**
     * Builds a wall from a flat array; the tests pass two points as x1, y1, x2, y2.
     */
    private static VirTualInfo wall(int... data) {
        VirTualInfo wall = new VirTualInfo();
        wall.setVirData(data);
        return wall;
    }

    /**
     * Builds a zone of the given type from four corners given as eight ints, x then y for each
     * corner.
     */
    private static ForbiddenInfo zone(int type, int... data) {
        ForbiddenInfo zone = new ForbiddenInfo();
        zone.setFbdType(type);
        zone.setFbdData(data);
        return zone;
    }

    @Test
    public void wallsAndZonesSurviveEncodeAndDecode() {
        ArrayList<VirTualInfo> walls = new ArrayList<>(Arrays.asList(wall(750, 650, 800, 650), wall(700, 700, 700, 760)));
        ArrayList<ForbiddenInfo> zones = new ArrayList<>(Arrays.asList(
                zone(0, 720, 725, 720, 740, 740, 740, 740, 725), zone(1, 800, 800, 800, 820, 830, 820, 830, 800)));
        byte[] bytes = DataUtils.encodeVirFbdData(walls, zones);
        assertEquals(254, bytes.length);
        assertArrayEquals(new byte[]{1, 2, 0, 0, 0, 100}, Arrays.copyOf(bytes, 6));
        // The byte at offset 101 is expected to be 16 + 4 = 20, a high nibble of 1 over a low
        // nibble of 4.
        assertEquals((1 << 4) + 4, bytes[84 + 17]);

        // Walls and zones are read back from the same block, so one encoded buffer feeds both
        // decoders.
        ArrayList<VirTualInfo> decodedWalls = DataUtils.decodeVirData(bytes, false);
        ArrayList<ForbiddenInfo> decodedZones = DataUtils.decodeFbdData(bytes, true);
        assertEquals(2, decodedWalls.size());
        // Only the second wall and zone are compared point by point; the first ones are only
        // counted.
        assertArrayEquals(walls.get(1).getVirData(), decodedWalls.get(1).getVirData());
        assertEquals(2, decodedZones.size());
        assertArrayEquals(zones.get(1).getFbdData(), decodedZones.get(1).getFbdData());
        assertEquals(0, decodedZones.get(0).getFbdType());
        assertEquals(1, decodedZones.get(1).getFbdType());

        // Null lists still encode to a block that decodes to no walls, and a 20-byte buffer, which
        // Java fills with zeros, decodes to no zones.
        assertTrue(DataUtils.decodeVirData(DataUtils.encodeVirFbdData(null, null), false).isEmpty());
        assertTrue(DataUtils.decodeFbdData(new byte[20], false).isEmpty());
    }

    @Test
    public void goToAreaSurvivesEncodeAndDecode() {
        int[] area = {760, 760, 760, 775, 785, 775, 785, 760};
        byte[] bytes = DataUtils.encodeWhgData(new ArrayList<>(Arrays.asList(zone(2, area))));
        assertEquals(18, bytes.length);
        assertEquals(6, bytes[16]);
        assertEquals(1, bytes[17]);
        ArrayList<ForbiddenInfo> decoded = DataUtils.decodeWhfData(bytes, false);
        assertArrayEquals(area, decoded.get(0).getFbdData());
        assertEquals(2, decoded.get(0).getFbdType());
        assertTrue(DataUtils.decodeWhfData(DataUtils.encodeWhgData(null), false).isEmpty());
    }

    @Test
    public void mapIdIsFourBytesBigEndian() {
        // The bytes are read high first: 0x30 * 256 + 0x39 = 12288 + 57 = 12345.
        assertEquals(12345, DataUtils.getMapID((byte) 0, (byte) 0, (byte) 0x30, (byte) 0x39));
    }

    @Test(expected = NumberFormatException.class)
    public void mapIdWithTheHighBitSetDoesNotFit() {
        // 0x80000000 is 2147483648, one past Integer.MAX_VALUE, so the helper is expected to throw
        // rather than return a wrapped negative id.
        DataUtils.getMapID((byte) 0x80, (byte) 0, (byte) 0, (byte) 0);
    }

    @Test
    public void wallsNearTheRobotOrTheBaseAreFound() {
        Point robot = new Point(700, 700);
        Point base = new Point(800, 700);
        // The expected result is 1 for a wall near the robot, 2 for one near the base and -1 for
        // neither. This wall runs along y = 705, 5 pixels from the robot at (700, 700).
        assertEquals(1, DataUtils.judgeVirAndHostCharge(690, 705, 720, 705, robot, base));
        // At y = 700 this wall is near x = 793, about 7 pixels from the base at (800, 700).
        assertEquals(2, DataUtils.judgeVirAndHostCharge(790, 650, 796, 750, robot, base));
        assertEquals(1, DataUtils.judgeVirAndHostCharge(700, 680, 700, 720, robot, base));
        assertEquals(-1, DataUtils.judgeVirAndHostCharge(600, 600, 650, 600, robot, base));
    }

    @Test
    public void zonesOverOrNearTheRobotOrTheBaseAreFound() {
        Point robot = new Point(700, 700);
        Point base = new Point(800, 700);
        Path robotPath = circle(robot);
        Path basePath = circle(base);
        // Both outlines are radius-10 circles. A zone holding the robot's centre gives 1, and one
        // holding the base's centre gives 2.
        assertEquals(1, DataUtils.judgeFbdAndHostCharge(new int[]{690, 690, 690, 710, 710, 710, 710, 690}, robot, base, robotPath, basePath));
        assertEquals(2, DataUtils.judgeFbdAndHostCharge(new int[]{790, 690, 790, 710, 810, 710, 810, 690}, robot, base, robotPath, basePath));
        // The zone starts at x = 705, so the robot's centre lies outside it but within the
        // radius-10 circle; that overlap gives 3, and the same case at the base gives 4.
        assertEquals(3, DataUtils.judgeFbdAndHostCharge(new int[]{705, 680, 705, 720, 740, 720, 740, 680}, robot, base, robotPath, basePath));
        assertEquals(4, DataUtils.judgeFbdAndHostCharge(new int[]{760, 680, 760, 720, 795, 720, 795, 680}, robot, base, robotPath, basePath));
        assertEquals(-1, DataUtils.judgeFbdAndHostCharge(new int[]{600, 600, 600, 620, 620, 620, 620, 600}, robot, base, robotPath, basePath));
    }

    /**
     * A clockwise circle of radius 10 around the point, used as the robot and base outlines.
     */
    private static Path circle(Point point) {
        Path path = new Path();
        path.addCircle(point.x, point.y, 10, Path.Direction.CW);
        return path;
    }

    @Test
    public void aTouchWithinTenOfAWallHitsIt() {
        // The limit is inclusive. A point exactly 10 from the vertical wall x = 700 hits it, and
        // 11 away misses.
        assertTrue(DataUtils.getPointToLineDistence(700, 600, 700, 700, 710, 650));
        assertFalse(DataUtils.getPointToLineDistence(700, 600, 700, 700, 711, 650));
        assertTrue(DataUtils.getPointToLineDistence(600, 700, 700, 700, 650, 692));
        // The distance to the diagonal is |655 - 645| / √2 ≈ 7.07, so this touch hits.
        assertTrue(DataUtils.getPointToLineDistence(600, 600, 700, 700, 655, 645));
        // This point lies on the diagonal's extension, about 7.07 from the end (700, 700), yet it
        // is expected to miss, so points past a segment's ends do not count.
        assertFalse(DataUtils.getPointToLineDistence(600, 600, 700, 700, 705, 705));
    }

    @Test
    public void degreeIsSignedByTurningDirectionAndRotationTurnsPoints() {
        PointF centre = new PointF(0, 0);
        // Turning from +x towards +y gives +90 degrees, and turning towards -y gives -90.
        assertEquals(90f, DataUtils.getDegree(centre, new PointF(10, 0), new PointF(0, 10)), 0.01f);
        assertEquals(-90f, DataUtils.getDegree(centre, new PointF(10, 0), new PointF(0, -10)), 0.01f);
        // The offset (10, 0) from the centre turns by 90 degrees to (0, 10), which gives (100,
        // 110). The result is an android.graphics.Point, not the entity Point.
        android.graphics.Point turned = DataUtils.obtainRoationPoint(new Point(100, 100), new Point(110, 100), 90);
        assertEquals(100, turned.x);
        assertEquals(110, turned.y);
        // A half turn about the origin negates both coordinates, so (-10, -10) becomes (10, 10).
        turned = DataUtils.obtainRoationPoint(new Point(0, 0), new Point(-10, -10), 180);
        assertEquals(10, turned.x);
        assertEquals(10, turned.y);
    }
}
