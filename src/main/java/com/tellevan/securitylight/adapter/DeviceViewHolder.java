/*
 * Caches the four views of a device row (status image, device image, name text and red-spot
 * image), each looked up once by resource ID when the holder is built. Getters hand them out, so
 * binding code avoids repeated findViewById calls.
 */
package com.tellevan.securitylight.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellevan.securitylight.R;

class DeviceViewHolder extends RecyclerView.ViewHolder {

    private ImageView status;
    private ImageView device;
    private TextView  name;

    public ImageView getIvRedspot() {
        return ivRedspot;
    }

    private ImageView ivRedspot;


    public ImageView getDevice() {
        return device;
    }

    public ImageView getStatus() {
        return status;
    }

    public TextView getName() {
        return name;
    }

    public DeviceViewHolder(View v) {
        super(v);
        status = v.findViewById(R.id.status_img);
        device = v.findViewById(R.id.img_list);
        name = v.findViewById(R.id.tv_list);
        ivRedspot = v.findViewById(R.id.iv_redspot);
    }
}
