/*
 * Binds SplashActivity's iv_bg, tv_time and rl_time fields to their layout views by id, and nulls
 * all three on unbind.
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

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // Delegates to the two-argument constructor with the window's decor view as the root for each
    // lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // Each lookup fails at once with an exception naming the field if its view is missing or of
    // another type.
    target.iv_bg = Utils.findRequiredViewAsType(source, R.id.splash_iv_bg, "field 'iv_bg'", ImageView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.splash_tv_time, "field 'tv_time'", TextView.class);
    target.rl_time = Utils.findRequiredViewAsType(source, R.id.splash_rl_time, "field 'rl_time'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are, so a repeat call hits the check above and throws
    // instead of touching the activity again.
    this.target = null;

    target.iv_bg = null;
    target.tv_time = null;
    target.rl_time = null;
  }
}
