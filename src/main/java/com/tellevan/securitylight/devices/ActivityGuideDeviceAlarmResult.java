/*
 * Lists the alarms recorded over the past 30 days for every device the SDK holds. onCreate builds
 * the list, registers the activity as the SDK's alarm listener and then sends one search per
 * device. Each success callback appends that device's lines to mAlarms, re-sorts all lines and
 * refills the adapter, so replies from devices that answer later merge into one ordering. The
 * listener stays registered until onDestroy.
 */
package com.tellevan.securitylight.devices;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.basic.G;
import com.lib.Mps;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.OnFunDeviceAlarmListener;
import com.lib.funsdk.support.config.AlarmInfo;
import com.lib.funsdk.support.models.FunDevice;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.activity.BaseActivity;
import com.tellevan.securitylight.util.CustomToolBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

/**
 * The alarm messages of the user's devices over the last 30 days, newest first.
 */
public class ActivityGuideDeviceAlarmResult extends BaseActivity implements OnFunDeviceAlarmListener {
    /**
     * Collects the lines from every device's reply; it only grows while the screen is open.
     */
    private final List<String> mAlarms = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_alarm_result);
        CustomToolBar toolBar = findViewById(R.id.alarmToolbar);
        toolBar.disableRightView();
        toolBar.disableLeftTextView();
        toolBar.setTitle(getString(R.string.alarm_history));
        toolBar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back_back));
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = findViewById(R.id.lv_alarm);
        // The empty view shows until the first alarm line arrives, and stays if no device reports
        // any.
        listView.setEmptyView(findViewById(R.id.tv_empty));
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        // Registered before the searches are sent, so no reply can arrive before the activity
        // listens for it.
        FunSupport.getInstance().registerOnFunDeviceAlarmListener(this);
        // One reading of the clock, so every device is searched over the same window: from
        // midnight thirty days back to the last second of today.
        DateTime now = DateTime.now();
        for (FunDevice funDevice : FunSupport.getInstance().getDeviceList()) {
            XPMS_SEARCH_ALARMINFO_REQ xpms = new XPMS_SEARCH_ALARMINFO_REQ();
            G.SetValue(xpms.st_00_Uuid, funDevice.getDevSn());
            setTime(xpms.st_02_StarTime, now.minusDays(30).withTimeAtStartOfDay());
            setTime(xpms.st_03_EndTime, now.withTime(23, 59, 59, 0));
            // A bitmask with one bit set for the device's current channel: channel 0 gives 1,
            // channel 3 gives 8.
            xpms.st_04_Channel = 1 << funDevice.CurrChannel;
            xpms.st_06_Number = 128;
            FunSupport.getInstance().requestDeviceSearchAlarmInfo(funDevice, xpms);
        }
    }

    /**
     * Copies the date and time fields of a Joda DateTime into the SDK's time struct; Joda months
     * run 1 to 12.
     */
    private void setTime(Mps.SystemTime time, DateTime dateTime) {
        time.st_0_year = dateTime.getYear();
        time.st_1_month = dateTime.getMonthOfYear();
        time.st_2_day = dateTime.getDayOfMonth();
        time.st_4_hour = dateTime.getHourOfDay();
        time.st_5_minute = dateTime.getMinuteOfHour();
        time.st_6_second = dateTime.getSecondOfMinute();
    }

    @Override
    public void onDeviceAlarmSearchSuccess(FunDevice funDevice, List<AlarmInfo> list) {
        // Each line starts with the alarm's time, so the reverse order of the lines is newest first.
        for (AlarmInfo info : list) {
            mAlarms.add(info.getStartTime() + "  " + funDevice.getDevName());
        }
        Collections.sort(mAlarms, Collections.<String>reverseOrder());
        // Clearing first and then adding the whole sorted list keeps the adapter equal to mAlarms,
        // without repeating lines from earlier replies.
        mAdapter.clear();
        mAdapter.addAll(mAlarms);
    }

    /**
     * A failed search adds nothing, so the list shows only the devices that answered.
     */
    @Override
    public void onDeviceAlarmSearchFailed(FunDevice funDevice, int errCode) {
    }

    @Override
    public void onDeviceAlarmReceived(FunDevice funDevice) {
    }

    @Override
    public void onDeviceLanAlarmReceived(FunDevice funDevice, AlarmInfo alarmInfo) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here so the listener is not left pointing at a destroyed activity.
        FunSupport.getInstance().removeOnFunDeviceAlarmListener(this);
    }
}
