package net.tsz.afinal.http;

/**
 * Stand-in for afinal's AjaxCallBack: the callbacks of a request, all delivered on the main thread.
 * The base methods do nothing; subclasses override the ones they need.
 */
public abstract class AjaxCallBack<T> {

    /** Before the transfer begins. */
    public void onStart() {
    }

    /** Progress: {@code count} total bytes (-1 if unknown), {@code current} bytes so far. */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /** {@code errorNo} is the HTTP status, or 0 when none was received. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
