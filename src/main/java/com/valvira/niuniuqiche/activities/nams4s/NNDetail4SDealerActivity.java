/*
 * Shows the detail page of one dealer. The id and source arrive as intent extras or as query
 * parameters of the launching URI, and one GET request loads an NNDealer. renderDataToView then
 * fills up to four sections, a bottom ad, a top tip and the bottom action bar from that NNDealer.
 * A remark is edited in NNCommonEditAty, comes back through onActivityResult and is posted to the
 * server, and the detail is then loaded again. EventBus events that arrive while the page is open
 * only set isNeedRefresh, and onResume performs the reload; the activity registers with EventBus
 * in initData and unregisters in onDestroy.
 */
package com.valvira.niuniuqiche.activities.nams4s;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNCommonEditAty;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNBottomLayout;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.models.CustomerService;
import com.valvira.niuniuqiche.models.NNDealer;
import com.valvira.niuniuqiche.models.NNEvaluation;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.dealer.BottomAd;
import com.valvira.niuniuqiche.models.dealer.DealerItem;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.MobileTransaction;
import com.valvira.niuniuqiche.utils.NNCallDialogHepler;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.atyutil.AtyStateUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.squareup.picasso.Picasso;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * Serves as the shared click listener for the title back button, the bottom bar entries, the top
 * tip and the remark row; each generated section row and the ad image get their own anonymous
 * listeners instead.
 */
public class NNDetail4SDealerActivity extends NNBaseActivity implements View.OnClickListener {
    /**
     * Used both as the intent extra key and as the URI query parameter name, and also as the key
     * under which the dealer id is handed to setTargetParam.
     */
    public static final String DEALER_ID = "dealer_id";
    public static final String FROM = "from";
    /**
     * Request code for the remark editor; onActivityResult consumes only this code and passes
     * every other code to the base class.
     */
    public static final int REQUEST_CODE_REMARK = 0x101;


    /**
     * Sent as the id parameter of the detail request; when it is empty, requestDealerData returns
     * without a request and the page keeps its initial hidden state.
     */
    private String dealer_id;
    /**
     * Passed unchanged as the from parameter of the detail request; it may be null when neither
     * the extras nor the URI carry it.
     */
    private String from;
    private LinearLayout layout_base_info, layout_contact_info, layout_review_info, layout_remark_info, layout_base_content, layout_contact_content,
            layout_review_content, layout_review_content_disable, layout_remark_content;
    private TextView text_base_section, text_contact_section, text_review_section, text_remark_section, text_base_desc, text_contact_desc, text_remark_content,
            text_review_content, ad_title, text_top_tip;
    private ImageView ad_image, img_review_arrow;
    /**
     * Last detail returned by the server; it is null until the first successful response and is
     * replaced on every reload. After a collect toggle succeeds, its has_collect flag is flipped
     * in place so the next toggle sends the opposite action.
     */
    private NNDealer dealer;
    private LinearLayout d4s_c_service, d4s_collection, d4s_upgrade, d4s_remark;
    private TextView d4s_remark_tv;
    private ImageView d4s_collection_iv;
    private TextView d4s_collection_tv;
    /**
     * Current remark text. It is set from remark_info on each render, set to an empty string when
     * the response has no remark section, and overwritten by the editor result before the server
     * has confirmed the save.
     */
    private String remarkContent;
    private NNLoading loading;

    private FrameLayout d4s_try;
    private LinearLayout layout_top_tip;

    private CommonDialog evaluation4sDialog;

    /**
     * Set by the EventBus handlers and consumed in onResume, so a change made on another screen
     * triggers at most one reload when this page becomes visible again.
     */
    private boolean isNeedRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before requestDealerData, because the response callback renders into
        // the views that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_4s_dealer);
        initData();
        initView();
        requestDealerData();
    }

    /**
     * Called by EventBus on the main thread; it only marks the page stale, and the reload waits
     * until onResume.
     */
    public void onEventMainThread(NNEventType.NNVipOpenedEvent event) {
        isNeedRefresh = true;
    }

    public void onEventMainThread(NNEventType.NNBrandOpenedEvent event) {
        isNeedRefresh = true;
    }

    /**
     * Only the PUB_PAY_SUC_NEED_REFRESH operation marks the page stale; a null event or an empty
     * operation is ignored.
     */
    public void onEventMainThread(NNEventType.NNMerchandisesPayEvent event) {
        if (event == null || TextUtils.isEmpty(event.getOperation())) {
            return;
        }
        if (NNEventType.NNMerchandisesPayEvent.PUB_PAY_SUC_NEED_REFRESH.equals(event.getOperation())) {
            isNeedRefresh = true;
        }
    }

    private void initData() {
        // Registered before any request starts, so events posted while the first load is running
        // are still received; onDestroy unregisters.
        EventBus.getDefault().register(this);
        dealer_id = getIntent().getStringExtra(DEALER_ID);
        from = getIntent().getStringExtra(FROM);
        try {
            // When the activity is opened from a URI, its query parameters replace the extras. A
            // URI that lacks a parameter therefore sets that value to null even if an extra
            // carried it.
            if (getIntent().getData() != null) {
                dealer_id = getIntent().getData().getQueryParameter(DEALER_ID);
                from = getIntent().getData().getQueryParameter(FROM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Records the resolved dealer id under DEALER_ID in the base class's target parameters,
        // which onSaveInstanceState later saves.
        setTargetParam(new String[]{DEALER_ID}, new Object[]{dealer_id});
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the target parameters under this class's canonical name, so the same key must be
        // used wherever they are restored.
        AtyStateUtil.getInstance().saveTargetData(getClass().getCanonicalName(), mTargetParam);
    }

    private void initView() {
        LinearLayout title_layout = (LinearLayout) findViewById(R.id.faq_title_layout);
        LinearLayout pub_title_back_btn = (LinearLayout) title_layout.findViewById(R.id.pub_title_back_btn);
        TextView pub_title_text = (TextView) title_layout.findViewById(R.id.pub_title_text);
        pub_title_back_btn.setOnClickListener(this);
        pub_title_text.setText("详情");
        loading = (NNLoading) findViewById(R.id.loading);
        // Hidden at start; the detail request shows it in onStart and hides it in onFinish.
        loading.setVisibility(View.GONE);
        layout_base_info = (LinearLayout) findViewById(R.id.layout_base_info);
        layout_contact_info = (LinearLayout) findViewById(R.id.layout_contact_info);
        layout_review_info = (LinearLayout) findViewById(R.id.layout_review_info);
        layout_remark_info = (LinearLayout) findViewById(R.id.layout_remark_info);
        layout_base_content = (LinearLayout) findViewById(R.id.layout_base_content);
        layout_contact_content = (LinearLayout) findViewById(R.id.layout_contact_content);
        layout_review_content = (LinearLayout) findViewById(R.id.layout_review_content);
        layout_remark_content = (LinearLayout) findViewById(R.id.layout_remark_content);
        layout_review_content_disable = (LinearLayout) findViewById(R.id.layout_review_content_disable);
        text_review_content = (TextView) findViewById(R.id.text_review_content);
        img_review_arrow = (ImageView) findViewById(R.id.img_review_arrow);
        text_base_section = (TextView) findViewById(R.id.text_base_section);
        text_contact_section = (TextView) findViewById(R.id.text_contact_section);
        text_review_section = (TextView) findViewById(R.id.text_review_section);
        text_remark_section = (TextView) findViewById(R.id.text_remark_section);
        text_base_desc = (TextView) findViewById(R.id.text_base_desc);
        text_contact_desc = (TextView) findViewById(R.id.text_contact_desc);
        text_remark_content = (TextView) findViewById(R.id.text_remark_content);
        ad_title = (TextView) findViewById(R.id.ad_title);
        ad_image = (ImageView) findViewById(R.id.ad_image);
        int width = ViewUtils.getScreenWidthPixels(this);
        // Keeps the ad at a fixed 375:125 aspect of the screen width. For example, a width of 1080
        // gives 1080 * 125 / 375 = 360. The multiplication comes first because integer 125 / 375
        // would be 0.
        int height = width * 125 / 375;
        ad_image.getLayoutParams().width = width;
        ad_image.getLayoutParams().height = height;

        d4s_c_service = (LinearLayout) findViewById(R.id.d4s_c_service);
        d4s_collection = (LinearLayout) findViewById(R.id.d4s_collection);
        d4s_collection_tv = (TextView) findViewById(R.id.d4s_collection_tv);
        d4s_collection_iv = (ImageView) findViewById(R.id.d4s_collection_iv);
        d4s_upgrade = (LinearLayout) findViewById(R.id.d4s_upgrade);
        d4s_try = (FrameLayout) findViewById(R.id.d4s_try);
        d4s_remark = (LinearLayout) findViewById(R.id.d4s_remark);

        // Every bottom bar entry starts hidden; renderDataToView decides which ones appear once
        // the detail has loaded.
        d4s_c_service.setVisibility(View.GONE);
        d4s_collection.setVisibility(View.GONE);
        d4s_upgrade.setVisibility(View.GONE);
        d4s_try.setVisibility(View.GONE);
        d4s_remark.setVisibility(View.GONE);

        d4s_c_service.setOnClickListener(this);
        d4s_collection.setOnClickListener(this);
        d4s_upgrade.setOnClickListener(this);
        d4s_try.setOnClickListener(this);

        d4s_remark.setOnClickListener(this);

        layout_top_tip = (LinearLayout) findViewById(R.id.layout_top_tip);
        layout_top_tip.setOnClickListener(this);
        text_top_tip = (TextView) findViewById(R.id.text_top_tip);

        d4s_remark_tv = (TextView) findViewById(R.id.d4s_remark_tv);

        // Passed to NNCallDialogHepler in onResume when an evaluation is pending.
        bottom_evaluation_layout = (NNBottomLayout) findViewById(R.id.bottom_evaluation_layout);

    }


    private NNBottomLayout bottom_evaluation_layout;

    /**
     * Loads the detail for dealer_id and renders it; a null payload leaves the current content
     * untouched. It is called again after a captcha check, after a remark save and from onResume
     * when the page is stale.
     */
    private void requestDealerData() {
        if (TextUtils.isEmpty(dealer_id)) {
            return;
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("id", dealer_id);
        params.put("from", from);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_DEALERS_DETAIL(), params, new NNOkHttpResponseHandler<NNDealer>(
                new NNOkHttpResponseHandler.Callback() {
                    @Override
                    public void onNeedCodeCheck(String url) {
                        captchaCallback = new CaptchaCallback() {
                            @Override
                            public void onSuccess() {
                                requestDealerData();
                            }
                        };
                        SchemeUtil.jumpToCodeCheck(NNDetail4SDealerActivity.this, url);
                    }
                }, new TypeReference<Result<NNDealer>>() {
        }) {
            @Override
            public void onStart() {
                super.onStart();
                // The null checks matter because this callback runs asynchronously and may arrive
                // after the views' state has changed.
                if (loading != null) {
                    loading.setVisibility(View.VISIBLE, true);
                }
            }

            @Override
            public void onSuccess(int statusCode, NNDealer dealer) {
                if (dealer != null) {
                    NNDetail4SDealerActivity.this.dealer = dealer;
                    renderDataToView();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Each section is either shown and filled or hidden outright. The method can run many times on
     * the same views, so lists are cleared before they are refilled and listeners are reassigned.
     */
    private void renderDataToView() {
        if (dealer == null) {
            return;
        }
        if (dealer.base_info != null) {
            layout_base_info.setVisibility(View.VISIBLE);
            text_base_section.setText(convertString(dealer.base_info.section_title));
            if (!TextUtils.isEmpty(dealer.base_info.section_bottom_html)) {
                text_base_desc.setVisibility(View.VISIBLE);
                text_base_desc.setText(Html.fromHtml(convertString(dealer.base_info.section_bottom_html)));
            } else {
                text_base_desc.setVisibility(View.GONE);
            }
            // Final because the row click listeners capture each item.
            final List<DealerItem> items = dealer.base_info.items;
            if (items == null || items.isEmpty()) {
                // do nothing
            } else if (layout_base_content != null) {
                // Cleared before adding rows so that a reload replaces the rows instead of
                // appending a second copy; an empty or null item list leaves the previous rows in
                // place.
                layout_base_content.removeAllViews();
                for (final DealerItem item : items) {
                    View child = View.inflate(this, R.layout.activity_detail_4s_item, null);
                    LinearLayout item_layout = (LinearLayout) child.findViewById(R.id.item_layout);
                    TextView item_key = (TextView) child.findViewById(R.id.item_key);
                    TextView item_value = (TextView) child.findViewById(R.id.item_value);
                    ImageView arrow_img = (ImageView) child.findViewById(R.id.arrow_img);
                    item_key.setText(TUtils.convertString(item.key));
                    item_value.setText(Html.fromHtml(TUtils.convertString(item.value)));
                    item_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A scheme URL takes priority over a phone number. When checkRules
                            // returns true the call starts at once; otherwise the CallBack given
                            // to it makes the same call from onCheckPass. A row with neither a
                            // scheme URL nor a mobile does nothing.
                            if (!TextUtils.isEmpty(item.scheme_url)) {
                                SchemeUtil.getInstance().initData(NNDetail4SDealerActivity.this, item.scheme_url).schemeProcessing();
                            } else if (!TextUtils.isEmpty(item.mobile) && SchemeUtil.getInstance().checkRules("call_4s_contact", new SchemeUtil.CallBack() {
                                @Override
                                public void onCheckPass() {
                                    MobileTransaction.CallMobileFor4sDealer(NNDetail4SDealerActivity.this, String.valueOf(AccountUtil.getUserId()),
                                            AccountUtil.getMobile(), dealer_id, "-1", item.mobile, false, true);
                                }
                            })) {
                                MobileTransaction.CallMobileFor4sDealer(NNDetail4SDealerActivity.this, String.valueOf(AccountUtil.getUserId()),
                                        AccountUtil.getMobile(), dealer_id, "-1", item.mobile, false, true);
                            }
                        }
                    });
                    // The arrow marks only rows that navigate; rows that only dial, or that do
                    // nothing, show no arrow.
                    arrow_img.setVisibility(TextUtils.isEmpty(item.scheme_url) ? View.GONE : View.VISIBLE);
                    layout_base_content.addView(child);
                }
            }
        } else {
            layout_base_info.setVisibility(View.GONE);
        }

        if (dealer.contact_info != null) {
            layout_contact_info.setVisibility(View.VISIBLE);
            text_contact_section.setText(convertString(dealer.contact_info.section_title));
            if (!TextUtils.isEmpty(dealer.contact_info.section_bottom_html)) {
                text_contact_desc.setVisibility(View.VISIBLE);
                text_contact_desc.setText(Html.fromHtml(convertString(dealer.contact_info.section_bottom_html)));
            } else {
                text_contact_desc.setVisibility(View.GONE);
            }
            // Built exactly like the base section rows, including the same click priority and the
            // same arrow rule.
            List<DealerItem> items = dealer.contact_info.items;
            if (items == null || items.isEmpty()) {
                // do nothing
            } else if (layout_contact_content != null) {
                layout_contact_content.removeAllViews();
                for (final DealerItem item : items) {
                    View child = View.inflate(this, R.layout.activity_detail_4s_item, null);
                    LinearLayout item_layout = (LinearLayout) child.findViewById(R.id.item_layout);
                    TextView item_key = (TextView) child.findViewById(R.id.item_key);
                    TextView item_value = (TextView) child.findViewById(R.id.item_value);
                    ImageView arrow_img = (ImageView) child.findViewById(R.id.arrow_img);
                    item_key.setText(TUtils.convertString(item.key));
                    item_value.setText(Html.fromHtml(TUtils.convertString(item.value)));
                    item_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(item.scheme_url)) {
                                SchemeUtil.getInstance().initData(NNDetail4SDealerActivity.this, item.scheme_url).schemeProcessing();
                            } else if (!TextUtils.isEmpty(item.mobile) && SchemeUtil.getInstance().checkRules("call_4s_contact", new SchemeUtil.CallBack() {
                                @Override
                                public void onCheckPass() {
                                    MobileTransaction.CallMobileFor4sDealer(NNDetail4SDealerActivity.this, String.valueOf(AccountUtil.getUserId()),
                                            AccountUtil.getMobile(), dealer_id, "-1", item.mobile, false, true);
                                }
                            })) {
                                MobileTransaction.CallMobileFor4sDealer(NNDetail4SDealerActivity.this, String.valueOf(AccountUtil.getUserId()),
                                        AccountUtil.getMobile(), dealer_id, "-1", item.mobile, false, true);
                            }
                        }
                    });
                    arrow_img.setVisibility(TextUtils.isEmpty(item.scheme_url) ? View.GONE : View.VISIBLE);
                    layout_contact_content.addView(child);
                }
            }
        } else {
            layout_contact_info.setVisibility(View.GONE);
        }

        if (dealer.review_info != null) {
            layout_review_info.setVisibility(View.VISIBLE);
            text_review_section.setText(convertString(dealer.review_info.section_title));
            // With tags, the wrapped tag rows are shown; without tags, the fallback HTML block is
            // shown instead, made clickable only when a scheme URL is present.
            if (dealer.review_info.tags != null && dealer.review_info.tags.size() > 0) {
                layout_review_content.setVisibility(View.VISIBLE);
                layout_review_content_disable.setVisibility(View.GONE);
                layout_review_content.removeAllViews();
                // The available row width is the screen width minus 20dp. For example, 1080px
                // minus 60px (at a density factor of 3) leaves 1020px for fillTags.
                int max_ll_width = ViewUtils.getScreenWidthPixels(this) - ViewUtils.dip2px(this, 20);
                fillTags(layout_review_content, max_ll_width, dealer.review_info.tags);
            } else {
                layout_review_content.setVisibility(View.GONE);
                layout_review_content_disable.setVisibility(View.VISIBLE);
                text_review_content.setText(Html.fromHtml(convertString(dealer.review_info.content_html)));
                if (!TextUtils.isEmpty(dealer.review_info.scheme_url)) {
                    img_review_arrow.setVisibility(View.VISIBLE);
                    layout_review_content_disable.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SchemeUtil.getInstance().initData(NNDetail4SDealerActivity.this, dealer.review_info.scheme_url).schemeProcessing();
                        }
                    });
                } else {
                    img_review_arrow.setVisibility(View.GONE);
                }
            }
        } else {
            layout_review_info.setVisibility(View.GONE);
        }

        if (dealer.remark_info != null) {
            // Copied before the empty check so the bottom bar label and the editor prefill use the
            // same value.
            remarkContent = dealer.remark_info.content;
            layout_remark_info.setVisibility(View.VISIBLE);
            text_remark_section.setText(convertString(dealer.remark_info.section_title));
            if (!TextUtils.isEmpty(dealer.remark_info.content)) {
                text_remark_content.setText(dealer.remark_info.content);
            } else {
                // An empty remark shows an orange prompt in place of the text; remarkContent
                // itself stays empty, so the bottom label still reads as the add action.
                text_remark_content.setText(Html.fromHtml("<font color='#FF8500'>点击添加备注 (仅自己可见)</font>"));
            }
            layout_remark_content.setOnClickListener(this);
        } else {
            layout_remark_info.setVisibility(View.GONE);
            remarkContent = "";
        }

        // Label switches between the add and modify wording depending on whether a remark exists,
        // including an empty string when there is no remark section.
        d4s_remark_tv.setText(TextUtils.isEmpty(remarkContent) ? "添加备注" : "修改备注");

        final BottomAd bottom_ad = dealer.bottom_ad;
        if (bottom_ad != null) {
            if (!TextUtils.isEmpty(bottom_ad.title)) {
                ad_title.setText(bottom_ad.title);
                ad_title.setVisibility(View.VISIBLE);
            } else {
                ad_title.setText("");
                ad_title.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bottom_ad.image_url)) {
                ad_image.setVisibility(View.VISIBLE);
                // RGB_565 stores 2 bytes per pixel instead of the default 4, halving the bitmap
                // memory at the cost of transparency.
                Picasso.with(this).load(bottom_ad.image_url).config(Bitmap.Config.RGB_565).into(ad_image);
                ad_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SchemeUtil.getInstance().initData(NNDetail4SDealerActivity.this, bottom_ad.scheme_url).schemeProcessing();
                    }
                });
            } else {
                ad_image.setVisibility(View.GONE);
                ad_image.setOnClickListener(null);
            }
        }

        // 收藏
        d4s_collection.setVisibility(View.VISIBLE);
        d4s_collection_tv.setText(dealer.has_collect ? "已收藏" : "收藏");
        d4s_collection_iv.setImageResource(dealer.has_collect ? R.drawable.img_collection_down : R.drawable.img_collection_up);

        // 可查看联系方式时显示备注入口，否则显示升级与试驾入口
        if (dealer.display_contact) {
            // When contact details are visible, only the remark entry is offered; otherwise the
            // upgrade entry appears, and the trial entry appears only when the server supplied its
            // scheme URL.
            d4s_upgrade.setVisibility(View.GONE);
            d4s_try.setVisibility(View.GONE);
            d4s_remark.setVisibility(View.VISIBLE);
        } else {
            d4s_upgrade.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(dealer.trial_apply_scheme_url)) {
                d4s_try.setVisibility(View.VISIBLE);
            } else {
                d4s_try.setVisibility(View.GONE);
            }
            d4s_remark.setVisibility(View.GONE);
        }

        // The tip is shown only when it has non-empty text, and the same tip_info supplies the
        // scheme URL that onClick opens.
        if (dealer.top_tip_info != null && !TextUtils.isEmpty(dealer.top_tip_info.text)) {
            layout_top_tip.setVisibility(View.VISIBLE);
            text_top_tip.setText(convertString(dealer.top_tip_info.text));
            // The text view is given the screen width minus 36dp, together with the sizes 14 and
            // 12, so that resetTvSizeByMaxWidth can fit the tip on one line.
            int max_width = ViewUtils.getScreenWidthPixels(this) - ViewUtils.dip2px(this, 36);
            ViewUtils.resetTvSizeByMaxWidth(text_top_tip, 14, 12, max_width);
        } else {
            layout_top_tip.setVisibility(View.GONE);
        }

    }


    /**
     * Wraps the tags into horizontal rows added to layout, starting a new row when the next tag
     * would exceed max_ll_width minus a 15dp reserve. Because width starts at the maximum, the
     * first tag always opens a row, so itemll is never null when a tag is added.
     */
    private void fillTags(LinearLayout layout, int max_ll_width, List<String> reviewTags) {
        // 初始宽度取最大值，使第一个标签必定新起一行
        int width = max_ll_width;
        LinearLayout itemll = null;
        for (String str : reviewTags) {
            int item_width = 0;
            TextView item = new TextView(this);
            // Each tag is 20dp tall with a 5dp left margin; that margin is added back into
            // item_width below because the measured width excludes it.
            LinearLayout.LayoutParams item_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtils.dip2px(this, 20));
            item_params.leftMargin = ViewUtils.dip2px(this, 5);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setLayoutParams(item_params);
            item.setText(str);
            item.setSingleLine();
            item.setBackgroundResource(R.drawable.tag_radius_ffedd9);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            item.setTextColor(getResources().getColor(R.color.nnc_4A4A4A));
            item.setPadding(ViewUtils.dip2px(this, 5), ViewUtils.dip2px(this, 0), ViewUtils.dip2px(this, 5), ViewUtils.dip2px(this, 0));
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so getMeasuredWidth returns
            // the tag's natural single-line width before layout.
            item.measure(0, 0);
            item_width = item.getMeasuredWidth() + ViewUtils.dip2px(this, 5);
            width += item_width;
            // Example: with max_ll_width 1000, a reserve of 45 and tags 300 wide, tag 1 opens a
            // row (width 300); tag 2 gives 600 + 45, which fits; tag 3 gives 900 + 45, which fits;
            // tag 4 gives 1200 + 45 and starts a new row.
            if (width + ViewUtils.dip2px(this, 15) > max_ll_width) {
                itemll = new LinearLayout(this);
                LinearLayout.LayoutParams itemll_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemll_params.topMargin = ViewUtils.dip2px(this, 5);
                itemll.setLayoutParams(itemll_params);
                itemll.setOrientation(LinearLayout.HORIZONTAL);
                layout.addView(itemll);
                // The running width restarts at the tag that opened the row, so the next
                // comparison measures only the new row.
                width = item_width;
            }
            itemll.addView(item);
        }
    }


    private void showEvaluationDialog(final String phone) {
        if (isFinishing()) {
            return;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.layout_remark_content:
            case R.id.d4s_remark:
                // Opens the text editor with a 100-character limit; the result returns through
                // onActivityResult under REQUEST_CODE_REMARK.
                Intent intent = new Intent(this, NNCommonEditAty.class);
                intent.putExtra("INPUT_TYPE", "INPUT_TYPE_STRING");
                intent.putExtra("TITLE", "添加备注");
                intent.putExtra("WHAT", "添加备注");
                intent.putExtra("HINT", "请填写备注内容");
                intent.putExtra("TIP_BOTTOM", "提示：该备注仅自己可见");
                intent.putExtra("LIMIT", 100);
                // The previous text is prefilled only when the response had a remark section and
                // the remark is non-empty.
                if (dealer.remark_info != null && !TextUtils.isEmpty(remarkContent)) {
                    intent.putExtra("LAST_CONTENT", remarkContent);
                }
                startActivityForResult(intent, REQUEST_CODE_REMARK);
                break;
            case R.id.d4s_c_service:
                try {
                    // Passes the cached customer service info, if any; a successful lookup
                    // replaces the cache so that later taps reuse it.
                    AccountUtil.requestGetUserCustomerService(NNDetail4SDealerActivity.this, serviceUserInfo, new AccountUtil.GetUserCustomerServiceListener() {
                        @Override
                        public void onSuccess(CustomerService cs) {
                            serviceUserInfo = cs;
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                    ZhugeIOHelper.track("联系客服点击Click", "点击", "4S名录详情页");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.d4s_collection:
                if (dealer == null) {
                    return;
                }
                // Both guards return before any request is made: taps before the detail has loaded
                // and rapid repeat taps are dropped.
                if (DateConvert.isFastDoubleClick()) {
                    return;
                }
                // The action is chosen from the current flag, and the flag, the label, the icon
                // and the NNCollectEvent broadcast change only after the server reports success,
                // so a failed request leaves the UI as it was.
                if (dealer.has_collect) {
                    requestAddOrDelCollect(dealer_id, "del", new IAddOrDelListener() {
                        @Override
                        public void listener(boolean isSuccess) {
                            if (isSuccess) {
                                dealer.has_collect = false;
                                EventBus.getDefault().post(new NNEventType.NNCollectEvent(dealer_id, false));
                                d4s_collection_tv.setText("收藏");
                                d4s_collection_iv.setImageResource(R.drawable.img_collection_up);
                            }
                        }
                    });
                } else {
                    requestAddOrDelCollect(dealer_id, "add", new IAddOrDelListener() {
                        @Override
                        public void listener(boolean isSuccess) {
                            if (isSuccess) {
                                dealer.has_collect = true;
                                EventBus.getDefault().post(new NNEventType.NNCollectEvent(dealer_id, true));
                                d4s_collection_tv.setText("已收藏");
                                d4s_collection_iv.setImageResource(R.drawable.img_collection_down);
                            }
                        }
                    });
                }
                break;
            case R.id.d4s_upgrade:
                HashMap<String, Object> extras = new HashMap<>();
                extras.put("from", "dealer_detail_bottom");
                // The scheme is opened with from set to dealer_detail_bottom as an extra.
                SchemeUtil.getInstance().initData(this, "niuniu://46", extras).schemeProcessing();
                break;
            case R.id.d4s_try:
                if (dealer != null && !TextUtils.isEmpty(dealer.trial_apply_scheme_url)) {
                    SchemeUtil.getInstance().initData(NNDetail4SDealerActivity.this, dealer.trial_apply_scheme_url).schemeProcessing();
                }
                break;
            case R.id.layout_top_tip:
                // Checked again here because the tip layout is clickable even before the detail
                // has loaded.
                if (dealer != null && dealer.top_tip_info != null && !TextUtils.isEmpty(dealer.top_tip_info.scheme_url)) {
                    SchemeUtil.getInstance().initData(NNDetail4SDealerActivity.this, dealer.top_tip_info.scheme_url).schemeProcessing();
                }
                break;
        }
    }




    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the request, so a second resume during the load does not
        // start another one.
        if (isNeedRefresh) {
            isNeedRefresh = false;
            requestDealerData();
        }

        // When an evaluation is pending, the bottom layout is handed to NNCallDialogHepler, and
        // other screens are told to refresh this dealer.
        if (AccountUtil.isNeedEvaluation4sDealer()) {
            new NNCallDialogHepler(this).requestDealerEvaluation(bottom_evaluation_layout);
            EventBus.getDefault().post(new NNEventType.NNDealerSingleRefreshEvent(dealer_id));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private void requestEvaluation4sDealer() {
        // The pending flag is cleared before the request, so a failed or repeated call does not
        // prompt again.
        AccountUtil.setNeedEvaluation4sDealer(false);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_LOG_PHONES_EVALUATION_DEALER(), params, new NNOkHttpResponseHandler<NNEvaluation>(
                new TypeReference<Result<NNEvaluation>>() {
                }) {

            @Override
            public void onSuccess(int statusCode, NNEvaluation evaluation) {
                // The server sends can_evaluation as a string, so it is compared with the literal
                // string "true"; any other value, including null, shows nothing.
                if ("true".equals(evaluation.can_evaluation)) {
                    showEvaluationDialog(evaluation.mobile);
                }
            }
        });
    }

    /**
     * Reports whether a collect add or delete request succeeded.
     */
    interface IAddOrDelListener {
        void listener(boolean isSuccess);
    }

    private void requestAddOrDelCollect(String dealer_id, String action, final IAddOrDelListener listener) {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("id", dealer_id);
        // action is sent as the method parameter; onClick passes "add" or "del".
        params.put("method", action);

        NNOkHttpClient.instance().get(NNOkHttpClient.API_DEALERS_COLLECT(), params, new NNOkHttpResponseHandler<NNDealer>(
                new TypeReference<Result<NNDealer>>() {
                }) {

            @Override
            public void onSuccess(int statusCode, NNDealer response) {
                listener.listener(true);
            }

            @Override
            public void onFailure(int statusCode, Throwable e, int errorType, String msg) {
                // The base class handling runs first, and then the caller is told the request
                // failed so that it leaves its state unchanged.
                super.onFailure(statusCode, e, errorType, msg);
                listener.listener(false);
            }
        });
    }

    private void requestDealersRemark(final String dealer_id, final String content) {
        // Without a dealer id nothing is sent, even though the text view has already been updated.
        if (TextUtils.isEmpty(dealer_id)) {
            return;
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("dealer_id", dealer_id);
        params.put("content", content);
        NNOkHttpClient.instance().post(NNOkHttpClient.API_DEALERS_MAKE_REMARK(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject json) {
                // On success, other screens are told this dealer changed, and the detail is
                // reloaded so the remark section and bottom label reflect the saved text.
                EventBus.getDefault().post(new NNEventType.NNDealerSingleRefreshEvent(dealer_id));
                requestDealerData();
            }

            @Override
            public void onFailure(int statusCode, String msg, Throwable error) {
                toast("发送失败！");
            }
        });
    }

    private CustomerService serviceUserInfo;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_REMARK) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String result_content = data.getStringExtra("RESULT_CONTENT");

                // The remark is shown locally before the save completes; if the save fails, only a
                // toast reports it and the shown text is kept.
                remarkContent = result_content;
                text_remark_content.setText(convertString(result_content));
                requestDealersRemark(dealer_id, result_content);
            }
        } else {
            // Results for other request codes go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData, so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }
}
