/*
 * Shows and edits the motion-detection alarm settings and the motion schedule table of one device,
 * found by the "FUN_DEVICE_ID" intent extra. onCreate picks the config names to read in
 * getFunDevice, and tryGetAlarmConfig fetches them and hands off to refreshAlarmConfig, which puts
 * the device state into the switch and sensitivity buttons. getTimeTable fetches the schedule
 * table in parallel. User changes to the switch or sensitivity go through trySaveAlarmConfig.
 * Schedule toggles and deletes change scheduleArrayList in place after a deep backup into
 * tempList, and saveTimeTable sends the whole table and restores the backup if the send fails or
 * is cancelled.
 */
package com.tellevan.securitylight.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.lib.DevSDK;
import com.lib.funsdk.support.FunAlarmNotification;
import com.lib.funsdk.support.FunError;
import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.config.AlarmOut;
import com.lib.funsdk.support.config.DetectBlind;
import com.lib.funsdk.support.config.DetectMotion;
import com.lib.funsdk.support.config.LocalAlarm;
import com.lib.funsdk.support.config.PowerSocketArm;
import com.lib.funsdk.support.models.FunDevice;
import com.lib.funsdk.support.models.FunDeviceSocket;
import com.tellevan.common.DeviceConfigType;
import com.tellevan.common.DialogWaitting;
import com.tellevan.protocol.Frame;
import com.tellevan.protocol.FrameResult;
import com.tellevan.protocol.GetCameraScheduleTable;
import com.tellevan.protocol.LightScheduleItem;
import com.tellevan.protocol.SetCameraScheduleTable;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.entity.MotionSchedule;
import com.tellevan.securitylight.util.CustomToolBar;
import com.tellevan.securitylight.view.ScheduleRecycleAdapter;
import com.tellevan.uitls.DeepCopyUtil;
import com.tellevan.uitls.L;
import com.tellevan.uitls.PreservationTimeTableUtil;
import com.tellevan.uitls.Toast;
import com.tellevan.uitls.XmApiException;
import com.tellevan.vo.EventBusDeviceMotionSettingBean;
import com.tellevan.vo.EventBusPropertesBean;
import com.suke.widget.SwitchButton;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceMotionSettingActivity extends BaseActivity {


    @BindView(R.id.motionToolbar)
    CustomToolBar deviceToolbar;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.seekBarSwitch)
    SwitchButton switchButton;
    @BindView(R.id.seekLinear)
    LinearLayout linearLayout;
    @BindView(R.id.ll_add_schedule)
    LinearLayout lladdschedule;
    @BindView(R.id.recycle_schedule)
    SwipeMenuRecyclerView recyclerView;
    @BindView(R.id.add_schedule)
    ImageView addScheduleImg;
    @BindView(R.id.radiogroup)
    RadioGroup mRadioGroup;
    @BindView(R.id.radiobutton1)
    RadioButton mRadioButton1;
    @BindView(R.id.radiobutton2)
    RadioButton mRadioButton2;
    @BindView(R.id.radiobutton3)
    RadioButton mRadioButton3;
    /**
     * Read from the intent with 0 as the default, and forwarded unchanged to the schedule editor
     * screen.
     */
    private int devId;
    /**
     * Null except between copyTempList and copyList, so each local edit must take a fresh backup
     * before it calls saveTimeTable.
     */
    private ArrayList<MotionSchedule> tempList;  //用于保存备份的timetablelist
    /**
     * The adapter holds this exact list object, which is why updateRecyclerViewUI clears and
     * refills it instead of assigning a new list. onActivityResult does assign a new one and so
     * has to rebuild the adapter.
     */
    private ArrayList<MotionSchedule> scheduleArrayList = new ArrayList<>();
    private static final String TAG = "DeviceMotionSettingActivity";
    /**
     * Rebuilt from scheduleArrayList on every save, so it never carries rows from an earlier
     * attempt.
     */
    private SetCameraScheduleTable setCameraScheduleTable;
    private int changeOnOffPosition;
    /**
     * Event type that getEventBus acts on; events with any other type are ignored.
     */
    private final int CHANGE_ON_OF_STATE = -1;
    /**
     * Used both to start DeviceAddScheduleActivity and to recognise its result.
     */
    private static final int REQUEST_CODE = 1;

    private ScheduleRecycleAdapter adapter;
    /**
     * Stays false until setRadioButton first runs, so the buttons checked from the loaded device
     * state are set before any listener exists and cause no save.
     */
    boolean radioGroupListenerSet = false;
    /**
     * Read once in getFunDevice. While true, setlinearLayout copies every switch state into the
     * device's alarm notification setting.
     */
    boolean notificationSwitch;// 设备报警通知开关

    /**
     * Every config array below holds exactly one name, so the zip loop in tryGetAlarmConfig ends
     * up with a single request.
     */
    private final String[] DEV_CONFIGS_FOR_SOCKET = {"PowerSocket.Arm"};
    private final String[] DEV_CONFIGS_FOR_CAMERA = {"Detect.MotionDetect"};
    private final String[] DEV_CONFIGS_FOR_CHANNELS = {"Detect.MotionDetect"};
    /**
     * Null until getFunDevice picks one of the arrays above. tryGetAlarmConfig,
     * isCurrentUsefulConfig and isAllConfigGetted all iterate it.
     */
    private String[] DEV_CONFIGS = null;

    /**
     * Holds the names of the configs sent by the latest trySaveAlarmConfig call, and is cleared at
     * the start of each call.
     */
    private List<String> mSettingConfigs = new ArrayList<>();

    FunDevice mFunDevice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_motion);
        // Registered before the device check, so the early finish still pairs with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
        //先获取上个界面穿过来的设备ID，根据设备ID在设备列表中查找真正设备
        Intent intent = getIntent();
        devId = intent.getIntExtra("FUN_DEVICE_ID", 0);
        mFunDevice = FunSupport.getInstance().findDeviceById(devId);
        // With no matching device, none of the init steps below run, because each of them
        // dereferences mFunDevice.
        if (mFunDevice == null) {
            finish();
            return;
        }
        initToolbar();
        initSwitchButton();
        initRecycleView();
        // Must run after initSwitchButton and initRecycleView, because it may start a request
        // whose callbacks update those views.
        getFunDevice();

        // 获取时间表
        getTimeTable();
    }

    /**
     * Picks the config set by device kind and then starts loading it. A socket uses
     * PowerSocket.Arm. A camera whose channel info reports exactly one channel also shows the
     * alarm input layout. Every other device, including one with null channel info, uses the
     * multi-channel array.
     */
    public void getFunDevice() {
        // Captured before any switch change, so later calls to setlinearLayout test the setting as
        // it was when the screen opened.
        notificationSwitch = FunAlarmNotification.getInstance().getDeviceAlarmNotification(mFunDevice.getDevSn());

        if (mFunDevice instanceof FunDeviceSocket) {
            DEV_CONFIGS = DEV_CONFIGS_FOR_SOCKET;
        } else if ((mFunDevice.channel != null && mFunDevice.channel.nChnCount == 1)) {
            // 单通道的
            DEV_CONFIGS = DEV_CONFIGS_FOR_CAMERA;
            findViewById(R.id.layoutAlarmInput).setVisibility(View.VISIBLE);
        } else {
            // 多通道的
            DEV_CONFIGS = DEV_CONFIGS_FOR_CHANNELS;
        }


        // The request is sent only after DEV_CONFIGS is set, because tryGetAlarmConfig loops over
        // it.
        tryGetAlarmConfig();
    }

    /**
     * 配置Toolbar
     */
    private void initToolbar() {

        deviceToolbar.disableRightView();
        deviceToolbar.setTitle("Motion Settings");
        deviceToolbar.disableLeftTextView();
        deviceToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back_back));
        // Back navigation only closes the screen. Settings are sent as soon as each one changes,
        // so nothing is left to save here.
        deviceToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    /**
     * 初始化开关
     */
    private void initSwitchButton() {
        // Matches the sensitivity row to the switch's default state before the device config
        // arrives. Because this runs before any fetch, notificationSwitch is still false here and
        // the notification setting is not touched.
        setlinearLayout(switchButton.isChecked());
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                setlinearLayout(isChecked);
                // Every flip by the user tries to save the config (setSwitchButtonState's are not
                // reported). If nothing differs from the device, it only shows a toast.
                trySaveAlarmConfig();
            }
        });
    }

    /**
     * 设置第二行是否隐藏还是显示
     */
    private void setlinearLayout(boolean isVisible) {
        // Hides or shows the sensitivity row to match the switch.
        if (isVisible) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
        // Writes the switch state as the notification flag. Turning the switch off therefore turns
        // notifications off. They come back on with the switch only if they were on when the
        // screen opened, because notificationSwitch is never re-read.
        if (notificationSwitch) {
            FunAlarmNotification.getInstance().setDeviceAlarmNotification(mFunDevice.getDevSn(), isVisible);
        }
    }

    /**
     * 初始化滑动表
     */
    private void initRecycleView() {

        // The field starts non-null, so the first branch applies only after onActivityResult has
        // replaced the list with a missing extra.
        if (scheduleArrayList == null) {
            recyclerView.setVisibility(View.GONE);
        } else {
            adapter = new ScheduleRecycleAdapter(scheduleArrayList);
            recyclerView.setVisibility(View.VISIBLE);
            // 设置布局管理器

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // The swipe menu and its click listener are attached only here. reInitRecyclerView
            // swaps only the adapter and layout manager, so the same view keeps both.
            recyclerView.setSwipeMenuCreator(swipeMenuCreator);
            recyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
            recyclerView.setAdapter(adapter);
            notifyDataSetChanged(scheduleArrayList);
        }

        // The divider is added only here. reInitRecyclerView skips this step, so the divider is
        // not stacked again each time the adapter is rebuilt.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.device_custom_divider));
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Pushes the field scheduleArrayList to the adapter and updates the add icon. Every save and
     * load path calls it after changing the list.
     */
    private void notifyDataSetChanged(ArrayList<MotionSchedule> lightStateScheduleArrayList){
        adapter.notifyDataSetChanged(scheduleArrayList);
        // The icon disappears from 8 rows on. For example, 7 rows keep it visible and 8 rows hide
        // it.
        if (scheduleArrayList.size() > 7) {
            addScheduleImg.setVisibility(View.GONE);
        } else {
            addScheduleImg.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Needed after onActivityResult, because the old adapter still points to the list object that
     * was just replaced.
     */
    private void reInitRecyclerView() {
        if (scheduleArrayList == null) {
            recyclerView.setVisibility(View.GONE);
        } else {
            adapter = new ScheduleRecycleAdapter(scheduleArrayList);
            recyclerView.setVisibility(View.VISIBLE);
            // 设置布局管理器

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            notifyDataSetChanged(scheduleArrayList);
        }
    }

    /**
     * Every row gets the same two right-side items: index 0 is edit and index 1 is delete.
     * mMenuItemClickListener relies on that order.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            int width = getResources().getDimensionPixelSize(R.dimen.width);
            SwipeMenuItem editItem = new SwipeMenuItem(DeviceMotionSettingActivity.this).setBackground(R.drawable.selector_green)
                    .setImage(R.drawable.icon_time_edit)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(editItem);
            SwipeMenuItem deleteItem = new SwipeMenuItem(DeviceMotionSettingActivity.this).setBackground(R.drawable.selector_red)
                    .setImage(R.drawable.icon_time_delete)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * recyclerview点击事件监听器
     */

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge bridge) {
            // The menu is closed before the list changes, so no open menu is left on a row that is
            // being removed.
            bridge.closeMenu();
            int adapterPosition = bridge.getAdapterPosition();

            int menuPosition = bridge.getPosition();
            // Delete takes a backup, removes the row, then sends the shortened table. If the send
            // fails, saveTimeTable restores the removed row from the backup.
            if (menuPosition == 1) {
                //备份数据
                copyTempList();
                //删除数据
                scheduleArrayList.remove(adapterPosition);
                //保存数据
                saveTimeTable();

            } else if (menuPosition == 0) {
                //跳转
                jumpToMotionSetting(adapterPosition);
            } else {
                L.i("onItemClick," + "点击了第 " + adapterPosition + "个item");
            }
        }
    };

    /**
     * 底部+图片点击事件
     */
    @OnClick(R.id.ll_add_schedule)
    public void lladdschedule(View view) {
        // Position -1 tells the editor to add a new row rather than edit an existing one.
        jumpToMotionSetting(-1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 4 for this request carries a list back. Any other result leaves the
        // current table as it is.
        if (resultCode == 4 && requestCode == REQUEST_CODE) {
            scheduleArrayList.clear();
            // The returned list replaces the field. It comes from the result intent, so it is a
            // different object from the one the adapter held.
            scheduleArrayList = data.getParcelableArrayListExtra("scheduleArrayList");
            reInitRecyclerView();
        }
    }


    //备份保存列表
    private void copyTempList() {
        //scheduleArrayList——>tempList
        tempList = DeepCopyUtil.deepCopyyArrayList(scheduleArrayList, MotionSchedule.class);
    }

    //发送数据失败，还原列表
    private void copyList() {
        //tempList——>scheduleArrayList
        scheduleArrayList.clear();
        scheduleArrayList.addAll(tempList);
        tempList.clear();
        tempList = null;
    }

    /**
     * Passes the full current list together with the row position and device id, so the editor can
     * build the whole table it needs.
     */
    public void jumpToMotionSetting(int adapterPosition) {
        Intent intent = new Intent(DeviceMotionSettingActivity.this, DeviceAddScheduleActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("adapterPosition", adapterPosition);
        bundle.putInt("FUN_DEVICE_ID", devId);
        L.e("FUN_DEVICE_ID:%d", devId);
        bundle.putParcelableArrayList("scheduleArrayList", scheduleArrayList);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }


    //接收开关切换事件，进行修改，并保存
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(EventBusDeviceMotionSettingBean eventBusLightStateBean) {
        if (eventBusLightStateBean.getType() == CHANGE_ON_OF_STATE) {
            changeOnOffPosition = eventBusLightStateBean.getAdapterPosition();
            //获取开关状态,点击后，取反
            copyTempList();//备份

            scheduleArrayList.get(changeOnOffPosition).setEnable(!scheduleArrayList.get(changeOnOffPosition).isEnable());


            //修改完成后保存
            saveTimeTable();
        }
    }

    //获取到的数据转换成UI显示的数据
    private int changeLevelToUI(int level) {
        if (level == 0) {
            level = 1;
        } else {
            level = level % 2 + level / 2;
        }
        return Math.max(0, level - 1);
    }

    private void refreshAlarmConfig() {
        // For a socket it only asks for the arm state and leaves the views as they are.
        if (mFunDevice instanceof FunDeviceSocket) {
            ((FunDeviceSocket) mFunDevice).getPowerSocketArm();
        } else {
            boolean controlEnable = false;
            DetectMotion motion = (DetectMotion) mFunDevice.getConfig("Detect.MotionDetect");
            if (motion != null) {
                // 移动侦测的开关状态为是否录像 警报
                controlEnable = motion.Enable | motion.event.RecordEnable | motion.event.SnapEnable;
                // 将服务器上获取到的level 转换成 ui提示
                setRadioButton(motion.Level);
            }
            DetectBlind blind = (DetectBlind) mFunDevice.getConfig("Detect.BlindDetect");
            if (blind != null) {
                // 遮挡侦测的开关状态为是否录像 警报
                controlEnable = controlEnable | blind.Enable | blind.event.RecordEnable | blind.event.SnapEnable;
            }
            L.d("controlEnable:" + controlEnable);
            //设置 开关
            setSwitchButtonState(controlEnable);
            //根据开关，隐藏/显示下面的内容
            setlinearLayout(controlEnable);

            LocalAlarm localAlarm = (LocalAlarm) mFunDevice.getConfig("Alarm.LocalAlarm");

            if (localAlarm != null && blind != null) {
                boolean inputEnable = blind.Enable;
                boolean recordEnable = blind.event.RecordEnable;
                boolean snapEnable = blind.event.SnapEnable;
            }

            AlarmOut alarmOut = (AlarmOut) mFunDevice.getConfig("Alarm.AlarmOut");
            if (alarmOut != null) {
                boolean opened = alarmOut.Alarms.get(mFunDevice.CurrChannel).AlarmOutStatus.equals("OPEN");
            }
        }
    }
    //获取到的数据转换成UI显示的数据
    private void setRadioButton(int level) {
        if (level < 3) {
            mRadioButton1.setChecked(true);
        }
        if (level > 4) {
            mRadioButton3.setChecked(true);
        }
        if (level >= 3 && level <= 4) {
            mRadioButton2.setChecked(true);
        }

        /**
         * 设置radiogroup选择事件
         */

        if (radioGroupListenerSet){
            return;
        }else{
            setRadioGroupListener();
            radioGroupListenerSet = true;
        }
    }

    private void setRadioGroupListener(){
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any sensitivity change goes through the same save path as the switch, which
                // compares every field against the device values.
                trySaveAlarmConfig();
            }

        });
    }

    //获取radiogroup的值
    private int getLevel() {
        int checkedRadioButtonId = mRadioGroup.getCheckedRadioButtonId();
        // Stays 1 when no button is checked, because getCheckedRadioButtonId then matches none of
        // the cases.
        int level = 1;
        switch (checkedRadioButtonId) {
            case R.id.radiobutton1:
                level =  1;
                break;
            case R.id.radiobutton2:
                level =  3;
                break;
            case R.id.radiobutton3:
                level =  5;
                break;
            default:
                break;
        }
        return level;
    }

    //显示开关的打开和关闭
    private void setSwitchButtonState(boolean isChecked) {
        // Without the effect the change is not reported to the listener, so showing the device's
        // state saves nothing.
        switchButton.setEnableEffect(false);
        switchButton.setChecked(isChecked);
        switchButton.setEnableEffect(true);
        // After the silent update, posts an EventBusPropertesBean that tells EventBus subscribers
        // the displayed on/off state.
        EventBusPropertesBean eventBusPropertesBean = isChecked ? new EventBusPropertesBean("ture", "") : new EventBusPropertesBean("false", "");
        EventBus.getDefault().post(eventBusPropertesBean);
    }

    /**
     * 警报输出类型
     *
     * @param status
     * @return
     */
    private int getPositionOfAlarmOutType(String status) {
        if (status.equals("AUTO")) {
            return 0;
        } else if (status.equals("CLOSE")) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * 从设备获取报警配置
     */
    private void tryGetAlarmConfig() {
        if (mFunDevice != null) {
            List<Observable<FunDevice>> observableList = new ArrayList<>();
            for (String config : DEV_CONFIGS) {
                mFunDevice.invalidConfig(config);
                // Config names listed as common are requested for the whole device, and names
                // listed as per-channel are requested for CurrChannel. A name found in neither
                // list is not requested at all.
                if (contains(DeviceConfigType.DeviceConfigCommon, config)) {
                    observableList.add(FunSupport.getInstance().requestDeviceConfig1(mFunDevice, config));
                } else if (contains(DeviceConfigType.DeviceConfigByChannel, config)) {
                    observableList.add(FunSupport.getInstance().requestDeviceConfig1(mFunDevice, config, mFunDevice.CurrChannel));
                }
            }

            // Zipping joins the requests so that one item is emitted only after every request has
            // produced a value, and an error in any one of them ends the chain. With a single
            // request, which is the case for every shown array, it is used unchanged.
            Observable<FunDevice> observable = null;
            for (Observable<FunDevice> temp : observableList) {
                if (observable == null) {
                    observable = temp;
                } else {
                    observable = observable.zipWith(temp, new BiFunction<FunDevice, FunDevice, FunDevice>() {
                        @Override
                        public FunDevice apply(FunDevice funDevice, FunDevice funDevice2) throws Exception {
                            return funDevice2;
                        }
                    });
                }
            }
            // Stays null when no config was requested, and then no wait dialog is shown.
            if (observable != null) {
                observable.observeOn(AndroidSchedulers.mainThread())
                        .doFinally(new Action() {
                            @Override
                            public void run() throws Exception {
                                // Runs on completion and on error alike, so the dialog opened in
                                // onSubscribe is always closed.
                                hideWaitDialog();
                            }
                        })
                        .subscribe(new Observer<FunDevice>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                showWaitDialog();
                            }

                            @Override
                            public void onNext(FunDevice value) {
                                // The emitted device is ignored, because refreshAlarmConfig reads
                                // the configs that have just been loaded through getConfig.
                                refreshAlarmConfig();
                            }

                            @Override
                            public void onError(Throwable e) {
                                L.e(e, "获取设备设置:");
                                // Device API errors carry a code that FunError turns into text.
                                // Any other failure shows a fixed message.
                                if (e instanceof XmApiException) {
                                    Toast.showShort(getApplicationContext(),FunError.getErrorStr(((XmApiException) e).getCode()));
                                } else {
                                    Toast.showShort(getApplicationContext(),"设置信息获取失败");
                                }
                            }

                            @Override
                            public void onComplete() {
                                L.d("获取设备设置结束");
                            }
                        });
            }
        }
    }

    /**
     * Linear search for an exact, case-sensitive name in the current config set.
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
     * True only when every name in DEV_CONFIGS has a loaded config object.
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
     * 设置配置到设备
     */
    private void trySaveAlarmConfig() {
        // For a socket, the switch maps to guard 1 or 0 and is sent only if it differs from the
        // stored arm value. The wait dialog opened here is not closed within this method.
        if (mFunDevice instanceof FunDeviceSocket) {
            int guard = switchButton.isChecked() ? 1 : 0;
            PowerSocketArm arm = (PowerSocketArm) mFunDevice.checkConfig("PowerSocket.Arm");
            if (guard != arm.getGuard()) {
                arm.setGuard(guard);
                showWaitDialog();
                FunSupport.getInstance().requestDeviceSetConfig(mFunDevice, arm);
            } else {
                showToast(R.string.device_alarm_no_change);
            }
        } else {
            // Each motion field is written only when it differs from the switch, and every such
            // write sets hasChanged. Example: the device is enabled but not recording, and the
            // switch is on, so only RecordEnable and its mask change.
            boolean hasChanged = false;

            // 移动侦测
            // 获取操作得到的开关标记
            boolean switchChecked = switchButton.isChecked();
            DetectMotion motion = (DetectMotion) mFunDevice.getConfig("Detect.MotionDetect");
            if (motion != null) {
                // 开关改变和录像配置
                if (switchChecked != motion.Enable) {
                    motion.Enable = switchChecked;
                    hasChanged = true;
                }
                // 录像开关
                if (switchChecked != motion.event.RecordEnable) {
                    motion.event.RecordEnable = switchChecked;
                    // Keeps this channel's bit in the record mask in step with RecordEnable. The
                    // snapshot mask below is updated the same way.
                    motion.event.RecordMask = DevSDK.SetSelectHex(motion.event.RecordMask, mFunDevice.CurrChannel,
                            motion.event.RecordEnable);
                    hasChanged = true;
                }
                // 设置报警拍照
                if (switchChecked != motion.event.SnapEnable) {
                    motion.event.SnapEnable = switchChecked;
                    motion.event.SnapShotMask = DevSDK.SetSelectHex(motion.event.SnapShotMask,
                            mFunDevice.CurrChannel, motion.event.SnapEnable);
                    hasChanged = true;
                }

                // 灵敏度
                if (getLevel() != motion.Level) {
                    motion.Level = getLevel();
                    hasChanged = true;
                }
            }

            //遮挡侦测
            DetectBlind blind = (DetectBlind) mFunDevice.getConfig("Detect.BlindDetect");
            // Blind fields are aligned with the switch on the local config object, but they do not
            // affect hasChanged, and only the motion config is sent below.
            if (blind != null) {
                // 开关改变和录像配置
                if (switchChecked != blind.Enable) {
                    blind.Enable = switchChecked;
                }
                // 录像开关
                if (switchChecked != blind.event.RecordEnable) {
                    blind.event.RecordEnable = switchChecked;
                }
                // 设置报警拍照
                if (switchChecked != blind.event.SnapEnable) {
                    blind.event.SnapEnable = switchChecked;
                }
            }



            mSettingConfigs.clear();
            Observable<Integer> setObservable = null;
            // hasChanged can be true only if the motion config exists, so motion is not null
            // inside this block.
            if (hasChanged) {
                if (hasChanged) {
                    synchronized (mSettingConfigs){
                        mSettingConfigs.add(motion.getConfigName());
                    }
                    setObservable = FunSupport.getInstance().requestDeviceSetConfig1(mFunDevice, motion);
                }
                setObservable.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Integer>() {
                            private DialogWaitting dialogWaitting;

                            @Override
                            public void onSubscribe(Disposable d) {
                                dialogWaitting = showWaitDialog();
                                // Not cancellable, so the dialog stays up until the set request
                                // completes or fails.
                                dialogWaitting.setCancelable(false);
                            }

                            @Override
                            public void onNext(Integer success) {
                                L.d("设置保存成功.");
                                // Re-reads the saved config into the views. Because the values now
                                // match, a later comparison finds no change.
                                refreshAlarmConfig();
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e instanceof XmApiException) {
                                    showToast(e.getMessage());
                                } else {
                                    Toast.showShort(getApplicationContext(),"保存失败");
                                }

                                // The dialog is closed on both the error and the completion path,
                                // because the user cannot cancel it.
                                dialogWaitting.dismiss();
                            }

                            @Override
                            public void onComplete() {
                                dialogWaitting.dismiss();
                            }
                        });
            } else {
                showToast(R.string.device_alarm_no_change);
            }
        }
    }

    /**
     * Sends a request frame for the schedule table. Cancelling the wait dialog disposes the
     * request, so no reply is applied afterwards.
     */
    public void getTimeTable() {
        //发送指令，获取时间表
        GetCameraScheduleTable getTimeTableNum = new GetCameraScheduleTable();
        FunSupport.getInstance().sendFrame(mFunDevice, getTimeTableNum)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        L.d("getLightsStatus 结束");
                    }
                })
                .subscribe(new Observer<Frame>() {
                    private Dialog dialogWaitting;

                    @Override
                    public void onSubscribe(Disposable d) {
                        dialogWaitting = newWaitDialog();
                        dialogWaitting.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (!d.isDisposed()) {
                                    d.dispose();
                                }
                            }
                        });
                        dialogWaitting.show();
                    }

                    @Override
                    public void onNext(Frame value) {
                        //这里还要进行刷新界面
                        //数据成功返回
                        if (value instanceof GetCameraScheduleTable) {
                            //跟新界面上的item条目,这里是还没有存进数据库的，这里只负责刷列表
                            updateRecyclerViewUI(value);
                        }
                        L.d("onNext....");
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.e(e, "灯状态获取失败");
                        L.e("myThrowable", e.getMessage());
                        Toast.showShort(getApplicationContext(),"Bulb state acquisition failed");
                        if (dialogWaitting != null)
                            dialogWaitting.dismiss();

                        hideWaitDialog();
                        // Closes the screen on failure, so the list is never shown without a table
                        // from the device.
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        if (dialogWaitting != null)
                            dialogWaitting.dismiss();
                    }
                });
    }

    //根据获取到的时间表刷新列表
    private void updateRecyclerViewUI(Frame value) {
        GetCameraScheduleTable getCameraScheduleTable = (GetCameraScheduleTable) value;
        L.d("获取到时间表多少:"+getCameraScheduleTable.getLightScheduleItems().size());
        List<LightScheduleItem> lightScheduleItems = getCameraScheduleTable.getLightScheduleItems();
        // Cleared and refilled rather than replaced, so the adapter still holds this same list
        // object.
        scheduleArrayList.clear();

        // Row names are kept locally as one comma-joined string per device serial.
        String[] devicesName = PreservationTimeTableUtil.getOtherName(mFunDevice.getDevSn()).split(",");
        for (int i = 0; i < lightScheduleItems.size(); i++) {
            LightScheduleItem lightScheduleItem = lightScheduleItems.get(i);
            String devname;
            // Names are used by index only when their count equals the item count. Otherwise every
            // row is named "Unknown"; for example, 3 items with 2 stored names give three
            // "Unknown" rows.
            if (devicesName.length == lightScheduleItems.size()){
                devname = devicesName[i];
            }else {
                devname = "Unknown";
            }
            /**
             * scheduleArrayList的顺序和下面调用setCameraScheduleTable的顺序要保持一致
             *
             */
            scheduleArrayList.add(new MotionSchedule(devname, lightScheduleItem.enable, lightScheduleItem.lighttime, lightScheduleItem.lightofftime, lightScheduleItem.repeatMode));

        }

        notifyDataSetChanged(scheduleArrayList);


    }

    /**
     * 保存时间表
     */
    private void saveTimeTable() {
        // Builds the outgoing frame from the already modified list before sending.
        transformScheduleData();
        FunSupport.getInstance().sendFrame(mFunDevice, setCameraScheduleTable).observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        L.d("doFinnally");
                    }
                }).subscribe(new Observer<Frame>() {
            private Dialog dialogWaitting;

            @Override
            public void onSubscribe(Disposable d) {
                // Cancelling is allowed here, unlike the alarm save, and restores the backup so
                // the list does not show a change the device never received.
                dialogWaitting = newWaitDialog();
                dialogWaitting.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (!d.isDisposed()) {
                            d.dispose();
                            // Disposal skips onError, so the list goes back to the backup here
                            copyList();
                            notifyDataSetChanged(scheduleArrayList);
                        }
                    }
                });
                dialogWaitting.show();
            }

            @Override
            public void onNext(Frame value) {
                //数据设置
                if (value instanceof FrameResult) {
                    FrameResult frameResult = (FrameResult) value;
                    // Names are stored locally only after the device confirms the table. A failed
                    // or refused save leaves the stored names matching the last accepted table.
                    if (frameResult.isOk()) {
                        //如果保存成功，则保存其他名字到配置文件中
                        PreservationTimeTableUtil.setAllTimeTableName(mFunDevice.getDevSn(),scheduleArrayList);
                        if (dialogWaitting != null)
                            dialogWaitting.dismiss();

                        notifyDataSetChanged(scheduleArrayList);
                    } else {
                        // A refused result is sent through onError, so it follows the same
                        // message, restore and refresh path as a transport error.
                        onError(new XmApiException("result " + frameResult.getResultCode()));
                    }

                }

                L.d("onNext....");
            }

            @Override
            public void onError(Throwable e) {
                L.e("myThrowable", e.getMessage());
                Toast.showShort(getApplicationContext(),"Operation failure");
                if (dialogWaitting != null)
                    dialogWaitting.dismiss();

                // Puts back the list as it was before the delete or toggle, and then refreshes the
                // adapter to show it.
                copyList();

                //刷新adapter
                notifyDataSetChanged(scheduleArrayList);
            }

            @Override
            public void onComplete() {

                //刷新adapter
                notifyDataSetChanged(scheduleArrayList);
            }
        });
    }

    //把scheduleArrayList 转换成 下发时间表格式：setCameraScheduleTable
    private void transformScheduleData() {
        setCameraScheduleTable = new SetCameraScheduleTable();
        for (MotionSchedule scheduleDate : scheduleArrayList) {
            setCameraScheduleTable.addLightScheduleItem(new LightScheduleItem(scheduleDate.isEnable(), scheduleDate.lighttime, scheduleDate.lightofftime, scheduleDate.getRepeatMode()));
        }


    }

    /**
     * 界面等级转换成侦测等级
     *
     * @param level
     * @return
     */
    private int changeLevelToDetect(int level) {
        return (level + 1) * 2;
    }
    /**
     * 警报输出类型
     *
     * @param type
     * @return
     */
    private String getStringOfAlarmOutType(int type) {
        switch (type) {
            case 0:
                return "AUTO";
            case 1:
                return "MANUAL";
            case 2:
                return "CLOSE";
            default:
                return null;
        }
    }

}
