/*
 * Converts between the device's big-endian two-byte coordinate records and on-screen map
 * coordinates, and supplies the plane geometry used for map editing. The decoders read line
 * records and four-corner zone records, add 750 to x, turn y into 750 minus the raw value, and
 * wrap each record in VirTualInfo or ForbiddenInfo. In edit mode they hand each object to
 * MapEditView901. The encoders apply the reverse mapping into fixed-size buffers. The geometry
 * helpers measure touches, angles, rotations and point-to-segment distances, and several keep
 * working values in public or private static fields that later calls overwrite.
 */
package com.dorvavan.vietnamX910.utils;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Region;
import android.view.MotionEvent;

import com.dorvavan.vietnamX910.entity.ForbiddenInfo;
import com.dorvavan.vietnamX910.entity.LineInfo;
import com.dorvavan.vietnamX910.entity.VirTualInfo;
import com.dorvavan.vietnamX910.ui.MapEditView901;

import java.util.ArrayList;

public class DataUtils {
	private final static String TAG = "DataUtils";

	/**
	 * Skips the first four bytes and returns each remaining byte as an unsigned value from 0 to
	 * 255. Masking with 0xff turns (byte)0xF0 into 240 instead of -16. An array of four or fewer
	 * bytes yields an empty list.
	 */
	public static ArrayList<Integer> intToHex(byte[] b) {
		ArrayList<Integer> HexMapData = new ArrayList<Integer>();
		for (int i = 4; i < b.length; i++) {
			HexMapData.add(b[i] & 0xff);

		}
		return HexMapData;
	}

	/**
	 * Reads b[byteoff] and b[byteoff + 1] as one unsigned big-endian value from 0 to 65535, so
	 * {0x01, 0x2C} gives 300. This gives the same result as bytesToUInt.
	 */
	public static int bytesToInt2(byte[] b, int byteoff) {
		int num = (b[byteoff] & 0xff) << 8;
		num = num | (b[byteoff + 1] & 0xff);
		return num;
	}

	/**
	 * Signed 16-bit read. When the first byte's top bit is set, subtracting 65536 gives the
	 * two's-complement value, so {0xFF, 0x38} gives 65336 - 65536 = -200. Every decoder below
	 * reads coordinates this way.
	 */
	public static int bytesToInt(byte[] b, int byteoff) {
		int num = ((b[byteoff] & 0xff) << 8) | (b[byteoff + 1] & 0xff);
		if ((b[byteoff] & 0x80) == 0x80) {
			num = num - 65536;
		}
		return num;
	}

	public static int bytesToUInt(byte[] b, int byteoff) {
		int num = (b[byteoff] & 0xff) << 8;
		num = num | (b[byteoff + 1] & 0xff);
		return num;
	}

	/**
	 * Keeps only the low 16 bits of num, high byte first. For example, -200 becomes {0xFF, 0x38},
	 * which bytesToInt reads back as -200.
	 */
	public static byte[] intToBytes(int num) {
		byte[] byteNum = new byte[2];
		byteNum[0] = (byte) ((num >> 8) & 0xFF);
		byteNum[1] = (byte) (num & 0xFF);
		return byteNum;
	}

	/**
	 * Appends b to a, leaving out b's first c bytes. c must lie between 0 and b.length, otherwise
	 * the size or the copy throws. With a of 3 bytes, b of 5 and c = 2, the result has 6 bytes.
	 */
	public static byte[] concat(byte[] a, byte[] b, int c) {
		byte[] bytes = new byte[a.length + b.length - c];
		System.arraycopy(a, 0, bytes, 0, a.length);
		System.arraycopy(b, c, bytes, a.length, b.length - c);
		return bytes;
	}

	/**
	 * Drops the first three bytes. An array shorter than three bytes makes the new array's size
	 * negative, and that throws.
	 */
	public static byte[] concats(byte[] a) {
		byte[] bytes = new byte[a.length - 3];
		System.arraycopy(a, 3, bytes, 0, a.length - 3);
		return bytes;
	}

	/**
	 * Drops the first four bytes, with the same requirement that the array holds at least that
	 * many.
	 */
	public static byte[] concats_(byte[] a) {
		byte[] bytes = new byte[a.length - 4];
		System.arraycopy(a, 4, bytes, 0, a.length - 4);
		return bytes;
	}

	// 计算两指之间的中点坐标
	public static PointF midPoint(MotionEvent event) {
		// Needs a second pointer at index 1. Unlike distance, this method catches no exception
		// when that index is missing.
		float x = (event.getX(0) + event.getX(1)) / 2;
		float y = (event.getY(0) + event.getY(1)) / 2;
		return new PointF(x, y);
	}

	// 计算两指之间的距离
	public static float distance(MotionEvent event) {
		float distanceX = 0;
		float distanceY = 0;
		// If pointer index 1 is missing, getX or getY throws IllegalArgumentException. Whatever
		// deltas were set before the throw are kept, so a failure on the first line returns 0.
		try {
			distanceX = event.getX(0) - event.getX(1);
			distanceY = event.getY(0) - event.getY(1);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
	}

	// 计算两点之间的距离
	public static float distance2Point(float px, float py, float mx, float my) {
		float distanceX = px - mx;
		float distanceY = py - my;
		// Straight-line distance. For example, (0,0) to (3,4) gives 5.
		return (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
	}

	/**
	 * The magnitude comes from the law of cosines at p0. cos is kept within -1.0 and 1.0 so that
	 * rounding cannot push acos outside its domain. The sign follows the cross product of p0->p1
	 * and p0->p2. A zero-length side divides by zero.
	 */
	public static float getDegree(PointF p0, PointF p1, PointF p2) {
		double a = distance2PointF(p0, p1);
		double b = distance2PointF(p1, p2);
		double c = distance2PointF(p0, p2);
		// Example: p0 = (0,0), p1 = (1,0), p2 = (0,1) gives a = 1, b = √2, c = 1 and cos = (1 + 1
		// - 2) / 2 = 0, which is 90°. The cross product is 1·1 - 0·0 = 1, so the result stays +90.
		double cos = (a * a + c * c - b * b) / (2 * a * c);
		if (cos >= 1.0) {
			cos = 1.0;
		} else if (cos <= -1.0) {
			cos = -1.0;
		}
		float degree = (float) Math.toDegrees(Math.acos(cos)); // 弧度换算成角度
		PointF vector0 = new PointF(p1.x - p0.x, p1.y - p0.y);
		PointF vector1 = new PointF(p2.x - p0.x, p2.y - p0.y);
		float crossProduct = vector0.x * vector1.y - vector0.y * vector1.x; // 向量的叉积
		if (crossProduct < 0) {
			degree = -degree;
		}
		return degree;
	}

	// 计算两点之间的距离
	public static float distance2PointF(PointF p, PointF q) {
		float distanceX = p.x - q.x;
		float distanceY = p.y - q.y;
		return (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);
	}

	// 获得当前角度时对应点的x，y值，同时返回当前点
	public static Point disPoint = new Point();

	/**
	 * Rotates p about point by degree degrees. It finds p's polar angle from the quadrant of its
	 * offset, adds degree, rebuilds the point at the same radius, and rounds to ints. Example:
	 * pivot (0,0), p (10,0), degree 90 gives angle 0° then 90°, and cos of that rounds to 0, so
	 * the result is (0,10). The offset is stored in the shared disPoint field, which every call
	 * overwrites.
	 */
	public static Point obtainRoationPoint(Point point, Point p, float degree) {
		disPoint.x = p.x - point.x;
		disPoint.y = p.y - point.y;
		double a = 0;
		Point currentPoint = new Point();
		double radius = Math.sqrt(disPoint.x * disPoint.x + disPoint.y * disPoint.y);
		// A zero offset would make the radius zero and divide the asin arguments by it. In that
		// case the pivot object itself is returned, not a new Point.
		if (disPoint.x == 0 && disPoint.y == 0) {
			return point;
		}
		// Each branch gives an angle in [0, 2π). Example: offset (-3,4) has r = 5, and asin(3/5) =
		// 36.87° plus 90° gives 126.87°. Offset (3,-4) gives asin(0.6) + 270° = 306.87°.
		if (disPoint.x >= 0 && disPoint.y >= 0) {
			a = Math.asin(disPoint.y / radius);
		} else if (disPoint.x < 0 && disPoint.y >= 0) {
			a = Math.asin(Math.abs(disPoint.x) / radius) + Math.PI / 2;
		} else if (disPoint.x < 0 && disPoint.y < 0) {
			a = Math.asin(Math.abs(disPoint.y) / radius) + Math.PI;
		} else if (disPoint.x >= 0 && disPoint.y < 0) {
			a = Math.asin(disPoint.x / radius) + (2 * Math.PI - Math.PI / 2);
		}
		a = Math.toDegrees(a);
		a += degree;
		a = Math.toRadians(a);
		currentPoint.x = (int) Math.round(radius * Math.cos(a));
		currentPoint.y = (int) Math.round(radius * Math.sin(a));
		currentPoint.x += point.x;
		currentPoint.y += point.y;
		return currentPoint;
	}

	/**
	 * Solves for where the line y = k1·x + d1 through the two ends meets a circle of radius 10
	 * (hence the 100) centred on pt, and returns the quadratic's discriminant. A non-negative
	 * result means the infinite line passes within 10 of pt. Example: ends (0,0) and (10,0) with
	 * pt (5,6) gives a1 = 1, b1 = -10, c1 = -39 and a discriminant of 256. With pt (5,11), c1 = 46
	 * and the discriminant is -84.
	 */
	public static double judgedVirtual_(int startx, int starty, int endx,
			int endy, com.dorvavan.vietnamX910.entity.Point pt) {
		double k1 = (endy - starty) * 1.0 / (endx - startx);
		double d1 = endy - k1 * endx;
		double a1 = (k1 * k1 + 1);
		double b1 = 2 * ((d1 * k1 - pt.x - pt.y * k1));
		double c1 = (pt.x * pt.x + pt.y * pt.y) + d1 * d1 - 2 * pt.y * d1
				- 100;
		// 直线与以该点为圆心、半径10的圆交点方程的判别式
		double distance = b1 * b1 - 4 * a1 * c1;
		return distance;
	}

	/**
	 * Same arithmetic as judgedVirtual_, but it takes android.graphics.Point.
	 */
	public static double judgedVirtual(int startx, int starty, int endx,
			int endy, Point pt) {
		double k1 = (endy - starty) * 1.0 / (endx - startx);
		double d1 = endy - k1 * endx;
		double a1 = (k1 * k1 + 1);
		double b1 = 2 * ((d1 * k1 - pt.x - pt.y * k1));
		double c1 = (pt.x * pt.x + pt.y * pt.y) + d1 * d1 - 2 * pt.y * d1
				- 100;
		// 直线与以该点为圆心、半径10的圆交点方程的判别式
		double distance = b1 * b1 - 4 * a1 * c1;
		return distance;
	}

	/**
	 * Returns the distance from pt1 to the segment, cut to an int. It uses the perpendicular
	 * distance when the foot falls strictly inside the segment's x range or y range, and otherwise
	 * the nearer endpoint. Example: segment (0,0)-(10,0) and pt (5,3) give foot (5,0) and distance
	 * 3. With pt (15,4) the foot (15,0) is outside, so the result is the smaller of 15.5 and 6.4,
	 * which is 6.
	 */
	public static int judgedVirAndCharge(int startx, int starty, int endx,
			int endy, com.dorvavan.vietnamX910.entity.Point pt1) {
		double k1 = (endy - starty) * 1.0 / (endx - startx);
		// This is the foot of the perpendicular from pt1 onto the line through start with slope
		// k1; on a vertical line it is (startx, pt1.y).
		double x = endx == startx ? startx : (k1 * k1 * startx + (pt1.y - starty) * k1 + pt1.x)
				/ (k1 * k1 + 1);
		double y = endx == startx ? pt1.y : k1 * (x - startx) + starty;
		// The truncated foot is used only for the range test. The distance below uses the
		// unrounded x and y.
		int px = (int) x;
		int py = (int) y;
		MyLog.e(TAG, ("test chuizu judge int:" + pt1.x + "," + pt1.y + "<->"
				+ px + "," + py + "<->" + startx + "," + starty + "<->" + endx + "," + endy));
		double r = 0.0;
		// For a vertical segment px equals startx, so only the y-range test can pass. For a
		// horizontal one only the x-range test can pass.
		if ((Math.min(startx, endx) < px && px < Math.max(startx, endx))
				|| (Math.min(starty, endy) < py && py < Math.max(starty, endy))) {
			r = Math.sqrt((pt1.x - x) * (pt1.x - x) + (pt1.y - y) * (pt1.y - y));
			MyLog.e(TAG, "test chuizu on the vir:" + r);
		} else {
			r = Math.sqrt((pt1.x - startx) * (pt1.x - startx) + (pt1.y - starty)
					* (pt1.y - starty));
			double r1 = Math.sqrt((pt1.x - endx) * (pt1.x - endx) + (pt1.y - endy)
					* (pt1.y - endy));
			if (r > r1) {
				r = r1;
			}
			MyLog.e(TAG, "test chuizu not on the vir:" + r);
		}
		return (int) r;
	}

	/**
	 * These hold the last point getRadiusPoint returned. It returns them again when start and end
	 * coincide; before any call they are (0,0).
	 */
	private static float tempx = 0.0f;
	private static float tempy = 0.0f;

	/**
	 * Returns the point 20 units from start toward end. It intersects the line with a circle of
	 * radius 20 (hence the 400) centred on start. Example: start (0,0), end (30,40) gives k1 =
	 * 4/3, d1 = 0, a1 = 25/9, b1 = 0 and c1 = -400, so the roots are x = ±12. Since end lies to
	 * the right, x = 12 and y = 16.
	 */
	public static PointF getRadiusPoint(int startx, int starty, int endx,
			int endy) {
		double k1 = (endy - starty) * 1.0 / (endx - startx);
		double d1 = endy - k1 * endx;
		double a1 = (k1 * k1 + 1);
		double b1 = 2 * ((d1 * k1 - startx - starty * k1));
		double c1 = (startx * startx + starty * starty) + d1 * d1 - 2 * starty
				* d1 - 400;
		double x1 = (-b1 + Math.sqrt(b1 * b1 - 4 * a1 * c1)) / (2 * a1);
		double x2 = (-b1 - Math.sqrt(b1 * b1 - 4 * a1 * c1)) / (2 * a1);
		float x = 0;
		float y = 0;
		// Takes the root on end's side of start: the larger x when end lies to the right, the
		// smaller when it lies to the left.
		if (endx > startx) {
			x = (float) (x1 > x2 ? x1 : x2);
		} else if (endx < startx) {
			x = (float) (x1 < x2 ? x1 : x2);
		} else {
			x = endx;
		}
		// A vertical segment makes k1 infinite, so y is set to 20 above or below start instead of
		// being derived from the line.
		if (endx == startx) {
			if (endy > starty) {
				y = starty + 20;
			} else if (endy < starty) {
				y = starty - 20;
			} else {
				return new PointF(tempx, tempy);
			}
		} else {
			y = (float) (k1 * x + d1);
		}
		tempx = x;
		tempy = y;
		return new PointF(x, y);
	}

	/**
	 * 判断一个点到一条线段的距离是否在阀值以内：
	 * 
	 * @param 线段的两点 （startx，starty） （endx，endy）
	 * @param pt
	 *            （ptx，pty）
	 * @return 距离是否不大于10
	 */
	public static boolean getPointToLineDistence(int sx, int sy, int ex,
			int ey, int ptx, int pty) {
		double r = 0;
		// 斜率不存在
		if (Math.abs(sx - ex) >= 0 && Math.abs(sx - ex) <= 3
				&& Math.min(sy, ey) < pty && pty < Math.max(sy, ey)) {
			r = Math.abs(sx - ptx);
			MyLog.e(TAG, "getPointToLineDistence 斜率不存在:" + r);
			return 0 <= r && r <= 10;
		}
		// 斜率为0，水平直线
		if (Math.abs(sy - ey) >= 0 && Math.abs(sy - ey) <= 3
				&& Math.min(sx, ex) < ptx && ptx < Math.max(sx, ex)) {
			r = Math.abs(sy - pty);
			MyLog.e(TAG, "getPointToLineDistence 斜率为0:" + r);
			return 0 <= r && r <= 10;
		}
		// Otherwise the point must lie strictly inside the segment's bounding box on both axes,
		// and the perpendicular foot is found as in judgedVirAndCharge. Example: segment
		// (0,0)-(20,20) and pt (10,14) give k = 1, foot (12,12) and r ≈ 2.83, so the result is
		// true.
		if ((Math.min(sx, ex) < ptx && ptx < Math.max(sx, ex))
				&& (Math.min(sy, ey) < pty && pty < Math.max(sy, ey))) {
			double k = (ey - sy) * 1.0 / (ex - sx);
			double x = (k * k * sx + (pty - sy) * k + ptx)
					/ (k * k + 1);
			double y = k * (x - sx) + sy;
			r = Math.sqrt((ptx - x) * (ptx - x) + (pty - y) * (pty - y));
			MyLog.e(TAG, "getPointToLineDistence 斜率大于0:" + r);
			return 0 <= r && r <= 10;
		}
		// Reached when the point is outside the bounding boxes above, so a point next to an
		// endpoint yields false.
		MyLog.e(TAG, "getPointToLineDistence 数据:" + ("" + sx + "," + sy + ","
				+ ex + "," + ey + "," + ptx + "," + pty + "," + r));
		return false;
	}

	/**
	 * Returns {largest x, smallest x, largest y, smallest y}. In the loop, min_y rises to the
	 * largest y and max_y falls to the smallest. Example: points (1,5) and (3,2) give {3, 1, 5,
	 * 2}. An empty list throws at get(0).
	 */
	public static int[] getMaxAndMin(ArrayList<com.dorvavan.vietnamX910.entity.Point> mRectBean) {
		int max_x = mRectBean.get(0).x;
		int max_y = mRectBean.get(0).y;
		int min_x = max_x;
		int min_y = max_y;
		for (int i = 1; i < mRectBean.size(); i++) {
			com.dorvavan.vietnamX910.entity.Point endPtn = mRectBean.get(i);
			if (endPtn.x > max_x) {
				max_x = endPtn.x;
			}
			if (endPtn.x < min_x) {
				min_x = endPtn.x;
			}
			if (endPtn.y > min_y) {
				min_y = endPtn.y;
			}
			if (endPtn.y < max_y) {
				max_y = endPtn.y;
			}
		}
		int[] points = new int[] { max_x, min_x, min_y, max_y };
		return points;
	}

	/**
	 * Seeds the bounds with the first line's start point, then folds in only each line's end
	 * point. Returns {max_x, min_x, max_y, min_y}. An empty list throws.
	 */
	public static int[] getLineInfoMaxAndMin(ArrayList<LineInfo> mLineInfoBeanList) {
		int max_x = mLineInfoBeanList.get(0).sx;
		int max_y = mLineInfoBeanList.get(0).sy;
		int min_x = max_x;
		int min_y = max_y;
		int sum = mLineInfoBeanList.size();
		for (int i = 0; i < sum; i++) {
			LineInfo lineInfo = mLineInfoBeanList.get(i);
			if (lineInfo.ex > max_x) {
				max_x = lineInfo.ex;
			}
			if (lineInfo.ex < min_x) {
				min_x = lineInfo.ex;
			}
			if (lineInfo.ey > max_y) {
				max_y = lineInfo.ey;
			}
			if (lineInfo.ey < min_y) {
				min_y = lineInfo.ey;
			}
		}
		return new int[] { max_x, min_x, max_y, min_y };
	}

	/**
	 * Writes each byte as two hex digits and parses the eight-digit string, so b1 is the most
	 * significant byte. Example: 0x00, 0x01, 0x02, 0x0A gives "0001020a", which is 66058. If b1 is
	 * 0x80 or more, the value passes Integer.MAX_VALUE and parseInt throws NumberFormatException.
	 */
	public static int getMapID(byte b1, byte b2, byte b3, byte b4) {
		String s1 = Integer.toHexString(b1 & 0xff);
		String s2 = Integer.toHexString(b2 & 0xff);
		String s3 = Integer.toHexString(b3 & 0xff);
		String s4 = Integer.toHexString(b4 & 0xff);

		s1 = getStr(s1);
		s2 = getStr(s2);
		s3 = getStr(s3);
		s4 = getStr(s4);

		return Integer.parseInt(s1 + s2 + s3 + s4, 16);
	}

	/**
	 * Integer.toHexString of 0 to 255 gives one or two characters. One-character results get a
	 * leading zero so that every byte fills two digits.
	 */
	public static String getStr(String s) {
		if (s.length() == 1) {
			return "0" + s;
		} else
			return s;
	}

	/**
	 * Reads the last four bytes as signed x then y. Each is scaled by 224/100 with integer
	 * division, then x gets 750 added and y becomes 750 minus its scaled value. Example: raw
	 * (100,100) gives 974 and 1500 - 974 = 526. Fewer than four bytes returns a freshly built
	 * Point.
	 */
	public static com.dorvavan.vietnamX910.entity.Point getLastPoint(byte[] data) {
		com.dorvavan.vietnamX910.entity.Point point = new com.dorvavan.vietnamX910.entity.Point();
		if (data.length < 4) {
			return point;
		} else {
			int size = data.length;
			byte[] byte_x = new byte[] { data[size - 4], data[size - 3] };
			int x = bytesToInt(byte_x, 0);
			byte[] byte_y = new byte[] { data[size - 2], data[size - 1] };
			int y = bytesToInt(byte_y, 0);
			point.set(x * 224 / 100 + 750, 1500 - (y * 224 / 100 + 750));
		}
		return point;
	}

	/**
	 * p holds x,y pairs. Returns {max_x, min_x, max_y, min_y}, in the order judgeFbdAndHostCharge
	 * expects. Example: {0,10, 5,2} gives {5, 0, 10, 2}. An odd length throws when p[i + 1] is
	 * read.
	 */
	public static int[] getMaxMin(int[] p) {
		int max_x = p[0];
		int min_x = p[0];
		int max_y = p[1];
		int min_y = p[1];
		for (int i = 2; i < p.length; i += 2) {
			int px = p[i];
			int py = p[i + 1];

			if (px > max_x) {
				max_x = px;
			}
			if (px < min_x) {
				min_x = px;
			}
			if (py > max_y) {
				max_y = py;
			}
			if (py < min_y) {
				min_y = py;
			}
		}
		int[] points = new int[] { max_x, min_x, max_y, min_y };
		return points;
	}

	// 判断两点是否靠近虚拟墙：第一个点返回1，第二个点返回2，都不是返回-1
	public static int judgeVirAndHostCharge(int startx, int starty, int endx,
			int endy, com.dorvavan.vietnamX910.entity.Point pt1, com.dorvavan.vietnamX910.entity.Point pt2) {
		// pt1 is tested first, so when both points are within 10 the result is 1.
		if (judgedVirAndCharge(startx, starty, endx, endy, pt1) <= 10) {
			return 1;
		} else if (judgedVirAndCharge(startx, starty, endx, endy, pt2) <= 10) {
			return 2;
		} else {
			return -1;
		}
	}

	/**
	 * Shared by every judgeFbdAndHostCharge call, which rebuilds both fields and leaves them
	 * holding that call's last computed state.
	 */
	public static Path jgPath = new Path();
	public static Region jgRegion = new Region();

	// 判断禁区与两点及两条路径的关系：点在禁区内返回1或2，路径与禁区相交返回3或4，否则返回-1
	public static int judgeFbdAndHostCharge(int[] fbdData,
			com.dorvavan.vietnamX910.entity.Point currentPt, com.dorvavan.vietnamX910.entity.Point lastPt, Path path, Path path1) {
		// getPath resets this shared path and refills it, so fbdData needs at least eight entries.
		jgPath = DataUtils.getPath(jgPath, fbdData);
		int[] dataMinMax = DataUtils.getMaxMin(fbdData);
		// Region.set takes left, top, right and bottom, here min_x, min_y, max_x and max_y. This
		// bounding box then clips setPath, so the region becomes the quadrilateral's filled area.
		jgRegion.set(dataMinMax[1], dataMinMax[3], dataMinMax[0],
				dataMinMax[2]);// 左上角顶点，右下角顶点
		jgRegion.setPath(jgPath, jgRegion);
		if (jgRegion.contains(currentPt.x, currentPt.y)) {
			return 1;
		} else if (jgRegion.contains(lastPt.x, lastPt.y)) {
			return 2;
		} else if (jgRegion.setPath(path, jgRegion)) {
			return 3;
		} else {
			jgRegion.setEmpty();
			jgRegion.set(dataMinMax[1], dataMinMax[3], dataMinMax[0],
					dataMinMax[2]);// 左上角顶点，右下角顶点
			jgRegion.setPath(jgPath, jgRegion);
			if (jgRegion.setPath(path1, jgRegion)) {
				return 4;
			}
			return -1;
		}

	}

	/**
	 * Builds a closed four-sided path from mFbdData's pairs in array order, reusing the given Path
	 * after reset. The array needs at least eight entries.
	 */
	public static Path getPath(Path path, int[] mFbdData) {
		path.reset();
		path.moveTo(mFbdData[0], mFbdData[1]);
		path.lineTo(mFbdData[2], mFbdData[3]);
		path.lineTo(mFbdData[4], mFbdData[5]);
		path.lineTo(mFbdData[6], mFbdData[7]);
		path.close();
		return path;
	}

	/**
	 * Layout: byte 0 is the enable hint, byte 1 is the count, then 8 bytes per line holding sx,
	 * sy, ex and ey. i points at each record's last byte, so the first record spans bytes 2 to 9.
	 * The loop stops after the counted records or at the end of a short buffer. A count byte above
	 * 127 reads as negative and yields no records. Example: raw sx -100 becomes 650, and raw sy
	 * 200 becomes 1500 - 950 = 550.
	 */
	public static ArrayList<VirTualInfo> decodeVirData(byte[] result,
			boolean isEdit) {
		VirTualInfo virTualBean = null;
		ArrayList<VirTualInfo> virTualBeanList = new ArrayList<VirTualInfo>();
		if (result == null || result.length < 2) {
			return virTualBeanList;
		}
		int NumVirtual = result[1];
		if (NumVirtual != 0) {
			for (int i = 9; i < (8 * NumVirtual + 2) && i < result.length; i += 8) {
				byte[] byte_sx = new byte[] { result[i - 7], result[i - 6] };
				int sx = DataUtils.bytesToInt(byte_sx, 0) + 750;
				byte[] byte_sy = new byte[] { result[i - 5], result[i - 4] };
				int sy = 1500 - (DataUtils.bytesToInt(byte_sy, 0) + 750);
				byte[] byte_ex = new byte[] { result[i - 3], result[i - 2] };
				int ex = DataUtils.bytesToInt(byte_ex, 0) + 750;
				byte[] byte_ey = new byte[] { result[i - 1], result[i] };
				int ey = 1500 - (DataUtils.bytesToInt(byte_ey, 0) + 750);
				int[] mVirData = new int[] { sx, sy, ex, ey };
				virTualBean = new VirTualInfo();
				virTualBean.setVirData(mVirData);
				virTualBean.setModifyed(false);
				// In edit mode the line is passed to MapEditView901.saveRects and its enable hint
				// is not set from byte 0.
				if (isEdit) {
					MapEditView901.saveRects(mVirData, virTualBean);
				} else {
					int hint = result[0];
					virTualBean.setEnable(hint);
				}
				virTualBeanList.add(virTualBean);
			}
		}
		return virTualBeanList;
	}

	/**
	 * Byte 82 is the enable hint and byte 83 the count. Each 17-byte record starts at 84 with a
	 * type byte whose high nibble is the type, followed by four corners. i again marks a record's
	 * last byte, so the first record spans 84 to 100. A buffer shorter than 84 bytes yields an
	 * empty list.
	 */
	public static ArrayList<ForbiddenInfo> decodeFbdData(byte[] result,
			boolean isEdit) {
		ForbiddenInfo mForbiddenInfoBean = null;
		ArrayList<ForbiddenInfo> mForbiddenInfoBeanList = new ArrayList<ForbiddenInfo>();
		if (result == null || result.length < 84) {
			return mForbiddenInfoBeanList;
		}
		int Numfobidd = result[83];
		if (Numfobidd != 0) {
			for (int i = 100; i < (17 * Numfobidd + 84) && i < result.length; i += 17) {
				int temp = result[i - 16] & 0xFF;
				int type = (temp >> 4);
				byte[] byte_S1_x = new byte[] { result[i - 15], result[i - 14] };
				int S1_x = DataUtils.bytesToInt(byte_S1_x, 0) + 750;
				byte[] byte_S1_y = new byte[] { result[i - 13], result[i - 12] };
				int S1_y = 1500 - (DataUtils.bytesToInt(byte_S1_y, 0) + 750);
				byte[] byte_S2_x = new byte[] { result[i - 11], result[i - 10] };
				int S2_x = DataUtils.bytesToInt(byte_S2_x, 0) + 750;
				byte[] byte_S2_y = new byte[] { result[i - 9], result[i - 8] };
				int S2_y = 1500 - (DataUtils.bytesToInt(byte_S2_y, 0) + 750);
				byte[] byte_S3_x = new byte[] { result[i - 7], result[i - 6] };
				int S3_x = DataUtils.bytesToInt(byte_S3_x, 0) + 750;
				byte[] byte_S3_y = new byte[] { result[i - 5], result[i - 4] };
				int S3_y = 1500 - (DataUtils.bytesToInt(byte_S3_y, 0) + 750);
				byte[] byte_S4_x = new byte[] { result[i - 3], result[i - 2] };
				int S4_x = DataUtils.bytesToInt(byte_S4_x, 0) + 750;
				byte[] byte_S4_y = new byte[] { result[i - 1], result[i] };
				int S4_y = 1500 - (DataUtils.bytesToInt(byte_S4_y, 0) + 750);
				int[] mFbdData = new int[8];
				mFbdData[0] = S1_x;
				mFbdData[1] = S1_y;
				mFbdData[2] = S2_x;
				mFbdData[3] = S2_y;
				mFbdData[4] = S3_x;
				mFbdData[5] = S3_y;
				mFbdData[6] = S4_x;
				mFbdData[7] = S4_y;

				mForbiddenInfoBean = new ForbiddenInfo();
				mForbiddenInfoBean.setFbdType(type);
				mForbiddenInfoBean.setModifyed(false);
				mForbiddenInfoBean.setFbdData(mFbdData);
				if (isEdit) {
					MapEditView901.saveForbidenPicRect(mFbdData,
							mForbiddenInfoBean);
				} else {
					int hint = result[82];
					mForbiddenInfoBean.setEnable(hint);
				}
				mForbiddenInfoBeanList.add(mForbiddenInfoBean);
			}
		}
		return mForbiddenInfoBeanList;
	}

	/**
	 * Reads one record from the first 16 bytes with no length check, so a shorter array throws.
	 * The result is y = 750 - raw, the same value the other decoders compute as 1500 - (raw +
	 * 750). When all eight values are zero, it returns an empty list.
	 */
	public static ArrayList<ForbiddenInfo> decodeWhfData(byte[] result,
			boolean isEdit) {
		ForbiddenInfo mForbiddenInfoBean = null;
		ArrayList<ForbiddenInfo> data = new ArrayList<ForbiddenInfo>();
		byte[] byte_S1_x = new byte[] { result[0], result[1] };
		int S1_x = DataUtils.bytesToInt(byte_S1_x, 0);
		byte[] byte_S1_y = new byte[] { result[2], result[3] };
		int S1_y = DataUtils.bytesToInt(byte_S1_y, 0);
		byte[] byte_S2_x = new byte[] { result[4], result[5] };
		int S2_x = DataUtils.bytesToInt(byte_S2_x, 0);
		byte[] byte_S2_y = new byte[] { result[6], result[7] };
		int S2_y = DataUtils.bytesToInt(byte_S2_y, 0);
		byte[] byte_S3_x = new byte[] { result[8], result[9] };
		int S3_x = DataUtils.bytesToInt(byte_S3_x, 0);
		byte[] byte_S3_y = new byte[] { result[10], result[11] };
		int S3_y = DataUtils.bytesToInt(byte_S3_y, 0);
		byte[] byte_S4_x = new byte[] { result[12], result[13] };
		int S4_x = DataUtils.bytesToInt(byte_S4_x, 0);
		byte[] byte_S4_y = new byte[] { result[14], result[15] };
		int S4_y = DataUtils.bytesToInt(byte_S4_y, 0);

		if (S1_x != 0 || S1_y != 0 || S3_x != 0 || S3_y != 0 || S2_x != 0
				|| S2_y != 0 || S4_x != 0 || S4_y != 0) {

			S1_x = S1_x + 750;
			S1_y = 750 - S1_y;
			S2_x = S2_x + 750;
			S2_y = 750 - S2_y;
			S3_x = S3_x + 750;
			S3_y = 750 - S3_y;
			S4_x = S4_x + 750;
			S4_y = 750 - S4_y;

			int[] mFbdData = new int[8];
			mFbdData[0] = S1_x;
			mFbdData[1] = S1_y;
			mFbdData[2] = S2_x;
			mFbdData[3] = S2_y;
			mFbdData[4] = S3_x;
			mFbdData[5] = S3_y;
			mFbdData[6] = S4_x;
			mFbdData[7] = S4_y;
			mForbiddenInfoBean = new ForbiddenInfo();
			// The type is fixed at 2, and neither the modified flag nor the enable hint is set on
			// this object.
			mForbiddenInfoBean.setFbdType(2);
			mForbiddenInfoBean.setFbdData(mFbdData);
			if (isEdit) {
				MapEditView901.saveForbidenPicRect(mFbdData, mForbiddenInfoBean);
			}
			data.add(mForbiddenInfoBean);
		}
		return data;
	}

	/**
	 * Builds a 254-byte buffer in the layout decodeVirData and decodeFbdData read. Lines are
	 * written from byte 2, and zones are written from byte 84 with the header at 82 and 83. The
	 * reverse mapping is raw x = x - 750 and raw y = 750 - y, so y = 550 gives back 200. There is
	 * room for 10 lines and 10 zones; an eleventh zone indexes past the array and throws. A null
	 * or empty list leaves its flag and count bytes at zero.
	 */
	public static byte[] encodeVirFbdData(
			ArrayList<VirTualInfo> mVitualBeanList,
			ArrayList<ForbiddenInfo> mForbiddenInfoBeanList) {

		byte[] bytes_data = new byte[2 + 80 + 2 + 170];

		if (mVitualBeanList != null && mVitualBeanList.size() > 0) {

			bytes_data[0] = 0x01;
			bytes_data[1] = (byte) mVitualBeanList.size();
			for (int i = 0; i < mVitualBeanList.size(); i++) {
				VirTualInfo mVitVirTualBean = mVitualBeanList.get(i);
				int[] mVirData = mVitVirTualBean.getVirData();
				byte[] byte_vir_sx = DataUtils
						.intToBytes((mVirData[0] - 750));
				byte[] byte_vir_sy = DataUtils
						.intToBytes(1500 - mVirData[1] - 750);
				byte[] byte_vir_ex = DataUtils
						.intToBytes((mVirData[2] - 750));
				byte[] byte_vir_ey = DataUtils
						.intToBytes(1500 - mVirData[3] - 750);

				bytes_data[i * 8 + 2] = byte_vir_sx[0];
				bytes_data[i * 8 + 3] = byte_vir_sx[1];

				bytes_data[i * 8 + 4] = byte_vir_sy[0];
				bytes_data[i * 8 + 5] = byte_vir_sy[1];

				bytes_data[i * 8 + 6] = byte_vir_ex[0];
				bytes_data[i * 8 + 7] = byte_vir_ex[1];

				bytes_data[i * 8 + 8] = byte_vir_ey[0];
				bytes_data[i * 8 + 9] = byte_vir_ey[1];
			}
		}

		if (mForbiddenInfoBeanList != null && mForbiddenInfoBeanList.size() > 0) {

			bytes_data[82] = 0x01;
			bytes_data[83] = (byte) mForbiddenInfoBeanList.size();
			for (int i = 0; i < mForbiddenInfoBeanList.size(); i++) {

				ForbiddenInfo mFbdBean = mForbiddenInfoBeanList.get(i);
				int[] mFbdData = mFbdBean.getFbdData();
				int type = mFbdBean.getFbdType();
				// The type goes in the high nibble with 4 in the low nibble, so type 2 becomes
				// 0x24. decodeFbdData reads back only the high nibble.
				byte temp = (byte) ((type << 4) + 4);
				byte[] byte_fbd_S1x = DataUtils
						.intToBytes(mFbdData[0] - 750);
				byte[] byte_fbd_S1y = DataUtils
						.intToBytes(1500 - mFbdData[1] - 750);
				byte[] byte_fbd_S2x = DataUtils
						.intToBytes(mFbdData[2] - 750);
				byte[] byte_fbd_S2y = DataUtils
						.intToBytes(1500 - mFbdData[3] - 750);
				byte[] byte_fbd_S3x = DataUtils
						.intToBytes(mFbdData[4] - 750);
				byte[] byte_fbd_S3y = DataUtils
						.intToBytes(1500 - mFbdData[5] - 750);
				byte[] byte_fbd_S4x = DataUtils
						.intToBytes(mFbdData[6] - 750);
				byte[] byte_fbd_S4y = DataUtils
						.intToBytes(1500 - mFbdData[7] - 750);
				bytes_data[i * 17 + 84] = temp;
				bytes_data[i * 17 + 85] = byte_fbd_S1x[0];
				bytes_data[i * 17 + 86] = byte_fbd_S1x[1];
				bytes_data[i * 17 + 87] = byte_fbd_S1y[0];
				bytes_data[i * 17 + 88] = byte_fbd_S1y[1];
				bytes_data[i * 17 + 89] = byte_fbd_S2x[0];
				bytes_data[i * 17 + 90] = byte_fbd_S2x[1];
				bytes_data[i * 17 + 91] = byte_fbd_S2y[0];
				bytes_data[i * 17 + 92] = byte_fbd_S2y[1];
				bytes_data[i * 17 + 93] = byte_fbd_S3x[0];
				bytes_data[i * 17 + 94] = byte_fbd_S3x[1];
				bytes_data[i * 17 + 95] = byte_fbd_S3y[0];
				bytes_data[i * 17 + 96] = byte_fbd_S3y[1];
				bytes_data[i * 17 + 97] = byte_fbd_S4x[0];
				bytes_data[i * 17 + 98] = byte_fbd_S4x[1];
				bytes_data[i * 17 + 99] = byte_fbd_S4y[0];
				bytes_data[i * 17 + 100] = byte_fbd_S4y[1];
			}
		}
		return bytes_data;
	}

	/**
	 * Returns 18 bytes: 16 bytes of corners using the same reverse mapping as encodeVirFbdData,
	 * then the fixed trailing bytes 0x06 and 0x01. One entry fills bytes 0 to 15. A null or empty
	 * list leaves them zero, which decodeWhfData reads back as no zone.
	 */
	public static byte[] encodeWhgData(ArrayList<ForbiddenInfo> mWhfBeanList) {
		byte[] bytes_data = new byte[18];
		bytes_data[16] = 0x06;
		bytes_data[17] = 0x01;

		if (mWhfBeanList != null && mWhfBeanList.size() > 0) {

			for (int i = 0, n = mWhfBeanList.size(); i < n; i++) {

				int[] mFbdData = mWhfBeanList.get(i).getFbdData();
				byte[] byte_fbd_S1x = intToBytes((mFbdData[0] - 750));
				byte[] byte_fbd_S1y = intToBytes(1500 - mFbdData[1] - 750);
				byte[] byte_fbd_S2x = intToBytes((mFbdData[2] - 750));
				byte[] byte_fbd_S2y = intToBytes(1500 - mFbdData[3] - 750);
				byte[] byte_fbd_S3x = intToBytes((mFbdData[4] - 750));
				byte[] byte_fbd_S3y = intToBytes(1500 - mFbdData[5] - 750);
				byte[] byte_fbd_S4x = intToBytes((mFbdData[6] - 750));
				byte[] byte_fbd_S4y = intToBytes(1500 - mFbdData[7] - 750);
				bytes_data[i] = byte_fbd_S1x[0];
				bytes_data[i + 1] = byte_fbd_S1x[1];
				bytes_data[i + 2] = byte_fbd_S1y[0];
				bytes_data[i + 3] = byte_fbd_S1y[1];
				bytes_data[i + 4] = byte_fbd_S2x[0];
				bytes_data[i + 5] = byte_fbd_S2x[1];
				bytes_data[i + 6] = byte_fbd_S2y[0];
				bytes_data[i + 7] = byte_fbd_S2y[1];
				bytes_data[i + 8] = byte_fbd_S3x[0];
				bytes_data[i + 9] = byte_fbd_S3x[1];
				bytes_data[i + 10] = byte_fbd_S3y[0];
				bytes_data[i + 11] = byte_fbd_S3y[1];
				bytes_data[i + 12] = byte_fbd_S4x[0];
				bytes_data[i + 13] = byte_fbd_S4x[1];
				bytes_data[i + 14] = byte_fbd_S4y[0];
				bytes_data[i + 15] = byte_fbd_S4y[1];
			}
		}
		return bytes_data;
	}

}
