/*
 * Stand-in for com.badoo.mobile.util.WeakHandler (android-weak-handler, not served by any registry):
 * a main-looper handler whose queued messages hold its callback only weakly, so a delayed message
 * does not keep the callback's owner alive; the WeakHandler itself holds the callback.
 */
package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler {
    /** Held here, so the callback lives as long as its owner and no longer than that. */
    private final Handler.Callback callback;
    private final Handler handler;

    public WeakHandler(Handler.Callback callback) {
        this.callback = callback;
        final WeakReference<Handler.Callback> weak = new WeakReference<>(callback);
        // This stub always posts on the main looper, unlike the library's WeakHandler, which takes
        // the looper of the thread that builds it.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Handler.Callback target = weak.get();
                return target != null && target.handleMessage(msg);
            }
        });
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }
}
