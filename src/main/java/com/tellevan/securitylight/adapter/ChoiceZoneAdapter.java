/*
 * Lists the zone names from a string array resource in a RecyclerView, colors the preselected row
 * differently from the others and reports taps to a listener by position. The selected position is
 * set only in the constructor, and nothing here changes it afterwards.
 */
package com.tellevan.securitylight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellevan.securitylight.MyApplication;
import com.tellevan.securitylight.R;

public class ChoiceZoneAdapter extends RecyclerView.Adapter {

    String[] zoneList = null;
    ItemListener mItemListener = null;
    int selectionPosition=0;

    /**
     * Items come from the resource array, and the listener must be non-null because every row
     * click calls it.
     */
    public ChoiceZoneAdapter(Context context,int selectionPosition, ItemListener mItemListener) {
        zoneList = context.getResources().getStringArray(R.array.zone);
        this.mItemListener = mItemListener;
        this.selectionPosition=selectionPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item_zone, parent, false);
        return new ZoneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ZoneViewHolder zoneViewHolder = (ZoneViewHolder) holder;
        // The listener is reattached on each bind and captures the position being bound, so a
        // recycled row reports its current index.
        zoneViewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemListener.onItemClick(position);
            }
        });
        zoneViewHolder.mTextView.setText(zoneList[position]);
        // Both branches set a color because a recycled view would otherwise keep the color from
        // its previous row.
        if(selectionPosition==position){
            zoneViewHolder.mTextView.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.c1));
        }else{
            zoneViewHolder.mTextView.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.c3));
        }
    }

    @Override
    public int getItemCount() {
        // The count equals the resource array length, which bounds the positions passed to
        // onBindViewHolder.
        return zoneList.length;
    }

    public class ZoneViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextView;
        private RelativeLayout root;

        public ZoneViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.textview);
            root = itemView.findViewById(R.id.root);
        }
    }

    public interface ItemListener {
        void onItemClick(int position);
    }
}
