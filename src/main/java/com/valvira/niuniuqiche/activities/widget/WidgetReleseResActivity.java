/*
 * Screen for typing resource content to release. It opens with an enter animation and keeps the
 * keyboard visible. On create it reads the stored account token and, when there is none, starts
 * the login screen, or the guide page if the guide is not marked as seen, while still building its
 * own layout. The release button checks that the text is non-empty and then applies a
 * 5000-character length listener with a tip; cancel closes the screen.
 */
package com.valvira.niuniuqiche.activities.widget;

import android.accounts.Account;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.accountcontrol.NNAccountControl;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.activities.account.NNGuidePageActivity;
import com.valvira.niuniuqiche.activities.account.NNLoginActivity;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.utils.TextChanged;

public class WidgetReleseResActivity extends NNBaseActivity implements View.OnClickListener{

    private EditText content_et;
    private Button cancel_btn;
    private Button release_btn;
    private String mToken;

    /**
     * Starts login if "CHECKED_GUIDE" is stored as true, else the guide page, and does nothing
     * when mToken has a value. This activity is not finished, so it stays under the started
     * screen.
     */
    private void clickImgJumpActivity(){
        Intent intent = new Intent();
        if (TextUtils.isEmpty(mToken)) {
            if (NNApplication.asp.read("CHECKED_GUIDE", false)){
                intent.setClass(this, NNLoginActivity.class);
            } else {
                intent.setClass(this, NNGuidePageActivity.class);
            }
            this.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        this.overridePendingTransition(R.anim.widget_activity_in, -1);
        // 无标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The translucent bar flags exist only from KitKat, so they are added only on that version
        // or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent status bar
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Translucent navigation bar
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // setContentView must follow requestWindowFeature; requesting a window feature after
        // content is set throws.
        this.setContentView(R.layout.widget_relese_res);

        // The account is looked up by the app package name; a missing account and an empty token
        // both lead to clickImgJumpActivity.
        Account account = NNAccountControl.getInstance(this).getAccountInfo("com.valvira.niuniuqiche");
        if (account != null) {
            mToken = NNAccountControl.getInstance(this).getToken(account);
            if (TextUtils.isEmpty(mToken)) {
                clickImgJumpActivity();
            }
        } else {
            clickImgJumpActivity();
        }

        content_et = (EditText) findViewById(R.id.content_et);
        // All three callbacks are empty, so typing triggers nothing here.
        content_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(this);
        release_btn = (Button) findViewById(R.id.release_btn);
        release_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                this.finish();
                break;
            case R.id.release_btn:
                // Only an empty field is refused with a toast; whitespace-only text passes.
                // Otherwise the length listener with the 5000 limit and the content_tip text is
                // attached, and nothing is sent from this method.
                if(!TextUtils.isEmpty(content_et.getText().toString())){
                    String content_tip = getString(R.string.content_tip);
                    TextChanged.textLengthListener(this, content_et, 5000, content_tip);
                } else {
                    toast("资源内容不能为空！");
                }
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
        // Setting the transition while pausing makes leaving the screen play widget_activity_out.
        this.overridePendingTransition(-1, R.anim.widget_activity_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
