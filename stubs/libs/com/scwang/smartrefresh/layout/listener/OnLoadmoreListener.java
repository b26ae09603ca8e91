package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for SmartRefreshLayout 1.0.x's OnLoadmoreListener: told when a pull-up at the end of
 * the content is released past the footer height (or, with auto load-more, when the content is
 * scrolled to its end). The screen calls finishLoadmore() when the next page is in.
 */
public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
