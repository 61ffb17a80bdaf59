/*
 * Puts a header into this LinearLayout and fills it from an NNListHeaderBean. The header has an
 * HTML title and subtitle sized to fit the width, an optional clickable description and an
 * optional background image. The header starts hidden; renderDataToView shows it for a bean and
 * hides it for null. The title area height is fixed at construction from the screen width. After
 * layout, a posted task resizes the background to cover the title area plus the measured
 * description height. Every constructor runs initData before initView, because initView reads
 * screenWidth.
 */
package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.NNListHeaderBean;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.squareup.picasso.Picasso;

/**
 * 吸顶区域Header标题显示控件
 */

public class NNListViewHeaderView extends LinearLayout {

    /**
     * Saved by initData and used for inflation, image loading and scheme dispatch.
     */
    private Context mContext;

    /**
     * screenWidth is read once at construction; headerTitleHeight is derived from it in initView
     * and used again when sizing the background.
     */
    private int screenWidth, headerTitleHeight;
    private TextView text_title;
    private TextView text_sub_title;
    private TextView header_desc;

    private ImageView header_bg;

    private LinearLayout header_title_layout;
    private LinearLayout header_desc_layout;
    private LinearLayout header_content_layout;

    private FrameLayout rootView;

    public NNListViewHeaderView(Context context) {
        super(context);

        initData(context);
        initView();
    }

    public NNListViewHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initData(context);
        initView();
    }

    public NNListViewHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initData(context);
        initView();
    }

    /**
     * Must run before initView, which needs screenWidth to size the title area.
     */
    private void initData(Context mContext) {
        this.mContext = mContext;

        this.screenWidth = ViewUtils.getScreenWidthPixels(mContext);
    }

    private void initView() {
        // Inflated without a parent; it is attached by addView at the end of this method.
        rootView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.view_home_area_header, null);

        // Stays hidden until renderDataToView receives a non-null bean.
        rootView.setVisibility(GONE);
        header_bg = (ImageView) rootView.findViewById(R.id.header_bg);
        header_content_layout = (LinearLayout) rootView.findViewById(R.id.header_content_layout);
        header_title_layout = (LinearLayout) rootView.findViewById(R.id.header_title_layout);

        // For example, a 1080 px wide screen gives 1080 * 0.44 = 475.2, truncated to 475 px.
        headerTitleHeight = (int) (screenWidth * 0.44d);
        header_title_layout.getLayoutParams().height = headerTitleHeight;

        text_title = (TextView) rootView.findViewById(R.id.text_title);
        text_sub_title = (TextView) rootView.findViewById(R.id.text_sub_title);

        header_desc_layout = (LinearLayout) rootView.findViewById(R.id.header_desc_layout);
        header_desc = (TextView) rootView.findViewById(R.id.header_desc);

        addView(rootView);
    }

    /**
     * Each call rebinds every part from the given bean. The description click listener captures
     * this bean, so a later call replaces what a click opens.
     */
    public void renderDataToView(final NNListHeaderBean listHeaderBean) {
        if (listHeaderBean != null) {
            rootView.setVisibility(VISIBLE);
            //设置标题
            text_title.setText(Html.fromHtml(TUtils.convertString(listHeaderBean.title_html)));
            // Available text width is the screen width minus 40 dp; title and subtitle share this
            // bound, each with its own pair of size limits.
            int adaptiveWidth = screenWidth - ViewUtils.dip2px(mContext, 40);
            TUtils.adaptiveTextSize(text_title, 50, 30, adaptiveWidth);

            //设置副标题
            text_sub_title.setText(Html.fromHtml(TUtils.convertString(listHeaderBean.subtitle_html)));
            TUtils.adaptiveTextSize(text_sub_title, 19, 13, adaptiveWidth);
            //设置描述
            if (TextUtils.isEmpty(listHeaderBean.desc_html)) {
                header_desc_layout.setVisibility(GONE);
                header_desc.setVisibility(GONE);
            } else {
                header_desc_layout.setVisibility(VISIBLE);
                header_desc.setVisibility(VISIBLE);
                header_desc.setText(Html.fromHtml(TUtils.convertString(listHeaderBean.desc_html)));
                header_desc.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click with no scheme URL does nothing.
                        if (!TextUtils.isEmpty(listHeaderBean.desc_scheme_url)) {
                            SchemeUtil.getInstance().initData(mContext, listHeaderBean.desc_scheme_url).schemeProcessing();
                        }
                    }
                });
            }

            //设置背景
            if (!TextUtils.isEmpty(listHeaderBean.bg_image_url)) {
                header_bg.setVisibility(VISIBLE);
                Picasso.with(mContext).load(listHeaderBean.bg_image_url)
                        .config(Bitmap.Config.RGB_565)
                        .into(header_bg);
            } else {
                // INVISIBLE keeps the view in layout, so the resize posted below still applies to
                // it.
                header_bg.setVisibility(INVISIBLE);
            }

            // Posted so it runs after the description row has been laid out; its height read right
            // away could be stale. For example, 475 px title area plus a 120 px description gives
            // a 595 px background. With the description GONE its height is 0, so the background
            // covers only the title area.
            header_desc_layout.post(new Runnable() {
                @Override
                public void run() {
                    int descViewHeight = header_desc_layout.getHeight();
                    FrameLayout.LayoutParams headerBgLp = new FrameLayout.LayoutParams(screenWidth, headerTitleHeight + descViewHeight);
                    header_bg.setLayoutParams(headerBgLp);
                }
            });
        } else {
            // A null bean hides the whole header.
            rootView.setVisibility(GONE);
        }
    }

}
