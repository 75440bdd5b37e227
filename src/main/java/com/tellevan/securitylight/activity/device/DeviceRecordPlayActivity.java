/*
 * Plays a recording either straight from a local path or after a download. For a device recording,
 * onCreate registers with EventBus and starts DownloadVideoService with this screen's extras.
 * onProgess then receives progress events on the main thread, keeps only those for this device and
 * file, updates the percentage and plays the downloaded path once the status is COMPLETE.
 * onDestroy unregisters and releases the player.
 */
package com.tellevan.securitylight.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.models.FunDevice;
import com.lib.funsdk.support.models.FunFileData;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.activity.BaseActivity;
import com.tellevan.securitylight.service.DownloadVideoService;
import com.tellevan.securitylight.util.CustomToolBar;
import com.tellevan.securitylight.util.DownloadVideoProgessHelper;
import com.tellevan.securitylight.view.TelleVanMediaPlayerView;
import com.tellevan.vo.ProgessBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plays a recording: a downloaded file ("file"), or a recording of the device (FUN_DEVICE_ID,
 * FUN_FILEDATA), which DownloadVideoService downloads first while the screen shows its progress.
 */
public class DeviceRecordPlayActivity extends BaseActivity {
    private TelleVanMediaPlayerView mPlayerView;
    private TextView mProgressTv;
    private FunDevice mFunDevice;
    private FunFileData mFileData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_record_play);
        mPlayerView = findViewById(R.id.sansimediaplayerview);
        mProgressTv = findViewById(R.id.tv_progress);
        CustomToolBar toolBar = findViewById(R.id.playToolbar);
        toolBar.disableRightView();
        toolBar.disableLeftTextView();
        toolBar.setTitle("Playback");
        toolBar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back_back));
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A "file" extra takes precedence: it plays at once, and no device lookup, download or
        // event subscription happens.
        String file = getIntent().getStringExtra("file");
        if (file != null) {
            mPlayerView.play(file, this);
            return;
        }
        mFunDevice = FunSupport.getInstance().findDeviceById(getIntent().getIntExtra("FUN_DEVICE_ID", 0));
        mFileData = (FunFileData) getIntent().getSerializableExtra("FUN_FILEDATA");
        // Both the device and the file data must be present; without either there is nothing to
        // download, so the screen closes.
        if (mFunDevice == null || mFileData == null) {
            finish();
            return;
        }
        mPlayerView.setVisibility(View.INVISIBLE); // its controls need play() first
        // Registration comes before the service starts, so early progress events are not missed.
        EventBus.getDefault().register(this);
        startService(new Intent(this, DownloadVideoService.class).putExtras(getIntent()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgess(ProgessBean progessBean) {
        // Events for other downloads are skipped: both the device serial and the recording's begin
        // time in milliseconds must match.
        if (!mFunDevice.getDevSn().equals(progessBean.sn) || mFileData.getBeginDate().getTime() != progessBean.beginDate) {
            return;
        }
        // The percentage uses long arithmetic, so large sizes don't overflow: 512 of 2048 bytes
        // gives 512*100/2048 = 25, and a zero total shows 0 instead of dividing by zero.
        mProgressTv.setText(getString(R.string.record_progress, progessBean.totalSize == 0 ? 0 : (int) (progessBean.progress * 100L / progessBean.totalSize)));
        if (progessBean.status == DownloadVideoProgessHelper.COMPLETE) {
            mProgressTv.setVisibility(View.GONE);
            mPlayerView.setVisibility(View.VISIBLE);
            mPlayerView.play(progessBean.path, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPlayerView.releaseResources();
    }
}
