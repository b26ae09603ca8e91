package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for SmartRefreshLayout 1.0.x's OnRefreshListener: told when a pull-down is released
 * past the header height. The screen calls finishRefresh() when its data is in.
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
