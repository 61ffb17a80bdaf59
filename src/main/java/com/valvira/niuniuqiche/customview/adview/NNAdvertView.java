package com.valvira.niuniuqiche.customview.adview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.ad.NNAdvertInfo;
import com.squareup.picasso.Picasso;

/**
 * Advert cell: a background image with optional left, right and bottom images and a text block
 * (title and content in HTML). Its height is its width times cell_height_ratio.
 */
public class NNAdvertView extends FrameLayout {

    private ImageView background, left, right, bottom;
    private TextView title, content;
    private float heightRatio;

    public NNAdvertView(Context context) {
        super(context);
        init(context);
    }

    public NNAdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        background = new ImageView(context);
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        left = new ImageView(context);
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        right = new ImageView(context);
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        bottom = new ImageView(context);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        texts.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        content = new TextView(context);
        texts.addView(title);
        texts.addView(content);
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A null info leaves the previous content in place.
     */
    public void renderDataToView(NNAdvertInfo info, Typeface typeface) {
        if (info == null) return;
        heightRatio = info.cell_height_ratio;
        load(background, info.background_img_url);
        load(left, info.left_img_url);
        load(right, info.right_img_url);
        load(bottom, info.bottom_img_url);
        bindText(title, info.title_display, typeface);
        bindText(content, info.content_display, typeface);
        // The height ratio only takes effect in onMeasure, so a new layout pass is requested.
        requestLayout();
    }

    private void load(ImageView view, String url) {
        // A missing URL hides that image view, so its area takes no space.
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        Picasso.with(getContext()).load(url).placeholder(R.drawable.img_advert_default).into(view);
    }

    private static void bindText(TextView view, NNAdvertInfo.TextDisplayBean display, Typeface typeface) {
        if (display == null || TextUtils.isEmpty(display.text_html)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setText(Html.fromHtml(display.text_html));
        // Text size is in sp; zero or below keeps the default size.
        if (display.font_size_normal > 0) view.setTextSize(display.font_size_normal);
        if (typeface != null) view.setTypeface(typeface);
        // Any other value, null included, aligns the text left.
        int gravity = "center".equals(display.text_horizontal_align) ? Gravity.CENTER_HORIZONTAL
                : "right".equals(display.text_horizontal_align) ? Gravity.RIGHT : Gravity.LEFT;
        view.setGravity(gravity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // E.g. width 1080 and ratio 0.5 force an exact height of 540; with no ratio set, the
        // parent's height spec is used.
        if (heightRatio > 0 && width > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * heightRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
