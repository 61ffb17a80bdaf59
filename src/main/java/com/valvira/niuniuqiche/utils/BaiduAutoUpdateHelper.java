/*
 * Handles the result of a Baidu auto-update SDK check, choosing one of three outcomes: install a
 * package that is already downloaded, start downloading an available update, or tell the user that
 * none exists.
 */
package com.valvira.niuniuqiche.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;

/**
 * BaiduAutoUpdate助手类.
 *
 */
public class BaiduAutoUpdateHelper {
    /**
     * Keeps the context and download callback given at construction, so that a later check result
     * can start a download with them.
     */
    public static class NNCPCheckUpdateCallback implements CPCheckUpdateCallback {
        Context context;
        CPUpdateDownloadCallback cpUpdateDownloadCallback;

        public NNCPCheckUpdateCallback(Context context, CPUpdateDownloadCallback cpUpdateDownloadCallback) {
            this.context = context;
            this.cpUpdateDownloadCallback = cpUpdateDownloadCallback;
        }

        @Override
        public void onCheckUpdateCallback(AppUpdateInfo appUpdateInfo, AppUpdateInfoForInstall appUpdateInfoForInstall) {
            // An install path takes priority. If the package is already on disk, it is installed
            // straight away using the application context rather than the stored one, and no
            // download starts.
            if (appUpdateInfoForInstall != null && !TextUtils.isEmpty(appUpdateInfoForInstall.getInstallPath())) {
                // 该安装包已下载，调用安装接口，传入安装包路径
                BDAutoUpdateSDK.cpUpdateInstall(NNApplication.getContext(), appUpdateInfoForInstall.getInstallPath());
            } else if (appUpdateInfo != null) {
                // 下载更新
                BDAutoUpdateSDK.cpUpdateDownload(context, appUpdateInfo, cpUpdateDownloadCallback);
            } else {
                // Reached when the SDK reports neither a downloaded package nor update info,
                // meaning nothing is available to update.
                ToastUtil.show(context, "无可用更新", Toast.LENGTH_LONG);
            }
        }

    }
}
