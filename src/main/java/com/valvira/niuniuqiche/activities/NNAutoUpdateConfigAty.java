/*
 * Loads the auto-update configuration for posts when the screen is created. It then renders a
 * navigation bar, an optional top tip with an optional right button, and one row per rule into
 * layout_content. Tapping a row either opens an action sheet or follows the row's scheme URL.
 * Choosing a sheet item that has a non-empty action sends that action as postponed_minutes to a
 * request endpoint, which returns content for a confirmation dialog that the back key does not
 * close. Pressing a dialog button submits the button's parameter with a PUT; on success the page
 * reloads through requestStart and an EventBus refresh event is posted. All three requests share
 * the single common_loading view as their progress indicator.
 */
package com.valvira.niuniuqiche.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.models.AutoUpdateConfig;
import com.valvira.niuniuqiche.models.AutoUpdateDialog;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.dialog.CommonDialogButton;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.user.NNActionSheetItem;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.List;

/**
 * The activity is its own click listener for the back layout and both right-hand title views, so
 * those clicks are routed through the switch in onClick.
 */
public class NNAutoUpdateConfigAty extends NNBaseActivity implements View.OnClickListener {

    //============================标题相关===============================================
    private final String mPageTitle = "";
    /**
     * Navigation bar views, filled from the server's nav data by TUtils.renderNavigationBar.
     * onClick reads the tag of either right title as a scheme string.
     */
    private LinearLayout common_back_layout;
    private LinearLayout common_right_layout;
    private TextView common_title_text;
    private TextView common_right_title1;
    private TextView common_right_title2;
    private NNLoading common_loading;

    /**
     * Top tip views. They are made visible only when a response carries top_tip_info and are
     * hidden when it is absent.
     */
    private LinearLayout layout_top_tip;
    private TextView text_top_tip;
    private TextView text_btn;
    /**
     * Holds one inflated auto_update_base_item row per base_info entry. It is cleared before each
     * render, so a reload after a submit replaces the rows instead of appending to them.
     */
    private LinearLayout layout_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initViews, because findViewById only finds views in the
        // inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_update_config);
        initViews();
        // The first load starts after initViews, because its callbacks write to the view fields
        // that initViews assigns.
        requestStart();
    }

    private void initViews() {

        //===============顶部导航栏===============
        common_back_layout = (LinearLayout) findViewById(R.id.common_back_layout);
        common_back_layout.setOnClickListener(this);
        common_right_layout = (LinearLayout) findViewById(R.id.common_right_layout);
        common_title_text = (TextView) findViewById(R.id.common_title_text);
        // The title stays blank until the nav data from the server is rendered.
        common_title_text.setText("");
        common_right_title1 = (TextView) findViewById(R.id.common_right_title1);
        common_right_title1.setOnClickListener(this);
        common_right_title2 = (TextView) findViewById(R.id.common_right_title2);
        common_right_title2.setOnClickListener(this);
        common_loading = (NNLoading) findViewById(R.id.common_loading);
        layout_top_tip = (LinearLayout) findViewById(R.id.layout_top_tip);
        text_top_tip = (TextView) findViewById(R.id.text_top_tip);
        text_btn = (TextView) findViewById(R.id.text_btn);
        layout_content = (LinearLayout) findViewById(R.id.layout_content);

    }

    /**
     * /-- 帖子开始刷新 --/
     */
    private void requestStart() {

        // The token from AccountUtil is the only parameter sent with this load.
        final NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_POSTS_AUTO_UPDATE_CONFIG_START(), params,
                new NNOkHttpResponseHandler<AutoUpdateConfig>(new TypeReference<Result<AutoUpdateConfig>>() {
                }) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The null check keeps the callback from failing if the loading view was
                        // not found in the layout.
                        if (common_loading != null) {
                            common_loading.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, int errorCode, String msg) {
                        // Only the superclass failure handling runs here, so the screen keeps
                        // whatever it showed before the request.
                        super.onFailure(statusCode, throwable, errorCode, msg);
                    }

                    @Override
                    public void onSuccess(int statusCode, final AutoUpdateConfig response) {
                        // A null response renders nothing and leaves every view as it was.
                        if (response != null) {

                            //-----------顶部导航栏-----------
                            NNCommonNav nav = response.nav;
                            TUtils.renderNavigationBar(nav, common_title_text, common_right_title1, common_right_title2,
                                    NNAutoUpdateConfigAty.this, common_back_layout, common_right_layout);

                            //-------设置顶部提示--------
                            if (response.top_tip_info != null) {
                                layout_top_tip.setVisibility(View.VISIBLE);
                                // The tip text always passes through convertString before it is
                                // shown.
                                text_top_tip.setText(convertString(response.top_tip_info.text));
                                // The tip layout gets a click listener only when scheme_url is
                                // non-empty.
                                if (!TextUtils.isEmpty(response.top_tip_info.scheme_url)) {
                                    layout_top_tip.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // response is final, so the listener reads the top
                                            // tip's scheme_url later, at click time.
                                            SchemeUtil.getInstance().initData(NNAutoUpdateConfigAty.this, response.top_tip_info.scheme_url).
                                                    schemeProcessing();
                                        }
                                    });
                                }
                                // The right button is shown only when top_tip_info contains
                                // right_button; otherwise it is hidden.
                                if (response.top_tip_info.right_button != null) {
                                    text_btn.setVisibility(View.VISIBLE);
                                    text_btn.setText(convertString(response.top_tip_info.right_button.text));
                                    if (!TextUtils.isEmpty(response.top_tip_info.right_button.scheme_url)) {
                                        text_btn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                SchemeUtil.getInstance().initData(NNAutoUpdateConfigAty.this, response.top_tip_info.right_button.scheme_url).
                                                        schemeProcessing();
                                            }
                                        });
                                    }
                                } else {
                                    text_btn.setVisibility(View.GONE);
                                }
                            } else {
                                layout_top_tip.setVisibility(View.GONE);
                            }

                            //--------设置规则(base-info)------------
                            if (response.base_info != null) {
                                // Rows are cleared only when base_info is present. A response
                                // without base_info keeps the rows from the previous render.
                                layout_content.removeAllViews();
                                for (final AutoUpdateConfig.BaseItem baseItem : response.base_info) {
                                    // The row is inflated with a null parent and then added to
                                    // layout_content below.
                                    LinearLayout item_view = (LinearLayout) View.inflate(NNAutoUpdateConfigAty.this,
                                            R.layout.auto_update_base_item, null);
                                    TextView text_title = (TextView) item_view.findViewById(R.id.text_title);
                                    TextView text_detail = (TextView) item_view.findViewById(R.id.text_detail);
                                    TextView text_desc = (TextView) item_view.findViewById(R.id.text_desc);
                                    text_title.setText(convertString(baseItem.title));
                                    text_detail.setText(convertString(baseItem.detail));
                                    // desc_html is rendered as HTML through Html.fromHtml. An
                                    // empty or null value hides the description line instead.
                                    if (!TextUtils.isEmpty(baseItem.desc_html)) {
                                        text_desc.setVisibility(View.VISIBLE);
                                        text_desc.setText(Html.fromHtml(convertString(baseItem.desc_html)));
                                    } else {
                                        text_desc.setVisibility(View.GONE);
                                    }
                                    // action_sheet takes priority over scheme_url. A row that has
                                    // neither gets no click listener.
                                    if (baseItem.action_sheet != null) {
                                        item_view.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The sheet's items and title are passed on
                                                // unchanged; showActionSheetDialog handles a null or
                                                // empty item list.
                                                showActionSheetDialog(baseItem.action_sheet.items, baseItem.action_sheet.title);
                                            }
                                        });
                                    } else if (!TextUtils.isEmpty(baseItem.scheme_url)) {
                                        item_view.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                SchemeUtil.getInstance().initData(NNAutoUpdateConfigAty.this, baseItem.scheme_url).
                                                        schemeProcessing();
                                            }
                                        });
                                    }
                                    // Guards addView in the same way the loading view is guarded.
                                    if (layout_content != null) {
                                        layout_content.addView(item_view);
                                    }
                                }
                            }


                        }

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (common_loading != null) {
                            common_loading.setVisibility(View.GONE);
                        }
                    }
                });

    }

    /**
     * 从底部弹出onActionSheetDialog
     *
     * @param action_items
     */
    private void showActionSheetDialog(final List<NNActionSheetItem> action_items, String mTitle) {
        // A null list returns before any dialog is built.
        if (action_items == null) {
            return;
        }

        // Any exception while building or showing the sheet is caught and printed, so a bad item
        // list cannot crash the screen.
        try {
            // An empty list also returns without building a dialog.
            if (action_items.size() < 1) {
                return;
            }

            ActionSheetDialog dialog = new ActionSheetDialog(this);
            // The sheet can be dismissed with the back key or by touching outside it.
            dialog.builder().setCancelable(true).setCanceledOnTouchOutside(true).setTitle(convertString(mTitle));
            for (int i = 0; i < action_items.size(); i++) {
                // Items are added in list order, each shown in blue and each sharing the same
                // handling through its which value.
                dialog.addSheetItem(action_items.get(i).title, ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // which is treated as 1-based. For example, tapping the second item gives
                        // which = 2, which maps to action_items.get(1).
                        NNActionSheetItem item = action_items.get(which - 1);
                        // An item with an empty action is ignored, and no request is sent.
                        if (TextUtils.isEmpty(item.action)) {
                            return;
                        }
                        // The item's action string is sent to the server as postponed_minutes.
                        requestDialog(item.action);

                    }
                });
            }
            // Skips showing the sheet when the activity is already finishing.
            if (!isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求自动刷新设置弹窗
     */
    private void requestDialog(String postponed_minutes) {
        final NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        // postponed_minutes carries the chosen sheet item's action string unchanged.
        params.put("postponed_minutes", postponed_minutes);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_POSTS_AUTO_UPDATE_CONFIG_REQUEST(), params,
                new NNOkHttpResponseHandler<AutoUpdateDialog>(new TypeReference<Result<AutoUpdateDialog>>() {
                }) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (common_loading != null) {
                            // This request shows and hides the loading view through onStart and
                            // onFinish, the same way requestStart does.
                            common_loading.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, int errorCode, String msg) {
                        super.onFailure(statusCode, throwable, errorCode, msg);
                    }

                    @Override
                    public void onSuccess(int statusCode, final AutoUpdateDialog response) {
                        // If the response or its dialog is missing, nothing is shown.
                        if (response == null || response.dialog == null) {
                            return;
                        }
                        showAutoUpdateDialog(response.dialog);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (common_loading != null) {
                            common_loading.setVisibility(View.GONE);
                        }
                    }
                });

    }

    /**
     * 显示自动刷新确认弹窗，返回键不关闭
     */
    public void showAutoUpdateDialog(CommonDialogInfo info) {
        // Returns without building a dialog if the activity is finishing, for example when the
        // user left while the request was running.
        if (isFinishing()) {
            return;
        }
        final CommonDialog dialog = new CommonDialog(this).setDialogContent(info);
        dialog.jumpScheme(false);
        dialog.setButtonsListener(new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View view, CommonDialogButton b) {
                // The superclass click handling runs first. A null button then returns without
                // submitting anything.
                super.onClick(dialog, view, b);
                if (b == null) {
                    return;
                }
                // The pressed button's parameter becomes postponed_minutes for the submit request.
                requestAutoUpdateSubmit(b.parameter);
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // The first back-key event is consumed by returning true, so the dialog stays
                // open. Repeated back events and all other keys return false and fall through to
                // the dialog's own handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * 提交
     */
    private void requestAutoUpdateSubmit(String postponed_minutes) {
        // The submit request sends the same token and postponed_minutes pair as requestDialog.
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("postponed_minutes", postponed_minutes);

        //显示loading
        common_loading.setVisibility(View.VISIBLE);

        // Sent as a PUT to the config endpoint. The two earlier requests use GET.
        NNOkHttpClient.instance().put(NNOkHttpClient.API_POSTS_AUTO_UPDATE_CONFIG(), params,
                new NNOkHttpResponseJsonHandler() {
                    @Override
                    public void onFailure(int statusCode, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, responseString, throwable);
                        common_loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // The loading view is hidden before the reload. requestStart then shows it
                        // again through its own onStart.
                        common_loading.setVisibility(View.GONE);
                        try {
                            // Reloading calls requestStart again, which re-renders the tip and
                            // rebuilds the rows in layout_content from fresh server data.
                            requestStart();
                            // Posts NNResManageRefreshCount(false, "refresh") so that any EventBus
                            // subscriber to this event type can refresh its own count.
                            EventBus.getDefault().post(new NNEventType.NNResManageRefreshCount(false, "refresh"));
                        } catch (Exception e) {
                            // An exception from the reload or the post is printed and does not
                            // reach the HTTP callback.
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; other ids fall to the default case and do nothing.
        switch (v.getId()) {
            case R.id.common_back_layout:
                // The back layout closes the activity.
                finish();
                break;
            case R.id.common_right_title1:
                try {
                    // The tag is cast to String. A tag of another type throws ClassCastException,
                    // which the catch below absorbs.
                    String scheme = (String) v.getTag();
                    SchemeUtil.getInstance().initData(NNAutoUpdateConfigAty.this, scheme).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.common_right_title2:
                try {
                    // Handled the same way as the first right title, using this view's own tag.
                    String scheme = (String) v.getTag();
                    SchemeUtil.getInstance().initData(NNAutoUpdateConfigAty.this, scheme).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Ids not listed above are ignored.
            default:
                break;
        }
    }

}
