package com.valvira.niuniuqiche.utils.nnupgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valvira.niuniuqiche.models.upgrade.Upgrade;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.APKDownloader;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Asks the server whether a newer version of the app is out (sending this build's versionCode)
 * and, when one is and the server says to download it, hands it to APKDownloader.
 */
public class NNUpgrade {

    private final Context context;

    public NNUpgrade(Context context) {
        this.context = context;
    }

    /**
     * Checks quietly; pb and callBack (either may be null) follow the download.
     */
    public void checkUpgrade(ProgressBar pb, CallBack callBack) {
        request(pb, callBack, false);
    }

    /**
     * The check the user asked for: says so when this is the newest version.
     */
    public void checkUpgradeFromSchema() {
        request(null, null, true);
    }

    private void request(final ProgressBar pb, final CallBack callBack, final boolean tellUser) {
        NNRequestParams params = new NNRequestParams();
        // Sends this build's versionCode, which is 0 when it cannot be read.
        params.put("version", versionCode());
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_UPGRADE(), params, new NNOkHttpResponseJsonHandler(true) {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // A missing body counts as no upgrade.
                Upgrade upgrade = response == null ? null : JSON.parseObject(response.toString(), Upgrade.class);
                // When the app is up to date, a quiet check stays silent; only a check the user
                // asked for shows the toast.
                if (upgrade == null || !upgrade.isNeed_upgrade()) {
                    if (tellUser) {
                        ToastUtil.show(context, "当前已是最新版本", Toast.LENGTH_SHORT);
                    }
                    return;
                }
                // The download starts only when auto_download is 1 and a URL is given;
                // force_upgrade 1 is passed on as the force flag. Otherwise only a check the user
                // asked for mentions the new version, and a quiet check does nothing.
                if (upgrade.getAuto_download() == 1 && !TextUtils.isEmpty(upgrade.getApk_url())) {
                    APKDownloader.getInstance(context).downLoadFile(upgrade, pb, upgrade.getForce_upgrade() == 1, callBack);
                } else if (tellUser) {
                    ToastUtil.show(context, "发现新版本：" + upgrade.getVersion_name(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private int versionCode() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Steps of a download, in order: connecting, downloading (with progress), checking the file,
     * done.
     */
    public interface CallBack {
        void networkConnecting();

        void downloading();

        void downloadProgressChanged(int prograss);

        void checkingFile();

        void downloadSuccess();
    }
}
