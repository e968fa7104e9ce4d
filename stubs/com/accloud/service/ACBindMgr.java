/*
 * Stand-in for the cloud SDK's binding manager (com.accloud, not served by any registry): lists the
 * account's bound devices and carries binary messages to a device of the stand-in cloud, whose
 * answer comes later on the main looper.
 */
package com.accloud.service;

import com.accloud.cloudservice.PayloadCallback;

import java.util.ArrayList;
import java.util.List;

public class ACBindMgr {

    public void listDevices(final PayloadCallback<List<ACUserDevice>> callback) {
        StandInDevice.later(new Runnable() {
            @Override
            public void run() {
                List<ACUserDevice> list = new ArrayList<>();
                for (StandInDevice device : StandInDevice.all()) {
                    list.add(new ACUserDevice(device.deviceId, device.physicalDeviceId, device.subdomain));
                }
                callback.success(list);
            }
        });
    }

    public void sendToDeviceWithOption(final String subDomain, final String physicalDeviceId, ACDeviceMsg msg,
                                       int option, final PayloadCallback<ACDeviceMsg> callback) {
        // The message leaves now: later changes to the caller's object do not reach the device.
        final int code = msg.getCode();
        final byte[] content = msg.getContent() == null ? new byte[0] : msg.getContent().clone();
        StandInDevice.later(new Runnable() {
            @Override
            public void run() {
                StandInDevice device = StandInDevice.find(subDomain, physicalDeviceId);
                ACDeviceMsg reply = device == null ? null : device.handle(code, content);
                if (device == null) {
                    callback.error(StandInDevice.noSuchDevice());
                } else if (reply == null) {
                    callback.error(new ACException(ACException.UNKNOWN_MESSAGE, "unknown device message " + code));
                } else {
                    callback.success(reply);
                }
            }
        });
    }
}
