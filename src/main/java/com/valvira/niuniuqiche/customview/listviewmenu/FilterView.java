/*
 * Shows a bar of three filter headers above a dropdown panel and a dimming mask, and turns the
 * user's picks in that panel into four string parameters. A header click only records its position
 * and notifies OnFilterClickListener; the panel opens when show(position) is called, which fades
 * in the mask, slides the panel down and makes visible only the child panel at that index.
 * setFilterData builds those three child panels in header order, and must run first so the panels
 * and their click handlers exist. Panels 1 and 2 are single lists that apply a pick at once and
 * close. Panel 3 holds two grids whose picks take effect only when its ok button is pressed. The
 * open state lives in isShowing, filterPosition, lastFilterPosition and panelHeight, which show
 * and hide keep in step.
 */
package com.valvira.niuniuqiche.customview.listviewmenu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.resAdapter.ResFilterRuAdapter;
import com.valvira.niuniuqiche.customview.gridviews.NoScrollGridView;
import com.valvira.niuniuqiche.customview.listviewmenu.adapter.ListFilterAdapter;
import com.valvira.niuniuqiche.models.fc_detail.FCTenderItems;
import com.valvira.niuniuqiche.models.fc_detail.TenderFilter;
import com.valvira.niuniuqiche.models.resfilter.RFRu;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends LinearLayout so the inflated layout becomes its own children; it handles clicks for the
 * three headers and the mask itself.
 */
public class FilterView extends LinearLayout implements View.OnClickListener {

    /**
     * Header indexes; they are also the child indexes of the panels in llContentListView, because
     * setFilterData adds the panels in this order.
     */
    public static final int POSITION_0 = 0;
    public static final int POSITION_1 = 1;
    public static final int POSITION_2 = 2;
    /**
     * Starting header titles, used until setDefaultTitle replaces them.
     */
    public static final String POSITION_1_DEFAULT = "";
    public static final String POSITION_2_DEFAULT = "";
    public static final String POSITION_3_DEFAULT = "";

    /**
     * Duration in milliseconds used by every slide, rotate and fade animation in this class.
     */
    public static final int ANIM_TIME = 150;

    /**
     * 监听到回调
     */
    private OnFilterClickListener onFilterClickListener;
    /**
     * Called after a pick in panel 1 or panel 2, once the header title and parameter are updated
     * and before the panel closes.
     */
    private OnItem1FilterClickListener onItem1FilterClickListener;
    private OnItem2FilterClickListener onItem2FilterClickListener;
    /**
     * Called last when the third panel's ok button is pressed, after the parameters, badge and
     * hide have been applied.
     */
    private OnOkClickListener onOkClickListener;

    /**
     * 总控件
     */
    private LinearLayout ll_menu_1;
    /**
     * Divider that setMenu1Visibility shows or hides together with the first header.
     */
    private View ll_menu_1_line;
    private LinearLayout ll_menu_2;
    private LinearLayout ll_menu_3;
    private TextView ll_menu_1_title;
    private ImageView ll_menu_1_arrow;
    private TextView ll_menu_2_title;
    private ImageView ll_menu_2_arrow;
    private TextView ll_menu_3_title;
    private ImageView ll_menu_3_arrow;

    /**
     * 条目对应的item
     */
    private ListFilterAdapter llMenu1Adapter;
    private ListFilterAdapter llMenu2Adapter;

    /**
     * Grid adapters for the third panel; besides the current check they keep a committed ok
     * position, which show restores when the panel is reopened.
     */
    private ResFilterRuAdapter orderTypeAdapter;
    private ResFilterRuAdapter resTypeAdapter;

    /**
     * Last picked entries: 1 and 2 come from the list panels, 3 and 4 from the two grids; the
     * clear button sets 3 and 4 back to null.
     */
    private TenderFilter llMenu1Entity;
    private TenderFilter llMenu2Entity;
    private TenderFilter llMenu3Entity;
    private TenderFilter llMenu4Entity;
    /**
     * 当前选中条目
     */
    private int filterPosition = -1;
    /**
     * filterPosition is set by header clicks and lastFilterPosition by show; hide sets both back
     * to -1, a value that matches no header, so the arrow helpers ignore it.
     */
    private int lastFilterPosition = -1;
    /**
     * Current default titles; setItemText puts them back on a header when the first entry (index
     * 0) is picked.
     */
    private String position1Default = POSITION_1_DEFAULT;
    private String position2Default = POSITION_2_DEFAULT;
    private String position3Default = POSITION_3_DEFAULT;

    /**
     * 当前是否展开
     */
    private boolean isShowing;

    /**
     * 遮罩内容容器
     */
    private LinearLayout llContentListView;
    private View viewMaskBg;

    /**
     * Measured in show once the panel has laid out, then reused as the slide distance when the
     * panel closes; it stays 0 until the first measure.
     */
    private int panelHeight;
    private Context mContext;

    /**
     * 所有的数据集合
     */
    private FCTenderItems.FiltersBean filterData;
    /**
     * Backing lists passed to the adapters in initData; setFilterData clears and refills these
     * same list objects rather than replacing them.
     */
    private List<TenderFilter> car_in_area = new ArrayList<>();
    private List<TenderFilter> tender_status = new ArrayList<>();
    /**
     * Grid lists hold RFRu entries built from each TenderFilter's name and value.
     */
    private List<RFRu> order_type = new ArrayList<>();
    private List<RFRu> resource_type = new ArrayList<>();

    /**
     * 选中条数
     */
    private int selectCount;

    /**
     * 更多界面的选中位置
     */
    private int selectIndex1 = -1, selectIndex2 = -1;

    /**
     * Badge that shows how many grid filters are set past their first entry, as counted by
     * getSelectCount.
     */
    private TextView tab_dot_tip;

    /**
     * Only the XML constructors exist, so this view is created from a layout file.
     */
    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * @param context  初始化根布局,子容器布局在setFilterData时添加
     */
    private void init(Context context) {
        mContext = context;
        // Passing this as the root attaches the inflated layout to this view, so the returned view
        // is this view and findViewById searches inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_style_filter, this);
        // Adapters are created before the views; the panels that use them are built later, in
        // setFilterData.
        initData();
        initView(view);
        initListener();
    }

    /**
     * 数据源初始化
     */
    private void initData() {
        llMenu1Adapter = new ListFilterAdapter(mContext, car_in_area, R.layout.layout_lv_filter_item);
        llMenu2Adapter = new ListFilterAdapter(mContext, tender_status, R.layout.layout_lv_filter_item);

        orderTypeAdapter = new ResFilterRuAdapter(mContext, order_type, R.layout.layout_res_filter_more_item);
        resTypeAdapter = new ResFilterRuAdapter(mContext, resource_type, R.layout.layout_res_filter_more_item);
    }

    /**
     * 控件初始化
     */
    private void initView(final View view) {
        // The content container later holds the three panels; the mask sits behind it and closes
        // everything when tapped.
        llContentListView = (LinearLayout) view.findViewById(R.id.ll_content_list_view);
        viewMaskBg = view.findViewById(R.id.view_mask_bg);

        ll_menu_1 = (LinearLayout) view.findViewById(R.id.ll_menu_1);
        ll_menu_1_line = view.findViewById(R.id.ll_menu_1_line);
        ll_menu_2 = (LinearLayout) view.findViewById(R.id.ll_menu_2);
        ll_menu_3 = (LinearLayout) view.findViewById(R.id.ll_menu_3);

        ll_menu_1_title = (TextView) view.findViewById(R.id.ll_menu_1_title);
        ll_menu_1_arrow = (ImageView) view.findViewById(R.id.ll_menu_1_arrow);
        ll_menu_2_title = (TextView) view.findViewById(R.id.ll_menu_2_title);
        ll_menu_2_arrow = (ImageView) view.findViewById(R.id.ll_menu_2_arrow);
        ll_menu_3_title = (TextView) view.findViewById(R.id.ll_menu_3_title);
        ll_menu_3_arrow = (ImageView) view.findViewById(R.id.ll_menu_3_arrow);

        tab_dot_tip = (TextView) view.findViewById(R.id.tab_dot_tip);

        //默认值
        ll_menu_1_title.setText(position1Default);
        ll_menu_2_title.setText(position2Default);
        ll_menu_3_title.setText(position3Default);

        //init 遮罩和内容
        viewMaskBg.setVisibility(GONE);
        // Both start GONE; the fade and slide helpers check this visibility to decide whether to
        // animate.
        llContentListView.setVisibility(GONE);
    }

    /**
     * 条目和遮罩的点击监听
     */
    private void initListener() {
        ll_menu_1.setOnClickListener(this);
        ll_menu_2.setOnClickListener(this);
        ll_menu_3.setOnClickListener(this);
        viewMaskBg.setOnClickListener(this);

        //keep listview touch
        llContentListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes any touch that no child panel takes, so it is not passed
                // on to other views.
                return true;
            }
        });
    }


    /**
     * 控制是否可见,不可见的话分割线就不显示了
     */
    public void setMenu1Visibility(int visibility) {
        // Null checks allow calls from any point in the lifecycle; both views are hidden or shown
        // together.
        if (ll_menu_1 != null) {
            ll_menu_1.setVisibility(visibility);
        }

        if (ll_menu_1_line != null) {
            ll_menu_1_line.setVisibility(visibility);
        }
    }

    /**
     * 设置条目默认文案
     */
    public void setDefaultTitle(String menu1Title, String menu2Title, String menu3Title) {

        //重置状态
        this.position1Default = menu1Title;
        // Stores the titles so setItemText can restore them when index 0 is picked, then resets
        // each header to the neutral nnc_4A4A4A color.
        this.position2Default = menu2Title;
        this.position3Default = menu3Title;

        //重置UI
        if (ll_menu_1_title != null) {
            ll_menu_1_title.setText(menu1Title);
            ll_menu_1_title.setTextColor(mContext.getResources().getColor(R.color.nnc_4A4A4A));
        }

        if (ll_menu_2_title != null) {
            ll_menu_2_title.setText(menu2Title);
            ll_menu_2_title.setTextColor(mContext.getResources().getColor(R.color.nnc_4A4A4A));
        }

        if (ll_menu_3_title != null) {
            ll_menu_3_title.setText(menu3Title);
            ll_menu_3_title.setTextColor(mContext.getResources().getColor(R.color.nnc_4A4A4A));
        }
    }

    @Override
    public void onClick(View v) {
        // A header click only records filterPosition and tells the listener, and show must be
        // called separately to open the panel; a mask click closes the panel.
        switch (v.getId()) {
            case R.id.ll_menu_1:
                filterPosition = FilterView.POSITION_0;
                if (onFilterClickListener != null) {
                    onFilterClickListener.onFilterClick(FilterView.POSITION_0);
                }
                break;

            case R.id.ll_menu_2:
                filterPosition = FilterView.POSITION_1;
                if (onFilterClickListener != null) {
                    onFilterClickListener.onFilterClick(FilterView.POSITION_1);
                }
                break;

            case R.id.ll_menu_3:
                filterPosition = FilterView.POSITION_2;
                if (onFilterClickListener != null) {
                    onFilterClickListener.onFilterClick(FilterView.POSITION_2);
                }
                break;

            case R.id.view_mask_bg:
                hide();
                break;

            default:
                break;
        }
    }

    /**
     * 重置箭头状态
     */
    public void resetViewStatus() {
        // Sets all three arrows to the disabled drawable; show then gives only the active header
        // the enabled drawable.
        ll_menu_1_arrow.setImageResource(R.drawable.arrow_disable_down);
        ll_menu_2_arrow.setImageResource(R.drawable.arrow_disable_down);
        ll_menu_3_arrow.setImageResource(R.drawable.arrow_disable_down);
    }

    public void resetAllStatus() {
        // Restores the arrows and closes the panel and mask.
        resetViewStatus();
        hide();
    }

    /**
     * 子条目1,添加到内容容器上
     */
    private void setMenu1Adapter() {
        // Uses the two-list layout with only the right list shown, and fills it with the
        // car_in_area entries.
        View view = View.inflate(mContext, R.layout.layout_style_filter_lv, null);

        ListView leftListView = (ListView) view.findViewById(R.id.filter_lv_left);
        final ListView rightListView = (ListView) view.findViewById(R.id.filter_lv_right);

        leftListView.setVisibility(View.GONE);
        rightListView.setVisibility(View.VISIBLE);
        rightListView.setAdapter(llMenu1Adapter);

        rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the entry from filterData, which setFilterData copied into the adapter's
                // list in the same order, so a given position names the same item in both.
                llMenu1Entity = filterData.getCar_in_area().get(position);
                llMenu1Adapter.setCheckItem(position);

                // Index 0 restores the default title in the neutral color; any other index shows
                // the entry's name in the highlight color.
                setItemText(POSITION_0, llMenu1Entity, position);
                setParam_car_in_area(llMenu1Entity.getValue());

                if (onItem1FilterClickListener != null) {
                    onItem1FilterClickListener.onItemFilterClick(POSITION_0, llMenu1Entity, position);
                }

                // Closes the panel only after the listener has run, so the listener sees the new
                // title and parameter.
                hide();
            }
        });

        llContentListView.addView(view);
    }

    /**
     * 子条目2,添加到内容容器上
     */
    private void setMenu2Adapter() {
        View view = View.inflate(mContext, R.layout.layout_style_filter_lv, null);

        ListView leftListView = (ListView) view.findViewById(R.id.filter_lv_left);
        final ListView rightListView = (ListView) view.findViewById(R.id.filter_lv_right);

        leftListView.setVisibility(View.GONE);
        rightListView.setVisibility(View.VISIBLE);
        rightListView.setAdapter(llMenu2Adapter);

        rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same flow as panel 1, using the tender_status entries, the second header and the
                // tender_status parameter.
                llMenu2Entity = filterData.getTender_status().get(position);
                llMenu2Adapter.setCheckItem(position);

                setItemText(POSITION_1, llMenu2Entity, position);
                setParam_tender_status(llMenu2Entity.getValue());

                if (onItem2FilterClickListener != null) {
                    onItem2FilterClickListener.onItemFilterClick(POSITION_1, llMenu2Entity, position);
                }

                hide();
            }
        });

        llContentListView.addView(view);
    }

    /**
     * 子条目3,添加到内容容器上
     */
    private void setMenu3Adapter() {
        // Builds the "more" panel: two grids whose picks stay tentative until ok is pressed, plus
        // the clear and ok buttons.
        View view = View.inflate(mContext, R.layout.layout_style_filter_more, null);
        NoScrollGridView orderTypeGridView = (NoScrollGridView) view.findViewById(R.id.order_type_gv);
        NoScrollGridView resTypeGridView = (NoScrollGridView) view.findViewById(R.id.res_type_gv);

        TextView clearView = (TextView) view.findViewById(R.id.more_clear);
        TextView okView = (TextView) view.findViewById(R.id.more_ok);

        //需求类型 还原为全部
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets both grids to their first entry, which getSelectCount does not count, and
                // clears the picked entities; nothing is committed or reported until ok.
                selectIndex1 = 0;
                selectIndex2 = 0;

                llMenu3Entity = null;
                llMenu4Entity = null;

                orderTypeAdapter.setCheckItem(0);
                resTypeAdapter.setCheckItem(0);
            }
        });

        //保留选中条目
        okView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits each grid's current check as its ok position, so the next show of this
                // panel restores it.
                if(orderTypeAdapter != null){
                    orderTypeAdapter.setOkItemPosition();
                }
                if(resTypeAdapter != null){
                    resTypeAdapter.setOkItemPosition();
                }

                // Takes each grid's current pick and stores its value as the order_type or
                // photo_type parameter.
                setParam_order_type(orderTypeAdapter.getCurSelect().value);
                setParam_photo_type(resTypeAdapter.getCurSelect().value);

                //设置选中条目数
                refreshHeaderDotTip(getSelectCount());

                // Parameters and badge are set before the panel closes and before the callback
                // runs, so the listener reads the updated getters.
                hide();

                if (onOkClickListener != null) {
                    onOkClickListener.onOkClick();
                }
            }
        });

        orderTypeGridView.setAdapter(orderTypeAdapter);
        orderTypeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the tentative index, entity and check change here; the parameters keep
                // their old values until ok.
                selectIndex1 = position;
                llMenu3Entity = filterData.getOrder_type().get(position);
                orderTypeAdapter.setCheckItem(position);
            }
        });

        resTypeGridView.setAdapter(resTypeAdapter);
        resTypeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectIndex2 = position;
                // Same as the order grid, for the photo_type entries and the second tentative
                // index.
                llMenu4Entity = filterData.getPhoto_type().get(position);
                resTypeAdapter.setCheckItem(position);
            }
        });

        // Added third, so it is child index 2 and matches POSITION_2.
        llContentListView.addView(view);
    }

    /**
     * 	获取选中条数
     */
    public int getSelectCount() {

        // Counts each grid whose index is above 0, so first entries and the unset -1 add nothing;
        // for example, indexes 2 and 0 give 1.
        selectCount = 0;

        if (selectIndex1 > 0) {
            selectCount++;
        }
        if (selectIndex2 > 0) {
            selectCount++;
        }

        return selectCount;
    }

    /**
     * 刷新右上角条目数
     */
    public void refreshHeaderDotTip(int count) {
        // A count of 0 or less hides and blanks the badge; a count of 2 shows "2".
        if (count > 0) {
            tab_dot_tip.setVisibility(VISIBLE);
            tab_dot_tip.setText(String.valueOf(count));
        } else {
            tab_dot_tip.setVisibility(GONE);
            tab_dot_tip.setText("");
        }
    }

    /**
     * 设置条目筛选文案 , 包括 全部位  - 选中文案
     */
    private TextView menu_title_temp;
    /**
     * Scratch fields that each setItemText call overwrites with the chosen header and its default
     * title.
     */
    private String menu_title_text;

    /**
     * position picks the header (0 to 2) and index is the entry's place in its list; an unknown
     * position or a null entity leaves the header unchanged.
     */
    public void setItemText(int position, TenderFilter entity, int index) {
        menu_title_temp = null;
        menu_title_text = "";

        switch (position) {
            case POSITION_0:
                menu_title_temp = ll_menu_1_title;
                menu_title_text = position1Default;
                break;

            case POSITION_1:
                menu_title_temp = ll_menu_2_title;
                menu_title_text = position2Default;
                break;

            case POSITION_2:
                menu_title_temp = ll_menu_3_title;
                menu_title_text = position3Default;
                break;

            default:
                break;
        }

        if (menu_title_temp == null) {
            return;
        }

        //选中值为空时不处理
        if (entity == null) {
            return;
        }

        // Index 0 counts as the default entry: index 0 shows the default title in nnc_4A4A4A,
        // while index 3 shows entity.getName() in nnc_FF8500.
        menu_title_temp.setTextColor(index == 0 ?
                mContext.getResources().getColor(R.color.nnc_4A4A4A) :
                mContext.getResources().getColor(R.color.nnc_FF8500));

        menu_title_temp.setText(index == 0 ? menu_title_text : entity.getName());
    }

    /**
     * 默认显示对应条目
     */
    public void show(int position) {

        // Calling show again for the header that is already open closes the panel instead; for
        // example, show(1) twice opens the panel and then closes it.
        if (isShowing && lastFilterPosition == position) {
            hide();
            return;
        }

        //背景遮罩渐显
        if (!isShowing) {
            // The mask fade and the slide-down run only when going from closed to open; switching
            // headers while open just swaps which child is visible.
            alphaMarkShowAnimation(viewMaskBg);
            llContentListView.setVisibility(VISIBLE);
            //测量内容区域高度,下拉效果
            llContentListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself so the slide runs once per opening, after layout
                    // has given the panel its real height.
                    llContentListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    panelHeight = llContentListView.getHeight();
                    // Slides from one panel height above its place down to its resting position.
                    ObjectAnimator.ofFloat(llContentListView, "translationY",
                            -panelHeight, 0)
                            .setDuration(ANIM_TIME).start();
                }
            });
        }

        isShowing = true;

        //条目切换,执行弹回动画 和 向下动画
        resetViewStatus();
        // Turns the new header's arrow up and the previous one back down; when nothing was open,
        // lastFilterPosition is -1 and the down call does nothing.
        rotateArrowUp(position);
        rotateArrowDown(lastFilterPosition);
        lastFilterPosition = position;

        switch (position) {
            case POSITION_0:
                ll_menu_1_arrow.setImageResource(R.drawable.arrow_enable_down);
                break;

            case POSITION_1:
                ll_menu_2_arrow.setImageResource(R.drawable.arrow_enable_down);
                break;

            case POSITION_2:
                ll_menu_3_arrow.setImageResource(R.drawable.arrow_enable_down);
                //弹出弹窗时恢复上次选中状态
                if(orderTypeAdapter != null){
                    orderTypeAdapter.setCheckItem(orderTypeAdapter.getOkItemPosition());
                    // The tentative indexes are synced to the committed positions, so
                    // getSelectCount matches what ok last saved and not any unconfirmed taps.
                    selectIndex1 = orderTypeAdapter.getOkItemPosition();
                }

                if(resTypeAdapter != null){
                    resTypeAdapter.setCheckItem(resTypeAdapter.getOkItemPosition());
                    selectIndex2 = resTypeAdapter.getOkItemPosition();
                }
                break;

            default:
                break;
        }

        //只显示当前条目对应的子界面
        if (llContentListView != null) {
            // Child i is shown only when i equals position; this depends on setFilterData adding
            // the three panels in header order.
            int count = llContentListView.getChildCount();
            for (int i = 0; i < count; i++) {
                llContentListView.getChildAt(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 收齐
     */
    public void hide() {
        // Turns down the arrows of both the clicked and the opened header, sets both positions to
        // -1, then fades the mask and slides the panel away; each helper returns early when its
        // view is already GONE.
        isShowing = false;

        resetViewStatus();
        rotateArrowDown(filterPosition);
        rotateArrowDown(lastFilterPosition);
        filterPosition = -1;
        lastFilterPosition = -1;

        alphaMarkHideAnimation(viewMaskBg);
        animatorHideContent(llContentListView);
    }

    /**
     * 设置 - 筛选数据
     */
    public void setFilterData(Activity activity, FCTenderItems.FiltersBean filters) {
        FilterView.this.filterData = filters;
        // Hands on to the one-argument overload, which stores the filters again and rebuilds the
        // panels.
        setFilterData(filters);
    }

    /**
     * Replaces all data and rebuilds all three panels; any earlier panels and their click handlers
     * are dropped.
     */
    public void setFilterData(FCTenderItems.FiltersBean filters) {
        //数据全量更新
        FilterView.this.filterData = filters;

        // A null source list leaves that list panel empty.
        car_in_area.clear();
        if (filterData.getCar_in_area() != null) {
            car_in_area.addAll(filters.getCar_in_area());
        }

        tender_status.clear();
        if (filterData.getTender_status() != null) {
            tender_status.addAll(filters.getTender_status());
        }

        // Each grid entry is copied into an RFRu with the same name and value, so grid positions
        // stay aligned with filterData for the grid click handlers.
        List<TenderFilter> order_type = filters.getOrder_type();
        List<TenderFilter> photo_type = filters.getPhoto_type();

        this.order_type.clear();
        for(TenderFilter order: order_type){
            this.order_type.add(new RFRu(order.getName(), order.getValue()));
        }


        this.resource_type.clear();
        for(TenderFilter photo: photo_type){
            this.resource_type.add(new RFRu(photo.getName(), photo.getValue()));
        }

        //数据全量更新后,要清空显示内容组件 ,重新去add
        llContentListView.removeAllViews();

        //条目UI切换
        setMenu1Adapter();
        // Panels 2 and 3 follow panel 1, so each child index equals its POSITION constant.
        setMenu2Adapter();
        setMenu3Adapter();
    }

    /**
     * True from show until hide, including while the close animations are still running.
     */
    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Header last clicked, or -1 after hide.
     */
    public int getFilterPosition() {
        return filterPosition;
    }

    /**
     * 上箭头 弹回
     */
    private void rotateArrowUp(int position) {
        // Maps a header position to its arrow; -1 or any other value does nothing.
        switch (position) {
            case POSITION_0:
                rotateArrowUpAnimation(ll_menu_1_arrow);
                break;

            case POSITION_1:
                rotateArrowUpAnimation(ll_menu_2_arrow);
                break;

            case POSITION_2:
                rotateArrowUpAnimation(ll_menu_3_arrow);
                break;

            default:
                break;
        }
    }

    /**
     * 下箭头 旋转朝下
     */
    private void rotateArrowDown(int position) {
        // Same mapping as rotateArrowUp, but turns the arrow back down.
        switch (position) {
            case POSITION_0:
                rotateArrowDownAnimation(ll_menu_1_arrow);
                break;

            case POSITION_1:
                rotateArrowDownAnimation(ll_menu_2_arrow);
                break;

            case POSITION_2:
                rotateArrowDownAnimation(ll_menu_3_arrow);
                break;

            default:
                break;
        }
    }

    /**
     * 收起内容
     */
    public void animatorHideContent(final LinearLayout llContentListView) {
        // Skips when the panel is already hidden; otherwise it slides up by panelHeight and sets
        // GONE at the end, so the panel no longer takes space or touches.
        if (View.GONE == llContentListView.getVisibility()) {
            return;
        }

        ObjectAnimator oa = ObjectAnimator.ofFloat(llContentListView, "translationY", 0, -panelHeight);
        oa.setDuration(ANIM_TIME);
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                llContentListView.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        oa.start();
    }

    public void animatorShowContent(final LinearLayout llContentListView) {
        // Returns at once when the panel is already VISIBLE; otherwise it runs the same 0 to
        // -panelHeight slide and sets GONE at the end.
        if (llContentListView.getVisibility() == VISIBLE) {
            return;
        }

        ObjectAnimator oa = ObjectAnimator.ofFloat(llContentListView, "translationY", 0, -panelHeight);
        oa.setDuration(ANIM_TIME);
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                llContentListView.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        oa.start();
    }

    /**
     * 动画控制状态收齐
     */
    public static void rotateArrowUpAnimation(ImageView mIconArrow) {
        // Rotates the icon about its center from 0 to 180 degrees; fillAfter keeps the end angle,
        // because a view animation does not change the view's real rotation.
        if (mIconArrow == null) {
            return;
        }

        RotateAnimation animation = new RotateAnimation(0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(ANIM_TIME);
        animation.setFillAfter(true);
        mIconArrow.startAnimation(animation);
    }

    /**
     * 动画控制状态展开
     */
    public static void rotateArrowDownAnimation(ImageView mIconArrow) {
        if (mIconArrow == null) {
            return;
        }

        // Rotates from 180 back to 0 degrees about the center, so it undoes
        // rotateArrowUpAnimation.
        RotateAnimation animation = new RotateAnimation(180f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(ANIM_TIME);
        animation.setFillAfter(true);
        mIconArrow.startAnimation(animation);
    }

    /**
     * 显示遮罩 - 渐近动画
     */
    public static void alphaMarkShowAnimation(final View maskBg) {
        // Skips when the mask is already visible, so switching headers while open does not restart
        // the fade.
        if (maskBg == null) {
            return;
        }

        if (maskBg.getVisibility() == VISIBLE) {
            return;
        }

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(ANIM_TIME);
        alphaAnimation.setFillAfter(true);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible when the animation starts, so the fade from transparent can be
                // seen.
                maskBg.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        maskBg.startAnimation(alphaAnimation);
    }

    /**
     * 隐藏遮罩 - 渐隐动画
     */
    public static void alphaMarkHideAnimation(final View maskBg) {
        if (maskBg == null) {
            return;
        }

        // Skips when the mask is already GONE, so repeated hide calls do nothing to it.
        if (View.GONE == maskBg.getVisibility()) {
            return;
        }

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(ANIM_TIME);
        alphaAnimation.setFillAfter(true);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Set to GONE only at the end, so the fade-out can be seen before the mask leaves
                // the layout.
                maskBg.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        maskBg.startAnimation(alphaAnimation);
    }

    /**
     * @param onFilterClickListener 设置条目接口观察者
     */
    public void setOnFilterClickListener(OnFilterClickListener onFilterClickListener) {
        // Only one observer per callback is kept; a new call replaces the old one.
        this.onFilterClickListener = onFilterClickListener;
    }

    public void setOnItem1FilterClickListener(OnItem1FilterClickListener onItem1FilterClickListener) {
        this.onItem1FilterClickListener = onItem1FilterClickListener;
    }

    public void setOnItem2FilterClickListener(OnItem2FilterClickListener onItem2FilterClickListener) {
        this.onItem2FilterClickListener = onItem2FilterClickListener;
    }

    public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
    }

    /**
     * 条目点击事件
     */
    public interface OnFilterClickListener {

        /**
         * Gets the header position (0 to 2) of the clicked header.
         */
        void onFilterClick(int position);
    }

    public interface OnItem1FilterClickListener {

        /**
         * entity is the picked entry and index is its position in the list, where 0 is the default
         * entry.
         */
        void onItemFilterClick(int position, TenderFilter entity, int index);
    }

    public interface OnItem2FilterClickListener {

        void onItemFilterClick(int position, TenderFilter entity, int index);
    }

    /**
     *  更多条目 -- ok 按钮回调
     */
    public interface OnOkClickListener {

        /**
         * No arguments are passed; the new values are read through the param getters.
         */
        void onOkClick();
    }

    /**
     * Request parameters filled by the panels: the first two on each list pick, the last two only
     * on ok; each is null until first set.
     */
    private String param_car_in_area;
    private String param_tender_status;
    private String param_order_type;
    private String param_photo_type;

    /**
     * Plain getters and setters; the setters are also called from the panel handlers.
     */
    public String getParam_car_in_area() {
        return param_car_in_area;
    }

    public void setParam_car_in_area(String param_car_in_area) {
        this.param_car_in_area = param_car_in_area;
    }

    public String getParam_tender_status() {
        return param_tender_status;
    }

    public void setParam_tender_status(String param_tender_status) {
        this.param_tender_status = param_tender_status;
    }

    public String getParam_order_type() {
        return param_order_type;
    }

    public void setParam_order_type(String param_order_type) {
        this.param_order_type = param_order_type;
    }

    public String getParam_photo_type() {
        return param_photo_type;
    }

    public void setParam_photo_type(String param_photo_type) {
        this.param_photo_type = param_photo_type;
    }
}
