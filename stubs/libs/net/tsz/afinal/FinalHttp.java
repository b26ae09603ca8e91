package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;

/**
 * Stand-in for afinal's FinalHttp: only the file download. Each download runs on a thread of its
 * own; see {@link HttpHandler}.
 */
public class FinalHttp {

    /** Downloads {@code url} into the file at {@code target}, replacing it. */
    public HttpHandler download(String url, String target, AjaxCallBack<File> callBack) {
        HttpHandler handler = new HttpHandler(url, target, callBack);
        new Thread(handler, "FinalHttp-download").start();
        return handler;
    }
}
