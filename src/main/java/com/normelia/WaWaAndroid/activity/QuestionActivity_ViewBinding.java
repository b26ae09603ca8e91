/*
 * Binds QuestionActivity's back button and web view fields to their layout views by id, and nulls
 * them again on unbind.
 */
package com.normelia.WaWaAndroid.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normelia.WaWaAndroid.R;

public class QuestionActivity_ViewBinding implements Unbinder {
  private QuestionActivity target;

  @UiThread
  public QuestionActivity_ViewBinding(QuestionActivity target) {
    // With no root given, every lookup searches the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuestionActivity_ViewBinding(QuestionActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is not in the layout or the view
    // is of another class.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.question_iv_back, "field 'iv_back'", ImageView.class);
    target.wv_view = Utils.findRequiredViewAsType(source, R.id.question_wv_view, "field 'wv_view'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionActivity target = this.target;
    // A second unbind throws here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.wv_view = null;
  }
}
