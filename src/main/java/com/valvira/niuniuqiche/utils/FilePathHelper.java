/*
 * Builds the app's storage paths and creates their folders on demand. The private root starts
 * under external storage, and init can move it into the app's files folder on Android 10 and
 * above. The public root and the Pictures/niuniu folder always stay under external storage. The
 * folder getters return "" when a folder cannot be made and null when its parent cannot;
 * getImgsPathFile gives null in both cases.
 */
package com.valvira.niuniuqiche.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FilePathHelper {
    private static FilePathHelper instance;

    public static FilePathHelper getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new FilePathHelper();
        return instance;
    }

    /* niuniuqiche的根目录*/
    private String PATH_PARENT = Environment.getExternalStorageDirectory().getPath() + "/.niuniuqiche/";
    /* niuniuqiche存放图片的目录*/
    private String PATH_IMGS = PATH_PARENT + "imgs/";
    /* niuniuqiche存放录音的目录*/
    private String PATH_RECORDS = PATH_PARENT + "records/";
    
    /* niuniuqiche公共的根目录（对用户可见）*/
    private final String PATH_PARENT_PUBLIC = Environment.getExternalStorageDirectory().getPath() + "/nnpublic/";
    /* niuniuqiche公共存放图片的目录（对用户可见）*/
    private final String PATH_IMGS_PUBLIC = PATH_PARENT_PUBLIC + "imgs/";
    public final String PATH_PIC_NIUNIU = Environment.getExternalStorageDirectory().getPath()
            + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "niuniu/";

    /**
     * Must run before the private-path getters for the Android 10 switch to take effect. The image
     * and record paths are rebuilt from the new root, since they were first derived from the
     * default one.
     */
    public void init(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10及以上使用应用私有目录
            PATH_PARENT = context.getFilesDir().getAbsolutePath() + "/niuniuqiche/";
        } else {
            // Android 9及以下使用外部存储
            PATH_PARENT = Environment.getExternalStorageDirectory().getPath() + "/.niuniuqiche/";
        }
        PATH_IMGS = PATH_PARENT + "imgs/";
        PATH_RECORDS = PATH_PARENT + "records/";
    }

    /* 获取niuniuqiche的根目录 */
    public String getParentPath() {
        // checkOrCreateDirectory makes only one level, so each child getter first creates its
        // parent through this call.
        return checkOrCreateDirectory(PATH_PARENT) ? PATH_PARENT : "";
    }

    /* 获取niuniuqiche存放图片的目录 */
    public String getImgsPath() {
        if (TextUtils.isEmpty(getParentPath())) {
            return null;
        }
        return checkOrCreateDirectory(PATH_IMGS) ? PATH_IMGS : "";
    }

    public File getImgsPathFile() {
        if (TextUtils.isEmpty(getParentPath())) {
            return null;
        }
        return checkOrCreateDirectory(PATH_IMGS) ? new File(PATH_IMGS) : null;
    }

    /* 获取niuniuqiche存放录音的目录 */
    public String getRecordsPath() {
        if (TextUtils.isEmpty(getParentPath())) {
            return null;
        }
        return checkOrCreateDirectory(PATH_RECORDS) ? PATH_RECORDS : "";
    }

    /* 获取niuniuqiche公共的根目录（对用户可见）*/
    public String getPublicParentPath() {
        return checkOrCreateDirectory(PATH_PARENT_PUBLIC) ? PATH_PARENT_PUBLIC : "";
    }

    /* 获取niuniuqiche公共存放图片的目录（对用户可见）*/
    public String getPublicImgsPath() {
        if (TextUtils.isEmpty(getPublicParentPath())) {
            return null;
        }
        return checkOrCreateDirectory(PATH_IMGS_PUBLIC) ? PATH_IMGS_PUBLIC : "";
    }

    public boolean checkOrCreateDirectory(String path) {
        try {
            File file = new File(path);
            // An existing directory passes. Otherwise mkdir decides, and it fails when the parent
            // is missing or a file already occupies the path.
            return ((file.exists() && file.isDirectory()) ? true : file.mkdir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public File getNiuniuRootPathFile() {
        // Created with a single mkdir, so this needs the Pictures folder to exist already;
        // otherwise null is returned.
        if (checkOrCreateDirectory(PATH_PIC_NIUNIU)) {
            return new File(PATH_PIC_NIUNIU);
        } else {
            return null;
        }
    }
}
