/*
 * Shows the administrator application screen on top of the inherited verification-upload screen:
 * it retitles the page, adds a footer with a service phone row, fetches the required photos and
 * submits the chosen ones. requestVerificationPhoto stores the server's NNVerification and its
 * base_infos, photos_upload and join_request in inherited fields, appends the photos to
 * verification_photos, then calls renderDataToViews. requestUpLoad reads the adapter's items and
 * fileMap, posts them as multipart files, and on a body status of 200 broadcasts two EventBus
 * events and closes the screen.
 */
package com.valvira.niuniuqiche.activities.attestation.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.NNVerification;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.MobileTransaction;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class NNApplyAdminAty extends NNVerificationUploadAty {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle_text.setText("申请管理员");
        // Relabels the adapter's demo entry as a download link for the authorization letter, in
        // place of the inherited screen's text.
        adapter.setDemoText("下载授权书");
    }

    @Override
    protected View getFooterView() {
        // Fetches the inflater only when the inherited field is still unset, so an existing one is
        // reused.
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
        }
        // Inflated with a null parent, so the XML root's layout params are not applied until the
        // footer is attached.
        footerLayout = (LinearLayout) mLayoutInflater.inflate(
                R.layout.view_apply_admin_footer, null);
        LinearLayout layout_phone = (LinearLayout) footerLayout.findViewById(R.id.layout_phone);
        TextView text_phone = (TextView) footerLayout.findViewById(R.id.service_mobile);
        String mobile400 = NNContract.getNn400();
        // TextUtils.isEmpty is true for null as well as "", so a missing service number hides the
        // whole phone row.
        if(!TextUtils.isEmpty(mobile400)){
            layout_phone.setVisibility(View.VISIBLE);
            text_phone.setText(mobile400);
            layout_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception from the call helper is caught and printed, so a failed dial
                    // does not crash the click handler.
                    try {
                        MobileTransaction.CallMobile(NNApplyAdminAty.this,String.valueOf(AccountUtil.getUserId())
                                ,AccountUtil.getMobile(),"-1","-1",mobile400,false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }else{
            layout_phone.setVisibility(View.GONE);
            text_phone.setText("");
        }
        return footerLayout;
    }

    @Override
    protected void renderDataToViews() {
        // Nothing is rendered until a response has been stored, so the views keep their current
        // state.
        if (null == veritfication) {
            return;
        }
        if (!TextUtils.isEmpty(veritfication.tip_message)) {
            layout_top_tip.setVisibility(View.VISIBLE);
            text_tip.setText(veritfication.tip_message);
        } else {
            layout_top_tip.setVisibility(View.GONE);
        }

        // The company-admins and base-info sections are hidden on every render of this screen,
        // whatever the response holds.
        layout_company_admins.setVisibility(View.GONE);
        layout_base_info.setVisibility(View.GONE);

        // The ways section is hidden whenever photos_upload exists, and the photo section is shown
        // only if the list also has at least one entry.
        if (null != photosUpload) {

            layout_ways.setVisibility(View.GONE);
            if (null != verification_photos && verification_photos.size() > 0) {
                layout_photos_section.setVisibility(View.VISIBLE);
                // Filtering runs before the notify so the adapter redraws the filtered list.
                filterData();
                adapter.notifyDataSetChanged();
            } else {
                layout_photos_section.setVisibility(View.GONE);
            }
        }
        else {
            layout_photos_section.setVisibility(View.GONE);
        }

        upload_confirm.setVisibility(veritfication.submit_visible ? View.VISIBLE : View.GONE);

        // The clickable check runs only when the submit button is shown.
        if(veritfication.submit_visible) {
            checkSubmitBtnClickable(false);
        }
    }

    @Override
    protected void requestVerificationPhoto() {
        info_upload_progress.setVisibility(View.VISIBLE, true);
        info_upload_progress.setTip("");

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        NNOkHttpClient.instance().get(NNOkHttpClient.API_VERIFOCATION_APPLY_MANAGER(), params, new NNOkHttpResponseHandler<NNVerification>
                (new TypeReference<Result<NNVerification>>() {
        }){
            @Override
            public void onSuccess(int statusCode, NNVerification t) {
                info_upload_progress.setVisibility(View.GONE);

                // A null response leaves the progress hidden and the views as they were.
                veritfication = t;

                if (null == veritfication) {
                    return;
                }

                baseInfos = veritfication.base_infos;
                photosUpload = veritfication.photos_upload;
                joinRequest = veritfication.join_request;

                if (photosUpload != null && photosUpload.verification_photos != null &&
                        photosUpload.verification_photos.size() > 0) {
                    // Appends without clearing, so each successful response adds its photos to
                    // whatever verification_photos already holds.
                    verification_photos.addAll(photosUpload.verification_photos);
                }


                renderDataToViews();
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errorCode, String message) {
                // On failure the submit button is styled as not clickable.
                setSubmitBtnStyleByClickable(false);
                info_upload_progress.setVisibility(View.GONE);
            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Sends a page-view event on every resume, so returning to the screen counts again.
        ZhugeIOHelper.track("申请管理员PV");
    }

    @Override
    protected void requestUpLoad() {
        info_upload_progress.setVisibility(View.VISIBLE, false);
        info_upload_progress.setTip("正在上传...");

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());

        Map<String, Object> fileParams = new HashMap<String, Object>();
        // add photos
        for (int i = 0; i < adapter.getCount(); i++) {
            NNVerification.VerificationPhoto photo = (NNVerification.VerificationPhoto) adapter.getItem(i);

            Object obj = null;
            if (fileMap.containsKey(photo.key)) {
                obj = fileMap.get(photo.key);
            } else {
                if (!TextUtils.isEmpty(photo.photo)) {
                    obj = photo.photo;
                }
            }
            if (obj != null) {
                fileParams.put(String.format("photos[%s]", photo.key), obj);
            }
        }

        // Submit is disabled before the request, and both the failure path and a non-200 status
        // enable it again.
        upload_confirm.setEnabled(false);
        setSubmitBtnStyleByClickable(false);
        NNOkHttpClient.instance().post(NNOkHttpClient.API_CREATE_APPLY_MANAGER(), params, fileParams, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onFailure(int statusCode, String message, Throwable error) {
                super.onFailure(statusCode, message, error);

                info_upload_progress.setVisibility(View.GONE);
                toast("提交失败！请重新提交");
                upload_confirm.setEnabled(true);
                setSubmitBtnStyleByClickable(true);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject responseData) {
                super.onSuccess(statusCode, responseData);
                info_upload_progress.setVisibility(View.GONE);

                // A response body whose status is not 200 keeps the screen open and re-enables
                // submit, with no toast, unlike the failure path.
                int status = responseData.getIntValue("status");
                if (200 == status) {
                    // The wallet event carries operation "verification"; the screen finishes only
                    // after both events are posted.
                    EventBus.getDefault().post(new NNEventType.NNInfoUploadEvent());
                    NNEventType.NNWalletEvent walletEvent = new NNEventType.NNWalletEvent();
                    walletEvent.setOperation("verification");
                    EventBus.getDefault().post(walletEvent);
                    finish();
                } else {
                    upload_confirm.setEnabled(true);
                    setSubmitBtnStyleByClickable(true);
                }
            }
        });
    }
}
