/*
 * Sends remote-control commands for one robot through the cloud binding manager. The owner keeps
 * curStatus current with setCurStatus. Each key tap then either shows a toast because the mode
 * refuses it, or sends a one-byte REMOTE_CODE message chosen by the key's place in KEYS.
 */
package com.dorvavan.vietnamX910.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACDeviceMsg;
import com.accloud.service.ACException;
import com.dorvavan.vietnamX910.R;
import com.dorvavan.vietnamX910.utils.Constants;
import com.dorvavan.vietnamX910.utils.ToastUtils;

/**
 * The remote control: a dimming mask over the whole window with a pad of four direction keys and
 * stop. Keys act only while the robot is in standby or remote mode; tapping the mask closes it.
 */
public class PopupWindowWithMask extends PopupWindow implements View.OnClickListener {
    /** The remote-control device message: byte 1..4 up, down, left, right, 5 stop. */
    public static final int REMOTE_CODE = 72;
    /**
     * Order matters: a key's index plus one is the byte sent, so reordering this array changes the
     * commands.
     */
    private static final int[] KEYS = {R.id.remote_up, R.id.remote_down, R.id.remote_left, R.id.remote_right, R.id.remote_stop};

    private final Context context;
    private final String physicalDeviceId;
    private final String subdomain;
    /**
     * Starts at 0, so every key is refused until setCurStatus is first called.
     */
    private int curStatus;

    public PopupWindowWithMask(Context context, View parent, String physicalDeviceId, String subdomain) {
        super(context);
        this.context = context;
        this.physicalDeviceId = physicalDeviceId;
        this.subdomain = subdomain;
        View mask = LayoutInflater.from(context).inflate(R.layout.popup_remote, null);
        // Taps on the mask close the popup, while taps on a key go to that key's own listener and
        // leave it open.
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        for (int key : KEYS) {
            mask.findViewById(key).setOnClickListener(this);
        }
        setContentView(mask);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Transparent window background, so only the inflated layout draws over the screen.
        setBackgroundDrawable(new ColorDrawable(0));
        // Focusable, so the popup takes key input and the back key closes it.
        setFocusable(true);
    }

    public void setCurStatus(int mode) {
        curStatus = mode;
    }

    @Override
    public void onClick(View v) {
        // With curStatus 9, for example, a tap only shows the can-not-execute toast and nothing is
        // sent.
        if (curStatus != 2 && curStatus != 10) {
            ToastUtils.showToast(context, context.getString(R.string.map_aty_can_not_execute));
            return;
        }
        byte direction = 0;
        // Finds the tapped id's position: remote_left is index 2, so byte 3 is sent.
        for (int i = 0; i < KEYS.length; i++) {
            if (KEYS[i] == v.getId()) {
                direction = (byte) (i + 1);
            }
        }
        ACDeviceMsg msg = new ACDeviceMsg(REMOTE_CODE, new byte[]{direction});
        // A reply needs no handling; a failure shows the cloud's error code as a toast.
        AC.bindMgr().sendToDeviceWithOption(subdomain, physicalDeviceId, msg, Constants.CLOUD_ONLY, new PayloadCallback<ACDeviceMsg>() {
            @Override
            public void success(ACDeviceMsg reply) {
            }

            @Override
            public void error(ACException e) {
                ToastUtils.showErrorToast(context, e.getErrorCode());
            }
        });
    }
}
