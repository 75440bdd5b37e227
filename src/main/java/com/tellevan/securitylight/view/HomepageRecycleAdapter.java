/*
 * Feeds the home screen's RecyclerView from one list of RecycleViewItemData, where each entry's
 * data type picks one of four row kinds: a device with its online state, a set-up-device row, a
 * time header or an event. getItemViewType maps the data type to a row kind, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder fills it from the entry's payload.
 * Every row reports clicks through this adapter to a single OnItemClickListener. The adapter keeps
 * the caller's list by reference: the delete and move callbacks change it in place, and
 * notifyDataSetChanged(list) swaps in another list.
 */
package com.tellevan.securitylight.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.funsdk.support.models.FunDevStatus;
import com.lib.funsdk.support.models.FunDevice;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.entity.MotionAlerts;

import java.util.ArrayList;
import java.util.Collections;

public class HomepageRecycleAdapter extends RecyclerView.Adapter implements View.OnClickListener, RecycleItemTouchHelper.ItemTouchHelperCallback {

    /**
     * Row kinds. getItemViewType compares these values directly with
     * RecycleViewItemData.getDataType, so the two numberings must agree.
     */
    private final static int TYPE_DEVICE = 0;
    private final static int TYPE_ADD = 1;
    private final static int TYPE_TIME = 2;
    private final static int TYPE_EVENT = 3;
    private ArrayList<RecycleViewItemData> dataList;
    /**
     * The one receiver for clicks on every row. It is null until setOnItemClickListener is called,
     * and until then onClick does nothing.
     */
    private OnItemClickListener mOnItemClickListener = null;

    //define interface
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public HomepageRecycleAdapter(ArrayList<RecycleViewItemData> dataList) {
        this.dataList = dataList;
    }

    /**
     * Every row view shares this listener, so the clicked position is asked of the list: the tag
     * set in onBindViewHolder goes stale when rows are moved or deleted without a rebind.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            int position = ((RecyclerView) v.getParent()).getChildAdapterPosition(v);
            // A row on its way out has no position.
            if (position == RecyclerView.NO_POSITION) return;
            mOnItemClickListener.onItemClick(v, position);
        }
    }

    /**
     * Replaces the backing list and rebinds every row. The base notifyDataSetChanged names no
     * specific change, so no per-item animations run.
     */
    public void notifyDataSetChanged(ArrayList<RecycleViewItemData> dataList) {
        this.dataList = dataList;
        super.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every holder's root view gets this adapter as its click listener, which onClick relies
        // on to work out the row's position. Device and add rows share listview_layout and differ
        // only in holder class and binding.
        if (viewType == TYPE_DEVICE) {
            View deviceView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listview_layout, parent, false);
            DeviceViewHolder deviceViewHolder = new DeviceViewHolder(deviceView);
            deviceView.setOnClickListener(this);
            return deviceViewHolder;
        }
        if (viewType == TYPE_ADD) {
            View addView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listview_layout, parent, false);
            AddViewHolder addViewHolder = new AddViewHolder(addView);
            addView.setOnClickListener(this);
            return addViewHolder;
        }
        if (viewType == TYPE_TIME) {
            View timeView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_time_layout, parent, false);
            TimeViewHolder timeViewHolder = new TimeViewHolder(timeView);
            timeView.setOnClickListener(this);
            return timeViewHolder;
        }
        if (viewType == TYPE_EVENT) {
            View eventView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.event_listview, parent, false);
            EventViewHolder eventViewHolder = new EventViewHolder(eventView);
            eventView.setOnClickListener(this);
            return eventViewHolder;
        }
        // Not reached in practice, because getItemViewType only ever returns one of the four types
        // handled above.
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class picks the branch, and the payload from getT is cast to what that row
        // kind carries, so a device entry must hold a FunDevice.
        if (holder instanceof DeviceViewHolder) {
            FunDevice funDevice = (FunDevice) dataList.get(position).getT();
            // Offline devices show the status icon and every other status hides it. The image and
            // name are set the same way in both cases.
            if (funDevice.devStatus == FunDevStatus.STATUS_OFFLINE) {
                ((DeviceViewHolder) holder).status.setVisibility(View.VISIBLE);
                ((DeviceViewHolder) holder).device.setBackgroundResource(R.drawable.bitmap);
                ((DeviceViewHolder) holder).name.setText(funDevice.devName);
            } else {
                ((DeviceViewHolder) holder).status.setVisibility(View.GONE);
                ((DeviceViewHolder) holder).device.setBackgroundResource(R.drawable.bitmap);
                ((DeviceViewHolder) holder).name.setText(funDevice.devName);
            }
            // The tag holds the bound position; onClick asks the list for the current one, which
            // moves and deletes change without a rebind.
            holder.itemView.setTag(position);
        }
        if (holder instanceof AddViewHolder) {
            ((AddViewHolder) holder).device.setBackgroundResource(R.drawable.home_icon_add);
            ((AddViewHolder) holder).name.setText("Set Up Device");
            holder.itemView.setTag(position);
        }
        // The payload is printed through string concatenation, so any object's toString works, and
        // a null payload prints as "null".
        if (holder instanceof TimeViewHolder) {
            ((TimeViewHolder) holder).time.setText("" + dataList.get(position).getT());
            holder.itemView.setTag(position);
        }
        if (holder instanceof EventViewHolder) {
            MotionAlerts motionAlert = (MotionAlerts) dataList.get(position).getT();
            ((EventViewHolder) holder).name.setText("Equipment name backyard");
            ((EventViewHolder) holder).time.setText("19:40 Motion Detection");
            holder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each known data type maps to the view type with the same number. Any other value falls
        // through to a device row, so an entry with data type 7 is drawn with DeviceViewHolder.
        if (dataList.get(position).getDataType() == TYPE_DEVICE) {
            return TYPE_DEVICE;
        }
        if (TYPE_ADD == dataList.get(position).getDataType()) {
            return TYPE_ADD;
        }
        if (TYPE_TIME == dataList.get(position).getDataType()) {
            return TYPE_TIME;
        }
        if (TYPE_EVENT == dataList.get(position).getDataType()) {
            return TYPE_EVENT;
        }
        return TYPE_DEVICE;
    }


    /**
     * The device row's name, offline-status icon and image are looked up once for each inflated
     * view, so binding does not repeat findViewById.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private ImageView status;
        private ImageView device;


        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            status = itemView.findViewById(R.id.status_img);
            device = itemView.findViewById(R.id.img_list);
            name = itemView.findViewById(R.id.tv_list);
        }
    }

    /**
     * The add row reuses the device layout's image and text views and never touches its status
     * icon, which stays as inflated.
     */
    class AddViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView device;

        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
            device = itemView.findViewById(R.id.img_list);
            name = itemView.findViewById(R.id.tv_list);
        }
    }

    class TimeViewHolder extends RecyclerView.ViewHolder {
        private TextView time;

        public TimeViewHolder(@NonNull View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time_item_text);
        }
    }

    class EventViewHolder extends RecyclerView.ViewHolder {
        private TextView time;
        private TextView name;

        public EventViewHolder(@NonNull View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time_event);
            name = itemView.findViewById(R.id.name_event);
        }
    }

    @Override
    public void onItemDelete(int pos) {
        // The list is changed before the notification, so getItemCount already gives the new size
        // when RecyclerView animates the removal. pos must be in range, or ArrayList.remove
        // throws.
        dataList.remove(pos);
        notifyItemRemoved(pos);
    }

    @Override
    public void onMove(int fromPos, int toPos) {
        // Swaps the two entries instead of shifting the ones between them. Moving 0 to 1 in [A, B,
        // C] gives [B, A, C], and a swap equals a shift only for adjacent positions.
        Collections.swap(dataList, fromPos, toPos);
        notifyItemMoved(fromPos, toPos);

    }
}
