/*
 * Shows a device's clock, time zone and daylight-saving state, and lets the user change the zone
 * and daylight saving. onCreate looks up the device from the intent id and then starts three
 * separate device reads. Each read is an Rx request from FunSupport, and each handles its result
 * on the main thread. Every subscription goes into one CompositeDisposable, which is disposed in
 * onDestroy. A zone change is sent through requestSyncDevZone and finishes through the registered
 * listener, which reloads the time. A daylight-saving change sends the read General.Location
 * config back and reloads the time when the result is positive.
 */
package com.tellevan.securitylight.activity.device;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.OnFunDeviceOptListener;
import com.lib.funsdk.support.config.GeneralLocationConfig;
import com.lib.funsdk.support.config.OPTimeQuery;
import com.lib.funsdk.support.config.TimeZoneCfg;
import com.lib.funsdk.support.models.FunDevice;
import com.lib.funsdk.support.widget.TimeTextView;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.activity.BaseActivity;
import com.tellevan.securitylight.dialogs.ChoiceZoneFragment;
import com.tellevan.securitylight.util.CustomToolBar;
import com.tellevan.uitls.L;
import com.suke.widget.SwitchButton;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceTimeActivity extends BaseActivity implements OnFunDeviceOptListener {

    @BindView(R.id.infoToolbar)
    CustomToolBar deviceToolbar;
    @BindView(R.id.tv_time)
    TimeTextView tvTime;
    @BindView(R.id.switch_button)
    SwitchButton switchButton;

    /**
     * Found in onCreate from the intent id. Every request on this screen targets this device.
     */
    FunDevice mFunDevice;
    ChoiceZoneFragment mChoiceZoneFragment;
    String[] zoneList;
    @BindView(R.id.tv_zone)
    TextView tvZone;
    /**
     * Index into zoneList of the device's current zone. It stays -1 until System.TimeZone has been
     * read, and it is handed to the zone chooser.
     */
    int selectionPosition = -1;
    /**
     * Stays null until General.Location has been read. The same object is later changed and sent
     * back.
     */
    GeneralLocationConfig mGeneralLocationConfig;
    // The device requests of this screen, dropped when it closes.
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_time);
        // The listener is registered before the device check, so onDestroy always has a
        // registration to remove.
        FunSupport.getInstance().registerOnFunDeviceOptListener(this);
        // A missing extra gives id 0.
        int id = getIntent().getIntExtra("FUN_DEVICE_ID", 0);
        mFunDevice = FunSupport.getInstance().findDeviceById(id);
        // With no device for the id, the activity closes and loads nothing. The listener
        // registered above is still removed in onDestroy.
        if (mFunDevice == null) {
            finish();
            return;
        }
        // initToolbar must run before loadTimeZon, because setTextViewZone indexes into the
        // zoneList that initToolbar loads.
        initToolbar();
        loadTimeZon();
        loadTime();
        getDaylightSavingTime();

    }

    /**
     * Shows the raw device text first. If the text parses, its epoch millis go to the
     * TimeTextView, which then runs its own timer. The phone's default time zone is used for
     * parsing. On a parse error only the raw text stays on screen.
     */
    private void setTime(String time) {
        tvTime.setText(time);
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
            tvTime.setDevSysTime(date.getTime());
            tvTime.onStartTimer();
        } catch (ParseException e) {
            L.e("myThrowable", e.getMessage());
        }
    }

    /**
     * Besides setting up the toolbar, this loads the zone names and builds the zone chooser that
     * onViewClicked shows.
     */
    private void initToolbar() {
        zoneList = getResources().getStringArray(R.array.zone);
        deviceToolbar.disableRightView();
        deviceToolbar.setTitle(getString(R.string.device_time));
        deviceToolbar.disableLeftTextView();
        deviceToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back_back));
        deviceToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mChoiceZoneFragment = new ChoiceZoneFragment();
        mChoiceZoneFragment.setSelectListener(new ChoiceZoneFragment.SelectListener() {
            @Override
            public void onRepeatSelect(int position) {
                tvZone.setText(zoneList[position]);
                // The chosen list index minus 12 is sent as the hour offset, so index 20 sends 8
                // and index 12 sends 0.
                setZone(position - 12);
            }
        });
    }

    /**
     * doFinally attaches the switch listener only after the read ends. The setChecked call in
     * onNext therefore happens before the listener exists and sends nothing. On error the listener
     * is still attached, but setDaylightSavingTime returns at once while mGeneralLocationConfig is
     * null.
     */
    private void getDaylightSavingTime() {
        FunSupport.getInstance().requestDeviceConfig1(mFunDevice, "General.Location")
                .observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public void run() throws Exception {

                switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                        setDaylightSavingTime(isChecked);
                    }
                });
            }
        }).subscribe(new Observer<FunDevice>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(FunDevice funDevice) {
                // The cast assumes the device stores a GeneralLocationConfig under this name.
                mGeneralLocationConfig = (GeneralLocationConfig) funDevice.getConfig("General.Location");
                // Any DSTRule other than exactly "On" shows the switch as off.
                setswitchButtonView("On".equals(mGeneralLocationConfig.DSTRule));
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void setswitchButtonView(boolean dayLight) {
        switchButton.setChecked(dayLight);
    }

    private void setDaylightSavingTime(boolean isChecked) {
        // Nothing is sent until General.Location has been read, nor when it already holds the value.
        // The existing config object is changed and sent back, so the device's other location
        // fields keep their read values.
        if (mGeneralLocationConfig == null || (isChecked ? "On" : "Off").equals(mGeneralLocationConfig.DSTRule)) {
            return;
        }
        // The new value is set before sending, so the guard above treats a repeat of the same
        // value as a no-op.
        mGeneralLocationConfig.DSTRule = isChecked ? "On" : "Off";
        FunSupport.getInstance().requestDeviceSetConfig1(mFunDevice, mGeneralLocationConfig)
                .observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                // Runs after success, error or disposal, closing the dialog that onSubscribe
                // opened.
                hideWaitDialog();
            }
        }).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
                showWaitDialog();
            }

            @Override
            public void onNext(Integer integer) {
                // Only a positive result reloads the clock. A zero or negative result leaves the
                // shown time as it was.
                if (integer > 0) {
                    loadTime();
                }

            }

            @Override
            public void onError(Throwable e) {
                Log.e("dsa", " onError");
                // Not set: the config and the switch go back (the switch's own change then sends nothing)
                mGeneralLocationConfig.DSTRule = isChecked ? "Off" : "On";
                setswitchButtonView(!isChecked);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The time value comes in as whole hours, from timeMin / 60 with Java's truncating division,
     * so 330 minutes gives 5. The index is 12 - time, so 8 gives index 4 and -5 gives index 17.
     * The value must keep the index inside zoneList.
     */
    private void setTextViewZone(int time) {
        selectionPosition = 12 - time;
        tvZone.setText(zoneList[selectionPosition]);
    }

    @OnClick(R.id.rl_zone)
    public void onViewClicked() {
        // The dialog is dismissed before show when it is already added, because adding an added
        // fragment again throws.
        if (mChoiceZoneFragment.isAdded()) {
            mChoiceZoneFragment.dismiss();
        }
        mChoiceZoneFragment.show(getSupportFragmentManager(), "ChoiceZoneFragment");
        // This passes -1 when the zone has not been read yet.
        mChoiceZoneFragment.selectionPosition(selectionPosition);
    }

    /**
     * Errors are ignored, so on failure the zone text keeps its layout value and selectionPosition
     * stays -1.
     */
    private void loadTimeZon() {
        FunSupport.getInstance().requestDeviceConfig1(mFunDevice, "System.TimeZone")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FunDevice>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(FunDevice value) {
                        TimeZoneCfg timeZoneCfg = (TimeZoneCfg) value.getConfig("System.TimeZone");
                        setTextViewZone(timeZoneCfg.timeMin / 60);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * zipWith emits only after both the SystemInfo read and the OPTimeQuery command have produced
     * a value. Only the OPTimeQuery device is kept. A failure of either request ends in the empty
     * onError, and no time is shown.
     */
    private void loadTime() {
        FunSupport.getInstance().requestDeviceConfig1(mFunDevice, "SystemInfo")
                .zipWith(
                        FunSupport.getInstance().requestDeviceCmdGeneral1(mFunDevice, new OPTimeQuery()),
                        new BiFunction<FunDevice, FunDevice, FunDevice>() {
                            @Override
                            public FunDevice apply(FunDevice funDevice, FunDevice funDeviceOPTimeQuery) throws Exception {
                                return funDeviceOPTimeQuery;
                            }
                        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FunDevice>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(FunDevice value) {
                        // A null entry leaves the current display untouched.
                        final OPTimeQuery timeQurey = (OPTimeQuery) value.getConfig("OPTimeQuery");
                        if (timeQurey != null) {
                            setTime(timeQurey.OPTimeQuery);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener and disposing the requests keeps late results from reaching views
        // after destruction. Disposing also runs any pending doFinally, which hides the wait
        // dialog.
        FunSupport.getInstance().removeOnFunDeviceOptListener(this);
        disposables.dispose();

    }

    /**
     * Unlike the other requests, this one finishes through the listener callbacks below. Any of
     * the get or set config callbacks hides the wait dialog.
     */
    public void setZone(int time) {
        FunSupport.getInstance().requestSyncDevZone(mFunDevice, time);
        showWaitDialog();
    }
    @Override
    public void onDeviceGetConfigSuccess(FunDevice funDevice, String jsonName, int i) {
        hideWaitDialog();
    }

    @Override
    public void onDeviceGetConfigFailed(FunDevice funDevice, Integer result) {
        hideWaitDialog();
    }

    @Override
    public void onDeviceSetConfigSuccess(FunDevice funDevice, String jsonName) {
        hideWaitDialog();
        // Only a time zone set reloads the clock, because the zone shifts the device's local time.
        if ("System.TimeZone".equals(jsonName)) {
           loadTime();
        }
    }

    @Override
    public void onDeviceSetConfigFailed(FunDevice funDevice, String modelName, Integer result) {
        hideWaitDialog();
    }

    /**
     * The remaining listener callbacks are not used by this screen.
     */
    @Override
    public void onDeviceLoginSuccess(FunDevice funDevice) {

    }

    @Override
    public void onDeviceLoginFailed(FunDevice funDevice, Integer errCode) {

    }

    @Override
    public void onDeviceFileListGetFailed(FunDevice funDevice) {

    }

    @Override
    public void onDeviceFileListChanged(FunDevice funDevice) {

    }

    @Override
    public void onDeviceFileListChanged(FunDevice funDevice, H264_DVR_FILE_DATA[] file_data) {

    }

    @Override
    public void onDeviceChangeInfoSuccess(FunDevice funDevice) {

    }

    @Override
    public void onDeviceChangeInfoFailed(FunDevice funDevice, Integer errCode) {

    }

    @Override
    public void onDeviceOptionSuccess(FunDevice funDevice, String msgContent) {

    }

    @Override
    public void onDeviceOptionFailed(FunDevice funDevice, String msgContent, Integer errCode) {

    }
}
