/*
 * Runs a screen where the user types another user's invite code to bind as a friend. onCreate
 * reads the login token and two uid values from two SharedPreferences files, then initView decides
 * whether the code field is editable from the stored from_uid, and may prefill it from the
 * launching intent. Submitting checks the network, the input and the user's own uid before passing
 * a token and code map to the model, with this activity as listener. onSuccess writes the entered
 * code back as from_uid, so the next time the screen opens the field is shown locked.
 */
package com.normelia.WaWaAndroid.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.model.InputInviteModel;
import com.normelia.WaWaAndroid.model.impl.InputInviteModelImpl;
import com.normelia.WaWaAndroid.model.listener.InputInviteListener;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class InputInviteActivity extends BaseActivity implements View.OnClickListener,InputInviteListener {
    @BindView(R.id.inputinvite_iv_back)
    ImageView iv_back;
    @BindView(R.id.inputinvite_et_code)
    EditText et_text;
    @BindView(R.id.inputinvite_tv_submit)
    TextView tv_submit;
    private InputInviteModel inputInviteModel;
    /**
     * from_uid defaults to "0" when absent. Both "0" and "" mean no friend is bound, while any
     * other value is treated as an existing binding. mine_uid is the user's own code, used to
     * reject self-binding.
     */
    private String userToken,from_uid,mine_uid;

    private Unbinder unbinder;

    /**
     * Set from the "isclip" extra. When true, initView may prefill the field from the "clipmsg"
     * extra.
     */
    private boolean isClip=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_invite);
        unbinder=ButterKnife.bind(this);

        // Empty if no token is stored; it is sent unchanged in the submit map.
        userToken = getSharedPreferences("wwj_login", Context.MODE_PRIVATE).getString("userToken_wwj", "");
        SharedPreferences sps_userinfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        from_uid = sps_userinfo.getString("from_uid", "0");
        mine_uid=sps_userinfo.getString("uid","0");

        inputInviteModel=new InputInviteModelImpl();

        isClip=getIntent().getBooleanExtra("isclip",false);

        initView();
    }

    private void initView() {
        // The "0" and "" cases both leave the field empty and editable. Any other value, e.g.
        // "12345", is shown disabled and unfocusable.
        if (!from_uid.equals("0")){
            if (from_uid.equals("")){
                //双方都没有绑定好友
                et_text.setText("");
                et_text.setEnabled(true);
                et_text.setFocusable(true);
            }else {
                //双方已经绑定过了
                et_text.setText(from_uid);
                et_text.setEnabled(false);
                et_text.setFocusable(false);
            }
        }else {
            //我也没有绑定好友
            et_text.setText("");
            et_text.setEnabled(true);
            et_text.setFocusable(true);
        }
        // Runs after the branch above, so the clipboard text replaces the empty field; it is only
        // applied when no friend is bound.
        if (isClip){
            String clipMsg=getIntent().getStringExtra("clipmsg");
            if (from_uid.equals("")||from_uid.equals("0")){
                // For example, "koudaiwawaji_678" becomes "678"; a message without that prefix is
                // used unchanged.
                String clipUid=clipMsg.replace("koudaiwawaji_","");
                et_text.setText(clipUid);
                et_text.setEnabled(true);
                et_text.setFocusable(true);
            }else {
                UIUtils.showToast("你已绑定好友");
            }
        }
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields through the generated binding.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.inputinvite_iv_back:
                onBackPressed();
                break;
            case R.id.inputinvite_tv_submit:
                // Checks run in order: network, non-blank trimmed input, then input differing from
                // the user's own uid. Each failure shows a toast and sends nothing.
                if (UIUtils.isNetworkAvailable()){
                    String str_input=et_text.getText().toString().trim();
                    if (StringUtils.isNotBlank(str_input)){
                        if (!mine_uid.equals(str_input)){
                            Map<String ,Object> map=new HashMap<>();
                            map.put("userToken",userToken);
                            map.put("bindCode",str_input);
                            // The result comes back through this activity's InputInviteListener
                            // callbacks.
                            inputInviteModel.getSubmitInfo(map,this);
                        }else {
                            UIUtils.showToast("和当前邀请码相同，请试试别的");
                        }
                    }else {
                        UIUtils.showToast("请正确输入邀请码");
                    }
                }else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    @Override
    public void onSuccess() {
        // Reads the field again at callback time, so the stored from_uid is whatever text the
        // field holds then.
        String str_input=et_text.getText().toString().trim();
        SharedPreferences sps_userinfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sps_userinfo.edit();
        editor.putString("from_uid",str_input);
        // apply persists in the background; the next initView sees a non-empty, non-"0" from_uid
        // and locks the field.
        editor.apply();
        UIUtils.showToast("绑定成功！获得20金币！");
    }
}
