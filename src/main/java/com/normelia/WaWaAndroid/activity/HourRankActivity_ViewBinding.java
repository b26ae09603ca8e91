/*
 * Assigns the three annotated views of HourRankActivity from a root view by id, and clears them on
 * unbind.
 */
package com.normelia.WaWaAndroid.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normelia.WaWaAndroid.R;

public class HourRankActivity_ViewBinding implements Unbinder {
  private HourRankActivity target;

  @UiThread
  public HourRankActivity_ViewBinding(HourRankActivity target) {
    // Uses the decor view as the root, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HourRankActivity_ViewBinding(HourRankActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has the wrong type, naming the field in
    // the error message.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.hourrank_iv_back, "field 'iv_back'", ImageView.class);
    target.tv_task = Utils.findRequiredViewAsType(source, R.id.hourrank_tv_dailytask, "field 'tv_task'", TextView.class);
    target.ll_loading = Utils.findRequiredViewAsType(source, R.id.hourrank_ll_loading, "field 'll_loading'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HourRankActivity target = this.target;
    // Unbinding twice throws, and the target is dropped before its fields are set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.tv_task = null;
    target.ll_loading = null;
  }
}
