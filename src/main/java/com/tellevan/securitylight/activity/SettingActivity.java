/*
 * Settings screen with three rows. One opens the about screen, one opens user feedback, and one
 * empties the app cache directory and confirms with a toast. Its toolbar back button finishes the
 * activity.
 */
package com.tellevan.securitylight.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.FileUtils;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.util.CustomToolBar;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mAboutLL;
    private LinearLayout mUserFeedbackLL;
    private CustomToolBar mCustomToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mAboutLL = findViewById(R.id.about_complay);
        mAboutLL.setOnClickListener(this);
        mUserFeedbackLL = findViewById(R.id.user_feedback);
        mUserFeedbackLL.setOnClickListener(this);
        // The field is declared further down but assigned here with the other rows, before clicks
        // can arrive.
        mClearCacheLL=findViewById(R.id.clear_cache);
        mClearCacheLL.setOnClickListener(this);
        mCustomToolBar = findViewById(R.id.customtool);
        mCustomToolBar.disableLeftTextView();
        mCustomToolBar.getNavButtonView().setImageResource(R.mipmap.add_icon_back);
        mCustomToolBar.disableRightView();
        mCustomToolBar.getTitleTextView().setText("Settings");
        mCustomToolBar.getNavButtonView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private LinearLayout mClearCacheLL;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_complay:
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                break;
            case R.id.user_feedback:
                startActivity(new Intent(SettingActivity.this, UserFeedbackActivity.class));
                break;
            case R.id.clear_cache:
                // deleteAllInDir removes the contents of getCacheDir() but keeps the directory
                // itself.
                FileUtils.deleteAllInDir(getCacheDir());
                showToast("Cache cleared");
                break;
        }
    }
}
