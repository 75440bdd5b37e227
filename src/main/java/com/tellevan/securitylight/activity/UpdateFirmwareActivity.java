/*
 * Runs a firmware update on one device. It sends an update frame built from the intent's device
 * type, target revision and URL, then drives a timed progress bar that polls the device's system
 * info. When a polled reply reports the target revision, the update is marked complete. Once the
 * bar passes 95 the screen shows success or error depending on that flag. On success it publishes
 * the new system info and offers OK; on error it offers Retry, which restarts the whole sequence.
 * The Handler, the progress counter and the isComplete and downOver flags are shared across these
 * callbacks.
 */
package com.tellevan.securitylight.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.models.FunDevice;
import com.tellevan.protocol.Frame;
import com.tellevan.protocol.FrameResult;
import com.tellevan.protocol.ReadSystemInfo;
import com.tellevan.protocol.UpdateFimwareTable;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.data.DeviceSystemInfoCenter;
import com.tellevan.securitylight.util.CustomToolBar;
import com.tellevan.securitylight.view.FreshDownloadView;
import com.tellevan.vo.EventBusFirmwareVersionBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc 固件更新界面
 */
public class UpdateFirmwareActivity extends BaseActivity {

    private CustomToolBar deviceToolbar;

    @BindView(R.id.Fres_menu)
    FreshDownloadView freshDownloadView;
    //命令信息需要的参数
    private int deviceType;
    private int newfirmwareRevision;
    private String url;


    @BindView(R.id.tv_revision)
    TextView tvRevision;
    @BindView(R.id.lv_shuoming)
    ListView lvShuoming;
    @BindView(R.id.upDate_btn)
    Button upDateBtn;
    /**
     * The default "," splits to an empty array, so the list stays empty if initData returns early.
     */
    private String description = ",";
    private FunDevice funDevice;
    private Handler handler;
    private boolean isComplete = false;
    ReadSystemInfo mReadSystemInfo;

    boolean downOver = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_firmware);
        ButterKnife.bind(this);
        initToolbar();
        // initToolbar must run before any download starts, because it creates the handler that
        // startDown posts to.
        initData();
        initView();

    }

    private void initView() {
        tvRevision.setText("new " + newfirmwareRevision);
        String[] split = description.split(",");
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, split);

        lvShuoming.setAdapter(stringArrayAdapter);
    }

    private void initData() {
        Intent intent = getIntent();
        int deviceId = intent.getIntExtra("FUN_DEVICE_ID", 0);
        funDevice = FunSupport.getInstance().findDeviceById(deviceId);
        // An unknown id finishes the activity, but onCreate still calls initView, which then shows
        // "new 0" and an empty list.
        if (funDevice == null) {
            finish();
            return;
        }
        deviceType = intent.getIntExtra("deviceType", 0);
        newfirmwareRevision = intent.getIntExtra("newfirmwareRevision", 0);
        url = intent.getStringExtra("url");
        description = intent.getStringExtra("description");
    }

    private void initToolbar() {
        deviceToolbar = findViewById(R.id.infoToolbar);
        deviceToolbar.disableRightView();
        deviceToolbar.setTitle("Firmware Verison");
        deviceToolbar.disableLeftTextView();
        deviceToolbar.setNavigationIcon(this.getResources().getDrawable(R.drawable.icon_back_back));
        deviceToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A completed update is announced on the EventBus with value 1 before leaving, so
                // other screens can refresh.
                if (isComplete) {
                    EventBus.getDefault().post(new EventBusFirmwareVersionBean(1));
                }
                UpdateFirmwareActivity.this.finish();
            }
        });
        handler = new Handler();
    }


    @OnClick(R.id.upDate_btn)
    public void onViewClicked() {
        // One button serves both states: OK after success closes the screen, and Retry or the
        // first press starts a download.
        if (downOver) {
            finish();
        } else {
            startDown();
        }
    }

    /**
     * The bar restarts at 0; the first tick comes after 1 s and later ticks every 600 ms, so a
     * full run takes about 1 + 95 × 0.6 ≈ 58 s.
     */
    private void startDown() {
        progress = 0;
        freshDownloadView.reset();
        sendData();//发送下载请求
        upDateBtn.setVisibility(View.GONE);
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Stops the ticking and turns the button into Retry; any frame failure or an expired timer
     * ends here.
     */
    private void downError() {
        downOver = false;
        upDateBtn.setVisibility(View.VISIBLE);
        upDateBtn.setText("Retry");
        handler.removeCallbacks(runnable);
        freshDownloadView.showDownloadError();
    }

    /**
     * Publishes the system info captured by the matching poll, keyed by the device MAC.
     */
    private void downOver() {
        handler.removeCallbacks(runnable);
        freshDownloadView.showDownloadOk();
        downOver = true;
        upDateBtn.setVisibility(View.VISIBLE);
        upDateBtn.setText("OK");
        DeviceSystemInfoCenter.getInstance().postData(funDevice.getDevMac(), mReadSystemInfo);
    }

    // Advances the progress and polls the device every 9 steps until the new revision is reported
    int progress = 0;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.e("dsad ", isComplete + " " + progress);
            freshDownloadView.upDateProgress(progress);
            // Polls happen at progress 0, 9, 18 … 90, eleven in all; the last reply must arrive
            // before the tick at 95 to count.
            if (progress % 9 == 0 && !isComplete) {
                getReadSystemInfo();
            }
            progress++;

            // After the tick that shows 95, progress becomes 96 and the run ends instead of
            // rescheduling.
            if (progress > 95) {
                if (isComplete) {
                    downOver();
                } else {
                    downError();
                }
            } else {
                handler.postDelayed(this, 600);
            }
        }
    };

    /**
     * 下载固件信息
     */
    private void sendData() {
        UpdateFimwareTable firmware = new UpdateFimwareTable();
        firmware.setParameter(deviceType, newfirmwareRevision, url);
        FunSupport.getInstance().sendFrame(funDevice, firmware)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Frame>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Frame value) {
                        // Only a FrameResult that reports ok lets the progress continue; any other
                        // frame type or a failed result stops the run with an error.
                        if (value instanceof FrameResult) {
                            FrameResult result = (FrameResult) value;
                            if (!result.isOk()) {
                                downError();
                            }
                        } else {
                            downError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        downError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending tick so the runnable does not update views after destroy.
        handler.removeCallbacks(runnable);
    }

    /**
     * Sends one ReadSystemInfo frame and sets isComplete only when the reported revision equals
     * the target; errors are ignored, so a later poll can still succeed.
     */
    public void getReadSystemInfo() {
        ReadSystemInfo readSystemInfo = new ReadSystemInfo();
        FunSupport.getInstance().sendFrame(funDevice, readSystemInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Frame>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Frame value) {
                        if (value instanceof ReadSystemInfo) {
                            ReadSystemInfo systemInfo = (ReadSystemInfo) value;
                            if (newfirmwareRevision == systemInfo.getFirmwareRevision()) {
                                isComplete = true;
                                mReadSystemInfo = systemInfo;
                            }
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
}
