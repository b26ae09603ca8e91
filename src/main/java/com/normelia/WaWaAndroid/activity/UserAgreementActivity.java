package com.normelia.WaWaAndroid.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.normelia.WaWaAndroid.R;

/**
 * The user agreement: a web page under a back button. The login screen, settings and about open it
 * (each checks the network first).
 */
public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private WebView wv_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        iv_back = (ImageView) findViewById(R.id.useragreement_iv_back);
        wv_web = (WebView) findViewById(R.id.useragreement_wv_web);
        wv_web.loadUrl("http://www.toyshop.example/doll/agreement/index.html");
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.useragreement_iv_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wv_web.destroy();
    }
}
