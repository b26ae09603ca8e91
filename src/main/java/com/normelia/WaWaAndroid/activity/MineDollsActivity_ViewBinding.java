/*
 * Binds thirteen views of a MineDollsActivity to its fields by resource id and nulls them all on
 * unbind. The one-argument constructor searches under the activity window's decor view. The
 * two-argument form takes any root view, so the lookups can run against another view tree. unbind
 * works once: it clears target first, so a second call throws IllegalStateException.
 */
package com.normelia.WaWaAndroid.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normelia.WaWaAndroid.R;

public class MineDollsActivity_ViewBinding implements Unbinder {
  private MineDollsActivity target;

  @UiThread
  public MineDollsActivity_ViewBinding(MineDollsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineDollsActivity_ViewBinding(MineDollsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is not found under source, with the field name in the message;
    // the first failure stops the remaining bindings.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.minedolls_iv_back, "field 'iv_back'", ImageView.class);
    target.iv_allselect = Utils.findRequiredViewAsType(source, R.id.minedolls_iv_allselect, "field 'iv_allselect'", ImageView.class);
    target.iv_nodoll = Utils.findRequiredViewAsType(source, R.id.minedolls_iv_nodoll, "field 'iv_nodoll'", ImageView.class);
    target.tv_sellcoin = Utils.findRequiredViewAsType(source, R.id.minedolls_tv_sellcoin, "field 'tv_sellcoin'", TextView.class);
    target.tv_selldiamond = Utils.findRequiredViewAsType(source, R.id.minedolls_tv_selldiamond, "field 'tv_selldiamond'", TextView.class);
    target.tv_pickup = Utils.findRequiredViewAsType(source, R.id.minedolls_tv_pickup, "field 'tv_pickup'", TextView.class);
    // tv_selectDollMessage takes the view with id minedolls_tv_message.
    target.tv_selectDollMessage = Utils.findRequiredViewAsType(source, R.id.minedolls_tv_message, "field 'tv_selectDollMessage'", TextView.class);
    // rv_lists is bound as a ListView, not a RecyclerView, so the activity field must accept a
    // ListView.
    target.rv_lists = Utils.findRequiredViewAsType(source, R.id.minedolls_rv_lists, "field 'rv_lists'", ListView.class);
    target.rl_allselect = Utils.findRequiredViewAsType(source, R.id.minedolls_rl_allselect, "field 'rl_allselect'", RelativeLayout.class);
    target.rl_bottom = Utils.findRequiredViewAsType(source, R.id.minedolls_rl_bottom, "field 'rl_bottom'", RelativeLayout.class);
    // rl_select takes the view with id minedolls_rl_allselect_text, while minedolls_rl_allselect
    // goes to rl_allselect just above.
    target.rl_select = Utils.findRequiredViewAsType(source, R.id.minedolls_rl_allselect_text, "field 'rl_select'", RelativeLayout.class);
    target.ll_selldoll = Utils.findRequiredViewAsType(source, R.id.minedolls_ll_selldoll, "field 'll_selldoll'", LinearLayout.class);
    target.ll_loading = Utils.findRequiredViewAsType(source, R.id.minedolls_ll_loading, "field 'll_loading'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineDollsActivity target = this.target;
    // Clearing target before the fields means a repeated call fails here instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the activity holds none of these view references, so any later use of these
    // fields in the activity meets null.
    target.iv_back = null;
    target.iv_allselect = null;
    target.iv_nodoll = null;
    target.tv_sellcoin = null;
    target.tv_selldiamond = null;
    target.tv_pickup = null;
    target.tv_selectDollMessage = null;
    target.rv_lists = null;
    target.rl_allselect = null;
    target.rl_bottom = null;
    target.rl_select = null;
    target.ll_selldoll = null;
    target.ll_loading = null;
  }
}
