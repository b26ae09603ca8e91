package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for SmartRefreshLayout 1.0.x's ClassicsFooter: the text row shown under the content
 * while it is pulled up or loading more.
 */
public class ClassicsFooter extends TextView {

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setLoading(false);
    }

    /** Called by the layout when loading starts or ends. */
    public void setLoading(boolean loading) {
        setText(loading ? "正在加载..." : "上拉加载更多");
    }
}
