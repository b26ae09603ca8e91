/*
 * Shows a two-column grid of theme items passed in the launching Intent under the key "lists". The
 * items go into a SubjectListAdapter, which is wrapped in a HeaderAndFooterRecyclerViewAdapter
 * before it is set on the RecyclerView. The grid's span lookup is given that wrapper and the
 * column count. The back icon only triggers the normal back action.
 */
package com.normelia.WaWaAndroid.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.SubjectListAdapter;
import com.normelia.WaWaAndroid.domain.HomeThemeItem;
import com.normelia.WaWaAndroid.recyutil.HeaderAndFooterRecyclerViewAdapter;
import com.normelia.WaWaAndroid.recyutil.HeaderSpanSizeLookup;

import java.util.ArrayList;
import java.util.List;

public class SubjectListActivity extends BaseActivity implements View.OnClickListener{

    private List<HomeThemeItem> list_themeimgs;
    private ImageView iv_back;
    private RecyclerView rv_lists;
    private SubjectListAdapter subjectListAdapter;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_list);
        // A missing extra is replaced by an empty list, so initData can call size safely. With an
        // empty list no adapter or layout manager is set, and the grid stays blank.
        list_themeimgs = getIntent().getParcelableArrayListExtra("lists");
        if (list_themeimgs == null) {
            list_themeimgs = new ArrayList<>();
        }
        initView();
        initData();

    }

    private void initData() {
        if (list_themeimgs.size() > 0) {
            subjectListAdapter = new SubjectListAdapter(this);
            // The cast holds because the extra is read as an ArrayList and the fallback is an
            // ArrayList too.
            subjectListAdapter.addItems(((ArrayList<HomeThemeItem>) list_themeimgs));
            mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(subjectListAdapter);
            rv_lists.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
            final GridLayoutManager manager = new GridLayoutManager(this, 2);
            // The lookup is built from the adapter read back from the RecyclerView, which is the
            // wrapper set just above, so setAdapter must come before this line.
            manager.setSpanSizeLookup(new HeaderSpanSizeLookup(((HeaderAndFooterRecyclerViewAdapter) rv_lists.getAdapter()), manager.getSpanCount()));
            rv_lists.setLayoutManager(manager);
            rv_lists.setItemAnimator( new DefaultItemAnimator() );
        }

    }


    private void initView() {
        iv_back = findViewById(R.id.subjectlist_iv_back);
        rv_lists = findViewById(R.id.subjectlist_rv_lists);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subjectlist_iv_back:
                onBackPressed();
                break;
        }
    }
}
