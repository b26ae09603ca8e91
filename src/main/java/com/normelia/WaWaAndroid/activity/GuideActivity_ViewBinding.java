/*
 * Fills the annotated view fields of GuideActivity by id from a root view, and sets them back to
 * null on unbind.
 */
package com.normelia.WaWaAndroid.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.myview.MyScrollLayout;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target) {
    // The one-argument form looks views up in the window's decor view, so it must be called after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name appears in that error message.
    target.view_imgs = Utils.findRequiredViewAsType(source, R.id.guide_view_layout, "field 'view_imgs'", MyScrollLayout.class);
    target.ll_points = Utils.findRequiredViewAsType(source, R.id.guide_ll_points, "field 'll_points'", LinearLayout.class);
    target.iv_img1 = Utils.findRequiredViewAsType(source, R.id.guide_iv_img1, "field 'iv_img1'", ImageView.class);
    target.iv_img2 = Utils.findRequiredViewAsType(source, R.id.guide_iv_img2, "field 'iv_img2'", ImageView.class);
    target.iv_img3 = Utils.findRequiredViewAsType(source, R.id.guide_iv_img3, "field 'iv_img3'", ImageView.class);
    target.iv_img4 = Utils.findRequiredViewAsType(source, R.id.guide_iv_img4, "field 'iv_img4'", ImageView.class);
    target.iv_inmain = Utils.findRequiredViewAsType(source, R.id.guide_iv_inmain, "field 'iv_inmain'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideActivity target = this.target;
    // A second unbind throws, so each binding can be released exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so this object no longer
    // holds the activity afterwards.
    this.target = null;

    target.view_imgs = null;
    target.ll_points = null;
    target.iv_img1 = null;
    target.iv_img2 = null;
    target.iv_img3 = null;
    target.iv_img4 = null;
    target.iv_inmain = null;
  }
}
