/*
 * Keeps a flat list of tagged rows, where a date title row is followed by the motion-detection
 * events recorded on that date, each event pairing a device with one recorded file.
 * notifyDataSetChanged2 appends a whole date section built from several devices at once.
 * notifyDataSetChanged folds one device's records into the section for a date and re-sorts them
 * together with the events already there. Both order events by begin-time string, latest first,
 * then by device name, build the rows synchronously and end with a full refresh. Each row carries
 * its bound position as the view tag, and onClick forwards that tag to the registered listener.
 */
package com.tellevan.securitylight.adapter;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.funsdk.support.models.FunDevice;
import com.lib.funsdk.support.models.FunFileData;
import com.tellevan.securitylight.MyApplication;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.view.RecycleViewItemData;
import com.tellevan.uitls.L;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MotionDetectionRecycleAdapter extends RecyclerView.Adapter implements View.OnClickListener
{

    /**
     * Each row's view type is the data type stored in its RecycleViewItemData; the two notify
     * methods only ever add TYPE_TIME and TYPE_EVENT rows.
     */
    private static final int TYPE_DEVICE = 0;//设备类型
    private static final int TYPE_ADD = 1;//最后的添加项
    private final static int TYPE_TIME = 2;//日期标题
    private final static int TYPE_EVENT = 3;//事件

    /**
     * Title rows hold a date String in getT(), and event rows hold a Pair<FunDevice, FunFileData>.
     */
    private ArrayList<RecycleViewItemData> dataList = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View v)
    {
        if (mOnItemClickListener != null)
        {
            // The tag is the position written in onBindViewHolder, so it is the position at the
            // last bind; the size check stops a stale tag from reaching past a list that has since
            // shrunk.
            int pos = (int) v.getTag();
            if(pos>=dataList.size())
            {
                return;
            }
            mOnItemClickListener.onItemClick(v, pos);
        }
    }

    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }

    /**
     * Only event rows yield a pair; title rows and out-of-range positions give null, so callers
     * must check before use.
     */
    public Pair<FunDevice,FunFileData> getItem(int position)
    {
        if(position>=dataList.size())
        {
            return null;
        }

        if(dataList.get(position).getDataType() == TYPE_EVENT)
        {
            return (Pair<FunDevice, FunFileData>) dataList.get(position).getT();
        }

        return null;
    }

    public void clear()
    {
        dataList.clear();
        super.notifyDataSetChanged();
    }



    class Bean
    {
        String date;
        FunFileData funFileData;
        FunDevice funDevice;

        public Bean(String date, FunFileData funFileData, FunDevice funDevice)
        {
            this.date = date;
            this.funFileData = funFileData;
            this.funDevice = funDevice;
        }

        @Override
        public String toString()
        {
            return super.toString();
        }
    }


    /**
     * Appends one date section that merges all devices' records for rxDate. An input without records
     * adds no title, so no empty date header appears, but the list is still cleared if requested.
     */
    public void notifyDataSetChanged2(boolean bClearAll,String rxDate,List<Pair<FunDevice, List<FunFileData>>> listRxInfos)
    {
        if(bClearAll)
        {
            dataList.clear();
        }
        if (listRxInfos.isEmpty())
        {
            //没有记录
        } else
        {
            RecycleViewItemData timeData = new RecycleViewItemData(rxDate,TYPE_TIME);


            // Flattens each (device, file list) into one (device, file) pair per file, so records
            // from all devices for this date are sorted together into a single section.
            ArrayList<RecycleViewItemData> lResult = Observable.fromIterable(listRxInfos)
                    .flatMap(new Function<Pair<FunDevice, List<FunFileData>>, ObservableSource<Pair<FunDevice, FunFileData>>>()
                    {
                        @Override
                        public ObservableSource<Pair<FunDevice, FunFileData>> apply(Pair<FunDevice, List<FunFileData>> lstPair) throws Exception
                        {
                            return Observable
                                    .fromIterable(lstPair.second)
                                    .map(new Function<FunFileData, Pair<FunDevice, FunFileData>>()
                                    {
                                        @Override
                                        public Pair<FunDevice, FunFileData> apply(FunFileData funFileData) throws Exception
                                        {
                                            return new Pair<>(lstPair.first, funFileData);
                                        }
                                    });
                        }
                    })
                    .sorted(new Comparator<Pair<FunDevice, FunFileData>>()
                    {
                        @Override
                        public int compare(Pair<FunDevice, FunFileData> o1, Pair<FunDevice, FunFileData> o2)
                        {
                            // The arguments are swapped to get descending order, so the greater
                            // string comes first; equal times fall back to device name ascending,
                            // e.g. "Cam A" before "Cam B". The comparison is lexicographic, so it
                            // follows chronology only when all begin-time strings share one
                            // fixed-width layout.
                            int ret = o2.second.getBeginTimeStr().compareTo(o1.second.getBeginTimeStr());
                            if(ret==0)
                            {
                                ret = o1.first.getDevName().compareTo(o2.first.getDevName());
                            }
                            return ret;
                        }
                    })
                    .map(new Function<Pair<FunDevice, FunFileData>, RecycleViewItemData>()
                    {
                        @Override
                        public RecycleViewItemData apply(Pair<FunDevice, FunFileData> pair) throws Exception
                        {
                            return new RecycleViewItemData(pair,TYPE_EVENT);
                        }
                    })
                    .collectInto(new ArrayList<RecycleViewItemData>(), new BiConsumer<ArrayList<RecycleViewItemData>, RecycleViewItemData>()
                    {
                        @Override
                        public void accept(ArrayList<RecycleViewItemData> recycleViewItemData, RecycleViewItemData o) throws Exception
                        {
                            recycleViewItemData.add(o);
                        }
                    })
                    .blockingGet();



            // No scheduler is applied, so the chain above ran on the calling thread and
            // blockingGet has already returned the finished list.
            L.d("%s record total size:%d",rxDate,lResult.size());

            if(!lResult.isEmpty())
            {
                dataList.add(timeData);
            }
            // The section is appended after any earlier ones, so date sections appear in call
            // order.
            dataList.addAll(lResult);
        }

        super.notifyDataSetChanged();
    }






    /**
     * Merges one device's records for rxBeginDate into that date's section: the section's existing
     * events are taken out, combined with the new ones, sorted and put back in the same place, so
     * calls for several devices build one mixed section. An empty record list changes nothing
     * beyond the optional clear, and in that case no title is added.
     */
    public void notifyDataSetChanged(boolean bClearAll, String rxBeginDate, Pair<FunDevice, List<FunFileData>> listRxInfo)
    {
        int beginPos = -1;
        int endPos = -1;

        if(bClearAll)
        {
            dataList.clear();
        }

        if (listRxInfo.second.isEmpty())
        {
            //没有记录
        } else
        {
            // After a clear, the title is added here so the search below finds it; with bClearAll
            // false the title must already be in the list, or the events are put at index 0 with
            // no title.
            if(bClearAll)
            {
                RecycleViewItemData timeData = new RecycleViewItemData(rxBeginDate,TYPE_TIME);
                dataList.add(timeData);
            }

            int nSize = dataList.size();
            // beginPos becomes the index just after the matching title, and endPos the last event
            // before the next title or the end of the list. Example: for [T d1, E a, E b, T d2, E
            // c] and date d1, beginPos is 1 and endPos is 2, since index 3 is a title.
            for(int n=0;n<nSize;n++)
            {
                RecycleViewItemData data = dataList.get(n);
                if(data.getDataType() == TYPE_TIME && data.getT().equals(rxBeginDate))
                {
                    //找到了rxBeginDate
                    beginPos = n+1;
                    continue;
                }

                // The next title ends the search: a title with no events has no section to take out.
                if(data.getDataType() == TYPE_TIME && beginPos > -1)
                {
                    break;
                }

                if(data.getDataType() == TYPE_EVENT && beginPos > -1)
                {
                    //数据可能没有加完
                    if(n+1 >= nSize || dataList.get(n+1).getDataType()== TYPE_TIME)
                    {
                        //下一个位置是空 或者 是下一行日期标题
                        endPos = n;
                        break;
                    }
                }

            }

            ArrayList<Pair<FunDevice, FunFileData>> lResultOld = new ArrayList<>();

            if(beginPos != -1)
            {
                // Just after a clear, nSize is 1 and beginPos is 1, so nothing is removed and the
                // new events go straight after the title; if endPos stays -1, no old events are
                // taken out either.
                if(beginPos<nSize && endPos != -1)
                {
                    for(int n=beginPos;n<=endPos;n++)
                    {
                        // 每次删除后后面的元素前移，所以始终删除 beginPos 处
                        lResultOld.add((Pair<FunDevice, FunFileData>) dataList.remove(beginPos).getT());
                    }
                }
            }


            // The removed old events keep their own device, so merging them with the new pairs and
            // sorting gives one ordered section for the date.
            ArrayList<RecycleViewItemData> lResult = Observable.fromIterable(listRxInfo.second)
                    .map(new Function<FunFileData, Pair<FunDevice, FunFileData>>()
                    {
                        @Override
                        public Pair<FunDevice, FunFileData> apply(FunFileData funFileData) throws Exception
                        {
                            return new Pair<>(listRxInfo.first, funFileData);
                        }
                    })
                    .mergeWith(Observable.fromIterable(lResultOld))
                    .sorted(new Comparator<Pair<FunDevice, FunFileData>>()
                    {
                        @Override
                        public int compare(Pair<FunDevice, FunFileData> o1, Pair<FunDevice, FunFileData> o2)
                        {
                            int ret = o2.second.getBeginTimeStr().compareTo(o1.second.getBeginTimeStr());
                            if(ret==0)
                            {
                                ret = o1.first.getDevName().compareTo(o2.first.getDevName());
                            }
                            return ret;
                        }
                    })
                    .map(new Function<Pair<FunDevice, FunFileData>, RecycleViewItemData>()
                    {
                        @Override
                        public RecycleViewItemData apply(Pair<FunDevice, FunFileData> pair) throws Exception
                        {
                            return new RecycleViewItemData(pair,TYPE_EVENT);
                        }
                    })
                    .collectInto(new ArrayList<RecycleViewItemData>(), new BiConsumer<ArrayList<RecycleViewItemData>, RecycleViewItemData>()
                    {
                        @Override
                        public void accept(ArrayList<RecycleViewItemData> recycleViewItemData, RecycleViewItemData o) throws Exception
                        {
                            recycleViewItemData.add(o);
                        }
                    })
                    .blockingGet();


            // With no matching title the sorted events go to the front of the list; otherwise they
            // fill the gap left at beginPos.
            if(beginPos == -1)
            {
                dataList.addAll(0,lResult);
            }
            else
            {
                dataList.addAll(beginPos,lResult);
            }
        }

        super.notifyDataSetChanged();
    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view;

        // Every row type gets the adapter itself as its click handler, and onClick then relies on
        // the tag set during binding.
        if (viewType == TYPE_DEVICE)
        {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_layout, parent, false);
            DeviceViewHolder holder = new DeviceViewHolder(view);
            view.setOnClickListener(this);
            return holder;

        } else if (viewType == TYPE_ADD)
        {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_layout, parent, false);
            AddViewHolder holder = new AddViewHolder(view);
            view.setOnClickListener(this);
            return holder;

        } else if (viewType == TYPE_TIME)
        {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_layout, parent, false);
            TimeViewHolder viewHolder = new TimeViewHolder(view);
            view.setOnClickListener(this);
            return viewHolder;
        } else if (viewType == TYPE_EVENT)
        {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_listview, parent, false);
            EventViewHolder viewHolder = new EventViewHolder(view);
            view.setOnClickListener(this);
            return viewHolder;
        }

        // getItemViewType only returns one of the four types above, so this null is not reached
        // through it.
        return null;
    }


    class EmptyViewHolder extends RecyclerView.ViewHolder
    {
        public EmptyViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    /**
     * Inside this adapter this nested class hides the package-level DeviceViewHolder that
     * MainDeviceAdapter uses; it reads views from the listview_layout inflated above.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder
    {

        private ImageView status;
        private ImageView device;
        private TextView name;

        public DeviceViewHolder(View view)
        {
            super(view);
            status = view.findViewById(R.id.status_img);
            device = view.findViewById(R.id.img_list);
            name = view.findViewById(R.id.tv_list);
        }
    }

    class AddViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView device;
        private TextView name;

        public AddViewHolder(View view)
        {
            super(view);
            device = view.findViewById(R.id.img_list);
            name = view.findViewById(R.id.tv_list);
        }
    }

    class EventViewHolder extends RecyclerView.ViewHolder
    {
        private TextView time;
        private TextView name;

        private EventViewHolder(View itemView)
        {
            super(itemView);
            time = itemView.findViewById(R.id.time_event);
            name = itemView.findViewById(R.id.name_event);
        }
    }

    class TimeViewHolder extends RecyclerView.ViewHolder
    {
        private TextView time;

        public TimeViewHolder(View view)
        {
            super(view);
            time = view.findViewById(R.id.time_item_text);
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // These are separate checks, but the holder types are distinct, so at most one applies;
        // device holders have no branch and keep their inflated content.
        if (holder instanceof AddViewHolder)
        {
            //最后一个Item为添加事件
            ((AddViewHolder) holder).device.setBackgroundResource(R.drawable.home_icon_add);
            ((AddViewHolder) holder).name.setText("Set Up Device");

            holder.itemView.setTag(position);
        }

        // Title rows hold the date string, and concatenating it with "" turns getT() into display
        // text.
        if (holder instanceof TimeViewHolder)
        {
            ((TimeViewHolder) holder).time.setText("" + dataList.get(position).getT());
            holder.itemView.setTag(position);
        }
        if (holder instanceof EventViewHolder)
        {

            Pair<FunDevice, FunFileData> pair = (Pair<FunDevice, FunFileData>) dataList.get(position).getT();
            EventViewHolder deviceViewHolder = (EventViewHolder) holder;
            // The name line is the equipment_name string resource followed by the device name; the
            // time line is the file's begin-time string plus a fixed English suffix.
            deviceViewHolder.name.setText(MyApplication.getContext().getResources().getString(R.string.equipment_name) + pair.first.getDevName());
            deviceViewHolder.time.setText(pair.second.getBeginTimeStr() + " Motion Detection");

            holder.itemView.setTag(position);

        }

    }

    @Override
    public int getItemCount()
    {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // The view type mirrors the stored data type, and any unknown type falls back to
        // TYPE_DEVICE.
        if (dataList.get(position).getDataType() == TYPE_DEVICE)
        {
            return TYPE_DEVICE;

        } else if (TYPE_ADD == dataList.get(position).getDataType())
        {
            return TYPE_ADD;
        } else if (TYPE_TIME == dataList.get(position).getDataType())
        {
            return TYPE_TIME;
        } else if (TYPE_EVENT == dataList.get(position).getDataType())
        {
            return TYPE_EVENT;
        } else
        {
            return TYPE_DEVICE;
        }
    }
}
