/*
 * Shows one row per FunDevice followed by one extra "set up device" tile, so the adapter reports
 * one more item than the device list holds. Click and long-click handlers are attached once per
 * view holder and look up the row position when the event fires, then pass it to the
 * AdapterView-style listeners the host registers. A device row shows an offline marker, or, when
 * the device is online, a red spot if DeviceSystemInfoCenter reports a firmware update for its
 * MAC.
 */
package com.tellevan.securitylight.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.funsdk.support.models.FunDevStatus;
import com.lib.funsdk.support.models.FunDevice;
import com.tellevan.protocol.ReadSystemInfo;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.data.DeviceSystemInfoCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainDeviceAdapter extends RecyclerView.Adapter<DeviceViewHolder>
{
    AdapterView.OnItemClickListener onItemClickListener;
    AdapterView.OnItemLongClickListener onItemLongClickListener;
    private List<FunDevice> mDeviceList = new ArrayList<>();
    private float mBgAlpha = 255;
    Map<String, ReadSystemInfo> mSystemInfoMap;

    /**
     * The list is stored by reference, not copied, so the caller's later edits show up after its
     * next notify call.
     */
    public MainDeviceAdapter(List<FunDevice> mDeviceList, Map<String, ReadSystemInfo> mSystemInfoMap)
    {
        this.mDeviceList = mDeviceList;
        this.mSystemInfoMap = mSystemInfoMap;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final DeviceViewHolder holder = new DeviceViewHolder(
                inflater.inflate(R.layout.listview_item, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The position is read at click time rather than captured here, because a recycled
                // holder is rebound to other rows; NO_POSITION means the holder no longer maps to
                // an adapter row.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                {
                    return;
                }

                if (onItemClickListener != null)
                {
                    // No AdapterView exists, so the parent is null and the id is NO_ID; a position
                    // equal to the device count means the add tile was clicked.
                    onItemClickListener.onItemClick(null, holder.itemView, position, RecyclerView.NO_ID);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                {
                    return false;
                }

                if (onItemLongClickListener != null)
                {
                    // Returning the listener's result lets it consume the long press; with no
                    // listener, false lets the event carry on.
                    return onItemLongClickListener.onItemLongClick(null, holder.itemView, position, RecyclerView.NO_ID);
                }
                return false;
            }
        });
        return holder;
    }
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }
    //透明度
    public void setBgAlpha(float bgAlpha)
    {
        // Applies only to rows bound afterwards, since no notify call is made here.
        mBgAlpha = bgAlpha;
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position)
    {
        // With 3 devices, positions 0 to 2 bind devices and position 3 binds the add tile.
        if (position < mDeviceList.size())
        {
            FunDevice device = mDeviceList.get(position);
            holder.getDevice().setAlpha(mBgAlpha);

            // Every visibility is set in each branch because holders are reused and would
            // otherwise keep the previous row's state.
            if (device.devStatus == FunDevStatus.STATUS_OFFLINE)
            {
                //不在线
                holder.getStatus().setVisibility(View.VISIBLE);
                holder.getDevice().setBackgroundResource(R.drawable.bitmap);
                holder.getName().setText(device.devName);
                // Offline devices never show the update spot, whatever their firmware status.
                holder.getIvRedspot().setVisibility(View.GONE);
            }
            else
            {
                if (DeviceSystemInfoCenter.getInstance().firmwareIsNeedUpData(device.getDevMac()))
                {
                    holder.getIvRedspot().setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.getIvRedspot().setVisibility(View.GONE);
                }
                holder.getStatus().setVisibility(View.GONE);
                holder.getDevice().setBackgroundResource(R.drawable.bitmap);
                holder.getName().setText(device.devName);
            }
        }
        else
        {
            holder.getIvRedspot().setVisibility(View.GONE);
            holder.getDevice().setAlpha(mBgAlpha);
            holder.getDevice().setBackgroundResource(R.drawable.home_icon_add);
            holder.getName().setText(R.string.setup_device);
            holder.getStatus().setVisibility(View.GONE);
        }
    }
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener)
    {
        this.onItemLongClickListener = onItemLongClickListener;
    }
    @Override
    public int getItemCount()
    {
        // The +1 reserves the add tile, so an empty device list still shows that one tile.
        return mDeviceList.size() + 1;
    }
}
