/*
 * Wires OrderInfoActivity's twelve view fields to their views by id inside a source view, and
 * clears them again on unbind. The one-argument constructor uses the activity's decor view, so the
 * content view must already be set, which OrderInfoActivity.onCreate does before binding. Each
 * lookup is required, so a missing id or a wrong view type fails at bind time instead of leaving a
 * null field.
 */
package com.normelia.WaWaAndroid.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.myview.ListViewForScrollView;

public class OrderInfoActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; setting it to null there marks the bindings as cleared.
   */
  private OrderInfoActivity target;

  @UiThread
  public OrderInfoActivity_ViewBinding(OrderInfoActivity target) {
    // The window's decor view contains the layout set by setContentView, so every id is searched
    // within it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderInfoActivity_ViewBinding(OrderInfoActivity target, View source) {
    this.target = target;

    // The quoted field description is used in the error message when the view is absent or has
    // another type.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.orderinfo_iv_back, "field 'iv_back'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.orderinfo_tv_recipientname, "field 'tv_name'", TextView.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.orderinfo_tv_phone, "field 'tv_phone'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.orderinfo_tv_addressinfo, "field 'tv_address'", TextView.class);
    target.tv_ordermessage = Utils.findRequiredViewAsType(source, R.id.orderinfo_tv_ordermessage, "field 'tv_ordermessage'", TextView.class);
    target.tv_orderdesc = Utils.findRequiredViewAsType(source, R.id.orderinfo_tv_orderdesc, "field 'tv_orderdesc'", TextView.class);
    target.tv_ordernum = Utils.findRequiredViewAsType(source, R.id.orderinfo_tv_ordernum, "field 'tv_ordernum'", TextView.class);
    target.tv_orderexpressid = Utils.findRequiredViewAsType(source, R.id.orderinfo_tv_orderexpressid, "field 'tv_orderexpressid'", TextView.class);
    target.tv_expressmsg = Utils.findRequiredViewAsType(source, R.id.orderinfo_tv_expressmsg, "field 'tv_expressmsg'", TextView.class);
    target.lv_list = Utils.findRequiredViewAsType(source, R.id.orderinfo_lv_dolls, "field 'lv_list'", ListViewForScrollView.class);
    target.tv_expressname = Utils.findRequiredViewAsType(source, R.id.orderinfo_tv_expressname, "field 'tv_expressname'", TextView.class);
    target.lv_express = Utils.findRequiredViewAsType(source, R.id.orderinfo_lv_express, "field 'lv_express'", ListViewForScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderInfoActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so a later call hits the check above.
    this.target = null;

    target.iv_back = null;
    target.tv_name = null;
    target.tv_phone = null;
    target.tv_address = null;
    target.tv_ordermessage = null;
    target.tv_orderdesc = null;
    target.tv_ordernum = null;
    target.tv_orderexpressid = null;
    target.tv_expressmsg = null;
    target.lv_list = null;
    target.tv_expressname = null;
    target.lv_express = null;
  }
}
