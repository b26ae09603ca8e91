/*
 * Connects the activity's view fields to the views in its layout, and later clears them, through
 * the ButterKnife Unbinder contract. The constructor finds each resource id under a root view,
 * checks the view's type, and stores it in the matching field of the target. unbind() nulls those
 * same fields and drops the target, so it works once per binding and fails on any later call.
 */
package com.normelia.WaWaAndroid.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.myview.CustomViewPager;

public class InviteAwardActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind(). Null means the bindings were already cleared.
   */
  private InviteAwardActivity target;

  @UiThread
  public InviteAwardActivity_ViewBinding(InviteAwardActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // set, or the lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteAwardActivity_ViewBinding(InviteAwardActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view has another type. The quoted
    // field name only labels that error, and a failure leaves earlier fields already assigned.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.inviteaward_iv_back, "field 'iv_back'", ImageView.class);
    target.tv_num1 = Utils.findRequiredViewAsType(source, R.id.inviteaward_tv_num1, "field 'tv_num1'", TextView.class);
    target.tv_num2 = Utils.findRequiredViewAsType(source, R.id.inviteaward_tv_num2, "field 'tv_num2'", TextView.class);
    target.tv_num3 = Utils.findRequiredViewAsType(source, R.id.inviteaward_tv_num3, "field 'tv_num3'", TextView.class);
    target.tv_num4 = Utils.findRequiredViewAsType(source, R.id.inviteaward_tv_num4, "field 'tv_num4'", TextView.class);
    target.tv_num5 = Utils.findRequiredViewAsType(source, R.id.inviteaward_tv_num5, "field 'tv_num5'", TextView.class);
    target.tv_num6 = Utils.findRequiredViewAsType(source, R.id.inviteaward_tv_num6, "field 'tv_num6'", TextView.class);
    target.tv_num7 = Utils.findRequiredViewAsType(source, R.id.inviteaward_tv_num7, "field 'tv_num7'", TextView.class);
    target.tv_num8 = Utils.findRequiredViewAsType(source, R.id.inviteaward_tv_num8, "field 'tv_num8'", TextView.class);
    target.tv_inputcode = Utils.findRequiredViewAsType(source, R.id.inviteaward_tv_inputcode, "field 'tv_inputcode'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.inviteaward_wv_web, "field 'webView'", WebView.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.inviteaward_appbar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.rl_friendIn = Utils.findRequiredViewAsType(source, R.id.inviteaward_rl_friendin, "field 'rl_friendIn'", RelativeLayout.class);
    target.rl_friendPay = Utils.findRequiredViewAsType(source, R.id.inviteaward_rl_friendpay, "field 'rl_friendPay'", RelativeLayout.class);
    target.tv_friendInTitle = Utils.findRequiredViewAsType(source, R.id.inviteaward_tv_friendinname, "field 'tv_friendInTitle'", TextView.class);
    target.tv_friendPayTitle = Utils.findRequiredViewAsType(source, R.id.inviteaward_tv_friendpayname, "field 'tv_friendPayTitle'", TextView.class);
    // The view must be the app's CustomViewPager, not a plain ViewPager, or the type check fails.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.inviteaward_vp_viewpager, "field 'viewPager'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteAwardActivity target = this.target;
    // A second unbind() throws here instead of passing silently, because target was set to null on
    // the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the activity stop holding its views, including the WebView, after
    // unbinding.
    target.iv_back = null;
    target.tv_num1 = null;
    target.tv_num2 = null;
    target.tv_num3 = null;
    target.tv_num4 = null;
    target.tv_num5 = null;
    target.tv_num6 = null;
    target.tv_num7 = null;
    target.tv_num8 = null;
    target.tv_inputcode = null;
    target.webView = null;
    target.mAppBarLayout = null;
    target.rl_friendIn = null;
    target.rl_friendPay = null;
    target.tv_friendInTitle = null;
    target.tv_friendPayTitle = null;
    target.viewPager = null;
  }
}
