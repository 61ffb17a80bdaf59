package com.valvira.niuniuqiche.activities.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNPrivacyAty;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

/**
 * 引导页：首次启动时由闪屏页打开，翻到最后一页点“立即体验”进入用户协议弹框，同意后进入首页
 * （NNPrivacyAty 会写 CHECKED_GUIDE 并关闭本页）。
 * 协议升级时以 niuniu://NNGuidePageActivity?JUMP_TO_MAIN_AUTO=true 打开，直接弹出用户协议。
 */
public class NNGuidePageActivity extends NNBaseActivity implements View.OnClickListener {

    public static final String JUMP_TO_MAIN_AUTO = "JUMP_TO_MAIN_AUTO";

    private ViewPager mGuidePager;
    private TextView mStartText;
    private String[] mPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nn_guide_page);
        initViews();
        Uri data = getIntent().getData();
        // Only the literal value "true" opens the agreement at once. The pages are built first, so
        // the guide sits behind the dialog.
        if (data != null && "true".equals(data.getQueryParameter(JUMP_TO_MAIN_AUTO))) {
            showPrivacy();
        }
    }

    private void initViews() {
        mPages = getResources().getStringArray(R.array.guide_page_texts);
        mStartText = (TextView) findViewById(R.id.guide_page_start);
        mStartText.setOnClickListener(this);
        mGuidePager = (ViewPager) findViewById(R.id.guide_page_pager);
        mGuidePager.setAdapter(new GuideAdapter());
        mGuidePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //最后一页才显示“立即体验”
                mStartText.setVisibility(position == mPages.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        // onPageSelected is not called for the first page shown, so a guide with a single page
        // must show the button here. With no pages, the button never shows.
        mStartText.setVisibility(mPages.length == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * 打开用户协议弹框；协议内容由 NNPrivacyAty 自己请求，这里只给出协议链接作为底部链接的默认值
     */
    private void showPrivacy() {
        Intent intent = new Intent(this, NNPrivacyAty.class);
        // The protocol link is passed as the default for the bottom link; the protocol text itself
        // is fetched by NNPrivacyAty.
        intent.putExtra("bottom_scheme_url", NNOkHttpClient.API_SERVICES_PRIVACY_PROTOCOL);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_page_start:
                showPrivacy();
                break;
            default:
                break;
        }
    }

    @Override
    public String getAtyTitle() {
        return "引导页";
    }

    private class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so the key and the view are
            // the same object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = new TextView(NNGuidePageActivity.this);
            page.setGravity(Gravity.CENTER);
            // setTextSize without a unit is in sp, so the text follows the user's font scale.
            page.setTextSize(22);
            page.setText(mPages[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
