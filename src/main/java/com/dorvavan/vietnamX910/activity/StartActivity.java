/*
 * Shows a centred searching text while the cloud SDK lists the devices bound to the account. On
 * success, the first device's id, physical id and subdomain are saved through SpUtils under
 * "deviceId", "physicalDeviceId" and "subdomain". MapActivity_901 then opens and this screen
 * finishes. An empty list or an error only shows a toast and leaves the searching text up.
 */
package com.dorvavan.vietnamX910.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACUserDevice;
import com.dorvavan.vietnamX910.R;
import com.dorvavan.vietnamX910.base.BaseActivity;
import com.dorvavan.vietnamX910.utils.SpUtils;
import com.dorvavan.vietnamX910.utils.ToastUtils;

import java.util.List;

/**
 * The launcher: picks the first device bound to the account, saves its ids for the other screens
 * and opens its device screen.
 */
public class StartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.start_searching);
        setContentView(text);
        AC.bindMgr().listDevices(new PayloadCallback<List<ACUserDevice>>() {
            @Override
            public void success(List<ACUserDevice> devices) {
                if (devices.isEmpty()) {
                    ToastUtils.showToast(StartActivity.this, getString(R.string.start_no_device));
                    return;
                }
                // Only the first device in list order is used; any others are ignored.
                ACUserDevice device = devices.get(0);
                SpUtils.saveLong(StartActivity.this, "deviceId", device.getDeviceId());
                SpUtils.saveString(StartActivity.this, "physicalDeviceId", device.getPhysicalDeviceId());
                SpUtils.saveString(StartActivity.this, "subdomain", device.getSubDomain());
                startActivity(new Intent(StartActivity.this, MapActivity_901.class));
                // Finishing means Back from the device screen does not return to the searching
                // text.
                finish();
            }

            @Override
            public void error(ACException e) {
                // The toast gets the SDK's error code, not the exception text.
                ToastUtils.showErrorToast(StartActivity.this, e.getErrorCode());
            }
        });
    }
}
