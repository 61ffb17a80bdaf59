/*
 * Shows a picker of options grouped into sections, built from a serialized ResourceTypeOptions
 * passed in the launching intent, and returns the edited object as the activity result. onCreate
 * reads the extra, initViews binds the header and layout views, then renderViews draws the nav
 * bar, the top tip and each group's rows of three equal-width tags. The selection is a single
 * section and index pair stored on the shared resourceTypeOptions object, so picking a tag in any
 * group clears the highlight in every other group. Tag clicks and text edits both write into that
 * object and call checkSubmitBtnStatus, which sets the confirm label's colour, and the confirm
 * click returns the result only when the same check passes.
 */
package com.valvira.niuniuqiche.activities.resource.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.ScrollEditText;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.NNDealer;
import com.valvira.niuniuqiche.models.ResourceTypeOptions;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class NNResTypeOptionsAty extends NNBaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the incoming ResourceTypeOptions, read once in onCreate.
     */
    public static final String LAST_OPTIONS = "LAST_OPTIONS";
    /**
     * Result extra key under which the edited options object is handed back on confirm.
     */
    public static final String RESULT_DATA = "RESULT_DATA";
    //头部
    private LinearLayout common_back_layout;
    private LinearLayout common_right_layout;
    private TextView common_title_text;
    private TextView common_right_title1;
    /**
     * Shared state for the whole screen: the input model, which is changed in place (selected
     * position, typed content) and then returned as the result.
     */
    private ResourceTypeOptions resourceTypeOptions;
    private LinearLayout layout_content;
    private ScrollView sv;
    private final String mPageTitle = "";
    private LinearLayout layout_top_tip;
    private TextView text_top_tip;


    /**
     * One third of the content width, set in renderOptions; every tag in every group gets this
     * width.
     */
    private int tagWidth;
    /**
     * These flat lists span all groups and are rebuilt by renderOptions; click handlers walk them
     * to reset every tag and panel regardless of which group it belongs to.
     */
    private List<TextView> tagText1Views = new ArrayList<>();
    private List<TextView> tagText2Views = new ArrayList<>();
    private List<LinearLayout> tagTextLayoutViews = new ArrayList<>();
    private List<FrameLayout> descViews = new ArrayList<>();
    private List<LinearLayout> warningViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_res_type_options);
        Intent intent = getIntent();
        // May be null when the extra is absent; renderViews then draws nothing and the confirm
        // click never returns a result, because checkSubmitBtnStatus returns false for a null
        // model.
        resourceTypeOptions = (ResourceTypeOptions) intent.getSerializableExtra(LAST_OPTIONS);
        // initViews must run before renderViews, since rendering writes into the views it binds.
        initViews();
        renderViews();
    }

    private void initViews() {
        common_back_layout = (LinearLayout) findViewById(R.id.common_back_layout);
        common_back_layout.setOnClickListener(this);
        common_right_layout = (LinearLayout) findViewById(R.id.common_right_layout);

        common_title_text = (TextView) findViewById(R.id.common_title_text);
        common_title_text.setText(mPageTitle);
        common_right_title1 = (TextView) findViewById(R.id.common_right_title1);
        common_right_title1.setOnClickListener(this);
        layout_content = findViewById(R.id.layout_content);
        sv = findViewById(R.id.sv);
        layout_top_tip = findViewById(R.id.layout_top_tip);
        layout_top_tip.setOnClickListener(this);
        text_top_tip = findViewById(R.id.text_top_tip);
    }

    private void renderNav(NNCommonNav nav) {
        if (nav != null) {
            common_title_text.setText(TUtils.convertString(nav.title));
            // The right title only appears when a nav model exists; it serves as the confirm
            // button handled in onClick.
            common_right_title1.setVisibility(View.VISIBLE);
            common_right_title1.setText("确定");
            resetNavigationBarTitle();
        }
    }

    /**
     * Centres the title by giving it the screen width minus twice the wider side layout. For
     * example, with a 1080px screen, a 120px back layout and a 150px right layout, the title is
     * 1080 - 300 = 780px wide, and its font is fitted between 17 and 14.
     */
    private void resetNavigationBarTitle() {
        int left_width = 0, right_width = 0;
        if (common_back_layout != null) {
            // measure(0, 0) passes unspecified specs, so the layout reports its natural width even
            // before the first layout pass.
            common_back_layout.measure(0, 0);
            left_width = common_back_layout.getMeasuredWidth();
        }
        if (common_right_layout != null) {
            common_right_layout.measure(0, 0);
            right_width = common_right_layout.getMeasuredWidth();
        }
        if (common_title_text != null) {
            int max_width = right_width > left_width ? right_width : left_width;
            int width = ViewUtils.getScreenWidthPixels(this);
            width = width - max_width * 2;
            common_title_text.getLayoutParams().width = width;
            TUtils.adaptiveTextSize(common_title_text, 17, 14, width);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back_layout:
                finish();
                break;
            case R.id.layout_top_tip:
                // The tip only opens a scheme when it carries a non-empty scheme_url; otherwise a
                // tap does nothing.
                if (resourceTypeOptions != null && resourceTypeOptions.top_tip_info != null) {
                    if (!TextUtils.isEmpty(resourceTypeOptions.top_tip_info.scheme_url)) {
                        SchemeUtil.getInstance().initData(this, resourceTypeOptions.top_tip_info.scheme_url).schemeProcessing();
                    }
                }
                break;
            case R.id.common_right_title1:
                // Passing true makes the check toast the first rule that fails; the result is sent
                // only when a position is selected and any required content is valid.
                if (checkSubmitBtnStatus(true)) {
                    Intent intent = new Intent();
                    // Returns the same object that was edited in place, including
                    // selected_option_position and any typed content.
                    intent.putExtra(RESULT_DATA, resourceTypeOptions);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    private void renderViews() {
        if (resourceTypeOptions == null) {
            return;
        }
        if (resourceTypeOptions.nav != null) {
            renderNav(resourceTypeOptions.nav);
        }
        // renderOptions calls size() on this list, so it must be non-null; an empty list draws no
        // groups.
        renderOptions(resourceTypeOptions.option_groups);
        if (resourceTypeOptions.top_tip_info != null && !TextUtils.isEmpty(resourceTypeOptions.top_tip_info.text)) {
            layout_top_tip.setVisibility(View.VISIBLE);
            text_top_tip.setText(convertString(resourceTypeOptions.top_tip_info.text));
            //根据屏幕宽适配字号
            int windowWidthPixels = ViewUtils.getScreenWidthPixels(this);
            int txtSize = 14;
            int mindSize = 12;
            // Reserves 12+12+8+4 = 36dp of horizontal space around the tip text; what remains of
            // the screen width is the limit used to fit the font between 14 and 12.
            int paddingWidth = ViewUtils.dip2px(this, 12 + 12 + 8 + 4);
            int maxWidth = (windowWidthPixels - paddingWidth);
            ViewUtils.resetTvSizeByMaxWidth(text_top_tip, txtSize, mindSize, maxWidth);
        } else {
            layout_top_tip.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one item view per group, with a title, tag rows, an input box with a counter, and a
     * warning panel; options are laid out three per horizontal row.
     */
    private void renderOptions(List<ResourceTypeOptions.OptionGroup> optionGroups) {
        //宽度
        int window_width = ViewUtils.getScreenWidthPixels(this);

        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // The content width is the screen width less 38dp; for example, 1080px at 3x density gives
        // (1080 - 114) / 3 = 322px per tag.
        int layoutWidth = window_width - ViewUtils.dip2px(this, 38);
        tagWidth = layoutWidth / 3;
        // Clearing the container and all lists first keeps the flat lists in step with what is on
        // screen if this runs again.
        layout_content.removeAllViews();
        tagText1Views.clear();
        tagText2Views.clear();
        tagTextLayoutViews.clear();
        descViews.clear();
        warningViews.clear();
        for (int j = 0; j < optionGroups.size(); j++) {
            final ResourceTypeOptions.OptionGroup or = optionGroups.get(j);
            // 本组中最近一个需要输入内容的选项
            ResourceTypeOptions.Option requireContentOption = null;
            View view = layoutInflater.inflate(R.layout.view_resource_type_item, null);
            TextView tvItemName = (TextView) view.findViewById(R.id.title);
            if (!TextUtils.isEmpty(or.title)) {
                tvItemName.setText(or.title);
                tvItemName.setVisibility(View.VISIBLE);
            } else {
                tvItemName.setText("");
                tvItemName.setVisibility(View.GONE);
            }
            final FrameLayout layout_desc = (FrameLayout) view.findViewById(R.id.layout_desc);
            final ScrollEditText edit_desc = (ScrollEditText) view.findViewById(R.id.edit_desc);

            controlKeyboardLayout(sv, this, edit_desc);
            descViews.add(layout_desc);

            final LinearLayout layout_warning = (LinearLayout) view.findViewById(R.id.layout_warning);
            final TextView text_warning = (TextView) view.findViewById(R.id.text_warning);
            warningViews.add(layout_warning);

            final LinearLayout flowlayout = (LinearLayout) view.findViewById(R.id.tags_layout);
            flowlayout.removeAllViews();

            List<ResourceTypeOptions.Option> options = or.options;

            LinearLayout line_layout = null;
            if (options != null && options.size() > 0) {
                // i indexes the options and k is the column (0 to 2) in the current row, wrapped
                // by k % 3 at the end of the loop; for example, 7 options give rows of 3, 3 and 1.
                for (int i = 0, k = 0; i < options.size(); i++) {
                    final ResourceTypeOptions.Option option = options.get(i);
                    if (k == 0) {
                        line_layout = new LinearLayout(this);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.bottomMargin = ViewUtils.dip2px(this, 10);
                        line_layout.setLayoutParams(layoutParams);
                        line_layout.setOrientation(LinearLayout.HORIZONTAL);
                        flowlayout.addView(line_layout);
                    }
                    final LinearLayout tagLayout = new LinearLayout(this);
                    tagLayout.setOrientation(LinearLayout.VERTICAL);
                    tagLayout.setGravity(Gravity.CENTER);
                    // The tag stores a boolean selected flag, which the click handler reads back.
                    tagLayout.setTag(false);
                    tagTextLayoutViews.add(tagLayout);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    final TextView textView1 = new TextView(this);
                    textView1.setLayoutParams(layoutParams);
                    textView1.setGravity(Gravity.CENTER);
                    tagText1Views.add(textView1);
                    // The fixed ids 1 and 2 let the click handler find the two labels inside the
                    // clicked tag with findViewById.
                    textView1.setId(1);
                    final TextView textView2 = new TextView(this);
                    textView2.setLayoutParams(layoutParams);
                    textView2.setGravity(Gravity.CENTER);
                    tagText2Views.add(textView2);
                    textView2.setId(2);
                    tagLayout.addView(textView1);
                    tagLayout.addView(textView2);

                    tagLayout.setBackgroundResource(R.drawable.btn_red_bg_unselected);
                    textView1.setTextColor(getResources().getColor(R.color.nnc_030303));
                    textView2.setTextColor(getResources().getColor(R.color.nnc_9B9B9B));

                    //判断之前是否有选择过
                    if (resourceTypeOptions.selected_option_position != null) {
                        // Restores an earlier selection from the passed-in model: the tag matching
                        // section j and index i gets the selected look and shows its group's input
                        // and warning.
                        if (resourceTypeOptions.selected_option_position.section == j && resourceTypeOptions.selected_option_position.index == i) {
                            tagLayout.setBackgroundResource(R.drawable.nn_btn_1_ff8500);
                            textView1.setTextColor(getResources().getColor(R.color.colorWhite));
                            textView2.setTextColor(getResources().getColor(R.color.colorWhite));
                            // 输入内容
                            if (option.require_content) {
                                layout_desc.setVisibility(View.VISIBLE);
                                edit_desc.setText(convertString(option.content));
                            } else {
                                layout_desc.setVisibility(View.GONE);
                            }
                            //警告提示
                            if (!TextUtils.isEmpty(option.warning_message)) {
                                layout_warning.setVisibility(View.VISIBLE);
                                text_warning.setText(option.warning_message);
                            }
                        }
                    }

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tagWidth, ViewUtils.dip2px(this, 40));
                    lp.gravity = Gravity.CENTER;
                    // The first tag in a row has no left margin, and the later ones have 9dp.
                    if (k == 0) {
                        lp.setMargins(0, 0, 0, 0);
                    } else {
                        lp.setMargins(ViewUtils.dip2px(this, 9), 0, 0, 0);
                    }
                    tagLayout.setLayoutParams(lp);
                    textView1.setText(convertString(option.name));
                    if (!TextUtils.isEmpty(option.subtitle)) {
                        textView2.setVisibility(View.VISIBLE);
                        textView2.setText(convertString(option.subtitle));
                    } else {
                        textView2.setVisibility(View.GONE);
                    }
                    // Fits the labels into tagWidth: the name shrinks from 14 to 12 and the
                    // subtitle from 11 to 9.
                    ViewUtils.resetTvSizeByMaxWidth(textView1, 14, 12, tagWidth);
                    ViewUtils.resetTvSizeByMaxWidth(textView2, 11, 9, tagWidth);

                    if (option.require_content) {
                        requireContentOption = option;
                    }
                    // These values are copied into finals so the anonymous listeners keep this
                    // iteration's values.
                    final ResourceTypeOptions.Option finalRequireContentOption = requireContentOption;
                    final int finalJ = j;
                    final int finalI = i;
                    tagLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //设置不选中
                            boolean isCheck = false;
                            // Reads this tag's flag before the loop below resets every tag to
                            // false.
                            try {
                                isCheck = (boolean) v.getTag();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Only one selection exists across all groups, so every tag in every
                            // group is reset before this one is marked.
                            for (LinearLayout tagLayout : tagTextLayoutViews) {
                                tagLayout.setBackgroundResource(R.drawable.btn_red_bg_unselected);
                                tagLayout.setTag(false);
                            }
                            for (TextView textView1 : tagText1Views) {
                                textView1.setTextColor(getResources().getColor(R.color.nnc_030303));
                            }
                            for (TextView textView2 : tagText2Views) {
                                textView2.setTextColor(getResources().getColor(R.color.nnc_030303));
                            }
                            //将当前的选中
                            v.setBackgroundResource(R.drawable.nn_btn_1_ff8500);
                            v.setTag(!isCheck);
                            try {
                                TextView tv_1 = (TextView) v.findViewById(1);
                                TextView tv_2 = (TextView) v.findViewById(2);
                                tv_1.setTextColor(getResources().getColor(R.color.colorWhite));
                                tv_2.setTextColor(getResources().getColor(R.color.colorWhite));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //记录当前选中
                            if (resourceTypeOptions.selected_option_position == null) {
                                resourceTypeOptions.selected_option_position = new ResourceTypeOptions.SelectedPosition();
                            }
                            resourceTypeOptions.selected_option_position.section = finalJ;
                            resourceTypeOptions.selected_option_position.index = finalI;

                            //是否输入内容
                            for (FrameLayout layout_desc : descViews) {
                                layout_desc.setVisibility(View.GONE);
                            }
                            if (option.require_content) {
                                layout_desc.setVisibility(View.VISIBLE);
                                // Loads the option's saved content into the group's shared edit
                                // box; setText fires the text watchers, so the counter refreshes.
                                edit_desc.setText(option.content);
                            } else {
                                layout_desc.setVisibility(View.GONE);
                            }

                            //提示
                            for (LinearLayout layout_warning : warningViews) {
                                layout_warning.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(option.warning_message)) {
                                layout_warning.setVisibility(View.VISIBLE);
                                text_warning.setText(option.warning_message);
                            }
                            // false updates the confirm colour without toasting.
                            checkSubmitBtnStatus(false);
                        }
                    });
                    final TextView limit_tv = (TextView) view.findViewById(R.id.limit_tv);
                    int count;
                    // The counter limit comes from the latest require-content option seen so far
                    // in this group; if there is none yet, it is 20.
                    if (requireContentOption != null) {
                        count = requireContentOption.require_content_max_length;
                    } else {
                        count = 20;
                    }
                    final int finalRequire_content_max_length = count;
                    limit_tv.setText(String.format("0/%d个字", count));
                    edit_desc.setHint(convertString(requireContentOption != null ? requireContentOption.require_content_placeholder : ""));
                    // One watcher is added per tag, so a group's edit box can carry several; each
                    // one updates the counter and writes the text into the option it captured.
                    edit_desc.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // With a limit of 20, 25 characters show the over-limit message in
                            // red, while 12 characters show "12/20" with the suffix in grey.
                            if (s.length() > finalRequire_content_max_length) {
                                limit_tv.setTextColor(0xfff02713);
                                limit_tv.setText(String.format("字数超%d上限", finalRequire_content_max_length));
                            } else {
                                limit_tv.setTextColor(0xff848484);
                                limit_tv.setText(s.length() + "/" + finalRequire_content_max_length + "个字");
                            }
                            if (finalRequireContentOption != null) {
                                finalRequireContentOption.content = s.toString();
                            }
                            checkSubmitBtnStatus(false);
                        }
                    });
                    // line_layout is non-null here, because k is 0 on the first pass, which
                    // creates a row.
                    line_layout.addView(tagLayout);
                    k++;
                    k = k % 3;
                }
            }
            layout_content.addView(view);
        }

        // Sets the starting confirm colour, which is grey when no position was preselected.
        checkSubmitBtnStatus(false);
    }

    /**
     * Checks in order that the model exists, that a position is selected, and, if the selected
     * option requires content, that the content is non-empty and within
     * require_content_max_length. Each failure greys the confirm label and, when isToast is true,
     * shows one message; success darkens it.
     */
    private boolean checkSubmitBtnStatus(boolean isToast) {
        ResourceTypeOptions.SelectedPosition selectedPosition = null;
        if (resourceTypeOptions == null) {
            setFinish(false);
            return false;
        }
        selectedPosition = resourceTypeOptions.selected_option_position;
        if (selectedPosition == null) {
            if (isToast) {
                toast("请选择车源状态");
            }
            setFinish(false);
            return false;
        }
        int section = selectedPosition.section;
        int index = selectedPosition.index;
        ResourceTypeOptions.Option option = null;
        List<ResourceTypeOptions.OptionGroup> option_groups = resourceTypeOptions.option_groups;
        // A position beyond the lists leaves option null, which skips the content checks and
        // counts as valid.
        if (option_groups != null && section < option_groups.size()) {
            List<ResourceTypeOptions.Option> options = option_groups.get(section).options;
            if (options != null && index < options.size()) {
                option = options.get(index);
            }
        }
        //检查content
        if (option != null) {
            if (option.require_content) {
                if (TextUtils.isEmpty(option.content)) {
                    if (isToast) {
                        toast("输入内容不能为空");
                    }
                    setFinish(false);
                    return false;
                } else if (option.content.length() > option.require_content_max_length) {
                    if (isToast) {
                        toast("输入内容字数超长");
                    }
                    setFinish(false);
                    return false;
                }
            }
        }
        setFinish(true);
        return true;
    }

    /**
     * Changes only the colour; the confirm label stays clickable, and onClick repeats the check.
     */
    private void setFinish(boolean isFinish) {
        if (common_right_title1 != null) {
            common_right_title1.setTextColor(getResources().getColor(isFinish ? R.color.nnc_030303 :  R.color.nnc_C3C3C3));
        }
    }

    private void controlKeyboardLayout(final ScrollView sv, Activity activity, final EditText et) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a page-view event to the analytics helper each time the screen resumes.
        ZhugeIOHelper.track("举报PV");
    }
}
