/*
 * A tab strip that builds equal-width text tabs from a list of titles and, for two or more tabs,
 * an underline cursor one tab wide beneath them. Each tab carries its index as its tag. onClick
 * uses that index to recolor the old and new tabs, animate the cursor from currentIndex to the new
 * index, then store the new selection and notify the TabChangeLisener. The first tab starts
 * selected, matching currentIndex's initial 0.
 */
package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.util.List;

public class NNTabView extends LinearLayout implements View.OnClickListener {

    /**
     * The index the cursor currently sits at. moveCursor reads it as the animation start, so it is
     * updated only after the cursor moves.
     */
    private int currentIndex;
    private int tab_count;
    private TextView selectedTv;

    private View cursor;

    public NNTabView(Context context) {
        super(context);
    }

    public NNTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTabs(List<String> list) {
        if (list == null) {
            return;
        } else {
            // A null list adds nothing; an empty list adds an empty row and, with tab_count 0, no
            // cursor.
            tab_count = list.size();
        }
        LinearLayout tab_group = new LinearLayout(getContext());
        tab_group.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tab_group.setOrientation(LinearLayout.HORIZONTAL);
        int i = 0;
        for (String str: list) {
            TextView textView = new TextView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Width MATCH_PARENT with weight 1 gives every tab an equal share of the row, each
            // 47dp tall.
            params.weight = 1;
            params.height = ViewUtils.dip2px(getContext(), 47);
            params.gravity = Gravity.CENTER;
            textView.setLayoutParams(params);
            textView.setText(str);
            textView.setTextSize(15f);
            if (i == 0) {
                textView.setTextColor(getResources().getColor(R.color.colorOrange1));
                selectedTv = textView;
            } else {
                textView.setTextColor(getResources().getColor(R.color.colorGray1));
            }
            tab_group.addView(textView);
            textView.setTag(i);
            if (i == 0) {
                textView.setTextColor(getResources().getColor(R.color.colorOrange1));
                selectedTv = textView;
            } else {
                textView.setTextColor(getResources().getColor(R.color.colorGray1));
            }
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(this);
            i++;


        }
        addView(tab_group);
        if (list.size() >= 2){
            cursor = new ImageView(getContext());
            cursor.setBackgroundColor(getResources().getColor(R.color.colorOrange1));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT;
            if (tab_count > 0){
                // Example: on a 1080px screen with 3 tabs the cursor is 360px wide.
                params.width = ViewUtils.getScreenWidthPixels(getContext()) / tab_count;
            }
            params.height = ViewUtils.dip2px(getContext(), 3);
            cursor.setLayoutParams(params);
            addView(cursor);
        }
    }

    public interface TabChangeLisener {
        void onTabChanged(int index);
    }

    private TabChangeLisener lisener;

    public void setOnTabChangeLisener(TabChangeLisener lisener) {
        this.lisener = lisener;

    }


    @Override
    public void onClick(View view) {
        int tagIndex;
        if (!(view instanceof TextView)) {

            return;
        }
        // A tag that is not an Integer becomes -1. Clicking the already selected tab returns early
        // with no callback.
        tagIndex = view.getTag() instanceof Integer ? (Integer)view.getTag() : -1;
        if (selectedTv != null && selectedTv.getTag().equals(tagIndex)) {
            return;
        }
        TextView textView = (TextView)view;
        textView.setTextColor(getResources().getColor(R.color.colorOrange1));
        if (selectedTv != null) {
            selectedTv.setTextColor(getResources().getColor(R.color.colorGray1));
        }

        // The cursor must move before currentIndex changes, since moveCursor animates from the old
        // index.
        if (cursor != null) {
            moveCursor(tagIndex);
        }
        currentIndex = tagIndex;
        selectedTv = textView;
        // The listener is told only of valid indexes.
        if (tagIndex >= 0  && lisener != null) {
            lisener.onTabChanged(tagIndex);
        }
    }

    public void moveCursor(int index) {
        // Guards the division by tab_count.
        if (tab_count <= 0) {
            return;
        }
        int i = ViewUtils.getScreenWidthPixels(getContext());
        // Offsets are index shares of the screen width. For example, with 1080px and 3 tabs,
        // moving from index 0 to 2 translates from 0 to 720px.
        int j = i * currentIndex / tab_count;
        i = i * index / tab_count;
        Animation localAnimation = new TranslateAnimation(j, i, 0.0F, 0.0F);
        // TranslateAnimation moves only the drawing, not the layout position, so fillAfter keeps
        // the cursor shown at the end offset. The next animation starts from the offset computed
        // for currentIndex.
        localAnimation.setFillAfter(true);
        localAnimation.setDuration(200L);
        cursor.startAnimation(localAnimation);
    }
}
