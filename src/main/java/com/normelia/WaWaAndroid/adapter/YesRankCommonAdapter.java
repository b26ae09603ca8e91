/*
 * Shows a ranked list of DailyRankItem rows in a RecyclerView, inflating one yesranklist_recyitem
 * row per entry. addItems replaces the backing list, getItemCount reports its size, and
 * onBindViewHolder fills each row. Each row gets a rank badge from its position, the user's name
 * and round avatar, the first gift of the entry, and a count whose unit is chosen by the entry's
 * type. Gift ids other than two special values are resolved to a name and picture through
 * UIUtils.getConfigDollInfo.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.AllconfigDollInfoItem;
import com.normelia.WaWaAndroid.domain.DailyRankGiftItem;
import com.normelia.WaWaAndroid.domain.DailyRankItem;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 昨日排行榜专用通用适配器
 *
 */
public class YesRankCommonAdapter  extends RecyclerView.Adapter<YesRankCommonAdapter.MyViewHolder> {
	
	/**
	 * Used both to inflate rows and for the UIUtils image loading and doll configuration lookups.
	 */
	private Context context;
	
	/**
	 * Created once and afterwards only cleared and refilled, so the list reference itself never
	 * changes.
	 */
	private List<DailyRankItem> items= new ArrayList<>();

	public YesRankCommonAdapter(Context context) {
		super();
		this.context =context;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.yesranklist_recyitem, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		
		// The first three positions swap the number text for a medal image, and every other row
		// shows its 1-based rank, e.g. position 3 displays "4". Both views get their visibility
		// set in every branch because a recycled holder may still carry the other state.
		if(position==0){
   		 holder.tv_index.setVisibility(View.GONE);
   		holder.iv_topimg.setVisibility(View.VISIBLE);
   		holder.iv_topimg.setImageResource(R.drawable.img_active_no1);
   	}else if(position==1){
   		holder.tv_index.setVisibility(View.GONE);
   		holder.iv_topimg.setVisibility(View.VISIBLE);
   		holder.iv_topimg.setImageResource(R.drawable.img_active_no2);
   	}else if(position==2){
   		holder.tv_index.setVisibility(View.GONE);
   		holder.iv_topimg.setVisibility(View.VISIBLE);
   		holder.iv_topimg.setImageResource(R.drawable.img_active_no3);
   	}else{
   		holder.tv_index.setVisibility(View.VISIBLE);
   		holder.iv_topimg.setVisibility(View.GONE);
   		holder.tv_index.setText((position+1)+"");
   	}
	// The divider is hidden only on the last row: with 5 items, positions 0 to 3 show it and
	// position 4 does not.
	if(position<items.size()-1){
		holder.line.setVisibility(View.VISIBLE);
	}else{
		holder.line.setVisibility(View.GONE);
	}
	
	holder.tv_name.setText(items.get(position).getNickName());
		UIUtils.setNetImgDontAnimCicrle(context,items.get(position).getHeadFile(), holder.iv_img, R.drawable.default_usericon_circ, R.drawable.default_usericon_circ);
		
		//礼物名称设置
		if(items.get(position).getList_gifts().get(0).getDid().equals("-99")){
			// Only the first gift of the item is read, so each item's gift list must hold at least
			// one entry. A did of "-99" gets a fixed random-doll image and label with no
			// configuration lookup.
			holder.iv_giftimg.setImageResource(R.drawable.img_randomdoll);
			holder.tv_jifen.setText("随机娃娃");
		}else if(items.get(position).getList_gifts().get(0).getDid().equals("-1")){
			// A did of "-1" shows the coin icon labelled with the gift's num, e.g. num 50 gives
			// "金币x50".
			holder.iv_giftimg.setImageResource(R.drawable.snatch_luckydraw_icon_img);
			holder.tv_jifen.setText("金币x"+items.get(position).getList_gifts().get(0).getNum());
		}else{
			// Any other did is looked up in the doll configuration. When no entry is found, both
			// the label and the image are cleared so a recycled row does not keep the previous
			// gift.
			AllconfigDollInfoItem dollInfo=UIUtils.getConfigDollInfo(context, items.get(position).getList_gifts().get(0).getDid());
			if(dollInfo!=null){
				holder.tv_jifen.setText(dollInfo.getName());
				UIUtils.setNetImg(context, dollInfo.getPic(), holder.iv_giftimg, -1, -1,false,true);
			}else{
				holder.tv_jifen.setText("");
				holder.iv_giftimg.setImageDrawable(null);
			}
		}
		
		
		
		holder.tv_num.setText(items.get(position).getNum());
		// The type only picks the unit suffix shown after the count. Types 2 and -1 share the same
		// suffix, and any other value leaves the text as it was.
		if(items.get(position).getType()==1){
			holder.tv_numinfo.setText(" 个好友");
		}else if(items.get(position).getType()==2){
			holder.tv_numinfo.setText(" 娃娃积分");
		}else if(items.get(position).getType()==3){
			holder.tv_numinfo.setText(" 充值积分");
		}else if(items.get(position).getType()==4){
			holder.tv_numinfo.setText(" 次");
		}else if(items.get(position).getType()==-1){
			holder.tv_numinfo.setText(" 娃娃积分");
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
	
	/**
	 * Looks up the row's child views once per inflated row, so binding does not repeat
	 * findViewById.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder{

		public ImageView iv_img,iv_topimg,iv_giftimg;
		public TextView tv_name,tv_num,tv_numinfo,tv_jifen,tv_index;
		public View line;
		
		public MyViewHolder(View itemView) {
			super(itemView);
			
			iv_img=(ImageView) itemView.findViewById(R.id.yesranklist_item_iv_userimg);
			iv_topimg=(ImageView)itemView.findViewById(R.id.yesranklist_item_iv_indeximg); 
			tv_name=(TextView) itemView.findViewById(R.id.yesranklist_item_tv_name);
			tv_num=(TextView) itemView.findViewById(R.id.yesranklist_item_tv_dollnum);
			tv_numinfo=(TextView) itemView.findViewById(R.id.yesranklist_item_tv_dollnummsg);
			tv_jifen=(TextView) itemView.findViewById(R.id.yesranklist_item_tv_jifennum);
			iv_giftimg=(ImageView)itemView.findViewById(R.id.yesranklist_item_iv_giftimg);
			tv_index=(TextView) itemView.findViewById(R.id.yesranklist_item_tv_index);
			line= itemView.findViewById(R.id.yesranklist_item_line);
			
		}
		
	}
	
	/**
	 * Replaces the current contents with the given list's elements in their order. It does not
	 * notify the adapter, so the caller has to trigger a refresh after calling it.
	 */
	public void addItems(ArrayList<DailyRankItem> list){
		items.clear();
		for(DailyRankItem dailyRankItem:list){
			items.add(dailyRankItem);
		}
	}
	
}
