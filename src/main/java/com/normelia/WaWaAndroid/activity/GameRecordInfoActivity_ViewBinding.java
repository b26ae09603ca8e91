/*
 * Connects GameRecordInfoActivity's ten annotated view fields to the views of its layout and
 * releases them again. The one-argument constructor uses the activity's decor view as the root,
 * while the other takes any root and assigns each field by id. unbind sets the same ten fields to
 * null and can run only once per binding.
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

public class GameRecordInfoActivity_ViewBinding implements Unbinder {
  private GameRecordInfoActivity target;

  @UiThread
  public GameRecordInfoActivity_ViewBinding(GameRecordInfoActivity target) {
    // The decor view covers the whole window, so the layout set by setContentView in onCreate must
    // already be in place before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameRecordInfoActivity_ViewBinding(GameRecordInfoActivity target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.gamerecordinfo_iv_back, "field 'iv_back'", ImageView.class);
    // Some field names differ from their ids: iv_pic is bound to gamerecordinfo_iv_userimg, and
    // tv_msgnum further down to gamerecordinfo_tv_num.
    target.iv_pic = Utils.findRequiredViewAsType(source, R.id.gamerecordinfo_iv_userimg, "field 'iv_pic'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.gamerecordinfo_tv_username, "field 'tv_name'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.gamerecordinfo_tv_time, "field 'tv_time'", TextView.class);
    target.tv_gameid = Utils.findRequiredViewAsType(source, R.id.gamerecordinfo_tv_gameid, "field 'tv_gameid'", TextView.class);
    target.tv_compain = Utils.findRequiredViewAsType(source, R.id.gamerecordinfo_tv_compain, "field 'tv_compain'", TextView.class);
    target.tv_servicestatus = Utils.findRequiredViewAsType(source, R.id.gamerecordinfo_tv_servicestatus, "field 'tv_servicestatus'", TextView.class);
    target.tv_msgnum = Utils.findRequiredViewAsType(source, R.id.gamerecordinfo_tv_num, "field 'tv_msgnum'", TextView.class);
    // et_msg must be an EditText; a view of another type under this id makes the required lookup
    // fail with an error naming the field.
    target.et_msg = Utils.findRequiredViewAsType(source, R.id.gamerecordinfo_et_msg, "field 'et_msg'", EditText.class);
    target.rl_readvideo = Utils.findRequiredViewAsType(source, R.id.gamerecordinfo_rl_readvideo, "field 'rl_readvideo'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameRecordInfoActivity target = this.target;
    // A repeated unbind throws instead of clearing fields twice, so onDestroy must be the only
    // caller.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the field nulls so this binding no longer references the
    // activity.
    this.target = null;

    target.iv_back = null;
    target.iv_pic = null;
    target.tv_name = null;
    target.tv_time = null;
    target.tv_gameid = null;
    target.tv_compain = null;
    target.tv_servicestatus = null;
    target.tv_msgnum = null;
    target.et_msg = null;
    target.rl_readvideo = null;
  }
}
