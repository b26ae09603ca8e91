/*
 * Binds a list of HomeEquipItem entries into item views, showing each item's name, image, price
 * with an optional discount, game state and tag badges, and opens a screen for the item when its
 * row is tapped. Items reach the adapter only through addItems, which appends to list_equips,
 * while setRefreshItem records in mTagList which positions are in a game; onBindViewHolder reads
 * both each time a row is bound. Neither method notifies the RecyclerView, so a caller must call a
 * notify method after them for visible rows to change. A tap first checks the network, then
 * chooses the destination activity from the item's type.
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

public class HomeDollListLayoutAdapter extends RecyclerView.Adapter<HomeDollListLayoutAdapter.MyViewHolder> {
    private Context context;
    /**
     * Backing data in display order; positions passed to onBindViewHolder and setRefreshItem index
     * into it, and it only grows, through addItems.
     */
    private List<HomeEquipItem> list_equips = new ArrayList<>();
    /**
     * Positions currently shown as in game; setRefreshItem keeps each position at most once, and
     * any position not listed is shown as idle.
     */
    private List<Integer> mTagList = new ArrayList<>();

    public HomeDollListLayoutAdapter(Context context) {
        this.context = context;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because the RecyclerView attaches the row itself;
        // passing parent still lets the row's layout params be resolved against it.
        View view = LayoutInflater.from(context).inflate(R.layout.homerecolikelist_recyitem, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }



    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.tv_name.setText(list_equips.get(position).getName());
        // The image URL is the item's pic value, trimmed, with a .webp suffix appended; the -1, -1
        // and boolean arguments go to UIUtils.setNetImg as they stand.
        UIUtils.setNetImg(context, list_equips.get(position).getPic().toString().trim() + ".webp", holder.iv_img, -1, -1, false, true);

        // Only the first two positions show the top spacer view; the else branch is needed because
        // holders are recycled and would otherwise keep it visible.
        if (position == 0 || position == 1) {
            holder.v_top.setVisibility(View.VISIBLE);
        } else {
            holder.v_top.setVisibility(View.GONE);
        }
        if (position % 2 == 0) {
            holder.v_left.setVisibility(View.VISIBLE);
            holder.v_right.setVisibility(View.VISIBLE);
        } else {
            holder.v_left.setVisibility(View.VISIBLE);
            holder.v_right.setVisibility(View.VISIBLE);
        }

        // An isDiamond of "0" gives the diamond icon with blue price text (77,205,245); any other
        // value gives the coin icon with orange text (239,154,32).
        if(list_equips.get(position).getIsDiamond().equals("0")){
            holder.iv_coinimg.setImageResource(R.drawable.img_list_diamond);
            holder.tv_price.setTextColor(Color.rgb(77,205,245));
            holder.tv_discPrice.setTextColor(Color.rgb(77,205,245));
        }else{
            holder.iv_coinimg.setImageResource(R.drawable.img_homereco_coin);
            holder.tv_price.setTextColor(Color.rgb(239,154,32));
            holder.tv_discPrice.setTextColor(Color.rgb(239,154,32));
        }


        // The state label is set in both branches on every bind so a recycled holder never keeps
        // the state of the row it showed before.
        if (mTagList.contains(position)) {

            holder.tv_state.setBackgroundResource(R.drawable.img_homerecolikelist_item_state_use);
            holder.tv_state.setText("游戏中");
            holder.tv_state.setTextColor(Color.rgb(255, 255, 255));

        } else {
            holder.tv_state.setBackgroundResource(R.drawable.img_homerecolikelist_item_state_unuse);
            holder.tv_state.setText("空闲中");
            holder.tv_state.setTextColor(Color.rgb(255, 255, 255));

        }



        // An isDiamond of "1" reads price and discountPrice, any other value reads diamondPrice
        // and diamondDiscountPrice. When the base price is blank neither inner branch runs, so
        // tv_price and rl_discPrice keep what a previous bind left in the recycled holder.
        if (list_equips.get(position).getIsDiamond().equals("1")) {
            if (StringUtils.isNotBlank(list_equips.get(position).getPrice().toString().trim())) {
                // No discount is shown when the discount equals the price or is "0"; tv_price then
                // holds the price. Otherwise tv_discPrice holds the base price and tv_price the
                // discounted one, e.g. price "30" and discount "25" show 30 in the discount area
                // and 25 as the main price.
                if(list_equips.get(position).getPrice().equals(list_equips.get(position).getDiscountPrice())||list_equips.get(position).getDiscountPrice().equals("0")){
                    holder.rl_discPrice.setVisibility(View.GONE);
                    holder.tv_price.setText(list_equips.get(position).getPrice() + "");
                }else{
                    holder.rl_discPrice.setVisibility(View.VISIBLE);
                    holder.tv_discPrice.setText(list_equips.get(position).getPrice() + "");
                    holder.tv_price.setText(list_equips.get(position).getDiscountPrice() + "");
                }
            }
        }else{
            if (StringUtils.isNotBlank(list_equips.get(position).getDiamondPrice().toString().trim())) {
                if(list_equips.get(position).getDiamondPrice().equals(list_equips.get(position).getDiamondDiscountPrice())||list_equips.get(position).getDiamondDiscountPrice().equals("0")){
                    holder.rl_discPrice.setVisibility(View.GONE);
                    holder.tv_price.setText(list_equips.get(position).getDiamondPrice() + "");
                }else{
                    holder.rl_discPrice.setVisibility(View.VISIBLE);
                    holder.tv_discPrice.setText(list_equips.get(position).getDiamondPrice() + "");
                    holder.tv_price.setText(list_equips.get(position).getDiamondDiscountPrice() + "");
                }
            }
        }



        // Types "1", "2" and "3" each pick a badge image; for any other type iv_type keeps
        // whatever image it had before.
        if (list_equips.get(position).getType().equals("1")) {
            holder.iv_type.setImageResource(R.drawable.img_h5_tag);
        } else if (list_equips.get(position).getType().equals("2")) {
            holder.iv_type.setImageResource(R.drawable.img_video_tag);
        } else if (list_equips.get(position).getType().equals("3")) {
            holder.iv_type.setImageResource(R.drawable.img_niudan_tag);
        }
        // A flag_rand of "0" hides the fourth badge; every other value shows it.
        if (list_equips.get(position).getFlag_rand().equals("0")) {
            holder.iv_tag4.setVisibility(View.GONE);
        } else {
            holder.iv_tag4.setVisibility(View.VISIBLE);
        }
        // flag and flag2 select badge images by value: "0" hides the badge, and any other value is
        // placed into the tagNew_ file name.
        String tag1 = list_equips.get(position).getFlag().toString().trim();
        String tag2 = list_equips.get(position).getFlag2().toString().trim();
        // The top badge and third badge are always hidden on bind.
        holder.iv_top.setVisibility(View.GONE);
        holder.iv_tag3.setVisibility(View.GONE);
        if (tag1.equals("0")) {
            holder.iv_tag1.setVisibility(View.GONE);
        } else {
            holder.iv_tag1.setVisibility(View.VISIBLE);
            // The query parameter is the current time, so each bind requests a different URL for
            // the same badge file.
            UIUtils.setNetImg(context, "http://www.assets.example/wawapic/equiptag/tagNew_" + tag1 + ".png?v=" + System.currentTimeMillis(), holder.iv_tag1, -1, -1, false, false);
        }
        if (tag2.equals("0")) {
            holder.iv_tag2.setVisibility(View.GONE);
        } else {
            holder.iv_tag2.setVisibility(View.VISIBLE);
            UIUtils.setNetImg(context, "http://www.assets.example/wawapic/equiptag/tagNew_" + tag2 + ".png?v=" + System.currentTimeMillis(), holder.iv_tag2, -1, -1, false, false);
        }
        // A new listener is set on each bind and captures that bind's position, so the click reads
        // list_equips at that index when it fires.
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network nothing opens and a not-connected toast appears instead.
                if (UIUtils.isNetworkAvailable()) {
                    // Type "1" opens VirtualHomeH5Activity with the item converted by
                    // UIUtils.homeEquipItem2HomeH5EquipItem, and a null item shows a data error
                    // toast instead.
                    if (list_equips.get(position).getType().equals("1")) {//H5
                        if (list_equips != null && list_equips.get(position) != null) {
                            Intent intent_h5 = new Intent(context, VirtualHomeH5Activity.class);
                            intent_h5.putExtra("equipItem", UIUtils.homeEquipItem2HomeH5EquipItem(list_equips.get(position)));
                            context.startActivity(intent_h5);
                        } else {
                            UIUtils.showToast("数据异常");
                        }
                    } else if (list_equips.get(position).getType().equals("2")) {
                        if (list_equips.get(position) != null) {
                            Intent intent_roominfo = new Intent(context, TencentYunActivity2.class);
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

        // The row count follows list_equips only; mTagList entries at or beyond its size are never
        // shown.
        return list_equips.size();
    }

    /**
     * Marks or clears the in-game state of one position: status 1 adds it if absent, status 0
     * removes it if present, and any other status changes nothing. For example, (3, 1) twice keeps
     * a single 3 in mTagList, then (3, 0) removes it, and (5, 0) while 5 is absent does nothing.
     */
    public void setRefreshItem(int position, int status) {
        //根据返回得status 来更改数据 0->非选择状态 1->游戏中
        if (!mTagList.contains(position)) {
            if (status == 1) {
                mTagList.add(position);
            }
        } else {
            // mTagList.get(i) unboxes to int for the comparison; since a position is only added
            // when absent, at most one entry matches and is removed.
            for (int i = 0; i < mTagList.size(); i++) {
                if (mTagList.get(i) == position) {
                    if (status == 0) {
                        mTagList.remove(i);
                    }

                }
            }
        }

    }

    /**
     * Appends every item to the end of list_equips without clearing it, so earlier items keep
     * their positions; the caller must notify the adapter afterwards.
     */
    public void addItems(ArrayList<HomeEquipItem> list) {
        for (HomeEquipItem homeRoomItem : list) {
            list_equips.add(homeRoomItem);
        }
    }

    /**
     * Caches the row's child views, looked up once per inflated row, so each bind avoids repeated
     * findViewById calls.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_name, tv_price,tv_discPrice, tv_state;
        public View v_left, v_top, v_right;
        public RelativeLayout rl_item,rl_discPrice;
        public ImageView iv_img, iv_tag1, iv_tag2, iv_top, iv_tag3, iv_tag4, iv_type,iv_coinimg;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.homerecolikelist_tv_dollname);
            v_left = itemView.findViewById(R.id.homerecolikelist_left);
            v_top = itemView.findViewById(R.id.homerecolikelist_top);
            v_right = itemView.findViewById(R.id.homerecolikelist_right);
            rl_item = (RelativeLayout) itemView.findViewById(R.id.homerecolikelist_rl_item);
            iv_img = (ImageView) itemView.findViewById(R.id.homerecolikelist_iv_dollimg);
            iv_tag1 = (ImageView) itemView.findViewById(R.id.homerecolikelist_iv_tag1);
            iv_tag2 = (ImageView) itemView.findViewById(R.id.homerecolikelist_iv_tag2);
            iv_top = (ImageView) itemView.findViewById(R.id.homerecolikelist_iv_top);
            iv_tag3 = (ImageView) itemView.findViewById(R.id.homerecolikelist_iv_tag3);
            iv_tag4 = (ImageView) itemView.findViewById(R.id.homerecolikelist_iv_tag4);
            tv_price = (TextView) itemView.findViewById(R.id.homerecolikelist_tv_dollpri);
            tv_discPrice = (TextView) itemView.findViewById(R.id.homerecolikelist_tv_dolldiscpri);
            rl_discPrice = (RelativeLayout) itemView.findViewById(R.id.homerecolikelist_rl_dolldiscpri);
            iv_type = (ImageView) itemView.findViewById(R.id.homerecolikelist_iv_type);
            tv_state = (TextView) itemView.findViewById(R.id.homerecolikelist_tv_state);
            iv_coinimg = (ImageView) itemView.findViewById(R.id.homerecolikelist_iv_coin);
        }
    }
}
