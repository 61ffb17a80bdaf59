/*
 * Renders each report group as a titled row whose tags are laid out two per line, and keeps a
 * single tag selection across the whole list. convertView rebuilds the tag rows on every bind and
 * attaches click handlers that write the selection fields, redraw the list and notify
 * OnTagClickListener. The selection is identified by the pair (group position, tag index within
 * the group), so at most one tag in the list is highlighted at a time. Callers read the chosen
 * title, tag name, type, type id and content flag through the getters after a tap.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.NNReportsGroup;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.util.List;

public class NNReportAdapter extends WNBaseAdapter<NNReportsGroup> {
    private Context context;

    public NNReportAdapter(Context context, List<NNReportsGroup> mDatas, int itemLayoutResId, OnTagClickListener onTagClickListener) {
        super(context, mDatas, itemLayoutResId);
        this.context = context;
        this.onTagClickListener = onTagClickListener;
        // Each tag gets half of the screen width left after 34dp of horizontal spacing; for
        // example, if 34dp is 102 px on a 1080 px wide screen, tagWidth is (1080 - 102) / 2 = 489
        // px.
        tagWidth = (ViewUtils.getScreenWidthPixels(context) - ViewUtils.dip2px(context, 34f)) / 2;
    }

    /**
     * -1 in both selectedPostion and selectedTagIndex means no tag is selected; the empty strings
     * below are the matching "nothing chosen" values.
     */
    private int selectedPostion = -1;
    private int selectedTagIndex = -1;
    private String selectedTitle = "";
    private String selectedTag = "";
    private String selectedType = "";
    private String selectedTypeId = "";
    private OnTagClickListener onTagClickListener;
    private int tagWidth;
    private boolean selectedRequireContent = false;//选中的标签是否有必填内容

    @Override
    public void convertView(WNViewHolder holder, final NNReportsGroup obj, final int position) {

        ((TextView) holder.getView(R.id.title)).setText(convertString(obj.getTitle()));

        View divider = holder.getView(R.id.divider);
        // The last group hides its divider; every other row sets it visible again because the
        // holder's views may have been left hidden by an earlier binding.
        if (position == getCount() - 1)
            divider.setVisibility(View.GONE);
        else
            divider.setVisibility(View.VISIBLE);


        LinearLayout layoutTags = (LinearLayout) holder.getView(R.id.tags_layout);
        // Tag rows are built by hand here, so old ones must be cleared or rows from a previous
        // binding of this view would pile up.
        layoutTags.removeAllViews();

        List<NNReportsGroup.Type> tags = obj.getTypes();
        if (tags != null && tags.size() > 0) {

            // An odd tag count is padded with a blank type so the last row has two cells; this
            // adds to the model's own list, so the next bind already sees an even size (3 tags
            // become 4, and the fourth is drawn as a spacer).
            if (tags.size() % 2 != 0) {
                tags.add(new NNReportsGroup.Type("", ""));
            }

            // column is 0 or 1 inside the current row; index counts tags across the whole
            // group and is what a selection is matched against.
            int column = 0;
            int index = 0;

            LinearLayout mLayout = null;
            for (final NNReportsGroup.Type tag : tags) {
                // A new horizontal row is started each time column wraps back to 0, i.e. before
                // tags 0, 2, 4 and so on.
                if (column == 0) {
                    mLayout = new LinearLayout(context);
                    LinearLayout.LayoutParams laytoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    laytoutParams.bottomMargin = ViewUtils.dip2px(mContext, 10);
                    mLayout.setLayoutParams(laytoutParams);
                    mLayout.setOrientation(LinearLayout.HORIZONTAL);
                    layoutTags.addView(mLayout);
                }

                // A type with an empty name becomes an invisible spacer of the same height and
                // weight, so a lone real tag keeps half the row instead of stretching.
                if (TextUtils.isEmpty(tag.getName())) {
                    View mLabel = new View(context);
                    LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(mContext, 44));
                    lParams.weight = 1;
                    lParams.setMargins(ViewUtils.dip2px(mContext, 2), 0, 0, 0);
                    mLabel.setLayoutParams(lParams);
                    mLayout.addView(mLabel);
                } else {
                    //标签
                    TextView mLabel = new TextView(mContext);
                    // Only the tag whose group position and index both match the stored selection
                    // is drawn in the selected style; all others are reset to the unselected look.
                    if (position == selectedPostion && index == selectedTagIndex) {
                        mLabel.setBackgroundResource(R.drawable.btn_red_bg_selected);
                        mLabel.setTextColor(0xffffffff);
                    } else {
                        mLabel.setBackgroundResource(R.drawable.btn_red_bg_unselected);
                        mLabel.setTextColor(mContext.getResources().getColor(R.color.nnc_4A4A4A));
                    }

                    mLabel.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(mContext, 44));
                    lParams.weight = 1;
                    // The left cell gets a 2dp right margin and the right cell a 2dp left margin,
                    // giving a 4dp gap between the pair.
                    if (column == 0) {
                        lParams.setMargins(0, 0, ViewUtils.dip2px(mContext, 2), 0);
                    } else {
                        lParams.setMargins(ViewUtils.dip2px(mContext, 2), 0, 0, 0);
                    }

                    mLabel.setLayoutParams(lParams);

                    mLabel.setText(convertString(tag.getName()));
                    ViewUtils.resetTvSizeByMaxWidth(mLabel, 14, 12, tagWidth);

                    // index keeps changing in the loop, so its current value is copied for the
                    // click handler.
                    final int tagIndex = index;
                    final String typeId = tag.getComplaint_type_id();
                    mLabel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Tapping the tag that is already selected clears every selection
                            // field; tapping any other tag replaces the selection, including one
                            // in a different group.
                            if (position == selectedPostion && tagIndex == selectedTagIndex) {
                                selectedPostion = -1;
                                selectedTagIndex = -1;
                                selectedTitle = "";
                                selectedTag = "";
                                selectedType = "";
                                selectedTypeId = "";
                                selectedRequireContent = false;
                            } else {
                                selectedPostion = position;
                                selectedTagIndex = tagIndex;
                                selectedTypeId = typeId;
                                selectedTitle = obj.getTitle();
                                selectedTag = tag.getName();
                                selectedType = obj.getType();
                                selectedRequireContent = tag.isRequire_content();
                            }
                            // A full redraw is needed so the previously selected tag, possibly in
                            // another row, loses its highlight.
                            notifyDataSetChanged();
                            if (null != onTagClickListener) {
                                onTagClickListener.onTagClicked();
                            }
                        }
                    });

                    mLayout.addView(mLabel);
                }
                // column alternates 0, 1, 0, 1 while index keeps counting through the whole group.
                column++;
                column = column % 2;

                index++;
            }
        }

    }

    /**
     * The getters return the values stored by the last tap, or the empty defaults when nothing is
     * selected.
     */
    public String getSelectedTitle() {
        return selectedTitle;
    }

    public String getSelectedTag() {
        return selectedTag;
    }

    public String getSelectedType() {
        return selectedType;
    }

    public String getSelectedTypeId() {
        return selectedTypeId;
    }

    public boolean isSelectedRequireContent() {
        return selectedRequireContent;
    }

    /**
     * Changes only the content flag; the other selection fields stay as they are.
     */
    public void setSelectedRequireContent(boolean selectedRequireContent) {
        this.selectedRequireContent = selectedRequireContent;
    }

    /**
     * Fired after every tap on a tag, both when it selects a tag and when it clears the selection.
     */
    public interface OnTagClickListener {
        void onTagClicked();
    }
}
