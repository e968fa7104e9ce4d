/*
 * Checks under Robolectric that DecodePictureByUriUtils.decodeUri reads a file URI into a smaller
 * bitmap and gives null for an http URI. The picture is a blank 400 by 100 bitmap that
 * AppHost.save writes into the app's cache directory first.
 */
package com.dorvavan.vietnamX910.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dorvavan.vietnamX910.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void decodeUriSamplesAFileAndRefusesOtherSchemes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "picture.png");
        AppHost.save(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888), file.getPath());
        Bitmap decoded = DecodePictureByUriUtils.decodeUri(context, Uri.fromFile(file), 100, 100);
        assertNotNull(decoded);
        // With a 100 by 100 request the decoded width is expected to be 400 / 3, which is 133
        // after integer division.
        assertEquals(400 / 3, decoded.getWidth());
        assertNull(DecodePictureByUriUtils.decodeUri(context, Uri.parse("http://localhost/picture.png"), 100, 100));
    }
}
