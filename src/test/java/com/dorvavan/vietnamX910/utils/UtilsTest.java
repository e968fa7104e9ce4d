package com.dorvavan.vietnamX910.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.view.ViewGroup;

import com.dorvavan.vietnamX910.AppHost;
import com.dorvavan.vietnamX910.R;
import com.dorvavan.vietnamX910.activity.MapActivity_901;
import com.dorvavan.vietnamX910.entity.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void eachSubdomainGivesItsModelsServiceForTheRegionAndTheScreenUsesIt() {
        assertEquals("ILife-X900-AS", DeviceUtils.getServiceName(Constants.subdomain_x910));
        assertEquals("ILife-X420-AS", DeviceUtils.getServiceName(Constants.subdomain_x420));
        assertEquals("ADREAM-AD101", DeviceUtils.getServiceName(Constants.subdomain_x901));
        assertNull(DeviceUtils.getServiceName("ilifex999"));

        Constants.setRegional_Service_Name(Constants.AMERICA_PRODUCT);
        try {
            assertEquals("ILife-X900-US", DeviceUtils.getServiceName(Constants.subdomain_x910));
            MapActivity_901 screen = AppHost.launch(MapActivity_901.class);
            Bitmap map = AppHost.draw(((ViewGroup) screen.findViewById(R.id.rl_map)).getChildAt(0));
            int room = screen.getResources().getIntArray(R.array.room_colors)[0];
            assertEquals("the cloud has no such service for this robot", 0, AppHost.count(map, room));
        } finally {
            Constants.setRegional_Service_Name(Constants.SOUTHEAST_ASIA);
        }
    }

    @Test
    public void targetRoomMaskBitsAreRoomsFromEleven() {
        assertEquals(Arrays.asList(11, 13, 18), TimeUtil.getClockRoomID((byte) 0b10000101));
        assertEquals(Arrays.asList(12, 13), TimeUtil.getClockRoomID((byte) 6));
        assertTrue(TimeUtil.getClockRoomID((byte) 0).isEmpty());
    }

    @Test
    public void rotationHandsOnToDataUtils() {
        Point rotated = SettingUtils.obtainRoationPoint(new Point(0, 0), new Point(10, 0), 90);
        assertEquals(0, rotated.x);
        assertEquals(10, rotated.y);
        Point centre = SettingUtils.obtainRoationPoint(new Point(5, 5), new Point(5, 5), 45);
        assertEquals(5, centre.x);
    }

    @Test
    public void roomPaintsAreDistinctOpaqueAndSharp() {
        Context context = RuntimeEnvironment.getApplication();
        HashMap<Integer, Paint> rooms = DisplayUtil.getdrPainthm(context);
        HashMap<Integer, Paint> checked = DisplayUtil.getPainthms(context);
        assertEquals(rooms.keySet(), checked.keySet());
        Set<Integer> colours = new HashSet<>();
        for (int key = 1; key <= 8; key++) {
            for (Paint paint : new Paint[]{rooms.get(key), checked.get(key)}) {
                assertEquals(0xFF, paint.getAlpha());
                assertFalse(paint.isAntiAlias());
                assertTrue("distinct", colours.add(paint.getColor()));
            }
        }
    }

    @Test
    public void decodeUriSamplesAFileAndRefusesOtherSchemes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "picture.png");
        AppHost.save(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888), file.getPath());
        Bitmap decoded = DecodePictureByUriUtils.decodeUri(context, Uri.fromFile(file), 100, 100);
        assertNotNull(decoded);
        assertEquals(400 / 3, decoded.getWidth());
        assertNull(DecodePictureByUriUtils.decodeUri(context, Uri.parse("http://localhost/picture.png"), 100, 100));
    }
}
