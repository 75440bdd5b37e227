/*
 * Runs as a foreground service that keeps an SDK push link (mps) open for every device whose alarm
 * notification is enabled, and shows device alarms as system notifications. onCreate registers for
 * login and alarm callbacks, creates the "StallerCamp" channel on Android O and later, and goes
 * foreground. onStart links the devices and arms a one-second Handler poll. Each tick of checkMps
 * starts linking after login, unlinks everything after logout, or reconciles mLinkedDevSn with the
 * current device list and settings, then schedules the next tick. onLogout stops linking, ends the
 * poll through isStopped and stops the service.
 */
package com.tellevan.securitylight.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lib.funsdk.support.FunAlarmNotification;
import com.lib.funsdk.support.FunLog;
import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.OnFunDeviceAlarmListener;
import com.lib.funsdk.support.OnFunLoginListener;
import com.lib.funsdk.support.config.AlarmInfo;
import com.lib.funsdk.support.models.FunDevice;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.activity.device.DeviceGuideCameraActivity;
import com.tellevan.uitls.ADateTime;
import com.tellevan.uitls.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来显示消息通知
 */
public class ServicePushAlarmNotification extends Service implements
        OnFunLoginListener
        , OnFunDeviceAlarmListener
{

    private static final String TAG = "FunSupport.Alarm";

    /**
     * Built once in onCreate and passed again to startForeground on every onStart.
     */
    Notification mNotification;

    private NotificationManager mNotifyManager = null;
    /**
     * True once devices have been linked after a login. It keeps startMps from linking twice and
     * is cleared by stopMps.
     */
    private boolean mHasStarted = false;
    /**
     * Serials currently linked through mpsLinkDevice. Every read or change of the list happens
     * while synchronized on it.
     */
    private List<String> mLinkedDevSn = new ArrayList<String>();
    private final int MESSAGE_CHECK_ALARM_STATUS = 0x100;

    /**
     * Created without a looper argument, so the handler uses the looper of the thread that
     * constructs the service. Each message triggers one checkMps pass.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if ( msg.what == MESSAGE_CHECK_ALARM_STATUS ) {
                checkMps();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("xsaxasxasxsa","ServicePushAlarmNotification  onCreate");
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        FunSupport.getInstance().registerOnFunLoginListener(this);
        FunSupport.getInstance().registerOnFunDeviceAlarmListener(this);

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            // The channel is looked up first, and createNotificationChannel runs only when it does
            // not exist yet.
            NotificationChannel notificationChannel = mNotifyManager.getNotificationChannel("StallerCamp");
            if( notificationChannel== null )
            {
                L.d("没有channel，创建...");
                notificationChannel = new NotificationChannel("StallerCamp",
                        "Motion Alert",
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setBypassDnd(true);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.enableVibration(true);
                mNotifyManager.createNotificationChannel(notificationChannel);

            }else{
                L.d("channel 已存在...");
            }
        }

        // This empty notification is the foreground notification; alarms recover their builder from it.
        Notification.Builder mBuilder = new Notification.Builder(this);
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            mBuilder.setChannelId("StallerCamp");
        }

        mNotification = mBuilder.build();


        startForeground(1,mNotification);
        Log.e("xxxx","saxsaxaaaaaaaa");
    }

    @Override
    public void onStart(Intent intent, int startid) {
        // Service.onStartCommand calls this for every start. It links devices if logged in, arms
        // the poll, and re-asserts foreground with notification id 1.
        startMps();

        resetCheckInterval();
        startForeground(1,mNotification);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // super runs onStart, which links the devices; START_STICKY asks the system to recreate the service after it is killed.
        super.onStartCommand(intent, flags, startId);
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {

        Log.e("xsaxasxasxsa","ServicePushAlarmNotification  onDestroy");

        FunSupport.getInstance().removeOnFunDeviceAlarmListener(this);
        FunSupport.getInstance().removeOnFunLoginListener(this);
        mHandler.removeMessages(MESSAGE_CHECK_ALARM_STATUS);
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Does nothing before login or when linking has already happened. mHasStarted is set only
     * after the first link pass.
     */
    private void startMps() {
        if( !FunSupport.getInstance().hasLogin() ) {
            Log.e("xsaxasxasxsa","hasLogin  ffff");
            return ;
        }
        if( mHasStarted ) {
            Log.e("xsaxasxasxsa","mHasStarted  "+mHasStarted);
            return ;
        }

        checkLinkDevices();
        mHasStarted = true;
    }

    private void stopMps() {
        clearLinkDevices();
        mHasStarted = false;
    }

    /**
     * Cases: not started and logged in → start; started and logged out → unlink all; started and
     * logged in → reconcile. When neither started nor logged in, nothing runs. The next tick is
     * scheduled in every case unless isStopped is set.
     */
    private void checkMps() {
        if( !mHasStarted && FunSupport.getInstance().hasLogin() ) {
            startMps();
        } else if( mHasStarted && !FunSupport.getInstance().hasLogin() ) {
            stopMps();
        } else if( mHasStarted ) {
            checkLinkDevices();
        }
        resetCheckInterval();
    }

    private boolean isNotificationEnabled( String sn ) {
        return FunAlarmNotification.getInstance().getDeviceAlarmNotification(sn);
    }


    /**
     * Set only by onLogout. Once it is true, resetCheckInterval stops scheduling ticks, which ends
     * the poll loop.
     */
    boolean isStopped = false;
    private void checkLinkDevices() {
        List<FunDevice> lstAllDevList = new ArrayList<FunDevice>();
        // Works on a copy of the SDK device list, so iteration does not run over the SDK's own
        // list.
        lstAllDevList.addAll(FunSupport.getInstance().getDeviceList());

        synchronized ( mLinkedDevSn ) {
            // loop for available
            for ( int i = mLinkedDevSn.size() - 1; i >= 0; i-- ) {
                String sn = mLinkedDevSn.get( i );
                // A serial is unlinked when the SDK no longer knows the device or its alarm
                // notification has been turned off.
                if( FunSupport.getInstance().findDeviceBySn(sn) == null || !isNotificationEnabled(sn) ) {
                    FunLog.i(TAG, "unlink : " + sn);
                    Log.e("tongzhi","删除设备报警  : " + sn);
                    FunSupport.getInstance().mpsUnLinkDevice(sn);
                    mLinkedDevSn.remove( i );
                }
            }

            for ( FunDevice funDevice : lstAllDevList ) {
                String sn = funDevice.getDevSn();
                // The contains check keeps a serial from being linked twice across ticks.
                if ( !mLinkedDevSn.contains(sn) && isNotificationEnabled(sn) ) {
                    FunLog.i(TAG, "link : " + sn);
                    FunSupport.getInstance().mpsLinkDevice( funDevice );
                    mLinkedDevSn.add( sn );
                }
            }
        }

    }

    private void clearLinkDevices() {
        synchronized ( mLinkedDevSn ) {
            // Unlinks every recorded serial and then empties the list, so a later startMps links
            // all of them afresh.
            for( String sn : mLinkedDevSn ) {
                FunSupport.getInstance().mpsUnLinkDevice(sn);
            }
            mLinkedDevSn.clear();
        }
    }

    private void resetCheckInterval() {
        if( mHandler != null &&!isStopped) {
            // Removing before sending keeps at most one tick pending. Calls from onStart,
            // onLoginSuccess and checkMps therefore never stack up.
            mHandler.removeMessages(MESSAGE_CHECK_ALARM_STATUS);
            mHandler.sendEmptyMessageDelayed(MESSAGE_CHECK_ALARM_STATUS, 1000);
        }
    }

    private void notifyDeviceAlarm( FunDevice device ) {
        if( device == null ) {
            return ;
        }

        FunLog.i(TAG, "notifyDeviceAlarm : " + device.getDevSn() + ", " + device.getId());

        String title = getResources().getString(R.string.device_alarm_notification);
        // Tapping the notification opens DeviceGuideCameraActivity with the device's id and
        // serial.
        Intent intent = new Intent(this, DeviceGuideCameraActivity.class);
        intent.putExtra("FUN_DEVICE_ID", device.getId());
        intent.putExtra("FUN_DEVICE_SN", device.getDevSn());

        String time = ADateTime.getCurrentTime();
        time = "Time: " + time;
        String deviceTitle = title + device.getDevName();
        Notification.Builder localBuilder = null;
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
            // On Android N and later, the builder is recovered from the foreground notification.
            // The device id is the PendingIntent request code, so each device keeps its own
            // PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras.
            localBuilder = Notification.Builder.recoverBuilder(this, mNotification);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, device.getId(), intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            localBuilder.setSmallIcon(R.mipmap.ic_launcher2)
                    .setTicker(deviceTitle)
                    .setContentTitle(deviceTitle)
                    .setContentText(time)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentIntent(pendingIntent)
                    .setNumber(1)
            ;
        }

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            localBuilder.setChannelId("StallerCamp");
        }
        Notification notification = localBuilder.build();
        // DEFAULT_ALL turns on sound, vibration and lights, and AUTO_CANCEL dismisses the
        // notification when tapped. Because the device id is the notification id, a new alarm
        // replaces that device's previous one.
        notification.defaults = Notification.DEFAULT_ALL;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotifyManager.notify(device.getId(), notification);
        Log.e("xxxx","xxsasa");
    }

    @Override
    public void onLoginSuccess() {
        Log.e("tongzhi ","用户登录成功");
        // Only the poll is armed here. The next tick sees hasLogin and calls startMps.
        resetCheckInterval();
    }

    @Override
    public void onLoginFailed(Integer errCode) {

    }

    @Override
    public void onLogout() {
        // Unlinks first, then blocks further ticks, then stops the service. onDestroy removes the
        // listeners and any pending tick.
        stopMps();
        isStopped = true;

         stopSelf();
    }

    @Override
    public void onDeviceAlarmReceived(FunDevice funDevice) {
        // A null device is ignored by notifyDeviceAlarm. Search and LAN alarm callbacks only log.
        notifyDeviceAlarm(funDevice);
        Log.e("tongzhi  111","onDeviceAlarmReceived");
    }

    @Override
    public void onDeviceAlarmSearchSuccess(FunDevice funDevice, List<AlarmInfo> list) {
        Log.e("tongzhi","onDeviceAlarmSearchSuccess");
    }

    @Override
    public void onDeviceAlarmSearchFailed(FunDevice funDevice, int errCode) {
        Log.e("tongzhi","onDeviceAlarmSearchFailed");
    }

    @Override
    public void onDeviceLanAlarmReceived(FunDevice funDevice, AlarmInfo alarmInfo) {
        Log.e("tongzhi","onDeviceLanAlarmReceived");
    }
}
