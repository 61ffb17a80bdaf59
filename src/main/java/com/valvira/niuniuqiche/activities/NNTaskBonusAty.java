/*
 * Shows the signed-in user's task bonus screen. Each time the activity resumes, it fetches a
 * TaskBonus for the account token and renders it into views that initViews looks up once.
 * renderNav fills the title and up to two nav buttons and stores each button's scheme URL in the
 * view tag for onClick to read. The top tip, the top view and the withdraw section fill the header
 * and an item list. Taps open scheme URLs through SchemeUtil, or, for items carrying a
 * deny_dialog, show a single CommonDialog tracked in serviceDialog.
 */
package com.valvira.niuniuqiche.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.TaskBonus;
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

/**
 * Acts as its own click listener for the back area and the two nav buttons; every other tap target
 * gets an anonymous listener while the response is rendered.
 */
public class NNTaskBonusAty extends NNBaseActivity implements View.OnClickListener {

    private LinearLayout progress;
    private LinearLayout common_back_layout;
    private LinearLayout common_right_layout;
    private TextView common_title_text;
    private TextView common_right_title1;
    private TextView common_right_title2;

    private LinearLayout layout_top_tip;
    private TextView text_top_tip;
    private FrameLayout layout_top_view;
    private TextView text_left_title;
    private TextView text_left_subtitle;
    private TextView text_right_title;
    private TextView text_right_subtitle;
    private ImageView img_rule;
    private LinearLayout layout_withdraw;
    private TextView text_title;
    private LinearLayout layout_more;
    private LinearLayout layout_content;
    private ImageView img_icon;

    /**
     * Holds the dialog only while one is showing: it is set when created in showServiceDialog and
     * reset to null on dismiss, so a second tap cannot stack another dialog on top.
     */
    private CommonDialog serviceDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initViews resolves every field with findViewById,
        // and the request callbacks use those fields.
        setContentView(R.layout.activity_task_bonus);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetches on every resume, not just once in onCreate, so the figures refresh when the user
        // returns from a scheme target; renderSection clears old rows for this reason.
        requestTaskBonus();
    }

    private void requestTaskBonus(){
        // The spinner stays visible until either callback below hides it.
        progress.setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        // The TypeReference tells the handler to parse the body as Result<TaskBonus>; onSuccess
        // receives only the unwrapped TaskBonus.
        NNOkHttpClient.instance().get(NNOkHttpClient.API_TASKS_BONUS(), params,
                new NNOkHttpResponseHandler<TaskBonus>(new TypeReference<Result<TaskBonus>>() {}) {
            @Override
            public void onSuccess(int httpStatusCode, final TaskBonus response) {
                progress.setVisibility(View.GONE);
                // A null body only hides the spinner; whatever the previous fetch rendered stays
                // on screen.
                if(response == null) return;

                renderNav(response.nav);

                // The tip bar appears only when both the tip object and its text are present; a
                // missing text hides the whole bar, even if a scheme URL exists.
                if(response.top_tip_info != null && !TextUtils.isEmpty(response.top_tip_info.text)){
                    layout_top_tip.setVisibility(View.VISIBLE);
                    text_top_tip.setText(convertString(response.top_tip_info.text));
                    // The usable width is the screen width minus 36dp of margin. It is passed,
                    // with the sizes 14f and 12f, to ViewUtils.resetTvSizeByMaxWidth for the tip
                    // text.
                    int maxWidth = ViewUtils.getScreenWidthPixels(NNTaskBonusAty.this) - ViewUtils.dip2px(NNTaskBonusAty.this, 36f);
                    ViewUtils.resetTvSizeByMaxWidth(text_top_tip, 14f, 12f, maxWidth);

                    // The bar gets a scheme click listener only when the tip carries a URL;
                    // otherwise it keeps the listener set in initViews.
                    if(!TextUtils.isEmpty(response.top_tip_info.scheme_url)){
                        layout_top_tip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SchemeUtil.getInstance().initData(NNTaskBonusAty.this, response.top_tip_info.scheme_url).schemeProcessing();
                            }
                        });
                    }
                } else {
                    layout_top_tip.setVisibility(View.GONE);
                }

                // Each of the four header lines is treated as HTML, so the server can style parts
                // of the text; convertString runs first, before Html.fromHtml.
                if(response.top_view != null){
                    layout_top_view.setVisibility(View.VISIBLE);
                    text_left_title.setText(Html.fromHtml(convertString(response.top_view.left_title_html)));
                    text_left_subtitle.setText(Html.fromHtml(convertString(response.top_view.left_subtitle_html)));
                    text_right_title.setText(Html.fromHtml(convertString(response.top_view.right_title_html)));
                    text_right_subtitle.setText(Html.fromHtml(convertString(response.top_view.right_subtitle_html)));

                    // The rules icon is shown only when rules_icon exists; it becomes clickable
                    // only when its scheme URL is non-empty as well.
                    if(response.top_view.rules_icon != null){
                        img_rule.setVisibility(View.VISIBLE);
                        Glide.with(getContext()).load(response.top_view.rules_icon.image_url).centerCrop().into(img_rule);
                        if(!TextUtils.isEmpty(response.top_view.rules_icon.scheme_url)){
                            img_rule.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SchemeUtil.getInstance().initData(NNTaskBonusAty.this, response.top_view.rules_icon.scheme_url).schemeProcessing();
                                }
                            });
                        }
                    } else {
                        img_rule.setVisibility(View.GONE);
                    }
                } else {
                    layout_top_view.setVisibility(View.GONE);
                }

                // The withdraw section is drawn into the header views resolved in initViews; a
                // null section hides the whole block.
                renderSection(response.withdraw_section, layout_withdraw, text_title, layout_more,
                        layout_content, img_icon);
            }

            @Override
            public void onFailure(int httpStatusCode, Throwable e, int errorCode, String message) {
                // The base handler runs first for its own failure handling; this override only
                // adds hiding the spinner.
                super.onFailure(httpStatusCode, e, errorCode, message);
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The parameters shadow the fields of the same names; the only call passes those fields.
     */
    private void renderSection(final TaskBonus.Section section, LinearLayout layout_withdraw,
                               TextView text_title, LinearLayout layout_more, LinearLayout layout_content,
                               ImageView img_icon) {
        if(section != null) {
            layout_withdraw.setVisibility(View.VISIBLE);
            text_title.setText(convertString(section.title));
            // The "more" link is shown only when there is a URL to open; an empty URL hides it.
            if (!TextUtils.isEmpty(section.show_more_scheme_url)) {
                layout_more.setVisibility(View.VISIBLE);
                layout_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SchemeUtil.getInstance().initData(NNTaskBonusAty.this, section.show_more_scheme_url).schemeProcessing();
                    }
                });
            } else {
                layout_more.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(section.icon_url)) {
                img_icon.setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(section.icon_url).centerCrop().into(img_icon);
            } else {
                img_icon.setVisibility(View.GONE);
            }

            // Rows are cleared before rebuilding. Without this, every resume would append a second
            // copy of the list.
            layout_content.removeAllViews();
            if(section.items != null && section.items.size() > 0){
                for(final TaskBonus.Section.Item item : section.items){
                    // The row is inflated without a parent and then attached by addView at the end
                    // of the loop.
                    LinearLayout layout_item = (LinearLayout) View.inflate(this, R.layout.layout_item_task_bonus, null);
                    LinearLayout layout = (LinearLayout)layout_item.findViewById(R.id.layout_item);
                    // A disabled item gets the filled gray background; an enabled one gets the
                    // gray outline.
                    if(item.display_disable){
                        layout.setBackground(getResources().getDrawable(R.drawable.btn_radius_gray_9b9b9b));
                    } else {
                        layout.setBackground(getResources().getDrawable(R.drawable.btn_radius_line_gray_9b9b9b));
                    }
                    TextView text_item_title = (TextView)layout_item.findViewById(R.id.text_title);
                    TextView text_sub_title = (TextView)layout_item.findViewById(R.id.text_sub_title);
                    text_item_title.setText(Html.fromHtml(convertString(item.title_html)));
                    text_sub_title.setText(Html.fromHtml(convertString(item.subtitle_html)));
                    ImageView img_right_icon = (ImageView)layout_item.findViewById(R.id.img_right_icon);
                    // The right icon and the subtitle take the same slot: a non-empty icon URL
                    // shows the icon and hides the subtitle, and an empty one does the reverse.
                    if(!TextUtils.isEmpty(item.right_icon_url)){
                        img_right_icon.setVisibility(View.VISIBLE);
                        text_sub_title.setVisibility(View.GONE);
                        Glide.with(getContext()).load(item.right_icon_url).centerCrop().into(img_right_icon);
                    } else {
                        img_right_icon.setVisibility(View.GONE);
                        text_sub_title.setVisibility(View.VISIBLE);
                    }

                    // A deny_dialog takes priority over scheme_url. An item with both opens the
                    // dialog, and an item with neither gets no click listener.
                    if(item.deny_dialog != null){
                        layout_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showServiceDialog(item.deny_dialog);
                            }
                        });
                    } else if(!TextUtils.isEmpty(item.scheme_url)){
                        layout_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // When DateConvert.isFastDoubleClick() returns true, the tap is
                                // dropped before SchemeUtil is reached.
                                if(DateConvert.isFastDoubleClick()) return;
                                SchemeUtil.getInstance().initData(NNTaskBonusAty.this, item.scheme_url).schemeProcessing();
                            }
                        });
                    }

                    layout_content.addView(layout_item);
                }
            }
        } else {
            layout_withdraw.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        progress = (LinearLayout) findViewById(R.id.progress);
        // The spinner starts hidden; requestTaskBonus shows it.
        progress.setVisibility(View.GONE);

        common_back_layout = (LinearLayout) findViewById(R.id.common_back_layout);
        common_back_layout.setOnClickListener(this);
        common_right_layout = (LinearLayout) findViewById(R.id.common_right_layout);
        common_title_text = (TextView) findViewById(R.id.common_title_text);
        // This fixed title is shown until a response with a nav replaces it through renderNav.
        common_title_text.setText("我的奖励金");
        common_right_title1 = (TextView) findViewById(R.id.common_right_title1);
        common_right_title1.setOnClickListener(this);
        common_right_title2 = (TextView) findViewById(R.id.common_right_title2);
        common_right_title2.setOnClickListener(this);

        layout_top_tip = (LinearLayout) findViewById(R.id.layout_top_tip);
        layout_top_tip.setOnClickListener(this);
        text_top_tip = (TextView) findViewById(R.id.text_top_tip);
        layout_top_view = (FrameLayout) findViewById(R.id.layout_top_view);
        text_left_title = (TextView) findViewById(R.id.text_left_title);
        text_left_subtitle = (TextView) findViewById(R.id.text_left_subtitle);
        text_right_title = (TextView) findViewById(R.id.text_right_title);
        text_right_subtitle = (TextView) findViewById(R.id.text_right_subtitle);
        img_rule = (ImageView) findViewById(R.id.img_rule);
        layout_withdraw = (LinearLayout) findViewById(R.id.layout_withdraw);
        text_title = (TextView) findViewById(R.id.text_title);
        layout_more = (LinearLayout) findViewById(R.id.layout_more);
        layout_content = (LinearLayout) findViewById(R.id.layout_content);
        img_icon = (ImageView) findViewById(R.id.img_icon);
    }

    private void renderNav(NNCommonNav nav) {
        if(nav != null) {
            common_title_text.setText(TUtils.convertString(nav.title));
            NNCommonNav.ButtonBean button1 = null;
            NNCommonNav.ButtonBean button2 = null;
            // Only the first two buttons are used, and any further entries are ignored. For
            // example, one button shows common_right_title1 and hides common_right_title2.
            if (nav.buttons != null && !nav.buttons.isEmpty()) {
                button1 = nav.buttons.get(0);
                if (nav.buttons.size() > 1) {
                    button2 = nav.buttons.get(1);
                }
            }
            if (button1 != null) {
                common_right_title1.setVisibility(View.VISIBLE);
                common_right_title1.setText(TUtils.convertString(button1.text));
                // The scheme URL is kept in the view tag, which onClick reads back when the button
                // is tapped.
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

            // The button texts just changed, so the right-hand width must be measured again before
            // the title is sized.
            resetNavigationBarTitle();
        }
    }

    private void resetNavigationBarTitle() {
        //重新计算标题栏大小
        int rightWidth, leftWidth;
        rightWidth = leftWidth = 0;
        if (common_back_layout != null) {
            // measure(0, 0) passes an UNSPECIFIED spec, so the measured width is the size the
            // content wants, even before layout has run.
            common_back_layout.measure(0, 0);
            leftWidth = common_back_layout.getMeasuredWidth();
        }
        if (common_right_layout != null) {
            common_right_layout.measure(0, 0);
            rightWidth = common_right_layout.getMeasuredWidth();
        }
        if (common_title_text != null) {
            int screenW = ViewUtils.getScreenWidthPixels(this);
            // The title is centred by reserving the wider side on both edges. For example, screen
            // 1080, back area 150 and right area 200 give 1080 − 2 × 200 = 680.
            int titleW = screenW - 2 * (leftWidth > rightWidth ? leftWidth : rightWidth);
            common_title_text.getLayoutParams().width = titleW;
            // TUtils.adaptiveTextSize receives the sizes 17 and 14 together with the reserved
            // title width.
            TUtils.adaptiveTextSize(common_title_text, 17, 14, titleW);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back area and the two nav buttons are handled here; other ids that reach this
        // method do nothing.
        switch (v.getId()) {
            case R.id.common_back_layout:
                this.finish();
                break;
            case R.id.common_right_title1:
                try {
                    // The tag is null until renderNav has stored a URL. Any exception raised while
                    // reading the tag or opening the scheme is printed and ignored.
                    String schemeUrl = (String) v.getTag();
                    SchemeUtil.getInstance().initData(this, schemeUrl)
                            .schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.common_right_title2:
                try {
                    String schemeUrl = (String) v.getTag();
                    SchemeUtil.getInstance().initData(this, schemeUrl)
                            .schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Skips the dialog when the activity is finishing, and when one is already showing or no
     * content was given.
     */
    private void showServiceDialog(CommonDialogInfo dialog) {
        if(this.isFinishing()) return;
        if(serviceDialog == null && dialog != null){
            serviceDialog = new CommonDialog(this).setDialogContent(dialog);
            // Clearing the field on dismiss lets the next tap on a denied item build a fresh
            // dialog.
            serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    serviceDialog = null;
                }
            });
            serviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // A first press of the back key is consumed, so back does not dismiss the
                    // dialog; repeated key events and all other keys pass through.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            serviceDialog.show();
        }
    }
}
