/*
 * Renders a list of HomeThemeItem entries as tiles in a vlayout section, loading each tile's
 * picture from the network. Tapping a tile opens SubjectInfoActivity with the tapped item and the
 * adapter's tagId. Spacer views around each tile are switched on or off by position: the first two
 * positions get a top spacer, even positions a left one and odd positions a right one. The list is
 * held by reference, so the item count and the item handed to the activity follow whatever the
 * caller's list contains when they are read.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.normelia.WaWaAndroid.activity.SubjectInfoActivity;
import com.normelia.WaWaAndroid.domain.HomeThemeItem;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.List;

public class HomeRecoSubjectListLayoutAdapter extends DelegateAdapter.Adapter<HomeRecoSubjectListLayoutAdapter.MyViewHolder> {
    private Context context;
    private List<HomeThemeItem> list_msgs;
    private LayoutHelper layoutHelper;
    /**
     * Passed through unchanged to SubjectInfoActivity under the "tagId" extra.
     */
    private String tagId;

    public HomeRecoSubjectListLayoutAdapter(Context context, String tagId, List<HomeThemeItem> list_msgs, LayoutHelper layoutHelper) {
        this.context = context;
        this.tagId = tagId;
        this.list_msgs = list_msgs;
        this.layoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.homerecosubjectlist_recyitem, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Positions 0 and 1 are the only ones that show v_top.
        if ((position == 0) || (position == 1)) {
            holder.v_top.setVisibility(View.VISIBLE);
        } else {
            holder.v_top.setVisibility(View.GONE);
        }
        // Exactly one of v_left and v_right is visible per tile. For example, position 3 is odd,
        // so v_left is hidden and v_right shown; v_top is also hidden because 3 is past the first
        // two positions.
        if (position % 2 == 0) {
            holder.v_left.setVisibility(View.VISIBLE);
            holder.v_right.setVisibility(View.GONE);
        } else {
            holder.v_left.setVisibility(View.GONE);
            holder.v_right.setVisibility(View.VISIBLE);
        }
        // list_msgs.get(position) throws IndexOutOfBoundsException if the list has shrunk below
        // this position by the time of the bind.
        UIUtils.setNetImg(context, list_msgs.get(position).getPic(), holder.iv_img, -1, -1, false, true);

        // The click uses the position captured at bind time.
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SubjectInfoActivity.class);
                intent.putExtra("tagId", tagId);
                // The item is fetched again at tap time, so it is whatever currently sits at the
                // captured index. Passing it as an extra requires HomeThemeItem to be Serializable
                // or Parcelable, as the putExtra overloads demand.
                intent.putExtra("themeItem", list_msgs.get(position));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One tile per list element; an empty list yields an empty section.
        return list_msgs.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public ImageView iv_img;
        public RelativeLayout rl_item;
        public View v_left, v_top, v_right;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.homerecosubjectlist_tv_name);
            v_left = itemView.findViewById(R.id.homerecosubjectlist_left);
            v_top = itemView.findViewById(R.id.homerecosubjectlist_top);
            v_right = itemView.findViewById(R.id.homerecosubjectlist_right);
            rl_item = itemView.findViewById(R.id.homerecosubjectlist_rl_item);
            iv_img = itemView.findViewById(R.id.homerecosubjectlist_iv_img);
        }
    }
}
