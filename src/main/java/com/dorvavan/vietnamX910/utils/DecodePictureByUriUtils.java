/*
 * Loads an image from a content or file Uri as a Bitmap in two passes. First a bounds-only decode
 * in resolveUri fills outWidth and outHeight in a shared Options object. decodeUri then picks an
 * integer sample size from those values, and a second decode in resolveUriForBitmap reads the
 * pixels as RGB_565. Each helper opens and closes its own stream through the ContentResolver, so
 * the Uri is opened twice. A null Uri, another scheme or a failed decode yields null, and errors
 * are logged rather than thrown.
 */
package com.dorvavan.vietnamX910.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class DecodePictureByUriUtils {

    /**
     * Decodes the image at the given uri into a bitmap, sampled down toward the given size.
     */
    public static Bitmap decodeUri(Context context, Uri uri, final int width, final int height) {

        // One Options object carries the bounds from the first pass into the sample-size loop, and
        // then carries the settings for the second pass.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        resolveUri(context, uri, options);

        int inSampleSize = 1;
        int i = 0;
        while (true) {
            if (i >= Integer.MAX_VALUE) {
                break;
            }
            // Raises the sample size by one while either dimension, integer-divided by it, is more
            // than 1.4 times the target. For a 4000x3000 image and a 1000x1000 target, the width
            // is 4000 at size 1 and 2000 at size 2; at size 3 the dimensions are 1333 and 1000, so
            // 3 is used. If the bounds pass reads nothing, the outputs stay at or below zero and
            // the size stays 1 for non-negative targets.
            if (((options.outWidth/inSampleSize) > width && (options.outWidth/inSampleSize > width*1.4))
                    || (options.outHeight/inSampleSize > height && (options.outHeight/inSampleSize > height*1.4))) {
                i++;
                inSampleSize++;
            } else {
                break;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        // RGB_565 stores two bytes per pixel with no alpha, which is half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = null;
        try {
            bitmap = resolveUriForBitmap(context, uri, options);
            if (bitmap != null) {
                Log.e("bitmap", "resolveUriForBitmap bitmap is null:" + bitmap);
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Bounds-only pass: with inJustDecodeBounds set, decodeStream returns no bitmap and writes the
     * size into the caller's options, which is this method's only result.
     */
    private static void resolveUri(Context context, Uri uri, BitmapFactory.Options options) {
        if (uri == null){
            return;
        }
        String scheme = uri.getScheme();
        //dynamic resources
        if ("content".equals(scheme) || "file".equals(scheme)) {
            InputStream stream = null;
            try {
                // The ContentResolver opens both content and file uris, so one path serves both
                // schemes.
                stream = context.getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(stream, null, options);
            } catch (Exception e) {
                Log.w("resolveUri", "Unable to open content: " + uri, e);
            } finally {
                // Closing in finally releases the stream even when decoding throws; a failure to
                // close is only logged.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.w("resolveUri", "Unable to close content: " + uri, e);
                    }
                }
            }

            //static resources
        } else if ("android.resource".equals(scheme)) {
            Log.w("resolveUri", "Unable to close content: " + uri);
        } else {
            Log.w("resolveUri", "Unable to close content: " + uri);
        }
    }

    /**
     * Pixel pass using the caller's sample size. It returns null for a null uri, for any scheme
     * other than content or file, or when opening or decoding throws.
     */
    private static Bitmap resolveUriForBitmap(Context context, Uri uri, BitmapFactory.Options options) {
        if (uri == null){
            return null;
        }
        String scheme = uri.getScheme();
        Bitmap bitmap = null;
        //dynamic resources
        if ("content".equals(scheme) || "file".equals(scheme)) {
            InputStream stream = null;
            try {
                stream = context.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(stream, null, options);
                if (bitmap != null) {
                    Log.e("bitmap", "decodeStream bitmap is null:" + bitmap);
                }
            } catch (Exception e) {
                Log.w("resolveUriForBitmap", "Unable to open content: " + uri, e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.w("resolveUriForBitmap", "Unable to close content: " + uri, e);
                    }
                }
            }

            //static resources
        } else if ("android.resource".equals(scheme)) {
            Log.w("resolveUriForBitmap", "Unable to close content: " + uri);
        } else {
            Log.w("resolveUriForBitmap", "Unable to close content: " + uri);
        }
        return bitmap;
    }
}
