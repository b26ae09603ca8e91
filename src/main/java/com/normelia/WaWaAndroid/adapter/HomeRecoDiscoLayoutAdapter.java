/*
 * Renders one block of three game cards plus an "all" link as a single vlayout DelegateAdapter
 * cell, filled from the first three HomeEquipItem entries of a shared list. The constructor keeps
 * the caller's context, list and LayoutHelper, and vlayout asks for that helper to place the
 * block. Each bind fills card 1, 2 and 3 from list index 0, 1 and 2: it sets name, picture,
 * currency icon and colour, a type label, a price with an optional second (original) price, and
 * click listeners. A tap checks the network first, then opens an H5 screen for type "1", a live
 * room for type "2", or DiscoListActivity for the "all" link.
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
import com.normelia.WaWaAndroid.activity.DiscoListActivity;
import com.normelia.WaWaAndroid.activity.TencentYunActivity2;
import com.normelia.WaWaAndroid.activity.VirtualHomeH5Activity;
import com.normelia.WaWaAndroid.domain.HomeEquipItem;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**点击disco的热门游戏显示的布局结构*/
public class HomeRecoDiscoLayoutAdapter extends DelegateAdapter.Adapter<HomeRecoDiscoLayoutAdapter.MyViewHolder>{
    /**
     * Returned unchanged from onCreateLayoutHelper, so the caller decides how vlayout lays out
     * this block.
     */
    private LayoutHelper layoutHelper;
    /**
     * Used to inflate the item layout, load images and start every Activity that a tap opens, so
     * it must be able to start activities.
     */
    private Context context;
    /**
     * Held by reference, not copied, so later changes the caller makes to this list show up on the
     * next bind and on the next tap.
     */
    private List<HomeEquipItem> lists;
    /**
     * All three arguments are stored as given, with no checks; a null list fails as soon as
     * onBindViewHolder calls size().
     */
    public HomeRecoDiscoLayoutAdapter(Context context, List<HomeEquipItem> lists, LayoutHelper layoutHelper){
        this.context=context;
        this.lists=lists;
        this.layoutHelper=layoutHelper;
    }
    /**
     * Fills the single holder from list entries 0 to 2; the position argument is ignored because
     * getItemCount is always 1.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int i) {
        // With fewer than three entries nothing is bound, so the inflated views keep their layout
        // defaults, or values from an earlier bind if the holder is reused.
        if (lists.size()>=3) {
            holder.tv_dollname1.setText(lists.get(0).getName());
            holder.tv_dollname2.setText(lists.get(1).getName());
            holder.tv_dollname3.setText(lists.get(2).getName());
            // Card images load from each item's picture URL through UIUtils, using the same fixed
            // options for all three cards.
            UIUtils.setNetImg(context,lists.get(0).getPic(),holder.iv_doll1,-1,-1,false,true);
            UIUtils.setNetImg(context,lists.get(1).getPic(),holder.iv_doll2,-1,-1,false,true);
            UIUtils.setNetImg(context,lists.get(2).getPic(),holder.iv_doll3,-1,-1,false,true);
            // Only "0" selects the diamond icon and the diamond colour for both price texts; any
            // other value, including "1", gets the coin icon and coin colour. Both texts are
            // recoloured even when the second price row stays hidden.
            if (lists.get(0).getIsDiamond().equals("0")){
                holder.iv_coinimg1.setImageResource(R.drawable.img_list_diamond);
                holder.tv_price1.setTextColor(Color.rgb(77,205,245));
                holder.tv_dispric1.setTextColor(Color.rgb(77,205,245));
            }else{
                holder.iv_coinimg1.setImageResource(R.drawable.img_homereco_coin);
                holder.tv_price1.setTextColor(Color.rgb(239,154,32));
                holder.tv_dispric1.setTextColor(Color.rgb(239,154,32));
            }

            if (lists.get(1).getIsDiamond().equals("0")){
                holder.iv_coinimg2.setImageResource(R.drawable.img_list_diamond);
                holder.tv_price2.setTextColor(Color.rgb(77,205,245));
                holder.tv_dispric2.setTextColor(Color.rgb(77,205,245));
            }else{
                holder.iv_coinimg2.setImageResource(R.drawable.img_homereco_coin);
                holder.tv_price2.setTextColor(Color.rgb(239,154,32));
                holder.tv_dispric2.setTextColor(Color.rgb(239,154,32));
            }

            if (lists.get(2).getIsDiamond().equals("0")){
                holder.iv_coinimg3.setImageResource(R.drawable.img_list_diamond);
                holder.tv_price3.setTextColor(Color.rgb(77,205,245));
                holder.tv_dispric3.setTextColor(Color.rgb(77,205,245));
            }else{
                holder.iv_coinimg3.setImageResource(R.drawable.img_homereco_coin);
                holder.tv_price3.setTextColor(Color.rgb(239,154,32));
                holder.tv_dispric3.setTextColor(Color.rgb(239,154,32));
            }

            // Type "1", "2" and "3" each map to a fixed label; for any other value the label is
            // not set and keeps its previous text.
            if (lists.get(0).getType().equals("1")){
                holder.tv_type1.setText("欢乐场");
            }else if (lists.get(0).getType().equals("2")){
                holder.tv_type1.setText("直播场");
            }else if (lists.get(0).getType().equals("3")){
                holder.tv_type1.setText("扭蛋机");
            }
            if (lists.get(1).getType().equals("1")){
                holder.tv_type2.setText("欢乐场");
            }else if (lists.get(1).getType().equals("2")){
                holder.tv_type2.setText("直播场");
            }else if (lists.get(1).getType().equals("3")){
                holder.tv_type2.setText("扭蛋机");
            }
            if (lists.get(2).getType().equals("1")){
                holder.tv_type3.setText("欢乐场");
            }else if (lists.get(2).getType().equals("2")){
                holder.tv_type3.setText("直播场");
            }else if (lists.get(2).getType().equals("3")){
                holder.tv_type3.setText("扭蛋机");
            }
            // Unlike the icon choice above, this check tests for "1": "1" takes the coin price
            // fields and every other value takes the diamond price fields. Pricing card 1
            // therefore depends on two separate comparisons of the same flag.
            if (lists.get(0).getIsDiamond().equals("1")){  //是Coin设备的情况
                // A blank price skips all updates to the price text and to the second price row,
                // so both keep their previous state.
                if (StringUtils.isNotBlank(lists.get(0).getPrice().toString().trim())){
                    // The second row is hidden when there is no discount, meaning the discount
                    // equals the price or is the string "0". Example: price "10" with discount "0"
                    // hides the row and shows "10". Price "10" with discount "8" shows the row
                    // with "10" and the main text "8".
                    if(lists.get(0).getPrice().equals(lists.get(0).getDiscountPrice()) || lists.get(0).getDiscountPrice().equals("0")){
                        holder.rl_disprice1.setVisibility(View.GONE);
                        holder.tv_price1.setText(""+lists.get(0).getPrice());
                    }else{
                        // With a real discount, tv_dispric1 holds the original price and tv_price1
                        // holds the discounted price the player pays.
                        holder.rl_disprice1.setVisibility(View.VISIBLE);
                        holder.tv_dispric1.setText(""+lists.get(0).getPrice());
                        holder.tv_price1.setText(""+lists.get(0).getDiscountPrice());
                    }
                }
            }else{ //钻石设备
                // Diamond items follow the same rule using the diamond price pair: the second row
                // shows only when the diamond discount is neither equal to the diamond price nor
                // "0".
                if (StringUtils.isNotBlank(lists.get(0).getDiamondPrice().toString().trim())){
                    if(lists.get(0).getDiamondPrice().equals(lists.get(0).getDiamondDiscountPrice()) || lists.get(0).getDiamondDiscountPrice().equals("0")){
                        holder.rl_disprice1.setVisibility(View.GONE);
                        holder.tv_price1.setText(""+lists.get(0).getDiamondPrice());
                    }else{
                        holder.rl_disprice1.setVisibility(View.VISIBLE);
                        holder.tv_dispric1.setText(""+lists.get(0).getDiamondPrice());
                        holder.tv_price1.setText(""+lists.get(0).getDiamondDiscountPrice());
                    }
                }
            }

            // Card 2 repeats card 1's coin or diamond price rule on list index 1 and the views
            // ending in 2.
            if (lists.get(1).getIsDiamond().equals("1")){  //是Coin设备的情况
                if (StringUtils.isNotBlank(lists.get(1).getPrice().toString().trim())){
                    if(lists.get(1).getPrice().equals(lists.get(1).getDiscountPrice()) || lists.get(1).getDiscountPrice().equals("0")){
                        holder.rl_disprice2.setVisibility(View.GONE);
                        holder.tv_price2.setText(""+lists.get(1).getPrice());
                    }else{
                        holder.rl_disprice2.setVisibility(View.VISIBLE);
                        holder.tv_dispric2.setText(""+lists.get(1).getPrice());
                        holder.tv_price2.setText(""+lists.get(1).getDiscountPrice());
                    }
                }
            }else{ //钻石设备
                if (StringUtils.isNotBlank(lists.get(1).getDiamondPrice().toString().trim())){
                    if(lists.get(1).getDiamondPrice().equals(lists.get(1).getDiamondDiscountPrice()) || lists.get(1).getDiamondDiscountPrice().equals("0")){
                        holder.rl_disprice2.setVisibility(View.GONE);
                        holder.tv_price2.setText(""+lists.get(1).getDiamondPrice());
                    }else{
                        holder.rl_disprice2.setVisibility(View.VISIBLE);
                        holder.tv_dispric2.setText(""+lists.get(1).getDiamondPrice());
                        holder.tv_price2.setText(""+lists.get(1).getDiamondDiscountPrice());
                    }
                }
            }


            // Card 3 repeats the same price rule on list index 2 and the views ending in 3.
            if (lists.get(2).getIsDiamond().equals("1")){  //是Coin设备的情况
                if (StringUtils.isNotBlank(lists.get(2).getPrice().toString().trim())){
                    if(lists.get(2).getPrice().equals(lists.get(2).getDiscountPrice()) || lists.get(2).getDiscountPrice().equals("0")){
                        holder.rl_disprice3.setVisibility(View.GONE);
                        holder.tv_price3.setText(""+lists.get(2).getPrice());
                    }else{
                        holder.rl_disprice3.setVisibility(View.VISIBLE);
                        holder.tv_dispric3.setText(""+lists.get(2).getPrice());
                        holder.tv_price3.setText(""+lists.get(2).getDiscountPrice());
                    }
                }
            }else{ //钻石设备
                if (StringUtils.isNotBlank(lists.get(2).getDiamondPrice().toString().trim())){
                    if(lists.get(2).getDiamondPrice().equals(lists.get(2).getDiamondDiscountPrice()) || lists.get(2).getDiamondDiscountPrice().equals("0")){
                        holder.rl_disprice3.setVisibility(View.GONE);
                        holder.tv_price3.setText(""+lists.get(2).getDiamondPrice());
                    }else{
                        holder.rl_disprice3.setVisibility(View.VISIBLE);
                        holder.tv_dispric3.setText(""+lists.get(2).getDiamondPrice());
                        holder.tv_price3.setText(""+lists.get(2).getDiamondDiscountPrice());
                    }
                }
            }

            // A new listener is attached on every bind and replaces the old one. It reads
            // lists.get(0) when tapped, not when bound, so it follows the list as it is at click
            // time.
            holder.rl_doll1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No screen opens while offline; a toast with the shared not-connected message
                    // is shown instead.
                    if (UIUtils.isNetworkAvailable()) {
                        // Type "1" opens VirtualHomeH5Activity with the item converted by UIUtils
                        // under the extra key "equipItem". Type "2" opens TencentYunActivity2 with
                        // a differently converted item under "homeRoomItem". Any other type, such
                        // as "3", does nothing on tap.
                        if (lists.get(0).getType().equals("1")) { //欢乐场的点击事件===>游戏界面
                            if(lists!=null&&lists.get(0)!=null){
                                Intent intent_h5 = new Intent(context, VirtualHomeH5Activity.class); //跳转到H5
                                intent_h5.putExtra("equipItem", UIUtils.homeEquipItem2HomeH5EquipItem(lists.get(0)));
                                context.startActivity(intent_h5);
                            }else{
                                UIUtils.showToast("数据异常");
                            }
                        } else if (lists.get(0).getType().equals("2")) {  //直播场的点击事件===>直播间
                            // The live-room path passes a HomeRoomItem conversion, while the H5
                            // path passes a HomeH5EquipItem conversion, so each target Activity
                            // must read its own extra key.
                            if(lists.get(0)!=null){
                                Intent intent_roominfo=new Intent(context,TencentYunActivity2.class);
                                intent_roominfo.putExtra("homeRoomItem", UIUtils.homeEquipItem2HomeRoomItem(lists.get(0)));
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

            // Same dispatch as card 1, applied to list index 1.
            holder.rl_doll2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UIUtils.isNetworkAvailable()) {
                        if (lists.get(1).getType().equals("1")) {
                            if(lists!=null&&lists.get(1)!=null){
                                Intent intent_h5 = new Intent(context, VirtualHomeH5Activity.class); //跳转到H5
                                intent_h5.putExtra("equipItem", UIUtils.homeEquipItem2HomeH5EquipItem(lists.get(1)));
                                context.startActivity(intent_h5);
                            }else{
                                UIUtils.showToast("数据异常");
                            }
                        } else if (lists.get(1).getType().equals("2")) {
                            if(lists.get(1)!=null){
                                Intent intent_roominfo=new Intent(context,TencentYunActivity2.class);
                                intent_roominfo.putExtra("homeRoomItem", UIUtils.homeEquipItem2HomeRoomItem(lists.get(1)));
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

            // Same dispatch as card 1, applied to list index 2.
            holder.rl_doll3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UIUtils.isNetworkAvailable()) {
                        if (lists.get(2).getType().equals("1")) {
                            if(lists!=null&&lists.get(2)!=null){
                                Intent intent_h5 = new Intent(context, VirtualHomeH5Activity.class); //跳转到H5
                                intent_h5.putExtra("equipItem", UIUtils.homeEquipItem2HomeH5EquipItem(lists.get(2)));
                                context.startActivity(intent_h5);
                            }else{
                                UIUtils.showToast("数据异常");
                            }
                        } else if (lists.get(2).getType().equals("2")) {
                            if(lists.get(2)!=null){
                                Intent intent_roominfo=new Intent(context,TencentYunActivity2.class);
                                intent_roominfo.putExtra("homeRoomItem",UIUtils.homeEquipItem2HomeRoomItem(lists.get(2)));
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
            // The "all" link opens DiscoListActivity with no extras, also only when the network is
            // available.
            holder.tv_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UIUtils.isNetworkAvailable()){
                        Intent intent=new Intent(context, DiscoListActivity.class);
                        context.startActivity(intent);
                    }else{
                        UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                    }
                }
            });
        }
    }
    /**
     * Each call inflates homerecodisco_recyitem without attaching it. Passing parent with
     * attachToRoot false keeps the parent's layout params while leaving it to the RecyclerView to
     * add the view.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.homerecodisco_recyitem,parent,false);                  return new MyViewHolder(view);
        }
    /**
     * vlayout calls this to learn how to place this adapter's items, and gets the helper given to
     * the constructor.
     */
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }
    /**
     * The whole three-card block counts as one item, whatever the list's size.
     */
    @Override
    public int getItemCount() {
        // Fixed at 1, so the block is created even when the list holds fewer than three entries;
        // onBindViewHolder's size check then leaves it unfilled.
        return 1;
    }
      /**
       * Holds the views of one inflated block, looked up once so that binding does not search the
       * view tree again. Views ending in 1, 2 and 3 belong to list index 0, 1 and 2.
       */
      class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_doll1,rl_doll2,rl_doll3;
        public ImageView iv_doll1,iv_doll2,iv_doll3;
        public TextView tv_dollname1,tv_dollname2,tv_dollname3;
        public TextView tv_dispric1,tv_dispric2,tv_dispric3;
        public TextView tv_price1,tv_price2,tv_price3;
        public RelativeLayout rl_disprice1,rl_disprice2,rl_disprice3;
        public TextView tv_type1,tv_type2,tv_type3;
        public TextView tv_all;
        public ImageView iv_coinimg1,iv_coinimg2,iv_coinimg3;
        /**
         * Every lookup casts to a fixed widget type, so each id must exist in
         * homerecodisco_recyitem with the matching class, or the cast or a later call fails.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            rl_doll1= (RelativeLayout) itemView.findViewById(R.id.homerecodisco_rl_doll1);
            rl_doll2= (RelativeLayout) itemView.findViewById(R.id.homerecodisco_rl_doll2);
            rl_doll3= (RelativeLayout) itemView.findViewById(R.id.homerecodisco_rl_doll3);
            tv_dollname1= (TextView) itemView.findViewById(R.id.homerecodisco_tv_dollname1);
            tv_dollname2= (TextView) itemView.findViewById(R.id.homerecodisco_tv_dollname2);
            tv_dollname3= (TextView) itemView.findViewById(R.id.homerecodisco_tv_dollname3);
            iv_doll1= (ImageView) itemView.findViewById(R.id.homerecodisco_iv_dollimg1);
            iv_doll2= (ImageView) itemView.findViewById(R.id.homerecodisco_iv_dollimg2);
            iv_doll3= (ImageView) itemView.findViewById(R.id.homerecodisco_iv_dollimg3);
            // The dollDiscPri views hold the original price, shown only inside the rl_disprice
            // rows when a discount applies.
            tv_dispric1= (TextView) itemView.findViewById(R.id.homerecodisco_tv_dolldiscpri1);
            tv_dispric2= (TextView) itemView.findViewById(R.id.homerecodisco_tv_dolldiscpri2);
            tv_dispric3= (TextView) itemView.findViewById(R.id.homerecodisco_tv_dolldiscpri3);
            // The dollPri views always show the amount charged: the discounted price when a
            // discount exists, otherwise the base price.
            tv_price1= (TextView) itemView.findViewById(R.id.homerecodisco_tv_dollpri1);
            tv_price2= (TextView) itemView.findViewById(R.id.homerecodisco_tv_dollpri2);
            tv_price3= (TextView) itemView.findViewById(R.id.homerecodisco_tv_dollpri3);
            rl_disprice1= (RelativeLayout) itemView.findViewById(R.id.homerecodisco_rl_dolldiscpri1);
            rl_disprice2= (RelativeLayout) itemView.findViewById(R.id.homerecodisco_rl_dolldiscpri2);
            rl_disprice3= (RelativeLayout) itemView.findViewById(R.id.homerecodisco_rl_dolldiscpri3);
            // The type label views use the dollinfo ids in the layout.
            tv_type1= (TextView) itemView.findViewById(R.id.homerecodisco_tv_dollinfo1);
            tv_type2= (TextView) itemView.findViewById(R.id.homerecodisco_tv_dollinfo2);
            tv_type3= (TextView) itemView.findViewById(R.id.homerecodisco_tv_dollinfo3);
            // The "all" link, shared by the whole block rather than tied to one card.
            tv_all= (TextView) itemView.findViewById(R.id.homerecodisco_tv_all);
            // The currency icons switch between the diamond and coin images on each bind.
            iv_coinimg1= (ImageView) itemView.findViewById(R.id.homerecodisco_iv_coin1);
            iv_coinimg2= (ImageView) itemView.findViewById(R.id.homerecodisco_iv_coin2);
            iv_coinimg3= (ImageView) itemView.findViewById(R.id.homerecodisco_iv_coin3);
        }
    }
}
