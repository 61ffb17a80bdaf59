package com.valvira.niuniuqiche.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.models.user.UserMobiles;
import com.valvira.niuniuqiche.services.contacts.RequestUploadLogPhones;

import java.util.List;

/**
 * Calling another dealer: the number goes to the dialer, and the call is logged with the server
 * (who called whom, from which post or tender, from which page) so the app can ask for an
 * evaluation afterwards.
 */
public class MobileTransaction {

    /**
     * @param userId         the caller's user id
     * @param from           the caller's own mobile
     * @param targetId       the user called
     * @param postId         the post the call is about ("" for none)
     * @param mobile         the number to call
     * @param needEvaluation ask the caller to rate the call afterwards
     */
    public static void CallMobile(Context context, String userId, String from, String targetId, String postId,
                                  String mobile, boolean needEvaluation) {
        CallMobile(context, userId, from, targetId, postId, "", mobile, needEvaluation);
    }

    /**
     * As above, for a call about a tender (tenderId).
     */
    public static void CallMobile(Context context, String userId, String from, String targetId, String postId,
                                  String tenderId, String mobile, boolean needEvaluation) {
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        String[] pages = currentAndLastPage();
        RequestUploadLogPhones.getInstance().requestUserLogPhones(userId, from, targetId, postId, tenderId, mobile,
                needEvaluation, pages[0], pages[1]);
        dial(context, mobile);
    }

    /**
     * A call to a 4S dealer contact; it is logged as a dealer call, and needEvaluation4sDealer
     * asks for the dealer rating afterwards. The 4S log has no general evaluation, so
     * needEvaluation is not sent.
     */
    public static void CallMobileFor4sDealer(Context context, String userId, String from, String targetId, String postId,
                                             String mobile, boolean needEvaluation, boolean needEvaluation4sDealer) {
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        String[] pages = currentAndLastPage();
        RequestUploadLogPhones.getInstance().requestUserLogPhonesFor4sDealer(userId, from, targetId, postId, mobile,
                needEvaluation4sDealer, pages[0], pages[1]);
        dial(context, mobile);
    }

    /**
     * A sheet of the numbers the server gave; the one tapped is called and logged with the
     * server's own log parameters (log_phone_info).
     */
    public static void showMobileDialog(final Context context, final UserMobiles userMobiles) {
        if (userMobiles == null || userMobiles.getMobiles() == null || userMobiles.getMobiles().isEmpty()) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        final List<UserMobiles.Mobiles> mobiles = userMobiles.getMobiles();
        ActionSheetDialog dialog = new ActionSheetDialog(context);
        dialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
        dialog.setUserMobile(userMobiles);
        for (UserMobiles.Mobiles item : mobiles) {
            dialog.addSheetItem(item.getMobile(), ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Sheet items count from 1.
                            String mobile = mobiles.get(which - 1).getMobile();
                            if (TextUtils.isEmpty(mobile)) {
                                return;
                            }
                            RequestUploadLogPhones.getInstance().requestUserLogPhones(userMobiles, mobile);
                            dial(context, mobile);
                        }
                    });
        }
        dialog.show();
    }

    private static void dial(Context context, String mobile) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile.trim()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Titles of the screen on top and the one under it ("" where it has none).
     */
    private static String[] currentAndLastPage() {
        String[] pages = new String[]{"", ""};
        try {
            List<Activity> list = NNApplication.getInstance().getActivityList();
            if (list != null) {
                if (list.size() > 0 && list.get(list.size() - 1) instanceof NNBaseActivity) {
                    pages[0] = ((NNBaseActivity) list.get(list.size() - 1)).getAtyTitle();
                }
                if (list.size() > 1 && list.get(list.size() - 2) instanceof NNBaseActivity) {
                    pages[1] = ((NNBaseActivity) list.get(list.size() - 2)).getAtyTitle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pages;
    }
}
