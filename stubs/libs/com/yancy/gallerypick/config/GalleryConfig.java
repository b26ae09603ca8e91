package com.yancy.gallerypick.config;

import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.yancy.gallerypick.inter.ImageLoader;

import java.util.List;

/**
 * Stand-in for GalleryPick's GalleryConfig: the settings of one pick, made by its {@link Builder}.
 * The config reads its builder, so changes made later through {@link #getBuilder()} still apply.
 * The stand-in picker ({@link GalleryPick}) shows no gallery, camera or cropper: of the settings it
 * uses the callback, multi-select and the maximum count; the rest are accepted and not used.
 */
public class GalleryConfig {

    private final Builder builder;

    private GalleryConfig(Builder builder) {
        this.builder = builder;
    }

    public Builder getBuilder() {
        return builder;
    }

    IHandlerCallBack getCallBack() {
        return builder.callBack;
    }

    /** How many paths one pick may hand back. */
    int getLimit() {
        return builder.multiSelect ? Math.max(1, builder.maxSize) : 1;
    }

    public static class Builder {

        private IHandlerCallBack callBack;
        private boolean multiSelect;
        private int maxSize = 9;

        public Builder imageLoader(ImageLoader imageLoader) {
            return this;
        }

        public Builder iHandlerCallBack(IHandlerCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public Builder provider(String provider) {
            return this;
        }

        /** The paths picked before. */
        public Builder pathList(List<String> pathList) {
            return this;
        }

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder multiSelect(boolean multiSelect, int maxSize) {
            this.multiSelect = multiSelect;
            this.maxSize = maxSize;
            return this;
        }

        public Builder maxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder crop(boolean crop) {
            return this;
        }

        public Builder crop(boolean crop, float aspectX, float aspectY, int outputX, int outputY) {
            return this;
        }

        public Builder isShowCamera(boolean showCamera) {
            return this;
        }

        public Builder isOpenCamera(boolean openCamera) {
            return this;
        }

        /** Folder for photos taken with the camera. */
        public Builder filePath(String filePath) {
            return this;
        }

        public GalleryConfig build() {
            return new GalleryConfig(this);
        }
    }
}
