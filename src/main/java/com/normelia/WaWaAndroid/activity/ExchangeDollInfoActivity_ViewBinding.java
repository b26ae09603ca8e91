/*
 * Binds fifteen views of the doll exchange screen into ExchangeDollInfoActivity fields and
 * releases them. The one-argument constructor searches the activity window's decor view; the other
 * searches the view it is given, which must already hold the whole layout. unbind clears the
 * target reference first and then each bound field, so the views are no longer reachable through
 * the activity.
 */
package com.normelia.WaWaAndroid.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.myview.GridViewForScrollView;

public class ExchangeDollInfoActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it is null after unbind, which is how a repeat unbind is detected.
   */
  private ExchangeDollInfoActivity target;

  @UiThread
  public ExchangeDollInfoActivity_ViewBinding(ExchangeDollInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExchangeDollInfoActivity_ViewBinding(ExchangeDollInfoActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view is not the requested class, and the
    // quoted field name appears in that error. A layout change that drops or retypes one of these
    // ids therefore fails here, at bind time.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.exchangedollinfo_iv_back, "field 'iv_back'", ImageView.class);
    target.iv_img = Utils.findRequiredViewAsType(source, R.id.exchangedollinfo_iv_exchangedollimg, "field 'iv_img'", ImageView.class);
    target.iv_change = Utils.findRequiredViewAsType(source, R.id.exchangedollinfo_iv_change, "field 'iv_change'", ImageView.class);
    target.sv_main = Utils.findRequiredViewAsType(source, R.id.exchangedollinfo_sv_main, "field 'sv_main'", ScrollView.class);
    target.tv_repertory = Utils.findRequiredViewAsType(source, R.id.exchangedollinfo_tv_repertory, "field 'tv_repertory'", TextView.class);
    target.tv_exchangeName = Utils.findRequiredViewAsType(source, R.id.exchangedollinfo_tv_exchangedollname, "field 'tv_exchangeName'", TextView.class);
    target.tv_dollSize1 = Utils.findRequiredViewAsType(source, R.id.exchangedollinfo_tv_size1, "field 'tv_dollSize1'", TextView.class);
    target.tv_dollSize2 = Utils.findRequiredViewAsType(source, R.id.exchangedollinfo_tv_size2, "field 'tv_dollSize2'", TextView.class);
    target.tv_dollSize3 = Utils.findRequiredViewAsType(source, R.id.exchangedollinfo_tv_size3, "field 'tv_dollSize3'", TextView.class);
    target.tv_dollSize4 = Utils.findRequiredViewAsType(source, R.id.exchangedollinfo_tv_size4, "field 'tv_dollSize4'", TextView.class);
    target.tv_jifen = Utils.findRequiredViewAsType(source, R.id.exchangedollinfo_tv_jifen, "field 'tv_jifen'", TextView.class);
    target.tv_explain = Utils.findRequiredViewAsType(source, R.id.exchangedollinfo_tv_explain, "field 'tv_explain'", TextView.class);
    target.tv_submit = Utils.findRequiredViewAsType(source, R.id.exchangedollinfo_tv_submit, "field 'tv_submit'", TextView.class);
    target.pb_progress = Utils.findRequiredViewAsType(source, R.id.exchangedollinfo_pb_seek, "field 'pb_progress'", ProgressBar.class);
    // The grid is looked up as GridViewForScrollView, so the layout must declare that class for
    // this id, not a plain GridView.
    target.gv_mineDolls = Utils.findRequiredViewAsType(source, R.id.exchangedollinfo_gv_minedolls, "field 'gv_mineDolls'", GridViewForScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeDollInfoActivity target = this.target;
    // Throws on a second unbind instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.iv_img = null;
    target.iv_change = null;
    target.sv_main = null;
    target.tv_repertory = null;
    target.tv_exchangeName = null;
    target.tv_dollSize1 = null;
    target.tv_dollSize2 = null;
    target.tv_dollSize3 = null;
    target.tv_dollSize4 = null;
    target.tv_jifen = null;
    target.tv_explain = null;
    target.tv_submit = null;
    target.pb_progress = null;
    target.gv_mineDolls = null;
  }
}
