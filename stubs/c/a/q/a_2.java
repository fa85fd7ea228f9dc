// Stand-in for the downloader library: one download request. K() downloads the URL over HTTP to
// dirPath/fileName on a worker thread and reports start, progress, pause, completion and errors on the main thread.
package c.a.q;

import android.os.Handler;
import android.os.Looper;
import c.a.b_2;
import c.a.c_2;
import c.a.d_2;
import c.a.e_2;
import c.a.f;
import c.a.g;
import c.a.i;
import c.a.k;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class a_2 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final String url;
    private final String dirPath;
    private final String fileName;
    private f onStart;
    private d_2 onPause;
    private e_2 onProgress;

    public a_2(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /** Ends the building that g.a begins. */
    public a_2 a() {
        return this;
    }

    public a_2 F(f listener) {
        onStart = listener;
        return this;
    }

    public a_2 D(d_2 listener) {
        onPause = listener;
        return this;
    }

    /** This stand-in has no cancel, so the listener is never called. */
    public a_2 C(b_2 listener) {
        return this;
    }

    public a_2 E(e_2 listener) {
        onProgress = listener;
        return this;
    }

    /** Starts the download on a new worker thread and returns its id (never 0). */
    public int K(c_2 listener) {
        // Ids come from a counter, so starting the same URL, folder and file twice gives two ids
        // in this stub, unlike the downloader library, which derives the id from those three
        // values.
        int id = NEXT_ID.getAndIncrement();
        g.set(id, k.RUNNING);
        new Thread(() -> run(id, listener), "download-" + id).start();
        return id;
    }

    private void run(int id, c_2 listener) {
        post(() -> { if (onStart != null) onStart.a(); });
        File target = new File(dirPath, fileName);
        File part = new File(dirPath, fileName + ".part");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                fail(id, listener, new c.a.a_2(code, null));
                return;
            }
            long total = conn.getContentLengthLong();
            File dir = target.getAbsoluteFile().getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                long soFar = 0;
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    soFar += n;
                    long done = soFar;
                    if (total > 0 && onProgress != null) {
                        post(() -> onProgress.a(new i(done, total)));
                    }
                    if (g.b(id) == k.PAUSED) {
                        post(() -> { if (onPause != null) onPause.onPause(); });
                        g.awaitResume(id);
                    }
                }
            }
            if (!part.renameTo(target) && !(target.delete() && part.renameTo(target))) {
                throw new IOException("cannot rename " + part + " to " + target);
            }
            g.set(id, k.COMPLETED);
            post(listener::a);
        } catch (IOException | InterruptedException | RuntimeException e) {
            part.delete();
            fail(id, listener, new c.a.a_2(-1, e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void fail(int id, c_2 listener, c.a.a_2 error) {
        g.set(id, k.FAILED);
        post(() -> listener.b(error));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
