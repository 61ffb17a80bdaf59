/*
 * Shows a configurable popup from a CommonDialogInfo: an optional image from a URL or local
 * resource, an HTML title and body, a close icon, and either a row of at most two buttons or a
 * column of at most ten. setDialogContent stores the data and calls renderView, and onCreate calls
 * renderView again once the layout exists, so content may be set before or after the dialog is
 * shown. Button clicks always dismiss the dialog first. They then either hand an action string to
 * ActionCallback, or notify a listener and may open the button's scheme URL. Quick-release scheme
 * URLs instead read the checkbox state and post a request. An optional countdown rewrites a
 * placeholder in the body every tick and dismisses the dialog when time runs out.
 */
package com.valvira.niuniuqiche.customview.custom_dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.animationdialog.OptAnimationLoader;
import com.valvira.niuniuqiche.customview.dialog.BaseDialog;
import com.valvira.niuniuqiche.models.dialog.CommonDialogButton;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.TimerUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的弹框,自由配置,自动解析跳转
 */

public class CommonDialog extends BaseDialog {
    /**
     * Kept separately from getContext() and used for resources, dp/sp conversion, Picasso loading
     * and scheme handling.
     */
    protected Context mContext;
    private AnimationSet mScaleInAnim;
    private AnimationSet mScaleOutAnim;
    private RoundedImageView guide_img;
    private TextView guide_title, guide_content;
    private ImageView close_btn;
    /**
     * mDialogView is the window's content view, found in initView; it is the target of the
     * scale-in animation and is hidden when the scale-out animation ends.
     */
    private View mDialogView,space_view;//背景
    private CommonDialogInfo commonDialog;
    private CloseClickListener closeListener;//弹出框关闭点击事件
    private ButtonClickListener buttonClickListener;//按钮点击事件
    private LinearLayout btn_layout/*横向布局,最多两个*/, btn_vertical_layout/*完全纵向布局*/;
    /**
     * dialogBtnLayoutW holds 245dp in pixels, set in initData; btnW is recomputed on each
     * setButtons call from the number of buttons kept.
     */
    private int dialogBtnLayoutW, btnW;
    /**
     * One params object is shared by every horizontal button; weight 1 with MATCH_PARENT width
     * splits the row evenly, and initView adds a 10dp right margin to it.
     */
    private LinearLayout.LayoutParams btnLayoutParamsMargin = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, 1);
    private String img_url, title, content, content_scheme_url;//内容页面数据
    private List<CommonDialogButton> buttons;
    /**
     * jumpScheme starts true, so buttons open their scheme URL unless jumpScheme(false) is called;
     * vertical is stored so the render in onCreate uses the mode chosen in setDialogContent.
     */
    private boolean show_close_button, jumpScheme = true,vertical;
    private int img_id;//本地图片,弹出框图片
    private LinearLayout layout_checkbox_clickable,layout_checkbox;
    private ImageView img_checkbox,guide_img_2;
    private TextView text_checkbox;
    /**
     * Starts true and is flipped by each tap on the checkbox row; the quick-release branch of a
     * button click reads it to choose between posting a request and opening scheme_url_2.
     */
    private boolean isChecked = true;//是否选中
    /**
     * Seconds for the optional countdown; renderView only starts a timer when this is above 0 and
     * below 86400.
     */
    private int countdown;
    private String countdown_placeholder;
    /**
     * Created at most once while non-null; dismiss stops it and sets it back to null, so a later
     * render can create a new one.
     */
    private TimerUtil timerUtil;

    /**
     * Loads both animation sets up front; the loader's result is cast to AnimationSet, so each
     * resource must hold a set.
     */
    public CommonDialog(Context context) {
        super(context, R.style.alert_dialog);
        mContext = context;

        mScaleInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.sweet_dialog_scale_in);
        mScaleOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.sweet_dialog_scale_out);
        // When the scale-out set finishes, the content view is hidden first so nothing shows
        // between the last frame and the dismiss.
        mScaleOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDialogView.setVisibility(View.GONE);
                // dismiss is posted to the view's queue instead of called inside the animation
                // callback, so it runs after the callback returns.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there reads views
        // from it.
        setContentView(R.layout.dialog_common);
        setCanceledOnTouchOutside(false);
        initData();
        initView();
        // Renders again with the data stored earlier; if setDialogContent ran before the dialog
        // was created, that earlier render found no views and skipped their updates.
        renderView(vertical);
    }

    private void initData() {
        // Example: at a density of 3, 245dp gives 735 pixels for the button area.
        dialogBtnLayoutW = ViewUtils.dip2px(mContext, 245);//弹出框按钮区域宽度
    }

    private void initView() {
        // Changes the shared params object, so every horizontal button made later gets a 10dp
        // right margin.
        btnLayoutParamsMargin.setMargins(0, 0, ViewUtils.dip2px(mContext, 10), 0);//按钮右边距

        // Uses the window's android.R.id.content view instead of a view from the layout so the
        // whole content animates.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        guide_img = (RoundedImageView) findViewById(R.id.guide_img);
        guide_title = (TextView) findViewById(R.id.guide_title);
        guide_content = (TextView) findViewById(R.id.guide_content);
        close_btn = (ImageView) findViewById(R.id.close_btn);

        btn_layout = (LinearLayout) findViewById(R.id.btn_layout);
        btn_vertical_layout = (LinearLayout) findViewById(R.id.btn_vertical_layout);

        // The close icon dismisses first and then calls the two-argument
        // CloseClickListener.onClick; cancel-type buttons call the three-argument one instead.
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (closeListener != null) {
                    closeListener.onClick(CommonDialog.this, v);
                }
            }
        });

        space_view = findViewById(R.id.space_view);
        //快速放款模块ID
        layout_checkbox = (LinearLayout) findViewById(R.id.layout_checkbox);
        guide_img_2 = (ImageView) findViewById(R.id.guide_img_2);
        layout_checkbox_clickable = (LinearLayout) findViewById(R.id.layout_checkbox_clickable);
        img_checkbox = (ImageView) findViewById(R.id.img_checkbox);
        text_checkbox = (TextView) findViewById(R.id.text_checkbox);
    }

    /**
     * @param commonDialogInfo 数据源,默认横向两个布局
     */
    public CommonDialog setDialogContent(CommonDialogInfo commonDialogInfo) {
        // Defaults to the horizontal row of at most two buttons.
        return setDialogContent(commonDialogInfo, false);
    }

    /* vertical 是否纵向排列按钮*/
    public CommonDialog setDialogContent(CommonDialogInfo commonDialogInfo, boolean vertical) {
        // commonDialogInfo must not be null, because its fields are read straight away.
        commonDialog = commonDialogInfo;
        this.vertical = vertical;
        img_url = commonDialog.img_url;
        img_id = commonDialog.img_id;

        title = commonDialog.title;
        content = commonDialog.content;
        content_scheme_url = commonDialog.content_scheme_url;
        buttons = commonDialog.buttons;
        show_close_button = commonDialog.show_close_button;

        countdown = commonDialogInfo.countdown;
        countdown_placeholder = commonDialogInfo.countdown_placeholder;

        // Renders at once; before onCreate the view fields are null and the null checks skip the
        // view work, but the countdown timer can still start here.
        renderView(vertical);
        return this;
    }

    /**
     *   vertical  true为纵向10个布局,false为横向两个的布局
     */
    private void renderView(boolean vertical) {
        // With no data set yet nothing is rendered, so onCreate shows the bare layout until
        // setDialogContent runs.
        if (commonDialog != null) {
            //判断是否是快速放款主流程
            if (!commonDialog.haveCheckBox) {
                if (null != layout_checkbox) {
                    layout_checkbox.setVisibility(View.GONE);
                }

                //自定义弹框逻辑
                if (guide_img != null) {
                    // Image priority: a non-empty URL comes first, then a non-zero local resource
                    // id, and with neither the image is hidden and the spacer view is shown in its
                    // place.
                    if (!TextUtils.isEmpty(img_url)) {//网络图
                        //隐藏空Space
                        space_view.setVisibility(View.GONE);
                        guide_img.setVisibility(View.VISIBLE);
                        // Both the loading placeholder and the error image are the default dialog
                        // image, so a bad URL still shows a picture.
                        Picasso.with(mContext).load(img_url)//数据错误,绑定默认图片
                                .placeholder(R.drawable.img_dialog_default)
                                .error(R.drawable.img_dialog_default)
                                .config(Bitmap.Config.RGB_565)//省一半的像素位数
                                .into(guide_img, new com.squareup.picasso.Callback() {

                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onError() {
                                    }
                                });
                    } else if (img_id != 0) {//本地图片,优先级第二
                        //隐藏空Space
                        space_view.setVisibility(View.GONE);
                        guide_img.setVisibility(View.VISIBLE);
                        // A local resource goes through Picasso as well, using the same RGB_565
                        // setting as the network image.
                        Picasso.with(mContext)
                                .load(img_id)
                                .config(Bitmap.Config.RGB_565)
                                .into(guide_img);
                    } else {//默认
                        //显示空Space
                        space_view.setVisibility(View.VISIBLE);
                        // Neither image source is set, so the spacer takes up the image's space.
                        guide_img.setVisibility(View.GONE);
                    }
                }
            } else {
                /********************************************
                            此部分聚焦于快速抽佣可变部分的逻辑
                 *******************************************/

                //隐藏网络图片
                if (null != guide_img) {
                    // In the checkbox layout the main image is always hidden; any picture is shown
                    // in guide_img_2 instead.
                    guide_img.setVisibility(View.GONE);
                }

                //显示快速抽佣复选框
                if (null != layout_checkbox) {
                    layout_checkbox.setVisibility(View.VISIBLE);
                }

                if (null != layout_checkbox_clickable) {
                    // Each tap swaps the text colour and the icon to match the new state; the if
                    // tests the old value, so a checked box becomes grey and unselected.
                    layout_checkbox_clickable.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isChecked) {//为选中状态
                                text_checkbox.setTextColor(mContext.getResources().getColor(R.color.nnc_4A4A4A));
                                img_checkbox.setBackgroundResource(R.drawable.icon_quick_release_unselected);
                            } else {
                                text_checkbox.setTextColor(mContext.getResources().getColor(R.color.nnc_FF8500));
                                img_checkbox.setBackgroundResource(R.drawable.icon_quick_release_selected);
                            }
                            // Flipped only after the visuals change, so the branches above
                            // describe the move away from the current state.
                            isChecked = !isChecked;
                        }
                    });
                }

                if (null != space_view) {
                    space_view.setVisibility(View.VISIBLE);
                }

                // Only a local resource id is used here; img_url is ignored in the checkbox
                // layout.
                if (null != guide_img_2 && img_id != 0) {
                    Picasso.with(mContext)
                            .load(img_id)
                            .config(Bitmap.Config.RGB_565)
                            .into(guide_img_2);
                }

                //调整标题边距等
                if (null != guide_title) {
                    // Title margins in the checkbox layout: 2dp above and 10dp below.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) guide_title.getLayoutParams();
                    lp.topMargin = ViewUtils.dip2px(mContext, 2);
                    lp.bottomMargin = ViewUtils.dip2px(mContext, 10);
                    guide_title.setLayoutParams(lp);
                }
                //设置按钮布局的上边距
                if (null != btn_layout) {
                    // Both button containers get a 25dp top margin so the chosen mode is spaced
                    // the same way.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn_layout.getLayoutParams();
                    lp.topMargin = ViewUtils.dip2px(mContext, 25);
                    btn_layout.setLayoutParams(lp);
                }
                if (null != btn_vertical_layout) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn_vertical_layout.getLayoutParams();
                    lp.topMargin = ViewUtils.dip2px(mContext, 25);
                    btn_vertical_layout.setLayoutParams(lp);
                }
            }

            // An empty title hides the view and clears its text, so an earlier title does not stay
            // behind on a re-render.
            if (guide_title != null) {
                if (!TextUtils.isEmpty(title)) {
                    guide_title.setVisibility(View.VISIBLE);
                    guide_title.setText(title);
                } else {
                    guide_title.setVisibility(View.GONE);
                    guide_title.setText("");
                }
            }

            if (guide_content != null) {
                if (!TextUtils.isEmpty(content)) {
                    guide_content.setVisibility(View.VISIBLE);
                    // The body is read as HTML, so tags in content are rendered instead of shown
                    // as text.
                    guide_content.setText(Html.fromHtml(content));

                    if (!TextUtils.isEmpty(content_scheme_url)) {
                        // With a scheme URL, tapping the body opens that scheme and then dismisses
                        // the dialog.
                        guide_content.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SchemeUtil.getInstance().initData(mContext, content_scheme_url).schemeProcessing();
                                CommonDialog.this.dismiss();
                            }
                        });
                    }
                } else {
                    guide_content.setVisibility(View.GONE);
                    guide_content.setText("");
                }
            }

            if (close_btn != null) {
                // The close icon shows only when show_close_button is true; otherwise it is GONE
                // and takes no space.
                if (show_close_button) {
                    close_btn.setVisibility(View.VISIBLE);
                } else {
                    close_btn.setVisibility(View.GONE);
                }
            }

            // Only one button container is visible; each set method shows its own container and
            // hides the other.
            if (!vertical) {
                setButtons();
            } else {
                setVerticalButtons();
            }

            //设置倒计时器,秒数需小于一天
            if (countdown > 0 && countdown < 86400
                    && !TextUtils.isEmpty(countdown_placeholder)
                    && !TextUtils.isEmpty(content) && content.contains(countdown_placeholder)) {
                // All conditions must hold: 0 < countdown < 86400, a non-empty placeholder, and a
                // body that contains it; the null check stops a second timer on re-render.
                if (timerUtil == null) {
                    timerUtil = new TimerUtil(new TimerUtil.CallBack() {
                        @Override
                        public void call(String second) {
                            if (guide_content != null) {
                                if (!TextUtils.isEmpty(countdown_placeholder)) {
                                    // start is found in the original content. Example: content
                                    // "wait {t} s", placeholder "{t}", second "59" gives start 5
                                    // and showContent "wait 59 s".
                                    int start = content.indexOf(countdown_placeholder);
                                    String showContent = content.replace(countdown_placeholder, second);
                                    // end is clamped to the new text length; in the example it is
                                    // 5 + 2 = 7, covering exactly "59".
                                    int end = Math.min(start + second.length(), showContent.length());

                                    // start is -1 when the placeholder is missing, and then the
                                    // plain replaced text is shown without spans.
                                    if (start > -1) {
                                        Spannable spannable = new SpannableString(showContent);
                                        // The spans make the number 24sp, red and bold over start
                                        // to end.
                                        spannable.setSpan(new AbsoluteSizeSpan(ViewUtils.sp2px(mContext, 24)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);//设置绝对大小
                                        spannable.setSpan(new ForegroundColorSpan(0xFFFF2222), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);//设置颜色
                                        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);//设置字体（BOLD,BOLD_ITALIC,ITALIC,NORMAL）

                                        guide_content.setText(spannable);
                                    } else {
                                        guide_content.setText(showContent);
                                    }
                                } else {
                                    // Falls back to the HTML body; in this path the countdown text
                                    // itself is not parsed as HTML.
                                    guide_content.setText(Html.fromHtml(content));
                                }
                            }
                        }

                        @Override
                        public void timeOut() {
                            // On timeout the dialog closes, and one second later a
                            // countdown-timeout event goes out through EventBus; the Handler uses
                            // the looper of the thread running timeOut.
                            dismiss();

                            //延迟一秒发送倒计时结束事件
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new NNEventType.NNDialogEvent(NNEventType.NNDialogEvent.TYPE_COUNTDOWN_TIMEOUT));
                                }
                            }, 1000);
                        }
                    });
                    // The seconds must be set before start so the timer counts down from the
                    // configured value.
                    timerUtil.setSeconds(countdown);
                    timerUtil.start();
                }
            }
        }
    }

    /**
     * 横向按钮,最多两个
     */
    public void setButtons() {
        // Rebuilds the horizontal row from scratch; removeAllViews stops a second render from
        // adding duplicate buttons.
        if (btn_layout != null) {
            btn_layout.setVisibility(View.VISIBLE);
            btn_layout.removeAllViews();
            if (btn_vertical_layout != null) {
                btn_vertical_layout.setVisibility(View.GONE);
            }
            //最多显示2个按钮
            List<CommonDialogButton> btns = new ArrayList<>();
            if (buttons != null && !buttons.isEmpty()) {
                btns.clear();
                int length = buttons.size();
                // Keeps up to two buttons in order and skips any with an empty name. Example:
                // names [A, "", B, C] give [A, B].
                for (int i = 0; i < length; i++) {
                    CommonDialogButton btnData = buttons.get(i);
                    if (!TextUtils.isEmpty(btnData.name)) {
                        if (btns.size() >= 2) {
                            break;
                        }
                        btns.add(btnData);
                    }
                }
            }

            // With no named buttons the row stays visible but empty.
            if (!btns.isEmpty()) {
                // Worked width at density 3 with two buttons: (735 - (30*2 - 1)) / 2 - 30 = (735 -
                // 59) / 2 - 30 = 338 - 30 = 308 pixels; with one button it is 735 - 29 - 30 = 676.
                int buttonsSize = btns.size();
                //动态适配按钮宽度
                btnW = (this.dialogBtnLayoutW - (ViewUtils.dip2px(mContext, 10) * buttonsSize - 1)) / buttonsSize - ViewUtils.dip2px(mContext, 10);
                //横向放置按钮
                for (int i = 0; i < buttonsSize; i++) {
                    final CommonDialogButton button = btns.get(i);
                    // Each button is a fresh TextView inflated without a parent, so the shared
                    // params must be set on it before it is added.
                    TextView btnView = (TextView) View.inflate(mContext, R.layout.nn_407_btn, null);
                    btnView.setLayoutParams(this.btnLayoutParamsMargin);
                    btnView.setText(button.name);
                    // The computed btnW is passed in so the label is fitted to the real button
                    // width.
                    TUtils.adaptiveTextSize(btnView, 16, 12, btnW);
                    //cancel取消,wireframe空心,其他为实心
                    if ("cancel".equals(button.type)) {
                        // The type string picks the style: "cancel" is grey, "wireframe" is an
                        // orange outline with orange text, and any other value, null included, is
                        // the solid style.
                        btnView.setBackgroundResource(R.drawable.sweet_gray_button_background);
                        btnView.setTextColor(mContext.getResources().getColor(R.color.button_text_color));
                    } else if ("wireframe".equals(button.type)) {
                        btnView.setBackgroundResource(R.drawable.sweet_orange_line_button_background);
                        btnView.setTextColor(mContext.getResources().getColor(R.color.nnc_FF8500));
                    } else {
                        btnView.setBackgroundResource(R.drawable.sweet_blue_button_background);
                        btnView.setTextColor(mContext.getResources().getColor(R.color.button_text_color));
                    }

                    // Click order: dismiss, then action, then listener, then scheme jump; a
                    // non-empty action stops everything after it.
                    btnView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonDialog.this.dismiss();
                            //优先级1:如果有动作数据,优先执行回调
                            if (!TextUtils.isEmpty(button.action)) {
                                // With an action, no listener or scheme runs, even when no
                                // ActionCallback is set.
                                if (actionCallback != null) {
                                    actionCallback.onAction(button.action);
                                }
                                return;
                            }
                            //按钮点击做单独处理
                            if ("cancel".equals(button.type)) {
                                // Cancel buttons report to the close listener and all other types
                                // to the button listener; both still fall through to the scheme
                                // jump below.
                                if (closeListener != null) {
                                    closeListener.onClick(CommonDialog.this, v, button);
                                }
                            } else {
                                if (buttonClickListener != null) {
                                    buttonClickListener.onClick(CommonDialog.this, v, button);
                                }
                            }
                            //jumpScheme=false:不主动跳转
                            if (jumpScheme && !TextUtils.isEmpty(button.scheme_url)) {
                                //快速放款单独处理,其他走原有跳转
                                if (button.scheme_url.startsWith("niuniu://quick_release")) {
                                    // A quick-release URL posts a request when the checkbox row is
                                    // hidden or shown and checked; when it is shown and unchecked,
                                    // scheme_url_2 is opened if present, and otherwise nothing
                                    // happens.
                                    if (layout_checkbox.getVisibility() != View.VISIBLE ||/*未显示的情况下*/
                                            (layout_checkbox.getVisibility() == View.VISIBLE//已经显示,选中的情况下
                                                    && isChecked)) {
                                        String quickId = "";
                                        try {
                                            // Reads tender_id from the URL; getQueryParameter
                                            // gives null when it is missing and throws on an
                                            // opaque URI, and the catch covers that and any error
                                            // from starting the request.
                                            Uri parsedUri = Uri.parse(button.scheme_url);
                                            Uri.Builder builder = parsedUri.buildUpon();
                                            Uri uri = builder.build();
                                            quickId = uri.getQueryParameter("tender_id");
                                            requestQuickTenderCreatePost(quickId);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (layout_checkbox.getVisibility() == View.VISIBLE//已经显示,未选中的情况下
                                            && !isChecked
                                            && !TextUtils.isEmpty(button.scheme_url_2)) {
                                        SchemeUtil.getInstance().initData(mContext, button.scheme_url_2).schemeProcessing();
                                    }
                                } else {
                                    // Any other scheme URL goes straight to SchemeUtil.
                                    SchemeUtil.getInstance().initData(mContext, button.scheme_url).schemeProcessing();
                                }
                            }
                        }
                    });
                    // Buttons are added in list order, so the first kept button is leftmost.
                    btn_layout.addView(btnView);
                }
            }
        }
    }

    /**
     * 纵向按钮,10个以内
     */
    public void setVerticalButtons() {
        // Vertical counterpart of setButtons: it shows its own column, hides the row, and clears
        // old buttons first.
        if (btn_vertical_layout != null) {
            btn_vertical_layout.setVisibility(View.VISIBLE);
            btn_vertical_layout.removeAllViews();
            if (btn_layout != null) {
                btn_layout.setVisibility(View.GONE);
            }
            //最多显示10个按钮
            List<CommonDialogButton> btns = new ArrayList<>();
            if (buttons != null && !buttons.isEmpty()) {
                btns.clear();
                int length = buttons.size();
                // Same filtering as the row, with a cap of ten named buttons.
                for (int i = 0; i < length; i++) {
                    CommonDialogButton btnData = buttons.get(i);
                    if (!TextUtils.isEmpty(btnData.name)) {
                        if (btns.size() >= 10) {
                            break;
                        }
                        btns.add(btnData);
                    }
                }
            }

            if (!btns.isEmpty()) {
                int buttonsSize = btns.size();
                //按钮布局参数
                LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(mContext, 40), 1);
                // One params object is shared by every vertical button: full width, 40dp tall,
                // with a 10dp gap above each.
                btnLayoutParams.topMargin = ViewUtils.dip2px(mContext, 10);
                /*vertical 纵向排列按钮,动态放置按钮*/
                for (int i = 0; i < buttonsSize; i++) {
                    final CommonDialogButton button = btns.get(i);
                    TextView btnView = (TextView) View.inflate(mContext, R.layout.nn_407_btn, null);
                    // Unlike the row, no adaptive text sizing is applied, because every vertical
                    // button is full width.
                    btnView.setLayoutParams(btnLayoutParams);
                    btnView.setText(button.name);
                    //cancel取消,wireframe空心,其他为实心
                    if ("cancel".equals(button.type)) {
                        btnView.setBackgroundResource(R.drawable.sweet_gray_button_background);
                        btnView.setTextColor(mContext.getResources().getColor(R.color.button_text_color));
                    } else if ("wireframe".equals(button.type)) {
                        btnView.setBackgroundResource(R.drawable.sweet_orange_line_button_background);
                        btnView.setTextColor(mContext.getResources().getColor(R.color.nnc_FF8500));
                    } else {
                        btnView.setBackgroundResource(R.drawable.sweet_blue_button_background);
                        btnView.setTextColor(mContext.getResources().getColor(R.color.button_text_color));
                    }

                    // Same click rules as the horizontal buttons: dismiss, action, listener by
                    // type, then the optional scheme jump with quick-release handling.
                    btnView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonDialog.this.dismiss();
                            //优先级1:如果有动作
                            if (!TextUtils.isEmpty(button.action)) {
                                if (actionCallback != null) {
                                    actionCallback.onAction(button.action);
                                }
                                return;
                            }
                            //优先级2:如果没有动作,弹出框关闭点击事件优先执行
                            //按钮点击做单独处理
                            if ("cancel".equals(button.type)) {
                                if (closeListener != null) {
                                    closeListener.onClick(CommonDialog.this, v, button);
                                }
                            } else {
                                if (buttonClickListener != null) {
                                    buttonClickListener.onClick(CommonDialog.this, v, button);
                                }
                            }
                            //jumpScheme=false:不主动跳转
                            if (jumpScheme && !TextUtils.isEmpty(button.scheme_url)) {
                                //快速放款单独处理,其他走原有跳转
                                if (button.scheme_url.startsWith("niuniu://quick_release")) {
                                    // Same checkbox rule as the row: hidden, or shown and checked,
                                    // posts the request; shown and unchecked falls back to
                                    // scheme_url_2.
                                    if (layout_checkbox.getVisibility() != View.VISIBLE ||/*未显示的情况下*/
                                            (layout_checkbox.getVisibility() == View.VISIBLE//已经显示,选中的情况下
                                                    && isChecked)) {
                                        String quickId = "";
                                        try {
                                            Uri parsedUri = Uri.parse(button.scheme_url);
                                            Uri.Builder builder = parsedUri.buildUpon();
                                            Uri uri = builder.build();
                                            quickId = uri.getQueryParameter("tender_id");
                                            requestQuickTenderCreatePost(quickId);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (layout_checkbox.getVisibility() == View.VISIBLE//已经显示,未选中的情况下
                                            && !isChecked
                                            && !TextUtils.isEmpty(button.scheme_url_2)) {
                                        SchemeUtil.getInstance().initData(mContext, button.scheme_url_2).schemeProcessing();
                                    }
                                } else {
                                    SchemeUtil.getInstance().initData(mContext, button.scheme_url).schemeProcessing();
                                }
                            }
                        }
                    });
                    btn_vertical_layout.addView(btnView);
                }
            }
        }
    }

    /**
     * false stops only the scheme navigation; actions and listeners still run on click.
     */
    public void jumpScheme(boolean jumpScheme) {
        this.jumpScheme = jumpScheme;
    }

    /**
     * @return 返回本身,便于链式调用
     */
    public CommonDialog setCloseListener(CloseClickListener closeListener) {
        // Returns the dialog so calls can be chained; the listener is used by the close icon and
        // by cancel-type buttons.
        this.closeListener = closeListener;
        return this;
    }

    /**
     * Returns void, unlike setCloseListener, so it cannot be chained; it applies to every button
     * whose type is not "cancel".
     */
    public void setButtonsListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    /**********************************************************/
    //空白事件
    public static class CloseClickListener {
        /**
         * Called by the close icon; the body is empty, so a subclass only overrides the overload
         * it needs.
         */
        public void onClick(CommonDialog dialog, View v) {
            //点击弹出框关闭方法
        }

        /**
         * Called by cancel-type buttons with the clicked button's data, after the dialog is
         * already dismissed.
         */
        public void onClick(CommonDialog dialog, View v, CommonDialogButton button) {
            //点击弹出框关闭方法
        }
    }

    public static class ButtonClickListener {
        /**
         * Called after the dismiss for every non-cancel button that has no action.
         */
        public void onClick(CommonDialog dialog, View v, CommonDialogButton button) {
            //点击弹出框按钮方法
        }
    }

    @Override
    protected void onStart() {
        // Plays the scale-in set on the content view each time the dialog starts.
        mDialogView.startAnimation(mScaleInAnim);
    }

    private void requestQuickTenderCreatePost(String quickId) {
        // Sends the user token and the tender id; quickId may be null if the URL has no tender_id.
        NNRequestParams quickTenderCreatePostParams = new NNRequestParams();
        quickTenderCreatePostParams.put("token", AccountUtil.getToken());
        quickTenderCreatePostParams.put("tender_id", quickId);
        // Both handlers only call the base handler, so neither result changes the dialog, which is
        // already dismissed.
        NNOkHttpClient.instance().post(NNOkHttpClient.API_QUICK_TENDER_CREATE_POST(), quickTenderCreatePostParams, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, Throwable error) {
                super.onFailure(statusCode, errorMsg, error);
            }
        });
    }

    @Override
    public void dismiss() {
        // Stops the countdown after closing so ticks no longer change the text; timeOut also calls
        // this, stopping the timer from its own callback.
        super.dismiss();
        try {
            if (timerUtil != null) {
                timerUtil.stop();
                timerUtil = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**********************************************************/
    private ActionCallback actionCallback;

    /* 提供对该弹出框的操作回调 */
    public static class ActionCallback {
        /**
         * Gets the button's action string in place of the listener and scheme handling; the base
         * method does nothing.
         */
        public void onAction(String action) {
            //点击弹出框按钮方法
        }
    }

    /**
     * Stored for all later clicks; the horizontal and vertical buttons both read it when clicked.
     */
    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }
}
