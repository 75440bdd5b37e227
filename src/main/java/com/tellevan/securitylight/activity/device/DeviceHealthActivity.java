/*
 * Shows the details of one device, found by the id passed in the intent, and lets the user rename
 * it, delete it, format its storage card, reveal its local password, open a time screen and
 * upgrade its firmware. onCreate registers the activity with EventBus and the FunSupport listener
 * list, asks for the storage configs, fills the views from the device object and starts a FunSDK
 * upgrade check. onResume reloads the software version and device time through two zipped
 * requests. Upgrade results reach OnFunSDKResult, which stores upgradeCheckResult and drives the
 * popup views, while a delayed handler message acts as a timeout. onDestroy unregisters both
 * listeners and drops any pending handler messages.
 */
package com.tellevan.securitylight.activity.device;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.funsdk.support.FunError;
import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.OnFunDeviceOptListener;
import com.lib.funsdk.support.config.OPTimeQuery;
import com.lib.funsdk.support.config.OPTimeSetting;
import com.lib.funsdk.support.config.StorageInfo;
import com.lib.funsdk.support.config.SystemInfo;
import com.lib.funsdk.support.models.FunDevStatus;
import com.lib.funsdk.support.models.FunDevice;
import com.lib.funsdk.support.utils.FileUtils;
import com.lib.funsdk.support.utils.MyUtils;
import com.lib.funsdk.support.widget.TimeTextView;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.tellevan.protocol.ReadSystemInfo;
import com.tellevan.securitylight.MyApplication;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.activity.BaseActivity;
import com.tellevan.securitylight.activity.DeviceRenameActivity;
import com.tellevan.securitylight.activity.MainActivity;
import com.tellevan.securitylight.activity.UpdateFirmwareActivity;
import com.tellevan.securitylight.data.ACache;
import com.tellevan.securitylight.data.DeviceSystemInfoCenter;
import com.tellevan.securitylight.util.AlertDialogUtil;
import com.tellevan.securitylight.util.CustomToolBar;
import com.tellevan.securitylight.view.FreshDownloadView;
import com.tellevan.uitls.L;
import com.tellevan.uitls.Toast;
import com.tellevan.uitls.XmApiException;
import com.tellevan.vo.EventBusFirmwareVersionBean;
import com.tellevan.vo.EventBusPropertesBean;
import com.tellevan.vo.ResultData;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener, FunSupport device listener and FunSDK result receiver, so
 * results from all three arrive in the methods of this one instance.
 */
public class DeviceHealthActivity extends BaseActivity implements OnFunDeviceOptListener, View.OnClickListener, IFunSDKResult {
    /**
     * COUNTS and DURATION define the hidden gesture: the password shows once COUNTS taps on the
     * device id row fall within DURATION milliseconds.
     */
    static final int COUNTS = 5;
    static final long DURATION = 3000L;// 3秒
    /**
     * Request code for the rename screen; onActivityResult acts only when it comes back with
     * result code 2.
     */
    private static final int REQUESTCODE = 1;
    /**
     * Cache key for the reveal flag; any non-null value stored under it makes
     * setDevicePasswordView show the password, on this and later openings of the screen.
     */
    private final String DEVICE_PSW_KEY = "device_password_key";
    /**
     * Message id of the upgrade timeout; gotoUpdate posts it and the completion and failure paths
     * of OnFunSDKResult remove it.
     */
    private final int UPDATE_FAILURE = 1;
    private CustomToolBar deviceToolbar;
    /**
     * Uptimes of the last COUNTS taps, oldest first; slots not yet filled stay 0.
     */
    long[] mHits = new long[COUNTS];
    private String TAG = "DeviceInformation";
    private FunDevice funDevice;
    private TextView txtDevName;
    private TextView txtDevMac;
    private TextView txtDevSoft;
    /**
     * Starts as the intent extra "soft" and is replaced by the SystemInfo software version; both
     * are cut to their first five characters before display.
     */
    private String software;
    private TextView txtDevHard;
    private ImageView ivHardware;
    private TextView txtDevStatusMore;
    private TextView deleteBtn;
    private String name;
    private String mac;
    private FunDevStatus funDevStatus;
    private String status;
    private LinearLayout linearname;
    private LinearLayout softLinear;
    private LinearLayout offStatus;
    private PopupWindow popupWindow;
    private TextView text1;
    private TextView text2;
    private ImageView type_imageView;
    private LinearLayout ll_back_sure;
    private Button upDate_btn;
    /**
     * Handle returned by FunSDK.RegUser in initUpdate; the upgrade check, the upgrade start and
     * the format and delete helper all use it, so it is 0 until initUpdate has run.
     */
    private int mFunSDKHandler;
    private FreshDownloadView fres_menu;
    private String description;
    private String url;
    private LinearLayout mwareLinear;
    private TextView mTvPassword;
    private LinearLayout llPassword;
    private ACache mACache;
    Dialog mDialog;
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the activity; it reacts only to UPDATE_FAILURE and switches the popup to its
     * failure state.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_FAILURE) {
                setDownFailureUi();
            }
        }
    };
    private TextView mStorageConfig;
    /**
     * Config names requested by tryGetStorageConfig and also used by isCurrentUsefulConfig to
     * filter results; a result for either name refreshes the storage text, though only StorageInfo
     * is read there.
     */
    private final String[] DEV_CONFIGS = new String[]{
            "StorageInfo",
            "General.General"
    };
    /**
     * Annotated for ButterKnife binding; loadSysteInfo casts it to TimeTextView, so the layout
     * view must be of that type.
     */
    @BindView(R.id.textDevicePubTime)
    TextView mTextDevPubTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The device is looked up before anything else; without it the screen finishes at once and
        // none of the listeners are registered.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_information);
        // A missing extra gives id 0, and a failed lookup yields null, which takes the finish path
        // below.
        int funDeviceId = getIntent().getIntExtra("FUN_DEVICE_ID", 0);
        software = getIntent().getStringExtra("soft");
        funDevice = FunSupport.getInstance().findDeviceById(funDeviceId);
        if (null == funDevice) {
            finish();
            return;
        }

        // Registration comes before the config requests so that their results reach
        // onDeviceGetConfigSuccess.
        EventBus.getDefault().register(this);
        FunSupport.getInstance().registerOnFunDeviceOptListener(this);

        tryGetStorageConfig();

        Log.e(TAG, "onCreate  ");
        // initData must run before initView, because initView shows the name, serial and status
        // strings that initData prepares.
        initData();
        initView();
        initToolbar();
        loadDevStatus();
        // Registers the FunSDK receiver and starts the upgrade check; its result sets
        // upgradeCheckResult, which the update popup reads when it opens.
        initUpdate();
        getReadSystemInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after the firmware screen, so the
        // software version and device time are fetched again each time.
        loadSysteInfo();

        // Only the true case restyles the firmware text here; the needs-update styling is cleared
        // by the EventBus event in deviceEvent, not by a later false result.
        isFirmwareMeedUpdata = DeviceSystemInfoCenter.getInstance().firmwareIsNeedUpData(funDevice.getDevMac());
        if (isFirmwareMeedUpdata) {
            setDevHardTextColor(true);
            // url and description are kept for startUpdateFirmwareActivity, which passes them on.
            url = DeviceSystemInfoCenter.getInstance().getStellarcamDate().getUrl();
            description = DeviceSystemInfoCenter.getInstance().getStellarcamDate().getDescription();
        }
    }

    @Override
    public void onClick(View view) {
        // The mac, software, hardware and status text views also send clicks here but have no
        // case, so they fall into default and do nothing.
        switch (view.getId()) {
            // 重命名
            case R.id.line_name:
                Intent intent = new Intent(DeviceHealthActivity.this, DeviceRenameActivity.class);
                startActivityForResult(intent, REQUESTCODE);
                break;
            case R.id.tv_psw:
                // Copies whatever the password view shows; before the reveal gesture that is the
                // layout's initial text.
                showToast("Copy device password succeeded");
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
// 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("tellevan", mTvPassword.getText()));
                break;
            case R.id.ll_device_id:
                // 连续点击5次且在3秒内时显示设备密码
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                // Example: taps at 1000, 1500, 2000, 2500 and 3200 ms leave mHits[0] at 1000, and
                // 1000 >= 3200 - 3000 passes; if the first of the five was at 100 it fails. Every
                // later tap that keeps the window inside three seconds passes again.
                if (mHits[0] >= SystemClock.uptimeMillis() - DURATION) {
                    mACache.put(DEVICE_PSW_KEY, "true");
                    setDevicePasswordView();
                    showToast("Display device password");
                }
                break;
            // 删除
            case R.id.delete:
                deleteDevice();
                break;
            // 固件版本
            case R.id.mwareLinear:
                // The flag comes from the last onResume, so a change in DeviceSystemInfoCenter
                // shows up only after the screen resumes.
                if (isFirmwareMeedUpdata) {
                    startUpdateFirmwareActivity();
                } else {
                    showToast(getString(R.string.already_the_lstest));
                }
                break;
            case R.id.softLinear:
                // The popup content depends on the upgrade check result stored so far.
                initPopupWindow();
                break;
            case R.id.ll_format_menory_card:
                FormatSD();
                break;
            default:
                break;
        }
    }

    boolean isFirmwareMeedUpdata;


    private void startUpdateFirmwareActivity() {
        // Device type and new version come from DeviceSystemInfoCenter; url and description were
        // cached in onResume.
        Intent intent = new Intent(DeviceHealthActivity.this, UpdateFirmwareActivity.class);
        intent.putExtra("FUN_DEVICE_ID", funDevice.getId());
        intent.putExtra("deviceType", DeviceSystemInfoCenter.getInstance().getStellarcamDate().getType());// 设备型号
        intent.putExtra("newfirmwareRevision", DeviceSystemInfoCenter.getInstance().getStellarcamDate().getVersion());// 设备固件版本
        intent.putExtra("url", url);
        intent.putExtra("description", description);
        startActivity(intent);
    }

    private void FormatSD() {
        // Nothing reaches the device until the user confirms, because the dialog's listener is the
        // only path to goToFormatSD.
        AlertDialogUtil.setTitleCenter(this, AlertDialogUtil.getAlertDialog(
                this,
                R.string.common_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        goToFormatSD();
                    }
                }), "Warning")
                .setMessage("Are you sure you want to format the storage card? If so, your video recordings on this device will be removed.")
                .show();
    }

    private void goToFormatSD() {
        // The wait dialog opens on subscribe and closes in doFinally, which also requests the
        // storage configs again, so the storage text is refreshed whether formatting succeeded,
        // failed or errored.
        ResetAndDeleteDeviceUtli2.getResetAndDeleteDevice(funDevice, mFunSDKHandler)
                .formatSD()
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideWaitDialog();
                        tryGetStorageConfig();
                    }
                })
                .subscribe(new Observer<ResultData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showWaitDialog();
                    }

                    @Override
                    public void onNext(ResultData resultData) {
                        // Code 0 is treated as success; any other code and any error give the
                        // failure toast.
                        if (resultData.getCode() == 0) {
                            showToast("Successful formatting");
                        } else {
                            showToast("ormat failure");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("ormat failure");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void tryGetStorageConfig() {
        // Each config name is invalidated on the device object before it is requested again.
        if (funDevice != null) {
            for (String config : DEV_CONFIGS) {
                funDevice.invalidConfig(config);
                FunSupport.getInstance().requestDeviceConfig(funDevice, config);
            }
        }
    }

    private void initUpdate() {
        // Registers this activity as the receiver of FunSDK results; the check result comes back
        // through OnFunSDKResult.
        mFunSDKHandler = FunSDK.RegUser(this);

        // 调用检查升级接口
        FunSDK.DevCheckUpgrade(mFunSDKHandler, funDevice.devSn, 0);
    }

    // 初始化数据
    private void initFirmwareDate() {
        // The observer is tied to this activity's lifecycle, so updates stop once the screen is
        // destroyed; each non-null system info rewrites the firmware revision text.
        DeviceSystemInfoCenter.getInstance()
                .observOneDeviceSystemInfo(funDevice)
                .observe(DeviceHealthActivity.this, new androidx.lifecycle.Observer<ReadSystemInfo>() {
                    @Override
                    public void onChanged(ReadSystemInfo readSystemInfo) {
                        if (readSystemInfo != null) {
                            setDevHardText(readSystemInfo.getFirmwareRevision() + "");
                        }
                    }
                });
    }

    /**
     * Public entry point that only starts the firmware observation.
     */
    public void getReadSystemInfo() {
        initFirmwareDate();
    }

    /**
     * Stays 100 until the check result arrives; the popup treats only 1 and 2 as a new version, it
     * becomes 0 after a finished upgrade, and its current value is passed to DevStartUpgrade.
     */
    private int upgradeCheckResult = 100;

    private void gotoUpdate() {
        // The timeout is posted before the upgrade starts: if no end-of-upgrade result arrives
        // within 120000 ms, the handler shows the failure view.
        mHandler.sendEmptyMessageDelayed(UPDATE_FAILURE, 1000 * 120);
        FunSDK.DevStartUpgrade(mFunSDKHandler, funDevice.devSn, upgradeCheckResult, 0);
    }


    @OnClick(R.id.rl_device_time)
    public void syncTime(View view) {
        // Opens DeviceTimeActivity with the time currently on screen.
        saveTime();
    }

    private void saveTime() {
        Intent intent = new Intent(this, DeviceTimeActivity.class);
        intent.putExtra("FUN_DEVICE_ID", funDevice.getId());
        intent.putExtra("device_time", mTextDevPubTime.getText());
        startActivity(intent);
    }

    private void syncDevTime(String time) {
        // Writes the given time into the device's OPTimeSetting config object and sends that
        // object back in a set-config request.
        OPTimeSetting opTimeSetting = (OPTimeSetting) funDevice.checkConfig("OPTimeSetting");
        opTimeSetting.setmSysTime(time);
        FunSupport.getInstance().requestDeviceSetConfig(funDevice, opTimeSetting);
    }

    private void loadSysteInfo() {
        // zipWith emits only after both requests have emitted, so the software version and the
        // time are updated together, and a failure of either sends only onError and updates
        // neither.
        FunSupport.getInstance().requestDeviceConfig1(funDevice, "SystemInfo")
                .zipWith(FunSupport.getInstance().requestDeviceCmdGeneral1(funDevice, new OPTimeQuery()), new BiFunction<FunDevice, FunDevice, FunDevice>() {
                    @Override
                    public FunDevice apply(FunDevice device, FunDevice device2) throws Exception {
                        // Both configs are then read from the second emitted device object.
                        return device2;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FunDevice>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(FunDevice device) {
                        // checkConfig is used for SystemInfo and getConfig for OPTimeQuery; a null
                        // SystemInfo only logs and the time is still handled.
                        SystemInfo systemInfo = (SystemInfo) device.checkConfig("SystemInfo");
                        if (systemInfo != null) {
                            software = systemInfo.getSoftwareVersion();
                            // Keeps the first five characters, the same cut initData applies to
                            // the intent extra.
                            software = software.substring(0, 5);
                            txtDevSoft.setText(software);
                            Log.e("dsadsasss", "getHardwareVersion " + systemInfo.getHardwareVersion());

                            Log.e("dsadsasss", "getHardwareVersion " + systemInfo.getHardwareVersion());
                            L.i("onDeviceGetConfigSuccess ");
                        } else {
                            L.e("systemInfo is null");
                        }

                        OPTimeQuery opTimeQuery = (OPTimeQuery) device.getConfig("OPTimeQuery");
                        if (opTimeQuery != null) {
                            String timeQuery = opTimeQuery.getOPTimeQuery();
                            mTextDevPubTime.setText(timeQuery);

                            // The device time is parsed with the pattern "yyyy-MM-dd HH:mm:ss"; if
                            // parsing fails the raw text stays shown but the ticking clock is not
                            // started.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                Date date = sdf.parse(timeQuery);
                                ((TimeTextView) mTextDevPubTime).setDevSysTime(date.getTime());
                                ((TimeTextView) mTextDevPubTime).onStartTimer();
                            } catch (ParseException e) {
                                L.e("myThrowable", e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only XmApiException errors reach the user, as a toast with FunError's
                        // text for their code; other errors are only logged.
                        L.e(e, "onDeviceGetConfigFailed");
                        if (e instanceof XmApiException) {
                            XmApiException xmApiException = (XmApiException) e;
                            Toast.showShort(DeviceHealthActivity.this, FunError.getErrorStr(xmApiException.getCode()));
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 加载设备的状况
     */
    private void loadDevStatus() {
        // The status result is handed to onDeviceStatusChanged on the main thread; a failure is
        // only logged and leaves the status shown by initView.
        FunSupport.getInstance().requestDeviceStatus1(funDevice)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FunDevStatus>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FunDevStatus funDevStatus) {
                        onDeviceStatusChanged(funDevStatus);
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e(e, "获取设备状态失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void initData() {
        // The password reveal flag lives in this named cache, so it outlives the screen.
        mACache = ACache.get(MyApplication.getInstance(), "device_password.cache");
        name = funDevice.getDevName();
        // The mac field holds the device serial from getDevSn, which is also the value shown in
        // the mac text view.
        mac = funDevice.getDevSn();
        if (software != null) {
            software = software.substring(0, 5);
        }

        // The status string reflects the device's status at screen creation; loadDevStatus updates
        // it later.
        funDevStatus = funDevice.devStatus;

        if (funDevStatus == FunDevStatus.STATUS_ONLINE) {
            status = "ONLINE";
        } else if (funDevStatus == FunDevStatus.STATUS_OFFLINE) {
            status = "OFFLINE";
        } else {
            status = "UNKNOWN";
        }
    }

    private void initView() {
        mTvPassword = findViewById(R.id.tv_psw);
        llPassword = findViewById(R.id.ll_psw);
        // Tapping the device id row feeds the five-tap reveal gesture in onClick.
        findViewById(R.id.ll_device_id).setOnClickListener(this);
        mTvPassword.setOnClickListener(this);

        mStorageConfig = findViewById(R.id.tv_storageconfig);

        txtDevName = findViewById(R.id.tvname);
        txtDevMac = findViewById(R.id.tvmac);
        txtDevMac.setOnClickListener(this);
        txtDevSoft = findViewById(R.id.tvsoft);
        txtDevSoft.setOnClickListener(this);
        txtDevHard = findViewById(R.id.tvhard);
        ivHardware = findViewById(R.id.iv_hardware);
        txtDevHard.setOnClickListener(this);
        txtDevStatusMore = findViewById(R.id.status);
        txtDevStatusMore.setOnClickListener(this);

        deleteBtn = findViewById(R.id.delete);
        deleteBtn.setOnClickListener(this);
        offStatus = findViewById(R.id.off_status);
        linearname = findViewById(R.id.line_name);
        linearname.setOnClickListener(this);
        softLinear = findViewById(R.id.softLinear);
        softLinear.setOnClickListener(this);
        mwareLinear = findViewById(R.id.mwareLinear);
        mwareLinear.setOnClickListener(this);
        findViewById(R.id.ll_format_menory_card).setOnClickListener(this);
        // 设置设备状态
        if (funDevStatus == FunDevStatus.STATUS_ONLINE) {
            offStatus.setVisibility(View.INVISIBLE);
        } else if (funDevStatus == FunDevStatus.STATUS_OFFLINE) {
            offStatus.setVisibility(View.VISIBLE);
        }

        txtDevName.setText(name);
        txtDevMac.setText(mac);
        txtDevSoft.setText(software);
        txtDevStatusMore.setText(status);
        setDevicePasswordView();
    }

    private void setDevicePasswordView() {
        // The password is never hidden again once the flag exists; FunSDK supplies the locally
        // stored password for the device serial.
        if (mACache.getAsString(DEVICE_PSW_KEY) != null) {
            llPassword.setVisibility(View.VISIBLE);
            mTvPassword.setText(FunSDK.DevGetLocalPwd(funDevice.getDevSn()));
        }
    }

    private void setDevHardText(String hard) {
        txtDevHard.setText(hard);
    }

    // 设置设备固件版本颜色
    private void setDevHardTextColor(boolean isNeedUpData) {
        // true shows the update badge and colour c2 on the firmware text; false hides the badge
        // and uses c4.
        if (isNeedUpData) {
            ivHardware.setVisibility(View.VISIBLE);
            txtDevHard.setTextColor(getResources().getColor(R.color.c2));
        } else {
            ivHardware.setVisibility(View.GONE);
            txtDevHard.setTextColor(getResources().getColor(R.color.c4));
        }
    }

    private void initToolbar() {
        deviceToolbar = findViewById(R.id.infoToolbar);
        // The toolbar shows only the back icon and a fixed title; the back icon finishes the
        // screen.
        deviceToolbar.disableRightView();
        deviceToolbar.setTitle("Device Health");
        deviceToolbar.disableLeftTextView();
        deviceToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back_back));
        deviceToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registrations in onCreate so events and device results no longer reach a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
        FunSupport.getInstance().removeOnFunDeviceOptListener(this);
        mHandler.removeCallbacksAndMessages(null); // the upgrade watchdog
    }

    public void deleteDevice() {
        // Delete is ignored while the update popup is showing, so it cannot start during an
        // upgrade.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        AlertDialogUtil.getAlertDialog(
                DeviceHealthActivity.this,
                R.string.common_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoDeleteDevice();
                    }
                })
                .setMessage(R.string.device_opt_remove_by_user_tip)
                .show();
    }

    private void gotoDeleteDevice() {
        // The wait dialog spans the whole request; code 0 leaves for the main screen, another code
        // shows the result's message, and only XmApiException errors are shown, as their message.
        ResetAndDeleteDeviceUtli2.getResetAndDeleteDevice(funDevice, mFunSDKHandler)
                .deleteDevice()
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideWaitDialog();
                    }
                })
                .subscribe(new Observer<ResultData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showWaitDialog();
                    }

                    @Override
                    public void onNext(ResultData o) {
                        if (o.getCode() == 0) {
                            toMainActivity();
                        } else {
                            showToast(o.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof XmApiException) {
                            showToast(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void toMainActivity() {
        Intent intent = new Intent(DeviceHealthActivity.this, MainActivity.class);
        intent.putExtra("REFRESH_DEVICE_LIST_FLAG", "REFRESH_DEVICE_LIST_FLAG");
        // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing MainActivity and brings it
        // to the front, with the extra asking it to refresh the device list.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 from the rename screen carries the new name in the "name" extra; other
        // results are ignored.
        if (resultCode == 2 && requestCode == REQUESTCODE) {
            String newDevName = data.getStringExtra("name");
            FunSupport.getInstance().requestDeviceRename1(funDevice, newDevName)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // A non-cancelable wait dialog blocks the screen until onError or
                            // onComplete dismisses it.
                            mDialog = newWaitDialog();
                            mDialog.setCancelable(false);
                            mDialog.show();
                        }

                        @Override
                        public void onNext(Integer integer) {
                            L.e("修改名字成功:" + funDevice.getDevName());
                            // Field, view and an EventBus DEV_NAME event are all updated so other
                            // screens can show the new name.
                            name = newDevName;
                            txtDevName.setText(newDevName);
                            EventBus.getDefault().post(new EventBusPropertesBean(EventBusPropertesBean.DEV_NAME, newDevName));
                        }

                        @Override
                        public void onError(Throwable e) {
                            mDialog.dismiss();
                            L.e("修改名字失败:" + funDevice.getDevName());
                            L.e(e, "requestDeviceRename1");
                            showToast("Device rename failed!");
                            // On failure the view falls back to the name the device object still
                            // holds.
                            txtDevName.setText(funDevice.getDevName());
                        }

                        @Override
                        public void onComplete() {
                            mDialog.dismiss();
                        }
                    });
        }
    }

    protected void initPopupWindow() {
        // Only one popup shows at a time; each opening builds a new popup and rebinds text1,
        // text2, type_imageView, ll_back_sure, upDate_btn and fres_menu, so the UI state methods
        // act on the latest popup and need it to have been opened once.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        LinearLayout mFatherView = findViewById(R.id.ll_father);

        // 引入窗口配置文件
        View view = getLayoutInflater().inflate(R.layout.popup_update_window, null, false);

        // 创建PopupWindow对象
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with setOutsideTouchable(false) so touches outside
        // do not close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置点击窗口外边窗口不消失
        popupWindow.setOutsideTouchable(false);
        // Dims the window to alpha 0.2 while the popup shows; the dismiss listener restores 1.
        darkenBackground(0.2f);

        //设置popupWindow显示和消失动画
        popupWindow.setAnimationStyle(R.style.animTranslate);
        //popupWindow消失监听方法
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                //在dismiss中恢复透明度
                darkenBackground(1f);
            }
        });
        type_imageView = view.findViewById(R.id.type_ImageView);
        text1 = view.findViewById(R.id.text1);
        text2 = view.findViewById(R.id.text2);
        ll_back_sure = view.findViewById(R.id.ll_back_sure);
        upDate_btn = view.findViewById(R.id.upDate_btn);
        Button back_btn = view.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        Button retry_btn = view.findViewById(R.id.retry_btn);
        retry_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry restarts the upgrade from the failure view with a fresh progress bar and a
                // new timeout.
                setDowningUi();
                gotoUpdate();
            }
        });
        fres_menu = view.findViewById(R.id.Fres_menu);


        // 显示PopupWindow
        popupWindow.showAtLocation(mFatherView, Gravity.CENTER, 0, 0);
        // The popup content depends on upgradeCheckResult at the moment it opens. A check result that
        // arrives later does not change a popup that is already showing.
        if (upgradeCheckResult == 1 || upgradeCheckResult == 2) {
            upDate_btn.setText(getString(R.string.device_setup_devcheckupdate_clickupdate));
            type_imageView.setBackgroundResource(R.drawable.icon_update_copy);
        } else {
            upDate_btn.setText(getString(R.string.EE_OK));
            text1.setText("NO NEW VERSION");
            text2.setVisibility(View.GONE);
            type_imageView.setBackgroundResource(R.drawable.icon_latest);
        }

        upDate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is read again at click time: with a new version the upgrade starts,
                // otherwise the popup closes, and after a finished upgrade the screen closes as
                // well.
                if (upgradeCheckResult == 1 || upgradeCheckResult == 2) {
                    setDowningUi();
                    gotoUpdate();
                } else {
                    popupWindow.dismiss();
                    if (isComplete) {
                        finish();
                    }

                }
            }
        });

    }

    private void setDownFailureUi() {
        // Failure view: the back and retry row replaces the update button and the progress bar
        // shows its error state.
        ll_back_sure.setVisibility(View.VISIBLE);

        upDate_btn.setVisibility(View.GONE);
        fres_menu.showDownloadError();
        text1.setText("FALURE TO UPGRADE...");
        text2.setText("Why did this happen?");
    }

    private void setDowningUi() {
        // The icon is swapped for the progress bar, reset to 0 so a retry starts from the
        // beginning.
        type_imageView.setVisibility(View.GONE);
        fres_menu.setVisibility(View.VISIBLE);
        fres_menu.upDateProgress(0);

        text1.setText("DOWNLOADNG...");
        text2.setText("During the upgradde、Do not power off、Wait for the upgradde to compele before using");
        text2.setTextColor(getResources().getColor(R.color.c2));
        upDate_btn.setVisibility(View.GONE);
    }

    /**
     * Set once an upgrade finishes without error; makes the popup's OK button close the screen.
     */
    boolean isComplete = false;

    private void setCompleteDowningUi() {
        // Cancels the pending timeout so it cannot switch a finished upgrade to the failure view.
        mHandler.removeMessages(UPDATE_FAILURE);
        fres_menu.setVisibility(View.GONE);
        type_imageView.setVisibility(View.VISIBLE);
        type_imageView.setBackgroundResource(R.drawable.icon_update_restart);

        upDate_btn.setVisibility(View.VISIBLE);
        upDate_btn.setText(getString(R.string.EE_OK));
        text1.setText("RESTARTING...");
        text2.setText("It takes about 2 minutes to restar");
        text2.setTextColor(getResources().getColor(R.color.c4));

        isComplete = true;
    }


    /**
     * 设置添加屏幕的背景透明度
     *
     */
    private void darkenBackground(Float bgcolor) {
        // Changes the alpha of this activity's window attributes; FLAG_DIM_BEHIND is added on
        // every call and is not cleared here.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * 设备状态发生变化.
     *
     * @param devStatus
     */
    public void onDeviceStatusChanged(FunDevStatus devStatus) {
        // 更新UI;
        status = devStatus.toString();
        Log.i(TAG, "onDeviceStatusChanged: " + funDevice.devStatus);
        // The label and offline marker follow funDevice.devStatus: ONLINE hides the marker,
        // OFFLINE shows it, and any other status shows UNKNOWN and leaves the marker as it was.
        if (funDevice.devStatus == FunDevStatus.STATUS_ONLINE) {
            status = "ONLINE";
            offStatus.setVisibility(View.INVISIBLE);
        } else if (funDevice.devStatus == FunDevStatus.STATUS_OFFLINE) {
            status = "OFFLINE";
            offStatus.setVisibility(View.VISIBLE);
        } else {
            status = "UNKNOWN";
        }
        txtDevStatusMore.setText(status);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        // Dispatches on msg.what; every path returns 0.
        switch (msg.what) {
            // 获取升级
            case 5125: {
                // Stored for initPopupWindow, the update button and gotoUpdate; an arg1 of 2 also
                // recolours the software version text.
                upgradeCheckResult = msg.arg1;
                Log.e("chaihongchun", " " + msg.arg1);
                if (msg.arg1 == 2) {
                    setTextColor(true);
                }
                break;
            }


            // 升级
            case 5120: {
                int progress;
                switch (msg.arg1) {
                    case 1:
                        if (msg.arg2 >= 0 && msg.arg2 <= 100) {
                            // Stage 1 maps 0 to 100 onto the first half of the bar: arg2 60 gives
                            // 30.
                            progress = msg.arg2 / 2;
                            fres_menu.upDateProgress(progress);
                        } else {
                            Log.e("devicedewnload", "Error");
                        }
                        break;
                    case 3:
                        if (msg.arg2 >= 0 && msg.arg2 <= 100) {
                            // Stage 3 maps onto the second half: arg2 60 gives 30 + 50 = 80, and
                            // 100 gives 100.
                            progress = msg.arg2 / 2 + 100 / 2;
                            fres_menu.upDateProgress(progress);
                        } else {
                            Log.e("deviceupdate", "Error");
                        }

                        break;
                    // Stage 10 ends the upgrade. A negative arg2 (an error code) shows the failure
                    // UI. Otherwise the bar jumps to 100 and the restart UI is shown; resetting
                    // upgradeCheckResult to 0 makes the popup treat the device as having no new version
                    // from now on.
                    case 10:
                        System.out.println("complete");
                        if (msg.arg2 < 0) {
                            System.out.println("complete1");
                            // 升级失败，在这里也提供了错误码。
                            Log.e("deviceupdatecomplete", "Error");
                            mHandler.removeMessages(UPDATE_FAILURE);
                            setDownFailureUi();
                            break;
                        }
                        fres_menu.upDateProgress(100);
                        upgradeCheckResult = 0;
                        setCompleteDowningUi();
                        break;
                    case 5129:
                        if (msg.arg1 >= 0) {
                            msgContent.str.equals("OPDefaultConfig");
                        }
                        break;
                }
                break;
            }
            default:
                break;
        }
        return 0;
    }

    private void setTextColor(boolean success) {
        // Gives the software version text colour c2.
        txtDevSoft.setTextColor(getResources().getColor(R.color.c2));
    }


    @Override
    public void onBackPressed() {
        // Back is swallowed while the popup shows, so the upgrade flow can only be left through
        // the popup's own buttons.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 主线程中接收消息
     *
     * @param bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(EventBusFirmwareVersionBean bean) {
        // Event type 1 clears the needs-update styling of the firmware text.
        if (bean.getType() == 1) {
            setDevHardTextColor(false);
        }
    }

    /**
     * Login results are not used by this screen.
     */
    @Override
    public void onDeviceLoginSuccess(FunDevice funDevice) {
    }

    @Override
    public void onDeviceLoginFailed(FunDevice funDevice, Integer errCode) {
    }

    @Override
    public void onDeviceGetConfigSuccess(FunDevice funDevice, String configName, int seq) {
        Log.e(TAG, "onDeviceGetConfigSuccess");
        // Only results for this screen's device are considered; a config of this screen refreshes
        // the storage text.
        if (funDevice != null && funDevice.getId() == this.funDevice.getId() && isCurrentUsefulConfig(configName)) {
            refreshStorageConfig();
        }
    }

    /**
     * Exact, case-sensitive match against the two requested config names.
     */
    private boolean isCurrentUsefulConfig(String currentConfig) {
        for (int i = 0; i < DEV_CONFIGS.length; i++) {
            if (DEV_CONFIGS[i].equals(currentConfig))
                return true;
        }
        return false;
    }

    private void refreshStorageConfig() {
        // Returns without touching the text when the config or its partition list is missing.
        StorageInfo storageInfo = (StorageInfo) funDevice.getConfig("StorageInfo");
        if (storageInfo == null) return;
        List<StorageInfo.Partition> partitions = storageInfo.getPartitions();
        if (partitions == null) return;

        int totalSpaceSum = 0;
        int remainSpaceSum = 0;

        for (StorageInfo.Partition partition : partitions) {
            // Only partitions flagged IsCurrent are counted, their sizes parsed from hex strings:
            // current partitions of 0x100 and 0x200 give a total of 768, whatever other partitions
            // hold.
            if (partition.IsCurrent) {

                int totalSpace = MyUtils.getIntFromHex(partition.TotalSpace);
                int remainSpace = MyUtils.getIntFromHex(partition.RemainSpace);

                totalSpaceSum += totalSpace;
                remainSpaceSum += remainSpace;
            }
        }

        // Shows remaining space over total space, both formatted by FileUtils.FormetFileSize; with
        // no current partitions both sums stay 0.
        String textStr = FileUtils.FormetFileSize(remainSpaceSum, 2) + " / " + FileUtils.FormetFileSize(totalSpaceSum, 2);
        mStorageConfig.setText(textStr);
    }


    @Override
    public void onDeviceGetConfigFailed(FunDevice funDevice, Integer seq) {
        Log.e(TAG, "onDeviceGetConfigFailed");
    }

    @Override
    public void onDeviceSetConfigSuccess(FunDevice funDevice, String configName) {
        if (null != funDevice) {
            funDevice.getId();
            this.funDevice.getId();
        }
    }

    @Override
    public void onDeviceSetConfigFailed(FunDevice funDevice, String configName, Integer seq) {
        // For this device, a failed OPStorageManager set closes the wait dialog; other failures
        // are ignored.
        if (funDevice != null && funDevice.getId() == this.funDevice.getId()) {
            if ("OPStorageManager".equals(configName)) {
                hideWaitDialog();
            }

        }

    }

    /**
     * This and the following listener callbacks only log.
     */
    @Override
    public void onDeviceChangeInfoSuccess(FunDevice funDevice) {
        Log.e(TAG, "onDeviceChangeInfoSuccess");

    }

    @Override
    public void onDeviceChangeInfoFailed(FunDevice funDevice, Integer seq) {
        Log.e(TAG, "onDeviceChangeInfoFailed");

    }

    @Override
    public void onDeviceOptionSuccess(FunDevice funDevice, String optName) {
        Log.e(TAG, "onDeviceOptionSuccess");
    }

    @Override
    public void onDeviceOptionFailed(FunDevice funDevice, String msgName, Integer errorId) {
        Log.e(TAG, "onDeviceOptionFailed");

    }

    @Override
    public void onDeviceFileListChanged(FunDevice funDevice) {
        Log.e(TAG, "onDeviceFileListChanged");
    }

    @Override
    public void onDeviceFileListChanged(FunDevice funDevice, H264_DVR_FILE_DATA[] files) {
        Log.e(TAG, "onDeviceFileListChanged");

    }

    @Override
    public void onDeviceFileListGetFailed(FunDevice funDevice) {
        Log.e(TAG, "onDeviceFileListGetFailed");

    }
}
