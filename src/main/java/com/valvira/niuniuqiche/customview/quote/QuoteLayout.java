/*
 * Builds a price-quote widget: a radio group picks how the quote is entered (points off, amount
 * off, amount added, or a direct price), an input field takes the number, and a line below shows
 * the resulting price in 万元. Each edit is checked by a TextWatcher that rolls back values out of
 * range for the chosen mode, then setPriceResult works out the result from base_price and the mode
 * held in mDiscountWayTemp and passes the entered text to the optional IResultListener.
 * setBasePrice decides whether the mode choices are offered at all; without a base price only
 * direct quoting is possible. Every mode switch goes through setAuctionMenuStatus, which clears
 * the input, so a price should be set after the mode, not before.
 */
package com.valvira.niuniuqiche.customview.quote;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.EditTextPrice;

import java.text.NumberFormat;

/**
 * 报价Layout
 */
public class QuoteLayout extends LinearLayout implements View.OnClickListener {

    /**
     * 按点数下调 最大99点
     */
    private static final int POINT = 1;
    /**
     * 按金额下调 不能超过基准价 万元
     */
    private static final int AMOUNT = 2;
    /**
     * 按金额上调 最大9999.99 万元
     */
    private static final int ADD_AMOUNT = 3;
    /**
     * 单位 万元 0-9999.99
     */
    private static final int DIRECT = 4;

    /**
     * Marks the state where no mode is chosen: setAuctionMenuStatus sets it before its switch, so
     * an unknown id leaves it, and setPriceResult then yields no result.
     */
    private static final int MOBILE_CONFER = 5;

    /**
     * Base price in 万元 as text; "0", "0.0" or empty mean there is none, per isHaveBasePrice.
     */
    private String base_price = "0";
    /**
     * Text before the current edit, taken in beforeTextChanged, so an out-of-range edit can be
     * rolled back to it.
     */
    private String lastEditTextStr = "";
    private String resultTip = "期望价";
    /**
     * Last computed result; it is cleared at the start of each setPriceResult run and stays empty
     * when no result applies.
     */
    private String result = "";
    /**
     * Default-locale number format, so output may carry grouping separators (1234.5 can show as
     * "1,234.5"); only the fraction-digit limit is set, in setPriceResult.
     */
    private final NumberFormat ddf1 = NumberFormat.getNumberInstance();
    private RadioGroup discountWayRg;
    private EditTextPrice quoteEditText;
    private TextView quoteEditUnit;
    private LinearLayout quoteEditLayout;
    private RadioButton discountWayRb1, discountWayRb2, discountWayRb3, discountWayRb4;
    private TextView discountWayTip;
    private LinearLayout bottomTipLayout;
    private TextView basePriceTip;
    private TextView quotePriceResult;
    private Context mContext;

    /**
     * Holds one of POINT, AMOUNT, ADD_AMOUNT, DIRECT or MOBILE_CONFER; it is -1 only until
     * initView calls setAuctionMenuStatus.
     */
    private int mDiscountWayTemp = -1;

    /**
     * All three constructors pass on to the superclass and then build the child views the same
     * way.
     */
    public QuoteLayout(Context context) {
        super(context);
        initView(context);
    }

    public QuoteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QuoteLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent and added as a single child at the end of
        // initView.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.quote_layout, null, false);
        discountWayRg = (RadioGroup) view.findViewById(R.id.quote_select);
        discountWayRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Without a positive base price any choice other than the direct option is undone
                // by checking the direct option, which fires this listener again with that id and
                // so runs setAuctionMenuStatus for it.
                if (Float.parseFloat(
                        convertString(base_price, "0")) <= 0
                        && checkedId != R.id.quote_item4) {
                    // discountWayRb4 is assigned later in initView, which is fine because this
                    // listener only runs after construction.
                    discountWayRg.check(discountWayRb4.getId());
                } else {
                    setAuctionMenuStatus(checkedId);
                }
            }
        });
        discountWayRb1 = (RadioButton) view.findViewById(R.id.quote_item1);
        discountWayRb2 = (RadioButton) view.findViewById(R.id.quote_item2);
        discountWayRb3 = (RadioButton) view.findViewById(R.id.quote_item3);
        discountWayRb4 = (RadioButton) view.findViewById(R.id.quote_item4);
        // 添加点击监听
        discountWayRb1.setOnClickListener(this);
        discountWayRb2.setOnClickListener(this);
        discountWayRb3.setOnClickListener(this);
        discountWayRb4.setOnClickListener(this);

        discountWayTip = (TextView) view.findViewById(R.id.quote_way);
        quoteEditLayout = (LinearLayout) view.findViewById(R.id.quote_edit_layout);
        quoteEditLayout.setBackgroundResource(R.drawable.quote_layout_edit_bg);
        quoteEditText = (EditTextPrice) view.findViewById(R.id.quote_hint);
        //监听退出键
        quoteEditText.setListener(new EditTextPrice.KeyListener() {
            @Override
            public void onBackListener() {
            }
        });
        quoteEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastEditTextStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                String str = s.toString();
                if (!TextUtils.isEmpty(str)) {
                    // Collapses a run of leading zeros such as "000" to "0"; setText runs this
                    // watcher again with the shorter text.
                    if ((str.length() > 1) && (str.matches("[0]+"))) {
                        quoteEditText.setText(s.subSequence(0, 1));
                        Editable editable = quoteEditText.getText();
                        Selection.setSelection(editable, editable.length());
                    }

                    // A leading dot becomes "0.", so ".5" cannot start with a dot and later
                    // parsing sees a number.
                    if (str.startsWith(".")) {// 如果开头为点，自动补0
                        quoteEditText.setText(("0."));
                        Selection.setSelection(quoteEditText
                                .getEditableText(), quoteEditText.getText()
                                .length());// 将光标定位到最后一个字符
                    }
                    // Every rollback below restores lastEditTextStr, which starts this watcher
                    // again for the restored text, and puts the cursor one place before its end.
                    if (isHaveBasePrice()) {
                        try {
                            Float f = Float.parseFloat(str);
                            switch (discountWayRg.getCheckedRadioButtonId()) {
                                case R.id.quote_item1:
                                    // Point counts are parsed as integers and capped at 99; a text
                                    // that does not parse throws, and the catch below absorbs it.
                                    int i = Integer.parseInt(str);
                                    if (f < 0 || i > 99) {
                                        quoteEditText.setText(lastEditTextStr);
                                        Selection.setSelection(quoteEditText
                                                .getEditableText(), lastEditTextStr
                                                .length() - 1);
                                    }
                                    break;
                                case R.id.quote_item2:
                                    // An amount off must stay below the base price: with base 20,
                                    // typing 20 is rolled back while 19.99 is kept.
                                    if (f < 0
                                            || f >= Float
                                            .parseFloat(convertString(
                                                    base_price, "0"))) {
                                        quoteEditText.setText(lastEditTextStr);
                                        Selection.setSelection(quoteEditText
                                                .getEditableText(), lastEditTextStr
                                                .length() - 1);
                                    }
                                    break;
                                case R.id.quote_item3:
                                case R.id.quote_item4:
                                    // Amount added and direct prices are capped at 9999.99 万元;
                                    // Float.compare above zero means the value is bigger.
                                    int i2 = Float.compare(f, 9999.99f);
                                    if (f < 0 || i2 > 0) {
                                        quoteEditText.setText(lastEditTextStr);
                                        Selection.setSelection(quoteEditText
                                                .getEditableText(), lastEditTextStr
                                                .length() - 1);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        try {
                            // Without a base price only the direct mode is possible, so the same
                            // 9999.99 cap applies whatever radio button is checked.
                            Float f = Float.parseFloat(str);
                            int i2 = Float.compare(f, 9999.99f);
                            if (f < 0 || i2 > 0) {
                                quoteEditText.setText(lastEditTextStr);
                                Selection.setSelection(quoteEditText
                                        .getEditableText(), lastEditTextStr
                                        .length() - 1);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The result is worked out before the decimal trim below; if the trim changes the
                // text, setText runs the watcher again and the result is computed once more from
                // the trimmed value.
                setPriceResult();
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                int length = temp.length();
                if (posDot == -1) {
                    return;
                } else {
                    // For "12.345" the dot is at 2 and the length is 6, so three digits follow it
                    // and the last character is dropped, giving "12.34"; only one character goes
                    // per pass.
                    int afterDotLen = length - posDot - 1;
                    if (afterDotLen > 2) {
                        quoteEditText.setText(temp.substring(0,
                                temp.length() - 1));
                        Selection.setSelection(
                                quoteEditText.getEditableText(), quoteEditText
                                        .getText().length());
                    }
                }
            }
        });
        quoteEditUnit = (TextView) view.findViewById(R.id.pub_price_unit);
        quoteEditUnit.setOnClickListener(this);
        bottomTipLayout = (LinearLayout) view.findViewById(R.id.bottom_tip_layout);
        bottomTipLayout.setVisibility(GONE);
        basePriceTip = (TextView) view.findViewById(R.id.base_price_tip);
        quotePriceResult = (TextView) view.findViewById(R.id.price_result);
        setAuctionMenuStatus(-1);
        addView(view);
    }

    /**
     * 调用此方法设置初始价格
     */
    public String setQuotePrice(String quotePrice) {
        if (!TextUtils.isEmpty(quotePrice)) {
            //以.0结尾的则去掉末尾的.0
            if (quotePrice.endsWith(".0")) {
                try {
                    // A value ending in ".0" is cut to its integer part through a float cast:
                    // "12.0" becomes "12"; a parse failure keeps the text as it was.
                    quotePrice = String.valueOf((int) Float.parseFloat(quotePrice));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Setting the text runs the TextWatcher, so the value is range-checked and the result
        // computed before the explicit setPriceResult below.
        quoteEditText.setText(quotePrice);
        if (!TextUtils.isEmpty(quotePrice)) {
            Selection.setSelection(quoteEditText.getEditableText(), quoteEditText
                    .getText().length());
        }
        // Returns the result the display now shows, or an empty string when none applies.
        return setPriceResult();
    }

    /**
     * Reads the input, works out the quote from base_price and mDiscountWayTemp, shows it, and
     * returns it; the label is cleared first so a zero or empty input shows nothing.
     */
    private String setPriceResult() {
        String price_edit = "";
        if (null != quoteEditText) {
            price_edit = quoteEditText.getText().toString();
            quotePriceResult.setText("");//清空上次的折扣计算结果
            result = "";
            if (!TextUtils.isEmpty(price_edit)) {
                Float price = Float.parseFloat(price_edit);
                // Zero or a negative value gives no result, but the listener below is still told
                // the entered text.
                if (price > 0) {
                    if (isHaveBasePrice()) {
                        ddf1.setMaximumFractionDigits(2);
                        Float basePrice = Float.parseFloat(base_price);
                        switch (mDiscountWayTemp) {
                            case POINT:
                                // Points off are percentage points of the base: base 20 and 5
                                // points give 20 × 95 / 100 = 19.
                                result = ddf1.format((basePrice * (100 - price)) / 100);
                                break;
                            case AMOUNT:
                                // Amount off: base 20 minus 1.5 gives 18.5; amount added would
                                // give 21.5.
                                result = String.valueOf(ddf1.format(basePrice - price));
                                break;
                            case ADD_AMOUNT:
                                result = String.valueOf(ddf1.format(basePrice + price));
                                break;
                            case DIRECT:
                                // A direct quote uses the typed text as is; subZeroAndDot below
                                // trims it.
                                result = price_edit;
                                break;
                            // MOBILE_CONFER or -1 leave result empty, so nothing is shown.
                            default:
                                break;
                        }

                        if (!TextUtils.isEmpty(result)) {
                            try {
                                result = subZeroAndDot(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            quotePriceResult.setText(String.format("%s：%s万元", resultTip, result));
                        }
                    } else {
                        // Without a base price the typed value is shown as a direct quote whatever
                        // mode is stored.
                        try {
                            price_edit = subZeroAndDot(price_edit);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        result = price_edit;
                        quotePriceResult.setText(String.format("%s：%s万元", resultTip, price_edit));
                    }
                }
            }
        }
        // The listener receives the input text, trimmed only in the branch without a base price; a
        // trailing dot is dropped, so "12." arrives as "12".
        if (null != iResultListener) {
            if (price_edit.length() >= 2 && price_edit.endsWith(".")) {
                price_edit = price_edit.substring(0, price_edit.length() - 1);
            }
            iResultListener.callBack(price_edit);
        }

        return result;
    }

    /*使用正则表达式去掉多余的.与0
    */
    private static String subZeroAndDot(String s) {
        //如果s是整数就不进行正则运算
        if (s.indexOf(".")>0){
            // Only values holding a dot past the first character are trimmed, so "100" keeps its
            // zeros while "18.50" becomes "18.5" and "19.00" becomes "19." and then "19".
            s = s.replaceAll("0+?$", "");//去掉多余的0--从尾部开始到首个非0,中间的0不处理
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * Makes the input editable again and puts the cursor at the end of its text.
     */
    public void priceEtFocusable() {
        if (quoteEditText != null) {
            quoteEditText.setFocusable(true);
            quoteEditText.setFocusableInTouchMode(true);
            quoteEditText.requestFocus();
            Selection.setSelection(quoteEditText.getEditableText(), quoteEditText.getText().length());
        }
    }

    public EditText getPriceEt() {
        return quoteEditText;
    }

    /**
     * Turns editing on or off; focus is requested only when turning it on.
     */
    private void checkWrite(boolean check) {
        quoteEditText.setFocusableInTouchMode(check);
        quoteEditText.setLongClickable(check);
        quoteEditText.setFocusable(check);
        if (check) {
            quoteEditText.requestFocus();
        }
    }

    /**
     * With a base price this switches to amount-off mode; setChecked can also fire the group
     * listener, so setAuctionMenuStatus may run twice, each time clearing the input.
     */
    public void setCheckDefault() {
        if (isHaveBasePrice()) {
            if (discountWayRg != null) {
                discountWayRb2.setChecked(true);
                setAuctionMenuStatus(R.id.quote_item2);
            }
        }
        if (quoteEditText != null) {
            quoteEditText.setText("");// 选到默认时清空输入框
        }
    }

    /**
     * Resets to a locked state first: no mode, empty input with a prompt hint, no unit, editing
     * off; a known radio id then picks the mode, the tip, the unit and turns editing back on.
     */
    private void setAuctionMenuStatus(int chkId) {

        discountWayRb1.setTextColor(0xFF3B3B3B);
        discountWayRb2.setTextColor(0xFF3B3B3B);
        discountWayRb3.setTextColor(0xFF3B3B3B);
        discountWayRb4.setTextColor(0xFF3B3B3B);
        mDiscountWayTemp = MOBILE_CONFER;
        // Clearing the text runs the TextWatcher, so the shown result is cleared and the listener
        // receives an empty string on every mode switch.
        quoteEditText.setText("");
        quoteEditText.setHint("请选择报价方式");
        quoteEditUnit.setText("");
        checkWrite(false);

        switch (chkId) {
            case R.id.quote_item1:
                mDiscountWayTemp = POINT;
                discountWayRb1.setTextColor(0xFF3B3B3B);
                discountWayTip.setText("下");
                quoteEditText.setHint("");
                quoteEditUnit.setText("点");
                checkWrite(true);
                break;
            case R.id.quote_item2:
                mDiscountWayTemp = AMOUNT;
                discountWayRb2.setTextColor(0xFF3B3B3B);
                discountWayTip.setText("下");
                quoteEditText.setHint("");
                quoteEditUnit.setText("万元");
                checkWrite(true);
                break;
            case R.id.quote_item3:
                mDiscountWayTemp = ADD_AMOUNT;
                discountWayRb3.setTextColor(0xFF3B3B3B);
                discountWayTip.setText("加");
                quoteEditText.setHint("");
                quoteEditUnit.setText("万元");
                checkWrite(true);
                break;
            case R.id.quote_item4:
                mDiscountWayTemp = DIRECT;
                discountWayRb4.setTextColor(0xFF3B3B3B);
                // The direct option shows no tip when a base price exists and the direct-quote
                // label otherwise.
                if (isHaveBasePrice()) {
                    discountWayTip.setText("");
                    discountWayTip.setTextColor(0xFFF24948);
                } else {
                    discountWayTip.setText("直接报价");
                    discountWayTip.setTextColor(0xFF030303);
                }
                quoteEditText.setHint("");
                quoteEditUnit.setText("万元");
                checkWrite(true);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the new base price and rebuilds the widget for it; with a base price the mode choices
     * appear and amount-off is preselected, otherwise they are hidden and the input is opened for
     * direct entry.
     */
    public void setBasePrice(String price, String basePriceTip) {
        base_price = price;
        if (isHaveBasePrice()) {
            String price2 = base_price;
            discountWayTip.setText("");
            discountWayTip.setTextColor(0xFFF24948);
            bottomTipLayout.setVisibility(VISIBLE);
            // The lower tip reads as the given label and the price in 万, for example "指导价：20万"
            // when the label is "指导价".
            this.basePriceTip.setText(String.format("%s：%s万", basePriceTip, price2));
        } else {
            discountWayTip.setText("直接报价");
            discountWayTip.setTextColor(0xFF030303);
            bottomTipLayout.setVisibility(GONE);
            this.basePriceTip.setText("直接报价");
            quoteEditText.setHint("");
            quoteEditUnit.setText("万元");
            // Without a base price no mode switch takes place, so editing is turned on here
            // directly.
            checkWrite(true);
        }
        if (discountWayRg != null) {
            if (isHaveBasePrice()) {
                discountWayRg.setVisibility(View.VISIBLE);
                quoteEditLayout.setBackgroundResource(R.drawable.quote_layout_edit_price_bg);
                discountWayRb2.setChecked(true);
                setAuctionMenuStatus(R.id.quote_item2);
            } else {
                discountWayRg.setVisibility(View.GONE);
                quoteEditLayout.setBackgroundResource(R.drawable.quote_layout_edit_bg);
            }
        }
    }

    /**
     * 判断是否存在指导价
     */
    private boolean isHaveBasePrice() {
        // A base price counts as present unless it is empty or exactly "0" or "0.0"; the
        // radio-group listener checks the numeric value instead.
        return !TextUtils.isEmpty(base_price) && !TextUtils.isEmpty(base_price) && !"0.0".equals(base_price) && !"0".equals(base_price);
    }

    /**
     * An empty tip keeps the current label.
     */
    public void setResultTip(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            resultTip = tip;
        }
    }

    /**
     * 设置折扣方式，1=按点数下调，2按金额下调，3按金额上调，4直接报价
     */
    public void setDiscountWay(int type) {
        // Checking the radio button can fire the group listener and the explicit call runs
        // setAuctionMenuStatus again; both clear the input, and types outside 1 to 4 are ignored.
        switch (type) {
            case POINT:
                discountWayRg.check(R.id.quote_item1);
                setAuctionMenuStatus(R.id.quote_item1);
                break;
            case AMOUNT:
                discountWayRg.check(R.id.quote_item2);
                setAuctionMenuStatus(R.id.quote_item2);
                break;
            case ADD_AMOUNT:
                discountWayRg.check(R.id.quote_item3);
                setAuctionMenuStatus(R.id.quote_item3);
                break;
            case DIRECT:
                discountWayRg.check(R.id.quote_item4);
                setAuctionMenuStatus(R.id.quote_item4);
                break;
        }
    }

    /**
     * 设置报价 单位万元
     */
    public void setQuotePrice(float quotePrice) {
        // Only positive values are written; String.valueOf keeps the ".0" that the String overload
        // strips, so 12f is shown as "12.0".
        if (quotePrice > 0) {
            quoteEditText.setText(String.valueOf(quotePrice));
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the unit label moves the cursor to the end of the input; tapping a mode that
        // needs a base price without one only shows a toast, as the group listener already
        // switches back to the direct option.
        switch (v.getId()) {
            case R.id.pub_price_unit:
                Selection.setSelection(quoteEditText.getEditableText(),
                        quoteEditText.getEditableText().length());// 将光标定位到最后一个字符
                break;
            case R.id.quote_item1:
            case R.id.quote_item2:
            case R.id.quote_item3:
                if (!isHaveBasePrice()) {
                    Toast.makeText(mContext, "该款车型只能选择直接报价", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取当前的报价方式1=按点数下调，2按金额下调，3按金额上调，4直接报价
     */
    public int getCurDiscountWay() {
        // 没有指导价时只能直接报价
        if (!isHaveBasePrice()) {
            // Besides returning the mode, this overwrites the stored mode with DIRECT whenever
            // there is no base price.
            mDiscountWayTemp = DIRECT;
        }
        return mDiscountWayTemp;
    }

    /**
     * 获取当前的折扣内容
     */
    public String getCurDiscountContent() {
        String price_edit = "";
        if (null != quoteEditText) {
            price_edit = quoteEditText.getText().toString();
            // A trailing dot is dropped, so "12." gives "12"; a lone "." is kept since its length
            // is 1.
            if (price_edit.length() >= 2 && price_edit.endsWith(".")) {
                price_edit = price_edit.substring(0, price_edit.length() - 1);
            }
        }
        return price_edit;
    }

    /**
     * 获取当前的结果内容
     */
    public String getCurResultPrice() {
        // A trailing dot is removed and the trimmed value is stored back into result.
        if (!TextUtils.isEmpty(result) && result.endsWith(".")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * 获取当前的基准价 单位万元
     */
    public String getCurBasePrice() {
        return base_price;
    }

    /**
     * Returns s unless it is null or empty; then the first default if given and non-empty, else an
     * empty string.
     */
    private String convertString(String s, String... defaultString) {
        if (TextUtils.isEmpty(s)) {
            if (defaultString.length > 0 && !TextUtils.isEmpty(defaultString[0])) {
                s = defaultString[0];
            } else {
                s = "";
            }
        }
        return s;
    }

    /**
     * Receives the entered text each time setPriceResult runs, including an empty string after a
     * mode switch.
     */
    public interface IResultListener {
        void callBack(String result);
    }

    /**
     * Stays null until setResultListener is called, and then no callback is made.
     */
    private IResultListener iResultListener;

    public void setResultListener(IResultListener iResultListener) {
        this.iResultListener = iResultListener;
    }


}
