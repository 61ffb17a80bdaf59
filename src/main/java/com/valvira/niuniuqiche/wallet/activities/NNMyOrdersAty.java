package com.valvira.niuniuqiche.wallet.activities;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.findcar.adapter.FCListFragmentAdapter;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.wallet.fragments.OrdersBuyCarFragment;
import com.valvira.niuniuqiche.wallet.fragments.OrdersSellCarFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * My deposit-trade orders (niuniu://18): the orders I buy (page 0) and sell (page 1), each tab
 * with its count. "jump_index" opens a given page; "jump_history" reopens the page last shown.
 */
public class NNMyOrdersAty extends NNBaseActivity implements View.OnClickListener {

    /**
     * Suffixed with the user id, so each account remembers its own page.
     */
    private static final String MEMORY_INDEX = "MEMORY_INDEX_MY_ORDERS";
    private ViewPager viewPager;
    private TextView tabBuy;
    private TextView tabSell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nn_my_orders);
        findViewById(R.id.pub_title_back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.pub_title_text)).setText("我的订单");
        tabBuy = (TextView) findViewById(R.id.orders_tab_buy);
        tabSell = (TextView) findViewById(R.id.orders_tab_sell);
        tabBuy.setOnClickListener(this);
        tabSell.setOnClickListener(this);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new OrdersBuyCarFragment());
        fragments.add(new OrdersSellCarFragment());
        viewPager = (ViewPager) findViewById(R.id.orders_view_pager);
        viewPager.setAdapter(new FCListFragmentAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
                // Also runs when onCreate starts on page 1, so that start index is remembered as
                // well.
                NNApplication.asp.write(MEMORY_INDEX + AccountUtil.getUserId(), position);
            }
        });
        int index = getStartIndex();
        // An index outside the two pages falls back to page 0.
        viewPager.setCurrentItem(index < fragments.size() && index >= 0 ? index : 0);
        // Set by hand because starting on page 0, the current item, fires no onPageSelected.
        showTab(viewPager.getCurrentItem());
    }

    private int getStartIndex() {
        Uri uri = getIntent().getData();
        // An intent extra wins over the link's query parameter.
        int index = getIntent().getIntExtra("jump_index", -1);
        if (index == -1 && uri != null) {
            String indexStr = uri.getQueryParameter("jump_index");
            // At most two digits are parsed, so parseInt cannot overflow; anything else leaves the
            // index at -1.
            if (!TextUtils.isEmpty(indexStr) && TextUtils.isDigitsOnly(indexStr) && indexStr.length() < 3) {
                index = Integer.parseInt(indexStr);
            }
        }
        // Any explicit index, even one out of range, skips the remembered page.
        if (index != -1) {
            return index;
        }
        boolean jumpHistory = getIntent().getBooleanExtra("jump_history", false)
                || (uri != null && "true".equals(uri.getQueryParameter("jump_history")));
        return jumpHistory ? NNApplication.asp.read(MEMORY_INDEX + AccountUtil.getUserId(), 0) : 0;
    }

    /**
     * The order counts the lists report, shown in the tab titles.
     */
    public void setTitleCount(int buyCount, int sellCount) {
        tabBuy.setText("买车订单(" + buyCount + ")");
        tabSell.setText("卖车订单(" + sellCount + ")");
    }

    private void showTab(int position) {
        // The selected tab takes the highlight color and the other the plain one.
        tabBuy.setTextColor(position == 0 ? 0xFFFF8500 : 0xFF333333);
        tabSell.setTextColor(position == 1 ? 0xFFFF8500 : 0xFF333333);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pub_title_back_btn) {
            finish();
        } else if (id == R.id.orders_tab_buy) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.orders_tab_sell) {
            viewPager.setCurrentItem(1);
        }
    }
}
