/*
 * Stand-in for the cloud SDK's device data manager (com.accloud, not served by any registry): reads
 * a device's current properties from the stand-in cloud and pushes every change to the registered
 * receivers of subscribed devices, later on the main looper.
 */
package com.accloud.service;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.cloudservice.VoidCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ACDeviceDataMgr {
    public interface PropertyReceiver {
        void onPropertyReceive(String subDomain, long deviceId, String value);
    }

    private final List<PropertyReceiver> receivers = new ArrayList<>();
    private final Set<Long> subscribed = new HashSet<>();

    public void fetchCurrentProperty(final String subDomain, final long deviceId, final PayloadCallback<String> callback) {
        StandInDevice.later(new Runnable() {
            @Override
            public void run() {
                StandInDevice device = StandInDevice.find(subDomain, deviceId);
                if (device == null) {
                    callback.error(StandInDevice.noSuchDevice());
                } else {
                    callback.success(device.propertyJson());
                }
            }
        });
    }

    public void subscribeProperty(final String subDomain, final long deviceId, final VoidCallback callback) {
        StandInDevice.later(new Runnable() {
            @Override
            public void run() {
                if (StandInDevice.find(subDomain, deviceId) == null) {
                    callback.error(StandInDevice.noSuchDevice());
                } else {
                    subscribed.add(deviceId);
                    callback.success();
                }
            }
        });
    }

    public void registerPropertyReceiver(PropertyReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterPropertyReceiver(PropertyReceiver receiver) {
        receivers.remove(receiver);
    }

    void push(final StandInDevice device) {
        if (!subscribed.contains(device.deviceId)) {
            return;
        }
        final String json = device.propertyJson();
        for (final PropertyReceiver receiver : new ArrayList<>(receivers)) {
            StandInDevice.later(new Runnable() {
                @Override
                public void run() {
                    receiver.onPropertyReceive(device.subdomain, device.deviceId, json);
                }
            });
        }
    }
}
