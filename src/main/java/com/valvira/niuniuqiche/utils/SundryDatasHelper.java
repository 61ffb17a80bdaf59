/*
 * Fetches miscellaneous startup data for the logged-in user and hands it out. requestSundries
 * sends the token, the last system-message id from RequestSystemMsg and an optional action_type.
 * On success it reports the incomplete-profile flag, passes any dialog to RequestSystemMsg's
 * listener, gives the whole result to the CallBack, and finally copies three flags into static
 * AccountUtil fields.
 */
package com.valvira.niuniuqiche.utils;

import android.content.Context;
import android.text.TextUtils;

import com.valvira.niuniuqiche.interfaces.IExistUnReadListener;
import com.valvira.niuniuqiche.interfaces.IMsgInfoListener;
import com.valvira.niuniuqiche.models.NNSundries;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.message.MsgInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.services.contacts.RequestSystemMsg;
import com.alibaba.fastjson.TypeReference;

public class SundryDatasHelper {
    private static SundryDatasHelper instance;
    public static SundryDatasHelper getInstance(){
        if(instance!=null){
            return  instance;
        }else{
            instance=new SundryDatasHelper() ;
            return  instance;
        }
    }
    /**
     *
     * @param action_type "MAIN",详情页，活动用,WEB处理特殊，
     */
    public void requestSundries(Context context, String action_type, final IExistUnReadListener _listener, final CallBack callBack){
        String last_id="";
        last_id= RequestSystemMsg.getInstance().getLastId(context);
        final IMsgInfoListener _systemmsglistener= RequestSystemMsg.getInstance().getMsgInfoListener(context);
        // Without a token the method returns before sending any request, so neither the message
        // listener nor callBack is called.
        if(TextUtils.isEmpty(AccountUtil.getToken())){
            return;
        }
        NNRequestParams requestParams=new NNRequestParams() ;
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("last_id",last_id);
        if(!TextUtils.isEmpty(action_type)){
            requestParams.put("action_type", action_type);
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_SUNDRIES(), requestParams,new NNOkHttpResponseHandler<NNSundries>(new TypeReference<Result<NNSundries>>() {}){

            @Override
            public void onSuccess(int statusCode, NNSundries _result) {
                if(_result==null){
                    return;
                }
                if(callBack!=null) {
                    callBack.onShowIncompleteDialog(_result.show_info_incomplete_dialog);
                }
                MsgInfo _msgInfo= _result.getDialog();
                if(_msgInfo!=null){
                    // The cancel button is inserted at index 0 of buttons, and only when both
                    // exist, so it comes before the buttons sent by the server.
                    if(_msgInfo.cancel!=null&&_msgInfo.buttons!=null){
                        _msgInfo.buttons.add(0,_msgInfo.cancel);
                    }
                    _systemmsglistener.onSuccess(_msgInfo);
                }else{
                    // A reply with no dialog is reported to the listener as a failure with an
                    // empty message.
                    _systemmsglistener.onFailure("");
                }
                if(callBack!=null) {
                    callBack.onRequestSuccess(_result);
                }
                // These static fields are set after both callBack methods have run, so a callback
                // that reads AccountUtil still sees the previous values.
                AccountUtil.res_list_left_bottom_button=_result.res_list_left_bottom_button;
                AccountUtil.fc_list_left_bottom_button=_result.fc_list_left_bottom_button;
                AccountUtil.delete_account_entry=_result.delete_account_entry;
            }

            @Override
            public void onFailure(int statusCode, Throwable error, int errCode, String errMsg) {
                super.onFailure(statusCode, error, errCode, errMsg);

            }
        });
    }
    /**
     * Both methods are called only for a non-null successful reply, with onShowIncompleteDialog
     * running before onRequestSuccess.
     */
    public interface CallBack{
        void onRequestSuccess(NNSundries _nnSundries);
        void onShowIncompleteDialog(boolean show_info_incomplete_dialog);
    }

}
