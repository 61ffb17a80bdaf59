/*
 * Shows a car's configuration parameters as a grouped list fetched from the server. onCreate first
 * reads id and type, taking intent extras before URI query parameters. It then builds the list
 * with a header and footer and sends the request, and a type equal to TYPE_MINE selects the base
 * car endpoint instead of the posts endpoint. The response is flattened into dataList as a section
 * row followed by that group's rows, while menuMap records each section's index so the popup group
 * menu can jump to it. Empty or failed responses leave a single ItemStatus placeholder in
 * dataList.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.ConfigurationAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.models.NNConfiguratoins;
import com.valvira.niuniuqiche.models.NNConfiguratoins.Configuration;
import com.valvira.niuniuqiche.models.NNConfiguratoins.Group;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list, the floating group label and the popup menu all read dataList and menuMap, which are
 * rebuilt together on each successful response.
 */
public class NNConfigurationAty extends NNBaseActivity
        implements View.OnClickListener {

    private LayoutInflater mLayoutInflater;
    private View configHeader;
    private LinearLayout pub_title_back_btn = null;
    private LinearLayout title_layout = null;
    private ListView configurationList;
    private ConfigurationAdapter configsAdapter = null;
    /**
     * Maps a group name to the index of its section row in dataList; cleared and refilled on every
     * render, and if two groups share a name the later index wins.
     */
    private Map<String, Integer> menuMap = new HashMap<>();
    /**
     * Rows backing configsAdapter: Configuration section rows, Configuration item rows, or one
     * WNBaseAdapter.ItemStatus placeholder; the adapter holds this same list, so edits show only
     * after notifyDataSetChanged.
     */
    private List<Object> dataList = new ArrayList<>();
    private NNLoading loading;
    private TextView text_title;
    private TextView text_desc;

    //菜单
    private FrameLayout layout_menu;
    /**
     * Holds the menu rows built by renderData2Menu; emptied before each rebuild.
     */
    private LinearLayout layout_menu_content;
    private ImageView img_menu;

    //浮动分组名
    private FrameLayout layout_fake_section;
    /**
     * Floating label that shows the group of the row at the top of the list while the header is
     * scrolled away.
     */
    private TextView text_section_name;
    /**
     * Set by getFooterView and made visible only after at least one row has been rendered.
     */
    private TextView footerTip;

    /**
     * TYPE_MINE selects the base car endpoint; any other value, including null, uses the posts
     * endpoint.
     */
    private String type = "";
    /**
     * Stays -1 when neither the extra nor the URI supplies a number, and is still sent to the
     * server as-is.
     */
    private int id = -1;
    /**
     * Used both as the intent extra name and as the URI query parameter name.
     */
    public static String ID = "id";
    public static String TYPE = "type";
    public static String TYPE_RES = "post";
    public static String TYPE_MINE = "base_car";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_detail);
        // initData must run before the request because it fills id and type, and initViews must
        // too, because the callbacks use loading, configsAdapter and the header views.
        initData();
        initViews();
        requestConfigurationList();
    }

    private void initData() {
        // The URI is only consulted when the extra is absent; for example a query value of 42
        // gives id 42, while "4a2" fails isDigitsOnly and id stays -1.
        id = getIntent().getIntExtra(ID, -1);
        if (id == -1) {
            try {
                if (getIntent().getData() != null) {
                    String config_id = getIntent().getData().getQueryParameter(ID);
                    if (!TextUtils.isEmpty(config_id) && TextUtils.isDigitsOnly(config_id)) {
                        // A digit string too large for an int makes parseInt throw; the catch
                        // below leaves id at -1.
                        id = Integer.parseInt(config_id);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // When both the extra and the query parameter are missing, type ends up null, which the
        // endpoint choice treats as the posts endpoint.
        type = getIntent().getStringExtra(TYPE);
        try {
            if (TextUtils.isEmpty(type)) {
                if (getIntent().getData() != null) {
                    type = getIntent().getData().getQueryParameter(TYPE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        loading = (NNLoading) findViewById(R.id.loading);
        loading.setVisibility(View.GONE);
        title_layout = (LinearLayout) findViewById(R.id.title_layout);
        TextView pub_title_text = (TextView) findViewById(R.id.pub_title_text);
        pub_title_text.setText("\u8f66\u578b\u53c2\u6570");
        pub_title_back_btn = (LinearLayout) title_layout
                .findViewById(R.id.pub_title_back_btn);
        pub_title_back_btn.setOnClickListener(this);
        layout_fake_section = (FrameLayout) findViewById(R.id.layout_fake_section);
        text_section_name = (TextView) layout_fake_section.findViewById(R.id.text_section_name);
        configurationList = (ListView) findViewById(R.id.lv_configurations);
        // No list dividers; separation comes from the rows themselves, which is why the last row
        // of each group carries hideDivider.
        configurationList.setDividerHeight(0);
        configurationList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int position, int i1, int i2) {
                // position is the first visible list position, and 0 means the header is still on
                // top, so the floating label is hidden.
                if (position > 0) {
                    layout_fake_section.setVisibility(View.VISIBLE);
                    try {
                        // The cast fails for the ItemStatus placeholder row; the catch then leaves
                        // the label with its previous text.
                        String groupName = ((Configuration) dataList.get(position)).groupName;
                        text_section_name.setText(groupName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    layout_fake_section.setVisibility(View.GONE);
                }
            }
        });
        configsAdapter = new ConfigurationAdapter(this, dataList, R.layout.view_config_item);
        // The header takes list position 0, so a dataList index n sits at list position n + 1,
        // which the menu jump accounts for.
        configurationList.addHeaderView(getBaseInfoView());
        configurationList.addFooterView(getFooterView());
        configurationList.setAdapter(configsAdapter);
        layout_menu = (FrameLayout) findViewById(R.id.layout_menu);
        layout_menu.setOnClickListener(this);
        img_menu = (ImageView) findViewById(R.id.img_menu);
        // The menu icon stays hidden until a response carries a non-empty group menu.
        img_menu.setVisibility(View.GONE);
        layout_menu_content = (LinearLayout) findViewById(R.id.layout_menu_content);
    }

    private void requestConfigurationList() {
        loading.setVisibility(View.VISIBLE, true);

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("id", id);
        String url = NNOkHttpClient.API_POSTS_CAR_PARAMETER();
        if (TYPE_MINE.equals(type)) {
            url = NNOkHttpClient.API_BASE_CAR_PARAMETER();
        }
        NNOkHttpClient.instance().get(url, params,
                new NNOkHttpResponseHandler<NNConfiguratoins>(new TypeReference<Result<NNConfiguratoins>>() {
                }) {

                    @Override
                    public void onSuccess(int statusCode, NNConfiguratoins response) {
                        loading.setVisibility(View.GONE);
                        // With no items only the placeholder is shown and the header keeps the
                        // hidden state set in getBaseInfoView.
                        if (response == null || response.items == null) {
                            dataList.clear();
                            dataList.add(new WNBaseAdapter.ItemStatus());
                            configsAdapter.notifyDataSetChanged();
                            return;
                        }
                        try {
                            // If rendering throws partway, dataList may hold part of the rows;
                            // refreshing the adapter keeps the list in step with it.
                            renderData2Views(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            configsAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int failCode, String content) {
                        super.onFailure(statusCode, error, failCode, content);
                        loading.setVisibility(View.GONE);
                        dataList.clear();
                        dataList.add(new WNBaseAdapter.ItemStatus());
                        configsAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * The header shows when either the title or the description is non-empty. For example, group A
     * with two values and group B with one give dataList [A, a1, a2, B, b1] and menuMap {A: 0, B:
     * 3}, and a2 and b1 get hideDivider. A null values list throws here, which onSuccess catches.
     */
    private void renderData2Views(NNConfiguratoins response) throws Exception {
        //初始化头部
        if (TextUtils.isEmpty(response.title) && TextUtils.isEmpty(response.group_desc)) {
            configHeader.setVisibility(View.GONE);
        } else {
            configHeader.setVisibility(View.VISIBLE);
        }
        text_title.setText(convertString(response.title));
        text_desc.setText(convertString(response.group_desc));

        //基本信息
        dataList.clear();
        menuMap.clear();

        for (Group group : response.items) {
            Configuration section = new Configuration();
            section.name = group.group_name;
            section.groupName = group.group_name;
            section.isSection = true;
            section.hideDivider = true;
            dataList.add(section);

            try {
                // The section row was just appended, so its index is size - 1.
                menuMap.put(group.group_name, dataList.size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (Configuration config : group.values) {
                config.groupName = group.group_name;
                config.isSection = false;
                dataList.add(config);
            }

            // Hides the divider under the group's last row; for a group with no values that row is
            // the section itself.
            try {
                ((Configuration) dataList.get(dataList.size() - 1)).hideDivider = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only an empty items list reaches zero here, since every group adds at least its section
        // row.
        if (dataList.size() == 0) {
            dataList.add(new WNBaseAdapter.ItemStatus());
        } else {
            if (footerTip != null) {
                footerTip.setVisibility(View.VISIBLE);
            }
        }
        configsAdapter.notifyDataSetChanged();

        //菜单
        renderData2Menu(layout_menu_content, response.group_menu);
    }

    /**
     * Lays the menu names out two per row. An odd count is padded with "" in the passed list
     * itself, so three names a, b and c give rows [a | b] and [c | blank]. index alternates 0 and
     * 1 through % 2, and a new row starts whenever it is 0.
     */
    private void renderData2Menu(LinearLayout container, List<String> groupMenu) {
        if (groupMenu == null || groupMenu.size() == 0) {
            img_menu.setVisibility(View.GONE);
            return;
        }
        img_menu.setVisibility(View.VISIBLE);
        // The icon gets its click listener only here, so the menu cannot be opened before a
        // response with menu entries.
        img_menu.setOnClickListener(this);

        container.removeAllViews();
        if (groupMenu != null && groupMenu.size() > 0) {
            int index = 0;
            LinearLayout rowLayout = null;
            LinearLayout.LayoutParams rowParam = null;
            if (groupMenu.size() % 2 != 0) {
                groupMenu.add("");
            }

            for (String item : groupMenu) {
                if (index == 0) {
                    rowLayout = new LinearLayout(this);
                    rowParam = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rowParam.bottomMargin = ViewUtils.dip2px(this, 8);
                    rowLayout.setLayoutParams(rowParam);
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    container.addView(rowLayout);
                }

                // A blank view with weight 1 keeps the right cell the same width as a real button;
                // an empty name from the server also renders blank.
                if (TextUtils.isEmpty(item)) {
                    View emptyItem = new View(this);
                    LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(this, 30));
                    itemParams.weight = 1;
                    itemParams.setMargins(ViewUtils.dip2px(this, 2), 0, 0, 0);
                    emptyItem.setLayoutParams(itemParams);
                    rowLayout.addView(emptyItem);
                } else {
                    TextView itemTV = new TextView(this);
                    itemTV.setBackgroundResource(R.drawable.btn_orange_bg);
                    itemTV.setTextColor(getResources().getColorStateList(R.drawable.text_color_selector));
                    itemTV.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(this, 30));
                    itemParams.weight = 1;
                    // A left cell gets a 2dp right margin and a right cell a 2dp left margin,
                    // leaving a 4dp gap between them.
                    if (index == 0) {
                        itemParams.setMargins(0, 0, ViewUtils.dip2px(this, 2), 0);
                    } else {
                        itemParams.setMargins(ViewUtils.dip2px(this, 2), 0, 0, 0);
                    }
                    itemTV.setLayoutParams(itemParams);
                    itemTV.setText(convertString(item));
                    itemTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // The button text is the menuMap key, so the jump works only when
                                // the shown text equals the group name; a missing key unboxes null
                                // and throws, which the catch absorbs.
                                String tag = ((TextView) view).getText().toString();
                                int pos = menuMap.get(tag);
                                // Adds 1 to skip the header row.
                                configurationList.setSelection(pos + 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The menu closes whether or not the jump succeeded.
                            layout_menu.setVisibility(View.GONE);
                        }
                    });
                    rowLayout.addView(itemTV);
                }
                index++;
                index = index % 2;
            }
        }
    }

    /**
     * The inflater is created lazily and shared with getFooterView. This must run before any
     * response arrives, because renderData2Views writes to configHeader, text_title and text_desc.
     */
    private View getBaseInfoView() {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }
        configHeader = mLayoutInflater.inflate(R.layout.view_config_header, null);
        text_title = (TextView) configHeader.findViewById(R.id.text_title);
        text_desc = (TextView) configHeader.findViewById(R.id.text_desc);
        configHeader.setVisibility(View.GONE);
        return configHeader;
    }

    private View getFooterView() {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }
        View footerView = mLayoutInflater.inflate(R.layout.view_config_footer, null);
        footerTip = (TextView) footerView.findViewById(R.id.text_footer);
        return footerView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_menu:
                // The menu icon toggles the menu, while a tap on layout_menu itself closes it.
                layout_menu.setVisibility(View.VISIBLE == layout_menu.getVisibility() ? View.GONE : View.VISIBLE);
                break;
            case R.id.layout_menu:
                layout_menu.setVisibility(View.GONE);
                break;

            case R.id.pub_title_back_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
