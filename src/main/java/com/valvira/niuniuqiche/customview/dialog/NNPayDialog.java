/*
 * Builds a payment-method chooser as a plain view rather than a window. build inflates
 * nn_pay_dialog and wires taps on layout_alipay, layout_wechat, layout_balance, the cancel text
 * and the background to one ClickListener. It then returns the view for the caller to host.
 * Setters store their values and return this, but they update views only after build has run, and
 * build replays the stored values. So setters may be called before or after build.
 */
package com.valvira.niuniuqiche.customview.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;

public class NNPayDialog {

    protected Context mContext;
    /**
     * Replaced on every build call, along with all view fields, so later setters only affect the
     * most recently inflated view.
     */
    private View mDialogView;

    protected TextView text_info;
    protected TextView text_amount;
    private TextView text_cancel;

    private LinearLayout layout_alipay, layout_wechat, layout_balance, layout_balance_with_divider;
    private View v_bg;
    private ClickListener payClickListener;

    private String titleText = "请选择支付方式";
    private String info = ""; //付款说明文字
    private String amount; //金额
    private String dialog_content; //付款提交content内容
    private boolean balance_pay = false;

    public NNPayDialog(Context context) {
        mContext = context;
    }

    public View build(){
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialogView = inflater.inflate(R.layout.nn_pay_dialog, null);

        v_bg = mDialogView.findViewById(R.id.v_bg);
        text_info = (TextView) mDialogView.findViewById(R.id.text_info);
        text_amount = (TextView) mDialogView.findViewById(R.id.text_amount);
        layout_alipay = (LinearLayout) mDialogView.findViewById(R.id.layout_alipay);
        layout_wechat = (LinearLayout) mDialogView.findViewById(R.id.layout_wechat);
        layout_balance = (LinearLayout) mDialogView.findViewById(R.id.layout_balance);
        layout_balance_with_divider = (LinearLayout) mDialogView.findViewById(R.id.layout_balance_with_divder);

        //设置按钮点击后回调
        layout_alipay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so setPayClickListener may run before or after
                // build; with none set, taps do nothing.
                if (payClickListener != null) {
                    payClickListener.onAlipayClick();
                }
            }
        });
        layout_wechat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (payClickListener != null) {
                    payClickListener.onWechatClick();
                }
            }
        });
        layout_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payClickListener != null) {
                    payClickListener.onBalanceClick();
                }
            }
        });

        text_cancel = (TextView) mDialogView.findViewById(R.id.text_cancel);
        text_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (payClickListener != null) {
                    payClickListener.onCancelClick();
                }
            }
        });

        // A tap on the background counts as cancel, the same as the cancel text.
        v_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payClickListener != null) {
                    payClickListener.onCancelClick();
                }
            }
        });

        // Push values stored before build into the freshly inflated views.
        setInfo(info);
        setAmount(amount, dialog_content);
        setBalancePay(balance_pay);

        return mDialogView;

    }

    public NNPayDialog setPayClickListener(ClickListener listener) {
        payClickListener = listener;
        return this;
    }

    public NNPayDialog setInfo(String text) {
        info = text;
        // Null or empty text leaves text_info as the layout defines it.
        if (text_info != null && !TextUtils.isEmpty(text)) {
            if(!TextUtils.isEmpty(text)){
                text_info.setVisibility(View.VISIBLE);
                text_info.setText(text);

            }else{
                text_info.setVisibility(View.GONE);
                text_info.setText("");
            }
        }
        return this;
    }


    public NNPayDialog setAmount(String amount, String content) {
        this.amount = amount;
        dialog_content = content;
        if (text_amount != null) {
            text_amount.setVisibility(View.VISIBLE);
            // dialog_content takes precedence, and amount is shown only when the content is empty.
            // For example, amount "99.00" with no content shows 合计: 99.00元. With both empty, the
            // view is made visible but its text is left unchanged.
            if(!TextUtils.isEmpty(dialog_content)){
                text_amount.setText(dialog_content);
            }else if(!TextUtils.isEmpty(amount)){
                text_amount.setText("合计: " + amount + "元");
            }
        }
        return this;
    }

    public NNPayDialog setBalancePay (boolean enable_balance){
        balance_pay = enable_balance;
        // Only layout_balance_with_divider is toggled, and balance payment starts hidden because
        // balance_pay defaults to false.
        if(layout_balance_with_divider != null){
            if(balance_pay){
                layout_balance_with_divider.setVisibility(View.VISIBLE);
            }else {
                layout_balance_with_divider.setVisibility(View.GONE);
            }
        }
        return this;
    }


    /**
     * One callback per choice; both the cancel text and the background map to onCancelClick.
     */
    public interface ClickListener {
        void onAlipayClick();
        void onWechatClick();
        void onBalanceClick();
        void onCancelClick();
    }
}
