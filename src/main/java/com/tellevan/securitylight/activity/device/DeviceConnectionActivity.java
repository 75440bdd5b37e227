/*
 * Runs Wi-Fi quick setup for a camera: it reads the network name, password and device name from
 * the launching intent, waits for location services, then has the FunSupport SDK broadcast the
 * credentials and local DHCP details. When the SDK reports a configured device, the code adds it
 * through the SDK, replaces its password with a random one, and sends that password, encoded, to
 * the app's server. It then opens DeviceResultActivity with a success flag. Failures after a
 * device is found, and a two-minute handler timeout, open the same screen with false. Listeners
 * registered in onCreate are removed in onDestroy, which also stops the broadcast and drops the
 * timeout.
 */
package com.tellevan.securitylight.activity.device;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lib.FunSDK;
import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.FunWifiPassword;
import com.lib.funsdk.support.OnFunDeviceOptListener;
import com.lib.funsdk.support.OnFunDeviceWiFiConfigListener;
import com.lib.funsdk.support.config.CameraParam;
import com.lib.funsdk.support.config.ModifyPassword;
import com.lib.funsdk.support.config.SimplifyEncode;
import com.lib.funsdk.support.models.FunDevice;
import com.lib.funsdk.support.utils.DeviceWifiManager;
import com.lib.funsdk.support.utils.MyUtils;
import com.lib.funsdk.support.utils.StringUtils;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.tellevan.common.DeviceConfigType;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.activity.BaseActivity;
import com.tellevan.securitylight.util.DevicePasswordUtil;
import com.tellevan.securitylight.util.GpsUtils;
import com.tellevan.uitls.ApiError;
import com.tellevan.uitls.ApiException;
import com.tellevan.uitls.HttpUtils;
import com.tellevan.uitls.L;
import com.tellevan.uitls.ObservableUtils;
import com.tellevan.uitls.XmApiException;
import com.tellevan.vo.AddDeviceVo;
import com.tellevan.vo.ResultData;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.security.SecureRandom;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * Acts as both SDK listeners; only the Wi-Fi config callback and the get/set config callbacks do
 * work, the rest are empty or only log.
 */
public class DeviceConnectionActivity extends BaseActivity implements OnFunDeviceOptListener,
        OnFunDeviceWiFiConfigListener {


    private ImageView imageAnmi;

    private ImageView imageView;
    private TextView mTvStatus;
    /**
     * Set in onDeviceSetConfigSuccess when the Simplify.Encode write succeeds; colorConfig is set
     * for any other config name.
     */
    private boolean vedioConfig;
    private boolean colorConfig;

    private final String TAG = "DeviceConnection";

    private String name;
    private String mssid;
    private String password;
    private FunDevice mFunDevice;
    /**
     * Message id of the setup timeout posted in onCreate.
     */
    private final int JUNP_TO_NEXT = 1;
    /**
     * Makes startQuickSetting run at most once, because onResume runs again each time the user
     * comes back from the location settings screen.
     */
    boolean isStartQuickSetting = false;
    /**
     * Delivers the timeout: if no result screen was opened first, JUNP_TO_NEXT ends setup as a
     * failure.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == JUNP_TO_NEXT) {
                goNextActivity(false);
            }
        }
    };
    /**
     * Holds the device serial from getDevSn; it is the id sent to the server in
     * add2TellevanObserable.
     */
    private String mac;
    /**
     * Created in setDevicePassword and read by add2TellevanObserable, so that password step must
     * finish first.
     */
    ModifyPassword modifyPasswd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_conn);
        // All three extras may be absent; only mssid is checked, in startQuickSetting, before use.
        name = getIntent().getStringExtra("name");
        mssid = getIntent().getStringExtra("ssid");
        password = getIntent().getStringExtra("psw");
        imageAnmi = findViewById(R.id.imageAnmi);
        Log.i(TAG, "onCreate: " + mssid);
        initToolBar();
        // Both listeners stay registered until onDestroy removes them.
        FunSupport.getInstance().registerOnFunDeviceWiFiConfigListener(this);
        FunSupport.getInstance().registerOnFunDeviceOptListener(this);
        // 120 * 1000 ms is 120000 ms, a two-minute limit for the whole flow.
        mHandler.sendEmptyMessageDelayed(JUNP_TO_NEXT, 120 * 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rechecked on every resume so that turning location on in settings and coming back starts
        // setup.
        checkGPS();
    }

    /**
     * gps
     */
    private void checkGPS() {
        // The scan result read in startQuickSetting depends on location services being on.
        if (GpsUtils.isGpsOpen(this)) {
            if (!isStartQuickSetting) {
                isStartQuickSetting = true;
                startQuickSetting();
            }
        } else {
            // While location is off, this dialog reappears on each resume; cancel leaves the
            // screen without any result screen.
            new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.location)).setPositiveButton(getResources().getString(R.string.go_set), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    GpsUtils.openGpsActivity(DeviceConnectionActivity.this);
                }
            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    finish();
                }
            }).show();
        }
    }


    /**
     * Must run before setTvStatusText is used, since it binds mTvStatus.
     */
    public void initToolBar() {
        mTvStatus = findViewById(R.id.tv_status);
        imageView = findViewById(R.id.connect_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quitSetup(DeviceConnectionActivity.this);
            }
        });


    }


    /**
     * The frame animation is set as the background and started from there, so the view must use
     * this drawable before the cast on the next line.
     */
    public void startAnim() {
        imageAnmi.setBackgroundResource(R.drawable.frame_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageAnmi.getBackground();
        animationDrawable.start();
    }


    /**
     * Gathers the network and DHCP data the SDK needs and starts broadcasting; the device's answer
     * arrives later in onDeviceWiFiConfigSetted.
     */
    private void startQuickSetting() {
        //这段代码开始执行快速配置
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            DhcpInfo mDhcpInfo = wifiManager.getDhcpInfo();
            // A missing Wi-Fi connection or target network name ends the screen at once, with a
            // toast and no result screen.
            if (null == wifiInfo) {
                showToast(R.string.device_opt_set_wifi_info_error);
                Log.i(TAG, "wifiInfo = null ");
                finish();
                return;
            } else if (StringUtils.isStringNULL(mssid)) {
                showToast(R.string.device_opt_set_wifi_info_error);
                Log.i(TAG, "isStringNULL(mssid)");
                finish();
                return;
            }

            DeviceWifiManager.getInstance(this).getCurScanResult(mssid);
            // The scan result of the target network supplies the capabilities string from which
            // the encryption type is derived.
            ScanResult scanResult = DeviceWifiManager.getInstance(this).getCurScanResult(mssid);
            if (null == scanResult) {
                showToast("scanResult empty");
                Log.i(TAG, "scanResult = null");
                finish();
                return;
            }

            int pwdType = MyUtils.getEncrypPasswordType(scanResult.capabilities);
            String cmd_pwd = password;

            Log.i(TAG, "pwdType = " + pwdType);

            // Payload format is "S:<ssid>P:<password>T:<type>"; for ssid "Home", password "abc"
            // and type 1 it becomes "S:HomeP:abcT:1".
            StringBuffer data = new StringBuffer();
            data.append("S:").append(mssid)
                    .append("P:").append(cmd_pwd)
                    .append("T:").append(pwdType);

            // Falls back to a /24 mask when DHCP reports a netmask of 0.
            String subMask = "255.255.255.0";
            if (mDhcpInfo.netmask != 0) {
                subMask = MyUtils.formatIpAddress(mDhcpInfo.netmask);
            }
            String macAddress = wifiInfo.getMacAddress();
            // Space-separated key:value pairs of the phone's current network, passed to the SDK as
            // its info argument.
            StringBuffer info = new StringBuffer();
            info.append("gateway:").append(MyUtils.formatIpAddress(mDhcpInfo.gateway))
                    .append(" ip:").append(MyUtils.formatIpAddress(mDhcpInfo.ipAddress))
                    .append(" submask:").append(subMask)
                    .append(" dns1:").append(MyUtils.formatIpAddress(mDhcpInfo.dns1))
                    .append(" dns2:").append(MyUtils.formatIpAddress(mDhcpInfo.dns2))
                    .append(" mac:").append(macAddress)
                    .append(" ");
            startAnim();
            // Passes the gateway separately as well as inside info, plus the encryption type and
            // the phone's MAC address.
            FunSupport.getInstance().startWiFiQuickConfig(mssid, data.toString(), info.toString(), MyUtils.formatIpAddress(mDhcpInfo.gateway), pwdType, 0, macAddress, -1);
            // Stores the password under the network name through FunWifiPassword.
            FunWifiPassword.getInstance().saveWifiPassword(mssid, password);
            Log.i(TAG, "info: " + info.toString());
            setTvStatusText("Device initializing...");
        } catch (Exception e) {
            L.e("myThrowable", e.getMessage());
        }
    }

    private void setTvStatusText(String str) {
        mTvStatus.setText(str);
    }

    @Override
    public void onDeviceWiFiConfigSetted(FunDevice funDevice) {
        if (null != funDevice) {
            mFunDevice = funDevice;
            mac = funDevice.getDevSn();
            Log.e(TAG, "1.快速配置wifi成功 ，" + String.format(getResources().getString(R.string.device_opt_set_wifi_success), funDevice.getDevSn()));
            setTvStatusText("Device successfully set up.");
            // The broadcast stops as soon as one device has answered.
            stopQuickSetting();
            //设置成功，则去新增类设备
            Log.e(TAG, "设置本地密码 " + FunSDK.DevSetLocalPwd(funDevice.getDevSn(), "admin", ""));
            addDevice();
        } else {
            Log.e("goNextActivity", "   2   false ");
            goNextActivity(false);
        }

    }

    /**
     * 设备激活绑定
     */
    private void addDevice() {
        // Gives the device the name from the intent, then adds it through requestDeviceAdd1;
        // success and error code -604101 both go on to setDevicePassword, any other error shows
        // the failure screen.
        Log.e(TAG, "addDevice  xm   ");
        mFunDevice.devName = name;
        FunSupport.getInstance().requestDeviceAdd1(mFunDevice)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer message) throws Exception {
                        //添加设备成功，去设置设备密码
                        setDevicePassword();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof XmApiException) {
                            XmApiException apiException = (XmApiException) throwable;
                            int code = apiException.getCode();
                            if (-604101 == code) {
                                Log.e(TAG, "addDevice  xm   成功  ");
                                setDevicePassword();
                            } else {
                                Log.i("goNextActivity", "   3   false ");
                                goNextActivity(false);
                                Log.e(TAG, "addDevice  xm   fail  " + throwable.getMessage());
                            }
                        } else {
                            Log.i("goNextActivity", "   4   false ");
                            goNextActivity(false);
                            Log.e(TAG, "addDevice  xm   fail22 " + throwable.getMessage());
                        }

                    }
                });
    }

    /**
     * Once the password change has succeeded, later errors from the same stream are ignored so
     * they cannot replace the success path with a failure screen.
     */
    private boolean setDevicePasswordSuccess = false;

    /**
     * Replaces the device password with 32 random letters and digits from SecureRandom, starting
     * from an empty old password. That same value is later encoded and sent to the server, so
     * modifyPasswd must be set before add2TellevanObserable runs.
     */
    private void setDevicePassword() {

        modifyPasswd = new ModifyPassword();
        modifyPasswd.PassWord = "";
        modifyPasswd.NewPassWord = RandomStringUtils.random(32, 0, 0, true, true, null, new SecureRandom());
        Log.e(TAG, "setDevicePassword   ");
        FunSupport.getInstance().requestDeviceSetConfig1(mFunDevice, modifyPasswd)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        setDevicePasswordSuccess = true;
                        Log.e(TAG, "integer    " + integer);
                        // Continues to the server step with the device serial as its id.
                        add2TellevanObserable(mac);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (setDevicePasswordSuccess) {
                            return;
                        }
                        Log.i("goNextActivity", "   5   false ");
                        if (throwable instanceof XmApiException) {
                            XmApiException apiException = (XmApiException) throwable;
                            Integer code = apiException.getCode();
                            String message = apiException.getMessage();
                            Log.e(TAG, "设备设置密码错误  code  =  " + code + " " + message);
                        }
                        Log.e(TAG, "设备设置密码错误xxx  code  =  " + throwable.getMessage());
                        //设备设置密码失败
                        goNextActivity(false);
                    }
                });
    }


    /**
     * Asks for SystemInfo, then for Camera.Param either as a common config or for the current
     * channel, depending on which DeviceConfigType list holds that name; answers arrive in
     * onDeviceGetConfigSuccess.
     */
    public void getCameraConfig() {
        FunSupport.getInstance().requestDeviceConfig(mFunDevice, "SystemInfo");
        //获取摄像机配置
        if (null != mFunDevice) {
            mFunDevice.invalidConfig("Camera.Param");
            if (contains(DeviceConfigType.DeviceConfigCommon, "Camera.Param")) {
                FunSupport.getInstance().requestDeviceConfig(mFunDevice, "Camera.Param");
            } else if (contains(DeviceConfigType.DeviceConfigByChannel, "Camera.Param")) {
                FunSupport.getInstance().requestDeviceConfig(mFunDevice, "Camera.Param", mFunDevice.CurrChannel);
            }
        }
    }

    /**
     * Uses the Simplify.Encode config already held on mFunDevice; if none is there, nothing is
     * written. Otherwise audio and video are switched on for both the main and extra streams and
     * the config is written back.
     */
    public void setCameraVolumeConfig() {
        SimplifyEncode simplifyEncode = (SimplifyEncode) mFunDevice.checkConfig("Simplify.Encode");
        if (null != simplifyEncode) {
            simplifyEncode.mainFormat.AudioEnable = true;
            simplifyEncode.mainFormat.VideoEnable = true;
            simplifyEncode.extraFormat.AudioEnable = true;
            simplifyEncode.extraFormat.VideoEnable = true;
            FunSupport.getInstance().requestDeviceSetConfig(mFunDevice, simplifyEncode);
        }
    }

    /**
     * Does nothing until a Camera.Param config has been fetched; then writes DayNightColor as
     * MyUtils.getHexFromInt(1).
     */
    private void setCameraDayNightColor() {
        CameraParam cameraParam = (CameraParam) mFunDevice.getConfig("Camera.Param");
        if (null != cameraParam) {
            cameraParam.DayNightColor = MyUtils.getHexFromInt(1);
            FunSupport.getInstance().requestDeviceSetConfig(mFunDevice, cameraParam);
        }
    }

    /**
     * Sends the device id with the encoded new password to the server; success, or the
     * device_exist error, leads to the success screen, and any other error to the failure screen.
     */
    private void add2TellevanObserable(String deviceId) {
        Log.e(TAG, "add2TellevanObserable   ");
        ObservableUtils.convert1(HttpUtils.apiService()
                .addDevice2Tellevan(deviceId, new AddDeviceVo(DevicePasswordUtil.getDevicePasswordUtil()
                        .encodePassword(modifyPasswd.NewPassWord))))
                .subscribe(new Consumer<ResultData>() {
                    @Override
                    public void accept(ResultData resultData) throws Exception {
                        Log.i("goNextActivity", "   6   ture ");
                        goNextActivity(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof ApiException) {
                            ApiException apiException = (ApiException) throwable;
                            Integer code = apiException.getCode();
                            // A device already on the account is counted as success.
                            if (ApiError.device_exist.getCode() == code) {
                                Log.e(TAG, "5.Exampleco账号已存在该设备: " + code);
                                Log.i("goNextActivity", "   7   true ");
                                goNextActivity(true);
                            } else {
                                goNextActivity(false);
                            }
                        } else {
                            Log.i("goNextActivity", "   8   false ");
                            goNextActivity(false);
                        }
                    }
                });
    }


    /**
     * Opens the result screen once; on success it first requests the device time zone and calls
     * UnlinkAllAccountsOfDev for its serial.
     */
    private void goNextActivity(boolean checkSuccess) {
        if (checkSuccess) {
            FunSupport.getInstance().requestLocalDevZone(mFunDevice);   //发送请求配置设备时区
        }
        if (checkSuccess && null != mFunDevice) {
            FunSupport.getInstance().UnlinkAllAccountsOfDev(mFunDevice.getDevSn());
        }
        Log.e(TAG, "checkSuccess: " + checkSuccess);
        if (isFinishing()) {
            return; // the timeout or a quit already left this screen: no second result screen
        }
        Intent intent = new Intent(DeviceConnectionActivity.this, DeviceResultActivity.class);
        intent.putExtra("result", checkSuccess);
        // The original extras (name, ssid, psw) are forwarded along with the result flag.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        finish();
    }


    /**
     * Renames the device to the intent name and handles the answer on the main thread, showing a
     * toast only on failure.
     */
    private void setName() {
        Log.i("xxxxxxx", "name: = " + name);
        FunSupport.getInstance().requestDeviceRename1(mFunDevice, name)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        L.e("修改名字成功:" + mFunDevice.getDevName());

                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("修改名字失败:" + mFunDevice.getDevName());
                        L.e(e, "requestDeviceRename1");
                        showToast("Device rename failed!");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        stopQuickSetting();
        if (null != mHandler) {
            // A null token removes every pending message and callback of this handler.
            mHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
        FunSupport.getInstance().removeOnFunDeviceOptListener(this);
        FunSupport.getInstance().removeOnFunDeviceWiFiConfigListener(this);
    }

    private void stopQuickSetting() {
        FunSupport.getInstance().stopWiFiQuickConfig();
    }


    /**
     * Exact, case-sensitive match on the config name.
     */
    private boolean isCurrentCameraParamUsefulConfig(String configName) {
        if ("Camera.Param".equals(configName)) {
            return true;
        }
        return false;
    }

    private boolean isCurrentSimplifyEncodeUsefulConfig(String configName) {
        if ("Simplify.Encode".equals(configName)) {
            return true;
        }
        return false;
    }

    @Override
    public void onDeviceLoginSuccess(FunDevice funDevice) {

    }

    @Override
    public void onDeviceLoginFailed(FunDevice funDevice, Integer errCode) {

    }

    @Override
    public void onDeviceChangeInfoSuccess(FunDevice funDevice) {

    }

    @Override
    public void onDeviceChangeInfoFailed(FunDevice funDevice, Integer errCode) {

    }

    @Override
    public void onDeviceGetConfigSuccess(FunDevice funDevice, String configName, int seq) {
        // Only callbacks for the device being set up are handled, matched by id.
        if (null != mFunDevice && funDevice.getId() == mFunDevice.getId()) {
            // A Camera.Param answer sets the day/night color; any other name, including
            // SystemInfo, tries the audio and video change.
            if (isCurrentCameraParamUsefulConfig(configName)) {
                setCameraDayNightColor();
            } else {
                setCameraVolumeConfig();
            }
            Log.i(TAG, "获取配置成功:" + funDevice.toJson() + ", configName:" + configName + ", nSeq:" + seq);
        }
    }

    @Override
    public void onDeviceGetConfigFailed(FunDevice funDevice, Integer errCode) {
        Log.i(TAG, "获取配置失败:" + funDevice.toJson() + ", errCode:" + errCode);
    }

    @Override
    public void onDeviceSetConfigSuccess(FunDevice funDevice, String configName) {
        // Only results for this device are recorded; Simplify.Encode marks vedioConfig, every
        // other name marks colorConfig.
        if (null != mFunDevice && funDevice.getId() == mFunDevice.getId()) {
            if (isCurrentSimplifyEncodeUsefulConfig(configName)) {
                vedioConfig = true;
            } else {
                colorConfig = true;
            }

            Log.i(TAG, "4.设置配置成功:" + funDevice.toJson() + ", configName:" + configName);
        }
    }

    @Override
    public void onDeviceSetConfigFailed(FunDevice funDevice, String configName, Integer errCode) {
        Log.i(TAG, "设置配置失败：" + funDevice.toJson() + ", configName:" + configName + ", errCode:" + errCode);
    }

    @Override
    public void onDeviceFileListChanged(FunDevice funDevice) {

    }

    @Override
    public void onDeviceFileListChanged(FunDevice funDevice, H264_DVR_FILE_DATA[] h264_dvr_file_data) {

    }

    @Override
    public void onDeviceFileListGetFailed(FunDevice funDevice) {

    }

    @Override
    public void onDeviceOptionSuccess(FunDevice funDevice, String description) {
        Log.i(TAG, "onDeviceOptionSuccess: ");
    }

    @Override
    public void onDeviceOptionFailed(FunDevice funDevice, String description, Integer errCode) {
        Log.i(TAG, "onDeviceOptionFailed: ");
    }

}
