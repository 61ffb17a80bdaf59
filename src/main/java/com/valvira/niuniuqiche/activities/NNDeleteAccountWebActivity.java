/*
 * Adds an account-deletion step to a web view page. After the inherited setup it shows a
 * delete-account bar, and tapping the bar opens a confirm dialog. Confirming dismisses the dialog
 * and calls the inherited requestDeleteAccount; cancelling only dismisses it.
 */
package com.valvira.niuniuqiche.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;

/**
 * 注销账号页
 */
public class NNDeleteAccountWebActivity extends NNWebViewActivity {

    private LinearLayout layout_delete_account;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Looked up after super.onCreate, since findViewById needs the content view to be set; the
        // bar is then made visible for this page.
        layout_delete_account = (LinearLayout) findViewById(R.id.layout_delete_account);
        layout_delete_account.setVisibility(View.VISIBLE);

        layout_delete_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, with a title, a warning that account data and
                // personal information will be cleared, and cancel and confirm buttons.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(NNDeleteAccountWebActivity.this, SweetAlertDialog.NORMAL_TYPE);
                sweetAlertDialog.setTitleText("提示").setContentText("账号资料和用户个人信息将会被清除，确定注销账号吗？");
                sweetAlertDialog.setCancelText("取消").setConfirmText("确定").showCancelButton(true);
                sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                });
                // Deletion starts only from this confirm button, and the dialog is dismissed
                // before the request is made.
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        requestDeleteAccount();
                    }
                });
                sweetAlertDialog.show();
            }
        });
    }
}
