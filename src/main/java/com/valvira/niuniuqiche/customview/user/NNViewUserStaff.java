/*
 * Custom LinearLayout that shows one company staff member: a user info card, a phone entry, a QR
 * code entry and a note when neither contact is available. renderDataToView fills the inflated
 * child layout from an NNUserInfo and wires the click handlers. Tapping the phone entry runs a
 * rules check, then either follows the user's mobile scheme or fetches numbers through AccountUtil
 * and lists them in an ActionSheetDialog whose items place the call. Tapping the QR entry passes
 * the same kind of rules check and opens the picture preview activity with the view's screen
 * bounds. setCallBackListener must be called before renderDataToView for the card to receive the
 * listener.
 */
package com.valvira.niuniuqiche.customview.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.preview.NNPreviewPictureActivity;
import com.valvira.niuniuqiche.customview.NNUserInfoCardView;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.models.user.UserMobiles;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.MobileTransaction;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class NNViewUserStaff extends LinearLayout {
    /**
     * Context from the constructor, used to inflate, start activities and build dialogs; dialogs
     * are shown only when it is an Activity.
     */
    private Context mContext;

    /**
     * Holds every subview; hiding it blanks this view while the layout itself stays attached.
     */
    private LinearLayout rootView; //布局-孩子视图

    /**
     * Bottom spacer height in dp; the default is replaced by userInfo.bottom_space_height on every
     * non-null render.
     */
    private int bottomSpaceHeight = 5; //间距

    /**
     * Handed to the info card on each render; while null, the card is given no listener from here.
     */
    private ICallBackListener<NNUserInfo> iCallBackListener;

    /**
     * Each constructor ends in initViews, so the child layout exists before any render call.
     */
    public NNViewUserStaff(Context context) {
        super(context);
        initViews(context);
    }

    public NNViewUserStaff(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    public NNViewUserStaff(Context context, AttributeSet attributeSet,
                           int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews(context);
    }

    /**
     * 初始化布局
     */
    private void initViews(Context context) {
        mContext = context;

        // Inflating with a null parent drops the layout_ attributes of the XML root; the inflated
        // view is then added as this layout's only child.
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.view_company_staff_item, null);
        addView(rootView);
    }

    /**
     * 渲染 数据到视图
     */
    public void renderDataToView(final NNUserInfo userInfo) {
        // A null user hides the child layout instead of removing it, so a later call with data
        // makes it visible again.
        if (userInfo != null) {
            rootView.setVisibility(View.VISIBLE);

            //手机
            final FrameLayout layoutMobile = ((FrameLayout) rootView.findViewById(R.id.layout_mobile));


            //个人信息
            final NNUserInfoCardView cardStaff = (NNUserInfoCardView) rootView.findViewById(R.id.card_staff);

            // Setting the listener after a render does not reach the card until the next render.
            if (iCallBackListener != null) {
                cardStaff.setCallBackListener(iCallBackListener);
            }

            cardStaff.setShowBottomSpace(false);
            // The flag is set on the caller's object before the card reads it, so the same
            // NNUserInfo used elsewhere carries the change.
            userInfo.setShow_unregister(true);
            cardStaff.renderDataToView(userInfo, null);
            // Both separator lines of the card are hidden, the top one through the card's setter
            // and the bottom one by looking up its id inside the card.
            cardStaff.setTopLineVisible(View.GONE);
            cardStaff.findViewById(R.id.bottom_line).setVisibility(View.GONE);

            //设置数据

            if (!TextUtils.isEmpty(userInfo.getMobile_id())) {
                // The phone entry is shown only for a non-empty mobile id; the click handler reads
                // userInfo when tapped, not when set.
                layoutMobile.setVisibility(View.VISIBLE);
                layoutMobile
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // When checkRules returns false the click ends here and the
                                // dispatch runs only from onCheckPass; when it returns true the
                                // same dispatch runs directly below.
                                if (!SchemeUtil.getInstance().checkRules("call_company_profile", new SchemeUtil.CallBack() {
                                    @Override
                                    public void onCheckPass() {
                                        // Order of choice: a non-empty mobile_scheme wins, then
                                        // mobile_type "user" or "yellow_page" picks the lookup,
                                        // and any other type does nothing. Example: empty scheme
                                        // and type "yellow_page" requests yellow page numbers by
                                        // mobile_id.
                                        if (!TextUtils.isEmpty(userInfo.mobile_scheme)) {
                                            SchemeUtil.getInstance().initData(mContext, userInfo.mobile_scheme).schemeProcessing();
                                        } else if ("user".equals(userInfo.mobile_type)) {
                                            AccountUtil.requestUserMobile(mContext, "", userInfo.mobile_id, new AccountUtil.CallBackMobile() {
                                                @Override
                                                public void onSuccess(UserMobiles userMobiles) {
                                                    showMobileDialog(userMobiles);
                                                }

                                                @Override
                                                public void onFailure(String msg) {
                                                    // Failures show AccountUtil's message as a long
                                                    // toast; onDenied does nothing.
                                                    ToastUtil.show(mContext, msg, ToastUtil.LENGTH_LONG);
                                                }

                                                @Override
                                                public void onDenied() {
                                                }
                                            });
                                        } else if ("yellow_page".equals(userInfo.mobile_type)) {
                                            AccountUtil.requestYellowMobile(mContext, userInfo.mobile_id, new AccountUtil.CallBackMobile() {
                                                @Override
                                                public void onSuccess(UserMobiles userMobiles) {
                                                    // In this path an empty yellow page result stops
                                                    // here; showMobileDialog makes the same check for
                                                    // the other paths.
                                                    if (userMobiles == null || userMobiles.getMobiles() == null || userMobiles.getMobiles().size() <= 0) {
                                                        return;
                                                    }
                                                    showMobileDialog(userMobiles);
                                                }

                                                @Override
                                                public void onFailure(String msg) {
                                                    ToastUtil.show(mContext, msg, ToastUtil.LENGTH_LONG);
                                                }

                                                @Override
                                                public void onDenied() {
                                                }
                                            });
                                        }
                                    }
                                })) {
                                    return;
                                }

                                // Same dispatch as in onCheckPass, run at once when the rules
                                // check passes synchronously.
                                if (!TextUtils.isEmpty(userInfo.mobile_scheme)) {
                                    SchemeUtil.getInstance().initData(mContext, userInfo.mobile_scheme).schemeProcessing();
                                } else if ("user".equals(userInfo.mobile_type)) {
                                    AccountUtil.requestUserMobile(mContext, "", userInfo.mobile_id, new AccountUtil.CallBackMobile() {
                                        @Override
                                        public void onSuccess(UserMobiles userMobiles) {
                                            showMobileDialog(userMobiles);
                                        }

                                        @Override
                                        public void onFailure(String msg) {
                                            ToastUtil.show(mContext, msg, ToastUtil.LENGTH_LONG);
                                        }

                                        @Override
                                        public void onDenied() {
                                        }
                                    });
                                } else if ("yellow_page".equals(userInfo.mobile_type)) {
                                    AccountUtil.requestYellowMobile(mContext, userInfo.mobile_id, new AccountUtil.CallBackMobile() {
                                        @Override
                                        public void onSuccess(UserMobiles userMobiles) {
                                            showMobileDialog(userMobiles);
                                        }

                                        @Override
                                        public void onFailure(String msg) {
                                            ToastUtil.show(mContext, msg, ToastUtil.LENGTH_LONG);
                                        }

                                        @Override
                                        public void onDenied() {
                                        }
                                    });
                                }
                            }
                        });
            } else {
                // Clearing the listener matters when the view is rendered again: a user without a
                // mobile id must not keep the previous user's click handler.
                layoutMobile.setVisibility(View.GONE);
                layoutMobile.setOnClickListener(null);
            }

            //二维码
            FrameLayout layoutCode = (FrameLayout) rootView.findViewById(R.id.layout_code);
            // The QR entry follows the same show-or-clear pattern as the phone entry, keyed on a
            // non-empty QR code; its click asks for a downloadable preview.
            if (!TextUtils.isEmpty(userInfo.getQr_code())) {
                layoutCode.setVisibility(View.VISIBLE);
                layoutCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击二维码
                        showImage(userInfo.qr_code, view, true);
                    }
                });
            } else {
                layoutCode.setVisibility(View.GONE);
                layoutCode.setOnClickListener(null);
            }

            TextView textNoContact = (TextView) rootView.findViewById(R.id.text_no_contact);
            // The note appears only when both the mobile id and the QR code are empty, that is
            // when both entries above are hidden.
            if (TextUtils.isEmpty(userInfo.getMobile_id())
                    && TextUtils.isEmpty(userInfo.getQr_code())) {
                textNoContact.setVisibility(View.VISIBLE);
            } else {
                textNoContact.setVisibility(View.GONE);
            }

            //设置间距

            bottomSpaceHeight = userInfo.bottom_space_height; //设置间距高度

            View view_staff_bottom_space = rootView.findViewById(R.id.staff_bottom_space);


            ViewGroup.LayoutParams params = view_staff_bottom_space.getLayoutParams();
            // The dp value from userInfo is turned into pixels and written into the spacer's
            // existing layout params.
            int bottom_space_height = ViewUtils.dip2px(mContext, bottomSpaceHeight);
            params.height = bottom_space_height;
        } else {
            // Nothing inside is touched for a null user, so the previous data stays in the hidden
            // layout.
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示手机号选择对话框
     */
    private void showMobileDialog(final UserMobiles response) {

        // Null response, null list and empty list all return without any dialog or call.
        if (response == null) {
            return;
        }
        final List<UserMobiles.Mobiles> mobiles = response.getMobiles();
        if (mobiles == null) {
            return;
        }
        if (mobiles.size() == 0) {
            return;
        }
        if (mobiles.size() >= 1) {
            final String title = response.getTitle();
            String sub_title = response.getSub_title();
            final String icon = response.getIcon();

            // The dialog is built first, then given the whole response so it can render header
            // data itself, then filled with one blue item per number in list order.
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext);
            actionSheetDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
            actionSheetDialog.setUserMobile(response); //把mobile信息供diaglog自行处理

            // The rich title opens scheme_url only when one is present; otherwise no title
            // listener is set.
            if (!TextUtils.isEmpty(response.scheme_url)) {
                actionSheetDialog.setRichTitleClickListener(new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        SchemeUtil.getInstance().initData(mContext, response.scheme_url).schemeProcessing();
                    }
                });
            }
            for (int i = 0; i < mobiles.size(); i++) {
                actionSheetDialog.addSheetItem(mobiles.get(i).getMobile(), ActionSheetDialog.SheetItemColor.Blue
                        , new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The code takes which as counting from 1, so which - 1 maps back
                                // to the list: with numbers A and B, tapping the second item gives
                                // which 2 and dials B.
                                String userMobile = mobiles.get(which - 1).getMobile();
                                // The call uses the signed-in account's id and mobile as the
                                // caller and the chosen number as the callee.
                                MobileTransaction.CallMobile(mContext, String.valueOf(AccountUtil.getUserId()),
                                        AccountUtil.getMobile(), "-1", "-1", userMobile, false);
                            }
                        });
            }
            // The dialog is shown only from an Activity that is not finishing, since a window
            // cannot be added to an activity that is going away; from any other context it is
            // built but never shown.
            if (mContext instanceof Activity) {
                if (!((Activity) mContext).isFinishing()) {
                    actionSheetDialog.show();
                }
            }
        } else {
            MobileTransaction.CallMobile(mContext, String.valueOf(AccountUtil.getUserId()),
                    AccountUtil.getMobile(), "-1", "-1", mobiles.get(0).getMobile(), true);
        }
    }

    /**
     * Stores the listener; it reaches the card only on the next renderDataToView.
     */
    public void setCallBackListener(ICallBackListener<NNUserInfo> iCallBackListener) {
        this.iCallBackListener = iCallBackListener;
    }


    /**
     * 显示大图
     *
     * @param imageUrl      图片url
     */
    private void showImage(final String imageUrl, final View v, final boolean canDownload) {

        // Same gate as the phone click: a false result leaves the preview to onCheckPass, a true
        // one opens it right away.
        if (!SchemeUtil.getInstance().checkRules("qr_code_company_profile", new SchemeUtil.CallBack() {
            @Override
            public void onCheckPass() {
                showBigImage(imageUrl, v, canDownload);
            }
        })) {
            return;
        }
        showBigImage(imageUrl, v, canDownload);


    }

    private void showBigImage(String imageUrl, View v, boolean canDownload) {
        // An empty url opens nothing.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // The preview takes a list, so the single url becomes a one-item list at index 0.
        ArrayList<String> imageList = new ArrayList<>();
        imageList.add(imageUrl);

        Intent intent = new Intent(mContext, NNPreviewPictureActivity.class);
        intent.putExtra("IMAGE_INDEX", 0);
        intent.putStringArrayListExtra("IMAGE_DATA", imageList);

        // The view's screen position goes out as one-element arrays: a view at (40, 300) gives
        // locationX {40} and locationY {300}, sent with its width and height.
        int[] locationX = new int[1];
        int[] locationY = new int[1];
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        locationX[0] = location[0];
        locationY[0] = location[1];

        intent.putExtra("locationX", locationX);
        intent.putExtra("locationY", locationY);
        intent.putExtra("width", v.getWidth());
        intent.putExtra("height", v.getHeight());
        intent.putExtra("NEED_TAP_RETURN", true);
        intent.putExtra("CAN_DOWNLOAD", canDownload);
        mContext.startActivity(intent);
        // Zero animation ids turn off the default activity transition; this applies only when the
        // context is an Activity.
        if (mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(0, 0);
        }
    }

}
