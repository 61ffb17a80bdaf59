/*
 * Downloads an image from a URL on a fixed pool of ten worker threads. Each download is written to
 * a temp file in the public images folder, then renamed to <name>.jpg. Each worker posts its
 * outcome to a Handler bound to the thread that first calls getInstance. On success the Handler
 * inserts the file into MediaStore, requests a media scan and calls onDownloadSuccess; on failure
 * it calls onDownloadFailed. The callback travels inside each Message, so concurrent downloads
 * each reach their own callback.
 */
package com.valvira.niuniuqiche.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.valvira.niuniuqiche.activities.NNApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloadHelper {
    private static FileDownloadHelper instance;
    /**
     * Only one context is held, and a second downloadImg call replaces it. Each result goes to the
     * callback passed with its own download.
     */
    private Context mContext;
    /**
     * Up to ten downloads run at once; further ones wait in the pool's queue.
     */
    private ExecutorService pool = Executors.newFixedThreadPool(10);
    /**
     * Message codes telling the Handler which callback to fire.
     */
    private final int WHAT_DOWNLOAD_SUCCESS = 1, WHAT_DOWNLOAD_FAILED = 2;

    /**
     * Creates the instance on first call, and the thread making that call also fixes which looper
     * the Handler uses.
     */
    public static FileDownloadHelper getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new FileDownloadHelper();
        return instance;
    }

    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread creating
     * the instance, and that thread must have one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj holds the callback of the download that posted this message.
            DownloadCallback downloadCallback = (DownloadCallback) msg.obj;
            switch (msg.what) {
                case WHAT_DOWNLOAD_SUCCESS:
                    if (downloadCallback != null) {
                        try {
                            Bundle data = msg.getData();
                            if (data != null) {
                                // url holds the local path of the saved .jpg, not the remote
                                // address; insertImage adds that file to the media store under
                                // name.
                                String url = data.getString("url");
                                String name = data.getString("name");
                                if (!TextUtils.isEmpty(url)) {
                                    try {
                                        MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                                                url, name, null);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    // 最后通知图库更新
                                    MediaScannerConnection.scanFile(NNApplication.getContext(),
                                            new String[]{"file://" + Environment.getExternalStorageDirectory()}, null, null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // onDownloadSuccess fires even when the media-store insert or scan throws,
                        // since those errors are caught above.
                        downloadCallback.onDownloadSuccess();
                    }
                    break;
                case WHAT_DOWNLOAD_FAILED:
                    if (downloadCallback != null) {
                        downloadCallback.onDownloadFailed();
                    }
                    break;
            }
        }
    };

    public void downloadImg(Context mContext, String picUrl, String fileName,
                            DownloadCallback downloadCallback) {
        this.mContext = mContext;
        // When no name is given, one is generated: image_ followed by the 32 hex digits of a
        // random UUID with its hyphens removed. A timestamp name is the fallback if that throws.
        if (TextUtils.isEmpty(fileName)) {
            try {
                fileName = "image_" + UUID.randomUUID().toString().replace("-", "");
            } catch (Exception e) {
                e.printStackTrace();
                fileName = "image_" + System.currentTimeMillis();
            }
        }
        // A final copy lets the anonymous Runnable capture the possibly reassigned name.
        final String finalFileName = fileName;
        if (pool != null) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    // Failures opening the stream or creating the temp file post a failure message
                    // here; errors while copying are reported inside downLoadImage.
                    try {
                        InputStream is = getHttpInputStream(picUrl);
                        File file = createTempFile(finalFileName);
                        downLoadImage(file, is, finalFileName, downloadCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.obtainMessage(WHAT_DOWNLOAD_FAILED, downloadCallback).sendToTarget();
                    }
                }
            });
        } else {
            pool = Executors.newFixedThreadPool(10);
        }
    }

    private InputStream getHttpInputStream(String picUrl) throws IOException {
        URL url = new URL(picUrl);
        // Uses the connection's default settings. getInputStream throws for HTTP error statuses,
        // which lands in the failure path.
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        return con.getInputStream();
    }

    private File createTempFile(String fileName) throws IOException {
        File file = new File(FilePathHelper.getInstance().getPublicImgsPath());
        // mkdir creates only the last level; getPublicImgsPath has already created this folder
        // when it returned a path.
        if (!file.isDirectory() && !file.exists()) {
            file.mkdir();
        }
        // The temp name is <fileName>_tmp.jpg in the same folder as the final file, so the later
        // rename stays within one directory.
        File tempFile = new File(FilePathHelper.getInstance().getPublicImgsPath() + fileName + "_tmp.jpg");
        tempFile.createNewFile();
        return tempFile;
    }

    private boolean downLoadImage(File file, InputStream is, String fileName, DownloadCallback downloadCallback) {
        boolean success = true;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] bytes = new byte[4096];
            int c;
            // Copies in 4096-byte chunks until read returns -1.
            while ((c = is.read(bytes)) != -1) {
                out.write(bytes, 0, c);
            }
            out.flush();
            File file1 = new File(FilePathHelper.getInstance().getPublicImgsPath() + fileName + ".jpg");
            // An existing <fileName>.jpg is deleted first so the new download replaces it. If that
            // delete fails, the temp file is left in place.
            if (file.exists() && file1.exists()) {
                if (file1.delete()) {
                    file.renameTo(file1);
                }
            } else {
                // 如果只存在_tmp文件，重命名为正式文件
                if (file.exists() && !file1.exists()) {
                    file.renameTo(file1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (success) {
            // On success the Bundle carries the final path and name for the Handler's media-store
            // step.
            Message message = new Message();
            Bundle b = new Bundle();
            b.putString("url", FilePathHelper.getInstance().getPublicImgsPath() + fileName + ".jpg");
            b.putString("name", fileName);
            message.setData(b);
            message.what = WHAT_DOWNLOAD_SUCCESS;
            message.obj = downloadCallback;
            handler.sendMessage(message);
        } else {
            handler.obtainMessage(WHAT_DOWNLOAD_FAILED, downloadCallback).sendToTarget();
        }
        
        return success;
    }

    /**
     * A class with empty methods rather than an interface, so callers override only the events
     * they need.
     */
    public static class DownloadCallback {
        public void onDownloadFailed() {
        }

        public void onDownloadSuccess() {
        }
    }
}
