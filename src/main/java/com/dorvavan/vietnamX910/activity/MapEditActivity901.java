/*
 * Runs a map editing screen with three modes chosen by the EDIT_TAG extra: drawing virtual lines
 * and forbidden areas (VIR_FBD), splitting, naming and choosing rooms (PAT_ROM), and drawing
 * target areas (DRA_ARE). At startup it reads device ids from preferences. VIR_FBD and DRA_ARE
 * first ask the device for host and charger positions. Every mode then reads the device property
 * to find the map id, loads the saved map and, when isGetRealMap allows, the live map, and passes
 * them to a MapEditView901 for drawing. Drawn items sit in MapEditView901's static lists, and the
 * public static tool flags set here are process-wide, so clear() resets them at start and before
 * finishing. Saving checks the items, sends them to the device and closes the screen after a
 * handler delay. Room names come in through an EventBus event and are kept per room id in
 * nameList, which is sent whole and rebuilt from the reply.
 */
package com.dorvavan.vietnamX910.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACDeviceMsg;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.badoo.mobile.util.WeakHandler;
import com.google.gson.Gson;
import com.dorvavan.vietnamX910.R;
import com.dorvavan.vietnamX910.base.BaseActivity;
import com.dorvavan.vietnamX910.entity.DevicePropertyInfo_;
import com.dorvavan.vietnamX910.entity.ForbiddenInfo;
import com.dorvavan.vietnamX910.entity.Point;
import com.dorvavan.vietnamX910.entity.RoomKeyCoordinate;
import com.dorvavan.vietnamX910.entity.RoomNameInfo;
import com.dorvavan.vietnamX910.entity.VirTualInfo;
import com.dorvavan.vietnamX910.ui.MapEditView901;
import com.dorvavan.vietnamX910.utils.DataUtils;
import com.dorvavan.vietnamX910.utils.Constants;
import com.dorvavan.vietnamX910.utils.DeviceUtils;
import com.dorvavan.vietnamX910.utils.DialogUtils;
import com.dorvavan.vietnamX910.utils.MyLog;
import com.dorvavan.vietnamX910.utils.SpUtils;
import com.dorvavan.vietnamX910.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks from its own layout and from each dialog it inflates, dispatching on view id in
 * onClick. The name, function and input dialogs rebind their view fields every time they open, so
 * those fields always point at the dialog built last.
 */
public class MapEditActivity901 extends BaseActivity implements View.OnClickListener {
    private final String TAG = MapEditActivity901.class.getSimpleName();
    /**
     * Edit mode read from the EDIT_TAG extra: VIR_FBD, PAT_ROM or DRA_ARE. A missing extra gives
     * 0, which matches no case, so no toolbar, title or save action is set up.
     */
    private int editTag;
    private RelativeLayout rl_edit_map;
    private ImageView iv_edit_exit, iv_edit_save;
    private Dialog exitEditdialog;
    private RelativeLayout rl_edit_bottom;
    private LinearLayout ll_virfbd;
    private RelativeLayout rl_vir_move;
    private ImageView iv_vir_move;
    private RelativeLayout rl_vir_fbd;
    private ImageView iv_vir_fbd;
    private LinearLayout ll_pat;
    private RelativeLayout rl_pat_name;
    private ImageView iv_pat_name;
    private RelativeLayout rl_pat;
    private ImageView iv_pat;
    private LinearLayout ll_whg;
    private RelativeLayout rl_whg_move;
    private ImageView iv_whg_move;
    private RelativeLayout rl_whg;
    private ImageView iv_whg;
    private TextView tv_red_tips;
    private Dialog patnameDialog;
    private RelativeLayout rl_vir;
    private RelativeLayout rl_mopfbd;
    private RelativeLayout rl_ovafbd;
    private ImageView iv_vir;
    private ImageView iv_mopfbd;
    private ImageView iv_ovafbd;
    private TextView btn_liveroom, btn_bedroom, btn_cookroom, btn_bathroom, btn_custom;
    private Dialog inputDialog;
    private EditText edt_input_name;
    private TextView tv_input_confirm;
    private Dialog tipsDialog;
    private LinearLayout ll_guaid;
    /**
     * Public static tool flags. Being static, they outlive this activity instance, which is why
     * initEditLayout and the DELAYED_FINISH path both call clear(). onClick sets them in exclusive
     * groups for each mode.
     */
    public static boolean isUnifyMove;
    public static boolean isVirEdit;
    public static boolean isMopFbdEdit;
    public static boolean isOvaFbdEdit;
    public static boolean isPatEdit;
    public static boolean isPatNameEdit;
    public static boolean isWhgEdit;
    public static int space = 6;
    private LayoutInflater inflater;
    /**
     * work_mode extra, read only in getTag to decide isGetRealMap.
     */
    private int workMode;
    private ImageView iv_cancle;
    /**
     * Map centre in view coordinates: x is the midpoint of the x bounds, and y is flipped to 1500
     * minus the midpoint of the y bounds. It stays (0,0) until a map loads, and getRealTimeMap
     * treats (0,0) as "no bounds yet".
     */
    private PointF centerP;
    /**
     * Host and charger positions in the same flipped coordinates. (0,0) means unknown, and in that
     * case getRecordMap fills them from the last route point.
     */
    private Point chargeP, hostP;
    /**
     * Circles of radius 10 around hostP and chargeP. They are rebuilt whenever either point
     * changes and are passed to DataUtils.judgeFbdAndHostCharge at save time.
     */
    private Path hostPH, chargePH;
    private Dialog functionDialog;
    private Context context;
    private TextView tv_title;
    private TextView tv_edit_tips;
    private TextView tv_vir_move, tv_vir_fbd;
    private TextView tv_pat_name, tv_pat;
    private TextView tv_whg_move, tv_whg;
    /**
     * Snapshots of the lines and areas as loaded, kept apart from the editable static lists in
     * MapEditView901. The exit dialog resends sucVir_infoList and sucFbd_infoList so the device
     * ends with what was loaded.
     */
    private ArrayList<VirTualInfo> sucVir_infoList;
    private ArrayList<ForbiddenInfo> sucFbd_infoList, sucWhg_infoList;
    /**
     * Room names keyed by room id. getNameData and addEmptyNameToHm fill it, and sendPatitionName
     * serialises it as a whole.
     */
    private HashMap<Integer, RoomNameInfo> nameList;
    /**
     * Room id and press coordinate from the latest RoomKeyCoordinate event. sendPatitionName
     * writes the chosen name and coordinate under this key.
     */
    private int selectKey;
    private int[] nameCoordinate;
    private String patName;
    private int cleanMode, cleanTime;
    /**
     * Decoded saved map (hsbytes) and live map (realbytes). Either may still be null when
     * setEditData is called.
     */
    private byte[] hsbytes, realbytes;
    private long deviceId;
    private String physicalDeviceId;
    private MapEditView901 cvView;
    private LinearLayout.LayoutParams params;
    private String serviceName, subdomain;
    private Dialog loadingDialog;
    private TextView tv_carpet_tips;
    private TextView tv_mopfbd, tv_ovafbd, tv_vir;
    /**
     * Last chosen drawing function in VIR_FBD mode: VIR, MOP or OVA. It starts as VIR and decides
     * which flag is restored when the draw tool is picked again.
     */
    private int functionTag;
    /**
     * True until the draw tool is first picked. The first pick opens the function dialog, and
     * later picks reuse functionTag.
     */
    private boolean isFirstSelect;
    /**
     * Map bounds in device coordinates. A value of 0 counts as unset, which getRealTimeMap checks
     * before merging in the live bounds.
     */
    private int xMax, xMin, yMax, yMin;
    /**
     * Current saved map id from map_save. 0 means none, and the room info requests send this value
     * as map_id.
     */
    private int curMapid;
    private boolean isGetRealMap;
    /**
     * Bit mask of rooms chosen for cleaning. It is summed in sendCheckRoomData and set back to 0
     * in both callbacks of sendCheckRoom.
     */
    private int total;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_map_layout);
        // Registered before any request, so RoomKeyCoordinate events reach getEvent. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        // Order matters here. getTag runs first because editTag picks the startup path below.
        // getDeviceInfo must run before initView because it sets context and inflater, which
        // initView passes to MapEditView901 and the tips dialog.
        getTag();
        getDeviceInfo();
        initView();
        // Line and target-area modes ask for host and charger positions first. getWorkStatus calls
        // getDeviceProperty from both its callbacks, so the map loads either way. Room mode skips
        // the positions.
        if (editTag == VIR_FBD || editTag == DRA_ARE) {
            getWorkStatus();
        } else {
            getDeviceProperty();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. When the server returns a non-empty setting, it replaces the
        // static line and area lists and the snapshots, so unsaved drawing is replaced by the
        // server copy.
        getVirtualAndForbiddenInfo();
    }

    /**
     * fetch room settings
     */
    private void getRoomNameInfo() {
        // Asks for the room info of curMapid, so it must run after getDeviceProperty has set
        // curMapid. It is started by the handler one second after the saved map is drawn.
        ACMsg msg = new ACMsg();
        msg.setName("getRoomInfo");
        msg.put("device_id", deviceId);
        msg.put("map_id", curMapid);
        serviceName = DeviceUtils.getServiceName(subdomain);
        AC.sendToService("", serviceName, Constants.SERVICE_VERSION, msg, new PayloadCallback<ACMsg>() {
            @Override
            public void success(ACMsg acMsg) {
                // Cleared first so names from an earlier load do not linger. When no names are
                // stored, each room in MapEditView901.rmidHm gets an empty entry, so
                // sendPatitionName has a key to write to.
                nameList.clear();
                MyLog.e(TAG, "getPatitionName success:" + acMsg);
                ArrayList<ACObject> data = acMsg.get("data");
                if (data != null && data.size() > 0) {
                    String roomname_info = data.get(0).getString("room_info");
                    MyLog.e(TAG, "getPatitionName str:" + roomname_info);
                    if (!TextUtils.isEmpty(roomname_info)) {
                        getNameData(roomname_info, ADD_EMPTY_TO_NAMELIST);
                    } else {
                        addEmptyNameToHm();
                    }
                } else {
                    addEmptyNameToHm();
                }
            }

            @Override
            public void error(ACException e) {
                // On error nameList stays empty, so later name confirms are dropped by the
                // containsKey check in sendPatitionName.
                ToastUtils.showErrorToast(context, e.getErrorCode());
                MyLog.e(TAG, "sendPatitionName error:" + e.toString());
            }
        });
    }

    private void getWorkStatus() {
        // One-byte zero payload. Only the position bytes of the reply are read.
        byte[] bytes = new byte[1];
        bytes[0] = 0;
        ACDeviceMsg msg_ws = new ACDeviceMsg(65, bytes);
        AC.bindMgr().sendToDeviceWithOption(subdomain, physicalDeviceId, msg_ws, Constants.CLOUD_ONLY, new PayloadCallback<ACDeviceMsg>() {
            @Override
            public void success(ACDeviceMsg acDeviceMsg) {
                byte[] workBytes = acDeviceMsg.getContent();
                if (workBytes != null && workBytes.length > 0) {
                    // Bytes 12 to 19 hold host x, host y, charger x and charger y, each decoded
                    // from two bytes by DataUtils.bytesToInt.
                    int host_x = DataUtils.bytesToInt(new byte[]{workBytes[12], workBytes[13]}, 0);
                    int host_y = DataUtils.bytesToInt(new byte[]{workBytes[14], workBytes[15]}, 0);
                    int charge_x = DataUtils.bytesToInt(new byte[]{workBytes[16], workBytes[17]}, 0);
                    int charge_y = DataUtils.bytesToInt(new byte[]{workBytes[18], workBytes[19]}, 0);

                    // Shifts device coordinates by 750 and flips y into view space. Example: host
                    // (100, 200) becomes (850, 1500 - 950) = (850, 550).
                    int h_x = host_x + 750;
                    int h_y = 1500 - (host_y + 750);
                    int c_x = charge_x + 750;
                    int c_y = 1500 - (charge_y + 750);
                    MyLog.e(TAG, "test the charge and host position getWorkStatus:(" + h_x + "," + h_y + ")," + "(" + c_x + "," + c_y + ")");
                    // A host point outside ±1500 is dropped, and the charger point stands in for
                    // it when that one is in range. If both are out of range, both stay (0,0), and
                    // getRecordMap fills them later.
                    if (Math.abs(h_x) < 1500 && Math.abs(h_y) < 1500) {
                        hostP.set(h_x, h_y);
                        hostPH.reset();
                        hostPH.addCircle(h_x, h_y, 10, Path.Direction.CW);
                    } else {
                        if (Math.abs(c_x) < 1500 && Math.abs(c_y) < 1500) {
                            hostP.set(c_x, c_y);
                            hostPH.reset();
                            hostPH.addCircle(c_x, c_y, 10, Path.Direction.CW);
                        }
                    }
                    if (Math.abs(c_x) < 1500 && Math.abs(c_y) < 1500) {
                        chargeP.set(c_x, c_y);
                        chargePH.reset();
                        chargePH.addCircle(c_x, c_y, 10, Path.Direction.CW);
                    }
                }
                // Called on success and on error, so the map loads even without positions.
                getDeviceProperty();
            }

            @Override
            public void error(ACException e) {
                getDeviceProperty();
                MyLog.e(TAG, "sendToDevice_WorkStatus error e " + e.toString());
            }
        });
    }

    private void getTag() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // getInt returns 0 for a missing key. A bundle without work_mode therefore sets
                // isGetRealMap to true, while a missing bundle leaves it at its default false.
                editTag = bundle.getInt("EDIT_TAG");
                workMode = bundle.getInt("work_mode");
                if (workMode != 1 && workMode != 2 && workMode != 9 && workMode != 11 && workMode != 17 && workMode != 18) {
                    isGetRealMap = true;
                } else {
                    isGetRealMap = false;
                }
            }
        }
    }

    private void initView() {
        // These defaults are the clean mode byte (6) and repeat count byte (1) that
        // sendCheckRoomData puts at cleanBytes[4] and [5].
        cleanMode = 6;
        cleanTime = 1;
        // VIR is the starting function, and isFirstSelect makes the first tap on the draw tool
        // open the function dialog.
        functionTag = VIR;
        isFirstSelect = true;
        // All points, paths, lists and the map are created here before any request runs, because
        // the callbacks write into these objects instead of replacing them.
        centerP = new PointF();
        chargeP = new Point();
        hostP = new Point();
        hostPH = new Path();
        chargePH = new Path();
        sucVir_infoList = new ArrayList<>();
        sucFbd_infoList = new ArrayList<>();
        sucWhg_infoList = new ArrayList<>();
        nameList = new HashMap<>();
        rl_edit_map = findViewById(R.id.rl_edit_map);
        rl_edit_map.setBackgroundColor(getResources().getColor(R.color.color_f2));
        iv_edit_exit = findViewById(R.id.iv_edit_exit);
        iv_edit_save = findViewById(R.id.iv_edit_save);
        tv_title = findViewById(R.id.tv_title);
        rl_edit_bottom = findViewById(R.id.rl_edit_bottom);
        ll_virfbd = findViewById(R.id.ll_virfbd);
        rl_vir_move = findViewById(R.id.rl_vir_move);
        iv_vir_move = findViewById(R.id.iv_vir_move);
        tv_vir_move = findViewById(R.id.tv_vir_move);
        rl_vir_fbd = findViewById(R.id.rl_vir_fbd);
        iv_vir_fbd = findViewById(R.id.iv_vir_fbd);
        tv_vir_fbd = findViewById(R.id.tv_vir_fbd);
        ll_guaid = findViewById(R.id.ll_guaid);
        ll_pat = findViewById(R.id.ll_pat);
        rl_pat_name = findViewById(R.id.rl_pat_name);
        iv_pat_name = findViewById(R.id.iv_pat_name);
        tv_pat_name = findViewById(R.id.tv_pat_name);
        rl_pat = findViewById(R.id.rl_pat);
        iv_pat = findViewById(R.id.iv_pat);
        tv_pat = findViewById(R.id.tv_pat);
        ll_whg = findViewById(R.id.ll_whg);
        rl_whg_move = findViewById(R.id.rl_whg_move);
        iv_whg_move = findViewById(R.id.iv_whg_move);
        tv_whg_move = findViewById(R.id.tv_whg_move);
        rl_whg = findViewById(R.id.rl_whg);
        iv_whg = findViewById(R.id.iv_whg);
        tv_whg = findViewById(R.id.tv_whg);
        tv_carpet_tips = findViewById(R.id.tv_carpet_tips);
        tv_red_tips = findViewById(R.id.tv_red_tips);
        RelativeLayout rl_editmap = findViewById(R.id.rl_editmap);
        // The map view is added in code and fills rl_editmap. It needs context, so getDeviceInfo
        // must already have run.
        cvView = new MapEditView901(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        cvView.setLayoutParams(params);
        rl_editmap.addView(cvView);
        // Comes after every findViewById call, because initEditLayout calls clear(), which touches
        // all toolbar icons and labels.
        setListener();
        setTitleName();
        initEditLayout();
    }

    /**
     * 读取保存的设备信息
     */
    private void getDeviceInfo() {
        // Sets the context and inflater used by the rest of the class. The ids come from
        // preferences and are read once per screen.
        context = this;
        inflater = LayoutInflater.from(context);
        physicalDeviceId = SpUtils.getSpString(context, "physicalDeviceId");
        subdomain = SpUtils.getSpString(context, "subdomain");
        deviceId = SpUtils.getLong(context, "deviceId");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(RoomKeyCoordinate roomKeyCoordinate) {
        // Runs on the main thread because it opens a dialog. The key and coordinate are kept for
        // sendPatitionName, and the log reads nameCoordinate at index 0 and 1.
        selectKey = roomKeyCoordinate.getIdkey();
        nameCoordinate = roomKeyCoordinate.getPresscoordinate();
        initPatNameDialog();
        MyLog.e(TAG, "getEvent selectKey==:" + selectKey + "<->" + nameCoordinate[0] + "," + nameCoordinate[1] + ",");
    }

    private void setTitleName() {
        // Mode 0 or any other value keeps the layout's default title.
        switch (editTag) {
            case VIR_FBD:
                tv_title.setText(R.string.edit_menu_vir);
                break;
            case PAT_ROM:
                tv_title.setText(R.string.edit_menu_patition);
                break;
            case DRA_ARE:
                tv_title.setText(R.string.edit_menu_wherego);
                break;
            default:
                break;
        }
    }

    private void setListener() {
        iv_edit_exit.setOnClickListener(this);
        iv_edit_save.setOnClickListener(this);
        rl_vir_fbd.setOnClickListener(this);
        rl_vir_move.setOnClickListener(this);
        rl_pat.setOnClickListener(this);
        rl_pat_name.setOnClickListener(this);
        rl_whg.setOnClickListener(this);
        rl_whg_move.setOnClickListener(this);
    }


    private void initEditLayout() {
        // clear() runs first because the static flags can still hold values from an earlier visit.
        // Each mode then shows its own toolbar with the move or partition tool selected. Only
        // VIR_FBD shows the tips dialog and guide; the other modes swap the exit icon for a back
        // arrow.
        clear();
        switch (editTag) {
            case VIR_FBD:
                showTipsDialog();
                isUnifyMove = true;
                ll_guaid.setVisibility(View.VISIBLE);
                ll_virfbd.setVisibility(View.VISIBLE);
                iv_vir_move.setSelected(true);
                tv_vir_move.setSelected(true);
                break;
            case PAT_ROM:
                isPatEdit = true;
                ll_pat.setVisibility(View.VISIBLE);
                iv_pat.setSelected(true);
                tv_pat.setSelected(true);
                iv_edit_exit.setImageResource(R.drawable.all_back_normal);
                break;
            case DRA_ARE:
                isUnifyMove = true;
                ll_whg.setVisibility(View.VISIBLE);
                iv_whg_move.setSelected(true);
                tv_whg_move.setSelected(true);
                iv_edit_exit.setImageResource(R.drawable.all_back_normal);
                break;
            default:
                break;
        }
    }

    private void showTipsDialog() {
        View view = inflater.inflate(R.layout.dialog_edit_tips, null);
        tipsDialog = DialogUtils.showTipsDialog(context, view);
        // An outside tap does not close it, so the button is the way to dismiss it.
        tipsDialog.setCanceledOnTouchOutside(false);
        Button btn_know = view.findViewById(R.id.bnt_know);
        tipsDialog.show();
        btn_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsDialog.dismiss();
            }
        });
    }

    /**
     * 获取设备属性,读取当前地图id
     */
    private void getDeviceProperty() {
        // Parses the device's current property JSON with Gson into DevicePropertyInfo_.
        AC.deviceDataMgr().fetchCurrentProperty(subdomain, deviceId, new PayloadCallback<String>() {
            @Override
            public void success(String data) {
                Gson gson = new Gson();
                DevicePropertyInfo_ devicePropertyInfo_ = gson.fromJson(data, DevicePropertyInfo_.class);
                // Only target-area mode restores the stored area, and only when the decoded
                // setting is exactly 18 bytes long. Any other length leaves whgInfoList as it was.
                if (editTag == DRA_ARE) {
                    String clean_area_setting = devicePropertyInfo_.getClean_area_setting();
                    if (!TextUtils.isEmpty(clean_area_setting)) {
                        byte[] clean_area_settingBytes = Base64.decode(clean_area_setting, Base64.DEFAULT);
                        if (clean_area_settingBytes != null && clean_area_settingBytes.length == 18) {
                            getWhgAreaData(clean_area_settingBytes);
                        }
                    }
                }
                String map_save = devicePropertyInfo_.getMap_save();
                if (!TextUtils.isEmpty(map_save)) {
                    byte[] bytes = Base64.decode(map_save, Base64.DEFAULT);
                    if (bytes != null && bytes.length > 0) {
                        // The first four bytes of map_save give the map id through
                        // DataUtils.getMapID.
                        curMapid = DataUtils.getMapID(bytes[0], bytes[1], bytes[2], bytes[3]);
                        // A non-zero id loads the saved map. With id 0, only line mode with
                        // isGetRealMap falls back to the live map; in every other case nothing is
                        // drawn.
                        if (curMapid != 0) {
                            getRecordMap(curMapid);
                        } else {
                            if (editTag == VIR_FBD) {
                                if (isGetRealMap) {
                                    getRealTimeMap();
                                }
                            }
                        }
                        MyLog.e(TAG, "MapEdit getDeviceProperty success:" + bytes.length + "," + curMapid);
                    }
                }
            }

            @Override
            public void error(ACException e) {
                MyLog.e(TAG, "getDeviceProperty error==:" + e.toString());
            }
        });
    }

    private void getWhgAreaData(byte[] clean_area_settingBytes) {
        // The static list is emptied before decoding, so the view holds only the stored areas. The
        // snapshot list is only appended to.
        MapEditView901.whgInfoList.clear();
        ArrayList<ForbiddenInfo> temp_fbd_infoList = DataUtils.decodeWhfData(clean_area_settingBytes, true);
        if (temp_fbd_infoList.size() > 0) {
            sucWhg_infoList.addAll(temp_fbd_infoList);
            MapEditView901.whgInfoList.addAll(temp_fbd_infoList);
        }
    }

    /**
     * 请求已保存的地图数据
     */
    private void getRecordMap(int mapId) {
        // Requests the saved map for mapId. The reply sets the bounds, the centre, hsbytes and
        // possibly the host and charger points before anything is drawn.
        ACMsg msg = new ACMsg();
        msg.setName("getRecordMap");
        msg.put("device_id", deviceId);
        msg.put("map_id", mapId);
        serviceName = DeviceUtils.getServiceName(subdomain);
        AC.sendToService("", serviceName, Constants.SERVICE_VERSION, msg, new PayloadCallback<ACMsg>() {
            @Override
            public void success(ACMsg acMsg) {
                MyLog.e(TAG, "MapEdit getRecordMap success:" + acMsg);
                ArrayList<ACObject> list_data = acMsg.get("data");
                if (list_data != null && list_data.size() > 0) {
                    // Only the first record is used.
                    ACObject acObject = list_data.get(0);
                    String str_cleanSlam = acObject.getString("clean_slam");
                    String str_cleanRoad = acObject.getString("clean_road");
                    // The bounds are read before the centre, which is their midpoint with y
                    // flipped. Example: x 500..900 and y 600..800 give a centre of (700, 1500 -
                    // 700) = (700, 800). Integer division truncates odd sums.
                    xMax = acObject.getInt("slam_x_max");
                    xMin = acObject.getInt("slam_x_min");
                    yMax = acObject.getInt("slam_y_max");
                    yMin = acObject.getInt("slam_y_min");
                    centerP.set((xMax + xMin) / 2, 1500 - (yMax + yMin) / 2);

                    // With an empty clean_slam nothing is drawn, the live map is not requested and
                    // no room names load, even though the bounds and centre were set.
                    if (!TextUtils.isEmpty(str_cleanSlam)) {
                        hsbytes = Base64.decode(str_cleanSlam, Base64.DEFAULT);
                        if (editTag == VIR_FBD) {
                            // In line mode, a charger or host still at (0,0) takes the last point
                            // of the stored clean route, and its circle is rebuilt for the overlap
                            // check at save time.
                            if ((chargeP.x == 0 && chargeP.y == 0) || (hostP.x == 0 && hostP.y == 0)) {
                                if (!TextUtils.isEmpty(str_cleanRoad)) {
                                    byte[] cleanRoadByte = Base64.decode(str_cleanRoad, Base64.DEFAULT);
                                    Point point = DataUtils.getLastPoint(cleanRoadByte);
                                    if (chargeP.x == 0 && chargeP.y == 0) {
                                        chargeP.set(point.x, point.y);
                                        chargePH.reset();
                                        chargePH.addCircle(point.x, point.y, 10, Path.Direction.CW);
                                    }
                                    if (hostP.x == 0 && hostP.y == 0) {
                                        hostP.set(point.x, point.y);
                                        hostPH.reset();
                                        hostPH.addCircle(point.x, point.y, 10, Path.Direction.CW);
                                    }
                                }
                            }
                            // With isGetRealMap the view waits for the live map, so both maps
                            // arrive in one setEditData call from getRealTimeMap.
                            if (isGetRealMap) {
                                getRealTimeMap();
                            } else {
                                cvView.setEditData(hsbytes, realbytes, centerP, chargeP, hostP, xMax, xMin, yMax, yMin, editTag);
                                cvView.invalidate();
                            }
                        } else {
                            // Other modes draw at once and load room names one second later
                            // through the handler's ADD_EMPTY_TO_NAMELIST message.
                            cvView.setEditData(hsbytes, realbytes, centerP, chargeP, hostP, xMax, xMin, yMax, yMin, editTag);
                            cvView.invalidate();
                            handler.sendEmptyMessageDelayed(ADD_EMPTY_TO_NAMELIST, 1000);
                        }
                    }
                    MyLog.e(TAG, "MapEdit getRecordMap success:" + xMax + "," + xMin + "," + yMax + "," + yMin + "," + centerP.x + "," + centerP.y);
                } else {
                    // With no saved record, line mode still tries the live map when allowed.
                    if (editTag == VIR_FBD) {
                        if (isGetRealMap) {
                            getRealTimeMap();
                        }
                    }
                }
            }

            @Override
            public void error(ACException e) {
                MyLog.e(TAG, "MapEdit getRecordMap error:" + e.toString());
            }
        });
    }

    /**
     * 请求实时地图数据
     */
    private void getRealTimeMap() {
        // Requests the live map for the device. It runs only from line mode, after the saved map
        // or in place of it.
        ACMsg msg = new ACMsg();
        msg.setName("searchCleanRealTime");
        msg.put("device_id", deviceId);
        AC.sendToService("", DeviceUtils.getServiceName(subdomain), Constants.SERVICE_VERSION, msg, new PayloadCallback<ACMsg>() {
            @Override
            public void success(ACMsg msg) {
                MyLog.e(TAG, "getRealTimeMap " + " getSlamMap success " + msg.toString());
                String slam_map = msg.getString("slam_map");
                // Live bounds are used only while centerP is still (0,0), that is, when no saved
                // map set it. If any stored bound is 0, the live bounds replace all four.
                // Otherwise DataUtils.getMaxMin combines the eight values, and its result is read
                // as xMax, xMin, yMax, yMin.
                if (centerP.x == 0 && centerP.y == 0) {
                    int passX_max = msg.getInt("slam_x_max");
                    int passX_min = msg.getInt("slam_x_min");
                    int passY_max = msg.getInt("slam_y_max");
                    int passY_min = msg.getInt("slam_y_min");
                    if (xMax == 0 || xMin == 0 || yMax == 0 || yMin == 0) {
                        xMax = passX_max;
                        xMin = passX_min;
                        yMax = passY_max;
                        yMin = passY_min;
                    } else {
                        int[] maxdata = DataUtils.getMaxMin(new int[]{passX_max, passY_max, passX_min, passY_min,
                                xMax, yMax, xMin, yMin});
                        xMax = maxdata[0];
                        xMin = maxdata[1];
                        yMax = maxdata[2];
                        yMin = maxdata[3];
                    }
                    centerP.set((xMax + xMin) / 2, 1500 - (yMax + yMin) / 2);
                }
                // When slam_map is empty, realbytes keeps its earlier value. setEditData is still
                // called, so the saved map alone is drawn.
                if (!TextUtils.isEmpty(slam_map)) {
                    realbytes = Base64.decode(slam_map, Base64.DEFAULT);
                }
                cvView.setEditData(hsbytes, realbytes, centerP, chargeP, hostP, xMax, xMin, yMax, yMin, editTag);
                cvView.invalidate();
            }

            @Override
            public void error(ACException e) {
                MyLog.e(TAG, "getRealTimeMap " + " getSlamMap error " + e.toString());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Covers the toolbar, save and exit, and the buttons of whichever dialog is open. Dialog
        // fields such as btn_bathroom are set only once their dialog has been built.
        switch (view.getId()) {
            // The four room-type buttons are single-select: a tap selects one and clears the other
            // three, and a tap on the selected one does nothing.
            case R.id.btn_bathroom:
                if (!btn_bathroom.isSelected()) {
                    btn_bathroom.setSelected(true);
                    btn_cookroom.setSelected(false);
                    btn_bedroom.setSelected(false);
                    btn_liveroom.setSelected(false);
                }
                break;
            case R.id.btn_bedroom:
                if (!btn_bedroom.isSelected()) {
                    btn_bedroom.setSelected(true);
                    btn_liveroom.setSelected(false);
                    btn_cookroom.setSelected(false);
                    btn_bathroom.setSelected(false);
                }
                break;
            case R.id.btn_cookroom:
                if (!btn_cookroom.isSelected()) {
                    btn_cookroom.setSelected(true);
                    btn_bedroom.setSelected(false);
                    btn_liveroom.setSelected(false);
                    btn_bathroom.setSelected(false);
                }
                break;
            case R.id.btn_custom:
                // A custom name replaces the type dialog with a free-text input dialog. selectKey
                // and nameCoordinate stay as they were for it.
                patnameDialog.dismiss();
                initInputNameDialog();
                break;
            case R.id.btn_liveroom:
                if (!btn_liveroom.isSelected()) {
                    btn_liveroom.setSelected(true);
                    btn_bedroom.setSelected(false);
                    btn_cookroom.setSelected(false);
                    btn_bathroom.setSelected(false);
                }
                break;
            case R.id.iv_cancle:
                // Cancelling the name dialog resets the partition view without sending anything.
                patnameDialog.dismiss();
                cvView.resetPatitionMapData();
                break;
            case R.id.iv_edit_exit:
                initExitVirtualDialog();
                break;
            case R.id.iv_edit_save:
                // In line mode, save is blocked when any line or area lies wholly outside the
                // view's max rect, or when a changed item overlaps the host or charger. Only after
                // both checks pass are the static lists encoded and sent.
                if (editTag == VIR_FBD) {
                    if (judgeVirFbdInMaxRegion()) {
                        return;
                    }
                    if (judgeVirtualAndForbidden()) {
                        return;
                    }
                    sendVirtualAndForbiddenData(MapEditView901.vtInfoList, MapEditView901.fbdInfoList);
                } else if (editTag == PAT_ROM) {
                    // Room mode needs at least one room checked in the view before the clean
                    // command is sent.
                    if (!cvView.isExistCheckRoom()) {
                        ToastUtils.showToast(context, getString(R.string.choseroom_empty));
                        return;
                    }
                    sendCheckRoomData();
                } else if (editTag == DRA_ARE) {
                    // Target-area mode needs at least one drawn area.
                    if (MapEditView901.whgInfoList.size() == 0) {
                        ToastUtils.showToast(context, getString(R.string.no_whg_set));
                        return;
                    }
                    sendWheregoData(MapEditView901.whgInfoList);
                }
                break;
            case R.id.rl_mopfbd:
                // The three function rows are exclusive. Each sets its own flag, clears the other
                // two, stores the choice in functionTag and dismisses the dialog, whose listener
                // then updates the tip text. A tap on the row already selected leaves the dialog
                // open.
                if (!iv_mopfbd.isSelected()) {
                    isMopFbdEdit = true;
                    isVirEdit = false;
                    isOvaFbdEdit = false;
                    iv_mopfbd.setSelected(true);
                    tv_mopfbd.setSelected(true);
                    iv_vir.setSelected(false);
                    tv_vir.setSelected(false);
                    iv_ovafbd.setSelected(false);
                    tv_ovafbd.setSelected(false);
                    functionTag = MOP;
                    functionDialog.dismiss();
                }
                break;
            case R.id.rl_ovafbd:
                if (!iv_ovafbd.isSelected()) {
                    isOvaFbdEdit = true;
                    isVirEdit = false;
                    isMopFbdEdit = false;
                    iv_ovafbd.setSelected(true);
                    tv_ovafbd.setSelected(true);
                    iv_vir.setSelected(false);
                    tv_vir.setSelected(false);
                    iv_mopfbd.setSelected(false);
                    tv_mopfbd.setSelected(false);
                    functionTag = OVA;
                    functionDialog.dismiss();
                }
                break;
            case R.id.rl_pat:
                // The partition and name tools are exclusive, and switching between them resets
                // the view's partition selection.
                if (!isPatEdit) {
                    isPatEdit = true;
                    isPatNameEdit = false;
                    iv_pat.setSelected(true);
                    tv_pat.setSelected(true);
                    iv_pat_name.setSelected(false);
                    tv_pat_name.setSelected(false);
                    cvView.resetPatitionMapData();
                }
                break;
            case R.id.rl_pat_name:
                if (!isPatNameEdit) {
                    isPatNameEdit = true;
                    iv_pat_name.setSelected(true);
                    tv_pat_name.setSelected(true);
                    isPatEdit = false;
                    iv_pat.setSelected(false);
                    tv_pat.setSelected(false);
                    cvView.resetPatitionMapData();
                }
                break;
            case R.id.rl_vir:
                if (!iv_vir.isSelected()) {
                    isVirEdit = true;
                    isMopFbdEdit = false;
                    isOvaFbdEdit = false;
                    iv_vir.setSelected(true);
                    tv_vir.setSelected(true);
                    iv_mopfbd.setSelected(false);
                    tv_mopfbd.setSelected(false);
                    iv_ovafbd.setSelected(false);
                    tv_ovafbd.setSelected(false);
                    functionTag = VIR;
                    functionDialog.dismiss();
                }
                break;
            case R.id.rl_vir_fbd:
                // The first tap on the draw tool opens the function dialog, which also sets the
                // flag for functionTag through setInitFunction. Later taps restore that flag
                // directly. A tap while the tool is already selected reopens the dialog so the
                // function can change.
                if (!iv_vir_fbd.isSelected()) {
                    isUnifyMove = false;
                    iv_vir_fbd.setSelected(true);
                    tv_vir_fbd.setSelected(true);
                    iv_vir_move.setSelected(false);
                    tv_vir_move.setSelected(false);
                    if (isFirstSelect) {
                        initFunctionSelectDialog();
                        isFirstSelect = false;
                    } else {
                        switch (functionTag) {
                            case VIR:
                                isVirEdit = true;
                                break;
                            case MOP:
                                isMopFbdEdit = true;
                                break;
                            case OVA:
                                isOvaFbdEdit = true;
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    initFunctionSelectDialog();
                }
                break;
            case R.id.rl_vir_move:
                // The move tool sets isUnifyMove and clears all three drawing flags along with the
                // draw tool's selection.
                if (!isUnifyMove) {
                    isUnifyMove = true;
                    iv_vir_move.setSelected(true);
                    tv_vir_move.setSelected(true);
                    isVirEdit = false;
                    isMopFbdEdit = false;
                    isOvaFbdEdit = false;
                    iv_vir_fbd.setSelected(false);
                    tv_vir_fbd.setSelected(false);
                }
                break;
            case R.id.rl_whg:
                // Target-area draw and move are exclusive through isWhgEdit and isUnifyMove.
                if (!isWhgEdit) {
                    isWhgEdit = true;
                    isUnifyMove = false;
                    iv_whg.setSelected(true);
                    tv_whg.setSelected(true);
                    iv_whg_move.setSelected(false);
                    tv_whg_move.setSelected(false);
                }
                break;
            case R.id.rl_whg_move:
                if (!isUnifyMove) {
                    isUnifyMove = true;
                    isWhgEdit = false;
                    iv_whg_move.setSelected(true);
                    tv_whg_move.setSelected(true);
                    iv_whg.setSelected(false);
                    tv_whg.setSelected(false);
                }
                break;
            case R.id.tv_input_confirm:
                // The typed name is used as entered. An empty one shows a toast and leaves the
                // dialog open.
                patName = edt_input_name.getText().toString();
                if (TextUtils.isEmpty(patName)) {
                    ToastUtils.showToast(context, getString(R.string.room_name_empty));
                    return;
                }
                inputDialog.dismiss();
                sendPatitionName();
                break;
            case R.id.tv_name_confirm:
                // The first selected room-type button gives the name. With none selected, patName
                // keeps its current value, and an empty value is rejected.
                if (btn_liveroom.isSelected()) {
                    patName = btn_liveroom.getText().toString();
                } else if (btn_bedroom.isSelected()) {
                    patName = btn_bedroom.getText().toString();
                } else if (btn_cookroom.isSelected()) {
                    patName = btn_cookroom.getText().toString();
                } else if (btn_bathroom.isSelected()) {
                    patName = btn_bathroom.getText().toString();
                }
                if (TextUtils.isEmpty(patName)) {
                    ToastUtils.showToast(context, getString(R.string.room_name_empty));
                    return;
                }
                patnameDialog.dismiss();
                sendPatitionName();
                break;
            default:
                break;
        }
    }

    /**
     * 功能选择
     */
    private void initFunctionSelectDialog() {
        // Builds a new dialog on each call and rebinds the row fields to its views.
        // setInitFunction runs after the binding because it changes their selected state.
        View view = inflater.inflate(R.layout.dialog_edit_function_select, null);
        functionDialog = DialogUtils.showPatNameDialog(context, view, 1);
        functionDialog.setCanceledOnTouchOutside(true);
        functionDialog.show();
        rl_vir = view.findViewById(R.id.rl_vir);
        iv_vir = view.findViewById(R.id.iv_vir);
        tv_vir = view.findViewById(R.id.tv_vir);
        rl_mopfbd = view.findViewById(R.id.rl_mopfbd);
        iv_mopfbd = view.findViewById(R.id.iv_mopfbd);
        tv_mopfbd = view.findViewById(R.id.tv_mopfbd);
        rl_ovafbd = view.findViewById(R.id.rl_ovafbd);
        iv_ovafbd = view.findViewById(R.id.iv_ovafbd);
        tv_ovafbd = view.findViewById(R.id.tv_ovafbd);
        rl_vir.setOnClickListener(this);
        rl_mopfbd.setOnClickListener(this);
        rl_ovafbd.setOnClickListener(this);
        setInitFunction();
        // On every dismiss the tip text follows functionTag, and the carpet tip is shown only for
        // MOP.
        functionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog != null) {
                    switch (functionTag) {
                        case MOP:
                            tv_red_tips.setText(getString(R.string.draw_fbd_mop));
                            tv_carpet_tips.setVisibility(View.VISIBLE);
                            break;
                        case OVA:
                            tv_red_tips.setText(getString(R.string.draw_fbd_ova));
                            tv_carpet_tips.setVisibility(View.GONE);
                            break;
                        case VIR:
                            tv_red_tips.setText(getString(R.string.draw_vir));
                            tv_carpet_tips.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }

                }
            }
        });
    }

    private void setInitFunction() {
        // Clears all three flags and rows, then selects the one for functionTag. Opening the
        // dialog therefore also turns that drawing flag on.
        clearfunction();
        switch (functionTag) {
            case VIR:
                isVirEdit = true;
                iv_vir.setSelected(true);
                tv_vir.setSelected(true);
                break;
            case MOP:
                isMopFbdEdit = true;
                iv_mopfbd.setSelected(true);
                tv_mopfbd.setSelected(true);
                break;
            case OVA:
                isOvaFbdEdit = true;
                iv_ovafbd.setSelected(true);
                tv_ovafbd.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * 清除功能
     */
    private void clearfunction() {
        isVirEdit = false;
        isMopFbdEdit = false;
        isOvaFbdEdit = false;
        iv_vir.setSelected(false);
        tv_vir.setSelected(false);
        iv_mopfbd.setSelected(false);
        tv_mopfbd.setSelected(false);
        iv_ovafbd.setSelected(false);
        tv_ovafbd.setSelected(false);
    }

    /**
     * 分区名称设置弹框
     */
    private void initPatNameDialog() {
        // Builds the room-name dialog and routes all its buttons to onClick. Outside taps do not
        // close it.
        View view = inflater.inflate(R.layout.dialog_pat_name, null);
        patnameDialog = DialogUtils.showPatNameDialog(context, view, 1);
        patnameDialog.setCanceledOnTouchOutside(false);
        patnameDialog.show();
        iv_cancle = view.findViewById(R.id.iv_cancle);
        btn_liveroom = view.findViewById(R.id.btn_liveroom);
        btn_bedroom = view.findViewById(R.id.btn_bedroom);
        btn_cookroom = view.findViewById(R.id.btn_cookroom);
        btn_bathroom = view.findViewById(R.id.btn_bathroom);
        btn_custom = view.findViewById(R.id.btn_custom);
        TextView tv_confirm = view.findViewById(R.id.tv_name_confirm);
        iv_cancle.setOnClickListener(this);
        btn_liveroom.setOnClickListener(this);
        btn_bedroom.setOnClickListener(this);
        btn_cookroom.setOnClickListener(this);
        btn_bathroom.setOnClickListener(this);
        btn_custom.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    private void initInputNameDialog() {
        View view = inflater.inflate(R.layout.dialog_input_name, null);
        inputDialog = DialogUtils.showUnifyDialog(context, view);
        inputDialog.show();
        edt_input_name = view.findViewById(R.id.edt_input_name);
        tv_input_confirm = view.findViewById(R.id.tv_input_confirm);
        tv_input_confirm.setOnClickListener(this);
        // Cancelling the text dialog resets the partition view, like iv_cancle does on the type
        // dialog.
        inputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cvView.resetPatitionMapData();
            }
        });
    }

    private boolean judgeVirFbdInMaxRegion() {
        // Returns true after a toast to stop the save. A line passes if either endpoint is inside
        // maxRect, and an area passes if any of its four corners is. Example: a line from (10,10)
        // to (50,50) with maxRect (20,20)-(100,100) passes because (50,50) lies inside.
        Rect maxRect = cvView.getMaxRect();
        if (MapEditView901.vtInfoList.size() > 0) {
            for (VirTualInfo virTualInfo : MapEditView901.vtInfoList) {
                int[] vir = virTualInfo.getVirData();
                if (!(maxRect.contains(vir[0], vir[1]) || maxRect.contains(vir[2], vir[3]))) {
                    ToastUtils.showToast(context, getString(R.string.please_draw_inarea));
                    return true;
                }
            }
        }
        if (MapEditView901.fbdInfoList.size() > 0) {
            for (ForbiddenInfo forbiddenInfo : MapEditView901.fbdInfoList) {
                int[] fbd = forbiddenInfo.getFbdData();
                if (!(maxRect.contains(fbd[0], fbd[1]) ||
                        maxRect.contains(fbd[2], fbd[3]) ||
                        maxRect.contains(fbd[4], fbd[5]) ||
                        maxRect.contains(fbd[6], fbd[7]))) {
                    ToastUtils.showToast(context, context.getString(R.string.please_draw_inarea));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * judge the fbd and host position and charge position
     */
    private boolean judgeVirtualAndForbidden() {
        // Only items marked modified are checked, so items loaded unchanged never block a save.
        // Any DataUtils result other than -1 stops the save with a toast. Lines are checked
        // against hostP and chargeP; areas also use the circles hostPH and chargePH.
        if (MapEditView901.vtInfoList.size() > 0) {
            int size = MapEditView901.vtInfoList.size();
            for (int j = 0; j < size; j++) {
                if (MapEditView901.vtInfoList.get(j).isModifyed()) {
                    int[] points = MapEditView901.vtInfoList.get(j).getVirData();
                    int res = DataUtils.judgeVirAndHostCharge(points[0], points[1], points[2], points[3], hostP, chargeP);
                    if (res != -1) {
                        ToastUtils.showToast(context, getString(R.string.send_comp));
                        return true;
                    }
                }
            }
        }
        if (MapEditView901.fbdInfoList.size() > 0) {
            int size = MapEditView901.fbdInfoList.size();
            for (int i = 0; i < size; i++) {
                if (MapEditView901.fbdInfoList.get(i).isModifyed()) {
                    int res = DataUtils.judgeFbdAndHostCharge(MapEditView901.fbdInfoList.get(i).getFbdData(), hostP, chargeP, hostPH, chargePH);
                    if (res != -1) {
                        ToastUtils.showToast(context, getString(R.string.send_comp));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 发送分区名字
     */
    private void sendPatitionName() {
        // nameList holds selectKey once the names have loaded, from getNameData or
        // addEmptyNameToHm. Before that, or when they failed to load, nothing is sent, since the
        // map sent replaces the server's names.
        if (!nameList.containsKey(selectKey)) {
            cvView.resetPatitionMapData();
            return;
        }
        // The loading dialog is created before the request and closed in both callbacks.
        loadingDialog = DialogUtils.createLoadingDialog(this);
        // Only the selected room's entry changes, but the whole map is serialised, so all room
        // names are sent together.
        nameList.get(selectKey).setRoomname(patName);
        nameList.get(selectKey).setNamecoordinate(nameCoordinate);
        Gson gson = new Gson();
        // Gson writes the Integer keys as JSON object keys, which is the shape getNameData parses
        // back.
        String room_info = gson.toJson(nameList);
        ACMsg msg = new ACMsg();
        msg.setName("setRoomInfo");
        msg.put("device_id", deviceId);
        msg.put("map_id", curMapid);
        msg.put("room_info", room_info);
        serviceName = DeviceUtils.getServiceName(subdomain);
        AC.sendToService("", serviceName, Constants.SERVICE_VERSION, msg, new PayloadCallback<ACMsg>() {
            @Override
            public void success(ACMsg acMsg) {
                DialogUtils.closeDialog(loadingDialog);
                // On success the local names are dropped and rebuilt from the reply's room_info.
                // If the reply has none, nameList stays empty and later confirms are dropped until
                // names load again.
                patName = "";
                nameList.clear();
                MyLog.e(TAG, "test room name send suc resp:" + acMsg);
                String room_info = acMsg.getString("room_info");
                if (!TextUtils.isEmpty(room_info)) {
                    getNameData(room_info, SEND);
                }
            }

            @Override
            public void error(ACException e) {
                DialogUtils.closeDialog(loadingDialog);
                // On error the partition selection is reset, and nameList keeps the new name set
                // above.
                cvView.resetPatitionMapData();
                MyLog.e(TAG, "sendPatitionName error:" + e.toString());
            }
        });
    }

    private void getNameData(String room_info, int flag) {
        // Expects a JSON object keyed by room id, where each value holds roomname and a
        // namecoordinate array. Only the first two numbers of the array are kept, and an empty
        // array becomes int[0].
        try {
            JSONObject rooms = new JSONObject(room_info);
            Iterator<String> keys = rooms.keys();
            while (keys.hasNext()) {
                String id = keys.next();
                JSONObject jsonObject = (JSONObject) rooms.get(id);
                String roomname = jsonObject.getString("roomname");
                JSONArray namecoordinate = jsonObject.getJSONArray("namecoordinate");
                RoomNameInfo roomNameInfo = new RoomNameInfo();
                roomNameInfo.setRoomname(roomname);
                if (namecoordinate != null && namecoordinate.length() > 0) {
                    roomNameInfo.setNamecoordinate(new int[]{namecoordinate.getInt(0), namecoordinate.getInt(1)});
                } else {
                    roomNameInfo.setNamecoordinate(new int[0]);
                }
                // Entries are added or overwritten by id. Ids already in nameList but missing from
                // the JSON stay.
                nameList.put(Integer.valueOf(id), roomNameInfo);
                MyLog.e(TAG, "getPatitionName success data:" + id + "," + roomname + "," + nameList.size());
            }
            // ADD_EMPTY_TO_NAMELIST then adds blank entries for rooms the JSON left out. SEND
            // resets the partition selection after a save.
            if (flag == ADD_EMPTY_TO_NAMELIST) {
                addEmptyNameToHm();
            } else if (flag == SEND) {
                cvView.resetPatitionMapData();
            }
            // After every complete parse, the map is passed to the view's static setter and
            // redrawn.
            MapEditView901.setRoomName(nameList);
            cvView.invalidate();
        } catch (JSONException e) {
            MyLog.e(TAG, "JSONException e = " + e.toString());
            e.printStackTrace();
        }
    }

    private void addEmptyNameToHm() {
        // Gives each room in MapEditView901.rmidHm an empty name, so sendPatitionName finds its
        // key. Existing names are never overwritten.
        if (MapEditView901.rmidHm != null && MapEditView901.rmidHm.size() > 0) {
            for (Map.Entry<Integer, Boolean> room : MapEditView901.rmidHm.entrySet()) {
                int id = room.getKey();
                MyLog.e(TAG, "addEmptyNameToHm:" + id);
                RoomNameInfo roomNameInfo = new RoomNameInfo();
                roomNameInfo.setRoomname("");
                roomNameInfo.setNamecoordinate(new int[0]);
                // Ids 2 and 11 share key 11, just as both count as the lowest bit in
                // sendCheckRoomData.
                if (id == 2 || id == 11) {
                    id = 11;
                }
                if (!nameList.containsKey(id)) {
                    nameList.put(id, roomNameInfo);
                }
            }
        }
    }

    private void initExitVirtualDialog() {
        View view = inflater.inflate(R.layout.dialog_exit_sp, null);
        exitEditdialog = DialogUtils.showUnifyDialog(context, view);
        exitEditdialog.show();
        // Outside taps do not close the exit dialog; only its two buttons do.
        exitEditdialog.setCanceledOnTouchOutside(false);
        TextView tv_exitedit_cancel = view.findViewById(R.id.tv_exitedit_cancel);
        TextView tv_exitedit_confirm = view.findViewById(R.id.tv_exitedit_confirm);
        tv_exitedit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditdialog.dismiss();
            }
        });
        tv_exitedit_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitEditdialog.dismiss();
                // In line mode, confirming exit resends the snapshots taken when the lines were
                // loaded, and the screen closes only after that send succeeds. Other modes close
                // at once without sending.
                if (editTag == VIR_FBD) {
                    sendVirtualAndForbiddenData(sucVir_infoList, sucFbd_infoList);
                } else {
                    finish();
                }
            }
        });
    }

    private void sendCheckRoomData() {
        loadingDialog = DialogUtils.createLoadingDialog(this);
        // Payload layout: bytes 0 to 3 hold the room mask big-endian, byte 4 the clean mode and
        // byte 5 the repeat count.
        byte[] cleanBytes = new byte[6];
        cleanBytes[4] = (byte) cleanMode;
        cleanBytes[5] = (byte) cleanTime;

        // Each checked room adds one bit. Ids 2 and 11 add 1, and any other id adds 1 << (id -
        // 11). Example: checked rooms 11, 12 and 14 give 1 + 2 + 8 = 11.
        for (Map.Entry<Integer, Boolean> room : MapEditView901.rmidHm.entrySet()) {
            int id = room.getKey();
            if (room.getValue()) {
                if (id == 2 || id == 11) {
                    total++;
                } else {
                    total += 1 << (id - 11);
                }
            }
        }
        // The mask is split big-endian, so 11 gives the bytes 0, 0, 0, 11. With no checked room
        // the first four bytes stay 0.
        if (total != 0) {
            cleanBytes[0] = (byte) ((total & 0xff000000) >> 24);
            cleanBytes[1] = (byte) ((total & 0x00ff0000) >> 16);
            cleanBytes[2] = (byte) ((total & 0x0000ff00) >> 8);
            cleanBytes[3] = (byte) ((total & 0x000000ff));
        }
        ACDeviceMsg deviceMsg = new ACDeviceMsg(71, cleanBytes);
        sendCheckRoom(deviceMsg, physicalDeviceId);
    }

    private void sendCheckRoom(ACDeviceMsg deviceMsg, String physicalDeviceId) {
        AC.bindMgr().sendToDeviceWithOption(subdomain, physicalDeviceId, deviceMsg, Constants.CLOUD_ONLY, new PayloadCallback<ACDeviceMsg>() {
            @Override
            public void success(ACDeviceMsg acDeviceMsg) {
                // total is reset in both callbacks so the next send starts from an empty mask. On
                // success the loading dialog stays up, and the handler closes it and the screen
                // after 2 s.
                total = 0;
                MyLog.e(TAG, "send data success," + acDeviceMsg.toString());
                handler.sendEmptyMessageDelayed(DELAYED_FINISH, 2000);
            }

            @Override
            public void error(ACException e) {
                total = 0;
                DialogUtils.closeDialog(loadingDialog);
                ToastUtils.showToast(context, getString(R.string.vir_set_failed));
                MyLog.e(TAG, "send data failed:" + e.toString());
            }
        });
    }


    private void sendVirtualAndForbiddenData(final ArrayList<VirTualInfo> virInfo, final ArrayList<ForbiddenInfo> fbdInfo) {
        // The loading dialog is created on the calling thread. Only encoding and sending move to a
        // new thread, and the result arrives in the callbacks of
        // sendToDeviceWithOptionVirAndFbdData.
        loadingDialog = DialogUtils.createLoadingDialog(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Lines and areas are encoded together into one payload by
                // DataUtils.encodeVirFbdData.
                byte[] virtualAndForbiddenData = DataUtils.encodeVirFbdData(virInfo, fbdInfo);
                ACDeviceMsg deviceMsg = new ACDeviceMsg(89, virtualAndForbiddenData);
                sendToDeviceWithOptionVirAndFbdData(deviceMsg, physicalDeviceId);
            }
        }).start();
    }

    private void sendWheregoData(final ArrayList<ForbiddenInfo> whgInfo) {
        loadingDialog = DialogUtils.createLoadingDialog(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same flow as the line send, but the target areas are encoded by
                // DataUtils.encodeWhgData.
                byte[] virtualAndForbiddenData = DataUtils.encodeWhgData(whgInfo);
                ACDeviceMsg deviceMsg = new ACDeviceMsg(94, virtualAndForbiddenData);
                sendToDeviceWithOptionVirAndFbdData(deviceMsg, physicalDeviceId);
            }
        }).start();
    }


    private void sendToDeviceWithOptionVirAndFbdData(ACDeviceMsg deviceMsg, String physicalDeviceId) {
        // Shared by the line and target-area saves. On success it waits 3 s through
        // DELAYED_FINISH, which closes the loading dialog, shows the success toast, resets the
        // flags and finishes. On failure it closes the dialog and keeps the screen open for
        // another try.
        AC.bindMgr().sendToDeviceWithOption(subdomain, physicalDeviceId, deviceMsg, Constants.CLOUD_ONLY, new PayloadCallback<ACDeviceMsg>() {
            @Override
            public void success(ACDeviceMsg acDeviceMsg) {
                handler.sendEmptyMessageDelayed(DELAYED_FINISH, 3000);
            }

            @Override
            public void error(ACException e) {
                DialogUtils.closeDialog(loadingDialog);
                ToastUtils.showToast(context, getString(R.string.vir_set_failed));
                MyLog.e(TAG, "send data failed:" + e.toString());
            }
        });
    }

    /**
     * fetch all virtual and forbidden walls
     */
    private void getVirtualAndForbiddenInfo() {
        // Reads the stored line and area setting for the device; no map id is sent.
        ACMsg msg = new ACMsg();
        msg.setName("getForbidAreaInfo");
        msg.put("device_id", deviceId);
        AC.sendToService("", DeviceUtils.getServiceName(subdomain), Constants.SERVICE_VERSION, msg, new PayloadCallback<ACMsg>() {
            @Override
            public void success(ACMsg acMsg) {
                MyLog.e(TAG, "query Virtual and Forbidden success:" + acMsg.toString());
                ArrayList<ACObject> data = acMsg.get("data");
                if (data != null && data.size() > 0) {
                    String forbid_area_setting = data.get(0).getString("forbid_area_setting");
                    if (!TextUtils.isEmpty(forbid_area_setting)) {
                        byte[] forbidareabyte = Base64.decode(forbid_area_setting, Base64.DEFAULT);
                        // The four lists are cleared only when a non-empty setting arrives;
                        // otherwise they keep what they held.
                        sucVir_infoList.clear();
                        sucFbd_infoList.clear();
                        MapEditView901.vtInfoList.clear();
                        MapEditView901.fbdInfoList.clear();
                        // The same decoded bytes feed both decoders, one for lines and one for
                        // areas. Lines go into the snapshot as copies through addToNewListVir,
                        // while areas are added to both lists as the same objects.
                        ArrayList<VirTualInfo> temp_vt_infoList = DataUtils.decodeVirData(forbidareabyte, true);
                        if (temp_vt_infoList.size() > 0) {
                            MapEditView901.vtInfoList.addAll(temp_vt_infoList);
                            addToNewListVir(MapEditView901.vtInfoList, sucVir_infoList);
                        }
                        ArrayList<ForbiddenInfo> temp_fbd_infoList = DataUtils.decodeFbdData(forbidareabyte, true);
                        if (temp_fbd_infoList.size() > 0) {
                            sucFbd_infoList.addAll(temp_fbd_infoList);
                            MapEditView901.fbdInfoList.addAll(temp_fbd_infoList);
                        }
                        cvView.invalidate();
                    }
                }
            }

            @Override
            public void error(ACException e) {
                MyLog.e(TAG, "query Virtual and Forbidden error:" + e.toString());
            }
        });
    }

    private void addToNewListVir(ArrayList<VirTualInfo> old_vt_infoList, ArrayList<VirTualInfo> new_vt_infoList) {
        // Clears the target, then fills it with new VirTualInfo objects holding clones of each
        // coordinate array. Later changes to those arrays in the source therefore do not reach the
        // copy. Only the coordinates are copied.
        new_vt_infoList.clear();
        if (old_vt_infoList.size() > 0) {
            int size = old_vt_infoList.size();
            for (int i = 0; i < size; i++) {
                int[] vir = old_vt_infoList.get(i).getVirData();
                VirTualInfo virTualInfo = new VirTualInfo();
                virTualInfo.setVirData(vir.clone());
                new_vt_infoList.add(virTualInfo);
            }
        }
    }

    private void clear() {
        // Resets every static tool flag and every toolbar selection. It runs at layout start and
        // before finishing.
        isUnifyMove = false;
        isVirEdit = false;
        isMopFbdEdit = false;
        isOvaFbdEdit = false;
        isPatEdit = false;
        isPatNameEdit = false;
        isWhgEdit = false;
        iv_vir_move.setSelected(false);
        tv_vir_move.setSelected(false);
        iv_vir_fbd.setSelected(false);
        tv_vir_fbd.setSelected(false);
        iv_pat.setSelected(false);
        tv_pat.setSelected(false);
        iv_pat_name.setSelected(false);
        tv_pat_name.setSelected(false);
        iv_whg.setSelected(false);
        tv_whg.setSelected(false);
        iv_whg_move.setSelected(false);
        tv_whg_move.setSelected(false);
    }


    /**
     * Values for editTag. VIR, MOP and OVA reuse the same numbers but belong to functionTag, a
     * separate field.
     */
    private final int VIR_FBD = 1;
    private final int PAT_ROM = 2;
    private final int DRA_ARE = 3;
    private final int VIR = 1;
    private final int MOP = 2;
    private final int OVA = 3;
    /**
     * Values for the flag argument of getNameData. ADD_EMPTY_TO_NAMELIST also serves as a handler
     * message id.
     */
    private final int QUERY = 1;
    private final int SEND = 2;
    private final int ADD_EMPTY_TO_NAMELIST = 1;
    /**
     * Handler message id. It shares its value with SEND, but the two are never compared in the
     * same place.
     */
    private final int DELAYED_FINISH = 2;
    /**
     * Runs the delayed steps. ADD_EMPTY_TO_NAMELIST loads the room names after the saved map is
     * drawn, and DELAYED_FINISH ends a successful save.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_EMPTY_TO_NAMELIST:
                    getRoomNameInfo();
                    break;
                case DELAYED_FINISH:
                    DialogUtils.closeDialog(loadingDialog);
                    ToastUtils.showToast(context, getString(R.string.vir_set_success));
                    clear();
                    finish();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus drops its reference to this
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly. It opens the same exit dialog as the exit icon,
        // so line mode restores the loaded lines first.
        initExitVirtualDialog();
    }

}
