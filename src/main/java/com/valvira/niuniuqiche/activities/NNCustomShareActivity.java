/*
 * Lets the user enter a custom title and returns it trimmed under SHARE_TITLE with RESULT_OK. The
 * hint, the over-limit tip and the character limit are worked out in onCreate from the LIMIT and
 * FROM_PAGE extras, in one of three cases. The entry is returned only if it is not blank and
 * passes the length check in checkEditContent.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.utils.TextChanged;

/**
 * 分享自定义标题
 *
 */
public class NNCustomShareActivity extends NNBaseActivity implements View.OnClickListener {
    /** intent传值 */
    public static final String LAST_TITLE = "LAST_TITLE";
    public static final String FROM_PAGE = "FROM_PAGE";
    public static final String LIMIT = "LIMIT";
    public static final String HINT = "HINT";
    public static final String TITLE = "TITLE";
    public static final String SHARE_TITLE = "SHARE_TITLE";
    /** 上次填写的自定义标题 */
    private String lastTitle = "";
    /** 用于判断是在哪个页面跳转过来的 */
    private String fromPage = "";
    /** 限制字数 */
    private int limit;
    private String hint = "";
    /** 提示 */
    private String tip = "";
    /** 界面标题title */
    private String mPageTitle = "自定义标题";

    private LinearLayout mTitle_layout;
    private LinearLayout mBackbtn;
    private TextView mTitle_text;
    private TextView pub_edit_over;
    private EditText custom_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_share);
        lastTitle = getIntent().getStringExtra(LAST_TITLE);
        fromPage = getIntent().getStringExtra(FROM_PAGE);
        // Defaults to -1 when the extra is absent, which selects one of the two cases without a
        // positive limit.
        limit = getIntent().getIntExtra(LIMIT, -1);
        if (!TextUtils.isEmpty(getIntent().getStringExtra(TITLE))) {
            mPageTitle = getIntent().getStringExtra(TITLE);
        }
        // Example: LIMIT 20 with FROM_PAGE "名称" gives the tip "名称不能超过20字，请修改！" and uses the
        // caller's hint. With no FROM_PAGE, the shared title limit applies and the tip is filled
        // in later. With a FROM_PAGE but no positive LIMIT, the limit is fixed at 10.
        if (limit > 0 && !TextUtils.isEmpty(fromPage)) {
            hint = getIntent().getStringExtra(HINT);
            tip = fromPage + "不能超过" + limit + "字，请修改！";
        } else if (TextUtils.isEmpty(fromPage)) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra(HINT))) {
                hint = getIntent().getStringExtra(HINT);
            }
            limit = NNContract.SHARE_TITLE_LIMIT_LENGTH;
        } else {
            hint = "请填写您的" + fromPage + "(限10个字)";
            tip = fromPage + "不能超过10字";
            limit = 10;
        }
        initViews();
    }

    private void initViews() {
        mTitle_layout = (LinearLayout) findViewById(R.id.csh_title_layout);
        mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mBackbtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);
        pub_edit_over = (TextView) mTitle_layout.findViewById(R.id.pub_edit_over);
        pub_edit_over.setVisibility(View.VISIBLE);
        pub_edit_over.setOnClickListener(this);
        custom_edit = (EditText) findViewById(R.id.custom_share_edit);
        if (!TextUtils.isEmpty(lastTitle)) {
            custom_edit.setText(lastTitle);
            // Places the cursor after the prefilled text.
            custom_edit.setSelection(lastTitle.length());
        }
        if (!TextUtils.isEmpty(hint)) {
            custom_edit.setHint(hint);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.pub_edit_over:
                if (!checkEditContent()) {
                    return;
                }
                Intent intent = new Intent();
                // Returns the text trimmed, the same form checkEditContent tested.
                intent.putExtra(SHARE_TITLE, custom_edit.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 检查custom_edit内容，提示框限制
     */
    private boolean checkEditContent() {
        // 内容为空
        if (custom_edit.getText().toString().trim().equals("")) {
            // A blank entry reuses the hint as the message when there is one.
            if (!TextUtils.isEmpty(hint)) {
                toast(hint);
            } else {
                toast("请输入自定义标题");
            }
            return false;
        }
        if (TextUtils.isEmpty(tip)) {
            // When no tip was derived in onCreate, the shared resource text is used and kept for
            // later checks.
            tip = getString(R.string.share_tip);
        }
        // A true return from TextChanged.textLengthListener counts as a failed check, so the title
        // is not returned.
        return !TextChanged.textLengthListener(this, custom_edit, limit, tip);

    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen leaves the foreground.
        closeIme();

    }

}
