package com.valvira.niuniuqiche.IM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import com.valvira.niuniuqiche.activities.NNWebViewActivity;
import com.valvira.niuniuqiche.activities.main.activities.NNMineAty;
import com.valvira.niuniuqiche.activities.preview.NNPreviewPictureActivity;
import com.valvira.niuniuqiche.customview.NNIMDialog;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so each callback depends only on its arguments and on static helpers.
 */
public class NNConversationBehaviorListener implements RongIM.ConversationBehaviorListener{

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        // A null user returns false, which leaves the click to the kit's own handling.
        if (userInfo==null){
            return false;
        }
        // This exact id is tested before the "cs" prefix below. That way it is consumed (true)
        // with no navigation, instead of opening a web page.
        if("csr-group-service".equals(userInfo.getUserId())){
            return true;
        }
        // Any exception in this block returns false. Examples are a null id, or a non-numeric id
        // reaching parseInt.
        try {
            // Compares against the string form of the signed-in user's numeric id. For example,
            // own id 42 matches "42".
            if (userInfo.getUserId().equals(String.valueOf(AccountUtil.getUserId()))) {
                Intent intent = new Intent(context, NNMineAty.class);
                intent.putExtra("SHOW_BACK", true);
                context.startActivity(intent);
                return true;
            }
            // For example, "cs12" opens the web view at API_SERVICES_OFFICIAL + "cs12", titled
            // with the user's name.
            if (userInfo.getUserId().startsWith("cs")) {
                Intent intent = new Intent(context, NNWebViewActivity.class);
                intent.putExtra("webtitletext", userInfo.getName());
                intent.putExtra("weburlpath", NNOkHttpClient.API_SERVICES_OFFICIAL + userInfo.getUserId());
                context.startActivity(intent);
                return true;
            }
            HashMap<String, Object> param = new HashMap<>();
            param.put("user_id", Integer.parseInt(userInfo.getUserId()));
            SchemeUtil.getInstance().initData(context, "niuniu://2", param).schemeProcessing();
        }catch (Exception e){
            return false;
        }

        return true;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        if (message.getContent() instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            Uri mImageUri;
            // The local URI is preferred so a picture already on the device is shown from there.
            // The remote URI is the fallback, and having neither returns false.
            if (imageMessage.getLocalUri() == null)
                mImageUri = imageMessage.getRemoteUri();
            else
                mImageUri = imageMessage.getLocalUri();
            if (mImageUri == null)
                return false;
            // Both lists hold the same single URI, so IMAGE_INDEX 0 is the only valid index.
            ArrayList<String> images = new ArrayList<>();
            ArrayList<String> smalls = new ArrayList<>();
            images.add(mImageUri.toString());
            smalls.add(mImageUri.toString());
            Intent intent = new Intent(context, NNPreviewPictureActivity.class);
            intent.putExtra("IMAGE_INDEX", 0);
            intent.putStringArrayListExtra("IMAGE_DATA", images);
            intent.putStringArrayListExtra("SMALL_IMAGE_DATA", smalls);

            // The view's top-left screen position is wrapped in one-element arrays, one slot per
            // image in the list. Together with width and height, this passes the tapped bubble's
            // bounds to the previewer.
            int[] x = new int[1];
            int[] y = new int[1];
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            x[0] = location[0];
            y[0] = location[1];

            intent.putExtra("locationX", x);
            intent.putExtra("locationY", y);
            intent.putExtra("width", view.getWidth());
            intent.putExtra("height", view.getHeight());
            intent.putExtra("NEED_TAP_RETURN", true);
            intent.putExtra("CAN_DOWNLOAD", true);
            context.startActivity(intent);
            // overridePendingTransition needs an Activity. With any other context the default
            // window animation stays.
            if (context instanceof Activity)
                ((Activity) context).overridePendingTransition(0, 0);
            // Returns false even after opening the preview, so the kit is not told the tap was
            // consumed.
            return false;
        }
        if (message.getContent() instanceof RichContentMessage) {
            // These stay null unless the extra has type 2 and a URL whose host is "723".
            String linkId=null;
            String linkType=null;
            if(!TextUtils.isEmpty(((RichContentMessage) message.getContent()).getExtra())) {
                try {
                    JSONObject jsonObject = new JSONObject(((RichContentMessage) message.getContent()).getExtra());
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    int type = jsonObject.getInt("type");
                    if(type!=2){
                        //不是url外链，则不做任何处理
                    }else{
                        String url = jsonData.getString("url");
                        if(!TextUtils.isEmpty(url)){
                            Uri uri = Uri.parse(url).buildUpon().build();
                            String host = uri.getHost();
                            if ("723".equals(host)) {
                                linkId=uri.getQueryParameter("link_id");
                                linkType=uri.getQueryParameter("link_type");
                            }
                        }
                    }
                }catch (Exception e){
                    // A parse failure here is only logged; the link fields stay null and tracking
                    // below still runs.
                    e.printStackTrace();
                }
            }
            // isImgText becomes 1 only for the two system senders. They log one event here, adding
            // the link fields when present, and the per-card events further down are then skipped
            // for them.
            int isImgText=0;
            if("csr_system".equals(message.getSenderUserId())){
                //小秘书
                isImgText=1;
                Map<String, Object> markting=new HashMap<>();
                if(!TextUtils.isEmpty(linkId)){
                    markting.put("\u5916\u94feid",linkId);
                }
                if(!TextUtils.isEmpty(linkType)){
                    markting.put("\u5916\u94fe\u7c7b\u578b",linkType);
                }
                markting.put("\u70b9\u51fb","\u56fe\u6587\u6d88\u606f");
                ZhugeIOHelper.track("\u5c0f\u79d8\u4e66Click", markting);
            }else if("csr-news".equals(message.getSenderUserId())) {
                //牛牛快讯
                isImgText=1;
                Map<String, Object> markting=new HashMap<>();
                if(!TextUtils.isEmpty(linkId)){
                    markting.put("\u5916\u94feid",linkId);
                }
                if(!TextUtils.isEmpty(linkType)){
                    markting.put("\u5916\u94fe\u7c7b\u578b",linkType);
                }
                markting.put("\u70b9\u51fb","\u56fe\u6587\u6d88\u606f");
                ZhugeIOHelper.track("\u725b\u725b\u5feb\u8bafClick", markting);
            }
            // The extra is parsed again for navigation. Type 0 or 1 is a card routed by post_type,
            // 2 is a URL, 3 is a user, and 4 is a post; any other type does nothing.
            if(!TextUtils.isEmpty(((RichContentMessage) message.getContent()).getExtra())) {
                try {
                    JSONObject jsonObject = new JSONObject(((RichContentMessage) message.getContent()).getExtra());
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    int type = jsonObject.getInt("type");

                    //type:1资源卡片跳转 2url外链跳转
                    if (type == 1 || type == 0) {
                        // All three keys are read before branching. A card missing user_id throws
                        // JSONException and never navigates, even for post_type 0, which does not
                        // use it.
                        int post_id = jsonData.getInt("post_id");
                        int post_type = jsonData.getInt("post_type");
                        int user_id = jsonData.getInt("user_id");
                        if (post_type == 0) {
                            HashMap<String, Object> param = new HashMap<String, Object>();
                            param.put("from_activity", "from_res");
                            param.put("post_id", post_id);
                            SchemeUtil.getInstance().initData(context, "niuniu://1", param).schemeProcessing();
                            if(isImgText==0) {
                                ZhugeIOHelper.track("\u666e\u901a\u804a\u5929\u9875\u9762Click", "\u70b9\u51fb", "\u8d44\u6e90\u5361\u7247");
                            }
                        } else if (post_type == 1) {
                            HashMap<String, Object> param = new HashMap<String, Object>();
                            param.put("post_id", post_id);
                            param.put("user_id", user_id);
                            SchemeUtil.getInstance().initData(context, "niuniu://40", param).schemeProcessing();
                            if(isImgText==0) {
                                ZhugeIOHelper.track("\u666e\u901a\u804a\u5929\u9875\u9762Click", "\u70b9\u51fb", "\u5bfb\u8f66\u5361\u7247");
                            }
                        } else if (post_type == 2) {
                            HashMap<String, Object> param = new HashMap<String, Object>();
                            param.put("from_activity", "from_4s");
                            param.put("post_id", post_id);
                            SchemeUtil.getInstance().initData(context, "niuniu://1", param).schemeProcessing();
                            if(isImgText==0) {
                                ZhugeIOHelper.track("\u666e\u901a\u804a\u5929\u9875\u9762Click", "\u70b9\u51fb", "\u8d44\u6e90\u5361\u7247");
                            }
                        }
                    } else if (type == 2) {
                        String url = jsonData.getString("url");
                        if (!TextUtils.isEmpty(url)) {
                            // The URL is passed unchanged to SchemeUtil. An empty url skips both
                            // navigation and the event.
                            SchemeUtil.getInstance().initData(context, url).schemeProcessing();
                            if(isImgText==0) {
                                ZhugeIOHelper.track("\u666e\u901a\u804a\u5929\u9875\u9762Click", "\u70b9\u51fb", "\u7cfb\u7edf\u6d88\u606f");
                            }
                        }
                    } else if (type == 3) {
                        int user_id = jsonData.getInt("user_id");
                        if (AccountUtil.getUserId() != user_id) {
                            HashMap<String, Object> param = new HashMap<String, Object>();
                            param.put("user_id", user_id);
                            SchemeUtil.getInstance().initData(context, "niuniu://2", param).schemeProcessing();
                        } else {
                            Intent intent = new Intent(context, NNMineAty.class);
                            intent.putExtra("SHOW_BACK", true);
                            context.startActivity(intent);
                        }
                        if(isImgText==0) {
                            ZhugeIOHelper.track("\u666e\u901a\u804a\u5929\u9875\u9762Click", "\u70b9\u51fb", "\u7528\u6237\u5361\u7247");
                        }
                    } else if (type == 4) {
                        int post_id = jsonData.getInt("post_id");
                        int user_id = jsonData.getInt("user_id");
                        HashMap<String, Object> param = new HashMap<String, Object>();
                        param.put("post_id", post_id);
                        param.put("user_id", user_id);
                        SchemeUtil.getInstance().initData(context, "niuniu://40", param).schemeProcessing();
                        if(isImgText==0) {
                            ZhugeIOHelper.track("\u666e\u901a\u804a\u5929\u9875\u9762Click", "\u70b9\u51fb", "\u5bfb\u8f66\u5361\u7247");
                        }
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here, so any other exception thrown while
                    // navigating reaches RongIM.
                    e.printStackTrace();
                }
            }
            // Rich-content taps always report not consumed, whatever was opened.
            return false;
        }
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, final View view, final Message message) {
        // Only NNGroupMessage gets the menu; every other content returns false, leaving the long
        // press to the kit.
        if (message.getContent() instanceof NNGroupMessage) {
            // Declared final so the listeners below can dismiss the same dialog. The title set at
            // the end is the signed-in user's name, or empty when no user info is stored.
            final NNIMDialog dialog = new NNIMDialog(view.getContext());
            dialog.setCopyClickListner(new NNIMDialog.ClickListener() { //复制
                @Override
                public void onClick() {
                    // Each action first closes the dialog, then acts.
                    dialog.dismiss();
                    ClipboardManager cmb = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the message's text, not the message object.
                    cmb.setText(((NNGroupMessage) message.getContent()).getContent());
                }

            }).setDeleteClickListner(new NNIMDialog.ClickListener() { //删除
                @Override
                public void onClick() {
                    dialog.dismiss();

                    // deleteMessages takes an array of ids, so the single id is wrapped in a
                    // one-element array.
                    int mesageId[] = new int[1];
                    mesageId[0] = message.getMessageId();

                    RongIM.getInstance().getRongIMClient().deleteMessages(mesageId);

                }
            }).setTitle(AccountUtil.getUserInfo() != null ? AccountUtil.getUserInfo().getName() : "");

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            // true marks the long press as consumed by this menu.
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        return false;
    }
}
