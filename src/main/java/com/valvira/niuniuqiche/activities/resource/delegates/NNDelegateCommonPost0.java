/*
 * Binds a common-post row from a CommonPostResult.PostBean in two independent blocks: a contact
 * header (avatar, name, date and source) and an HTML content body. When a block's data is present,
 * the block is filled and given a click listener that opens its scheme_url through SchemeUtil.
 * Taps on a block with an empty scheme_url do nothing.
 */
package com.valvira.niuniuqiche.activities.resource.delegates;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.res.CommonPostResult;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public class NNDelegateCommonPost0 implements ItemViewDelegate<Object> {

    private Context mContext;

    public NNDelegateCommonPost0(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        if (item instanceof CommonPostResult.PostBean) {
            return true;
        }
        return false;
    }

    @Override
    public void convert(ViewHolder holder, Object data, int position) {
        if (data instanceof CommonPostResult.PostBean) {
            CommonPostResult.PostBean postBean = (CommonPostResult.PostBean) data;
            if (postBean == null) return;
            // The contact block is filled when contact_info is present; otherwise the
            // recycled views are cleared of earlier values and listeners.
            final CommonPostResult.ContactInfo contactInfo = postBean.contact_info;
            if (contactInfo != null) {
                ImageView avatar = (ImageView) holder.getView(R.id.img_icon);
                // Avatar loading is handed to ImageUtils with the delegate's Context.
                ImageUtils.getInstance().loadAvatar(mContext, contactInfo.icon_url, avatar);

                TextView tv_name = (TextView) holder.getView(R.id.text_name);
                tv_name.setText(TUtils.convertString(contactInfo.name));

                TextView tv_right = (TextView) holder.getView(R.id.text_right);
                // Date and source share one text view, separated by a single space, and the joined
                // string goes through TUtils.convertString.
                tv_right.setText(TUtils.convertString(contactInfo.date_display + " " + contactInfo.source_type));

                RelativeLayout layout_contact = (RelativeLayout) holder.getView(R.id.layout_contact);
                // A new listener is set on every bind and replaces the one left by the row this
                // view showed before. It captures this row's contactInfo, so a tap opens the
                // current post's link.
                layout_contact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(contactInfo.scheme_url)) {
                            SchemeUtil.getInstance().initData(mContext, contactInfo.scheme_url).schemeProcessing();
                        }
                    }
                });
            } else {
                ((ImageView) holder.getView(R.id.img_icon)).setImageDrawable(null);
                ((TextView) holder.getView(R.id.text_name)).setText("");
                ((TextView) holder.getView(R.id.text_right)).setText("");
                // Clearing the listener stops a recycled view from opening the previous post's
                // contact link.
                holder.getView(R.id.layout_contact).setOnClickListener(null);
            }
            // Same pattern for the content block: cleared when post_origin is null.
            final CommonPostResult.PostOrigin postOrigin = postBean.post_origin;
            if (postOrigin != null) {
                TextView tv_content = (TextView) holder.getView(R.id.text_content);
                // The content is parsed as HTML, so tags in it are rendered as formatting rather
                // than shown as text.
                tv_content.setText(Html.fromHtml(TUtils.convertString(postOrigin.content)));
                LinearLayout layout_content = (LinearLayout) holder.getView(R.id.layout_content);
                // Like the contact block, this listener is replaced on each bind and captures this
                // row's postOrigin.
                layout_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(postOrigin.scheme_url)) {
                            SchemeUtil.getInstance().initData(mContext, postOrigin.scheme_url).schemeProcessing();
                        }
                    }
                });
            } else {
                ((TextView) holder.getView(R.id.text_content)).setText("");
                holder.getView(R.id.layout_content).setOnClickListener(null);
            }
        }
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.layout_common_post_item;
    }
}
