/*
 * Shows invite-reward rows in a RecyclerView. Each row has a coin amount, a formatted count text
 * and an action button whose look and label depend on the item's status. Rows are added only
 * through addItems, which does not notify the RecyclerView, so the caller must refresh it
 * afterwards. A button tap first checks that the network is available. Status 0 and 1 then post an
 * EventItem on the default EventBus for a subscriber elsewhere, and only the status 1 event
 * carries the row position; status 2 only shows a toast.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.domain.InviteFriendPayItem;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class InviteAwardPayFragmentAdapter extends RecyclerView.Adapter<InviteAwardPayFragmentAdapter.MyViewHolder>
{
	private Context context;
	/**
	 * Owned by the adapter; only addItems grows it and nothing here removes entries.
	 */
	private List<InviteFriendPayItem> items = new ArrayList<>();
	
	public InviteAwardPayFragmentAdapter(Context context)
	{
		this.context = context;
	}
	
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.inviteaward_friendin_item, parent, false);
		MyViewHolder holder = new MyViewHolder(view);
		return holder;
	}
	
	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position)
	{
		// The bottom view shows only on the last row: with 3 items only position 2 shows it. Both
		// branches set visibility because holders are recycled between positions.
		if (position != items.size() - 1)
		{
			holder.view_bot.setVisibility(View.GONE);
		}
		else
		{
			holder.view_bot.setVisibility(View.VISIBLE);
		}
		holder.tv_coin.setText(items.get(position).getPrizeNum() + "金币");
		String str_num = items.get(position).getName();
		// The name is used as a MessageFormat pattern with the item's num as argument {0}. For
		// example, the pattern "invite {0} friends" with num 3 gives "invite 3 friends".
		if (StringUtils.isNotBlank(str_num))
		{
			str_num = MessageFormat.format(str_num, items.get(position).getNum());
			holder.tv_num.setText(str_num);
		}
		// Status picks the background and label: 0 invite, 1 claim, 2 already invited. Any other
		// value leaves the button as it was.
		if (items.get(position).getStatus() == 0)
		{
			holder.tv_submit.setBackgroundResource(R.drawable.inviteawardfrinedin_item_submit_shape);
			holder.tv_submit.setText("邀请");
		}
		else if (items.get(position).getStatus() == 1)
		{
			holder.tv_submit.setBackgroundResource(R.drawable.inviteawardfrinedin_item_getsubmit_shape);
			holder.tv_submit.setText("领取");
		}
		else if (items.get(position).getStatus() == 2)
		{
			holder.tv_submit.setBackgroundResource(R.drawable.inviteawardfrinedin_item_unsubmit_shape);
			holder.tv_submit.setText("已邀请");
		}
		holder.tv_submit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Status is read again at tap time, so the action follows the item's status as it
				// is when tapped, not as it was when bound.
				if (items.get(position).getStatus() == 0)
				{
					if (UIUtils.isNetworkAvailable())
					{
						EventItem eventItem = new EventItem("invite_share");
						EventBus.getDefault().post(eventItem);
					}
					else
					{
						UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
					}
				}
				else if (items.get(position).getStatus() == 1)
				{
					if (UIUtils.isNetworkAvailable())
					{
						EventItem eventItem = new EventItem("friendpay_get");
						// The position lets the subscriber tell which row's reward is being
						// claimed.
						eventItem.setPos(position);
						EventBus.getDefault().post(eventItem);
					}
					else
					{
						UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
					}
				}
				else if (items.get(position).getStatus() == 2)
				{
					if (UIUtils.isNetworkAvailable())
					{
						UIUtils.showToast("已邀请");
					}
					else
					{
						UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
					}
				}
			}
		});
	}
	
	@Override
	public int getItemCount()
	{
		return items.size();
	}
	
	/**
	 * Appends in order with no duplicate check.
	 */
	public void addItems(ArrayList<InviteFriendPayItem> list)
	{
		for (InviteFriendPayItem payItem : list)
		{
			items.add(payItem);
		}
	}
	
	/**
	 * Looks up the row's child views once per inflated view, so binding only has to set values.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder
	{
		public TextView tv_coin;
		public TextView tv_num;
		public TextView tv_submit;
		public View view_bot;
		
		MyViewHolder(View itemView)
		{
			super(itemView);
			tv_coin = (TextView) itemView.findViewById(R.id.inviteawardin_item_tv_coin);
			tv_num = (TextView) itemView.findViewById(R.id.inviteawardin_item_tv_num);
			tv_submit = (TextView) itemView.findViewById(R.id.inviteawardin_item_tv_submit);
			view_bot = itemView.findViewById(R.id.inviteawardin_item_bot);
		}
	}
}
