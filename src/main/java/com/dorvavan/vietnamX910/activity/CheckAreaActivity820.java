/*
 * Lets the user pick one of three cleaning scopes over a map (the whole map, chosen rooms, or a
 * drawn area), then stores that choice in preferences and closes. On create it reads the device
 * ids, adds a ClockMapView820, and restores an earlier selection from the intent. It does this
 * either by checking rooms in ClockingActivity_820.hmRoom or by putting an area into
 * ClockMapView820.whgInfoList. On each resume it fetches the device properties, decodes a map id,
 * asks the cloud service for the recorded map, and hands the decoded run-length data to
 * ClockMapView820 to draw. The chosen mode lives in three public static flags, which onDestroy
 * resets.
 */
package com.dorvavan.vietnamX910.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.google.gson.Gson;
import com.dorvavan.vietnamX910.R;
import com.dorvavan.vietnamX910.base.BaseActivity;
import com.dorvavan.vietnamX910.entity.ClockInfo;
import com.dorvavan.vietnamX910.entity.DevicePropertyInfo_;
import com.dorvavan.vietnamX910.entity.ForbiddenInfo;
import com.dorvavan.vietnamX910.entity.RoomCheckInfo;
import com.dorvavan.vietnamX910.ui.ClockMapView820;
import com.dorvavan.vietnamX910.utils.DataUtils;
import com.dorvavan.vietnamX910.utils.Constants;
import com.dorvavan.vietnamX910.utils.DeviceUtils;
import com.dorvavan.vietnamX910.utils.DialogUtils;
import com.dorvavan.vietnamX910.utils.MyLog;
import com.dorvavan.vietnamX910.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择区域清扫
 */
public class CheckAreaActivity820 extends BaseActivity implements View.OnClickListener {

    /**
     * Tag for every MyLog line written by this screen.
     */
    private final String TAG = CheckAreaActivity820.class.getSimpleName();
    private TextView tv_default, tv_check_area, tv_check_whg, tv_ck_save;
    private ImageView image_back;
    /**
     * Replaced by a new empty map each time initView runs, so nothing carries over between
     * openings of this screen.
     */
    public static HashMap<Integer, RoomCheckInfo> hmPst;
    private Context context;

    /**
     * These codes match both the "Clean_Type" intent extra and the "CheckType" preference value: 0
     * is the whole map, 1 is chosen rooms, 2 is a drawn area.
     */
    private final int DEFAULT = 0;
    private final int ROOM = 1;
    private final int AREA = 2;
    private ClockInfo clkInfo;
    private int checktype;
    /**
     * mapLength is the sum of all run counts, i.e. the number of map cells, and mapHight is
     * mapLength divided by rowWid, i.e. the row count.
     */
    int mapHight;
    int mapLength;
    private int centerX;
    private int centerY;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.check_area);
        getDeviceInfo();
        initView();
        setListener();
    }

    private void initView() {
        context = this;
        inflater = LayoutInflater.from(context);
        hmPst = new HashMap<>();
        dataList = new ArrayList<>();

        Matrix matrix = new Matrix();
        // The checked-room icon is scaled to a third of its width and a quarter of its height. For
        // example, a 90x120 bitmap becomes 30x30, and only that scaled size is kept in checkWid
        // and checkHei for getRect.
        matrix.postScale(1 / 3F, 1 / 4F);
        room_checked = BitmapFactory.decodeResource(getResources(), R.drawable.clock_aty_checked);
        Bitmap room_checked2 = Bitmap.createBitmap(room_checked, 0, 0, room_checked.getWidth(), room_checked.getHeight(),
                matrix, true);
        checkWid = room_checked2.getWidth();
        checkHei = room_checked2.getHeight();

        image_back = findViewById(R.id.image_back);
        tv_ck_save = findViewById(R.id.tv_ck_save);
        tv_default = findViewById(R.id.tv_default);
        tv_check_area = findViewById(R.id.tv_check_area);
        tv_check_whg = findViewById(R.id.tv_check_whg);

        RelativeLayout rl_map = findViewById(R.id.rl_checkarea_map);
        // The map view is built in code rather than in the layout, then made to fill rl_map.
        cView = new ClockMapView820(this, deviceId, physicalDeviceId, subdomain);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        cView.setLayoutParams(params);

        rl_map.addView(cView);
        // Runs last because setBottomInit highlights text views that are only found above.
        getIntentData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // A missing extra falls back to 0, the whole-map mode.
        int type = intent.getIntExtra("Clean_Type", 0);
        clkInfo = (ClockInfo) intent.getSerializableExtra("ClockInfo");

        setBottomInit(type);
        // With a ClockInfo present, room ids win: the forbidden area data is used only when idlist
        // is null or empty. The loop expects every id to be a key in ClockingActivity_820.hmRoom.
        if (clkInfo != null) {
            ArrayList<Integer> idlist = clkInfo.getIdlist();
            int[] fbdData = clkInfo.getFbdData();

            if (idlist != null && idlist.size() > 0) {
                for (int i = 0; i < idlist.size(); i++) {
                    int id = idlist.get(i);
                    ClockingActivity_820.hmRoom.get(id).setChecked(true);
                }
            } else if (fbdData != null && fbdData.length > 0 && ClockMapView820.whgInfoList != null) {
                // The restored area is appended without clearing whgInfoList first.
                ForbiddenInfo forbiddenInfo = new ForbiddenInfo();
                forbiddenInfo.setFbdData(fbdData);
                ClockMapView820.whgInfoList.add(forbiddenInfo);
            }
        } else if (type == AREA) {
            // With no ClockInfo in area mode, the list is emptied and only the first area from
            // ClockingActivity_820.getWhgList() is put back, so at most one drawn area is
            // restored.
            ClockMapView820.whgInfoList.clear();
            ArrayList<ForbiddenInfo> whgList = ClockingActivity_820.getWhgList();
            if (whgList != null && whgList.size() > 0) {
                ClockMapView820.whgInfoList.add(whgList.get(0));
            }
        }
    }

    private Bitmap room_checked;
    public static int space = 6;
    private int checkWid, checkHei;

    private ClockMapView820 cView;
    private ArrayList<Integer> dataList;
    private String physicalDeviceId, subdomain;
    private long deviceId;
    private String serviceName;
    private int absX, rowWid, absY;

    private LayoutInflater inflater;
    private AlertDialog saveDialog;
    private Dialog exitDialog;
    /**
     * Set to true once the last record of a getRecordMap reply has been walked; nothing in this
     * class sets it back to false.
     */
    private boolean isGetDown;
    private int x, y;

    /**
     * These flags are static and outlive the activity, so onDestroy clears them. setBottomInit
     * relies on that reset, because it sets only one flag true.
     */
    public static boolean isDefault;  // 整个区域清扫
    public static boolean isCheckRoom; // 选择区域清扫
    public static boolean isDrawArea;  // 画区域清扫

    /**
     * A type outside 0 to 2 sets no flag and highlights no tab; saving then stores nothing and
     * only finishes.
     */
    private void setBottomInit(int type) {
        switch (type) {
            case DEFAULT:
                isDefault = true;
                tv_default.setSelected(true);
                break;
            case ROOM:
                isCheckRoom = true;
                tv_check_area.setSelected(true);
                break;
            case AREA:
                isDrawArea = true;
                tv_check_whg.setSelected(true);
                break;
        }
    }

    private void getDeviceInfo() {
        physicalDeviceId = SpUtils.getSpString(this, "physicalDeviceId");
        subdomain = SpUtils.getSpString(this, "subdomain");
        deviceId = SpUtils.getLong(this, "deviceId");
    }

    private void setListener() {
        image_back.setOnClickListener(this);
        tv_ck_save.setOnClickListener(this);
        tv_default.setOnClickListener(this);
        tv_check_area.setOnClickListener(this);
        tv_check_whg.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here, not in onCreate, means the map is downloaded and redrawn every time the
        // screen comes back to the foreground.
        getDeviceProperty();
    }

    private void getDeviceProperty() {
        AC.deviceDataMgr().fetchCurrentProperty(subdomain, deviceId, new PayloadCallback<String>() {
            @Override
            public void success(String msg) {
                MyLog.e(TAG, "getDeviceProperty success==:" + msg);
                // map_save is Base64 text; its first four decoded bytes are combined by
                // DataUtils.getMapID into the map id, so the decoded array needs at least four
                // bytes.
                DevicePropertyInfo_ propertyInfo = new Gson().fromJson(msg, DevicePropertyInfo_.class);
                String map_save = propertyInfo.getMap_save();
                if (map_save != null) {
                    byte[] decode = Base64.decode(map_save, Base64.DEFAULT);
                    if (decode != null && decode.length > 0) {
                        int mapId = DataUtils.getMapID(decode[0], decode[1], decode[2], decode[3]);
                        getRecordMap(mapId);
                        MyLog.e(TAG, "MapEdit getDeviceProperty success:" + mapId);
                    }
                }
            }

            @Override
            public void error(ACException exception) {
                MyLog.e(TAG, "getDeviceProperty error==:" + exception.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each of the three mode tabs acts only when its mode is not already active. It sets its
        // own flag, clears the other two, moves the selected highlight, and invalidates the map
        // view so it redraws for the new mode.
        switch (v.getId()) {
            case R.id.image_back:  //返回
                // Going back does not simply close: the exit dialog's confirm button also saves
                // the current mode.
                initExitDialog();
                break;
            case R.id.tv_check_area:  //选择区域清扫
                if (!isCheckRoom) {
                    isCheckRoom = true;
                    isDefault = false;
                    isDrawArea = false;

                    tv_check_area.setSelected(true);
                    tv_default.setSelected(false);
                    tv_check_whg.setSelected(false);

                    cView.invalidate();
                }
                break;
            case R.id.tv_check_whg: //画区域清扫
                if (!isDrawArea) {
                    isDrawArea = true;
                    isDefault = false;
                    isCheckRoom = false;

                    tv_check_whg.setSelected(true);
                    tv_default.setSelected(false);
                    tv_check_area.setSelected(false);

                    cView.invalidate();
                }
                break;
            case R.id.tv_ck_save: //保存
                //保存时根据类型清空对应记录
                if (isDefault) {
                    setRoomtofalse();
                    setWhgListClear();
                } else if (isCheckRoom) {
                    setWhgListClear();
                } else if (isDrawArea) {
                    setRoomtofalse();
                }
                toSaveCheckType();
                break;
            case R.id.tv_default: //整个区域清扫
                if (!isDefault) {
                    isDefault = true;
                    isCheckRoom = false;
                    isDrawArea = false;

                    tv_default.setSelected(true);
                    tv_check_area.setSelected(false);
                    tv_check_whg.setSelected(false);

                    cView.invalidate();
                }
                break;

            // These two ids belong to the send-data dialog built in initSaveDialog, which sends
            // its button clicks to this method.
            case R.id.tv_senddata_cancel:
                saveDialog.dismiss();
                break;
            case R.id.tv_senddata_confirm:
                saveDialog.dismiss();
                toSaveCheckType();
                break;
        }
    }

    /**
     * 保存选区域清扫类型
     */
    private void toSaveCheckType() {
        // Only draw mode posts the current area list on the default EventBus before storing its
        // type. If no flag is set, nothing is stored, but the screen still finishes.
        if (isDefault) {
            SpUtils.saveInt(context, "CheckType", DEFAULT);
        } else if (isCheckRoom) {
            SpUtils.saveInt(context, "CheckType", ROOM);
        } else if (isDrawArea) {
            EventBus.getDefault().post(ClockMapView820.whgInfoList);
            SpUtils.saveInt(context, "CheckType", AREA);
        }
        finish();
    }

    private void setRoomtofalse() {
        // Unchecks every room in the shared hmRoom map, leaving the map itself and its keys in
        // place.
        if (ClockingActivity_820.hmRoom != null && ClockingActivity_820.hmRoom.size() > 0) {
            Set<Map.Entry<Integer, RoomCheckInfo>> entries = ClockingActivity_820.hmRoom.entrySet();
            for (Map.Entry<Integer, RoomCheckInfo> entry : entries) {
                RoomCheckInfo value = entry.getValue();
                if (value.isChecked()) {
                    value.setChecked(false);
                }
            }
        }
    }

    private void setWhgListClear() {
        if (ClockMapView820.whgInfoList != null && ClockMapView820.whgInfoList.size() > 0) {
            ClockMapView820.whgInfoList.clear();
        }
    }

    /**
     * Confirming here saves the current mode and finishes, just like the save button, but without
     * clearing the data of the unused modes. Cancel only closes the dialog and stays on the
     * screen.
     */
    private void initExitDialog() {
        View dialog_exit = inflater.inflate(R.layout.clock_exit_save_dialog, null);
        exitDialog = DialogUtils.showUnifyDialog(context, dialog_exit);
        exitDialog.show();
        exitDialog.setCanceledOnTouchOutside(false);
        TextView tv_dialog_cancel = dialog_exit.findViewById(R.id.tv_dialog_cancel);
        TextView tv_dialog_confirm = dialog_exit.findViewById(R.id.tv_dialog_confirm);

        tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        tv_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                toSaveCheckType();
            }
        });
    }

    private void initSaveDialog() {
        View dialog_save = inflater.inflate(R.layout.dialog_send_data, null);
        saveDialog = DialogUtils.showDialog(context, dialog_save);
        saveDialog.setCanceledOnTouchOutside(false);
        TextView tv_senddata_cancel = dialog_save.findViewById(R.id.tv_senddata_cancel);
        TextView tv_senddata_confirm = dialog_save.findViewById(R.id.tv_senddata_confirm);

        tv_senddata_cancel.setOnClickListener(this);
        tv_senddata_confirm.setOnClickListener(this);
    }

    /**
     * 从服务器获取 RecordMap  画区域清扫
     */
    private void getRecordMap(int mapId) {
        // The request names the device and map id and goes to the service named after the
        // subdomain at Constants.SERVICE_VERSION.
        ACMsg msg = new ACMsg();
        msg.setName("getRecordMap");
        msg.put("device_id", deviceId);
        msg.put("map_id", mapId);

        serviceName = DeviceUtils.getServiceName(subdomain);
        AC.sendToService("", serviceName, Constants.SERVICE_VERSION, msg, new PayloadCallback<ACMsg>() {
            @Override
            public void success(ACMsg msg) {
                // Each returned object carries Base64 clean_data. Only records whose byte 2 equals
                // 1 are parsed, and when several qualify, later ones overwrite absX, absY and
                // rowWid while appending to the same dataList.
                ArrayList<ACObject> list = msg.get("data");
                if (list != null && list.size() > 0) {
                    dataList.clear();
                    // dataList and mapLength are reset only when the reply holds data, so an empty
                    // reply keeps the previous map.
                    mapLength = 0;
                    for (int i = 0; i < list.size(); i++) {
                        ACObject acObject = list.get(i);

                        String clean_data = acObject.getString("clean_data");
                        byte[] decode = Base64.decode(clean_data, Base64.DEFAULT);
                        if (decode[2] == 1) {
                            byte[] a = {decode[3], decode[4]};
                            // Bytes 3-4, 5-6 and 7-8 give the map's left x, its y, and its row
                            // width in cells, each converted by DataUtils.bytesToInt.
                            absX = DataUtils.bytesToInt(a, 0);
                            byte[] b = {decode[5], decode[6]};
                            absY = DataUtils.bytesToInt(b, 0);
                            //坐标
                            x = absX;
                            y = absY;
                            byte[] c = {decode[7], decode[8]};
                            rowWid = DataUtils.bytesToInt(c, 0);

                            // 每组 3 字节，只取前两个
                            for (int j = 10; j < decode.length; j += 3) {
                                byte b1 = decode[j];
                                // The count is masked with 0xff so it reads 0 to 255, while the
                                // cell value is kept as a signed byte.
                                int b2 = decode[j + 1] & 0xff;
                                dataList.add((int) b1);  // 路点值
                                dataList.add(b2);  //  路点数目
                                mapLength += b2;
                            }
                        }
                        if (i == list.size() - 1) {
                            isGetDown = true;
                        }
                    }
                }
                if (dataList != null && dataList.size() > 0 && isGetDown) {
                    // A row width of 0 skips the division and leaves mapHight at its previous
                    // value.
                    if (rowWid != 0)
                        mapHight = mapLength / rowWid;  //获得行数
                    //地图中点位置
                    centerX = (absX + (absX + rowWid)) / 2;
                    centerY = (-absY + (-absY + mapHight)) / 2;
                    ClockMapView820.midP.setX(centerX);
                    ClockMapView820.midP.setY(centerY);

                    // The decoded runs go to the static drawRecordMap, and invalidate makes the
                    // view show them.
                    ClockMapView820.drawRecordMap(dataList, rowWid, absX, absY);
                    cView.invalidate();

                    MyLog.e(TAG, "MapEdit getRecordMap success onDraw====:" + centerX + "," + centerY +
                            "," + rowWid + "," + absX + "," + absY + "," + dataList.size() + ",");
                }
            }

            @Override
            public void error(ACException exception) {
                MyLog.e(TAG, "MapEdit getRecordMap error:" + exception.toString());
            }
        });
    }

    private Rect getRect(int event_x, int event_y) {
        // Builds a box around a touch point, checkWid wide, reaching checkHei above and checkHei/2
        // below it. For example, touching (200,300) with a 30x30 icon gives Rect(185,270,215,315).
        return new Rect(event_x - checkWid / 2, event_y - checkHei, event_x + checkWid / 2, event_y + checkHei / 2);
    }

    @Override
    protected void onDestroy() {
        // Clearing the static mode flags here means the next opening starts with only the mode
        // that setBottomInit chooses.
        super.onDestroy();
        isDefault = false;
        isCheckRoom = false;
        isDrawArea = false;
    }
}
