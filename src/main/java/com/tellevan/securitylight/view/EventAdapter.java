/*
 * Adapts a list of MotionAlerts for a list view. Count and items come straight from the list, each
 * item's id is its position, and every row is inflated from the event_listview layout.
 */
package com.tellevan.securitylight.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellevan.securitylight.R;
import com.tellevan.securitylight.entity.MotionAlerts;

import java.util.List;

public class EventAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself rather than a copy, so later changes to that list show up
     * once the view is refreshed.
     */
    private List<MotionAlerts> alerts;
    private LayoutInflater inflater;

    /**
     * Leaves alerts and inflater null, so getCount and getView fail if this adapter is attached to
     * a list.
     */
    public EventAdapter() {
    }

    public EventAdapter(List<MotionAlerts> alerts, Context context) {
        this.alerts = alerts;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return alerts.size();
    }

    @Override
    public Object getItem(int position) {
        return alerts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call, whatever convertView holds.
        convertView = inflater.inflate(R.layout.event_listview, null);
        TextView time = convertView.findViewById(R.id.time_event);
        TextView name = convertView.findViewById(R.id.name_event);
        time.setText("19:40 Motion Detection");
        name.setText("Equipment name backyard");
        return convertView;
    }
}
