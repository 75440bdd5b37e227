/*
 * Feeds a RecyclerView of video downloads from a list of ProgessBean entries, one row per entry.
 * Rows are inflated with click listeners that read the row's current position when tapped and pass
 * it to two optional callbacks: one for the whole row and one for the play/pause icon. Binding
 * turns each bean's byte counts into a percent bar and megabyte text, and picks a Complete, Pause
 * or in-progress look. It also loads the capture image through Glide with a shared placeholder.
 */
package com.tellevan.securitylight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tellevan.securitylight.R;
import com.tellevan.securitylight.util.DownloadVideoProgessHelper;
import com.tellevan.vo.ProgessBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class DownloadVideoAdapter extends RecyclerView.Adapter<DownloadVideoHolder>{



    List<ProgessBean> progessBeans = new ArrayList<>();



    public List<ProgessBean> getProgessBeans() {
        return progessBeans;
    }

    /**
     * Replaces the list reference without notifying, so the caller has to refresh the adapter.
     * Later changes to the passed list show up on the next bind.
     */
    public void setProgessBeans(List<ProgessBean> progessBeans) {
        this.progessBeans = progessBeans;
    }

    Context context;

    AdapterView.OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    AdapterView.OnItemClickListener onItemPauseListener;

    public void setOnItemPauseListener(AdapterView.OnItemClickListener onItemPauseListener) {
        this.onItemPauseListener = onItemPauseListener;
    }

    /**
     * Built once in the constructor and reused by every Glide load: the default history image
     * shows while loading and when loading fails.
     */
    RequestOptions options;

    public DownloadVideoAdapter(Context context) {
        this.context = context;
       options = new
                RequestOptions()
                .placeholder(R.drawable.history_img_default)
                .error(R.drawable.history_img_default);
    }


    @NonNull
    @Override
    public DownloadVideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.downlodview_item, parent, false);
        DownloadVideoHolder holder = new DownloadVideoHolder(itemview);

        itemview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than captured at creation, because the
                // holder is reused for other rows; both callbacks get a null parent and NO_ID.
                int position = holder.getAdapterPosition();
                //这里-1表示无效，return出去，不处理。
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if(onItemClickListener!=null){
                    onItemClickListener.onItemClick(null,itemview,position,RecyclerView.NO_ID);
                }

            }
        });
        holder.playOrPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                //这里-1表示无效，return出去，不处理。
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if(onItemPauseListener!=null){
                    onItemPauseListener.onItemClick(null,holder.playOrPause,position,RecyclerView.NO_ID);
                }

            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadVideoHolder holder, int position) {

        ProgessBean progessBean = progessBeans.get(position);
        // Reset on every bind because holders are recycled; only the pause branch below clears it,
        // so an in-progress row never keeps the pause state of an earlier row.
        holder.playOrPause.setSelected(true);
        // Whole-number percent: progress 5242880 of totalSize 10485760 gives 0.5 * 100 = 50, and
        // the size text reads 5.00M/10.00M.
        holder.progressBar.setProgress((int)(progessBean.progress*1.0f/progessBean.totalSize*100));
        holder.recordSizeTv.setText(String.format("%.2fM/%.2fM",toHuman(progessBean.progress),toHuman(progessBean.totalSize) ));

        // Each branch sets the visibility of the icon, bar and status text, so no recycled row
        // keeps another row's look; a finished download shows only its total size.
        if(progessBean.totalSize== progessBean.progress){
            holder.statusTv.setVisibility(View.VISIBLE);
            holder.statusTv.setText("Complete");
            holder.statusTv.setTextColor(context.getResources().getColor(R.color.c6));
            holder.playOrPause.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.recordSizeTv.setText(String.format("%.2fM",toHuman(progessBean.totalSize)));
        } else if(progessBean.status ==DownloadVideoProgessHelper.PAUSE){
            //暂停
            holder.playOrPause.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.playOrPause.setSelected(false);
            holder.statusTv.setVisibility(View.VISIBLE);
            holder.statusTv.setText("Pause");
            holder.statusTv.setTextColor(context.getResources().getColor(R.color.c2));
        } else{
            holder.playOrPause.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.statusTv.setVisibility(View.INVISIBLE);
        }



        // beginDate goes through Date's millisecond constructor and is printed in Joda's default
        // time zone.
        DateTime dt = new DateTime( new Date(progessBean.beginDate));
        holder.recordTimeTv.setText(dt.toString("yyyy-MM-dd HH:mm:ss"));

        Glide.with( context)
                .load(progessBean.captureImage)
                .apply( options)
                .into(holder.snapIcon);
    }

    /**
     * Bytes to mebibytes: 1048576 / 1024 / 1024 = 1.0.
     */
    float toHuman(int b){
        return b*1.0f/1024/1024;
    }
    @Override
    public int getItemCount() {
        return progessBeans.size();
    }

    public ProgessBean getItem(int pos) {
        return progessBeans.get(pos);
    }

    /**
     * Takes the bean out of the shared list and posts a removal so the row animates out; the
     * removed bean is returned to the caller.
     */
    public ProgessBean delete(int position) {
        ProgessBean remove = progessBeans.remove(position);
        notifyItemRemoved(position);
        return remove;
    }
}
