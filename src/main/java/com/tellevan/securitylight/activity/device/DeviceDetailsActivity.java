/*
 * Shows the detail screen for one device, looked up by the id in the launching intent, and keeps
 * its siren, light and motion-notification icons in step with the device. onCreate picks the alarm
 * config names to read and loads system info once. Each onResume reads the light state with a
 * protocol frame and re-reads the alarm configs, after which refreshAlarmConfig sets the icons
 * from the cached configs. Icon taps write changes back and refresh when they succeed. Read
 * subscriptions are gathered in one CompositeDisposable, which onDestroy disposes before it logs
 * the device out and unregisters from EventBus.
 */
package com.tellevan.securitylight.activity.device;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.OnClick;

import com.lib.funsdk.support.FunAlarmNotification;
import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.config.AlarmBellOn;
import com.lib.funsdk.support.config.AlarmOut;
import com.lib.funsdk.support.config.DetectBlind;
import com.lib.funsdk.support.config.DetectMotion;
import com.lib.funsdk.support.config.LocalAlarm;
import com.lib.funsdk.support.config.SystemInfo;
import com.lib.funsdk.support.models.FunDevStatus;
import com.lib.funsdk.support.models.FunDevice;
import com.lib.funsdk.support.models.FunDeviceSocket;
import com.tellevan.app.SmartDialog;
import com.tellevan.common.DeviceConfigType;
import com.tellevan.protocol.Frame;
import com.tellevan.protocol.FrameResult;
import com.tellevan.protocol.LightStatus;
import com.tellevan.protocol.LightSwitch;
import com.tellevan.protocol.SwitchEnu;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.activity.BaseActivity;
import com.tellevan.securitylight.activity.DeviceMotionSettingActivity;
import com.tellevan.securitylight.data.DeviceSystemInfoCenter;
import com.tellevan.securitylight.data.NoticeData;
import com.tellevan.securitylight.devices.ActivityGuideDeviceTransCom;
import com.tellevan.securitylight.util.AlertDialogUtil;
import com.tellevan.securitylight.util.CustomToolBar;
import com.tellevan.securitylight.util.RuntimeRationale;
import com.tellevan.uitls.L;
import com.tellevan.uitls.PermissionAlertDialogUtil;
import com.tellevan.uitls.Toast;
import com.tellevan.uitls.XmApiException;
import com.tellevan.vo.EvenbusStatus;
import com.tellevan.vo.EventBusPropertesBean;
import com.suke.widget.SwitchButton;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Row and image clicks come through onClick below. The siren, motion and light icons are bound to
 * their methods with butterknife OnClick annotations.
 */
public class DeviceDetailsActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = DeviceDetailsActivity.class.getSimpleName();
    private CustomToolBar deviceToolbar;
    private FunDevice mFunDevice;
    private Button btn;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private String name;
    private String mac;
    private String status;
    private LinearLayout deviceLinear;
    private LinearLayout eventLinear;
    private LinearLayout motionLinear;
    private LinearLayout lightLinear;
    private ViewGroup backView;
    private ImageView ivHardwareVersion;
    private SwitchButton switchButton1;
    private SwitchButton switchButton2;
    private SwitchButton switchButton3;
    private final String[] DEV_CONFIGS_FOR_SOCKET = {"PowerSocket.Arm"};
    private final String[] DEV_CONFIGS_FOR_CAMERA = {"Detect.MotionDetect", "Detect.BlindDetect", "Custom.AlarmBellOn"};
    private final String[] DEV_CONFIGS_FOR_CHANNELS = {
            "Detect.MotionDetect", "Detect.BlindDetect", "Custom.AlarmBellOn"};
    /**
     * Stays null until onCreate picks one of the arrays above. tryGetAlarmConfig,
     * isCurrentUsefulConfig and isAllConfigGetted all loop over it, so they depend on onCreate
     * having reached that point.
     */
    private String[] DEV_CONFIGS = null;
    /**
     * Filled in asynchronously by requestDeviceInfo and null until then. It is passed to the
     * health screen as the "soft" extra, so that screen can receive null if the row is tapped
     * early.
     */
    private String softVersion;
    private String hardVersion;
    /**
     * Holds the config names sent in the current alarm save, so its error handler rolls back only
     * the cached configs that were actually sent.
     */
    private final List<String> mSettingConfigs = new ArrayList<>();
    // The reads of this screen (system info, light status, alarm configs), dropped when it closes.
    private final CompositeDisposable reads = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_name);
        backView = findViewById(R.id.bg_iamge);
        ivHardwareVersion = findViewById(R.id.iv_hardware_version);
        deviceLinear = findViewById(R.id.linear1);
        eventLinear = findViewById(R.id.linear2);
        motionLinear = findViewById(R.id.linear3);
        lightLinear = findViewById(R.id.linear4);
        backView.setOnClickListener(this);
        deviceLinear.setOnClickListener(this);
        eventLinear.setOnClickListener(this);
        motionLinear.setOnClickListener(this);
        lightLinear.setOnClickListener(this);
        switchButton1 = findViewById(R.id.switch_button1);
        switchButton2 = findViewById(R.id.switch_button2);
        switchButton3 = findViewById(R.id.switch_button3);
        imageView1 = findViewById(R.id.imageView1);
        imageView2 = findViewById(R.id.imageView2);
        imageView3 = findViewById(R.id.imageView3);
        btn = findViewById(R.id.chuankou);
        btn.setOnClickListener(this);
        btn.setVisibility(View.GONE);
        // A missing extra gives 0. findDeviceById then presumably returns null, and the screen
        // closes below.
        int mFunDeviceId = getIntent().getIntExtra("FUN_DEVICE_ID", 0);
        mFunDevice = FunSupport.getInstance().findDeviceById(mFunDeviceId);
        // Finishing here skips EventBus registration and every read. onDestroy still runs, but it
        // skips logout because mFunDevice is null.
        if (mFunDevice == null) {
            finish();
            return;
        }
        // Matched by the unregister in onDestroy. Both deviceEvent handlers receive posts only
        // while the screen is registered.
        EventBus.getDefault().register(this);
        // Must run before initToolbar, because the toolbar title is taken from name.
        initDeviceInfo();
        initToolbar();
        // The switches start disabled and unchecked. The icons stay unselected until the light
        // status and configs arrive.
        initSwitchButton();
        // A socket reads only its arm config. Any other device reads the detection and bell
        // configs, and a device reporting exactly one channel uses the camera list.
        if (mFunDevice instanceof FunDeviceSocket) {
            DEV_CONFIGS = DEV_CONFIGS_FOR_SOCKET;
        } else {
            DEV_CONFIGS = DEV_CONFIGS_FOR_CHANNELS;
            L.d("mFunDevice.channel:" + mFunDevice.channel + (mFunDevice.channel != null
                    ? ",mFunDevice.channel.nChnCount:" + mFunDevice.channel.nChnCount : ""));
            if ((mFunDevice.channel != null && mFunDevice.channel.nChnCount == 1)) {
                DEV_CONFIGS = DEV_CONFIGS_FOR_CAMERA;
            }
        }
        // System info is read once per creation. Light status and alarm configs are re-read on
        // every onResume instead.
        requestDeviceInfo(mFunDevice);
    }

    /**
     * Below Android M there is no battery-optimization exemption to ask about, so this returns
     * false there.
     */
    private boolean isIgnoringBatteryOptimizations() {
        boolean isIgnoring = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = getPackageName();
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(packageName);
        }
        return isIgnoring;
    }


    /**
     * Opens the system prompt that asks to exempt this package from battery optimization. Any
     * exception from starting it, such as no activity handling the action, is caught, so the tap
     * then does nothing.
     */
    private void gotoSettingIgnoringBatteryOptimizations() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Intent intent = new Intent();
                String packageName = getPackageName();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivityForResult(intent, 333);
            } catch (Exception e) {
            }
        }
    }

    private void initToolbar() {
        deviceToolbar = findViewById(R.id.deviceToolbar);
        deviceToolbar.disableRightView();
        deviceToolbar.setTitle(name);
        deviceToolbar.disableLeftTextView();
        // Uses the toolbar's navigation icon as the back control, and finish() closes only this
        // screen.
        deviceToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back_back));
        deviceToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Receives property changes posted on the main thread. "devName" renames the title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(EventBusPropertesBean mEventPropertiesBean) {
        if (mEventPropertiesBean.propertyName.equals("devName")) {
            name = String.valueOf(mEventPropertiesBean.propertyValue);
            deviceToolbar.setTitle(name);
        }
        // These two property names set controlEnable directly, which changes whether motionAlert
        // asks first or saves right away.
        if (mEventPropertiesBean.propertyName.equals("ture")) {
            controlEnable = true;
        }
        if (mEventPropertiesBean.propertyName.equals("false")) {
            controlEnable = false;
        }
    }

    /**
     * Pushes a light and bell state from elsewhere straight into both icon pairs, without reading
     * the device.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(EvenbusStatus mEventPropertiesBean) {
        setViewLightStatus(mEventPropertiesBean.getIsLight());
        setViewSirenStatus(mEventPropertiesBean.getIsBell());
    }

    private void initSwitchButton() {
        switchButton1.setEnabled(false);
        switchButton2.setEnabled(false);
        switchButton3.setEnabled(false);
        switchButton1.setChecked(false);
        switchButton2.setChecked(false);
        switchButton3.setChecked(false);
    }

    /**
     * Copies name and serial from the looked-up device. The online status is kept as text, and
     * siren and lightBtn check devStatus directly.
     */
    private void initDeviceInfo() {
        name = mFunDevice.getDevName();
        mac = mFunDevice.getDevSn();
        status = mFunDevice.devStatus.toString();
    }

    /**
     * Reads the "SystemInfo" config and keeps the software and hardware versions from the cached
     * result. The subscription goes into reads, so a reply after onDestroy is dropped.
     */
    private void requestDeviceInfo(FunDevice funDevice) {
        L.d("当前设备在线状态:" + funDevice.devStatus);
        FunSupport.getInstance().requestDeviceConfig1(funDevice, "SystemInfo")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FunDevice>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        reads.add(d);
                    }

                    @Override
                    public void onNext(FunDevice device) {
                        SystemInfo systemInfo = (SystemInfo) device.checkConfig("SystemInfo");
                        // A null config leaves both versions as they were and only logs the
                        // failure.
                        if (systemInfo != null) {
                            softVersion = systemInfo.getSoftwareVersion();
                            hardVersion = systemInfo.getHardwareVersion();
                            L.d("SystemInfo=" + systemInfo + ",softVersion=" + softVersion + ", hardVersion=" + hardVersion);
                        } else {
                            L.e(TAG, "SystemInfo GetConfigFailed ");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e(e, "设备SystemInfo获取失败:");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Logs the device in and, when that succeeds, re-reads the light status.
     */
    private void loginDevice(FunDevice funDevice) {
        FunSupport.getInstance().requestDeviceLogin1(funDevice)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Integer integer) {
                        L.d("设备登录成功:" + integer);
                        getLightsStatus();
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e(e, "设备登录失败");
                        // Only error code -11301 shows its message to the user. Any other login
                        // failure is only logged.
                        if (((XmApiException) e).getCode() == -11301) {
                            showToast(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The firmware check is keyed by the device MAC. The badge is made visible here, and this
        // screen does not hide it again.
        if (DeviceSystemInfoCenter.getInstance().firmwareIsNeedUpData(mFunDevice.getDevMac())) {
            ivHardwareVersion.setVisibility(View.VISIBLE);
        }
        // Runs on every resume, so changes made in the sub-screens opened from here show up on
        // return.
        getLightsStatus();
        tryGetAlarmConfig();
    }

    /**
     * Builds one request per config name in DEV_CONFIGS and joins them with zipWith into a single
     * stream. Zip emits only after every request has answered, and the joiner keeps the last
     * device, so onNext runs once per complete set. For three names it is (a zip b) zip c, which
     * gives one emission. Any request that errors ends the whole chain, and then
     * refreshAlarmConfig is not called.
     */
    private void tryGetAlarmConfig() {
        if (mFunDevice != null) {
            List<Observable<FunDevice>> observers = new ArrayList<>();
            for (String config : DEV_CONFIGS) {
                // Dropping the cached value first means getConfig returns null for this name until
                // the fresh reply lands. saveBell and trySaveAlarmConfig then skip that config
                // instead of using a stale one.
                mFunDevice.invalidConfig(config); // 先去除以前获取到的值
                // Common configs are requested device-wide and per-channel configs for
                // CurrChannel. A name found in neither list gets no request.
                if (contains(DeviceConfigType.DeviceConfigCommon, config)) {
                    observers.add(FunSupport.getInstance().requestDeviceConfig1(mFunDevice, config));
                } else if (contains(DeviceConfigType.DeviceConfigByChannel, config)) {
                    observers.add(FunSupport.getInstance().requestDeviceConfig1(mFunDevice, config, mFunDevice.CurrChannel));
                }
            }
            Observable<FunDevice> deviceObservable = null;
            for (Observable<FunDevice> observable : observers) {
                if (deviceObservable == null) {
                    deviceObservable = observable;
                } else {
                    deviceObservable = deviceObservable.zipWith(observable, new BiFunction<FunDevice, FunDevice, FunDevice>() {
                        @Override
                        public FunDevice apply(FunDevice device, FunDevice device2) throws Exception {
                            return device2;
                        }
                    });
                }
            }
            // Stays null only when no name matched either list. Nothing is subscribed then, and
            // the icons keep their last state.
            if (deviceObservable != null) {
                deviceObservable.observeOn(AndroidSchedulers.mainThread())
                        .doFinally(new Action() {
                            @Override
                            public void run() throws Exception {
                            }
                        })
                        .subscribe(new Observer<FunDevice>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                reads.add(d);
                            }

                            @Override
                            public void onNext(FunDevice funDevice) {
                                // Every requested config is cached on mFunDevice by this point,
                                // and refreshAlarmConfig reads them from there rather than from
                                // the emitted value.
                                refreshAlarmConfig();
                            }

                            @Override
                            public void onError(Throwable e) {
                                L.e(e, "获取设备设置:");
                            }

                            @Override
                            public void onComplete() {
                                L.d("获取设备设置结束");
                            }
                        });
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing first stops pending reads from calling back into views that are being
        // destroyed. The subscriptions made by the tap handlers are not in reads.
        reads.dispose();
        if (mFunDevice != null) {
            FunSupport.getInstance().requestDeviceLogout(mFunDevice);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens a sub-screen for this device. The bell and light states come from the icons' selected
     * state.
     */
    public void startActivity(Class c, int deviceId) {
        Intent intent = new Intent(DeviceDetailsActivity.this, c);
        intent.putExtra("FUN_DEVICE_ID", deviceId);
        // The switches stay disabled, so they never take setChecked; the icons hold the states.
        intent.putExtra("BELL", imageView1.isSelected());
        intent.putExtra("LIGHTS", imageView3.isSelected());
        startActivity(intent);
    }

    /**
     * Variant used for the health screen that also passes the software version, which can be null.
     */
    public void startActivity(Class c, int deviceId, String soft) {
        Intent intent = new Intent(DeviceDetailsActivity.this, c);
        intent.putExtra("FUN_DEVICE_ID", deviceId);
        intent.putExtra("soft", soft);
        startActivity(intent);
    }


    /**
     * 声光报警
     */
    @OnClick(R.id.iv_lingdang)
    void siren() {
        if (mFunDevice == null) {
            return;
        }
        // Taps on an offline device stop here with a toast and send nothing.
        if (mFunDevice.devStatus != FunDevStatus.STATUS_ONLINE) {
            Toast.showShort(this, getString(R.string.device_offline_try_agin_later));
            return;
        }
        // The title stays empty when the bell is off. Confirming calls saveBell, which sends the
        // opposite of the current icon state.
        String title = "";
        String message = "Do you want to turn on the bell?";

        if (imageView1.isSelected()) {
            title = "Are you sure to close the Motion Alert";
            message = "If you close the campaign, you will not be noticed any more";
        }
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(R.string.common_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        saveBell();
                    }
                })
                .setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                })
                .show();
    }

    /**
     * Inverts the bell from the icon state. This needs the cached AlarmBellOn config and returns
     * silently when it has not been read yet or was just invalidated by a resume. The cached
     * object is edited before the request is sent, and on success refreshAlarmConfig updates the
     * siren icon from it.
     */
    private void saveBell() {
        final boolean isBellChecked = !imageView1.isSelected();
        AlarmBellOn alarmBellOn = (AlarmBellOn) mFunDevice.getConfig("Custom.AlarmBellOn");
        if (alarmBellOn == null) {
            return;
        }
        alarmBellOn.getAlarmBellOnInfo().BellEnable = isBellChecked;
        FunSupport.getInstance().requestDeviceSetConfig1(mFunDevice, alarmBellOn)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    private Dialog dialogWaitting;

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The non-cancelable wait dialog opens on subscribe and is dismissed on
                        // either error or completion.
                        dialogWaitting = new SmartDialog(DeviceDetailsActivity.this);
                        dialogWaitting.setCancelable(false);
                        dialogWaitting.show();
                    }

                    @Override
                    public void onNext(Integer integer) {
                        L.d("设置保存成功.");
                        refreshAlarmConfig();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof XmApiException) {
                            showToast(e.getMessage());
                        } else {
                            Toast.showShort(getApplicationContext(), "Operation failure");
                        }
                        dialogWaitting.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        dialogWaitting.dismiss();
                    }
                });
    }

    /**
     * Is true when motion or blind detection has any of Enable, RecordEnable or SnapEnable set, as
     * computed by refreshAlarmConfig. It can also be set by a deviceEvent post.
     */
    boolean controlEnable = false;

    /**
     * 移动侦测
     */
    @OnClick(R.id.iv_staus_motion)
    void motionAlert() {
        // Turning notifications on while no detection is enabled opens the prompt instead of
        // saving. Every other case toggles the icon state. For example, with controlEnable false
        // and the icon selected, this saves false.
        if (!controlEnable && imageView2.isSelected() == false) {
            openMotionAlert();
        } else {
            //保存设置
            trySaveAlarmConfig(!imageView2.isSelected());
        }
    }

    /**
     * The listener given to the dialog opens the motion settings screen, so detection can be
     * switched on there first.
     */
    private void openMotionAlert() {
        AlertDialogUtil.setTitleCenter(this, AlertDialogUtil.getAlertDialog(this, R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(DeviceMotionSettingActivity.class, mFunDevice.getId());
            }
        }), "Motion sentivity is closed").setMessage("If you want to open Motion Alert, please turn on motion sentivity frist.").show();
    }

    /**
     * Sends a LightStatus frame and selects the light icon only when the reply is a LightStatus
     * whose switch is on. Replies of any other frame type are ignored. The subscription is kept in
     * reads.
     */
    private void getLightsStatus() {
        LightStatus lightStatus = new LightStatus();
        FunSupport.getInstance().sendFrame(mFunDevice, lightStatus)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        L.d("getLightsStatus 结束");
                    }
                })
                .subscribe(new Observer<Frame>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        reads.add(d);
                    }

                    @Override
                    public void onNext(Frame frame) {
                        if (frame instanceof LightStatus) {
                            LightStatus status = (LightStatus) frame;
                            L.d("获取到的灯的状态:" + status.getSwitchStatus() + ",亮度:" + status.getLighteness());
                            if (status.getSwitchStatus() == SwitchEnu.on) {
                                setViewLightStatus(true);
                            } else {
                                setViewLightStatus(false);
                            }

                            L.d("onNext....");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e(e, "灯状态获取失败");
                        L.e("myThrowable", e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sets the notification icon. On Android O and up, turning it on while the app is not exempt
     * from battery optimization can show a prompt that leads to the exemption request.
     */
    private void setViewNotifactionEnable(boolean value) {
        switchButton2.setChecked(value);
        imageView2.setSelected(value);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (value) {
            if (!isIgnoringBatteryOptimizations()) { // 弹框,打开后台锁
                // The prompt appears only while NoticeData's getProvincialWhiteList returns true.
                // setProvincialWhiteList is called before it is shown.
                if (NoticeData.getInstance().getProvincialWhiteList()) {
                    NoticeData.getInstance().setProvincialWhiteList();
                    new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setTitle("In order to receive the notice in time")
                            .setMessage("Please click the allow button in the pop-up window at the back ")
                            .setPositiveButton(getString(R.string.common_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    gotoSettingIgnoringBatteryOptimizations();
                                }
                            })
                            .show();
                }
            }
        }
    }

    /**
     * Updates both the switch and the icon. Tap handlers and startActivity read the icon's
     * selected state, not the switch.
     */
    private void setViewLightStatus(boolean value) {
        switchButton3.setChecked(value);
        imageView3.setSelected(value);
    }

    private void setViewSirenStatus(boolean value) {
        switchButton1.setChecked(value);
        imageView1.setSelected(value);
    }

    /**
     * 灯
     */
    @OnClick(R.id.iv_light)
    void lightBtn(View view) {
        if (mFunDevice == null) {
            return;
        }
        if (mFunDevice.devStatus != FunDevStatus.STATUS_ONLINE) {
            Toast.showShort(this, getString(R.string.device_offline_try_agin_later));
            return;
        }

        final boolean isLightOn = imageView3.isSelected(); // switchButton3 is disabled and never checked
        LightSwitch lightSwitch = new LightSwitch();
        if (isLightOn) {
            lightSwitch.setSwitchEnu(SwitchEnu.off);
        } else {
            lightSwitch.setSwitchEnu(SwitchEnu.on);
        }
        FunSupport.getInstance().sendFrame(mFunDevice, lightSwitch)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        L.d("doFinnally");
                        view.setEnabled(true);
                    }
                })
                .subscribe(new Observer<Frame>() {
                    private Dialog dialogWaitting;
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        view.setEnabled(false);
                        dialogWaitting = newWaitDialog();
                        dialogWaitting.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling the wait dialog disposes the request. doFinally then
                                // still re-enables the icon, and the light icon is left unchanged.
                                if (!disposable.isDisposed()) {
                                    disposable.dispose();
                                }
                            }
                        });
                        dialogWaitting.show();
                    }

                    @Override
                    public void onNext(Frame frame) {
                        if (frame instanceof FrameResult) {
                            // The icon flips only for an OK FrameResult. A non-OK result leaves it
                            // unchanged and shows no toast.
                            if (((FrameResult) frame).isOk()) {
                                setViewLightStatus(!isLightOn);
                            }
                        }
                        L.d("onNext....");
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("myThrowable", e.getMessage());
                        Toast.showShort(getApplicationContext(), "Operation failure");
                        if (dialogWaitting != null) {
                            dialogWaitting.dismiss();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (dialogWaitting != null) {
                            dialogWaitting.dismiss();
                        }
                    }
                });
    }

    /**
     * For non-socket devices, sets MessageEnable on the cached motion and blind configs and sends
     * only the ones whose value differs. For example, with motion false, blind true and a request
     * for true, only motion is sent. When neither differs, only the locally stored notification
     * flag changes. Socket devices do nothing here.
     */
    private void trySaveAlarmConfig(final boolean messageEnable) {
        if (!(mFunDevice instanceof FunDeviceSocket)) {
            boolean deviceNotification = FunAlarmNotification.getInstance().getDeviceAlarmNotification(mFunDevice.getDevSn());
            L.d("switchButton2.isChecked:" + messageEnable);
            boolean motionDetectSetted = false;
            DetectMotion detectMotion = (DetectMotion) mFunDevice.getConfig("Detect.MotionDetect");
            if (detectMotion != null) {
                L.d("detectMotion.event.MessageEnable:" + detectMotion.event.MessageEnable);
                if (messageEnable != detectMotion.event.MessageEnable) {
                    detectMotion.event.MessageEnable = messageEnable; // 设置为checked状态
                    motionDetectSetted = true;
                }
            }
            boolean blindDetectSetted = false;
            DetectBlind detectBlind = (DetectBlind) mFunDevice.getConfig("Detect.BlindDetect");
            if (detectBlind != null) {
                L.d("detectBlind.event.MessageEnable:" + detectBlind.event.MessageEnable);
                if (messageEnable != detectBlind.event.MessageEnable) {
                    detectBlind.event.MessageEnable = messageEnable;
                    blindDetectSetted = true;
                }
            }
            LocalAlarm localAlarm = (LocalAlarm) mFunDevice.getConfig("Alarm.LocalAlarm");
            AlarmOut alarmOut = (AlarmOut) mFunDevice.getConfig("Alarm.AlarmOut");
            // Cleared before this save collects its names, so the error handler sees only what
            // this call sent.
            mSettingConfigs.clear();
            if (motionDetectSetted || blindDetectSetted) {
                Observable<Integer> deviceObservable = null;
                if (motionDetectSetted) {
                    synchronized (mSettingConfigs) {
                        mSettingConfigs.add(detectMotion.getConfigName());
                    }
                    deviceObservable = FunSupport.getInstance().requestDeviceSetConfig1(mFunDevice, detectMotion);
                }
                if (blindDetectSetted) {
                    synchronized (mSettingConfigs) {
                        mSettingConfigs.add(detectBlind.getConfigName());
                    }
                    Observable<Integer> deviceObservable1 = FunSupport.getInstance().requestDeviceSetConfig1(mFunDevice, detectBlind);
                    if (deviceObservable == null) {
                        deviceObservable = deviceObservable1;
                    } else {
                        // When both configs change, the two set requests are zipped into one
                        // result. That gives a single onNext, and a failure of either one reaches
                        // onError.
                        deviceObservable = deviceObservable1.zipWith(deviceObservable, new BiFunction<Integer, Integer, Integer>() {
                            @Override
                            public Integer apply(Integer res1, Integer res2) throws Exception {
                                L.d("ret1:%d,ret2:%d", res1, res2);
                                return res2;
                            }
                        });
                    }
                }
                // deviceObservable is not null here, because at least one of the two flags is set.
                deviceObservable.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Integer>() {
                            private Dialog dialogWaitting;

                            @Override
                            public void onSubscribe(Disposable d) {
                                dialogWaitting = new SmartDialog(DeviceDetailsActivity.this);
                                dialogWaitting.setCancelable(false);
                                dialogWaitting.show();
                            }

                            @Override
                            public void onNext(Integer integer) {
                                L.d("设置保存成功.");
                                // The local flag is stored only after the device accepts the
                                // change. refreshAlarmConfig ANDs it with the device flags, so
                                // storing it earlier could show a state the device never took.
                                FunAlarmNotification.getInstance().setDeviceAlarmNotification(mFunDevice.getDevSn(), messageEnable);
                                refreshAlarmConfig();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Not saved: the cached configs go back to the old value, so a retry sends it again
                                if (detectMotion != null && mSettingConfigs.contains(detectMotion.getConfigName())) {
                                    detectMotion.event.MessageEnable = !messageEnable;
                                }
                                if (detectBlind != null && mSettingConfigs.contains(detectBlind.getConfigName())) {
                                    detectBlind.event.MessageEnable = !messageEnable;
                                }
                                if (!(e instanceof XmApiException)) {
                                    Toast.showShort(getApplicationContext(), getString(R.string.setting_failure));
                                }
                                dialogWaitting.dismiss();
                            }

                            @Override
                            public void onComplete() {
                                dialogWaitting.dismiss();
                            }
                        });
            } else { // 只保存本地通知开关
                // Example: both device flags are already true and the local flag is false. Tapping
                // to turn on stores true locally, and the refresh then shows the icon as on.
                if (deviceNotification != messageEnable) {
                    FunAlarmNotification.getInstance().setDeviceAlarmNotification(mFunDevice.getDevSn(), messageEnable);
                    refreshAlarmConfig();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Maps each row and the background image to its sub-screen. Every target receives this
        // device's id.
        switch (view.getId()) {
            case R.id.linear1:
                startActivity(DeviceHealthActivity.class, mFunDevice.getId(), softVersion);
                break;
            case R.id.linear2:
                startActivity(DeviceEventHistoryActivity.class, mFunDevice.getId());
                break;
            case R.id.linear3:
                startActivity(DeviceMotionSettingActivity.class, mFunDevice.getId());
                break;
            case R.id.linear4:
                startActivity(DeviceLightSetActivity.class, mFunDevice.getId());
                break;
            case R.id.bg_iamge:
                startActivity(DeviceGuideCameraActivity.class, mFunDevice.getId());
                break;
            case R.id.chuankou:
                startActivity(ActivityGuideDeviceTransCom.class, mFunDevice.getId());
                break;
            default:
                break;
        }
    }

    /**
     * Exact, case-sensitive match against the names chosen in onCreate.
     */
    private boolean isCurrentUsefulConfig(String config) {
        for (int i = 0; i < DEV_CONFIGS.length; i++) {
            if (DEV_CONFIGS[i].equals(config)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Is true only when every name in DEV_CONFIGS has a cached value. Because tryGetAlarmConfig
     * invalidates them first, this is false while a read is in flight.
     */
    private boolean isAllConfigGetted() {
        for (String config : DEV_CONFIGS) {
            if (mFunDevice.getConfig(config) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Socket devices only call getPowerSocketArm and leave the icons as they are. For the other
     * devices, notifications count as on when motion or blind MessageEnable is set and the local
     * flag agrees. The siren icon changes only when the bell config is cached, and the
     * notification icon is always set.
     */
    private void refreshAlarmConfig() {
        if (mFunDevice instanceof FunDeviceSocket) {
            ((FunDeviceSocket) mFunDevice).getPowerSocketArm();
        } else {
            boolean sendNotifyEnable = false;
            DetectMotion detectMotion = (DetectMotion) mFunDevice.getConfig("Detect.MotionDetect");
            if (detectMotion != null) {
                L.d("移动侦测推送:" + detectMotion.event.MessageEnable);
                sendNotifyEnable = detectMotion.event.MessageEnable;
                // Uses non-short-circuit | on booleans, so every flag is read. When the motion
                // config is missing, controlEnable keeps its earlier value for the blind OR below.
                controlEnable = detectMotion.Enable | detectMotion.event.RecordEnable | detectMotion.event.SnapEnable;
            }
            DetectBlind detectBlind = (DetectBlind) mFunDevice.getConfig("Detect.BlindDetect");
            if (detectBlind != null) {
                L.d("视频遮挡:" + detectBlind.event.MessageEnable);
                sendNotifyEnable |= detectBlind.event.MessageEnable;
                controlEnable |= detectBlind.Enable | detectBlind.event.RecordEnable | detectBlind.event.SnapEnable;
            }
            LocalAlarm localAlarm = (LocalAlarm) mFunDevice.getConfig("Alarm.LocalAlarm");
            if (localAlarm != null) {
                L.d("localAlarm.event.MessageEnable:" + localAlarm.event.MessageEnable);
            }
            L.d("通知是否使能:" + sendNotifyEnable);
            boolean localDeviceNT = FunAlarmNotification.getInstance().getDeviceAlarmNotification(mFunDevice.getDevSn());
            L.d("本地存储报警通知是否使能:" + localDeviceNT);
            // Example: motion MessageEnable true and local flag false gives false, so the
            // notification icon shows off.
            sendNotifyEnable &= localDeviceNT;
            AlarmBellOn alarmBellOn = (AlarmBellOn) mFunDevice.getConfig("Custom.AlarmBellOn");
            if (alarmBellOn != null) {
                AlarmBellOn.AlarmBellOnInfo info = alarmBellOn.getAlarmBellOnInfo();
                boolean isBellOpened = false;
                if (info != null) {
                    // A bell config without info counts as off.
                    isBellOpened = info.BellEnable;
                }
                L.e("警笛状态:" + isBellOpened);
                setViewSirenStatus(isBellOpened);
            }
            setViewNotifactionEnable(sendNotifyEnable);
        }
    }


    /**
     * Reports only whether READ_PHONE_STATE is currently granted. It does not ask for it.
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests the phone permission group through AndPermission. A grant does nothing further.
     * When a permission is permanently denied, a dialog offering the permission settings is shown,
     * and its cancel and comeback callbacks do nothing.
     */
    private void setPermssion() {
        AndPermission.with(this).runtime()
                .permission(Permission.Group.PHONE)// 多个权限
                .rationale(new RuntimeRationale())
                .onGranted(new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                    }
                })
                .onDenied(new com.yanzhenjie.permission.Action<List<String>>() {// 存在没通过的权限
                    @Override
                    public void onAction(List<String> permissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(DeviceDetailsActivity.this, permissions)) {// 提示权限不通过，没有权限将无法运行
                            PermissionAlertDialogUtil permissionAlertDialog = new PermissionAlertDialogUtil(new PermissionAlertDialogUtil.ChoiceListener() {
                                @Override
                                public void onCancelClick() {
                                }

                                @Override
                                public void onComeback() {

                                }
                            });
                            permissionAlertDialog.showSettingPermissionDialog(DeviceDetailsActivity.this, permissions);
                        }
                    }
                })
                .start();
    }

}
