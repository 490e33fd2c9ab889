/*
 * Downloads one file over HTTP on a background thread and keeps progress and state in static
 * fields that callers poll. down resets both fields and starts a thread that runs load, which
 * streams the body to the path and updates progress as bytes arrive; when load returns, the thread
 * sets state to finished or failed. Only one download is tracked at a time: another call to down
 * resets the same fields while an earlier thread may still be writing them.
 */
package com.game.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HotResManager {

    // 下载状态: 0 未开始, 1 下载中, 2 完成, 3 失败
    private static final int STATE_NONE = 0;
    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_FINISHED = 2;
    private static final int STATE_FAILED = 3;

    /**
     * Both fields are volatile so the polling thread sees what the download thread writes.
     */
    private static volatile int progress = 0;
    private static volatile int state = STATE_NONE;

    // 后台线程下载url到path
    public static void down(final String url, final String path) {
        progress = 0;
        state = STATE_DOWNLOADING;
        new Thread(new Runnable() {
            @Override
            public void run() {
                state = load(url, path) ? STATE_FINISHED : STATE_FAILED;
            }
        }).start();
    }

    // 下载进度 0-100
    public static int getProgress() {
        return progress;
    }

    // 下载状态
    public static int getState() {
        return state;
    }

    private static boolean load(String url, String path) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // A response other than 200 returns false before any file is opened, so a failed
            // request leaves nothing at the path.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return false;
            }
            long total = conn.getContentLengthLong();

            File file = new File(path);
            File fp = file.getParentFile();
            if (fp != null && !fp.exists()) {
                fp.mkdirs();
            }

            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long read = 0;
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                read += len;
                if (total > 0) {
                    // For example, 4096 of 8192 bytes gives 50. If the length is unknown (total
                    // -1), progress stays 0 until the end.
                    progress = (int) (read * 100 / total);
                }
            }
            fos.close();
            is.close();
            conn.disconnect();
            // Set after the loop so a download without a content length still ends at 100.
            progress = 100;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
