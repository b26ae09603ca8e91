/*
 * Binds AboutusActivity's view fields by looking up each layout id in a source view, and clears
 * them again on unbind. The one-argument constructor uses the activity's decor view as that
 * source. findRequiredViewAsType throws when an id is missing or its view has the wrong type,
 * naming the field in its message.
 */
package com.normelia.WaWaAndroid.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normelia.WaWaAndroid.R;

public class AboutusActivity_ViewBinding implements Unbinder {
  private AboutusActivity target;

  @UiThread
  public AboutusActivity_ViewBinding(AboutusActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutusActivity_ViewBinding(AboutusActivity target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.aboutus_iv_back, "field 'iv_back'", ImageView.class);
    target.rl_grade = Utils.findRequiredViewAsType(source, R.id.aboutus_rl_grade, "field 'rl_grade'", RelativeLayout.class);
    target.rl_agreement = Utils.findRequiredViewAsType(source, R.id.aboutus_rl_agreement, "field 'rl_agreement'", RelativeLayout.class);
    target.rl_question = Utils.findRequiredViewAsType(source, R.id.aboutus_rl_question, "field 'rl_question'", RelativeLayout.class);
    target.rl_share = Utils.findRequiredViewAsType(source, R.id.aboutus_rl_share, "field 'rl_share'", RelativeLayout.class);
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.aboutus_tv_version, "field 'tv_version'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.aboutus_wv_web, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutusActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.rl_grade = null;
    target.rl_agreement = null;
    target.rl_question = null;
    target.rl_share = null;
    target.tv_version = null;
    target.webView = null;
  }
}
