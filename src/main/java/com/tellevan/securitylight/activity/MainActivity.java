/*
 * Runs the home screen: it lists the user's devices, shows motion-alert recordings grouped by day,
 * and holds the side drawer for account, settings, download, help and logout. Device data comes
 * from the FunSupport singleton. reloadDevices first asks the server, while refreshDeviceList and
 * refreshUI copy FunSupport's list into mDeviceList, which the device adapter was given. refreshUI
 * then observes system info and queues a status poll that RefreshHandler repeats every 30 seconds.
 * The first status result after a refresh starts loadMotionAlertsData, which searches backwards
 * day by day for recordings on online devices and pages each day it finds into the event list. The
 * isNeedRefresh and isDataloaded flags, the stored disposables and the handler messages coordinate
 * these asynchronous chains, and onDestroy removes queued polls and disposes the status and alert
 * subscriptions.
 */
package com.tellevan.securitylight.activity;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.lib.funsdk.support.FunError;
import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.models.FunDevStatus;
import com.lib.funsdk.support.models.FunDevice;
import com.lib.funsdk.support.models.FunFileData;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.tellevan.protocol.ReadSystemInfo;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.activity.device.DeviceDetailsActivity;
import com.tellevan.securitylight.activity.device.DeviceGuideActivity;
import com.tellevan.securitylight.activity.device.DeviceRecordPlayActivity;
import com.tellevan.securitylight.activity.device.ResetAndDeleteDeviceUtli2;
import com.tellevan.securitylight.adapter.MainDeviceAdapter;
import com.tellevan.securitylight.adapter.MotionDetectionRecycleAdapter;
import com.tellevan.securitylight.data.DeviceSystemInfoCenter;
import com.tellevan.securitylight.devices.ActivityGuideDeviceAlarmResult;
import com.tellevan.securitylight.service.ServicePushAlarmNotification;
import com.tellevan.securitylight.util.AppManager;
import com.tellevan.securitylight.util.DisplayUtil;
import com.tellevan.securitylight.util.LoginUtil;
import com.tellevan.securitylight.view.RecycleViewItemData;
import com.tellevan.securitylight.view.SpaceItemDecoration;
import com.tellevan.uitls.ADateTime;
import com.tellevan.uitls.ApiError;
import com.tellevan.uitls.ApiException;
import com.tellevan.uitls.L;
import com.tellevan.uitls.LinearCalc;
import com.tellevan.uitls.MainActivityUtil;
import com.tellevan.uitls.Toast;
import com.tellevan.uitls.TokenUtil;
import com.tellevan.uitls.WriteTxtUtil;
import com.tellevan.vo.EventBusPropertesBean;
import com.tellevan.vo.ResultData;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Implements View.OnClickListener so that the drawer entries and the empty-state button all go
 * through the single onClick switch below.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private String TAG="MainActivity";
    private View leftDrawer;
    private DrawerLayout mDrawerLayout;
    private TextView mUserEmailTv,addDevice,mHelpCenterRL,mSettingRL,mDownload,mLogoutLayout;
    private RelativeLayout mUserInfoRl;
    private ImageView mEditUserInfo;
    private TextView mTextTitle=null;
    private View mSetUpDeviceRL;
    private TextView mUserNameTextView;
    /**
     * Handed to MainDeviceAdapter at construction and read by loadAlertData; refreshUI changes it
     * in place with clear and addAll and then notifies the adapter.
     */
    private List<FunDevice> mDeviceList=new ArrayList<>();
    private RecyclerView recyclerView=null;
    private SwipeMenuRecyclerView eventRecyclerView=null;
    private MotionDetectionRecycleAdapter eventHomepageRecycleAdapter=null;
    private ArrayList<RecycleViewItemData<Pair<FunDevice, List<FunFileData>>>> eventDataList=new ArrayList<>();
    @BindView(R.id.app_bar)
    AppBarLayout appbar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.srl)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rv_container)
    View rvContainer;
    View emptyView;
    private MainDeviceAdapter deviceAdapter;
    @BindView(R.id.IvmotionAlerts)
    ImageView ivmotionAlerts;
    @BindView(R.id.ll_isLogin)
    LinearLayout ll_isLogin;
    @BindView(R.id.motionEmptyView)
    View motionEmptyView;
    int lastVerticalOffset=0;
    private long firstTime;
    /**
     * Size of mDeviceList before the latest copy in refreshUI, which compares it with the new size
     * to decide whether the device adapter needs a full notify.
     */
    int mDeviceListSize;
    boolean FunPathInited;
    boolean needreloadDevices=false;
    boolean issetPermssioning=false;
    /**
     * Message code that RefreshHandler answers by polling device status and then scheduling the
     * next poll.
     */
    private static final int MESSAGE_REFRESH_DEVICE_STATUS = 0x100;
    /**
     * Delay between status polls, 30 * 1000 = 30000 ms.
     */
    private static final int INTERVAL_REFRESH_DEV_STATUS = 30*1000;
    /**
     * System info per device, handed to MainDeviceAdapter at construction;
     * setDeviceListSystemInfos clears and refills it in place on each update.
     */
    Map<String, ReadSystemInfo> mSystemInfoList= new HashMap<>();
    /**
     * setEquipmentState disposes the previous status handle before storing the new one, and
     * onDestroy disposes it.
     */
    Disposable reloadDevicesDisposable,refreshDeviceStatus;
    private PopupWindow popupWindow;
    /**
     * Created in onCreate before anything posts to it; refreshUI and RefreshHandler itself queue
     * status polls through it.
     */
    private RefreshHandler mHandler;
    /**
     * Set by the RefreshHandler constructor; setEquipmentState reads the activity back through it
     * and skips the adapter notify once get returns null.
     */
    WeakReference<MainActivity> activityWeakReference;
    /**
     * Static, so the value is shared by every instance of this class and outlives this one.
     * refreshUI sets it to true and getloadMotionAlertsData clears it, so only the first status
     * result after a refresh starts an alert search.
     */
    private static boolean isNeedRefresh = true;
    /**
     * False until the first day of a search from today has reached the event adapter; it selects
     * the first argument of notifyDataSetChanged2 and is reset before each new search from today.
     */
    boolean isDataloaded=false;
    /**
     * Newest day shown by the latest page of the alert search; the next page starts on the day
     * before it.
     */
    DateTime currentDateTime=DateTime.now();
    /**
     * Handle of the running alert search; each new search disposes it first, so at most one chain
     * of day lookups feeds the event list.
     */
    private Disposable getDeviceFileListDisposable;
    private static final int LOGIN_STATUS = 0x457;
    private static final int LOGIN_STATUS_TIME = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must exist before refreshDeviceList below, because refreshUI queues the first status
        // poll through it.
        mHandler = new RefreshHandler(MainActivity.this);
        initView();
        initDeviceList();
        initMotionEventView();
        // Fills the device row from FunSupport's list right away; onResume skips its server reload
        // on this first pass.
        refreshDeviceList();
        // Unregistered in onDestroy; while registered, deviceEvent receives EventBusPropertesBean
        // posts on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        setUserName();
        getUserInfo();
        // needreloadDevices is false only on the first resume after onCreate, which has just
        // filled the list, so that pass skips the server request; every later resume reloads the
        // devices from the server.
        if (needreloadDevices){
            reloadDevices();
        }
        needreloadDevices=true;
        // Only below Android 11 (API 30) is the storage permission checked and requested on
        // resume.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (!checkPermission()) {
                getPermission();
            }
        }
        // Starts the alarm push service when it is not running; from Android 8 (API 26) a service
        // started this way must go through startForegroundService.
        if (!ServiceUtils.isServiceRunning(ServicePushAlarmNotification.class)) {
            Intent intent = new Intent(MainActivity.this, ServicePushAlarmNotification.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    }

    private void setUserName() {
        mUserEmailTv.setText(MainActivityUtil.getDisplayName());
    }

    @OnClick(R.id.alarm_history)
    void alarm_history(){
        startActivity(new Intent(this, ActivityGuideDeviceAlarmResult.class));
    }

    private void initView() {

        mDrawerLayout = findViewById(R.id.drawerLayout);
        leftDrawer = findViewById(R.id.left_menu);
        // Reuses the list-empty layout inside rvContainer, setting its icon to the add-device
        // image and its label to the setup_device string.
        emptyView = rvContainer.findViewById(R.id.root);
        emptyView.findViewById(R.id.img_list).setBackgroundResource(R.drawable.home_icon_add);
        ((TextView)emptyView.findViewById(R.id.tv_list)).setText(R.string.setup_device);
        mEditUserInfo = findViewById(R.id.edit_user_info);
        mUserNameTextView = findViewById(R.id.user_name_textview);
        mSetUpDeviceRL = emptyView.findViewById(R.id.set_up_device);
        addDevice = findViewById(R.id.add_device);
        mHelpCenterRL = findViewById(R.id.help_center);
        mSettingRL = findViewById(R.id.setting);
        mDownload = findViewById(R.id.icon_download);
        mUserInfoRl = findViewById(R.id.user_info);
        mUserEmailTv = findViewById(R.id.user_email_textview);
        recyclerView = findViewById(R.id.deviceRecycle);
        eventRecyclerView=findViewById(R.id.eventList);
        mLogoutLayout = findViewById(R.id.logout_layout);
        mTextTitle=this.findViewById(R.id.textViewInTopLayout);
        // Wires the app bar so that pull-to-refresh works only while the bar is fully expanded.
        initAppbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(leftDrawer);
            }
        });
        mEditUserInfo.setOnClickListener(this);
        mSetUpDeviceRL.setOnClickListener(this);
        addDevice.setOnClickListener(this);
        mHelpCenterRL.setOnClickListener(this);
        mSettingRL.setOnClickListener(this);
        mUserInfoRl.setOnClickListener(this);
        mDownload.setOnClickListener(this);
        mLogoutLayout.setOnClickListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.c1));
        // A pull gesture goes to the server through reloadDevices; that method's onError or
        // onComplete stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadDevices();
            }
        });
    }

    /**
     * @param deviceEvent execute when change device name complete
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(EventBusPropertesBean deviceEvent) {
        // Only the devName property triggers a refresh, which re-reads FunSupport's device list
        // without a server request; other property names are ignored.
        if (deviceEvent.propertyName.equals("devName")) {
            refreshDeviceList();
        }
    }

    private void reloadDevices() {


        // requestDeviceList1 emits result codes, and negative ones are shown as error text. Only
        // onComplete copies the new list into the screen, so an error keeps the old list and just
        // stops the spinner.
        FunSupport.getInstance().requestDeviceList1()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        L.d("获取设备...");
                        if (reloadDevicesDisposable != null && !reloadDevicesDisposable.isDisposed()) {
                            reloadDevicesDisposable.dispose();
                        }
                    }

                    @Override
                    public void onNext(Integer code) {
                        if (code < 0) {
                            Toast.showShort(getApplicationContext(), FunError.getErrorStr(code));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            L.e("myThrowable", e.getMessage());
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {
                        swipeRefreshLayout.setRefreshing(false);
                        refreshDeviceList();
                    }
                });
    }

    /**
     * Deletes the file of the given name through WriteTxtUtil's singleton; any exception is logged
     * and swallowed, so the alert paging that calls it carries on.
     */
    private static void saveTime(long time, String name){
        try {
            WriteTxtUtil writeTxtUtil = WriteTxtUtil.getWriteTxtUtil();
            writeTxtUtil.deleteFile(name);
        } catch (Exception e) {
            L.e("myThrowable", e.getMessage());
        }
    }

    private void initAppbar() {
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            private LinearCalc alphaCalc,heightCalc;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                appbar.getTotalScrollRange();

                // AppBarLayout reports 0 when fully expanded and a negative offset while
                // collapsing, so refresh is enabled only at the top and a pull inside the
                // collapsing bar does not start a reload.
                if (verticalOffset >= 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }

        });
    }

    private void initDeviceList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Devices scroll horizontally in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        deviceAdapter = new MainDeviceAdapter(mDeviceList,mSystemInfoList);
        deviceAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position mDeviceList.size() is treated as the cell after the last device and
                // opens the add-device guide; with 3 devices, positions 0 to 2 open devices and
                // position 3 opens the guide.
                if(position==mDeviceList.size()){
                    toAddDeviceGuideActivity();
                }else{
                    FunDevice funDevice = mDeviceList.get(position);
                    // An offline device gets the popup with help and delete choices instead of the
                    // details screen, which is given only the device id.
                    if (funDevice.devStatus==FunDevStatus.STATUS_OFFLINE){//设备不在线
                        initPopupWindow(mDrawerLayout,funDevice);
                    }else {
                        Intent intent = new Intent(MainActivity.this, DeviceDetailsActivity.class);
                        intent.putExtra("FUN_DEVICE_ID", funDevice.getId());
                        startActivity(intent);
                    }
                }
            }
        });

        deviceAdapter.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check keeps a long press on the trailing add cell from indexing past
                // the end of the list.
                if(position<mDeviceList.size()){
                    showDeleteDevice(mDeviceList.get(position),true);
                }
                return true;
            }
        });

        // Every full data change re-evaluates the empty state, so each notifyDataSetChanged
        // elsewhere also toggles the empty view.
        deviceAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                setEmptyView();
            }
        });
        recyclerView.setAdapter(deviceAdapter);
    }

    private void showDeleteDevice(FunDevice funDevice, boolean isHasTip) {
        // Cancel does nothing and confirm hands the device to deleteDevice. When opened from the
        // offline popup, the popup stays up beneath the dialog until deleteDevice's result closes
        // it.
        new AlertDialog.Builder(MainActivity.this)
                .setTitle(R.string.device_opt_remove_by_user)
                .setMessage(R.string.device_opt_remove_by_user_tip)
                .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                }).setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                        deleteDevice(funDevice);
                    }
                }).create().show();
    }

    private void setEmptyView() {
        // With no devices, the empty view and its set_up_device button replace the row, so adding
        // a device stays reachable without the trailing cell.
        if (mDeviceList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reassigns the popupWindow field, which deleteDevice and onBackPressed use to close the popup
     * for the offline device tapped most recently.
     */
    protected void initPopupWindow(View parent, FunDevice funDevice){
        View view = getLayoutInflater().inflate(R.layout.popup_window,null,false);
        //1.构造一个PopupWindow，参数依次是加载的View，宽高
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Dims the activity window to 0.2 alpha while the popup shows. The dismiss listener
        // restores 1.0, so each way of closing it (back key, outside touch, the back image, a
        // delete result) undoes the dimming.
        darkenBackground(0.2f);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        //设置PopupWindow进入和退出的动画
        popupWindow.setAnimationStyle(R.style.animTranslate);
        //5.注册PopupWindow消失监听器
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });

        view.findViewById(R.id.more_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                gotoHelpCenter();
            }
        });
        view.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is not dismissed here; deleteDevice closes it once a result arrives,
                // or when the error says the device no longer exists.
                showDeleteDevice(funDevice,false);
            }
        });

        view.findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               popupWindow.dismiss();
            }
        });
        // Shown centred in the window of the given parent view, with no offset.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    private void darkenBackground(Float bgcolor){
        // Writes alpha into the window's layout params: 0.2f while the offline popup is up and 1f
        // when it closes. FLAG_DIM_BEHIND is added on every call and not cleared here.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    public void deleteDevice(FunDevice funDevice) {
        // The wait dialog appears on subscribe, and doFinally hides it after success, error or
        // disposal.
        ResetAndDeleteDeviceUtli2.getResetAndDeleteDevice(funDevice, 0).deleteDevice()
                .observeOn(AndroidSchedulers.mainThread())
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
                    public void onNext(ResultData resultData) {
                        // A result code of 0 counts as success and re-reads the device list; any
                        // other code shows the server's message. Either way the popup is closed.
                        if (resultData.getCode()==0) {
                               refreshDeviceList();
                        }else {
                            Toast.showShort(getApplicationContext(), resultData.getMessage());
                        }
                        if (popupWindow!=null){
                            popupWindow.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ApiException) {
                            ApiException ae = (ApiException) e;
                            // If the server says the device no longer exists, the list is
                            // refreshed and the popup closed as if the delete had worked.
                            if (ae.getCode() == ApiError.device_not_exist.getCode()) {
                                refreshDeviceList();
                                if (popupWindow!=null) popupWindow.dismiss();
                            }else {
                                L.e("myThrowable", e.getMessage());
                                Toast.showShort(getApplicationContext(), e.getMessage());
                            }
                        } else {
                            // Errors that are not ApiException get a fixed English toast rather
                            // than their own message.
                            if (e != null) {
                                L.e("myThrowable", e.getMessage());
                            }
                            Toast.showShort(getApplicationContext(), "Delete failed!");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    private void toAddDeviceGuideActivity() {
        // Adding a device needs a logged-in token; otherwise only a toast is shown.
        if (TokenUtil.getInstance().isLogined()){
            startActivity(new Intent(this, DeviceGuideActivity.class));
        }else {
            showToast("Disconnect from server link");
        }
    }

    private void initMotionEventView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        eventRecyclerView.setLayoutManager(layoutManager);
        eventHomepageRecycleAdapter=new MotionDetectionRecycleAdapter();
        eventHomepageRecycleAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Shows the motion empty view whenever the event adapter reports fewer than one
                // item after a full change.
                if (eventHomepageRecycleAdapter.getItemCount()<1){
                    motionEmptyView.setVisibility(View.VISIBLE);
                }else {
                    motionEmptyView.setVisibility(View.GONE);
                }
            }
        });
        // 1 dp gap between alert rows, converted to pixels for this screen's density.
        eventRecyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dip2px(this, 1)));
        eventRecyclerView.setAdapter(eventHomepageRecycleAdapter);
        eventHomepageRecycleAdapter.setOnItemClickListener(new MotionDetectionRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getItem yields a device paired with one recording; a null item is ignored.
                Pair<FunDevice, FunFileData> item = eventHomepageRecycleAdapter.getItem(position);
                if (item!=null){
                    Intent intent = new Intent(MainActivity.this, DeviceRecordPlayActivity.class);
                    intent.putExtra("FUN_DEVICE_ID", item.first.getId());
                    intent.putExtra("FUN_FILEDATA", item.second);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        L.i(intent);
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        } else if ("REFRESH_DEVICE_LIST_FLAG".equals(intent.getStringExtra("REFRESH_DEVICE_LIST_FLAG"))) {
            refreshDeviceList();
        } else if ("RELOAD_DEVICE_LIST_FLAG".equals(intent.getStringExtra("RELOAD_DEVICE_LIST_FLAG"))) {
            reloadDevices();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then the offline popup, and only then leaves the screen.
        if (mDrawerLayout.isDrawerOpen(leftDrawer)) {
            mDrawerLayout.closeDrawer(leftDrawer);
        }  else if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Created in onCreate, so the implicit Handler constructor ties it to the main thread's looper
     * and handleMessage runs there.
     */
    class  RefreshHandler extends  Handler{
        public RefreshHandler(MainActivity mainActivity) {
            // The weak reference is stored in the outer activity's field, not in the handler.
            activityWeakReference=new WeakReference<>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_REFRESH_DEVICE_STATUS ) {
                setEquipmentState();
                // Removing queued copies before re-posting leaves at most one poll pending, even
                // if refreshUI queued one meanwhile. The cycle repeats every 30000 ms until
                // refreshUI or onDestroy removes it.
                removeMessages(MESSAGE_REFRESH_DEVICE_STATUS);
                sendEmptyMessageDelayed(MESSAGE_REFRESH_DEVICE_STATUS, INTERVAL_REFRESH_DEV_STATUS);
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
        // Drops queued polls so that no status request starts after destruction.
        mHandler.removeMessages(MESSAGE_REFRESH_DEVICE_STATUS);
        mHandler.removeMessages(LOGIN_STATUS);
        // Nor may a running status request or alert paging reach the views afterwards.
        if (refreshDeviceStatus != null) refreshDeviceStatus.dispose();
        if (getDeviceFileListDisposable != null) getDeviceFileListDisposable.dispose();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // The edit icon and the user row both open the account editor, and the empty-state button
        // and the drawer entry both go to the add-device guide.
        switch (v.getId()) {
            case R.id.backBtnInTopLayout:
                getUserInfo();
                mDrawerLayout.openDrawer(leftDrawer);
                break;
            case R.id.edit_user_info:
            case R.id.user_info:
                startActivity(new Intent(this, EditAccontActivity.class));
                break;
            case R.id.set_up_device:
            case R.id.add_device:
                toAddDeviceGuideActivity();
                break;
            case R.id.help_center:
                gotoHelpCenter();
                break;
            case R.id.setting:
                startActivity(new Intent(this,SettingActivity.class));
                break;
            case R.id.icon_download:
                startActivity(new Intent(this,DownloadVideoActivity.class));
                break;
            case R.id.logout_layout:
                // Logout goes through a confirmation dialog that cannot be cancelled by touching
                // outside it.
                showDialog();
                break;
        }
    }

    private void gotoHelpCenter(){
        // The help page address is a string resource, opened by whichever app handles ACTION_VIEW
        // for it.
        Uri uri = Uri.parse(getString(R.string.help_conter));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    private void showDialog() {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getString(R.string.dialog_top_prompt))
                .setMessage(getString(R.string.logout_tip))
                .setPositiveButton(getString(R.string.EE_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Ends the SDK session, clears the local login flag, then jumps to the
                        // login screen through AppManager.
                        FunSupport.getInstance().logout();
                        TokenUtil.getInstance().setLogined(false);
                        AppManager.getAppManager().jumpToLoginActivity(LoginActivity.class);
                    }
                }).setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    private void refreshTitle() {
        // Fills the device_list_for_user format with FunSupport's user name; does nothing if the
        // title view was not found.
        if (this.mTextTitle != null) {
            this.mTextTitle.setText(String.format(getResources().getString(R.string.device_list_for_user), FunSupport.getInstance().getUserName()));
        }
    }

    /**
     * 获取设备列表
     */
    private void refreshDeviceList() {
        // Hides any wait dialog before rebuilding the list.
        hideWaitDialog();
        refreshUI();
    }
    /**
     * 刷新设备列表
     */
    private void refreshUI() {
        // Without a login token, the list is left untouched and goToLogin runs instead.
        if (TokenUtil.getInstance().isLogined()){
            mDeviceListSize=mDeviceList.size();
            mDeviceList.clear();
            mDeviceList.addAll(FunSupport.getInstance().getDeviceList());
            // Only a change in count triggers a notify here. If 3 devices are replaced by 3
            // others, this notify is skipped, and the redraw comes from setDeviceListSystemInfos
            // or the status poll, which both notify.
            if (mDeviceListSize!=mDeviceList.size()){
                deviceAdapter.notifyDataSetChanged();
                mDeviceListSize=mDeviceList.size();
            }
            // Cancels any queued poll so that the one posted below is the only one pending.
            mHandler.removeMessages(MESSAGE_REFRESH_DEVICE_STATUS);
            setEmptyView();
            if (mDeviceList.size() > 0) {
                getDeviceListSysInfo();
                // Arms the alert search; the first status result from the poll posted 50 ms later
                // starts it through getloadMotionAlertsData.
                isNeedRefresh = true;
                mHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH_DEVICE_STATUS, 50);
            } else {
                // With no devices, the row is redrawn, the alert list is cleared, and no status
                // poll is scheduled.
                deviceAdapter.notifyDataSetChanged();
                if(eventHomepageRecycleAdapter!=null) eventHomepageRecycleAdapter.clear();
            }
        } else {
            goToLogin();
        }
    }

    private void getDeviceListSysInfo() {
        // Observes with this activity as lifecycle owner, so updates arrive only while it is
        // active and stop once it is destroyed.
        DeviceSystemInfoCenter.getInstance().observListDeviceSystemInfo(mDeviceList).observe(this, new androidx.lifecycle.Observer<Map<String, ReadSystemInfo>>() {
            @Override
            public void onChanged(Map<String, ReadSystemInfo> readSystemInfoMap) {
                setDeviceListSystemInfos(readSystemInfoMap);
            }
        });
    }

    private void setDeviceListSystemInfos(Map<String, ReadSystemInfo> readSystemInfoMap) {
        // Cleared and refilled in place, because the adapter was given this same map.
        mSystemInfoList.clear();
        mSystemInfoList.putAll(readSystemInfoMap);
        deviceAdapter.notifyDataSetChanged();
    }

    private  void goToLogin(){
        // Shows the login-in-progress overlay; both the success and the failure callback hide it
        // again.
        ll_isLogin.setVisibility(View.VISIBLE);
        LoginUtil.getLoginUtil().login().subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                // After a successful login the list is rebuilt, which checks the login flag again.
                refreshDeviceList();
                ll_isLogin.setVisibility(View.GONE);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ll_isLogin.setVisibility(View.GONE);
                ToastUtils.showShort("Failed login attempt");
            }
        });
        // Redraws the device row straight away, before the login result arrives.
        deviceAdapter.notifyDataSetChanged();
    }

    private void loadMotionAlertsData(DateTime dateTime, boolean isManual){
        DateTime now=DateTime.now();
        List<DateTime> dateTimeArr=new ArrayList<>();
        // Stops for a start date more than six days after now. The dates passed from this class
        // are today or earlier, so the day count is at most zero and the search proceeds.
        if (Days.daysBetween(now, dateTime).getDays()>6) return;
        // N is only logged.
        int N=Days.daysBetween(now.plusDays(-7), dateTime).getDays();
        L.d("N:%d",N);
        // Eight days are searched, newest first: dateTime and the seven days before it, so
        // starting from day D the list is D, D-1, ..., D-7.
        for (int i = 0; i <= 7; i++) {
            dateTimeArr.add(dateTime.plusDays(-i));
        }
        long startime= ADateTime.getCurrentTimeInLong();
        // concatMap queries one day at a time in list order and collects all device results for a
        // day before starting the next, so days stay newest first.
        Observable.fromIterable(dateTimeArr)
                .concatMap(new Function<DateTime, ObservableSource<ArrayList<Bean>>>() {
                    @Override
                    public ObservableSource<ArrayList<Bean>> apply(DateTime dateTime) throws Exception {
                        return loadAlertData(dateTime).map(new Function<Pair<FunDevice, List<FunFileData>>, Bean>() {
                            @Override
                            public Bean apply(Pair<FunDevice, List<FunFileData>> funDeviceListPair) throws Exception {
                                return new Bean(dateTime,funDeviceListPair.first,funDeviceListPair.second);
                            }
                        }).collectInto(new ArrayList<Bean>(), new BiConsumer<ArrayList<Bean>, Bean>() {
                            @Override
                            public void accept(ArrayList<Bean> result, Bean bean) throws Exception {
                                result.add(bean);
                            }
                        }).toObservable();
                    }
                })
                .filter(new Predicate<ArrayList<Bean>>() {
                    // A day passes only if at least one device returned a recording. firstOrError
                    // then keeps the newest such day and cancels the rest, or fails with
                    // NoSuchElementException when all eight days are empty.
                    @Override
                    public boolean test(ArrayList<Bean> beans) throws Exception {
                        for (Bean bean : beans) {
                            if (!bean.funFileDataList.isEmpty()) {
                                return true;
                            }
                        }
                        return false;
                    }
                })
                .firstOrError()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Only the manual refresh started the rotation, so only its run stops it;
                        // the follow-up page loads pass false.
                        if (isManual) {
                            ivmotionAlerts.clearAnimation();
                        }
                    }
                })
                .subscribe(new SingleObserver<ArrayList<Bean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposing the previous search means a manual refresh cancels any paging
                        // chain that is still running.
                        if (getDeviceFileListDisposable != null && !getDeviceFileListDisposable.isDisposed()) {
                            getDeviceFileListDisposable.dispose();
                        }
                        getDeviceFileListDisposable = d;
                    }

                    @Override
                    public void onSuccess(ArrayList<Bean> beans) {
                        // The day found becomes the anchor for the next page.
                        currentDateTime=beans.get(0).dateTime;
                        // The conversion to pairs runs synchronously over an in-memory list, so
                        // blockingGet returns at once.
                        ArrayList<Pair<FunDevice, List<FunFileData>>> pairs = Observable.fromIterable(beans)
                                .map(new Function<Bean, Pair<FunDevice, List<FunFileData>>>() {
                                    @Override
                                    public Pair<FunDevice, List<FunFileData>> apply(Bean funDeviceListPair) throws Exception {
                                        return Pair.create(funDeviceListPair.funDevice,funDeviceListPair.funFileDataList);
                                    }
                                })
                                .collectInto(new ArrayList<Pair<FunDevice, List<FunFileData>>>(), new BiConsumer<ArrayList<Pair<FunDevice, List<FunFileData>>>, Pair<FunDevice, List<FunFileData>>>() {
                                    @Override
                                    public void accept(ArrayList<Pair<FunDevice, List<FunFileData>>> pairs, Pair<FunDevice, List<FunFileData>> funDeviceListPair) throws Exception {
                                        pairs.add(funDeviceListPair);
                                    }
                                })
                                .blockingGet();
                        String date = beans.get(0).dateTime.toString("yyyy-MM-dd");
                        // The first page after a reset passes true to notifyDataSetChanged2 and
                        // later pages pass false, along with the day formatted as yyyy-MM-dd.
                        if (!isDataloaded) {
                            isDataloaded = true;
                            eventHomepageRecycleAdapter.notifyDataSetChanged2(true, date, pairs);
                        } else {
                            eventHomepageRecycleAdapter.notifyDataSetChanged2(false, date, pairs);
                        }
                        // Paging continues by itself: the next search starts the day before the
                        // day found, so after finding D-2 it searches D-3 to D-10. It repeats
                        // until eight empty days in a row end it in onError.
                        loadMotionAlertsData(currentDateTime.plusDays(-1),false);
                        // In this list library the arguments mean the data is not empty and more
                        // may follow.
                        eventRecyclerView.loadMoreFinish(false, true);
                        saveTime(ADateTime.getCurrentTimeInLong() - startime,"安防灯获取视屏列表时间.txt");
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e("myThrowable", e.getMessage());
                        if (e instanceof NoSuchElementException) {
                            L.d("数据请求完毕没有数据");
                            // Eight empty days mean no older recordings were found, so the list is
                            // told nothing more follows; other errors are only logged.
                            eventRecyclerView.loadMoreFinish(false, false);
                        }
                    }
                });
    }

    private Observable<Pair<FunDevice, List<FunFileData>>> loadAlertData(DateTime dateTime) {
       // Emits one pair per online device for the given day, and offline devices are not queried.
       // With none online, the stream completes empty, so the day counts as having no recordings.
       return Observable.fromIterable(mDeviceList)
            .filter(new Predicate<FunDevice>() {
                @Override
                public boolean test(FunDevice funDevice) throws Exception {
                    return funDevice.devStatus==FunDevStatus.STATUS_ONLINE;
                }
            })
            .flatMap(new Function<FunDevice, Observable<Pair<FunDevice, List<FunFileData>>>>() {
                // flatMap runs the device queries concurrently, so pairs arrive in completion
                // order rather than in mDeviceList order.
                @Override
                public Observable<Pair<FunDevice, List<FunFileData>>> apply(FunDevice funDevice) throws Exception {
                    H264_DVR_FINDINFO findinfo = new H264_DVR_FINDINFO();
                    // The search window covers the whole day, 00:00:00 to 23:59:59, on the
                    // device's current channel.
                    findinfo.st_1_nFileType = 0;
                    findinfo.st_2_startTime.st_0_dwYear = dateTime.getYear();
                    findinfo.st_2_startTime.st_1_dwMonth = dateTime.getMonthOfYear();
                    findinfo.st_2_startTime.st_2_dwDay = dateTime.getDayOfMonth();

                    findinfo.st_2_startTime.st_3_dwHour = 0;
                    findinfo.st_2_startTime.st_4_dwMinute = 0;
                    findinfo.st_2_startTime.st_5_dwSecond = 0;

                    findinfo.st_3_endTime.st_0_dwYear = dateTime.getYear();
                    findinfo.st_3_endTime.st_1_dwMonth = dateTime.getMonthOfYear();
                    findinfo.st_3_endTime.st_2_dwDay = dateTime.getDayOfMonth();
                    findinfo.st_3_endTime.st_3_dwHour = 23;
                    findinfo.st_3_endTime.st_4_dwMinute = 59;
                    findinfo.st_3_endTime.st_5_dwSecond = 59;
                    findinfo.st_0_nChannelN0 = funDevice.CurrChannel;

                    L.d("开始请求"+dateTime.toString("yyyy-MM-dd")+"数据");

                    return FunSupport.getInstance().requestDeviceFileList2(funDevice, findinfo)
                        .map(new Function<List<FunFileData>, Pair<FunDevice, List<FunFileData>>>() {
                            @Override
                            public Pair<FunDevice, List<FunFileData>> apply(List<FunFileData> data) throws Exception {
                                return new Pair<FunDevice, List<FunFileData>>(funDevice, data);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorReturn(new Function<Throwable, Pair<FunDevice, List<FunFileData>>>() {
                            // A failed request becomes an empty list for that device, so one
                            // unreachable device does not abort the day or the paging chain.
                            @Override
                            public Pair<FunDevice, List<FunFileData>> apply(Throwable throwable) throws Exception {
                                L.e(throwable, "请求" + funDevice.getDevSn() + "录像失败");
                                return new Pair(funDevice, new ArrayList<>());
                            }
                        });
                }
            });
    }

    private void setEquipmentState() {
        ADateTime.getCurrentTimeInLong();
        // Each status result redraws the device row and offers to start the alert search;
        // getloadMotionAlertsData acts only on the first one after refreshUI armed it.
        FunSupport.getInstance().requestAllDeviceStatus1()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FunDevStatus>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        L.d("获取设备状态...");
                        // Disposing the previous status request keeps overlapping polls from both
                        // updating the row.
                        if (refreshDeviceStatus != null && !refreshDeviceStatus.isDisposed()) {
                            refreshDeviceStatus.dispose();
                        }
                        refreshDeviceStatus = d;
                    }

                    @Override
                    public void onNext(FunDevStatus status) {
                        L.d("获取到一个状态:" + status);
                        MainActivity activity=activityWeakReference.get();
                        if (activity!=null && activity.deviceAdapter!=null){
                            activity.deviceAdapter.notifyDataSetChanged();
                        }
                        getloadMotionAlertsData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e(e,"获取设备状态发生异常");
                    }

                    @Override
                    public void onComplete() {
                        L.d("设备状态获取结束");
                    }
                });
    }

    private void getloadMotionAlertsData(){
        // Clears isNeedRefresh, so later status results and polls do not restart the search; the
        // search starts from today with a fresh first page.
        if (isNeedRefresh) {
            isDataloaded=false;
            loadMotionAlertsData(DateTime.now(),false);
            isNeedRefresh = false;
        }
    }

    @OnClick(R.id.motionAlertsRefresh)
    void motionAlertsRefreshClick(){
        L.d("点击了.....");
        RotateAnimation animation = new RotateAnimation(
                0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // 30 repeats of a 300 ms turn give at most 31 turns, about 9.3 s; doFinally in
        // loadMotionAlertsData clears the animation earlier when the search ends.
        animation.setRepeatCount(30);
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        ivmotionAlerts.startAnimation(animation);
        // Resets the first-page flag, so the new search from today passes true to
        // notifyDataSetChanged2; isNeedRefresh is left as it is.
        isDataloaded=false;
        loadMotionAlertsData(DateTime.now(),true);
    }

    private boolean checkPermission() {
        // From Android 11 (API 30) the check is all-files access; below that, it is the STORAGE
        // permission group through PermissionUtils.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            return PermissionUtils.isGranted("STORAGE");
        }
    }

    /**
     * True while the permanent-denial dialog is on screen, so repeated onResume calls do not stack
     * copies; the dialog's dismiss listener clears it.
     */
    private boolean permissionAlertDialog;
    private void getPermission() {
        if(permissionAlertDialog)return;
        PermissionUtils
                .permission("STORAGE")
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        Log.e(TAG,"onGranted");
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // Only a permanent denial shows the dialog, where Settings opens the app
                        // details page and Cancel finishes the activity. An ordinary denial does
                        // nothing here, and the next onResume asks again.
                        if (!permissionsDeniedForever.isEmpty()) {
                            String content = getString(R.string.message_permission_always_failed, "Files access permission");
                            new AlertDialog.Builder(MainActivity.this)
                                    .setOnDismissListener(dialog -> permissionAlertDialog=false )
                                    .setCancelable(false)
                                    .setTitle(getString(R.string.dialog_top_prompt))
                                    .setMessage(content)
                                    .setPositiveButton(getString(R.string.setting), (dialog, which) -> PermissionUtils.launchAppDetailsSettings())
                                    .setNegativeButton(getString(R.string.common_cancel), (dialog, which) -> MainActivity.this.finish()).show();
                            permissionAlertDialog=true;
                        }
                    }
                })
                .request();
    }

    public static boolean isNotificationEnabled(Context context) {
        // Looks up AppOpsManager.checkOpNoThrow and the OP_POST_NOTIFICATION constant by
        // reflection, then asks whether this app's uid and package may post notifications. Any
        // reflection failure is logged and the method returns false.
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                    String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is static, so the argument passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException e) {
            L.e("myThrowable", e.getMessage());
        } catch (NoSuchMethodException e) {
            L.e("myThrowable", e.getMessage());
        } catch (NoSuchFieldException e) {
            L.e("myThrowable", e.getMessage());
        } catch (InvocationTargetException e) {
            L.e("myThrowable", e.getMessage());
        } catch (IllegalAccessException e) {
            L.e("myThrowable", e.getMessage());
        }
        return false;
    }

    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";

    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    private void getUserInfo() {
    }

    /**
     * One device's recordings for one searched day; dateTime is the day that was queried, not the
     * time of a recording.
     */
    public static class Bean{
        private DateTime dateTime;
        private FunDevice funDevice;
        private List<FunFileData> funFileDataList;

        public DateTime getDateTime() {
            return dateTime;
        }

        public void setDateTime(DateTime dateTime) {
            this.dateTime = dateTime;
        }

        public FunDevice getFunDevice() {
            return funDevice;
        }

        public void setFunDevice(FunDevice funDevice) {
            this.funDevice = funDevice;
        }

        public List<FunFileData> getFunFileDataList() {
            return funFileDataList;
        }

        public void setFunFileDataList(List<FunFileData> funFileDataList) {
            this.funFileDataList = funFileDataList;
        }

        public Bean(DateTime dateTime, FunDevice funDevice, List<FunFileData> funFileDataList) {
            this.dateTime = dateTime;
            this.funDevice = funDevice;
            this.funFileDataList = funFileDataList;
        }
    }
}
