/*
 * Shows a three-column grid of exchangeable dolls with a header row of three sort tabs: default,
 * newest, and points. The list and the user's own dolls come from the fragment arguments.
 * setSortId sets the sort state and highlights the matching tab, then setViewData sorts the list
 * in place and builds a new adapter. Header clicks, and "exchangefragment_sort" events posted on
 * EventBus, change the shared exchangeSortId/integralSortId pair and repeat that rebuild.
 * setSortId touches header views, so it must run after initHeaderView.
 */
package com.normelia.WaWaAndroid.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.ExchangeDollFragmentAdapter;
import com.normelia.WaWaAndroid.domain.AllconfigDollInfoItem;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.recyutil.HeaderAndFooterRecyclerViewAdapter;
import com.normelia.WaWaAndroid.recyutil.HeaderSpanSizeLookup;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UILApplication;
import com.normelia.WaWaAndroid.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Acts as the click listener for the three header sort tabs, and as an EventBus subscriber while
 * its view exists.
 */
public class ExchangeDollEquipFragment extends BaseFragment implements
		View.OnClickListener {


	// 初始化布局
	private RecyclerView rv_lists;
	private TextView tv_none;

	private int exchangeSortId = 1;// 默认为1:默认排序2:最新上架,3:积分排序
	private int integralSortId = 0;// 单独提出来 主要是为了区别 积分升序 和 积分降序
									// 1为降,0为升

	private ExchangeDollFragmentAdapter exchangeDollFragmentAdapter;

	/**
	 * Sorted in place by each initSortBy* method; never null after onCreateView, since a missing
	 * argument becomes an empty list.
	 */
	private List<AllconfigDollInfoItem> list_exchangedolls;
	/**
	 * Passed to the adapter unsorted so it can tell which dolls the user already has; never null
	 * after onCreateView.
	 */
	private List<AllconfigDollInfoItem> list_minedolls;

	/**
	 * Recreated on every setViewData call, which also attaches headerView again to the new
	 * wrapper.
	 */
	private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;;
	private View headerView;
	private RelativeLayout rl_sortdef, rl_sortnew, rl_sortcompound;
	private TextView tv_sortdef, tv_sortnew, tv_sortcompound;
	private ImageView iv_sortdef, iv_sortnew, iv_sortcompound;

	/**
	 * Replaced with a new instance each time the default or newest sort runs.
	 */
	private Random random;// 获取随机数,打乱集合顺序,尽量避免默认集合一成不变

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);

		setContentView(R.layout.fragment_exchange_equip_doll);

		// 取出集合,为空时新建
		Bundle bundle = this.getArguments();
		// The arguments Bundle must be set; only the two lists fall back to empty when absent, and
		// "sortid" defaults to 1.
		list_exchangedolls = bundle.getParcelableArrayList("list");
		if (list_exchangedolls == null) {
			list_exchangedolls = new ArrayList<AllconfigDollInfoItem>();
		}

		list_minedolls = bundle.getParcelableArrayList("minelist");
		if (list_minedolls == null) {
			list_minedolls = new ArrayList<AllconfigDollInfoItem>();
		}

		// 初始化布局
		initView();
		// Must come before setSortId below, because setSortId colours the header TextViews and
		// ImageViews created here.
		initHeaderView();

		// 初始化排序id:兑换页传入的排序(1 默认 2 上新 3 积分低至高 4 积分高至低)
		setSortId(bundle.getInt("sortid", 1));

		// 设置界面内容
		setViewData();

	}

	@Override
	public void onStart() {
		super.onStart();
		// The check keeps a repeated onStart from registering twice; registration lasts until
		// onDestroyView.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	// 兑换页排序弹窗修改了排序
	@Subscribe
	public void onEventMainThread(EventItem eventItem) {
		// Other messages are ignored; for this one getPos() carries the same 1–4 code that
		// setSortId takes from the arguments.
		if (eventItem.getMsg().equals("exchangefragment_sort")) {
			setSortId(eventItem.getPos());
			setViewData();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	// 设置排序id,头部显示与点击头部时相同
	private void setSortId(int sortId) {
		// Folds codes 3 and 4 into tab 3, and integralSortId keeps the direction. For example, 4
		// gives exchangeSortId 3 and integralSortId 1 (descending), while 3 gives 3 and 0
		// (ascending).
		exchangeSortId = Math.min(sortId, 3);
		integralSortId = sortId == 4 ? 1 : 0;
		// Resets all tabs to grey first, so only the chosen tab ends up pink.
		setDefaultSortView();
		if (exchangeSortId == 1) {
			tv_sortdef.setTextColor(Color.rgb(242, 57, 119));
			iv_sortdef.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_select);
		} else if (exchangeSortId == 2) {
			tv_sortnew.setTextColor(Color.rgb(242, 57, 119));
			iv_sortnew.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_select);
		} else {
			tv_sortcompound.setTextColor(Color.rgb(242, 57, 119));
			iv_sortcompound.setImageResource(R.drawable.img_homerecoliketitle_sortpri_select);
		}
	}

	/**
	 * Falls back to the application context when the fragment is not attached to an activity, so
	 * the inflation and adapter calls still get a non-null Context.
	 */
	private Context getActivityContext(){
		Context context = getActivity();
		if(context == null){
			context = UILApplication.getApplication();
		}
		return context;
	}
	
	private void initView() {
		rv_lists = (RecyclerView) findViewById(R.id.fragment_exchangedoll_equip_rv_lists);
		tv_none = (TextView) findViewById(R.id.fragment_exchangedoll_equip_tv_none);
	}

	private void initHeaderView() {
		// 设置头部布局
		headerView = View.inflate(getActivityContext(), R.layout.exchangedoll_equip_headerview, null);

		tv_sortdef = (TextView) headerView.findViewById(R.id.exchangedoll_equip_header_tv_sortdef);
		tv_sortnew = (TextView) headerView.findViewById(R.id.exchangedoll_equip_header_tv_sortnew);
		tv_sortcompound = (TextView) headerView.findViewById(R.id.exchangedoll_equip_header_tv_sortcompound);

		rl_sortdef = (RelativeLayout) headerView.findViewById(R.id.exchangedoll_equip_header_rl_sortdef);
		rl_sortnew = (RelativeLayout) headerView.findViewById(R.id.exchangedoll_equip_header_rl_sortnew);
		rl_sortcompound = (RelativeLayout) headerView.findViewById(R.id.exchangedoll_equip_header_rl_sortcompound);
		iv_sortdef = (ImageView) headerView.findViewById(R.id.exchangedoll_equip_header_iv_sortdef);
		iv_sortnew = (ImageView) headerView.findViewById(R.id.exchangedoll_equip_header_iv_sortnew);
		iv_sortcompound = (ImageView) headerView.findViewById(R.id.exchangedoll_equip_header_iv_sortcompound);

		rl_sortdef.setOnClickListener(this);
		rl_sortnew.setOnClickListener(this);
		rl_sortcompound.setOnClickListener(this);
	}

	// 默认自定义排序
	private void initSortByDef() {
		/**
		 * 1.获取随机数,随机数 random.nextInt(你的集合list.size())
		 * 2.给集合每一个对象设置随机数
		 * 3.以随机数,梳理排序集合顺序
		 */
		random = new Random();
		// On an empty list the loop body never runs, so nextInt is never called with a bound of 0.
		// Duplicate random values are possible; ties then keep their relative order, because
		// Collections.sort is stable.
		for (AllconfigDollInfoItem item : list_exchangedolls) {
			item.setShuffId(random.nextInt(list_exchangedolls.size()));//以集合大小作为随机数上限
		}

		// Orders by exchangeNumSortId from high to low, then by sortId from low to high, then by
		// the random shuffId. Dolls that tie on both keys therefore come out in a different order
		// on each call.
		Collections.sort(list_exchangedolls, new Comparator<AllconfigDollInfoItem>() {

			@Override
			public int compare(AllconfigDollInfoItem arg0,
					AllconfigDollInfoItem arg1) {

				//1.根据 exchangeNumSortId 降序排序
				int result = arg1.getExchangeNumSortId() - arg0.getExchangeNumSortId();
				if (result == 0) {
					//2.根据 sortId 升序排序
					result = Integer.valueOf(arg0.getSortId()) - Integer.valueOf(arg1.getSortId());

					if (result == 0) {
						//3.根据 随机数,排序
						result = arg0.getShuffId() - arg1.getShuffId();
					}
				}
				return result;
			}
		});
	}

	// 最新上架排序
	private void initSortByNew() {
		// These shuffIds are assigned, but this comparator never reads them. Its ties keep the
		// list's current order.
		random = new Random();
		for (AllconfigDollInfoItem item : list_exchangedolls) {
			item.setShuffId(random.nextInt(list_exchangedolls.size()));
		}

		Collections.sort(list_exchangedolls, new Comparator<AllconfigDollInfoItem>() {

			@Override
			public int compare(AllconfigDollInfoItem arg0,
					AllconfigDollInfoItem arg1) {

				// 1.根据 exchangeNumSortId 降序排序
				int result = arg1.getExchangeNumSortId() - arg0.getExchangeNumSortId();
				// positionId is compared from high to low; the "newest" label implies that larger
				// ids are more recent.
				if (result == 0) {
					// 2.根据 positionId 降序排序
					result = Integer.valueOf(arg1.getPositionId()).compareTo(Integer.valueOf(arg0.getPositionId()));
				}
				return result;
			}
		});
	}

	private void initSortByJifenMin2Max() {

		// Caches the effective price on each item before sorting. For example, exchange "300" with
		// discount "200" gives 200, discount "0" gives 300, and both "300" gives 300.
		for (AllconfigDollInfoItem item : list_exchangedolls) {

			// 排序只提取兑换价中的数据
			String jiFen = "";
			//若 exchangeNeedPoint 和 discountExchangeNeedPoint 相同,或者discountExchangeNeedPoint等于0,则取exchangeNeedPoint的值,否则取discountExchangeNeedPoint
			if (!item.getExchange_need_point().equals(item.getDiscount_exchange_need_point()) && !item.getDiscount_exchange_need_point().equals("0")) {
				jiFen =item.getDiscount_exchange_need_point();
			} else {
				jiFen =item.getExchange_need_point();
			}
			item.setExchangedJifen(jiFen);
		}

		// exchangedJifen is parsed with Integer.valueOf, so both point fields must be decimal
		// integer strings. Dolls with a higher exchangeNumSortId still come first, whatever their
		// price.
		Collections.sort(list_exchangedolls, new Comparator<AllconfigDollInfoItem>() {

			@Override
			public int compare(AllconfigDollInfoItem arg0,
					AllconfigDollInfoItem arg1) {

				// 1.根据 exchangeNumSortId 降序排序
				int result = arg1.getExchangeNumSortId() - arg0.getExchangeNumSortId();
				if (result == 0) {
					// 2.根据 积分 升序,排序
					result = Integer.valueOf(arg0.getExchangedJifen()).compareTo(Integer.valueOf(arg1.getExchangedJifen()));
				}
				return result;
			}
		});
	}

	/**
	 * Uses the same price selection as initSortByJifenMin2Max, with the price comparison reversed.
	 * The exchangeNumSortId grouping still comes first.
	 */
	private void initSortByJifenMax2Min() {

		for (AllconfigDollInfoItem item : list_exchangedolls) {

			// 排序只提取兑换价中的数据
			String jiFen = "";
			//若 exchangeNeedPoint 和 discountExchangeNeedPoint 相同,或者discountExchangeNeedPoint等于0,则取exchangeNeedPoint的值,否则取discountExchangeNeedPoint
			if (!item.getExchange_need_point().equals(item.getDiscount_exchange_need_point()) && !item.getDiscount_exchange_need_point().equals("0")) {
				jiFen =item.getDiscount_exchange_need_point();
			} else {
				jiFen =item.getExchange_need_point();
			}
			item.setExchangedJifen(jiFen);
		}

		Collections.sort(list_exchangedolls, new Comparator<AllconfigDollInfoItem>() {

			@Override
			public int compare(AllconfigDollInfoItem arg0,
					AllconfigDollInfoItem arg1) {

				// 1.根据 exchangeNumSortId 降序排序
				int result = arg1.getExchangeNumSortId() - arg0.getExchangeNumSortId();
				if (result == 0) {
					// 2.根据 积分 降序,排序
					result = Integer.valueOf(arg1.getExchangedJifen()).compareTo(Integer.valueOf(arg0.getExchangedJifen()));
				}
				return result;
			}
		});
	}

	/**
	 * Rebuilds the whole grid from the current sort state. It toggles the empty-state text, sorts
	 * the list in place, and then creates a new adapter, wrapper and layout manager.
	 */
	private void setViewData() {

		if (list_exchangedolls.size() >= 0) {

			// 设置娃娃为空时,显示暂无
			if (list_exchangedolls.size() == 0)
				tv_none.setVisibility(View.VISIBLE);
			else
				tv_none.setVisibility(View.GONE);


			// 排序处理
			if (exchangeSortId == 1) {
				// Only codes 1 to 3 are handled here; setSortId caps at 3, so every path into this
				// method uses one of them.
				initSortByDef();
			} else if (exchangeSortId == 2) {
				initSortByNew();
			} else if (exchangeSortId == 3) {
				if (integralSortId == 0) {
					initSortByJifenMin2Max();
				} else {
					initSortByJifenMax2Min();
				}
			}

			// The adapter receives the same list object that was just sorted, so it shows the new
			// order.
			exchangeDollFragmentAdapter = new ExchangeDollFragmentAdapter(getActivityContext());
			exchangeDollFragmentAdapter.addItems((ArrayList) list_exchangedolls);
			// 设置是否已添加了该娃娃
			exchangeDollFragmentAdapter.addMineDollItems((ArrayList) list_minedolls);
			// Wraps the doll adapter so a header row can sit above the grid.
			mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(exchangeDollFragmentAdapter);

			// 给RecyclerView绑定适配器
			rv_lists.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
			// Three items per row; the span lookup set next lets the header take the full row
			// width instead of one cell.
			GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivityContext(), 3);
			// 解决header与footer占FullSpan的问题
			mGridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) rv_lists.getAdapter(), mGridLayoutManager.getSpanCount()));
			rv_lists.setLayoutManager(mGridLayoutManager);

			rv_lists.setItemAnimator(new DefaultItemAnimator());// 设置动画

			// The header is added after the adapter is bound. It carries the sort tabs, so they
			// move with the grid when it scrolls.
			mHeaderAndFooterRecyclerViewAdapter.addHeaderView(headerView);
		} else {

			UIUtils.showToast("获取娃娃列表失败");
		}
	}

	/**
	 * Grey text and unselected icons on all three tabs; each caller then highlights one tab.
	 */
	private void setDefaultSortView() {

		tv_sortdef.setTextColor(Color.rgb(102, 102, 102));
		tv_sortnew.setTextColor(Color.rgb(102, 102, 102));
		tv_sortcompound.setTextColor(Color.rgb(102, 102, 102));

		iv_sortdef.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_unselect);
		iv_sortnew.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_unselect);
		iv_sortcompound.setImageResource(R.drawable.img_homerecoliketitle_sortpri_unselect);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchangedoll_equip_header_rl_sortdef:
			// With no network, a toast is shown and the sort state is left unchanged, even though
			// sorting runs only on local data.
			if(!UIUtils.isNetworkAvailable()){
				UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
				return;
			}
			// Tapping the tab that is already active does nothing, so an unchanged default order
			// is not shuffled again.
			if (exchangeSortId != 1) {
				exchangeSortId = 1;

				setDefaultSortView();
				tv_sortdef.setTextColor(Color.rgb(242, 57, 119));
				iv_sortdef.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_select);

				setViewData();
			}
			break;
		case R.id.exchangedoll_equip_header_rl_sortnew:
			if(!UIUtils.isNetworkAvailable()){
				UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
				return;
			}
			if (exchangeSortId != 2) {
				exchangeSortId = 2;

				setDefaultSortView();
				tv_sortnew.setTextColor(Color.rgb(242, 57, 119));
				iv_sortnew.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_select);

				setViewData();
			}
			break;
		case R.id.exchangedoll_equip_header_rl_sortcompound:
			if(!UIUtils.isNetworkAvailable()){
				UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
				return;
			}
			// A second tap on the points tab flips integralSortId between 0 (ascending) and 1
			// (descending) and sorts again.
			if (exchangeSortId == 3) {
				// 显示
				setDefaultSortView();
				tv_sortcompound.setTextColor(Color.rgb(242, 57, 119));
				iv_sortcompound.setImageResource(R.drawable.img_homerecoliketitle_sortpri_select);
				// 交换积分排序的状态
				if (integralSortId == 0) {
					integralSortId = 1;
				} else {
					integralSortId = 0;
				}
				// 设置界面数据
				setViewData();
			} else {
				// Switching to the points tab from another tab keeps the last integralSortId, so
				// the previous price direction returns.
				exchangeSortId = 3;
				// 显示
				setDefaultSortView();
				tv_sortcompound.setTextColor(Color.rgb(242, 57, 119));
				iv_sortcompound.setImageResource(R.drawable.img_homerecoliketitle_sortpri_select);

				// 设置界面数据
				setViewData();
			}
			break;
		default:
			break;
		}
	}

}
