/*
 * Builds a task centre screen from server data and lets the user claim a prize from it. onCreate
 * reads an optional draw_lucky_prize value from the launching URI, binds the views, and calls
 * requestTaskCenter. That call fills the navigation bar, top tip, header images, task and prize
 * sections and bottom buttons. A prize claim goes through requestGetPrize, either from a tap on
 * the main image or automatically once when draw_lucky_prize is "true". Its result shows at most
 * one dialog and then reloads the task centre. Tapping a task's action button sets needRefresh, so
 * onResume reloads the data when the user comes back; other server-defined taps hand their scheme
 * URL to SchemeUtil.
 */
package com.valvira.niuniuqiche.activities;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNTaskBonusDialogLayout;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.customview.dialog.NNTaskBonusDialog;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.GetLuckyPrize;
import com.valvira.niuniuqiche.models.NNButton;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.TaskBonusDialog;
import com.valvira.niuniuqiche.models.TaskCenter;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;

public class NNTaskCenterAty extends NNBaseActivity implements View.OnClickListener {

    /**
     * Loading overlay: each request shows it, and both the success and failure callbacks hide it.
     */
    private LinearLayout progress;
    private ScrollView scrollView;

    private LinearLayout common_back_layout;
    private LinearLayout common_right_layout;
    private TextView common_title_text;
    private TextView common_right_title1;
    private TextView common_right_title2;

    private LinearLayout layout_top_tip;
    private TextView text_top_tip;

    private FrameLayout layout_top_view;
    private ImageView img_bg;
    private ImageView img_main;
    private ImageView img_rule;
    private TextView text_bottom;

    private LinearLayout layout_task;
    private TextView text_task_title;
    private LinearLayout layout_task_more;
    private LinearLayout layout_task_content;

    private LinearLayout layout_prize;
    private TextView text_prize_title;
    private LinearLayout layout_prize_more;
    private LinearLayout layout_prize_content;

    private LinearLayout layout_bottom_content; // 底部按钮列表

    private String draw_lucky_prize; // 直接领取
    /**
     * Set before the automatic claim fires. Because a claim reloads the task centre, and that
     * reload would trigger the claim again, this flag limits the automatic claim to one per
     * activity instance.
     */
    private boolean have_draw_lucky_prize; // 判断是否领取过，只领取一次

    private boolean needRefresh; // 跳转页面之后返回，刷新界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_center);

        // The launching Intent may carry a URI whose draw_lucky_prize query parameter decides
        // whether a prize is claimed automatically after the first load.
        Uri intentUri = getIntent().getData();
        try {
            if (intentUri != null) {
                // The field is still unset on a fresh onCreate, so this always reads the parameter
                // when a URI is present. Any exception from parsing is caught, and the screen
                // still loads without auto-claim.
                if (TextUtils.isEmpty(draw_lucky_prize)) {
                    draw_lucky_prize = intentUri.getQueryParameter("draw_lucky_prize");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Views must be bound before requestTaskCenter, because that method touches progress
        // immediately.
        initViews();

        requestTaskCenter();
    }

    /**
     * Fetches the task centre for the current account token and renders every part of the page on
     * success. On a null response it returns after hiding progress, so whatever was rendered
     * before stays on screen.
     */
    private void requestTaskCenter() {
        progress.setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_TASKS_CENTER(), params, new NNOkHttpResponseHandler<TaskCenter>(new TypeReference<Result<TaskCenter>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, final TaskCenter response) {
                progress.setVisibility(View.GONE);
                if (response == null) {
                    return;
                }
                // Nav rendering may replace the default title set in initViews and show up to two
                // right-side buttons.
                renderNav(response.nav);

                // layout_top_tip
                if (response.top_tip_info != null && !TextUtils.isEmpty(response.top_tip_info.text)) {
                    layout_top_tip.setVisibility(View.VISIBLE);
                    text_top_tip.setText(convertString(response.top_tip_info.text));
                    // Maximum text width is the screen width minus 36dp. For example, on a 1080px
                    // screen at density 3 this is 1080 - 108 = 972px, and the tip's text size is
                    // fitted between 14 and 12 to that width.
                    int width = ViewUtils.getScreenWidthPixels(NNTaskCenterAty.this) - ViewUtils.dip2px(NNTaskCenterAty.this, 36);
                    ViewUtils.resetTvSizeByMaxWidth(text_top_tip, 14, 12, width);
                    if (!TextUtils.isEmpty(response.top_tip_info.scheme_url)) {
                        // This replaces the listener that initViews set to the activity. The
                        // activity's onClick has no case for this id, so without a scheme_url a
                        // tap on the tip does nothing.
                        layout_top_tip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SchemeUtil.getInstance().initData(NNTaskCenterAty.this, response.top_tip_info.scheme_url)
                                        .schemeProcessing();
                            }
                        });
                    }
                } else {
                    layout_top_tip.setVisibility(View.GONE);
                }

                // layout_top_view
                if (response.top_view != null) {
                    layout_top_view.setVisibility(View.VISIBLE);
                    Glide.with(getContext()).load(response.top_view.bg_image_url).centerCrop().into(img_bg);
                    Glide.with(getContext()).load(response.top_view.main_icon_url).centerCrop().into(img_main);
                    // The rules icon is optional; when it is absent it is hidden so no image from
                    // an earlier render stays visible.
                    if (response.top_view.rules_icon != null) {
                        img_rule.setVisibility(View.VISIBLE);
                        Glide.with(getContext()).load(response.top_view.rules_icon.image_url).centerCrop().into(img_rule);
                        if (!TextUtils.isEmpty(response.top_view.rules_icon.scheme_url)) {
                            img_rule.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SchemeUtil.getInstance().initData(NNTaskCenterAty.this, response.top_view.rules_icon.scheme_url)
                                            .schemeProcessing();
                                }
                            });
                        }
                    } else {
                        img_rule.setVisibility(View.GONE);
                    }
                    text_bottom.setText(convertString(response.top_view.title));
                } else {
                    layout_top_view.setVisibility(View.GONE);
                }

                // task_section
                renderSection(response.task_section, layout_task, text_task_title, layout_task_more, layout_task_content, 0);

                // prize_section
                renderSection(response.prize_section, layout_prize, text_prize_title, layout_prize_more, layout_prize_content, 1);

                // bottom_buttons
                if (response.bottom_buttons != null && response.bottom_buttons.size() > 0) {
                    layout_bottom_content.setVisibility(View.VISIBLE);
                    // Cleared first so a reload after a claim or onResume does not append a second
                    // set of buttons.
                    layout_bottom_content.removeAllViews();
                    for (int index = 0; index < response.bottom_buttons.size(); index++) {
                        final NNButton button = response.bottom_buttons.get(index);
                        TextView textView = new TextView(NNTaskCenterAty.this);
                        textView.setTextColor(getResources().getColor(R.color.nnc_FFFFFF));
                        textView.setTextSize(16);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        // Every button gets the same weight of 1, so the buttons share the row
                        // evenly.
                        params.weight = 1;
                        textView.setGravity(Gravity.CENTER);

                        textView.setLayoutParams(params);
                        textView.setText(button.getText());
                        if (!TextUtils.isEmpty(button.scheme_url)) {
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SchemeUtil.getInstance().initData(NNTaskCenterAty.this, button.scheme_url)
                                            .schemeProcessing();
                                }
                            });
                        }
                        layout_bottom_content.addView(textView);

                        // 分割线
                        if (index != response.bottom_buttons.size() - 1) {
                            View view = new View(NNTaskCenterAty.this);
                            view.setBackgroundColor(getResources().getColor(R.color.nnc_FFFFFF));
                            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
                            view.setLayoutParams(lineParams);
                            layout_bottom_content.addView(view);
                        }
                    }
                } else {
                    layout_bottom_content.setVisibility(View.GONE);
                }

                // 直接领取
                if ("true".equals(draw_lucky_prize) && !have_draw_lucky_prize) {
                    have_draw_lucky_prize = true;
                    requestGetPrize();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e, int code, String msg) {
                super.onFailure(statusCode, e, code, msg);
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Claims a prize for the current token and forwards draw_lucky_prize when one came from the
     * launching URI. A tap on the main image sends the same value.
     */
    private void requestGetPrize() {
        progress.setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        if (!TextUtils.isEmpty(draw_lucky_prize)) {
            params.put("draw_lucky_prize", draw_lucky_prize);
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_TASKS_GET_PRIZE(), params, new NNOkHttpResponseHandler<GetLuckyPrize>(new TypeReference<Result<GetLuckyPrize>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, final GetLuckyPrize response) {
                progress.setVisibility(View.GONE);
                if (response == null) {
                    return;
                }
                // Only one dialog is shown: message_dialog wins over result_dialog when both are
                // present.
                if (response.message_dialog != null) {
                    showServiceDialog(response.message_dialog);
                } else if (response.result_dialog != null) {
                    showDialog(response.result_dialog);
                }

                // Reloaded after every non-null claim response so sections and buttons reflect the
                // new state. The null check above skips this reload.
                requestTaskCenter();
            }

            @Override
            public void onFailure(int statusCode, Throwable e, int code, String msg) {
                super.onFailure(statusCode, e, code, msg);
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows or hides one section. A null section hides the whole block. A section with no items
     * shows one placeholder row. Otherwise it inflates one row per item from the layout chosen by
     * type. Any type other than 0 or 1 adds no rows for non-empty items.
     */
    private void renderSection(final TaskCenter.Section section, LinearLayout layout, TextView text, LinearLayout layout_more, LinearLayout layout_content, int type) {
        if (section != null) {
            layout.setVisibility(View.VISIBLE);
            text.setText(convertString(section.title));
            // The more link appears only with a scheme URL, and it is hidden explicitly so a
            // reload without one does not keep an old link visible.
            if (!TextUtils.isEmpty(section.show_more_scheme_url)) {
                layout_more.setVisibility(View.VISIBLE);
                layout_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SchemeUtil.getInstance().initData(NNTaskCenterAty.this, section.show_more_scheme_url)
                                .schemeProcessing();
                    }
                });
            } else {
                layout_more.setVisibility(View.GONE);
            }
            // Old rows are removed on every render, including reloads from onResume and after a
            // claim.
            layout_content.removeAllViews();
            if (section.items != null && section.items.size() > 0) {
                for (final TaskCenter.Section.Item item : section.items) {
                    if (type == 0) {
                        LinearLayout layout_item = (LinearLayout) View.inflate(this, R.layout.layout_item_task, null);
                        TextView text_title = layout_item.findViewById(R.id.text_title);
                        TextView text_sub_title = layout_item.findViewById(R.id.text_sub_title);
                        TextView text_info = layout_item.findViewById(R.id.text_info);
                        text_title.setText(convertString(item.title));
                        text_sub_title.setText(convertString(item.subtitle));
                        // info_html is rendered as HTML markup, unlike the plain title and
                        // subtitle.
                        text_info.setText(Html.fromHtml(convertString(item.info_html)));
                        TextView text_video = layout_item.findViewById(R.id.text_video);
                        if (item.video_button != null) {
                            text_video.setVisibility(View.VISIBLE);
                            text_video.setText(convertString(item.video_button.getText()));
                            if (!TextUtils.isEmpty(item.video_button.scheme_url)) {
                                text_video.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SchemeUtil.getInstance().initData(NNTaskCenterAty.this, item.video_button.scheme_url)
                                                .schemeProcessing();
                                    }
                                });
                            }
                        } else {
                            text_video.setVisibility(View.GONE);
                        }

                        TextView text_action = layout_item.findViewById(R.id.text_action);
                        if (item.action_button != null) {
                            text_action.setVisibility(View.VISIBLE);
                            text_action.setText(convertString(item.action_button.getText()));
                            if (!TextUtils.isEmpty(item.action_button.scheme_url)) {
                                text_action.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SchemeUtil.getInstance().initData(NNTaskCenterAty.this, item.action_button.scheme_url)
                                                .schemeProcessing();

                                        // 跳转其他界面返回，此处需要刷新界面
                                        needRefresh = true;
                                    }
                                });
                            }
                            // Style 1 gives an orange outline with orange text; every other style
                            // value gives a filled orange button with white text.
                            if (item.action_button.getStyle() == 1) {
                                text_action.setBackground(getResources().getDrawable(R.drawable.btn_full_radius_orange_line_bg));
                                text_action.setTextColor(getResources().getColor(R.color.nnc_FF8500));
                            } else {
                                text_action.setBackground(getResources().getDrawable(R.drawable.btn_full_radius_orange_bg));
                                text_action.setTextColor(getResources().getColor(R.color.nnc_FFFFFF));
                            }
                        } else {
                            text_action.setVisibility(View.GONE);
                        }

                        layout_content.addView(layout_item);
                    } else if (type == 1) {
                        LinearLayout layout_item = (LinearLayout) View.inflate(this, R.layout.layout_item_prize, null);
                        TextView text_title = layout_item.findViewById(R.id.text_title);
                        TextView text_sub_title = layout_item.findViewById(R.id.text_sub_title);
                        TextView text_status = layout_item.findViewById(R.id.text_status);
                        text_title.setText(convertString(item.title));
                        text_sub_title.setText(convertString(item.subtitle));
                        text_status.setText(convertString(item.status_display));
                        // A prize row is tappable only when the item has its own scheme URL.
                        if (!TextUtils.isEmpty(item.scheme_url)) {
                            layout_item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SchemeUtil.getInstance().initData(NNTaskCenterAty.this, item.scheme_url)
                                            .schemeProcessing();
                                }
                            });
                        }

                        layout_content.addView(layout_item);
                    }
                }
            } else {
                // Placeholder shown when items is null or empty; its text depends on whether this
                // is the task or the prize section.
                LinearLayout layout_item = (LinearLayout) View.inflate(this, R.layout.layout_item_task_empty, null);
                TextView text_title = layout_item.findViewById(R.id.text_title);
                text_title.setText(type == 0 ? "暂无任务" : "暂无奖品");
                layout_content.addView(layout_item);
            }
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every view, sets the default title, and routes back, nav, tip and main image clicks to
     * this activity's onClick.
     */
    private void initViews() {
        progress = (LinearLayout) findViewById(R.id.progress);
        progress.setVisibility(View.GONE);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        common_back_layout = (LinearLayout) findViewById(R.id.common_back_layout);
        common_back_layout.setOnClickListener(this);
        common_right_layout = (LinearLayout) findViewById(R.id.common_right_layout);
        common_title_text = (TextView) findViewById(R.id.common_title_text);
        // Default title, shown until renderNav receives a nav with its own title.
        common_title_text.setText("任务中心");
        common_right_title1 = (TextView) findViewById(R.id.common_right_title1);
        common_right_title1.setOnClickListener(this);
        common_right_title2 = (TextView) findViewById(R.id.common_right_title2);
        common_right_title2.setOnClickListener(this);

        layout_top_tip = (LinearLayout) findViewById(R.id.layout_top_tip);
        layout_top_tip.setOnClickListener(this);
        text_top_tip = (TextView) findViewById(R.id.text_top_tip);

        layout_top_view = (FrameLayout) findViewById(R.id.layout_top_view);
        img_bg = (ImageView) findViewById(R.id.img_bg);
        // The background image is made square, with its height equal to the screen width in
        // pixels.
        img_bg.getLayoutParams().height = ViewUtils.getScreenWidthPixels(this);
        img_main = (ImageView) findViewById(R.id.img_main);
        img_main.setOnClickListener(this);
        // Keeps a 375:305 width-to-height ratio using integer math. For example, on a 1080px
        // screen 1080 * 305 / 375 = 878 (878.4 truncated).
        img_main.getLayoutParams().height = ViewUtils.getScreenWidthPixels(this) * 305 / 375;
        img_rule = (ImageView) findViewById(R.id.img_rule);
        text_bottom = (TextView) findViewById(R.id.text_bottom);

        layout_task = (LinearLayout) findViewById(R.id.layout_task);
        text_task_title = (TextView) findViewById(R.id.text_task_title);
        layout_task_more = (LinearLayout) findViewById(R.id.layout_task_more);
        layout_task_content = (LinearLayout) findViewById(R.id.layout_task_content);

        layout_prize = (LinearLayout) findViewById(R.id.layout_prize);
        text_prize_title = (TextView) findViewById(R.id.text_prize_title);
        layout_prize_more = (LinearLayout) findViewById(R.id.layout_prize_more);
        layout_prize_content = (LinearLayout) findViewById(R.id.layout_prize_content);

        layout_bottom_content = (LinearLayout) findViewById(R.id.layout_bottom_content);
    }

    /**
     * Uses only the first two nav buttons and ignores any more. Each button's scheme_url is stored
     * as the view tag that onClick later reads. A null nav leaves the bar unchanged.
     */
    private void renderNav(NNCommonNav nav) {
        if (nav != null) {
            common_title_text.setText(TUtils.convertString(nav.title));
            NNCommonNav.ButtonBean button1 = null;
            NNCommonNav.ButtonBean button2 = null;
            if (nav.buttons != null && !nav.buttons.isEmpty()) {
                button1 = nav.buttons.get(0);
                if (nav.buttons.size() > 1) {
                    button2 = nav.buttons.get(1);
                }
            }
            if (button1 != null) {
                common_right_title1.setVisibility(View.VISIBLE);
                common_right_title1.setText(TUtils.convertString(button1.text));
                common_right_title1.setTag(button1.scheme_url);
            } else {
                common_right_title1.setVisibility(View.GONE);
            }
            if (button2 != null) {
                common_right_title2.setVisibility(View.VISIBLE);
                common_right_title2.setText(TUtils.convertString(button2.text));
                common_right_title2.setTag(button2.scheme_url);
            } else {
                common_right_title2.setVisibility(View.GONE);
            }
            resetNavigationBarTitle();
        }
    }

    /**
     * Gives the title the screen width minus twice the wider side block, so it stays centred
     * between the back and right areas. For example, 1080px with left 120 and right 200 gives 1080
     * - 400 = 680px.
     */
    private void resetNavigationBarTitle() {
        int left = 0;
        int right = 0;
        if (common_back_layout != null) {
            // measure(0, 0) passes an unspecified measure spec, so the measured width is the width
            // the layout wants. This matters right after renderNav changes button visibility,
            // before a layout pass.
            common_back_layout.measure(0, 0);
            left = common_back_layout.getMeasuredWidth();
        }
        if (common_right_layout != null) {
            common_right_layout.measure(0, 0);
            right = common_right_layout.getMeasuredWidth();
        }
        if (common_title_text != null) {
            int distance = ViewUtils.getScreenWidthPixels(this) - (right > left ? right : left) * 2;
            common_title_text.getLayoutParams().width = distance;
            // Fits the title's text size between 17 and 14 to the computed width.
            TUtils.adaptiveTextSize(common_title_text, 17, 14, distance);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back_layout:
                // 返回
                finish();
                break;
            case R.id.common_right_title1:
                try {
                    // The tag is the scheme_url set in renderNav. The cast and scheme handling are
                    // wrapped so a bad tag only logs.
                    String tag = (String) v.getTag();
                    SchemeUtil.getInstance().initData(NNTaskCenterAty.this, tag)
                            .schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.common_right_title2:
                try {
                    String tag = (String) v.getTag();
                    SchemeUtil.getInstance().initData(NNTaskCenterAty.this, tag)
                            .schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_main:
                // Repeated fast taps are dropped so one tap sends one claim request.
                if (DateConvert.isFastDoubleClick()) {
                    return;
                }
                requestGetPrize();
                break;
        }
    }

    /**
     * Holds the most recent bonus dialog; each showDialog call creates a new one.
     */
    private NNTaskBonusDialog taskDialog;

    private void showDialog(TaskBonusDialog result_dialog) {
        taskDialog = new NNTaskBonusDialog(this);
        taskDialog.renderDialog(result_dialog, new NNTaskBonusDialogLayout.ButtonClickListener() {
            @Override
            public void onClick(String schemeUrl) {
                // The dialog's button scrolls the page to its bottom, where the prize section and
                // bottom buttons sit.
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
        // The dialog cannot be dismissed by an outside touch or by the back key handled below.
        taskDialog.setCanceledOnTouchOutside(false);
        taskDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back events with no repeat are consumed, so a single back press neither closes
                // the dialog nor the activity; held-key repeats return false and pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    // do nothing
                    return true;
                }
                return false;
            }
        });
        taskDialog.show();
    }


    /**
     * Non-null only while a service dialog is showing; its dismiss listener clears it so a later
     * claim can show a new one.
     */
    private CommonDialog serviceDialog;

    private void showServiceDialog(CommonDialogInfo customerServiceModel) {
        // A finishing activity gets no dialog.
        if (isFinishing()) {
            return;
        }
        // At most one service dialog is open at a time; calls while one is showing, or with a null
        // model, do nothing.
        if (serviceDialog == null && customerServiceModel != null) {
            serviceDialog = new CommonDialog(this)
                    .setDialogContent(customerServiceModel);
            serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    serviceDialog = null;
                }
            });
            serviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        // do nothing
                        return true;
                    }
                    return false;
                }
            });
            serviceDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads once after returning from a task action, then clears the flag so later resumes
        // do not reload again.
        if (needRefresh) {
            requestTaskCenter();
            needRefresh = false;
        }
    }
}
