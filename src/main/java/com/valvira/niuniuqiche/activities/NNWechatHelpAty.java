/*
 * Builds a WeChat helper screen from a server-described page: a navigation bar, an optional top
 * tip, a permission section and a list of tutorial rows, each opened through SchemeUtil when
 * tapped. onCreate binds the views and then fires two independent GET requests. One request
 * renders the page. The other stores its result in the static field WeChatTextWrapper.wechatIDS.
 * onResume re-checks the accessibility service and the overlay permission every time the screen
 * comes back, so the status labels change after the user returns from system settings. Taps on
 * tutorial rows are gated by checkPermissios, which prompts for the first missing grant.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.WechatIDS;
import com.valvira.niuniuqiche.models.WechatTools;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.WeChatTextWrapper;
import com.valvira.niuniuqiche.utils.WechatUtils;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;

import java.util.List;

public class NNWechatHelpAty extends NNBaseActivity implements View.OnClickListener {
    /**
     * Loading overlay for the page request; requestStart shows it and both onSuccess and onFailure
     * hide it again.
     */
    private LinearLayout progress;

    // 标题视图
    private LinearLayout common_back_layout;
    /**
     * Holds the two title buttons; it is never clicked itself and is only measured in
     * resetNavigationBarTitle to size the title.
     */
    private LinearLayout common_right_layout;
    private TextView common_title_text;
    /**
     * Both title buttons carry their target scheme URL in the view tag, which renderNav writes and
     * onClick reads back.
     */
    private TextView common_right_title1;
    private TextView common_right_title2;

    private LinearLayout layout_top_tip;
    private TextView text_top_tip;

    /**
     * Tappable only while the accessibility service is off; onResume rewires or clears its
     * listener on each resume.
     */
    private LinearLayout layout_service;
    private TextView text_service_status;

    private LinearLayout layout_floating;
    private TextView text_floating_status;

    /**
     * Container for the inflated tutorial rows; renderItems empties it before adding new rows.
     */
    private LinearLayout layout_items;
    private TextView text_permission_section;
    private TextView text_permission_right_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_help);

        // Views must be bound before the requests start, because the callbacks and onResume write
        // straight into these fields.
        initViews();
        // The two requests run independently, and neither waits for the other or depends on its
        // result.
        requestStart();
        requestWechatIds();
    }

    private void initViews() {

        progress = (LinearLayout) findViewById(R.id.progress);
        // Starts hidden; requestStart makes it visible at once.
        progress.setVisibility(View.GONE);

        // 标题视图
        common_back_layout = ((LinearLayout) findViewById(R.id.common_back_layout));
        common_back_layout.setOnClickListener(NNWechatHelpAty.this);
        common_right_layout = ((LinearLayout) findViewById(R.id.common_right_layout));
        common_title_text = ((TextView) findViewById(R.id.common_title_text));
        // Placeholder title, replaced by renderNav when the server sends a nav.
        common_title_text.setText("微信助手");
        common_right_title1 = ((TextView) findViewById(R.id.common_right_title1));
        common_right_title1.setOnClickListener(NNWechatHelpAty.this);
        common_right_title2 = ((TextView) findViewById(R.id.common_right_title2));
        common_right_title2.setOnClickListener(NNWechatHelpAty.this);

        layout_top_tip = ((LinearLayout) findViewById(R.id.layout_top_tip));
        // Routed to this activity's onClick, whose switch has no case for it, so a tap does
        // nothing until requestStart installs a listener for the tip's scheme URL.
        layout_top_tip.setOnClickListener(NNWechatHelpAty.this);
        text_top_tip = ((TextView) findViewById(R.id.text_top_tip));

        layout_service = ((LinearLayout) findViewById(R.id.layout_service));
        text_service_status = ((TextView) findViewById(R.id.text_service_status));

        layout_floating = ((LinearLayout) findViewById(R.id.layout_floating));
        text_floating_status = ((TextView) findViewById(R.id.text_floating_status));

        layout_items = ((LinearLayout) findViewById(R.id.layout_items));

        text_permission_section = ((TextView) findViewById(R.id.text_permission_section));
        text_permission_right_button = ((TextView) findViewById(R.id.text_permission_right_button));
    }

    private void requestStart() {

        /// 展示进度框
        progress.setVisibility(View.VISIBLE);

        // 请求数据参数
        NNRequestParams params = new NNRequestParams();
        // Each request to the server carries the account token.
        params.put("token", AccountUtil.getToken());

        // 执行请求
        NNOkHttpClient.instance().get(NNOkHttpClient.API_WECHAT_TOOLS_PAGE(), params, new NNOkHttpResponseHandler<WechatTools>(new TypeReference<Result<WechatTools>>() {
                                                                                                                              }
        ) {
            @Override
            public void onSuccess(int statusCode, final WechatTools object) {
                // 隐藏进度框
                progress.setVisibility(View.GONE);

                // The progress overlay is already hidden, so a null body just leaves the layout
                // defaults in place.
                if (object == null) {
                    return;
                }
                // 导航
                renderNav(object.nav);

                // 顶部温馨提示
                if (object.top_tip_info != null && !TextUtils.isEmpty(object.top_tip_info.text)) {
                    layout_top_tip.setVisibility(View.VISIBLE);
                    text_top_tip.setText(convertString(object.top_tip_info.text));
                    // The tip text may use the screen width minus 36dp on the left. For example,
                    // on a 1080px screen where dip2px scales by 3, that is 1080 − 108 = 972px, and
                    // the text size is fitted between 14 and 12 to that width.
                    int screenWidthPixel = ViewUtils.getScreenWidthPixels(NNWechatHelpAty.this);
                    int leftWidth = ViewUtils.dip2px(NNWechatHelpAty.this, 36);
                    int maxWidth = screenWidthPixel - leftWidth;
                    ViewUtils.resetTvSizeByMaxWidth(text_top_tip, 14, 12, maxWidth);
                    // The listener is replaced only when a URL exists; otherwise the tip keeps the
                    // do-nothing listener from initViews.
                    if(!TextUtils.isEmpty(object.top_tip_info.scheme_url)) {
                        layout_top_tip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SchemeUtil.getInstance().initData(NNWechatHelpAty.this, object.top_tip_info.scheme_url).schemeProcessing();
                            }
                        });
                    }
                } else {
                    layout_top_tip.setVisibility(View.GONE);
                }

                // 权限配置模块
                if (object.system_config_section != null) {
                    text_permission_section.setText(convertString(object.system_config_section.title));
                    text_permission_right_button.setText(convertString(object.system_config_section.right_button_title));
                    if(!TextUtils.isEmpty(object.system_config_section.right_button_sheme_url)) {
                        text_permission_right_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SchemeUtil.getInstance().initData(NNWechatHelpAty.this, object.system_config_section.right_button_sheme_url).schemeProcessing();
                            }
                        });
                    }
                }

                // 教程列表
                renderItems(object.items);
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errCode, String ext) {
                // The superclass handles the error first; the overlay is then hidden so a failed
                // load does not leave the screen blocked.
                super.onFailure(statusCode, error, errCode, ext);

                // 隐藏进度框
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Stores the fetched ids in a static field. A successful response with a null body overwrites
     * any earlier value, while a failure leaves the field as it was.
     */
    private void requestWechatIds() {
        // 请求数据参数
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        // 执行请求
        NNOkHttpClient.instance().get(NNOkHttpClient.API_WECHAT_GET_VIEW_IDS(), params, new NNOkHttpResponseHandler<WechatIDS>(new TypeReference<Result<WechatIDS>>() {
                                                                                                                              }
        ) {
            @Override
            public void onSuccess(int statusCode, final WechatIDS object) {
                // The field is static, so the value outlives this activity instance.
                WeChatTextWrapper.wechatIDS = object;
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errCode, String ext) {
                super.onFailure(statusCode, error, errCode, ext);
            }
        });
    }

    /**
     * Returns before removeAllViews on a null or empty list, so rows from an earlier render would
     * stay. Null entries in the list are skipped.
     */
    private void renderItems(List<WechatTools.Item> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        // 删除所有 Item 视图
        layout_items.removeAllViews();
        // These locals are reused on each pass; the click listeners capture the final loop
        // variable item rather than these views.
        LinearLayout itemView;
        ImageView img_icon;
        TextView text_title;
        TextView text_subtitle;
        TextView text_right_button;
        LinearLayout layoutTop;
        TextView text_bottom_title;
        TextView text_bottom_button_title;
        LinearLayout layoutBottom;
        for (final WechatTools.Item item : items) {
            if (item == null) {
                continue;
            }

            // 创建 Item 视图
            itemView = (LinearLayout) View.inflate(NNWechatHelpAty.this, R.layout.layout_wechat_help_item, null);
            img_icon = (ImageView) itemView.findViewById(R.id.img_icon);
            // The icon is loaded asynchronously with a centre crop, bound to the base activity's
            // context.
            Glide.with(getContext()).load(item.icon_url).centerCrop().into(img_icon);
            text_title = (TextView) itemView.findViewById(R.id.text_title);
            text_title.setText(convertString(item.title));
            text_subtitle = (TextView) itemView.findViewById(R.id.text_subtitle);
            text_subtitle.setText(convertString(item.subtitle));
            text_right_button = (TextView) itemView.findViewById(R.id.text_right_button);
            // An empty or null title hides the right button entirely rather than showing it blank.
            if (!TextUtils.isEmpty(item.right_button_title)) {
                text_right_button.setVisibility(View.VISIBLE);
                text_right_button.setText(convertString(item.right_button_title));
            } else {
                text_right_button.setVisibility(View.GONE);
            }
            layoutTop = (LinearLayout) itemView.findViewById(R.id.layout_top);
            // A row without a scheme URL gets no listener, so tapping its top part does nothing.
            if (!TextUtils.isEmpty(item.scheme_url)) {
                layoutTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Permissions are checked at tap time, so grants made in settings after
                        // the render take effect without rebuilding the list.
                        if (!checkPermissios()) {
                            return;
                        }
                        SchemeUtil.getInstance().initData(NNWechatHelpAty.this, item.scheme_url).schemeProcessing();
                    }
                });
            }
            text_bottom_title = (TextView) itemView.findViewById(R.id.text_bottom_title);
            text_bottom_title.setText(convertString(item.bottom_title));
            text_bottom_button_title = (TextView) itemView.findViewById(R.id.text_bottom_button_title);
            text_bottom_button_title.setText(convertString(item.bottom_button_title));
            layoutBottom = (LinearLayout) itemView.findViewById(R.id.layout_bottom);
            // The row is shown when at least one tutorial URL is set. For example, video "v" with
            // an empty description URL makes it visible, and the sheet then lists only the video
            // entry.
            if (!(TextUtils.isEmpty(item.video_scheme_url) && TextUtils.isEmpty(item.desc_scheme_url))) {
                layoutBottom.setVisibility(View.VISIBLE);
                layoutBottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showActionSheetDialog(item.video_scheme_url, item.desc_scheme_url);
                    }
                });
            } else {
                layoutBottom.setVisibility(View.GONE);
            }

            // 添加到 列表中
            layout_items.addView(itemView);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back area and the two title buttons are handled; every other id falls to the
        // empty default.
        switch (v.getId()) {
            case R.id.common_back_layout: // 返回
                finish();
                break;

            case R.id.common_right_title1: // 标题按钮
                // The tag is the URL stored by renderNav. A failed cast or an exception from
                // scheme handling is printed instead of propagating out of the click.
                try {
                    String btnUrl = (String) v.getTag();
                    SchemeUtil.getInstance().initData(NNWechatHelpAty.this, btnUrl).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.common_right_title2: // 标题按钮
                try {
                    String btnUrl = (String) v.getTag();
                    SchemeUtil.getInstance().initData(NNWechatHelpAty.this, btnUrl).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }


    }


    /**
     * Checks the accessibility service first and the overlay permission second, returning false
     * after one dialog for the first missing grant. At most one prompt appears per tap.
     */
    private boolean checkPermissios() {
        // The dialog's only action dismisses it and opens the service settings; no cancel button
        // is offered.
        if (!WechatUtils.isServiceRunning(this)) {
            new SweetAlertDialog(this, 5).setTitleText("提示").setContentText("无障碍功能未开启").setConfirmText("去开启").showCancelButton(false).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    WechatUtils.openService(NNWechatHelpAty.this);
                }
            }).show();
            return false;
        }
        // canDrawOverlays exists only from API 23, so on earlier versions only the accessibility
        // check applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                new SweetAlertDialog(this, 5).setTitleText("提示").setContentText("悬浮窗权限未开启").setConfirmText("去开启").showCancelButton(false).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        // Opens this app's own overlay settings page; the status labels refresh in
                        // onResume when the user comes back.
                        startActivityForResult(intent, 0);
                    }
                }).show();
                return false;
            }
        }
        // Both checks passed, so the caller may go on to open the scheme.
        return true;
    }

    @Override
    protected void onResume() {
        // Both statuses are recomputed here rather than once, because the user can change them in
        // system settings while this screen is paused.
        super.onResume();
        // 服务是否开启
        if (!WechatUtils.isServiceRunning(this)) {
            layout_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WechatUtils.openService(NNWechatHelpAty.this);
                }
            });
            text_service_status.setText("未开启");
            text_service_status.setTextColor(getResources().getColor(R.color.nnc_FF2222));
        } else {
            // The listener is cleared once the service runs, so tapping the row stops leading to
            // settings.
            layout_service.setOnClickListener(null);
            text_service_status.setText("已开启");
            text_service_status.setTextColor(getResources().getColor(R.color.nnc_9B9B9B));
        }
        // 悬浮窗权限是否开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            layout_floating.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                }
            });
            text_floating_status.setText("未开启");
            text_floating_status.setTextColor(getResources().getColor(R.color.nnc_FF2222));
        } else {
            layout_floating.setOnClickListener(null);
            text_floating_status.setText("已开启");
            // The grey colour marks a granted state, and the red colour above marks a missing one.
            text_floating_status.setTextColor(getResources().getColor(R.color.nnc_9B9B9B));
        }

    }

    /**
     * 根据解析内容填充导航栏视图
     */
    private void renderNav(NNCommonNav object) {
        // 标题栏
        if (object == null) {
            // Without a nav, the placeholder title stays and the title buttons keep their layout
            // state.
            return;
        }
        // 标题设置
        common_title_text.setText(TUtils.convertString(object.title));
        // 按钮设置
        List<NNCommonNav.ButtonBean> buttons = object.buttons;
        // Only the first two buttons are used. For example, three buttons fill title1 and title2
        // and drop the third, while one button hides title2.
        NNCommonNav.ButtonBean btn1 = null;
        NNCommonNav.ButtonBean btn2 = null;
        if (buttons != null && !buttons.isEmpty()) {
            btn1 = object.buttons.get(0);
            if (object.buttons.size() > 1) {
                btn2 = object.buttons.get(1);
            }
        }
        // 按钮1
        if (btn1 != null) {
            common_right_title1.setVisibility(View.VISIBLE);
            common_right_title1.setText(TUtils.convertString(btn1.text));
            // onClick reads this tag back as the scheme URL for the tap.
            common_right_title1.setTag(btn1.scheme_url);
        } else {
            common_right_title1.setVisibility(View.GONE);
        }

        // 按钮2
        if (btn2 != null) {
            common_right_title2.setVisibility(View.VISIBLE);
            common_right_title2.setText(TUtils.convertString(btn2.text));
            common_right_title2.setTag(btn2.scheme_url);
        } else {
            common_right_title2.setVisibility(View.GONE);
        }

        // 检测宽度
        resetNavigationBarTitle();
    }

    private void resetNavigationBarTitle() {
        // The title is centred by reserving the wider side on both edges.
        int screenWidth = ViewUtils.getScreenWidthPixels(this);
        // 测量左侧宽度
        int left = 0;
        if (common_back_layout != null) {
            // Passing 0 for both specs means UNSPECIFIED with size 0, which yields the view's
            // natural width.
            common_back_layout.measure(0, 0);
            left = common_back_layout.getMeasuredWidth();
        }
        // 测量右侧宽度
        int right = 0;
        if (common_right_layout != null) {
            common_right_layout.measure(0, 0);
            right = common_right_layout.getMeasuredWidth();
        }
        // 设置标题最大宽度
        if (common_title_text != null) {
            int generalWidth = right > left ? right : left;
            // For example, with screen 1080, left 150 and right 240, the wider side is 240, so the
            // title gets 1080 − 480 = 600px and its size is fitted between 17 and 14.
            int titleWidth = screenWidth - 2 * generalWidth;
            common_title_text.getLayoutParams().width = titleWidth;
            TUtils.adaptiveTextSize(common_title_text, 17, 14, titleWidth);
        }
    }

    // 底部上升的Dialog
    private void showActionSheetDialog(final String videoUrl, final String descUrl) {
        // builder() is called before any item is added; the sheet can be dismissed by back or by
        // touching outside it.
        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
        // Entries are added only for non-empty URLs; renderItems opens this sheet only when at
        // least one is set.
        if (!TextUtils.isEmpty(videoUrl)) {
            dialog.addSheetItem("视频教程", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    SchemeUtil.getInstance().initData(NNWechatHelpAty.this, videoUrl).schemeProcessing();
                }
            });
        }
        if (!TextUtils.isEmpty(descUrl)) {
            dialog.addSheetItem("图文教程", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    SchemeUtil.getInstance().initData(NNWechatHelpAty.this, descUrl).schemeProcessing();
                }
            });
        }
        // Each entry opens its URL through SchemeUtil when tapped.
        dialog.show();
    }
}
