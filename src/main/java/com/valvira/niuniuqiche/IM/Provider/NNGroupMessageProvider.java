/*
 * Renders group-broadcast chat messages and, the first time such a message is shown without a
 * stored outcome, posts its text to the group-send API and fills the row with the result. newView
 * inflates a row and caches its views in a ViewHolder. bindView either restores the title and
 * receiver count from the local IMGroupMessage table or starts a SendGroupHolder request. The
 * request callback stores the outcome in that table, then updates the row only if the recycled
 * view still shows the same message id. Dialog texts from the response are kept in static fields
 * that the callback reads when a send limit is hit, so all rows and provider instances share them.
 */
package com.valvira.niuniuqiche.IM.Provider;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.valvira.niuniuqiche.IM.NNGroupMessage;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.cache.db.beans.IM.IMGroupMessage;
import com.valvira.niuniuqiche.cache.db.dao.IMGropMessageDaos;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ConversationKey;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.ArraysDialogFragment;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

@ProviderTag(messageContent = NNGroupMessage.class)
public class NNGroupMessageProvider extends IContainerItemProvider.MessageProvider<NNGroupMessage> {

    /**
     * Context passed to the constructor, used for the DAO, colors and analytics; dialogs are shown
     * with the row view's own context instead.
     */
    private Context  context;
    /**
     * Keyed by the message id as a string, it marks messages whose send request this provider has
     * already started. Rebinding a row while that request runs, or after it finishes, therefore
     * does not post the message again. Entries are only ever put, always with true.
     */
    private Map<String,Boolean> sendingMap = new HashMap<>();

    /**
     * messageId records which message the row currently shows, so an asynchronous send result can
     * tell whether the recycled view has moved on to another message.
     */
    class ViewHolder {
        TextView       title, content, err_text;
        RelativeLayout mLayout;
        LinearLayout send_progress,synchronize_text,send_err;
        int messageId;
    }

    public NNGroupMessageProvider(Context context) {
        this.context = context;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View                view   = LayoutInflater.from(context).inflate(R.layout.nn_group_message_item, null);
        ViewHolder          holder = new ViewHolder();
        holder.title = (TextView) view.findViewById(R.id.rc_title);
        holder.content = (TextView) view.findViewById(R.id.rc_content);
        holder.mLayout = (RelativeLayout) view.findViewById(R.id.rc_layout);
        holder.send_progress = (LinearLayout) view.findViewById(R.id.send_progress);
        holder.synchronize_text = (LinearLayout) view.findViewById(R.id.synchronize_text);
        holder.send_err = (LinearLayout) view.findViewById(R.id.send_err);
        holder.err_text = (TextView) view.findViewById(R.id.err_text);
        // The holder is stored as the tag so bindView can fetch the cached views without looking
        // them up again.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(final View view, int i, final NNGroupMessage groupMessage, final UIMessage uiMessage) {
        // Rows are recycled, so the id is replaced and the error and title views are hidden before
        // this message's state is applied.
        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.messageId = uiMessage.getMessageId();
        holder.content.setText(groupMessage.getContent());
        holder.send_err.setVisibility(View.GONE);
        holder.title.setVisibility(View.GONE);
        holder.synchronize_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Content longer than 5000 characters shows a tip toast instead of posting the
                // share event. The analytics event is logged in both cases, and its failures are
                // caught.
                if(groupMessage.getContent().length() > 5000){
                    ToastUtil.show(v.getContext(),v.getContext().getString(R.string.content_tip),Toast.LENGTH_SHORT);
                }else{
                    EventBus.getDefault().post(new NNEventType.NNShareGroupResEvent(groupMessage.getContent()));
                }
                try{
                    BaiDuEvent.getInstance().onEvent(context,"E_V1_MYGROUP","群发聊天窗口-分享");
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        // A stored title means this message's send already finished, possibly in an earlier
        // session, so the row is rebuilt from storage and no request is made.
        final IMGroupMessage storedMessage = IMGropMessageDaos.getInstance(context).getMessageById(uiMessage.getMessageId());
        if(storedMessage !=null &&!TextUtils.isEmpty(storedMessage.getTitle())){
            holder.send_progress.setVisibility(View.GONE);
            holder.title.setVisibility(View.VISIBLE);
            String string= storedMessage.getTitle();
           // Stored count follows the callback's number: zero or more is the receiver count, and a
           // negative value marks an error whose text is the stored title.
           int number = storedMessage.getReceives_count();
            SpannableString sp=new SpannableString(string);
            // Highlights the first place the count's digits appear in the title. For the title
            // "Sent to 12\nA,B" and a count of 12, start is 8 and end is 10, so "12" is colored.
            // start >= 0 rules out a missing match, and end < length rules out a match that ends
            // at the last character.
            if (number >= 0) {
                String numberStr = String.valueOf(number);
                int start = string.indexOf(numberStr);
                int end = start + numberStr.length();
                if (start >= 0 && end < string.length()) {//这两个判断是为了避免数组越界
                    ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.colorOrange1));
                    sp.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.synchronize_text.setVisibility(View.VISIBLE);
                holder.title.setVisibility(View.VISIBLE);
                holder.send_err.setVisibility(View.GONE);
                holder.title.setText(sp);
            }else{
                holder.title.setVisibility(View.GONE);
                holder.send_err.setVisibility(View.VISIBLE);
                holder.err_text.setText(string);
                holder.synchronize_text.setVisibility(View.VISIBLE);
            }
        }else {
            // No stored result yet: the bubble animates in and the progress view stays visible
            // until the callback answers.
            show(holder.mLayout);
            holder.send_progress.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.GONE);
            // The conversation target id carries a "group_" prefix, and the API expects the id
            // without it.
            String group_id = uiMessage.getTargetId().replace("group_","");

            // A null entry means no request has been started for this message.
            Boolean isSending = sendingMap.get(""+uiMessage.getMessageId());
            if(isSending == null || !isSending){
                SendGroupHolder sendGroupHolder = new SendGroupHolder(
                        new SendGroupHolder.CallBack() {
                            @Override
                            public void onSendComplete(SpannableString spannableString,int number) {
                                // The result is stored before the recycling check, so it survives
                                // even when the row now shows another message; the next bind of
                                // this message takes the stored branch.
                                IMGropMessageDaos.getInstance(context).addGroupMessage(uiMessage.getMessageId(),uiMessage.getTargetId(),spannableString.toString(),number);
                                // The holder was reused for a different message, so this result
                                // must not touch the row.
                                if (holder.messageId != uiMessage.getMessageId()) {
                                    return;
                                }
                                if(number>=0){
                                    holder.synchronize_text.setVisibility(View.VISIBLE);
                                }else{
                                    holder.synchronize_text.setVisibility(View.VISIBLE);
                                }
                                holder.send_progress.setVisibility(View.GONE);
                                if(number >= 0){
                                    holder.send_err.setVisibility(View.GONE);
                                    holder.title.setVisibility(View.VISIBLE);
                                    holder.title.setText(spannableString);
                                }else{
                                    // -2 comes from an "upgrade" validation. The dialog appears
                                    // only with a logged-in user and non-empty content, ok and
                                    // cancel texts. Its confirm button logs analytics, opens
                                    // dialog_scheme through SchemeUtil and dismisses itself.
                                    if(number==-2){
                                        if(AccountUtil.getUserInfo()!=null && !TextUtils.isEmpty(dialog_content) && !TextUtils.isEmpty(dialog_ok) && !TextUtils.isEmpty(dialog_cancel)){
                                            showDialog(view.getContext(),dialog_content, dialog_ok,dialog_cancel,
                                                    new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog kDialog) {
                                                            BaiDuEvent.getInstance().onEvent(context, "E_MT_SEND_LIMIT");
                                                            SchemeUtil.getInstance().initData(view.getContext(),dialog_scheme).schemeProcessing();
                                                            kDialog.dismiss();
                                                            try{
                                                                BaiDuEvent.getInstance().onEvent(view.getContext(),"E_V1_MYGROUP","群发超次数-立即认证");
                                                            }catch(Exception e){
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                        }

                                    }else if(number==-1) {
                                        // -1 covers "reach_limit" as well as network and server
                                        // errors. A dialog shows only when all three static texts
                                        // are non-empty. Those fields hold whatever the most
                                        // recent 200 response with data set, because other paths
                                        // leave them unchanged.
                                        if (!TextUtils.isEmpty(dialog_content) && !TextUtils.isEmpty(dialog_ok) && !TextUtils.isEmpty(dialog_cancel)) {
                                            showDialog(view.getContext(), dialog_content, dialog_ok, dialog_cancel,
                                                    new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog kDialog) {
                                                            try{
                                                                BaiDuEvent.getInstance().onEvent(view.getContext(),"E_V1_MYGROUP","群发超次数-了解会员详情");
                                                            }catch(Exception e){
                                                                e.printStackTrace();
                                                            }
                                                            SchemeUtil.getInstance().initData(view.getContext(),dialog_scheme).schemeProcessing();
                                                            kDialog.dismiss();
                                                        }
                                                    });
                                        }
                                    }
                                    // Every negative result ends with the error area showing the
                                    // returned text.
                                    holder.send_err.setVisibility(View.VISIBLE);
                                    holder.title.setVisibility(View.GONE);
                                    holder.err_text.setText(spannableString);
                                }

                            }
                        }, context);
                sendGroupHolder.sendGroupMessage(groupMessage.getContent(), group_id);
                // Marked after the request is posted; the marker stays set whatever the result, so
                // a failed send is not retried from this provider.
                sendingMap.put(""+uiMessage.getMessageId(),true);
            }
        }
    }

    @Override
    public Spannable getContentSummary(NNGroupMessage groupMessage) {
        // Fixed summary text shown for this message type in conversation lists.
        return new SpannableString("群发");
    }

    @Override
    public void onItemClick(View view, int i, NNGroupMessage groupMessage, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, NNGroupMessage groupMessage, final UIMessage uiMessage) {
        String name;
        // The dialog title is the cached public-service name for both public-service conversation
        // types, and the sender's cached user name otherwise. It is null when nothing is cached.
        if (uiMessage.getConversationType().getName().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName())
                || uiMessage.getConversationType().getName().equals(Conversation.ConversationType.PUBLIC_SERVICE.getName())) {
            ConversationKey key = ConversationKey.obtain(uiMessage.getTargetId(), uiMessage.getConversationType());
            PublicServiceProfile info = RongContext.getInstance().getPublicServiceInfoFromCache(key.getKey());
            name = info == null ? null : info.getName();
        } else {
            UserInfo info = RongContext.getInstance().getUserInfoFromCache(uiMessage.getSenderUserId());
            name = info == null ? null : info.getName();
        }
        // Offers a single delete item; choosing index 0 deletes this message through RongIM with
        // no result callback. Showing the dialog casts the row view's context to FragmentActivity.
        ArraysDialogFragment.newInstance(name, new String[]{view.getContext().getResources().getString(R.string.rc_dialog_item_message_delete)}).setArraysDialogItemListener(new ArraysDialogFragment.OnArraysDialogItemListener() {
            @Override
            public void OnArraysDialogItemClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        RongIM.getInstance().deleteMessages(new int[]{uiMessage.getMessageId()}, null);
                        break;
                }
            }
        }).show(((FragmentActivity) view.getContext()).getSupportFragmentManager());

    }

    /**
     * Fades the view from transparent to opaque while scaling it from 10% to full size over 600
     * ms. Both pivots are 1.0 relative to the view itself, so it grows out of its bottom-right
     * corner.
     */
    private void show(View view) {
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(600);
        set.addAnimation(alphaAnimation);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
        scaleAnimation.setDuration(600);
        set.addAnimation(scaleAnimation);
        view.startAnimation(set);
    }

    /**
     * Written by the send response handler and read by the bindView callbacks when a limit dialog
     * is needed; static, so the latest response overwrites them for every row.
     */
    static String dialog_content, dialog_ok, dialog_cancel,dialog_scheme;
    /**
     * Created once for each send. It posts the message and turns the server reply into a text plus
     * a number for CallBack.
     */
    static class SendGroupHolder {
        /**
         * number is the receiver count on success, -2 when the account must be upgraded, and -1
         * for a reached limit, a missing payload, or any other error or failed request.
         */
        interface CallBack {
            void onSendComplete(SpannableString spannableString, int number);
        }

        private CallBack callBack;
        private Context  context;

        public SendGroupHolder(CallBack callBack, Context context) {
            this.callBack = callBack;
            this.context = context;
        }

        public void sendGroupMessage(String msg_content, String group_id) {
            // Form fields for the send call. The message content goes under bracketed msg_content
            // keys, and extra is the fixed text "extra".
            NNRequestParams paramas = new NNRequestParams();
            paramas.put("token", AccountUtil.getToken());
            paramas.put("group_id", group_id);
            paramas.put("msg_type", "text");
            paramas.put("msg_content[content]", msg_content);
            paramas.put("msg_content[extra]", "extra");
            NNOkHttpClient.instance().post(NNOkHttpClient.API_V2_GROUP_SEND_MESSAGE(), paramas, new NNOkHttpResponseJsonHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    JSONObject data = response.getJSONObject("data");
                    // status is read from the JSON body; the HTTP status code is not checked here.
                    int statu  = response.getIntValue("status");
                    if (statu == 200) {
                        if (data == null) {
                            // A 200 status with no data object is reported as a network error.
                            callBack.onSendComplete(new SpannableString("网络异常"), -1);
                            return;
                        }
                        String receiveMessage = data.getString("receive_message");
                        String validation = data.getString("validation");
                        JSONObject dialog = data.getJSONObject("dialog");
                        // Each field is reset to an empty string when the response has no dialog
                        // object, so older texts are not reused for this response.
                        dialog_content = dialog == null ? "" : dialog.getString("content");
                        dialog_ok = dialog == null ? "" : dialog.getString("ok");
                        dialog_cancel = dialog == null ? "" : dialog.getString("cancel");
                        dialog_scheme = dialog == null ? "" : dialog.getString("scheme");
                        // Validation is checked before receivers: "upgrade" maps to -2 and
                        // "reach_limit" to -1, and both show receive_message as the text.
                        if (!TextUtils.isEmpty(validation) && "upgrade".equals(validation)) {
                            callBack.onSendComplete(new SpannableString(receiveMessage), -2);
                            return;
                        }else if(!TextUtils.isEmpty(validation) && "reach_limit".equals(validation)) {
                            callBack.onSendComplete(new SpannableString(receiveMessage), -1);
                            return;
                        }
                        JSONArray jsonArray = null;
                        // data is already known to be non-null at this point, so this check always
                        // passes.
                        if (data != null) {
                            jsonArray = data.getJSONArray("receivers");
                        }
                        if (jsonArray == null) {
                            callBack.onSendComplete(new SpannableString("网络异常"), -1);
                            return;
                        }
                        String numberStr = "";
                        // Joins receivers with commas and none after the last. ["A","B","C"] gives
                        // "A,B,C", and an empty array gives "".
                        for (int i = 0; i < jsonArray.size(); i++) {
                            numberStr += jsonArray.getString(i) + (i == jsonArray.size() - 1 ? "" : ",");
                        }

                        String number = String.valueOf(data.getIntValue("receivers_count"));
                        // "..." is appended when fewer names are listed than the count. With
                        // receive_message "Sent to 5", receivers [A,B] and a count of 5, the text
                        // is "Sent to 5\nA,B...".
                        String str     = receiveMessage + "\n" + numberStr + (jsonArray.size() < data.getIntValue("receivers_count") ? "..." : "");
                        SpannableString sp = new SpannableString(str);
                        // String.valueOf of an int is never empty, so this always runs. The first
                        // occurrence of the count's digits is colored under the same bounds rule
                        // used in bindView.
                        if (!TextUtils.isEmpty(number)) {
                            int start = str.indexOf(number);
                            int end   = start + number.length();
                            ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.colorOrange1));
                            if (start >= 0 && end < str.length()) {//这两个判断是为了避免数组越界
                                sp.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        // fastjson's getIntValue yields 0 for a missing count, which is then
                        // treated as a success with zero receivers.
                        callBack.onSendComplete(sp, data.getIntValue("receivers_count"));

                    } else if (statu == 400) {
                        // A 400 status passes the server message, or a fixed fallback text when it
                        // is empty, uncolored with -1.
                        String message = response.getString("message");
                        message = TextUtils.isEmpty(message) ? "未知错误" : message;
                        callBack.onSendComplete(new SpannableString(message), -1);
                    } else {
                        // Any other status passes the message, with the same fallback, colored
                        // orange over its full length.
                        String message = response.getString("message");
                        message = TextUtils.isEmpty(message) ? "未知错误" : message;
                        SpannableString sp = new SpannableString(message);
                        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.colorOrange1));
                        sp.setSpan(span, 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        callBack.onSendComplete(sp, -1);
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                    // The parent handler runs first, then a fixed four-character error text is
                    // colored from 0 to 4, which spans the whole string, and -1 is returned.
                    super.onFailure(statusCode, throwable, errorResponse);
                    SpannableString message = new SpannableString("网络异常");
                    ForegroundColorSpan span    = new ForegroundColorSpan(context.getResources().getColor(R.color.colorOrange1));
                    message.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    callBack.onSendComplete(message, -1);
                }
            });
        }
    }


    /**
     * A dialog is shown only when the context is an Activity that is not finishing; otherwise
     * nothing happens. Cancel just dismisses it. The confirm listener is used as given, so it must
     * dismiss the dialog itself, as both callers do.
     */
    private static void showDialog(Context context, String msg, String ok, String cancel, SweetAlertDialog.OnSweetClickListener onSweetClickListener) {
        if (context != null) {
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    SweetAlertDialog pDialog = new SweetAlertDialog(context, 5);
                    pDialog.setTitleText("提示")
                            .setContentText(msg)
                            .setCancelText(cancel)
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog kDialog) {
                                    kDialog.dismiss();
                                }
                            })
                            .setConfirmText(ok)
                            .setConfirmClickListener(onSweetClickListener)
                            .show();
                }
            }
        }
    }
}
