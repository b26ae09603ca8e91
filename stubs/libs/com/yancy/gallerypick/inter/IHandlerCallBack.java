package com.yancy.gallerypick.inter;

import java.util.List;

/**
 * Stand-in for GalleryPick's IHandlerCallBack: what a pick reports, on the main thread: onStart,
 * then onSuccess (the chosen file paths) or onCancel, then onFinish. onError is for a pick that
 * failed.
 */
public interface IHandlerCallBack {
    void onStart();

    void onSuccess(List<String> photoList);

    void onCancel();

    void onFinish();

    void onError();
}
