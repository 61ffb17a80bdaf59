/*
 * Shows a batch of text lines, each a CheckBatchStart.TextItem, in rows that hold the line's text
 * and either its matched post or a no-match message. Focusing an editable row records its holder,
 * position and item in shared fields. onKeyboardShow and onKeyboardHide act only on that recorded
 * row, so they do nothing until some row has changed focus. When the keyboard hides and the text
 * has changed, requestRefresh posts the text and replaces the list item with the returned one.
 * focusEdit focuses the first editable field that was bound.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.CheckBatchRefresh;
import com.valvira.niuniuqiche.models.CheckBatchStart;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;

import java.util.List;

public class BatchCheckAdapter extends WNBaseAdapter<Object> {

    /**
     * Set only once, the first time an editable item is bound; focusEdit uses it.
     */
    EditText editText;
    /**
     * Holder, position and item of the row that last had a focus change. The focus listener writes
     * them and the keyboard callbacks read them.
     */
    WNViewHolder curHolder;
    int curPosiron;
    CheckBatchStart.TextItem curTextItem;

    /**
     * Shown while a refresh request runs and hidden when it succeeds or fails.
     */
    private LinearLayout progress;
    private String discussion_id;
    private String post_id;
    private String from;
    /**
     * The list given to the constructor, cast so that requestRefresh can set items in it.
     */
    List<Object> datas;

    public BatchCheckAdapter(Context context, List<?> data, int layoutId, LinearLayout progress, String discussionId,String from, String post_id) {
        super(context, data, layoutId);
        this.progress = progress;
        this.datas = (List<Object>) data;
        this.discussion_id = discussionId;
        this.post_id = post_id;
        this.from = from;
    }

    /**
     * Returns bare views rather than any message.
     */
    @Override
    public View getEmptyView() {
        return new View(mContext);
    }

    @Override
    public View getEndView() {
        return new View(mContext);
    }

    @Override
    public void convertView(final WNViewHolder holder, final Object item, final int position) {
        // Each bind first clears the text and hides the post, empty and re-check parts, so a
        // recycled row starts blank.
        final EditText edit_txt = (EditText) holder.getView(R.id.edit_txt);
        edit_txt.setText("");
        final View layoutPost = holder.getView(R.id.layout_post);
        layoutPost.setVisibility(View.GONE);

        final View layoutEmpty = holder.getView(R.id.layout_empty);
        layoutEmpty.setVisibility(View.GONE);
        final TextView textEmpty = (TextView)holder.getView(R.id.text_empty);
        TextView textReCheck = (TextView) holder.getView(R.id.text_re_check);
        textReCheck.setVisibility(View.GONE);


        // Items of any other type leave the row in that cleared state.
        if (item instanceof CheckBatchStart.TextItem) {
            final CheckBatchStart.TextItem textItem = (CheckBatchStart.TextItem) item;
            if (textItem != null) {

                //set text and can edit
                edit_txt.setEnabled(textItem.can_edit);
                if (!TextUtils.isEmpty(textItem.text)) {
                    edit_txt.setText(textItem.text);
                    // Puts the cursor after the last character.
                    edit_txt.setSelection(textItem.text.length());
                } else {
                    edit_txt.setText("");
                }

                //set can edit color and listener
                if (textItem.can_edit) {

                    if (editText == null) {
                        editText = edit_txt;
                    }

                    // Fires both when focus is gained and when it is lost. In either case it
                    // records this row as current, with the position captured at bind time.
                    edit_txt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            BatchCheckAdapter.this.curHolder = holder;
                            BatchCheckAdapter.this.curPosiron = position;
                            BatchCheckAdapter.this.curTextItem = textItem;
                        }
                    });

                    // An editable line uses one color resource when a post matched and another
                    // when none did. Read-only lines use a third.
                    if (textItem.post != null) {
                        edit_txt.setTextColor(mContext.getResources().getColor(R.color.nnc_FF8500));
                    } else {
                        edit_txt.setTextColor(mContext.getResources().getColor(R.color.nnc_FF2222));
                    }
                } else {
                    edit_txt.setTextColor(mContext.getResources().getColor(R.color.nnc_030303));
                }

                //set result and empty result
                if (textItem.post != null) { //have result
                    layoutPost.setVisibility(View.VISIBLE);
                    layoutEmpty.setVisibility(View.GONE);

                    TextView textTitle = (TextView) holder.getView(R.id.text_title);
                    TextView textShowPrice = (TextView) holder.getView(R.id.text_show_price);
                    TextView textColor = (TextView) holder.getView(R.id.text_color);
                    TextView textInfoPrice = (TextView) holder.getView(R.id.text_info_price);
                    View layoutMultiRes = holder.getView(R.id.layout_multi_res);
                    ImageView imgIcon = (ImageView) holder.getView(R.id.img_icon);

                    textTitle.setText(convertString(textItem.post.title));
                    textShowPrice.setText(convertString(textItem.post.show_price));
                    textColor.setText(convertString(textItem.post.extend_info));
                    textInfoPrice.setText(convertString(textItem.post.info_price));
                    layoutMultiRes.setVisibility(textItem.is_multi_res ? View.VISIBLE : View.GONE);

                    // Loads the icon with Glide, center-cropped. With no URL the icon is hidden,
                    // so a recycled row does not show the previous icon.
                    if (!TextUtils.isEmpty(textItem.icon_url)) {
                        imgIcon.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(textItem.icon_url).centerCrop().into(imgIcon);
                    } else {
                        imgIcon.setVisibility(View.GONE);
                    }
                } else { //no result
                    layoutPost.setVisibility(View.GONE);
                    // The empty block appears only when the server sent a message. With an empty
                    // message neither block is visible.
                    if (!TextUtils.isEmpty(textItem.empty_post_message)) {
                        layoutEmpty.setVisibility(View.VISIBLE);
                        textEmpty.setText(textItem.empty_post_message);
                    } else {
                        layoutEmpty.setVisibility(View.GONE);
                    }

                    // Tapping the no-match block moves the cursor to the end of this row's text,
                    // focuses it and toggles the soft keyboard.
                    layoutEmpty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int len = (edit_txt == null || edit_txt.getText() == null) ? 0 :edit_txt.getText().toString().length();
                            edit_txt.setSelection(len);
                            edit_txt.requestFocus();
                            InputMethodManager imm = (InputMethodManager) edit_txt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns without a request when neither discussion_id nor post_id is set, or when the item or
     * its text is empty. Otherwise it sends the token, whichever ids are set, line_num, the text
     * and from (if set).
     */
    private void requestRefresh(final CheckBatchStart.TextItem textItem, final int position) {
        if (TextUtils.isEmpty(discussion_id) && TextUtils.isEmpty(post_id)) {
            return;
        }

        if (textItem == null) {
            return;
        }

        if (TextUtils.isEmpty(textItem.text)) {
            return;
        }

        progress.setVisibility(View.VISIBLE);

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        if (!TextUtils.isEmpty(discussion_id)) {
            params.put("discussion_id", discussion_id);
        }
        if (!TextUtils.isEmpty(post_id)) {
            params.put("post_id", post_id);
        }
        params.put("line_num", textItem.line_num);
        params.put("text", textItem.text);
        if (!TextUtils.isEmpty(this.from)) {
            params.put("from", this.from);
        }

        // On success the item at the position captured at bind time is replaced by the returned
        // text_item and the list is redrawn. A null result leaves the list unchanged. On failure
        // the progress view is hidden after the base handler runs.
        NNOkHttpClient.instance().post(NNOkHttpClient.API_CHECK_BATCH_TEXT_REFRESH(),
                params, new NNOkHttpResponseHandler<CheckBatchRefresh>(
                        new TypeReference<Result<CheckBatchRefresh>>() {
                        }) {
                    @Override
                    public void onSuccess(int statusCode, CheckBatchRefresh item) {
                        progress.setVisibility(View.GONE);
                        if (item == null) {
                            return;
                        }
                        datas.set(position, item.text_item);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, int errorNo, String strMsg) {
                        super.onFailure(statusCode, throwable, errorNo, strMsg);
                        progress.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Does nothing until an editable row has been bound.
     */
    public void focusEdit()
    {
        if(editText != null){
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * While the user types, the no-match block is hidden. A line without a post shows the re-check
     * hint instead, and a matched line keeps its post visible.
     */
    public void onKeyboardShow() {

        if (curHolder == null) {
            return;
        }

        if (curTextItem == null) {
            return;
        }

        EditText edit = (EditText)curHolder.getView(R.id.edit_txt);

        View layoutPost = curHolder.getView(R.id.layout_post);
        View layoutEmpty = curHolder.getView(R.id.layout_empty);
        TextView textReCheck = (TextView) curHolder.getView(R.id.text_re_check);

        layoutEmpty.setVisibility(View.GONE);
        if (curTextItem.post == null){
            textReCheck.setVisibility(View.VISIBLE);
            layoutPost.setVisibility(View.GONE);
        } else{
            textReCheck.setVisibility(View.GONE);
            layoutPost.setVisibility(View.VISIBLE);
        }
    }

    public void onKeyboardHide() {

        if (curHolder == null) {
            return;
        }

        if (curTextItem == null) {
            return;
        }

        EditText edit = (EditText)curHolder.getView(R.id.edit_txt);

        View layoutPost = curHolder.getView(R.id.layout_post);
        View layoutEmpty = curHolder.getView(R.id.layout_empty);
        TextView textReCheck = (TextView) curHolder.getView(R.id.text_re_check);

        // If the text equals the stored text, no request is sent. Changed text is written into the
        // item first, so requestRefresh sends the new text. Empty text sends nothing, because
        // requestRefresh returns early on it.
        String text = edit.getText().toString();
        if (!text.equals(curTextItem.text)) {
            curTextItem.text = text;
            requestRefresh(curTextItem, curPosiron);
        }
        // These visibilities reflect the item as it was before any refresh reply; a reply later
        // replaces the item and redraws the list.
        textReCheck.setVisibility(View.GONE);
        if (curTextItem.post == null) {
            layoutPost.setVisibility(View.GONE);
            layoutEmpty.setVisibility(View.VISIBLE);
        } else {
            layoutPost.setVisibility(View.VISIBLE);
            layoutEmpty.setVisibility(View.GONE);
        }

        // Clearing the text drops the old match and message, so a later rebind shows neither
        // block.
        if (TextUtils.isEmpty(text)){
            layoutEmpty.setVisibility(View.GONE);
            layoutPost.setVisibility(View.GONE);
            curTextItem.post = null;
            curTextItem.empty_post_message = "";
        }
    }
}
