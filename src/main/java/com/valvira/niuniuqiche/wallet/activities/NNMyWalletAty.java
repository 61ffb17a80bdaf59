/*
 * Shows the user's wallet: the available and frozen amounts plus a list of tappable cells built
 * from the server's account response. The available amount is first filled from an intent extra, a
 * deep-link query parameter or the cached user info. On every resume a fresh account request
 * replaces it, and its success callback renders the whole view. Wallet events posted on the event
 * bus with operation deposit, withdraw or verification trigger the same request, which is why the
 * registration in onCreate is paired with the unregister in onDestroy. Cell taps and header
 * buttons all hand off to scheme URLs processed by SchemeUtil.
 */
package com.valvira.niuniuqiche.wallet.activities;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.models.dialog.CommonDialogButton;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.wallet.NNMyWallet;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.wallet.utils.WalletUtil;
import com.squareup.picasso.Picasso;

import io.rong.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NNMyWalletAty extends NNBaseActivity implements View.OnClickListener {
    private TextView tv_avaliable_amount;//可用金额
    public static final String AVAILABLE_AMOUNT = "available_amount";
    private final String DISABLE = "disable";   //禁用
    private final String REDIRECT = "redirect"; //认证后可用
    private final String ACTIVE = "active";     //可用
    /**
     * Overwritten from each account response in renderView, so it stays ACTIVE only until the
     * first response arrives.
     */
    private String _cash_out_status = ACTIVE;//提现状态
    private String _cash_out_error = "";//提现错误
    private TextView tv_frozen_amount;//冻结金额
    private LinearLayout layout_content;
    private LinearLayout cells_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        // While registered, the bus delivers wallet events to onEventMainThread; onDestroy
        // releases it.
        EventBus.getDefault().register(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Must run before the amount is read below, because it binds tv_avaliable_amount.
        initView();
        try {
            String avaliable_amount = getIntent().getStringExtra(AVAILABLE_AMOUNT);
            // Deep-link data takes priority over the extra: when present, its query parameter
            // replaces the extra even if the parameter is missing, and the resulting null then
            // falls through to the cached user info.
            Uri originUri = getIntent().getData();
            if (originUri != null) {
                avaliable_amount = originUri.getQueryParameter(AVAILABLE_AMOUNT);
            }
            if (TextUtils.isEmpty(avaliable_amount)) {
                if (AccountUtil.getUserInfo() != null) {
                    avaliable_amount = AccountUtil.getUserInfo().account_available_amount;
                }
            }
            // Only an initial value; the request started in onResume overwrites it once the server
            // answers.
            tv_avaliable_amount.setText(avaliable_amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取我的余额请求
     *
     */
    private void getMyAmount() {
        // Asynchronous: results reach the screen only through renderView, and a failure leaves the
        // currently shown values unchanged.
        WalletUtil.getInstance().requestMyAccount(new WalletUtil.MyAccountListener() {
            @Override
            public void onRequestMyAccountSuccess(NNMyWallet entity) {
                renderView(entity);
            }

            @Override
            public void onRequestMyAccountFailure() {

            }
        });
    }

    /**
     * view渲染
     *
     * @param entity
     */
    private void renderView(NNMyWallet entity) {
        // A missing display value falls back to 0.00 through convertString.
        String amount=convertString(entity.getAvailable_amount_display(), "0.00");
        tv_avaliable_amount.setText(amount);
        // Long amounts get a smaller font so they fit, e.g. 12345678.90 is 11 characters and is
        // shown at 40sp.
        if (amount.length()>10){
            tv_avaliable_amount.setTextSize(TypedValue.COMPLEX_UNIT_SP,40);
        }
        tv_frozen_amount.setText(convertString(entity.getFrozen_amount_display(), "0.00"));
        _cash_out_status = entity.getCash_out_status();
        _cash_out_error = entity.getCash_out_error();
        final List<NNMyWallet.CellsBean> cells = entity.getCells();
        // Old rows are cleared first, so repeated renders (every resume and every wallet event) do
        // not stack duplicates; without the container there is nowhere to add rows, so rendering
        // stops after the amounts.
        if (cells_layout != null) {
            cells_layout.removeAllViews();
        }else {
            return;
        }

        if (null != cells ) {
            for (final NNMyWallet.CellsBean cellsBean : cells) {
                View layout = View.inflate(NNMyWalletAty.this, R.layout.layout_my_wallet_item, null);
                ImageView icon_view = (ImageView) layout.findViewById(R.id.wallet_cell_icon);
                TextView title_view = (TextView) layout.findViewById(R.id.wallet_cell_title);
                // An empty icon URL sets resource 0, leaving the icon blank; otherwise Picasso
                // loads the image as RGB_565, which uses two bytes per pixel instead of four.
                if (!TextUtils.isEmpty(cellsBean.getIcon())) {
                    Picasso.with(NNMyWalletAty.this).load(cellsBean.getIcon()).config(Bitmap.Config.RGB_565).into(icon_view);
                } else {
                    icon_view.setImageResource(0);
                }
                title_view.setText(TUtils.convertString(cellsBean.getTitle()));
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap event is recorded only when the cell has a title, but the cell's
                        // scheme URL is opened in either case.
                        if (!TextUtils.isEmpty(cellsBean.getTitle()))
                            BaiDuEvent.getInstance().onEvent(NNMyWalletAty.this, "E_V1_WALLET", cellsBean.getTitle());
                        SchemeUtil.getInstance().initData(NNMyWalletAty.this, cellsBean.getScheme_url()).schemeProcessing();
                    }
                });
                cells_layout.addView(layout);
            }
        }
    }


    /**
     * 实现数字增加动画效果的方法
     * startValue 起始数值；endValue 结束数值；duration 动画时长
     */
    public static void autoIncrement(final TextView target,final float startValue,final float endValue,long duration) {
        //使用ValueAnimator类可以实现不断改变某个值的功能
        final ValueAnimator animator = ValueAnimator.ofFloat(startValue, endValue);
        // Each frame maps the animated fraction linearly onto the range from startValue to
        // endValue; e.g. from 0 to 100 at fraction 0.25 this gives 25, which the pattern ####0.0#
        // shows as 25.0 (one or two decimals). The evaluator and formatter are created once per
        // listener and reused on every frame.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private FloatEvaluator evaluate = new FloatEvaluator();
            private DecimalFormat format = new DecimalFormat("####0.0#");
            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                //根据动画播放的百分比计算当前数值
                float percentage = va.getAnimatedFraction();
                //根据值设置进字符串中
                float arg = evaluate.evaluate(percentage, startValue, endValue);
                target.setText(format.format(arg));
            }
        });
        //设置动画时长
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * 更新我的账户信息
     *
     * @param eventDetail
     */
    public void onEventMainThread(NNEventType.NNWalletEvent eventDetail) {
        // Null events and events without an operation are ignored.
        if (eventDetail==null||TextUtils.isEmpty(eventDetail.getOperation())){
            return;
        }
        // Only these three operations trigger a refresh; any other operation name is ignored.
        if ("deposit".equals(eventDetail.getOperation())
                || "withdraw".equals(eventDetail.getOperation())
                || "verification".equals(eventDetail.getOperation())) {
            getMyAmount();
        }
    }

    private void initView(){
        findViewById(R.id.trade_record).setOnClickListener(this);
        findViewById(R.id.back_icon).setOnClickListener(this);
        findViewById(R.id.payment_password_entry).setOnClickListener(this);
        tv_avaliable_amount = (TextView) findViewById(R.id.avaliable_amount);
        tv_frozen_amount = (TextView) findViewById(R.id.frozen_amount);
        findViewById(R.id.check_freeze).setOnClickListener(this);
        layout_content = (LinearLayout) findViewById(R.id.layout_content);
        // measure(0, 0) uses unspecified specs, so the measured height is the content's natural
        // height; the header is pinned to that height before the background drawable is applied.
        layout_content.measure(0, 0);
        layout_content.getLayoutParams().height = layout_content.getMeasuredHeight();
        layout_content.setBackgroundResource(R.drawable.bg_my_wallent_top2);
        cells_layout = (LinearLayout) findViewById(R.id.cells_layout);
    }

    @Override
    public void onClick(View v) {
        // Every header button except back opens a fixed scheme URL through SchemeUtil.
        switch (v.getId()) {
            case R.id.trade_record://交易记录
                BaiDuEvent.getInstance().onEvent(this, "E_V1_WALLET", "交易记录");
                SchemeUtil.getInstance().initData(NNMyWalletAty.this, "niuniu://74").schemeProcessing();
                break;
            case R.id.back_icon://返回
                finish();
                break;
            case R.id.check_freeze:
                SchemeUtil.getInstance().initData(NNMyWalletAty.this, "niuniu://75").schemeProcessing();
                break;
            case R.id.payment_password_entry:
                // The payment-password screen receives its navigation title and the account's
                // mobile number as parameters.
                Map<String, Object> stringObjectMap = new HashMap<String, Object>();
                stringObjectMap.put("nav_title", "设置支付密码");
                stringObjectMap.put("mobile", AccountUtil.getMobile());
                SchemeUtil.getInstance().initData(NNMyWalletAty.this, "niuniu://85", stringObjectMap).schemeProcessing();
                break;
        }
    }


    /**
     * 未认证时弹出去认证的对话框
     *
     * @param title
     * @param show_close_button
     * @param scheme_url
     */
    private void showRedirectDialog(String title, boolean show_close_button, String scheme_url) {
        // Builds a dialog with a single 立即认证 button that carries the given scheme URL, and shows
        // the verification image with the given text.
        CommonDialogInfo commonDialogInfo = new CommonDialogInfo();
        commonDialogInfo.img_id = R.drawable.img_verification;
        commonDialogInfo.show_close_button = show_close_button;
        commonDialogInfo.content = title;
        List<CommonDialogButton> buttons = new ArrayList<>();
        CommonDialogButton commonDialogButton = new CommonDialogButton();
        commonDialogButton.name = "立即认证";
        commonDialogButton.scheme_url = scheme_url;
        buttons.add(commonDialogButton);
        commonDialogInfo.buttons = buttons;
        CommonDialog commonDialog = new CommonDialog(this).setDialogContent(commonDialogInfo);
        commonDialog.setCloseListener(new CommonDialog.CloseClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View view) {

            }
        });
        commonDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                // Consumes back-key events whose repeat count is 0, so back does not close the
                // dialog; all other keys get default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && arg2.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        commonDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZhugeIOHelper.track("我的牛保宝PV");
        // Runs on every resume, so returning from other screens shows current amounts even when no
        // bus event was posted.
        getMyAmount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this call the bus no longer delivers events to this activity.
        EventBus.getDefault().unregister(this);
    }
}
