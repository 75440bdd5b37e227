/*
 * Binds a list of MotionSchedule entries to rows that show start and end times, a name, an enable
 * switch and seven weekday labels. Each bind reads the enabled flag and the repeat bitmask and
 * restyles every label, so a recycled row never keeps another schedule's colours. A switch tap
 * does not change the schedule; it posts an EventBus event carrying the row's adapter position.
 * Swipe-delete and drag-move callbacks edit the list held by reference, which is the caller's own
 * list object, and notify the RecyclerView of each change.
 */
package com.tellevan.securitylight.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tellevan.securitylight.R;
import com.tellevan.securitylight.entity.MotionSchedule;
import com.tellevan.securitylight.util.UIUtils;
import com.tellevan.uitls.ADateTime;
import com.tellevan.vo.EventBusDeviceMotionSettingBean;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class ScheduleRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, RecycleItemTouchHelper.ItemTouchHelperCallback {
    /**
     * Same object the caller passes in; removals and swaps below change it in place. Must not be
     * null, since getItemCount reads its size.
     */
    private ArrayList<MotionSchedule> scheduleList;

    public ScheduleRecycleAdapter(ArrayList<MotionSchedule> scheduleList) {
        this.scheduleList = scheduleList;
    }

    /**
     * Use when the caller has built a new list: it swaps the reference and rebinds every row,
     * unlike the item-level notifications used for delete and move.
     */
    public void notifyDataSetChanged(ArrayList<MotionSchedule> scheduleList) {
        this.scheduleList = scheduleList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_item, parent, false);
        return new ScheduleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ScheduleViewHolder) {
            // Reads the list directly by position, so any change to the list must be followed by a
            // notify call or this index can be stale or out of range.
            MotionSchedule schedule = scheduleList.get(position);
            ((ScheduleViewHolder) holder).fromTime.setText(ADateTime.MinutesToTime("" + schedule.lighttime));
            ((ScheduleViewHolder) holder).toTime.setText(ADateTime.MinutesToTime("" + schedule.lightofftime));
            ((ScheduleViewHolder) holder).scheduleName.setText(schedule.getName());
            // One flag drives both the text colours and the weekday styling, so a disabled row is
            // greyed as a whole.
            boolean isEnable = schedule.isEnable();
            ((ScheduleViewHolder) holder).switchButton.setChecked(isEnable);
            changeStatus(isEnable, holder);
            /**
             * 1-monday,2-tuesday,4-wednesday,8-thursday,16-friday,32-saturday,64-sunday
             */
            int repeateMode = schedule.getRepeatMode();
            // Each day is one bit of the repeat mode; for example 21 (1 + 4 + 16) marks Monday,
            // Wednesday and Friday and leaves the other four plain.
            boolean mon = (repeateMode & 1) == 1;
            setDateBackground(isEnable, mon, ((ScheduleViewHolder) holder).mon);
            boolean tue = (repeateMode & 2) == 2;
            setDateBackground(isEnable, tue, ((ScheduleViewHolder) holder).tue);
            boolean wen = (repeateMode & 4) == 4;
            setDateBackground(isEnable, wen, ((ScheduleViewHolder) holder).wen);
            boolean thu = (repeateMode & 8) == 8;
            setDateBackground(isEnable, thu, ((ScheduleViewHolder) holder).thu);
            boolean fri = (repeateMode & 16) == 16;
            setDateBackground(isEnable, fri, ((ScheduleViewHolder) holder).fri);
            boolean sat = (repeateMode & 32) == 32;
            setDateBackground(isEnable, sat, ((ScheduleViewHolder) holder).sat);
            boolean sun = (repeateMode & 64) == 64;
            setDateBackground(isEnable, sun, ((ScheduleViewHolder) holder).sun);
            ((ScheduleViewHolder) holder).switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                // A fresh listener replaces the previous one on every bind, so the schedule it
                // compares with is the one most recently bound to this holder.
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    // Posts only the row's current position (the one bound here goes stale after
                    // moves or deletes) and -1, not the new checked state.
                    // The bind's own setChecked is reported too (when its animation ends) and then
                    // matches the schedule; only a tap differs from it. A row whose list was just
                    // changed has no position until it is laid out again.
                    if (isChecked == schedule.isEnable() || holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Nothing in the schedule is changed here; the event is the only effect of a
                    // tap.
                    EventBus.getDefault().post(new EventBusDeviceMotionSettingBean(-1,holder.getAdapterPosition()));
                }
            });
        }
    }

    /**
     * Four styles: a repeat day gets c8 text on a circle, grey when the schedule is disabled;
     * other days get c3 text, or c6 when disabled, and no background.
     */
    public void setDateBackground(boolean isEnable, boolean isDate, TextView date) {
        if (isEnable) {
            if (isDate) {
                date.setTextColor(UIUtils.getColor(R.color.c8));
                date.setBackground(UIUtils.getDrawable(R.drawable.text_bg_circle));
            } else {
                date.setTextColor(UIUtils.getColor(R.color.c3));
                // Clearing the background is needed because a recycled row may still carry a
                // circle from an earlier schedule.
                date.setBackground(null);
            }
        } else {
            if (isDate) {
                date.setTextColor(UIUtils.getColor(R.color.c8));
                date.setBackground(UIUtils.getDrawable(R.drawable.text_bg_circle_gray));
            } else {
                date.setTextColor(UIUtils.getColor(R.color.c6));
                date.setBackground(null);
            }
        }
    }

    /**
     * Enabled rows use c3 for both times, their AM/PM labels and the separator, with c4 for the
     * name; disabled rows use c6 for all six. Only colours change here, never text.
     */
    public void changeStatus(boolean isEnable, RecyclerView.ViewHolder holder) {
        if (holder instanceof ScheduleViewHolder) {
            if (isEnable) {
                ((ScheduleViewHolder) holder).fromTime.setTextColor(UIUtils.getColor(R.color.c3));
                ((ScheduleViewHolder) holder).fromAMPM.setTextColor(UIUtils.getColor(R.color.c3));
                ((ScheduleViewHolder) holder).toTime.setTextColor(UIUtils.getColor(R.color.c3));
                ((ScheduleViewHolder) holder).toAMPM.setTextColor(UIUtils.getColor(R.color.c3));
                ((ScheduleViewHolder) holder).scheduleName.setTextColor(UIUtils.getColor(R.color.c4));
                ((ScheduleViewHolder) holder).split.setTextColor(UIUtils.getColor(R.color.c3));
            } else {
                ((ScheduleViewHolder) holder).fromTime.setTextColor(UIUtils.getColor(R.color.c6));
                ((ScheduleViewHolder) holder).fromAMPM.setTextColor(UIUtils.getColor(R.color.c6));
                ((ScheduleViewHolder) holder).toTime.setTextColor(UIUtils.getColor(R.color.c6));
                ((ScheduleViewHolder) holder).toAMPM.setTextColor(UIUtils.getColor(R.color.c6));
                ((ScheduleViewHolder) holder).split.setTextColor(UIUtils.getColor(R.color.c6));
                ((ScheduleViewHolder) holder).scheduleName.setTextColor(UIUtils.getColor(R.color.c6));
            }
        }
    }

    @Override
    public int getItemCount() {
        return scheduleList.size();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * 当Item被滑动删除的时候，把数据移除table
     *
     * @param position 要删除的数据索引
     */
    @Override
    public void onItemDelete(int position) {
        // Removal shifts every later entry down by one, while rows already bound keep their old
        // positions; this is why the switch listener asks the holder for its current one. An index
        // outside the list throws IndexOutOfBoundsException.
        scheduleList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 数据适配器实现table里面两行数据交换
     *
     * @param fromPosition 拖动的位置的索引
     * @param toPosition   最终放在的索引（table交换时被吸走的那个数据的索引）
     */
    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Exchanges the two entries in the caller's list, then reports a move so RecyclerView
        // animates the rows without rebinding them.
        Collections.swap(scheduleList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }


    /**
     * Looks up the thirteen text views and the switch once per inflated row so each bind only sets
     * values. The AM/PM views are only recoloured in this file, never given text.
     */
    class ScheduleViewHolder extends RecyclerView.ViewHolder {
        private TextView fromTime, fromAMPM, toTime, toAMPM, split, scheduleName, mon, tue, wen, thu, fri, sat, sun;
        private SwitchButton switchButton;

        public ScheduleViewHolder(View itemView) {
            super(itemView);
            fromTime = itemView.findViewById(R.id.fromSchedule);
            fromAMPM = itemView.findViewById(R.id.fromAPSchedule);
            toTime = itemView.findViewById(R.id.toSchedule);
            toAMPM = itemView.findViewById(R.id.toAPSchedule);
            split = itemView.findViewById(R.id.split_line);
            scheduleName = itemView.findViewById(R.id.nameSchedule);
            mon = itemView.findViewById(R.id.monSchedule);
            tue = itemView.findViewById(R.id.tueSchedule);
            wen = itemView.findViewById(R.id.wenSchedule);
            thu = itemView.findViewById(R.id.thuSchedule);
            fri = itemView.findViewById(R.id.friSchedule);
            sat = itemView.findViewById(R.id.satSchedule);
            sun = itemView.findViewById(R.id.sunSchedule);
            switchButton = itemView.findViewById(R.id.switchSchedule);
        }
    }
}
