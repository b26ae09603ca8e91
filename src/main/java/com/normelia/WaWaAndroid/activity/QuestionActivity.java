/*
 * Shows a fixed help page in a WebView with a back button. onCreate binds the views, then initView
 * enables JavaScript, turns off zoom and scroll bars and loads the page. onDestroy removes the
 * WebView's child views and destroys it before unbinding.
 */
package com.normelia.WaWaAndroid.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.normelia.WaWaAndroid.R;

// 常见问题答案
public class QuestionActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.question_iv_back)
    ImageView iv_back;
    @BindView(R.id.question_wv_view)
    WebView wv_view;

    private Unbinder unbinder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        unbinder = ButterKnife.bind(this);
        initView();
    }

    // 初始化
    private void initView(){
        WebSettings webSettings =wv_view.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);

        wv_view.requestFocusFromTouch();
        wv_view.setDrawingCacheEnabled(true);
        wv_view.setVerticalScrollBarEnabled(false);
        wv_view.setHorizontalScrollBarEnabled(false);
        wv_view.setVerticalScrollbarOverlay(false);
        wv_view.setHorizontalScrollbarOverlay(false);
        wv_view.loadUrl("http://www.toyshop.example/doll/question/index.html");
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.question_iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroy has to come before unbind, because unbind sets wv_view to null.
        if(wv_view != null){
            wv_view.removeAllViews();
            wv_view.destroy();
        }
        unbinder.unbind();
    }
}
