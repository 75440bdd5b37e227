/*
 * Shows the outcome of adding a device from the boolean "result" extra, where a missing extra
 * means failure. Success shows only Done; failure shows Retry and Quit. onClick then returns home
 * asking for a device list reload, reopens the reset step with the same device name, or leaves the
 * setup.
 */
package com.tellevan.securitylight.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tellevan.securitylight.R;
import com.tellevan.securitylight.activity.BaseActivity;
import com.tellevan.securitylight.activity.MainActivity;

/**
 * The last step of adding a device: on success back to the home screen, which reloads its device
 * list; on failure try the reset step again or leave the setup.
 */
public class DeviceResultActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_result);
        boolean result = getIntent().getBooleanExtra("result", false);
        ((TextView) findViewById(R.id.tv_result)).setText(result ? R.string.result_success : R.string.result_failure);
        findViewById(R.id.btn_done).setVisibility(result ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_retry).setVisibility(result ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_quit).setVisibility(result ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_done).setOnClickListener(this);
        findViewById(R.id.btn_retry).setOnClickListener(this);
        findViewById(R.id.btn_quit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                Intent intent = new Intent(this, MainActivity.class);
                // The extra asks the home screen to reload; CLEAR_TOP with SINGLE_TOP closes the
                // setup screens above an existing home screen and hands it this intent instead of
                // creating a new one.
                intent.putExtra("RELOAD_DEVICE_LIST_FLAG", "RELOAD_DEVICE_LIST_FLAG");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_retry:
                startActivity(new Intent(this, DeviceResetActivity.class)
                        .putExtra("name", getIntent().getStringExtra("name"))
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;
            case R.id.btn_quit:
                quitSetup(this);
                break;
        }
    }
}
