/*
 * Same image viewer as ShowImgActivity, with an optional caption passed in the "message" extra.
 * The "imgurl" extra chooses the source: the literal "false" means a local file whose path comes
 * in "fileurl", and any other non-blank value is loaded as an address. The loading goes through
 * UIUtils.setNetImg2TouchImage2. initView shows the caption first, then caps zoom at 2.5 and loads
 * the image; tapping the image closes the screen.
 */
package com.normelia.WaWaAndroid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.myview.TouchImageView;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * Description:图片详情展示界面
 * <p>
 */

public class ShowImgActivity2 extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.showimg_iv_img2)
    TouchImageView touchImageView;
    @BindView(R.id.showimg_tv_message)
    TextView tv_message;
    private String imgurl;
    private Unbinder unbinder;
    private String fileUrl;
    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_img2);
        unbinder = ButterKnife.bind(this);
        imgurl = getIntent().getStringExtra("imgurl");
        // May be null when the caller sends no caption; initView checks it before use.
        message = getIntent().getStringExtra("message");
        if (StringUtils.isNotBlank(imgurl) && imgurl.equals("false")) {
            fileUrl = getIntent().getStringExtra("fileurl");
        }
        initView();
    }

    private void initView() {
        //接收并设置传入的文本
        if (StringUtils.isNotBlank(message)) {
            tv_message.setVisibility(View.VISIBLE);
            tv_message.setText(message);
        }
        touchImageView.setMaxZoom(2.5f);
        // A blank or absent imgurl loads nothing. A blank fileurl also loads nothing, silently.
        if (StringUtils.isNotBlank(imgurl)) {
            if (imgurl.equals("false")) {
                fileUrl = getIntent().getStringExtra("fileurl");
                if (StringUtils.isNotBlank(fileUrl)) {
                    File imgFile = new File(fileUrl);
                    // Only an existing file is loaded; a missing path shows a toast instead.
                    if (imgFile != null && imgFile.exists()) {
                        UIUtils.setNetImg2TouchImage2(ShowImgActivity2.this, imgFile, touchImageView);
                    } else {
                        UIUtils.showToast("图片异常");
                    }
                }
            } else {
                UIUtils.setNetImg2TouchImage2(ShowImgActivity2.this, imgurl, touchImageView);
            }
        }
        touchImageView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.showimg_iv_img2:
                // Tapping the image behaves like the Back key and closes the viewer.
                onBackPressed();
                break;
        }
    }
}
