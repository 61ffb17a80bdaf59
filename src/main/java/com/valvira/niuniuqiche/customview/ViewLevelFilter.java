/*
 * Builds a filter bar with a search box and a drop-down list of verification levels, made from the
 * cached verification icons plus a leading all-levels entry. Construction only builds the list
 * data and inflates the layout, so renderDataToView must run next to find the child views and wire
 * the text watcher, the button and the list clicks. Tapping the button or the dimmed backdrop
 * toggles the list, which slides by half the screen height while the backdrop fades over the same
 * 200 ms. Picking an item records its level name, shows its display name, closes the list and
 * passes the name to the NNOnclickListener.
 */
package com.valvira.niuniuqiche.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.LevelFiltrateAdapter;
import com.valvira.niuniuqiche.models.group.NNLevelName;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ViewLevelFilter extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private RelativeLayout rootView;
    private LinearLayout filter_level_btn;
    private TextView filter_level_name;
    private ImageView filter_level_arrow;
    private View level_list_bg;
    private ListView level_list;
    private EditText search_edit;

    /**
     * Screen height, read once in initViews; half of it, by integer division, is how far the level
     * list slides.
     */
    private int heightPixels;

    private List<NNLevelName> levelList;
    /**
     * Compared with the shown level label: while they match, the label is gray and the opening
     * arrow is btn_screen_up, otherwise it is orange with arrow_enable_up.
     */
    private final String DEFAULT_TIP_LEVEL = "全部认证";
    private LevelFiltrateAdapter levelFiltrateAdapter;

    private NNOnclickListener nnOnclickListener;
    /**
     * The chosen level's name, not its display name; it starts at the all-levels value and changes
     * only on an item click.
     */
    private String level_name = NNContract.ALL_LEVEL;

    public ViewLevelFilter(Context context) {
        super(context);
        initViews(context);
    }

    public ViewLevelFilter(Context context, AttributeSet attrs){
        super(context, attrs);
        initViews(context);
    }

    public ViewLevelFilter(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context){
        mContext = context;
        heightPixels = ViewUtils.getScreenHeightPixels(context);

        // Index 0 is always the all-levels entry, whose name and display name are both ALL_LEVEL;
        // onItemClick uses the ListView position directly as the index into this list.
        levelList = new ArrayList<>();
        levelList.add(new NNLevelName(NNContract.ALL_LEVEL, NNContract.ALL_LEVEL));
        LinkedHashMap<String, NNIconInfo> mVerificationIcons = NNIconUtils.getInstance().getVerificationIcons();
        if(null != mVerificationIcons && !mVerificationIcons.isEmpty()){
            // Entries follow the LinkedHashMap's insertion order; a null or empty map leaves only
            // the all-levels entry.
            for(Map.Entry<String, NNIconInfo> entry : mVerificationIcons.entrySet()){
                NNIconInfo iconInfo = entry.getValue();
                levelList.add(new NNLevelName(iconInfo.level, iconInfo.title_display));
            }
        }
        levelFiltrateAdapter = new LevelFiltrateAdapter(mContext, levelList, R.layout.view_level_filtrate_item);

        rootView = (RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.view_level_filter, null);
        this.addView(rootView);
    }

    /**
     * Call after construction, before any toggle, since showOrHidLevelLayout uses the views found
     * here; each call looks the views up again and adds a non-null watcher again.
     */
    public void renderDataToView(TextWatcher mTextWatcher){
        filter_level_btn = (LinearLayout)rootView.findViewById(R.id.filter_level_btn);
        filter_level_btn.setOnClickListener(this);
        filter_level_name = (TextView)rootView.findViewById(R.id.filter_level_name);
        filter_level_arrow = (ImageView)rootView.findViewById(R.id.filter_level_arrow);
        search_edit = (EditText)rootView.findViewById(R.id.search_edit);
        if(mTextWatcher != null){
            search_edit.addTextChangedListener(mTextWatcher);
        }
        level_list_bg = rootView.findViewById(R.id.level_list_bg);
        level_list_bg.setOnClickListener(this);
        level_list = (ListView)rootView.findViewById(R.id.level_list);
        level_list.setAdapter(levelFiltrateAdapter);
        level_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        level_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: tapping position 0 sets level_name to ALL_LEVEL, shows ALL_LEVEL as the
                // label and marks it as the adapter's filter name.
                level_name = levelList.get(position).name;
                filter_level_name.setText(levelList.get(position).showName);
                levelFiltrateAdapter.setFilterName(levelList.get(position).showName);
                // The list is visible while an item can be tapped, so this slides it closed; the
                // listener is told after the close animation starts.
                showOrHidLevelLayout(level_list);
                if(null != nnOnclickListener){
                    nnOnclickListener.onItemClick(level_name);
                }
            }
        });
    }

    /**
     * Returns an empty string until renderDataToView has found the edit box.
     */
    public String getSearchText(){
        if(search_edit != null){
            return search_edit.getText().toString();
        }else{
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.filter_level_btn:
                showOrHidLevelLayout(level_list);
                break;
            case R.id.level_list_bg:
                showOrHidLevelLayout(level_list);
                break;
            default:
                break;
        }
    }

    protected void showOrHidLevelLayout(final View view){
        // The color is worked out again on every toggle from the label text, so it follows the
        // last selection.
        filter_level_name.setTextColor(filter_level_name.getText().equals(DEFAULT_TIP_LEVEL) ? mContext.getResources().getColor(R.color.colorGray1) : mContext.getResources().getColor(R.color.colorOrange1));
        // Only GONE counts as hidden; VISIBLE or INVISIBLE takes the closing branch.
        if(View.GONE == view.getVisibility()){
            filter_level_arrow.setImageResource(filter_level_name.getText().equals(DEFAULT_TIP_LEVEL) ? R.drawable.btn_screen_up : R.drawable.arrow_enable_up);

            // Example: on a 1920 px tall screen the list starts 960 px above its place and slides
            // down to 0; it is made visible, and the backdrop fade-in begins, when the animation
            // starts.
            ObjectAnimator mAnimator = ObjectAnimator.ofFloat(view, "translationY", -heightPixels/2, 0);
            mAnimator.setDuration(DURATION);
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    view.setVisibility(VISIBLE);
                    showOrHidLevelLayoutBg(level_list_bg, true);
                }
            });
            mAnimator.start();
        }else{
            // Closing always shows btn_screen_down, whatever level is selected.
            filter_level_arrow.setImageResource(R.drawable.btn_screen_down);

            ObjectAnimator mAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, -heightPixels/2);
            mAnimator.setDuration(DURATION);
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    showOrHidLevelLayoutBg(level_list_bg, false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Hiding waits for the end of the animation so the list stays drawn while it
                    // slides up; the raised offset stays until the next opening animation resets
                    // it.
                    view.setVisibility(GONE);
                }
            });
            mAnimator.start();
        }
    }

    private void showOrHidLevelLayoutBg(final View v, final boolean isShow){
        // Fades 0 to 1 when showing and 1 to 0 when hiding; VISIBLE is set at the start of a
        // fade-in and GONE only at the end of a fade-out, so the backdrop is drawn for the whole
        // fade.
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(v, "alpha", isShow ? 0f : 1f, isShow ? 1f : 0f);
        mAnimator.setDuration(200);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if(isShow){
                    v.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(!isShow){
                    v.setVisibility(GONE);
                }
            }
        });
        mAnimator.start();
    }

    public void setNnOnclickListener(NNOnclickListener nnOnclickListener) {
        this.nnOnclickListener = nnOnclickListener;
    }

    /**
     * Slide time in milliseconds, equal to the backdrop's 200 ms fade, so both finish together.
     */
    private final int DURATION = 200;

    public interface NNOnclickListener{
        /**
         * Receives the level's name value, such as ALL_LEVEL, not the label text.
         */
        void onItemClick(String level_name);
    }

}
