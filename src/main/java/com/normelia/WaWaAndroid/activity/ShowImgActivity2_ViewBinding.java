/*
 * Binds ShowImgActivity2's touchImageView and tv_message to the views with ids showimg_iv_img2 and
 * showimg_tv_message, and nulls both on unbind. The one-argument constructor searches the window's
 * decor view. unbind clears target first and throws IllegalStateException if called again.
 */
package com.normelia.WaWaAndroid.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.myview.TouchImageView;

public class ShowImgActivity2_ViewBinding implements Unbinder {
  private ShowImgActivity2 target;

  @UiThread
  public ShowImgActivity2_ViewBinding(ShowImgActivity2 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowImgActivity2_ViewBinding(ShowImgActivity2 target, View source) {
    this.target = target;

    // Throws, naming the quoted field, if the id is missing from the layout or the view is not of
    // the expected type.
    target.touchImageView = Utils.findRequiredViewAsType(source, R.id.showimg_iv_img2, "field 'touchImageView'", TouchImageView.class);
    target.tv_message = Utils.findRequiredViewAsType(source, R.id.showimg_tv_message, "field 'tv_message'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowImgActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.touchImageView = null;
    target.tv_message = null;
  }
}
