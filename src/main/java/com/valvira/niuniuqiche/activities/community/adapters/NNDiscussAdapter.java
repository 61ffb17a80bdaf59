/*
 * Binds each Discussion row of a community feed list: an optional section header, author info,
 * text, one or several photos, a preview of replies and a like button. The constructor derives
 * photo sizes from the screen width once, and convertView reuses them for every row. Row clicks,
 * reply taps and photo taps go to an optional Callback. Profile taps start navigation directly.
 * Like taps post a vote request through requestLike, which updates the bound Discussion and then
 * calls notifyDataSetChanged so the row is rebound with the new state.
 */
package com.valvira.niuniuqiche.activities.community.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.main.activities.NNMineAty;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.topic.Discussion;
import com.valvira.niuniuqiche.models.topic.Photo;
import com.valvira.niuniuqiche.models.topic.Reply;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;

public class NNDiscussAdapter extends WNBaseAdapter<Discussion> {

    /**
     * Kept so that view creation, resources and navigation can use the context after construction.
     */
    private Context mContext;
    /**
     * Both parameter objects are built once in the constructor. mImgParam3 is shared by every cell
     * of every photo grid, so changing it resizes all of them.
     */
    private LinearLayout.LayoutParams mImgParam1;
    private LinearLayout.LayoutParams mImgParam3;
    /**
     * height is the side of one grid photo cell. image1WH is the largest side of a single-photo
     * view. Both are in pixels.
     */
    private int height, image1WH;
    /**
     * These values are sent as the "status" field of the vote request. requestLike also compares
     * against LIKE to decide which local state to apply.
     */
    private final String LIKE = "like";
    private final String CANCEL = "cancel";

    public NNDiscussAdapter(Context context, List<?> mData, int layoutId) {
        super(context, mData, layoutId);
        mContext = context;

        // Three cells fit across the screen once 40dp of margins and gaps are removed. For
        // example, a 1080px-wide screen at density 3 gives (1080 - 120) / 3 = 320px per cell.
        height = (ViewUtils.getScreenWidthPixels(context) - ViewUtils.dip2px(context, 40)) / 3;
        mImgParam3 = new LinearLayout.LayoutParams(height, height);

        // A single photo spans the width of two grid cells plus one 5dp gap. With the 320px
        // example that is 640 + 15 = 655px.
        image1WH = height * 2 + ViewUtils.dip2px(mContext, 5);
        mImgParam1 = new LinearLayout.LayoutParams(image1WH, image1WH);
    }

    @Override
    public View getEmptyView() {
        // Supplies a blank placeholder, so nothing visible is shown when the list has no items.
        return new View(mContext);
    }

    @Override
    public View getEndView() {
        // Builds the footer shown once all pages are loaded: centred light-grey text with 30dp
        // padding above and below, filling the row.
        TextView result = new TextView(mContext);
        result.setPadding(0, DisplayUtil.dip2px(mContext, 30), 0, DisplayUtil.dip2px(mContext, 30));
        result.setGravity(Gravity.CENTER);
        result.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
        result.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        result.setText("已经全部加载完毕");
        result.setTextColor(0xffd8d8d8);
        return result;
    }

    @Override
    public void convertView(final WNViewHolder holder, final Discussion item,final int position) {
        // 属于-某一分类的热门讨论的标题
        FrameLayout section_layout = holder.getView(R.id.section_layout);
        // The header is shown only for items that carry a section title. Recycled rows must hide
        // it explicitly, or they would keep a previous item's header.
        if (!TextUtils.isEmpty(item.section)) {
            section_layout.setVisibility(View.VISIBLE);
            TextView title = section_layout.findViewById(R.id.title);
            title.setText(item.section);
        } else {
            section_layout.setVisibility(View.GONE);
        }
        // 讨论的 用户信息
        RoundedImageView user_avatar = holder.getView(R.id.user_avatar);
        TextView user_name = holder.getView(R.id.user_name);
        TextView area_name = holder.getView(R.id.area_name);
        TextView created_at = holder.getView(R.id.created_at);
        ImageView stl_iv = holder.getView(R.id.stl_iv);
        TextView reply_counter = holder.getView(R.id.reply_counter);
        TextView like_counter = holder.getView(R.id.like_counter);
        // 讨论的 内容
        TextView content_tv = holder.getView(R.id.content_tv);
        // 讨论的 图片
        GridView photos_gv = holder.getView(R.id.photos_gv);
        ImageView photo_iv = holder.getView(R.id.photo_iv);
        // Both photo containers start hidden because the row view may be recycled. The branches
        // below re-show only the one that applies.
        photos_gv.setVisibility(View.GONE);
        photo_iv.setVisibility(View.GONE);

        ImageUtils.getInstance().loadEmpty(mContext, item.getUser_avatar(), user_avatar);
        user_name.setText(convertString(item.getUser_name()));
        // Anonymous authors are drawn in grey and all other authors in blue. The click handler
        // below also ignores anonymous authors.
        if ("anonymous".equals(item.getName_type())) {
            user_name.setTextColor(mContext.getResources().getColor(R.color.colorGray6));
        } else {
            user_name.setTextColor(mContext.getResources().getColor(R.color.color_blue2));
        }
        if(item.isGod()){
            stl_iv.setVisibility(View.VISIBLE);
        } else {
            stl_iv.setVisibility(View.GONE);
        }
        // The area is shown in parentheses, and only when present. The text is cleared as well so
        // a recycled row cannot show a stale value.
        if (!TextUtils.isEmpty(item.getArea_name())) {
            area_name.setVisibility(View.VISIBLE);
            area_name.setText(convertString("(" + item.getArea_name() + ")"));
        } else {
            area_name.setVisibility(View.GONE);
            area_name.setText("");
        }
        created_at.setText(convertString(item.getCreated_at()));

        // Visibility depends on the numeric reply count, but the text comes from the separate
        // display string.
        if (item.getReply_counter() > 0) {
            reply_counter.setVisibility(View.VISIBLE);
            reply_counter.setText(convertString(item.getDisplay_reply_counter()));
        } else {
            reply_counter.setVisibility(View.GONE);
            reply_counter.setText("");
        }
        // The like count is shown only when the server supplied a display string; a count of zero
        // is not checked.
        if (!TextUtils.isEmpty(item.getDisplay_like_counter())) {
            like_counter.setVisibility(View.VISIBLE);
            like_counter.setText(convertString(item.getDisplay_like_counter()));
        } else {
            like_counter.setVisibility(View.GONE);
            like_counter.setText("");
        }

        // 讨论的 内容
        if (TextUtils.isEmpty(item.getContent())) {
            content_tv.setVisibility(View.GONE);
            content_tv.setText("");
        } else {
            content_tv.setVisibility(View.VISIBLE);
            content_tv.setText(convertString(item.getContent()));
        }

        // Deferred with post so it runs after the TextView has been measured and laid out; before
        // that getLayout() can be null. If the last visible line is ellipsized, the text was
        // truncated and the "all_text" indicator is shown.
        content_tv.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = content_tv.getLayout();
                if (layout != null) {
                    int lines = layout.getLineCount();
                    if (lines > 0) {
                        // Check if the last line of text is ellipsized
                        if (layout.getEllipsisCount(lines - 1) > 0) {
                            holder.getView(R.id.all_text).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.all_text).setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        // 讨论的 图片
        if (item != null && item.getPhotos() != null) {
            // One photo gets a large single view, two or more get a grid, and zero hides the photo
            // area.
            if (item.getPhotos().size() == 1) {
                holder.getView(R.id.photos_layout).setVisibility(View.VISIBLE);
                photo_iv.setVisibility(View.VISIBLE);
                // Starts as an image1WH square so the row has a stable size until the bitmap
                // arrives. The listener then reshapes it to the image's aspect ratio.
                photo_iv.getLayoutParams().width = image1WH;
                photo_iv.getLayoutParams().height = image1WH;
                photo_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            // Always reports index 0, since there is only one photo. The size
                            // passed is one grid cell plus the 5dp gap.
                            callback.onPhoteGridItemClicked(v, 0, item.getPhotos(), height + ViewUtils.dip2px(mContext, 5));
                        }
                    }
                });
                ImageLoader.getInstance().displayImage(item.getPhotos().get(0).getLarge(), photo_iv,
                        ImageUtils.getInstance().getNiuNiuOptions(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // Scales the longer side to image1WH and the shorter side
                                // proportionally. Multiplication comes before integer division so
                                // precision is kept. For example, an 800x400 image with image1WH
                                // 655 becomes 655x327, and a 400x800 image becomes 327x655.
                                int imageHeight = loadedImage.getHeight();
                                int imageWidth = loadedImage.getWidth();
                                if (imageWidth == imageHeight) {
                                    // 宽等于高
                                    photo_iv.getLayoutParams().width = image1WH;
                                    photo_iv.getLayoutParams().height = image1WH;
                                } else if (imageWidth > imageHeight) {
                                    // 宽大于高
                                    photo_iv.getLayoutParams().width = image1WH;
                                    photo_iv.getLayoutParams().height = image1WH * imageHeight / imageWidth;
                                } else {
                                    // 高大于宽
                                    mImgParam1.width = image1WH * imageWidth / imageHeight;
                                    mImgParam1.height = image1WH;
                                    photo_iv.getLayoutParams().width = image1WH * imageWidth / imageHeight;
                                    photo_iv.getLayoutParams().height = image1WH;
                                }
                                photo_iv.setImageBitmap(loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
            } else if (item.getPhotos().size() > 1) {
                holder.getView(R.id.photos_layout).setVisibility(View.VISIBLE);
                photos_gv.setVisibility(View.VISIBLE);

                // A new grid adapter is created on every bind, so the grid always reflects this
                // item's photos rather than a recycled row's.
                photos_gv.setAdapter(new WNBaseAdapter<Photo>(mContext, item.getPhotos(), R.layout.view_topic_item_hot_dis_imgs) {
                    @Override
                    public void convertView(WNViewHolder holder, Photo entity, int position) {
                        ImageView hot_dis_iv = holder.getView(R.id.hot_dis_iv);
                        // Every cell gets the shared height x height parameters from the
                        // constructor. The cell shows the small version of the photo, while the
                        // single-photo view uses the large one.
                        hot_dis_iv.setLayoutParams(mImgParam3);
                        ImageUtils.getInstance().loadEmpty(mContext, entity.getSmall(), hot_dis_iv);
                    }
                });

                photos_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (callback != null) {
                            // Passes the tapped cell's position with the full photo list, so the
                            // receiver can open the gallery at that photo.
                            callback.onPhoteGridItemClicked(view, position, item.getPhotos(), height + ViewUtils.dip2px(mContext, 5));
                        }
                    }
                });
            } else {
                holder.getView(R.id.photos_layout).setVisibility(View.GONE);
            }
        } else {
            holder.getView(R.id.photos_layout).setVisibility(View.GONE);
        }

        // 评论
        LinearLayout replies_layout = holder.getView(R.id.replies_layout);
        // A tap anywhere on the reply preview reports the whole discussion, not an individual
        // reply.
        replies_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onItemReplyClicked(item, position);
                }
            }
        });
        List<Reply> replies = item.getReplies();
        if (replies != null && replies.size() > 0) {
            replies_layout.setVisibility(View.VISIBLE);
            LinearLayout reply_list = replies_layout.findViewById(R.id.reply_list);
            // Reply lines are created programmatically, so the old ones must be removed first.
            // Otherwise a recycled row would accumulate lines from earlier items.
            reply_list.removeAllViews();
            // Only part of the replies is embedded in the item. "More" appears when the total
            // count exceeds what is shown; for example, a counter of 5 with 3 embedded replies
            // shows it.
            if (item.getReply_counter() > replies.size()) {
                holder.getView(R.id.reply_more).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.reply_more).setVisibility(View.GONE);
            }
            for (int i = 0; i < replies.size(); i++) {
                Reply reply = replies.get(i);
                String user_name_tmp = reply.getUser_name();
                String content = reply.getContent();
                // A reply missing either its author name or its content is skipped entirely rather
                // than rendered half-empty.
                if (TextUtils.isEmpty(user_name_tmp) || TextUtils.isEmpty(content)) {
                    continue;
                }
                TextView tv = new TextView(mContext);
                tv.setTextColor(mContext.getResources().getColor(R.color.colorGray6));
                tv.setTextSize(15);
                tv.setMaxLines(10);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.bottomMargin = ViewUtils.dip2px(mContext, 6);
                tv.setLayoutParams(lp);
                // Each line reads as "name :  content". The colour span covers characters 0 to the
                // name's length, so only the name is drawn in the darker colour.
                SpannableString spanStr = new SpannableString(user_name_tmp + " :  " + content);
                int index = 0 + user_name_tmp.length();
                ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorGray0));
                if (index < spanStr.length())
                    spanStr.setSpan(span, 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(spanStr);

                reply_list.addView(tv);
            }
        } else {
            replies_layout.setVisibility(View.GONE);
        }

        // 点赞
        ImageView like_img = holder.getView(R.id.like_img);
        // Both the icon and the counter colour follow isLike: red when liked, grey otherwise.
        if (item.isLike()) {
            like_img.setImageResource(R.drawable.icon_like_down);
        } else {
            like_img.setImageResource(R.drawable.icon_like_up);
        }
        like_counter.setTextColor(item.isLike() ? 0xfff24948 : 0xff989898);

        // 监听事件
        holder.getView(R.id.user_info_click_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anonymous authors and non-positive user ids lead nowhere. The current user's own
                // id opens NNMineAty with a back button. Any other user opens the scheme route
                // with user_id as its parameter.
                if ("anonymous".equals(item.getName_type())) {
                    return;
                }
                if (item.getUser_id() > 0) {
                    if (item.getUser_id() == AccountUtil.getUserId()) {
                        Intent intent = new Intent(mContext, NNMineAty.class);
                        intent.putExtra("SHOW_BACK", true);
                        mContext.startActivity(intent);
                    } else {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("user_id", item.getUser_id());
                        SchemeUtil.getInstance().initData(mContext, "niuniu://2", map).schemeProcessing();
                    }
                }
            }
        });
        holder.getView(R.id.reply_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Also passes the row's top offset within its parent, in pixels, together with
                    // the position.
                    callback.onReplyClicked(item, holder.getConvertView().getTop(),position);
                }
            }
        });
        holder.getView(R.id.like_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles: an already liked item sends CANCEL and an unliked one sends LIKE. The
                // tapped view is passed so it can be disabled while the request runs.
                requestLike(item.isLike() ? CANCEL : LIKE, item, v,position);
            }
        });
        // A tap on the row outside the more specific click areas above reports the item as a
        // whole.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onItemClicked(item, position);
                }
            }
        });
    }




    /**
     * Null until setCallback is called. Each use is null-checked, so taps that only notify the
     * callback do nothing without one.
     */
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * A concrete class with empty methods, so a caller overrides only the events it needs.
     */
    public static class Callback {
        public void onItemClicked(Discussion discussion,int pos) {
        }

        public void onLikeClicked(Discussion discussion,int pos) {
        }

        public void onReplyClicked(Discussion discussion, int top,int pos) {
        }

        public void onItemReplyClicked(Discussion discussion,int pos) {
        }

        public void onPhoteGridItemClicked(View view, int position, List<Photo> mListPhoto, int height) {
        }
    }


    /**
     * Ids of -1 are ignored. The like control stays disabled from the request until the response
     * arrives, so it cannot be tapped again in the meantime. Success with status 200 and a data
     * object sets the like flag and counter on the Discussion object held by this row, then
     * triggers a rebind. Any other outcome only re-enables the control and leaves the state
     * unchanged.
     */
    private void requestLike(final String status, final Discussion discussion, final View likeLayout, final int position)
    {
        if (discussion.getId() == -1)
            return;

        likeLayout.setEnabled(false);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("obj_id", discussion.getId());
        params.put("status", status);
        params.put("_type", "discussion");

        NNOkHttpClient.instance().post(NNOkHttpClient.API_VOTE_LIKES(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                likeLayout.setEnabled(true);
                if (response.getIntValue("status") == 200) {
                    JSONObject data = response.getJSONObject("data");
                    if (data != null) {
                        String display_like_counter = data.getString("display_like_counter");
                        if (LIKE.equals(status)) {
                            if (discussion != null) {
                                discussion.setLike(true);
                                // The counter text comes from the server response, so the display
                                // reflects the server's count rather than a local increment.
                                discussion.setDisplay_like_counter(convertString(display_like_counter));
                            }
                        } else {
                            if (discussion != null) {
                                discussion.setLike(false);
                                discussion.setDisplay_like_counter(convertString(display_like_counter));
                            }
                        }
                        // Rebinds all visible rows, which redraws the like icon, colour and
                        // counter from the updated Discussion.
                        notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, Throwable error) {
                super.onFailure(statusCode, errorMsg, error);
                likeLayout.setEnabled(true);
            }
        });
    }
}
