/*
 * Shows a camera's live stream: finds the device by the id extra, else by the serial extra, titles
 * the toolbar with its name and plays its stream URL in the player view, which onDestroy releases.
 */
package com.tellevan.securitylight.activity.device;

import android.os.Bundle;
import android.view.View;

import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.models.FunDevice;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.activity.BaseActivity;
import com.tellevan.securitylight.util.CustomToolBar;
import com.tellevan.securitylight.view.TelleVanMediaPlayerView;

/**
 * The camera's live view: the device's name and the camera's stream.
 */
public class DeviceGuideCameraActivity extends BaseActivity {
    private TelleVanMediaPlayerView mPlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_guide_camera);
        // The player is found before any early return, so onDestroy can release it even when the
        // screen closes at once.
        mPlayerView = findViewById(R.id.sansimediaplayerview);
        // A missing id extra reads as 0; when no device has that id the serial extra is tried, and
        // the screen closes if both fail.
        FunDevice funDevice = FunSupport.getInstance().findDeviceById(getIntent().getIntExtra("FUN_DEVICE_ID", 0));
        if (funDevice == null) {
            funDevice = FunSupport.getInstance().findDeviceBySn(getIntent().getStringExtra("FUN_DEVICE_SN"));
        }
        if (funDevice == null) {
            finish();
            return;
        }
        CustomToolBar toolBar = findViewById(R.id.cameraToolbar);
        toolBar.disableRightView();
        toolBar.disableLeftTextView();
        toolBar.setTitle(funDevice.getDevName());
        toolBar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back_back));
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String url = FunSupport.getInstance().getDeviceStreamUrl(funDevice);
        // A null URL is taken as the device being offline: a toast shows and nothing plays.
        if (url == null) {
            showToast(R.string.device_offline_try_agin_later);
        } else {
            mPlayerView.play(url, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayerView.releaseResources();
    }
}
