/*
 * Shows the software-update screen. onCreate finds the two content panels, sets up a toolbar
 * titled "Device Health" whose back arrow finishes the activity, and then calls checkSoft.
 * checkSoft shows the update panel and hides the latest-version panel.
 */
package com.tellevan.securitylight.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.tellevan.securitylight.R;
import com.tellevan.securitylight.util.CustomToolBar;

public class DeviceSoftwareActivity extends BaseActivity implements View.OnClickListener {

    private CustomToolBar deviceToolbar;
    private LinearLayout latestLinear, updateLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_software_update);
        // Both panels must be found before checkSoft runs, because it uses both of them.
        latestLinear = findViewById(R.id.latest_page);
        updateLinear = findViewById(R.id.update_page);
        setToolbar();
        checkSoft();

    }

    @Override
    public void onClick(View view) {

    }

    private void checkSoft() {
        // The two panels are kept mutually exclusive: exactly one of them is visible.
        updateLinear.setVisibility(View.VISIBLE);
        latestLinear.setVisibility(View.GONE);
    }

    private void setToolbar() {
        deviceToolbar = findViewById(R.id.updateToolbar);
        deviceToolbar.disableRightView();
        deviceToolbar.setTitle("Device Health");
        deviceToolbar.disableLeftTextView();
        deviceToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back_back));
        deviceToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
