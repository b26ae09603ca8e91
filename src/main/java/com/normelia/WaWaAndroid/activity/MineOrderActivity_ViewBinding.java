/*
 * Connects MineOrderActivity's four annotated view fields to the views in its layout, and clears
 * them again. The one-argument constructor looks them up in the activity window's decor view.
 * unbind nulls every bound field and the stored target, so a second unbind throws
 * IllegalStateException.
 */
package com.normelia.WaWaAndroid.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normelia.WaWaAndroid.R;

public class MineOrderActivity_ViewBinding implements Unbinder {
    private MineOrderActivity target;

    @UiThread
    public MineOrderActivity_ViewBinding(MineOrderActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MineOrderActivity_ViewBinding(MineOrderActivity target, View source) {
        this.target = target;

        target.iv_back = Utils.findRequiredViewAsType(source, R.id.mineorder_iv_back, "field 'iv_back'", ImageView.class);
        target.iv_none = Utils.findRequiredViewAsType(source, R.id.mineorder_iv_none, "field 'iv_none'", ImageView.class);
        target.rv_lists = Utils.findRequiredViewAsType(source, R.id.mineorder_rv_lists, "field 'rv_lists'", RecyclerView.class);
        target.ll_loading = Utils.findRequiredViewAsType(source, R.id.mineorder_ll_loading, "field 'll_loading'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MineOrderActivity target = this.target;
        // A null target means unbind already ran; clearing this.target first makes a second call
        // fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_back = null;
        target.iv_none = null;
        target.rv_lists = null;
        target.ll_loading = null;
    }
}
