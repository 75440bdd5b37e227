/*
 * Plays one video source in a SurfaceView with a seek bar, elapsed and total time labels, a pause
 * icon and a button that opens full-screen playback. play() resets the shared MediaPlayer, sets
 * the new source and prepares it; the prepared listener starts playback, and a Handler runnable
 * then refreshes the seek bar and elapsed label every second until paused or released. The surface
 * callback attaches the picture when the surface exists and releases the player when it is
 * destroyed, after which mediaPlayer is null and the next play() creates a new one. Full screen
 * works only after play() has supplied the Activity.
 */
package com.tellevan.securitylight.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tellevan.securitylight.R;
import com.tellevan.securitylight.videoplayer.FullScreenVideoActivity;
import com.tellevan.uitls.L;

import java.io.IOException;

public class TelleVanMediaPlayerView extends RelativeLayout {
    /**
     * 记录上下文
     */
    Context context;
    Activity mActivity;
    /**
     * 自定义seekbar
     */
    SeekBar mProgressBar;
    /**
     * 用于显示视屏的控件
     */
    SurfaceView mSurfaceView;
    /**
     * 网络上视频的路径
     */
    String mUrl;
    /**
     * 显示视频播放时长
     */
    TextView tvGuideTimeLeft;
    /**
     * 显示视频总的时长
     */
    TextView tvGuideTimeRight;
    /**
     * 控制视频播放的界面(进度条)
     */
    LinearLayout mBottomLinearLayout;
    /**
     * 控制播放的按钮
     */
    ImageView ivStop;
    /**
     * 视屏播放的总时长
     */
    int mTotalTime;
    /**
     * 创建操作的对象
     */
    SurfaceHolder mSurfaceHolder;
    /**
     * 多媒体类
     */
    MediaPlayer mediaPlayer;
    /**
     * Time of the last tap that was not part of a double tap, compared in onSurfaceClick.
     */
    private long firstTime;
    /**
     * Created on the constructing thread's looper, normally the main thread, so the runnable may
     * update views.
     */
    Handler mHandler = new Handler();
    private final MyCallBack mCallBack = new MyCallBack();
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Positions are in milliseconds and the bar's maximum is the duration, so the position
            // is used as progress unchanged. The runnable reposts itself until removeCallbacks
            // stops it.
            int currentPosition = getCurrentPosition();
            mProgressBar.setProgress(currentPosition);
            updateTime(currentPosition);
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public TelleVanMediaPlayerView(Context context) {
        super(context);
        // Stored before bindViews, which needs it to inflate the layout; play() later uses it to
        // set the data source.
        this.context = context;
        bindViews();
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   参数
     */
    public TelleVanMediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        bindViews();
    }

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param attrs    参数
     * @param defStyle 默认样式
     */
    public TelleVanMediaPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        bindViews();
    }

    /**
     * 初始化视频播放控件
     */
    private void bindViews() {
        // Passing this as root attaches the layout as this view's children, so mainView is this
        // view.
        View mainView = LayoutInflater.from(context).inflate(R.layout.view_sansimedia_playerview, this);
        initIfNecessary();  //初始化mediaplayer对象
        mProgressBar = mainView.findViewById(R.id.pb_guide); //进度条控件
        tvGuideTimeRight = mainView.findViewById(R.id.tv_guide_time_right); //视频总的时长控件
        tvGuideTimeLeft = mainView.findViewById(R.id.tv_guide_time_left); //视频播放的时长控件
        mBottomLinearLayout = mainView.findViewById(R.id.ll_bottom); //控制视频播放的部分
        mSurfaceView = mainView.findViewById(R.id.sv_guide1); // 显示控件
        mSurfaceHolder = mSurfaceView.getHolder(); //设置它的holder
        ivStop = mainView.findViewById(R.id.iv_stop); //控制播放的按钮
        ImageView state = mainView.findViewById(R.id.state); //播放时显示的按钮
        state.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreen();
            }
        });
        mSurfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSurfaceClick();
            }
        });
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and for the runnable's setProgress alike, so the label
                // tracks either.
                updateTime(progress);//当播放的时候拖动btn，更新时间
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stopping the ticker keeps it from pulling the thumb back to the playing position
                // during a drag.
                mHandler.removeCallbacks(mRunnable);//当按住btn时，取消更新时间
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A released player (its surface was destroyed) has nothing to seek.
                if (mediaPlayer == null) return;
                mHandler.post(mRunnable);
                mediaPlayer.seekTo(seekBar.getProgress());//当放开btn时，使视频跳转到某个时间节点
            }
        });

    }

    /**
     * 初始化MediaPlayer
     */
    private void initIfNecessary() {
        // Creates the player only when none exists, which is at construction and after
        // releaseResources has set it to null.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            //播放完毕监听
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // At the end of playback the video rewinds to the start and pauses, showing
                    // the controls again.
                    resetMediaPlayer();
                }
            });
            //准备完成监听
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayerStatt();
                }
            });

        }
    }

    /**
     * 播放一个视频地址，外部调用
     *
     * @param url 地址
     */
    public void play(String url, Activity mActivity) {
        initIfNecessary();
        try {
            // reset() returns the player to its idle state so a new data source can be set even if
            // one was set before.
            mediaPlayer.reset();
            if (mediaPlayer.isPlaying()) {
                releaseResources();
                initIfNecessary();
            }
            this.mActivity = mActivity;
            // A null url throws NullPointerException here, after the player has already been
            // reset.
            this.mUrl = url.toString();
            mediaPlayer.setDataSource(context, Uri.parse(url));
            // The holder keeps a callback once, however often play() adds it.
            mSurfaceHolder.addCallback(mCallBack);
            // prepare() blocks the calling thread until the source is ready; the duration is read
            // only after it because it is not known before.
            mediaPlayer.prepare();
            // getDuration() returns -1 when no duration is available, for example for live
            // streams.
            mTotalTime = mediaPlayer.getDuration(); // 获取视频的总时间
            mProgressBar.setMax(mTotalTime);
            tvGuideTimeRight.setText(formatTime(mTotalTime));
            mHandler.post(mRunnable);
        } catch (IOException e) {
            L.e("myThrowable", e.getMessage());
        }

    }


    /**
     * 从某个位置开始播放视频
     *
     * @param url      视频地址
     * @param position 播放位置
     */
    public void play(String url, int position, Activity activity) {
        play(url, activity);
        // Seeks after play() has prepared the new source; the position is in milliseconds.
        mediaPlayer.seekTo(position);
    }

    /**
     * 进入全屏播放界面
     */
    private void fullScreen() {
        // Needs mActivity, which is set only by play(); before that there is nothing to show.
        if (mActivity == null) return;
        // The url and current position in milliseconds go to the full-screen activity; its result,
        // with request code 100, is delivered to mActivity, not to this view.
        Intent intent = new Intent(mActivity, FullScreenVideoActivity.class);
        intent.putExtra("url", mUrl);
        intent.putExtra("currentposition", getCurrentPosition()); //当前播放位置
        mActivity.startActivityForResult(intent, 100);
    }

    /**
     * 媒体播放完毕
     */
    public void resetMediaPlayer() {
        //视频播放完成
        mediaPlayer.seekTo(0);
        // Rewinding before pausing leaves the bar and elapsed label at 00:00 with the controls
        // shown.
        updateTime(0);
        mProgressBar.setProgress(0);
        mediaPlayerPause();
    }

    //开始播放视频
    public void mediaPlayerStatt() {
        //开始播放视频
        mediaPlayer.start();
        mHandler.post(mRunnable);
        // Playing hides the bottom controls and pause icon; a single tap brings the controls back.
        mBottomLinearLayout.setVisibility(View.GONE);
        ivStop.setVisibility(View.GONE);
    }

    //暂停播放视频
    public void mediaPlayerPause() {
        mediaPlayer.pause();
        // Pausing also stops the ticker, so the bar holds still until playback restarts.
        mHandler.removeCallbacks(mRunnable);
        ivStop.setVisibility(View.VISIBLE);
        mBottomLinearLayout.setVisibility(View.VISIBLE);
    }

    //释放资源
    public void releaseResources() {
        // The null check lets this run more than once; afterwards mediaPlayer is null, which
        // getCurrentPosition, the seek bar and onSurfaceClick each check.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            mHandler.removeCallbacks(mRunnable);
        }
    }

    //获取当前播放位置
    public int getCurrentPosition() {
        if (mediaPlayer == null) {
            // Zero when released, so the full-screen activity then starts from the beginning.
            return 0;
        } else {
            return mediaPlayer.getCurrentPosition();
        }
    }


    private class MyCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) { //创建
            //将视频播放的画面放到SurfaceHolder上
            if (mediaPlayer != null) {
                // Without a display the player shows no picture; the null check covers a surface
                // created after release.
                mediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) { // 销毁
            // Once the surface goes away the player is freed; only a later play() creates a new
            // one.
            releaseResources();//释放资源
        }
    }

    //根据ms更新时间
    private void updateTime(int millisecond) {
        tvGuideTimeLeft.setText(formatTime(millisecond));
    }

    //根据ms，更新视频播放时间
    private String formatTime(int millisecond) {
        // Hours are shown only when there are any: 3,725,000 ms displays as "1:02:05".
        int second = millisecond / 1000;
        // For 65,000 ms: second is 65, hh 0, mm 1 and ss 5, shown as "01:05".
        int hh = second / 3600;
        int mm = second % 3600 / 60;
        int ss = second % 60;
        return hh > 0 ? String.format("%d:%02d:%02d", hh, mm, ss) : String.format("%02d:%02d", mm, ss);
    }

    //视频界面双击事件
    private void onSurfaceClick() {
        // A second tap within 500 ms of the first toggles play and pause; otherwise a tap toggles
        // the controls while playing, or starts playback when paused. A released player (its
        // surface was destroyed) ignores taps.
        if (mediaPlayer == null) return;
        if (System.currentTimeMillis() - firstTime < 500) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayerPause();
            } else {
                mediaPlayerStatt();
            }
        } else {
            // A double tap does not update firstTime, so each further tap within 500 ms of the
            // first one toggles play and pause again.
            firstTime = System.currentTimeMillis();
            if (mediaPlayer.isPlaying()) {
                // Only the bottom bar toggles here; the pause icon stays hidden while playing.
                if (mBottomLinearLayout.getVisibility() == View.GONE) {
                    mBottomLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    mBottomLinearLayout.setVisibility(View.GONE);
                }
            } else {
                mediaPlayerStatt();
            }
        }
    }
}
