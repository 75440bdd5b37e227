/*
 * Shows a list of FunDevice objects in an AdapterView, each row with its name and an offline
 * marker, followed by a set-up-device entry. The constructor appends a blank FunDevice to the
 * given list to fill that last slot.
 */
package com.tellevan.securitylight.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.funsdk.support.models.FunDevStatus;
import com.lib.funsdk.support.models.FunDevice;
import com.tellevan.securitylight.R;

import java.util.ArrayList;
import java.util.List;

public class MyHorizontalAdapter extends BaseAdapter {

    private List<FunDevice> funDeviceList = new ArrayList<>();
    private LayoutInflater inflater;

    public MyHorizontalAdapter(){}

    public MyHorizontalAdapter(List<FunDevice> funDeviceList, Context context) {
        this.funDeviceList = funDeviceList;
        this.inflater= LayoutInflater.from(context);
        // This adds to the caller's list itself. With two devices the list grows to three, and
        // position 2 is drawn as the add entry.
        funDeviceList.add(new FunDevice());
    }
    @Override
    public int getCount() {
        return funDeviceList == null ? 0 : funDeviceList.size();
    }

    @Override
    public FunDevice getItem(int position) {
        return funDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id changes when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call without using convertView, so no earlier row's
        // visibility or text carries over.
        View verticalItem = inflater.inflate(R.layout.listview_layout,null);
        ImageView deviceImage = verticalItem.findViewById(R.id.img_list);
        TextView name = verticalItem.findViewById(R.id.tv_list);
        ImageView status = verticalItem.findViewById(R.id.status_img);
        // the last entry is the "add device" placeholder
        if (position == funDeviceList.size() - 1){
            deviceImage.setBackgroundResource(R.drawable.home_icon_add);
            name.setText("Set Up Device");
            status.setVisibility(View.GONE);
        }  else if (funDeviceList.get(position).devStatus == FunDevStatus.STATUS_ONLINE) {
            status.setVisibility(View.GONE);
            deviceImage.setBackgroundResource(R.drawable.bitmap);
            name.setText(funDeviceList.get(position).devName);
        } else {
            status.setVisibility(View.VISIBLE);
            deviceImage.setBackgroundResource(R.drawable.bitmap);
            name.setText(funDeviceList.get(position).devName);
        }
        return verticalItem;
    }
}
