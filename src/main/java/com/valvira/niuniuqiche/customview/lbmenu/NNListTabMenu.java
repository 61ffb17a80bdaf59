/*
 * Builds a horizontal row of dropdown tabs from a list of DMenuHeader items and tracks which tab
 * is open. renderDataToView sizes each tab with calculateTabWidth, inflates one item view per
 * header, fits its title with resetPostTitle and wires a click handler. When clicks are enabled
 * and any rule check passes, that handler goes through switchMenu. switchMenu reports menuClick,
 * open and close to an IMenuStatusListener and, unless setIdentity was called, flips arrow icons
 * and current_tab_position. Close requests can also come from the linked NNListTabMenuContainer,
 * whose mask calls closeMenuSetTabStatus(true), which in turn runs the container's close
 * animation.
 */
package com.valvira.niuniuqiche.customview.lbmenu;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.ddmenu.DMenuData;
import com.valvira.niuniuqiche.customview.ddmenu.DMenuHeader;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.util.List;

public class NNListTabMenu extends LinearLayout {

    private Context mContext;
    /**
     * Kept from the last render so refreshHeaderDotTip can read tipCount and show_dot by position;
     * calculateTabWidth writes tabWidth back into these same items.
     */
    private List<DMenuHeader> menuHeaders;

    private final int tabRightLineColor = 0xFFCCCCCC;
    private final int textSelectedColor = 0xFFFF8500;
    private final int textUnselectedColor = 0xFF4A4A4A;

    private int menuSelectedIcon = R.drawable.arrow_enable_up;
    private int menuUnselectedIcon = R.drawable.arrow_disable_down;

    /**
     * Starts false, so taps on tabs are ignored until setMenuClickable(true) is called.
     */
    private boolean menuClickable;

    /**
     * Index of the open tab among menu_layout's children, or -1 when none is open; setTabText(int,
     * ...) also borrows it for the length of one call.
     */
    private int current_tab_position = -1;

    private int screenWidth;

    private LinearLayout menu_layout;
    private NNListTabMenuContainer list_tab_menu_container;

    private IMenuStatusListener menuStatusListener;

    /**
     * Set by setIdentity; when true, switchMenu(View) still notifies the listener but leaves the
     * arrow icons and current_tab_position unchanged.
     */
    private boolean isListCellIdentity;

    /**
     * When null or empty, tab taps switch the menu directly; otherwise SchemeUtil.checkRules gates
     * them.
     */
    private String actionKeyResAdvancedFilter;

    public interface IMenuStatusListener {
        void menuClick(int tab_position);
        void open(int tab_position, boolean isMyTab);
        void close(int tab_position, boolean isMyTab);
        void otherClickClose(int tab_position);
    }

    public NNListTabMenu(Context context) {
        super(context);
        initData(context);
        initView();
    }

    public NNListTabMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
        initView();
    }

    public NNListTabMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
        initView();
    }

    private void initData(Context context) {
        mContext = context;
        screenWidth = ViewUtils.getScreenWidthPixels(context);
    }

    private void initView() {
        // Inflated without a parent, so explicit MATCH_PARENT params are set before it is added;
        // menu_layout inside it is the row that receives the tab items.
        LinearLayout list_tab_menu_view =  (LinearLayout) View.inflate(mContext, R.layout.list_tab_menu, null);
        list_tab_menu_view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menu_layout = (LinearLayout) list_tab_menu_view.findViewById(R.id.menu_layout);
        addView(list_tab_menu_view);
    }

    /*
   * 渲染数据
   * header : tab名称
   * weight : tab权重（根据weightType判定） 或者 宽度
   * weightType : 宽度权重类型=》按宽度  权重比例=》按权重比例
   * truncateAt : 文字太长时的省略模式
   * is_html: 文字是否是html
   * 在父类中进行数据转换和渲染
   */
    public void renderDataToView(List<DMenuHeader> menuHeaders) {
        this.menuHeaders = menuHeaders;
        // A null list leaves the old tab views on screen but still stores null in menuHeaders,
        // which makes refreshHeaderDotTip return early.
        if (menuHeaders != null) {
            //计算权重宽度
            calculateTabWidth(menuHeaders);
            // Every render rebuilds all tabs, so earlier views and their arrow icons are
            // discarded; current_tab_position is not reset here.
            menu_layout.removeAllViews();
            final int size = menuHeaders.size();
            for (int i = 0; i < menuHeaders.size(); i++) {
                final DMenuHeader item = menuHeaders.get(i);
                final View tabItem = View.inflate(mContext, R.layout.list_tab_menu_item, null);
                // tabWidth was just filled in by calculateTabWidth and fixes the item's width in
                // pixels.
                tabItem.setLayoutParams(new LayoutParams(item.tabWidth, LayoutParams.MATCH_PARENT));
                TextView tab_title = (TextView) tabItem.findViewById(R.id.tab_title);
                final ImageView tab_arrow = (ImageView) tabItem.findViewById(R.id.tab_arrow);
                final ImageView tab_right_line = (ImageView) tabItem.findViewById(R.id.tab_right_line);

                tab_title.setEllipsize(item.truncateAt);
                if( item.is_html ){
                    tab_title.setText(Html.fromHtml(item.title));
                }else{
                    tab_title.setText(item.title);
                }

                // Any non-zero int counts as a custom color, including opaque ARGB colors that are
                // negative as an int; 0 falls back to textUnselectedColor.
                int itemTitleColor = item.textColor != 0 ? item.textColor : textUnselectedColor;
                tab_title.setTextColor(itemTitleColor);
                // The title gets the tab width minus 21 dp; for example a 260 px tab where dip2px
                // gives 63 px for 21 dp leaves 197 px for the text.
                resetPostTitle(tab_title, item.tabWidth - ViewUtils.dip2px(mContext, 21));
                tab_arrow.setImageResource(menuUnselectedIcon);
                tab_right_line.setBackgroundColor(tabRightLineColor);
                // The divider is hidden only on the last tab, so a single tab shows none.
                tab_right_line.setVisibility((i == size - 1) ? View.GONE : View.VISIBLE);

                tabItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Taps that DateConvert.isFastDoubleClick(300) reports as too quick are
                        // dropped.
                        if (!DateConvert.isFastDoubleClick(300)) {
                            //默认不可点击
                            //点击状态会在 退出 dd_menu 主动调用 refreshTabItemStatus 设置
                            if (menuClickable) {
                                if(TextUtils.isEmpty(actionKeyResAdvancedFilter)){
                                    switchMenu(v);
                                }else{
                                    //使用权限颗粒度
                                    boolean result = SchemeUtil.getInstance().checkRules(actionKeyResAdvancedFilter, new SchemeUtil.CallBack() {
                                        @Override
                                        public void onCheckPass() {
                                            switchMenu(v);
                                        }
                                    });
                                    if(result){
                                        switchMenu(v);
                                    }
                                }
                            }
                        }

                    }
                });
                boolean show_dot = item.show_dot;
                ImageView img_dot = tabItem.findViewById(R.id.img_dot);
                img_dot.setVisibility( show_dot ? View.VISIBLE : View.GONE);
                // The header is stored as the tag so setTabText can later refit the title to the
                // same tabWidth.
                tabItem.setTag(item);
                menu_layout.addView(tabItem);
            }
        }
    }


    /*
     * 重新渲染数据
     * 在父类中进行数据转换和渲染
     */
    public void refreshDataToView(List<DMenuHeader> menuHeaders) {
        renderDataToView(menuHeaders);
    }

    /*
       * 需要参考总屏幕宽度：screenWidth
       * weightTotal：有宽度类型的服从总权重的比例（用在有宽度和无宽度同时存在或者权重为空时）
       * widthTotal：所有栏目宽度和
       * 重新计算 宽度（权重）
       */
    private void calculateTabWidth(List<DMenuHeader> menuHeaders) {
        // Two passes: the first converts width-typed headers from dp to pixels and sums them,
        // while every other header adds its weight to weightTotal; the second shares the leftover
        // screen width among weight-typed headers by weight. Example: screenWidth 1080, one width
        // tab of 100 dp giving 300 px, weights 1 and 2, so excessWidth is 780 and the weight tabs
        // get 260 and 520 px.
        float widthTotal = 0;
        float weightTotal = 0;
        for (int i = 0; i < menuHeaders.size(); i++) {

            // The test is whether the constant ends with the header's weightType, not plain
            // equality.
            if (DMenuData.WEIGHT_TYPE_WIDTH.endsWith(menuHeaders.get(i).weightType)) {
                //根据标准宽度dp换算成像素
                menuHeaders.get(i).tabWidth = ViewUtils.dip2px(mContext, menuHeaders.get(i).weight);
                widthTotal = widthTotal + menuHeaders.get(i).tabWidth;
            } else {
                weightTotal = weightTotal + menuHeaders.get(i).weight;
            }
        }

        float excessWidth = screenWidth - widthTotal;

        for (int i = 0; i < menuHeaders.size(); i++) {
            if (DMenuData.WEIGHT_TYPE_WEIGHT.endsWith(menuHeaders.get(i).weightType)) {
                // The cast truncates, so the tabs can fall a few pixels short of the row. A header
                // matching neither type keeps its previous tabWidth, yet its weight was still
                // added to weightTotal.
                menuHeaders.get(i).tabWidth = (int) (menuHeaders.get(i).weight / weightTotal * excessWidth);
            }
        }
    }

    /**
     * Fits a title into maxWidth pixels by shrinking the font: it measures at 14 sp and, if that
     * is too wide, tries 13, 12 and 11 until the measured width fits, then fixes the layout width
     * to that measurement. If even 11 sp is too wide, the width stays at maxWidth with 11 sp text,
     * and the TextView's ellipsize setting decides how it is cut.
     */
    private void resetPostTitle(TextView tv, int maxWidth) {
        tv.setTextSize(14);
        // measure(0, 0) passes UNSPECIFIED specs, so the result is the text's natural width with
        // no parent limit.
        tv.measure(0, 0);
        int measuredWidth = tv.getMeasuredWidth();
        if (measuredWidth > maxWidth) {

            tv.getLayoutParams().width = maxWidth;
            for (int fontSize = 14; fontSize >= 11; fontSize--) {
                tv.setTextSize(fontSize);
                tv.measure(0, 0);
                int width = tv.getMeasuredWidth();
                if (width <= maxWidth) {
                    tv.getLayoutParams().width = width;
                    break;
                }
            }
        } else {
            // Fits at 14 sp, so the title wraps its content; this also undoes a fixed width left
            // by an earlier call from setTabText.
            tv.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        }
    }

    // 展开或者收起menu，默认是不可点击的
    public void switchMenu(View tabItem) {
        // Each tap walks every tab: the tapped one gets menuClick and then close or open, and
        // every other tab gets close(position, false). Example with tab 1 open and tab 2 tapped:
        // close(0, false), close(1, false), menuClick(2), open(2, false), and only tab 2's arrow
        // points up.
        final int tabItemSize = menu_layout.getChildCount();
        for (int position = 0; position < tabItemSize; position++) {
            // 当前点击状态
            if (tabItem == menu_layout.getChildAt(position)) {

                if (menuStatusListener != null) {
                    menuStatusListener.menuClick(position);
                }

                // Tapping the tab that is already open closes it, reporting isMyTab as true.
                if (current_tab_position == position) {
                    if (menuStatusListener != null) {
                        menuStatusListener.close(position, true);
                    }
                    //有序列表中不会自动切换他们的磁性
                    if (!isListCellIdentity) {
                        refreshTabItemStatus(current_tab_position, menuUnselectedIcon);
                        current_tab_position = -1;
                    }
                } else {
                    if (menuStatusListener != null) {
                        // isMyTab is true only when no tab was open before; switching from another
                        // open tab passes false. In identity mode this method never sets
                        // current_tab_position, so open receives true unless another method set
                        // it.
                        if (current_tab_position == -1) {
                            //不存在其他浮层
                            menuStatusListener.open(position, true);
                        } else {
                            menuStatusListener.open(position, false);
                        }
                    }
                    //有序列表中不会自动切换他们的磁性
                    if (!isListCellIdentity) {
                        refreshTabItemStatus(position, menuSelectedIcon);
                        current_tab_position = position;
                    }
                }
            } else {
                if (menuStatusListener != null) {
                    menuStatusListener.close(position, false);
                }
                //有序列表中不会自动切换他们的磁性
                if (!isListCellIdentity) {
                    refreshTabItemStatus(position, menuUnselectedIcon);
                }
            }
        }
    }

    /**
     * Same toggle as switchMenu(View) but by index, with no listener calls and no identity check,
     * so it always updates icons and current_tab_position. An index outside the tabs resets every
     * arrow and leaves current_tab_position as it was.
     */
    public void switchMenu(int position) {
        for (int i = 0; i < menu_layout.getChildCount(); i++) {
            if (position == i) {
                if (current_tab_position == i) {
                    refreshTabItemStatus(current_tab_position, menuUnselectedIcon);
                    current_tab_position = -1;
                } else {
                    refreshTabItemStatus(i, menuSelectedIcon);
                    current_tab_position = i;
                }
            } else {
                refreshTabItemStatus(i, menuUnselectedIcon);
            }
        }
    }

    /*
     * 根据条件刷新tab的状态
     * 保持当前栏目箭头状态为激活状态
     */
    public void refreshTabItemStatus(int current_tab_position, int iconResId) {
        // The parameter shadows the field, so this only changes an icon and never the stored open
        // position; -1 or an index past the last tab is ignored.
        if (menu_layout == null) {
            return;
        }
        if (current_tab_position > -1 && current_tab_position < menu_layout.getChildCount()) {
            View tab_item = menu_layout.getChildAt(current_tab_position);
            ImageView tab_arrow = (ImageView) tab_item.findViewById(R.id.tab_arrow);
            tab_arrow.setImageResource(iconResId);
            // Every icon change also redraws all tabs' counts and dots.
            refreshHeaderDotTip();
        }
    }

    /*
     * 关闭menu，并设置tab状态为待选择状态
     */
    public void closeMenuSetTabStatus() {
        closeMenuSetTabStatus( false );
    }

    public void closeMenuSetTabStatus( boolean needCallback ) {
        if( needCallback ){
            if(menuStatusListener!=null){
                // The listener gets the open position before it is cleared, so it receives -1 when
                // no tab was open.
                menuStatusListener.otherClickClose( current_tab_position );
            }
        }
        // The tab row is reset before the container's close animation starts; without a linked
        // container only the tab row changes.
        refreshTabItemStatus(current_tab_position, menuUnselectedIcon);
        current_tab_position = -1;
        if (list_tab_menu_container != null) {
            list_tab_menu_container.closeMenuRunAnimation();
        }
    }

    /*
     * 将listener端的位置transmitTabPosition 传递给 currentTabPosition ,currentTabPosition为Listener全局设置的临时变量，此处必须先设置后使用
     * 全局tab text文案修改
     */
    public void setTabText(int transmitTabPosition, String text,  boolean iconStatus) {
        // Points current_tab_position at the target so the two-argument overload writes there;
        // afterwards it is -1 whatever tab was open before, so that tab is no longer treated as
        // open.
        current_tab_position = transmitTabPosition;
        setTabText(text, iconStatus);
        current_tab_position = -1;
    }

    /**
     * 只渲染一些字符串到栏目上
     */
    public void setTabText(String text, boolean iconStatus) {
        setTabText(text, iconStatus, false);
    }

    public void setTabText(String text, boolean iconStatus, boolean is_html) {
        // Does nothing while no tab is marked current; otherwise the position must be a valid
        // child index of menu_layout.
        if (current_tab_position != -1 ) {

            View tab_item = menu_layout.getChildAt(current_tab_position);
            TextView tab_title = (TextView) tab_item.findViewById(R.id.tab_title);

            tab_title.setText( is_html ? Html.fromHtml(text) : text );
            // The color follows iconStatus only; a header's custom textColor applied during
            // rendering is not restored.
            tab_title.setTextColor(iconStatus ? textSelectedColor : textUnselectedColor);


            Object tag = tab_item.getTag();
            // Uses the header tag set during rendering, so new text is shrunk to the same tabWidth
            // minus 21 dp.
            if (tag != null && tag instanceof DMenuHeader) {
                //再次对栏目进行适配
                resetPostTitle(tab_title, ((DMenuHeader) tag).tabWidth - ViewUtils.dip2px(mContext, 21));
            }
        }
    }

    /*
     * 渲染头部计数
     * （是否需要根据post位置刷新局部数据）可能会出现越界问题
     */
    public void refreshHeaderDotTip(){
        // Skips when the header list and the tab views differ in count, or either is missing, such
        // as before the first render or after renderDataToView(null), so a position always indexes
        // both.
        if(menuHeaders==null||menu_layout==null||menuHeaders.size() != menu_layout.getChildCount()){
            return;
        }

        int header_count =  menu_layout.getChildCount();

        for( int position = 0; position < header_count; position++ ){
            ViewGroup tab_item = (ViewGroup) menu_layout.getChildAt(position);
            TextView tv_dot = (TextView) tab_item.findViewById(R.id.tab_dot_tip);
            int tipCount = menuHeaders.get(position).tipCount;
            // A zero or negative count hides the badge and clears its text.
            if(tipCount>0){
                tv_dot.setVisibility(VISIBLE);
                tv_dot.setText(String.valueOf(tipCount));
            }else{
                tv_dot.setVisibility(GONE);
                tv_dot.setText("");
            }

            boolean show_dot = menuHeaders.get(position).show_dot;
            ImageView img_dot = tab_item.findViewById(R.id.img_dot);
            img_dot.setVisibility( show_dot ? View.VISIBLE : View.GONE);
        }
    }

    public void setMenuClickable(boolean menuClickable) {
        this.menuClickable = menuClickable;
    }

    public void setMenuStatusListener(IMenuStatusListener menuStatusListener) {
        this.menuStatusListener = menuStatusListener;
    }

    public void setListTabMenuContainer(NNListTabMenuContainer list_tab_menu_container) {
        this.list_tab_menu_container = list_tab_menu_container;
    }

    /*
     * 有序列表不需要走默认的展开/收起处理方式 ，由服务端处理主动（listener层处理）其磁性效果
     */
    public void setIdentity() {
        // Nothing in this class sets the flag back to false.
        isListCellIdentity = true;
    }

    public void setActionKey(String actionKeyResAdvancedFilter){
        this.actionKeyResAdvancedFilter = actionKeyResAdvancedFilter;
    }
}
