/*
 * Runs one verification round. The constructor stores the app cache path and registers an activity
 * lifecycle collector and a gyroscope listener, which gather data before the flow starts.
 * startCustomFlow either re-shows an open web dialog, or takes the cached challenge and sensor
 * message, releases both collectors and fires the config listener's onButtonClick. In mode 2 it
 * first resets the button; in other modes it first builds a new dialog. gT3ConfigBean must be set
 * before startCustomFlow runs.
 */
package com.geetest.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.geetest.sdk.dialog.views.LoadingView;
import com.geetest.sdk.views.GT3GeetestButton;

import java.io.File;

public class CustomFlowController {
    public static final String EMPTY = "";
    /**
     * 用于存储当前配置的模式
     */
    public int mode = 1;
    /**
     * Checked only on the mode 2 path, where false makes startCustomFlow throw.
     */
    public boolean configured = false;
    public GeetestDialog dialog;
    public Context context;
    public GT3ConfigBean gT3ConfigBean;
    public ChallengeState challengeState;
    //用于缓存上一个活动的challenge
    public String cacheChallenge;
    /**
     * Taken from the sensor helper's message when the flow starts, just before the helper is
     * released.
     */
    public String GTAjaxMsg;
    public LifecycleCallbacks lifecycleCallbacks;
    public SensorHelper sensorListener;
    public ButtonHolder.Listener ButtonListener;
    public String error;

    public boolean getConfigured() {
        return configured;
    }

    public CustomFlowController(Context context) {
        this.context = context;
        // The trailing separator lets file names be appended directly.
        PathConfig.cachePath = context.getApplicationContext().getCacheDir() + File.separator;
        //注册生命周期
        lifecycleCallbacks = new LifecycleCallbacks();
        Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);

        //注册陀螺仪
        sensorListener = new SensorHelper(context);
        sensorListener.bindState = 0;
        // Listening starts only when the helper reports gyroscope support and the device returns a
        // sensor; otherwise no gyroscope data is gathered.
        if (sensorListener.supportGyroscope) {
            Sensor sensor = sensorListener.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (sensor != null) {
                sensorListener.sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }


    public void startCustomFlow() {
        //网页验证正在显示时，直接重新显示对话框
        if (dialog != null && dialog.state == GeetestDialog.State.SHOW_WEB && !dialog.webView.isClosed() && mode != 3) {
            dialog.gtDialog.show();
            return;
        } else {
            DebugLog.d("startCustomFlow");
            //此处保存了上一个活动缓存的challenge值和传感器数据，并且注销注册的生命周期回调与传感器
            if (lifecycleCallbacks != null) {
                Application app = ((Application) context.getApplicationContext());
                app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                cacheChallenge = lifecycleCallbacks.getChallenge();
                lifecycleCallbacks.releasePoolLife();
                // Clearing the field makes later calls skip this block, so cacheChallenge keeps
                // the value read on the first call.
                lifecycleCallbacks = null;
            }
            if (sensorListener != null) {
                GTAjaxMsg = sensorListener.getMsg();
                sensorListener.releaseSensor();
                // As above, GTAjaxMsg keeps the message read on the first call.
                sensorListener = null;
            }
            if (mode == 2) {
                if (ButtonListener != null) {
                    GT3GeetestButton.ButtonListener h = (GT3GeetestButton.ButtonListener) ButtonListener;
                    h.owner.ajaxisfinish = false;
                    h.owner.downTime = false;
                    Activity act = GT3GeetestButton.scanForActivity(h.owner.context);
                    if (!(act.isFinishing()) && h.owner.context != null) {
                        // The reset is posted to the owning activity's UI thread.
                        GT3GeetestButton.scanForActivity(h.owner.context).runOnUiThread(new ButtonResetTask(h));
                    }
                    ((GT3GeetestButton.ButtonListener) ButtonListener).owner.candodododo = false;
                }
                // For example, mode 2 with configured false resets the button above, then throws
                // instead of notifying the listener.
                if (configured) {
                    gT3ConfigBean.getListener().onButtonClick();
                } else {
                    throw new IllegalArgumentException("Mode configuration error !");
                }
            } else {
                // Each call outside mode 2 replaces the previous dialog reference.
                dialog = new GeetestDialog(context, gT3ConfigBean);
                dialog.mode = mode;
                int dialogMode = dialog.mode;
                //模式2和3不显示加载框
                if (dialogMode != 2 && dialogMode != 3) {
                    dialog.loadingView = new LoadingView(dialog.context, dialog.configBean.getLoadImageView());
                    dialog.gtDialog.contentView = dialog.loadingView;
                    Context dialogContext = dialog.context;
                    // The loading dialog is shown only for an Activity that is not finishing.
                    // SHOW_LOADING is not SHOW_WEB, so the re-show shortcut does not apply in this
                    // state.
                    if (dialogContext != null && dialogContext instanceof Activity && !((Activity) dialogContext).isFinishing()) {
                        DebugLog.d("showLoading-->Success !");
                        dialog.gtDialog.show();
                        dialog.state = GeetestDialog.State.SHOW_LOADING;
                    } else {
                        DebugLog.d("showLoading-->error");
                    }
                }
                // Fires whether or not the loading dialog was shown, and without checking
                // configured.
                gT3ConfigBean.getListener().onButtonClick();
            }
        }
    }




}
