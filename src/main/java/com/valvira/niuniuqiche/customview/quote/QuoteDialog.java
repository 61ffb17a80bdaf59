/*
 * Shows a bottom-anchored price-quote dialog in which the user picks a quote mode (points off,
 * amount off, amount added, or a direct price) against a base price, types a number, and sees the
 * expected price computed live. The constructor caches the display, builder() inflates and wires
 * the views, and setters such as setBase_price and setHistory_base_price configure the mode and
 * label state before show(). The price field's TextWatcher, setAuctionMenuStatus and
 * setPriceResult share mDiscountWayTemp, result and use_history_base_price, and the OK click reads
 * them to call IListener.okListener. When isReadMemory is set, the OK click saves the entries and
 * show() puts them back.
 */
package com.valvira.niuniuqiche.customview.quote;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.EditTextPreIme;
import com.valvira.niuniuqiche.customview.EditTextPrice;

import java.math.BigDecimal;

/**
 * Serves as the single click handler for the OK button, the unit label, the four mode radio
 * buttons and the two base-price rows, dispatched by view id in onClick.
 */
public class QuoteDialog implements View.OnClickListener{
    private Context mContext;
    private WindowManager mWindowManager;
    private Display mDisplay;
    private QuoteDialogBase mDialog;
    private Window mDialogWindow;
    private WindowManager.LayoutParams mLayoutParams;

    private View mDialogView;
    private LinearLayout mDialogContent;

    /**
     * Quote-mode codes kept in mDiscountWayTemp and sent to the listener as discountWay;
     * MOBILE_CONFER is the fallback that setAuctionMenuStatus sets first, and it yields an empty
     * result.
     */
    public static final int POINT = 1;
    public static final int AMOUNT = 2;
    public static final int ADD_AMOUNT = 3;
    public static final int DIRECT = 4;
    public static final int MOBILE_CONFER = 5;

    /**
     * Base price text shown with a "万" suffix; empty, "0" and "0.0" all count as having no base
     * price, which limits the dialog to direct quoting.
     */
    private String base_price = "0";

    /**
     * Field text captured just before each edit, so onTextChanged can put it back when the new
     * value falls out of range.
     */
    private String lastStr = "";

    private IListener iListener;

    /**
     * When true, the OK click copies the current entries into the memory fields below and show()
     * restores them.
     */
    private boolean isReadMemory = false;
    /**
     * Radio id restored by show(); setBase_price sets it to 0 when there is no base price, and 0
     * skips the restore.
     */
    private int memoryCheckedId = R.id.quote_select_item2;
    private int memoryDiscountWay = -1;
    private String memoryDiscountCon = "";
    private String memoryRemark = "";
    private String memoryResult = "";

    private EditTextPrice fci_offer_hint;
    private TextView fci_price_unit;
    private Button action_quote_btn;
    private EditTextPreIme fci_note_hint;

    private LinearLayout fci_note_hint_layout;
    private View quoteView;

    /**
     * Label prefix for the computed result; setResultTip replaces it only with a non-empty value.
     */
    private String resultTip = "期望价";
    /**
     * Last expected price computed by setPriceResult, or empty when none applies; onClick passes
     * it to the listener.
     */
    private String result = "";
    private TextView limit_tv;

    private TextView price_tip;
    private TextView quote_way;
    private LinearLayout quote_edit_layout;

    private TextView price_result;

    private String mDiscountContent;
    private String mDiscountContentTemp;

    private RadioGroup fci_offer_select;
    private RadioButton fci_offer_select_item1;
    private RadioButton fci_offer_select_item2;
    private RadioButton fci_offer_select_item3;
    private RadioButton fci_offer_select_item4;

    private LinearLayout close_quote_layout;

    /**
     * Text color given to every mode radio button, both on reset and on selection.
     */
    private final int QUOTE_ITEM_COLOR_UP = 0xFF3B3B3B;
    private final int QUOTE_ITEM_COLOR_DOWN = 0xFF3B3B3B;

    private int mDiscountWay = -1;
    /**
     * Current quote mode, one of the constants above; drives the calculation in setPriceResult and
     * is reported on OK.
     */
    private int mDiscountWayTemp = -1;
    /**
     * Kept here and forwarded to QuoteDialogBase only if the dialog already exists.
     */
    private boolean inComingShowKeyboard = false;

    /**
     * Only caches the window manager and default display; builder() must be called before any
     * setter that touches views or mDialog.
     */
    public QuoteDialog(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = mWindowManager.getDefaultDisplay();
    }

    private TextView history_price_tip;
    private ImageView img_base_price_select;
    private ImageView img_history_base_price_select;
    private LinearLayout layout_base_price;
    private LinearLayout layout_history_base_price;
    /**
     * Stored from a float via String.valueOf, so a history price of 0f becomes "0.0", which
     * isHaveHistoryBasePrice treats as absent.
     */
    private String history_base_price = "0";

    /**
     * Inflates the outer layout, inserts the quote panel, wraps it in a styled QuoteDialogBase and
     * pins the window to the bottom-left corner at offset 0,0; returns this for chaining.
     */
    public QuoteDialog builder() {

        mDialogView = LayoutInflater.from(mContext).inflate(R.layout.quote_dialog_layout_base, null);
        // Minimum width equals the display width, so the panel spans the whole screen.
        mDialogView.setMinimumWidth(mDisplay.getWidth());

        mDialogContent = (LinearLayout) mDialogView.findViewById(R.id.lLayout_content);
        mDialogContent.addView(getQuoteMenuLayout());

        mDialog= new QuoteDialogBase(mContext, R.style.QuoteDialogStyle);
        mDialog.setContentView(mDialogView);

        mDialogWindow = mDialog.getWindow();
        mDialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        mLayoutParams = mDialogWindow.getAttributes();
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
        mDialogWindow.setAttributes(mLayoutParams);

        return this;
    }

    /**
     * Inflates the quote panel, binds every view field and attaches the listeners. The steps run
     * in a fixed order, so setAuctionMenuStatus(-1) runs after the price watcher is attached but
     * before the OK button is bound and before the checked-change listener exists.
     */
    private View getQuoteMenuLayout() {
        quoteView = LayoutInflater.from(mContext).inflate(R.layout.quote_dialog_layout, null);
        fci_note_hint_layout = (LinearLayout) quoteView.findViewById(R.id.fci_note_hint_layout);
        fci_note_hint = (EditTextPreIme) quoteView.findViewById(R.id.fci_note_hint);
        // When the note field reports back through its KeyListener, the whole dialog is dismissed,
        // not just the keyboard.
        fci_note_hint.setListener(new EditTextPreIme.KeyListener() {
            @Override
            public void onBackListener() {
                mDialog.dismiss();
            }
        });

        limit_tv = (TextView) quoteView.findViewById(R.id.limit_tv);
        // Initial counter for an empty note; the note watcher below rewrites it on every change.
        limit_tv.setText("0/1000个字");

        price_tip = (TextView) quoteView.findViewById(R.id.price_tip);
        history_price_tip = (TextView) quoteView.findViewById(R.id.history_price_tip);
        price_result = (TextView) quoteView.findViewById(R.id.price_result);

        img_base_price_select = (ImageView) quoteView.findViewById(R.id.img_base_price_select);
        // Both base-price selector icons stay hidden until setHistory_base_price finds a history
        // price that differs from the current one.
        img_base_price_select.setVisibility(View.GONE);
        img_history_base_price_select = (ImageView) quoteView.findViewById(R.id.img_history_base_price_select);
        img_history_base_price_select.setVisibility(View.GONE);
        layout_base_price = (LinearLayout) quoteView.findViewById(R.id.layout_base_price);
        layout_history_base_price = (LinearLayout) quoteView.findViewById(R.id.layout_history_base_price);

        close_quote_layout = (LinearLayout) quoteView.findViewById(R.id.close_quote_layout);
        close_quote_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        fci_offer_select = (RadioGroup) quoteView.findViewById(R.id.quote_select);
        fci_offer_select_item1 = (RadioButton) quoteView.findViewById(R.id.quote_select_item1);
        fci_offer_select_item2 = (RadioButton) quoteView.findViewById(R.id.quote_select_item2);
        fci_offer_select_item3 = (RadioButton) quoteView.findViewById(R.id.quote_select_item3);
        fci_offer_select_item4 = (RadioButton) quoteView.findViewById(R.id.quote_select_item4);
        // Plain click listeners on the radio buttons exist only so onClick can warn when no base
        // price exists; mode switching goes through the checked-change listener.
        fci_offer_select_item1.setOnClickListener(this);
        fci_offer_select_item2.setOnClickListener(this);
        fci_offer_select_item3.setOnClickListener(this);
        fci_offer_select_item4.setOnClickListener(this);

        quote_edit_layout = (LinearLayout) quoteView.findViewById(R.id.quote_edit_layout);
        quote_edit_layout.setBackgroundResource(R.drawable.quote_layout_edit_bg);
        quote_way = (TextView) quoteView.findViewById(R.id.quote_way);
        fci_offer_hint = (EditTextPrice) quoteView.findViewById(R.id.quote_hint);
        fci_offer_hint.setListener(new EditTextPrice.KeyListener() {
            @Override
            public void onBackListener() {
                mDialog.dismiss();
            }
        });
        fci_price_unit = (TextView) quoteView.findViewById(R.id.pub_price_unit);
        fci_price_unit.setOnClickListener(this);

        // Validates price input in three phases: snapshot before the change, normalize and
        // range-check during it, then recompute the result and cap decimals after it. Each setText
        // inside these callbacks re-enters the watcher with the new text.
        fci_offer_hint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String curStr = s.toString();
                if (!TextUtils.isEmpty(curStr)) {
                    // Collapses a run of zeros, e.g. "00" becomes "0".
                    if (curStr.length() > 1 && curStr.matches("[0]+")) {//多位且全为0时只保留一个"0"
                        fci_offer_hint.setText(curStr.subSequence(0, 1));
                        Editable etable = fci_offer_hint.getText();
                        Selection.setSelection(etable, etable.length());
                    }
                    // A leading dot becomes "0.", e.g. typing ".5" leaves "0." and drops the
                    // digit.
                    if (curStr.startsWith(".")) {
                        fci_offer_hint.setText("0.");
                        Selection.setSelection(fci_offer_hint.getEditableText(), fci_offer_hint.getText().length());
                    }
                    // With a base price the allowed range depends on the checked mode; without
                    // one, any value up to 9999.99 is allowed.
                    if (isHaveBasePrice()) {
                        try {
                            float price = Float.parseFloat(curStr);
                            switch (fci_offer_select.getCheckedRadioButtonId()) {
                                case R.id.quote_select_item1:
                                    // Points off must stay within 0 to 99; anything else restores
                                    // the previous text.
                                    if (price < 0 || price > 99) {
                                        fci_offer_hint.setText(lastStr);
                                        Selection.setSelection(fci_offer_hint.getEditableText(), lastStr.length() - 1);
                                    }
                                    break;
                                case R.id.quote_select_item2:
                                    // Amount off must be strictly below the chosen base, e.g. with
                                    // a base of "20", typing "20" reverts to "2". The history base
                                    // is used when use_history_base_price is set.
                                    if (price < 0 || price >= Float.parseFloat(convertString(use_history_base_price ? history_base_price : base_price, "0"))) {
                                        fci_offer_hint.setText(lastStr);
                                        Selection.setSelection(fci_offer_hint.getEditableText(), lastStr.length() - 1);
                                    }
                                    break;
                                case R.id.quote_select_item3:
                                case R.id.quote_select_item4:
                                    // Float.compare with 9999.99f accepts 9999.99 and rejects
                                    // 10000.
                                    int compare = Float.compare(price, 9999.99f);
                                    if (price < 0 || compare > 0) {
                                        fci_offer_hint.setText(lastStr);
                                        Selection.setSelection(fci_offer_hint.getEditableText(), lastStr.length() - 1);
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            // Text that Float.parseFloat rejects is left as typed; only the stack
                            // trace is printed.
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            float price = Float.parseFloat(curStr);
                            int compare = Float.compare(price, 9999.99f);
                            if (price < 0 || compare > 0) {
                                fci_offer_hint.setText(lastStr);
                                Selection.setSelection(fci_offer_hint.getEditableText(), lastStr.length() - 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the result first, then trims a third decimal by dropping the last
                // character; the setText re-enters the watcher, so "12.345" ends as "12.34" with a
                // fresh result.
                setPriceResult();
                String temp = s.toString();
                int posDot = temp.indexOf(".");
                int length = temp.length();
                if (posDot == -1) return;
                if (length - posDot - 1 > 2) {
                    fci_offer_hint.setText(temp.substring(0, s.length() - 1));
                    Selection.setSelection(fci_offer_hint.getEditableText(), fci_offer_hint.getText().length());
                }
            }
        });

        // Starts in the no-mode state: field cleared and read-only. Clearing the field fires the
        // price watcher, and setPriceResult's null check on action_quote_btn matters here because
        // the button is bound on the next line.
        setAuctionMenuStatus(-1);
        action_quote_btn = (Button) quoteView.findViewById(R.id.btn_ok);
        action_quote_btn.setOnClickListener(this);

        // Without a positive base price, any selection other than item4 is forced to the direct
        // mode; that check() call re-enters this listener with item4, which then reaches
        // setAuctionMenuStatus.
        fci_offer_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads only base_price, not the history base, to decide whether modes other than
                // direct are allowed.
                float temp = Float.parseFloat(convertString(base_price, "0"));
                if (temp <= 0 && checkedId != R.id.quote_select_item4) {
                    fci_offer_select.check(fci_offer_select_item4.getId());
                    return;
                }
                setAuctionMenuStatus(checkedId);
            }
        });

        fci_note_hint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                limit_tv.setText(s.length() + "/1000个字");
            }
        });
        return quoteView;
    }

    /**
     * Disabling removes the click listener instead of calling setEnabled, so the button looks the
     * same but ignores taps.
     */
    public void setOkBtnStatus(boolean enabled) {
        if (action_quote_btn != null) {
            if (enabled) {
                action_quote_btn.setOnClickListener(this);
            } else {
                action_quote_btn.setOnClickListener(null);
            }
        }
    }

    /**
     * Loads a price into the field, e.g. "12.0" becomes "12" through an int cast, records it as
     * the remembered entry and returns the recomputed result. Setting the text also runs the price
     * watcher's range checks.
     */
    public String setCurPrice(String price) {
        if (!TextUtils.isEmpty(price) && price.endsWith(".0")) {
            try {
                price = String.valueOf((int) Float.parseFloat(price));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        fci_offer_hint.setText(price);
        if (!TextUtils.isEmpty(price)) {
            Selection.setSelection(fci_offer_hint.getEditableText(), fci_offer_hint.getText().length());
        }
        this.memoryDiscountCon = price;
        this.memoryResult = setPriceResult();
        return memoryResult;
    }

    /**
     * Builds the expected price from the field and the chosen base according to mDiscountWayTemp.
     * With base 20: POINT 5 gives 20*95/100 = "19"; AMOUNT 1.5 gives "18.5"; ADD_AMOUNT 1.5 gives
     * "21.5"; DIRECT returns the typed value. An empty field, a value of zero or less, or
     * MOBILE_CONFER leaves result empty and the label blank.
     */
    public String setPriceResult() {
        String price = "";
        if (fci_offer_hint != null) {
            price = fci_offer_hint.getText().toString();
            price_result.setText("");
            result = "";
            if (!TextUtils.isEmpty(price)) {
                float price_value = Float.parseFloat(price);
                if (price_value > 0) {
                    if (isHaveBasePrice()) {
                        float base_price_value = Float.parseFloat(use_history_base_price ? history_base_price : base_price);

                        // The BigDecimals are built from floats, so they carry binary noise such
                        // as 1.10000002; the setScale(2, HALF_UP) below rounds it away.
                        BigDecimal base = new BigDecimal(base_price_value);
                        BigDecimal quote = new BigDecimal(price_value);

                        switch (mDiscountWayTemp) {
                            case POINT:
                                result = String.format("%.2f", base_price_value * (100 - price_value) / 100);
                                break;
                            case AMOUNT:
                                result = base.subtract(quote).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                                break;
                            case ADD_AMOUNT:
                                result = base.add(quote).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                                break;
                            case DIRECT:
                                result = price;
                                break;
                            case MOBILE_CONFER:
                                break;
                        }

                        if (!TextUtils.isEmpty(result)) {
                            try {
                                result = subZeroAndDot(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            price_result.setText(resultTip + "：" + result + "万元");
                        }
                    } else {
                        // Without a base price the typed value itself is the result, with trailing
                        // zeros and any trailing dot stripped.
                        try {
                            price = subZeroAndDot(price);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        result = price;
                        price_result.setText(resultTip + "：" + price + "万元");
                    }
                }
            }
        }
        if (action_quote_btn != null) {
            // The button style follows whether the field has text, not whether a result was
            // computed, so "0" still shows the active style.
            action_quote_btn.setTextColor(TextUtils.isEmpty(price) ? 0xFF3B3B3B : Color.WHITE);
            action_quote_btn.setBackgroundResource(TextUtils.isEmpty(price) ? R.drawable.quote_layout_ok_bg_default : R.drawable.quote_layout_ok_bg_orange);
        }
        return result;
    }

    /**
     * Applies only when a dot occurs after the first character: removes trailing zeros, then a
     * trailing dot, e.g. "19.00" becomes "19" and "18.50" becomes "18.5"; "100" is left alone
     * because it has no dot.
     */
    public static String subZeroAndDot(String s) {
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }

    /**
     * Switches the price field between editable and read-only; enabling also moves focus into it.
     */
    private void checkWrite(boolean canEdit) {
        fci_offer_hint.setFocusableInTouchMode(canEdit);
        fci_offer_hint.setLongClickable(canEdit);
        fci_offer_hint.setFocusable(canEdit);
        if (canEdit) {
            fci_offer_hint.requestFocus();
        }
    }

    /**
     * Returns to the amount-off mode when a base price exists and empties both the price and note
     * fields.
     */
    public void setCheckDefault() {
        if (isHaveBasePrice() && fci_offer_select != null) {
            fci_offer_select_item2.setChecked(true);
            setAuctionMenuStatus(R.id.quote_select_item2);
        }
        if (fci_offer_hint != null) {
            fci_offer_hint.setText("");
        }
        if (fci_note_hint != null) {
            fci_note_hint.setText("");
        }
    }

    public void setIsReadMemory(boolean isReadMemory) {
        this.isReadMemory = isReadMemory;
    }

    /**
     * Resets every item color, sets MOBILE_CONFER, clears the field and makes it read-only with a
     * prompt hint, then enables the mode matching checkId. An unknown id such as -1 leaves that
     * read-only state. Clearing the text fires the price watcher, so result is reset too.
     */
    public void setAuctionMenuStatus(int checkId) {
        fci_offer_select_item1.setTextColor(QUOTE_ITEM_COLOR_UP);
        fci_offer_select_item2.setTextColor(QUOTE_ITEM_COLOR_UP);
        fci_offer_select_item3.setTextColor(QUOTE_ITEM_COLOR_UP);
        fci_offer_select_item4.setTextColor(QUOTE_ITEM_COLOR_UP);

        mDiscountWayTemp = MOBILE_CONFER;
        fci_offer_hint.setText("");
        fci_offer_hint.setHint("请选择报价方式");
        fci_price_unit.setText("");
        checkWrite(false);
        switch (checkId) {
            case R.id.quote_select_item1:
                mDiscountWayTemp = POINT;
                fci_offer_select_item1.setTextColor(QUOTE_ITEM_COLOR_UP);
                quote_way.setText("下");
                fci_offer_hint.setHint("");
                fci_price_unit.setText("点");
                checkWrite(true);
                break;
            case R.id.quote_select_item2:
                mDiscountWayTemp = AMOUNT;
                fci_offer_select_item2.setTextColor(QUOTE_ITEM_COLOR_UP);
                quote_way.setText("下");
                fci_offer_hint.setHint("");
                fci_price_unit.setText("万元");
                checkWrite(true);
                break;
            case R.id.quote_select_item3:
                mDiscountWayTemp = ADD_AMOUNT;
                fci_offer_select_item3.setTextColor(QUOTE_ITEM_COLOR_UP);
                quote_way.setText("加");
                fci_offer_hint.setHint("");
                fci_price_unit.setText("万元");
                checkWrite(true);
                break;
            case R.id.quote_select_item4:
                mDiscountWayTemp = DIRECT;
                fci_offer_select_item4.setTextColor(QUOTE_ITEM_COLOR_UP);
                quote_way.setText("");
                fci_offer_hint.setHint("");
                fci_price_unit.setText("万元");
                checkWrite(true);
                break;
        }
    }

    /**
     * With no base price the field becomes a direct, editable 万元 entry and the mode group is
     * hidden; otherwise the group is shown and amount-off is selected. The type string is the
     * label placed before the base price in price_tip.
     */
    public void setBase_price(String base_price, String type) {
        this.base_price = base_price;
        if (!isHaveBasePrice()) {
            checkWrite(true);
            quote_way.setText("");
            fci_offer_hint.setHint("");
            fci_price_unit.setText("万元");
        }
        if (price_tip != null) {
            if (isHaveBasePrice()) {
                price_tip.setText(type + base_price + "万");
            } else {
                price_tip.setText("直接报价");
            }
        }
        if (fci_offer_select != null) {
            if (isHaveBasePrice()) {
                fci_offer_select.setVisibility(View.VISIBLE);
                quote_edit_layout.setBackgroundResource(R.drawable.quote_layout_edit_price_bg);
                fci_offer_select_item2.setChecked(true);
                setAuctionMenuStatus(R.id.quote_select_item2);
            } else {
                // 0 stops show() from restoring a mode selection for a model that only allows
                // direct quotes.
                memoryCheckedId = 0;
                quote_edit_layout.setBackgroundResource(R.drawable.quote_layout_edit_bg);
                fci_offer_select.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the history base row only when a non-zero history price differs from the current one;
     * both rows then become clickable selectors, and useHistory picks the initial one. Otherwise
     * the selectors are hidden and the current base is used. It prefixes price_tip with "按", so it
     * expects setBase_price to have set that text first.
     */
    public void setHistory_base_price(float static_base_price, float history_base_price, boolean useHistory, String type) {
        this.history_base_price = String.valueOf(history_base_price);
        if (history_price_tip != null) {
            // Exact float equality decides whether the two prices differ.
            if (isHaveHistoryBasePrice() && history_base_price != static_base_price) {
                String firstContent;
                String status = "";
                if (static_base_price < history_base_price) {
                    status = "按官降前";
                } else if (static_base_price > history_base_price) {
                    status = "按官升前";
                }
                firstContent = "按" + type;

                String temp = price_tip.getText().toString();
                if (!TextUtils.isEmpty(temp)) {
                    price_tip.setText("按" + temp);
                }

                String secondContent;
                // firstContent is always "按" followed by type, so the history row shows that text.
                if (TextUtils.isEmpty(firstContent)) {
                    secondContent = status + "：" + history_base_price + "万";
                } else {
                    secondContent = firstContent;
                }
                history_price_tip.setText(secondContent);

                choosePrice(useHistory);

                img_history_base_price_select.setVisibility(View.VISIBLE);
                layout_history_base_price.setOnClickListener(this);
                img_base_price_select.setVisibility(View.VISIBLE);
                layout_base_price.setOnClickListener(this);
            } else {
                history_price_tip.setText("");
                img_history_base_price_select.setVisibility(View.GONE);
                img_base_price_select.setVisibility(View.GONE);
                use_history_base_price = false;
            }
        }
    }

    /**
     * Selects which base string the calculation and the amount-off range check use; it is reported
     * to the listener as isHistoryPrice.
     */
    private boolean use_history_base_price = false;

    /**
     * Stores the choice and flips the selected state of the two icons so exactly one shows as
     * active.
     */
    private void choosePrice(boolean isHistoryPrice) {
        this.use_history_base_price = isHistoryPrice;
        if (img_history_base_price_select != null && img_base_price_select != null) {
            if (isHistoryPrice) {
                img_history_base_price_select.setSelected(true);
                img_base_price_select.setSelected(false);
            } else {
                img_history_base_price_select.setSelected(false);
                img_base_price_select.setSelected(true);
            }
        }
    }

    /**
     * True unless base_price is empty, "0" or "0.0"; a value such as "0.00" counts as present,
     * though the checked-change listener still forces direct mode because it parses to zero.
     */
    private boolean isHaveBasePrice() {
        return !TextUtils.isEmpty(base_price)
                && !(!TextUtils.isEmpty(base_price)
                && ("0.0".equals(base_price) || "0".equals(base_price)));
    }

    private boolean isHaveHistoryBasePrice() {
        return !TextUtils.isEmpty(history_base_price)
                && !(!TextUtils.isEmpty(history_base_price)
                && ("0.0".equals(history_base_price) || "0".equals(history_base_price)));
    }

    /**
     * Delegates to the dialog, so builder() must have run.
     */
    public QuoteDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public QuoteDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * If called before builder(), only the field is set, because builder() does not pass it to the
     * new dialog.
     */
    public QuoteDialog setInComingShowKeyboard(boolean show) {
        inComingShowKeyboard = show;
        if (mDialog != null) {
            mDialog.setInComingShowKeyboard(show);
        }
        return this;
    }

    public QuoteDialog setIsShowRemark(boolean isShowRemark) {
        if (fci_note_hint_layout != null) {
            fci_note_hint_layout.setVisibility(isShowRemark ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * An empty remark is ignored, so existing note text is kept.
     */
    public QuoteDialog setRemark(String remark) {
        if (fci_note_hint != null && !TextUtils.isEmpty(remark)) {
            fci_note_hint.setText(remark);
        }
        return this;
    }

    public QuoteDialog setResultTip(String resultTip) {
        if (!TextUtils.isEmpty(resultTip)) {
            this.resultTip = resultTip;
        }
        return this;
    }

    /**
     * Restores remembered entries before the dialog appears.
     */
    public void show() {
        setDefaultData();
        mDialog.show();
    }

    /**
     * Checks the saved mode, applies it, then sets the saved price, shown as empty when it is "0".
     * The text must be set after setAuctionMenuStatus, which clears the field. The note is
     * restored last.
     */
    private void setDefaultData() {
        if (isReadMemory) {
            if (memoryCheckedId > 0) {
                fci_offer_select.check(memoryCheckedId);
                setAuctionMenuStatus(memoryCheckedId);
            }
            fci_offer_hint.setText("0".equals(memoryDiscountCon) ? "" : memoryDiscountCon);
            if (!TextUtils.isEmpty(memoryDiscountCon)) {
                Selection.setSelection(fci_offer_hint.getEditableText(), fci_offer_hint.getText().length());
            }
            setPriceResult();
            fci_note_hint.setText(memoryRemark);
        }
    }

    /**
     * Selects the radio button for a mode constant; check() also fires the checked-change
     * listener, which may redirect to direct mode. Whatever ends up checked is then remembered,
     * even for an unknown way.
     */
    public void setQuoteItemIndex(int way) {
        switch (way) {
            case POINT:
                fci_offer_select.check(R.id.quote_select_item1);
                setAuctionMenuStatus(R.id.quote_select_item1);
                break;
            case AMOUNT:
                fci_offer_select.check(R.id.quote_select_item2);
                setAuctionMenuStatus(R.id.quote_select_item2);
                break;
            case ADD_AMOUNT:
                fci_offer_select.check(R.id.quote_select_item3);
                setAuctionMenuStatus(R.id.quote_select_item3);
                break;
            case DIRECT:
                fci_offer_select.check(R.id.quote_select_item4);
                setAuctionMenuStatus(R.id.quote_select_item4);
                break;
        }
        memoryCheckedId = fci_offer_select.getCheckedRadioButtonId();
    }

    /**
     * String.valueOf(float) writes values like 12f as "12.0"; zero or negative prices leave the
     * field untouched.
     */
    public void setQuotePrice(float price) {
        if (price > 0) {
            fci_offer_hint.setText(String.valueOf(price));
        }
    }

    /**
     * Resets the remembered entries to their initial defaults, with amount-off as the mode.
     */
    public void clearMemory() {
        memoryCheckedId = R.id.quote_select_item2;
        memoryDiscountCon = "";
        memoryRemark = "";
        memoryResult = "";
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // A mode counts as set when any radio button is checked; without a base price it
                // is forced to true and the mode to DIRECT.
                boolean isSetDiscountWay = fci_offer_select.getCheckedRadioButtonId() != -1;
                if (!isHaveBasePrice()) {
                    isSetDiscountWay = true;
                    mDiscountWayTemp = DIRECT;
                }
                int discountWay = mDiscountWayTemp;
                String discountCon = fci_offer_hint.getText().toString();
                String remark = fci_note_hint.getText().toString();

                if (isReadMemory) {
                    memoryCheckedId = fci_offer_select.getCheckedRadioButtonId();
                    memoryDiscountWay = discountWay;
                    memoryDiscountCon = discountCon;
                    memoryRemark = remark;
                    // Here the remembered result is the full label text, e.g. "期望价：19万元", whereas
                    // setCurPrice stores the bare number.
                    memoryResult = price_result.getText().toString();
                }

                if (iListener != null) {
                    // Drops one trailing dot, e.g. "12." becomes "12". The dialog is not dismissed
                    // here; that is left to the listener's owner.
                    if (!TextUtils.isEmpty(result) && result.endsWith(".")) {
                        result = result.substring(0, result.length() - 1);
                    }
                    iListener.okListener(isSetDiscountWay, discountWay, discountCon, remark, result, use_history_base_price);
                }
                break;
            case R.id.pub_price_unit:
                Selection.setSelection(fci_offer_hint.getEditableText(), fci_offer_hint.getEditableText().length());
                break;
            case R.id.quote_select_item1:
            case R.id.quote_select_item2:
            case R.id.quote_select_item3:
                // Items one to three only warn when no base price exists; the checked-change
                // listener does the redirect to direct mode.
                if (!isHaveBasePrice()) {
                    Toast.makeText(mContext, "该款车型只能选择直接报价", Toast.LENGTH_SHORT).show();
                }
                break;
            // Switching between the current and history base recomputes the displayed result right
            // away.
            case R.id.layout_base_price:
                choosePrice(false);
                setPriceResult();
                break;
            case R.id.layout_history_base_price:
                choosePrice(true);
                setPriceResult();
                break;
            default:
        }
    }

    public void setListener(IListener listener) {
        iListener = listener;
    }

    /**
     * Returns content, or the first fallback when content is empty, or "" when no usable fallback
     * is given, e.g. ("", "0") gives "0", so parseFloat never receives an empty string.
     */
    public String convertString(String content, String... inits) {
        if (TextUtils.isEmpty(content)) {
            content = inits.length > 0 && !TextUtils.isEmpty(inits[0]) ? inits[0] : "";
        }
        return content;
    }

    /**
     * Receives the OK action: whether a mode was chosen, the mode code, the raw price text, the
     * note, the computed result and whether the history base was used.
     */
    public interface IListener {
        void okListener(boolean isSetDiscountWay, int discountWay, String discountCon, String remark, String result, boolean isHistoryPrice);
    }
}
