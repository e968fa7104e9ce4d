/*
 * Stand-in for the cloud SDK's bound-device record (com.accloud, not served by any registry): the
 * three ids by which the app addresses one robot.
 */
package com.accloud.service;

public class ACUserDevice {
    private final long deviceId;
    private final String physicalDeviceId;
    private final String subDomain;

    public ACUserDevice(long deviceId, String physicalDeviceId, String subDomain) {
        this.deviceId = deviceId;
        this.physicalDeviceId = physicalDeviceId;
        this.subDomain = subDomain;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public String getPhysicalDeviceId() {
        return physicalDeviceId;
    }

    public String getSubDomain() {
        return subDomain;
    }
}
