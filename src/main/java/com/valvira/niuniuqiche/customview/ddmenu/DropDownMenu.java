/*
 * Builds a filter bar of tabs above a content area; tapping a tab drops that tab's popup view down
 * over a dimming mask. setDropDownMenu, or later refreshDropDownMenu, sizes each tab from its
 * DMenuHeader and inflates one tab view per header. It also stacks the content, mask, popup
 * container and shade in a FrameLayout, with popups sharing the tabs' indexes.
 * current_tab_position is the shared state, -1 when closed and otherwise the open tab, and
 * switchMenu, closeMenu and both setTabText overloads read it. Tabs react only after
 * setMenuClickable(true), and a non-empty action key sends each tap through SchemeUtil first.
 */
package com.valvira.niuniuqiche.customview.ddmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.util.List;

/**
 * @describe 下拉筛选菜单
 */
public class DropDownMenu extends LinearLayout {

    private LinearLayout tabMenuLayout;
    private FrameLayout menusLayout, containerLayout;
    private View maskView, shadeView;
    /**
     * Index of the tab whose popup is open, or -1 when every popup is closed; the two-argument
     * setTabText also writes to this tab.
     */
    private int current_tab_position = -1;

    private
    @ColorInt
    int tabRightLineColor = 0xFFCCCCCC;

    private
    @ColorInt
    int textSelectedColor = 0xFFFF8500;

    private
    @ColorInt
    int textUnselectedColor = 0xFF4A4A4A;

    private
    @ColorInt
    int maskColor = 0x66030303;
    /**
     * Held in pixels, because it is read with getDimensionPixelSize; px2sp turns it back into sp
     * before it is applied.
     */
    private int menuTextSize = 14; // 字号
    private int menuSelectedIcon; // 菜单打开箭头图标
    private int menuUnselectedIcon; // 菜单关闭箭头图标
    /**
     * False by default, so tab taps do nothing until setMenuClickable(true) is called.
     */
    private boolean menuClickable;
    /**
     * When non-empty, a tab tap switches the menu only after SchemeUtil.checkRules returns true or
     * calls onCheckPass.
     */
    private String actionKey;

    private IMenuStatus menuStatus;
    /**
     * Always null, so each inflate call returns the inflated root unattached and the code adds
     * that view itself.
     */
    private final ViewGroup viewGroup = null;
    /**
     * The headers last given to setTabWidth; setTabText reads their tabWidth and
     * refreshHeaderDotTip reads their tipCount.
     */
    private List<DMenuHeader> menuHeaders;

    /**
     * Called with the tab index before a popup is shown, and before an open popup is hidden.
     */
    public interface IMenuStatus {
        void open(int position);

        void close(int position);
    }

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        //获取自定义属性和默认值（按R.styleable.DropDownMenu中的属性下标读取）
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenu);
        // The default 50 is raw pixels.
        float tabMenuHeight = a.getDimension(R.styleable.DropDownMenu_ddheight, 50);
        // The default -1 is 0xFFFFFFFF, which is opaque white.
        int tabMenuBackgroundColor = a.getColor(R.styleable.DropDownMenu_ddmenuBackgroundColor, -1);

        tabRightLineColor = a.getColor(R.styleable.DropDownMenu_ddtabRightLineColor, tabRightLineColor);
        textSelectedColor = a.getColor(R.styleable.DropDownMenu_ddtextSelectedColor, textSelectedColor);
        textUnselectedColor = a.getColor(R.styleable.DropDownMenu_ddtextUnselectedColor, textUnselectedColor);

        maskColor = a.getColor(R.styleable.DropDownMenu_ddmaskColor, maskColor);
        menuTextSize = a.getDimensionPixelSize(R.styleable.DropDownMenu_ddmenuTextSize, menuTextSize);
        menuSelectedIcon = a.getResourceId(R.styleable.DropDownMenu_ddmenuSelectedIcon, menuSelectedIcon);
        menuUnselectedIcon = a.getResourceId(R.styleable.DropDownMenu_ddmenuUnselectedIcon, menuUnselectedIcon);
        a.recycle();

        //初始化tabMenuLayout并添加到当前布局
        tabMenuLayout = new LinearLayout(context);
        tabMenuLayout.setOrientation(HORIZONTAL);
        tabMenuLayout.setBackgroundColor(tabMenuBackgroundColor);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) tabMenuHeight);
        tabMenuLayout.setLayoutParams(layoutParams);
        // The tab bar is child 0 and the container child 1, so in this vertical layout the bar
        // sits above the content.
        addView(tabMenuLayout, 0);

        containerLayout = new FrameLayout(context);
        containerLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        addView(containerLayout, 1);
    }

    /**
     * 初始化DropDownMenu
     */
    public void setDropDownMenu(@NonNull List<DMenuHeader> tabTexts,
                                @NonNull List<View> popupViews,
                                @NonNull View contentView) {
        // Popup i belongs to tab i, and switchMenu indexes both containers with the same i, so the
        // two counts must match.
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException(
                    "params not match, tabTexts.size() should be equal popupViews.size()");
        }

        // Widths must be computed before addTabView, which reads each header's tabWidth.
        setTabWidth(tabTexts);

        int size = tabTexts.size();
        for (int i = 0; i < size; i++) {
            addTabView(size, tabTexts.get(i), i);
        }

        // Stacking order in the FrameLayout is content at 0, mask at 1 and popup container at 2;
        // the shade is appended last, so it draws on top.
        containerLayout.addView(contentView, 0);

        maskView = new View(getContext());
        maskView.setBackgroundColor(maskColor);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        maskView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        containerLayout.addView(maskView, 1);
        // The mask and the popup container start hidden; switchMenu reveals them when the first
        // tab opens.
        maskView.setVisibility(GONE);

        menusLayout = new FrameLayout(getContext());
        menusLayout.setVisibility(GONE);
        containerLayout.addView(menusLayout, 2);

        // Each popup keeps its own visibility, and switchMenu hides every popup except the tapped
        // tab's.
        for (int i = 0; i < popupViews.size(); i++) {
            menusLayout.addView(popupViews.get(i), i);
        }

        shadeView = LayoutInflater.from(getContext()).inflate(R.layout.view_pub_shade_top, viewGroup);
        shadeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dp2Px(2)));
        containerLayout.addView(shadeView);
    }

    /**
     * Sets each header's tabWidth in pixels: WIDTH headers get dp2Px(weight), then WEIGHT headers
     * split the leftover screen width in proportion to weight. For example, at density 2 on a
     * 1080px screen with DMenuData.mWeight, the four WIDTH tabs take 130+130+100+100 = 460px, so
     * the single WEIGHT tab of weight 1 gets 620px. The cast to int truncates, so several weighted
     * tabs can leave a few pixels unassigned.
     */
    private void setTabWidth(@NonNull List<DMenuHeader> tabTexts) {
        // The list is kept by reference and its headers are changed in place.
        menuHeaders = tabTexts;
        float weightCount = 0f;
        int totalWidth = 0;
        for (int i = 0; i < tabTexts.size(); i++) {
            if (DMenuData.WEIGHT_TYPE_WIDTH.endsWith(tabTexts.get(i).weightType)) {
                tabTexts.get(i).tabWidth = dp2Px(tabTexts.get(i).weight);
                totalWidth += tabTexts.get(i).tabWidth;
            } else {
                weightCount += tabTexts.get(i).weight;
            }
        }
        // Uses the full screen width, not this view's measured width.
        int weightTotalWidth = ViewUtils.getScreenWidthPixels(getContext()) - totalWidth;
        for (int i = 0; i < tabTexts.size(); i++) {
            if (DMenuData.WEIGHT_TYPE_WEIGHT.endsWith(tabTexts.get(i).weightType)) {
                tabTexts.get(i).tabWidth = (int) (tabTexts.get(i).weight / weightCount * weightTotalWidth);
            }
        }
    }

    /**
     * 刷新DropDownMenu
     */
    public void refreshDropDownMenu(@NonNull List<DMenuHeader> tabTexts,
                                    @NonNull List<View> popupViews) {
        // Rebuilds the tab views and replaces the popups, leaving the content, mask and shade as
        // they are.
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException(
                    "params not match, tabTexts.size() should be equal popupViews.size()");
        }
        if (tabMenuLayout == null) {
            return;
        }
        // Old tabs are removed so that the new ones start at index 0 and line up with the popup
        // indexes.
        tabMenuLayout.removeAllViews();

        setTabWidth(tabTexts);

        int size = tabTexts.size();
        for (int i = 0; i < size; i++) {
            addTabView(size, tabTexts.get(i), i);
        }

        // menusLayout is null until setDropDownMenu has run, so before that only the tabs are
        // rebuilt.
        if (menusLayout != null) {
            menusLayout.removeAllViews();
            for (int i = 0; i < popupViews.size(); i++) {
                menusLayout.addView(popupViews.get(i), i);
            }
        }

    }

    /**
     * 设置TabMenu的显示隐藏
     */
    public void setTabMenuVisibility(int visibility) {
        if (tabMenuLayout != null)
            tabMenuLayout.setVisibility(visibility);

        if (shadeView != null)
            shadeView.setVisibility(visibility);

    }

    /**
     * Inflates one tab at the header's pixel width, fits and colors its title, wires its tap
     * handler, and appends it to the bar; size is used only to spot the last tab.
     */
    private void addTabView(int size, DMenuHeader dMenuHeader, int position) {
        LayoutParams layoutParams = new LayoutParams(dMenuHeader.tabWidth, LayoutParams.MATCH_PARENT);
        FrameLayout menuTabLayout = (FrameLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.view_dd_menu_tab, viewGroup);
        menuTabLayout.setLayoutParams(layoutParams);

        TextView titleTv = menuTabLayout.findViewById(R.id.tab_title);
        ImageView arrow = menuTabLayout.findViewById(R.id.tab_arrow);
        ImageView line = menuTabLayout.findViewById(R.id.tab_right_line);

        // setTextSize(float) takes sp, so the pixel size is converted first.
        titleTv.setTextSize(px2sp(menuTextSize));

        resetTabText(dMenuHeader.tabWidth, arrow, titleTv, dMenuHeader.title);

        // Only a positive textColor is applied. Zero falls back to textUnselectedColor, and so
        // does any ARGB color whose alpha byte is 0x80 or more, because such ints are negative in
        // Java.
        if (dMenuHeader.getTextColor() > 0) {
            titleTv.setTextColor(dMenuHeader.getTextColor());
        } else {
            titleTv.setTextColor(textUnselectedColor);
        }

        menuTabLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that DateConvert reports as a fast double click are dropped before any
                // other check.
                if (DateConvert.isFastDoubleClick()) {
                    return;
                }
                if (TextUtils.isEmpty(actionKey)) {
                    if (menuClickable) {
                        switchMenu(menuTabLayout);
                    }
                } else {
                    // switchMenu runs either when checkRules returns true or when it invokes
                    // onCheckPass, and menuClickable is checked again inside the callback.
                    if (SchemeUtil.getInstance().checkRules(actionKey, new SchemeUtil.CallBack() {
                        @Override
                        public void onCheckPass() {
                            if (menuClickable) {
                                switchMenu(menuTabLayout);
                            }
                        }
                    })) {
                        if (menuClickable) {
                            switchMenu(menuTabLayout);
                        }
                    }
                }
            }
        });

        arrow.setImageResource(menuUnselectedIcon);
        line.setBackgroundColor(tabRightLineColor);
        // The last tab gets no right separator line.
        if (position == size - 1) {
            line.setVisibility(GONE);
        } else {
            line.setVisibility(VISIBLE);
        }

        tabMenuLayout.addView(menuTabLayout);

    }

    /**
     * Sets the title and caps its width at maxWidth minus the arrow width plus 5dp, minus another
     * 10dp. For example, at density 2 a 200px tab with a 24px arrow gives 200 - 34 - 20 = 146px. A
     * title measuring wider than 146px is held at 146px; otherwise the width is WRAP_CONTENT.
     */
    private void resetTabText(int maxWidth, ImageView arrow, TextView tabTv, String content) {
        // measure(0, 0) is an UNSPECIFIED spec, so the arrow reports its natural width even before
        // layout.
        arrow.measure(0, 0);
        int maxTextWidth = maxWidth - (arrow.getMeasuredWidth() + dp2Px(5)) - dp2Px(10);
        TextView tempTv = new TextView(getContext());
        // The width test uses a throwaway TextView at a fixed 14sp, not at menuTextSize.
        tempTv.setTextSize(14);
        tempTv.setText(content);
        tempTv.measure(0, 0);
        if (tempTv.getMeasuredWidth() > maxTextWidth) {
            tabTv.getLayoutParams().width = maxTextWidth;
        } else {
            tabTv.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        }
        tabTv.setText(content);
    }


    /**
     * 设置menuTab的文字
     */
    public void setTabText(int position, String text, boolean highlight) {
        // The two-argument overload reads current_tab_position, so it is set for the call and then
        // restored.
        int previousPosition = current_tab_position;
        current_tab_position = position;
        setTabText(text, highlight);
        current_tab_position = previousPosition;
    }

    /**
     * Does nothing while no tab is open; otherwise it retitles and recolors the open tab, or the
     * tab that the three-argument overload set for the call.
     */
    public void setTabText(String text, boolean highlight) {
        if (current_tab_position != -1) {
            ViewGroup mMenuTabLayout = (ViewGroup) tabMenuLayout.getChildAt(current_tab_position);
            ImageView mMenuIcon = mMenuTabLayout.findViewById(R.id.tab_arrow);
            TextView mMenuTextView = mMenuTabLayout.findViewById(R.id.tab_title);
            // getWidth returns 0 before layout, so the header's stored tabWidth is preferred
            // whenever one exists for this index.
            int mTabWidth = mMenuTabLayout.getWidth();
            if (menuHeaders != null && current_tab_position < menuHeaders.size()) {
                mTabWidth = menuHeaders.get(current_tab_position).tabWidth;
            }
            mMenuIcon.measure(0, 0);
            // Uses the same cap as resetTabText: tab width minus the arrow width plus 5dp, minus
            // 10dp.
            int mMaxTextWidth = mTabWidth - (mMenuIcon.getMeasuredWidth() + dp2Px(5)) - dp2Px(10);
            TextView tempTV = new TextView(getContext());
            tempTV.setTextSize(14);
            tempTV.setText(text);
            tempTV.measure(0, 0);
            if (tempTV.getMeasuredWidth() > mMaxTextWidth) {
                mMenuTextView.getLayoutParams().width = mMaxTextWidth;
            } else {
                mMenuTextView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            }
            mMenuTextView.setText(text);
            // The chosen color stays until the next call, because closing or switching tabs only
            // changes arrows.
            mMenuTextView.setTextColor(highlight ? textSelectedColor : textUnselectedColor);

        }
    }

    /**
     * Does nothing when no menu is open. The listener is told before current_tab_position is
     * cleared, so it gets the closing index. Individual popups keep their own visibility, since
     * only their container is hidden.
     */
    public void closeMenu() {
        if (current_tab_position != -1) {
            if (menuStatus != null)
                menuStatus.close(current_tab_position);

            setTabItemStatus(current_tab_position, textUnselectedColor, menuUnselectedIcon);

            menusLayout.setVisibility(View.GONE);
            menusLayout.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out));
            maskView.setVisibility(GONE);
            maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));
            current_tab_position = -1;
        }
    }

    public boolean isShowing() {
        return current_tab_position != -1;
    }

    /**
     * Walks every tab: the tapped one toggles, and every other one has its popup hidden and its
     * arrow reset. For example, with tab 2 open and tab 0 tapped, popup 0 is shown, popups 1 and 2
     * are hidden, and the position becomes 0.
     */
    private void switchMenu(View target) {
        for (int i = 0; i < tabMenuLayout.getChildCount(); i++) {
            if (target == tabMenuLayout.getChildAt(i)) {
                if (current_tab_position == i) {
                    closeMenu();
                } else {
                    if (menuStatus != null)
                        menuStatus.open(i);
                    // Only an opening from the closed state animates the container and mask in;
                    // moving between tabs just swaps the visible popup.
                    if (current_tab_position == -1) {
                        menusLayout.setVisibility(View.VISIBLE);
                        menusLayout.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in));
                        maskView.setVisibility(VISIBLE);
                        maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));
                        menusLayout.getChildAt(i).setVisibility(View.VISIBLE);
                    } else
                        menusLayout.getChildAt(i).setVisibility(View.VISIBLE);

                    current_tab_position = i;
                    setTabItemStatus(i, textSelectedColor, menuSelectedIcon);
                }
            } else {
                menusLayout.getChildAt(i).setVisibility(View.GONE);
                setTabItemStatus(i, textUnselectedColor, menuUnselectedIcon);
            }
        }
    }

    // 设置菜单头状态（只更新箭头图标）
    private void setTabItemStatus(int i, int textColor, int iconDesc) {
        ViewGroup tabItem = (ViewGroup) tabMenuLayout.getChildAt(i);
        ImageView menuIcon = tabItem.findViewById(R.id.tab_arrow);
        menuIcon.setImageResource(iconDesc);
    }

    // 刷新头部角标数量
    public void refreshHeaderDotTip() {
        // Returns without change unless both the headers and exactly one tab view per header
        // exist.
        if (menuHeaders == null || tabMenuLayout == null) {
            return;
        }
        if (menuHeaders.size() != tabMenuLayout.getChildCount()) {
            return;
        }
        for (int i = 0; i < tabMenuLayout.getChildCount(); i++) {
            ViewGroup tabItem = (ViewGroup) tabMenuLayout.getChildAt(i);
            TextView menuDotTextView = tabItem.findViewById(R.id.tab_dot_tip);
            int tipCount = menuHeaders.get(i).tipCount;
            // A count of zero or below hides the badge and clears its text.
            if (tipCount > 0) {
                menuDotTextView.setVisibility(VISIBLE);
                menuDotTextView.setText(String.valueOf(tipCount));
            } else {
                menuDotTextView.setVisibility(GONE);
                menuDotTextView.setText("");
            }
        }

    }

    /**
     * 是否能点击菜单项
     */
    public void setMenuClickable(boolean clickable) {
        this.menuClickable = clickable;
    }

    public void setActionKey(String actionKey) {
        this.actionKey = actionKey;
    }

    /**
     * Rounds to the nearest pixel for positive input: 65dp at density 2.75 is 178.75 + 0.5,
     * truncated to 179.
     */
    private int dp2Px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Inverse of the sp scale, rounded the same way: 42px at scaledDensity 3 gives 14.
     */
    private int px2sp(float pxValue) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * Optional; every call site checks the listener for null.
     */
    public void setMenuStatus(IMenuStatus menuStatus) {
        this.menuStatus = menuStatus;
    }

}
