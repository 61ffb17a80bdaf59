/*
 * Starts and stops NNRecordingService for voice recording, once microphone and storage permissions
 * are granted. startRecording returns true only when it has started the service. With a permission
 * missing, it returns false, either silently when a stored tip flag for RECORD_AUDIO is set, or
 * after showing an explanation dialog that then requests the permissions. stopRecording stops the
 * same service intent.
 */
package com.valvira.niuniuqiche.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.services.NNRecordingService;

import java.util.ArrayList;

public class RecordUtils {
    private Context mContext;
    private Intent intent;

    public RecordUtils(Context context) {
        intent = new Intent(context, NNRecordingService.class);
        mContext = context;
    }

    // 录音文件保存路径
    public static String recordFilePath = FilePathHelper.getInstance().getRecordsPath()
            + "record.m4a";

    public boolean startRecording() {
        // 判断是否有录音权限
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO
                , Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ArrayList<String> toApplyList = new ArrayList<>();

        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, perm) != PackageManager.PERMISSION_GRANTED) {
                toApplyList.add(perm);
                //进入到这里代表没有权限.
            }
        }
        // Sized to the missing permissions now, and filled by toArray when the request is made.
        final String[] tmpList = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            // When the stored flag under this key is true, no prompt is shown at all.
            if (NNApplication.asp.read("REQUEST_PERMISSIONS_TIP_" + Manifest.permission.RECORD_AUDIO, false)) {
                return false;
            }
            AccountUtil.requestPermissionsWithTip(mContext, new AccountUtil.PermissionDialogCallback() {
                @Override
                public void onDismiss() {
                    // Casts mContext, so it must be an Activity; the result reaches that
                    // Activity's permission callback with request code 123.
                    ActivityCompat.requestPermissions((Activity) mContext, toApplyList.toArray(tmpList), 123);
                }
            }, "牛牛汽车需要访问您的麦克风并获取录音权限，以便您发送语音消息给好友", Manifest.permission.RECORD_AUDIO);
            return false;
        } else {
            // From API 26 a background start must go through startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.startForegroundService(intent);
            } else {
                mContext.startService(intent);
            }
            return true;
        }
    }

    public void stopRecording() {
        mContext.stopService(intent);
    }
}
