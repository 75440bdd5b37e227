/*
 * Plays a help video bundled as a raw resource. The Next button opens DeviceResetActivity and
 * passes on the "name" extra. The position saved in onPause is used again in onResume, so after an
 * interruption the video continues where it stopped. onCreate must find the player view before
 * onResume plays anything.
 */
package com.tellevan.securitylight.activity.device;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tellevan.securitylight.R;
import com.tellevan.securitylight.activity.BaseActivity;
import com.tellevan.securitylight.view.TelleVanMediaPlayerView;

public class DeviceVideoActivity extends BaseActivity implements View.OnClickListener {
    private TelleVanMediaPlayerView mGuideSurfaceView;
    private ImageView imageView;
    private ImageButton imageButton;
    private Button mNextBtn;
    private String name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_help);
        // This may be null if the extra is missing. It is only forwarded on Next.
        name = getIntent().getStringExtra("name");
        mNextBtn = findViewById(R.id.next);
        mNextBtn.setOnClickListener(this);
        initToolBar();
    }

    /**
     * This also finds the player view that playVideo needs, so it must run in onCreate, before the
     * first onResume.
     */
    public void initToolBar(){
        mGuideSurfaceView = findViewById(R.id.sansimediaplayerview);
        imageButton = findViewById(R.id.backBtnInTopLayout);
        imageView = findViewById(R.id.backImg);
        // The back button only closes this screen.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The back image hands off to BaseActivity's quitSetup instead of just finishing.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quitSetup(DeviceVideoActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first start progress is 0, so the video plays from the beginning.
        playVideo(progress);
    }

    private void playVideo(int currentPosition) {
        // The video is addressed by its resource id inside this app's package, as the build assigns it.
        String url = "android.resource://"+ getPackageName()+"/"+ R.raw.help_video;
        mGuideSurfaceView.play(url,currentPosition,this);
    }
    /**
     * Playback position taken from the player in onPause and used again in onResume.
     */
    int progress = 0;
    @Override
    protected void onPause() {
        super.onPause();
        progress  = mGuideSurfaceView.getCurrentPosition();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.next) {
            // Forwards the name this screen received to DeviceResetActivity.
            startActivity(DeviceVideoActivity.this, DeviceResetActivity.class, name);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
