package com.normelia.WaWaAndroid.myview;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.yancy.gallerypick.inter.ImageLoader;

/**
 * 相册选图（GalleryPick）使用的图片加载：用Glide按给定大小居中裁剪加载
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView, int width, int height) {
        DrawableRequestBuilder<String> request = Glide.with(context).load(path).centerCrop();
        // Glide rejects sizes that are not positive, so those load at the view's own size.
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.into(imageView);
    }
}
