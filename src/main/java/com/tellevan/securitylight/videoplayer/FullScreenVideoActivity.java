/*
 * Plays one video full screen, starting from a position handed over by the caller. onCreate reads
 * the "url" and "currentposition" extras. onResume starts playback from the stored progress, and
 * onPause saves the player's position back into progress, so each return to the activity continues
 * where it stopped. The minimize icon closes the activity.
 */
package com.tellevan.securitylight.videoplayer;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tellevan.securitylight.R;
import com.tellevan.securitylight.activity.BaseActivity;
import com.tellevan.securitylight.view.TelleVanMediaPlayerView;

public class FullScreenVideoActivity extends BaseActivity {
    TelleVanMediaPlayerView mGuideSurfaceView;
    String url;
    int progress = 0;
    int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because Android refuses window features once content
        // has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen_video);
        mGuideSurfaceView = findViewById(R.id.sansimediaplayerview);
        ImageView image = findViewById(R.id.state);
        image.setBackground(getDrawable(R.drawable.minimize));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        url = getIntent().getStringExtra("url");
        // Defaults to 0, so playback starts at the beginning when the caller passes no position.
        progress = getIntent().getIntExtra("currentposition",0);
    }

    private void playVideo(int currentPosition) {
        mGuideSurfaceView.play(url, currentPosition, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the first play starts at the position taken from the
        // intent.
        playVideo(progress);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Kept so the next onResume resumes from here instead of from the intent's position.
        progress = mGuideSurfaceView.getCurrentPosition();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
