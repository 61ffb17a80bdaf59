package com.valvira.niuniuqiche.activities.resource.activities;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.models.Post;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.detail.PubDetail;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.TypeReference;

import io.rong.imkit.RongIM;

/**
 * A car resource's detail (niuniu://1?post_id=…): title, price, colours, areas, procedures and
 * remark, and its publisher, whom the user can chat with.
 */
public class NNResDetailActivity extends NNBaseActivity implements View.OnClickListener {

    private PubDetail detail;
    private TextView chatBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nn_res_detail);
        findViewById(R.id.pub_title_back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.pub_title_text)).setText("车源详情");
        chatBtn = (TextView) findViewById(R.id.res_detail_chat);
        chatBtn.setOnClickListener(this);
        chatBtn.setVisibility(View.GONE);
        requestDetail();
    }

    private void requestDetail() {
        Uri uri = getIntent().getData();
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        if (uri != null) {
            params.put("id", uri.getQueryParameter("post_id"));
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
        }
    }
}
