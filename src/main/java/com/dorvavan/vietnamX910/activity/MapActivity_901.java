/*
 * Shows one cleaning robot's map screen and keeps the status text, mode tabs and side buttons in
 * step with the device. State arrives three ways: the code-65 status reply requested on each
 * resume, property rows pushed to the property receiver, and EventBus events carrying map ids and
 * area/time figures. Each update runs clearAll, sets the flag for the reported mode, then
 * refreshes tabs, icons and buttons from those flags. User actions send a one-byte mode with code
 * 70, request edit mode with code 90, or open other screens, and one callback handles all replies.
 * isStopped makes late callbacks return early.
 */
package com.dorvavan.vietnamX910.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.PayloadCallback;
import com.accloud.cloudservice.VoidCallback;
import com.accloud.service.ACDeviceDataMgr;
import com.accloud.service.ACDeviceMsg;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorvavan.vietnamX910.R;
import com.dorvavan.vietnamX910.base.BaseActivity;
import com.dorvavan.vietnamX910.entity.DevicePropertyInfo_;
import com.dorvavan.vietnamX910.entity.GetMapidMap;
import com.dorvavan.vietnamX910.entity.Point;
import com.dorvavan.vietnamX910.entity.PropertyInfo;
import com.dorvavan.vietnamX910.entity.RoomNameInfo;
import com.dorvavan.vietnamX910.entity.TimeAreaInfo;
import com.dorvavan.vietnamX910.ui.MapView901;
import com.dorvavan.vietnamX910.ui.PopupWindowWithMask;
import com.dorvavan.vietnamX910.utils.DataUtils;
import com.dorvavan.vietnamX910.utils.Constants;
import com.dorvavan.vietnamX910.utils.DeviceUtils;
import com.dorvavan.vietnamX910.utils.DialogUtils;
import com.dorvavan.vietnamX910.utils.DisplayUtil;
import com.dorvavan.vietnamX910.utils.MyLog;
import com.dorvavan.vietnamX910.utils.SpUtils;
import com.dorvavan.vietnamX910.utils.TimeUtil;
import com.dorvavan.vietnamX910.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is subscribed to EventBus from onCreate to onDestroy. Its property receiver is
 * replaced on every resume, so only the newest receiver object is registered.
 */
public class MapActivity_901 extends BaseActivity implements OnClickListener {
    public static final int START_AUTO_SCALE = 1;

    private final String TAG = MapActivity_901.class.getSimpleName();

    private final int TAG_FVM = 1;
    private final int TAG_PAT = TAG_FVM + 1;
    private final int TAG_WHG = TAG_PAT + 1;
    private final int TAG_MAG = TAG_WHG + 1;

    private LinearLayout line_state;
    private ImageView image_back;
    private ImageView image_setting;
    private ImageView image_start;
    private ImageView image_gif;
    private ImageView image_recharge;
    private ImageView image_keyPoint;
    private ImageView im_edit;
    private ImageView image_clock;
    private ImageView image_control;
    private ImageView image_along;
    private ImageView image_battery;
    private TextView tv_state;
    private TextView tv_area;
    private TextView tv_time;
    private RelativeLayout rl_map;
    private LinearLayout.LayoutParams params;
    private RelativeLayout relativeLayout;
    private RelativeLayout tab_start;
    private RelativeLayout tab_recharge;
    private RelativeLayout tab_keyPoint;
    private TextView tv_start;
    private TextView tv_recharge;
    private TextView tv_keyPoint;

    private int batteryCap;


    /**
     * One flag per reported work mode. clearAll resets them all and the status handlers then set
     * the matching one, so after a status update at most one mode flag is true. isError is set
     * separately from the error field. isStopped is lifecycle state, and clearAll leaves it alone.
     */
    private boolean isSleeping, isStandBy, isPause, isRecharge, isStart,
            isKeyPoint, isCharging_cdz, isCharging_spq, isError,
            isTempKeyPoint, isSleeping_cdz, isRemote, isExplore,
            isAlongWall, isStopped;
    /**
     * These are static, so every instance of this activity shares them and other code can read
     * them without a reference. isVirtualEdit and isPauseGetSlam are rewritten on each status
     * update.
     */
    public static boolean isVirtualEdit;
    public static boolean isPauseGetSlam;
    public static boolean isAutoScale;

    private MapView901 cvView;
    /**
     * time and area hold the latest TimeAreaInfo figures in seconds and hundredths of a square
     * metre, as setAreaAndTime formats them. workMode mirrors the last reported mode and is passed
     * to the map view and to the editor opened on a code-90 reply. virual_switch comes from the
     * light_mode property or status byte 7.
     */
    private int time, area, workMode, virual_switch;

    private ACDeviceDataMgr.PropertyReceiver myPropertyReceiver;
    /**
     * Static lists and points. chPoint (charger) and hsPoint (robot) are in the 0–1500 map frame
     * produced by getChargePst and getChargePosition. They move only when a new reading falls in
     * range.
     */
    public static ArrayList<Integer> pointList;
    public static ArrayList<String> pointStrList;
    public static Point chPoint, hsPoint;
    private String subdomain;
    private long deviceId;
    private String physicalDeviceId;
    /**
     * Room labels keyed by room id. getRooNameInfo rebuilds this map and hands it to the map view.
     */
    private HashMap<Integer, RoomNameInfo> nameList;
    private Context context;
    private PopupWindowWithMask popWnd_control;
    private PopupWindow popWnd_error;
    private View anchorView;
    /**
     * acDeviceMsg is reused for the status query (code 65) and the edit request (code 90), so each
     * sender sets the code before sending. msg_workMode keeps code 70 from getDeviceInfo; only its
     * one-byte content changes per action.
     */
    private ACDeviceMsg acDeviceMsg, msg_workMode;
    /**
     * Decoded by getDeviceProperty from the first four map_save bytes. sendMapEditMode passes it
     * to the manage screen.
     */
    private int curMapid;
    /**
     * Set only by checkRoomid(START). noHistoryMap is true when the current map id is 0 or is not
     * among the saved ids. isThreeMap is true when map_save is exactly 16 bytes long.
     */
    private boolean noHistoryMap, isThreeMap;
    private Gson gson;

    Dialog alertDialog;
    private Dialog tipsDialog, saveMaptips, selectDialog;
    private TextView tv_explore;
    private Dialog enterEdit;
    private LayoutInflater inflater;
    private byte[] slamBytes;
    /**
     * True while the tabs are locked after a tab press. The reply and error paths check it so they
     * unlock the tabs once and clear it.
     */
    private boolean isClickTab;

    /**
     * Tags that tell getRecordMap what to do with the fetched map: draw it (CURMAP), or check that
     * it has grid data before opening the editor (QUEMAP).
     */
    private final int CURMAP = 1;
    private final int QUEMAP = CURMAP + 1;
    /**
     * SUBCIRB is the select-dialog style.
     */
    private final int SUBCIRB = 1;
    /**
     * START doubles as CHECKROOM and as the partition-edit tag. These values travel as btag
     * through getDeviceProperty, getRecordMap and sendMapEditMode, and reach the editor as
     * EDIT_TAG. The manage screen uses the literal 4.
     */
    private final int START = 2;
    private final int CHECKROOM = START;
    private final int DRAWAREA = 3;
    private final int VIRFBD = 4;
    /**
     * Stored by sendMapEditMode so the code-90 reply, which arrives later, can forward it to the
     * editor.
     */
    private int editTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters. getDeviceInfo sets context, the ids and msg_workMode, which initView and
        // later sends use. setListener needs the views that initView and initZoom create.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        EventBus.getDefault().register(this);
        getDeviceInfo();
        initView();
        setListener();
        getDeviceType();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing isStopped lets the receiver and the reply callbacks update the screen again.
        isStopped = false;
        getWorkStatus();
        // A new receiver object is built on each resume before it is registered. The old one is
        // unregistered first, and the last one at onDestroy.
        AC.deviceDataMgr().unregisterPropertyReceiver(myPropertyReceiver);
        initPropertyReceiver();
        registerPropertyReceiver();
        // btag 0 matches none of the edit tags, so getDeviceProperty takes its last branch and
        // reloads and draws the current map.
        getDeviceProperty(0);

        MyLog.e(TAG, "fsdfsfsfsf onResume:");
    }

    private void getDeviceType() {
        // Stores the device type under "devType" plus the physical id. The code-65 reply writes
        // the same key from status byte 9, so whichever arrives later wins. Fetch errors are
        // ignored.
        AC.deviceDataMgr().fetchCurrentProperty(subdomain, deviceId, new PayloadCallback<String>() {
            @Override
            public void success(String property) {
                DevicePropertyInfo_ propertyInfo = gson.fromJson(property, DevicePropertyInfo_.class);
                int dev_type = propertyInfo.getDevice_type();
                SpUtils.saveInt(context, "devType" + physicalDeviceId, dev_type);
            }

            @Override
            public void error(ACException e) {

            }
        });
    }

    /**
     * 获取分区名字信息
     */
    private void getRooNameInfo(int curmapid) {
        // Asks the cloud service for the room names of one map, then redraws the map with them.
        // The first record of the reply holds room_info, a JSON object keyed by room id.
        ACMsg msg = new ACMsg();
        msg.setName("getRoomInfo");
        msg.put("device_id", deviceId);
        msg.put("map_id", curmapid);
        AC.sendToService("", DeviceUtils.getServiceName(subdomain), Constants.SERVICE_VERSION, msg, new PayloadCallback<ACMsg>() {
            @Override
            public void success(final ACMsg output) {
                MyLog.e(TAG, "getRooNameInfo success:" + output);
                // The list is cleared before the reply is checked. An empty reply therefore
                // empties the list but never passes the empty list to the view.
                nameList.clear();
                if (output.get("data") == null) {
                    MyLog.e(TAG, "getRooNameInfo data is null:");
                    return;
                }
                ArrayList<ACObject> list = output.get("data");
                if (list == null || list.size() <= 0) {
                    return;
                }
                ACObject record = list.get(0);
                String room_info = record.getString("room_info");
                if (TextUtils.isEmpty(room_info)) {
                    return;
                }
                try {
                    // Example: {"12":{"roomname":"A","namecoordinate":[300,420]}} yields entry 12
                    // with name A and label point (300, 420). A JSONException stops the loop,
                    // keeping entries already added but skipping the view update.
                    JSONObject rooms = new JSONObject(room_info);
                    Iterator<String> keys = rooms.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONObject jo_info = (JSONObject) rooms.get(key);
                        String roomname = jo_info.getString("roomname");
                        JSONArray jsonArray = jo_info.getJSONArray("namecoordinate");
                        RoomNameInfo roomNameInfo = new RoomNameInfo();
                        roomNameInfo.setRoomname(roomname);
                        if (jsonArray != null && jsonArray.length() > 0) {
                            int[] namecoordinates = {jsonArray.getInt(0), jsonArray.getInt(1)};
                            roomNameInfo.setNamecoordinate(namecoordinates);
                        } else {
                            roomNameInfo.setNamecoordinate(new int[]{});
                        }
                        nameList.put(Integer.valueOf(key), roomNameInfo);
                        MyLog.e(TAG, "getPatitionName success data:" + key + "," + roomname + "," + nameList.size());
                    }
                    cvView.setRoomName(nameList);
                    cvView.invalidate();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(ACException e) {
                MyLog.e(TAG, "getPatitionName error:" + e.toString());
            }
        });
    }

    /**
     * 初始化设备属性广播接收器
     */
    public void initPropertyReceiver() {

        // A new receiver is built on each resume. Each pushed row is parsed into PropertyInfo and
        // handled like a status reply: clearAll, the error check, one mode flag from work_pattern,
        // then battery, positions, room ids and button states.
        myPropertyReceiver = new ACDeviceDataMgr.PropertyReceiver() {
            @Override
            public void onPropertyReceive(String domain, long deviceId, String rowData) {
                // Rows pushed after onStop are dropped, so the hidden screen is not changed.
                if (isStopped) {
                    return;
                }
                MyLog.e(TAG, "dsdfdfs:" + rowData);
                PropertyInfo propertyInfo = gson.fromJson(rowData, PropertyInfo.class);
                if (propertyInfo != null) {
                    // clearAll must come before dealwithError. dealwithError sets isError, which
                    // the sleep and standby cases below read to choose their text.
                    clearAll();
                    int error_info = propertyInfo.getError_info();
                    dealwithError(error_info);
                    int work_pattern = propertyInfo.getWork_pattern();
                    workMode = work_pattern;
                    cvView.setWorkMode(workMode);
                    MyLog.e(TAG, "initPropertyReceiver==:" + work_pattern + "," + error_info);
                    // Each pattern sets its state text and one flag. Patterns 1, 2, 4, 7, 9, 11,
                    // 17 and 18 also set isPauseGetSlam; the rest leave it false from clearAll.
                    // Patterns not listed, such as 3, 14 or 16, only clear the flags.
                    switch (work_pattern) {
                        case 0:
                            tv_state.setText(getString(R.string.map_aty_offline));
                            break;
                        case 1:
                            if (isError) {
                                tv_state.setText(getString(R.string.map_aty_device_error));
                            } else {
                                tv_state.setText(getString(R.string.map_aty_sleep_));
                            }
                            isSleeping = true;
                            isPauseGetSlam = true;
                            break;
                        case 2:
                            isStandBy = true;
                            isPauseGetSlam = true;
                            if (isError) {
                                tv_state.setText(getString(R.string.map_aty_device_error));
                            } else {
                                tv_state.setText(getString(R.string.map_aty_standby_mode));
                            }
                            break;
                        case 4:
                            tv_state.setText(getString(R.string.map_aty_alongwall));
                            isAlongWall = true;
                            isPauseGetSlam = true;
                            break;
                        case 5:
                            tv_state.setText(getString(R.string.map_aty_keyPoint_mode));
                            isKeyPoint = true;
                            break;
                        case 6:
                            tv_state.setText(getString(R.string.map_aty_plan_mode));
                            isStart = true;
                            MyLog.e(TAG, "is clear map initPropertyReceiver:" + isStart);
                            break;
                        case 7:
                            tv_state.setText(getString(R.string.map_aty_edit));
                            isVirtualEdit = true;
                            isPauseGetSlam = true;
                            break;
                        case 8:
                            tv_state.setText(getString(R.string.map_aty_recharge_mode));
                            isRecharge = true;
                            break;
                        case 9:
                            tv_state.setText(getString(R.string.map_aty_charge));
                            isCharging_cdz = true;
                            isPauseGetSlam = true;
                            break;
                        case 10:
                            tv_state.setText(getString(R.string.map_aty_remotecontrol));
                            isRemote = true;
                            break;
                        case 11:
                            tv_state.setText(getString(R.string.map_aty_charge));
                            isCharging_spq = true;
                            isPauseGetSlam = true;
                            break;
                        case 12:
                            tv_state.setText(getString(R.string.map_aty_pause));
                            isPause = true;
                            break;
                        case 13:
                            tv_state.setText(getString(R.string.map_aty_temp_focus));
                            isTempKeyPoint = true;
                            break;
                        case 15:
                            tv_state.setText(getString(R.string.map_aty_explore));
                            isExplore = true;
                            break;
                        case 17:
                            tv_state.setText(getString(R.string.map_aty_sleep));
                            isSleeping_cdz = true;
                            isPauseGetSlam = true;
                            break;
                        case 18:
                            tv_state.setText(getString(R.string.map_aty_sleep));
                            isSleeping = true;
                            isPauseGetSlam = true;
                            break;
                        case 19:
                            tv_state.setText(getString(R.string.map_aty_explore));
                            isExplore = true;
                            break;
                        default:
                            break;
                    }
                    // setBattery must run after the switch, because it chooses the charging icon
                    // from isCharging_cdz and isCharging_spq.
                    batteryCap = propertyInfo.getBattery_level();
                    virual_switch = propertyInfo.getLight_mode();
                    setBattery(batteryCap);
                    initStates(work_pattern);
                    // Refreshes chPoint and hsPoint from the packed positions. checkRoomid(1) then
                    // refetches properties only to refresh the highlighted rooms, since 1 is not
                    // START.
                    getChargePst(propertyInfo.getCharger_position(), propertyInfo.getRobot_position());
                    checkRoomid(1);
                    popWnd_control.setCurStatus(work_pattern);
                    // While the control popup is open, its dismiss listener recomputes the button
                    // states instead.
                    if (popWnd_control != null && !popWnd_control.isShowing()) {
                        setControlAndAlongWallStatus();
                    }
                    hidePopControl();
                }
            }
        };
    }

    /**
     * 获取充电座位置、机器人位置
     *
     * @param nChargePosition
     * @param locationData
     */
    private void getChargePst(long nChargePosition, long locationData) {
        // Each position is a 32-bit value: x in the high 16 bits and y in the low 16 bits, both
        // signed. They are moved into the map frame as x + 750 and 750 - y, which flips y.
        // Example: 0x0064FF9C gives x = 100 and y = -100, so chPoint becomes (850, 850).
        int data = (int) nChargePosition;
        short x = (short) (data >> 16);
        short y = (short) (data);
        // A coordinate of 1500 or more in size leaves the point at its previous position.
        if (Math.abs(x) < 1500 && Math.abs(y) < 1500) {
            chPoint.set(x + 750, 750 - y);
        }

        data = (int) locationData;
        short robotX = (short) (data >> 16);
        short robotY = (short) (data);
        if (Math.abs(robotX) < 1500 && Math.abs(robotY) < 1500) {
            hsPoint.set(robotX + 750, 750 - robotY);
        }
        MyLog.e(TAG, "getChargePst charge point method= " + (x + 750) + "," + (750 - y) + "<->" + (robotX + 750) + "," + (750 - robotY) + "," + nChargePosition + "," + locationData + ",");
    }

    /**
     * 订阅设备数据信息广播
     */
    private void registerPropertyReceiver() {
        // The receiver is registered only after the subscription succeeds. A failed subscription
        // leaves it unregistered and is not reported.
        AC.deviceDataMgr().subscribeProperty(subdomain, deviceId, new VoidCallback() {

            @Override
            public void success() {
                AC.deviceDataMgr().registerPropertyReceiver(myPropertyReceiver);
            }

            @Override
            public void error(ACException e) {

            }
        });
    }

    /**
     * 获取设备工作模式
     */
    private void getWorkStatus() {
        // Status query: code 65 with a single zero byte. sendToDevice_WorkStatus parses the reply.
        acDeviceMsg.setCode(65);
        byte[] bytes = new byte[1];
        bytes[0] = 0;
        acDeviceMsg.setContent(bytes);
        sendToDevice_WorkStatus(acDeviceMsg, physicalDeviceId);
    }

    /**
     * 从SharedPreferences读取设备信息
     */
    private void getDeviceInfo() {
        // Reads ids saved in SharedPreferences. This must run before initView, which passes them
        // to the map view and the control popup.
        context = MapActivity_901.this;
        physicalDeviceId = SpUtils.getSpString(context, "physicalDeviceId");
        subdomain = SpUtils.getSpString(context, "subdomain");
        deviceId = SpUtils.getLong(context, "deviceId");
        msg_workMode = new ACDeviceMsg();
        msg_workMode.setCode(70);
    }

    /**
     * 接收时间、面积数据
     *
     * @param timeAreaInfo
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(TimeAreaInfo timeAreaInfo) {
        // The figures are stored on every event but shown only in start, edit or pause mode.
        // Otherwise initStates shows the placeholder on the next update.
        area = timeAreaInfo.getArea();
        time = timeAreaInfo.getTime();
        if (isStart || isVirtualEdit || isPause) {
            setAreaAndTime();
        }
    }

    /**
     * 接收mapId数据
     *
     * @param mapid
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMapid(GetMapidMap mapid) {
        MyLog.e(TAG, "get onReceive data robot_map_id getMapid:" + mapid.getS1());
        try {
            // The event carries JSON whose map_id field is Base64. The first four decoded bytes
            // give the map id.
            JSONObject jo = new JSONObject(mapid.getS1());
            String map_ = jo.getString("map_id");
            if (!TextUtils.isEmpty(map_)) {
                byte[] data = Base64.decode(map_, Base64.DEFAULT);
                if (data != null && data.length > 0) {
                    int id = DataUtils.getMapID(data[0], data[1], data[2], data[3]);
                    if (id != 0) {
                        // In the resting modes (standby, charging, sleeping), any drawn cleaning
                        // path is cleared before the room names and the map for that id are
                        // reloaded.
                        if (isStandBy || isCharging_cdz || isCharging_spq || isSleeping || isSleeping_cdz) {
                            if (cvView.isHaveRoad()) {
                                cvView.clearRoad();
                            }
                        }
                        getRooNameInfo(id);
                        getRecordMap(id, CURMAP, 0);
                    } else {
                        // Id 0 clears the drawn map instead of loading one.
                        cvView.clearMapidSlam();
                        cvView.invalidate();
                    }
                    MyLog.e(TAG, "jugeIsToClearMap success isclearmap==:" + data.length + "," + id);
                }
            }
        } catch (JSONException e) {
            MyLog.e(TAG, "JSONException e = " + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * 初始化控件
     */
    private void initView() {
        // Creates shared state before any callback can use it: the static lists and points, the
        // room-name map, the Gson parser and the status message. isPauseGetSlam starts true until
        // the first status update rewrites it.
        isPauseGetSlam = true;
        pointList = new ArrayList<>();
        pointStrList = new ArrayList<>();
        chPoint = new Point();
        hsPoint = new Point();
        nameList = new HashMap<>();
        gson = new Gson();
        acDeviceMsg = new ACDeviceMsg();
        inflater = LayoutInflater.from(context);

        popWnd_error = new PopupWindow(context);
        relativeLayout = findViewById(R.id.relativeLayout);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.color_f2));
        rl_map = findViewById(R.id.rl_map);
        image_gif = findViewById(R.id.image_gif);
        image_back = findViewById(R.id.image_back);
        image_setting = findViewById(R.id.image_setting);
        image_start = findViewById(R.id.image_start);
        image_recharge = findViewById(R.id.image_recharge);
        image_keyPoint = findViewById(R.id.image_key_point);
        anchorView = findViewById(R.id.view_);
        line_state = findViewById(R.id.line_state);
        line_state.setBackgroundColor(getResources().getColor(R.color.color_00bdb5));

        View view_status = findViewById(R.id.view_status);
        View view_area = findViewById(R.id.view_area);
        view_status.setVisibility(View.GONE);
        view_area.setVisibility(View.GONE);
        tv_state = findViewById(R.id.tv_state);
        TextView tv_state_ = findViewById(R.id.tv_state_);
        tv_area = findViewById(R.id.tv_area);
        TextView tv_area_ = findViewById(R.id.tv_area_);
        tv_time = findViewById(R.id.tv_time);
        TextView tv_time_ = findViewById(R.id.tv_time_);

        tv_state.setTextColor(getResources().getColor(R.color.status_color));
        tv_state_.setTextColor(getResources().getColor(R.color.status_color));
        tv_area.setTextColor(getResources().getColor(R.color.status_color));
        tv_area_.setTextColor(getResources().getColor(R.color.status_color));
        tv_time.setTextColor(getResources().getColor(R.color.status_color));
        tv_time_.setTextColor(getResources().getColor(R.color.status_color));

        tv_start = findViewById(R.id.tv_start);
        tv_recharge = findViewById(R.id.tv_recharge);
        tv_keyPoint = findViewById(R.id.tv_keyPoint);

        tab_start = findViewById(R.id.tab_start);
        tab_recharge = findViewById(R.id.tab_recharge);
        tab_keyPoint = findViewById(R.id.tab_keyPoint);

        // 显示地图
        cvView = new MapView901(MapActivity_901.this, this.deviceId, physicalDeviceId, subdomain);// this表示MapActivity
        // The map view fills rl_map and receives the ids read in getDeviceInfo.
        params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        cvView.setLayoutParams(params);
        rl_map.addView(cvView);

        // The control button greys out while the popup is open. Dismissing the popup recomputes
        // the control and along-wall buttons from the current flags.
        popWnd_control = new PopupWindowWithMask(context, relativeLayout, physicalDeviceId, subdomain);
        popWnd_control.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setControlAndAlongWallStatus();
            }
        });
        // initZoom creates image_control and image_along, which setListener needs later.
        initZoom(); // 设置左右上角的图标显示位置
    }

    /**
     * 初始化上下左右四角的显示位置
     */
    public void initZoom() {
        // The corner icons come from DisplayUtil rather than a plain view lookup. The control
        // button starts disabled until a status update enables it.
        image_battery = DisplayUtil.initRightZoom(context, relativeLayout, R.id.image_battery);
        image_battery.setImageResource(R.drawable.map_aty_battery4);
        image_clock = DisplayUtil.initRightZoom(context, relativeLayout, R.id.image_clock);
        image_clock.setImageResource(R.drawable.map_aty_clock_gray);
        im_edit = DisplayUtil.initRightZoom(context, relativeLayout, R.id.image_virtualwall);
        im_edit.setImageResource(R.drawable.edit_mode);
        image_control = DisplayUtil.initLeftZoom(context, relativeLayout, R.id.image_control, R.drawable.remote_gray);
        setControlStatus(false);
        image_along = DisplayUtil.initLeftZoom(context, relativeLayout, R.id.image_along, R.drawable.along_wall_disable);
        showMap();
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        image_back.setOnClickListener(this);
        image_setting.setOnClickListener(this);
        tab_start.setOnClickListener(this);
        tab_recharge.setOnClickListener(this);
        tab_keyPoint.setOnClickListener(this);
        image_control.setOnClickListener(this);
        image_along.setOnClickListener(this);
        image_clock.setOnClickListener(this);
        im_edit.setOnClickListener(this);
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Each action is checked against the current mode flags. Allowed actions send a one-byte
        // mode through msg_workMode or open another screen; blocked ones show a toast. The rl_
        // cases are rows of the edit menu, which registers this activity as their listener.
        switch (v.getId()) {
            case R.id.image_back:
                if (image_gif != null) {
                    Glide.clear(image_gif);
                }
                finish();
                break;
            case R.id.image_along:
                // From standby, pause or remote, this sends mode 4, which the handlers show as
                // along-wall. While along-wall, it sends 2, which the handlers show as standby.
                if (isStandBy || isPause || isRemote) {
                    byte[] content = new byte[1];
                    content[0] = 4;
                    msg_workMode.setContent(content);
                    sendToDevice_WorkStatus(msg_workMode, physicalDeviceId);
                } else if (isAlongWall) {
                    byte[] contents = new byte[1];
                    contents[0] = 2;
                    msg_workMode.setContent(contents);
                    sendToDevice_WorkStatus(msg_workMode, physicalDeviceId);
                } else {
                    ToastUtils.showToast(context, getString(R.string.map_aty_can_not_execute));
                }
                break;
            case R.id.image_control:
                if (popWnd_control != null) {
                    setControlStatus(false);
                    setAlongWallStatus(false);
                    popWnd_control.showAtLocation(relativeLayout, Gravity.CENTER, 0, 0);
                }
                break;
            case R.id.image_setting:
                Intent intent = new Intent(context, SettingActivity_900.class);
                startActivity(intent);
                break;
            case R.id.tab_start:
                MyLog.e(TAG, "test onCLick tab_start:");
                // The start tab is blocked while charging (spq), recharging or in key-point mode.
                // Otherwise clickTab_ chooses between stop, resume and start.
                if (isCharging_spq) {
                    ToastUtils.showToast(context, getString(R.string.map_aty_charging));
                } else {
                    if (isRecharge || isKeyPoint) {
                        ToastUtils.showToast(context, getString(R.string.map_aty_can_not_execute));
                    } else {
                        clickTab_(R.id.tab_start);
                    }
                }
                break;
            case R.id.tab_recharge:
                // The recharge and key-point tabs are blocked while charging either way, or in a
                // conflicting mode. Otherwise clickTab sends the toggle.
                if (isCharging_cdz || isCharging_spq) {
                    ToastUtils.showToast(context, getString(R.string.map_aty_charging));
                } else {
                    if (isKeyPoint || isAlongWall || isExplore || isVirtualEdit) {
                        ToastUtils.showToast(context, getString(R.string.map_aty_can_not_execute));
                    } else {
                        clickTab(R.id.tab_recharge);
                    }
                }
                break;
            case R.id.tab_keyPoint:
                if (isCharging_cdz || isCharging_spq) {
                    ToastUtils.showToast(context, getString(R.string.map_aty_charging));
                } else {
                    if (isRecharge || isAlongWall || isVirtualEdit) {
                        ToastUtils.showToast(context, getString(R.string.map_aty_can_not_execute));
                    } else {
                        clickTab(R.id.tab_keyPoint);
                    }
                }
                break;
            case R.id.image_clock:
                startActivity(new Intent(MapActivity_901.this, ClockingActivity_820.class));
                break;
            case R.id.image_virtualwall:
                initSetVirtualDialog();
                break;
            case R.id.rl_vir_fbd:
                enterEdit.dismiss();
                // With virual_switch equal to 1, edit mode is requested at once. Otherwise
                // getDeviceProperty(VIRFBD) first checks that a saved current map exists.
                if (virual_switch == 1) {
                    sendMapEditMode(1);
                } else {
                    getDeviceProperty(VIRFBD);
                }
                break;
            case R.id.rl_patition:
                enterEdit.dismiss();
                getDeviceProperty(START);
                break;
            case R.id.rl_wherego:
                enterEdit.dismiss();
                getDeviceProperty(DRAWAREA);
                break;
            case R.id.rl_manage:
                enterEdit.dismiss();
                // The manage screen opens only from standby, sleeping or dock-charging states.
                if (isStandBy || isSleeping || isCharging_cdz || isSleeping_cdz) {
                    sendMapEditMode(4);
                } else {
                    ToastUtils.showToast(context, getString(R.string.no_curmap));
                }
                break;
        }
    }

    /**
     * 展示TipsDialog
     */
    private void showTipsDialog() {
        // A plain notice with one dismiss button. Touching outside does not close it.
        View dialogView = inflater.inflate(R.layout.dialog_patition_tips, null);
        tipsDialog = DialogUtils.showTipsDialog(context, dialogView);
        tipsDialog.setCanceledOnTouchOutside(false);
        Button bnt_know = dialogView.findViewById(R.id.bnt_know);
        tipsDialog.show();
        bnt_know.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipsDialog.dismiss();
            }
        });
    }

    /**
     * 展示保存地图提示
     */
    private void showSaveMapTipsDialog(int btag) {
        View dialogView = inflater.inflate(R.layout.dialog_patition_tips, null);
        saveMaptips = DialogUtils.showTipsDialog(context, dialogView);
        saveMaptips.setCanceledOnTouchOutside(false);
        Button bnt_know = dialogView.findViewById(R.id.bnt_know);
        TextView tv_tips_title = dialogView.findViewById(R.id.tv_tips_title);
        TextView tv_tips_type = dialogView.findViewById(R.id.tv_tips_type);
        tv_tips_title.setText(getString(R.string.save_map));
        tv_tips_type.setText(getString(btag == VIRFBD ? R.string.save_map_vir : R.string.save_map_));
        saveMaptips.show();
        bnt_know.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveMaptips.dismiss();
            }
        });
    }

    /**
     * 初始化虚拟墙，设置边界弹出框
     */
    private void initSetVirtualDialog() {
        // Builds the edit menu dialog. Its four rows route back to onClick, where each row
        // dismisses enterEdit before acting.
        View view = inflater.inflate(R.layout.dialog_edit_menu, null);
        enterEdit = DialogUtils.showSelectDialog(context, view, SUBCIRB);
        enterEdit.show();
        RelativeLayout rl_vir_fbd = view.findViewById(R.id.rl_vir_fbd);
        RelativeLayout rl_patition = view.findViewById(R.id.rl_patition);
        RelativeLayout rl_wherego = view.findViewById(R.id.rl_wherego);
        RelativeLayout rl_manage = view.findViewById(R.id.rl_manage);

        rl_vir_fbd.setOnClickListener(this);
        rl_manage.setOnClickListener(this);
        rl_patition.setOnClickListener(this);
        rl_wherego.setOnClickListener(this);
    }

    /**
     * 初始化工作模式数据
     */
    private void clearAll() {
        // Resets tab selection, every mode flag, isError, isPauseGetSlam and workMode. Callers set
        // the flags for the new mode right after this. isStopped and isClickTab are left
        // untouched.
        image_start.setSelected(false);
        image_recharge.setSelected(false);
        image_keyPoint.setSelected(false);
        tv_start.setSelected(false);
        tv_recharge.setSelected(false);
        tv_keyPoint.setSelected(false);

        isRecharge = false;
        isStart = false;
        isKeyPoint = false;
        isStandBy = false;
        isPause = false;
        isCharging_cdz = false;
        isCharging_spq = false;
        isTempKeyPoint = false;
        isSleeping = false;
        isSleeping_cdz = false;
        isRemote = false;
        isError = false;
        isExplore = false;
        isAlongWall = false;
        isVirtualEdit = false;

        isPauseGetSlam = false;
        workMode = 0;
    }

    /**
     * 点击Tab按钮
     *
     * @param id
     */
    private void clickTab(int id) {
        // Sends a toggle. Pressing the tab of the active mode sends 2. Otherwise it sends the mode
        // itself: 8 for recharge, 5 for key point, or 6 while in temporary key point. The tabs
        // stay locked until a reply or an error arrives.
        byte[] content;
        switch (id) {
            case R.id.tab_recharge:
                if (isRecharge) {
                    content = new byte[1];
                    content[0] = 2;
                    msg_workMode.setContent(content);
                } else {
                    content = new byte[1];
                    content[0] = 8;
                    msg_workMode.setContent(content);
                }
                // isClickTab must be set before the send, so the reply or error path knows to
                // unlock the tabs.
                isClickTab = true;
                setAllUnClickable();
                sendToDevice_WorkStatus(msg_workMode, physicalDeviceId);
                break;
            case R.id.tab_keyPoint:
                if (isKeyPoint) {
                    content = new byte[1];
                    content[0] = 2;
                    msg_workMode.setContent(content);
                } else {
                    if (isTempKeyPoint) {
                        content = new byte[1];
                        content[0] = 6;
                        msg_workMode.setContent(content);
                    } else {
                        content = new byte[1];
                        content[0] = 5;
                        msg_workMode.setContent(content);
                    }
                }
                isClickTab = true;
                setAllUnClickable();
                sendToDevice_WorkStatus(msg_workMode, physicalDeviceId);
                break;
        }
    }

    /**
     * 点击Tab按钮
     *
     * @param id
     */
    private void clickTab_(int id) {
        // While cleaning, the start tab offers pause or stop. While exploring, it asks to stop.
        // While paused, it sends 6 again. While along-wall, it sends 2. Otherwise
        // checkRoomid(START) decides between cleaning and the explore dialog.
        switch (id) {
            case R.id.tab_start:
                if (isStart) {
                    showSelectDialog();
                } else if (isExplore) {
                    showStopExplore();
                } else if (isPause) {
                    sendToClean();
                } else if (isAlongWall) {
                    byte[] contents = new byte[1];
                    contents[0] = 2;
                    msg_workMode.setContent(contents);
                    sendToDevice_WorkStatus(msg_workMode, physicalDeviceId);
                } else {
                    checkRoomid(START);
                }
                break;
        }
        // The tabs are locked on every branch, including those that only show a dialog. The
        // dialogs unlock them on cancel or through their cancel buttons.
        isClickTab = true;
        setAllUnClickable();
    }

    /**
     * 展示是否覆盖已有历史地图清扫或新清扫 dialog
     */
    private void showExploreOrNewClean() {
        // Shown when no saved history map matches: clean now with mode 6, or explore to build a
        // map.
        View layout_explore_clean_dialog = LayoutInflater.from(context).inflate(R.layout.layout_explore_clean_dialog, null);
        final Dialog explore_clean = DialogUtils.showUnifyDialog(context, layout_explore_clean_dialog);
        explore_clean.show();
        TextView tv_clean = layout_explore_clean_dialog.findViewById(R.id.tv_clean);
        TextView tv_explore = layout_explore_clean_dialog.findViewById(R.id.tv_explore);
        tv_clean.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                explore_clean.dismiss();
                sendToClean();
            }
        });
        tv_explore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                explore_clean.dismiss();
                // When isThreeMap is set, the user is sent to the manage screen instead of
                // exploring.
                if (isThreeMap) {
                    showToMapManage();
                    return;
                }
                // Exploring (mode 19) is sent only in the charging_cdz or sleeping_cdz state.
                // Otherwise a toast asks for charging, and the tabs are unlocked because nothing
                // was sent.
                if (isCharging_cdz || isSleeping_cdz) {
                    byte[] content = new byte[1];
                    content[0] = 19;
                    msg_workMode.setContent(content);
                    sendToDevice_WorkStatus(msg_workMode, physicalDeviceId);
                } else {
                    ToastUtils.showToast(context, getString(R.string.set_robot_charging));
                    setAllClickable();
                }
            }
        });
        explore_clean.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                setAllClickable();
            }
        });
    }

    /**
     * 展示去地图管理弹出框
     */
    private void showToMapManage() {
        // Confirm opens the manage screen. Every exit from this dialog unlocks the tabs.
        View layout_to_manage_dialog = LayoutInflater.from(context).inflate(R.layout.layout_to_manage_dialog, null);
        final Dialog dialog_manage = DialogUtils.showUnifyDialog(context, layout_to_manage_dialog);
        dialog_manage.show();
        TextView tv_dialog_cancel = layout_to_manage_dialog.findViewById(R.id.tv_dialog_cancel);
        TextView tv_dialog_confirm = layout_to_manage_dialog.findViewById(R.id.tv_dialog_confirm);
        tv_dialog_confirm.setText(getString(R.string.to_delete));
        tv_dialog_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_manage.dismiss();
                setAllClickable();
            }
        });
        tv_dialog_confirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_manage.dismiss();
                setAllClickable();
                Intent intent = new Intent(MapActivity_901.this, MapManageActivity901.class);
                startActivity(intent);
            }
        });
        dialog_manage.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                setAllClickable();
            }
        });
    }

    /**
     * 展示停止探测
     */
    private void showStopExplore() {
        // Confirm sends 2 to end exploring and leaves the tabs locked until the reply. Cancel
        // unlocks them at once.
        View layout_explore_mode_dialog = LayoutInflater.from(context).inflate(R.layout.layout_explore_mode_dialog, null);
        final Dialog stopExploreDialog = DialogUtils.showUnifyDialog(context, layout_explore_mode_dialog);
        stopExploreDialog.show();
        layout_explore_mode_dialog.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                stopExploreDialog.dismiss();
                setAllClickable();
            }
        });
        layout_explore_mode_dialog.findViewById(R.id.tv_dialog_confirm).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                stopExploreDialog.dismiss();
                byte[] content = new byte[1];
                content[0] = 2;
                msg_workMode.setContent(content);
                sendToDevice_WorkStatus(msg_workMode, physicalDeviceId);
            }
        });
        stopExploreDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                setAllClickable();
            }
        });
    }

    /**
     * 查询当前分区
     */
    private void checkRoomid(int btag) {
        // Fetches the current properties for two uses: the room highlight on every call, and for
        // btag START the decision how to start.
        MyLog.e(TAG, "test onCLick tab_start checkRoomid fetchCurrentProperty:" + subdomain + "," + deviceId);
        AC.deviceDataMgr().fetchCurrentProperty(subdomain, deviceId, new PayloadCallback<String>() {

            @Override
            public void success(String data) {
                MyLog.e(TAG, "test onCLick tab_start checkRoomid success:");
                DevicePropertyInfo_ propertyInfo = gson.fromJson(data, DevicePropertyInfo_.class);
                int rmids = propertyInfo.getTarget_room_id();
                // A target_room_id of 0 resets the highlight paints. Otherwise only the low byte
                // of the value is decoded into room ids.
                if (rmids == 0) {
                    if (MapView901.drawHm != null) {
                        MapView901.drawHm = DisplayUtil.getdrPainthm(context);
                    }
                } else {
                    rmidList = TimeUtil.getClockRoomID((byte) rmids);
                    setRoomID();
                }
                if (btag == START) {
                    String map_save = propertyInfo.getMap_save();
                    if (!TextUtils.isEmpty(map_save)) {
                        byte[] bytes_ = Base64.decode(map_save, Base64.DEFAULT);
                        if (bytes_ != null && bytes_.length > 0) {
                            int mapId = DataUtils.getMapID(bytes_[0], bytes_[1], bytes_[2], bytes_[3]);
                            // Example: 16 bytes whose decoded current id is 7, with saved ids 3, 7
                            // and 0, gives noHistoryMap false, so cleaning starts directly instead
                            // of showing the explore dialog.
                            if (mapId == 0 || (mapId > 0 && !isSavedCurMap(bytes_, mapId))) {
                                noHistoryMap = true;
                            } else {
                                noHistoryMap = false;
                            }
                            isThreeMap = bytes_.length == 16;
                            MyLog.e(TAG, "dsfasf:" + mapId + "," + isThreeMap + "," + isSavedCurMap(bytes_, mapId) + "," + bytes_.length);
                        }
                    }
                    MyLog.e(TAG, "test onCLick tab_start checkRoomid success:" + noHistoryMap);
                    if (noHistoryMap) {
                        showExploreOrNewClean();
                    } else {
                        sendToClean();
                    }
                }
            }

            @Override
            public void error(ACException e) {
                MyLog.e(TAG, "test onCLick tab_start checkRoomid error:" + e.toString());
                // The start tab locked the tabs; with no reply to wait for, they unlock here.
                if (btag == START) {
                    isClickTab = false;
                    setAllClickable();
                }
            }
        });
    }

    /**
     * 开始清洁
     */
    private void sendToClean() {
        // A battery level of 1–6 outside pause shows a warning, but mode 6 is sent regardless.
        if (!isPause && (batteryCap > 0 && batteryCap <= 6)) {
            ToastUtils.showToast(context, getString(R.string.low_battery));
        }
        byte[] content = new byte[1];
        content[0] = 6;
        msg_workMode.setContent(content);
        sendToDevice_WorkStatus(msg_workMode, physicalDeviceId);
    }

    /**
     * 展示停止清扫还是暂停规划
     */
    public void showSelectDialog() {
        // Pause sends 2 and stop sends 16. Neither unlocks the tabs, which wait for the reply.
        // Cancelling the dialog unlocks them.
        View layout_select_mode_dialog = LayoutInflater.from(context).inflate(R.layout.layout_select_mode_dialog, null);
        final Dialog slectCleanDialog = DialogUtils.showUnifyDialog(context, layout_select_mode_dialog);
        slectCleanDialog.show();
        layout_select_mode_dialog.findViewById(R.id.tv_pause).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                slectCleanDialog.dismiss();
                byte[] content = new byte[1];
                content[0] = 2;
                msg_workMode.setContent(content);
                sendToDevice_WorkStatus(msg_workMode, physicalDeviceId);
            }
        });
        layout_select_mode_dialog.findViewById(R.id.tv_stop).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                slectCleanDialog.dismiss();
                byte[] content = new byte[1];
                content[0] = 16;
                msg_workMode.setContent(content);
                sendToDevice_WorkStatus(msg_workMode, physicalDeviceId);
            }
        });
        slectCleanDialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                setAllClickable();
            }
        });
    }

    /**
     * 展示 选择地图 dialog
     */
    private void showCleanOrSelect() {
        // Only the select-map and cancel choices are visible, and touching outside does not close
        // the dialog. Selecting a map opens the manage screen without unlocking the tabs.
        View clean_dialog = LayoutInflater.from(context).inflate(R.layout.select_clean_dialog, null);
        selectDialog = DialogUtils.showUnifyDialog(context, clean_dialog);
        selectDialog.show();
        selectDialog.setCanceledOnTouchOutside(false);
        TextView tv_new_clean = clean_dialog.findViewById(R.id.tv_new_clean);
        TextView tv_select_map = clean_dialog.findViewById(R.id.tv_select_map);
        TextView tv_select_cancle = clean_dialog.findViewById(R.id.tv_select_cancle);
        View view_newclean = clean_dialog.findViewById(R.id.view_newclean);
        view_newclean.setVisibility(View.GONE);
        tv_new_clean.setVisibility(View.GONE);
        tv_select_map.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectDialog.dismiss();
                Intent intent = new Intent(MapActivity_901.this, MapManageActivity901.class);
                startActivity(intent);
            }
        });
        tv_select_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                selectDialog.dismiss();
                setAllClickable();
            }
        });
    }

    /**
     * 更改电量图片
     *
     * @param batteryCap
     */
    public void setBatteryImage(int batteryCap) {
        DisplayUtil.setBatteryImage(batteryCap, image_battery);
    }

    /**
     * 发地图编辑模式
     */
    private void sendMapEditMode(int btag) {
        // START and DRAWAREA open the editor directly. 4 opens the manage screen with the current
        // map id and the charger point. Any other tag, such as the 1 used for virtual walls, sends
        // code 90 and waits for its reply to open the editor.
        if (btag == START || btag == DRAWAREA) {
            Intent intent = new Intent(MapActivity_901.this, MapEditActivity901.class);
            intent.putExtra("EDIT_TAG", btag);
            startActivity(intent);
        } else if (btag == 4) {
            Intent intent = new Intent(MapActivity_901.this, MapManageActivity901.class);
            intent.putExtra("CurrentMapid", curMapid);
            intent.putExtra("ChargeBaseX", chPoint.x);
            intent.putExtra("ChargeBaseY", chPoint.y);
            startActivity(intent);
        } else {
            acDeviceMsg.setCode(90);
            byte[] bytes_ = new byte[1];
            bytes_[0] = 1;
            acDeviceMsg.setContent(bytes_);
            sendToDevice_WorkStatus(acDeviceMsg, physicalDeviceId);
        }
        // The flags are set locally without waiting for the device. The next status update
        // overwrites them.
        isVirtualEdit = true;
        isPauseGetSlam = true;
        editTag = btag;
    }

    /**
     * 发送给设备
     *
     * @param msg
     * @param physicalDeviceId
     */
    public void sendToDevice_WorkStatus(ACDeviceMsg msg, String physicalDeviceId) {
        // Sends over the cloud only. One callback handles replies to all three codes this screen
        // sends: 65 with full status, 70 with a mode echo, and 90 as edit confirmation.
        AC.bindMgr().sendToDeviceWithOption(subdomain,
                physicalDeviceId, msg, Constants.CLOUD_ONLY, new PayloadCallback<ACDeviceMsg>() {
                    @Override
                    public void success(ACDeviceMsg deviceMsg) {
                        // After onStop, a reply changes nothing except unlocking the tabs, so
                        // returning to the screen does not find them locked.
                        if (isStopped) {
                            if (isClickTab) {
                                isClickTab = false;
                                setAllClickable();
                            }
                            return;
                        }
                        int msgCode = deviceMsg.getCode();
                        switch (msgCode) {
                            case 65:
                                // Status layout as read here: byte 0 is the mode, 1 the clock icon
                                // flag, 5 the battery, 7 the value kept in virual_switch, 8 the
                                // error, 9 the device type, 12–19 the robot and charger positions,
                                // and 21–24 the room ids.
                                byte[] cleanStatus = deviceMsg.getContent();
                                int devt_type = cleanStatus[9] & 0xFF;
                                SpUtils.saveInt(context, "devType" + physicalDeviceId, devt_type);
                                getChargePosition(cleanStatus);
                                getRoomId(cleanStatus);
                                clearAll();
                                int errorspan = cleanStatus[8] & 0xFF;
                                dealwithError(errorspan);
                                byte mode = cleanStatus[0];
                                workMode = mode;
                                cvView.setWorkMode(workMode);
                                if (mode == 0) {
                                    tv_state.setText(getString(R.string.map_aty_offline));
                                } else if (mode == 1) {
                                    if (isError) {
                                        tv_state.setText(getString(R.string.map_aty_device_error));
                                    } else {
                                        tv_state.setText(getString(R.string.map_aty_sleep));
                                    }
                                    isSleeping = true;
                                    isPauseGetSlam = true;
                                } else if (mode == 2) {
                                    if (isError) {
                                        tv_state.setText(getString(R.string.map_aty_device_error));
                                    } else {
                                        tv_state.setText(getString(R.string.map_aty_standby_mode));
                                    }
                                    isStandBy = true;
                                    isPauseGetSlam = true;
                                } else if (mode == 6) {
                                    isStart = true;
                                    tv_state.setText(getString(R.string.map_aty_plan_mode));
                                } else if (mode == 5) {
                                    isKeyPoint = true;
                                    tv_state.setText(getString(R.string.map_aty_keyPoint_mode));
                                } else if (mode == 4) {
                                    tv_state.setText(getString(R.string.map_aty_alongwall));
                                    isAlongWall = true;
                                    isPauseGetSlam = true;
                                } else if (mode == 10) {
                                    tv_state.setText(getString(R.string.map_aty_remote));
                                    isRemote = true;
                                } else if (mode == 14) {
                                    tv_state.setText(getString(R.string.map_aty_update));
                                    Intent intent = new Intent(MapActivity_901.this, OtaUpdateActivity.class);
                                    startActivity(intent);
                                } else if (mode == 8) {
                                    isRecharge = true;
                                    tv_state.setText(getString(R.string.map_aty_recharge_mode));
                                } else if (mode == 12) {
                                    tv_state.setText(getString(R.string.map_aty_pause));
                                    isPause = true;
                                } else if (mode == 13) {
                                    isTempKeyPoint = true;
                                    tv_state.setText(getString(R.string.map_aty_temp_focus));
                                } else if (mode == 7) {
                                    tv_state.setText(getString(R.string.map_aty_edit));
                                    isVirtualEdit = true;
                                    isPauseGetSlam = true;
                                } else if (mode == 17) {
                                    tv_state.setText(getString(R.string.map_aty_sleep));
                                    isSleeping_cdz = true;
                                    isPauseGetSlam = true;
                                } else if (mode == 9) {
                                    tv_state.setText(getString(R.string.map_aty_charge));
                                    isCharging_cdz = true;
                                    isPauseGetSlam = true;
                                } else if (mode == 11) {
                                    tv_state.setText(getString(R.string.map_aty_charge));
                                    isCharging_spq = true;
                                    isPauseGetSlam = true;
                                } else if (mode == 15) {
                                    tv_state.setText(getString(R.string.map_aty_explore));
                                    isExplore = true;
                                } else if (mode == 19) {
                                    tv_state.setText(getString(R.string.map_aty_explore));
                                    isExplore = true;
                                } else if (mode == 18) {
                                    tv_state.setText(getString(R.string.map_aty_sleep));
                                    isSleeping = true;
                                    isPauseGetSlam = true;
                                }
                                // Only 0 and 1 change the clock icon; any other value keeps the
                                // current one.
                                int clock_ = cleanStatus[1];
                                if (clock_ == 0) {
                                    image_clock.setImageResource(R.drawable.map_aty_clock_gray);
                                } else if (clock_ == 1) {
                                    image_clock.setImageResource(R.drawable.map_aty_clock);
                                }
                                // The battery level is saved per device in preferences before
                                // setBattery chooses the icon.
                                batteryCap = cleanStatus[5];
                                virual_switch = cleanStatus[7];
                                SpUtils.saveInt(context, physicalDeviceId + "batteryCap", batteryCap);
                                setBattery(batteryCap);
                                popWnd_control.setCurStatus(mode);
                                initStates(mode);
                                break;
                            case 70:
                                byte[] modeEcho = deviceMsg.getContent();
                                // The echo must be exactly one byte. Otherwise the reply is
                                // ignored, including the room and button refresh at the end.
                                if (modeEcho == null || modeEcho.length != 1) {
                                    return;
                                }
                                clearAll();
                                byte echoedMode = modeEcho[0];
                                workMode = echoedMode;
                                cvView.setWorkMode(workMode);
                                if (echoedMode == 2) {
                                    isStandBy = true;
                                } else if (echoedMode == 4) {
                                    isAlongWall = true;
                                    tv_state.setText(getString(R.string.map_aty_alongwall));
                                } else if (echoedMode == 10) {
                                    isRemote = true;
                                    tv_state.setText(getString(R.string.map_aty_remote));
                                } else if (echoedMode == 6) {
                                    isStart = true;
                                    tv_state.setText(getString(R.string.map_aty_plan_mode));
                                } else if (echoedMode == 7) {
                                    tv_state.setText(getString(R.string.map_aty_edit));
                                    isVirtualEdit = true;
                                } else if (echoedMode == 5) {
                                    isKeyPoint = true;
                                } else if (echoedMode == 8) {
                                    isRecharge = true;
                                    tv_state.setText(getString(R.string.map_aty_recharge_mode));
                                } else if (echoedMode == 9) {
                                    tv_state.setText(getString(R.string.map_aty_charge));
                                    isCharging_cdz = true;
                                    ToastUtils.showToast(context, getString(R.string.map_aty_charging));
                                } else if (echoedMode == 12) {
                                    tv_state.setText(getString(R.string.map_aty_pause));
                                    isPause = true;
                                } else if (echoedMode == 13) {
                                    // 临时重点清扫
                                    isTempKeyPoint = true;
                                    tv_state.setText(getString(R.string.map_aty_temp_focus));
                                }
                                popWnd_control.setCurStatus(echoedMode);
                                // The echo confirms the requested mode, so the tabs locked by the
                                // press are unlocked here.
                                setAllClickable();
                                initStates(echoedMode);
                                break;
                            case 90:
                                // Opens the editor with the tag stored by sendMapEditMode and the
                                // current work mode.
                                Intent intent = new Intent(MapActivity_901.this, MapEditActivity901.class);
                                intent.putExtra("EDIT_TAG", editTag);
                                intent.putExtra("work_mode", workMode);
                                startActivity(intent);
                                break;
                        }
                        // Runs after every handled reply code, and after unknown codes too.
                        setRoomID();
                        setControlAndAlongWallStatus();
                    }

                    @Override
                    public void error(ACException e) {
                        MyLog.e(TAG, "set or getWorkStatus error e " + e.toString());
                        ToastUtils.showErrorToast(context, e.getErrorCode());
                        if (isClickTab) {
                            isClickTab = false;
                            setAllClickable();
                        }
                    }
                });
    }

    /**
     * 设置电量
     *
     * @param batteryCap
     */
    private void setBattery(int batteryCap) {
        // While charging, the charging icons replace the level icon; a level of 98 or more counts
        // as full.
        if (isCharging_cdz || isCharging_spq) {
            if (batteryCap >= 98) {
                image_battery.setImageResource(R.drawable.map_aty_charge_full);
            } else {
                image_battery.setImageResource(R.drawable.map_aty_charging);
            }
        } else {
            setBatteryImage(batteryCap);
        }
    }

    private ArrayList<Integer> rmidList;

    /**
     * 获取分区id
     *
     * @param cleanStatus
     */
    private void getRoomId(byte[] cleanStatus) {
        // Bytes 21–24 are combined high to low, and only the low byte of the result is decoded
        // into room ids.
        int rmids = (cleanStatus[21] << 24) + (cleanStatus[22] << 16) + (cleanStatus[23] << 8) + cleanStatus[24];
        MyLog.e(TAG, "test room id getWorkStatus:" + rmids);
        rmidList = TimeUtil.getClockRoomID((byte) rmids);
    }

    /**
     * 获取充电座和机器人位置
     *
     * @param cleanStatus
     */
    private void getChargePosition(byte[] cleanStatus) {
        // 索引12-19字节为扫地机当前位置以及充电座位置
        int posX = DataUtils.bytesToInt(new byte[]{cleanStatus[12], cleanStatus[13]}, 0);
        int posY = DataUtils.bytesToInt(new byte[]{cleanStatus[14], cleanStatus[15]}, 0);
        int chargeX = DataUtils.bytesToInt(new byte[]{cleanStatus[16], cleanStatus[17]}, 0);
        int chargeY = DataUtils.bytesToInt(new byte[]{cleanStatus[18], cleanStatus[19]}, 0);
        // Moves the values into the map frame as x + 750 and 1500 - (y + 750), that is 750 - y,
        // matching getChargePst. Example: posX 200 and posY -50 give (950, 800). Results outside
        // the range leave the point unchanged.
        posX = posX + 750;
        posY = 1500 - (posY + 750);
        chargeX = chargeX + 750;
        chargeY = 1500 - (chargeY + 750);
        if (Math.abs(posX) < 1500 && Math.abs(posY) < 1500) {
            hsPoint.set(posX, posY);
        }
        if (Math.abs(chargeX) < 1500 && Math.abs(chargeY) < 1500) {
            chPoint.set(chargeX, chargeY);
        }
    }

    /**
     * 设置分区idtext
     */
    private void setRoomID() {
        // Resets the highlight paints, then gives each targeted room the color of its normal
        // paint. Room id n maps to index n - 10, so id 12 uses index 2. The loop is skipped while
        // either paint list is null.
        if (MapView901.drawHm != null) {
            MapView901.drawHm = DisplayUtil.getdrPainthm(context);
        }
        if (rmidList != null && rmidList.size() > 0) {
            for (int i = 0, size = rmidList.size(); i < size; i++) {
                int idks = rmidList.get(i);
                MyLog.e(TAG, "fdsdfsdfaccc:" + idks);
                if (MapView901.drawHm != null && MapView901.hms != null) {
                    MapView901.drawHm.get(idks - 10).setColor(MapView901.hms.get(idks - 10).getColor());
                }
            }
        }
    }

    /**
     * 获取当前设备属性
     */
    private void getDeviceProperty(int btag_) {
        // Fetches the current properties, refreshes the positions and decodes curMapid, then
        // routes by btag. START and DRAWAREA start an edit flow, VIRFBD starts the virtual-wall
        // flow, and anything else, such as 0 from onResume, draws the current map.
        AC.deviceDataMgr().fetchCurrentProperty(subdomain, deviceId, new PayloadCallback<String>() {
            @Override
            public void success(String property) {
                DevicePropertyInfo_ propertyInfo = gson.fromJson(property, DevicePropertyInfo_.class);
                getChargePst(propertyInfo.getCharger_position(), propertyInfo.getRobot_position());
                String map_save = propertyInfo.getMap_save();
                if (!TextUtils.isEmpty(map_save)) {
                    byte[] bytes_ = Base64.decode(map_save, Base64.DEFAULT);
                    if (bytes_ != null && bytes_.length > 0) {
                        curMapid = DataUtils.getMapID(bytes_[0], bytes_[1], bytes_[2], bytes_[3]);
                        MyLog.e(TAG, "test clear map getDeviceProperty:" + btag_ + "," + curMapid);
                        // Editing needs a resting mode. With no current map, an existing history
                        // offers map selection, and otherwise a tip is shown. An unsaved current
                        // map asks to save first. A saved one is checked for grid data by
                        // getRecordMap(QUEMAP).
                        if (btag_ == START || btag_ == DRAWAREA) {
                            if (isSleeping || isStandBy || isCharging_cdz || isSleeping_cdz) {
                                if (curMapid == 0) {
                                    if (isHasHistory(bytes_)) {
                                        showCleanOrSelect();
                                    } else {
                                        showTipsDialog();
                                    }
                                } else {
                                    if (!isSavedCurMap(bytes_, curMapid)) {
                                        showSaveMapTipsDialog(btag_);
                                    } else {
                                        getRecordMap(curMapid, QUEMAP, btag_);
                                    }
                                }
                            } else {
                                ToastUtils.showToast(context, getString(R.string.no_work_mode));
                            }
                        } else if (btag_ == VIRFBD) {
                            // Virtual walls need a saved current map. The save tip uses the
                            // virtual-wall wording for this tag.
                            if (curMapid == 0) {
                                ToastUtils.showToast(context, getString(R.string.vir_unenble));
                            } else if (!isSavedCurMap(bytes_, curMapid)) {
                                showSaveMapTipsDialog(btag_);
                            } else {
                                sendMapEditMode(1);
                            }
                        } else {
                            getRecordMap(curMapid, CURMAP, 0);
                        }
                        MyLog.e(TAG, "getDeviceProperty success:" + bytes_.length + "," + curMapid);
                    }
                }
            }

            @Override
            public void error(ACException e) {
                MyLog.e(TAG, "getDeviceProperty error==:" + e.toString());
            }
        });
    }

    /**
     * 是否有历史地图
     */
    private boolean isHasHistory(byte[] bytes) {
        // Scans the 4-byte ids that follow the current one; any nonzero id counts as history.
        // Example: 12 bytes checks the ids at offsets 4 and 8.
        for (int i = 4, length = bytes.length; i < length; i = i + 4) {
            int id_ = DataUtils.getMapID(bytes[i], bytes[i + 1], bytes[i + 2], bytes[i + 3]);
            if (id_ != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否保存当前地图
     */
    private boolean isSavedCurMap(byte[] bytes, int curMapid) {
        // Returns true when curMapid appears among the saved ids. The current id at offset 0 is
        // skipped, so it never matches itself.
        for (int i = 4, length = bytes.length; i < length; i = i + 4) {
            int id_ = DataUtils.getMapID(bytes[i], bytes[i + 1], bytes[i + 2], bytes[i + 3]);
            if (id_ == curMapid) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取地图数据
     */
    private void getRecordMap(int mapid, int tag, int btag) {
        // Fetches one stored map from the cloud service. The tag decides whether the map is drawn
        // or used as a gate for the editor.
        ACMsg msg = new ACMsg();
        msg.setName("getRecordMap");
        msg.put("device_id", deviceId);
        msg.put("map_id", mapid);
        AC.sendToService("", DeviceUtils.getServiceName(subdomain), Constants.SERVICE_VERSION, msg, new PayloadCallback<ACMsg>() {
            @Override
            public void success(final ACMsg output) {
                MyLog.e(TAG, "getRecordMap success:" + output.toString());
                ArrayList<ACObject> list = output.get("data");
                if (list != null && list.size() > 0) {
                    final ACObject record = list.get(0);
                    String clean_slam = record.getString("clean_slam");
                    String clean_road = record.getString("clean_road");
                    if (tag == CURMAP) {
                        int slamxMax = record.getInt("slam_x_max");
                        int slamxMin = record.getInt("slam_x_min");
                        int slamyMax = record.getInt("slam_y_max");
                        int slamyMin = record.getInt("slam_y_min");
                        if (!TextUtils.isEmpty(clean_slam)) {
                            // slamBytes is a field, so an empty clean_slam reuses the grid from an
                            // earlier fetch.
                            slamBytes = Base64.decode(clean_slam, Base64.DEFAULT);
                        }
                        if (!TextUtils.isEmpty(clean_road)) {
                            byte[] roadBytes = Base64.decode(clean_road, Base64.DEFAULT);
                            Point point = DataUtils.getLastPoint(roadBytes);
                            // The last path point sets both chPoint and hsPoint only while chPoint
                            // is still (0, 0), that is, before any position reading has arrived.
                            if (chPoint.x == 0 && chPoint.y == 0) {
                                chPoint.set(point.x, point.y);
                                hsPoint.set(point.x, point.y);
                                MyLog.e(TAG, "charge point raod:" + point.x + "," + point.y);
                            }
                        }
                        // The grid and its x and y bounds go to the map view for drawing.
                        cvView.setEditData(slamBytes, slamxMax, slamxMin, slamyMax, slamyMin);
                    } else if (tag == QUEMAP) {
                        // A map with grid data opens the editor with the same tag. A map without
                        // grid data, or a reply with no record, sends the user to pick another
                        // map.
                        if (!TextUtils.isEmpty(clean_slam)) {
                            if (btag == START) {
                                sendMapEditMode(START);
                            } else if (btag == DRAWAREA) {
                                sendMapEditMode(DRAWAREA);
                            }
                        } else {
                            showCleanOrSelect();
                        }
                    }
                } else {
                    if (tag == QUEMAP) {
                        showCleanOrSelect();
                    }
                }
            }

            @Override
            public void error(ACException e) {
                MyLog.e(TAG, "getRecordMap error:" + e.toString());
            }
        });
    }

    /**
     * 初始化状态
     */
    public void initStates(int work_pattern) {
        // Final tab text: start in standby, stop while cleaning, exploring or along-wall, and
        // otherwise start from the first line. Selection states follow the same flags, and key
        // point covers both of its kinds.
        tv_start.setText((!isStart && !isExplore && !isAlongWall) ? getString(R.string.map_aty_start_clean) : getString(R.string.map_aty_stop_clean));
        if (isStandBy) {
            tv_start.setText(getString(R.string.map_aty_start_clean));
        } else if (isStart || isExplore || isAlongWall) {
            tv_start.setText(getString(R.string.map_aty_stop_clean));
        }
        image_start.setSelected(isStart || isExplore || isAlongWall);
        tv_start.setSelected(isStart || isExplore || isAlongWall);
        image_recharge.setSelected(isRecharge);
        tv_recharge.setSelected(isRecharge);
        image_keyPoint.setSelected(isKeyPoint || isTempKeyPoint);
        tv_keyPoint.setSelected(isKeyPoint || isTempKeyPoint);
        if (isStart || isVirtualEdit || isPause) {
            setAreaAndTime();
        } else {
            setAreaAndTimeEmpty();
        }
        // Pattern 19 shows an extra explore label. The label is created once, the first time it is
        // needed, and after that only shown or hidden.
        if (work_pattern == 19) {
            if (tv_explore != null) {
                tv_explore.setVisibility(View.VISIBLE);
            } else {
                setTextExplore();
            }
        } else {
            if (tv_explore != null) {
                tv_explore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置探测 文本框
     */
    private void setTextExplore() {
        // 直接在原来的布局上添加文本框
        tv_explore = new TextView(context);
        // The label sits along the bottom between the control and battery icons. The second
        // RIGHT_OF call replaces the first, leaving the rule anchored to image_control.
        RelativeLayout.LayoutParams exploreParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tv_explore.setId(R.id.explore_text);
        tv_explore.setText(getString(R.string.explore_text));
        tv_explore.setTextColor(Color.RED);
        tv_explore.setTextSize(10);
        tv_explore.setGravity(Gravity.CENTER);
        tv_explore.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        relativeLayout.addView(tv_explore);
        exploreParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        exploreParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        exploreParams.addRule(RelativeLayout.RIGHT_OF);
        exploreParams.addRule(RelativeLayout.LEFT_OF, R.id.image_battery);
        exploreParams.addRule(RelativeLayout.RIGHT_OF, R.id.image_control);

        exploreParams.bottomMargin = DisplayUtil.dip2px(context, 20);
        exploreParams.rightMargin = DisplayUtil.dip2px(context, 10);
        exploreParams.leftMargin = DisplayUtil.dip2px(context, 10);
        tv_explore.setLayoutParams(exploreParams);
    }

    /**
     * 设置时间面积--默认
     */
    private void setAreaAndTimeEmpty() {
        tv_area.setText("——");
        tv_time.setText("——");
    }

    /**
     * 设置时间面积
     */
    private void setAreaAndTime() {
        // Example: area 2550 and time 1830 give "25.5㎡" and "30min", because the minutes use
        // integer division. Both zero show the placeholder.
        if (area == 0 && time == 0) {
            setAreaAndTimeEmpty();
        } else {
            tv_area.setText(area / 100d + "㎡");
            tv_time.setText("" + time / 60 + "min");
        }
    }

    private void dealwithError(int errorspan) {
        // A nonzero code sets isError and shows the popup once; while it stays open, later codes
        // do not replace its text. Code 0 closes it.
        if (errorspan != 0) {
            isError = true;
            if (!popWnd_error.isShowing()) {
                showErrorPopup(errorspan);
            }
        } else { // 说明错误已修复
            if (popWnd_error.isShowing()) {
                popWnd_error.dismiss();
            }
        }
    }

    /**
     * 显示故障码错误码弹出框
     */
    private void showErrorPopup(int errorspan) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_error,
                null);
        initErrorPopup(errorspan, view);
        // 设置好参数之后再show
        popWnd_error.setBackgroundDrawable(new ColorDrawable(0));
        // The popup is not focusable, so the back key still reaches onBackPressed, which closes
        // the popup first.
        popWnd_error.setContentView(view);
        popWnd_error.setOutsideTouchable(false);
        popWnd_error.setFocusable(false);// 设置为true表示会获取焦点，这样返回键就不能用了
        popWnd_error.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 要为popWindow设置一个宽度
        popWnd_error.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWnd_error.showAsDropDown(anchorView);// popWindow相对于anchorView向下弹出
    }

    /**
     * 初始化故障码错误码弹出框
     */
    public void initErrorPopup(int errorspan, View view) {
        // DeviceUtils turns the error code into text. The delete icon only hides the popup, so the
        // next nonzero report shows it again.
        TextView tv_error = view.findViewById(R.id.tv_error);
        ImageView image_delete = view.findViewById(R.id.image_delete);
        DeviceUtils.setErroeText(context, errorspan, tv_error);
        image_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWnd_error != null) {
                    popWnd_error.dismiss();
                }
            }
        });
    }

    public void showMap() {
        // Hides the loading image and shows the map container.
        image_gif.setVisibility(View.GONE);
        rl_map.setVisibility(View.VISIBLE);
    }

    /**
     * 设置遥控、沿边按钮状态
     */
    public void setControlAndAlongWallStatus() {
        // The control button is enabled only in standby or remote, and along-wall only in standby.
        // Blocking modes and errors disable them. If no flag matches, both keep their previous
        // state.
        if (isRecharge || isKeyPoint || isStart || isAlongWall || isSleeping || isSleeping_cdz || isCharging_cdz || isCharging_spq || isError) {
            setControlStatus(false);
        } else if (isStandBy || isRemote) {
            setControlStatus(true);
        }

        if (isRecharge || isKeyPoint || isStart || isAlongWall || isRemote || isSleeping || isSleeping_cdz || isCharging_cdz || isCharging_spq || isError) {
            setAlongWallStatus(false);
        } else if (isStandBy) {
            setAlongWallStatus(true);
        }
    }

    /**
     * 设置遥控按钮的状态
     *
     * @param clickable
     */
    public void setControlStatus(boolean clickable) {
        // A disabled button shows the greyed icon and takes no clicks.
        image_control.setImageResource(clickable ? R.drawable.map_aty_dir_clickable_ : R.drawable.remote_gray);
        image_control.setClickable(clickable);
    }

    /**
     * 设置沿边的状态
     *
     * @param clickable
     */
    public void setAlongWallStatus(boolean clickable) {
        image_along.setImageResource(clickable ? R.drawable.along_wall_enable : R.drawable.along_wall_disable);
        image_along.setClickable(clickable);
    }

    /**
     * 设置所有的点击事件为可用状态
     */
    public void setAllClickable() {
        // Affects only the three bottom tabs; the side buttons have their own status setters.
        tab_start.setClickable(true);
        tab_keyPoint.setClickable(true);
        tab_recharge.setClickable(true);
    }

    /**
     * 设置所有的点击事件不可点击状态
     */
    public void setAllUnClickable() {
        tab_start.setClickable(false);
        tab_keyPoint.setClickable(false);
        tab_recharge.setClickable(false);
    }

    /**
     * 隐藏control的弹出框
     */
    public void hidePopControl() {
        // Closes the control popup once the robot enters cleaning, key-point or recharge mode.
        if (isStart || isKeyPoint || isRecharge) {
            if (popWnd_control != null && popWnd_control.isShowing()) {
                popWnd_control.dismiss();
            }
        }
    }

    /**
     * 返回键退出事件
     */
    @Override
    public void onBackPressed() {
        // Back first closes an open error popup, and only leaves the screen when none is showing.
        if (popWnd_error != null && popWnd_error.isShowing()) {
            popWnd_error.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Callbacks check this flag and drop updates while the screen is hidden. The receiver
        // stays registered until onResume replaces it or onDestroy removes it.
        isStopped = true;
        if (popWnd_error != null && popWnd_error.isShowing()) {
            popWnd_error.dismiss();
        }
    }

    /**
     * 注销EventBus
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the last receiver built on resume, and the EventBus subscription made in
        // onCreate.
        AC.deviceDataMgr().unregisterPropertyReceiver(myPropertyReceiver);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
