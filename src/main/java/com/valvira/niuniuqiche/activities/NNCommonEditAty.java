/*
 * Opens a single-field editor that works in one of two modes, chosen by the INPUT_TYPE extra: a
 * free-text field with a character counter, or a numeric field whose watcher rewrites each
 * keystroke. initData must run before initView, because the view setup branches on inputType,
 * unit, limit and lastContent, which are all read from the intent. In number mode the unit "万"
 * allows a decimal value up to 9999.99, or up to 10000 with four decimals. Any other unit allows
 * only whole numbers of at most maxDigits digits. Tapping the finish control validates the input
 * with checkEditContent, returns the trimmed text in RESULT_CONTENT with RESULT_OK and closes the
 * page.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.EditTextPrice;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.TextChanged;

/**
 * 用于编辑TextView，信息为string或者是number用此
 */
public class NNCommonEditAty extends NNBaseActivity implements View.OnClickListener {
    public static final String INPUT_TYPE = "INPUT_TYPE";//标识编辑输入框需要输入的是什么内容
    public static final String IS_ACCURATE_DOT_FOUR = "IS_ACCURATE_DOT_FOUR";//是否要精确到小数点4位,默认两位
    public static final String TITLE = "TITLE";//上方的标题
    public static final String WHAT = "WHAT";//输入框是什么内容
    public static final String LIMIT = "LIMIT";//限制字数
    public static final String HINT = "HINT";//输入框默认提示语
    public static final String LAST_CONTENT = "LAST_CONTENT";//输入框默认值
    public static final String RESULT_CONTENT = "RESULT_CONTENT";//返回的值
    public static final String TIP_BOTTOM = "TIP_BOTTOM";//输入框下方提示信息
    public static final String MAX_VALUE = "MAX_VALUE";//输入框值最大的值
    public static final String UNIT = "UNIT";//输入框后面的单位，如元或者万元
    public static final String MAX_DIGITES="MAX_DIGITES";//最大整数位数（不包括小数点后的位数）
    public static final String INPUT_TYPE_STRING = "INPUT_TYPE_STRING";
    public static final String INPUT_TYPE_NUMBER = "INPUT_TYPE_NUMBER";
    private LinearLayout mTitleLayout;
    private LinearLayout mBackBtn;
    private TextView mTitle_text;
    private TextView pub_edit_over;
    private EditText edit_string;
    private EditTextPrice edit_number;
    private LinearLayout layout_string;
    private LinearLayout layout_number;
    private int limit;
    private String inputType = INPUT_TYPE_STRING;
    private String title = "自定义";
    private String what = "";
    private String hint;
    private String lastContent;
    private String tip;
    private String tip_bottom;
    private String unit;
    /**
     * In number mode this is always overwritten by the MAX_DIGITES extra or by 10, so the initial
     * 6 only survives in string mode.
     */
    private int maxDigits=6;
    private TextView text_tip;
    private float maxValue;
    private boolean isAccurateDotFour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_edit);

        initData();
        initView();
    }

    private void initData() {
        inputType = getIntent().getStringExtra(INPUT_TYPE);
        isAccurateDotFour=getIntent().getBooleanExtra(IS_ACCURATE_DOT_FOUR,false);
        // A missing or empty TITLE keeps the default title, and an empty WHAT then falls back to
        // that title, so messages built from what never start empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(TITLE))) {
            title = getIntent().getStringExtra(TITLE);
        }
        what = getIntent().getStringExtra(WHAT);
        if (TextUtils.isEmpty(what)){
            what=title;
        }
        tip_bottom = getIntent().getStringExtra(TIP_BOTTOM);
        if (inputType.equals(INPUT_TYPE_NUMBER)) {
            // -1 marks a missing extra; for example, no MAX_VALUE gives 9999 and no MAX_DIGITES
            // gives 10 integer digits.
            maxValue = getIntent().getFloatExtra(MAX_VALUE, -1);
            unit = getIntent().getStringExtra(UNIT);
            if (maxValue == -1) {
                maxValue = 9999;
            }
            maxDigits=getIntent().getIntExtra(MAX_DIGITES,-1);
            if (maxDigits==-1){
                maxDigits=10;
            }
            hint = "";
            tip = String.format("%s不能大于%f", what, maxValue);
        } else {
            // Same -1 sentinel: without a LIMIT extra, both the counter and the length check use
            // 10 characters.
            limit = getIntent().getIntExtra(LIMIT, -1);
            if (limit == -1) {
                limit = 10;
            }
            hint = getIntent().getStringExtra(HINT);
            // tip is the message passed to TextChanged.textLengthListener when saving text; for
            // example, what "备注" with limit 10 gives "备注不能超过10字，请修改！".
            tip = String.format("%s不能超过%d字，请修改！", what, limit);
        }
        lastContent = getIntent().getStringExtra(LAST_CONTENT);

    }

    private void initView() {
        //标题栏
        mTitleLayout = (LinearLayout) findViewById(R.id.csh_title_layout);
        mBackBtn = (LinearLayout) mTitleLayout
                .findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mTitleLayout.findViewById(R.id.pub_title_text);
        mBackBtn.setOnClickListener(this);
        mTitle_text.setText(title);
        pub_edit_over = (TextView) mTitleLayout.findViewById(R.id.pub_edit_over);
        pub_edit_over.setVisibility(View.VISIBLE);
        pub_edit_over.setOnClickListener(this);
        layout_string = (LinearLayout) findViewById(R.id.layout_edit_string);
        layout_number = (LinearLayout) findViewById(R.id.layout_number);
        // Only one of the two layouts is shown, and only that branch looks up its EditText, so
        // edit_number is assigned only in number mode and edit_string only in string mode.
        if (inputType.equals(INPUT_TYPE_NUMBER)) {
            layout_string.setVisibility(View.GONE);
            layout_number.setVisibility(View.VISIBLE);
            TextView text_unit = (TextView) findViewById(R.id.text_unit);
            text_unit.setText(convertString(unit));
            edit_number = (EditTextPrice) findViewById(R.id.edit_number);
            try {
                // Runs before the watcher exists; lastContent is placed and the cursor moved again
                // at the end of this branch.
                edit_number.setSelection(edit_number.getText().length());
            }catch (Exception e){
                e.printStackTrace();
            }
            edit_number.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Snapshot of the text before each change; onTextChanged restores it when the
                    // new value breaks a limit.
                    lastNumberStr = s != null ? s.toString() : "";
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each setText below re-enters this watcher, so a rewritten value runs through
                    // the same checks again before it settles.
                    try {
                        String textValue = s.toString();
                        // Keeps the cursor at the end, so every edit acts as typing or deleting at
                        // the tail.
                        Selection.setSelection(edit_number.getEditableText(),textValue.length());
                        //点击小数点时默认为0
                        if (!TextUtils.isEmpty(textValue)) {
                            // A leading dot becomes "0."; for example, typing "." alone shows
                            // "0.".
                            if (textValue.startsWith(".")) {
                                textValue = "0" + ".";
                                edit_number.setText(textValue);
                                Selection.setSelection(edit_number.getEditableText(),edit_number.getText().length());
                            }
                            // Both patterns must match the whole string: "05" becomes "5" and
                            // "0012" becomes "12", while "05.5" or "0105" pass unchanged.
                            // Returning early leaves the limit checks to the re-entered call.
                            if (textValue.matches("^0+[1-9]+")) {//以多个零加数字开头，去掉前面的零
                                String last = textValue.replaceFirst("^0*", "");
                                edit_number.setText(last);
                                return;
                            } else if (textValue.matches("^0+") && textValue.length() > 1) {//如果发现有多个零，后面的自动去掉
                                edit_number.setText("0");
                                return;
                            }
                        }
                        // With the 万 unit, an empty field makes parseFloat throw and the outer
                        // catch only logs it, so clearing the field is not reverted. With two
                        // decimals "10000" compares above 9999.99 and the previous text returns;
                        // with four decimals 10000 itself passes but "10000.1" is rejected.
                        if("万".equals(unit)){
                            Float editValue=Float.parseFloat(s.toString());
                            int compare=Float.compare(editValue,isAccurateDotFour?10000:9999.99f);
                            if (editValue<0||compare>0){
                                edit_number.setText(lastNumberStr);
                                Selection.setSelection(edit_number.getEditableText(), lastNumberStr.length()-1);
                            }
                        }else {
                            // The dot takes one character, so one extra is allowed when it is
                            // present. For example, with maxDigits 10, "12345678901" (11
                            // characters) reverts, while "1234567890." (11 characters with a dot)
                            // passes.
                            int realMaxDigits=maxDigits;
                            if (!TextUtils.isEmpty(textValue)){
                                if (textValue.contains(".")){
                                    realMaxDigits+=1;
                                }
                                if (s.length()>realMaxDigits){
                                    edit_number.setText(lastNumberStr);
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after onTextChanged for the same change. For 万, decimals beyond 2 (or 4
                    // with IS_ACCURATE_DOT_FOUR) are cut one character at a time from the end; for
                    // example, "12.345" in two-decimal mode has 6 - 2 - 1 = 3 decimals and becomes
                    // "12.34".
                    if ("万".equals(unit)){
                        String content = s.toString();
                        int length = content.length();
                        int index = content.indexOf(".");
                        if (index==-1){
                            return ;
                        }
                        //判断最大的小数位数
                        int maxDigitDecimalNumber=isAccurateDotFour?4:2;
                        if (length - index - 1 > maxDigitDecimalNumber) {
                            edit_number.setText(content.substring(0, content.length() - 1));
                            Selection.setSelection(edit_number.getEditableText(),edit_number.getText().length());
                        }
                    }else {
                        // For any other unit, everything from the first dot on is dropped, so
                        // "12.5" or "12." becomes "12" and only whole numbers remain.
                        String content = s.toString();
                        int index = content.indexOf(".");
                        if (index==-1){
                            return ;
                        }
                        edit_number.setText(content.substring(0, index));
                        Selection.setSelection(edit_number.getEditableText(),edit_number.getText().length());
                    }
                }
            });
            // Set after the watcher is attached, so a preset value goes through the same
            // normalisation and limits as typed input.
            if (!TextUtils.isEmpty(lastContent)) {
                edit_number.setText(lastContent);
                edit_number.setSelection(edit_number.getText().length());
            }
        }else {
            layout_string.setVisibility(View.VISIBLE);
            layout_number.setVisibility(View.GONE);
            edit_string = (EditText) findViewById(R.id.edit_string);
            limit_tv = (TextView) findViewById(R.id.limit_tv);
            // A limit of 0 or less leaves the counter text untouched until the first edit.
            if (limit>0){
                limit_tv.setText(String.format("0/%d字", this.limit));
            }
            edit_string.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Counts the characters of the whole text after each edit; for example, with
                    // limit 10, 12 characters shows "字数超10上限" and 8 characters shows "8/10字", each
                    // in its own color.
                    if (s.length()>limit) {
                        limit_tv.setTextColor(0xFFF02713);
                        limit_tv.setText(String.format("字数超%d上限", limit));
                    } else {
                        limit_tv.setTextColor(0xFF848484);
                        limit_tv.setText(s.length() + "/" + limit + "字");
                    }
                }
            });
            // Filled after the watcher is attached, so the counter reflects the preset text at
            // once.
            if (!TextUtils.isEmpty(lastContent)) {
                edit_string.setText(lastContent);
                edit_string.setSelection(lastContent.length());
            }
            if (!TextUtils.isEmpty(hint)) {
                edit_string.setHint(hint);
            } else {
                edit_string.setHint("");
            }
        }
        text_tip = (TextView) findViewById(R.id.text_tip);
        text_tip.setText(convertString(tip_bottom));
    }
    // 编辑输入框字数显示
    private TextView limit_tv;
    /**
     * Shared between beforeTextChanged and onTextChanged of the number watcher.
     */
    private String lastNumberStr="";//最后一次输入的字符



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.pub_edit_over:
                // A false result keeps the page open without setting any result.
                if (!checkEditContent()){
                    return;
                }
                Intent i = new Intent();
                if (inputType.equals(INPUT_TYPE_NUMBER)){
                    String price=edit_number.getText().toString().trim();
                    if (price!=null){
                        try {
                            // Zero or negative values are returned as an empty string. Text that
                            // does not parse, such as an empty field, stays as typed, and the
                            // exception is only logged.
                            if (Double.parseDouble(price)<=0){//如果编辑的价格小于等于0,则返回空
                                price="";
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    String price_show=TUtils.subZeroAndDot(price);
                    price_show=convertString(price_show);
                    i.putExtra(RESULT_CONTENT,price_show);
                }else {
                    String string = edit_string.getText().toString().trim();
                    string=convertString(string);
                    i.putExtra(RESULT_CONTENT, string);
                }
                // The caller reads the value from RESULT_CONTENT; the title back button finishes
                // without setting a result here.
                setResult(RESULT_OK, i);
                finish();
                break;
        }
    }

    /**
     * 判断是否满足输入条件
     */
    private boolean checkEditContent() {
        if (inputType.equals(INPUT_TYPE_NUMBER)){
            // Text that does not parse leaves number at 0, which passes the check, so an empty
            // field can be saved.
            float number=0;
            try {
                number=Float.parseFloat(edit_number.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
            if (number<0){
                toast(String.format("%s不能小于0", what));
                return false;
            }
            return true;
        }else {
            // The result is inverted: a true from TextChanged.textLengthListener for this field,
            // limit and tip blocks saving.
            return !TextChanged.textLengthListener(this, edit_string, limit, tip);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeIme();
    }

}
