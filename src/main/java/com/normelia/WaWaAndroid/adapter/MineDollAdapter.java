/*
 * Backs a list of the user's dolls. Each row has a checkbox, a quantity with minus and plus
 * buttons, an image and a postage score. Selected rows are tracked in map_selected by position.
 * Each selection or quantity change on a selected row posts an EventItem with the position and
 * current quantity on the default EventBus. choiceId, set through setChoiceId before the list
 * redraws, decides on each getView whether rows are forced selected (0), forced cleared (1) or
 * restored from the map. Quantities are stored in each item's selectNum, so they survive redraws.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.DollInfoItem;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MineDollAdapter extends BaseAdapter
{
	private Context context;
	private List<DollInfoItem> items = new ArrayList<>();
	/**
	 * Positions currently checked; what counts is whether a key is present, and the value stored
	 * is always true.
	 */
	private HashMap<Integer, Boolean> map_selected;
	/**
	 * The value stays in effect until it is changed. With 0, every getView re-selects its row;
	 * with 1, every getView clears the whole map.
	 */
	private int choiceId = 2;// 0-全选 1-全不选 其他做判断
	                     
	public MineDollAdapter(Context context, List<DollInfoItem> items)
	{
		this.context = context;
		// The list is kept by reference, so selectNum changes made here are visible to whoever
		// owns the list.
		this.items = items;
		map_selected = new HashMap<Integer, Boolean>();
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}
	
	public void setChoiceId(int id)
	{
		choiceId = id;
	}
	
	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, not the DollInfoItem.
		return position;
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// convertView is not reused: each call inflates a new row and a new holder, so the
		// listeners below are bound to this call's position.
		final ViewHolder holder = new ViewHolder();
		View view = LayoutInflater.from(context).inflate(R.layout.minedoll_recyitem, null);
		holder.cb_check = (CheckBox) view.findViewById(R.id.minedollitem_iv_check);
		holder.iv_dollimg = (ImageView) view.findViewById(R.id.minedollitem_iv_dollimg);
		holder.iv_numadd = (ImageView) view.findViewById(R.id.minedollitem_iv_add);
		holder.iv_numsub = (ImageView) view.findViewById(R.id.minedollitem_iv_sub);
		holder.tv_dollname = (TextView) view.findViewById(R.id.minedollitem_tv_dollname);
		holder.tv_num = (TextView) view.findViewById(R.id.minedollitem_tv_num);
		holder.tv_postscore = (TextView) view.findViewById(R.id.minedollitem_tv_postscore);
		holder.iv_selltag = (ImageView) view.findViewById(R.id.minedollitem_iv_selltag);
		holder.iv_stock = (ImageView) view.findViewById(R.id.minedollitem_iv_stock);
		view.setTag(holder);
		// The stock marker shows when the user's count exceeds the stock parsed from its string:
		// mineNum 3 with stock "2" shows it, and mineNum 2 with stock "2" does not.
		if (items.get(position).getMineNum() > Integer.parseInt(items.get(position).getStock()))
		{
			holder.iv_stock.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.iv_stock.setVisibility(View.GONE);
		}
		// The quantity starts from selectNum, which the minus and plus buttons keep updated.
		holder.tv_num.setText(items.get(position).getSelectNum() + "");
		holder.tv_dollname.setText(items.get(position).getName().toString().trim());
		UIUtils.setNetImg(context, items.get(position).getPic(), holder.iv_dollimg, -1, -1, false, true);
		holder.tv_postscore.setText("包邮积分:" + items.get(position).getPostsocre());
		int currentDid = Integer.parseInt(items.get(position).getDid());
		// The sell tag shows for did 9000 through 9500 inclusive: 9000 and 9500 show it, 9501 does
		// not.
		if (currentDid >= 9000 && currentDid <= 9500)
		{
			holder.iv_selltag.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.iv_selltag.setVisibility(View.GONE);
		}
		// The listener is attached before the choiceId block below calls setChecked, so those
		// programmatic changes also run it. The map checks inside stop a position already in the
		// map from posting a second event.
		holder.cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					// Only the first check of a position posts adddoll, carrying the quantity
					// shown at that moment.
					if (!map_selected.containsKey(position))
					{
						map_selected.put(position, true);
						EventItem eventItem = new EventItem("adddoll");
						eventItem.setPos(position);
						eventItem.setDollNum(Integer.parseInt(holder.tv_num.getText().toString().trim()));
						EventBus.getDefault().post(eventItem);
						buttonView.setBackgroundResource(R.drawable.wxlogin_check_select);
					}
				}
				else
				{
					// Unchecking posts subdoll only for a position that was recorded, carrying the
					// quantity shown at that moment.
					if (map_selected.containsKey(position))
					{
						map_selected.remove(position);
						EventItem eventItem = new EventItem("subdoll");
						eventItem.setPos(position);
						eventItem.setDollNum(Integer.parseInt(holder.tv_num.getText().toString().trim()));
						EventBus.getDefault().post(eventItem);
						buttonView.setBackgroundResource(R.drawable.wxlogin_check_default);
					}
				}
			}
		});
		if (choiceId == 0)
		{
			// Select-all records a missing row and posts mainadddoll rather than adddoll; rows are
			// handled only as getView reaches them.
			if (!map_selected.containsKey(position))
			{
				map_selected.put(position, true);
				EventItem eventItem = new EventItem("mainadddoll");
				eventItem.setPos(position);
				eventItem.setDollNum(Integer.parseInt(holder.tv_num.getText().toString().trim()));
				EventBus.getDefault().post(eventItem);
			}
			holder.cb_check.setChecked(true);
			holder.cb_check.setBackgroundResource(R.drawable.wxlogin_check_select);
		}
		else if (choiceId == 1)
		{
			// Clears every position, not just this one, for each row drawn while choiceId is 1. No
			// subdoll event is posted.
			map_selected.clear();
			holder.cb_check.setChecked(false);
			holder.cb_check.setBackgroundResource(R.drawable.wxlogin_check_default);
		}
		else
		{
			// Otherwise the checkbox mirrors the map.
			if (map_selected.get(position) == null)
			{
				holder.cb_check.setChecked(false);
				holder.cb_check.setBackgroundResource(R.drawable.wxlogin_check_default);
			}
			else
			{
				holder.cb_check.setChecked(true);
				holder.cb_check.setBackgroundResource(R.drawable.wxlogin_check_select);
			}
		}
		holder.iv_numsub.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Lowers the quantity to no less than 1: 2 becomes 1, but 1 stays and shows a
				// toast. The new value goes into selectNum and is posted as subimg only when the
				// row is selected.
				int text_num = Integer.parseInt(holder.tv_num.getText().toString().trim());
				if (text_num > 1)
				{
					holder.tv_num.setText((text_num - 1) + "");
					items.get(position).setSelectNum(text_num - 1);
					if (map_selected.containsKey(position))
					{
						EventItem eventItem = new EventItem("subimg");
						eventItem.setPos(position);
						eventItem.setDollNum(Integer.parseInt(holder.tv_num.getText().toString().trim()));
						EventBus.getDefault().post(eventItem);
					}
				}
				else
				{
					UIUtils.showToast("至少选择一个娃娃");
				}
			}
		});
		holder.iv_numadd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int text_num = Integer.parseInt(holder.tv_num.getText().toString().trim());
				// Raises the quantity up to mineNum: with mineNum 3 it goes 1, 2, 3 and then stops
				// with a toast. When the row is selected, the new count is posted as addimg.
				if (text_num < items.get(position).getMineNum())
				{
					holder.tv_num.setText((text_num + 1) + "");
					items.get(position).setSelectNum(text_num + 1);
					if (map_selected.containsKey(position))
					{
						EventItem eventItem = new EventItem("addimg");
						eventItem.setPos(position);
						eventItem.setDollNum(Integer.parseInt(holder.tv_num.getText().toString().trim()));
						EventBus.getDefault().post(eventItem);
					}
				}
				else
				{
					UIUtils.showToast("没有更多娃娃了");
				}
			}
		});
		return view;
	}
	
	/**
	 * Holds the row's views; it is set as the view's tag, but getView always builds a fresh one.
	 */
	public final class ViewHolder
	{
		public CheckBox cb_check;
		public ImageView iv_dollimg;
		public ImageView iv_numadd;
		public ImageView iv_numsub;
		public ImageView iv_selltag;
		public ImageView iv_stock;
		public TextView tv_dollname;
		public TextView tv_num;
		public TextView tv_postscore;
	}
}
