/*
 * Binds HomeEquipItem entries into a three-per-row RecyclerView grid and opens a game screen when
 * an item is tapped. Each bound cell shows the item's name and image, a price in coins or
 * diamonds, an in-use or idle label, and a type badge. addItems appends entries to list_equips.
 * setRefreshItem records in-use positions in mTagList, and onBindViewHolder reads mTagList to pick
 * each cell's label. Neither method notifies the RecyclerView, so the caller must call a notify
 * method afterwards for the change to appear.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.activity.TencentYunActivity2;
import com.normelia.WaWaAndroid.activity.VirtualHomeH5Activity;
import com.normelia.WaWaAndroid.domain.HomeEquipItem;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class NewDollListLayoutAdapter extends RecyclerView.Adapter<NewDollListLayoutAdapter.MyViewHolder>{
    private Context context;
    /**
     * Backing data for the grid. addItems only appends to it and nothing here clears it, so an
     * index keeps pointing at the same item once it is added.
     */
    private List<HomeEquipItem> list_equips = new ArrayList<>();
    /**
     * Holds positions, not items, that setRefreshItem marked as in use. setRefreshItem never adds
     * a position twice.
     */
    private List<Integer> mTagList = new ArrayList<>();

    public NewDollListLayoutAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建一个view对象
        View view = LayoutInflater.from(context).inflate(R.layout.newdolllist_recyitem, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    /**
     * RecyclerView列表填充数据
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Holders are recycled, so every view that some items change has its state set again on
        // each bind. iv_type is the exception: it is set only for the types it recognises.
        holder.tv_name.setText(list_equips.get(position).getName());
        // The image URL is the trimmed pic value with ".webp" appended, so getPic() must not be
        // null.
        UIUtils.setNetImg(context, list_equips.get(position).getPic().toString().trim() + ".webp", holder.iv_img, -1, -1, false, true);
        // Only positions 0, 1 and 2, the first row at three per row, show the top divider view.
        if (position == 0 || position == 1 || position == 2) {
            holder.v_top.setVisibility(View.VISIBLE);
        } else {
            holder.v_top.setVisibility(View.GONE);
        }
        // All three column branches set the same values, so every cell shows both side views
        // whatever its column.
        if ((position % 3) == 0) {
            holder.v_left.setVisibility(View.VISIBLE);
            holder.v_right.setVisibility(View.VISIBLE);
        } else if ((position % 3) == 1) {
            holder.v_left.setVisibility(View.VISIBLE);
            holder.v_right.setVisibility(View.VISIBLE);
        } else {
            holder.v_left.setVisibility(View.VISIBLE);
            holder.v_right.setVisibility(View.VISIBLE);
        }
        // Only an isDiamond value of exactly "0" gets the diamond icon and blue text. Any other
        // value gets the coin icon and orange text. getIsDiamond() must not be null.
        if (list_equips.get(position).getIsDiamond().equals("0")) {
            holder.iv_coinimg.setImageResource(R.drawable.img_list_diamond);
            holder.tv_price.setTextColor(Color.rgb(77, 205, 245));
            holder.tv_discPrice.setTextColor(Color.rgb(77, 205, 245));
        } else {
            holder.iv_coinimg.setImageResource(R.drawable.img_homereco_coin);
            holder.tv_price.setTextColor(Color.rgb(239, 154, 32));
            holder.tv_discPrice.setTextColor(Color.rgb(239, 154, 32));
        }
        // contains boxes the int position, and List.contains compares by equals, so the match is
        // by value. A listed position gets the in-use background and "游戏中"; any other position
        // gets "空闲中".
        if (mTagList.contains(position)) {
            holder.tv_state.setBackgroundResource(R.drawable.img_homerecolikelist_item_state_use);
            holder.tv_state.setText("游戏中");
            holder.tv_state.setTextColor(Color.rgb(255, 255, 255));
        } else {
            holder.tv_state.setBackgroundResource(R.drawable.img_homerecolikelist_item_state_unuse);
            holder.tv_state.setText("空闲中");
            holder.tv_state.setTextColor(Color.rgb(255, 255, 255));
        }
        // Only "1" reads the coin price fields; anything else reads the diamond fields. A value
        // that is neither "0" nor "1" gets the coin icon above but the diamond prices here.
        // When the price is blank, tv_price stays cleared and rl_discPrice hidden.
        holder.rl_discPrice.setVisibility(View.GONE);
        holder.tv_price.setText("");
        if (list_equips.get(position).getIsDiamond().equals("1")) {
            if (StringUtils.isNotBlank(list_equips.get(position).getPrice().toString().trim())) {
                // The struck-through block is shown only when the discount differs from the price
                // and is not "0". For example, with price "20" and discount "15", rl_discPrice
                // shows 20 and tv_price shows 15. With price "20" and discount "20" or "0", only
                // 20 is shown.
                if (list_equips.get(position).getPrice().equals(list_equips.get(position).getDiscountPrice()) ||
                        list_equips.get(position).getDiscountPrice().equals("0")) {
                    holder.rl_discPrice.setVisibility(View.GONE);
                    holder.tv_price.setText("" + list_equips.get(position).getPrice());
                } else {
                    holder.rl_discPrice.setVisibility(View.VISIBLE);
                    holder.tv_discPrice.setText("" + list_equips.get(position).getPrice());
                    holder.tv_price.setText("" + list_equips.get(position).getDiscountPrice());
                }
            }
        } else {
            if (StringUtils.isNotBlank(list_equips.get(position).getDiamondPrice().toString().trim())) {
                if (list_equips.get(position).getDiamondPrice().equals(list_equips.get(position).getDiamondDiscountPrice()) ||
                        list_equips.get(position).getDiamondDiscountPrice().equals("0")) {
                    holder.rl_discPrice.setVisibility(View.GONE);
                    holder.tv_price.setText("" + list_equips.get(position).getDiamondPrice());
                } else {
                    holder.rl_discPrice.setVisibility(View.VISIBLE);
                    holder.tv_discPrice.setText("" + list_equips.get(position).getDiamondPrice());
                    holder.tv_price.setText("" + list_equips.get(position).getDiamondDiscountPrice());
                }
            }
        }
        // Types "1", "2" and "3" each select a badge. Any other type leaves iv_type showing
        // whatever drawable the recycled holder or the layout last gave it.
        if (list_equips.get(position).getType().equals("1")) {
            holder.iv_type.setImageResource(R.drawable.img_newdoll_item_h5);
        } else if (list_equips.get(position).getType().equals("2")) {
            holder.iv_type.setImageResource(R.drawable.img_newdoll_item_video);
        } else if (list_equips.get(position).getType().equals("3")) {
            holder.iv_type.setImageResource(R.drawable.img_newdoll_item_niudan);
        }
        // The four tag icons and the top icon are hidden on every bind.
        holder.iv_tag1.setVisibility(View.GONE);
        holder.iv_tag2.setVisibility(View.GONE);
        holder.iv_tag3.setVisibility(View.GONE);
        holder.iv_tag4.setVisibility(View.GONE);
        holder.iv_top.setVisibility(View.GONE);

        //点击监听
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check runs at tap time, not at bind time. position is the index
                // captured when the cell was bound, and it is looked up in list_equips when the
                // tap happens. Type "1" opens the H5 screen and type "2" opens the room screen,
                // each with a converted copy of the item. Any other type does nothing.
                if (UIUtils.isNetworkAvailable()) {
                    if (list_equips.get(position).getType().equals("1")) {
                        if (list_equips != null && list_equips.get(position) != null) {
                            Intent intent_h5 = new Intent(context, VirtualHomeH5Activity.class);//跳转H5游戏界面
                            // The receiving activity reads this item from the "equipItem" extra
                            // key, so the key must match.
                            intent_h5.putExtra("equipItem", UIUtils.homeEquipItem2HomeH5EquipItem(list_equips.get(position)));
                            context.startActivity(intent_h5);
                        } else {
                            UIUtils.showToast("数据异常");
                        }
                    } else if (list_equips.get(position).getType().equals("2")) {
                        if (list_equips.get(position) != null) {
                            Intent intent_roominfo = new Intent(context, TencentYunActivity2.class);//跳转房间详情
                            // The room screen reads this item from the "homeRoomItem" extra key.
                            intent_roominfo.putExtra("homeRoomItem", UIUtils.homeEquipItem2HomeRoomItem(list_equips.get(position)));
                            context.startActivity(intent_roominfo);
                        } else {
                            UIUtils.showToast("房间异常");
                        }
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list_equips.size();
    }

    /**
     * 记录RecyclerView中item的状态，如果有用户则变为游戏中
     * @param position
     * @param status  0代表更新为空闲，1代表更新为使用中
     */
    public void setRefreshItem(int position, int status) {
        // Status 1 adds the position if it is absent. Status 0 removes it if it is present. Any
        // other status changes nothing, and a repeated status 1 never creates a duplicate.
        if (!mTagList.contains(position)) {
            if (status == 1) {
                mTagList.add(position);
            }
        } else {
            for (int i = 0; i < mTagList.size(); i ++ ) {
                if (mTagList.get(i) == position && status == 0) {
                    // i is an int, so remove(i) uses the index overload, not remove(Object).
                    // Because mTagList holds no duplicates, at most one entry matches.
                    mTagList.remove(i);
                }
            }
        }
    }

    /**
     * RecyclerView中添加数据
     * @param list
     */
    public void addItems(ArrayList<HomeEquipItem> list){
        // Items are appended after any existing ones, so bound positions and the tags in mTagList
        // keep their meaning. A null list throws here.
        for (HomeEquipItem item : list) {
            list_equips.add(item);
        }
    }

    /**
     * Looks up each child view of newdolllist_recyitem once per holder so that binding does not
     * repeat findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView tv_name;
        public View v_top;
        public View v_left;
        public View v_right;
        public RelativeLayout rl_item;
        public ImageView iv_img;
        public ImageView iv_tag1;
        public ImageView iv_tag2;
        public ImageView iv_top;
        public ImageView iv_tag3;
        public ImageView iv_tag4;
        public TextView tv_price;
        public TextView tv_discPrice;
        public RelativeLayout rl_discPrice;
        public ImageView iv_type;
        public TextView tv_state;
        public ImageView iv_coinimg;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.newdolllist_tv_dollname);
            v_left = itemView.findViewById(R.id.newdolllist_left);
            v_top = itemView.findViewById(R.id.newdolllist_top);
            v_right = itemView.findViewById(R.id.newdolllist_right);
            rl_item = (RelativeLayout) itemView.findViewById(R.id.newdolllist_rl_item);
            iv_img = (ImageView) itemView.findViewById(R.id.newdolllist_iv_dollimg);
            iv_tag1 = (ImageView) itemView.findViewById(R.id.newdolllist_iv_tag1);
            iv_tag2 = (ImageView) itemView.findViewById(R.id.newdolllist_iv_tag2);
            iv_top = (ImageView) itemView.findViewById(R.id.newdolllist_iv_top);
            iv_tag3 = (ImageView) itemView.findViewById(R.id.newdolllist_iv_tag3);
            iv_tag4 = (ImageView) itemView.findViewById(R.id.newdolllist_iv_tag4);
            tv_price = (TextView) itemView.findViewById(R.id.newdolllist_tv_dollpri);
            tv_discPrice = (TextView) itemView.findViewById(R.id.newdolllist_tv_dolldiscpri);
            rl_discPrice = (RelativeLayout) itemView.findViewById(R.id.newdolllist_rl_dolldiscpri);
            iv_type = (ImageView) itemView.findViewById(R.id.newdolllist_iv_type);
            tv_state = (TextView) itemView.findViewById(R.id.newdolllist_tv_state);
            iv_coinimg = (ImageView) itemView.findViewById(R.id.newdolllist_iv_coin);
        }
    }
}
