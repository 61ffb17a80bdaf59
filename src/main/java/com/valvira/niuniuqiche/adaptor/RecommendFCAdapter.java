/*
 * Extends TabFindCarNewAdapter with a section header for each MyFcOrQuote row and an empty view
 * inflated once in the constructor. requestUpdateSingle refreshes curFindCar from the API with
 * from=tender_recommend. A response carrying post_info replaces the entry in mFindCars and keeps
 * its section; any other response removes the entry and calls refreshList.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.MyFcOrQuote;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

public class RecommendFCAdapter extends TabFindCarNewAdapter {

    private LinearLayout emptyView;
    private TextView text_empty;

    public RecommendFCAdapter(Context context, List<Object> datas, int itemLayoutId){
        super(context, datas, itemLayoutId);
        // Creating the empty view here lets getEmptyView and setEmptyText work as soon as the
        // adapter exists.
        initView();
    }

    protected void initView(){

        // Inflated with no parent and not attached, so whoever uses getEmptyView places it.
        emptyView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_rec_fc_empty, null, false);
        text_empty = (TextView) emptyView.findViewById(R.id.text1);
    }

    @Override
    public View getEmptyView() {
        return emptyView;
    }

    @Override
    public void convertView(WNViewHolder holder, Object item, int position) {
        // The base class binds the row first; only the section header is added here.
        super.convertView(holder, item, position);

        if (item instanceof MyFcOrQuote){

            MyFcOrQuote myFcOrQuote = (MyFcOrQuote) item;

            LinearLayout layoutSection = holder.getView(R.id.layout_section);
            TextView textSection = holder.getView(R.id.text_section);

            if (TextUtils.isEmpty(myFcOrQuote.section)){
                layoutSection.setVisibility(View.GONE);
            }else {

                layoutSection.setVisibility(View.VISIBLE);
                textSection.setText(convertString(myFcOrQuote.section));
            }
        }
    }

    @Override
    public void requestUpdateSingle() {

        // Nothing is refreshed without a current item.
        if (curFindCar == null)
            return;

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("post_id", curFindCar.id);
        params.put("from", "tender_recommend");
        // refresh_type is sent only when the item carries one.
        if (!TextUtils.isEmpty(curFindCar.refresh_type)) {
            params.put("refresh_type", curFindCar.refresh_type);
        }

        NNOkHttpClient.instance().get(NNOkHttpClient.API_AUCTIONS_REFRESH_FINDCAR(), params, new NNOkHttpResponseHandler<MyFcOrQuote>(new TypeReference<Result<MyFcOrQuote>>() {
        }) {

            @Override
            public void onSuccess(int statusCode, MyFcOrQuote data) {
                // The contains check skips the update when the list is gone or the item was
                // removed while the request ran. The section is copied over because the header
                // depends on it after replacement.
                if (mFindCars != null && mFindCars.contains(curFindCar)) {
                    if (data != null && data.post_info != null) {
                        data.section = curFindCar.section;
                        mFindCars.set(mFindCars.indexOf(curFindCar), data);
                        notifyDataSetChanged();

                    } else {
                        // A response without post_info drops the item and rebuilds the list
                        // through refreshList instead of a plain notify.
                        mFindCars.remove(curFindCar);
                        refreshList();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorCode, String msg) {
                super.onFailure(statusCode, throwable, errorCode, msg);
                // After the base failure handling, the current item is cleared, so another
                // requestUpdateSingle does nothing until curFindCar is set again.
                if (curFindCar != null) {
                    curFindCar = null;
                }
            }
        });
    }

    public void setEmptyText(String text){
        // The fixed message is passed to convertString as its second argument, along with the
        // given text.
        text_empty.setText(convertString(text, "暂未匹配到相关寻车"));
    }
}
