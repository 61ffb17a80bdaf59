/*
 * Runs a brand picker on top of the inherited filter-list layout. Tapping a brand, in the A-Z list
 * or in the recently-used grid, opens the slide-out menu and fetches that brand's car models,
 * which are grouped under manufacturer section rows. Tapping a model saves the brand to per-user
 * history and opens NNResFilteredActivity with the brand, model, manufacturer and standard type.
 * Two header views sit above the A-Z list, promotions first and recent brands second, so outIndex
 * is 2 and the side bar's tui and jin entries map to rows 0 and 1. An animated guide overlay
 * appears each time the menu opens, until its button stores a per-user flag.
 */
package com.valvira.niuniuqiche.activities.resource.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.filter.NNFilterListActivity;
import com.valvira.niuniuqiche.activities.filter.NNSetCyBrandActivity;
import com.valvira.niuniuqiche.adaptor.NNFilterSubListAdapter;
import com.valvira.niuniuqiche.adaptor.NNRecentlyAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.NNSliderView;
import com.valvira.niuniuqiche.customview.brandslist.RecentlyBrand;
import com.valvira.niuniuqiche.customview.brandslist.SideBar;
import com.valvira.niuniuqiche.customview.brandslist.SortModel;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.ActivityAreaPromotion;
import com.valvira.niuniuqiche.models.PromotionItems;
import com.valvira.niuniuqiche.models.Resource;
import com.valvira.niuniuqiche.models.ResourceAreas;
import com.valvira.niuniuqiche.models.ResourceAreasT;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.home.HomePageBean;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.NetworkUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.SearchHistory;
import com.alibaba.fastjson.TypeReference;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * The overrides below read and write fields this class does not declare, such as sideBar,
 * sortListView, subListData, sliderMenu, curBrand and standardType, so those are inherited from
 * NNFilterListActivity.
 */
public class NNResNewActivity extends NNFilterListActivity {

    private FrameLayout search_layout, release_layout;
    private LinearLayout back_layout;
    private FrameLayout guide_layout;
    private GifImageView guide_iv;
    private TextView guide_btn;
    protected SearchHistory searchHistory;
    /**
     * The same list object is kept and refilled in place after each model tap, so setRecentlyData
     * always reads the latest history order.
     */
    protected List<String> historyData;
    protected NNRecentlyAdapter recentlyAdapter;
    private LinearLayout linearLayout, bottomLayout;

    private LinearLayout slider_menu_guide;
    private ImageView close_menu_iv;
    private LayoutInflater mLayoutInflater;
    /**
     * Extra side bar entries (tui and jin) added by setPyIndex. The list is created in
     * initSubViews, and setPyIndex dereferences it before any null check, so it must not run
     * earlier.
     */
    private List<String> mPyIndex;
    private final String jin = "近", tui = "推";

    private TextView mTvTitle;
    private RelativeLayout tv_set_brand;
    private ImageView share_arr;
    private GridView mGridView = null;

    private Button btn_set_brand;
    private GifDrawable gifFromResource;
    /**
     * Backing list given to recentlyAdapter. setRecentlyData clears and refills this same object
     * and then notifies the adapter, so assigning a new list here would detach it from the grid.
     */
    private List<RecentlyBrand> recentlyBrands = new ArrayList<>();
    private View optionsLayout;

    // 参数
    private HashMap<String, Object> paramsMap = new HashMap<>();
    private LinearLayout header_layout;
    /**
     * Brand sent by the latest sub-list request. It is set before the response arrives and reset
     * to null on failure, so the same brand can be retried.
     */
    private String lastBrand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The search hint differs only for the "parallel_import" standard type. Any other value,
        // including null, gets the default hint.
        TextView tvHit = (TextView) this.findViewById(R.id.search_bar_tv);
        if ("parallel_import".equals(standardType)) {
            tvHit.setHint(getResources().getString(R.string.main_tab_title_search_hit_px));
        } else {
            tvHit.setHint(getResources().getString(R.string.main_tab_title_search_hit));
        }

        slider_menu_guide = (LinearLayout) findViewById(R.id.slider_menu_guide);
        // setOnClickListener marks the view clickable even when the listener is null, so the guide
        // overlay absorbs taps instead of passing them to the views beneath.
        slider_menu_guide.setOnClickListener(null);
        guide_layout = (FrameLayout) findViewById(R.id.guide_layout);
        guide_layout.setVisibility(View.GONE);
        guide_iv = (GifImageView) findViewById(R.id.guide_iv);
        guide_btn = (TextView) findViewById(R.id.guide_btn);
        guide_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the per-user flag that the menu callback checks, so the guide never shows
                // again for this user id.
                NNApplication.asp.write("menu_slide" + AccountUtil.getUserId(), true);
                gifFromResource.stop();
                slider_menu_guide.setVisibility(View.GONE);
            }
        });

        close_menu_iv = (ImageView) findViewById(R.id.close_menu_iv);
        close_menu_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sliderMenu.menuIsClose()) {
                    sliderMenu.closeMenu();
                }
            }
        });

        // Loads the guide animation and stops it at once, so it plays only after the menu callback
        // resets it. If loading throws, gifFromResource stays null and the callback's null check
        // skips the reset.
        try {
            // GIF
            gifFromResource = new GifDrawable(getResources(), R.drawable.img_slide_menu);
            guide_iv.setImageDrawable(gifFromResource);
            gifFromResource.setLoopCount(100);
            gifFromResource.stop();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Called with the new menu state. The close icon always follows that state, while the
        // guide part runs only on opening and only until the flag is stored.
        sliderMenu.setMenuListener(new NNSliderView.MenuListener() {
            @Override
            public void callback(boolean isOpen) {
                if (close_menu_iv != null)
                    close_menu_iv.setVisibility(isOpen ? View.VISIBLE : View.GONE);

                if (NNApplication.asp.read("menu_slide" + AccountUtil.getUserId(), false)) {
                    return;
                }
                if (isOpen) {
                    if (slider_menu_guide != null) {
                        slider_menu_guide.setBackgroundColor(0x00000000); // 背景
                        slider_menu_guide.setVisibility(View.VISIBLE);
                    }
                    // Reveals the guide in two delayed steps. The overlay first appears with its
                    // first background. After 1000 ms the animation restarts, the background
                    // changes and the guide layout shows. After another 2000 ms the button
                    // appears, so the guide can be dismissed no sooner than 3 s after the menu
                    // opens.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (gifFromResource != null) {
                                gifFromResource.reset();
                            }
                            if (slider_menu_guide != null) {
                                slider_menu_guide.setBackgroundColor(0xB2030303);// 背景
                            }
                            if (guide_layout != null) {
                                guide_layout.setVisibility(View.VISIBLE);
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (guide_btn != null)
                                        guide_btn.setVisibility(View.VISIBLE);
                                }
                            }, 2000);
                        }
                    }, 1000);

                }
            }
        });
    }

    /**
     * Adds a side bar entry only once. It goes to the front of the list unless tui is already
     * first, in which case it goes second. Traced: jin then tui gives [jin] and then [tui, jin];
     * tui then jin gives [tui] and then [tui, jin]. Either order ends with tui first.
     */
    private void setPyIndex(String py) {
        if (!mPyIndex.contains(py)) {
            // ‘推’保持在首位
            if (mPyIndex.size() > 0) {
                if (tui.equals(mPyIndex.get(0))) {
                    mPyIndex.add(1, py);
                } else {
                    mPyIndex.add(0, py);
                }
            } else {
                mPyIndex.add(0, py);
            }
        }

        // Each call hands the whole current list to the side bar, not just the new entry.
        if (sideBar != null) {
            if (mPyIndex != null) {
                sideBar.setPinyin(mPyIndex);
            }
        }
    }

    @Override
    protected void setPinYin() {
        sideBar.setPinyinIndex(-1);
    }


    @Override
    protected void initSubViews() {
        // Must be created before either asynchronous path (the promotion success or
        // setRecentlyData) calls setPyIndex.
        mPyIndex = new ArrayList<>();

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // tui always jumps to row 0, the promotion header. jin jumps to row 1, the
                // recent-brands header, when both headers were added (outIndex 2); otherwise it
                // goes to row 0.
                if (s.equals(tui)) {
                    sortListView.setSelection(0);
                } else if (s.equals(jin)) {
                    if (outIndex == 2) {
                        sortListView.setSelection(1);
                    } else {
                        sortListView.setSelection(0);
                    }
                } else {
                    // Section positions are adapter positions, so the header count is added.
                    // Example: a letter starting at adapter position 5 with outIndex 2 selects
                    // list row 7. A letter with no section (-1) is ignored.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1)
                        sortListView.setSelection(position + outIndex); // 修改位置
                }
            }
        });

        // 最近使用记录
        searchHistory = new SearchHistory(NNResNewActivity.this, "RECENTLY_HISTORY" + AccountUtil.getUserId());
        // History is keyed by user id, so each account sees its own recent brands. The capacity is
        // 8 entries.
        searchHistory.setDefaultCapacity(8);
        historyData = searchHistory.getSearchHistory();

        tip_layout.setVisibility(View.GONE);

        setHeaderLayout();
    }


    /**
     * 自定义标题设置
     */
    protected void setHeaderLayout() {
        mTitle_layout.setVisibility(View.GONE); // 父类UI，默认的
        // The back, search and release views all use this activity's onClick, which tells them
        // apart by view id.
        header_layout = (LinearLayout) findViewById(R.id.header_layout);
        header_layout.setVisibility(View.VISIBLE);
        back_layout = (LinearLayout) header_layout.findViewById(R.id.back_layout);
        back_layout.setOnClickListener(this);
        search_layout = (FrameLayout) header_layout.findViewById(R.id.search_layout);
        search_layout.setOnClickListener(this);
        release_layout = (FrameLayout) header_layout.findViewById(R.id.release_layout);
        release_layout.setOnClickListener(this);
    }

    @Override
    protected void setSectionState(int firstVisibleItem) {
        // Keeps the pinned section_title in step with the first visible row. firstVisibleItem must
        // be a valid index into subListData. Rows that are neither a Section nor a ResourceAreas,
        // such as the ItemStatus placeholder, leave the title as it was.
        if (subListData != null && subListData.size() > 0) {
            Object viewItem = subListData.get(firstVisibleItem);
            if (viewItem instanceof NNFilterSubListAdapter.Section) {
                String sectionTitle = ((NNFilterSubListAdapter.Section) viewItem).title;
                if (!TextUtils.isEmpty(sectionTitle)) {
                    section_title.setText(sectionTitle);
                    section_title.setVisibility(View.VISIBLE);
                } else {
                    section_title.setVisibility(View.GONE);
                }
            }
            // Model rows carry their manufacturer in title, copied in requestAreaAndCount, so
            // scrolling into the middle of a group still shows that group's name.
            if (viewItem instanceof ResourceAreas) {
                String sectionTitle = ((ResourceAreas) viewItem).getTitle();
                if (!TextUtils.isEmpty(sectionTitle)) {
                    section_title.setText(sectionTitle);
                    section_title.setVisibility(View.VISIBLE);
                } else {
                    section_title.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void listSetOnItemClickListener(AdapterView<?> parent, View v, int position, long id) {
        BaiDuEvent.getInstance().onEvent(this, "E_V1_RES_LIST", "筛选品牌-A-Z");
        // When checkNetAndTip returns true, the tap ends here, before curBrand is reset or the
        // menu is opened.
        if (NetworkUtils.checkNetAndTip(this)) {
            return;
        }
        curBrand = "";
        Object listItem = parent.getItemAtPosition(position);
        if (listItem != null) {
            if (sliderMenu.menuIsClose()) {
                sliderMenu.openMenu();
            }
            if (listItem instanceof SortModel) {
                SortModel sortModel = (SortModel) listItem;
                if (sortModel.getName() != null) {
                    // For the SideBar.BXPP entry the request is sent with an empty brand, but
                    // curBrand still holds the BXPP name. That name is what later goes into
                    // history and into the filtered screen's brand_name extra.
                    if (sortModel.getName().equals(SideBar.BXPP)) {
                        curBrand = sortModel.getName();
                        requestAreaAndCount("");
                    } else {
                        curBrand = sortModel.getName();
                        requestAreaAndCount(sortModel.getName());
                    }
                }
            }
        }
    }


    @Override
    protected void requestAreaAndCount(String brand) {
        //fast double click
        if (DateConvert.isFastDoubleClick()) {
            return;
        }
        // Once the sub list has data, the brand shown last, empty or not, is not fetched again.
        // While the list is still empty, every call goes through.
        if (!subListData.isEmpty()) {
            // subList already has data and model request brand is same.return
            if (brand.equals(lastBrand)) {
                return;
            }
        }
        // Recorded before the response arrives, so a second tap on the same brand is skipped while
        // the first request is in flight, once the list has rows.
        lastBrand = brand;
        // Clicks stay disabled and the progress bar stays visible until one of the two callbacks
        // restores them.
        subList.setClickable(false); // 禁止点击
        subPro.setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("brand_name", brand);
        // 添加参数
        if (!TextUtils.isEmpty(standardType)) {
            params.put("standard_type", standardType);
        }
        // Sends token, brand_name (possibly empty) and standard_type when set. The response is a
        // list of manufacturer groups, each holding its model rows.
        NNOkHttpClient.instance().get(NNOkHttpClient.API_BRAND_MODEL_LIST(), params, new NNOkHttpResponseHandler<List<ResourceAreasT<ResourceAreas>>>(new TypeReference<Result<List<ResourceAreasT<ResourceAreas>>>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<ResourceAreasT<ResourceAreas>> resourceAreases) {
                subList.setClickable(true); // 恢复点击
                subPro.setVisibility(View.GONE);
                // Flattens the groups into one list: a Section row with the manufacturer, then
                // that group's models. Example: one group with 3 models and one with none gives 4
                // rows, because groups without models are skipped entirely.
                subListData.clear();
                if (resourceAreases != null && resourceAreases.size() > 0) {
                    for (ResourceAreasT<ResourceAreas> resourceAreasT : resourceAreases) {
                        if (resourceAreasT.car_model_names != null
                                && resourceAreasT.car_model_names.size() > 0) {
                            NNFilterSubListAdapter.Section section = new NNFilterSubListAdapter.Section();
                            section.title = resourceAreasT.manufacturer;
                            subListData.add(section);
                            for (ResourceAreas car_model : resourceAreasT.car_model_names) {
                                // setSectionState and the model tap both read this title as the
                                // manufacturer name.
                                car_model.title = section.title;// set car model title is section title
                                subListData.add(car_model);
                            }
                        }
                    }
                }
                // An empty result becomes a single ItemStatus row, so the list always has
                // something to show.
                if (subListData.size() == 0) {
                    subListData.add(new WNBaseAdapter.ItemStatus());
                }
                if (subListAdapter != null) {
                    subListAdapter.notifyDataSetChanged();
                }
                // Hides the pinned title, jumps to the top, then recomputes the title from row 0.
                // Row 0 is usually a Section, which brings the title back.
                section_title.setVisibility(View.GONE);
                subList.setSelection(0);// 默认设置成0
                setSectionState(0);
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String msg) {
                super.onFailure(statusCode, error, errorCode, msg);
                // Clearing lastBrand lets a tap on the same brand retry. Otherwise the duplicate
                // check would block it once the placeholder row is in the list.
                lastBrand = null;
                subList.setClickable(true); // 恢复点击
                subPro.setVisibility(View.GONE);
                subListData.clear();
                subListData.add(new WNBaseAdapter.ItemStatus());
                section_title.setVisibility(View.GONE);
                if (subListAdapter != null) {
                    subListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void subListSetOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        //fast double click
        if (DateConvert.isFastDoubleClick()) {
            return;
        }
        //network
        if (NetworkUtils.checkNetAndTip(this)) {
            return;
        }
        Object listItem = parent.getItemAtPosition(position);
        if (listItem == null) {
            return;
        }
        // Only model rows react. Section headers and the ItemStatus placeholder fall through with
        // no effect.
        if (listItem instanceof ResourceAreas) {
            ResourceAreas resourceArea = (ResourceAreas) listItem;
            String car_model_name = resourceArea.getName();
            String car_genre_name = resourceArea.getTitle();
            if (!TextUtils.isEmpty(car_model_name)) {
                // 最近使用记录添加
                searchHistory.addSearchHistory(curBrand);
                // Refills the existing list rather than replacing it, so the list object kept in
                // this field stays the same.
                if (historyData == null) {
                    historyData = searchHistory.getSearchHistory();
                } else {
                    historyData.clear();
                    historyData.addAll(searchHistory.getSearchHistory());
                }
                // Rebuilds the recent-brands grid right away, so the brand just used shows up when
                // the user returns.
                if (mBrands != null) {
                    setRecentlyData(mBrands);
                }

                // firm_name carries the manufacturer, taken from the title copied onto the model
                // row.
                Intent intent = new Intent(NNResNewActivity.this, NNResFilteredActivity.class);
                intent.putExtra("brand_name", curBrand);
                intent.putExtra("model_name", car_model_name);
                intent.putExtra("firm_name", car_genre_name);
                // 添加参数
                intent.putExtra("standard_type", standardType);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void addHeaderView() {
        // The order sets the list rows: promotions become row 0 and recent brands row 1. The side
        // bar jumps and the letter offsets depend on this.
        sortListView.addHeaderView(getPromotionItemsViews()); // 最近使用前面
        sortListView.addHeaderView(getRecentlyView());
        // Number of header rows added to adapter positions when jumping by letter.
        outIndex = 2;
    }

    @Override
    protected void addRandomView() {

    }

    /**
     * Last promotion list received. It is cleared and refilled on each successful response.
     */
    private final List<ActivityAreaPromotion> promotionItems = new ArrayList<>();

    /**
     * 活动横幅
     *
     * @return
     */
    public View getPromotionItemsViews() {
        // The inflater is created lazily and shared by both header builders and the promotion
        // callback.
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        LinearLayout group = (LinearLayout) mLayoutInflater.inflate(R.layout.view_activity_area_promotion, null);

        // Child containers are kept in fields because the asynchronous response fills them after
        // this view has been returned.
        linearLayout = (LinearLayout) group.findViewById(R.id.layout_items);
        bottomLayout = (LinearLayout) group.findViewById(R.id.layout_bottom);
        // Starts the request and returns the header straight away, still empty. Rows are added
        // when the response arrives.
        requestPromotersList();
        return group;
    }

    /**
     * 促销活动项目
     */
    private void requestPromotersList() {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_PROMOTERS_ACTIVITY_AREA_PROMOTION(), params, new NNOkHttpResponseHandler<PromotionItems>(new TypeReference<Result<PromotionItems>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, PromotionItems items) {
                // Requires items.promotions to be non-null. An empty list adds no rows, no tui
                // entry and no bottom section.
                if (items != null && items.promotions.size() > 0) {
                    // The tui side bar entry exists only when there is at least one promotion, so
                    // its jump to row 0 always lands on visible content.
                    setPyIndex(tui);
                    promotionItems.clear();
                    promotionItems.addAll(items.promotions);

                    if (promotionItems != null && promotionItems.size() > 0) {
                        if (mLayoutInflater == null)
                            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        int len = promotionItems.size();
                        // Builds one row per promotion: tag and image from URLs, and three HTML
                        // text fields passed through convertString before Html.fromHtml.
                        for (int i = 0; i < len; i++) {
                            final ActivityAreaPromotion promotionItem = promotionItems.get(i);
                            View promotionLayout = mLayoutInflater.inflate(R.layout.view_activity_area_promotion_item, null);
                            ImageView img_tag = (ImageView) promotionLayout.findViewById(R.id.img_tag);
                            // RGB_565 decodes bitmaps without alpha at 2 bytes per pixel, half the
                            // memory of ARGB_8888.
                            Picasso.with(NNResNewActivity.this).load(promotionItem.tag_url).config(Bitmap.Config.RGB_565).into(img_tag);
                            ImageView img_left = (ImageView) promotionLayout.findViewById(R.id.img_left);
                            Picasso.with(NNResNewActivity.this).load(promotionItem.image_url).config(Bitmap.Config.RGB_565).into(img_left);
                            TextView text_title = (TextView) promotionLayout.findViewById(R.id.text_title);
                            text_title.setText(Html.fromHtml(convertString(promotionItem.title_html)));

                            TextView text_right_title = (TextView) promotionLayout.findViewById(R.id.text_right_title);
                            text_right_title.setText(Html.fromHtml(convertString(promotionItem.right_title_html)));

                            TextView text_detail = (TextView) promotionLayout.findViewById(R.id.text_detail);
                            text_detail.setText(Html.fromHtml(convertString(promotionItem.detail_html)));

                            // Rows without a scheme_url get no click listener, so tapping them
                            // does nothing.
                            if (!TextUtils.isEmpty(promotionItem.scheme_url)) {
                                promotionLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SchemeUtil.getInstance().initData(
                                                NNResNewActivity.this, promotionItem.scheme_url).schemeProcessing();
                                    }
                                });
                            }
                            // Rows are appended to the existing container; nothing here removes
                            // earlier rows.
                            linearLayout.addView(promotionLayout);
                        }
                    }

                    // Any exception while building the bottom section is caught here, so the
                    // promotion rows already added stay in place.
                    try {
                        // 底部数据
                        final HomePageBean.SectionBottom section_bottom = items.section_bottom;
                        // The bottom bar shows when it has either a title or a more-button text.
                        // Each part is then shown or hidden on its own.
                        if (section_bottom != null && (!TextUtils.isEmpty(section_bottom.title_html)
                                || (section_bottom.show_more_button != null
                                && !TextUtils.isEmpty(section_bottom.show_more_button.text)))) {
                            bottomLayout.setVisibility(View.VISIBLE);
                            LinearLayout addLayout = (LinearLayout) bottomLayout.findViewById(R.id.layout_add);
                            TextView text_title = (TextView) addLayout.findViewById(R.id.text_title);
                            if (!TextUtils.isEmpty(section_bottom.title_html)) {
                                addLayout.setVisibility(View.VISIBLE);
                                text_title.setText(Html.fromHtml(section_bottom.title_html));
                                // The whole bottom bar is the click target for the title's scheme,
                                // while the more button has its own target below.
                                if (!TextUtils.isEmpty(section_bottom.scheme_url)) {
                                    bottomLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            SchemeUtil.getInstance().initData(
                                                    NNResNewActivity.this, section_bottom.scheme_url).schemeProcessing();
                                        }
                                    });
                                }
                            } else {
                                addLayout.setVisibility(View.GONE);
                            }
                            FrameLayout moreLayout = (FrameLayout) bottomLayout.findViewById(R.id.layout_more);
                            TextView text_more = (TextView) bottomLayout.findViewById(R.id.text_more);
                            if (section_bottom.show_more_button != null && !TextUtils.isEmpty(section_bottom.show_more_button.text)) {
                                moreLayout.setVisibility(View.VISIBLE);
                                text_more.setText(section_bottom.show_more_button.text);
                                if (!TextUtils.isEmpty(section_bottom.show_more_button.scheme_url)) {
                                    moreLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            SchemeUtil.getInstance().initData(
                                                    NNResNewActivity.this, section_bottom.show_more_button.scheme_url).schemeProcessing();
                                        }
                                    });
                                }
                            } else {
                                moreLayout.setVisibility(View.GONE);
                            }
                        } else {
                            bottomLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String msg) {
                // On failure only the base handler runs: the header stays empty, and tui is never
                // added to the side bar.
                super.onFailure(statusCode, error, errorCode, msg);
            }
        });
    }

    /**
     * 常用选项部分
     *
     * @return 返回常用选项界面view
     */
    private View getRecentlyView() {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        optionsLayout = mLayoutInflater.inflate(R.layout.view_changyong_options, null);
        mGridView = (GridView) optionsLayout.findViewById(R.id.cy_gridview);
        mGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        tv_set_brand = (RelativeLayout) optionsLayout.findViewById(R.id.tv_set_brand);
        // Hidden until setRecentlyData finds at least one history entry that matches a known
        // brand.
        tv_set_brand.setVisibility(View.GONE);
        mTvTitle = (TextView) optionsLayout.findViewById(R.id.tv_titile);
        mTvTitle.setText("最近使用");
        mTvTitle.setTextColor(getResources().getColor(R.color.colorGray2));
        share_arr = (ImageView) optionsLayout.findViewById(R.id.share_arr);
        share_arr.setVisibility(View.GONE);
        // Assigns the inherited empty-state view to the one inside this header.
        no_data = (LinearLayout) optionsLayout.findViewById(R.id.no_data); // 常用选项空提示
        // The adapter reads recentlyBrands directly, so changes made in setRecentlyData show after
        // notifyDataSetChanged.
        recentlyAdapter = new NNRecentlyAdapter(this, recentlyBrands, R.layout.view_cy_brand_item);
        recentlyAdapter.setItemClickListener(new ICallBackListener<RecentlyBrand>() {
            @Override
            public void onSuccess(RecentlyBrand recentlyBrand) {
                BaiDuEvent.getInstance().onEvent(NNResNewActivity.this, "E_V1_RES_LIST", "筛选品牌-最近使用");
                if (NetworkUtils.checkNetAndTip(NNResNewActivity.this)) {
                    return;
                }
                if (sliderMenu.menuIsClose()) {
                    sliderMenu.openMenu();
                }
                // Same path as a tap in the A-Z list: network check, open the menu, then request
                // the brand's models.
                curBrand = "";
                if (recentlyBrand.getBrandName() != null) {
                    curBrand = recentlyBrand.getBrandName();
                    requestAreaAndCount(recentlyBrand.getBrandName());
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
        mGridView.setAdapter(recentlyAdapter);
        btn_set_brand = (Button) optionsLayout.findViewById(R.id.btn_set_brand);
        // Opens NNSetCyBrandActivity. Nothing here waits for a result from it.
        btn_set_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NNResNewActivity.this, NNSetCyBrandActivity.class);
                startActivity(intent);
            }
        });
        return optionsLayout;
    }

    @Override
    protected void initActionBarTitles() {
        // 屏蔽本地父类UI，使用自定义的
    }

    @Override
    protected void setRecentlyData(List<Resource> brands) {
        // Runs only when both the brand list and the history are non-empty. Otherwise the grid
        // keeps its previous contents.
        if (brands != null && brands.size() > 0) {
            if (historyData != null && historyData.size() > 0) {
                setPyIndex(jin);
                recentlyBrands.clear();
                // Walks the history in order and keeps the first brand with the same name, so grid
                // order follows history order. Example: history [X, Y] with only Y among the
                // brands gives one entry, Y; X is dropped.
                for (String name : historyData) {
                    for (Resource b : brands) {
                        if (name.equals(b.getName())) {
                            RecentlyBrand rb = new RecentlyBrand();
                            rb.setBrandName(b.getName());
                            rb.setBrandImg(b.getBrand_image());
                            recentlyBrands.add(rb);
                            break;
                        }
                    }
                }
                // The header row named tv_set_brand shows only when at least one history entry
                // matched a brand.
                if (recentlyBrands.size() > 0) {
                    tv_set_brand.setVisibility(View.VISIBLE);
                } else {
                    tv_set_brand.setVisibility(View.GONE);
                }
                if (recentlyAdapter != null) {
                    recentlyAdapter.notifyDataSetChanged();
                }
            }
        }
        // The side bar is refreshed on every call, including when the early checks skipped the
        // rebuild.
        sideBar.setPinyin(mPyIndex);
    }

    @Override
    public void onClick(View view) {
        // The two back ids finish the screen, search opens a scheme with the source and optional
        // standard type, and release picks its scheme by standard type.
        switch (view.getId()) {
            case R.id.pub_title_back_btn:
            case R.id.back_layout:
                finish();
                break;
            case R.id.search_layout:
                // paramsMap is shared by every branch and cleared first, so keys from an earlier
                // click do not leak into this one.
                paramsMap.clear();
                paramsMap.put("from", "resource_list");
                if (!TextUtils.isEmpty(standardType)) {
                    paramsMap.put("standard_type", standardType);
                }
                SchemeUtil.getInstance().initData(NNResNewActivity.this, "niuniu://64", paramsMap).schemeProcessing();
                break;
            case R.id.release_layout:
                // Parallel-import screens pass only the standard type. Every other type logs an
                // event and passes index 0.
                if ("parallel_import".equals(standardType)) {
                    // 平行进口
                    paramsMap.clear();
                    paramsMap.put("standard_type", standardType);
                    SchemeUtil.getInstance().initData(NNResNewActivity.this, "niuniu://5", paramsMap).schemeProcessing();
                } else {
                    BaiDuEvent.getInstance().onEvent(NNResNewActivity.this, "E_RES_RELEASEN");// 发布资源
                    paramsMap.clear();
                    paramsMap.put("index", 0);
                    SchemeUtil.getInstance().initData(NNResNewActivity.this, "niuniu://29", paramsMap).schemeProcessing();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the guide overlay is visible, back is ignored; only the guide button closes it.
        if (slider_menu_guide != null && slider_menu_guide.getVisibility() == View.VISIBLE) {
            return;
        }
        // An open menu is closed first, and only a second back press leaves the screen.
        if (!sliderMenu.menuIsClose()) {
            sliderMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the animation's native frame buffers. A drawable that is already recycled is
        // skipped.
        if (gifFromResource != null && !gifFromResource.isRecycled()) {
            gifFromResource.recycle();
        }
        if (recentlyBrands != null) {
            recentlyBrands.clear();
        }
        if (promotionItems != null) {
            promotionItems.clear();
        }
        if (mPyIndex != null) {
            mPyIndex.clear();
        }
        if (historyData != null) {
            historyData.clear();
        }
        if (subListData != null) {
            subListData.clear();
        }
        // Cleared and set to null after all the lists are emptied, so it is the last piece of this
        // screen's state to be released.
        if (paramsMap != null) {
            paramsMap.clear();
            paramsMap = null;
        }
    }
}
