/*
 * Queues home-screen dialogs under integer priority keys and shows them one at a time, smallest
 * key first, only while the main activity is on top and showing is allowed. showDialog adds a
 * dialog to the TreeMap queue. When no dialog is in flight, it takes the first entry as current
 * and shows it after a 350 ms delay on a Handler. Its dismiss listener clears current and calls
 * showDialog(null, -1) to move on. When nothing is queued and the main activity is on top, an
 * NNShowStandardMaskEvent goes out on EventBus.
 */
package com.valvira.niuniuqiche.utils.dialogstack;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.main.activities.NNMainAty;
import com.valvira.niuniuqiche.customview.dialog.BaseDialog;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;

import io.rong.eventbus.EventBus;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HomeDialogStackUtil
 */

public class HomeDialogStackUtil {

    public final static int DIALOG_DELAY = 350;
    private boolean isShowing;
    /**
     * When false, a due dialog is held back until setCanShow(true) tries again.
     */
    private boolean canShow = true;
    /**
     * Priority keys: the queue is ascending, so a smaller value shows first; an UPGRADE dialog
     * (100) goes before a COUPION one (800).
     */
    public final static int PRIORITY_UPGRADE = 100;
    public final static int PRIORITY_IMPORT_WX = 101;
    public final static int PRIORITY_REGISTER = 200;
    public final static int PRIORITY_NOTIFICATION = 300;
    public final static int PRIORITY_EVALUATION = 400;
    public final static int PRIORITY_SYSTEM = 500;
    public final static int PRIORITY_AD = 600;
    public final static int PRIORITY_GUIDE = 700;
    public final static int PRIORITY_COUPION = 800;
    /**
     * One dialog per key, kept in ascending key order; a later dialog under a key replaces the
     * earlier one.
     */
    private TreeMap<Integer, BaseDialog> dialogsQueue = new TreeMap<>();
    private BaseDialog currentDialog = null;
    private int currentDialogKey = -1;
    private Map<Integer, BaseDialog> sortMap;
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private volatile static HomeDialogStackUtil single = null;

    public static HomeDialogStackUtil getInstance() {
        if (single == null) {
            synchronized (HomeDialogStackUtil.class) {
                if (single == null) {
                    single = new HomeDialogStackUtil();
                }
            }
        }
        return single;
    }

    private HomeDialogStackUtil() {
    }

    public void showDialog(final BaseDialog dialog, int key) {
        if (dialog != null) {
            // If key is the one in flight, the old entry goes and the new dialog is not queued, so
            // the in-flight dialog still shows once and the new one is dropped.
            if (dialogsQueue.containsKey(key)) {
                dialogsQueue.remove(key);
            }
            if (!checkDialogIsSame(key)) {
                dialogsQueue.put(key, dialog);
            }
        }
        // Only one dialog is in flight; while one is, a new dialog waits in the queue for the
        // dismiss listener to call back in.
        if (currentDialog == null) {
            int pendingSize = dialogsQueue.size();
            if (pendingSize > 0) {
                if (pendingSize > 1) {
                    sortMapByKey(dialogsQueue);
                }
                // firstEntry is the smallest key: with 300 and 100 queued, the upgrade dialog
                // under 100 is taken.
                currentDialog = dialogsQueue.firstEntry().getValue();
                currentDialogKey = dialogsQueue.firstKey();
            }
            if (currentDialog == null) {
                if (topActivityIsMain()) {
                    EventBus.getDefault().post(new NNEventType.NNShowStandardMaskEvent());
                }
                return;
            }
            // new Handler() binds to the calling thread's Looper, so showDialog must run on a
            // thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (topActivityIsMain() && canShow) {
                        Context context = null;
                        if (currentDialog != null) {
                            context = currentDialog.getRootContext();
                        }
                        // The dialog needs a live Activity as root context; otherwise it is
                        // dropped from the queue for good.
                        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                            isShowing = true;
                            currentDialog.show();
                            // Removed once shown; a dialog skipped because the screen is not ready
                            // stays queued for the next attempt.
                            dialogsQueue.remove(currentDialogKey);
                            currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    isShowing = false;
                                    clearCurrentDialog();
                                    // Passing null adds nothing and only advances to the next
                                    // queued dialog.
                                    showDialog(null, -1);
                                }
                            });
                        } else {
                            dialogsQueue.remove(currentDialogKey);
                            clearCurrentDialog();
                        }
                    } else {
                        // Only current is reset here, so the next showDialog or setCanShow(true)
                        // picks the same first entry again.
                        clearCurrentDialog();
                    }
                }
            }, DIALOG_DELAY);
        }
    }

    /**
     * 判断是否是首页
     */
    private boolean topActivityIsMain() {
        // Reads the top activity of the most recent task; any exception, such as an empty task
        // list, leaves the name empty, so the result is false.
        String topActivityClassName = "";
        try {
            ActivityManager manager = (ActivityManager) NNApplication.getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
            topActivityClassName = runningTaskInfos.get(0).topActivity.getClassName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return NNMainAty.class.getName().equals(topActivityClassName);
    }

    /**
     * 判断是否是同一个弹窗
     *
     * @param key
     * @return
     */
    private boolean checkDialogIsSame(int key) {
        return currentDialog != null && currentDialogKey == key;
    }

    private void clearCurrentDialog() {
        currentDialogKey = -1;
        currentDialog = null;
    }

    /**
     * A dialog already on screen stays open, and its dismiss listener still calls showDialog
     * afterwards.
     */
    public void clearDialogQueue() {
        if (dialogsQueue != null) {
            dialogsQueue.clear();
        }
        clearCurrentDialog();
    }

    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
        // Resumes the queue only when AccountUtil.isStatusOrLevelDialogShow() returns false;
        // otherwise it waits for a later call.
        if (canShow && !AccountUtil.isStatusOrLevelDialogShow()) {
            showDialog(null, -1);
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

    private void sortMapByKey(Map<Integer, BaseDialog> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        if (sortMap == null) {
            sortMap = new TreeMap<>(new MapKeyComparator());
        }
        sortMap.putAll(map);
    }

    private class MapKeyComparator implements Comparator<Integer> {
        @Override
        public int compare(Integer key1, Integer key2) {
            return key1.compareTo(key2);
        }
    }
}
