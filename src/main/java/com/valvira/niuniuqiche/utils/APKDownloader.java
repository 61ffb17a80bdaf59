/*
 * Downloads an app update APK, resumes partial downloads, checks the finished file against the
 * server's MD5 and then offers to install it. One shared instance holds all state: the MD5 and
 * resume offset persisted through NNApplication.asp, the current worker threads, and optional
 * outputs (a ProgressBar, a status-bar notification and an NNUpgrade.CallBack). downLoadFile
 * chooses between a direct download and a notification-driven one, then starts a
 * CheckStatusThread. That thread checks any existing file, starts a FileDownloadThread, polls it
 * every 500 ms and posts status codes to the main-thread handler. The handler updates the views
 * and callback; HAVE_DOWNLOADED leads to downloadFinish, which shows an install dialog that ends
 * in openFile and installApk. The "IS_SHOW_UPGRAD_TIP" preference is written true while an upgrade
 * dialog is up and reset by its buttons, so only one dialog is shown at a time except on the
 * settings screen.
 */
package com.valvira.niuniuqiche.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.NNSettingsActivity;
import com.valvira.niuniuqiche.activities.main.activities.NNMainAty;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.dialog.NNApkDownloadDialog;
import com.valvira.niuniuqiche.models.upgrade.Upgrade;
import com.valvira.niuniuqiche.utils.dialogstack.HomeDialogStackUtil;
import com.valvira.niuniuqiche.utils.nnupgrade.NNUpgrade;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;

/**
 * APK更新
 */
public class APKDownloader {

    /**
     * Created on the first getInstance call and reused afterwards, so download state survives
     * across screens.
     */
    private static APKDownloader instance;
    /**
     * Message codes posted to handler; the phase codes are also stored in download_status so a
     * repeated downLoadFile call can replay the current phase.
     */
    private static final int HAVE_DOWNLOADED = 1;
    private static final int DOWNLOAD_PROGRESS = 2;
    private static final int DOWNLOAD_INTERRUPT = 3;
    private static final int DOWNLOADING = 4;
    private static final int FIEL_CHECKING = 5;
    private static final int DOWNLOAD_SUCCUSE = 6;
    private static final int NETWORK_CONNECTING = 7;
    /**
     * Probes the server size, checks any existing file, then supervises fdt until the download
     * ends.
     */
    private CheckStatusThread checkStatusThread;
    private File apkFile;
    /**
     * MD5 of the file on disk, computed by CheckStatusThread; downloadFinish compares it with the
     * persisted value from getMD5.
     */
    private String file_MD5;
    /**
     * Resume offset taken from the persisted start_index; the handler adds it to the worker's byte
     * count when computing the percentage.
     */
    private long startIndex;
    private FileDownloadThread fdt;
    /**
     * Set true by CheckStatusThread and cleared when a download ends, fails, pauses or stops on
     * mobile data; the private downLoadFile starts a new checker only while it is false.
     */
    public boolean isDownLoading = false;
    private ProgressBar pb;
    private boolean showProgressBar = false;
    /**
     * Server Content-Length, read by CheckStatusThread before the worker starts; getContentLength
     * returns -1 when the server sends no length.
     */
    private int fileSize;
    private String fileName = "niuniuqiche.apk";
    /**
     * Last phase posted; starts as NETWORK_CONNECTING and is replayed by downLoadFile when a
     * download is already running.
     */
    private int download_status = NETWORK_CONNECTING;
    private NNUpgrade.CallBack callBack;
    private static final String KEY_MD5 = "md5";
    private static final String KEY_STARTINDEX = "start_index";
    private Context context;
    private Upgrade upgrade;
    /**
     * When true, the install dialogs in downloadFinish and upgrade hide their cancel button.
     */
    private boolean force = false;
    private SweetAlertDialog sweetAlertDialog;

    private APKDownloader() {
    }

    private APKDownloader(Context context) {
        this.context = context;
    }

    /**
     * A non-null instance always has its context replaced, so dialogs and intents from then on use
     * the most recent caller.
     */
    public static APKDownloader getInstance(Context context) {
        if (null != instance) {
            instance.context = context;
            return instance;
        }
        instance = new APKDownloader(context);
        return instance;
    }

    /**
     * Worker threads only post codes here, so every view, notification and callback update runs on
     * the looper of the thread that first created the instance.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The file is already complete: fill the bar, then let downloadFinish compare the
                // hashes and show the install dialog.
                case HAVE_DOWNLOADED: //已经下载.
                    if (pb != null) {
                        pb.setProgress(100);
                    }
                    downloadFinish();
                    break;
                case DOWNLOAD_PROGRESS:
                    if (pb != null) {
                        if (fdt != null) {
                            // Percentage is (startIndex + bytes read) * 100 / fileSize, capped at
                            // 100; the 100L forces long arithmetic for the check. Example:
                            // startIndex 2,000,000, 3,000,000 bytes read, fileSize 10,000,000
                            // gives 50.
                            int progress = (startIndex + fdt.getDownloadSize()) * 100L / fileSize > 100 ? 100 : (int) ((startIndex + fdt
                                    .getDownloadSize()) * 100 / fileSize);
                            // A zero percentage leaves the bar and callback unchanged.
                            if (progress > 0) {
                                pb.setProgress(progress);
                                if (callBack != null) {
                                    callBack.downloadProgressChanged(progress);
                                }
                            }
                        }
                    }
                    // The notification gets the same percentage; re-posting under notification_id
                    // replaces the existing entry instead of adding a new one.
                    if (needNotification) {
                        int progress = (startIndex + fdt.getDownloadSize()) * 100L / fileSize > 100 ? 100 : (int) ((startIndex + fdt
                                .getDownloadSize()) * 100 / fileSize);
                        if (progress > 0) {
                            try {
                                notificationContentView.setProgressBar(R.id.pb, 100, progress, false);
                                notificationContentView.setTextViewText(R.id.downProgress, "已下载" + progress + "%");
                                notification.contentView = notificationContentView;
                                nm.notify(notification_id, notification);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // Posted by CheckStatusThread when it stops or pauses on mobile data; nothing on
                // screen changes.
                case DOWNLOAD_INTERRUPT:
                    break;
                // Phase messages record the phase, reset the bar to 0 and forward to the callback.
                case DOWNLOADING:
                    download_status = DOWNLOADING;
                    if (pb != null) {
                        pb.setProgress(0);
                    }
                    if (callBack != null) {
                        callBack.downloading();
                    }
                    break;
                case FIEL_CHECKING:
                    download_status = FIEL_CHECKING;
                    if (pb != null) {
                        pb.setProgress(0);
                    }
                    if (callBack != null) {
                        callBack.checkingFile();
                    }

                    break;
                case DOWNLOAD_SUCCUSE:
                    // Recording the phase lets a later downLoadFile call replay success to a newly
                    // attached bar.
                    download_status = DOWNLOAD_SUCCUSE;
                    if (pb != null) {
                        pb.setProgress(100);
                    }
                    //下载成功后 ,需要通知到通知栏
                    if (needNotification) {
                        try {
                            notificationContentView.setProgressBar(R.id.pb, 100, 100, false);
                            notificationContentView.setTextViewText(R.id.downProgress, "下载完成，速度安装吧!");
                            notification.contentView = notificationContentView;
                            nm.notify(notification_id, notification);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (callBack != null) {
                        callBack.downloadSuccess();
                    }
                    break;
                case NETWORK_CONNECTING:
                    download_status = NETWORK_CONNECTING;
                    if (pb != null) {
                        pb.setProgress(0);
                    }
                    if (callBack != null) {
                        callBack.networkConnecting();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set by showProgressBar; until then reshowProgressBar ignores new bars.
     */
    private boolean startProgressShow = false;
    private boolean needNotification = false; //是否需要显示到通知栏。
    /**
     * Set once the user confirms the mobile-data dialog, so later forced calls skip the dialog.
     */
    private boolean haveShowNotification = false; //是否显示过通知栏

    /**
     * 是否显示进度。
     *
     * @param pb
     */
    public void reshowProgressBar(ProgressBar pb) {
        // A new bar is attached only while a download runs and after showProgressBar was called;
        // otherwise the call does nothing.
        if (isDownLoading && startProgressShow) {
            this.pb = pb;
            this.showProgressBar = true;
        }
    }

    //开始 显示 progress 了
    public void showProgressBar() {
        startProgressShow = true;
    }

    /**
     * 检查升级
     *
     * @param upgrade
     * @param pb      用于显示进度
     * @param force   是否强制升级
     * @param callBack
     */
    boolean finishAndChecked = false; //表明文件已经 下载完成 ;并经过检查
    /**
     * Non-forced calls, and forced calls on WiFi before notification mode is on, download
     * directly. A forced call on mobile data asks first; once confirmed, later forced calls
     * restart the notification download only on WiFi or after a completed check.
     */
    public void downLoadFile(final Upgrade upgrade, final ProgressBar pb, boolean force
            , final NNUpgrade.CallBack callBack) {
        this.force = force;
        this.upgrade = upgrade;
        if (force && (!isWifi(context) || needNotification)) {
            if (!haveShowNotification) {
                // The dialog is skipped when the flag says another one is showing, except on the
                // settings screen; both buttons reset the flag.
                Boolean isTip = NNApplication.asp.read("IS_SHOW_UPGRAD_TIP", false);
                if (!isTip || context instanceof NNSettingsActivity) {
                    NNApplication.asp.write("IS_SHOW_UPGRAD_TIP", true);
                    if (null != context && context instanceof Activity && !((Activity) context).isFinishing()) {
                        //当有弹出框的时候会自动返回。
                        sweetAlertDialog = new SweetAlertDialog(context, 5)
                                .setTitleText(TextUtils.isEmpty(upgrade.getDialog_title()) ? "版本升级" : upgrade.getDialog_title())
                                .setContentText("您有新的版本可以升级，版本号：" + upgrade.getVersion_name() + "\n确定升级吗？")
                                .setContentTextGravity(Gravity.LEFT)
                                .setCancelText(TextUtils.isEmpty(upgrade.getDialog_cancel_text()) ? "取消" : upgrade.getDialog_cancel_text())
                                .setConfirmText(TextUtils.isEmpty(upgrade.getDialog_confirm_text()) ? "确认" : upgrade.getDialog_confirm_text())
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        NNApplication.asp.write("IS_SHOW_UPGRAD_TIP", false);
                                        sDialog.dismiss();
                                    }
                                })
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        NNApplication.asp.write("IS_SHOW_UPGRAD_TIP", false);
                                        // Notification mode also keeps CheckStatusThread from
                                        // pausing on mobile data.
                                        needNotification = true;
                                        //中断下载
                                        if (checkStatusThread != null && checkStatusThread.isAlive()) {
                                            checkStatusThread.interrupt();
                                        }
                                        if (fdt != null && fdt.isAlive()) {
                                            //暂停
                                            fdt.pauseDownload();
                                            fdt.interrupt();
                                        }
                                        isDownLoading = false;
                                        downLoadFile(pb, callBack, true);  //显示到通知栏
                                        haveShowNotification = true;
                                        sDialog.dismiss();
                                    }
                                });
                        // On the main screen the dialog is queued through HomeDialogStackUtil;
                        // elsewhere it is shown at once.
                        if (context instanceof NNMainAty){
                            HomeDialogStackUtil.getInstance().showDialog(sweetAlertDialog,100);
                        }else {
                            sweetAlertDialog.show();
                        }
                    }
                }
            } else {
                // If neither holds, nothing starts here.
                if (isWifi(context) || finishAndChecked) { //如果是WiFi环境直接下载 ,否则 监听网络的状态
                    needNotification = true;
                    downLoadFile(pb, callBack, true);  //显示到通知栏
                }
            }
        } else { //需要直接下载
            // Direct download: no notification, progress only through the bar and callback.
            needNotification = false;
            downLoadFile(pb, callBack, false);
        }
    }

    /**
     * Attaches the bar and callback, posts the notification if asked, chooses between resuming and
     * restarting from the persisted MD5, then starts or reports the checker.
     */
    private void downLoadFile(ProgressBar pb, final NNUpgrade.CallBack callBack, boolean showNotification) {
        // A null pb keeps any earlier bar; the callback is stored only when some bar exists.
        if (pb != null) {
            this.pb = pb;
        }
        if (this.pb != null) {
            showProgressBar = true;
            if (callBack != null) {
                this.callBack = callBack;
            }
            this.pb.setMax(100);
        } else {
            showProgressBar = false;
        }
        // initNotification builds the notification only once, so repeated calls just re-post it.
        if (showNotification) {
            initNotification(context);
            nm.notify(notification_id, notification);
        }
        // Resume only when the persisted MD5 equals this upgrade's. When a newer version has a
        // different hash, the offset drops to 0 and the old APK is deleted before downloading.
        if (TextUtils.isEmpty(getMD5()) || !upgrade.getMd5().equals(getMD5())) { //md5值不同则 重新下载
            startIndex = 0;
            File file = new File(FilePathHelper.getInstance().getParentPath());
            if (!file.exists()) {
                file.mkdir();
            }
            File apk_file = new File(FilePathHelper.getInstance().getParentPath() + fileName);
            //如果文件存在了 先把文件删除。
            if (apk_file.exists()) {
                apk_file.delete();
            }
        } else {
            startIndex = getStartIndex();
        }

        // Persisted before the checker runs, so downloadFinish and the next call compare against
        // this version.
        setMD5(upgrade.getMd5());
        if (!isDownLoading) {
            checkStatusThread = new CheckStatusThread(upgrade.getApk_url());  //创建状态检测线程启动检测
            checkStatusThread.start();
        } else {
            // A download is already running: replay its last phase so a newly attached bar or
            // callback catches up.
            handler.sendEmptyMessage(download_status);
        }
    }

    /**
     * 下载完成之后的文件检测
     */
    private void downloadFinish() {
        // Runs on the handler after HAVE_DOWNLOADED. It goes on only if the checker's file hash
        // equals the persisted MD5.
        if (!TextUtils.isEmpty(file_MD5) && file_MD5.equals(getMD5())) {
            isDownLoading = false;
            // nm is null when no notification was ever built, so this branch is the plain
            // direct-download case.
            if (nm == null) {

                Boolean isTip = NNApplication.asp.read("IS_SHOW_UPGRAD_TIP", false);
                // Another upgrade dialog is showing and this is not the settings screen, so
                // nothing is shown.
                if (isTip && !(context instanceof NNSettingsActivity)) {
                    return;
                }
                NNApplication.asp.write("IS_SHOW_UPGRAD_TIP", true);
                if (null != context && context instanceof Activity && !((Activity) context).isFinishing()) {
                    //当有弹出框的时候会自动返回。
                    sweetAlertDialog = new SweetAlertDialog(context, 5)
                            .setTitleText(TextUtils.isEmpty(upgrade.getDialog_title()) ? "版本升级" : upgrade.getDialog_title())
                            .setContentText("您有新的版本可以升级，版本号：" + upgrade.getVersion_name() + "\n确定升级吗？")
                            .setContentTextGravity(Gravity.LEFT)
                            .setCancelText(TextUtils.isEmpty(upgrade.getDialog_cancel_text()) ? "取消" : upgrade.getDialog_cancel_text())
                            .setConfirmText(TextUtils.isEmpty(upgrade.getDialog_confirm_text()) ? "确认" : upgrade.getDialog_confirm_text())
                            .showCancelButton(!force)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    NNApplication.asp.write("IS_SHOW_UPGRAD_TIP", false);
                                    sDialog.dismiss();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    NNApplication.asp.write("IS_SHOW_UPGRAD_TIP", false);
                                    openFile(apkFile);
                                    sDialog.dismiss();
                                }
                            });
                    if (context instanceof NNMainAty){
                        HomeDialogStackUtil.getInstance().showDialog(sweetAlertDialog,100);
                    }else {
                        sweetAlertDialog.show();
                    }
                }
            } else {
                Boolean isTip = NNApplication.asp.read("IS_SHOW_UPGRAD_TIP", false);
                if (isTip && !(context instanceof NNSettingsActivity)) {
                    return;
                }
                NNApplication.asp.write("IS_SHOW_UPGRAD_TIP", true);
                if (null != context && context instanceof Activity && !((Activity) context).isFinishing()) {
                    //当有弹出框的时候会自动返回。
                    new NNApkDownloadDialog(context)
                            .setBtnListener(new NNApkDownloadDialog.ClickListener() {
                                @Override
                                public void onClick(NNApkDownloadDialog dialog, View view) {
                                    NNApplication.asp.write("IS_SHOW_UPGRAD_TIP", false);
                                    openFile(apkFile);
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
            // The notification's pause button becomes an install label whose pending intent opens
            // NNMainAty.
            if (needNotification) {
                notificationContentView.setTextViewText(R.id.pause, "点击安装");
                // 通知要跳转到的页面
                Intent intent = new Intent(context, NNMainAty.class);
                PendingIntent pendBtnIntent = PendingIntent.getActivity(context, 0, intent, 0);
                notificationContentView.setOnClickPendingIntent(R.id.pause, pendBtnIntent);
                notification.contentView = notificationContentView;
                nm.notify(notification_id, notification);
            }
            // Once this is set, the notification button receiver ignores further clicks.
            finishAndChecked = true;
        }
        // The resume offset is cleared after every check, matched or not.
        setStartIndex(0L);
    }

    /**
     * Same as upgrade(upgrade, false), so on the main screen the dialog goes through the dialog
     * stack.
     */
    public void upgrade(final Upgrade upgrade) {
        upgrade(upgrade, false);
    }

    /**
     * Hashes the APK already on disk; if it matches the server MD5 it offers to install it,
     * otherwise it offers to open upgrade_uri in a viewer instead of downloading.
     */
    public void upgrade(final Upgrade upgrade, boolean skipDialogStack) {
        final File file = new File(FilePathHelper.getInstance().getParentPath() + fileName);
        // getFileMD5 returns null for a missing file, so the else branch is taken when nothing was
        // downloaded.
        String fileMD5 = getFileMD5(file);
        // 本地已有完整安装包则直接安装，否则跳转到升级地址
        if (!TextUtils.isEmpty(fileMD5) && fileMD5.equals(upgrade.getMd5())) {
            Boolean isTip = NNApplication.asp.read("IS_SHOW_UPGRAD_TIP", false);
            if (!isTip || context instanceof NNSettingsActivity) {
                NNApplication.asp.write("IS_SHOW_UPGRAD_TIP", true);
                if (null != context && context instanceof Activity && !((Activity) context).isFinishing()) {
                    //当有弹出框的时候会自动返回。

                    sweetAlertDialog = new SweetAlertDialog(context, 5)
                            .setTitleText(!TextUtils.isEmpty(upgrade.getDialog_title()) ? upgrade.getDialog_title() : "版本升级")
                            .setContentText("您有新的版本可以升级，版本号：" + upgrade.getVersion_name() + "\n确定升级吗？")
                            .setContentTextGravity(Gravity.LEFT)
                            .setCancelText(!TextUtils.isEmpty(upgrade.getDialog_cancel_text()) ? upgrade.getDialog_cancel_text() : "取消")
                            .setConfirmText(!TextUtils.isEmpty(upgrade.getDialog_confirm_text()) ? upgrade.getDialog_confirm_text() : "确认")
                            .showCancelButton(!force)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    NNApplication.asp.write("IS_SHOW_UPGRAD_TIP", false);
                                    sDialog.dismiss();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    NNApplication.asp.write("IS_SHOW_UPGRAD_TIP", false);
                                    openFile(file);
                                    sDialog.dismiss();
                                }
                            });
                    // skipDialogStack lets a caller on the main screen show the dialog directly
                    // instead of queueing it.
                    if (context instanceof NNMainAty && !skipDialogStack){
                        HomeDialogStackUtil.getInstance().showDialog(sweetAlertDialog,100);
                    }else {
                        sweetAlertDialog.show();
                    }
                }
            }
        } else {
            Boolean isTip = NNApplication.asp.read("IS_SHOW_UPGRAD_TIP", false);
            if (!isTip || context instanceof NNSettingsActivity) {
                NNApplication.asp.write("IS_SHOW_UPGRAD_TIP", true);
                if (null != context && context instanceof Activity && !((Activity) context).isFinishing()) {
                    //当有弹出框的时候会自动返回。
                    sweetAlertDialog = new SweetAlertDialog(context, 5)
                            .setTitleText("版本升级")
                            .setContentText("您有新的版本可以升级，版本号：" + upgrade.getVersion_name() + "\n确定升级吗？")
                            .setContentTextGravity(Gravity.LEFT)
                            .setCancelText("取消")
                            .setConfirmText("确认")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    NNApplication.asp.write("IS_SHOW_UPGRAD_TIP", false);
                                    sDialog.dismiss();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    NNApplication.asp.write("IS_SHOW_UPGRAD_TIP", false);

                                    // The upgrade URI is opened with ACTION_VIEW, so the system
                                    // picks the app that handles it.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(upgrade.getUpgrade_uri()));
                                    context.startActivity(intent);
                                    sDialog.dismiss();
                                }
                            });
                    // Back also resets the tip flag; returning false leaves normal back handling
                    // to dismiss the dialog.
                    sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                NNApplication.asp.write("IS_SHOW_UPGRAD_TIP", false);
                            }
                            return false;
                        }
                    });

                    if (context instanceof NNMainAty){
                        HomeDialogStackUtil.getInstance().showDialog(sweetAlertDialog,100);
                    }else {
                        sweetAlertDialog.show();
                    }
                }
            }
        }
    }

    /**
     * Does nothing while isBackground reports the app as background; otherwise marks success on
     * the bar or notification and starts the installer.
     */
    private void openFile(File file) {
        if (isBackground(context)) {
            return;
        }
        if (showProgressBar) {
            handler.sendEmptyMessage(DOWNLOAD_SUCCUSE);
        } else if (needNotification) {
            handler.sendEmptyMessage(DOWNLOAD_SUCCUSE);
        }

        // On Android 8+ without install permission, the unknown-sources settings page opens and
        // installApk still runs right after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission = context.getPackageManager().canRequestPackageInstalls();
            if(!haveInstallPermission){
                //权限还没有授予
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                installApk(file);
            }else{
                //权限已经授予
                installApk(file);
            }
        }else{
            installApk(file);
        }
    }

    /**
     * Returns silently if the file is gone. NEW_TASK is set because the context may not be an
     * Activity.
     */
    protected void installApk(File apkFile) {
        if (!apkFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android 7 the APK is shared through the FileProvider authority with a read grant;
        // older versions receive a plain file URI.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
            Uri contentUri = FileProvider.getUriForFile(context, "com.valvira.niuniuqiche.FileProvider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        }else{
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    //文件下载线程
    class FileDownloadThread extends Thread {
        private static final int BUFFER_SIZE = 1024;
        private URL url;
        private File file;
        private long startPosition;//上次下载到文件的位置
        /**
         * Set from the server's fileSize; used only to cap downloadSize.
         */
        private long endPosition;//文件的末尾
        private long curPosition;
        private boolean finished = false;
        /**
         * Bytes read by this worker only; the handler adds startIndex for the total.
         */
        private int downloadSize;//下载的大小。
        private boolean paused = false;

        public FileDownloadThread(URL url, File file, long startPosition,
                                  int fileSize) {
            this.url = url;
            this.file = file;
            this.startPosition = startPosition;
            this.curPosition = startPosition;
            this.endPosition = fileSize;
        }

        /**
         * Appends to the local file from its current end using an HTTP Range request, stopping at
         * end of stream or when paused.
         */
        public void run() {
            InputStream bis = null;
            RandomAccessFile fos = null;
            byte[] buf = new byte[BUFFER_SIZE];
            URLConnection con = null;
            try {
                fos = new RandomAccessFile(file, "rw");
                con = (HttpURLConnection) url.openConnection();
                // The resume offset is the file's current length, so the constructor's
                // startPosition is replaced here; curPosition still begins at the value passed in.
                startPosition = fos.length();
                // 设置关于连接的一些属性，使用UTL连接输入流
                ((HttpURLConnection) con).setRequestMethod("GET");
                // 设置获取信息的方式
                con.setAllowUserInteraction(true);
                // 设置数据的传输开始位置
                con.setRequestProperty("Range", "bytes=" + startPosition + "-");

                // 获取下载数据的输入流。
                fos.seek(startPosition);
                bis = ((HttpURLConnection) con).getInputStream();

                int len;
                // paused is checked before each read, so a pause takes effect after at most one
                // 1024-byte block.
                while ((!paused) && (len = bis.read(buf, 0, BUFFER_SIZE)) != -1) {
                    fos.write(buf, 0, len);
                    curPosition = curPosition + len;
                    // Counts only bytes up to endPosition. Example: endPosition 1000, curPosition
                    // 900, a 200-byte read moves curPosition to 1100 and adds 200 - 100 + 1 = 101.
                    if (curPosition > endPosition) {
                        downloadSize = (int) (downloadSize + (len
                                - (curPosition - endPosition) + 1));
                    } else {
                        downloadSize += len;
                    }
                }

                bis.close();
                fos.close();

                // Only a read that reached end of stream marks the worker finished; a paused loop
                // leaves it false.
                if (!paused) {
                    finished = true;
                }
                isDownLoading = false;
            } catch (IOException e) {
                // A failed read counts as paused, so the supervisor can start a new worker when
                // WiFi or notification mode allows.
                paused = true;
                try {
                    bis.close();
                    fos.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

        /**
         * Polled by CheckStatusThread to stop supervising and verify the file.
         */
        public boolean isFinished() {
            return finished;
        }

        public int getDownloadSize() {
            return downloadSize;
        }

        //暂停下载
        public void pauseDownload() {
            paused = true;
        }
    }

    //创建文件监听线程
    class CheckStatusThread extends Thread {
        private String downloadUrl = "";

        /**
         * 文件检测线程 ,检测文件是否已经下载，否则 下载 文件
         *
         * @param downloadUrl 下载URL
         */
        public CheckStatusThread(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        @Override
        public void run() {
            super.run();
            try {
                if (showProgressBar) {
                    handler.sendEmptyMessage(NETWORK_CONNECTING);
                }
                isDownLoading = true;
                URL url = new URL(downloadUrl);
                URLConnection con = url.openConnection();

                fileSize = con.getContentLength();
                File folder = new File(FilePathHelper.getInstance().getParentPath());
                if (!folder.exists()) {
                    folder.mkdir();
                }
                File file = new File(FilePathHelper.getInstance().getParentPath()
                        + fileName);
                //文件长度足够,并且md5值一样,说明已经下载。
                if (file.length() >= fileSize) {
                    apkFile = file; //设置APK 对应的文件
                    if (showProgressBar) {    //检查文件
                        handler.sendEmptyMessage(FIEL_CHECKING);
                    }
                    file_MD5 = getFileMD5(file);

                    if (upgrade.getMd5().equals(file_MD5)) {
                        sendDownloaded();
                        return;
                    } else {
                        startIndex = 0;
                        //如果文件存在了 先把文件删除。
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                //下载前对非WIFI环境进行通知
                if (!isWifi(context) && !needNotification) { //如果是流量环境
                    handler.sendEmptyMessage(DOWNLOAD_INTERRUPT);
                    isDownLoading = false;
                    return;
                }
                handler.sendEmptyMessage(DOWNLOADING);

                //文件不存在或者下载了一部分,启动下载功能
                fdt = new FileDownloadThread(url, file, (int) startIndex,
                        fileSize);
                fdt.start();
                boolean flag = false;
                // Polls the worker every 500 ms until it finishes.
                while (!flag) {
                    // Connection left WiFi during a direct download: pause and interrupt the
                    // worker, then loop at once without sleeping.
                    if (!isWifi(context) && !needNotification && !fdt.paused) {
                        //暂停下载
                        fdt.pauseDownload();
                        fdt.interrupt();
                        handler.sendEmptyMessage(DOWNLOAD_INTERRUPT);
                        continue;
                    } else if ((isWifi(context) || needNotification) && fdt.paused) {
                        isDownLoading = true;
                        startIndex = getStartIndex();
                        fdt = new FileDownloadThread(url, file, (int) startIndex,
                                fileSize);
                        fdt.start();
                    }
                    if (!fdt.isFinished()) {
                        int size = fdt.getDownloadSize();
                        //设置 一些出点以防上 重复下载的时候 文件损坏
                        setStartIndex(startIndex + size - 100L <= 0 ? 0L : startIndex + size - 100L);  //回退100个量
                    } else {
                        // Worker reached end of stream: stop looping and hash the file; a mismatch
                        // clears the offset and deletes the file.
                        isDownLoading = false;
                        flag = true;
                        apkFile = file;
                        if (showProgressBar) {    //检查文件
                            handler.sendEmptyMessage(FIEL_CHECKING);
                        }
                        file_MD5 = getFileMD5(apkFile);
                        if (upgrade.getMd5().equals(file_MD5)) {
                            sendDownloaded();
                        } else {
                            startIndex = 0;
                            setStartIndex(0L);
                            //文件损坏 先把文件删除。
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    // Progress is posted only while a bar or notification exists and the loop goes
                    // on.
                    if (showProgressBar || needNotification) {
                        if (!flag)
                            handler.sendEmptyMessage(DOWNLOAD_PROGRESS);
                    }
                    sleep(500);
                }
            } catch (Exception e) {
                isDownLoading = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * Announces a download whose md5 matched the server's, then lets the file be installed.
     */
    private void sendDownloaded() {
        // 下载完毕
        if (showProgressBar) {
            // Both messages go to the same queue, so success is handled before HAVE_DOWNLOADED
            // runs downloadFinish.
            handler.sendEmptyMessage(DOWNLOAD_SUCCUSE);
        } else if (needNotification) {
            handler.sendEmptyMessage(DOWNLOAD_SUCCUSE);
        }
        handler.sendEmptyMessage(HAVE_DOWNLOADED);
    }

    /**
     * One fixed id is used for every notify call, so each update replaces the same entry.
     */
    public int notification_id = 19172439;
    NotificationCompat.Builder builder;
    public NotificationManager nm;
    public Notification notification;
    public RemoteViews notificationContentView;

    /**
     * Builds the ongoing notification, its custom layout and the pause-button broadcast once;
     * later calls find nm set and reuse everything.
     */
    private void initNotification(Context context) {
        if (nm == null) {
            // 通过系统服务获取NotificationManager
            nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            //创建一个notification构造器
            builder = new NotificationCompat.Builder(NNApplication
                    .getContext());
            // 设置图标
            builder.setSmallIcon(R.drawable.icon);
            builder.setAutoCancel(false);
            builder.setOngoing(true);
            // Ongoing and not auto-cancelled, so the download entry stays until the app replaces
            // it.
            builder.setShowWhen(false);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    new Intent(context, NNMainAty.class), 0);
            builder.setContentIntent(contentIntent);
            // 创建通知
            notification = builder.build();
            notificationContentView = new RemoteViews(context.getPackageName(),
                    R.layout.download_notification);

            // The pause button sends a broadcast restricted to this package that carries
            // clickToken; the receiver ignores intents without the matching token.
            Intent buttonIntent = new Intent(FILTER_DOWNLOAD);
            buttonIntent.setPackage(context.getPackageName());
            buttonIntent.putExtra(EXTRA_CLICK_TOKEN, clickToken);
            PendingIntent intent_prev = PendingIntent.getBroadcast(context, notification_id, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationContentView.setOnClickPendingIntent(R.id.pause, intent_prev);
            notification.contentView = notificationContentView;
            notification.tickerText = "牛牛汽车开始下载";
            //广播事件
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(FILTER_DOWNLOAD);
            NotificationClickReceiver mReceiver = new NotificationClickReceiver();
            // Registered once, on whatever context first built the notification.
            context.registerReceiver(mReceiver,intentFilter);
        }
    }

    private static final String FILTER_DOWNLOAD = "com.valvira.niuniuqiche.PauseClicked";
    private static final String EXTRA_CLICK_TOKEN = "click_token";
    /**
     * 130 random bits in base 32, made once per instance and checked by NotificationClickReceiver.
     */
    private final String clickToken = new BigInteger(130, new SecureRandom()).toString(32);

    /**
     * True only when the active network is WiFi; no active network counts as not WiFi.
     */
    private static boolean isWifi(Context aContext) {
        ConnectivityManager cm = (ConnectivityManager) aContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI)
            return true;
        return false;
    }

    /**
     * Finds this app's process and returns true only when its importance is IMPORTANCE_SERVICE; if
     * the process is not listed, it returns false.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
            }
        }
        return false;
    }

    /**
     * Returns null for null, missing or non-regular files and for any read error; otherwise the
     * lowercase hex MD5 of the whole file.
     */
    public String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;

        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }

            in.close();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        BigInteger bigInt = new BigInteger(1, digest.digest());
        // %032x pads with leading zeros, so a digest whose first byte is below 16 still gives 32
        // characters.
        return String.format("%032x", bigInt);
    }

    /**
     * Hash of the version being downloaded, written by downLoadFile; null before the first
     * download.
     */
    public String getMD5() {
        return NNApplication.asp.read(KEY_MD5, null);
    }

    public void setMD5(String value) {
        NNApplication.asp.write(KEY_MD5, value);
    }

    /**
     * Checkpoint written every 500 ms by CheckStatusThread and cleared to 0 by downloadFinish.
     */
    public long getStartIndex() {
        return NNApplication.asp.read(KEY_STARTINDEX, 0L);
    }

    public void setStartIndex(long value) {
        NNApplication.asp.write(KEY_STARTINDEX, value);
    }

    /**
     * Toggles pause and resume from the notification button, only in notification mode before the
     * file has passed its check.
     */
    public class NotificationClickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (FILTER_DOWNLOAD.equals(action) && clickToken.equals(intent.getStringExtra(EXTRA_CLICK_TOKEN))
                    && !finishAndChecked && needNotification) {
                // Pausing relabels the button and stops both the checker and the worker, clearing
                // isDownLoading.
                if (fdt != null && !fdt.paused) {
                    notificationContentView.setTextViewText(R.id.pause, "继续");
                    notification.contentView = notificationContentView;
                    nm.notify(notification_id, notification);

                    checkStatusThread.interrupt();
                    fdt.pauseDownload();
                    fdt.interrupt();
                    isDownLoading = false;
                } else {
                    notificationContentView.setTextViewText(R.id.pause, "暂停");
                    notification.contentView = notificationContentView;
                    nm.notify(notification_id, notification);

                    // Resuming goes through the private downLoadFile without re-posting the
                    // notification; with isDownLoading false it starts a new checker, which
                    // resumes if the stored MD5 still matches.
                    downLoadFile(pb, callBack, false);
                }
            }
        }
    }

}
