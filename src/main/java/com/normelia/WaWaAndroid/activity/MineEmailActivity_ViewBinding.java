/*
 * Fills MineEmailActivity's four package-visible view fields by id and clears them on unbind. The
 * one-argument constructor searches the window's decor view, and ButterKnife's
 * findRequiredViewAsType throws if an id is missing or has the wrong view type.
 */
package com.normelia.WaWaAndroid.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normelia.WaWaAndroid.R;

public class MineEmailActivity_ViewBinding implements Unbinder {
  private MineEmailActivity target;

  @UiThread
  public MineEmailActivity_ViewBinding(MineEmailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineEmailActivity_ViewBinding(MineEmailActivity target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.mineemail_iv_back, "field 'iv_back'", ImageView.class);
    target.rv_lists = Utils.findRequiredViewAsType(source, R.id.mineemail_rv_lists, "field 'rv_lists'", RecyclerView.class);
    target.iv_none = Utils.findRequiredViewAsType(source, R.id.mineemail_iv_none, "field 'iv_none'", ImageView.class);
    target.ll_loading = Utils.findRequiredViewAsType(source, R.id.mineemail_ll_loading, "field 'll_loading'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineEmailActivity target = this.target;
    // Clearing target makes unbind single-use: a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.rv_lists = null;
    target.iv_none = null;
    target.ll_loading = null;
  }
}
