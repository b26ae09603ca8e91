/*
 * Binds three views of a LineServiceActivity (back icon, web view, loading bar) to its fields by
 * resource id, and nulls those fields again on unbind. The one-argument constructor looks them up
 * under the activity window's decor view. unbind works only once, because it clears target before
 * clearing the fields.
 */
package com.normelia.WaWaAndroid.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normelia.WaWaAndroid.R;

public class LineServiceActivity_ViewBinding implements Unbinder {
  private LineServiceActivity target;

  @UiThread
  public LineServiceActivity_ViewBinding(LineServiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LineServiceActivity_ViewBinding(LineServiceActivity target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.lineservice_iv_back, "field 'iv_back'", ImageView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.lineservice_wv_web, "field 'webView'", WebView.class);
    target.ll_loading = Utils.findRequiredViewAsType(source, R.id.lineservice_ll_loading, "field 'll_loading'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LineServiceActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.webView = null;
    target.ll_loading = null;
  }
}
