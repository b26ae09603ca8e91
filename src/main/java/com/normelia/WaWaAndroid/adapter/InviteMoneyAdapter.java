/*
 * Lists invited friends in a RecyclerView, one row per InviteFriItem, showing the invite date and
 * the friend's name. Rows are appended only through addItems, which does not notify the
 * RecyclerView, so the caller must refresh it afterwards.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.InviteFriItem;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteMoneyAdapter extends RecyclerView.Adapter<InviteMoneyAdapter.MyViewHolder>
{
	private Context context;
	private List<InviteFriItem> items = new ArrayList<>();
	
	public InviteMoneyAdapter(Context context)
	{
		this.context = context;
	}
	
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.invitemoney_recyitem, parent, false);
		MyViewHolder holder = new MyViewHolder(view);
		return holder;
	}
	
	@Override
	public void onBindViewHolder(MyViewHolder holder, int position)
	{
		// The last row hides its bottom section and uses a different background shape, while every
		// other row shows it. Both branches set these because recycled holders may carry the other
		// state.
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
		// The time string is treated as seconds and multiplied by 1000 to get milliseconds:
		// "1500000000" becomes 1500000000000 before it is formatted as year, month and day. Text
		// that is not numeric makes Long.parseLong throw NumberFormatException.
		holder.tv_time.setText(UIUtils.date2Str(Long.parseLong(items.get(position).getTime()) * 1000, "yyyy年M月d日"));
		holder.tv_friname.setText(items.get(position).getInviteName());
	}
	
	@Override
	public int getItemCount()
	{
		return items.size();
	}
	
	/**
	 * Appends in order with no duplicate check.
	 */
	public void addItems(ArrayList<InviteFriItem> list)
	{
		for (InviteFriItem item : list)
		{
			items.add(item);
		}
	}
	
	class MyViewHolder extends RecyclerView.ViewHolder
	{
		public RelativeLayout rl_main;
		public RelativeLayout rl_bot;
		public TextView tv_time;
		public TextView tv_friname;
		
		MyViewHolder(View itemView)
		{
			super(itemView);
			rl_main = (RelativeLayout) itemView.findViewById(R.id.invitemoney_item_rl_info);
			rl_bot = (RelativeLayout) itemView.findViewById(R.id.invitemoney_item_rl_bot);
			tv_time = (TextView) itemView.findViewById(R.id.invitemoney_item_tv_time);
			tv_friname = (TextView) itemView.findViewById(R.id.invitemoney_item_tv_name);
		}
	}
}
