/*
 * Builds a one-row header with four filter tabs for a vlayout DelegateAdapter section, and shows
 * only the tabs whose labels appear in a string saved in SharedPreferences. Each tap resets all
 * four tab backgrounds to the unselected shape, marks the tapped tab as selected and posts an
 * EventItem with a tab-specific tag on the default EventBus. Whatever subscribes to those tags
 * does the actual refresh. Which tab is selected lives only in the holder's view backgrounds; no
 * field of the adapter records it.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.EventItem;

import org.greenrobot.eventbus.EventBus;

public class HomeRecoLikeTitleLayoutAdapter extends DelegateAdapter.Adapter<HomeRecoLikeTitleLayoutAdapter.MyViewHolder> {
    private Context context;
    /**
     * Returned unchanged by onCreateLayoutHelper, so the caller decides how this section is laid
     * out.
     */
    private LayoutHelper layoutHelper;

    public HomeRecoLikeTitleLayoutAdapter(Context context, LayoutHelper layoutHelper) {
        this.context = context;
        this.layoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.homerecoliketitle_recyitem, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The preferences are read on every bind, so a changed "type" value takes effect the next
        // time this row is rebound.
        SharedPreferences sharedPreferences = context.getSharedPreferences("equiptype", Context.MODE_PRIVATE);

        // When no "type" has been stored, the default contains all four labels and every tab is
        // shown.
        String alltype = sharedPreferences.getString("type", "[\"全部玩法\",\"欢乐场\",\"直播场\",\"扭蛋机\"]");
        // Visibility uses a plain substring test on the raw stored text rather than parsing it as
        // a list. For example, a stored value of ["欢乐场"] shows only ll_h5 and hides the other
        // three.
        if (alltype.contains("全部玩法")) {
            holder.ll_all.setVisibility(View.VISIBLE);
        } else {
            holder.ll_all.setVisibility(View.GONE);
        }
        if (alltype.contains("欢乐场")) {
            holder.ll_h5.setVisibility(View.VISIBLE);
        } else {
            holder.ll_h5.setVisibility(View.GONE);
        }
        if (alltype.contains("直播场")) {
            holder.ll_video.setVisibility(View.VISIBLE);
        } else {
            holder.ll_video.setVisibility(View.GONE);
        }
        if (alltype.contains("扭蛋机")) {
            holder.ll_niudan.setVisibility(View.VISIBLE);
        } else {
            holder.ll_niudan.setVisibility(View.GONE);
        }

        // Listeners are attached on every bind and capture the final holder, so each one restyles
        // the tabs of the row it was bound to.
        holder.ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting all four first means exactly one tab looks selected after any tap.
                setDefalutView(holder);
                holder.ll_all.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_select);
                EventItem eventItem = new EventItem("homereco_refresh_mainall");
                EventBus.getDefault().post(eventItem);
            }
        });
        holder.ll_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDefalutView(holder);
                holder.ll_video.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_select);
                EventItem eventItem = new EventItem("homereco_refresh_mainvideo");
                EventBus.getDefault().post(eventItem);
            }
        });
        holder.ll_h5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDefalutView(holder);
                holder.ll_h5.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_select);
                EventItem eventItem = new EventItem("homereco_refresh_mainh5");
                EventBus.getDefault().post(eventItem);
            }
        });
        holder.ll_niudan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDefalutView(holder);
                holder.ll_niudan.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_select);
                EventItem eventItem = new EventItem("homereco_refresh_mainniudan");
                EventBus.getDefault().post(eventItem);
            }
        });
    }

    /**
     * Sets all four tabs to the unselected shape. Bind never calls it, so a rebind leaves the
     * backgrounds as they were.
     */
    private void setDefalutView(MyViewHolder holder) {
        holder.ll_all.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_unselect);
        holder.ll_video.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_unselect);
        holder.ll_h5.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_unselect);
        holder.ll_niudan.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_unselect);
    }

    @Override
    public int getItemCount() {
        // The header is always a single row.
        return 1;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_all, ll_video, ll_h5, ll_niudan;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_all = itemView.findViewById(R.id.homerecoliketitle_ll_all);
            ll_video = itemView.findViewById(R.id.homerecoliketitle_ll_video);
            ll_h5 = itemView.findViewById(R.id.homerecoliketitle_ll_h5);
            ll_niudan = itemView.findViewById(R.id.homerecoliketitle_ll_niudan);
        }
    }
}
