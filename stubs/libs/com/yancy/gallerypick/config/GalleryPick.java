package com.yancy.gallerypick.config;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for GalleryPick's GalleryPick: opens a pick with the current config. There is no
 * gallery screen: the pick hands back the files named in {@link #pickedPaths} (set by a test or
 * whoever drives the app). open() posts to the main thread: onStart, then onSuccess with those
 * paths (at most the config's limit; one unless multi-select) or onCancel when none are set, then
 * onFinish.
 */
public class GalleryPick {

    /** The file paths the next picks hand back; null or empty means the user cancels. */
    public static List<String> pickedPaths;

    private static final GalleryPick INSTANCE = new GalleryPick();

    private GalleryConfig config;

    public static GalleryPick getInstance() {
        return INSTANCE;
    }

    public GalleryPick setGalleryConfig(GalleryConfig config) {
        this.config = config;
        return this;
    }

    public void open(Activity activity) {
        if (config == null || config.getCallBack() == null) {
            return;
        }
        final IHandlerCallBack callBack = config.getCallBack();
        final List<String> picked = new ArrayList<>();
        if (pickedPaths != null) {
            picked.addAll(pickedPaths.subList(0, Math.min(pickedPaths.size(), config.getLimit())));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
                if (picked.isEmpty()) {
                    callBack.onCancel();
                } else {
                    callBack.onSuccess(picked);
                }
                callBack.onFinish();
            }
        });
    }
}
