/*
 * Runs a separate queue for dialogs on the mine screen with the same rules: one dialog in flight,
 * smallest integer key first. Each is shown after a 350 ms delay only while the main activity is
 * on top and canShow is true, and each dismiss calls showDialog(null, -1) to move on. Unlike
 * HomeDialogStackUtil it keeps no showing flag, posts no event when the queue is empty, and
 * setCanShow(true) resumes without an AccountUtil check.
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

import java.util.List;
import java.util.TreeMap;

/**
 * MineDialogStackUtil
 */

public class MineDialogStackUtil {

    public final static int DIALOG_DELAY = 350;
    /**
     * When false, due dialogs stay queued until setCanShow(true).
     */
    private boolean canShow = true;

    /**
     * Maps key to dialog in ascending order, with one dialog per key.
     */
    private TreeMap<Integer, BaseDialog> dialogsQueue = new TreeMap<>();
    private BaseDialog currentDialog = null;
    private int currentDialogKey = -1;
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private volatile static MineDialogStackUtil single = null;

    public static MineDialogStackUtil getInstance() {
        if (single == null) {
            synchronized (MineDialogStackUtil.class) {
                if (single == null) {
                    single = new MineDialogStackUtil();
                }
            }
        }
        return single;
    }

    private MineDialogStackUtil() {
    }

    public void showDialog(final BaseDialog dialog, int key) {
        if (dialog != null) {
            // Re-sending the in-flight key removes its entry without re-adding it, so that dialog
            // shows once and the new one is dropped; any other key is added or replaced.
            if (dialogsQueue.containsKey(key)) {
                dialogsQueue.remove(key);
            }
            if (!checkDialogIsSame(key)) {
                dialogsQueue.put(key, dialog);
            }
        }
        if (currentDialog == null) {
            int pendingSize = dialogsQueue.size();
            if (pendingSize > 0) {
                // Takes the smallest key, so 5 goes before 10.
                currentDialog = dialogsQueue.firstEntry().getValue();
                currentDialogKey = dialogsQueue.firstKey();
            }
            if (currentDialog == null) {
                return;
            }
            // The Handler uses the calling thread's Looper, so showDialog must run on a Looper
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The queue may have been cleared during the delay.
                    if (currentDialog == null) {
                        return;
                    }
                    if (topActivityIsMain() && canShow) {
                        Context context = currentDialog.getRootContext();
                        // A root context that is not a live Activity drops the dialog from the
                        // queue.
                        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                            currentDialog.show();
                            // Removed once shown; a dialog skipped because the screen is not ready
                            // stays queued.
                            dialogsQueue.remove(currentDialogKey);
                            currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    clearCurrentDialog();
                                    // Passing null adds nothing; this just advances to the next
                                    // queued dialog.
                                    showDialog(null, -1);
                                }
                            });
                        } else {
                            dialogsQueue.remove(currentDialogKey);
                            clearCurrentDialog();
                        }
                    } else {
                        // Only current is reset, so the next showDialog or setCanShow(true) picks
                        // the same first entry again.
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
        // Any exception, such as an empty task list, leaves the name empty, which counts as not
        // being on the main screen.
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
        if (canShow) {
            showDialog(null, -1);
        }
    }
}
