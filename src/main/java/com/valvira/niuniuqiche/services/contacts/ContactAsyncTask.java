package com.valvira.niuniuqiche.services.contacts;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.contacts.ResultContacts;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

/**
 * Sends the phone contacts a query found (name and number of each) to the server, which answers
 * with the ones that are users; the list goes to handler as message 17, under the key "完成".
 */
public class ContactAsyncTask {

    public static final int MSG_DONE = 17;
    public static final String KEY_DONE = "\u5b8c\u6210";

    public static void startRequestServerData(Context context, final Handler handler, Cursor cursor) {
        JSONArray contacts = new JSONArray();
        if (cursor != null) {
            int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            while (cursor.moveToNext()) {
                String number = numberIndex < 0 ? null : cursor.getString(numberIndex);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                JSONObject contact = new JSONObject();
                contact.put("name", nameIndex < 0 ? "" : cursor.getString(nameIndex));
                contact.put("mobile", number.replaceAll("[^0-9+]", ""));
                contacts.add(contact);
            }
            cursor.close();
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("contacts", contacts.toJSONString());
        NNOkHttpClient.instance().post(NNOkHttpClient.API_PHONE_LIST_CONTACT_LIST_V2(), params,
                new NNOkHttpResponseHandler<ArrayList<ResultContacts>>(true, new TypeReference<Result<ArrayList<ResultContacts>>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, ArrayList<ResultContacts> response) {
                        Bundle data = new Bundle();
                        data.putSerializable(KEY_DONE, response == null ? new ArrayList<ResultContacts>() : response);
                        Message msg = handler.obtainMessage(MSG_DONE);
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                });
    }
}
