/*
 * Lets the user pick favourite car brands from a server-supplied list, shown as a grid of hot
 * brands in a list header above an alphabetically sorted list with a letter side bar. onCreate
 * builds the views and then calls requestBrands, whose success callback fills both lists and
 * snapshots the brands the server already marked as selected. The selected flag lives on each
 * bean, and taps keep the hot and main lists in step by matching ids. selectedBrands mirrors the
 * chosen set in tap order and drives the removable tag strip at the top. On leaving, the current
 * choice is compared with the snapshot, and the ids are posted to the settings endpoint only when
 * they differ; the page then finishes, or after registration closes all activities through
 * AccountUtil.
 */
package com.valvira.niuniuqiche.activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.findcar.adapter.FCSetBrandsAdapter;
import com.valvira.niuniuqiche.adaptor.NNSetBrandsHotAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.brandslist.BrandsComparator;
import com.valvira.niuniuqiche.customview.brandslist.PinyinUtilsPro;
import com.valvira.niuniuqiche.customview.followlist.FollowSideBar;
import com.valvira.niuniuqiche.customview.gridviews.NoScrollGridView;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.findcar.FcSettings;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick serves the title back button, the "完成" title action and the clear button, all
 * registered in initViews.
 */
public class NNSetBrandsAty extends NNBaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for a boolean that switches the page into post-registration mode, with a
     * skip label, a done action and the after_register request parameter.
     */
    public static String AFTER_REGISTER = "AFTER_REGISTER";
    public static String BRANDS_DATA = "BRANDS_DATA";
    /**
     * Read in onCreate before initViews and requestBrands, because both branch on it.
     */
    public boolean afterRegister = false;
    /**
     * Created in getHotBrands and re-attached to the grid by setHotBrandsAdapter whenever the
     * header scrolls back into view.
     */
    protected NNSetBrandsHotAdapter hotBrandsAdapter;
    private LinearLayout mBackBtn;
    private TextView pub_right_title;
    private LinearLayout mTitleLayout;
    private TextView mTitleText;
    private String mPageTitle = "选择品牌";
    private FollowSideBar sideBar;
    private BrandsComparator pinyinComparator;
    private TextView dialog;
    private FCSetBrandsAdapter brandsAdapter;
    private ListView sortListView;
    /**
     * Backing list of brandsAdapter. refreshDataToListView clears and refills this same instance,
     * so the adapter built in onCreate keeps pointing at the live data.
     */
    private List<FcSettings.BrandsBean.OptionsBeanX> mBrands = new ArrayList<>();
    private NoScrollGridView gridview_hot_brands;
    /**
     * Backing list of the hot grid, filled in place by requestBrands. Its beans are matched to
     * mBrands entries by id, not by reference.
     */
    private List<FcSettings.BrandsBean.OptionsBeanX> hotBrands = new ArrayList<>();
    private HorizontalScrollView sv_brands;
    private LinearLayout layout_selected_brands;
    private Button btn_clear_brands;
    private TextView selected_brand_tv;
    /**
     * Chosen brands keyed by id. Insertion order is kept, so tags appear in the order they were
     * picked, and scrolling to the end reveals the newest one.
     */
    private LinkedHashMap<Integer, FcSettings.BrandsBean.OptionsBeanX> selectedBrands = new LinkedHashMap<>();
    /**
     * Brands already selected when the list loaded, filled only by initOriSelectedBrands;
     * checkSelectedBrandsChange compares it with selectedBrands.
     */
    private Map<Integer, FcSettings.BrandsBean.OptionsBeanX> oriSelectedBrands = new HashMap<>();
    private FcSettings.BrandsBean.OptionsBeanX curBrand;
    private PinyinUtilsPro pinyinUtilsPro;
    /**
     * Rebuilt on every setFcSettings call to join the selected ids.
     */
    private StringBuffer stringBuffer;
    private NNLoading layout_loading;
    /**
     * Set while the list is scrolled past its header row, and consumed when the header becomes
     * visible again so the grid adapter is re-attached only once per return.
     */
    private boolean needRefreshHotAdapter;
    /**
     * Created with the activity on the UI thread. Used to post the tag strip scroll so it runs
     * after the new tags are laid out.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fc_set_brands);
        afterRegister = getIntent().getBooleanExtra(AFTER_REGISTER, false);

        pinyinComparator = new BrandsComparator();
        pinyinUtilsPro = new PinyinUtilsPro();
        // The adapter must exist before initViews, which attaches it to the list and queries it
        // from the side bar listener.
        brandsAdapter = new FCSetBrandsAdapter(this, mBrands, R.layout.layout_fc_set_brand_item);

        initViews();
        // Runs after initViews because the request shows layout_loading and its callback uses the
        // adapters and views set up there.
        requestBrands();
    }

    /**
     * Gives every bean a sort key, fills mBrands and sorts it in place, so the side bar and the
     * list see the same order.
     */
    public void refreshDataToListView(List<FcSettings.BrandsBean.OptionsBeanX> list) {
        mBrands.clear();
        for (FcSettings.BrandsBean.OptionsBeanX brandsBean : list) {
            String sortKey;
            String pinyin = brandsBean.getPinyin();
            // Without server pinyin the key comes from converting the name. The substring spans
            // the whole string, so the key is the full uppercased pinyin, e.g. "baoma" gives
            // "BAOMA".
            if (TextUtils.isEmpty(pinyin)) {
                String all = pinyinUtilsPro.convertChineseToPinyin(brandsBean.getName());
                sortKey = all.substring(0, all.length()).toUpperCase();
            } else {
                // With server pinyin only the first letter is kept, e.g. "aodi" gives "A". The
                // isEmpty check above keeps substring from running on an empty string.
                sortKey = pinyin.substring(0, 1).toUpperCase();
            }
            brandsBean.setSortLetters(sortKey);
            mBrands.add(brandsBean);
        }
        Collections.sort(mBrands, pinyinComparator);
        // The index bar is hidden when no brands arrived, since there is nothing to jump to.
        sideBar.setVisibility(mBrands.size() <= 0 ? View.GONE : View.VISIBLE);
        brandsAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        mTitleLayout = (LinearLayout) findViewById(R.id.fd_title_layout);
        mBackBtn = (LinearLayout) mTitleLayout.findViewById(R.id.pub_title_back_btn);
        mTitleText = (TextView) mTitleLayout.findViewById(R.id.pub_title_text);
        mBackBtn.setOnClickListener(this);
        mTitleText.setText(mPageTitle);
        pub_right_title = (TextView) mTitleLayout.findViewById(R.id.pub_right_title);
        // In post-registration mode the right title becomes a "完成" action, and the back button
        // loses its icon and reads "跳过" in grey.
        if (afterRegister) {
            pub_right_title.setVisibility(View.VISIBLE);
            pub_right_title.setText("完成");
            pub_right_title.setOnClickListener(this);

            mTitleLayout.findViewById(R.id.back_icon).setVisibility(View.GONE);
            ((TextView) mTitleLayout.findViewById(R.id.back_title)).setText("跳过");
            ((TextView) mTitleLayout.findViewById(R.id.back_title)).setTextColor(getResources().getColor(R.color.nnc_9B9B9B));
        } else {
            pub_right_title.setVisibility(View.GONE);
        }

        selected_brand_tv = (TextView) findViewById(R.id.selected_brand_tv);
        btn_clear_brands = (Button) findViewById(R.id.btn_clear_brands);
        btn_clear_brands.setOnClickListener(this);
        sv_brands = (HorizontalScrollView) findViewById(R.id.sv_brands);
        layout_selected_brands = (LinearLayout) findViewById(R.id.layout_selected_brands);

        sideBar = (FollowSideBar) findViewById(R.id.sidrbar);

        FollowSideBar.setPinyin(FollowSideBar.PINYIN_INDEX);

        dialog = (TextView) findViewById(R.id.dialog);

        sideBar.setTextView(dialog);

        //设置sidrbar 使用品牌页的索引
        FollowSideBar.setPinyin(FollowSideBar.PINYIN_INDEX_SET_BRANDS);

        // Maps a touched index letter to a list position.
        sideBar.setOnTouchingLetterChangedListener(new FollowSideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The "热" entry stands for the hot brands, which sit in the header row at list
                // position 0.
                if (s.equals("热")) {
                    sortListView.setSelection(0);
                } else {
                    //该字母首次出现的位置
                    int position = brandsAdapter.getPositionForSection(s.charAt(0));
                    // -1 means no brand falls under that letter, so the list stays where it is.
                    if (position != -1) {
                        // The adapter index does not count the header, so the header count is
                        // added. For example, if the first "B" brand is adapter item 3, the list
                        // selects position 4.
                        sortListView.setSelection(position + sortListView.getHeaderViewsCount());
                    }
                }
            }
        });


        sortListView = (ListView) findViewById(R.id.fc_brand_lv);
        sortListView.setDividerHeight(0);
        // The header is added before setAdapter, an order that ListView requires on older Android
        // releases.
        sortListView.addHeaderView(getHotBrands());
        sortListView.setAdapter(brandsAdapter);

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition already allows for the header. The header was added without
                // data, so a tap on it fails the instanceof check and is ignored.
                Object obj = parent.getItemAtPosition(position);
                if (obj instanceof FcSettings.BrandsBean.OptionsBeanX) {
                    curBrand = (FcSettings.BrandsBean.OptionsBeanX) obj;
                    // Flips the tapped bean, then flips any hot entry with the same id so both
                    // views show the same state.
                    curBrand.setSelected(!curBrand.isSelected());
                    for (FcSettings.BrandsBean.OptionsBeanX o : hotBrands) {
                        if (o.getId() == curBrand.getId()) {
                            o.setSelected(!o.isSelected());
                        }
                    }
                    hotBrandsAdapter.notifyDataSetChanged();
                    brandsAdapter.notifyDataSetChanged();
                    // Passes the new state, so an added brand also scrolls the tag strip to its
                    // end.
                    refreshSelectedBrands(curBrand, curBrand.isSelected());
                }
            }
        });

        sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                    // firstVisibleItem 0 means the header row with the grid is on screen.
                    // Re-setting the adapter once on return rebuilds the grid cells with the
                    // current selected flags.
                    if (firstVisibleItem < 1 && needRefreshHotAdapter) {
                        needRefreshHotAdapter = false;
                        setHotBrandsAdapter();
                    } else if (firstVisibleItem >= 1) {
                        needRefreshHotAdapter = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        layout_loading = (NNLoading) findViewById(R.id.layout_loading);
    }

    /**
     * 热门品牌
     */
    private View getHotBrands() {
        // Inflated without a parent; the ListView supplies the layout params when it adds the
        // header.
        View view = View.inflate(this, R.layout.view_brands_config_hot_header, null);
        gridview_hot_brands = (NoScrollGridView) view.findViewById(R.id.gridview_hot_brands);

        // Built here so it exists before requestBrands fills hotBrands and notifies it.
        hotBrandsAdapter = new NNSetBrandsHotAdapter(this, hotBrands, R.layout.view_rmd_cy_brand_item);
        setHotBrandsAdapter();
        return view;
    }

    /**
     * Attaches the adapter and a fresh click listener. The listener mirrors each toggle onto the
     * mBrands entry with the same id and then updates selectedBrands.
     */
    private void setHotBrandsAdapter() {
        gridview_hot_brands.setAdapter(hotBrandsAdapter);
        gridview_hot_brands.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getItemAtPosition(position);
                if (obj instanceof FcSettings.BrandsBean.OptionsBeanX) {
                    curBrand = (FcSettings.BrandsBean.OptionsBeanX) obj;
                    curBrand.setSelected(!curBrand.isSelected());
                    hotBrandsAdapter.notifyDataSetChanged();
                    for (FcSettings.BrandsBean.OptionsBeanX o : mBrands) {
                        if (o.getId() == curBrand.getId()) {
                            o.setSelected(!o.isSelected());
                        }
                    }
                    brandsAdapter.notifyDataSetChanged();
                    refreshSelectedBrands(curBrand, curBrand.isSelected());
                }
            }
        });
    }

    /**
     * 初始化已选品牌
     */
    private void initOriSelectedBrands() {
        // Collects every bean the server flagged as selected into both maps, so an untouched
        // selection later compares equal and leaving does not save.
        if (mBrands != null) {
            for (Object obj : mBrands) {
                if (obj instanceof FcSettings.BrandsBean.OptionsBeanX) {
                    FcSettings.BrandsBean.OptionsBeanX brandsBean = (FcSettings.BrandsBean.OptionsBeanX) obj;
                    if (brandsBean.isSelected()) {
                        oriSelectedBrands.put(brandsBean.getId(), brandsBean);
                        selectedBrands.put(brandsBean.getId(), brandsBean);
                    }
                }
            }
        }
        // false keeps the tag strip at its start on first load.
        refreshTopSelectedBrandsView(false);
    }

    /**
     * Adds or removes by id, then redraws the strip. Scrolling to the end happens only when a
     * brand was added.
     */
    private void refreshSelectedBrands(FcSettings.BrandsBean.OptionsBeanX e, boolean isSelected) {
        if (isSelected) {
            selectedBrands.put(e.getId(), e);
        } else {
            selectedBrands.remove(Integer.valueOf(e.getId()));
        }
        refreshTopSelectedBrandsView(isSelected);

    }

    /**
     * 刷新已选品牌的栏目
     *
     * @param moveSVToEnd 是否将栏目整体移动到最后
     */
    private void refreshTopSelectedBrandsView(boolean moveSVToEnd) {
        // Rebuilds every tag view from scratch on each call, in selectedBrands order.
        if (selectedBrands.size() > 0) {
            sv_brands.setVisibility(View.VISIBLE);
            btn_clear_brands.setVisibility(View.VISIBLE);
            selected_brand_tv.setVisibility(View.GONE);
            layout_selected_brands.removeAllViews();
            int i = 0;
            for (final FcSettings.BrandsBean.OptionsBeanX selectedBrand : selectedBrands.values()) {
                FrameLayout item = (FrameLayout) View.inflate(this, R.layout.view_selected_brands_tag, null);
                TextView text_name = (TextView) item.findViewById(R.id.text_name);
                text_name.setText(selectedBrand.getName());
                FrameLayout layout_delete = (FrameLayout) item.findViewById(R.id.layout_delete);
                // The delete handle removes the id from the map, redraws the strip, and clears the
                // flag on every bean with that id in both lists so the checkmarks disappear too.
                layout_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedBrands.remove(Integer.valueOf(selectedBrand.getId()));
                        refreshTopSelectedBrandsView(false);
                        for (FcSettings.BrandsBean.OptionsBeanX o : hotBrands) {
                            if (o.getId() == selectedBrand.getId()) {
                                o.setSelected(false);
                            }
                        }
                        hotBrandsAdapter.notifyDataSetChanged();
                        for (FcSettings.BrandsBean.OptionsBeanX o : mBrands) {
                            if (o.getId() == selectedBrand.getId()) {
                                o.setSelected(false);
                            }
                        }
                        brandsAdapter.notifyDataSetChanged();
                    }
                });

                LinearLayout layout_tag = (LinearLayout) item.findViewById(R.id.layout_tag);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout_tag.getLayoutParams();
                // Only the last tag gets no right margin, so gaps sit between tags. With 3 tags, i
                // = 0 and 1 get 8dp and i = 2 gets 0.
                if (i == selectedBrands.size() - 1) {
                    params.rightMargin = 0;
                } else {
                    params.rightMargin = ViewUtils.dip2px(this, 8f);
                }
                layout_selected_brands.addView(item);
                i++;
            }
            if (moveSVToEnd) {
                // Posted rather than run at once, so fullScroll sees the tags just added after
                // they are laid out.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sv_brands.fullScroll(View.FOCUS_RIGHT);
                    }
                });
            }
        } else {
            // An empty selection hides the strip and the clear button and shows the prompt text
            // instead.
            sv_brands.setVisibility(View.GONE);
            btn_clear_brands.setVisibility(View.GONE);
            selected_brand_tv.setVisibility(View.VISIBLE);
            selected_brand_tv.setText("请选择品牌");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                // In normal mode back goes through the save check. After registration a confirm
                // dialog appears, and confirming closes all activities without saving.
                if (!afterRegister) {
                    backWithSave();
                } else {
                    new SweetAlertDialog(this, 5)
                            .setTitleText("退出当前页面?")
                            .setCancelText("取消")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .setConfirmText("退出")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog dialog) {
                                    AccountUtil.closeAllActivity(NNSetBrandsAty.this, false);
                                }
                            })
                            .show();
                }
                break;
            case R.id.pub_right_title:
                // The completion event is posted before backWithSave, so it fires even when
                // nothing changed and no request is made.
                EventBus.getDefault().post(new NNEventType.NNSetBrandCompleteEvent());
                backWithSave();
                break;
            case R.id.btn_clear_brands:
                // Clearing asks for confirmation first; only the confirm button calls
                // clearAllSelectedBrands.
                SweetAlertDialog clearBrandsConfirmDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("提示")
                        .setContentText("清除所选品牌");
                clearBrandsConfirmDialog.setCancelText("取消").setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismiss();
                                clearAllSelectedBrands();
                            }
                        });

                clearBrandsConfirmDialog.show();
                break;
        }
    }

    /**
     * Empties the map and redraws the strip, then clears every selected flag in both lists and
     * refreshes both adapters.
     */
    private void clearAllSelectedBrands() {
        selectedBrands.clear();
        refreshTopSelectedBrandsView(false);
        for (FcSettings.BrandsBean.OptionsBeanX o : hotBrands) {
            o.setSelected(false);
        }
        hotBrandsAdapter.notifyDataSetChanged();
        for (FcSettings.BrandsBean.OptionsBeanX o : mBrands) {
            o.setSelected(false);
        }
        brandsAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the ids of selected beans in mBrands, which is the sorted list order, joined by
     * commas. For example, selected ids 7 and 12 give "7,12", and no selection gives an empty
     * string.
     */
    private void setFcSettings() {
        if (mBrands == null) return;
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("_type", "brands");
        stringBuffer = new StringBuffer();
        String brandsStr = "";
        if (mBrands != null) {
            for (Object obj : mBrands) {
                if (obj instanceof FcSettings.BrandsBean.OptionsBeanX) {
                    FcSettings.BrandsBean.OptionsBeanX brandsBean = (FcSettings.BrandsBean.OptionsBeanX) obj;
                    if (brandsBean.isSelected()) {
                        stringBuffer.append(brandsBean.getId()).append(",");
                    }
                }
            }
            brandsStr = stringBuffer.toString();
            // Strips the single trailing comma left by the append loop.
            if (brandsStr.endsWith(",")) {
                brandsStr = brandsStr.substring(0, brandsStr.length() - 1);
            }
        }
        params.put("array{value}", brandsStr);
        // Shows the saving overlay until either callback hides it.
        layout_loading.setVisibility(View.VISIBLE, false);
        layout_loading.setTip("正在保存请稍等");

        NNOkHttpClient.instance().post(NNOkHttpClient.API_SET_FINDCARS_CONFIG(), params, new NNOkHttpResponseHandler<Object>(new TypeReference<Result<Object>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, Object t, boolean isCacheData) {
                super.onSuccess(statusCode, t, isCacheData);
                EventBus.getDefault().post(new NNEventType.NNRefreshFcSettingsEvent());

                layout_loading.setVisibility(View.GONE);
                NNEventType.NNEditedFavBrandEvent event = new NNEventType.NNEditedFavBrandEvent();
                EventBus.getDefault().post(event);

                if (afterRegister) {
                    AccountUtil.closeAllActivity(NNSetBrandsAty.this, false);
                } else {
                    NNSetBrandsAty.this.finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorNo, String msg) {
                layout_loading.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(msg))
                    toast(msg);
                if (afterRegister) {
                    AccountUtil.closeAllActivity(NNSetBrandsAty.this, false);
                } else {
                    NNSetBrandsAty.this.finish();
                }
            }
        });
    }

    /**
     * 网络请求获取品牌清单
     */
    private void requestBrands() {
        layout_loading.setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        // The after_register flag is added only in post-registration mode.
        if (afterRegister) {
            params.put("after_register", true);
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_BRANDS_CONFIG(), params, new NNOkHttpResponseHandler<FcSettings.BrandsBean>(new TypeReference<Result<FcSettings.BrandsBean>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, FcSettings.BrandsBean brandsBean, boolean isCacheData) {
                super.onSuccess(statusCode, brandsBean, isCacheData);
                if (brandsBean == null) return;
                layout_loading.setVisibility(View.GONE);

                // Order matters here: initOriSelectedBrands reads mBrands, so the main list must
                // be filled before the snapshot is taken.
                refreshDataToListView(brandsBean.getBrands());

                hotBrands.clear();
                hotBrands.addAll(brandsBean.getHot_brands());
                hotBrandsAdapter.notifyDataSetChanged();

                initOriSelectedBrands();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable throwable) {
                super.onFailure(statusCode, content, throwable);
                layout_loading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Empties both lists that the adapters hold when the activity is destroyed.
        super.onDestroy();
        if (mBrands != null) {
            mBrands.clear();
        }
        if (hotBrands != null) {
            hotBrands.clear();
        }
    }

    /**
     * 保存已选数据进行返回
     */
    private void backWithSave() {
        // A changed selection is saved, and the request callbacks close the page. Otherwise the
        // page closes at once, either through closeAllActivity after registration or by finishing.
        if (checkSelectedBrandsChange()) {
            setFcSettings();
        } else {
            if (afterRegister) {
                AccountUtil.closeAllActivity(this, false);
            } else {
                super.finish();
            }
        }
    }

    /**
     * 检查所选品牌是否有改变
     */
    private boolean checkSelectedBrandsChange() {
        // Different sizes mean a change. With equal sizes, any original id missing from the
        // current map means a change; for example {3,5} against {3,8} returns true. Order alone
        // never counts as a change.
        if (oriSelectedBrands.size() != selectedBrands.size()) {
            return true;
        }

        for (Integer key : oriSelectedBrands.keySet()) {
            if (!selectedBrands.containsKey(key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In normal mode the hardware back key saves instead of closing at once. After
        // registration it falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !afterRegister) {
            backWithSave();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
