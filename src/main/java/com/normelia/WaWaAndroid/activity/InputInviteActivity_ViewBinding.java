/*
 * Binds the activity's three view fields by id from a root view and nulls them on unbind, which
 * InputInviteActivity triggers from onDestroy through the Unbinder it keeps.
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

public class InputInviteActivity_ViewBinding implements Unbinder {
    private InputInviteActivity target;

    @UiThread
    public InputInviteActivity_ViewBinding(InputInviteActivity target) {
        // Uses the window's decor view as the search root, so the lookups cover the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InputInviteActivity_ViewBinding(InputInviteActivity target, View source) {
        this.target = target;

        // Throws if an id is missing or its view has the wrong type; the quoted string names the
        // field in that error.
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.inputinvite_iv_back, "field 'iv_back'", ImageView.class);
        target.et_text = Utils.findRequiredViewAsType(source, R.id.inputinvite_et_code, "field 'et_text'", EditText.class);
        target.tv_submit = Utils.findRequiredViewAsType(source, R.id.inputinvite_tv_submit, "field 'tv_submit'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InputInviteActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_back = null;
        target.et_text = null;
        target.tv_submit = null;
    }
}
