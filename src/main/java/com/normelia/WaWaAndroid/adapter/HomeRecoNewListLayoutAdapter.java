/*
 * Renders one vlayout row that shows the first four entries of a caller-owned list of
 * HomeEquipItem objects, each in a fixed slot with its name, picture, currency icon, price and
 * type label. The caller supplies the LayoutHelper that places the row, and getItemCount reports
 * one item however long the list is. onCreateViewHolder inflates one view holding all four slots,
 * MyViewHolder looks up each slot's widgets once, and onBindViewHolder copies list entries 0 to 3
 * into slots 1 to 4 and attaches click handlers. Those handlers read the list again when tapped
 * and open either an H5 screen or a live room screen, depending on the entry's type. Nothing is
 * bound unless the list holds at least four entries.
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

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Delegate adapter whose single item is a four-slot block; the digit n at the end of each holder
 * field name matches list index n-1.
 */
public class HomeRecoNewListLayoutAdapter extends DelegateAdapter.Adapter<HomeRecoNewListLayoutAdapter.MyViewHolder> {

    /**
     * Used both to inflate the row and as the source for startActivity in every click handler.
     */
    private Context context;
    /**
     * The reference the caller passed, not a copy. Binding and the click handlers index into it,
     * so entries the caller changes after construction show up on the next bind or tap.
     */
    private List<HomeEquipItem> lists;
    /**
     * Returned unchanged from onCreateLayoutHelper, so the caller decides how vlayout sizes and
     * places this row.
     */
    private LayoutHelper layoutHelper;

    /**
     * Stores the three references as given, with no checks. A null list fails later at
     * lists.size() in onBindViewHolder.
     */
    public HomeRecoNewListLayoutAdapter(Context context, List<HomeEquipItem> lists, LayoutHelper layoutHelper) {
        this.context = context;
        this.lists = lists;
        this.layoutHelper =layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against parent so the layout params resolve, but with attachToRoot false
        // because RecyclerView attaches the returned view itself. The one view contains all four
        // slots.
        View view = LayoutInflater.from(context).inflate(R.layout.homereconewlist_recyitem,parent,false);
        return new MyViewHolder(view);
    }

    /**
     * position is ignored because there is only one item; every bind reads list indices 0 to 3
     * directly. With fewer than four entries the method returns without touching any view, so the
     * slots keep the layout defaults or whatever an earlier bind set.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        //取前4项数据
        if (lists.size()>=4){
            // Slot n shows list entry n-1; entries after index 3 are never displayed by this
            // adapter.
            holder.tv_dollname1.setText(lists.get(0).getName());
            holder.tv_dollname2.setText(lists.get(1).getName());
            holder.tv_dollname3.setText(lists.get(2).getName());
            holder.tv_dollname4.setText(lists.get(3).getName());

            // Pictures load through UIUtils.setNetImg, with the same extra arguments for every
            // slot.
            UIUtils.setNetImg(context, (lists.get(0).getPic()), holder.iv_doll1, -1, -1, false, true);
            UIUtils.setNetImg(context, (lists.get(1).getPic()), holder.iv_doll2, -1, -1, false, true);
            UIUtils.setNetImg(context, (lists.get(2).getPic()), holder.iv_doll3, -1, -1, false, true);
            UIUtils.setNetImg(context, (lists.get(3).getPic()), holder.iv_doll4, -1, -1, false, true);

            // isDiamond "0" selects the diamond icon and one tint for both price texts. Any other
            // value, including "1", selects the coin icon and a second tint. getIsDiamond must not
            // return null here, since equals is called on its result.
            if (lists.get(0).getIsDiamond().equals("0")){//钻石
                holder.iv_coinimg1.setImageResource(R.drawable.img_list_diamond);
                holder.tv_price1.setTextColor(Color.rgb(0x4d, 0xcd, 0xf5));
                holder.tv_dispric1.setTextColor(Color.rgb(0x4d, 0xcd, 0xf5));
            }
            else{
                holder.iv_coinimg1.setImageResource(R.drawable.img_homereco_coin);
                holder.tv_price1.setTextColor(Color.rgb(0xef, 0x9a, 0x20));
                holder.tv_dispric1.setTextColor(Color.rgb(0xef, 0x9a, 0x20));
            }

            // Slots 2 to 4 repeat the same icon and tint rule, each with its own entry and
            // widgets.
            if (lists.get(1).getIsDiamond().equals("0")){
                holder.iv_coinimg2.setImageResource(R.drawable.img_list_diamond);
                holder.tv_price2.setTextColor(Color.rgb(0x4d, 0xcd, 0xf5));
                holder.tv_dispric2.setTextColor(Color.rgb(0x4d, 0xcd, 0xf5));
            }
            else{
                holder.iv_coinimg2.setImageResource(R.drawable.img_homereco_coin);
                holder.tv_price2.setTextColor(Color.rgb(0xef, 0x9a, 0x20));
                holder.tv_dispric2.setTextColor(Color.rgb(0xef, 0x9a, 0x20));
            }

            if (lists.get(2).getIsDiamond().equals("0")){
                holder.iv_coinimg3.setImageResource(R.drawable.img_list_diamond);
                holder.tv_price3.setTextColor(Color.rgb(0x4d, 0xcd, 0xf5));
                holder.tv_dispric3.setTextColor(Color.rgb(0x4d, 0xcd, 0xf5));
            }
            else{
                holder.iv_coinimg3.setImageResource(R.drawable.img_homereco_coin);
                holder.tv_price3.setTextColor(Color.rgb(0xef, 0x9a, 0x20));
                holder.tv_dispric3.setTextColor(Color.rgb(0xef, 0x9a, 0x20));
            }

            if (lists.get(3).getIsDiamond().equals("0")){
                holder.iv_coinimg4.setImageResource(R.drawable.img_list_diamond);
                holder.tv_price4.setTextColor(Color.rgb(0x4d, 0xcd, 0xf5));
                holder.tv_dispric4.setTextColor(Color.rgb(0x4d, 0xcd, 0xf5));
            }
            else{
                holder.iv_coinimg4.setImageResource(R.drawable.img_homereco_coin);
                holder.tv_price4.setTextColor(Color.rgb(0xef, 0x9a, 0x20));
                holder.tv_dispric4.setTextColor(Color.rgb(0xef, 0x9a, 0x20));
            }

            // Types "1", "2" and "3" map to three fixed labels. Any other type leaves tv_type1
            // with its previous text, and each block below does the same for its own slot. getType
            // must be non-null.
            if (lists.get(0).getType().equals("1")){
                holder.tv_type1.setText("欢乐场");
            }
            else if (lists.get(0).getType().equals("2")){
                holder.tv_type1.setText("直播场");
            }
            else if (lists.get(0).getType().equals("3")){
                holder.tv_type1.setText("扭蛋机");
            }
            // Same label mapping for slot 2, then for slots 3 and 4.
            if (lists.get(1).getType().equals("1")){
                holder.tv_type2.setText("欢乐场");
            }
            else if (lists.get(1).getType().equals("2")){
                holder.tv_type2.setText("直播场");
            }
            else if (lists.get(1).getType().equals("3")){
                holder.tv_type2.setText("扭蛋机");
            }
            if (lists.get(2).getType().equals("1")){
                holder.tv_type3.setText("欢乐场");
            }
            else if (lists.get(2).getType().equals("2")){
                holder.tv_type3.setText("直播场");
            }
            else if (lists.get(2).getType().equals("3")){
                holder.tv_type3.setText("扭蛋机");
            }
            if (lists.get(3).getType().equals("1")){
                holder.tv_type4.setText("欢乐场");
            }
            else if (lists.get(3).getType().equals("2")){
                holder.tv_type4.setText("直播场");
            }
            else if (lists.get(3).getType().equals("3")){
                holder.tv_type4.setText("扭蛋机");
            }


            // The price source follows the same flag as the icon. "1" reads price and
            // discountPrice; anything else reads diamondPrice and diamondDiscountPrice. A flag
            // that is neither "0" nor "1" therefore shows the coin icon together with the diamond
            // prices.
            if (lists.get(0).getIsDiamond().equals("1")) {
                // A blank price skips this slot's price texts entirely, so they keep their earlier
                // values. Calling toString and trim also requires getPrice to return non-null.
                if (StringUtils.isNotBlank(lists.get(0).getPrice().toString().trim())) {
                    // The discount row hides when there is no real discount, meaning the discount
                    // equals the base price or is "0". Example: price "30" with discount "30", or
                    // with discount "0", shows only 30 in tv_price1.
                    if (lists.get(0).getPrice().equals(lists.get(0).getDiscountPrice()) || lists.get(0).getDiscountPrice().equals("0")) {
                        holder.rl_disprice1.setVisibility(View.GONE);
                        holder.tv_price1.setText("" + lists.get(0).getPrice());
                    } else {
                        // Real discount: the discount row becomes visible, tv_dispric1 carries the
                        // base price and the main tv_price1 carries the discounted one. For
                        // example, price "30" with discount "20" shows 20 as the price and 30 in
                        // the discount row.
                        holder.rl_disprice1.setVisibility(View.VISIBLE);
                        holder.tv_dispric1.setText("" + lists.get(0).getPrice());
                        holder.tv_price1.setText("" + lists.get(0).getDiscountPrice());
                    }
                }
            }
            else {
                // The diamond branch mirrors the coin branch, applying the same blank, equal and
                // "0" checks to diamondPrice and diamondDiscountPrice.
                if (StringUtils.isNotBlank(lists.get(0).getDiamondPrice().toString().trim())) {
                    if (lists.get(0).getDiamondPrice().equals(lists.get(0).getDiamondDiscountPrice()) || lists.get(0).getDiamondDiscountPrice().equals("0")) {
                        holder.rl_disprice1.setVisibility(View.GONE);
                        holder.tv_price1.setText(""+lists.get(0).getDiamondPrice());
                    } else {
                        holder.rl_disprice1.setVisibility(View.VISIBLE);
                        holder.tv_dispric1.setText("" + lists.get(0).getDiamondPrice());
                        holder.tv_price1.setText("" + lists.get(0).getDiamondDiscountPrice());

                    }
                }

            }

            // Slot 2 repeats the slot 1 price logic with entry 1 and the slot 2 widgets.
            if (lists.get(1).getIsDiamond().equals("1")) {
                if (StringUtils.isNotBlank(lists.get(1).getPrice().toString().trim())) {
                    if (lists.get(1).getPrice().equals(lists.get(1).getDiscountPrice()) || lists.get(1).getDiscountPrice().equals("0")) {
                        holder.rl_disprice2.setVisibility(View.GONE);
                        holder.tv_price2.setText("" + lists.get(1).getPrice());
                    } else {
                        holder.rl_disprice2.setVisibility(View.VISIBLE);
                        holder.tv_dispric2.setText("" + lists.get(1).getPrice());
                        holder.tv_price2.setText("" + lists.get(1).getDiscountPrice());
                    }
                }
            }
            else{
                if (StringUtils.isNotBlank(lists.get(1).getDiamondPrice().toString().trim())) {
                    if (lists.get(1).getDiamondPrice().equals(lists.get(1).getDiamondDiscountPrice()) || lists.get(1).getDiamondDiscountPrice().equals("0")) {
                        holder.rl_disprice2.setVisibility(View.GONE);
                        holder.tv_price2.setText(""+lists.get(1).getDiamondPrice());
                    } else {
                        holder.rl_disprice2.setVisibility(View.VISIBLE);
                        holder.tv_dispric2.setText("" + lists.get(1).getDiamondPrice());
                        holder.tv_price2.setText("" + lists.get(1).getDiamondDiscountPrice());

                    }
                }

            }

            // Slot 3 repeats the slot 1 price logic with entry 2.
            if (lists.get(2).getIsDiamond().equals("1")) {
                if (StringUtils.isNotBlank(lists.get(2).getPrice().toString().trim())) {
                    if (lists.get(2).getPrice().equals(lists.get(2).getDiscountPrice()) || lists.get(2).getDiscountPrice().equals("0")) {
                        holder.rl_disprice3.setVisibility(View.GONE);
                        holder.tv_price3.setText("" + lists.get(2).getPrice());
                    } else {
                        holder.rl_disprice3.setVisibility(View.VISIBLE);
                        holder.tv_dispric3.setText("" + lists.get(2).getPrice());
                        holder.tv_price3.setText("" + lists.get(2).getDiscountPrice());
                    }
                }
            }
            else{
                if (StringUtils.isNotBlank(lists.get(2).getDiamondPrice().toString().trim())) {
                    if (lists.get(2).getDiamondPrice().equals(lists.get(2).getDiamondDiscountPrice()) || lists.get(2).getDiamondDiscountPrice().equals("0")) {
                        holder.rl_disprice3.setVisibility(View.GONE);
                        holder.tv_price3.setText(""+lists.get(2).getDiamondPrice());
                    } else {
                        holder.rl_disprice3.setVisibility(View.VISIBLE);
                        holder.tv_dispric3.setText("" + lists.get(2).getDiamondPrice());
                        holder.tv_price3.setText("" + lists.get(2).getDiamondDiscountPrice());

                    }
                }

            }

            // Slot 4 repeats the slot 1 price logic with entry 3. This is the last step before the
            // click handlers are attached.
            if (lists.get(3).getIsDiamond().equals("1")) {
                if (StringUtils.isNotBlank(lists.get(3).getPrice().toString().trim())) {
                    if (lists.get(3).getPrice().equals(lists.get(3).getDiscountPrice()) || lists.get(3).getDiscountPrice().equals("0")) {
                        holder.rl_disprice4.setVisibility(View.GONE);
                        holder.tv_price4.setText("" + lists.get(3).getPrice());
                    } else {
                        holder.rl_disprice4.setVisibility(View.VISIBLE);
                        holder.tv_dispric4.setText("" + lists.get(3).getPrice());
                        holder.tv_price4.setText("" + lists.get(3).getDiscountPrice());
                    }
                }
            }
            else{
                if (StringUtils.isNotBlank(lists.get(3).getDiamondPrice().toString().trim())) {
                    if (lists.get(3).getDiamondPrice().equals(lists.get(3).getDiamondDiscountPrice()) || lists.get(3).getDiamondDiscountPrice().equals("0")) {
                        holder.rl_disprice4.setVisibility(View.GONE);
                        holder.tv_price4.setText(""+lists.get(3).getDiamondPrice());
                    } else {
                        holder.rl_disprice4.setVisibility(View.VISIBLE);
                        holder.tv_dispric4.setText("" + lists.get(3).getDiamondPrice());
                        holder.tv_price4.setText("" + lists.get(3).getDiamondDiscountPrice());

                    }
                }

            }
            //doll1的点击事件
            holder.rl_doll1.setOnClickListener(new View.OnClickListener() {
                // setOnClickListener replaces any listener from an earlier bind, so rebinding does
                // not stack handlers.
                @Override
                public void onClick(View v) {
                    // The network check runs first on every tap. Without a connection only the
                    // NET_NOT_CONNECTED toast appears and no screen opens.
                    if(UIUtils.isNetworkAvailable()) {

                        // The type is read from the list at tap time, not captured at bind time,
                        // so the handler acts on whatever entry sits at index 0 then. Type "1"
                        // opens VirtualHomeH5Activity and type "2" opens TencentYunActivity2; type
                        // "3" and any other value do nothing when tapped.
                        if(lists.get(0).getType().equals("1")){
                            //欢乐场
                            if (lists!=null&&lists.get(0)!=null){
                                Intent intent_h5 = new Intent(context, VirtualHomeH5Activity.class);
                                // The entry is converted by UIUtils.homeEquipItem2HomeH5EquipItem
                                // and attached under the key "equipItem"; the receiving screen has
                                // to read that same key.
                                intent_h5.putExtra("equipItem", UIUtils.homeEquipItem2HomeH5EquipItem(lists.get(0)));
                                context.startActivity(intent_h5);
                            }
                            else{
                                UIUtils.showToast("数据异常");
                            }
                        }
                        else if(lists.get(0).getType().equals("2")){
                            //直播场
                            if (lists.get(0)!=null){
                                Intent intent_roominfo = new Intent(context, TencentYunActivity2.class);
                                // Live room entries go through a different conversion,
                                // homeEquipItem2HomeRoomItem, under the key "homeRoomItem".
                                intent_roominfo.putExtra("homeRoomItem", UIUtils.homeEquipItem2HomeRoomItem(lists.get(0)));
                                context.startActivity(intent_roominfo);
                            }
                            else{
                                UIUtils.showToast("房间异常");
                            }
                        }
                    }else{
                        UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                    }
                }
            });
            //doll2的点击事件
            holder.rl_doll2.setOnClickListener(new View.OnClickListener() {
                // Slots 2 to 4 get the same handler, each bound to its own fixed list index 1, 2
                // or 3.
                @Override
                public void onClick(View v) {
                    // Network check first, exactly as in the slot 1 handler.
                    if(UIUtils.isNetworkAvailable()) {
                        if(lists.get(1).getType().equals("1")){
                            //欢乐场
                            if (lists!=null&&lists.get(1)!=null) {
                                Intent intent_h5 = new Intent(context, VirtualHomeH5Activity.class);
                                intent_h5.putExtra("equipItem", UIUtils.homeEquipItem2HomeH5EquipItem(lists.get(1)));
                                context.startActivity(intent_h5);
                            }
                            else{
                                UIUtils.showToast("数据异常");
                            }
                        }
                        else if(lists.get(1).getType().equals("2")){
                            //直播场
                            if (lists.get(1)!=null){
                                Intent intent_roominfo = new Intent(context, TencentYunActivity2.class);
                                intent_roominfo.putExtra("homeRoomItem", UIUtils.homeEquipItem2HomeRoomItem(lists.get(1)));
                                context.startActivity(intent_roominfo);
                            }
                            else{
                                UIUtils.showToast("房间异常");
                            }
                        }
                    }else{
                        UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                    }
                }
            });
            //doll3的点击事件
            holder.rl_doll3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(UIUtils.isNetworkAvailable()) {
                        // Type dispatch for index 2; as in slot 1, types other than "1" and "2"
                        // leave the tap with no effect.
                        if(lists.get(2).getType().equals("1")){
                            //欢乐场
                            if (lists!=null&&lists.get(2)!=null) {
                                Intent intent_h5 = new Intent(context, VirtualHomeH5Activity.class);
                                intent_h5.putExtra("equipItem", UIUtils.homeEquipItem2HomeH5EquipItem(lists.get(2)));
                                context.startActivity(intent_h5);
                            }
                            else{
                                UIUtils.showToast("数据异常");
                            }
                        }
                        else if(lists.get(2).getType().equals("2")){
                            //直播场
                            if (lists.get(2)!=null){
                                Intent intent_roominfo = new Intent(context, TencentYunActivity2.class);
                                intent_roominfo.putExtra("homeRoomItem", UIUtils.homeEquipItem2HomeRoomItem(lists.get(2)));
                                context.startActivity(intent_roominfo);
                            }
                            else{
                                UIUtils.showToast("房间异常");
                            }
                        }
                    }else{
                        UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                    }
                }
            });
            //doll4的点击事件
            holder.rl_doll4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(UIUtils.isNetworkAvailable()) {
                        // Type dispatch for index 3, read at tap time like the other three
                        // handlers.
                        if(lists.get(3).getType().equals("1")){
                            //欢乐场
                            if (lists!=null&&lists.get(3)!=null){
                                Intent intent_h5 = new Intent(context, VirtualHomeH5Activity.class);
                                intent_h5.putExtra("equipItem", UIUtils.homeEquipItem2HomeH5EquipItem(lists.get(3)));
                                context.startActivity(intent_h5);
                            }
                            else{
                                UIUtils.showToast("数据异常");
                            }
                        }
                        else if(lists.get(3).getType().equals("2")){
                            //直播场
                            if (lists.get(3)!=null){
                                Intent intent_roominfo = new Intent(context, TencentYunActivity2.class);
                                intent_roominfo.putExtra("homeRoomItem", UIUtils.homeEquipItem2HomeRoomItem(lists.get(3)));
                                context.startActivity(intent_roominfo);
                            }
                            else{
                                UIUtils.showToast("房间异常");
                            }
                        }
                    }else{
                        UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                    }
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // Always one item, because all four entries share a single view. Notifying this adapter
        // therefore refreshes all four slots together, and a list of two entries still yields one
        // row that onBindViewHolder leaves unbound.
        return 1;
    }

    /**
     * Holds the widgets of all four slots, looked up once per inflated view so that binding does
     * not search the view tree again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        /**
         * The tappable container of each slot, which receives that slot's click listener.
         */
        public RelativeLayout rl_doll1,rl_doll2,rl_doll3,rl_doll4;
        public TextView tv_dollname1,tv_dollname2,tv_dollname3,tv_dollname4;
        /**
         * Discount row of each slot, visible only when a real discount exists.
         */
        public RelativeLayout rl_disprice1,rl_disprice2,rl_disprice3,rl_disprice4;
        public ImageView iv_doll1,iv_doll2,iv_doll3,iv_doll4;
        /**
         * Shows the base price while the discount row is visible. It is tinted with the currency
         * colour on every bind of four or more entries.
         */
        public TextView tv_dispric1,tv_dispric2,tv_dispric3,tv_dispric4;
        /**
         * Main price text: the base price when there is no discount, otherwise the discounted
         * price.
         */
        public TextView tv_price1,tv_price2,tv_price3,tv_price4;
        public TextView tv_type1,tv_type2,tv_type3,tv_type4;
        /**
         * Currency icon: diamond for isDiamond "0", coin for any other value.
         */
        public ImageView iv_coinimg1,iv_coinimg2,iv_coinimg3,iv_coinimg4;

        /**
         * Every widget of a slot must exist in homereconewlist_recyitem, because bind uses the
         * fields without null checks.
         */
        public MyViewHolder(View itemView){
            super(itemView);

            // The casts assume these ids are RelativeLayouts in the layout; a different widget
            // type there throws ClassCastException when the holder is built.
            rl_doll1 = (RelativeLayout)itemView.findViewById(R.id.homereconewlist_rl_doll1);
            rl_doll2 = (RelativeLayout)itemView.findViewById(R.id.homereconewlist_rl_doll2);
            rl_doll3 = (RelativeLayout)itemView.findViewById(R.id.homereconewlist_rl_doll3);
            rl_doll4 = (RelativeLayout)itemView.findViewById(R.id.homereconewlist_rl_doll4);
            tv_dollname1 = (TextView)itemView.findViewById(R.id.homereconewlist_tv_dollname1);
            tv_dollname2 = (TextView)itemView.findViewById(R.id.homereconewlist_tv_dollname2);
            tv_dollname3 = (TextView)itemView.findViewById(R.id.homereconewlist_tv_dollname3);
            tv_dollname4 = (TextView)itemView.findViewById(R.id.homereconewlist_tv_dollname4);

            // The discount row containers are toggled between GONE and VISIBLE during bind.
            rl_disprice1 = (RelativeLayout)itemView.findViewById(R.id.homereconewlist_rl_dolldiscpri1);
            rl_disprice2 = (RelativeLayout)itemView.findViewById(R.id.homereconewlist_rl_dolldiscpri2);
            rl_disprice3 = (RelativeLayout)itemView.findViewById(R.id.homereconewlist_rl_dolldiscpri3);
            rl_disprice4 = (RelativeLayout)itemView.findViewById(R.id.homereconewlist_rl_dolldiscpri4);
            iv_doll1 = (ImageView)itemView.findViewById(R.id.homereconewlist_iv_dollimg1);
            iv_doll2 = (ImageView)itemView.findViewById(R.id.homereconewlist_iv_dollimg2);
            iv_doll3 = (ImageView)itemView.findViewById(R.id.homereconewlist_iv_dollimg3);
            iv_doll4 = (ImageView)itemView.findViewById(R.id.homereconewlist_iv_dollimg4);

            // These texts receive the pre-discount price, not the discounted one.
            tv_dispric1 = (TextView)itemView.findViewById(R.id.homereconewlist_tv_dolldiscpri1);
            tv_dispric2 = (TextView)itemView.findViewById(R.id.homereconewlist_tv_dolldiscpri2);
            tv_dispric3 = (TextView)itemView.findViewById(R.id.homereconewlist_tv_dolldiscpri3);
            tv_dispric4 = (TextView)itemView.findViewById(R.id.homereconewlist_tv_dolldiscpri4);

            tv_price1 = (TextView)itemView.findViewById(R.id.homereconewlist_tv_dollpri1);
            tv_price2= (TextView)itemView.findViewById(R.id.homereconewlist_tv_dollpri2);
            tv_price3 = (TextView)itemView.findViewById(R.id.homereconewlist_tv_dollpri3);
            tv_price4 = (TextView)itemView.findViewById(R.id.homereconewlist_tv_dollpri4);

            // The type label views; their text is set only for types "1" to "3".
            tv_type1 = (TextView)itemView.findViewById(R.id.homereconewlist_tv_dollinfo1);
            tv_type2 = (TextView)itemView.findViewById(R.id.homereconewlist_tv_dollinfo2);
            tv_type3 = (TextView)itemView.findViewById(R.id.homereconewlist_tv_dollinfo3);
            tv_type4 = (TextView)itemView.findViewById(R.id.homereconewlist_tv_dollinfo4);

            // Icon views whose drawable is replaced on every bind of four or more entries.
            iv_coinimg1 = (ImageView)itemView.findViewById(R.id.homereconewlist_iv_coin1);
            iv_coinimg2= (ImageView)itemView.findViewById(R.id.homereconewlist_iv_coin2);
            iv_coinimg3 = (ImageView)itemView.findViewById(R.id.homereconewlist_iv_coin3);
            iv_coinimg4 = (ImageView)itemView.findViewById(R.id.homereconewlist_iv_coin4);
        }
    }
}
