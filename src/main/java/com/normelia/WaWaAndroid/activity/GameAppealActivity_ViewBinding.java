/*
 * Binds GameAppealActivity's five view fields to their views and nulls them again on unbind. The
 * one-argument constructor searches the window's decor view, and the other searches the view it is
 * given. Each lookup throws if an id is missing or has the wrong class.
 */
package com.normelia.WaWaAndroid.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normelia.WaWaAndroid.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class GameAppealActivity_ViewBinding implements Unbinder {
  private GameAppealActivity target;

  @UiThread
  public GameAppealActivity_ViewBinding(GameAppealActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameAppealActivity_ViewBinding(GameAppealActivity target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.gameappeal_iv_back, "field 'iv_back'", ImageView.class);
    target.rv_lists = Utils.findRequiredViewAsType(source, R.id.gameappeal_rv_lists, "field 'rv_lists'", RecyclerView.class);
    target.tv_none = Utils.findRequiredViewAsType(source, R.id.gameappeal_tv_none, "field 'tv_none'", TextView.class);
    target.ll_loading = Utils.findRequiredViewAsType(source, R.id.gameappeal_ll_loading, "field 'll_loading'", LinearLayout.class);
    // The view at this id must implement the RefreshLayout interface for the typed lookup to
    // succeed.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.gameappeal_smartrefresh, "field 'refreshLayout'", RefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameAppealActivity target = this.target;
    // Unbinding twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.rv_lists = null;
    target.tv_none = null;
    target.ll_loading = null;
    target.refreshLayout = null;
  }
}
