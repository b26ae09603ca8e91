/*
 * Binds the five views of PublishShowActivity by id and clears them again. The one-argument
 * constructor looks them up from the activity window's decor view, and each lookup throws if the
 * id is missing or the view has the wrong type, naming the quoted field in the message. unbind
 * sets every field back to null.
 */
package com.normelia.WaWaAndroid.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normelia.WaWaAndroid.R;

public class PublishShowActivity_ViewBinding implements Unbinder {
  private PublishShowActivity target;

  @UiThread
  public PublishShowActivity_ViewBinding(PublishShowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishShowActivity_ViewBinding(PublishShowActivity target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.publishshow_iv_back, "field 'iv_back'", ImageView.class);
    target.iv_photos = Utils.findRequiredViewAsType(source, R.id.publishshow_iv_openphoto, "field 'iv_photos'", ImageView.class);
    target.iv_delete = Utils.findRequiredViewAsType(source, R.id.publishshow_iv_delete, "field 'iv_delete'", ImageView.class);
    target.et_text = Utils.findRequiredViewAsType(source, R.id.publishshow_et_text, "field 'et_text'", EditText.class);
    target.tv_submit = Utils.findRequiredViewAsType(source, R.id.publishshow_tv_submit, "field 'tv_submit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishShowActivity target = this.target;
    // target doubles as the bound flag: it is cleared first, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.iv_photos = null;
    target.iv_delete = null;
    target.et_text = null;
    target.tv_submit = null;
  }
}
