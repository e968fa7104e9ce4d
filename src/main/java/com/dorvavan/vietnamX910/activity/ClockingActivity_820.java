/*
 * Shows a one-line summary of the timer's cleaning area and opens CheckAreaActivity820 to change
 * it. The mode is read from SpUtils "CheckType" on each onResume: 1 lists the checked rooms from
 * the static hmRoom, 2 says whether a drawn area is held in whgList, and any other value means the
 * whole map. whgList is replaced by EventBus posts on the main thread while the activity is
 * registered, from onCreate to onDestroy. Both collections are static, so they outlive this screen
 * and are shared with ClockMapView820, which fills and toggles hmRoom.
 */
package com.dorvavan.vietnamX910.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorvavan.vietnamX910.R;
import com.dorvavan.vietnamX910.entity.ForbiddenInfo;
import com.dorvavan.vietnamX910.entity.RoomCheckInfo;
import com.dorvavan.vietnamX910.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The timer screen: shows the timer's area (the whole map, the checked rooms or a drawn area) and
 * opens CheckAreaActivity820 to change it.
 */
public class ClockingActivity_820 extends TitleActivity {
    /** Rooms of the timer map by id, kept between visits. */
    public static HashMap<Integer, RoomCheckInfo> hmRoom = new HashMap<>();
    /**
     * Static copy of the last saved drawn areas, so it survives this screen and is read through
     * getWhgList.
     */
    private static ArrayList<ForbiddenInfo> whgList = new ArrayList<>();
    private TextView tv_clean_area;

    public ClockingActivity_820() {
        super(R.string.timer);
    }

    public static ArrayList<ForbiddenInfo> getWhgList() {
        return whgList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_clean_area = findViewById(R.id.tv_clean_area);
        tv_clean_area.setVisibility(View.VISIBLE);
        tv_clean_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClockingActivity_820.this, CheckAreaActivity820.class);
                // The editor opens in the mode currently saved, so it starts where the summary
                // left off.
                intent.putExtra("Clean_Type", SpUtils.getInt(ClockingActivity_820.this, "CheckType"));
                startActivity(intent);
            }
        });
        // Must be registered before the editor can post its list; the matching unregister in
        // onDestroy stops the bus from delivering to a destroyed screen.
        EventBus.getDefault().register(this);
    }

    /**
     * CheckAreaActivity820 posts its area list on save; a copy is kept, since that list lives on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAreaList(ArrayList<ForbiddenInfo> areas) {
        whgList = new ArrayList<>(areas);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so a mode saved in the editor shows as soon as the user
        // comes back.
        switch (SpUtils.getInt(this, "CheckType")) {
            case 1:
                TreeSet<Integer> rooms = new TreeSet<>();
                for (Map.Entry<Integer, RoomCheckInfo> room : hmRoom.entrySet()) {
                    if (room.getValue().isChecked()) {
                        // Room keys are 11 or above, so subtracting 10 gives the shown number;
                        // checked keys 13 and 11 become "1, 3", because the TreeSet sorts them and
                        // drops duplicates.
                        rooms.add(room.getKey() - 10);
                    }
                }
                // With no room checked, the join gives an empty string inside the formatted text.
                tv_clean_area.setText(getString(R.string.clean_area_rooms, TextUtils.join(", ", rooms)));
                break;
            case 2:
                tv_clean_area.setText(whgList.isEmpty() ? R.string.clean_area_none : R.string.clean_area_drawn);
                break;
            default:
                tv_clean_area.setText(R.string.clean_area_whole);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
