/*
 * Shows a reward list in a RecyclerView in which each row takes one of two layouts, chosen by item
 * type. Type 0 shows a friend's nickname, that friend's pay and the user's prize in yuan; any
 * other type shows a dated log entry with a cash amount. Both layouts live in one inflated item,
 * and binding toggles which LinearLayout is visible, so the adapter uses a single view type. The
 * last row hides its bottom section and swaps its background. Items arrive only through addItems,
 * and the caller must refresh the list afterwards.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.MineAwardItem;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class MineAwardAdapter extends RecyclerView.Adapter<MineAwardAdapter.MyViewHolder>
{
	private Context context;
	private List<MineAwardItem> items = new ArrayList<>();
	
	public MineAwardAdapter(Context context)
	{
		this.context = context;
	}
	
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.mineaward_recyitem, parent, false);
		MyViewHolder holder = new MyViewHolder(view);
		return holder;
	}
	
	@Override
	public void onBindViewHolder(MyViewHolder holder, int position)
	{
		if (position == items.size() - 1)
		{
			holder.rl_bot.setVisibility(View.GONE);
			holder.rl_main.setBackgroundResource(R.drawable.invitemoney_info_shape);
		}
		else
		{
			holder.rl_bot.setVisibility(View.VISIBLE);
			holder.rl_main.setBackgroundResource(R.drawable.invitemoney_def_shape);
		}
		// Both sections get their visibility set in every branch, because a recycled holder may
		// have been showing the other one.
		if (items.get(position).getType() == 0)
		{
			holder.ll_info.setVisibility(View.VISIBLE);
			holder.ll_log.setVisibility(View.GONE);
			holder.tv_info_name.setText(items.get(position).getNickName());
			holder.tv_info_fripay.setText(items.get(position).getPay() + "元");
			holder.tv_info_mineprize.setText(items.get(position).getPrize() + "元");
		}
		else
		{
			holder.ll_info.setVisibility(View.GONE);
			holder.ll_log.setVisibility(View.VISIBLE);
			// ctime is treated as seconds and multiplied by 1000: "1500000000" becomes
			// 1500000000000 ms before formatting. Text that is not numeric throws
			// NumberFormatException.
			holder.tv_log_time.setText(
			        UIUtils.date2Str(Long.parseLong(items.get(position).getCtime()) * 1000, "yyyy年M月d日"));
			holder.tv_log_prize.setText(items.get(position).getCash() + "元");
		}
	}
	
	@Override
	public int getItemCount()
	{
		return items.size();
	}
	
	/**
	 * Appends in order with no duplicate check; nothing here notifies the RecyclerView.
	 */
	public void addItems(ArrayList<MineAwardItem> list)
	{
		for (MineAwardItem item : list)
		{
			items.add(item);
		}
	}
	
	class MyViewHolder extends RecyclerView.ViewHolder
	{
		public RelativeLayout rl_main;
		public RelativeLayout rl_bot;
		public LinearLayout ll_info;
		public LinearLayout ll_log;
		public TextView tv_info_name;
		public TextView tv_info_fripay;
		public TextView tv_info_mineprize;
		public TextView tv_log_time;
		public TextView tv_log_prize;
		
		MyViewHolder(View itemView)
		{
			super(itemView);
			rl_main = (RelativeLayout) itemView.findViewById(R.id.mineaward_item_rl_info);
			rl_bot = (RelativeLayout) itemView.findViewById(R.id.mineaward_item_rl_bot);
			ll_info = (LinearLayout) itemView.findViewById(R.id.mineaward_item_ll_info);
			ll_log = (LinearLayout) itemView.findViewById(R.id.mineaward_item_ll_log);
			tv_info_name = (TextView) itemView.findViewById(R.id.mineaward_item_tv_info_name);
			tv_info_fripay = (TextView) itemView.findViewById(R.id.mineaward_item_tv_info_fripay);
			tv_info_mineprize = (TextView) itemView.findViewById(R.id.mineaward_item_tv_info_mineprize);
			tv_log_time = (TextView) itemView.findViewById(R.id.mineaward_item_tv_log_time);
			tv_log_prize = (TextView) itemView.findViewById(R.id.mineaward_item_tv_log_prize);
		}
	}
}
