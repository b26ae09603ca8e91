/*
 * Binds the address form's eight views into EditAddressActivity fields and clears them again. The
 * one-argument constructor uses the activity window's decor view as the lookup root, while the
 * two-argument form searches the view it is given. unbind nulls every field it set and drops the
 * target.
 */
package com.normelia.WaWaAndroid.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normelia.WaWaAndroid.R;

public class EditAddressActivity_ViewBinding implements Unbinder {
  private EditAddressActivity target;

  @UiThread
  public EditAddressActivity_ViewBinding(EditAddressActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditAddressActivity_ViewBinding(EditAddressActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field when the id is missing or
    // the view is of another type, so the layout must contain all eight views with these classes.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.editaddress_iv_back, "field 'iv_back'", ImageView.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.editaddress_et_name, "field 'et_name'", EditText.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.editaddress_et_phone, "field 'et_phone'", EditText.class);
    target.et_addressinfo = Utils.findRequiredViewAsType(source, R.id.editaddress_et_addressinfo, "field 'et_addressinfo'", EditText.class);
    target.et_postcode = Utils.findRequiredViewAsType(source, R.id.editaddress_et_postcode, "field 'et_postcode'", EditText.class);
    target.rl_city = Utils.findRequiredViewAsType(source, R.id.editaddress_rl_city, "field 'rl_city'", RelativeLayout.class);
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.editaddress_tv_addresscity, "field 'tv_city'", TextView.class);
    target.tv_submit = Utils.findRequiredViewAsType(source, R.id.editaddress_tv_sumitinfo, "field 'tv_submit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditAddressActivity target = this.target;
    // A second unbind call throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.et_name = null;
    target.et_phone = null;
    target.et_addressinfo = null;
    target.et_postcode = null;
    target.rl_city = null;
    target.tv_city = null;
    target.tv_submit = null;
  }
}
