/*
 * Keeps a cached splash-screen record and its image file in step with the server. downSplashData
 * reads the JSON stored under SPLASH_IMG, decides whether the cached record can be reused, and
 * passes a record to getImgData, which fetches the current settings. When the server's image_url
 * differs from that record, download runs on a new thread: it writes the bytes to a .tmp file and
 * renames it over splash.jpg, and then renameFileAndSaveImg stores the server record with its
 * local path. When the URL is unchanged, only the display settings are copied into the cached
 * record. The mSplashImg field carries the server record from the response callback to the
 * download thread.
 */
package com.valvira.niuniuqiche.utils;

import android.text.TextUtils;

import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.SplashImg;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SplashImgHelper {
    /**
     * Created on the first getInstance call and reused afterwards; the public constructor can
     * still make separate instances, each with its own mSplashImg.
     */
    private static SplashImgHelper splashImgHelper;
    /**
     * Path of the final image: the parent directory followed by splash.jpg. download() renames
     * into this path whatever localPath argument it receives.
     */
    private String localPath;
    /**
     * The last record received from the server. It is set in onSuccess before the download thread
     * starts and read by renameFileAndSaveImg once the file is in place, so it stays null until a
     * successful reply.
     */
    private SplashImg mSplashImg;


    public SplashImgHelper() {
        localPath = FilePathHelper.getInstance().getParentPath() + "splash.jpg";
    }


    public static SplashImgHelper getInstance() {
        if (splashImgHelper == null) {
            splashImgHelper = new SplashImgHelper();
        }
        return splashImgHelper;
    }

    /**
     * Opens a connection with default settings and returns the response body; an unreachable host
     * or an error status surfaces as an IOException, which download() catches.
     */
    private InputStream getHttpInputStream(String url) throws IOException {
        URL httpUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
        return conn.getInputStream();
    }

    public void download(String url, String localPath) {
        // The directory must exist before createFile runs, otherwise createNewFile throws
        // IOException and the stored record is cleared.
        FilePathHelper.getInstance().checkOrCreateDirectory(FilePathHelper.getInstance().getParentPath());
        try {
            InputStream inputStream = getHttpInputStream(url);
            // 下载到同名的 .tmp 临时文件，完成后再替换正式图片
            String fileName = localPath.substring(0, localPath.lastIndexOf(".")) + ".tmp";
            // The temp name is built from the localPath argument, so ".../splash.jpg" gives
            // ".../splash.tmp".
            File tempFile = createFile(fileName);
            if (downLoadImage(tempFile, inputStream) != 0) {
                tempFile.delete();
                return;
            }
            File imgFile = new File(this.localPath);
            File tempfile = new File(fileName);
            // File.renameTo is not guaranteed to replace an existing file, so the old image is
            // deleted first and the rename is skipped if that delete fails. If no temp file
            // exists, nothing changes.
            if (tempfile.exists() && imgFile.exists()) {
                if (imgFile.delete()) {
                    renameFileAndSaveImg(imgFile, tempfile);
                }
            } else if ((tempfile.exists() && !imgFile.exists())) {
                renameFileAndSaveImg(imgFile, tempfile);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Clearing the stored record makes the next downSplashData call start from a new
            // record.
            NNApplication.asp.write("SPLASH_IMG", "");
        }

    }

    /**
     * Returns 0 on success and -1 on failure; download() drops the temp file on failure. Both
     * streams are closed in every case.
     */
    private int downLoadImage(File file, InputStream in) {
        // Copies the stream in 4 KB chunks until read returns -1; any exception, not only an
        // IOException, makes the method return -1.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] b = new byte[1024 * 4];
            int len = 0;
            while ((len = in.read(b)) != -1) {
                out.write(b, 0, len);
            }
            out.flush();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The stored record gets imgFile's absolute path as its local image; downSplashData later
     * checks that path exists before it reuses the cache.
     */
    private void renameFileAndSaveImg(File imgFile, File tempfile) {
        tempfile.renameTo(imgFile);
        if (mSplashImg != null) {
            mSplashImg.setLocalImgPath(imgFile.getAbsolutePath());
            String splashImg = com.alibaba.fastjson.JSON.toJSONString(mSplashImg);
            NNApplication.asp.write("SPLASH_IMG", splashImg);
        }
    }

    public boolean isFileExist(String localImgPath) {
        File file = new File(localImgPath);
        return file.exists();
    }

    /**
     * 创建一个临时文件
     */
    private File createFile(String fileName) throws IOException {
        //创建一个文件
        File file = new File(fileName);
        file.createNewFile();
        return file;
    }


    /**
     * 下载闪屏数据
     */
    public void downSplashData(final float screen_ratio) {
        // The record handed to getImgData is never null. An empty cache, JSON that parses to null,
        // skip_flash set to true, or a missing local image each produce a new SplashImg; only a
        // usable cached record is passed through.
        SplashImg splashImg = null;
        String splashJson = "";
        try {
            splashJson = NNApplication.asp.read("SPLASH_IMG", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean needReNew = true;
        if (!TextUtils.isEmpty(splashJson)) {
            String localImgPath = "";
            splashImg = com.alibaba.fastjson.JSON.parseObject(splashJson, SplashImg.class);
            if (splashImg != null) {
                needReNew = splashImg.skip_flash;
                localImgPath = splashImg.localImgPath;
            } else {
                needReNew = true;
            }

            // Example: a cached record with skip_flash false and a localImgPath pointing at an
            // existing file gives needReNew false, so the server reply is compared with the cached
            // image_url.
            if (needReNew) {
                needReNew = true;
            } else {
                needReNew = TextUtils.isEmpty(localImgPath) || !isFileExist(localImgPath);
            }
        }
        if (needReNew) {
            splashImg = new SplashImg();
        }
        getImgData(splashImg, screen_ratio);
    }

    /**
     * 重新获取闪屏数据
     */
    public void getImgData(final SplashImg splashImg, final float screen_ratio) {
        NNRequestParams params = new NNRequestParams();
        // A ratio of zero or less is left out of the request entirely.
        if (screen_ratio > 0) {
            params.put("screen_ratio", screen_ratio);
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_FLASH_PHOTOS(), params,
                new NNOkHttpResponseHandler<SplashImg>(new TypeReference<Result<SplashImg>>() {
                }) {

                    @Override
                    public void onSuccess(int code, final SplashImg mSplashImg, boolean isCache) {
                        // Replies with any other code leave both the stored record and mSplashImg
                        // unchanged.
                        if (code == 200) {
                            SplashImgHelper.this.mSplashImg = mSplashImg;
                            if (SplashImgHelper.this.mSplashImg != null) {
                                if (!TextUtils.isEmpty(SplashImgHelper.this.mSplashImg.image_url)) {
                                    // A changed URL starts a download on a new thread. The stored
                                    // record is rewritten only when renameFileAndSaveImg runs, so
                                    // the old record stays stored until then.
                                    if (!SplashImgHelper.this.mSplashImg.image_url.equals(splashImg.image_url)) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                download("" + SplashImgHelper.this.mSplashImg.image_url, SplashImgHelper.this.localPath);
                                            }
                                        }).start();
                                    } else {
                                        //图片地址未变，只更新其余配置
                                        splashImg.setRedirect_way(TUtils.convertString(SplashImgHelper.this.mSplashImg.redirect_way));
                                        splashImg.setSkip_button(TUtils.convertString(SplashImgHelper.this.mSplashImg.skip_button));
                                        splashImg.setStyle(TUtils.convertString(SplashImgHelper.this.mSplashImg.style));
                                        splashImg.setDuration(SplashImgHelper.this.mSplashImg.duration);
                                        // A duration of 0 forces skip_flash to true, and that flag
                                        // is then copied into the stored record.
                                        if (SplashImgHelper.this.mSplashImg.duration == 0) {
                                            SplashImgHelper.this.mSplashImg.skip_flash = true;
                                        }
                                        splashImg.setSkip_flash(SplashImgHelper.this.mSplashImg.skip_flash);
                                        String splashJson = com.alibaba.fastjson.JSON.toJSONString(splashImg);
                                        NNApplication.asp.write("SPLASH_IMG", splashJson);
                                    }
                                } else {
                                    // An empty image_url, like an empty reply, clears the stored
                                    // record.
                                    NNApplication.asp.write("SPLASH_IMG", "");
                                }
                            } else {
                                NNApplication.asp.write("SPLASH_IMG", "");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode,
                                          String errMsg) {
                        super.onFailure(statusCode, error, errorCode, errMsg);
                    }
                });

    }
}
