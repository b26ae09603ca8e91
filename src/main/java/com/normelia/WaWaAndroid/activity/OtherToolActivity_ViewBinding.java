/*
 * Binds OtherToolActivity's back image, submit text and edit text onto the activity's fields, and
 * clears them again on unbind. The one-argument constructor searches the window's decor view.
 * unbind works only once because it nulls its target first.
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

public class OtherToolActivity_ViewBinding implements Unbinder {
    private OtherToolActivity target;

    @UiThread
    public OtherToolActivity_ViewBinding(OtherToolActivity target) {
        // The decor view is the window's root, so any view in the activity's layout can be found
        // from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OtherToolActivity_ViewBinding(OtherToolActivity target, View source) {
        this.target = target;

        target.iv_back = Utils.findRequiredViewAsType(source, R.id.toolother_iv_back, "field 'iv_back'", ImageView.class);
        target.tv_submit = Utils.findRequiredViewAsType(source, R.id.toolother_tv_submit, "field 'tv_submit'", TextView.class);
        target.et_text = Utils.findRequiredViewAsType(source, R.id.toolother_et_text, "field 'et_text'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OtherToolActivity target = this.target;
        // A second unbind finds target already null and throws instead of silently clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_back = null;
        target.tv_submit = null;
        target.et_text = null;
    }
}
