/*
 * A centred text view that shows "n%" in gray while a download runs, then red "Failed" or green
 * "Done"; a later progress update turns it back to gray percentages.
 */
package com.tellevan.securitylight.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows a download's progress in percent, and then whether it succeeded or failed.
 */
public class FreshDownloadView extends TextView {

    public FreshDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Starts at "0%".
        reset();
    }

    public void reset() {
        upDateProgress(0);
    }

    public void upDateProgress(int progress) {
        // Setting the color on each update undoes the red or green of an earlier result.
        setTextColor(Color.DKGRAY);
        setText(progress + "%");
    }

    public void showDownloadError() {
        setTextColor(Color.RED);
        setText("Failed");
    }

    public void showDownloadOk() {
        setTextColor(Color.rgb(0, 150, 0));
        setText("Done");
    }
}
