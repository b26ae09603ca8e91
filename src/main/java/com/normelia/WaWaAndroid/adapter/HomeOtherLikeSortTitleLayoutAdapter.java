/*
 * Renders a single row of five sort buttons and turns a tap on one of them into a highlighted
 * button plus an EventBus event. Each tap first resets all five buttons to grey through
 * setDefView, then marks the tapped one pink and posts an EventItem named homeother_refresh1 to
 * homeother_refresh5 carrying currentIndex as its position. The adapter changes no data itself;
 * whatever subscribes on the default EventBus decides what the sort does.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.EventItem;

import org.greenrobot.eventbus.EventBus;

public class HomeOtherLikeSortTitleLayoutAdapter extends DelegateAdapter.Adapter<HomeOtherLikeSortTitleLayoutAdapter.MyViewHolder> {
    private Context context;
    private LayoutHelper layoutHelper;
    /**
     * Fixed at construction and attached to every posted event as its pos, so subscribers can tell
     * which index a sort request belongs to.
     */
    private int currentIndex;

    public HomeOtherLikeSortTitleLayoutAdapter(Context context, int currentIndex, LayoutHelper layoutHelper) {
        this.context = context;
        this.currentIndex=currentIndex;
        this.layoutHelper=layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Returns the helper given to the constructor, so the caller chooses how this single row
        // is laid out.
        return layoutHelper;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.homerecolikesorttitle_recyitem, parent,false);
        MyViewHolder myViewHolder=new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Listeners are reattached on every bind; the highlight lives only in the views, so a
        // rebind does not reset which button looks selected.
        holder.rl_sort1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setDefView must run before the highlight, otherwise the previously tapped button
                // would stay pink next to the new one.
                setDefView(holder);
                holder.iv_sort1.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_select);
                holder.tv_sort1.setTextColor(Color.rgb(242,57,119));
                // The event name is the only thing that tells subscribers which of the five sorts
                // was chosen.
                EventItem eventItem = new EventItem("homeother_refresh1");
                eventItem.setPos(currentIndex);
                EventBus.getDefault().post(eventItem);
            }
        });
        // Same as the first button but posts homeother_refresh2; the five listeners differ only in
        // the views they highlight and the event name.
        holder.rl_sort2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefView(holder);
                holder.iv_sort2.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_select);
                holder.tv_sort2.setTextColor(Color.rgb(242,57,119));
                EventItem eventItem = new EventItem("homeother_refresh2");
                eventItem.setPos(currentIndex);
                EventBus.getDefault().post(eventItem);
            }
        });
        holder.rl_sort3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefView(holder);
                // The third button uses its own pair of drawables (sortpri select and unselect),
                // while the other four share the sortdown pair.
                holder.iv_sort3.setImageResource(R.drawable.img_homerecoliketitle_sortpri_select);
                holder.tv_sort3.setTextColor(Color.rgb(242,57,119));
                EventItem eventItem = new EventItem("homeother_refresh3");
                eventItem.setPos(currentIndex);
                EventBus.getDefault().post(eventItem);
            }
        });
        holder.rl_sort4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefView(holder);
                holder.iv_sort4.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_select);
                holder.tv_sort4.setTextColor(Color.rgb(242,57,119));
                EventItem eventItem = new EventItem("homeother_refresh4");
                eventItem.setPos(currentIndex);
                EventBus.getDefault().post(eventItem);
            }
        });
        // The fifth button posts homeother_refresh5, the last name in the sequence.
        holder.rl_sort5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefView(holder);
                holder.iv_sort5.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_select);
                holder.tv_sort5.setTextColor(Color.rgb(242,57,119));
                EventItem eventItem = new EventItem("homeother_refresh5");
                eventItem.setPos(currentIndex);
                EventBus.getDefault().post(eventItem);
            }
        });
    }

    /**
     * Puts all five buttons back to the unselected look, with unselect drawables and grey text
     * rgb(102,102,102); a selected button uses rgb(242,57,119).
     */
    private void setDefView(MyViewHolder holder) {
        holder.iv_sort1.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_unselect);
        holder.iv_sort2.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_unselect);
        holder.iv_sort3.setImageResource(R.drawable.img_homerecoliketitle_sortpri_unselect);
        holder.iv_sort4.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_unselect);
        holder.iv_sort5.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_unselect);
        holder.tv_sort1.setTextColor(Color.rgb(102,102,102));
        holder.tv_sort2.setTextColor(Color.rgb(102,102,102));
        holder.tv_sort3.setTextColor(Color.rgb(102,102,102));
        holder.tv_sort4.setTextColor(Color.rgb(102,102,102));
        holder.tv_sort5.setTextColor(Color.rgb(102,102,102));
    }

    @Override
    public int getItemCount() {

        // The sort bar is always exactly one row.
        return 1;
    }

    /**
     * Holds the five button containers with their labels and icons, matched by number: rl_sortN,
     * tv_sortN and iv_sortN belong to the same button.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_sort1,rl_sort2,rl_sort3,rl_sort4,rl_sort5;
        public TextView tv_sort1,tv_sort2,tv_sort3,tv_sort4,tv_sort5;
        public ImageView iv_sort1,iv_sort2,iv_sort3,iv_sort4,iv_sort5;
        public MyViewHolder(View itemView) {
            super(itemView);
            rl_sort1 = (RelativeLayout) itemView.findViewById(R.id.homerecolikesorttitle_rl_sort1);
            rl_sort2 = (RelativeLayout) itemView.findViewById(R.id.homerecolikesorttitle_rl_sort2);
            rl_sort3 = (RelativeLayout) itemView.findViewById(R.id.homerecolikesorttitle_rl_sort3);
            rl_sort4 = (RelativeLayout) itemView.findViewById(R.id.homerecolikesorttitle_rl_sort4);
            rl_sort5 = (RelativeLayout) itemView.findViewById(R.id.homerecolikesorttitle_rl_sort5);
            tv_sort1 = (TextView) itemView.findViewById(R.id.homerecolikesorttitle_tv_sort1);
            tv_sort2 = (TextView) itemView.findViewById(R.id.homerecolikesorttitle_tv_sort2);
            tv_sort3 = (TextView) itemView.findViewById(R.id.homerecolikesorttitle_tv_sort3);
            tv_sort4 = (TextView) itemView.findViewById(R.id.homerecolikesorttitle_tv_sort4);
            tv_sort5 = (TextView) itemView.findViewById(R.id.homerecolikesorttitle_tv_sort5);
            iv_sort1 = (ImageView) itemView.findViewById(R.id.homerecolikesorttitle_iv_sortimg1);
            iv_sort2 = (ImageView) itemView.findViewById(R.id.homerecolikesorttitle_iv_sortimg2);
            iv_sort3 = (ImageView) itemView.findViewById(R.id.homerecolikesorttitle_iv_sortimg3);
            iv_sort4 = (ImageView) itemView.findViewById(R.id.homerecolikesorttitle_iv_sortimg4);
            iv_sort5 = (ImageView) itemView.findViewById(R.id.homerecolikesorttitle_iv_sortimg5);
        }

    }
}
