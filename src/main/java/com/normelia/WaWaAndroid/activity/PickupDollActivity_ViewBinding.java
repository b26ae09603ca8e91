/*
 * Binds the twelve views of the pickup screen onto PickupDollActivity's fields and releases them
 * on unbind. The single-argument constructor looks them up under the activity window's decor view,
 * while the two-argument one accepts any root view. Each lookup requires the view to exist with
 * the given type, so a layout missing an id or using a different widget fails at bind time with an
 * exception naming the field. unbind works once: it nulls its target first, so a second call
 * throws IllegalStateException, and then clears every field so the activity no longer holds the
 * views.
 */
package com.normelia.WaWaAndroid.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normelia.WaWaAndroid.R;

public class PickupDollActivity_ViewBinding implements Unbinder {
    private PickupDollActivity target;

    @UiThread
    public PickupDollActivity_ViewBinding(PickupDollActivity target) {
        // The decor view is the window's root, so every view in the activity's layout is reachable
        // from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PickupDollActivity_ViewBinding(PickupDollActivity target, View source) {
        this.target = target;

        // The description string, such as "field 'iv_back'", is what the exception reports if this
        // id is missing or has the wrong type.
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.pickupdoll_iv_back, "field 'iv_back'", ImageView.class);
        target.rl_address = Utils.findRequiredViewAsType(source, R.id.pickupdoll_rl_address, "field 'rl_address'", RelativeLayout.class);
        target.rl_addressmessage = Utils.findRequiredViewAsType(source, R.id.pickupdoll_rl_addressmessage, "field 'rl_addressmessage'", RelativeLayout.class);
        target.tv_recipientname = Utils.findRequiredViewAsType(source, R.id.pickupdoll_tv_recipientname, "field 'tv_recipientname'", TextView.class);
        target.tv_phone = Utils.findRequiredViewAsType(source, R.id.pickupdoll_tv_phone, "field 'tv_phone'", TextView.class);
        target.tv_addressinfo = Utils.findRequiredViewAsType(source, R.id.pickupdoll_tv_addressinfo, "field 'tv_addressinfo'", TextView.class);
        target.tv_dollnum = Utils.findRequiredViewAsType(source, R.id.pickupdoll_tv_dollnum, "field 'tv_dollnum'", TextView.class);
        target.tv_money = Utils.findRequiredViewAsType(source, R.id.pickupdoll_tv_money, "field 'tv_money'", TextView.class);
        target.tv_submitorder = Utils.findRequiredViewAsType(source, R.id.pickupdoll_tv_submitorder, "field 'tv_submitorder'", TextView.class);
        target.tv_addaddress = Utils.findRequiredViewAsType(source, R.id.pickupdolltv_addaddress, "field 'tv_addaddress'", TextView.class);
        target.tv_expressmoney = Utils.findRequiredViewAsType(source, R.id.pickupdoll_tv_expressmoney, "field 'tv_expressmoney'", TextView.class);
        target.rv_lists = Utils.findRequiredViewAsType(source, R.id.pickupdoll_rv_lists, "field 'rv_lists'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PickupDollActivity target = this.target;
        // Checking and clearing target before the fields means a repeated unbind throws rather
        // than nulling twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field assigned in the constructor is cleared here, in the same order.
        target.iv_back = null;
        target.rl_address = null;
        target.rl_addressmessage = null;
        target.tv_recipientname = null;
        target.tv_phone = null;
        target.tv_addressinfo = null;
        target.tv_dollnum = null;
        target.tv_money = null;
        target.tv_submitorder = null;
        target.tv_addaddress = null;
        target.tv_expressmoney = null;
        target.rv_lists = null;
    }
}
