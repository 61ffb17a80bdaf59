/*
 * Shows a server-defined system message as a dialog and remembers which message ids should not be
 * shown again. getLastId must run before the listener reports success, because it creates
 * searchHistory and loads historyData, which onSuccess and saveIsRepeatShow read. It also wipes
 * the stored history when the logged-in user id differs from the one saved under "USER_ID". The
 * listener from getMsgInfoListener drops expired or already recorded messages and uses the shared
 * isShowDialog flag so only one dialog is open at a time. It wires up the buttons, and each click
 * clears the flag, dismisses, records the id when repeat is 0 and follows the button's scheme
 * through jumpActivity.
 */
package com.valvira.niuniuqiche.services.contacts;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.interfaces.IMsgInfoListener;
import com.valvira.niuniuqiche.models.message.MsgButton;
import com.valvira.niuniuqiche.models.message.MsgInfo;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.SearchHistory;
import com.valvira.niuniuqiche.utils.dialogstack.HomeDialogStackUtil;

import java.util.List;

/**
 * 自定义信息
 */
public class RequestSystemMsg {

    private static RequestSystemMsg single;

    /**
     * True while a dialog from this class is open; onSuccess shows nothing while it is set, and
     * any button click or a first back-key press resets it.
     */
    private boolean isShowDialog = false;
    /**
     * Ids loaded by getLastId; onSuccess skips any response whose id is in this list.
     */
    private List<String> historyData;
    /**
     * Created once per instance, keyed by "MESSAGE_HISTORY" plus the user id at the moment of that
     * first call.
     */
    private SearchHistory searchHistory;

    private RequestSystemMsg(){

    }

    /**
     * Creates the instance on first call and returns the same object afterwards, so every listener
     * shares isShowDialog, historyData and searchHistory.
     */
    public static RequestSystemMsg getInstance() {
        if (single == null) {
            single = new RequestSystemMsg();
        }
        return single;
    }

    /**
     * Returns the first stored id, or "" when the history is null, empty or starts with an empty
     * entry; for example, stored ["42","17"] gives "42".
     */
    public String getLastId(Context mContext){
        if (searchHistory == null) {
            searchHistory = new SearchHistory(mContext, "MESSAGE_HISTORY" + AccountUtil.getUserId());
        }
        //换账号时，清除缓存浏览历史
        int user_id = AccountUtil.getUserId();
        // -1 is the default when nothing is saved, so the first run and every account switch clear
        // the history and store the current id.
        if (user_id != NNApplication.asp.read("USER_ID", -1)) {
            searchHistory.clearSearchHistory();
            NNApplication.asp.write("USER_ID", user_id);
        }
        // Refreshes the list that the listener later checks with contains.
        historyData = searchHistory.getSearchHistory();
        if (historyData != null && historyData.size() > 0 && !TextUtils.isEmpty(historyData.get(0))) {
            return historyData.get(0);
        }else return "";
    }

    /**
     * historyData must already be loaded by getLastId when a success arrives, since onSuccess
     * reads its size without a null check.
     */
    public IMsgInfoListener getMsgInfoListener(Context mContext) {
        return new IMsgInfoListener() {
            @Override
            public void onSuccess(final MsgInfo response) {
                if (response == null) return;
                if (response.expired_date != null) {
                    // Today's short date string is parsed back and compared with expired_date in
                    // milliseconds; equal values pass, so only a strictly later current time drops
                    // the message.
                    if (DateConvert.strToDate(DateConvert.getStringDateShort()).getTime() > DateConvert.strToDate(response.expired_date).getTime())
                        return;
                }
                //此id是否之前被打开过
                if (historyData.size() > 0 && historyData.contains(response.id))
                    return;
                // A second message arriving while a dialog is open is discarded, not queued.
                if (!isShowDialog) {
                    isShowDialog = true;
                    SweetAlertDialog dialog = new SweetAlertDialog(mContext, 5)
                            .setTitleText(response.title)
                            .setContentText(response.content);

                    // The cancel button is rendered in the confirm slot with "取消" as fallback
                    // text; a buttons list of size 1, 2 or 3 sets the confirm slot again below and
                    // replaces it.
                    final MsgButton msgButtonCancel = response.cancel;
                    if (msgButtonCancel != null) {
                        dialog.setConfirmText(TextUtils.isEmpty(msgButtonCancel.text) ? "取消" : msgButtonCancel.text)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog dialog) {
                                        isShowDialog = false;
                                        dialog.dismiss();
                                        saveIsRepeatShow(response.id, msgButtonCancel.repeat);
                                        jumpActivity(mContext, msgButtonCancel, msgButtonCancel.url, response.title);
                                    }
                                });
                    }

                    if (response.buttons != null) {
                        // Only sizes 1 to 3 are handled; an empty list or four or more buttons
                        // leave just the cancel button, if any, from above.
                        switch (response.buttons.size()) {
                            case 1:
                                final MsgButton msgButton10 = response.buttons.get(0);
                                dialog.setConfirmText(msgButton10.text)
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog dialog) {
                                                isShowDialog = false;
                                                dialog.dismiss();
                                                saveIsRepeatShow(response.id, msgButton10.repeat);
                                                jumpActivity(mContext, msgButton10, msgButton10.url, response.title);
                                            }
                                        });
                                break;
                            case 2:
                                final MsgButton msgButton20 = response.buttons.get(0);
                                final MsgButton msgButton21 = response.buttons.get(1);
                                // With two buttons the first goes to the cancel slot and the
                                // second to the confirm slot, each with its own repeat and url.
                                dialog.setCancelText(response.buttons.get(0).text)
                                        .setConfirmText(response.buttons.get(1).text)
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog dialog) {
                                                isShowDialog = false;
                                                dialog.dismiss();
                                                saveIsRepeatShow(response.id, msgButton20.repeat);
                                                jumpActivity(mContext, msgButton20, msgButton20.url, response.title);
                                            }
                                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog dialog) {
                                                isShowDialog = false;
                                                dialog.dismiss();
                                                saveIsRepeatShow(response.id, msgButton21.repeat);
                                                jumpActivity(mContext, msgButton21, msgButton21.url, response.title);
                                            }
                                        });
                                break;
                            case 3:
                                final MsgButton msgButton30 = response.buttons.get(0);
                                final MsgButton msgButton31 = response.buttons.get(1);
                                final MsgButton msgButton32 = response.buttons.get(2);
                                // The third button gets the extra confirm slot; the first two are
                                // placed as in the two-button case.
                                dialog.setCancelText(response.buttons.get(0).text)
                                        .setConfirmText(response.buttons.get(1).text)
                                        .setConfirmText2(response.buttons.get(2).text)
                                        .showCancelButton(true)
                                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog dialog) {
                                                isShowDialog = false;
                                                dialog.dismiss();
                                                saveIsRepeatShow(response.id, msgButton30.repeat);
                                                jumpActivity(mContext, msgButton30, msgButton30.url, response.title);
                                            }
                                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog dialog) {
                                                isShowDialog = false;
                                                dialog.dismiss();
                                                saveIsRepeatShow(response.id, msgButton31.repeat);
                                                jumpActivity(mContext, msgButton31, msgButton31.url, response.title);
                                            }
                                        }).setConfirmClickListener2(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog dialog) {
                                                isShowDialog = false;
                                                dialog.dismiss();
                                                saveIsRepeatShow(response.id, msgButton32.repeat);
                                                jumpActivity(mContext, msgButton32, msgButton32.url, response.title);
                                            }
                                        });
                                break;
                        }
                    }
                    // Back resets the flag only on the first, non-repeated press and returns false
                    // so the dialog still handles the key; nothing is recorded, so the message can
                    // appear again.
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                isShowDialog = false;
                            }
                            return false;
                        }
                    });
                    // The dialog goes through the shared home dialog stack instead of being shown
                    // directly.
                    HomeDialogStackUtil.getInstance().showDialog(dialog, 500);
                }
            }

            // Failures are ignored; the flag is untouched because no dialog was created.
            @Override
            public void onFailure(String error) {
            }
        };
    }

    /**
     * repeat 0 stores the id so later responses with that id are skipped; any other value keeps
     * the message eligible to reappear.
     */
    private void saveIsRepeatShow(String id, int repeat) {
        if (repeat == 0) {
            searchHistory.addSearchHistory(id);
        }
    }

    /**
     * An empty url ends here with no event logged; otherwise the button itself, not url, is passed
     * to SchemeUtil to decide the navigation.
     */
    private void jumpActivity(Context mContext, MsgButton msgButton, String url, String title) {
        if (TextUtils.isEmpty(url)) return;
        BaiDuEvent.getInstance().onEvent(mContext, "E_SYSTEM_DIALOG_JUMP");
        SchemeUtil.getInstance().initSysMsgData(mContext, msgButton).sysMsgSchemeProcessing();
    }
}
