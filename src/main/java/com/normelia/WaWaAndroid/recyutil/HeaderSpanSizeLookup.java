/*
 * Gives each header a full grid row and every other item one span, asking the wrapper adapter
 * which positions are headers.
 */
package com.normelia.WaWaAndroid.recyutil;

import android.support.v7.widget.GridLayoutManager;

/**
 * 网格布局中让头部View占满一整行，其余每项占一格
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private HeaderAndFooterRecyclerViewAdapter adapter;
    private int spanCount;

    public HeaderSpanSizeLookup(HeaderAndFooterRecyclerViewAdapter adapter, int spanCount) {
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        // With spanCount 3, a header takes all 3 spans.
        return adapter.isHeader(position) ? spanCount : 1;
    }
}
