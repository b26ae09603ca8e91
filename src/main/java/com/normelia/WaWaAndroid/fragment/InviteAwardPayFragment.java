/*
 * Shows the list of invited friends who have paid, taken entirely from the fragment arguments. It
 * follows the same flow as the registered-friends list. A loading view shows first and is hidden
 * once a non-empty list is bound to a RecyclerView adapter. An empty or absent list gives a toast
 * instead. setRefreshList sets one item's status to 2 and redraws only that row.
 */
package com.normelia.WaWaAndroid.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.InviteAwardPayFragmentAdapter;
import com.normelia.WaWaAndroid.domain.InviteFriendPayItem;
import com.normelia.WaWaAndroid.utils.UILApplication;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友 已付款列表
 */

public class InviteAwardPayFragment extends BaseFragment {
    private RecyclerView rv_lists;
    private InviteAwardPayFragmentAdapter payFragmentAdapter;
    private List<InviteFriendPayItem> list_friendPays;
    private LinearLayout ll_loading;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_inviteawardpay);
        // The arguments must be set and contain a Parcelable ArrayList under "list"; a missing key
        // leaves list_friendPays null, which initData reports as a failure.
        list_friendPays = getArguments().getParcelableArrayList("list");
        initView();
        initData();
    }

    private void initView() {
        rv_lists = (RecyclerView) findViewById(R.id.inviteawardpayfragment_rv_lists);
        ll_loading = (LinearLayout) findViewById(R.id.inviteawardpayfragment_ll_loading);
        ll_loading.setVisibility(View.VISIBLE);
    }

    private Context getActivityContext() {
        Context context = getActivity();
        if (context == null) {
            context = UILApplication.getApplication();
        }
        return context;
    }

    /**
     * 刷新当前的奖励可提现
     */
    public void setRefreshList(int pos) {
        // Only positions below the list size are changed. For example, pos 5 on a 5-item list does
        // nothing.
        if (list_friendPays != null && list_friendPays.size() > pos) {
            list_friendPays.get(pos).setStatus(2);
            // payFragmentAdapter exists only if initData found items, so an update on an empty
            // start changes the data without redrawing.
            if (payFragmentAdapter != null) {
                payFragmentAdapter.notifyItemChanged(pos);
            }
        }
    }

    private void initData() {
        if (list_friendPays != null && list_friendPays.size() > 0) {
            ll_loading.setVisibility(View.GONE);
            payFragmentAdapter = new InviteAwardPayFragmentAdapter(getActivityContext());
            // getParcelableArrayList returns an ArrayList, so this cast to ArrayList is valid.
            payFragmentAdapter.addItems((ArrayList<InviteFriendPayItem>) list_friendPays);
            rv_lists.setLayoutManager(new LinearLayoutManager(getActivityContext()));
            rv_lists.setItemAnimator(new DefaultItemAnimator());
            rv_lists.setAdapter(payFragmentAdapter);
        } else {
            // The loading view is left visible, since only the success branch hides it.
            UIUtils.showToast("获取列表失败");
        }
    }
}
