package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Umeng social SDK's UMImage: an image to share, from a file or a drawable
 * resource, with an optional thumbnail.
 */
public class UMImage {

    private final File file;
    private UMImage thumb;

    public UMImage(Context context, File file) {
        this.file = file;
    }

    public UMImage(Context context, int drawableRes) {
        this.file = null;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /** False when the image (or its thumbnail) is a file that cannot be read. */
    public boolean isReadable() {
        return (file == null || file.canRead()) && (thumb == null || thumb == this || thumb.isReadable());
    }
}
