/*
 * Stand-in for the cloud SDK's entry point (com.accloud, not served by any registry), with the cloud
 * and the robots behind it: at init it loads their state from the data file stubs/accloud-demo.json
 * (or the file that the system property "accloud.data" names); see StandInDevice for what it keeps
 * and answers. Every answer arrives later on the main looper, as the real SDK's do.
 */
package com.accloud.cloudservice;

import android.app.Application;

import com.accloud.service.ACBindMgr;
import com.accloud.service.ACDeviceDataMgr;
import com.accloud.service.ACMsg;
import com.accloud.service.StandInDevice;

import java.io.InputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AC {
    static final String DATA_PROPERTY = "accloud.data";

    public static void init(Application application, String majorDomain, long majorDomainId) {
        try {
            String file = System.getProperty(DATA_PROPERTY);
            byte[] data;
            if (file != null) {
                data = Files.readAllBytes(Paths.get(file));
            } else {
                try (InputStream in = AC.class.getResourceAsStream("/accloud-demo.json")) {
                    data = in.readAllBytes();
                }
            }
            StandInDevice.load(new String(data, StandardCharsets.UTF_8));
        } catch (IOException | org.json.JSONException e) {
            throw new IllegalStateException("cannot load the stand-in cloud's data", e);
        }
    }

    public static ACDeviceDataMgr deviceDataMgr() {
        return StandInDevice.dataMgr();
    }

    public static ACBindMgr bindMgr() {
        return StandInDevice.bindMgr();
    }

    public static void sendToService(String subDomain, String serviceName, int version, ACMsg req,
                                     PayloadCallback<ACMsg> callback) {
        StandInDevice.sendToService(serviceName, req, callback);
    }
}
