package com.yancy.gallerypick.inter;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for GalleryPick's ImageLoader: how a picker would draw the image at {@code path} into a
 * thumbnail view of the given size. The app supplies one (built on Glide); the stand-in picker
 * shows no grid, so it does not call it.
 */
public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView, int width, int height);
}
