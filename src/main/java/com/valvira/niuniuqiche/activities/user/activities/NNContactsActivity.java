package com.valvira.niuniuqiche.activities.user.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.RecommendUserAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.models.user.UserInfos;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The dealers among the phone's contacts: the contacts' numbers are looked up and the users found
 * are listed with a follow button. Without the contacts permission the list stays empty.
 */
public class NNContactsActivity extends NNBaseActivity implements View.OnClickListener {

    private static final int REQUEST_CODE_CONTACTS = 0x701;
    private final List<Object> users = new ArrayList<>();
    private RecommendUserAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nn_contacts);
        findViewById(R.id.pub_title_back_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.pub_title_text)).setText("通讯录好友");
        adapter = new RecommendUserAdapter(this, users, R.layout.view_person_item);
        ((ListView) findViewById(R.id.contacts_lv)).setAdapter(adapter);
        if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            requestContactUsers();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_CONTACTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestContactUsers();
            } else {
                showNoUsers();
            }
        }
    }

    /**
     * The contacts' numbers with spaces and dashes removed, each once.
     */
    private Set<String> readMobiles() {
        Set<String> mobiles = new LinkedHashSet<>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(0);
                    if (number != null) {
                        mobiles.add(number.replaceAll("[\\s-]", ""));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return mobiles;
    }

    private void requestContactUsers() {
        Set<String> mobiles = readMobiles();
        if (mobiles.isEmpty()) {
            showNoUsers();
            return;
        }
        StringBuilder joined = new StringBuilder();
        for (String mobile : mobiles) {
            joined.append(joined.length() > 0 ? "," : "").append(mobile);
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("mobiles", joined.toString());
        NNOkHttpClient.instance().post(NNOkHttpClient.API_PHONE_LIST_CONTACT_LIST_V2(), params,
                new NNOkHttpResponseHandler<UserInfos<NNUserInfo>>(new TypeReference<Result<UserInfos<NNUserInfo>>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, UserInfos<NNUserInfo> data) {
                        users.clear();
                        if (data != null && data.getUsers() != null) {
                            users.addAll(data.getUsers());
                        }
                        if (users.isEmpty()) {
                            users.add(new WNBaseAdapter.ItemStatus());
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errorCode, String errorMsg) {
                        showNoUsers();
                        super.onFailure(statusCode, error, errorCode, errorMsg);
                    }
                });
    }

    private void showNoUsers() {
        users.clear();
        users.add(new WNBaseAdapter.ItemStatus());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pub_title_back_btn) {
            finish();
        }
    }
}
