/*
 * Binds a feed list to rows of two kinds, chosen by each item's type: "Topic" rows show a header
 * image with read and post counters, and "Discussion" rows show the author, linkified text that
 * can expand and collapse, photos, replies, and like and follow controls. Row taps are passed to a
 * host-supplied Callback. Likes are posted from here, and the list is redrawn when they succeed. A
 * clicked topic is kept in curTopic so that requestUpdateSingle can later fetch it and swap it
 * into the same list. The host sets currentPosition, convertView measures that row, and
 * isNeedScroll reports the result.
 */
package com.valvira.niuniuqiche.activities.main.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.LevelImg;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.customview.NoScrollTextView;
import com.valvira.niuniuqiche.customview.URLSpanNoUnderline;
import com.valvira.niuniuqiche.models.BCLike;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.models.topic.BusinessCircleTopic;
import com.valvira.niuniuqiche.models.topic.Photo;
import com.valvira.niuniuqiche.models.topic.Reply;
import com.valvira.niuniuqiche.models.topic.TopicSingleBusinessCircle;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.IntentUtils;
import com.valvira.niuniuqiche.utils.LayoutParamsUtils;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * WNBaseAdapter calls convertView once per row with a holder, the item and its position. This
 * class keeps its own reference to the list it passed up, so it can change entries in place and
 * then call notifyDataSetChanged.
 */
public class BusinessCircleAdapter extends WNBaseAdapter<BusinessCircleTopic> {

    /**
     * Same list object that was handed to the superclass constructor; fullTextOnclick,
     * requestUpdateSingle and refreshSameUserFollowStatus all change entries through this
     * reference.
     */
    private List<Object> mBnsCircleTopics;
    private Context mContext;
    /**
     * Matches eleven digits that start with 1 and then one of 3, 4, 5, 7 or 8, grouped 3-4-4 with
     * an optional hyphen or whitespace between groups, so both "13812345678" and "138 1234 5678"
     * match; matches become "tel:" links.
     */
    private String PHONE_PATTERN = "[1][34578]\\d(-|\\s+)?\\d{4}(-|\\s+)?\\d{4}";
    private String URL_PATTERN = "((http|https)://)?(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9#\\&%_\\./-~-]*)?";
    /**
     * Both patterns are compiled once per adapter, because convertView runs Linkify on every
     * discussion row it binds.
     */
    private Pattern urlPattern = Pattern.compile(URL_PATTERN);
    private Pattern phonePattern = Pattern.compile(PHONE_PATTERN);
    /**
     * One LayoutParams object is shared by every grid cell; changing its fields resizes all cells
     * that use it.
     */
    private LinearLayout.LayoutParams mImgParam3;
    private LinearLayout.LayoutParams mImgParam1;
    /**
     * Header size and margins are fixed in the constructor from the screen width at that moment.
     */
    private FrameLayout.LayoutParams mHeaderParam;
    private Callback callback;
    private LayoutInflater mLayoutInflater;
    /**
     * Defaults to 0, so the first row is measured for needScroll until the host sets another
     * position.
     */
    private int currentPosition;
    private boolean needExpand;
    private boolean needLoadHtml;
    /**
     * A single flag shared by every content TextView. ACTION_DOWN clears it and the long-click
     * handler sets it, so the touch listener returns true only for the ACTION_UP that ends a long
     * press.
     */
    private boolean upReturn = true;
    /**
     * Side of a square cell in a three-across grid: (screen width − 40dp) / 3. For a 1080px screen
     * at density 3 this gives (1080 − 120) / 3 = 320px.
     */
    private int height;
    /**
     * Box for a single photo, two cells plus a 5dp gap. With the numbers above that is 320 × 2 +
     * 15 = 655px.
     */
    private int image1WH;
    /**
     * Only written while binding the row at currentPosition; it keeps its last value until that
     * row is bound again.
     */
    private boolean needScroll;
    /**
     * Inflated once and reused; getEndView returns this same instance to every visitor who is not
     * online.
     */
    private View visitorEmpty;
    /**
     * Compared with pageType in getEmptyView to pick the empty-state tip.
     */
    public final String PAGE_TYPE_FOLLOW = "PAGE_TYPE_FOLLOW";
    private String pageType = "";
    private final String LIKE = "like";
    private final String CANCEL = "cancel";

    /**
     * Works out every size once from the screen width. The header is full width minus 20dp, which
     * matches its 10dp side margins.
     */
    public BusinessCircleAdapter(Context mContext, List<Object> list, int ViewLayoutId) {
        super(mContext, list, ViewLayoutId);
        this.mContext = mContext;
        this.mBnsCircleTopics = list;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The header keeps a 180:345 ratio through integer math. A 1080px screen at density 3
        // gives width 1020 and height 1020 × 180 / 345 = 532.
        mHeaderParam = getLayoutParams(ViewUtils.getScreenWidthPixels(mContext) - ViewUtils.dip2px(mContext, 20), 180, 345);
        mHeaderParam.setMargins(ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 15), ViewUtils.dip2px(mContext, 10), 0);
        this.height = (ViewUtils.getScreenWidthPixels(mContext) - ViewUtils.dip2px(mContext, 40)) / 3;
        this.image1WH = height * 2 + ViewUtils.dip2px(mContext, 5);
        mImgParam1 = new LinearLayout.LayoutParams(image1WH, image1WH);
        mImgParam3 = new LinearLayout.LayoutParams(height, height);

        // The login button hands a fixed scheme string to SchemeUtil, which handles the
        // navigation.
        visitorEmpty = mLayoutInflater.inflate(R.layout.layout_bc_visitor_empty, null);
        visitorEmpty.findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeUtil.getInstance().initData(mContext, "niuniu://84").schemeProcessing();
            }
        });
    }

    /**
     * When true, content is parsed with Html.fromHtml before links are added; when false, it is
     * set as plain text.
     */
    public void setNeedLoadHtml(boolean needLoadHtml) {
        this.needLoadHtml = needLoadHtml;
    }

    /**
     * When true, every discussion shows up to 100 lines, and both the full-text toggle and the
     * delete button are hidden.
     */
    public void setNeedExpand(boolean needExpand) {
        this.needExpand = needExpand;
    }

    /**
     * Multiplies before dividing so the integer result keeps its precision. For example, width
     * 1020 with 180/345 gives 532 rather than 0.
     */
    public FrameLayout.LayoutParams getLayoutParams(int width, int numerator, int denominator) {
        return new FrameLayout.LayoutParams(width, numerator * width / denominator);
    }

    public List<Object> getBnsCircleTopics() {
        return mBnsCircleTopics;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    /**
     * Builds a new view on every call. The tip depends on pageType, which must be set before the
     * list is shown empty.
     */
    @Override
    public View getEmptyView() {
        NNEmptyStateView nnEmptyStateView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_B);
        if (PAGE_TYPE_FOLLOW.equals(pageType)) {
            nnEmptyStateView.setTip("您还没有关注任何人");
        } else {
            nnEmptyStateView.setTip("没有结果");
        }
        nnEmptyStateView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        return nnEmptyStateView;
    }

    /**
     * Online users get a new "all loaded" text footer. Other users get the shared visitorEmpty
     * view with its login button.
     */
    @Override
    public View getEndView() {
        if (NNContract.USER_ONLINE.equals(AccountUtil.getOnlineStatus())) {
            TextView view = new TextView(mContext);
            view.setPadding(0, DisplayUtil.dip2px(mContext, 30), 0, DisplayUtil.dip2px(mContext, 30));
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            view.setText("已经全部加载完毕");
            view.setTextColor(0xffd8d8d8);
            return view;
        } else {
            return visitorEmpty;
        }
    }

    /**
     * Holders are recycled between item types, so both sections are hidden first and only the one
     * matching the item's type is shown again.
     */
    @Override
    public void convertView(final WNViewHolder holder, final BusinessCircleTopic businessCircleTopic, final int position) {
        holder.getView(R.id.header_ly).setVisibility(View.GONE);
        holder.getView(R.id.discuss_ly).setVisibility(View.GONE);
        View headerLine = holder.getView(R.id.header_line);
        headerLine.setVisibility(View.VISIBLE);
        // The divider above a row is hidden only for the first row.
        if (position == 0) {
            headerLine.setVisibility(View.GONE);
        }
        // Items whose type is neither "Topic" nor "Discussion" show neither section but still get
        // the row click listener set further down.
        if ("Topic".equals(businessCircleTopic.getType())) {
            holder.getView(R.id.header_ly).setVisibility(View.VISIBLE);
            RoundedImageView background_photo = holder.getView(R.id.background_photo);
            background_photo.setLayoutParams(mHeaderParam);
            ImageUtils.getInstance().loadTopics(mContext, businessCircleTopic.getBackground_photo(), background_photo);
            TextView view_counter = holder.getView(R.id.view_counter);
            TextView discussion_counter = holder.getView(R.id.discussion_counter);
            // Counters show only when positive. Zero or less sets empty text, so a recycled row
            // never keeps an old count.
            if (businessCircleTopic.getView_counter() > 0) {
                view_counter.setText("阅读" + businessCircleTopic.getView_counter());
            } else {
                view_counter.setText("");
            }
            if (businessCircleTopic.getDiscussion_counter() > 0) {
                discussion_counter.setText("帖子" + businessCircleTopic.getDiscussion_counter());
            } else {
                discussion_counter.setText("");
            }
        } else if ("Discussion".equals(businessCircleTopic.getType())) {
            holder.getView(R.id.discuss_ly).setVisibility(View.VISIBLE);
            RoundedImageView user_avater = holder.getView(R.id.user_avatar);
            TextView user_name = holder.getView(R.id.user_name);
            final TextView area_name = holder.getView(R.id.area_name);
            ImageView user_vip = holder.getView(R.id.user_vip);
            LevelImg user_level = holder.getView(R.id.user_level);

            FrameLayout followLayout = holder.getView(R.id.follow_layout);
            TextView followBtn = holder.getView(R.id.follow_btn);
            ProgressBar followingPg = holder.getView(R.id.following_pg);

            ImageView resPromotion = holder.getView(R.id.res_promotion);
            // The deposit icon shows only when the level string is non-empty and NNIconUtils
            // returns icon info for it; every other case hides it.
            if (!TextUtils.isEmpty(businessCircleTopic.getDeposit_level())) {
                NNIconInfo otherIconForLevel = NNIconUtils.getInstance().getOtherIconForLevel(businessCircleTopic.getDeposit_level());
                if (otherIconForLevel != null) {
                    resPromotion.setVisibility(View.VISIBLE);
                    resPromotion.setLayoutParams(LayoutParamsUtils.getOtherIconParams(mContext, otherIconForLevel.icon_width, otherIconForLevel.icon_height, 3));
                    Picasso.with(mContext).load(otherIconForLevel.icon_url).into(resPromotion);
                } else {
                    resPromotion.setVisibility(View.GONE);
                }
            } else {
                resPromotion.setVisibility(View.GONE);
            }
            resPromotion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.getInstance().depositIconJump(mContext);
                }
            });
            TextView created_at = holder.getView(R.id.created_at);
            TextView reply_counter = holder.getView(R.id.reply_counter);
            TextView like_counter = holder.getView(R.id.like_counter);
            NoScrollTextView content_tv = holder.getView(R.id.content_tv);

            TextView allText = holder.getView(R.id.all_text);
            TextView delDiscuss = holder.getView(R.id.del_discuss);
            // The avatar is loaded only when the URL differs from the one in the view's tag, which
            // avoids a reload each time a recycled row is bound.
            if (!isLoaded(businessCircleTopic.getUser_avatar(), user_avater)) {
                ImageUtils.getInstance().loadAvatar(mContext, businessCircleTopic.getUser_avatar(), user_avater);
            }
            user_name.setText(convertString(businessCircleTopic.getUser_name()));
            // Anonymous authors get a gray name and no VIP icon, level or follow button. All other
            // authors get the blue name and those controls.
            if ("anonymous".equals(businessCircleTopic.getName_type())) {
                user_name.setTextColor(mContext.getResources().getColor(R.color.colorGray6));
                user_vip.setVisibility(View.GONE);
                user_level.setVisibility(View.GONE);
                followLayout.setVisibility(View.GONE);
            } else {
                user_name.setTextColor(mContext.getResources().getColor(R.color.color_blue2));
                NNIconInfo vipIcon = NNIconUtils.getInstance().getVipIconLargeForLevelAndYear(businessCircleTopic.getUser_vip_level(), businessCircleTopic.getUser_vip_year());
                if (vipIcon != null) {
                    user_vip.setVisibility(View.VISIBLE);
                    // The VIP icon is sized to three quarters of the icon's width and height,
                    // converted from dp to pixels.
                    user_vip.getLayoutParams().width = DisplayUtil.dip2px(mContext, vipIcon.icon_width * 3 / 4);
                    user_vip.getLayoutParams().height = DisplayUtil.dip2px(mContext, vipIcon.icon_height * 3 / 4);
                    Picasso.with(mContext).load(vipIcon.large_icon_url).config(Bitmap.Config.RGB_565).into(user_vip);
                } else {
                    user_vip.setVisibility(View.GONE);
                }
                user_level.setImageResource(businessCircleTopic.getUser_level());

                // The follow button shows only when the author is not followed yet.
                // refreshSameUserFollowStatus flips the flag on the model, and a rebind then hides
                // the button.
                if (!businessCircleTopic.getIs_following()) {
                    followLayout.setVisibility(View.VISIBLE);
                    followLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.onFollowClicked(businessCircleTopic, position);
                            }
                        }
                    });
                } else {
                    followLayout.setVisibility(View.GONE);
                }
            }

            // Cleared first so a recycled row never shows the previous area. A non-empty area such
            // as "X" is shown as "(X)".
            area_name.setText("");
            if (!TextUtils.isEmpty(businessCircleTopic.getArea_name())) {
                area_name.setVisibility(View.VISIBLE);
                area_name.setText(convertString("(" + businessCircleTopic.getArea_name()) + ")");
            } else {
                area_name.setVisibility(View.GONE);
                area_name.setText("");
            }

            created_at.setText(convertString(businessCircleTopic.getCreated_at()));

            // A positive reply count shows the server's display string; otherwise the placeholder
            // "评论" is shown.
            if (businessCircleTopic.getReply_counter() > 0) {
                reply_counter.setText(convertString(businessCircleTopic.getDisplay_reply_counter()));
            } else {
                reply_counter.setText("评论");
            }
            // The like label uses the display string whenever it is non-empty, not a numeric
            // count, so it shows whatever requestLike last stored.
            if (!TextUtils.isEmpty(businessCircleTopic.getDisplay_like_counter())) {
                like_counter.setText(convertString(businessCircleTopic.getDisplay_like_counter()));
            } else {
                like_counter.setText("赞");
            }
            // Empty content hides the text view and also clears it, so no stale text stays behind
            // for the link and expand logic.
            if (TextUtils.isEmpty(businessCircleTopic.getContent())) {
                content_tv.setVisibility(View.GONE);
                content_tv.setText("");
            } else {
                content_tv.setVisibility(View.VISIBLE);
                if (needLoadHtml) {
                    content_tv.setText(Html.fromHtml(businessCircleTopic.getContent()));
                } else {
                    content_tv.setText(businessCircleTopic.getContent());
                }
            }
            // Links are added after the text is set, so they apply to this row's content.
            // LinkMovementMethod makes the spans respond to taps.
            Linkify.addLinks(content_tv, urlPattern, "niuniu://723?url=");
            Linkify.addLinks(content_tv, phonePattern, "tel:");
            content_tv.setMovementMethod(LinkMovementMethod.getInstance());
            // Must run after Linkify, because it swaps the URLSpans that Linkify just added for
            // underline-free ones with the same URL and range.
            setHtmlStyle(content_tv);
            //长按之后的抬起事件被消费
            content_tv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // upReturn is true only after onLongClick has run during this gesture, so
                    // ordinary taps return false and their ACTION_UP still reaches
                    // LinkMovementMethod.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        return upReturn;
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        upReturn = false;
                    }
                    return false;
                }
            });
            //复制文本
            content_tv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    // Shows a one-item dialog. Item 0 copies the whole current text of the
                    // long-pressed view through TUtils.CopyContent.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
                    builder.setItems(new String[]{"复制"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                TUtils.CopyContent(mContext, ((TextView) v).getText().toString(), "复制成功");
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.show();
                    // Setting the flag here makes the finger lift that follows the long press get
                    // swallowed by the touch listener. Returning false leaves the long click
                    // unconsumed.
                    upReturn = true;
                    return false;
                }
            });

            delDiscuss.setVisibility(View.GONE);
            // In expanded mode the toggle is always hidden. Otherwise the delete button shows only
            // for the signed-in user's own discussions.
            if (needExpand) {
                allText.setVisibility(View.GONE);
                content_tv.setMaxLines(100);
            } else {
                if (businessCircleTopic.getUser_id() == AccountUtil.getUserId()) {
                    delDiscuss.setVisibility(View.VISIBLE);
                }
                // Adds a pre-draw check that shows the toggle only when the laid-out text has at
                // least 15 lines.
                setContentLayout(content_tv, allText);
                // The expand state lives on the model (is_select), so it survives recycling:
                // selected rows show up to 100 lines and "收起", the rest show 15 lines and "全文".
                if (businessCircleTopic.getIs_select()) {
                    allText.setText("收起");
                    content_tv.setMaxLines(100);
                } else {
                    allText.setText("全文");
                    content_tv.setMaxLines(15);
                }
            }
            // The listener captures the position and reads the model back from mBnsCircleTopics by
            // that index when clicked.
            allText.setOnClickListener(new fullTextOnclick(content_tv, allText, position));

            GridView photos_gv = holder.getView(R.id.photos_gv);
            ImageView photo_iv = holder.getView(R.id.photo_iv);
            photos_gv.setVisibility(View.GONE);
            photo_iv.setVisibility(View.GONE);

            // One photo gets a single sized image. More than one uses the three-column grid. An
            // empty or null list hides the whole photo area.
            if (businessCircleTopic != null && businessCircleTopic.getPhotos() != null) {
                if (businessCircleTopic.getPhotos().size() == 1) {
                    holder.getView(R.id.photos_layout).setVisibility(View.VISIBLE);
                    photo_iv.setVisibility(View.VISIBLE);
                    photo_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isFastDoubleClick drops a second tap that comes too soon, so the
                            // viewer is not opened twice.
                            if (DateConvert.isFastDoubleClick()) {
                                return;
                            }
                            if (callback != null) {
                                // The height handed to the callback is a grid cell plus 5dp, the
                                // same value the grid clicks pass.
                                callback.onPhotoGridItemClicked(v, 0, businessCircleTopic.getPhotos(), height + ViewUtils.dip2px(mContext,5));
                            }
                        }
                    });
                    // Proportion is treated as width over height. With image1WH 655, a value of 2
                    // gives 655×327, 0.5 gives 327×655, and 0 or 1 keeps 655×655.
                    double proportion = businessCircleTopic.getPhotos().get(0).getProportion();
                    String large = businessCircleTopic.getPhotos().get(0).getLarge();
                    // Sizing and loading run only when the URL differs from the view's tag. If it
                    // matches, the params set at the last binding are kept.
                    if (!isLoaded(large, photo_iv)) {
                        photo_iv.getLayoutParams().width = image1WH;
                        photo_iv.getLayoutParams().height = image1WH;
                        if (proportion != 0) {
                            if (proportion == 1) {
                                photo_iv.getLayoutParams().width = image1WH;
                                photo_iv.getLayoutParams().height = image1WH;
                            } else if (proportion > 1) {
                                photo_iv.getLayoutParams().width = image1WH;
                                photo_iv.getLayoutParams().height = (int) (image1WH / proportion);
                            } else {
                                photo_iv.getLayoutParams().width = (int) (image1WH * proportion);
                                photo_iv.getLayoutParams().height = image1WH;
                            }
                        }
                        ImageUtils.getInstance().loadBcEmpty(mContext, large, photo_iv);
                    }
                } else if (businessCircleTopic.getPhotos().size() > 1) {
                    holder.getView(R.id.photos_layout).setVisibility(View.VISIBLE);
                    photos_gv.setVisibility(View.VISIBLE);
                    // A new inner adapter is built on every bind, with each cell loading the small
                    // version of its photo.
                    photos_gv.setAdapter(new WNBaseAdapter<Photo>(mContext, businessCircleTopic.getPhotos(), R.layout.view_topic_item_hot_dis_imgs) {
                        @Override
                        public void convertView(WNViewHolder holder, Photo data, int position) {
                            ImageView imgIv = holder.getView(R.id.hot_dis_iv);
                            // Every cell gets the shared mImgParam3, a square of side height.
                            imgIv.setLayoutParams(mImgParam3);
                            if (!isLoaded(data.getSmall(), imgIv)) {
                                ImageUtils.getInstance().loadBcEmpty(mContext, data.getSmall(), imgIv);
                            }

                        }
                    });
                    photos_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The grid reports the tapped index so the viewer can open at that
                            // photo in the full list.
                            if (callback != null) {
                                callback.onPhotoGridItemClicked(view, position, businessCircleTopic.getPhotos(), height + ViewUtils.dip2px(mContext,5));
                            }
                        }
                    });
                } else {
                    holder.getView(R.id.photos_layout).setVisibility(View.GONE);
                }
            } else {
                holder.getView(R.id.photos_layout).setVisibility(View.GONE);
            }
            // Tapping anywhere on the replies block goes to onItemReplyClicked. The separate
            // delete view goes to onDelDiscuss.
            LinearLayout replies_layout = holder.getView(R.id.replies_layout);
            replies_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onItemReplyClicked(businessCircleTopic, position);
                    }
                }
            });
            holder.getView(R.id.del_discuss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onDelDiscuss(businessCircleTopic, position);
                    }
                }
            });
            final List<Reply> replies = businessCircleTopic.getReplies();
            if (replies != null && replies.size() > 0) {
                replies_layout.setVisibility(View.VISIBLE);
                LinearLayout reply_list = (LinearLayout) replies_layout.findViewById(R.id.reply_list);
                // Reply views are rebuilt from scratch on each bind, because the recycled layout
                // still holds the previous item's replies.
                reply_list.removeAllViews();
                int size = replies.size();
                for (int k = 0; k < size; k++) {
                    final Reply replyObject = replies.get(k);
                    String user_name1 = replyObject.getUser_name();
                    String to_user_name1 = replyObject.getTo_user_name();
                    String name_type = replyObject.getName_type();
                    String to_name_type = replyObject.getTo_name_type();
                    String content = replyObject.getContent();
                    // Replies with an empty author or empty content are skipped and add no view.
                    if (!TextUtils.isEmpty(user_name1) && !TextUtils.isEmpty(content)) {
                        View view = mLayoutInflater.inflate(R.layout.view_reply_layout, null);
                        TextView left_user = (TextView) view.findViewById(R.id.left_user);
                        TextView reply_tip = (TextView) view.findViewById(R.id.reply_tip);
                        TextView right_user = (TextView) view.findViewById(R.id.right_user);
                        TextView reply_content = (TextView) view.findViewById(R.id.reply_content);
                        // Each name's color depends on whether its name type is "anonymous", for
                        // both the sender and the addressee.
                        if (!"anonymous".equals(name_type)) {
                            left_user.setTextColor(0xff0a4a75);
                        } else {
                            left_user.setTextColor(0xff030303);
                        }
                        if (!"anonymous".equals(to_name_type)) {
                            right_user.setTextColor(0xff0a4a75);
                        } else {
                            right_user.setTextColor(0xff030303);
                        }
                        left_user.setText(user_name1);
                        // With an addressee the text reads "A回复B: text" and the second name is
                        // shown. Without one it reads "A: text" and the second name is hidden.
                        if (!TextUtils.isEmpty(to_user_name1)) {
                            reply_tip.setVisibility(View.VISIBLE);
                            right_user.setVisibility(View.VISIBLE);
                            right_user.setText(to_user_name1);
                            reply_content.setText(user_name1 + "回复" + to_user_name1 + ": " + content);
                        } else {
                            reply_tip.setVisibility(View.GONE);
                            right_user.setVisibility(View.GONE);
                            right_user.setText("");
                            reply_content.setText(user_name1 + ": " + content);
                        }
                        left_user.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (callback != null) {
                                    // Every reply callback gets the reply, the discussion id and
                                    // the row position, so the host can tell which row to update.
                                    callback.onItemReplyLeftUserItemClicked(replyObject, businessCircleTopic.getId(), position);
                                }
                            }
                        });
                        right_user.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (callback != null) {
                                    callback.onItemReplyRightUserItemClicked(replyObject, businessCircleTopic.getId(), position);
                                }
                            }
                        });
                        reply_content.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (callback != null) {
                                    callback.onItemReplyConItemClicked(replyObject, businessCircleTopic.getId(), position);
                                }
                            }
                        });
                        reply_content.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (callback != null) {
                                    callback.onItemReplyOnLongClicked(replyObject, businessCircleTopic.getId(), position);
                                }
                                // Returning false leaves the long click unconsumed after the
                                // callback runs.
                                return false;
                            }
                        });
                        reply_list.addView(view);
                    }
                }
            } else {
                replies_layout.setVisibility(View.GONE);
            }
            ImageView like_img = holder.getView(R.id.like_img);
            // The like icon and counter color both follow getLike, which requestLike updates
            // before it redraws the list.
            if (businessCircleTopic.getLike()) {
                like_img.setImageResource(R.drawable.icon_like_down);
            } else {
                like_img.setImageResource(R.drawable.icon_like_up);
            }
            like_counter.setTextColor(businessCircleTopic.getLike() ? 0xfff24948 : 0xff989898);
            //用户头像点击监听
            holder.getView(R.id.user_avatar).setOnClickListener(new userClickListener(businessCircleTopic, position));
            //用户内容点击监听
            holder.getView(R.id.user_info_click_layout).setOnClickListener(new userClickListener(businessCircleTopic, position));
            // Name, area and time all use userClickListener, which records the topic in curTopic
            // before calling onUserClicked.
            holder.getView(R.id.user_name).setOnClickListener(new userClickListener(businessCircleTopic, position));
            holder.getView(R.id.area_name).setOnClickListener(new userClickListener(businessCircleTopic, position));
            holder.getView(R.id.created_at).setOnClickListener(new userClickListener(businessCircleTopic, position));
            //评论点击监听
            holder.getView(R.id.reply_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // The second argument is the row's top pixel offset, taken from the
                        // convert view at click time, not a list index.
                        callback.onReplyClicked(businessCircleTopic, holder.getConvertView().getTop(), position);
                    }
                }
            });
            //点赞监听
            holder.getView(R.id.like_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends "cancel" when the item is already liked and "like" when it is not,
                    // based on the model state at the moment of the click.
                    requestLike(businessCircleTopic.getLike() ? "cancel" : "like", businessCircleTopic, v, position);
                }
            });
            //Vip点击事件
            user_vip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records a tracking event, then opens a scheme with the author's VIP level
                    // and a fixed source tag as extras.
                    ZhugeIOHelper.track("icon点击Click", "点击", "会员");
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("from_level", businessCircleTopic.getUser_vip_level());
                    hashMap.put("from", "vip_level_small_icons");
                    SchemeUtil.getInstance().initData(mContext, "niuniu://12", hashMap).schemeProcessing();
                }
            });
        }
        //条目点击事件
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // curTopic is recorded only for "Topic" rows, and only when a callback is set;
                // requestUpdateSingle later refreshes that entry.
                if (callback != null) {
                    callback.onItemClicked(businessCircleTopic, position);
                    if ("Topic".equals(businessCircleTopic.getType())) {
                        curTopic = businessCircleTopic;
                    }
                }
            }
        });
        // Only the row at currentPosition is measured. needScroll becomes true when its
        // reply_bottom view sits lower than the screen height minus 180dp, for example below y =
        // 1920 − 540 = 1380 on a 1920px screen at density 3.
        if (position == currentPosition) {
            try {
                int[] location = new int[2];
                holder.getView(R.id.reply_bottom).getLocationOnScreen(location);
                if (location[1] > ViewUtils.getScreenHeightPixels(mContext) - ViewUtils.dip2px(mContext, 180))
                    needScroll = true;
                else
                    needScroll = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A view's tag serves as a one-entry cache key. It returns true when the tag already equals
     * str; otherwise it stores str and returns false, so the caller loads once per new URL. A null
     * str never counts as loaded.
     */
    private boolean isLoaded(String str, ImageView imageView) {
        Object icon_lrage_url = imageView.getTag();
        if (icon_lrage_url != null && icon_lrage_url.equals(str)) {
            return true;
        } else {
            imageView.setTag(str);
            return false;
        }
    }

    /**
     * The listener waits until the TextView has a Layout, decides the toggle's visibility once,
     * and then sets isInit. It stays registered and returns true, so drawing is never blocked.
     */
    private void setContentLayout(final TextView usercontent, final TextView fullText) {
        usercontent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            private boolean isInit;

            @Override
            public boolean onPreDraw() {
                if (isInit) {
                    return true;
                }
                Layout layout = usercontent.getLayout();

                if (layout != null) {
                    // Fifteen matches the collapsed max-line count, so a text that reaches the
                    // limit is treated as possibly longer and gets the toggle.
                    if (layout.getLineCount() >= 15) {
                        fullText.setVisibility(View.VISIBLE);
                    } else {
                        fullText.setVisibility(View.GONE);
                    }
                    isInit = true;
                }
                return true;
            }
        });
    }

    /**
     * Changes maxLines and the label directly, without a full rebind, and flips is_select on the
     * model so the next bind agrees with the screen.
     */
    class fullTextOnclick implements View.OnClickListener {

        private TextView content;
        private TextView fullText;
        private int index;

        fullTextOnclick(TextView content, TextView fullText, int index) {
            this.fullText = fullText;
            this.content = content;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // Assumes the entry at index is a BusinessCircleTopic; the index is the position
            // captured when the row was bound.
            BusinessCircleTopic topic = (BusinessCircleTopic) mBnsCircleTopics.get(index);
            if (topic.getIs_select()) {
                content.setMaxLines(15);
                fullText.setText("全文");
                content.invalidate();
                // Only collapsing notifies the host, through onItemRetract, so it can react to the
                // row getting shorter.
                if (callback != null) {
                    callback.onItemRetract(index);
                }
            } else {
                content.setMaxLines(100);
                fullText.setText("收起");
                content.invalidate();
            }
            topic.setIs_select(!topic.getIs_select());
            // Writes the same object back at its index after flipping the flag.
            mBnsCircleTopics.set(index, topic);
        }
    }

    /**
     * Removes the row of a deleted discussion from a list of topics and discussions; a topic with
     * the same id stays.
     */
    public static void removeDiscussion(List<Object> topics, int discussionId) {
        // Locks on the list itself, which keeps out only writers that lock the same object. It
        // removes at most the first matching discussion and returns straight away, so no index is
        // skipped.
        synchronized (topics) {
            for (int i = 0; i < topics.size(); i++) {
                Object object = topics.get(i);
                if (object instanceof BusinessCircleTopic && ((BusinessCircleTopic) object).getId() == discussionId
                        && !"Topic".equals(((BusinessCircleTopic) object).getType())) {
                    topics.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Unlike the row click, this records curTopic for every row type, and does so even when no
     * callback is set.
     */
    class userClickListener implements View.OnClickListener {

        private BusinessCircleTopic curBusinessCircleTopic;
        private int curPosition;

        public userClickListener(BusinessCircleTopic curBusinessCircleTopic, int position) {
            this.curBusinessCircleTopic = curBusinessCircleTopic;
            this.curPosition = position;
        }

        @Override
        public void onClick(View v) {
            curTopic = curBusinessCircleTopic;
            if (callback != null) {
                callback.onUserClicked(curBusinessCircleTopic, curPosition);
            }
        }
    }

    /**
     * An id of -1 skips the request. Otherwise the tapped view is disabled until success, failure,
     * cancel or finish enables it again, which blocks a second tap while a request is in flight.
     */
    private void requestLike(final String status, final BusinessCircleTopic discussion, final View likeLayout, final int position) {
        if (discussion.getId() == -1) return;
        likeLayout.setEnabled(false);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("obj_id", discussion.getId());
        params.put("status", status);
        params.put("_type", "discussion");
        // Posts the token, object id, status and type "discussion"; the response is parsed as
        // Result<BCLike> through the fastjson TypeReference.
        NNOkHttpClient.instance().post(NNOkHttpClient.API_VOTE_LIKES(), params, new NNOkHttpResponseHandler<BCLike>(new TypeReference<Result<BCLike>>() {
        }) {

            @Override
            public void onSuccess(int statusCode, BCLike like) {
                likeLayout.setEnabled(true);
                // The model changes only when a body arrives. It takes the liked state from the
                // status that was sent and the counter from the server, then a redraw shows both.
                if (like != null) {
                    String display_like_counter = like.display_like_counter;
                    if ("like".equals(status)) {
                        if (discussion != null) {
                            discussion.setLike(true);
                            discussion.setDisplay_like_counter(convertString(display_like_counter));
                        }
                    } else {
                        if (discussion != null) {
                            discussion.setLike(false);
                            discussion.setDisplay_like_counter(convertString(display_like_counter));
                        }
                    }
                    notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorType, String errorMsg) {
                super.onFailure(statusCode, throwable, errorType, errorMsg);
                likeLayout.setEnabled(true);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                likeLayout.setEnabled(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                likeLayout.setEnabled(true);
            }
        });

    }

    public BusinessCircleTopic getCurTopic() {
        return curTopic;
    }

    /**
     * Set by row and user clicks, read by getCurTopic, and cleared by requestUpdateSingle after it
     * succeeds or fails.
     */
    private BusinessCircleTopic curTopic;

    /**
     * Fetches the remembered topic by id and swaps the returned topic in at its index. Does
     * nothing when curTopic is null.
     */
    public void requestUpdateSingle() {
        if (null == curTopic) return;
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("topic_id", curTopic.getId());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_TOPICS_REFRESH(), params, new NNOkHttpResponseHandler<TopicSingleBusinessCircle>(new TypeReference<Result<TopicSingleBusinessCircle>>() {
        }) {

            @Override
            public void onSuccess(int statusCode, TopicSingleBusinessCircle topicSingleGroup) {
                if (mBnsCircleTopics != null) {
                    BusinessCircleTopic businessCircleTopic = topicSingleGroup.getTopic();
                    // contains and indexOf use equals. If the topic is no longer in the list,
                    // nothing is replaced, curTopic is kept, and no redraw happens.
                    if (mBnsCircleTopics.contains(curTopic)) {
                        mBnsCircleTopics.set(mBnsCircleTopics.indexOf(curTopic), businessCircleTopic);
                        if (curTopic != null)
                            curTopic = null;
                        notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorType, String errorMsg) {
                super.onFailure(statusCode, throwable, errorType, errorMsg);
                // A failed refresh clears curTopic, so a later call does nothing until another
                // click records a topic.
                if (curTopic != null)
                    curTopic = null;
            }
        });
    }

    /**
     * Updates every entry by the same author, so a single follow hides the follow button on all of
     * that author's rows after the redraw.
     */
    public void refreshSameUserFollowStatus(int userId, boolean isFollowing) {
        if (mBnsCircleTopics != null) {
            for (Object object : mBnsCircleTopics) {
                if (object instanceof BusinessCircleTopic) {
                    BusinessCircleTopic businessCircleTopic = (BusinessCircleTopic) object;
                    if (businessCircleTopic.getUser_id() == userId) {
                        businessCircleTopic.setIs_following(isFollowing);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }


    /**
     * A concrete class with empty methods, so the host overrides only the events it needs; every
     * call site checks for a null callback first.
     */
    public static class Callback {
        public void onFollowClicked(BusinessCircleTopic topic, int position) {
        }

        /**
         * currentPosition receives the row's top pixel offset from the reply click, not an index.
         */
        public void onReplyClicked(BusinessCircleTopic topic, int currentPosition, int position) {
        }

        public void onLikeClicked(BusinessCircleTopic topic, int position) {
        }

        public void onItemRetract(int index) {
        }

        public void onUserClicked(BusinessCircleTopic topic, int position) {
        }

        public void onItemClicked(BusinessCircleTopic topic, int position) {
        }

        public void onItemReplyClicked(BusinessCircleTopic topic, int position) {
        }

        public void onDelDiscuss(BusinessCircleTopic topic, int position) {
        }

        public void onItemReplyLeftUserItemClicked(Reply reply, int topicId, int position) {
        }

        public void onItemReplyConItemClicked(Reply reply, int topicId, int position) {
        }

        public void onItemReplyRightUserItemClicked(Reply reply, int topicId, int position) {
        }

        public void onItemReplyOnLongClicked(Reply reply, int topicId, int position) {
        }

        /**
         * height is one grid cell plus 5dp, and index is the tapped photo's position in photos.
         */
        public void onPhotoGridItemClicked(View imgView, int index, List<Photo> photos, int height) {
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Picks the row to be measured for needScroll the next time that row is bound.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Reports the last measurement, which is taken only when the row at currentPosition is bound.
     */
    public boolean isNeedScroll() {
        return needScroll;
    }

    /**
     * Runs only on non-empty Spannable text. Each URLSpan is replaced by URLSpanNoUnderline with
     * the same URL, start and end, and the text is set again so the change shows; text with no
     * URLSpans is left as it is.
     */
    public void setHtmlStyle(TextView text) {
        if (text != null && (text.getText() instanceof Spannable) && text.getText().length() > 0) {
            Spannable s = (Spannable) text.getText();
            URLSpan[] old = s.getSpans(0, s.length(), URLSpan.class);
            if (old.length > 0) {
                for (URLSpan urlspan : old) {
                    final int start = s.getSpanStart(urlspan);
                    final int end = s.getSpanEnd(urlspan);
                    s.removeSpan(urlspan);
                    s.setSpan(new URLSpanNoUnderline(urlspan.getURL()), start, end, 0);
                }
                text.setText(s);
            }
        }
    }
}
