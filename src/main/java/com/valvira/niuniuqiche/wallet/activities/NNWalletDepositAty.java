/*
 * Shows the deposit options page fetched through WalletUtil: one tappable row per returned cell,
 * an optional bank account block, a tip block and HTML bottom text. onCreate registers with the
 * EventBus, binds views through initViews with the content hidden, then requests the data and
 * calls renderView on success. Taps on cells and on the title-bar right button pass a scheme URL
 * to SchemeUtil. The customer-service button requests contact details and keeps the result in
 * serviceUserInfo, which is passed on every later tap. A wallet event whose operation is "deposit"
 * closes the page, and the EventBus registration is undone in onDestroy.
 */
package com.valvira.niuniuqiche.wallet.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.models.CustomerService;
import com.valvira.niuniuqiche.models.wallet.NNCashIn;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.wallet.utils.WalletUtil;
import com.squareup.picasso.Picasso;

import io.rong.eventbus.EventBus;

import java.util.List;

public class NNWalletDepositAty extends NNBaseActivity implements View.OnClickListener {

    private String mRightTitle = "凭证记录";
    private LinearLayout mTitle_layout, mBackbtn;
    private TextView mRightBtn, mTitle_text;

    private NNLoading loading;

    private LinearLayout cash_in_layout;

    private LinearLayout cash_in_cell_layout;

    private LinearLayout bank_account_layout;

    private TextView title;
    private TextView detail1;
    private TextView detail2;
    private TextView detail3;

    private LinearLayout tip_layout;

    private TextView tip_title1;
    private TextView tip_mobile;
    private TextView tip_mobile_btm;

    private TextView tip_text;

    private LinearLayout call_cs_btn;
    /**
     * Null until a customer-service request succeeds; later taps pass the stored value back into
     * the request.
     */
    private CustomerService serviceUserInfo;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_deposit);

        // Registering before the request means onEventMainThread receives wallet events for as
        // long as the page exists; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        initViews();

        // Both callbacks hide the loading view; on failure cash_in_layout stays hidden, as
        // initViews left it.
        loading.setVisibility(View.VISIBLE);
        WalletUtil.getInstance().requestCashIn(new WalletUtil.CashInListener() {
            @Override
            public void onRequestMyAccountSuccess(NNCashIn cashIn) {
                loading.setVisibility(View.GONE);
                renderView(cashIn);
            }

            @Override
            public void onRequestMyAccountFailure() {
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Expects a non-null cashIn, because its getters are called without a check; the list of
     * cells, the bank account and the tip may each be null.
     */
    private void renderView(NNCashIn cashIn){
        cash_in_layout.setVisibility(View.VISIBLE);

        mTitle_text.setText(cashIn.getPage_title());

        // Old rows are removed first so that rendering again does not duplicate cells.
        cash_in_cell_layout.removeAllViews();
        List<NNCashIn.CellsBean> cellsBeanList = cashIn.getCells();
        if (cellsBeanList != null){
            int size = cellsBeanList.size();
            for(int index = 0; index < size; index++){
                final NNCashIn.CellsBean cellsBean = cellsBeanList.get(index);
                View view = View.inflate(NNWalletDepositAty.this, R.layout.layout_cash_in_item, null);
                ImageView cash_in_image = (ImageView)view.findViewById(R.id.cash_in_image);
                TextView cash_in_title = (TextView)view.findViewById(R.id.cash_in_title);
                TextView cash_in_subtitle = (TextView)view.findViewById(R.id.cash_in_subtitle);
                View cash_in_space = view.findViewById(R.id.cash_in_space);

                if (!TextUtils.isEmpty(cellsBean.getIcon())){
                    Picasso.with(NNWalletDepositAty.this).load(cellsBean.getIcon()).config(Bitmap.Config.RGB_565).into(cash_in_image);
                }else {
                    // Resource 0 clears the image, so a cell without an icon shows nothing.
                    cash_in_image.setImageResource(0);
                }
                cash_in_title.setText(TUtils.convertString(cellsBean.getTitle()));
                cash_in_subtitle.setText(TUtils.convertString(cellsBean.getSubtitle()));

                // Every row except the last shows its spacer: with 3 cells, indexes 0 and 1 show
                // it and index 2 hides it.
                if (index == size - 1){
                    cash_in_space.setVisibility(View.GONE);
                }else {
                    cash_in_space.setVisibility(View.VISIBLE);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Analytics fire only for titled cells, but navigation runs in both cases
                        // with the cell's scheme_url.
                        if (!TextUtils.isEmpty(cellsBean.getTitle())){
                            BaiDuEvent.getInstance().onEvent(NNWalletDepositAty.this,"E_V1_RECHARGE", cellsBean.getTitle());
                            ZhugeIOHelper.track("充值Click", "点击", cellsBean.getTitle());
                        }

                        SchemeUtil.getInstance().initData(NNWalletDepositAty.this, cellsBean.getScheme_url()).schemeProcessing();
                    }
                });
                cash_in_cell_layout.addView(view);

            }
        }


        NNCashIn.BankAccountBean bankAccountBean = cashIn.getBank_account();

        if (bankAccountBean != null){
            bank_account_layout.setVisibility(View.VISIBLE);

            title.setText(TUtils.convertString(bankAccountBean.getTitle()));
            detail1.setText(TUtils.convertString(bankAccountBean.getDetail1()));
            detail2.setText(TUtils.convertString(bankAccountBean.getDetail2()));
            detail3.setText(TUtils.convertString(bankAccountBean.getDetail3()));

        }else {
            bank_account_layout.setVisibility(View.GONE);
        }

        NNCashIn.TipBean tipBean = cashIn.getTip();
        if (tipBean != null){
            tip_layout.setVisibility(View.VISIBLE);

            tip_title1.setText(TUtils.convertString(tipBean.getTitle1()));
            // Title2 is written to both phone-number views; initViews has already chosen which one
            // is visible from the screen width.
            tip_mobile.setText(TUtils.convertString(tipBean.getTitle2()));
            tip_mobile_btm.setText(TUtils.convertString(tipBean.getTitle2()));
        }

        // The bottom info is rendered as HTML markup; convertString's result is passed to
        // Html.fromHtml.
        tip_text.setText(Html.fromHtml(TUtils.convertString(cashIn.getBottom_info())));
    }

    /**
     * Runs on the main thread under the EventBus naming convention; events with a null or empty
     * operation, or an operation other than "deposit", are ignored.
     */
    public void onEventMainThread(NNEventType.NNWalletEvent event) {
        if (event == null || TextUtils.isEmpty(event.getOperation())){
            return;
        }
        switch (event.getOperation()){
            case "deposit":
                finish();
                break;
        }
    }

    private void initViews(){
        mTitle_layout = (LinearLayout) findViewById(R.id.cu_title_layout);
        mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);

        mBackbtn.setOnClickListener(this);

        mTitle_text = (TextView)mTitle_layout.findViewById(R.id.pub_title_text);

        loading = (NNLoading) findViewById(R.id.loading);
        loading.setVisibility(View.GONE);

        cash_in_layout = (LinearLayout) findViewById(R.id.cash_in_layout);

        cash_in_layout.setVisibility(View.GONE);
        // The right title button is always shown and labelled with mRightTitle, which also goes
        // into its analytics event.
        mRightBtn = (TextView)mTitle_layout.findViewById(R.id.pub_right_title);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText(mRightTitle);
        mRightBtn.setOnClickListener(this);

        cash_in_cell_layout = (LinearLayout) findViewById(R.id.cash_in_cell_layout);
        bank_account_layout = (LinearLayout) findViewById(R.id.bank_account_layout);

        title = (TextView) findViewById(R.id.title);
        detail1 = (TextView) findViewById(R.id.detail1);
        detail2 = (TextView) findViewById(R.id.detail2);
        detail3 = (TextView) findViewById(R.id.detail3);

        tip_layout = (LinearLayout) findViewById(R.id.tip_layout);
        tip_title1 = (TextView) findViewById(R.id.tip_title1);
        call_cs_btn = (LinearLayout) findViewById(R.id.call_cs_btn);
        call_cs_btn.setOnClickListener(this);

        tip_mobile_btm = (TextView) findViewById(R.id.tip_mobile_btm);
        tip_mobile = (TextView) findViewById(R.id.tip_mobile);

        int width = ViewUtils.getScreenWidthPixels(this);
        // Screens narrower than 720 pixels show the number in the lower view; 720 or wider, e.g.
        // 1080, show the inline one.
        if (width < 720){
            tip_mobile_btm.setVisibility(View.VISIBLE);
            tip_mobile.setVisibility(View.GONE);
        }else {
            tip_mobile_btm.setVisibility(View.GONE);
            tip_mobile.setVisibility(View.VISIBLE);
        }

        tip_text = (TextView) findViewById(R.id.tip_text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_right_title:
                BaiDuEvent.getInstance().onEvent(NNWalletDepositAty.this,"E_V1_RECHARGE", mRightTitle);
                // The right button always opens the same fixed scheme URL, whatever the loaded
                // data.
                SchemeUtil.getInstance().initData(NNWalletDepositAty.this, "niuniu://72").schemeProcessing();
                break;

            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.call_cs_btn:
                // A failed request leaves serviceUserInfo unchanged; a success replaces it for the
                // next tap.
                AccountUtil.requestGetUserCustomerService(NNWalletDepositAty.this, serviceUserInfo, new AccountUtil.GetUserCustomerServiceListener() {
                    @Override
                    public void onSuccess(CustomerService customerService) {
                        serviceUserInfo = customerService;
                    }

                    @Override
                    public void onFailure() {

                    }
                });

                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZhugeIOHelper.track("充值PV");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
