/*
 * Unlike afinal, whose HttpHandler is a generic AsyncTask running over Apache HttpClient, this
 * stub is a plain Runnable on a new thread using HttpURLConnection, with fixed 15 s connect and 30
 * s read timeouts and no resuming of a partial file.
 */
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for afinal's HttpHandler: one download running on its own thread. It fetches the URL
 * with HttpURLConnection into the target file, reporting start, progress, success or failure to
 * the AjaxCallBack on the main thread. {@link #stop()} ends it; a stopped download reports nothing
 * more and leaves no partial file.
 */
public class HttpHandler implements Runnable {

    private final String url;
    private final File target;
    private final AjaxCallBack<File> callBack;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean stopped;

    public HttpHandler(String url, String target, AjaxCallBack<File> callBack) {
        this.url = url;
        this.target = new File(target);
        this.callBack = callBack;
    }

    public void stop() {
        stopped = true;
    }

    @Override
    public void run() {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        HttpURLConnection conn = null;
        int status = 0;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status);
            }
            final long count = conn.getContentLength();
            File dir = target.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            long current = 0;
            long lastReport = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (stopped) {
                        break;
                    }
                    out.write(buf, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= 200) {
                        lastReport = now;
                        reportLoading(count, current);
                    }
                }
            }
            if (stopped) {
                target.delete();
                return;
            }
            reportLoading(count < 0 ? current : count, current);
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(target);
                }
            });
        } catch (final Exception e) {
            target.delete();
            final int errorNo = status;
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(e, errorNo, e.getMessage());
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void reportLoading(final long count, final long current) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(count, current);
            }
        });
    }

    private void post(final Runnable r) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    r.run();
                }
            }
        });
    }
}
