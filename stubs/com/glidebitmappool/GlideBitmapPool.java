/*
 * Stand-in for com.glidebitmappool.GlideBitmapPool (glide-bitmap-pool, not served by any registry):
 * hands on to Glide 3.7.0's bitmap pool and makes a new clear bitmap when the pool has none.
 */
package com.glidebitmappool;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

public class GlideBitmapPool {
    private static final LruBitmapPool POOL = new LruBitmapPool(16 * 1024 * 1024);

    public static Bitmap getBitmap(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = POOL.get(width, height, config);
        return bitmap != null ? bitmap : Bitmap.createBitmap(width, height, config);
    }
}
