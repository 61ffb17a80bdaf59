/*
 * Binds an NNAdvert row in one of two modes chosen by its _type. image_text shows a small
 * thumbnail beside a title, and image shows a banner with an optional overlaid title and subtitle.
 * Sizes are computed from the screen width on every bind. The overlay views are reset before they
 * are filled, because the holder may carry state from another advert. Banner texts become visible
 * only after Picasso reports that the image has loaded.
 */
package com.valvira.niuniuqiche.activities.resource.delegates;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.NNAdvert;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public class NNDelegatePostAdvert implements ItemViewDelegate<Object> {

    private Context mContext;

    public NNDelegatePostAdvert(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        if (item instanceof NNAdvert) {
            return true;
        }
        return false;
    }

    @Override
    public void convert(ViewHolder holder, Object data, int position) {
        if (data instanceof NNAdvert) {
            NNAdvert advert = (NNAdvert) data;
            LinearLayout small_layout = (LinearLayout) holder.getView(R.id.ad_img_small_layout);
            FrameLayout big_layout = (FrameLayout) holder.getView(R.id.ad_img_big_layout);
            final LinearLayout float_layout = (LinearLayout) holder.getView(R.id.float_layout);
            // A _type other than image_text or image matches neither branch, so this bind changes
            // neither layout's visibility.
            if ("image_text".equals(advert._type)) {
                //显示小图模式
                small_layout.setVisibility(View.VISIBLE);
                big_layout.setVisibility(View.GONE);
                ImageView ad_img_small = (ImageView) holder.getView(R.id.ad_img_small);
                // The thumbnail is a third of the screen width with a 5:3 width-to-height ratio.
                // On a 1080-pixel screen that is 360 by 216 pixels, and integer division drops any
                // remainder.
                int adWidthSmall = ViewUtils.getScreenWidthPixels(mContext) / 3;
                int adHeightSmall = adWidthSmall * 3 / 5;
                ad_img_small.getLayoutParams().width = adWidthSmall;
                ad_img_small.getLayoutParams().height = adHeightSmall;
                ImageUtils.getInstance().loadAdSmall(mContext, advert.getImage_url(), ad_img_small);

                TextView ad_small_title = (TextView) holder.getView(R.id.ad_small_title);
                ad_small_title.setText(TUtils.convertString(advert.getTitle()));
            } else if ("image".equals(advert._type)) {
                //显示大图模式
                small_layout.setVisibility(View.GONE);
                big_layout.setVisibility(View.VISIBLE);
                final ImageView ad_img_big = (ImageView) holder.getView(R.id.ad_img_big);
                int screenWidth = ViewUtils.getScreenWidthPixels(mContext);
                // Banner height is a fifth of the screen width, for example 216 pixels on a
                // 1080-pixel screen. Its width is left to the layout.
                int adHeightBig = screenWidth / 5;
                ad_img_big.getLayoutParams().height = adHeightBig;
                // The overlay box is 88% of the screen width wide and 15% of it high, truncated to
                // int: 950 by 162 pixels at 1080.
                float_layout.getLayoutParams().width = (int) (ViewUtils.getScreenWidthPixels(mContext) * 0.88);
                float_layout.getLayoutParams().height = (int) (ViewUtils.getScreenWidthPixels(mContext) * 0.15);
                final TextView image_title = (TextView) holder.getView(R.id.image_title);
                final TextView image_subtitle = (TextView) holder.getView(R.id.image_subtitle);
                // Both texts start hidden and empty, so nothing from a previous advert shows while
                // the new image loads.
                image_title.setVisibility(View.GONE);
                image_subtitle.setVisibility(View.GONE);
                image_title.setText("");
                image_subtitle.setText("");
                // float_layout starts hidden and is set visible only for an advert with a title or
                // a subtitle.
                float_layout.setVisibility(View.GONE);
                // A title makes the overlay box visible at once, but the title view itself stays
                // hidden until the image load succeeds.
                if (advert.getImage_title() != null) {
                    float_layout.setVisibility(View.VISIBLE);
                    image_title.setText(Html.fromHtml(TUtils.convertString(advert.getImage_title().getText_html())));
                    // A font size of zero or less keeps the view's current size. setTextSize reads
                    // a positive value as scaled pixels.
                    if (advert.getImage_title().getFont_size() > 0) {
                        image_title.setTextSize(advert.getImage_title().getFont_size());
                    }
                    // Align value right or center sets the horizontal gravity; any other value,
                    // including null, means left. The title is pinned to the bottom of its view.
                    if ("right".equals(advert.getImage_title().getAlign())) {
                        image_title.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                    } else if ("center".equals(advert.getImage_title().getAlign())) {
                        image_title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                    } else {
                        image_title.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                    }
                }
                // The subtitle follows the same rules as the title but is pinned to the top of its
                // view instead of the bottom.
                if (advert.getImage_subtitle() != null) {
                    float_layout.setVisibility(View.VISIBLE);
                    image_subtitle.setText(Html.fromHtml(TUtils.convertString(advert.getImage_subtitle().getText_html())));
                    if (advert.getImage_subtitle().getFont_size() > 0) {
                        image_subtitle.setTextSize(advert.getImage_subtitle().getFont_size());
                    }
                    if ("right".equals(advert.getImage_subtitle().getAlign())) {
                        image_subtitle.setGravity(Gravity.RIGHT | Gravity.TOP);
                    } else if ("center".equals(advert.getImage_subtitle().getAlign())) {
                        image_subtitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                    } else {
                        image_subtitle.setGravity(Gravity.LEFT | Gravity.TOP);
                    }
                }

                if (!TextUtils.isEmpty(advert.getImage_url())) {
                    // Picasso shows the default banner while loading and decodes the image as
                    // RGB_565, which uses two bytes per pixel and has no alpha channel.
                    Picasso.with(mContext).load(advert.getImage_url()).placeholder(R.drawable.icon_ad_default_big)
                            .config(Bitmap.Config.RGB_565)
                            .into(ad_img_big, new Callback() {
                                @Override
                                public void onSuccess() {
                                    // Only on success are the title and subtitle revealed, and
                                    // each only if the advert has it.
                                    if (advert.getImage_title() != null) {
                                        image_title.setVisibility(View.VISIBLE);
                                    }
                                    if (advert.getImage_subtitle() != null) {
                                        image_subtitle.setVisibility(View.VISIBLE);
                                    }
                                }

                                // On failure both texts stay hidden, even though the overlay box
                                // may already be visible.
                                @Override
                                public void onError() {
                                }
                            });
                } else {
                    // With no image URL, the default banner is loaded with no callback, so the
                    // title and subtitle stay hidden.
                    Picasso.with(mContext).load(R.drawable.icon_ad_default_big)
                            .config(Bitmap.Config.RGB_565)
                            .into(ad_img_big);
                }
            }
        }
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_nn_post_advert;
    }
}
