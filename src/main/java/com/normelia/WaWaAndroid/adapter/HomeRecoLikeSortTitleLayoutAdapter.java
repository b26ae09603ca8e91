/*
 * Shows a single header row with five sort tabs and broadcasts which tab the user picked. Each
 * tab's click listener first calls setDefView to return all five icons and labels to their
 * unselected look. It then highlights only the tapped tab and posts an EventItem named
 * homereco_refresh1 to homereco_refresh5 on the default EventBus, for subscribers to react to. The
 * current selection is kept only in the holder's view state, never in a field of the adapter.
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

public class HomeRecoLikeSortTitleLayoutAdapter extends DelegateAdapter.Adapter<HomeRecoLikeSortTitleLayoutAdapter.MyViewHolder> {
    private Context context;
    private LayoutHelper layoutHelper;

    public HomeRecoLikeSortTitleLayoutAdapter(Context context, LayoutHelper layoutHelper) {
        this.context = context;
        this.layoutHelper = layoutHelper;
    }

    /**
     * Returns the helper from the constructor, so the caller decides where this single row is
     * placed.
     */
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView can attach the header itself.
        View view = LayoutInflater.from(context).inflate(R.layout.homerecolikesorttitle_recyitem, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Only installs listeners and never sets a selected look. A newly created holder therefore
     * shows whatever the layout defines until a tab is tapped.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Tapping tab 1 resets every tab, then gives this tab the sortdown_select image and a pink
        // label, colour (242, 57, 119).
        holder.rl_sort1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting before highlighting keeps exactly one tab highlighted. In the reverse
                // order the reset would wipe out the highlight just applied.
                setDefView(holder);
                holder.iv_sort1.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_select);
                holder.tv_sort1.setTextColor(Color.rgb(242, 57, 119));
                // Subscribers can tell which tab was tapped only from this name string, so it must
                // match the names they check.
                EventItem eventItem = new EventItem("homereco_refresh1");
                EventBus.getDefault().post(eventItem);
            }
        });

        // Same steps as tab 1, posting homereco_refresh2 instead.
        holder.rl_sort2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefView(holder);
                holder.iv_sort2.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_select);
                holder.tv_sort2.setTextColor(Color.rgb(242, 57, 119));
                EventItem eventItem = new EventItem("homereco_refresh2");
                EventBus.getDefault().post(eventItem);
            }
        });

        // Tab 3 is the only tab that uses the price sort images, in both its selected and reset
        // states.
        holder.rl_sort3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefView(holder);
                holder.iv_sort3.setImageResource(R.drawable.img_homerecoliketitle_sortpri_select);
                holder.tv_sort3.setTextColor(Color.rgb(242, 57, 119));
                EventItem eventItem = new EventItem("homereco_refresh3");
                EventBus.getDefault().post(eventItem);
            }
        });

        // Same steps as tab 1, posting homereco_refresh4 instead.
        holder.rl_sort4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefView(holder);
                holder.iv_sort4.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_select);
                holder.tv_sort4.setTextColor(Color.rgb(242, 57, 119));
                EventItem eventItem = new EventItem("homereco_refresh4");
                EventBus.getDefault().post(eventItem);
            }
        });

        // Same steps as tab 1, posting homereco_refresh5 instead.
        holder.rl_sort5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefView(holder);
                holder.iv_sort5.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_select);
                holder.tv_sort5.setTextColor(Color.rgb(242, 57, 119));
                EventItem eventItem = new EventItem("homereco_refresh5");
                EventBus.getDefault().post(eventItem);
            }
        });
    }

    /**
     * Puts all five tabs back to the unselected look: grey text (102, 102, 102) and the unselected
     * icon. Tab 3 again takes the price image rather than the sortdown one.
     */
    private void setDefView(MyViewHolder holder) {
        holder.iv_sort1.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_unselect);
        holder.iv_sort2.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_unselect);
        holder.iv_sort3.setImageResource(R.drawable.img_homerecoliketitle_sortpri_unselect);
        holder.iv_sort4.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_unselect);
        holder.iv_sort5.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_unselect);
        holder.tv_sort1.setTextColor(Color.rgb(102, 102, 102));
        holder.tv_sort2.setTextColor(Color.rgb(102, 102, 102));
        holder.tv_sort3.setTextColor(Color.rgb(102, 102, 102));
        holder.tv_sort4.setTextColor(Color.rgb(102, 102, 102));
        holder.tv_sort5.setTextColor(Color.rgb(102, 102, 102));
    }

    /**
     * Always one row, because the whole sort bar is a single item.
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Holds the five containers, labels and icons, each looked up once by id. A container receives
     * the click, while its label and icon change colour and image.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_sort1, rl_sort2, rl_sort3, rl_sort4, rl_sort5;
        public TextView tv_sort1, tv_sort2, tv_sort3, tv_sort4, tv_sort5;
        public ImageView iv_sort1, iv_sort2, iv_sort3, iv_sort4, iv_sort5;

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
