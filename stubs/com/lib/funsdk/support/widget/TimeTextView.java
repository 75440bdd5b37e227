// Stand-in for the device SDK's clock view (the real SDK cannot be had): shows a device time that ticks.
package com.lib.funsdk.support.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeTextView extends TextView {

    private long devSysTime;
    private long setAt;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = devSysTime + SystemClock.elapsedRealtime() - setAt;
            setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(now)));
            postDelayed(this, 1000);
        }
    };

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDevSysTime(long time) {
        devSysTime = time;
        setAt = SystemClock.elapsedRealtime();
    }

    public void onStartTimer() {
        removeCallbacks(tick);
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
