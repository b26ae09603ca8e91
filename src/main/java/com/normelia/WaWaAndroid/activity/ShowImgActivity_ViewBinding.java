/*
 * Binds ShowImgActivity's touchImageView to the view with id showimg_iv_img, searching the
 * window's decor view when no root is given, and nulls it on unbind. A second unbind throws
 * IllegalStateException because target is already null.
 */
package com.normelia.WaWaAndroid.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.myview.TouchImageView;

public class ShowImgActivity_ViewBinding implements Unbinder {
  private ShowImgActivity target;

  @UiThread
  public ShowImgActivity_ViewBinding(ShowImgActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowImgActivity_ViewBinding(ShowImgActivity target, View source) {
    this.target = target;

    // Throws, naming the field, if showimg_iv_img is absent or is not a TouchImageView.
    target.touchImageView = Utils.findRequiredViewAsType(source, R.id.showimg_iv_img, "field 'touchImageView'", TouchImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowImgActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.touchImageView = null;
  }
}
