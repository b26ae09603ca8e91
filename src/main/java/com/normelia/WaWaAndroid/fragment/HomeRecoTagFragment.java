/*
 * Shows the HomeRecoTagItem list passed in the "list" argument as a horizontal RecyclerView, with
 * each item drawn by TagItemAdapter.
 */
package com.normelia.WaWaAndroid.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.TagItemAdapter;
import com.normelia.WaWaAndroid.domain.HomeRecoTagItem;

import java.util.List;

public class HomeRecoTagFragment extends BaseFragment {

    private RecyclerView rv_lists;
    private List<HomeRecoTagItem> lists;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.homerecotag_recyitem);
        // The fragment must be created with a "list" parcelable array list in its arguments;
        // without arguments getArguments() returns null and this line throws.
        lists = getArguments().getParcelableArrayList("list");
        initView();
    }

    private void initView() {
        rv_lists = (RecyclerView) findViewById(R.id.homerecotag_rv_lists);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Horizontal orientation lets the tags scroll sideways in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_lists.setLayoutManager(linearLayoutManager);
        TagItemAdapter tagItemAdapter = new TagItemAdapter(getContext(), lists, true);
        rv_lists.setAdapter(tagItemAdapter);
    }

}
