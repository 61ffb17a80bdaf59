/*
 * Lets the user choose a licence plate location and returns it to the caller as a RESULT_OK intent
 * under the ADD extra. A choice can come from three places: the area in the stored user info, a
 * per-user SearchHistory list whose capacity is set to 5, or free text typed into a dialog and
 * checked for 2 to 8 characters. Picks from history or the dialog are passed to addSearchHistory
 * before the activity finishes. The registered area is returned without being recorded. The
 * isShowDialog flag keeps repeated taps from stacking input dialogs.
 */
package com.valvira.niuniuqiche.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SearchHistory;

import java.util.List;

/**
 * 编辑上牌地点
 */
public class NNLicencePlateAddActivity extends NNBaseActivity implements View.OnClickListener {
    private LinearLayout mBackbtn;
    private LinearLayout mTitle_layout;
    private TextView mTitle_text;
    private String mPageTitle = "上牌地点";

    private TextView registered;
    private TextView custom_add;
    private LinearLayout add_list;

    /**
     * Extra key under which the chosen location string is returned in every result intent.
     */
    public static final String ADD = "ADD";
    private EditText priceEdit;
    private SearchHistory searchHistory;
    private List<String> historyData;
    private String lastStr;
    private LayoutInflater mLayoutInflater;
    /**
     * Set when the input dialog opens and cleared on cancel, on confirm and on the first back
     * press. While it is set, further taps on custom_add are ignored.
     */
    private boolean isShowDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licence_plate_add);

        //设置搜索缓存 加入用户ID为了便于区分不同用户的搜索缓存
        searchHistory = new SearchHistory(this, "PLATE_ADD_HISTORY" + AccountUtil.getUserId());
        searchHistory.setDefaultCapacity(5);
        historyData = searchHistory.getSearchHistory();
        initViews();
    }

    private void initViews() {
        mTitle_layout = (LinearLayout) findViewById(R.id.fd_title_layout);
        mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);

        mBackbtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);

        registered = (TextView) findViewById(R.id.registered);
        custom_add = (TextView) findViewById(R.id.custom_add);

        registered.setOnClickListener(this);
        custom_add.setOnClickListener(this);

        //当有用户信息存在
        if (AccountUtil.getUserInfo() != null) {
            String area = AccountUtil.getUserInfo().getArea();

            if (TextUtils.isEmpty(area)) {
                registered.setVisibility(View.GONE);
            } else {
                registered.setVisibility(View.VISIBLE);
                registered.setText(area);
            }
        } else {
            registered.setVisibility(View.GONE);
        }
        add_list = (LinearLayout) findViewById(R.id.add_list);
        setDataToListLayout();
    }

    /**
     * 把searchHistory数据动态绑定在listLayout
     */
    private void setDataToListLayout() {
        // A null or empty history hides the list container. Otherwise one inflated row per entry
        // is appended, in the order getSearchHistory returns them.
        if (historyData != null && historyData.size() > 0) {
            add_list.setVisibility(View.VISIBLE);
            for (String item : historyData) {
                // The inflater is fetched on the first row and reused for every later row.
                if (mLayoutInflater == null) {
                    mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }
                // Inflating with a null parent ignores the row's root layout params. The row is
                // added to add_list afterwards.
                View itemView = mLayoutInflater.inflate(R.layout.view_text_item, null);
                TextView text_Item = (TextView) itemView.findViewById(R.id.text_item);
                text_Item.setText(item);
                // The entry text is stored as the tag, so the shared click handler reads it back
                // from the clicked view.
                text_Item.setTag(item);
                //绑定点击事件
                text_Item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String add = (String) v.getTag();
                        if (TextUtils.isEmpty(add)) return;
                        // The chosen entry is passed to addSearchHistory again before the result
                        // intent is set.
                        searchHistory.addSearchHistory(add);
                        Intent intent = new Intent();
                        intent.putExtra(ADD, add);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
                add_list.addView(itemView);
            }
        } else {
            add_list.setVisibility(View.GONE);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.registered:
                Intent intent = new Intent();
                // Returns the displayed area text directly and does not add it to history.
                intent.putExtra(ADD, registered.getText().toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.custom_add:
                // Logs an analytics event before opening the input dialog.
                BaiDuEvent.getInstance().onEvent(this, "E_M_RLEASE_FC");
                showEditAddDialog();
                break;
        }
    }

    public void showEditAddDialog() {
        // Returns without doing anything while a dialog from an earlier tap is still open.
        if (isShowDialog)
            return;
        isShowDialog = true;
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, 101).setTitleText("请输入上牌地点，2~8个字符");
        // The dialog's edit field is captured right after construction so the listeners below can
        // read it.
        priceEdit = sweetAlertDialog.getPrice_edit();
        //弹出框设置
        sweetAlertDialog.setCancelText("取消").setConfirmText("确定").showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        isShowDialog = false;
                        sDialog.dismiss();
                    }
                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                isShowDialog = false;
                // If the edit field reference is still null, it is fetched from the dialog again
                // before its text is read.
                if (priceEdit == null) {
                    priceEdit = sweetAlertDialog.getPrice_edit();
                }
                String add = priceEdit.getText().toString();
                // Empty input only shows a toast, and the dialog stays open.
                if (TextUtils.isEmpty(add)) {
                    toast("请输入2~8个字符哦~");
                } else {
                    // Length counts chars. For example, 北京 (2) or 哈尔滨市 (4) passes, while a single
                    // letter or a 9-character string gets the toast and returns before dismiss, so
                    // the dialog stays open.
                    if (add.length() < 2 || add.length() > 8) {
                        toast("请输入2~8个字符哦~");
                        return;
                    }
                    searchHistory.addSearchHistory(add);
                    Intent intent = new Intent();
                    intent.putExtra(ADD, add);
                    setResult(Activity.RESULT_OK, intent);
                    // The dialog is dismissed before finish, while the activity is still alive.
                    sDialog.dismiss();
                    finish();
                }
            }
        }).setTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the text before each change and re-fetches the edit field if it is null.
                // The other two watcher callbacks have no effect.
                lastStr = s.toString();
                if (priceEdit == null) {
                    priceEdit = sweetAlertDialog.getPrice_edit();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back press clears the flag, not auto-repeats. Returning false
                // leaves the dialog's own back-key handling in place.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    isShowDialog = false;
                }
                return false;
            }
        });
        sweetAlertDialog.show();
        // The input type is set after show, on whichever edit field reference is available, so the
        // field accepts plain text input.
        if (priceEdit == null) {
            priceEdit = sweetAlertDialog.getPrice_edit();
            priceEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            priceEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

}
