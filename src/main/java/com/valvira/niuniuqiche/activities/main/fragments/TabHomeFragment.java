package com.valvira.niuniuqiche.activities.main.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseFragment;
import com.valvira.niuniuqiche.activities.list.adapter.NNHomeAdapter;
import com.valvira.niuniuqiche.customview.mask.IViewListener;
import com.valvira.niuniuqiche.models.HomeMenuInfo;
import com.valvira.niuniuqiche.models.NNMenuAndBanner;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.ad.NNAdvertInfo;
import com.valvira.niuniuqiche.models.home.HomePageBean;
import com.valvira.niuniuqiche.models.list_empty.NNListEnd;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab: search bar, banner, menu grid and the scrolling notice line from the menu-and-banner
 * call, then the home sections (ads, packages, find-cars …) drawn by the home adapter's delegates.
 * Both are loaded when the tab first shows; coming back refreshes the find-car section.
 */
public class TabHomeFragment extends NNBaseFragment {

    /**
     * Entries per row of the menu grid, and also the divisor for the blank cells that pad the last
     * row.
     */
    private static final int MENUS_PER_LINE = 5;

    private TextView searchBar;
    private ImageView bannerImg;
    private LinearLayout menuLayout;
    private TextView marqueeText;
    private NNHomeAdapter homeAdapter;
    /**
     * The adapter was handed this very list, so it is only cleared and refilled in place, then
     * notifyDataSetChanged; it holds the sections followed by one NNListEnd.
     */
    private final List<Object> homeData = new ArrayList<>();
    /**
     * Menu cells in server order, for getHighLightedView; rebuilt on every render so an index
     * matches the grid on screen.
     */
    private final List<View> menuViews = new ArrayList<>();
    /**
     * Null until the call succeeds; doOnResume asks again while it is null, so a failed load is
     * retried the next time the tab shows.
     */
    private NNMenuAndBanner menuAndBanner;
    private HomePageBean homePage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nn_tab_home, container, false);
        searchBar = (TextView) view.findViewById(R.id.home_search_bar);
        ListView listView = (ListView) view.findViewById(R.id.home_list);
        View header = inflater.inflate(R.layout.view_nn_tab_home_header, listView, false);
        bannerImg = (ImageView) header.findViewById(R.id.home_banner);
        menuLayout = (LinearLayout) header.findViewById(R.id.home_menu_layout);
        marqueeText = (TextView) header.findViewById(R.id.home_marquee);
        // The header goes in before setAdapter; older platform versions of ListView refuse a
        // header added after an adapter is set.
        listView.addHeaderView(header);
        homeAdapter = new NNHomeAdapter(getActivity(), homeData, null);
        listView.setAdapter(homeAdapter);
        return view;
    }

    @Override
    public void doOnResume() {
        // Before onCreateView has run there are no views to fill, so nothing is requested.
        if (homeAdapter == null) {
            return;
        }
        if (menuAndBanner == null) {
            requestMenuAndBanner();
        }
        // The first show loads every section; after that, only the find-car section is refreshed
        // and the other sections are kept.
        if (homePage == null) {
            requestHomePage();
        } else {
            homeAdapter.requestFcSingleRefresh();
        }
        // A marquee TextView scrolls only while selected; resetMarquee clears this again.
        marqueeText.setSelected(true);
    }

    /**
     * Stops the notice line from scrolling while another tab shows.
     */
    public void resetMarquee() {
        if (marqueeText != null) {
            marqueeText.setSelected(false);
        }
    }

    /**
     * Hands the menu entry at index to the listener (for a guide mask), or null when there is none.
     */
    public void getHighLightedView(int index, IViewListener listener) {
        if (listener == null) {
            return;
        }
        // Any index out of range, including negatives, gives null rather than throwing; before the
        // menus load, menuViews is empty, so the result is always null.
        listener.callBack(index >= 0 && index < menuViews.size() ? menuViews.get(index) : null);
    }

    private void requestMenuAndBanner() {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_APP_MENU_AND_BANNER(), params,
                new NNOkHttpResponseHandler<NNMenuAndBanner>(true, new TypeReference<Result<NNMenuAndBanner>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, NNMenuAndBanner data) {
                        // The reply can come after the fragment is detached, when getActivity
                        // would be null.
                        if (data == null || !isAdded()) {
                            return;
                        }
                        menuAndBanner = data;
                        renderMenuAndBanner();
                    }
                });
    }

    private void requestHomePage() {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_APP_HOME_PAGE(), params,
                new NNOkHttpResponseHandler<HomePageBean>(true, new TypeReference<Result<HomePageBean>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, HomePageBean data) {
                        if (data == null || !isAdded()) {
                            return;
                        }
                        homePage = data;
                        renderHomePage();
                    }
                });
    }

    private void renderMenuAndBanner() {
        if (menuAndBanner.search_bar != null) {
            searchBar.setHint(convert(menuAndBanner.search_bar.placeholder));
            final String searchScheme = menuAndBanner.search_bar.scheme_url;
            // A null listener replaces one set by an earlier render when the new data has no
            // scheme.
            searchBar.setOnClickListener(TextUtils.isEmpty(searchScheme) ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeUtil.getInstance().initData(getActivity(), searchScheme).schemeProcessing();
                }
            });
        }

        if (menuAndBanner.banners != null && menuAndBanner.banners.size() > 0) {
            // Only the first banner is shown; the rest of the list is ignored.
            final NNAdvertInfo banner = menuAndBanner.banners.get(0);
            bannerImg.setVisibility(View.VISIBLE);
            // Height is 120/375 of the screen width, multiplied first so the integer division
            // loses little: 1080 px wide gives 129600 / 375 = 345 px.
            bannerImg.getLayoutParams().height = ViewUtils.getScreenWidthPixels(getActivity()) * 120 / 375;
            ImageUtils.getInstance().loadEmpty(getActivity(), banner.background_img_url, bannerImg);
            bannerImg.setOnClickListener(TextUtils.isEmpty(banner.scheme_url) ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeUtil.getInstance().initData(getActivity(), banner.scheme_url).schemeProcessing();
                }
            });
        } else {
            bannerImg.setVisibility(View.GONE);
        }

        // Both are cleared together, so a re-render neither stacks rows nor leaves menuViews out
        // of step with the grid.
        menuLayout.removeAllViews();
        menuViews.clear();
        if (menuAndBanner.menus == null) {
            return;
        }
        LinearLayout line = null;
        for (int i = 0; i < menuAndBanner.menus.size(); i++) {
            // A new row starts at every fifth entry: entries 0–4 go in row one and entries 5–9 in
            // row two.
            if (i % MENUS_PER_LINE == 0) {
                line = new LinearLayout(getActivity());
                line.setOrientation(LinearLayout.HORIZONTAL);
                menuLayout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            View menuView = getMenuView(menuAndBanner.menus.get(i));
            menuViews.add(menuView);
            // Width 0 with weight 1 gives every cell an equal share of the row.
            line.addView(menuView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // The last line is filled with blanks so every entry keeps a fifth of the width.
        int blanks = menuAndBanner.menus.size() % MENUS_PER_LINE == 0 ? 0 : MENUS_PER_LINE - menuAndBanner.menus.size() % MENUS_PER_LINE;
        // For 7 entries, 7 % 5 = 2, so 3 blanks. An empty list gives 0 blanks, so the still-null
        // line is never touched.
        for (int i = 0; i < blanks; i++) {
            line.addView(new View(getActivity()), new LinearLayout.LayoutParams(0, 1, 1));
        }
    }

    private View getMenuView(final HomeMenuInfo menu) {
        LinearLayout cell = new LinearLayout(getActivity());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = ViewUtils.dip2px(getActivity(), 8);
        cell.setPadding(0, padding, 0, padding);
        ImageView icon = new ImageView(getActivity());
        int size = ViewUtils.dip2px(getActivity(), 40);
        cell.addView(icon, new LinearLayout.LayoutParams(size, size));
        ImageUtils.getInstance().loadEmpty(getActivity(), menu.image_url, icon);
        TextView title = new TextView(getActivity());
        title.setTextSize(12);
        title.setTextColor(0xFF333333);
        title.setText(convert(menu.title));
        cell.addView(title);
        if (!TextUtils.isEmpty(menu.scheme_url)) {
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeUtil.getInstance().initData(getActivity(), menu.scheme_url).schemeProcessing();
                }
            });
        }
        return cell;
    }

    private void renderHomePage() {
        StringBuilder notices = new StringBuilder();
        if (homePage.infos != null) {
            for (HomePageBean.Info info : homePage.infos) {
                if (!TextUtils.isEmpty(info.content)) {
                    // Notices are joined with four spaces, and empty ones are skipped so no double
                    // gaps appear.
                    notices.append(notices.length() > 0 ? "    " : "").append(info.content);
                }
            }
        }
        marqueeText.setVisibility(notices.length() > 0 ? View.VISIBLE : View.GONE);
        marqueeText.setText(notices);
        // A tap opens the first info's scheme, whichever notice is scrolling past.
        if (homePage.infos != null && homePage.infos.size() > 0 && !TextUtils.isEmpty(homePage.infos.get(0).scheme_url)) {
            final String scheme = homePage.infos.get(0).scheme_url;
            marqueeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SchemeUtil.getInstance().initData(getActivity(), scheme).schemeProcessing();
                }
            });
        }

        homeData.clear();
        if (homePage.sections != null) {
            homeData.addAll(homePage.sections);
        }
        // The end row is always added, even when there are no sections.
        homeData.add(new NNListEnd());
        homeAdapter.notifyDataSetChanged();
    }

    private String convert(String str) {
        // Null becomes an empty string for hints and titles.
        return str == null ? "" : str;
    }
}
