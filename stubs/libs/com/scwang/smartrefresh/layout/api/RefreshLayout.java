package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout: what the screens call on a
 * pull-to-refresh / load-more container. Heights are in dp. The view that implements it is
 * {@link com.scwang.smartrefresh.layout.SmartRefreshLayout}.
 */
public interface RefreshLayout {

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadmoreListener(OnLoadmoreListener listener);

    void setRefreshFooter(ClassicsFooter footer);

    void setEnableRefresh(boolean enable);

    void setEnableLoadmore(boolean enable);

    /** When on, load-more also starts by itself once the content is scrolled to its end. */
    void setEnableAutoLoadmore(boolean enable);

    /** True when there is no more data: load-more no longer starts. */
    void setLoadmoreFinished(boolean finished);

    void setHeaderHeight(float heightDp);

    void setFooterHeight(float heightDp);

    void finishRefresh();

    void finishLoadmore();
}
