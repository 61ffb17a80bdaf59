/*
 * A list adapter that draws one shared row layout for several kinds of pick lists: plain
 * resources, base-car prices and styles with keyword highlighting, interior and exterior options,
 * periods, areas, car models with section headers, and release standards with history tags.
 * Callers pick the kind and its list together through setDataSet, and getView branches on that
 * kind. Keywords, the source type, the change-standard callback and its ids are held in fields and
 * only read when rows are bound, so they must be set before the next redraw. History tags built by
 * fillExtras open the choose-car screen, or show a single service dialog when the brand check
 * returns dialog info.
 */
package com.valvira.niuniuqiche.adaptor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNChooseCarActivity;
import com.valvira.niuniuqiche.cache.db.beans.release.NNReleaseHistory;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.models.BaseCarResource;
import com.valvira.niuniuqiche.models.Common.CommonItem;
import com.valvira.niuniuqiche.models.GroupedCarModel;
import com.valvira.niuniuqiche.models.Resource;
import com.valvira.niuniuqiche.models.ResourceAreas;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

public class ResourceAdaptor extends BaseAdapter {
    /**
     * Row kinds passed to setDataSet. getView compares mType with these, and each kind expects its
     * own element class in mDataSet: Resource, BaseCarResource or Section, CharSequence,
     * CommonItem.Item, ResourceAreas, or GroupedCarModel.CarModel or Section.
     */
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_BASECAR = 1;
    public static final int TYPE_INNER = 2;
    public static final int TYPE_OUTER = 3;
    public static final int TYPE_PERIOD = 4;
    public static final int TYPE_REGION = 5;
    public static final int TYPE_AREAS = 6;
    public static final int RELEASE_STANDARDS = 7;
    public static final int TYPE_CAR_MODELS = 8;
    protected Context mContext;
    /**
     * Raw list whose element class depends on mType. getCount dereferences it directly, so
     * setDataSet must run before the adapter is asked for its count.
     */
    protected List mDataSet;
    protected boolean mMutilLineItem = false;
    /**
     * Selects the getView branch. It only changes together with mDataSet in setDataSet, so the
     * list contents and their interpretation stay in step.
     */
    protected int mType;
    DecimalFormat df = new DecimalFormat("#0.00");
    private String fromType;
    /**
     * Search terms for the TYPE_BASECAR branch. Null or empty disables highlighting, and each
     * non-empty term is matched case-insensitively.
     */
    private List<String> keywords;
    /**
     * Holds the dialog while it is showing. It is cleared on dismiss, so at most one dialog from
     * this adapter is up at a time.
     */
    private CommonDialog serviceDialog;
    /**
     * Copied into every intent started from a history tag as "by_tag".
     */
    private int byTag;
    private String standardType;
    private ChangeStandardLisener changeStandardLisener;
    /**
     * Passed to changeStandardLisener when a change-standard section is tapped. They are stored by
     * setChangeStandardLisener.
     */
    private int standardId;
    private int brandId;
    private String description;

    public ResourceAdaptor(Context context) {
        this(context, false);
    }

    public ResourceAdaptor(Context context, boolean isMutil) {
        mContext = context;
        mMutilLineItem = isMutil;
    }

    /**
     * Used by the choose-car screen. byTag and standardType are only consumed by the history-tag
     * click in fillExtras.
     */
    public ResourceAdaptor(NNChooseCarActivity context, int byTag, String standardType) {
        this(context, false);
        this.byTag = byTag;
        this.standardType = standardType;
    }

    /**
     * Swaps the data and its kind at once and triggers a full rebind. Passing a list whose
     * elements don't match the type leads to a ClassCastException in getView.
     */
    public void setDataSet(List dataSet, int type) {
        mType = type;
        mDataSet = dataSet;
        notifyDataSetChanged();
    }

    public List getDataSet() {
        return mDataSet;
    }

    @Override
    public int getCount() {
        return mDataSet.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view;
        final ViewHolder holder;
        // A fresh row is inflated without attaching it, so the ListView can add it itself. Its
        // children are looked up once and cached in the tag.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.resource_item_layout,
                    parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.sub_title = (TextView) view.findViewById(R.id.sub_title);
            holder.arrow = (ImageView) view.findViewById(R.id.arrow);
            holder.extra_content = (LinearLayout) view.findViewById(R.id.extra_content);
            holder.extra_tip = (TextView) view.findViewById(R.id.extra_tip);
            holder.extra_layout = (LinearLayout) view.findViewById(R.id.extra_layout);
            holder.expand_tip_arrow = (ImageView) view.findViewById(R.id.expand_tip_arrow);
            holder.expand_tip_layout = (LinearLayout) view.findViewById(R.id.expand_tip_layout);
            holder.title_layout = (LinearLayout) view.findViewById(R.id.title_layout);
            holder.section_title = (TextView) view.findViewById(R.id.section_title);
            holder.layout_space = (LinearLayout) view.findViewById(R.id.layout_space);
            holder.layout_change_standard = (LinearLayout) view.findViewById(R.id.layout_change_standard);
            holder.text_similar_standard_description = (TextView) view.findViewById(R.id.text_similar_standard_description);
            holder.divider = view.findViewById(R.id.divider);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may have been a section header or may have shown the change-standard bar.
        // These three views are restored before every bind so such state does not leak into the
        // next row.
        holder.title_layout.setVisibility(View.VISIBLE);
        holder.section_title.setVisibility(View.GONE);
        holder.layout_change_standard.setVisibility(View.GONE);

        if (mType == TYPE_COMMON) {
            // TYPE_COMMON rows show only the resource name in the dark gray.
            final Resource res = (Resource) mDataSet.get(position);
            holder.title.setTextColor(mContext.getResources().getColor(R.color.colorGray0));
            holder.title.setText(res.getName());
        } else if (mType == TYPE_CAR_MODELS) {
            // Car-model lists mix model rows with Section headers. Model rows undo the header
            // styling a recycled view may carry by turning bold off and setting a white
            // background.
            if (mDataSet.get(position) instanceof GroupedCarModel.CarModel) {
                GroupedCarModel.CarModel carModel = (GroupedCarModel.CarModel) mDataSet.get(position);
                holder.title.setText(carModel.name);
                holder.title.getPaint().setFakeBoldText(false);
                holder.title_layout.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
                holder.title.setTextColor(mContext.getResources().getColor(R.color.colorGray0));
            } else if (mDataSet.get(position) instanceof Section) {
                // Headers hide the normal title row entirely and show only the section title text.
                holder.title_layout.setVisibility(View.GONE);
                holder.section_title.setVisibility(View.VISIBLE);
                Section section = (Section) mDataSet.get(position);
                String sectionName = section.title;
                holder.section_title.setText(sectionName);
                if (section.showChangeStandardSection) {
                    holder.layout_change_standard.setVisibility(View.VISIBLE);
                    // The click reads standardId and brandId when tapped, so later
                    // setChangeStandardLisener calls change what a shown header sends. Without a
                    // listener, taps do nothing.
                    holder.layout_change_standard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (changeStandardLisener != null)
                                changeStandardLisener.onChangeStandardClicked(standardId, brandId);
                        }
                    });
                    // An empty description leaves the view's existing text in place rather than
                    // clearing it.
                    if (!TextUtils.isEmpty(description)) {
                        holder.text_similar_standard_description.setText(description);
                    }
                } else {
                    holder.layout_change_standard.setVisibility(View.GONE);
                }
            }
        } else if (mType == TYPE_BASECAR) {
            if (mDataSet.get(position) instanceof BaseCarResource) {
                // The title is the display price followed by the style. The custom-style entry
                // keeps the arrow and the dark text color, while ordinary styles use the lighter
                // gray without an arrow.
                String price = ((BaseCarResource) mDataSet.get(position)).base_price_display;
                String type = ((BaseCarResource) mDataSet.get(position)).getStyle();
                if (type.equals("自定义款式")) {
                    holder.arrow.setVisibility(View.VISIBLE);
                    holder.title.setTextColor(mContext.getResources().getColor(R.color.colorGray0));
                } else {
                    holder.arrow.setVisibility(View.GONE);
                    holder.title.setTextColor(mContext.getResources().getColor(R.color.colorGray2));
                }
                // For example, price "25.80" and style "X5" give "25.80 X5". With an empty price
                // the title is just the style, so offsets into mTitle only include the price when
                // one exists.
                String oriTitle = (TextUtils.isEmpty(price) ? "" : (price + " ")) + type;
                SpannableString mTitle = new SpannableString((TextUtils.isEmpty(price) ? "" : (price + " ")) + type);
                // The price part is drawn dark gray even when the rest of the title uses the
                // lighter gray.
                if (!TextUtils.isEmpty(price)) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorGray0));
                    mTitle.setSpan(colorSpan, 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                String history_base_price_display = ((BaseCarResource) mDataSet.get(position)).history_base_price_display;
                SpannableString sub = null;
                // The subtitle only exists when a history display string is present. It starts
                // with the price and a space, or a single space when there is no price, drawn in
                // white. With a price, history text therefore begins at price.length() + 1 in sub,
                // which is the offset the highlight code adds.
                if (!TextUtils.isEmpty(history_base_price_display)) {
                    String oriSubTitle = (TextUtils.isEmpty(price) ? " " : price + " ") + history_base_price_display;
                    sub = new SpannableString(oriSubTitle);
                    if (!TextUtils.isEmpty(price)) {
                        sub.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorWhite)), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // Highlighting is skipped when the whole title equals the custom-style text,
                // meaning no price and the custom style.
                if (keywords != null && keywords.size() > 0 && !oriTitle.equals("自定义款式")) {
                    for (int i = 0; i < keywords.size(); i++) {
                        String keyword = keywords.get(i);
                        // A keyword containing a dot is matched literally against the full title,
                        // both price and style. Each occurrence is coloured orange, and the search
                        // restarts after the previous match's end.
                        if (keyword.contains(".")) {
                            int end = 0;
                            while (true) {
                                int index = oriTitle.toLowerCase().indexOf(keyword.toLowerCase(), end);
                                if (index >= 0) {
                                    end = index + keyword.length();
                                    // Every span is range-checked against the spannable before
                                    // setSpan, so an offset outside the text skips the highlight
                                    // instead of throwing.
                                    if (index >= 0 && index < mTitle.length() && end >= 0 && end <= mTitle.length()) {
                                        if (index <= end) {
                                            ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorOrange1));
                                            mTitle.setSpan(span, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }
                                    }
                                } else break;
                            }
                            try {
                                // In the subtitle only the first occurrence inside the history
                                // text is highlighted. The match is moved right by price.length()
                                // + 1 to land on the history part of sub.
                                if (sub != null && !TextUtils.isEmpty(history_base_price_display) && !TextUtils.isEmpty(price)) {
                                    int index_sub = history_base_price_display.toLowerCase().indexOf(keyword.toLowerCase());
                                    if (index_sub >= 0) {
                                        int start_sub = index_sub + price.length() + 1;
                                        int end_sub = start_sub + keyword.length();
                                        if (start_sub >= 0 && start_sub < sub.length() && end_sub >= 0 && end_sub <= sub.length()) {
                                            if (start_sub <= end_sub) {
                                                ForegroundColorSpan span_sub = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorOrange1));
                                                sub.setSpan(span_sub, start_sub, end_sub, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A keyword without a dot is searched in the price with its dot
                            // removed, so "58" can match "5.8". The found range is then mapped
                            // back onto the dotted price.
                            if (!TextUtils.isEmpty(price)) {
                                int end = 0;
                                while (true) {
                                    // keywords without a dot are matched against the price with its dot removed
                                    int index = price.toLowerCase().replace(".", "").indexOf(keywords.get(i).toLowerCase(), end);
                                    if (index >= 0) {
                                        end = index + keywords.get(i).length();
                                        // The mapping works like this: price "25.80" becomes
                                        // "2580" with dot_index 2. Keyword "80" is found at 2..4,
                                        // which is at or past the dot, so the range shifts to
                                        // 3..5. Keyword "58" is found at 1..3, which straddles the
                                        // dot, so only end grows, giving 1..4, which is "5.8".
                                        int dot_index = price.indexOf(".");
                                        if (index >= dot_index) {
                                            index++;
                                            end++;
                                        } else if (index < dot_index && end > dot_index) {
                                            end++;
                                        }
                                        if (index >= 0 && index < mTitle.length() && end >= 0 && end <= mTitle.length()) {
                                            if (index <= end) {
                                                ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorOrange1));
                                                mTitle.setSpan(span, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }
                                        }
                                        // After a match, if the characters on both sides of the
                                        // dot carry orange as their latest span, the dot itself is
                                        // coloured too. This way two separate matches around the
                                        // dot read as one highlight.
                                        ForegroundColorSpan[] beforeSpan = null;
                                        ForegroundColorSpan[] afterSpan = null;
                                        try {
                                            beforeSpan = mTitle.getSpans(dot_index - 1, dot_index, ForegroundColorSpan.class);
                                            afterSpan = mTitle.getSpans(dot_index + 1, dot_index + 2, ForegroundColorSpan.class);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // highlight the dot too when both neighbours are highlighted
                                        if (beforeSpan != null && beforeSpan.length > 0 && afterSpan != null && afterSpan.length > 0) {
                                            int before_color = beforeSpan[beforeSpan.length - 1].getForegroundColor();
                                            int after_color = afterSpan[afterSpan.length - 1].getForegroundColor();
                                            if (before_color == mContext.getResources().getColor(R.color.colorOrange1) && after_color == mContext.getResources().getColor(R.color.colorOrange1)) {
                                                ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorOrange1));
                                                mTitle.setSpan(span, dot_index, dot_index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }
                                        }
                                    } else break;
                                }
                            }
                            // The same dot-free matching is applied to the history text, first
                            // occurrence only. The match is offset by the price prefix, and the
                            // same dot shifting and both-neighbour dot rule are used.
                            if (sub != null) {
                                try {
                                    if (!TextUtils.isEmpty(history_base_price_display) && !TextUtils.isEmpty(price)) {
                                        int index_sub = history_base_price_display.toLowerCase().replace(".", "").indexOf(keywords.get(i).toLowerCase());
                                        if (index_sub >= 0) {
                                            int start_sub = index_sub + price.length() + 1;
                                            int end_sub = start_sub + keywords.get(i).length();
                                            // The dot position is computed from the price length
                                            // plus the dot's index in the history text. The shift
                                            // comparisons below use this value.
                                            int dot_index = price.length() + history_base_price_display.indexOf(".");
                                            if (start_sub >= dot_index) {
                                                start_sub++;
                                                end_sub++;
                                            } else if (start_sub < dot_index && end_sub > dot_index) {
                                                end_sub++;
                                            }
                                            if (start_sub >= 0 && start_sub < sub.length() && end_sub >= 0 && end_sub <= sub.length()) {
                                                if (start_sub <= end_sub) {
                                                    ForegroundColorSpan span_sub = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorOrange1));
                                                    sub.setSpan(span_sub, start_sub, end_sub, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                }
                                            }
                                            ForegroundColorSpan[] beforeSpan = null;
                                            ForegroundColorSpan[] afterSpan = null;
                                            try {
                                                beforeSpan = sub.getSpans(dot_index - 1, dot_index, ForegroundColorSpan.class);
                                                afterSpan = sub.getSpans(dot_index + 1, dot_index + 2, ForegroundColorSpan.class);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (beforeSpan != null && beforeSpan.length > 0 && afterSpan != null && afterSpan.length > 0) {
                                                int before_color = beforeSpan[beforeSpan.length - 1].getForegroundColor();
                                                int after_color = afterSpan[afterSpan.length - 1].getForegroundColor();
                                                if (before_color == mContext.getResources().getColor(R.color.colorOrange1) && after_color == mContext.getResources().getColor(R.color.colorOrange1)) {
                                                    ForegroundColorSpan span_dot = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorOrange1));
                                                    sub.setSpan(span_dot, dot_index, dot_index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Non-dot keywords are also matched against the style, every
                            // occurrence. When a price is present, positions are moved by
                            // price.length() before being range-checked against mTitle.
                            if (!TextUtils.isEmpty(type)) {
                                int end = 0;
                                while (true) {
                                    int index = type.toLowerCase().indexOf(keyword.toLowerCase(), end);
                                    if (index >= 0) {
                                        end = index + keyword.length();
                                        int start = index;
                                        int stop = end;
                                        if (!TextUtils.isEmpty(price)) {
                                            start = index + price.length();
                                            stop = end + price.length();
                                        }
                                        if (start >= 0 && start < mTitle.length() && stop >= 0 && stop <= mTitle.length()) {
                                            if (start <= stop) {
                                                ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorOrange1));
                                                mTitle.setSpan(span, start, stop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }
                                        }
                                    } else break;
                                }
                            }
                        }
                    }
                }
                holder.title.setText(mTitle);
                // The subtitle is hidden whenever there is no history text, so a recycled row
                // never shows a previous row's history.
                if (!TextUtils.isEmpty(history_base_price_display) && sub != null) {
                    holder.sub_title.setVisibility(View.VISIBLE);
                    holder.sub_title.setText(sub);
                } else {
                    holder.sub_title.setVisibility(View.GONE);
                }
                // Bold and background are reset here because a recycled view may previously have
                // been styled as a header.
                holder.title.getPaint().setFakeBoldText(false);
                holder.title_layout.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
            } else if (mDataSet.get(position) instanceof Section) {
                holder.title_layout.setVisibility(View.GONE);
                holder.section_title.setVisibility(View.VISIBLE);
                String sectionName = ((Section) mDataSet.get(position)).title;
                holder.section_title.setText(sectionName);
            }
        } else if (mType == TYPE_INNER) {
            // Interior rows are plain text. The arrow is hidden for every entry except the
            // custom-interior one, and this branch never turns it back on.
            CharSequence sequence = (CharSequence) mDataSet.get(position);
            holder.title.setText(sequence);
            holder.title.setTextColor(mContext.getResources().getColor(R.color.colorGray0));
            if (!sequence.equals("自定义内饰")) {
                holder.arrow.setVisibility(View.GONE);
            }
        } else if (mType == TYPE_OUTER || mType == TYPE_REGION) {
            // Exterior and region rows always show the arrow.
            CharSequence sequence = (CharSequence) mDataSet.get(position);
            holder.title.setText(sequence);
            holder.title.setTextColor(mContext.getResources().getColor(R.color.colorGray0));
            holder.arrow.setVisibility(View.VISIBLE);
        } else if (mType == TYPE_PERIOD) {
            holder.title.setText(((CommonItem.Item) mDataSet.get(position)).content);
            holder.title.setTextColor(mContext.getResources().getColor(R.color.colorGray0));
            holder.arrow.setVisibility(View.GONE);
        } else if (mType == TYPE_AREAS) {
            holder.title.setText(((ResourceAreas) mDataSet.get(position)).getName());
            holder.title.setTextColor(mContext.getResources().getColor(R.color.colorGray0));
            holder.arrow.setVisibility(View.GONE);
        } else if (mType == RELEASE_STANDARDS) {
            // Release-standard rows show the name plus an optional block of history tags that can
            // be collapsed to the rows holding the first ten tags.
            final Resource resource = (Resource) mDataSet.get(position);
            holder.title.setText(resource.getName());
            holder.title.setTextColor(mContext.getResources().getColor(R.color.colorGray0));
            int historySize = (resource.historyList == null ? 0 : resource.historyList.size());
            if (historySize > 0) {
                holder.extra_layout.setVisibility(View.VISIBLE);
                // Old tags are removed first because fillExtras appends, and a recycled row would
                // otherwise keep the previous resource's tags.
                holder.extra_content.removeAllViews();

                final int historyHeight = fillExtras(holder.extra_content, resource.historyList, holder.expand_tip_layout);
                // The expanded flag lives on the Resource, so the collapsed or expanded state
                // survives recycling. fillExtras returns WRAP_CONTENT when there is nothing to
                // collapse, so in that case both states show every tag.
                if (resource.isExpanded()) {
                    holder.extra_content.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    holder.extra_content.getLayoutParams().height = historyHeight;
                }

                // The tap flips the arrow icon, the tip text and the height, asks for a rebind,
                // and stores the new state on the resource. The rebind recomputes the height from
                // that stored flag.
                holder.expand_tip_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (resource.isExpanded()) {
                            holder.expand_tip_arrow.setImageResource(R.drawable.expand_down);
                            holder.extra_tip.setText("展开");
                            holder.extra_content.getLayoutParams().height = ViewUtils.dip2px(mContext, historyHeight);
                            notifyDataSetChanged();
                            resource.setExpanded(false);
                        } else {
                            holder.expand_tip_arrow.setImageResource(R.drawable.expand_up);
                            holder.extra_tip.setText("收起");
                            holder.extra_content.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            notifyDataSetChanged();
                            resource.setExpanded(true);
                        }
                    }
                });
            } else {
                holder.extra_layout.setVisibility(View.GONE);
            }

            // showSpace swaps the thin divider for a larger spacer below the row.
            if (resource.showSpace) {
                holder.layout_space.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.layout_space.setVisibility(View.GONE);
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * Lays the history tags out in wrapping rows and returns the collapsed height
     * (or WRAP_CONTENT when no collapsing is needed).
     */
    private int fillExtras(LinearLayout extra_content, final List<NNReleaseHistory> historyList, final View expand_tip_layout) {
        // Row breaking is based on the full screen width in pixels, measured per tag.
        int totalWidth = ViewUtils.getScreenWidthPixels(mContext);
        LinearLayout layout_line = null;
        // tag_width starts at the full width so the first tag always opens a new row. This also
        // means layout_line is created before its first use.
        int tag_width = totalWidth, line_nums = 0;
        // 99 is a sentinel meaning "no tenth tag yet". With fewer than ten tags it stays above
        // line_nums, so no collapsing happens.
        int line_all_nums = 99;
        int tag_count = 0;
        int height = 0;
        for (final NNReleaseHistory history : historyList) {
            TextView tag = new TextView(mContext);
            // Each tag is a single-line pill with a 10dp left margin, and its text is the brand
            // name and model name.
            LinearLayout.LayoutParams tag_LP = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tag_LP.leftMargin = ViewUtils.dip2px(mContext, 10);
            tag.setLayoutParams(tag_LP);
            tag.setText(history.getBrand_name() + " " + history.getModel_name());
            tag.setSingleLine();
            tag.setBackgroundResource(R.drawable.bg_histroy_tag_click);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tag.setTextColor(mContext.getResources().getColor(R.color.colorGray1));
            tag.setPadding(ViewUtils.dip2px(mContext, 8), ViewUtils.dip2px(mContext, 4), ViewUtils.dip2px(mContext, 8), ViewUtils.dip2px(mContext, 4));
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the source is "publish_resource", a non-null result from the brand
                    // check shows the service dialog and stops the navigation.
                    if ("publish_resource".equals(fromType)) {
                        CommonDialogInfo info = AccountUtil.isMonopolyBrand(history.getBrand_id());
                        if (info != null) {
                            showServiceDialog(info, false);
                            return;
                        }
                    }
                    // The extras carry the chosen standard, brand and model so the choose-car
                    // screen can open directly in base-car selection.
                    Intent intent = new Intent();
                    intent.putExtra("EXT_IS_CHINESE_STANDARD", history.is_chinese_standard());
                    intent.putExtra("EXT_HAS_CONFIGURATION", history.isHas_configuration());
                    intent.putExtra("standard_id", history.getStandard_id());
                    intent.putExtra("standard_name", history.getStandard_name());
                    intent.putExtra("brand_id", history.getBrand_id());
                    intent.putExtra("brand_name", history.getBrand_name());
                    intent.putExtra("model_id", history.getModel_id());
                    intent.putExtra("model_name", history.getModel_name());
                    intent.putExtra(NNChooseCarActivity.EXT_CHOOSE_TYPE, NNChooseCarActivity.BASECAR_CHOOSE);
                    intent.setClass(mContext, NNChooseCarActivity.class);
                    intent.putExtra("by_tag", byTag);
                    // The standard type is forwarded only for "parallel_import"; any other value
                    // adds no extra.
                    if ("parallel_import".equals(standardType)) {
                        intent.putExtra("standard_type", standardType);
                    }
                    mContext.startActivity(intent);
                    // The analytics call runs after the activity starts, and its exceptions are
                    // swallowed, so a logging failure cannot undo the navigation.
                    try {
                        BaiDuEvent.getInstance().onEvent(mContext, "E_V1_RES_PUB", "选择规格快速发布");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // measure(0, 0) measures with unspecified size, which gives the tag's natural
            // single-line width and height.
            tag.measure(0, 0);
            tag_width += (tag.getMeasuredWidth() + ViewUtils.dip2px(mContext, 10));

            // A new row is opened when the running width plus a 10dp end margin would pass the
            // screen width.
            boolean newLine = tag_width + ViewUtils.dip2px(mContext, 10) > totalWidth;
            if (newLine) {
                line_nums++;
                // A new row's width starts from this tag's width plus 11dp, slightly more than the
                // 10dp margin added per tag.
                tag_width = tag.getMeasuredWidth() + ViewUtils.dip2px(mContext, 11);
                layout_line = new LinearLayout(mContext);
                LinearLayout.LayoutParams line_LP = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                line_LP.bottomMargin = ViewUtils.dip2px(mContext, 12);
                layout_line.setLayoutParams(line_LP);
                layout_line.setOrientation(LinearLayout.HORIZONTAL);
                extra_content.addView(layout_line);
            }
            layout_line.addView(tag);
            tag_count++;
            // When the tenth tag is placed, the number of rows used so far becomes the collapsed
            // row count, and that tag's height is used as the row height.
            if (tag_count == 10) {
                line_all_nums = line_nums;
                tag.measure(0, 0);
                height = tag.getMeasuredHeight();
            }
        }
        // The tip appears only if tags after the tenth opened another row. For example, with 14
        // tags at 4 per row, the tenth tag sits on row 3 of 4. At density 2 with a 60px tag, this
        // returns (24 + 60) * 3 + 32 = 284px.
        if (line_all_nums < line_nums) {
            expand_tip_layout.setVisibility(View.VISIBLE);
            return (ViewUtils.dip2px(mContext, 12) + height) * line_all_nums + ViewUtils.dip2px(mContext, 16);
        }
        expand_tip_layout.setVisibility(View.GONE);
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Stores the callback and the ids and text used by change-standard headers. No rebind is
     * triggered, so the values show on the next bind.
     */
    public void setChangeStandardLisener(ChangeStandardLisener changeStandardLisener, int stId, int biId, String description) {
        this.changeStandardLisener = changeStandardLisener;
        this.standardId = stId;
        this.brandId = biId;
        this.description = description;
    }

    /**
     * Compared with "publish_resource" when a history tag is tapped.
     */
    public void setFromType(String type) {
        fromType = type;
    }

    /**
     * Read on every TYPE_BASECAR bind; the list is held, not copied.
     */
    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    /**
     * Does nothing unless the context is an Activity that is not finishing, since the dialog needs
     * a live activity window.
     */
    protected void showServiceDialog(CommonDialogInfo info, boolean needCloseCurrentActivity) {
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        // A second request while a dialog is showing is ignored. A null info never creates one.
        if (serviceDialog == null && info != null) {
            serviceDialog = new CommonDialog(mContext)
                    .setDialogContent(info);
            // Clearing the field on dismiss lets a later tap open a fresh dialog.
            serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    serviceDialog = null;
                }
            });
            // The first Back press is consumed, so the dialog can't be dismissed with Back.
            // Repeated key events are passed on.
            serviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
            serviceDialog.show();
        }
    }

    /**
     * Receives the standard and brand ids stored by setChangeStandardLisener when a
     * change-standard header is tapped.
     */
    public interface ChangeStandardLisener {
        void onChangeStandardClicked(int standardId, int brandId);
    }

    /**
     * Header element placed among car models or base cars. The flag shows the change-standard bar,
     * and it is only honoured in TYPE_CAR_MODELS.
     */
    public static class Section implements Serializable {
        public String title;
        public boolean showChangeStandardSection;
    }

    /**
     * Child views looked up once per inflated row and kept in the row's tag for reuse.
     */
    private static final class ViewHolder {
        public TextView title;
        public TextView sub_title;
        public ImageView arrow;
        public LinearLayout extra_content;
        public TextView extra_tip;
        public LinearLayout extra_layout;
        public ImageView expand_tip_arrow;
        public LinearLayout expand_tip_layout;
        public LinearLayout title_layout;
        public TextView section_title;
        public LinearLayout layout_space;
        public LinearLayout layout_change_standard;
        public TextView text_similar_standard_description;
        public View divider;
    }
}
