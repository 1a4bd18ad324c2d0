/*
 * Streams one URL to a file path on a new thread and sends the apikey header from G. It reports
 * through the listener via G.handler, so listener calls land on the main thread in order: progress
 * percents first, then completion.
 */
package ir.zenrerix.android.pump.helper;

import ir.zenrerix.android.pump.global.G;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file over HTTP on a background thread. Progress, in percent, and completion are
 * handed to the listener on the main thread.
 */
public class FileDownloader {

    public static void download(final String url, final String path, final OnDownloadCompleteListener listener) {
        new Thread() {
            @Override
            public void run() {
                File file = new File(path);
                try {
                    // A path without a parent makes getParentFile return null; the resulting
                    // exception lands in the catch like any network error.
                    file.getParentFile().mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestProperty("apikey", G.apiKey);
                    // This is -1 when the server sends no length; then no progress is posted, but
                    // completion still is.
                    long total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int lastPercent = -1;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        // Posts only when the whole percent changes, so there are at most about
                        // 101 posts. done * 100 is long arithmetic, so it holds for large files.
                        // E.g. with total 20000, the first 8192-byte read gives 40.
                        if (total > 0 && (int) (done * 100 / total) != lastPercent) {
                            lastPercent = (int) (done * 100 / total);
                            final int percent = lastPercent;
                            G.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgressDownload(percent);
                                }
                            });
                        }
                    }
                    out.close();
                    in.close();
                    connection.disconnect();
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadComplete(url, path);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    file.delete();
                }
            }
        }.start();
    }
}
