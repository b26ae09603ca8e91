/*
 * Full-screen viewer for a single image that zooms up to 2.5 times and closes when the image is
 * tapped. The "imgurl" extra chooses the source. The literal "false" means a local file whose path
 * comes in the "fileurl" extra; any other non-blank value is passed on as an address to load.
 * initView, called after binding in onCreate, does the loading through
 * UIUtils.setNetImg2TouchImage.
 */
package com.normelia.WaWaAndroid.activity;

import android.os.Bundle;
import android.view.View;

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
 *
 */

public class ShowImgActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.showimg_iv_img)
    TouchImageView touchImageView;
    private String imgurl;
    private Unbinder unbinder;
    private String fileUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_img);
        unbinder = ButterKnife.bind(this);
        imgurl = getIntent().getStringExtra("imgurl");
        // fileUrl is read here only in the "false" case; initView reads the same extra again
        // before using it.
        if (StringUtils.isNotBlank(imgurl) && imgurl.equals("false")) {
            fileUrl = getIntent().getStringExtra("fileurl");
        }
        initView();
    }

    private void initView() {
        touchImageView.setMaxZoom(2.5f);
        // A blank or absent imgurl loads nothing and leaves the view empty. A blank fileurl also
        // loads nothing and shows no toast.
        if (StringUtils.isNotBlank(imgurl)) {
            if (imgurl.equals("false")) {
                fileUrl = getIntent().getStringExtra("fileurl");
                if (StringUtils.isNotBlank(fileUrl)) {
                    File imgFile = new File(fileUrl);
                    // Only a path that exists is loaded; a missing file shows a toast instead.
                    if (imgFile != null && imgFile.exists()) {
                        UIUtils.setNetImg2TouchImage(ShowImgActivity.this, imgFile, touchImageView);
                    } else {
                        UIUtils.showToast("图片异常");
                    }
                }
            } else {
                UIUtils.setNetImg2TouchImage(ShowImgActivity.this, imgurl, touchImageView);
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
            case R.id.showimg_iv_img:
                // Tapping the image behaves like the Back key and closes the viewer.
                onBackPressed();
                break;
        }
    }
}
