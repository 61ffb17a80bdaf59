/*
 * Collects a transfer amount and one cropped photo of a bank receipt, then uploads both to the
 * server. Typing in the amount field goes through a TextWatcher that normalises leading zeros and
 * decimals. After each edit, and after each crop, checkStatus enables confirm only when there is a
 * non-zero amount and a picture path. On confirm the amount is checked again and
 * requestUpLoadEvidence sends a multipart post with the file under "certificate". A success posts
 * a wallet event on EventBus and closes the screen. Picking, cropping and previewing the image are
 * handled through base-class hooks: selectImg, getCropParams, onPhotoCropped and onCheckImg.
 */
package com.valvira.niuniuqiche.wallet.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.preview.NNPreviewPictureActivity;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.cropImg.CropHelper;
import com.valvira.niuniuqiche.customview.cropImg.CropParams;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSONObject;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The base activity calls getCropParams, onPhotoCropped and onCheckImg overridden below, and
 * provides mCropParams, selectImg and toast.
 */
public class NNEvidenceUploadAty extends NNBaseActivity implements View.OnClickListener {

    private LinearLayout mTitle_layout;
    private LinearLayout mBackbtn;
    private TextView mTitle_text;
    private String mPageTitle ="上传凭证";
    /**转账的金额数*/
    private EditText remit_amount;
    /**选择图片*/
    private LinearLayout select_pic;
    /**图片显示*/
    private ImageView evidence_iv;
    /**提交*/
    private Button confirm;
    /**加载条*/
    private NNLoading progress;

    /**图片路径*/
    private String localPicPath;
    /**已裁剪图片*/
    private ArrayList<String> newImgs;
    /**上传文件*/
    private Map<String, Object> fileMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evidence_upload);

        // The crop parameters are created before any image can be picked, because getCropParams
        // hands out this instance.
        mCropParams = new CropParams(300, 3, 2);
        newImgs = new ArrayList<>();
        fileMap = new HashMap<>();

        initViews();
    }

    private void initViews() {
        mTitle_layout = (LinearLayout)findViewById(R.id.cu_title_layout);
        mBackbtn = (LinearLayout)mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView)mTitle_layout.findViewById(R.id.pub_title_text);

        mBackbtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);

        select_pic = (LinearLayout)findViewById(R.id.select_pic);
        select_pic.setOnClickListener(this);
        evidence_iv = (ImageView)findViewById(R.id.evidence_iv);

        remit_amount = (EditText)findViewById(R.id.remit_amount);
        // Calling setText inside onTextChanged fires this watcher again, so each fix is checked
        // once more on the new text.
        remit_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                //验证非空
                if (!TextUtils.isEmpty(content)) {
                    // Text of one character skips the zero rules, so a single "0" stays.
                    if (content.length() > 1) {//大于一位数
                        /** 判断内容是否是0 */
                        if (content.matches("[0]+")) {
                            // All-zero input collapses to one zero, for example "000" becomes "0",
                            // with the cursor moved to the end.
                            remit_amount.setText(content.subSequence(0, 1));
                            Editable etext = remit_amount.getText();
                            Selection.setSelection(etext, etext.length());
                        }
                        /** 判断整数小数相连处理 */
                        if (content.startsWith("0") && !content.endsWith("0") && !content.contains(".")) {
                            // Leading zeros of an integer with no point are removed, for example
                            // "05" becomes "5".
                            content = content.replaceAll("^(0+)", "");
                            remit_amount.setText(content);
                            Editable etext = remit_amount.getText();
                            Selection.setSelection(etext, etext.length());

                        }
                        /** 判断正常整数+小数点的情况 */
                        int index = content.indexOf(".");
                        // When a point is present, the integer part before it is normalised and
                        // the fraction is limited to two digits.
                        if (index != -1) {
                            /** 如果已有.对整数进行判断 */
                            String frontStr = content.substring(0, index);
                            // An all-zero integer part becomes one zero ("00.5" to "0.5"); other
                            // leading zeros are dropped ("012.3" to "12.3").
                            boolean isZero = frontStr.matches("[0]+");
                            if (frontStr.length() > 1) {
                                if (isZero) {
                                    remit_amount.setText(content.replaceFirst(frontStr, "0"));
                                } else {
                                    if (frontStr.startsWith("0")) {
                                        frontStr = frontStr.replaceFirst("^(0+)", "");
                                        remit_amount.setText(content.replaceFirst(content.substring(0, index), frontStr));
                                    }
                                }
                            }
                        /*小数点后超过2位的截断*/
                            if (content.length() - index - 1 > 2) {
                                // Only the last typed character is removed, so "1.234" becomes
                                // "1.23".
                                remit_amount.setText(content.substring(0, content.length() - 1));
                                Selection.setSelection(remit_amount.getEditableText(), remit_amount.getText().length());
                            }
                        }
                    }
                    // Input that starts with a point is replaced by "0.", so "." becomes "0.".
                    if (content.startsWith(".")) {
                        remit_amount.setText("0.");
                        Editable etext = remit_amount.getText();
                        Selection.setSelection(etext, etext.length());
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button state is checked again after every edit, including edits made by the
                // rules above.
                checkStatus();
            }
        });

        confirm = (Button)findViewById(R.id.confirm);
        // Confirm starts with no click listener. checkStatus attaches one only when the input is
        // valid, and removing the listener is how the button is disabled.
        confirm.setOnClickListener(null);

        progress = (NNLoading)findViewById(R.id.progress);
        progress.setVisibility(View.GONE);
    }

    //校对按钮状态
    private void checkStatus(){
       String amount = remit_amount.getText().toString();
        // Both an amount and a picture are required; missing either one leaves the gray, inactive
        // button.
        if (TextUtils.isEmpty(amount) || TextUtils.isEmpty(localPicPath)){
            confirm.setOnClickListener(null);
            confirm.setBackgroundResource(R.drawable.btn_radius_gray_bg);
        }else{
          // isZeroAmount returns true for a zero amount, so true here means disabled.
          if (isZeroAmount(amount)){
              confirm.setOnClickListener(null);
              confirm.setBackgroundResource(R.drawable.btn_radius_gray_bg);
          }else{
              confirm.setOnClickListener(this);
              confirm.setBackgroundResource(R.drawable.btn_radius_register);
          }
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid){
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.select_pic:
                //设置裁剪图片文件名
                CropHelper.currentFileName = "evidencePic" + System.currentTimeMillis();

                // With no picture yet the plain selectImg is called; once a picture exists, the
                // overload is passed IMG_TYPE_VIEW.
                if (TextUtils.isEmpty(localPicPath)){
                    this.selectImg();
                }else {
                    selectImg(new String[]{IMG_TYPE_VIEW});
                }
                break;
            case R.id.confirm:
                // 百度事件
                BaiDuEvent.getInstance().onEvent(
                        NNEvidenceUploadAty.this,
                        "E_V1_RECHARGE",
                        "上传凭证" + "-" + "提交");
               // The amount is checked again on submit, using the same exact zero strings as
               // isZeroAmount.
               String amount = remit_amount.getText().toString();
                if (isZeroAmount(amount)){
                    toast("输入错误");
                    return;
                }

                /** 整数部分长度上限 */
                String[] digits = amount.split("\\.");
                // The integer part before the point may have at most 19 digits. For example,
                // "12.5" splits into "12" and "5" and passes, while a 20-digit integer shows the
                // limit toast.
                if (digits.length > 0) {
                    if (digits[0].length() > 19) {
                        ToastUtil.show(NNEvidenceUploadAty.this, "汇款金额超过上限，请重新输入!", ToastUtil.LENGTH_SHORT);
                        return;
                    }
                }

                requestUpLoadEvidence(amount);
                break;

        }
    }

    /**
     * Only these four exact strings count as zero. "0.00" is zero, while "0.01" and "00" are not.
     */
    private boolean isZeroAmount(String amount){
        return TextUtils.equals(amount, "0") || TextUtils.equals(amount, "0.") || TextUtils.equals(amount, "0.0") ||
                TextUtils.equals(amount, "0.00");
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
    public void onDestroy() {
        super.onDestroy();

        // The crop params, picked-image list and upload map are released on destroy.
        if (mCropParams != null) {
            mCropParams = null;
        }
        if (newImgs != null) {
            newImgs.clear();
            newImgs = null;
        }

        if (fileMap != null) {
            fileMap.clear();
            fileMap = null;
        }
    }

    /*上传凭证*/
    private void requestUpLoadEvidence(String amount) {
        // There is nothing to upload without a cropped picture path, so this returns without a
        // message.
        if (TextUtils.isEmpty(localPicPath))
            return;

        /** 文件 */
        final File file = new File(localPicPath);
        if (!file.exists()) {
            toast("图片不存在");
            return;
        }
        // The map is cleared first so that each upload carries only this one file under the
        // "certificate" key.
        fileMap.clear();
        fileMap.put("certificate", file);

        // The confirm listener is removed while the request runs, so repeated taps cannot send
        // duplicate uploads.
        progress.setVisibility(View.VISIBLE, false);
        confirm.setOnClickListener(null);

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("amount", amount);

        NNOkHttpClient.instance().
                post(NNOkHttpClient.API_ACCOUNTS_UPLOAD_BANK_RECEIPT(),
                        params,
                        fileMap,
                        new NNOkHttpResponseJsonHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                super.onSuccess(statusCode, response);
                                // The spinner is hidden and confirm re-armed before the status is
                                // read. A response whose status is not 200 leaves the user on the
                                // screen with the button usable.
                                int status = response.getIntValue("status");
                                progress.setVisibility(View.GONE);
                                confirm.setOnClickListener(NNEvidenceUploadAty.this);
                                // On status 200 a wallet event with operation "evidence" goes to
                                // the default EventBus. The local success toast appears only when
                                // the server sends no message, and the screen then closes.
                                if (status == 200) {
                                    NNEventType.NNWalletEvent nnWalletEvent = new NNEventType.NNWalletEvent();
                                    nnWalletEvent.setOperation("evidence");
                                    EventBus.getDefault().post(nnWalletEvent);

                                    /** 上传成功，无返回信息时提示 */
                                    if (TextUtils.isEmpty(response.getString("message")))
                                        toast("提交成功，我们会立即处理！");
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                                // On a transport failure the form is kept as it is, confirm is
                                // re-armed and a retry toast is shown.
                                super.onFailure(statusCode, responseString, throwable);
                                progress.setVisibility(View.GONE);
                                confirm.setOnClickListener(NNEvidenceUploadAty.this);
                                toast("提交失败，请重试！");
                            }
                        });
    }

    @Override
    protected void onCheckImg() {
        Intent intent = new Intent(NNEvidenceUploadAty.this, NNPreviewPictureActivity.class);
        intent.putExtra("IMAGE_INDEX", 0);
        intent.putStringArrayListExtra("IMAGE_DATA", newImgs);
        intent.putStringArrayListExtra("SMALL_IMAGE_DATA", newImgs);

        // The location arrays get one entry per image, and every entry is evidence_iv's position,
        // because only that view shows a picture.
        int[] locationX = new int[newImgs.size()];
        int[] locationY = new int[newImgs.size()];
        int[] location;
        for (int i = 0; i < newImgs.size(); i++) {
            location = new int[2];
            evidence_iv.getLocationOnScreen(location);
            locationX[i] = location[0];
            locationY[i] = location[1];
        }
        intent.putExtra("locationX", locationX);
        intent.putExtra("locationY", locationY);
        intent.putExtra("width", evidence_iv.getWidth());
        intent.putExtra("height", evidence_iv.getHeight());
        intent.putExtra("NEED_TAP_RETURN", true);
        startActivity(intent);
        NNEvidenceUploadAty.this.overridePendingTransition(0, 0);
    }

    @Override
    public CropParams getCropParams() {
        // This returns the params created in onCreate, or null once onDestroy has run.
        return mCropParams;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // The path comes from the file name set when select_pic was tapped.
        String path = CropHelper.getSavePathFromName(CropHelper.currentFileName);
        ImageUtils.getInstance().displayFromSDCard(path, evidence_iv);
        this.localPicPath = path;
        this.newImgs.clear();
        this.newImgs.add("file://" + localPicPath);
        // A picture now exists, so the button state is checked again against the current amount.
        checkStatus();
    }
}
