/*
 * Shows the customer service web page, with a loading view that covers it until a page load
 * finishes.
 */
package com.normelia.WaWaAndroid.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.normelia.WaWaAndroid.R;

/**
 * Customer service (the user tab's service row): the service page in a WebView, with the loading
 * view shown until the page has loaded.
 */
public class LineServiceActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.lineservice_iv_back)
    ImageView iv_back;
    @BindView(R.id.lineservice_wv_web)
    WebView webView;
    @BindView(R.id.lineservice_ll_loading)
    LinearLayout ll_loading;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_service);
        unbinder = ButterKnife.bind(this);
        // JavaScript has to be enabled before loadUrl, or the page's scripts do not run.
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient also keeps link taps inside this WebView; its onPageFinished
        // hides the loading view, which is made visible only once, just below.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ll_loading.setVisibility(View.GONE);
            }
        });
        ll_loading.setVisibility(View.VISIBLE);
        webView.loadUrl("http://www.toyshop.example/doll/service/index.html");
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lineservice_iv_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed before unbind, because unbinding nulls the webView field this
        // call reads.
        webView.destroy();
        unbinder.unbind();
    }
}
