package com.valvira.niuniuqiche.pullswipelist.swipemenulistview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons revealed by swiping one list row, in the order they were added.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    /** Total width of the buttons. */
    public int getWidth() {
        int width = 0;
        for (SwipeMenuItem item : mItems) {
            width += item.getWidth();
        }
        return width;
    }

    /**
     * Lays the buttons out in a row; a tap on one reports its index.
     */
    public LinearLayout createView(Context context, final OnItemClickListener listener) {
        LinearLayout layout = new LinearLayout(context);
        for (int i = 0; i < mItems.size(); i++) {
            final int index = i;
            SwipeMenuItem item = mItems.get(i);
            ImageView button = new ImageView(context);
            button.setScaleType(ImageView.ScaleType.CENTER);
            button.setBackground(item.getBackground());
            button.setImageDrawable(item.getIcon());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(index);
                }
            });
            layout.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        }
        return layout;
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
