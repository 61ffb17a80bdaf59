/*
 * About screen that shows the installed version name, opens the remittance-account and
 * introduction pages in NNWebViewActivity using URLs from NNOkHttpClient, and closes from the
 * title's back button. Taps on the icon are counted in clickCount. The fifth tap shows a dialog
 * with the version code, and confirming that dialog resets the counter.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;

/**
 * 关于牛牛
 */
public class NNAboutUsActivity extends NNBaseActivity implements View.OnClickListener {
    private LinearLayout mBackbtn;
    private LinearLayout mTitle_layout;
    private TextView mTitle_text;
    private String mPageTitle = "关于我们";

    // 汇款账户
    private LinearLayout remit_account;
    // 牛牛介绍
    private LinearLayout niuniu_introduction;

    private TextView version_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initViews();
    }

    private void initViews() {
        mTitle_layout = (LinearLayout) findViewById(R.id.fd_title_layout);
        // The back button and title text are looked up inside the shared title layout, so that
        // layout must be found first.
        mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mBackbtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);

        remit_account = (LinearLayout) findViewById(R.id.remit_account);
        niuniu_introduction = (LinearLayout) findViewById(R.id.niuniu_introduction);
        remit_account.setOnClickListener(this);
        niuniu_introduction.setOnClickListener(this);

        version_name = (TextView) findViewById(R.id.version_name);
        try {
            // The version is read for the fixed package name. If the lookup fails or the name is
            // empty, the label keeps its layout text.
            String name = getPackageManager().getPackageInfo("com.valvira.niuniuqiche", 0).versionName;
            if (!TextUtils.isEmpty(name)) {
                version_name.setText("牛牛汽车 V" + name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        findViewById(R.id.about_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                // Only the fifth tap opens the dialog. Confirming resets the count to 0. If the
                // dialog is closed another way, the sixth tap sets the count to 1, so the next
                // dialog appears at the tenth tap in total.
                if (clickCount == 5) {
                    PackageManager manager = getPackageManager();
                    try {
                        PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                        // versionCode is the integer build number, unlike the name string shown in
                        // the label.
                        int versionCode = info.versionCode;
                        new SweetAlertDialog(NNAboutUsActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("版本号: " + versionCode)
                                .setConfirmText("确定")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        clickCount = 0;
                                        sweetAlertDialog.dismiss();
                                    }
                                }).show();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (clickCount >= 6) {
                        clickCount = 1;
                    }
                }
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Counts icon taps for the activity's lifetime. The icon listener and the dialog's confirm
     * button share this value.
     */
    private int clickCount = 0;

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the three views registered with this listener in initViews;
        // other ids do nothing.
        int id = v.getId();
        if (id == R.id.pub_title_back_btn) {
            finish();
        } else if (id == R.id.remit_account) {
            // Both web pages pass their title under webtitletext and their URL under weburlpath.
            Intent acountintent = new Intent(this, NNWebViewActivity.class);
            acountintent.putExtra("webtitletext", "汇款帐户");
            acountintent.putExtra("weburlpath", NNOkHttpClient.API_SERVICES_BANK);
            startActivity(acountintent);
        } else if (id == R.id.niuniu_introduction) {
            Intent intent = new Intent(this, NNWebViewActivity.class);
            intent.putExtra("webtitletext", "牛牛汽车介绍");
            intent.putExtra("weburlpath", NNOkHttpClient.API_SERVICES_ABOUT);
            startActivity(intent);
        }

    }
}
