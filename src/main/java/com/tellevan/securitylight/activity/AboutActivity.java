/*
 * Shows the about screen: the app's version name under a toolbar titled "About" whose back arrow
 * closes the screen.
 */
package com.tellevan.securitylight.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lib.funsdk.support.utils.ParseVersionUtils;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.util.CustomToolBar;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView versionTv = findViewById(R.id.about_version);
        // The version name fills the placeholder of the about_version string resource, so that
        // string must take one argument.
        versionTv.setText(getString(R.string.about_version, ParseVersionUtils.getVerName(this)));
        CustomToolBar mCustomToolBar = findViewById(R.id.customtool);
        // Only the back arrow and the title are used; the toolbar's left text and right view are
        // turned off.
        mCustomToolBar.disableLeftTextView();
        mCustomToolBar.getNavButtonView().setImageResource(R.mipmap.add_icon_back);
        mCustomToolBar.disableRightView();
        mCustomToolBar.getTitleTextView().setText("About");
        mCustomToolBar.getNavButtonView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
