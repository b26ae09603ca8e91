/*
 * Binds each HomeEquipItem of list_equips into a cell of a vlayout DelegateAdapter arranged by the
 * caller's LayoutHelper. onBindViewHolder sets the name, a .webp image, divider lines, currency
 * icon and colour, price or discount price, a type badge and an in-game or idle label. It also
 * sets a click that opens the H5 or video room screen for that item. The in-game label reads
 * mTagList, which setRefreshItem updates by position. Because setRefreshItem never notifies the
 * adapter, callers must trigger a rebind themselves for the label to change.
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

public class ActiveDiscoListLayoutAdapter extends DelegateAdapter.Adapter<ActiveDiscoListLayoutAdapter.MyViewHolder> {

    private Context context;
    //列表数据
    private List<HomeEquipItem> list_equips;
    //暂时存取列表游戏状态改变index
    private List<Integer> mTagList = new ArrayList<>();

    /**
     * Returned unchanged by onCreateLayoutHelper, so the caller alone decides how cells are
     * arranged.
     */
    private LayoutHelper layoutHelper;

    /**
     * Stores the caller's list reference itself, so later changes to that list are read on the
     * next bind and by getItemCount.
     */
    public ActiveDiscoListLayoutAdapter(Context context, List<HomeEquipItem> list_equips, LayoutHelper layoutHelper) {
        this.context = context;
        this.list_equips = list_equips;
        this.layoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.newdolllist_recyitem,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_name.setText(list_equips.get(position).getName());
        // The image address is getPic() trimmed with ".webp" appended, e.g. a pic of "doll1 "
        // becomes "doll1.webp".
        UIUtils.setNetImg(context,list_equips.get(position).getPic().toString().trim()+".webp",holder.iv_img,-1,-1,false,true);

        //设置顶部分割线
        if(position == 0){
            // Positions 0, 1 and 2 show the top divider and every later position hides it, so only
            // the first three cells get a top line.
            holder.v_top.setVisibility(View.VISIBLE);
        }else if(position == 1){
            holder.v_top.setVisibility(View.VISIBLE);
        }else if(position == 2){
            holder.v_top.setVisibility(View.VISIBLE);
        }else{
            holder.v_top.setVisibility(View.GONE);
        }

        //设置左右分割线
        if(position%3 == 0){
            // All three branches show both side dividers, so each cell has left and right lines
            // whatever position % 3 is.
            holder.v_left.setVisibility(View.VISIBLE);
            holder.v_right.setVisibility(View.VISIBLE);
        }else if(position%3 == 1){
            holder.v_left.setVisibility(View.VISIBLE);
            holder.v_right.setVisibility(View.VISIBLE);
        }else{
            holder.v_left.setVisibility(View.VISIBLE);
            holder.v_right.setVisibility(View.VISIBLE);
        }

        //设置游戏币类型
        if(list_equips.get(position).getIsDiamond().equals("0")){
            // An isDiamond of "0" picks the diamond icon and blue text; any other value picks the
            // coin icon and orange text.
            holder.iv_coinimg.setImageResource(R.drawable.img_list_diamond);
            holder.tv_price.setTextColor(Color.rgb(77,205,245));
            holder.tv_discPrice.setTextColor(Color.rgb(77,205,245));
        }else{
            holder.iv_coinimg.setImageResource(R.drawable.img_homereco_coin);
            holder.tv_price.setTextColor(Color.rgb(239,154,32));
            holder.tv_discPrice.setTextColor(Color.rgb(239,154,32));
        }

        //设置游戏状态
        if(mTagList.contains(position)){
            // Positions stored in mTagList by setRefreshItem get the in-game background and text;
            // all others get the idle ones.
            holder.tv_state.setBackgroundResource(R.drawable.img_homerecolikelist_item_state_use);
            holder.tv_state.setText("游戏中");
            holder.tv_state.setTextColor(Color.rgb(255,255,255));
        }else{
            holder.tv_state.setBackgroundResource(R.drawable.img_homerecolikelist_item_state_unuse);
            holder.tv_state.setText("空闲中");
            holder.tv_state.setTextColor(Color.rgb(255,255,255));
        }

        // Cleared before the branches below because holders are recycled, so a cell with a blank
        // price shows no leftover price from an earlier item.
        holder.rl_discPrice.setVisibility(View.GONE);
        holder.tv_price.setText("");
        holder.tv_discPrice.setText("");
        // Only "1" selects the coin price fields; any other isDiamond value, including "0", reads
        // the diamond price fields.
        if(list_equips.get(position).getIsDiamond().equals("1")){
            // When the price is blank, both price views stay empty and the discount row stays
            // hidden.
            if(StringUtils.isNotBlank(list_equips.get(position).getPrice().toString().trim())){
                // Example: price 10 with discount 10, or with discount "0", shows just 10 and
                // keeps the discount row hidden. Price 10 with discount 8 shows the row with 10 in
                // tv_discPrice and 8 in tv_price.
                if(list_equips.get(position).getPrice().equals(list_equips.get(position).getDiscountPrice())){
                    //不显示折扣价格
                    holder.rl_discPrice.setVisibility(View.GONE);
                    holder.tv_price.setText(""+list_equips.get(position).getPrice());
                }else if(list_equips.get(position).getDiscountPrice().equals("0")){
                    holder.rl_discPrice.setVisibility(View.GONE);
                    holder.tv_price.setText(""+list_equips.get(position).getPrice());
                }else{
                    //显示折扣价格
                    holder.rl_discPrice.setVisibility(View.VISIBLE);
                    //删除线折扣前
                    holder.tv_discPrice.setText(""+list_equips.get(position).getPrice());
                    //折扣价
                    holder.tv_price.setText(""+list_equips.get(position).getDiscountPrice());
                }
            }
        }else{
            // Follows the same rules as the coin branch, applied to diamondPrice and
            // diamondDiscountPrice; a blank diamondPrice leaves both price views empty.
            if(StringUtils.isNotBlank(list_equips.get(position).getDiamondPrice().toString().trim())){
                if(list_equips.get(position).getDiamondPrice().equals(list_equips.get(position).getDiamondDiscountPrice())){
                    //不显示折扣价格
                    holder.rl_discPrice.setVisibility(View.GONE);
                    holder.tv_price.setText(""+list_equips.get(position).getDiamondPrice());
                }else if(list_equips.get(position).getDiamondDiscountPrice().equals("0")){
                    holder.rl_discPrice.setVisibility(View.GONE);
                    holder.tv_price.setText(""+list_equips.get(position).getDiamondPrice());
                }else{
                    //显示折扣价格
                    holder.rl_discPrice.setVisibility(View.VISIBLE);
                    //删除线折扣前
                    holder.tv_discPrice.setText(""+list_equips.get(position).getDiamondPrice());
                    //折扣价
                    holder.tv_price.setText(""+list_equips.get(position).getDiamondDiscountPrice());
                }
            }
        }

        //设置游戏标签
        if(list_equips.get(position).getType().equals("1")){
            // Types "1", "2" and "3" pick the H5, video and img_newdoll_item_niudan badges; any
            // other type leaves iv_type showing whatever it held before.
            holder.iv_type.setImageResource(R.drawable.img_newdoll_item_h5);
        }else if(list_equips.get(position).getType().equals("2")){
            holder.iv_type.setImageResource(R.drawable.img_newdoll_item_video);
        }else if(list_equips.get(position).getType().equals("3")){
            holder.iv_type.setImageResource(R.drawable.img_newdoll_item_niudan);
        }

        // The four tag images and iv_top are hidden for every item.
        holder.iv_tag1.setVisibility(View.GONE);
        holder.iv_tag2.setVisibility(View.GONE);
        holder.iv_tag3.setVisibility(View.GONE);
        holder.iv_tag4.setVisibility(View.GONE);
        holder.iv_top.setVisibility(View.GONE);

        //点击跳转到游戏界面
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time. Type "1" opens VirtualHomeH5Activity
                // with the item converted by homeEquipItem2HomeH5EquipItem, type "2" opens
                // TencentYunActivity2 with a converted room item, and any other type does nothing.
                if(UIUtils.isNetworkAvailable()){
                    if(list_equips.get(position).getType().equals("1")){
                        //点击H5娃娃跳转H5界面
                        if(list_equips!=null && list_equips.get(position)!=null){
                            Intent intent_h5 = new Intent(context,VirtualHomeH5Activity.class);
                            intent_h5.putExtra("equipItem", UIUtils.homeEquipItem2HomeH5EquipItem(list_equips.get(position)));
                            context.startActivity(intent_h5);
                        }else{
                            UIUtils.showToast("数据异常");
                            return;
                        }
                    }else if(list_equips.get(position).getType().equals("2")){
                        //点击cv娃娃直接跳转房间
                        if(list_equips.get(position)!=null){
                            Intent intent_roominfo = new Intent(context,TencentYunActivity2.class);
                            intent_roominfo.putExtra("homeRoomItem", UIUtils.homeEquipItem2HomeRoomItem(list_equips.get(position)));
                            context.startActivity(intent_roominfo);
                        }else{
                            UIUtils.showToast("房间异常");
                            return;
                        }
                    }
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the live size of the caller's list, so changes to it must be followed by the
        // matching adapter notification.
        return list_equips.size();
    }

    /**
     * 设置刷新的娃娃，将其对应下标存取到tagList中进行标记
     * @param position
     * @param status
     */
    public void setRefreshItem(int position,int status) {
        // Status 1 adds a position not yet tagged, and status 0 removes a tagged one; any other
        // call leaves the list unchanged, so no position is stored twice. Example: (4,1) adds 4, a
        // second (4,1) does nothing, and (4,0) removes it.
        if (!mTagList.contains(position)) {
            if(status == 1 ){
                mTagList.add(position);
            }
        } else {
            for (int i = 0; i < mTagList.size(); i++) {
                if (mTagList.get(i) == position) {
                    if(status == 0 ){
                        // remove(i) takes the int index found by the loop, not the value, so it
                        // deletes exactly the matched entry.
                        mTagList.remove(i);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Looks up each child view once when the holder is created, so binds only set values.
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
        public ImageView iv_tag3;
        public ImageView iv_tag4;
        public ImageView iv_top;
        public TextView tv_price;
        public ImageView iv_type;
        public TextView tv_state;
        public TextView tv_discPrice;
        public RelativeLayout rl_discPrice;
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
            rl_discPrice = (RelativeLayout)itemView.findViewById(R.id.newdolllist_rl_dolldiscpri);
            iv_type = (ImageView) itemView.findViewById(R.id.newdolllist_iv_type);
            tv_state = (TextView) itemView.findViewById(R.id.newdolllist_tv_state);
            iv_coinimg = (ImageView) itemView.findViewById(R.id.newdolllist_iv_coin);
        }
    }
}
