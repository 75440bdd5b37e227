/*
 * Shows the light's settings under a toolbar with a back arrow, and opens DeviceZoneActivity for
 * the same device from the motion-sensor row.
 */
package com.tellevan.securitylight.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tellevan.securitylight.R;
import com.tellevan.securitylight.activity.BaseActivity;
import com.tellevan.securitylight.util.CustomToolBar;

/**
 * The light's settings page; its motion-sensor row opens the sensor's zone, sensitivity and
 * duration screen.
 */
public class DeviceLightSetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_light_set);
        // Of the toolbar only the navigation arrow and the title are used; its right view and left
        // text are turned off.
        CustomToolBar toolBar = findViewById(R.id.lightToolbar);
        toolBar.disableRightView();
        toolBar.disableLeftTextView();
        toolBar.setTitle(getString(R.string.light_settings));
        toolBar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back_back));
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ll_motion_sensor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeviceLightSetActivity.this, DeviceZoneActivity.class);
                // This screen never looks up the device; it forwards the FUN_DEVICE_ID it was
                // opened with unchanged, and the next screen gets 0 when that extra was missing.
                intent.putExtra("FUN_DEVICE_ID", getIntent().getIntExtra("FUN_DEVICE_ID", 0));
                startActivity(intent);
            }
        });
    }
}
