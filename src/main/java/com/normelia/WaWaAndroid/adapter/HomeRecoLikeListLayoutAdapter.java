/*
 * Shows a list of equipment items for a vlayout DelegateAdapter, one row per entry in the supplied
 * list, and opens a play screen when a row is tapped. onCreateViewHolder inflates a row and
 * MyViewHolder looks up its views once. onBindViewHolder then fills every view from the item at
 * that position, choosing the currency, price, type and tag visuals. The list belongs to the
 * caller and is read on every bind and every click. mTagList, changed only through setRefreshItem,
 * decides which rows show the busy label.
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

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.activity.TencentYunActivity2;
import com.normelia.WaWaAndroid.activity.VirtualHomeH5Activity;
import com.normelia.WaWaAndroid.domain.HomeEquipItem;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HomeRecoLikeListLayoutAdapter extends DelegateAdapter.Adapter<HomeRecoLikeListLayoutAdapter.MyViewHolder> {
    private Context context;
    /**
     * Held by reference and not copied, so getItemCount, each bind and each click read the
     * caller's current list.
     */
    private List<HomeEquipItem> list_equips;
    private LayoutHelper layoutHelper;

    /**
     * Positions marked as in play. setRefreshItem keeps it free of duplicates, and each bind
     * checks it with contains.
     */
    private List<Integer> mTagList = new ArrayList<>();

    public HomeRecoLikeListLayoutAdapter(Context context,List<HomeEquipItem> list_equips, LayoutHelper layoutHelper) {
        this.context = context;
        this.list_equips = list_equips;
        this.layoutHelper = layoutHelper;
    }

    /**
     * Returns the helper given to the constructor, so the caller decides how these rows are laid
     * out.
     */
    @Override public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView can attach the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.homerecolikelist_recyitem, parent, false);
        return new MyViewHolder(view);
    }

    @Override public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tv_name.setText(list_equips.get(position).getName());
        // The stored picture path is trimmed and a .webp suffix is appended. For example, a path
        // ending in doll_01 is requested as doll_01.webp.
        UIUtils.setNetImg(context, list_equips.get(position).getPic().toString().trim()+".webp", holder.iv_img,-1,-1,false,true);
        // Only the first two positions show the top spacer. It is hidden for all other positions
        // so a recycled holder does not keep it.
        if(position == 0 || position == 1){
            holder.v_top.setVisibility(View.VISIBLE);
        }else{
            holder.v_top.setVisibility(View.GONE);
        }

        if(position%2 == 0){
            holder.v_left.setVisibility(View.VISIBLE);
            holder.v_right.setVisibility(View.VISIBLE);
        }else{
            holder.v_left.setVisibility(View.VISIBLE);
            holder.v_right.setVisibility(View.VISIBLE);
        }

        // An isDiamond of "0" gives the diamond icon and blue price text. Any other value gives
        // the coin icon and orange text.
        if(list_equips.get(position).getIsDiamond().equals("0")){
            holder.iv_coinimg.setImageResource(R.drawable.img_list_diamond);
            holder.tv_price.setTextColor(Color.rgb(77, 205, 245));
            holder.tv_discPrice.setTextColor(Color.rgb(77, 205, 245));
        }else{
            holder.iv_coinimg.setImageResource(R.drawable.img_homereco_coin);
            holder.tv_price.setTextColor(Color.rgb(239, 154, 32));
            holder.tv_discPrice.setTextColor(Color.rgb(239, 154, 32));
        }

        // Shows the busy label if setRefreshItem has marked this position with status 1, and the
        // idle label otherwise. Both branches set background, text and colour, so a recycled row
        // is fully reset.
        if(mTagList.contains(position)){
            holder.tv_state.setBackgroundResource(R.drawable.img_homerecolikelist_item_state_use);
            holder.tv_state.setText("游戏中");
            holder.tv_state.setTextColor(Color.rgb(255,255,255));
        }else{
            holder.tv_state.setBackgroundResource(R.drawable.img_homerecolikelist_item_state_unuse);
            holder.tv_state.setText("空闲中");
            holder.tv_state.setTextColor(Color.rgb(255,255,255));
        }

        // An isDiamond of "1" shows the coin prices; any other value shows the diamond prices. If
        // the discount equals the price or is "0", the discount row is hidden and the full price
        // is shown. Otherwise the discount row shows the full price and tv_price shows the
        // discount. For example, price 30 with discount 25 puts 30 in tv_discPrice and 25 in
        // tv_price.
        if (list_equips.get(position).getIsDiamond().equals("1")){
            // If the price is blank, neither the text nor the discount row visibility is set here,
            // so the row keeps what its holder last showed.
            if(StringUtils.isNotBlank(list_equips.get(position).getPrice().toString().trim())){
                if(list_equips.get(position).getPrice().equals(list_equips.get(position).getDiscountPrice()) || list_equips.get(position).getDiscountPrice().equals("0")){
                    holder.rl_discPrice.setVisibility(View.GONE);
                    holder.tv_price.setText("" + list_equips.get(position).getPrice());
                }else{
                    holder.rl_discPrice.setVisibility(View.VISIBLE);
                    holder.tv_discPrice.setText("" +list_equips.get(position).getPrice());
                    holder.tv_price.setText("" + list_equips.get(position).getDiscountPrice());
                }
            }
        }else{
            if(StringUtils.isNotBlank(list_equips.get(position).getDiamondPrice().toString().trim())){
                if(list_equips.get(position).getDiamondPrice().equals(list_equips.get(position).getDiamondDiscountPrice()) || list_equips.get(position).getDiamondDiscountPrice().equals("0")){
                    holder.rl_discPrice.setVisibility(View.GONE);
                    holder.tv_price.setText("" + list_equips.get(position).getDiamondPrice());
                }else{
                    holder.rl_discPrice.setVisibility(View.VISIBLE);
                    holder.tv_discPrice.setText("" + list_equips.get(position).getDiamondPrice());
                    holder.tv_price.setText("" + list_equips.get(position).getDiamondDiscountPrice());
                }
            }
        }

        // Types "1", "2" and "3" pick the img_h5_tag, img_video_tag and img_niudan_tag badge. Any
        // other value leaves iv_type as it was.
        if(list_equips.get(position).getType().equals("1")){
            holder.iv_type.setImageResource(R.drawable.img_h5_tag);
        }else if(list_equips.get(position).getType().equals("2")){
            holder.iv_type.setImageResource(R.drawable.img_video_tag);
        }else if(list_equips.get(position).getType().equals("3")){
            holder.iv_type.setImageResource(R.drawable.img_niudan_tag);
        }

        // A flag_rand of "0" hides the fourth tag; any other value shows it.
        if(list_equips.get(position).getFlag_rand().equals("0")){
            holder.iv_tag4.setVisibility(View.GONE);
        }else{
            holder.iv_tag4.setVisibility(View.VISIBLE);
        }

        String tag1 = list_equips.get(position).getFlag().toString().trim();
        String tag2 = list_equips.get(position).getFlag2().toString().trim();


        // The top image and third tag are hidden on every bind, whatever the item holds.
        holder.iv_top.setVisibility(View.GONE);
        holder.iv_tag3.setVisibility(View.GONE);

        // A flag of "0" hides the first tag. Otherwise the tag image is fetched from a URL built
        // from the flag value. The current time is added as a query parameter, so each bind gives
        // a new URL and no URL-keyed image cache entry is reused.
        if(tag1.equals("0")){
            holder.iv_tag1.setVisibility(View.GONE);
        }else{
            holder.iv_tag1.setVisibility(View.VISIBLE);
            UIUtils.setNetImg(context, "http://www.dollshop.example/wawapic/equiptag/tagNew_" + tag1 + ".png?v=" + System.currentTimeMillis(), holder.iv_tag1, -1, -1, false, false);
        }

        // Same rule as the first tag, using flag2 for the second tag view.
        if(tag2.equals("0")){
            holder.iv_tag2.setVisibility(View.GONE);
        }else{
            holder.iv_tag2.setVisibility(View.VISIBLE);
            UIUtils.setNetImg(context, "http://www.dollshop.example/wawapic/equiptag/tagNew_" + tag2 + ".png?v=" + System.currentTimeMillis(), holder.iv_tag2, -1, -1, false, false);
        }

        // The listener reads the item at the bound position only when the row is tapped. With no
        // network it shows a toast. Type "1" opens VirtualHomeH5Activity with the converted item
        // under the key equipItem. Type "2" opens TencentYunActivity2 with its conversion under
        // homeRoomItem. Other types do nothing.
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(UIUtils.isNetworkAvailable()){
                    if(list_equips.get(position).getType().equals("1")){//h5
                            if(list_equips != null && list_equips.get(position) != null){
                                Intent intent_h5 = new Intent(context, VirtualHomeH5Activity.class);
                                intent_h5.putExtra("equipItem", UIUtils.homeEquipItem2HomeH5EquipItem(list_equips.get(position)));
                                context.startActivity(intent_h5);
                            }else{
                                UIUtils.showToast("数据异常");
                            }
                    }else if(list_equips.get(position).getType().equals("2")){//视频
                            if(list_equips.get(position) != null){
                                Intent intent_roominfo = new Intent(context, TencentYunActivity2.class);
                                intent_roominfo.putExtra("homeRoomItem", UIUtils.homeEquipItem2HomeRoomItem(list_equips.get(position)));
                                context.startActivity(intent_roominfo);
                            }else{
                                UIUtils.showToast("房间异常");
                            }
                    }
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });
    }

    /**
     * Size of the shared list, so each entry becomes exactly one row.
     */
    @Override public int getItemCount() {
        return list_equips.size();
    }

    /**
     * Looks up each row view by id once, when the holder is created, so binds do not search the
     * view tree again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public View v_top, v_left, v_right;
        public RelativeLayout rl_item, rl_discPrice;
        public TextView tv_name, tv_price, tv_state, tv_discPrice;
        public ImageView iv_img, iv_tag1, iv_tag2, iv_top, iv_tag3, iv_tag4, iv_type, iv_coinimg;//1:H5  2:视频  3：扭蛋
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.homerecolikelist_tv_dollname);
            v_left = itemView.findViewById(R.id.homerecolikelist_left);
            v_top = itemView.findViewById(R.id.homerecolikelist_top);
            v_right = itemView.findViewById(R.id.homerecolikelist_right);
            rl_item = (RelativeLayout) itemView.findViewById(R.id.homerecolikelist_rl_item);
            iv_img = (ImageView) itemView.findViewById(R.id.homerecolikelist_iv_dollimg);
            iv_tag1 = (ImageView)itemView.findViewById(R.id.homerecolikelist_iv_tag1);
            iv_tag2 = (ImageView)itemView.findViewById(R.id.homerecolikelist_iv_tag2);
            iv_top = (ImageView)itemView.findViewById(R.id.homerecolikelist_iv_top);
            iv_tag3 = (ImageView)itemView.findViewById(R.id.homerecolikelist_iv_tag3);
            iv_tag4 = (ImageView)itemView.findViewById(R.id.homerecolikelist_iv_tag4);
            tv_price = (TextView)itemView.findViewById(R.id.homerecolikelist_tv_dollpri);
            tv_discPrice = (TextView)itemView.findViewById(R.id.homerecolikelist_tv_dolldiscpri);
            rl_discPrice = (RelativeLayout) itemView.findViewById(R.id.homerecolikelist_rl_dolldiscpri);
            iv_type = (ImageView)itemView.findViewById(R.id.homerecolikelist_iv_type);
            tv_state = (TextView)itemView.findViewById(R.id.homerecolikelist_tv_state);
            iv_coinimg = (ImageView)itemView.findViewById(R.id.homerecolikelist_iv_coin);
        }
    }

    /**
     * Status 1 adds an unmarked position and status 0 removes a marked one. Every other
     * combination leaves the list unchanged; for example, calling with (3, 1) twice stores 3 once.
     * No notify call is made here, so the caller must rebind the row for its label to change.
     */
    public void setRefreshItem(int position,int status){
        if(!mTagList.contains(position)){
            if(status == 1)
                mTagList.add(position);
        }else{
            // Because i is an int, remove(i) is the index overload, so it drops the matching entry
            // rather than searching for a value.
            for(int i = 0;i < mTagList.size();i++){
                if(mTagList.get(i) == position && status == 0)
                    mTagList.remove(i);
            }
        }
    }
}
