/*
 * Connects SettingActivity's @BindView fields to the views with matching ids, and clears them
 * again on unbind. The one-argument constructor searches the activity window's decor view; the
 * two-argument one accepts any root view. That constructor fills all twelve fields and keeps
 * target so unbind can null those same fields. ButterKnife.bind in SettingActivity returns an
 * instance of this class as its Unbinder.
 */
package com.normelia.WaWaAndroid.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normelia.WaWaAndroid.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // The decor view is the root of the whole window, so the ids are found only after
    // setContentView has placed the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is absent from the layout
    // or the view has another type, so the layout and these fields must change together.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.setting_iv_back, "field 'iv_back'", ImageView.class);
    target.iv_bjyy = Utils.findRequiredViewAsType(source, R.id.setting_iv_bjyy, "field 'iv_bjyy'", ImageView.class);
    target.iv_yx = Utils.findRequiredViewAsType(source, R.id.setting_iv_yx, "field 'iv_yx'", ImageView.class);
    target.iv_dm = Utils.findRequiredViewAsType(source, R.id.setting_iv_dm, "field 'iv_dm'", ImageView.class);
    target.rl_cz = Utils.findRequiredViewAsType(source, R.id.setting_rl_chongzhi, "field 'rl_cz'", RelativeLayout.class);
    target.rl_yqjl = Utils.findRequiredViewAsType(source, R.id.setting_rl_yqjl, "field 'rl_yqjl'", RelativeLayout.class);
    target.rl_wdlb = Utils.findRequiredViewAsType(source, R.id.setting_rl_wdlb, "field 'rl_wdlb'", RelativeLayout.class);
    target.rl_zxkf = Utils.findRequiredViewAsType(source, R.id.setting_rl_zxkf, "field 'rl_zxkf'", RelativeLayout.class);
    target.rl_wtfk = Utils.findRequiredViewAsType(source, R.id.setting_rl_wtfk, "field 'rl_wtfk'", RelativeLayout.class);
    target.rl_gywm = Utils.findRequiredViewAsType(source, R.id.setting_rl_gywm, "field 'rl_gywm'", RelativeLayout.class);
    target.tv_exit = Utils.findRequiredViewAsType(source, R.id.setting_tv_exit, "field 'tv_exit'", TextView.class);
    target.tv_dqbb = Utils.findRequiredViewAsType(source, R.id.setting_tv_dqbb, "field 'tv_dqbb'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A null target means unbind already ran, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any repeated call is caught by the check above.
    this.target = null;

    target.iv_back = null;
    target.iv_bjyy = null;
    target.iv_yx = null;
    target.iv_dm = null;
    target.rl_cz = null;
    target.rl_yqjl = null;
    target.rl_wdlb = null;
    target.rl_zxkf = null;
    target.rl_wtfk = null;
    target.rl_gywm = null;
    target.tv_exit = null;
    target.tv_dqbb = null;
  }
}
