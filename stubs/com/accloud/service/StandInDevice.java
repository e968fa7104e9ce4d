/*
 * Part of the stand-in for the cloud SDK (com.accloud, not served by any registry): one robot as the
 * cloud knows it, with its properties, saved maps, room names and live record, loaded from the data
 * file at AC.init. It takes the device messages and service requests that the app sends, keeps what
 * they change, answers from that state and pushes property changes. Every answer is delivered later
 * on the main looper. Not a rebuild of the cloud or of the robot: the robot only moves as the
 * remote control tells it.
 */
package com.accloud.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.accloud.cloudservice.PayloadCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StandInDevice {
    /** How long the cloud takes to answer. */
    static final long LATENCY_MS = 50;
    /** Device message of the remote-control pad: byte 1..4 a direction, 5 stop. */
    static final int REMOTE = 72;
    static final int REMOTE_STEP = 5;
    static final int STANDBY = 2, EDIT = 7, REMOTE_MODE = 10, STOP = 16;

    private static final List<StandInDevice> DEVICES = new ArrayList<>();
    private static ACDeviceDataMgr dataMgr = new ACDeviceDataMgr();
    private static ACBindMgr bindMgr = new ACBindMgr();

    public final long deviceId;
    public final String physicalDeviceId;
    public final String subdomain;
    private final String service;
    private final JSONObject properties, maps, rooms, realtime;
    /** The mode the robot had when code 90 put it in edit mode; code 89 takes it back there. */
    private int modeBeforeEdit = STANDBY;

    private StandInDevice(JSONObject o) throws JSONException {
        deviceId = o.getLong("deviceId");
        physicalDeviceId = o.getString("physicalDeviceId");
        subdomain = o.getString("subdomain");
        service = o.getString("service");
        properties = o.getJSONObject("properties");
        maps = o.getJSONObject("maps");
        rooms = o.getJSONObject("rooms");
        realtime = o.getJSONObject("realtime");
    }

    /** Replaces the whole cloud with the devices of the given data file text. */
    public static void load(String json) throws JSONException {
        DEVICES.clear();
        dataMgr = new ACDeviceDataMgr();
        bindMgr = new ACBindMgr();
        JSONArray devices = new JSONObject(json).getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            DEVICES.add(new StandInDevice(devices.getJSONObject(i)));
        }
    }

    public static ACDeviceDataMgr dataMgr() {
        return dataMgr;
    }

    public static ACBindMgr bindMgr() {
        return bindMgr;
    }

    public static List<StandInDevice> all() {
        return new ArrayList<>(DEVICES);
    }

    public static StandInDevice find(String subDomain, String physicalDeviceId) {
        for (StandInDevice device : DEVICES) {
            if (device.subdomain.equals(subDomain) && device.physicalDeviceId.equals(physicalDeviceId)) {
                return device;
            }
        }
        return null;
    }

    static StandInDevice find(String subDomain, long deviceId) {
        StandInDevice device = find(deviceId);
        return device != null && device.subdomain.equals(subDomain) ? device : null;
    }

    static StandInDevice find(long deviceId) {
        for (StandInDevice device : DEVICES) {
            if (device.deviceId == deviceId) {
                return device;
            }
        }
        return null;
    }

    static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, LATENCY_MS);
    }

    static ACException noSuchDevice() {
        return new ACException(ACException.NO_SUCH_DEVICE, "no such device");
    }

    /** A property as the robot holds it now. */
    public Object get(String key) {
        return properties.opt(key);
    }

    /** Changes a property as the robot would, and pushes the change to the receivers. */
    public void set(String key, Object value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        dataMgr.push(this);
    }

    /** Changes a field of the live clean record, as the robot would while it cleans. */
    public void setLive(String key, Object value) {
        try {
            realtime.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    String propertyJson() {
        return properties.toString();
    }

    private int property(String key) {
        return properties.optInt(key);
    }

    /** The device's answer to one message, or null when it does not take it. */
    ACDeviceMsg handle(int code, byte[] content) {
        int length = code == 71 ? 6 : code == 89 ? 254 : code == 94 ? 18 : 1;
        if (content.length != length) {
            return null;
        }
        switch (code) {
            case 65:
                return new ACDeviceMsg(65, status());
            case 70:
                int mode = content[0] == STOP ? STANDBY : content[0];
                set("work_pattern", mode);
                return new ACDeviceMsg(70, new byte[]{(byte) mode});
            case 71:
                int mask = ((content[0] & 0xff) << 24) | ((content[1] & 0xff) << 16)
                        | ((content[2] & 0xff) << 8) | (content[3] & 0xff);
                try {
                    properties.put("target_room_id", mask);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                set("work_pattern", (int) content[4]);
                return new ACDeviceMsg(71, content);
            case 89:
                set("forbid_area_setting", Base64.encodeToString(content, Base64.NO_WRAP));
                if (property("work_pattern") == EDIT) {
                    set("work_pattern", modeBeforeEdit);
                }
                return new ACDeviceMsg(89, content);
            case 94:
                set("clean_area_setting", Base64.encodeToString(content, Base64.NO_WRAP));
                return new ACDeviceMsg(94, content);
            case 90:
                if (property("work_pattern") != EDIT) {
                    modeBeforeEdit = property("work_pattern");
                }
                set("work_pattern", EDIT);
                return new ACDeviceMsg(90, content);
            case REMOTE:
                return remote(content[0]);
            default:
                return null;
        }
    }

    private ACDeviceMsg remote(int direction) {
        int position = property("robot_position");
        int x = (short) (position >> 16);
        int y = (short) position;
        if (direction == 1) {
            y += REMOTE_STEP;
        } else if (direction == 2) {
            y -= REMOTE_STEP;
        } else if (direction == 3) {
            x -= REMOTE_STEP;
        } else if (direction == 4) {
            x += REMOTE_STEP;
        } else if (direction != 5) {
            return null;
        }
        try {
            properties.put("robot_position", (x << 16) | (y & 0xffff));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        set("work_pattern", REMOTE_MODE);
        return new ACDeviceMsg(REMOTE, new byte[]{(byte) property("work_pattern")});
    }

    /** The status block: mode, timer, battery, switch, error, type, positions and target rooms. */
    private byte[] status() {
        byte[] s = new byte[25];
        s[0] = (byte) property("work_pattern");
        s[1] = (byte) property("timer_switch");
        s[5] = (byte) property("battery_level");
        s[7] = (byte) property("light_mode");
        s[8] = (byte) property("error_info");
        s[9] = (byte) property("device_type");
        int robot = property("robot_position");
        int base = property("charger_position");
        int[] words = {robot >> 16, robot, base >> 16, base};
        for (int i = 0; i < 4; i++) {
            s[12 + 2 * i] = (byte) (words[i] >> 8);
            s[13 + 2 * i] = (byte) words[i];
        }
        int mask = property("target_room_id");
        for (int i = 0; i < 4; i++) {
            s[21 + i] = (byte) (mask >> (24 - 8 * i));
        }
        return s;
    }

    /** Answers a request to a cloud service about the device that its device_id names. */
    public static void sendToService(final String serviceName, final ACMsg request, final PayloadCallback<ACMsg> callback) {
        later(new Runnable() {
            @Override
            public void run() {
                Object id = request.get("device_id");
                StandInDevice device = id instanceof Number ? find(((Number) id).longValue()) : null;
                ACMsg answer;
                try {
                    answer = device != null && device.service.equals(serviceName) ? device.serve(request) : null;
                } catch (JSONException e) {
                    answer = null;
                }
                if (device == null) {
                    callback.error(noSuchDevice());
                } else if (answer == null) {
                    callback.error(new ACException(ACException.UNKNOWN_MESSAGE, "no service " + serviceName + " for " + request.getName()));
                } else {
                    callback.success(answer);
                }
            }
        });
    }

    /** The answer of the device's cloud service, or null when it has no such service. */
    private ACMsg serve(ACMsg request) throws JSONException {
        ACMsg answer = new ACMsg();
        Object mapIdValue = request.get("map_id");
        String mapId = String.valueOf(mapIdValue);
        switch (request.getName()) {
            case "getRecordMap":
                JSONObject map = maps.optJSONObject(mapId);
                if (map != null) {
                    answer.put("data", records(map));
                }
                return answer;
            case "getRoomInfo":
                if (rooms.has(mapId)) {
                    answer.put("data", list("room_info", rooms.getString(mapId)));
                }
                return answer;
            case "setRoomInfo":
                rooms.put(mapId, request.getString("room_info"));
                answer.put("room_info", rooms.getString(mapId));
                return answer;
            case "getForbidAreaInfo":
                answer.put("data", list("forbid_area_setting", properties.optString("forbid_area_setting")));
                return answer;
            case "searchCleanRealTime":
                copy(realtime, answer);
                return answer;
            default:
                return null;
        }
    }

    /** One object a clean record; the first also carries the map, its road and its bounds. */
    private static ArrayList<ACObject> records(JSONObject map) throws JSONException {
        ArrayList<ACObject> records = new ArrayList<>();
        JSONArray data = map.optJSONArray("clean_data");
        int count = data == null ? 0 : data.length();
        for (int i = 0; i < Math.max(1, count); i++) {
            ACObject record = new ACObject();
            if (i == 0) {
                copy(map, record);
            }
            record.put("clean_data", count == 0 ? null : data.getString(i));
            records.add(record);
        }
        return records;
    }

    private static ArrayList<ACObject> list(String key, Object value) {
        ArrayList<ACObject> list = new ArrayList<>();
        ACObject object = new ACObject();
        object.put(key, value);
        list.add(object);
        return list;
    }

    private static void copy(JSONObject from, ACObject to) throws JSONException {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!(from.get(key) instanceof JSONArray)) {
                to.put(key, from.get(key));
            }
        }
    }
}
