/*
 * Row holder for the download list: ButterKnife.bind fills the six annotated fields from the row
 * view by ID. The fields stay package-visible so DownloadVideoAdapter can read them and
 * DownloadVideoHolder_ViewBinding can assign them.
 */
package com.tellevan.securitylight.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellevan.securitylight.R;

class DownloadVideoHolder extends RecyclerView.ViewHolder {
    public DownloadVideoHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }


    @BindView(R.id.snap_icon)
    ImageView snapIcon;
    @BindView(R.id.recordTimeTv)
    TextView recordTimeTv;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.recordSizeTv)
    TextView recordSizeTv;
    @BindView(R.id.statusTv)
    TextView statusTv;
    @BindView(R.id.playOrPause)
    ImageView playOrPause;
}
