/*
 * Shows one device's recorded motion events for the last 31 days as a calendar with day dots plus
 * a list of that day's files. onCreate looks up the device from the FUN_DEVICE_ID extra, and
 * loadAllData then queries the device's recording files one day at a time, newest first. Each day
 * with records goes into map and dateist, which drive both the calendar dots and the list.
 * Clicking a calendar day swaps that day's files into funFileDataList, the same list instance the
 * adapter renders. Tapping a row opens the playback screen for that file, and a separate
 * alarm-search path matches alarm pictures to the listed files by time.
 */
package com.tellevan.securitylight.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aitsuki.swipe.SwipeMenuRecyclerView;
import com.basic.G;
import com.bumptech.glide.request.RequestOptions;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.funsdk.support.FunError;
import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.OnFunDeviceAlarmListener;
import com.lib.funsdk.support.config.AlarmInfo;
import com.lib.funsdk.support.config.DevCmdOPSCalendar;
import com.lib.funsdk.support.models.FunDevice;
import com.lib.funsdk.support.models.FunFileData;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.necer.calendar.Miui9Calendar;
import com.necer.entity.NDate;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.painter.InnerPainter;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.activity.BaseActivity;
import com.tellevan.securitylight.activity.MainActivity;
import com.tellevan.securitylight.util.CustomToolBar;
import com.tellevan.uitls.ADateTime;
import com.tellevan.uitls.ItemTouchListener;
import com.tellevan.uitls.L;
import com.tellevan.uitls.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

public class DeviceEventHistoryActivity extends BaseActivity implements  OnFunDeviceAlarmListener {

    private  CustomToolBar deviceToolbar;
    private SwipeMenuRecyclerView eventRecyclerView = null;
    private DeviceEventHistoryActivity context;
    private final String TAG = "HistoryActivity";
    private FunDevice mFunDevice;
    /**
     * Holds the day-by-day query chain's subscription, so a new chain can cancel the previous one
     * and onDestroy can stop it.
     */
    private Disposable getDeviceFileListDisposable;
    private String name;
    @BindView(R.id.tv_binnar)
    TextView tvBinnar;
    @BindView(R.id.tv_month)
    TextView tvMonth;
    @BindView(R.id.ncalendarrrr)
    Miui9Calendar ncalendarrrr;
    @BindView(R.id.motionEmptyView)
    FrameLayout motionEmptyView;
    /**
     * Last clicked calendar day as Joda LocalDate.toString(), which is yyyy-MM-dd, the same key
     * format used by map.
     */
    String SelectDate =ADateTime.getData();


    InnerPainter innerPainter;

    private DevCmdOPSCalendar opsCalendar = null;

    /**
     * The yyyy-MM-dd of the day last sent to the alarm search; onDeviceAlarmSearchSuccess keeps
     * only alarms whose date equals it.
     */
    String mCurrDate = null;
    /**
     * Days in yyyy-MM-dd form that have at least one file, in the order the query chain found them
     * (newest first); this list feeds the calendar dots and the click check.
     */
    ArrayList<String> dateist = new ArrayList<>();
    DemoAdapter adapter;
    /**
     * Backing list of the adapter; it must be changed in place (clear, addAll, reverse) because
     * the adapter holds this exact reference, so a reassigned list would never be drawn.
     */
    List<FunFileData> funFileDataList = new ArrayList<>();
    /**
     * Stays true until the first day with files arrives, so only that day is shown automatically.
     */
    boolean isSvaeFristDate = true;
    /**
     * Files per day keyed by yyyy-MM-dd; only days whose result is non-empty are stored.
     */
    HashMap<String, List<FunFileData>> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_device_event_history);
        context = this;
        ButterKnife.bind(this);
        int id = getIntent().getIntExtra("FUN_DEVICE_ID", 0);
        mFunDevice = FunSupport.getInstance().findDeviceById(id);
        // With no matching device the screen closes before any view set-up, since the name, the
        // queries and the click handler all read mFunDevice.
        if (mFunDevice == null) {
            finish();
            return;
        }
        name = mFunDevice.getDevName();
        initView();
        initToolbar();
        initRecycleView();
        // Runs after initRecycleView because its onNext calls uoDateRecycleView, which notifies
        // the adapter.
        loadAllData();
    }

    private void initView() {
        eventRecyclerView = findViewById(R.id.eventHistoryList);
        // The painter is cast to InnerPainter so day dots can be set from dateist.
        innerPainter = (InnerPainter)ncalendarrrr.getCalendarPainter();
        ncalendarrrr.setOnCalendarChangedListener(new OnCalendarChangedListener() {
            @Override
            public void onCalendarDateChanged(NDate date, boolean isClick) {
                LocalDate localDate = date.localDate;
                upDateUi(localDate);
                if (isClick) {
                    SelectDate = localDate.toString();
                    // LocalDate.toString() gives yyyy-MM-dd, matching the keys that loadAllData
                    // puts, so a day with files is found directly.
                    if (dateist.contains(localDate.toString())) {
                        uoDateRecycleView(localDate.toString());
                    } else {
                        // A day without files empties the shared list in place and shows the empty
                        // view, instead of leaving the previous day's rows on screen.
                        funFileDataList.clear();
                        motionEmptyView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                        Toast.showShort(getApplicationContext(),getString(R.string.there_is_no_data_on_the_day));
                    }
                }
            }

            @Override
            public void onCalendarStateChanged(boolean b) {

            }
        });
    }
    private void initToolbar() {
        deviceToolbar = findViewById(R.id.history_toolbar);
        deviceToolbar.disableRightView();
        deviceToolbar.setTitle("Event History");
        deviceToolbar.disableLeftTextView();
        deviceToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back_back));
        deviceToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceEventHistoryActivity.this.finish();
            }
        });
    }

    private void initRecycleView() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        eventRecyclerView.setLayoutManager(linearLayoutManager);
        // Passes funFileDataList itself, so later in-place changes plus notifyDataSetChanged
        // redraw the list.
        adapter = new DemoAdapter(funFileDataList, mItemTouchListener);

        eventRecyclerView.setAdapter(adapter);

    }

    /**
     * Shows one day's files; date must be a key of map, since map.get returns null otherwise and
     * addAll would throw. addAll copies the elements into the shared list, so the reverse below
     * changes only the display order and not the list stored in map.
     */
    private void uoDateRecycleView(String date) {
        funFileDataList.clear();
        funFileDataList.addAll(map.get(date));
        ncalendarrrr.setInitializeDate(date);
        motionEmptyView.setVisibility(View.GONE);
        // Reverses the day's files, so they are shown back to front relative to the order the
        // device returned them.
        Collections.reverse(funFileDataList);
        adapter.notifyDataSetChanged();
    }


    /**
     * One row: the event time, the device name, and the clickable container that forwards taps.
     */
    class EventViewHolder extends RecyclerView.ViewHolder {

        private TextView time;
        private TextView name;
        private LinearLayout ll_father;

        public EventViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time_event);
            name = itemView.findViewById(R.id.name_event);
            ll_father = itemView.findViewById(R.id.ll_father);
        }
    }

    /**
     * Renders mData, which is the activity's funFileDataList, as one row per file and reports row
     * taps to the supplied listener.
     */
    private class DemoAdapter extends RecyclerView.Adapter<EventViewHolder> {

        private List<FunFileData> mData;
        private ItemTouchListener mItemTouchListener;
        RequestOptions options;


        DemoAdapter(List datas, ItemTouchListener listener) {
            mData = datas;
            mItemTouchListener = listener;

            options = new RequestOptions()
                    .placeholder(R.drawable.history_img_default)
                    .error(R.drawable.history_img_default);

        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_listview, parent, false);
            return new EventViewHolder(view);
        }

        @Override
        public void onBindViewHolder(EventViewHolder holder, final int position) {
            // Every row shows the same device name, because name here resolves to the activity's
            // field for the single device.
            holder.name.setText(getString(R.string.equipment_name) + name);
            holder.time.setText(mData.get(position).getBeginTimeStr() + " Motion Detection");
            if (mItemTouchListener != null) {
                // A new listener is set on every bind and captures this bind's position, which
                // indexes the same list the activity reads when the click arrives.
                holder.ll_father.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemTouchListener.onItemClick(position);
                    }
                });
            }
        }
    }


    /**
     * Opens playback for the tapped file, passing the device id and the FunFileData itself. The
     * position is valid because the adapter and this listener read the same funFileDataList, and
     * both swipe-menu callbacks do nothing.
     */
    ItemTouchListener mItemTouchListener = new ItemTouchListener() {
        @Override
        public void onItemClick(int adapterPosition) {
            Intent intent = new Intent(DeviceEventHistoryActivity.this, DeviceRecordPlayActivity.class);
            intent.putExtra("FUN_DEVICE_ID", mFunDevice.getId());
            intent.putExtra("FUN_FILEDATA", funFileDataList.get(adapterPosition));
            startActivity(intent);
        }

        @Override
        public void onRightMenuClick(View view, int adapterPosition) {

        }

        @Override
        public void onLeftMenuClick(int adapterPosition) {

        }
    };

    /**
     * Starts an alarm search for the device serial on one day, where nowDate is yyyy-MM-dd, with
     * up to 128 results and channel mask -1. mCurrDate is rebuilt from the parsed fields, so a
     * month parsed as 7 becomes 07 and matches the zero-padded alarm dates.
     */
    public void requestPicDate(String nowDate) {
        XPMS_SEARCH_ALARMINFO_REQ xpms =new XPMS_SEARCH_ALARMINFO_REQ();
        G.SetValue(xpms.st_00_Uuid,mFunDevice.getDevSn());
        initSearchInfo(xpms, nowDate, -1);
        xpms.st_06_Number = 128;
        mCurrDate = String.format("%04d-%02d-%02d",xpms.st_02_StarTime.st_0_year,xpms.st_02_StarTime.st_1_month,xpms.st_02_StarTime.st_2_day);
        FunSupport.getInstance().requestDeviceSearchAlarmInfo(mFunDevice,xpms);
    }

    /**
     * Sets the search window to the whole day, 00:00:00 to 23:59:59. SelectDate must split on '-'
     * into at least three numeric parts, or the indexing or parseInt throws; this parameter
     * shadows the field of the same name.
     */
    private void initSearchInfo(XPMS_SEARCH_ALARMINFO_REQ searchReq, String SelectDate,int nChannelMask) {
        String[] date = SelectDate.split("-");
        searchReq.st_02_StarTime.st_0_year= (Integer.parseInt(date[0]));
        searchReq.st_02_StarTime.st_1_month= (Integer.parseInt(date[1]));
        searchReq.st_02_StarTime.st_2_day= (Integer.parseInt(date[2]));
        searchReq.st_02_StarTime.st_4_hour= (0);
        searchReq.st_02_StarTime.st_5_minute= (0);
        searchReq.st_02_StarTime.st_6_second= (0);

        searchReq.st_03_EndTime.st_0_year= (Integer.parseInt(date[0]));
        searchReq.st_03_EndTime.st_1_month= (Integer.parseInt(date[1]));
        searchReq.st_03_EndTime.st_2_day= (Integer.parseInt(date[2]));
        searchReq.st_03_EndTime.st_4_hour= (23);
        searchReq.st_03_EndTime.st_5_minute= (59);
        searchReq.st_03_EndTime.st_6_second= (59);
        searchReq.st_04_Channel= (nChannelMask);

    }

    /**
     * The label reads the English month name, two spaces, then the year; the dots are redrawn from
     * the current dateist.
     */
    private void upDateUi(LocalDate datetime) {
        tvMonth.setText(ADateTime.month2English(datetime.getMonthOfYear())+"  "+datetime.getYear());
        innerPainter.setPointList(dateist);

    }

    /**
     * Builds 31 dates: daysBetween(now-30, now) is 30 and the loop runs i = 0..30 inclusive, so
     * today comes first and the day 30 days back comes last.
     */
    private void loadAllData() {
        map.clear();
        final DateTime now = DateTime.now();
        final List<DateTime> times = new ArrayList<>();
        Days days = Days.daysBetween(now.plusDays(-30), now);
        int N = days.getDays();
        L.d("N:%d", N);
        for (int i = 0; i <= N; i++) {
            final DateTime dateTime = now.plusDays(-1 * i);
            times.add(dateTime);
        }


        // concatMap subscribes to one day's query only after the previous one completes, so
        // requests reach the device one at a time and results arrive newest day first.
        Observable.fromIterable(times).concatMap(new Function<DateTime, ObservableSource<MainActivity.Bean>>() {
            @Override

            public ObservableSource<MainActivity.Bean> apply(final DateTime dateTime) throws Exception {
                return loadAlertData(dateTime).map(new Function<Pair<FunDevice, List<FunFileData>>, MainActivity.Bean>() {

                    @Override
                    public MainActivity.Bean apply (Pair < FunDevice, List < FunFileData >> funDeviceListPair) throws
                    Exception {
                        return new MainActivity.Bean(dateTime, funDeviceListPair.first, funDeviceListPair.second);
                    }
                });
            }
        }).subscribe(new Observer<MainActivity.Bean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Cancels any earlier chain so that two chains never fill map and dateist at the
                // same time.
                if (getDeviceFileListDisposable != null && !getDeviceFileListDisposable.isDisposed()) {
                    getDeviceFileListDisposable.dispose();
                }
                DeviceEventHistoryActivity.this.getDeviceFileListDisposable = d;
            }

            @Override
            public void onNext(MainActivity.Bean bean) {
                // Empty days are dropped, so map and dateist only ever hold days with files. The
                // first such day, the most recent one with records, is shown in the list once;
                // later days only add calendar dots.
                if (bean.getFunFileDataList().size() > 0) {
                    String time = bean.getDateTime().toString("yyyy-MM-dd");
                    map.put(time, bean.getFunFileDataList());
                    dateist.add(time);
                    if (isSvaeFristDate) {
                        uoDateRecycleView(dateist.get(0));
                        isSvaeFristDate = false;
                    }
                    innerPainter.setPointList(dateist);
                }
            }

            @Override
            public void onError(Throwable e) {
                L.e("myThrowable", e.getMessage());
                // Failures of requestDeviceFileList2 are already turned into empty lists in
                // loadAlertData, so only other errors arrive here; a NoSuchElementException still
                // redraws the dots with what was found so far.
                if (e instanceof NoSuchElementException) {
                    L.d("数据请求完毕没有数据");
                    innerPainter.setPointList(dateist);
                }

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void loadOneData(final DateTime dateTime) {
        loadAlertData(dateTime).map(new Function<Pair<FunDevice, List<FunFileData>>, MainActivity.Bean>() {

            @Override
            public MainActivity.Bean apply (Pair < FunDevice, List < FunFileData >> funDeviceListPair) throws
            Exception {
                return new MainActivity.Bean(dateTime, funDeviceListPair.first, funDeviceListPair.second);
            }
        }).subscribe(new Observer<MainActivity.Bean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(MainActivity.Bean bean) {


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
     * Wraps one day's file query for mFunDevice: the search covers 00:00:00 to 23:59:59 of
     * dateTime's date on the device's current channel with file type 0, and the result is paired
     * with the device. Results are delivered on the main thread, and a failed query is logged and
     * replaced by an empty list so that the calling chain moves on to the next day.
     */
    private Observable<Pair<FunDevice, List<FunFileData>>> loadAlertData(final DateTime dateTime) {
        return Observable.just(mFunDevice).flatMap(new Function<FunDevice, Observable<Pair<FunDevice, List<FunFileData>>>>() {
            @Override
            public Observable<Pair<FunDevice, List<FunFileData>>> apply(final FunDevice funDevice) throws Exception {
                H264_DVR_FINDINFO h264_dvr_findinfo = new H264_DVR_FINDINFO();
                h264_dvr_findinfo.st_1_nFileType = 0;
                h264_dvr_findinfo.st_2_startTime.st_0_dwYear = dateTime.getYear();
                h264_dvr_findinfo.st_2_startTime.st_1_dwMonth = dateTime.getMonthOfYear();
                h264_dvr_findinfo.st_2_startTime.st_2_dwDay = dateTime.getDayOfMonth();
                h264_dvr_findinfo.st_2_startTime.st_3_dwHour = 0;
                h264_dvr_findinfo.st_2_startTime.st_4_dwMinute = 0;
                h264_dvr_findinfo.st_2_startTime.st_5_dwSecond = 0;

                h264_dvr_findinfo.st_3_endTime.st_0_dwYear = dateTime.getYear();
                h264_dvr_findinfo.st_3_endTime.st_1_dwMonth = dateTime.getMonthOfYear();
                h264_dvr_findinfo.st_3_endTime.st_2_dwDay = dateTime.getDayOfMonth();
                h264_dvr_findinfo.st_3_endTime.st_3_dwHour = 23;
                h264_dvr_findinfo.st_3_endTime.st_4_dwMinute = 59;
                h264_dvr_findinfo.st_3_endTime.st_5_dwSecond = 59;
                h264_dvr_findinfo.st_0_nChannelN0 = funDevice.CurrChannel;
                L.d("开始请求" + dateTime.toString("yyyy-MM-dd") + "数据");
                return FunSupport.getInstance().requestDeviceFileList2(funDevice, h264_dvr_findinfo).map(new Function<List<FunFileData>, Pair<FunDevice, List<FunFileData>>>() {
                    @Override
                    public Pair<FunDevice, List<FunFileData>> apply(List<FunFileData> funFileDataList) throws Exception {
                        return new Pair<>(funDevice, funFileDataList);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(new Function<Throwable, Pair<FunDevice, List<FunFileData>>>() {
                    @Override
                    public Pair<FunDevice, List<FunFileData>> apply(Throwable throwable) throws Exception {
                        L.e(throwable, "请求" + funDevice.getDevSn() + "录像失败");
                        return new Pair<>(funDevice, new ArrayList<FunFileData>());
                    }
                });
            }
        });
    }

    /**
     * Keeps only alarms dated mCurrDate, the day of the last requestPicDate call, before matching
     * their pictures to files.
     */
    @Override
    public void onDeviceAlarmSearchSuccess(FunDevice funDevice, List<AlarmInfo> list) {
        List<AlarmInfo> resultList = new ArrayList<>();
        for (AlarmInfo info : list) {
            if (info.getDate().equals(mCurrDate)) {
                resultList.add(info);
            }
        }
        collatePictures(resultList);
    }

    /**
     * For each listed file, the first alarm whose start time lies strictly between the file's
     * begin and end sets its picture as the file's capture path. An alarm exactly at a boundary
     * does not match, and the files are changed in place.
     */
    private void collatePictures(List<AlarmInfo> list) {
        for (int i = 0; i < funFileDataList.size(); i++) {
            FunFileData fileItem = funFileDataList.get(i);
            for (int j = 0; j < list.size(); j++) {
                Date date = ADateTime.string2Date(list.get(j).getStartTime());
                if(fileItem.getBeginDate().before(date) && fileItem.getEndDate().after(date)){
                    funFileDataList.get(i).setCapTempPath(list.get(j).getPic());
                    break;
                }
            }
        }
        // Flips the list's current order before redrawing, and each call flips it again.
        Collections.reverse(funFileDataList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getDeviceFileListDisposable != null) {
            getDeviceFileListDisposable.dispose(); // the day-by-day queries still running
        }
    }

    @Override
    public void onDeviceAlarmSearchFailed(FunDevice funDevice, int i) {
        // A failed search only logs the SDK's error text and leaves the list unchanged.
        Log.d(TAG, FunError.getErrorStr(i));
    }

    @Override
    public void onDeviceAlarmReceived(FunDevice funDevice) {

    }

    @Override
    public void onDeviceLanAlarmReceived(FunDevice funDevice, AlarmInfo alarmInfo) {
        Log.d(TAG, "onDeviceLanAlarmReceived[");
    }

}
