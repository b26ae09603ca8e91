/*
 * Connects OrderActivity's nine view fields to their layout views. The constructor looks up each
 * id in the given root view and checks its type. unbind() clears the fields again and can run only
 * once.
 */
package com.normelia.WaWaAndroid.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normelia.WaWaAndroid.R;

public class OrderActivity_ViewBinding implements Unbinder {
    private OrderActivity target;

    @UiThread
    public OrderActivity_ViewBinding(OrderActivity target) {
        // Uses the window's decor view as the root, so every id must be present in the content set
        // by setContentView before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OrderActivity_ViewBinding(OrderActivity target, View source) {
        this.target = target;

        // Throws when the id is missing or the view has another type; the quoted field name
        // appears in that error.
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.order_iv_back, "field 'iv_back'", ImageView.class);
        target.iv_zhifubao_check = Utils.findRequiredViewAsType(source, R.id.order_iv_zhifubao_check, "field 'iv_zhifubao_check'", ImageView.class);
        target.iv_weixin_check = Utils.findRequiredViewAsType(source, R.id.order_iv_weixin_check, "field 'iv_weixin_check'", ImageView.class);
        target.rl_zhifubao = Utils.findRequiredViewAsType(source, R.id.order_rl_zhifubao, "field 'rl_zhifubao'", RelativeLayout.class);
        target.rl_weixin = Utils.findRequiredViewAsType(source, R.id.order_rl_weixin, "field 'rl_weixin'", RelativeLayout.class);
        target.tv_ordergold = Utils.findRequiredViewAsType(source, R.id.order_tv_goldnum, "field 'tv_ordergold'", TextView.class);
        target.tv_orderprice = Utils.findRequiredViewAsType(source, R.id.order_tv_orderprice, "field 'tv_orderprice'", TextView.class);
        target.tv_commit = Utils.findRequiredViewAsType(source, R.id.order_tv_commit, "field 'tv_commit'", TextView.class);
        target.iv_icon = Utils.findRequiredViewAsType(source, R.id.order_iv_goldicon, "field 'iv_icon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderActivity target = this.target;
        // A second unbind call throws because target was cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be released once the activity is destroyed.
        target.iv_back = null;
        target.iv_zhifubao_check = null;
        target.iv_weixin_check = null;
        target.rl_zhifubao = null;
        target.rl_weixin = null;
        target.tv_ordergold = null;
        target.tv_orderprice = null;
        target.tv_commit = null;
        target.iv_icon = null;
    }
}
