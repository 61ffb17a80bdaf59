/*
 * Shows one system message or one help document, chosen by comparing the page_title extra with the
 * two title constants. onCreate reads the matching serializable data_info extra into
 * sysMessageInfo or nnHelper, and initViews renders it. A message shows its content and a creation
 * time that is shortened when created today; a help entry shows its title and content. The back
 * button finishes the page.
 */
package com.valvira.niuniuqiche.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.models.helper.NNHelper;
import com.valvira.niuniuqiche.models.message.SysMessageInfo;
import com.valvira.niuniuqiche.utils.DateConvert;

import java.util.Date;

public class NNMessageInfoActivity extends NNBaseActivity implements View.OnClickListener {

    private LinearLayout mBackbtn;
    private LinearLayout mTitle_layout;
    private TextView mTitle_text;
    private TextView mi_text_top;
    private TextView mi_text_bottom;
    private TextView mi_text_bottom2;

    /**
     * Callers pass one of the two title constants as this extra's value; it selects the content
     * type and also becomes the visible title.
     */
    public static final String PAGE_TITLE = "page_title";
    public static final String PAGE_TITLE_SYS_NAME = "消息详情";
    public static final String PAGE_TITLE_HELP_NAME = "帮助文档";

    public static final String DATA_INFO = "data_info";
    private String mPageTitle = "";
    private SysMessageInfo sysMessageInfo = null;
    private NNHelper nnHelper = null;

    public Date mCreateDate = null;
    public Date mCurrDate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_info);

        // Captured once at creation; the same-day test compares the message time with this moment.
        mCurrDate = new Date();
        mPageTitle = getIntent().getStringExtra(PAGE_TITLE);
        // A title matching neither constant leaves both models null, so only the title text is
        // set.
        if (mPageTitle.equals(PAGE_TITLE_SYS_NAME)) {
            sysMessageInfo = (SysMessageInfo) getIntent().getSerializableExtra(DATA_INFO);
        } else if (mPageTitle.equals(PAGE_TITLE_HELP_NAME)) {
            nnHelper = (NNHelper) getIntent().getSerializableExtra(DATA_INFO);
        }

        initViews();
    }

    private void initViews() {

        mTitle_layout = (LinearLayout) findViewById(R.id.mi_title_layout);
        mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mBackbtn.setOnClickListener(this);

        mTitle_text.setText(mPageTitle);
        mi_text_top = (TextView) findViewById(R.id.mi_text_top);
        mi_text_bottom = (TextView) findViewById(R.id.mi_text_bottom);
        mi_text_bottom2 = (TextView) findViewById(R.id.mi_text_bottom2);

        if (mPageTitle.equals(PAGE_TITLE_SYS_NAME)) {
            // Empty or null content is shown as an empty string.
            if (TextUtils.isEmpty(sysMessageInfo.content)) {
                mi_text_top.setText("");
            } else
                mi_text_top.setText(sysMessageInfo.content);

            mCreateDate = DateConvert.strToDateNN(sysMessageInfo.created_at);

            // A message created earlier today is shown by getHour2Time; one from yesterday or
            // before is shown by dateToStr11.
            if (DateConvert.isSameDay(mCurrDate, mCreateDate))
                mi_text_bottom.setText(DateConvert.getHour2Time(mCreateDate));
            else
                mi_text_bottom.setText(DateConvert.dateToStr11(mCreateDate));

            // Only the message branch reveals mi_text_bottom, and only the help branch reveals
            // mi_text_bottom2, so each type shows one bottom line.
            mi_text_bottom.setVisibility(View.VISIBLE);
        } else if (mPageTitle.equals(PAGE_TITLE_HELP_NAME)) {
            mi_text_top.setText(nnHelper.getTitle());
            mi_text_bottom2.setText(nnHelper.getContent());
            mi_text_bottom2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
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
}
