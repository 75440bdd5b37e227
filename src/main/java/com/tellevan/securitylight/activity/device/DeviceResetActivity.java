/*
 * Collects the Wi-Fi name and password for a new device and passes them, with the device name from
 * the step before, to DeviceConnectionActivity; only the password is checked.
 */
package com.tellevan.securitylight.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tellevan.securitylight.R;
import com.tellevan.securitylight.activity.BaseActivity;
import com.tellevan.securitylight.util.CustomToolBar;
import com.tellevan.securitylight.util.RegularUtli;

/**
 * The reset step of adding a device: how to put the light into pairing mode, and the Wi-Fi network
 * it should join.
 */
public class DeviceResetActivity extends BaseActivity implements View.OnClickListener {
    private EditText mSsidEt;
    private EditText mPswEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_reset);
        mSsidEt = findViewById(R.id.et_ssid);
        mPswEt = findViewById(R.id.et_psw);
        findViewById(R.id.next).setOnClickListener(this);
        CustomToolBar toolBar = findViewById(R.id.resetToolbar);
        toolBar.disableRightView();
        toolBar.disableLeftTextView();
        toolBar.setTitle("Reset Device");
        toolBar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back_back));
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The network name is trimmed, but the password is kept exactly as typed, so leading or
        // trailing spaces stay part of it.
        String ssid = mSsidEt.getText().toString().trim();
        String psw = mPswEt.getText().toString();
        // An invalid password shows a toast and keeps the user on this screen; the network name is
        // passed on unchecked.
        if (!RegularUtli.getRegularUtli().checkWifiPsw(psw)) {
            showToast(R.string.reset_psw_invalid);
            return;
        }
        Intent intent = new Intent(this, DeviceConnectionActivity.class);
        // The "name" extra set by the step before is forwarded unchanged, so it reaches the
        // connection step.
        intent.putExtra("name", getIntent().getStringExtra("name"));
        intent.putExtra("ssid", ssid);
        intent.putExtra("psw", psw);
        startActivity(intent);
    }
}
