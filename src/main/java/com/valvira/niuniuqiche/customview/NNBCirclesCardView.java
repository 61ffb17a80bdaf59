/*
 * Shows one forum post as a card with a title, up to four photos, a photo count label, text
 * content and a creation date, inflated from view_bc_card_layout in every constructor.
 * renderDataToView fills these views from a BCirclesCard and sets the click listener, while
 * renderImages chooses which image slots to show from the number of photos. Null or empty strings
 * are displayed as empty text through convertString. The three divider setters look up their views
 * on first use and cache them.
 */
package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.BCirclesCard;
import com.valvira.niuniuqiche.utils.ImageUtils;

import java.util.List;

/**
 * 论坛内容
 */
public class NNBCirclesCardView extends LinearLayout {
    private Context mContext;
    private LinearLayout rootView;

    /**
     * Each is null until its setter first runs; the setters accept View.VISIBLE, INVISIBLE or
     * GONE.
     */
    private View topLine, bottomLine, bottomSpace;

    public NNBCirclesCardView(Context context) {
        super(context);
        initViews(context);
    }

    public NNBCirclesCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NNBCirclesCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.mContext = context;
        // Inflated with no parent and then added as the only child; every later lookup searches
        // this root.
        rootView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_bc_card_layout, null);
        addView(rootView);
    }

    public void renderDataToView(final BCirclesCard data, OnClickListener listener) {
        // A null card leaves the previous contents in place, which matters when a view is reused
        // for another post.
        if (data == null) return;
        LinearLayout sectionLayout = (LinearLayout) rootView.findViewById(R.id.layout_section);
        TextView sectionTitle = (TextView) sectionLayout.findViewById(R.id.section_title);
        sectionTitle.setText(convertString(data.getTitle()));

        //论坛图片
        LinearLayout contentImg = (LinearLayout) rootView.findViewById(R.id.img_layout);
        // Passes the img_layout view itself; findViewById on a view returns that view when its own
        // id matches, so renderImages finds it again as imgLayout.
        renderImages(data.getPhotos(), contentImg);

        TextView img_count = (TextView) rootView.findViewById(R.id.phtote_count);
        // The count label shows only when there is at least one photo and a non-empty display
        // text; for example, two photos with an empty text hide it.
        if (data.getPhotos() != null && data.getPhotos().size() > 0 && !TextUtils.isEmpty(data.getPhoto_count_display())) {
            img_count.setVisibility(View.VISIBLE);
            img_count.setText(convertString(data.photo_count_display));
        } else {
            img_count.setVisibility(View.GONE);
        }


        //论坛内容
        FrameLayout contentLayout = (FrameLayout) rootView.findViewById(R.id.content_layout);
        TextView tContent = (TextView) contentLayout.findViewById(R.id.content);
        tContent.setText(convertString(data.content));

        TextView tvDate = (TextView) rootView.findViewById(R.id.text_date);
        tvDate.setText(convertString(data.getCreated_at()));

        // The listener is attached to the inflated child rather than to this view.
        rootView.setOnClickListener(listener);
    }

    public void setTopLineVisible(int visible) {
        if (topLine == null) {
            topLine = rootView.findViewById(R.id.top_line);
        }
        topLine.setVisibility(visible);
    }

    public void setBottomLineVisible(int visible) {
        if (bottomLine == null) {
            bottomLine = rootView.findViewById(R.id.bottom_line);
        }
        bottomLine.setVisibility(visible);
    }

    public void setBottomSpaceVisible(int visible) {
        if (bottomSpace == null) {
            bottomSpace = rootView.findViewById(R.id.bottom_space);
        }
        bottomSpace.setVisibility(visible);
    }

    private void renderImages(List<String> images, View view) {
        LinearLayout imgLayout = (LinearLayout) view.findViewById(R.id.img_layout);
        LinearLayout imgColumn1 = (LinearLayout) view.findViewById(R.id.img_column_1);
        LinearLayout imgColumn2 = (LinearLayout) view.findViewById(R.id.img_column_2);
        ImageView imgContent1 = (ImageView) view.findViewById(R.id.img_1);
        ImageView imgContent2 = (ImageView) view.findViewById(R.id.img_2);
        ImageView imgContent3 = (ImageView) view.findViewById(R.id.img_3);
        ImageView imgContent4 = (ImageView) view.findViewById(R.id.img_4);
        // With no photos, the whole image area is hidden and the individual slots keep whatever
        // state they had.
        if (images == null || images.size() == 0) {
            imgLayout.setVisibility(View.GONE);
            return;
        } else {
            imgLayout.setVisibility(View.VISIBLE);
        }
        // Slot choice by count: one photo uses img_1 with column 2 hidden; two use img_1 and
        // img_3; three add img_4; four or more fill img_1 to img_4 in order and never load the
        // rest.
        if (images.size() == 1) {
            imgColumn1.setVisibility(View.VISIBLE);
            imgColumn2.setVisibility(View.GONE);
            imgContent1.setVisibility(View.VISIBLE);
            imgContent2.setVisibility(View.GONE);
            ImageUtils.getInstance().loadBcEmpty(mContext, images.get(0), imgContent1);
        } else if (images.size() == 2) {
            imgColumn1.setVisibility(View.VISIBLE);
            imgColumn2.setVisibility(View.VISIBLE);
            imgContent1.setVisibility(View.VISIBLE);
            imgContent3.setVisibility(View.VISIBLE);
            imgContent2.setVisibility(View.GONE);
            imgContent4.setVisibility(View.GONE);

            ImageUtils.getInstance().loadBcEmpty(mContext, images.get(0), imgContent1);
            ImageUtils.getInstance().loadBcEmpty(mContext, images.get(1), imgContent3);
        } else if (images.size() == 3) {
            imgColumn1.setVisibility(View.VISIBLE);
            imgColumn2.setVisibility(View.VISIBLE);
            imgContent1.setVisibility(View.VISIBLE);
            imgContent3.setVisibility(View.VISIBLE);
            imgContent2.setVisibility(View.GONE);
            imgContent4.setVisibility(View.VISIBLE);

            ImageUtils.getInstance().loadBcEmpty(mContext, images.get(0), imgContent1);
            ImageUtils.getInstance().loadBcEmpty(mContext, images.get(1), imgContent3);
            ImageUtils.getInstance().loadBcEmpty(mContext, images.get(2), imgContent4);
        } else if (images.size() >= 4) {
            imgColumn1.setVisibility(View.VISIBLE);
            imgColumn2.setVisibility(View.VISIBLE);
            imgContent1.setVisibility(View.VISIBLE);
            imgContent3.setVisibility(View.VISIBLE);
            imgContent2.setVisibility(View.VISIBLE);
            imgContent4.setVisibility(View.VISIBLE);

            ImageUtils.getInstance().loadBcEmpty(mContext, images.get(0), imgContent1);
            ImageUtils.getInstance().loadBcEmpty(mContext, images.get(1), imgContent2);
            ImageUtils.getInstance().loadBcEmpty(mContext, images.get(2), imgContent3);
            ImageUtils.getInstance().loadBcEmpty(mContext, images.get(3), imgContent4);
        }
    }

    /**
     * Returns the text unless it is null or empty; otherwise it returns the first extra argument
     * if one is given and non-empty, else "". For example, convertString(null) gives "" and
     * convertString("", "n/a") gives "n/a"; every call in this class passes no extra arguments.
     */
    private String convertString(String text, String... args) {
        if (TextUtils.isEmpty(text)) {
            if (args.length > 0 && !TextUtils.isEmpty(args[0])) {
                text = args[0];
            } else {
                text = "";
            }
        }
        return text;
    }
}
