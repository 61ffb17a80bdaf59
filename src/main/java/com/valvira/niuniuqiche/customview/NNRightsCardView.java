/*
 * Renders a rights card: an optional section title, a wrapped group of right tags with an arrow,
 * and an optional footer. renderDataToView shows or hides each part, together with its divider,
 * based on the RightsCard fields. fillTags lays the tags into horizontal rows that break when the
 * screen width would be exceeded. The three setters let a container show or hide the top line,
 * bottom line and bottom space, looking each view up once and keeping it.
 */
package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.RightsCard;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NNRightsCardView extends LinearLayout {

    private LinearLayout rootView;
    private Context mContext;
    private View bottomLine;
    private View topLine;
    private View bottomSpace;

    public NNRightsCardView(Context context) {
        super(context);
        initViews(context);
    }

    public NNRightsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NNRightsCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context){
        mContext = context;
        // Inflated without a parent and added during construction, so the lookups in the other
        // methods work from then on.
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_rights_card,null);

        addView(rootView);
    }

    public void renderDataToView(RightsCard rightsCard){
        if (null == rightsCard) return;
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.layout_section_1);
        View divider_top = rootView.findViewById(R.id.divider_top);
        // Exactly one of the section header and the top divider shows; the divider stands in when
        // there is no title.
        if (!TextUtils.isEmpty(rightsCard.cell_rights_section_title)){
            linearLayout.setVisibility(View.VISIBLE);
            divider_top.setVisibility(View.GONE);
            ((TextView) linearLayout.findViewById(R.id.section_title))
                    .setText(convertString(rightsCard.cell_rights_section_title));
        }
        else{
            linearLayout.setVisibility(View.GONE);
            divider_top.setVisibility(View.VISIBLE);
        }

        TextView textView2 = (TextView) rootView.findViewById(R.id.text_footer);
        View divider_below_tags = rootView.findViewById(R.id.divider_below_tags);
        // The footer and the divider above it show or hide together.
        if (!TextUtils.isEmpty(rightsCard.cell_rights_section_bottom_text)){
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(convertString(rightsCard.cell_rights_section_bottom_text));
            divider_below_tags.setVisibility(View.VISIBLE);
        }
        else{
            textView2.setVisibility(View.GONE);
            divider_below_tags.setVisibility(View.GONE);
        }

        LinearLayout linearLayout_tag_group = (LinearLayout)rootView.findViewById(R.id.layout_tags);
        ImageView arrow_img = (ImageView) rootView.findViewById(R.id.img_arrow);
        // The tags and the arrow show together, and only for a non-empty list. An exception while
        // building tags is logged and leaves the rows built so far.
        if (null != rightsCard.cell_rights && rightsCard.cell_rights.size() != 0) {
            linearLayout_tag_group.setVisibility(View.VISIBLE);
            arrow_img.setVisibility(View.VISIBLE);
            try{
                fillTags(linearLayout_tag_group, rightsCard.cell_rights);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        else{
            linearLayout_tag_group.setVisibility(View.GONE);
            arrow_img.setVisibility(View.GONE);
        }
    }

    public void setTopLineVisible(int visibility){
        // Lazy lookup: the view is found on the first call and reused afterwards.
        if (null == topLine) topLine = rootView.findViewById(R.id.top_line);
        topLine.setVisibility(visibility);
    }

    public void setBottomLineVisible(int visibility){
        if (null ==bottomLine) bottomLine = rootView.findViewById(R.id.bottom_line_1);
        bottomLine.setVisibility(visibility);
    }

    public void setBottomSpaceVisible(int visibility){
        if (null ==bottomSpace) bottomSpace = rootView.findViewById(R.id.bottom_space);
        bottomSpace.setVisibility(visibility);
    }



    private void fillTags(LinearLayout layout_view, List<RightsCard.Right> rights) throws Exception{
        if(null == rights || rights.size() == 0) return;
        if(null == layout_view) return;

        int width_dis = ViewUtils.getScreenWidthPixels(mContext);
        int start_margin = ViewUtils.dip2px(mContext,15.0F);
        int between_margin = ViewUtils.dip2px(mContext,10.0F);

        // Clears rows from an earlier render so tags are not duplicated.
        layout_view.removeAllViews();
        // Starts at full width so the first tag always opens a new row
        int width_current = 0 + width_dis;
        LinearLayout ll_child_tags = null;
        for (final RightsCard.Right right : rights)
        {
            LinearLayout child_tag = (LinearLayout) View.inflate(mContext,R.layout.view_rights_card_tag,null);
            TextView textView = (TextView) child_tag.findViewById(R.id.text_tag);
            textView.setText(Html.fromHtml(convertString(right.title_html)));
            // This start padding is part of each tag's measured width below.
            child_tag.setPadding(start_margin,0,0,0);
            ImageView imageView = (ImageView) child_tag.findViewById(R.id.img_icon);
            if(!TextUtils.isEmpty(right.icon)){
                imageView.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(right.icon).config(Bitmap.Config.RGB_565).into(imageView);
            }
            else{
                imageView.setVisibility(View.GONE);
            }
            child_tag.measure(0,0);
            width_current = width_current + child_tag.getMeasuredWidth();
            // Rows are sized against the full screen width, not this view's width. Example with a
            // 1080px screen, 45px start and 30px gap: the first 400px tag opens row 1 at 445, and
            // the second fits at 845 (875 ≤ 1080). The third reaches 1275 and opens row 2,
            // resetting the count to 445.
            if (width_current + between_margin > width_dis) {
                ll_child_tags = new LinearLayout(mContext);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Each new row sits 8dp below the previous one.
                p.topMargin = ViewUtils.dip2px(mContext,8.0F);
                ll_child_tags.setLayoutParams(p);
                ll_child_tags.setOrientation(LinearLayout.HORIZONTAL);
                layout_view.addView(ll_child_tags);
                width_current = start_margin + child_tag.getMeasuredWidth();
            }
            ll_child_tags.addView(child_tag);
        }
    }

    private String convertString(String text, String... args)
    {
        // Returns text unless it is null or empty. In that case it returns the first extra
        // argument if that is non-empty, else "", so setText and Html.fromHtml never receive null
        // from here.
        if (TextUtils.isEmpty(text)){
            if (args.length > 0 && !TextUtils.isEmpty(args[0]))
                return args[0];
            text = "";
        }
        return text;
    }


}
