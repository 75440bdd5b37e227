/*
 * Shows motion-detection events in a RecyclerView as one flat list of day headers, each followed
 * by its events, newest first. Callers feed it one device's events for one day at a time through
 * notifyDataSetChanged(boolean, String, Pair). That method clears or keeps the list, finds the
 * day's block, merges the old and new events, re-sorts them and puts the block back before
 * refreshing everything. Clicks on any row go through onClick, which reports the row's current
 * position, and getItem turns an event position back into its device and file pair. Swipe deletes
 * and drags arrive through the RecycleItemTouchHelper callbacks and edit the same list.
 */
package com.tellevan.securitylight.adapter;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.funsdk.support.models.FunDevice;
import com.lib.funsdk.support.models.FunFileData;
import com.tellevan.securitylight.MyApplication;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.view.RecycleItemTouchHelper;
import com.tellevan.securitylight.view.RecycleViewItemData;

import io.reactivex.Observable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EventHistoryRecycleAdapter extends RecyclerView.Adapter implements View.OnClickListener, RecycleItemTouchHelper.ItemTouchHelperCallback{

    /**
     * Row kinds, stored in each RecycleViewItemData and returned as view types. TYPE_TIME rows
     * hold the day string and TYPE_EVENT rows hold a Pair of device and file data; the values only
     * need to be distinct.
     */
    private static final int TYPE_DEVICE = 0;
    private static final int TYPE_ADD = 1;
    private static final int TYPE_TIME = 2;
    private static final int TYPE_EVENT = 3;
    /**
     * 设置监听事件
     *
     */
    private OnItemClickListener mOnItemClickListener = null;


    /**
     * item点击事件
     */
    @Override
    public void onClick(View v) {

        if(mOnItemClickListener != null){
            // The row's current position, not the tag stored at bind time, which moves and deletes
            // leave stale; a row on its way out has none.
            int pos = ((RecyclerView) v.getParent()).getChildAdapterPosition(v);
            if(pos < 0 || pos >= dataList.size()){
                return;
            }

            // Header and add rows report their positions too; getItem returns null for anything
            // but an event row.
            mOnItemClickListener.onItemClick(v,pos);
        }
    }

    /**
     * Flat row list; the merge logic expects each TYPE_TIME header to be followed directly by that
     * day's events.
     */
    private ArrayList<RecycleViewItemData> dataList;

    public EventHistoryRecycleAdapter(){
        super();
        dataList = new ArrayList<RecycleViewItemData>();
    }

    /**
     * Positions past the end and non-event rows give null; the cast holds because event rows are
     * only ever built from Pair<FunDevice, FunFileData>.
     */
    public Pair<FunDevice, FunFileData> getItem(int pos){
        if(pos >= dataList.size()){
            return null;
        }
        int type = dataList.get(pos).getDataType();
        if(type == TYPE_EVENT){
            return (Pair<FunDevice, FunFileData>)dataList.get(pos).getT();
        }else {
            return null;
        }
    }


    /**
     * With isClear the list is emptied and, if the new events are non-empty, the day header is
     * added first. An empty event list leaves the rows as they are (or empty after a clear) but
     * still triggers a full refresh. Without a matching header, which is possible only when
     * isClear is false, the events go to the front of the list with no header of their own.
     */
    public void notifyDataSetChanged(boolean isClear, final String day, final Pair<FunDevice, List<FunFileData>> funDeviceEventPair) {
        if (isClear) {
            dataList.clear();
        }


        if (!funDeviceEventPair.second.isEmpty()) {
            if (isClear) {
                RecycleViewItemData<String> timeData = new RecycleViewItemData<>(day, TYPE_TIME);
                dataList.add(timeData);
            }

            //移除已经存在的事件数据
            int size = dataList.size();
            int timePosition = -1;
            int beginIndex = -1;
            int endIndex = -1;
            // Finds the day's block. Example: [H(day1), E1, E2, H(day2), E3] with day = day1 gives
            // timePosition 0 and beginIndex 1. E1 is followed by an event, so the loop goes on; E2
            // is followed by H(day2), so endIndex is 2.
            for (int i = 0; i < size; ++i) {
                RecycleViewItemData itemData = dataList.get(i);
                if (itemData.getDataType() == TYPE_TIME) {
                    if (itemData.getT().equals(day)) {
                        timePosition = i;
                        beginIndex = timePosition + 1;
                    } else if (beginIndex > -1) {
                        // The next day's header: a header with no events has no block to take out.
                        break;
                    }
                } else if (itemData.getDataType() == TYPE_EVENT) {
                    if (beginIndex > -1) {
                        int j = i + 1;
                        if (j < size && dataList.get(j).getDataType() != TYPE_TIME) {
                            continue;
                        }
                        endIndex = i;
                        break;
                    }
                }
            }

            List<Pair<FunDevice, FunFileData>> deleteFileDataList = new ArrayList<>();
            // A block exists only if the header has at least one event after it; a header at the
            // very end, or one followed by another header, leaves endIndex at -1.
            if (beginIndex != -1 && beginIndex < size && endIndex != -1) {
                for (int i = beginIndex; i <= endIndex; ++i) {
                    // Always removes at beginIndex because each removal shifts the rest left; in
                    // the example E1 and then E2 come out, leaving [H(day1), H(day2), E3].
                    RecycleViewItemData itemData = dataList.remove(beginIndex);
                    Pair<FunDevice, FunFileData> deleteFileData = (Pair<FunDevice, FunFileData>) itemData.getT();
                    deleteFileDataList.add(deleteFileData);
                }
            }

            // Old and new events are merged with no check for repeats, so an event passed again is
            // listed twice. blockingGet runs the chain on the calling thread before the insert
            // below.
            ArrayList<RecycleViewItemData> eventItemDataSet = Observable.fromIterable(funDeviceEventPair.second)
                    .map(new Function<FunFileData, Pair<FunDevice, FunFileData>>() {
                        @Override
                        public Pair<FunDevice, FunFileData> apply(FunFileData funFileData) throws Exception {
                            return new Pair<>(funDeviceEventPair.first, funFileData);
                        }
                    }).mergeWith(Observable.<Pair<FunDevice, FunFileData>>fromIterable(deleteFileDataList))
                    .sorted(new Comparator<Pair<FunDevice, FunFileData>>() {
                        @Override
                        public int compare(Pair<FunDevice, FunFileData> funDeviceFunFileDataPair, Pair<FunDevice, FunFileData> funDeviceFunFileDataPair2) {
                            // Newest first, by comparing begin-time strings in reverse, so "10:05"
                            // sorts before "09:30"; equal times fall back to device name in
                            // ascending order.
                            int ret = funDeviceFunFileDataPair2.second.getBeginTimeStr().compareTo(funDeviceFunFileDataPair.second.getBeginTimeStr());
                            return ret == 0 ? funDeviceFunFileDataPair.first.getDevName().compareTo(funDeviceFunFileDataPair2.first.getDevName()) : ret;
                        }
                    })
                    .map(new Function<Pair<FunDevice, FunFileData>, RecycleViewItemData>() {
                        @Override
                        public RecycleViewItemData apply(Pair<FunDevice, FunFileData> funFileData) throws Exception {
                            return new RecycleViewItemData<>(funFileData, TYPE_EVENT);
                        }
                    }).collectInto(new ArrayList<RecycleViewItemData>(),
                            new BiConsumer<ArrayList<RecycleViewItemData>, RecycleViewItemData>() {
                                @Override
                                public void accept(ArrayList<RecycleViewItemData> list, RecycleViewItemData itemData) throws Exception {
                                    list.add(itemData);
                                }
                            }).blockingGet();


           if (timePosition == -1) {
                dataList.addAll(0, eventItemDataSet);
            } else {
                // Puts the sorted block right after its header, where the old block was taken out.
                dataList.addAll(beginIndex, eventItemDataSet);
            }


        }
        // The whole list is redrawn, since rows may have moved anywhere inside the block.
        super.notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Within this adapter, DeviceViewHolder is the inner class, which hides the package-level
        // class of the same name; device and add rows share one layout. Every row root gets this
        // adapter as its click listener.
        if (viewType == TYPE_DEVICE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listview_layout, parent, false);
            DeviceViewHolder deviceViewHolder = new DeviceViewHolder(v);
            v.setOnClickListener(this);   //给ItemView添加点击事件
            return deviceViewHolder;
        }
        if (viewType == TYPE_ADD) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listview_layout, parent, false);
            AddViewHolder addViewHolder = new AddViewHolder(v);
            v.setOnClickListener(this);   //给ItemView添加点击事件
            return addViewHolder;
        }
        if (viewType == TYPE_TIME) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_time_layout, parent, false);
            TimeViewHolder timeViewHolder = new TimeViewHolder(v);
            v.setOnClickListener(this);   //给ItemView添加点击事件
            return timeViewHolder;
        }
        if (viewType == TYPE_EVENT) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.event_listview, parent, false);
            EventViewHolder eventViewHolder = new EventViewHolder(v);
            v.setOnClickListener(this);   //给ItemView添加点击事件
            return eventViewHolder;
        }
        // Not reached for positions in the list, since getItemViewType only returns the four codes
        // above.
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof AddViewHolder) {
            AddViewHolder addViewHolder = (AddViewHolder) holder;
            addViewHolder.device.setBackgroundResource(R.drawable.home_icon_add);
            addViewHolder.name.setText("Set Up Device");
            // Tags hold the bound position; clicks ask the list for the current one.
            holder.itemView.setTag(position);
        }
        if (holder instanceof TimeViewHolder) {
            TimeViewHolder timeViewHolder = (TimeViewHolder) holder;
            timeViewHolder.time.setText(""+dataList.get(position).getT());
            holder.itemView.setTag(position);
        }
        if (holder instanceof EventViewHolder) {
            Pair<FunDevice, FunFileData> data = (Pair<FunDevice, FunFileData>)dataList.get(position).getT();
            EventViewHolder eventViewHolder = (EventViewHolder)holder;
            // The name line is the equipment_name string followed by the device name; the time
            // line appends a fixed label to the begin-time string.
            eventViewHolder.name.setText(MyApplication.getContext().getResources().getString(R.string.equipment_name)+data.first.getDevName());
            eventViewHolder.time.setText(data.second.getBeginTimeStr()+" Motion Detection");
            holder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public  int getItemViewType(int position ){
        // Codes other than the four known ones fall back to TYPE_DEVICE.
        if (dataList.get(position).getDataType() == TYPE_DEVICE){
            return TYPE_DEVICE;
        }
        if (TYPE_ADD == dataList.get(position).getDataType()) {
            return TYPE_ADD;
        }
        if (TYPE_TIME == (dataList.get(position).getDataType())) {
            return TYPE_TIME;
        }
        if (TYPE_EVENT == dataList.get(position).getDataType()){
            return TYPE_EVENT;
        }
        return TYPE_DEVICE;
    }

    @Override
    public void onItemDelete(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        Collections.swap(dataList,fromPosition,toPosition);
        notifyItemMoved(fromPosition,toPosition);
    }

    /**
     * Holder for the add row, reusing the device layout's image and text IDs.
     */
    class AddViewHolder extends RecyclerView.ViewHolder {

        private ImageView device;
        private TextView  name;

        public AddViewHolder(View v) {
            super(v);
            device = v.findViewById(R.id.img_list);
            name = v.findViewById(R.id.tv_list);
        }
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {

        private ImageView status;
        private ImageView device;
        private TextView  name;


        public DeviceViewHolder(View v) {
            super(v);
            status = v.findViewById(R.id.status_img);
            device = v.findViewById(R.id.img_list);
            name = v.findViewById(R.id.tv_list);

        }
    }

    class TimeViewHolder extends RecyclerView.ViewHolder {

        private TextView time;

        public TimeViewHolder(View v) {
            super(v);
            time = v.findViewById(R.id.time_item_text);
        }
    }

    /**
     * The constructor is private, so only this adapter creates event holders.
     */
    class EventViewHolder extends RecyclerView.ViewHolder {

        private TextView time;
        private TextView name;

        private EventViewHolder(View v) {
            super(v);
            time = v.findViewById(R.id.time_event);
            name = v.findViewById(R.id.name_event);
        }
    }

    /**
     * 点击事件回调接口
     */
    public interface OnItemClickListener{
        /**
         * position is the row's adapter position at click time, for any row kind.
         */
        void onItemClick(View view, int position);
    }

}
