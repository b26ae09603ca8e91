/*
 * Connects GameRecordActivity's six annotated view fields to the views of its layout and releases
 * them again. The one-argument constructor searches the activity's decor view, the other assigns
 * each field by id from any given root, and unbind sets the same six fields to null.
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

public class GameRecordActivity_ViewBinding implements Unbinder {
  private GameRecordActivity target;

  @UiThread
  public GameRecordActivity_ViewBinding(GameRecordActivity target) {
    // The decor view covers the whole window, so setContentView must run before binding, as
    // onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameRecordActivity_ViewBinding(GameRecordActivity target, View source) {
    this.target = target;

    // Each lookup is required, and the description string names the field in the error raised when
    // the id is absent or has another type.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.gamerecord_iv_back, "field 'iv_back'", ImageView.class);
    target.rv_lists = Utils.findRequiredViewAsType(source, R.id.gamerecord_rv_lists, "field 'rv_lists'", RecyclerView.class);
    target.tv_none = Utils.findRequiredViewAsType(source, R.id.gamerecord_tv_none, "field 'tv_none'", TextView.class);
    target.tv_appeal = Utils.findRequiredViewAsType(source, R.id.gamerecord_tv_appeal, "field 'tv_appeal'", TextView.class);
    target.ll_loading = Utils.findRequiredViewAsType(source, R.id.gamerecord_ll_loading, "field 'll_loading'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.gamerecord_smartrefresh, "field 'refreshLayout'", RefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameRecordActivity target = this.target;
    // A second unbind throws, so unbind must run exactly once, as in onDestroy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the target first so this binding holds no reference to the activity.
    this.target = null;

    target.iv_back = null;
    target.rv_lists = null;
    target.tv_none = null;
    target.tv_appeal = null;
    target.ll_loading = null;
    target.refreshLayout = null;
  }
}
