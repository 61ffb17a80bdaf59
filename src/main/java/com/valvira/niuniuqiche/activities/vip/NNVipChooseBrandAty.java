/*
 * Lets a standard VIP member pick one car brand for the nationwide 4S directory privilege.
 * onCreate builds the views, then requestBrandsData fetches brands. On success, refreshBrandsData
 * turns them into SortModel rows. filledData sets each row's sort letters and feeds the side-bar
 * index through setPyIndex, and hot brands are placed on top under "热". Tapping a row opens a
 * confirm dialog. Confirming sends the brand name through requestAddBrands, which on success posts
 * a refresh event on EventBus and closes the screen.
 */
package com.valvira.niuniuqiche.activities.vip;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.brandslist.PinyinUtilsPro;
import com.valvira.niuniuqiche.customview.brandslist.SideBar;
import com.valvira.niuniuqiche.customview.brandslist.SortModel;
import com.valvira.niuniuqiche.customview.dialog.NNImgDialog;
import com.valvira.niuniuqiche.models.Brand;
import com.valvira.niuniuqiche.models.NN4SBrands;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NNVipChooseBrandAty extends NNBaseActivity implements View.OnClickListener {

    private LinearLayout mTitle_layout;
    private LinearLayout mBackBtn;      //返回按钮

    private String mPageTitle = "全国4S名录特权";
    private TextView mTitleText;

    private NNLoading page_progress;

    private ListView mBrandsLv;
    private SideBar mSideBar;
    private TextView dialog;
    private TextView tip_tv;

    private PinyinUtilsPro pinyinUtilsPro;
    /**
     * Section letters for the side bar, kept free of duplicates in the order they are first added.
     * "热" is appended after the letters even though hot rows sit at the top of the list.
     */
    private List<String> mPyIndex = new ArrayList<>();

    protected List<SortModel> mBrands;
    protected VipBrandsAdapter mAdapter;

    /**
     * True while the confirm dialog is open. It is cleared by either button or by the back key,
     * and it blocks a second dialog from opening.
     */
    private boolean isShowDialog;
    private TextView tempTextView;
    private NN4SBrands brands;
    /**
     * Comma-joined brand names built by the most recent requestAddBrands call.
     */
    private StringBuffer sb;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_choose_vip);

        getWindow().setBackgroundDrawable(null);

        // initViews must run before requestBrandsData, because the response callbacks use
        // page_progress, mAdapter and mSideBar.
        initData();
        initViews();
        requestBrandsData();
    }

    private void initData() {
        pinyinUtilsPro = new PinyinUtilsPro();
    }

    /**
     * Shrinks the text one unit at a time until it fits. Each pass measures a throwaway TextView
     * with the same text at size src. measure(0, 0) gives it an unspecified width, so it reports
     * its natural single-line width. If that width exceeds td and src is still above min, it
     * recurses with src - 1. For example, with 14 and 12 it tries 14, then 13, then 12, and
     * applies 12 even if the text is still too wide.
     */
    private void setTvSize(TextView tv, float src, float min, int td) {
        if (tv == null) return;
        tempTextView = new TextView(this);
        tempTextView.setText(tv.getText());
        tempTextView.setTextSize(src);
        tempTextView.measure(0, 0);
        int w = tempTextView.getMeasuredWidth();
        tempTextView = null;
        if (w > td && src > min) {
            setTvSize(tv, src - 1, min, td);
        } else {
            tv.setTextSize(src);
        }
    }

    private void initViews() {
        mTitle_layout = (LinearLayout) findViewById(R.id.header_layout);
        mBackBtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mBackBtn.setOnClickListener(this);

        mTitleText = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mTitleText.setText(mPageTitle);

        page_progress = (NNLoading) findViewById(R.id.page_progress);

        mBrandsLv = (ListView) findViewById(R.id.city_lv);
        mBrandsLv.addHeaderView(getHeaderTipLayout());
        mSideBar = (SideBar) findViewById(R.id.side_bar);
        dialog = (TextView) findViewById(R.id.dialog);
        mSideBar.setPinyinIndex(-1);
        mSideBar.setTextView(dialog);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter returns -1 when no row carries that section letter, and then the
                // list does not scroll.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mBrandsLv.setSelection(position);
                }
            }
        });
        mBrandsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The tip header added in initViews is not a SortModel, so tapping it is ignored
                // by the check below.
                Object obj = adapterView.getItemAtPosition(position);
                if (obj != null && obj instanceof SortModel) {
                    SortModel model = (SortModel) obj;
                    String brand = model.getName();
                    showSetDialog(brand, model.getBrand_image());
                }
            }
        });
        // This list instance is handed to the adapter. refreshBrandsData fills it in place, so
        // notifyDataSetChanged picks up the changes.
        mBrands = new ArrayList<>();
        mAdapter = new VipBrandsAdapter(this, mBrands, R.layout.vip_brand_item);
        mBrandsLv.setAdapter(mAdapter);
    }

    private View getHeaderTipLayout() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerTipView = inflater.inflate(R.layout.layout_brand_choose_vip_tip, null);
        tip_tv = (TextView) headerTipView.findViewById(R.id.tip_tv);
        tip_tv.setText("您已成为标准会员，全国4S名录可开通1个品牌");
        int screenW = ViewUtils.getScreenWidthPixels(this);
        int dpPadding = ViewUtils.dip2px(this, 26);
        // The tip may use the screen width minus 26dp. For example, a 1080px screen at 3x density
        // gives 1080 - 78 = 1002px.
        int tvWT = screenW - dpPadding;
        setTvSize(tip_tv, 14, 12, tvWT);
        return headerTipView;
    }

    public void showSetDialog(String brand, String imgUrl) {
        // Blocks double taps from stacking two confirm dialogs.
        if (isShowDialog) return;
        isShowDialog = true;
        NNImgDialog dialog = new NNImgDialog(this)
                .setTitleText("开通1个品牌")
                .setActualImgWH(32, 32)
                .setNetImgUrl(imgUrl)
                .setTip(String.format("是否开通全国 <strong>%s</strong> 4S名录?<br>确定后不能修改", brand))
                .setTitleIconVisibility(View.GONE)
                .setLeftBtnText("取消")
                .setRightBtnText("确定")
                .setLeftBtnListener(new NNImgDialog.ClickListener() {
                    @Override
                    public void onClick(NNImgDialog dialog, android.view.View view) {
                        isShowDialog = false;
                        dialog.dismiss();
                    }
                }).setRightBtnListener(new NNImgDialog.ClickListener() {
                    @Override
                    public void onClick(NNImgDialog dialog, View view) {
                        isShowDialog = false;
                        dialog.dismiss();
                        // The dialog is dismissed before the request starts. Only this one brand
                        // name is sent.
                        requestAddBrands(new String[]{brand});
                    }
                });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //不消费 按键事件
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    // The back key closes the dialog without going through either button listener,
                    // so the flag must be cleared here or no later tap could open a dialog.
                    // Checking for a repeat count of 0 acts only on the first back event.
                    isShowDialog = false;
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Pushes the whole index to the side bar on every call, so during filledData it is re-sent
     * once per row.
     */
    private void setPyIndex(String py) {
        if (!mPyIndex.contains(py)) {
            mPyIndex.add(py);
        }
        if (mSideBar != null && mPyIndex != null) {
            mSideBar.setPinyin(mPyIndex);
        }
    }

    /**
     * Rebuilds the rows from scratch. If brands is null, only the hot brands remain.
     */
    public void refreshBrandsData(List<Brand> brands, List<Brand> hot_brands) {
        mBrands.clear();
        if (brands != null) {
            for (Brand brand : brands) {
                SortModel model = new SortModel();
                model.setId(brand.id);
                model.setName(brand.name);
                model.setPinyin(brand.pinyin);
                model.setType(4);
                model.setBrand_image(brand.brand_image);
                mBrands.add(model);
            }
        }
        // filledData changes and returns the same list, so mBrands stays the list the adapter was
        // given.
        mBrands = filledData(mBrands);

        if (hot_brands != null) {
            List<SortModel> hotModels = new ArrayList<>();
            for (Brand brand : hot_brands) {
                SortModel model = new SortModel();
                model.setId(brand.id);
                model.setName(brand.name);
                model.setPinyin(brand.pinyin);
                model.setType(4);
                model.setSortLetters("热");
                model.setSectionName("热门品牌");
                model.setBrand_image(brand.brand_image);
                hotModels.add(model);
            }
            // Hot rows are inserted at index 0 so they come first. Their letters are set directly
            // and do not go through filledData.
            mBrands.addAll(0, hotModels);
            if (hotModels.size() > 0) setPyIndex("热");
        }
        // Pushes the index again so the side bar is updated even when no row added a letter.
        mSideBar.setPinyin(mPyIndex);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * For each row, it takes the server pinyin or, when that is empty, converts the Chinese name.
     * The result is uppercased in full, since substring(0, length) keeps the whole string.
     */
    private List<SortModel> filledData(List<SortModel> date) {
        for (int i = 0; i < date.size(); i++) {
            String wholeLetter = date.get(i).getPinyin();
            if (TextUtils.isEmpty(wholeLetter)) {
                wholeLetter = pinyinUtilsPro.convertChineseToPinyin(date.get(i).getName());
                String firstAlphabet = wholeLetter.substring(0, wholeLetter.length()).toUpperCase();
                wholeLetter = firstAlphabet;
            }
            // In both branches, sortLetters gets the whole uppercased pinyin and sectionName gets
            // its first character. For example, "baoma" gives "BAOMA" and "B".
            if (wholeLetter.matches("[a-zA-Z]+")) {
                date.get(i).setSortLetters(wholeLetter.toUpperCase());
                date.get(i).setSectionName(wholeLetter.toUpperCase().substring(0, 1));
            } else {
                date.get(i).setSortLetters("" + wholeLetter.toUpperCase());
                date.get(i).setSectionName("" + wholeLetter.toUpperCase().substring(0, 1));
            }
            setPyIndex(wholeLetter.toUpperCase().substring(0, 1));
        }
        return date;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void requestBrandsData() {
        page_progress.setVisibility(View.VISIBLE, true);

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(
                NNOkHttpClient.API_DEALERS_BRANDS(),
                params,
                new NNOkHttpResponseHandler<NN4SBrands>(
                        new TypeReference<Result<NN4SBrands>>() {
                        }) {
                    @Override
                    public void onSuccess(int statusCode, NN4SBrands res) {
                        page_progress.setVisibility(View.GONE);
                        // A null result leaves the list empty. On failure the spinner is hidden
                        // and nothing is retried.
                        if (res != null) {
                            brands = res;
                            refreshBrandsData(res.getBrands(), res.getHot_brands());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String errorMsg) {
                        page_progress.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Joins the names with commas under the key "array{brand_names}". For example, {"A", "B"} is
     * sent as "A,B", and a single brand is sent as just its name.
     */
    private void requestAddBrands(final String[] add_brands) {
        if (add_brands == null) return;
        page_progress.setVisibility(View.VISIBLE, false);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        sb = new StringBuffer();
        for (int i = 0; i < add_brands.length; i++) {
            sb.append(add_brands[i]).append(i == add_brands.length - 1 ? "" : ",");
        }
        params.put("array{brand_names}", sb.toString());
        NNOkHttpClient.instance().post(
                NNOkHttpClient.API_DEALERS_ADD_BRANDS(),
                params,
                new NNOkHttpResponseHandler<String>(
                        new NNOkHttpResponseHandler.Callback() {
                        },
                        new TypeReference<Result<String>>() {
                        }) {
                    @Override
                    public void onSuccess(int statusCode, String res) {
                        page_progress.setVisibility(View.GONE);
                        // The toast names only the first brand. With an empty array, nothing is
                        // toasted.
                        if (add_brands.length > 0) {
                            toast(String.format("您已成功开通 %s 4S名录", add_brands[0]));
                        }
                        // Tells listeners on the EventBus that a brand was set so they can
                        // refresh. The screen closes right after.
                        NNEventType.NNRefreshVipEvent eventType = new NNEventType.NNRefreshVipEvent();
                        eventType.setType("TYPE_SET_BRAND_SUC");
                        EventBus.getDefault().post(eventType);
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String errorMsg) {
                        // On failure the screen stays open. The dialog is already gone, so the
                        // user can tap a row again.
                        page_progress.setVisibility(View.GONE);
                    }
                });
    }
}
