/*
 * Builds a drop-down filter panel: it inflates a layout with two lists side by side, reset and
 * confirm controls, a loading indicator and a dimmed background, then slides the list panel in
 * from above and fades the background. initMenuLayout must run first, because it creates the
 * adapters and the views. Setters that check for null do nothing to views before then, although
 * setData1 and setData2 still copy into mData1 and mData2. Scrolling the second list keeps a
 * header label in step with the first visible item. showOrHidMenu and hideMenu drive the
 * animations, and an optional IViewVisibleListener is told about each show and hide.
 */
package com.valvira.niuniuqiche.customview.topmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.models.filter.BaseCar;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class NNTopMenu extends LinearLayout {

    /**
     * Length in milliseconds shared by the slide and fade animators.
     */
    private final int duration = 350;
    private LinearLayout menuLvLayout;
    private NNLoading progress;
    private FrameLayout menu_ok_layout;
    private Button menu_reset;
    private TextView menu_ok;
    private ProgressBar num_progress;
    private LinearLayout menuLv;
    private View menuBg, mBtmMenu;
    private ListView list_l1, list_l2;
    private TextView header_name;
    private Context mContext;
    /**
     * Starts at 350 and is replaced in initMenuLayout by the screen height minus 50dp in pixels.
     * showOrHidLayout passes it through dip2px again, so the slide offset is this number times the
     * display density. For example, with a density of 2 and a screen of 1280 px, this is 1280 -
     * 100 = 1180, and the offset is 2360 px.
     */
    private int mLayoutHeight = 350;

    /**
     * Passed to the adapters in initAdapter. setData1 and setData2 refill these lists in place and
     * never replace the references.
     */
    private List mData1 = new ArrayList();
    private List mData2 = new ArrayList();

    private NNTopMenu1Adapter menuAdapter1;
    private NNTopMenu2Adapter menuAdapter2;

    private AdapterView.OnItemClickListener onItemClickListener1, onItemClickListener2;
    private View.OnClickListener onResetClickListener, onOkClickListener;

    public NNTopMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
    }

    public NNTopMenu(Context context) {
        super(context);

        mContext = context;
    }

    /**
     * initAdapter has to run before initViews, because initViews hands the adapters to the lists.
     */
    public void initMenuLayout(Context context) {
        mContext = context;
        mLayoutHeight = ViewUtils.getScreenHeightPixels(mContext) - ViewUtils.dip2px(mContext, 50);
        initAdapter();
        initViews();
    }

    private void initAdapter() {
        menuAdapter1 = new NNTopMenu1Adapter(mContext, mData1, R.layout.view_top_menu1_item);
        menuAdapter2 = new NNTopMenu2Adapter(mContext, mData2, R.layout.view_top_menu2_item);
    }

    /**
     * Copies the contents of in, so later changes to the caller's list are not seen. The adapter
     * is notified only once it exists.
     */
    public void setData1(List in) {
        mData1.clear();
        mData1.addAll(in);
        if (menuAdapter1 != null)
            menuAdapter1.notifyDataSetChanged();
    }

    public void setList1Selected(int index) {
        if (menuAdapter1 != null)
            menuAdapter1.setSelected(index);
    }

    public void setList1HideIndex(int index) {
        if (menuAdapter1 != null)
            menuAdapter1.setHideIndex(index);
    }

    /**
     * Returns -1 before initMenuLayout and while nothing is selected.
     */
    public int getList1Selected() {
        if (menuAdapter1 != null)
            return menuAdapter1.selectedIndex;
        return -1;
    }

    public void setList2Selected(String key) {
        if (menuAdapter2 != null)
            menuAdapter2.setSelected(key);
    }

    public void setList2Selected(int index) {
        if (menuAdapter2 != null)
            menuAdapter2.setSelected(index);
    }

    /**
     * Besides refilling the data, this scrolls the second list to its top, hides the header, and
     * then re-derives the header from item 0. The header shows again if item 0 has a non-empty
     * title.
     */
    public void setData2(List in) {
        mData2.clear();
        mData2.addAll(in);
        if (menuAdapter2 != null)
            menuAdapter2.notifyDataSetChanged();
        if (list_l2 != null)
            list_l2.setSelection(0);
        header_name.setVisibility(GONE);
        setSectionState(0);
    }

    public void setList2Selection() {
        if (list_l2 != null)
            list_l2.setSelection(0);
    }

    public void List1NotifyDataSetChanged() {
        if (menuAdapter1 != null)
            menuAdapter1.notifyDataSetChanged();
    }

    /**
     * Hides the count spinner first. A positive size switches to the enabled background and a
     * label with the count, so 12 gives "确定 (约12条结果)". Zero or a negative value gives the other
     * background and a zero label.
     */
    public void setOkData(int size) {
        setIsLoading(false);
        if (size > 0) {
            if (menu_ok_layout != null)
                menu_ok_layout.setBackgroundResource(R.drawable.view_bg_menu_ok);
            if (menu_ok != null)
                menu_ok.setText("确定 (约" + size + "条结果)");
        } else {
            if (menu_ok_layout != null)
                menu_ok_layout.setBackgroundResource(R.drawable.view_bg_menu_unok);
            if (menu_ok != null)
                menu_ok.setText("确定 (0条)");
        }
    }

    /**
     * Toggles between the confirm label and the count spinner, so exactly one of them is visible.
     */
    public void setIsLoading(boolean isLoading) {
        if (menu_ok != null)
            menu_ok.setVisibility(isLoading ? GONE : VISIBLE);
        if (num_progress != null)
            num_progress.setVisibility(isLoading ? VISIBLE : GONE);
    }

    private void initViews() {
        // Inflated with no parent and added at the end of initViews as a child of this layout.
        mBtmMenu = LayoutInflater.from(mContext).inflate(R.layout.view_top_menu, null);
        menuLvLayout = (LinearLayout) mBtmMenu.findViewById(R.id.menu_lv_layout);
        progress = (NNLoading) mBtmMenu.findViewById(R.id.progress);
        // Stays hidden until a caller uses setProgressVisibility.
        progress.setVisibility(View.GONE);
        menu_ok_layout = (FrameLayout) mBtmMenu.findViewById(R.id.menu_ok_layout);
        menu_reset = (Button) mBtmMenu.findViewById(R.id.menu_reset);
        menu_ok = (TextView) mBtmMenu.findViewById(R.id.menu_ok);
        num_progress = (ProgressBar) mBtmMenu.findViewById(R.id.num_progress);

        menuLv = (LinearLayout) mBtmMenu.findViewById(R.id.menu_lv);

        menuBg = mBtmMenu.findViewById(R.id.menu_bg);
        // A tap on the dimmed background closes the panel.
        menuBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
            }
        });

        list_l1 = (ListView) mBtmMenu.findViewById(R.id.list_l1);
        list_l2 = (ListView) mBtmMenu.findViewById(R.id.list_l2);

        list_l1.setDividerHeight(0);
        list_l2.setDividerHeight(0);

        list_l1.setAdapter(menuAdapter1);
        list_l2.setAdapter(menuAdapter2);

        header_name = (TextView) mBtmMenu.findViewById(R.id.header_name);

        // Each scroll callback updates the header from the first visible position of the second
        // list.
        list_l2.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                setSectionState(firstVisibleItem);
            }
        });

        addView(mBtmMenu);
    }

    /**
     * Reads mData2 at the given position. A Section supplies its title field and a BaseCar
     * supplies getTitle(); an empty title hides the header. Items of any other type leave the
     * header unchanged, and an empty list does nothing. For example, if the first visible item is
     * a Section titled "SUV", the header shows "SUV".
     */
    protected void setSectionState(int firstVisibleItem) {
        if (mData2 != null && mData2.size() > 0) {
            Object obj = mData2.get(firstVisibleItem);
            if (obj instanceof NNTopMenu2Adapter.Section) {
                String title = ((NNTopMenu2Adapter.Section) obj).title;
                if (!TextUtils.isEmpty(title)) {
                    header_name.setText(title);
                    header_name.setVisibility(VISIBLE);
                } else {
                    header_name.setVisibility(GONE);
                }
            }
            if (obj instanceof BaseCar) {
                String title = ((BaseCar) obj).getTitle();
                if (!TextUtils.isEmpty(title)) {
                    header_name.setText(title);
                    header_name.setVisibility(VISIBLE);
                } else {
                    header_name.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Acts only while the panel is visible, so it can close the panel but never open it.
     */
    public void hideMenu() {
        if (menuLvLayout.getVisibility() == VISIBLE) {
            showOrHidMenu();
        }
    }

    public void setProgressVisibility(int visibility) {
        if (progress != null)
            progress.setVisibility(visibility);
    }

    /**
     * 显示或者隐藏 菜单
     */
    public void showOrHidMenu() {
        // Returns quietly when initMenuLayout has not been called yet.
        if (menuLvLayout == null) {
            return;
        }
        if (menuBg == null) {
            return;
        }

        showOrHidLayout(menuLvLayout, menuBg);
    }

    /**
     * 准备  显示  或者隐藏   动画
     */
    private void showOrHidLayout(final View v, final View viewBg) {
        ObjectAnimator animator;
        // A GONE panel counts as closed, so this branch opens it by moving translationY from minus
        // the offset to 0. The panel is made visible only when the animation starts.
        if (GONE == v.getVisibility()) {
            animator = ObjectAnimator.ofFloat(v, "translationY", -dip2px(mContext, mLayoutHeight), 0);
            animator.setDuration(duration);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    v.setVisibility(View.VISIBLE);
                    showOrHidLayoutBg(viewBg, true);

                    if (iVisible != null)
                        iVisible.state(true);
                }
            });
            animator.start();

        } else {

            // The closing path moves the panel back up and keeps it visible until the end, when it
            // becomes GONE. The background fade and a false callback start together, and the
            // listener gets false again when the animation ends.
            animator = ObjectAnimator.ofFloat(v, "translationY", 0, -dip2px(mContext, mLayoutHeight));
            animator.setDuration(duration);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    showOrHidLayoutBg(viewBg, false);

                    if (iVisible != null)
                        iVisible.state(false);

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    v.setVisibility(View.GONE);

                    if (iVisible != null)
                        iVisible.state(false);
                }
            });
            animator.start();
        }
    }

    private void showOrHidLayoutBg(final View v, final boolean isShow) {
        ObjectAnimator animator;
        // Show runs alpha from 0 to 1 and hide runs it from 1 to 0. The view becomes VISIBLE at
        // the start of a show and GONE at the end of a hide, so it can be seen throughout the
        // fade.
        animator = ObjectAnimator.ofFloat(v, "alpha", isShow ? 0 : 1, isShow ? 1 : 0);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                if (isShow)
                    v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (!isShow)
                    v.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * The listener is stored, but it reaches the list only if the list already exists and the
     * listener is non-null. Passing null leaves any earlier listener attached. The same rule holds
     * for the three setters below.
     */
    public void setList1Listener(AdapterView.OnItemClickListener listener) {
        onItemClickListener1 = listener;
        if (list_l1 != null && listener != null)
            list_l1.setOnItemClickListener(listener);
    }

    public void setList2Listener(AdapterView.OnItemClickListener listener) {
        onItemClickListener2 = listener;
        if (list_l2 != null && listener != null)
            list_l2.setOnItemClickListener(listener);
    }

    public void setResetListener(View.OnClickListener listener) {
        onResetClickListener = listener;
        if (menu_reset != null && listener != null)
            menu_reset.setOnClickListener(listener);
    }

    public void setOkListener(View.OnClickListener listener) {
        onOkClickListener = listener;
        if (menu_ok_layout != null && listener != null)
            menu_ok_layout.setOnClickListener(listener);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        if (context == null) {
            return (int) dpValue;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Receives true when the show animation starts, and false when the hide animation starts and
     * again when it ends.
     */
    public void setVisibleListener(IViewVisibleListener listener) {
        iVisible = listener;
    }

    public interface IViewVisibleListener {
        void state(boolean is);
    }

    private IViewVisibleListener iVisible;

}
