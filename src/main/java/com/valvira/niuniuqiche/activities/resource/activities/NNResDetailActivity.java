package com.valvira.niuniuqiche.activities.resource.activities;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNConfigurationAty;
import com.valvira.niuniuqiche.activities.NNReportActivity;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.models.Post;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.detail.PubDetail;
import com.valvira.niuniuqiche.models.share.ShareInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ShareUtils;
import com.alibaba.fastjson.TypeReference;

import io.rong.imkit.RongIM;

import java.util.HashMap;

/**
 * A car resource's detail (niuniu://1?post_id=…): title, price, colours, areas, procedures and
 * remark, and its publisher, whom the user can chat with; its car parameters, report and share.
 */
public class NNResDetailActivity extends NNBaseActivity implements View.OnClickListener {

    private PubDetail detail;
    private TextView chatBtn;
    private View configurationBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nn_res_detail);
        findViewById(R.id.pub_title_back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.pub_title_text)).setText("车源详情");
        chatBtn = (TextView) findViewById(R.id.res_detail_chat);
        chatBtn.setOnClickListener(this);
        // Hidden until render decides, from the loaded detail, whether there is anyone to chat
        // with.
        chatBtn.setVisibility(View.GONE);
        configurationBtn = findViewById(R.id.res_detail_configuration);
        configurationBtn.setOnClickListener(this);
        // Hidden until render knows whether the car has parameters.
        configurationBtn.setVisibility(View.GONE);
        findViewById(R.id.res_detail_report).setOnClickListener(this);
        findViewById(R.id.res_detail_share).setOnClickListener(this);
        // Nothing is cached; every open fetches the detail again.
        requestDetail();
    }

    private void requestDetail() {
        Uri uri = getIntent().getData();
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        if (uri != null) {
            // post_id is passed as it stands, null when the link has none; without a data uri no
            // id is sent at all.
            params.put("id", uri.getQueryParameter("post_id"));
            // from and from_activity are sent only when the link carries them.
            if (!TextUtils.isEmpty(uri.getQueryParameter("from"))) {
                params.put("from", uri.getQueryParameter("from"));
            }
            if (!TextUtils.isEmpty(uri.getQueryParameter("from_activity"))) {
                params.put("from_activity", uri.getQueryParameter("from_activity"));
            }
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_POST_RESOURCE_DETAIL(), params,
                new NNOkHttpResponseHandler<Post<PubDetail>>(new TypeReference<Result<Post<PubDetail>>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, Post<PubDetail> post) {
                        // On an empty reply, detail stays null and every button that needs it does
                        // nothing.
                        if (isFinishing() || post == null || post.post == null) {
                            return;
                        }
                        detail = post.post;
                        render();
                    }
                });
    }

    private void render() {
        setText(R.id.res_detail_title, detail.title);
        setText(R.id.res_detail_price, detail.show_price);
        setText(R.id.res_detail_color, convertString(detail.outer_color) + "/" + convertString(detail.inner_color));
        setText(R.id.res_detail_car_in_area, detail.car_in_area);
        setText(R.id.res_detail_take_car_area, detail.take_car_area);
        setText(R.id.res_detail_procedure, detail.ticket_pack_time);
        setText(R.id.res_detail_remark, detail.remark);
        setText(R.id.res_detail_updated, detail.updated_at_display);
        setText(R.id.res_detail_owner, detail.owner == null ? "" : detail.owner.name);
        // There is no one to chat with on the user's own resource.
        chatBtn.setVisibility(detail.owner != null && detail.owner.id != AccountUtil.getUserId() ? View.VISIBLE : View.GONE);
        configurationBtn.setVisibility(detail.has_car_parameters ? View.VISIBLE : View.GONE);
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(convertString(text));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pub_title_back_btn) {
            finish();
        } else if (id == R.id.res_detail_chat && detail != null && detail.owner != null) {
            RongIM.getInstance().startPrivateChat(this, String.valueOf(detail.owner.id), detail.owner.name);
        } else if (id == R.id.res_detail_configuration && detail != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put(NNConfigurationAty.TYPE, NNConfigurationAty.TYPE_RES);
            params.put(NNConfigurationAty.ID, detail.id);
            SchemeUtil.getInstance().initData(this, SchemeUtil.NNConfigurationAty, params).schemeProcessing();
        } else if (id == R.id.res_detail_report && detail != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put(NNReportActivity.FROM, NNReportActivity.RESOURCE);
            params.put(NNReportActivity.TYPE, NNReportActivity.RESOURCE);
            // -1 stands for no owner.
            params.put(NNReportActivity.USER_ID, detail.owner == null ? -1 : detail.owner.id);
            params.put(NNReportActivity.RES_ID, detail.id);
            SchemeUtil.getInstance().initData(this, SchemeUtil.NNReportActivity, params).schemeProcessing();
        } else if (id == R.id.res_detail_share && detail != null) {
            // Share data is fetched first; on failure nothing is shown.
            ShareUtils.getSingleton().getShareData(detail.id, ShareUtils.SHARE_TYPE_SINGLE_POST, new ShareUtils.IGetShareDataListener() {
                @Override
                public void resultData(ShareInfo shareInfo) {
                    ShareUtils.getSingleton().showShare(NNResDetailActivity.this, shareInfo, ShareUtils.SHARE_TYPE_SINGLE_POST, detail.id);
                }

                @Override
                public void resultFailure() {
                }
            });
        }
    }
}
