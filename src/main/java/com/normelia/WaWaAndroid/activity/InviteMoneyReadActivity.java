/*
 * Shows the invite rules as four stacked images from drawables, loaded through UIUtils.setNetImg,
 * with only a back button wired for clicks.
 */
package com.normelia.WaWaAndroid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.utils.UIUtils;

/**
 * 邀请赚钱阅读页面
 */
public class InviteMoneyReadActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back, iv_img1, iv_img2, iv_img3, iv_img4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_money_read);

        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.invitemoneyread_iv_back);
        iv_img1 = (ImageView) findViewById(R.id.invitemoneyread_iv_img1);
        iv_img2 = (ImageView) findViewById(R.id.invitemoneyread_iv_img2);
        iv_img3 = (ImageView) findViewById(R.id.invitemoneyread_iv_img3);
        iv_img4 = (ImageView) findViewById(R.id.invitemoneyread_iv_img4);

        // Each drawable is passed with the same -1, -1, false, false arguments used for the rules
        // header image in InviteMoneyActivity.
        UIUtils.setNetImg(this, R.drawable.img_invitemoneyread_bg1, iv_img1, -1, -1, false, false);
        UIUtils.setNetImg(this, R.drawable.img_invitemoneyread_bg2, iv_img2, -1, -1, false, false);
        UIUtils.setNetImg(this, R.drawable.img_invitemoneyread_bg3, iv_img3, -1, -1, false, false);
        UIUtils.setNetImg(this, R.drawable.img_invitemoneyread_bg4, iv_img4, -1, -1, false, false);

        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so this is the one case handled.
        switch (v.getId()) {
            case R.id.invitemoneyread_iv_back: //返回按钮
                onBackPressed();
                break;
        }
    }
}
