/*
 * Shows a grid of exchangeable dolls in a RecyclerView and opens a detail screen when a row is
 * tapped. Each row gets a background tint and margins from its position, a name, a stock count and
 * a sold-out mark. It also shows up to four size chips and a point price. The chips and the price
 * are worked out by looking up each doll id with UIUtils.getConfigDollInfo. Callers fill two lists
 * with addItems and addMineDollItems. The first supplies the rows. The second is only passed on to
 * ExchangeDollInfoActivity when a row is tapped.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.activity.ExchangeDollInfoActivity;
import com.normelia.WaWaAndroid.domain.AllconfigDollInfoItem;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ExchangeDollFragmentAdapter extends  RecyclerView.Adapter<ExchangeDollFragmentAdapter.MyViewHolder> {
    private Context context;
    /**
     * Backs the rows. getItemCount and every bind read from it, and addItems only appends to it.
     */
    private List<AllconfigDollInfoItem> items =new ArrayList<>();
    /**
     * Never drawn in this list. It is only handed to the detail screen as the "mineDolls" extra.
     */
    private List<AllconfigDollInfoItem> mineDollItems =new ArrayList<>();
    /**
     * The context inflates rows, resolves doll configs, loads images and starts the detail
     * activity.
     */
    public ExchangeDollFragmentAdapter(Context context){
        this.context=context;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.exchangedoll_recyitem,parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }




    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Four tints, one per position modulo 4. For example, position 5 gives 5 % 4 = 1, which
        // picks the second tint.
        int[] bgitems=new int[]{
                Color.rgb(252,233,229),
                Color.rgb(252,238,248),
                Color.rgb(237,245,252),
                Color.rgb(252,245,223)
        };
        if(position%4==0){
            holder.rl_imgbg.setBackgroundColor(bgitems[0]);
        }else if(position%4==1){
            holder.rl_imgbg.setBackgroundColor(bgitems[1]);
        }else if(position%4==2){
            holder.rl_imgbg.setBackgroundColor(bgitems[2]);
        }else if(position%4==3){
            holder.rl_imgbg.setBackgroundColor(bgitems[3]);
        }
        // Margins cycle every three positions. %3 == 0 puts a 4dp right margin on the row, %3 == 1
        // has no margin, and %3 == 2 has a 4dp left margin. Only the %3 == 0 branch gives the text
        // views a 4dp left margin; other rows set their margins back to zero.
        if(position%3==0){
            // Copying the current params keeps the view's width and height while only the margins
            // are replaced. For example, position 5 gives 5 % 3 = 2, so the row gets a 4dp left
            // margin.
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(holder.ll_bg.getLayoutParams());
            layoutParams.setMargins(0,0, UIUtils.dip2px(4),0);
            holder.ll_bg.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParams1=new LinearLayout.LayoutParams(holder.tv_name.getLayoutParams());
            layoutParams1.setMargins(UIUtils.dip2px(4),0,0,0);
            holder.tv_name.setLayoutParams(layoutParams1);

            LinearLayout.LayoutParams layoutParams2=new LinearLayout.LayoutParams(holder.tv_jifenzhititle.getLayoutParams());
            layoutParams2.setMargins(UIUtils.dip2px(4),0,0,0);
            holder.tv_jifenzhititle.setLayoutParams(layoutParams2);

            LinearLayout.LayoutParams layoutParams3=new LinearLayout.LayoutParams(holder.tv_size1.getLayoutParams());
            layoutParams3.setMargins(UIUtils.dip2px(4),0,0,0);
            holder.tv_size1.setLayoutParams(layoutParams3);
        }else if(position%3==1){
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(holder.ll_bg.getLayoutParams());
            layoutParams.setMargins(0,0,0,0);
            holder.ll_bg.setLayoutParams(layoutParams);
        }else if(position%3==2){
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(holder.ll_bg.getLayoutParams());
            layoutParams.setMargins(UIUtils.dip2px(4),0,0,0);
            holder.ll_bg.setLayoutParams(layoutParams);

        }

        if(position%3!=0){
            resetMargins(holder.tv_name);
            resetMargins(holder.tv_jifenzhititle);
            resetMargins(holder.tv_size1);
        }

        // All text and visibility is set on every bind because holders are reused across
        // positions.
        holder.tv_name.setText(items.get(position).getName());
        // The label is a fixed prefix followed by the raw exchange count.
        holder.tv_repertory.setText("库存："+items.get(position).getExchangeNum());
        // A count of zero or less shows the sold-out mark, and the click handler below blocks
        // those rows too.
        if(items.get(position).getExchangeNum()>0){
            holder.iv_sellout.setVisibility(View.GONE);
        }else{
            holder.iv_sellout.setVisibility(View.VISIBLE);
        }
        // Shows one chip per doll id, up to four. Each chip is the looked-up size plus "cm". A
        // chip is hidden when its lookup returns null. With six ids, only the first four ids get
        // chips. With two ids, tv_size3 and tv_size4 are hidden.
        if(items.get(position).getList_dids().size()==1){
            holder.tv_size1.setVisibility(View.VISIBLE);
            holder.tv_size2.setVisibility(View.GONE);
            holder.tv_size3.setVisibility(View.GONE);
            holder.tv_size4.setVisibility(View.GONE);
            AllconfigDollInfoItem item1=UIUtils.getConfigDollInfo(context,items.get(position).getList_dids().get(0));
            if(item1!=null){
                holder.tv_size1.setText(item1.getSize()+"cm");
            }else{
                holder.tv_size1.setVisibility(View.GONE);
            }

        }else if(items.get(position).getList_dids().size()==2){
            holder.tv_size1.setVisibility(View.VISIBLE);
            holder.tv_size2.setVisibility(View.VISIBLE);
            holder.tv_size3.setVisibility(View.GONE);
            holder.tv_size4.setVisibility(View.GONE);
            AllconfigDollInfoItem item1=UIUtils.getConfigDollInfo(context,items.get(position).getList_dids().get(0));
            if(item1!=null){
                holder.tv_size1.setText(item1.getSize()+"cm");
            }else{
                holder.tv_size1.setVisibility(View.GONE);
            }
            AllconfigDollInfoItem item2=UIUtils.getConfigDollInfo(context,items.get(position).getList_dids().get(1));
            if(item2!=null){
                holder.tv_size2.setText(item2.getSize()+"cm");
            }else{
                holder.tv_size2.setVisibility(View.GONE);
            }
        }else if(items.get(position).getList_dids().size()==3){
            holder.tv_size1.setVisibility(View.VISIBLE);
            holder.tv_size2.setVisibility(View.VISIBLE);
            holder.tv_size3.setVisibility(View.VISIBLE);
            holder.tv_size4.setVisibility(View.GONE);
            AllconfigDollInfoItem item1=UIUtils.getConfigDollInfo(context,items.get(position).getList_dids().get(0));
            if(item1!=null){
                holder.tv_size1.setText(item1.getSize()+"cm");
            }else{
                holder.tv_size1.setVisibility(View.GONE);
            }
            AllconfigDollInfoItem item2=UIUtils.getConfigDollInfo(context,items.get(position).getList_dids().get(1));
            if(item2!=null){
                holder.tv_size2.setText(item2.getSize()+"cm");
            }else{
                holder.tv_size2.setVisibility(View.GONE);
            }

            AllconfigDollInfoItem item3=UIUtils.getConfigDollInfo(context,items.get(position).getList_dids().get(2));
            if(item3!=null){
                holder.tv_size3.setText(item3.getSize()+"cm");
            }else{
                holder.tv_size3.setVisibility(View.GONE);
            }
        }else if(items.get(position).getList_dids().size()>3){
            holder.tv_size1.setVisibility(View.VISIBLE);
            holder.tv_size2.setVisibility(View.VISIBLE);
            holder.tv_size3.setVisibility(View.VISIBLE);
            holder.tv_size4.setVisibility(View.VISIBLE);
            AllconfigDollInfoItem item1=UIUtils.getConfigDollInfo(context,items.get(position).getList_dids().get(0));
            if(item1!=null){
                holder.tv_size1.setText(item1.getSize()+"cm");
            }else{
                holder.tv_size1.setVisibility(View.GONE);
            }
            AllconfigDollInfoItem item2=UIUtils.getConfigDollInfo(context,items.get(position).getList_dids().get(1));
            if(item2!=null){
                holder.tv_size2.setText(item2.getSize()+"cm");
            }else{
                holder.tv_size2.setVisibility(View.GONE);
            }

            AllconfigDollInfoItem item3=UIUtils.getConfigDollInfo(context,items.get(position).getList_dids().get(2));
            if(item3!=null){
                holder.tv_size3.setText(item3.getSize()+"cm");
            }else{
                holder.tv_size3.setVisibility(View.GONE);
            }

            AllconfigDollInfoItem item4=UIUtils.getConfigDollInfo(context,items.get(position).getList_dids().get(3));
            if(item4!=null){
                holder.tv_size4.setText(item4.getSize()+"cm");
            }else{
                holder.tv_size4.setVisibility(View.GONE);
            }
        }




        // Both bounds start from the row's own need-point string. parseInt throws
        // NumberFormatException if that string is not a whole number.
        int minjifen=Integer.parseInt(items.get(position).getExchange_need_point());
        int maxjifen=Integer.parseInt(items.get(position).getExchange_need_point());
        // A single doll can show a discount. For example, a need of "300" with a discount of "200"
        // shows "300" struck through with "200" beside it. A discount equal to the need, or "0",
        // shows only the plain price.
        if(items.get(position).getList_dids().size()==1){
            holder.tv_jifenzhi2.setVisibility(View.VISIBLE);
            if(items.get(position).getExchange_need_point().equals(items.get(position).getDiscount_exchange_need_point())||
                    items.get(position).getDiscount_exchange_need_point().equals("0")){
                holder.tv_jifenzhi.setText(items.get(position).getExchange_need_point());
                // setFlags(0) replaces all paint flags, so a strike-through left by an earlier row
                // on this reused holder is cleared.
                holder.tv_jifenzhi.getPaint().setFlags(0);
                holder.tv_jifenzhi2.setText("");
            }else{
                holder.tv_jifenzhi.setText(items.get(position).getExchange_need_point());
                holder.tv_jifenzhi.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
                holder.tv_jifenzhi2.setText(items.get(position).getDiscount_exchange_need_point());
            }

        }else if(items.get(position).getList_dids().size()>1){
            holder.tv_jifenzhi2.setVisibility(View.GONE);
            // Clears any strike-through from a previous single-doll bind of this holder.
            holder.tv_jifenzhi.getPaint().setFlags(0);
            for(int i=0;i<items.get(position).getList_dids().size();i++){
                AllconfigDollInfoItem item =UIUtils.getConfigDollInfo(context,items.get(position).getList_dids().get(i));
                if(item!=null){
                    if(Integer.parseInt(item.getExchange_need_point())<minjifen)
                        minjifen=Integer.parseInt(item.getExchange_need_point());
                    if(Integer.parseInt(item.getExchange_need_point())>maxjifen)
                        maxjifen=Integer.parseInt(item.getExchange_need_point());
                }
            }
            if(minjifen!=maxjifen)
                holder.tv_jifenzhi.setText(minjifen+"-"+maxjifen);
            else
                holder.tv_jifenzhi.setText(String.valueOf(minjifen));
        }


        UIUtils.setNetImg(context,items.get(position).getPic(),holder.iv_img,-1,-1,false,true);


        holder.ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping needs a network connection and stock above zero before opening the
                // detail screen. Otherwise a toast explains why nothing opened.
                if(UIUtils.isNetworkAvailable()){
                    if(items.get(position).getExchangeNum()>0){
                        Intent intent=new Intent(context, ExchangeDollInfoActivity.class);
                        // position is the one captured when the row was bound.
                        intent.putExtra("exchangeDollItem",items.get(position));
                        // The cast works at runtime because mineDollItems is always created as an
                        // ArrayList.
                        intent.putParcelableArrayListExtra("mineDolls", (ArrayList<? extends Parcelable>) mineDollItems);
                        context.startActivity(intent);
                    }else{
                        UIUtils.showToast("已售完");
                    }

                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }

            }
        });


    }
    /**
     * Zeroes all four margins and keeps the view's current width and height.
     */
    private void resetMargins(View view){
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(view.getLayoutParams());
        params.setMargins(0,0,0,0);
        view.setLayoutParams(params);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Appends in order and does not notify the adapter. Callers must call a notify method so that
     * RecyclerView shows the new rows.
     */
    public void addItems(ArrayList<AllconfigDollInfoItem> list){
        for(AllconfigDollInfoItem items1:list){
            items.add(items1);
        }
    }

    /**
     * Appends to the list passed to the detail screen. Nothing is redrawn because these items are
     * not shown here.
     */
    public void addMineDollItems(ArrayList<AllconfigDollInfoItem> list){
        for(AllconfigDollInfoItem items1:list){
            mineDollItems.add(items1);
        }
    }

    /**
     * Looks up every row view once per inflated layout so that binds can reuse them.
     */
    class MyViewHolder extends  RecyclerView.ViewHolder{
        public LinearLayout ll_bg;
        public RelativeLayout rl_imgbg;
        public ImageView iv_img;
        public TextView tv_repertory;
        public TextView tv_name;
        public TextView tv_jifenzhititle;
        public TextView tv_jifenzhi;
        public TextView tv_jifenzhi2;
        public TextView tv_size1;
        public TextView tv_size2;
        public TextView tv_size3;
        public TextView tv_size4;
        public ImageView iv_sellout;
        MyViewHolder(View itemView) {
            super(itemView);
            ll_bg=(LinearLayout) itemView.findViewById(R.id.exchangedoll_recyitem_ll_bg);
            rl_imgbg=(RelativeLayout) itemView.findViewById(R.id.exchangedoll_recyitem_rl_imgbg);
            iv_img=(ImageView) itemView.findViewById(R.id.exchangedoll_recyitem_iv_imgbg);
            tv_repertory=(TextView) itemView.findViewById(R.id.exchangedoll_recyitem_tv_repertory);
            tv_name=(TextView) itemView.findViewById(R.id.exchangedoll_recyitem_tv_roomname);
            tv_jifenzhititle=(TextView) itemView.findViewById(R.id.exchangedoll_recyitem_tv_jifentitle);
            tv_jifenzhi=(TextView) itemView.findViewById(R.id.exchangedoll_recyitem_tv_jifen);
            tv_jifenzhi2=(TextView) itemView.findViewById(R.id.exchangedoll_recyitem_tv_jifen2);
            tv_size1=(TextView) itemView.findViewById(R.id.exchangedoll_recyitem_tv_size1);
            tv_size2=(TextView) itemView.findViewById(R.id.exchangedoll_recyitem_tv_size2);
            tv_size3=(TextView) itemView.findViewById(R.id.exchangedoll_recyitem_tv_size3);
            tv_size4=(TextView) itemView.findViewById(R.id.exchangedoll_recyitem_tv_size4);
            iv_sellout=(ImageView) itemView.findViewById(R.id.exchangedoll_recyitem_iv_sellout);
        }

    }
}
