/*
 * Shows an activity styled as a dialog that confirms a balance payment and reports the outcome to
 * the activity that launched it. The PayInfo arrives as a serializable extra. Confirm first runs
 * the payment password check, then asks MerchandisesPay to create a "balance" order, and on
 * success returns a "pay_result" of "success". Cancel and back both return "cancel" with RESULT_OK
 * too, so callers must read the extra rather than the result code. A failed order closes the
 * dialog without setting any result.
 */
package com.valvira.niuniuqiche.services.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.merchandises.PayInfo;
import com.valvira.niuniuqiche.models.merchandises.PayOrder;
import com.valvira.niuniuqiche.utils.PaymentPasswordHelper;

public class BalanceDialog extends Activity implements View.OnClickListener {

    /**
     * MerchandisesPay.balanceDialog stores the PayInfo under this key before launching the
     * activity for a result.
     */
    public static final String PAY_INFO = "pay_info";
    private PayInfo response;
    private Intent resultIntent;

    private Button confirm_button;
    private Button cancel_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_balance);
        getWindow().setWindowAnimations(R.style.balance_fade);
        // Null if the extra is missing; requestPayOrder then sends only the token and the channel.
        response = (PayInfo) getIntent().getSerializableExtra(PAY_INFO);
        initView();
    }

    private void initView() {
        cancel_button = (Button) findViewById(R.id.cancel_button);
        confirm_button = (Button) findViewById(R.id.confirm_button_2);

        cancel_button.setOnClickListener(this);
        confirm_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.cancel_button) {
            resultIntent = new Intent();
            resultIntent.putExtra("pay_result", "cancel");
            setResult(RESULT_OK, resultIntent);
            finish();
        } else if (viewId == R.id.confirm_button_2) {

            PaymentPasswordHelper.verify(this, new PaymentPasswordHelper.OnPaymentPasswordVerifiedListener() {
                @Override
                public void onVerified() {
                    // The order is created only from the verified callback, after the password
                    // check has passed.
                    MerchandisesPay.getInstance().requestPayOrder(BalanceDialog.this, response, "balance", new IPayOrderListener() {
                        @Override
                        public void onSuccess(PayOrder response) {
                            resultIntent = new Intent();
                            resultIntent.putExtra("pay_result", "success");
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }

                        @Override
                        public void onFailure() {
                            // No setResult here, so the caller gets RESULT_CANCELED and no data,
                            // which differs from the explicit "cancel" result.
                            finish();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied right after super.finish so the fade replaces the default close transition; the
        // back key also ends up here, because the default back handling calls finish.
        overridePendingTransition(R.anim.balance_fade_in, R.anim.balance_fade_out);
    }

    @Override
    public void onBackPressed() {
        resultIntent = new Intent();
        resultIntent.putExtra("pay_result", "cancel");
        setResult(RESULT_OK, resultIntent);
        // The result must be set before super.onBackPressed finishes the activity, or it would not
        // reach the caller.
        super.onBackPressed();
    }
}
