/*
 * Shows a membership center screen. onCreate reads the "from" source value, binds the views and
 * starts the request. The success callback then fills in the header banner, the navigation title
 * with up to two right buttons, up to two bottom buttons, and the sections as two-column card
 * grids. Taps on the header, cards and buttons pass their scheme URL to SchemeUtil, and the nav
 * and bottom buttons also record a click through ZhugeIOHelper.track. EventBus events set
 * needRefresh, which the next onResume uses to reload. onResume also logs a page view every time.
 */
package com.valvira.niuniuqiche.activities.vip;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.NNVipCenter;
import com.valvira.niuniuqiche.models.NNVipGroup;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.squareup.picasso.Picasso;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NNVipCenterAty extends NNBaseActivity implements View.OnClickListener {
    private LinearLayout common_back_layout;
    private LinearLayout common_right_layout;
    private TextView common_title_text, common_right_title1, common_right_title2;
    private NNLoading layout_loading;
    private ScrollView sv;
    private LinearLayout layout_content;
    private LinearLayout layout_bottom;
    private FrameLayout layout_bottom_item_1, layout_bottom_item_2;
    private TextView text_bottom_1, text_bottom_2;
    /**
     * Sections from the last response that had them; cleared and refilled before each renderVips
     * so a reload does not append duplicates.
     */
    private List<NNVipGroup> vipGroups = new ArrayList<>();
    /**
     * Kept as a field because the bottom button listeners read it when tapped, not when created.
     */
    private List<NNVipCenter.BottomButton> bottom_buttons;
    /**
     * Set by the two event handlers and consumed and reset in onResume, so at most one reload
     * follows any number of events.
     */
    private boolean needRefresh = false;
    private ImageView img_header;
    private String from;
    /**
     * One shared map of analytics properties; each use clears it first so keys from an earlier
     * event are not sent again.
     */
    private Map<String, Object> zhuGeMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; calling it afterwards makes Android
        // throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_vip_center);
        // Registered here and unregistered in onDestroy, so events are received for the whole life
        // of the screen, including while it is in the background.
        EventBus.getDefault().register(this);
        // initViews ends by starting the network request, so every view it looks up exists before
        // the callback can touch it.
        initData();
        initViews();
    }

    private void initData() {
        // The intent extra wins, and the launch URI's query parameter is used only when the extra
        // is empty; a link ending in ?from=push gives "push".
        from = getIntent().getStringExtra("from");
        // getQueryParameter throws on non-hierarchical URIs, so the catch leaves from as it was
        // instead of crashing the screen.
        try {
            if (TextUtils.isEmpty(from) && getIntent().getData() != null) {
                from = getIntent().getData().getQueryParameter("from");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        common_back_layout = (LinearLayout) findViewById(R.id.common_back_layout);
        common_back_layout.setOnClickListener(this);
        common_right_layout = (LinearLayout) findViewById(R.id.common_right_layout);
        common_title_text = (TextView) findViewById(R.id.common_title_text);
        // Default title shown until renderNav replaces it with the server's title.
        common_title_text.setText("会员中心");
        common_right_title1 = (TextView) findViewById(R.id.common_right_title1);
        // Both right buttons share onClick, which reads their scheme URL from the view tag that
        // renderNav sets.
        common_right_title1.setOnClickListener(this);
        common_right_title2 = (TextView) findViewById(R.id.common_right_title2);
        common_right_title2.setOnClickListener(this);

        layout_loading = (NNLoading) findViewById(R.id.layout_loading);
        layout_content = (LinearLayout) findViewById(R.id.layout_content);
        sv = (ScrollView) findViewById(R.id.sv);
        img_header = (ImageView) findViewById(R.id.img_header);
        layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
        layout_bottom_item_1 = (FrameLayout) findViewById(R.id.layout_bottom_item_1);
        layout_bottom_item_2 = (FrameLayout) findViewById(R.id.layout_bottom_item_2);
        text_bottom_1 = (TextView) findViewById(R.id.text_bottom_1);
        text_bottom_2 = (TextView) findViewById(R.id.text_bottom_2);

        requestVipCenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back_layout:
                finish();
                break;
            case R.id.common_right_title1:
                try {
                    // The tag is the scheme URL stored by renderNav; the cast gives null if no tag
                    // was ever set.
                    String schemeUrl = (String) v.getTag();
                    zhuGeMap.clear();
                    if (v instanceof TextView) {
                        // The click property is added only when the button has text; otherwise the
                        // event is tracked with an empty map.
                        String btnName = ((TextView) v).getText().toString();
                        if (!TextUtils.isEmpty(btnName)) {
                            zhuGeMap.put("点击", "右上角_" + btnName);
                        }
                    }
                    ZhugeIOHelper.track("会员中心Click", zhuGeMap);
                    // Any exception from the cast, tracking or routing is caught and printed, so a
                    // bad tag does not crash the screen.
                    SchemeUtil.getInstance().initData(this, schemeUrl).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Same flow as the first right button, using this button's own tag and text.
            case R.id.common_right_title2:
                try {
                    String schemeUrl = (String) v.getTag();
                    zhuGeMap.clear();
                    if (v instanceof TextView) {
                        String btnName = ((TextView) v).getText().toString();
                        if (!TextUtils.isEmpty(btnName)) {
                            zhuGeMap.put("点击", "右上角_" + btnName);
                        }
                    }
                    ZhugeIOHelper.track("会员中心Click", zhuGeMap);
                    SchemeUtil.getInstance().initData(this, schemeUrl).schemeProcessing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void requestVipCenter() {
        // The loader is shown and its tip cleared before every request, including the refreshes
        // started from onResume.
        layout_loading.setVisibility(View.VISIBLE, true);
        layout_loading.setTip("");
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        // The TypeReference tells the handler to parse a Result wrapping NNVipCenter; onSuccess
        // treats the NNVipCenter it gets as possibly null.
        NNOkHttpClient.instance().get(NNOkHttpClient.API_VIPS_CENTER(), params, new NNOkHttpResponseHandler<NNVipCenter>(new TypeReference<Result<NNVipCenter>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, final NNVipCenter response) {
                layout_loading.setVisibility(View.GONE);
                if (img_header != null) {
                    // The header is hidden when there is no response, no header or no image URL.
                    if (response == null || response.header == null || TextUtils.isEmpty(response.header.image_url)) {
                        img_header.setVisibility(View.GONE);
                    } else {
                        img_header.setVisibility(View.VISIBLE);
                        // Height keeps a 375:150 ratio to screen width, multiplying before
                        // dividing to limit truncation; a 1080 px screen gives 1080*150/375 = 432
                        // px.
                        img_header.getLayoutParams().height = ViewUtils.getScreenWidthPixels(NNVipCenterAty.this) * 150 / 375;
                        // Picasso shows the same drawable while loading and on error; RGB_565 uses
                        // two bytes per pixel instead of four and drops alpha.
                        Picasso.with(NNVipCenterAty.this).load(response.header.image_url)
                                .placeholder(R.drawable.ic_vip_banner)
                                .error(R.drawable.ic_vip_banner)
                                .config(Bitmap.Config.RGB_565).into(img_header);
                        if (!TextUtils.isEmpty(response.header.scheme_url)) {
                            img_header.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SchemeUtil.getInstance().initData(NNVipCenterAty.this, response.header.scheme_url)
                                            .schemeProcessing();
                                }
                            });
                        }
                    }
                }


                // Nav and bottom buttons are drawn whenever a response exists, even if it has no
                // sections.
                if (response != null) {
                    renderNav(response.nav);//顶部 下面跟 bottom_buttons
                    bottom_buttons = response.bottom_buttons;
                    renderBottomBtns();
                }

                // With no sections, vipGroups and layout_content are left untouched, so cards from
                // an earlier load stay on screen.
                if (response == null || response.sections == null)
                    return;
                vipGroups.clear();
                vipGroups.addAll(response.sections);
                renderVips();
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorCode, String responseString) {
                super.onFailure(statusCode, throwable, errorCode, responseString);
                // Only the loader is hidden here; whatever content was already shown stays.
                layout_loading.setVisibility(View.GONE);
            }
        });
    }

    private void renderVips() {
        // Card width is the screen minus 14 dp, halved; on a 1080 px screen where 14 dp is 42 px,
        // (1080-42)/2 = 519 px.
        int itemW = (ViewUtils.getScreenWidthPixels(this) - ViewUtils.dip2px(this, 14)) / 2;
        // Height scales width by 111.5/180.5; for itemW 519, 111.5*519/180.5 ≈ 320.6, cast down to
        // 320.
        int itemH = (int) ((180.5 - 69) * itemW / 180.5);

        // More than one section gets the item_bg background; zero or one section gets white.
        if (vipGroups != null && vipGroups.size() > 1) {
            sv.setBackgroundColor(getResources().getColor(R.color.item_bg));
        } else {
            sv.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Old section views are removed so each render rebuilds the list from scratch.
        layout_content.removeAllViews();
        int position = 0;
        for (NNVipGroup vipGroup : vipGroups) {
            // Inflating with a null parent skips the root's XML layout params; addView later gives
            // the view default params.
            View view = inflater.inflate(R.layout.view_vip_group, null);
            TextView title = (TextView) view.findViewById(R.id.title);
            // The heading is hidden when the title is empty or the section has no items, so an
            // empty section shows no heading.
            if (TextUtils.isEmpty(vipGroup.section_title) || vipGroup.items == null || vipGroup.items.size() <= 0) {
                title.setText("");
                title.setVisibility(View.GONE);
            } else {
                title.setText(vipGroup.section_title);
                title.setVisibility(View.VISIBLE);
            }

            View divider = view.findViewById(R.id.divider);
            // position is this section's index, so only the last section drops its divider.
            if (position == vipGroups.size() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            LinearLayout tags_layout = (LinearLayout) view.findViewById(R.id.tags_layout);
            // Clears any children the inflated layout declares, leaving the container for the
            // generated rows.
            tags_layout.removeAllViews();
            LinearLayout layout = null;

            List<NNVipGroup.VipItem> vipItems = vipGroup.items;
            if (vipItems != null && vipItems.size() > 0) {
                // two cards per row; a new row starts whenever column wraps back to 0
                int column = 0;
                for (final NNVipGroup.VipItem vipItem : vipItems) {
                    if (column == 0) {
                        layout = new LinearLayout(this);
                        // Each row spans the full width and wraps its height, with a 2 dp gap
                        // below it.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.bottomMargin = ViewUtils.dip2px(this, 2);
                        layout.setLayoutParams(layoutParams);
                        layout.setOrientation(LinearLayout.HORIZONTAL);
                        tags_layout.addView(layout);
                    }
                    FrameLayout frameLayout = (FrameLayout) View.inflate(this, R.layout.view_vip_group_item, null);
                    // Every card gets the fixed itemW x itemH size, and the right-hand card gets a
                    // 2 dp left margin as the gap between the pair.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemW, itemH);
                    if (column == 1) {
                        layoutParams.leftMargin = ViewUtils.dip2px(this, 2);
                    }

                    frameLayout.setLayoutParams(layoutParams);


                    TextView text_title = (TextView) frameLayout.findViewById(R.id.text_title);
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) text_title.getLayoutParams();
                    // Scales a 20 dp top margin by the card height against a 115 dp reference; at
                    // density 3 this is 60*320/345 = 55 px, truncated by integer division.
                    layoutParams1.topMargin = ViewUtils.dip2px(this, 20) * itemH / ViewUtils.dip2px(this, 115);
                    text_title.setText(convertString(vipItem.title));

                    TextView text_sub_title = (TextView) frameLayout.findViewById(R.id.text_sub_title);
                    text_sub_title.setText(convertString(vipItem.subtitle));

                    TextView text_btn = (TextView) frameLayout.findViewById(R.id.text_btn);
                    if (!TextUtils.isEmpty(vipItem.button_text)) {
                        text_btn.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) text_btn.getLayoutParams();
                        // The same scaling for a 14 dp bottom margin: 42*320/345 = 38 px at
                        // density 3.
                        layoutParams2.bottomMargin = ViewUtils.dip2px(this, 14) * itemH / ViewUtils.dip2px(this, 115);
                        text_btn.setText(convertString(vipItem.button_text));
                    } else {
                        text_btn.setVisibility(View.GONE);
                    }

                    ImageView img_backgroud = (ImageView) frameLayout.findViewById(R.id.img_backgroud);
                    // With no image URL, no load is started and the background keeps whatever the
                    // layout gives it.
                    if (!TextUtils.isEmpty(vipItem.image_url)) {
                        Picasso.with(this).load(vipItem.image_url)
                                .placeholder(R.drawable.ic_vip_card).error(R.drawable.ic_vip_card)
                                .config(Bitmap.Config.RGB_565).into(img_backgroud);
                    }

                    ImageView img_tag = (ImageView) frameLayout.findViewById(R.id.img_tag);
                    // The tag badge is shown only when it has a URL; it has no placeholder or
                    // error drawable.
                    if (!TextUtils.isEmpty(vipItem.tag_image_url)) {
                        img_tag.setVisibility(View.VISIBLE);
                        Picasso.with(this).load(vipItem.tag_image_url)
                                .config(Bitmap.Config.RGB_565).into(img_tag);
                    } else {
                        img_tag.setVisibility(View.GONE);
                    }

                    // Cards without a scheme URL get no click listener and do nothing when tapped.
                    if (!TextUtils.isEmpty(vipItem.scheme_url)) {
                        frameLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SchemeUtil.getInstance().initData(NNVipCenterAty.this, vipItem.scheme_url)
                                        .schemeProcessing();
                            }
                        });
                    }
                    // layout is never null here: column starts at 0, so the first item always creates
                    // a row before any card is added.
                    layout.addView(frameLayout);
                    column++;
                    // column alternates 0, 1, 0, 1; with an odd item count the last row holds a
                    // single card on the left.
                    column = column % 2;

                }
            }
            // Sections are added in list order, and position advances to match for the divider
            // check.
            layout_content.addView(view);
            position++;
        }
    }

    private void renderBottomBtns() {
        // Everything is hidden first so that a reload with fewer buttons does not leave an old one
        // visible.
        layout_bottom.setVisibility(View.GONE);
        layout_bottom_item_1.setVisibility(View.GONE);
        layout_bottom_item_2.setVisibility(View.GONE);

        if (bottom_buttons == null || bottom_buttons.size() == 0) {
            layout_bottom.setVisibility(View.GONE);
            return;
        }

        layout_bottom.setVisibility(View.VISIBLE);
        // Only the first two entries are shown; with three buttons, items 1 and 2 appear and the
        // third is ignored.
        if (bottom_buttons.size() > 0) {
            layout_bottom_item_1.setVisibility(View.VISIBLE);
            text_bottom_1.setText(bottom_buttons.get(0).text);
            layout_bottom_item_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zhuGeMap.clear();
                    if (!TextUtils.isEmpty(bottom_buttons.get(0).scheme_url)) {
                        // The "status" query parameter of the scheme URL is tracked; it is null
                        // when the URL has no such parameter.
                        String vipTypeNum = Uri.parse(bottom_buttons.get(0).scheme_url).getQueryParameter("status");
                        zhuGeMap.put("状态", vipTypeNum);
                    }
                    // The label is read back from the TextView, so the event carries the text
                    // currently shown.
                    String btnText = text_bottom_1.getText().toString();
                    zhuGeMap.put("点击", "底部按钮_" + btnText);
                    ZhugeIOHelper.track("会员中心Click", zhuGeMap);

                    // The click is tracked even without a scheme URL; navigation happens only when
                    // one exists.
                    if (TextUtils.isEmpty(bottom_buttons.get(0).scheme_url)) return;
                    SchemeUtil.getInstance().initData(NNVipCenterAty.this, bottom_buttons.get(0).scheme_url)
                            .schemeProcessing();
                }
            });
        }

        // The second button mirrors the first, using index 1.
        if (bottom_buttons.size() > 1) {
            layout_bottom_item_2.setVisibility(View.VISIBLE);
            text_bottom_2.setText(bottom_buttons.get(1).text);
            layout_bottom_item_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zhuGeMap.clear();
                    if (!TextUtils.isEmpty(bottom_buttons.get(1).scheme_url)) {
                        String vipTypeNum = Uri.parse(bottom_buttons.get(1).scheme_url).getQueryParameter("status");
                        zhuGeMap.put("状态", vipTypeNum);
                    }
                    String btnText = text_bottom_2.getText().toString();
                    zhuGeMap.put("点击", "底部按钮_" + btnText);
                    ZhugeIOHelper.track("会员中心Click", zhuGeMap);

                    if (TextUtils.isEmpty(bottom_buttons.get(1).scheme_url)) return;
                    SchemeUtil.getInstance().initData(NNVipCenterAty.this, bottom_buttons.get(1).scheme_url)
                            .schemeProcessing();
                }
            });
        }
    }

    private void renderNav(NNCommonNav nav) {
        // A null nav leaves the default title and the right buttons exactly as they were.
        if (nav == null) return;

        common_title_text.setText(TUtils.convertString(nav.title));
        NNCommonNav.ButtonBean right_button1 = null;
        NNCommonNav.ButtonBean right_button2 = null;
        // Only the first two nav buttons are used; any further entries are ignored.
        if (nav.buttons != null && !nav.buttons.isEmpty()) {
            right_button1 = nav.buttons.get(0);
            if (nav.buttons.size() > 1) {
                right_button2 = nav.buttons.get(1);
            }
        }
        if (right_button1 == null) {
            common_right_title1.setVisibility(View.GONE);
        } else {
            common_right_title1.setVisibility(View.VISIBLE);
            common_right_title1.setText(TUtils.convertString(right_button1.text));
            // The URL is stored as the tag, where onClick reads it back.
            common_right_title1.setTag(right_button1.scheme_url);
        }
        if (right_button2 == null) {
            common_right_title2.setVisibility(View.GONE);
        } else {
            common_right_title2.setVisibility(View.VISIBLE);
            common_right_title2.setText(TUtils.convertString(right_button2.text));
            common_right_title2.setTag(right_button2.scheme_url);
        }

        // The title width is recalculated after the right buttons change, since their combined
        // width may have changed.
        resetNavigationBarTitle();
    }

    private void resetNavigationBarTitle() {
        int backWidth = 0;
        int rightWidth = 0;
        if (common_back_layout != null) {
            // measure(0, 0) passes an UNSPECIFIED spec of size 0, so the view reports its natural
            // width even before layout has run.
            common_back_layout.measure(0, 0);
            backWidth = common_back_layout.getMeasuredWidth();
        }
        if (common_right_layout != null) {
            common_right_layout.measure(0, 0);
            rightWidth = common_right_layout.getMeasuredWidth();
        }
        if (common_title_text != null) {
            // Subtracting twice the wider side keeps the title centred; with a 1080 px screen,
            // back 150 and right 240, w = 1080 - 480 = 600.
            int w = ViewUtils.getScreenWidthPixels(this) - (rightWidth > backWidth ? rightWidth : backWidth) * 2;
            common_title_text.getLayoutParams().width = w;
            TUtils.adaptiveTextSize(common_title_text, 17, 14, w);
        }
    }

    /**
     * EventBus calls this on the main thread; it only sets the flag, so the reload waits until the
     * screen is resumed.
     */
    public void onEventMainThread(NNEventType.NNVipOpenedEvent event) {
        needRefresh = true;
    }

    public void onEventMainThread(NNEventType.NNMerchandisesPayEvent event) {
        if (event == null) return;

        // Only the PUB_PAY_SUC_NEED_REFRESH operation sets the flag; other payment operations are
        // ignored.
        if (!TextUtils.isEmpty(event.getOperation()) && NNEventType.NNMerchandisesPayEvent.PUB_PAY_SUC_NEED_REFRESH.equals(event.getOperation())) {
            needRefresh = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A page view is tracked on every resume, including returns from screens opened through
        // scheme links.
        zhuGeMap.clear();
        zhuGeMap.put("from", from);
        ZhugeIOHelper.track("会员中心PV", zhuGeMap);

        if (needRefresh) {
            // The flag is cleared before requesting, so later resumes do not repeat the reload
            // unless a new event sets it again.
            needRefresh = false;
            requestVipCenter();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to this destroyed activity or
        // keeping a reference to it.
        EventBus.getDefault().unregister(this);
        if (zhuGeMap != null) {
            zhuGeMap.clear();
            zhuGeMap = null;
        }
    }
}
