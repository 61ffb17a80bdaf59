/*
 * Home-page section delegate for sections whose section_type is ad_res. It lays out HomeAdRes
 * entries as a two-column grid, with each cell half the screen wide and 90 dp tall. A cell holds
 * an image, optional HTML title and subtitle, and an optional colored tag that can open its own
 * link. A divider is shown on left cells only. Rows are created on demand as cells arrive, taps on
 * a cell open its scheme URL, and a null or empty list hides the section.
 */
package com.valvira.niuniuqiche.activities.list.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.ColorTextView;
import com.valvira.niuniuqiche.models.home.HomeAdRes;
import com.valvira.niuniuqiche.models.home.HomePageBean;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.squareup.picasso.Picasso;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class NNDelegateHomeAdRes extends NNDelegateHomeSection {

    public NNDelegateHomeAdRes(Context context) {
        super(context);
    }

    @Override
    protected void renderItems(ViewHolder holder, final List<Object> items, int position) {
        LinearLayout layout_content = holder.getView(R.id.layout_content);
        LinearLayout layout_items = holder.getView(R.id.layout_items);
        if (items != null && items.size() != 0) {
            layout_content.setVisibility(View.VISIBLE);
            // Recycled holders keep the previous grid, so the container is emptied before
            // rebuilding; otherwise rows would accumulate on each bind.
            layout_items.removeAllViews();
            //条目不能超过50个
            int size = items.size() > 50 ? 50 : items.size();
            //每行两个条目
            LinearLayout layout = null;
            // 0 for the left cell of the current row, 1 for the right cell.
            int point = 0;
            //已添加的条目数
            int count = 0;
            // Both cell dimensions are computed once per bind, outside the loop.
            int dp_90 = ViewUtils.dip2px(mContext, 90f);
            // Half the screen width in integer pixels; on a 1081 px screen each cell is 540 px and
            // one pixel is left unused.
            int width = ViewUtils.getScreenWidthPixels(mContext) / 2;
            for (int i = 0; i < size; i++) {
                Object item = items.get(i);
                if (item instanceof HomeAdRes) {
                    final HomeAdRes adRes = (HomeAdRes) item;
                    // Derived from count, not i, so skipped entries do not break the pairing; for
                    // example, entries [ad, other, ad] still place both ads in one row.
                    point = count % 2;
                    // A new horizontal row is started on every even count and added to the
                    // container at once; the following odd-count cell reuses it through layout.
                    if (point == 0) {
                        layout = new LinearLayout(mContext);
                        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        layout.setOrientation(LinearLayout.HORIZONTAL);
                        layout_items.addView(layout);
                    }
                    // Inflated without a parent, so its layout params are set explicitly just
                    // below.
                    FrameLayout item_layout = (FrameLayout) View.inflate(mContext, R.layout.view_home_ad_res_item, null);
                    // Every cell gets the half-width and the fixed height, so two cells together
                    // span the screen width.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, dp_90);
                    item_layout.setLayoutParams(layoutParams);
                    ImageView img_left = item_layout.findViewById(R.id.img_left);
                    // An empty image_url skips Picasso entirely, leaving the image as the inflated
                    // layout defines it.
                    if (!TextUtils.isEmpty(adRes.image_url)) {
                        Picasso.with(mContext)
                                .load(adRes.image_url)
                                .placeholder(R.drawable.img_home_ad_res_default)
                                .error(R.drawable.img_home_ad_res_default)
                                .config(Bitmap.Config.RGB_565)//节省图片内存
                                .into(img_left);
                    }
                    TextView text_title = item_layout.findViewById(R.id.text_title);
                    //标题
                    if (!TextUtils.isEmpty(adRes.title_html)) {
                        text_title.setVisibility(View.VISIBLE);
                        // Parsed as HTML, so simple markup in title_html styles the text; the
                        // subtitle below follows the same rule.
                        text_title.setText(Html.fromHtml(adRes.title_html));
                    } else {
                        text_title.setVisibility(View.GONE);
                    }
                    //副标题
                    TextView text_sub_title = item_layout.findViewById(R.id.text_sub_title);
                    if (!TextUtils.isEmpty(adRes.subtitle_html)) {
                        text_sub_title.setVisibility(View.VISIBLE);
                        text_sub_title.setText(Html.fromHtml(adRes.subtitle_html));
                    } else {
                        text_sub_title.setVisibility(View.GONE);
                    }
                    //标签
                    FrameLayout layout_tag = item_layout.findViewById(R.id.layout_tag);
                    // The tag shows only when it exists and has a non-empty title; the lookups
                    // inside go through layout_tag so they find the tag's own views.
                    if (adRes.tag != null && !TextUtils.isEmpty(adRes.tag.title)) {
                        layout_tag.setVisibility(View.VISIBLE);
                        ColorTextView tag_bg = (ColorTextView) layout_tag.findViewById(R.id.tag_bg);
                        int color;
                        // Color.parseColor throws on a null or unrecognised string; any such
                        // failure falls back to white.
                        try {
                            color = Color.parseColor(adRes.tag.background_color);
                        } catch (Exception e) {
                            e.printStackTrace();
                            color = Color.parseColor("#FFFFFF");
                        }
                        tag_bg.setCtvBackgroundColor(color);
                        TextView text_tag = layout_tag.findViewById(R.id.text_tag);
                        text_tag.setText(TUtils.convertString(adRes.tag.title));
                        //计算背景的宽度自适应
                        text_tag.measure(0, 0);
                        tag_bg.getLayoutParams().width = text_tag.getMeasuredWidth();
                        //跳转连接
                        if (!TextUtils.isEmpty(adRes.tag.scheme_url)) {
                            layout_tag.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SchemeUtil.getInstance().initData(mContext, adRes.tag.scheme_url).schemeProcessing();
                                }
                            });
                        }
                    } else {
                        layout_tag.setVisibility(View.GONE);
                    }
                    //右侧线条显示
                    View line_right = item_layout.findViewById(R.id.line_right);
                    // The divider shows on left cells (point 0) to separate them from their
                    // neighbour; a lone left cell in the last row keeps it too.
                    line_right.setVisibility(point == 0 ? View.VISIBLE : View.GONE);
                    //连接跳转
                    item_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty scheme_url makes the tap do nothing.
                            if (adRes != null && !TextUtils.isEmpty(adRes.scheme_url)) {
                                SchemeUtil.getInstance().initData(mContext, adRes.scheme_url).schemeProcessing();
                            }
                        }
                    });
                    // layout cannot be null here: the first counted entry always has point 0 and
                    // creates a row before any cell is added.
                    layout.addView(item_layout);
                    // Advanced only for HomeAdRes entries, which keeps the left/right alternation
                    // intact.
                    count++;
                }
            }
        } else {
            // Null or empty item lists hide the section content.
            layout_content.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_home_section;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Requires both the Section class and an exact ad_res section_type; sections of every
        // other type fall to other delegates.
        return item != null && item instanceof HomePageBean.Section &&
                "ad_res".equals(((HomePageBean.Section) item).section_type);
    }
}
