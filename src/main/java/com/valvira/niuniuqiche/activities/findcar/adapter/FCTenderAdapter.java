/*
 * Binds a list of quote rows: convertView fills each row, while getEmptyView and getEndView size
 * the empty placeholder and the end-of-list footer so together with the rows they fill the screen
 * below a fixed title bar, menu and optional bottom bar. Fields set through setIsMe,
 * setCurRequestCount, setTender_list_type, setPostType and setPostId are read each time rows and
 * footers are built, so they need to be set before the list asks for views. Row buttons route
 * clicks by URL prefix to a report scheme, a direct call, a phone-number lookup that ends in a
 * choice dialog, or a generic scheme link.
 */
package com.valvira.niuniuqiche.activities.findcar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.preview.NNPreviewPictureActivity;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.LevelImg;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.customview.NNPlayerView;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.customview.gridviews.NoScrollGridView;
import com.valvira.niuniuqiche.models.NNAudioButton;
import com.valvira.niuniuqiche.models.fc_detail.FCTenderItem;
import com.valvira.niuniuqiche.models.fc_detail.PubPhoto;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.models.orders.OrderBtn;
import com.valvira.niuniuqiche.models.user.UserMobiles;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.IntentUtils;
import com.valvira.niuniuqiche.utils.LayoutParamsUtils;
import com.valvira.niuniuqiche.utils.MobileTransaction;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FCTenderAdapter extends WNBaseAdapter<FCTenderItem> {


    /**
     * Footer text shown after the last row; built once in initLayoutParams and returned alone, or
     * wrapped in linearLayout when the viewer is the owner.
     */
    private TextView endView;
    /**
     * Filler placed under the footer in the owner's view; its height is recomputed on each
     * getEndView call so rows plus footer reach the bottom of the screen.
     */
    private View mEndEmptyView;
    /**
     * Reusable vertical container that holds endView above mEndEmptyView; getEndView clears and
     * refills it on every call.
     */
    private LinearLayout linearLayout;

    /**
     * Post type string; requestMobile maps it to the lookup type and showMobileDialog checks it to
     * decide whether the post id goes into the call record.
     */
    private String mPostType;
    /**
     * Post id sent with a call only when mPostType is "auction_find_car"; otherwise an empty
     * string is sent in its place.
     */
    private int mFindCarId;
    //用户是否是自己
    private boolean mIsMe;
    //总的条目
    private int count;
    // 条目的高度(dp)
    private final int cellH = 80;
    // title 菜单  的高度
    private int titleH, menuH, bottomH;
    // 按钮  布局参数
    private LinearLayout.LayoutParams btnLayoutParams;
    // 标的  背景宽高
    private LinearLayout.LayoutParams tenderParams;
    // 标的  空视图  背景宽高
    private LinearLayout.LayoutParams tipImgParams, tipTextParams;
    // 标的 宽
    private int tenderWH;

    /**
     * When equal to "normal", rows use the full detail layout even if mIsMe is false.
     */
    private String tender_list_type;

    /**
     * initLayoutParams reads mContext, so it can only run after the super constructor has stored
     * the context.
     */
    public FCTenderAdapter(Context context, List<?> list, int layoutId) {
        super(context, list, layoutId);
        initLayoutParams();
    }

    /**
     * Precomputes every size and reusable view once, so that binding rows only reuses these
     * objects instead of recreating them for each row.
     */
    private void initLayoutParams() {
        linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.default_activity_bg));

        // Pixel heights of the title bar, menu and bottom bar; the footer and empty-view sizing
        // subtract them from the screen height. With a density of 3 they come to 168, 147 and 156
        // px.
        titleH = ViewUtils.dip2px(mContext, 56);
        menuH = ViewUtils.dip2px(mContext, 49);
        bottomH = ViewUtils.dip2px(mContext, 52);

        // Initial filler height is fixed here from the bar heights as they stand at construction;
        // getEndView later replaces these params with a recomputed height.
        mEndEmptyView = View.inflate(mContext, R.layout.layout_lv_end_empty, null);
        mEndEmptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                ViewUtils.getScreenHeightPixels(mContext) - ViewUtils.dip2px(mContext, titleH + menuH + bottomH)));

        // Built in code rather than inflated, with vertical padding of 10dp and a pixel text size
        // taken from a dimension resource, so it matches the list's empty-text style.
        endView = new TextView(mContext);
        endView.setPadding(0, DisplayUtil.dip2px(mContext, 10), 0, DisplayUtil.dip2px(mContext, 10));
        endView.setGravity(Gravity.CENTER);
        endView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
        endView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        endView.setText("已经全部加载完毕");
        endView.setTextColor(mContext.getResources().getColor(R.color.nnc_C3C3C3));

        // Shared params for the empty-state picture (70x82dp, 40dp top margin) and its tip text
        // (15dp top margin), both centered horizontally.
        tipImgParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 70), DisplayUtil.dip2px(mContext, 82));
        tipImgParams.setMargins(0, ViewUtils.dip2px(mContext, 40), 0, 0);
        tipImgParams.gravity = Gravity.CENTER_HORIZONTAL;

        tipTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipTextParams.setMargins(0, ViewUtils.dip2px(mContext, 15), 0, 0);
        tipTextParams.gravity = Gravity.CENTER_HORIZONTAL;

        // One params object for every action button: 75x26dp with a 10dp left margin. The audio
        // player builds its own params of the same size.
        btnLayoutParams = new LinearLayout.LayoutParams(ViewUtils.dip2px(mContext, 75), ViewUtils.dip2px(mContext, 26));
        btnLayoutParams.setMargins(ViewUtils.dip2px(mContext, 10), 0, 0, 0);

        // Side of one square photo thumbnail: the screen width minus 20dp and 35dp, divided by 8.
        // For example, 1080 px at density 3 gives (1080 - 60 - 105) / 8 = 114 px. The preview
        // click uses the same value to work out where each thumbnail sits.
        tenderWH = (ViewUtils.getScreenWidthPixels(mContext) - (ViewUtils.dip2px(mContext, 20) + ViewUtils.dip2px(mContext, 35))) / 8;
        tenderParams = new LinearLayout.LayoutParams(tenderWH, tenderWH);
    }

    /**
     * Chooses the owner's view: a full-detail row layout, a "waiting for quotes" tip, and
     * screen-filling empty and end views.
     */
    public void setIsMe(boolean isMe) {
        this.mIsMe = isMe;
    }

    /**
     * Only getEmptyView reads bottomH after construction; hiding the bar sets it to 0, which
     * leaves more height for the empty view.
     */
    public void setBottomViewVisibility(boolean visible) {
        if (visible) {
            bottomH = ViewUtils.dip2px(mContext, 52);
        } else
            bottomH = 0;
    }

    /**
     * Row count used in the height sums. It is what the caller reports, not the list size, and
     * getAllTenderCellsHeight builds exactly this many rows.
     */
    public void setCurRequestCount(int curRequestCount) {
        this.count = curRequestCount;
    }

    /**
     * Builds a new placeholder on each call. The tip text differs between the owner and other
     * viewers, and only the owner's version gets an explicit height.
     */
    @Override
    public View getEmptyView() {
        NNEmptyStateView emptyStateView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_B);

        emptyStateView.setTipView(R.drawable.img_no_quote, tipImgParams);
        emptyStateView.setTip(mIsMe ? "等待卖方报价" : "赶紧来报价吧", tipTextParams);

        emptyStateView.setPadding(0, 0, 0, DisplayUtil.dip2px(mContext, 30));

        // Height is the screen minus the three bars minus count rows at an estimated 80dp each. At
        // density 3 with a 2160 px screen and count 2, that is 2160 - 471 - 480 = 1209 px.
        if (mIsMe) {
            // 空视图可显示的高度
            int allHeight = titleH + menuH + bottomH;
            // 条目的高度
            int tenderH = ViewUtils.dip2px(mContext, count * cellH);
            // 空视图的高度
            int emptyViewH = ViewUtils.getScreenHeightPixels(mContext) - allHeight - tenderH;
            emptyStateView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, emptyViewH));
        }

        return emptyStateView;
    }

    /**
     * For the owner, returns the footer text plus a filler sized so that bars, rows, footer and
     * filler span the screen. Other viewers get only the text.
     */
    @Override
    public View getEndView() {
        if (mIsMe) {
            // Measuring with a zero spec (unspecified size) gives the text's natural height. If
            // measuring throws, endH stays 0 and the sum still goes ahead.
            int endH = 0;
            try {
                endView.measure(0, 0);
                endH = endView.getMeasuredHeight();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 50dp is subtracted here, so the filler comes out 50dp taller than the bars, footer
            // and rows alone would allow. bottomH is not part of this sum.
            int allHeight = titleH + menuH + endH - ViewUtils.dip2px(mContext, 50);
            int tenderH = 0;
            // First tries the measured height of every row; if building or measuring any row
            // throws, it falls back to the estimate of count × 80dp.
            try {
                tenderH = getAllTenderCellsHeight();
            } catch (Exception e) {
                e.printStackTrace();
                tenderH = ViewUtils.dip2px(mContext, count * cellH);
            }
            int emptyViewH = ViewUtils.getScreenHeightPixels(mContext) - allHeight - tenderH;
            // A negative result, meaning the rows already overflow the screen, is clamped to 0 so
            // the filler takes no space.
            mEndEmptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, emptyViewH >= 0 ? emptyViewH : 0));

            // The same container and children are reused across calls, so it is emptied first;
            // otherwise each call would add the same children again.
            linearLayout.removeAllViews();
            linearLayout.addView(endView);
            linearLayout.addView(mEndEmptyView);

            return linearLayout;
        } else {
            return endView;
        }
    }


    /**
     * Read in convertView to pick the row layout; see the field above.
     */
    public void setTender_list_type(String tender_list_type) {
        this.tender_list_type = tender_list_type;
    }

    /**
     * Fills one row. Both layouts are hidden first, then only one is shown: the detailed layout
     * for the owner or a "normal" list type, otherwise a compact name, status and time layout.
     * Optional parts are set to visible or hidden, and text cleared, on every bind because a row's
     * views can be reused for other items.
     */
    @Override
    public void convertView(WNViewHolder holder, final FCTenderItem item, int position) {
        final FCTenderItem tenderItem = item;

        LinearLayout checkOtherLayout = (LinearLayout) holder.getView(R.id.fct_check_other);
        LinearLayout checkMeLayout = (LinearLayout) holder.getView(R.id.fct_check_me);

        checkOtherLayout.setVisibility(View.GONE);
        checkMeLayout.setVisibility(View.GONE);

        if (mIsMe || "normal".equals(tender_list_type)) {
            checkMeLayout.setVisibility(View.VISIBLE);

            TextView userName = (TextView) holder.getView(R.id.fct_cm_user_name);
            LevelImg levelImg = (LevelImg) holder.getView(R.id.fct_cm_level);
            TextView price = (TextView) holder.getView(R.id.fct_cm_price);
            ImageView status = (ImageView) holder.getView(R.id.fct_cm_status);
            TextView info = (TextView) holder.getView(R.id.fct_cm_info_price);
            TextView description = (TextView) holder.getView(R.id.fct_cm_description);
            TextView text_rating = (TextView) holder.getView(R.id.text_rating);//评分
            text_rating.setText(convertString(tenderItem.getRating()));
            ImageView vip_level = (ImageView) holder.getView(R.id.vip_level);
            // The VIP badge is shown only when a level-and-year lookup returns icon data. Its size
            // comes from that data and the image is decoded as RGB_565.
            NNIconInfo nnIconInfo = NNIconUtils.getInstance().getVipIconForLevelAndYear(tenderItem.getUser_vip_level(), tenderItem.getUser_vip_year());
            if (nnIconInfo != null) {
                vip_level.setVisibility(View.VISIBLE);
                vip_level.setLayoutParams(LayoutParamsUtils.getVipIconParams(mContext, nnIconInfo.icon_width, nnIconInfo.icon_height));
                Picasso.with(mContext).load(nnIconInfo.icon_url).config(Bitmap.Config.RGB_565).into(vip_level);
            } else {
                vip_level.setVisibility(View.GONE);
            }
            // The deposit badge needs a non-empty level and a matching icon; either missing hides
            // it. Its click listener is attached even when it is hidden.
            ImageView res_promotion = (ImageView) holder.getView(R.id.res_promotion);
            if (!TextUtils.isEmpty(tenderItem.getDeposit_level())) {
                NNIconInfo otherIconInfoForLevel = NNIconUtils.getInstance().getOtherIconForLevel(tenderItem.getDeposit_level());
                if (otherIconInfoForLevel != null) {
                    res_promotion.setVisibility(View.VISIBLE);
                    res_promotion.setLayoutParams(LayoutParamsUtils.getOtherIconParams(mContext, otherIconInfoForLevel.icon_width, otherIconInfoForLevel.icon_height, 3));
                    Picasso.with(mContext).load(otherIconInfoForLevel.icon_url).into(res_promotion);
                } else {
                    res_promotion.setVisibility(View.GONE);
                }
            } else {
                res_promotion.setVisibility(View.GONE);
            }
            res_promotion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击保证金
                    IntentUtils.getInstance().depositIconJump(mContext);
                }
            });
            // The VIP badge click logs an analytics event, then opens scheme 12, passing the
            // item's VIP level and the source tag "vip_level_small_icons".
            vip_level.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZhugeIOHelper.track("icon点击Click", "点击", "会员");
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("from_level", tenderItem.getUser_vip_level());
                    map.put("from", "vip_level_small_icons");
                    SchemeUtil.getInstance().initData(mContext, "niuniu://12", map).schemeProcessing();
                }
            });

            // Button area and its divider start hidden; they are shown again further down only if
            // this item has buttons or an audio button.
            holder.getView(R.id.fct_btn_layout_line).setVisibility(View.GONE);
            LinearLayout btnLayout = (LinearLayout) holder.getView(R.id.fct_btn_layout);
            btnLayout.setVisibility(View.GONE);

            TextView contact_record = (TextView) holder.getView(R.id.fct_contact_record);
            if (!TextUtils.isEmpty(item.getContact_record())) {
                contact_record.setVisibility(View.VISIBLE);
                contact_record.setText(item.getContact_record());
            } else {
                contact_record.setVisibility(View.GONE);
                contact_record.setText("");
            }

            // User name and price are parsed as HTML, so markup in these fields is rendered rather
            // than shown as text.
            userName.setText(Html.fromHtml(convertString(tenderItem.getUser_name())));
            price.setText(Html.fromHtml(convertString(tenderItem.getPrice())));

            // Status icon stays hidden for an empty status or "normal". "optimal", "withdraw" and
            // "expired" each load their own drawable.
            status.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.getStatus()) && !"normal".equals(item.getStatus())) {
                status.setVisibility(View.VISIBLE);
                if ("optimal".equals(item.getStatus())) {
                    ImageUtils.getInstance().displayFromDrawable(R.drawable.icon_fcd_status_optimal, status);
                } else if ("withdraw".equals(item.getStatus())) {
                    ImageUtils.getInstance().displayFromDrawable(R.drawable.icon_fcd_status_withdraw, status);
                } else if ("expired".equals(item.getStatus())) {
                    ImageUtils.getInstance().displayFromDrawable(R.drawable.icon_fcd_status_expired, status);
                }
            }
            info.setText(convertString(tenderItem.getInfo_price()));

            // 描述
            if (!TextUtils.isEmpty(tenderItem.getDescription())) {
                description.setVisibility(View.VISIBLE);
                description.setText(tenderItem.getDescription());
            } else {
                description.setVisibility(View.GONE);
                description.setText("");
            }

            // setImageResource on LevelImg takes the user level value straight from the item.
            levelImg.setImageResource(tenderItem.getUser_level());

            // The mismatch block is always hidden here, though its text is still filled from the
            // match status.
            LinearLayout mismatch_layout = (LinearLayout) holder.getView(R.id.mismatch_layout);
            mismatch_layout.setVisibility(View.GONE);
            TextView mismatch_text = (TextView) holder.getView(R.id.mismatch_text);
            mismatch_text.setText(tenderItem.getMatch_status());

            LinearLayout quote_item1_layout = (LinearLayout) holder.getView(R.id.quote_item1_layout);
            TextView car_in_area = (TextView) holder.getView(R.id.car_in_area);
            TextView reason_html = (TextView) holder.getView(R.id.reason_html);//原因
            TextView expired_at_display = (TextView) holder.getView(R.id.expired_at_display);
            TextView formalities = (TextView) holder.getView(R.id.formalities);
            TextView configuration_remark = (TextView) holder.getView(R.id.configuration_remark);
            TextView remark = (TextView) holder.getView(R.id.fc_mt_remark);

            // The reason text is rendered as HTML and shown only when present; an empty reason
            // hides the view.
            if (!TextUtils.isEmpty(tenderItem.reason_html)) {
                reason_html.setText(Html.fromHtml(tenderItem.reason_html));
                reason_html.setVisibility(View.VISIBLE);
            } else {
                reason_html.setVisibility(View.GONE);
            }
            // The 9dp bottom padding and the touch listener are set on every bind, whether or not
            // the grid ends up visible.
            NoScrollGridView photos_gv = (NoScrollGridView) holder.getView(R.id.photos_gv);
            photos_gv.setPadding(0, 0, 0, ViewUtils.dip2px(mContext, 9));
            photos_gv.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    return true;
                }
            });
            // With photos, the grid uses 8 columns and 5dp spacing. A new inner adapter is created
            // on every bind, and each thumbnail reuses tenderParams so all thumbnails are squares
            // of side tenderWH.
            if (tenderItem.getPhotos() != null && tenderItem.getPhotos().size() > 0) {
                photos_gv.setVisibility(View.VISIBLE);
                photos_gv.setHorizontalSpacing(ViewUtils.dip2px(mContext, 5));
                photos_gv.setVerticalSpacing(ViewUtils.dip2px(mContext, 5));
                photos_gv.setNumColumns(8);
                photos_gv.setAdapter(new WNBaseAdapter<PubPhoto>(mContext, tenderItem.getPhotos(), R.layout.view_tender_imgs) {
                    @Override
                    public void convertView(WNViewHolder holder, PubPhoto item, int position) {
                        ImageView photo_iv = (ImageView) holder.getView(R.id.tender_iv);
                        photo_iv.setLayoutParams(tenderParams);

                        ImageUtils.getInstance().loadBcEmpty(mContext, item.getSmall_photo(), photo_iv);
                    }
                });

                // Opens the full-screen preview at the tapped index, passing large and small URL
                // lists in the item's photo order, plus screen positions for each thumbnail so the
                // preview can animate from them.
                photos_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                        ArrayList<String> smalImageUrls = new ArrayList<>();
                        ArrayList<String> bigImageUrls = new ArrayList<>();
                        for (PubPhoto item : tenderItem.getPhotos()) {
                            bigImageUrls.add(item.getLarge_photo());
                            smalImageUrls.add(item.getSmall_photo());
                        }


                        Intent intent = new Intent(mContext, NNPreviewPictureActivity.class);
                        intent.putExtra("CAN_DOWNLOAD", true);
                        intent.putExtra("IMAGE_INDEX", position);
                        intent.putStringArrayListExtra("IMAGE_DATA", bigImageUrls);
                        intent.putStringArrayListExtra("SMALL_IMAGE_DATA", smalImageUrls);

                        // Positions are derived from the tapped cell rather than measured. Each
                        // image is offset by its column and row distance from the tapped one, in
                        // steps of tenderWH + 5dp, with rows of seven. For example, tapping
                        // position 9 puts image 2 at the same x and one step higher, since (2%7 -
                        // 9%7) = 0 and (2/7 - 9/7) = -1.
                        int[] loctionX = new int[bigImageUrls.size()];
                        int[] loctionY = new int[bigImageUrls.size()];

                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        int curLocationX = location[0];
                        int curLocationY = location[1];

                        int count = bigImageUrls.size();
                        for (int i = 0; i < count; i++) {
                            int distanceX = (i % 7) - (position % 7);
                            int distanceY = (i / 7) - (position / 7);
                            loctionX[i] = distanceX * (tenderWH + ViewUtils.dip2px(mContext, 5)) + curLocationX;
                            loctionY[i] = distanceY * (tenderWH + ViewUtils.dip2px(mContext, 5)) + curLocationY;
                        }
                        intent.putExtra("locationX", loctionX);
                        intent.putExtra("locationY", loctionY);
                        intent.putExtra("width", view.getWidth());
                        intent.putExtra("height", view.getHeight());
                        intent.putExtra("NEED_TAP_RETURN", true);
                        mContext.startActivity(intent);
                        // overridePendingTransition belongs to Activity, so the zero-animation
                        // switch only happens when the context is an Activity.
                        if (mContext instanceof Activity)
                            ((Activity) mContext).overridePendingTransition(0, 0);
                    }
                });
            } else {
                photos_gv.setVisibility(View.GONE);
            }

            // The area/expiry row is hidden only when both texts are empty; if either one has
            // content, the whole row is shown.
            if (TextUtils.isEmpty(tenderItem.getArea_or_match_info_html()) && TextUtils.isEmpty(tenderItem.getExpired_at_display()))
                quote_item1_layout.setVisibility(View.GONE);
            else
                quote_item1_layout.setVisibility(View.VISIBLE);

            car_in_area.setText(Html.fromHtml(convertString(tenderItem.getArea_or_match_info_html())));
            expired_at_display.setText(convertString(tenderItem.getExpired_at_display()));

            // Formalities, configuration and remark each get a Chinese label prefix and are hidden
            // with cleared text when empty.
            if (!TextUtils.isEmpty(tenderItem.getFormalities())) {
                formalities.setVisibility(View.VISIBLE);
                formalities.setText(String.format("手续：%s", tenderItem.getFormalities()));
            } else {
                formalities.setVisibility(View.GONE);
                formalities.setText("");
            }
            if (!TextUtils.isEmpty(tenderItem.getConfiguration_remark())) {
                configuration_remark.setVisibility(View.VISIBLE);
                configuration_remark.setText(String.format("配置：%s", tenderItem.getConfiguration_remark()));
            } else {
                configuration_remark.setVisibility(View.GONE);
                configuration_remark.setText("");
            }

            if (!TextUtils.isEmpty(tenderItem.getRemark())) {
                remark.setVisibility(View.VISIBLE);
                remark.setText(String.format("备注：%s", tenderItem.getRemark()));
            } else {
                remark.setVisibility(View.GONE);
                remark.setText("");
            }

            List<OrderBtn> lv = tenderItem.getButtons();
            NNAudioButton audio_button = null;
            if (tenderItem != null) {
                audio_button = tenderItem.audio_button;
            }

            // An audio button with no URL still makes the divider and button area visible, even
            // though no player is added for it.
            if ((lv != null && lv.size() > 0) || audio_button != null) {
                holder.getView(R.id.fct_btn_layout_line).setVisibility(View.VISIBLE);
                btnLayout.setVisibility(View.VISIBLE);
                // The area is emptied before adding, so a reused row does not keep the previous
                // item's buttons.
                btnLayout.removeAllViews();

                if (audio_button != null && !TextUtils.isEmpty(audio_button.url)) {
                    NNPlayerView nnPlayerView = new NNPlayerView(mContext);

                    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewUtils.dip2px(mContext, 75), ViewUtils.dip2px(mContext, 26));
                    lparams.leftMargin = ViewUtils.dip2px(mContext, 10);

                    nnPlayerView.setLayoutParams(lparams);
                    nnPlayerView.renderDataToView(audio_button, true);
                    btnLayout.addView(nnPlayerView);

                }

                // At most the first three buttons are shown: a list of 5 gives btnSize 3. Style 0
                // is orange, style 1 is gray, and any other style keeps the TextView's default
                // look.
                if (lv != null && lv.size() > 0) {
                    int btnSize = (lv.size() > 3) ? 3 : lv.size();
                    for (int i = 0; i < btnSize; i++) {
                        OrderBtn orderBtn = lv.get(i);
                        TextView btn = new TextView(mContext);
                        switch (orderBtn.getStyle()) {
                            case 0:
                                btn.setBackgroundResource(R.drawable.nn_btn_2_ff8500);
                                btn.setTextColor(0xFFFF8500);
                                break;
                            case 1:
                                btn.setBackgroundResource(R.drawable.btn_gray_bg);
                                btn.setTextColor(0xFF4A4A4A);
                                break;
                            default:
                                break;
                        }
                        btn.setGravity(Gravity.CENTER);
                        btn.setLayoutParams(btnLayoutParams);
                        btn.setText(convertString(orderBtn.getText()));

                        // 保存实体
                        btn.setTag(tenderItem);
                        // The click handler reads the OrderBtn from tag_first and the item from
                        // the plain tag. The same item is also stored under tag_second.
                        btn.setTag(R.id.tag_first, orderBtn);
                        btn.setTag(R.id.tag_second, tenderItem);
                        // 设置字体大小
                        btn.setTextSize(14);
                        // The URL prefix picks the action, checked in this order: "report", "tel",
                        // "mobile_id", then any other non-empty URL treated as a scheme link. An
                        // empty URL does nothing.
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OrderBtn item = (OrderBtn) v.getTag(R.id.tag_first);
                                if (item == null) return;
                                final String url = item.getUrl();
                                final FCTenderItem pubTender = (FCTenderItem) v.getTag();

                                // Report opens scheme 83 with the quote's user id and resource id,
                                // both sources marked "tender".
                                if (url.startsWith("report")) {
                                    HashMap<String, Object> m = new HashMap<>();
                                    m.put("from", "tender");
                                    m.put("type", "tender");
                                    m.put("user_id", pubTender.getUser_id());
                                    m.put("resource_id", pubTender.getId());
                                    SchemeUtil.getInstance().initData(mContext, "niuniu://83", m).schemeProcessing();

                                } else if (url.startsWith("tel")) {
                                    // A "tel:<number>" URL passes the text after the first colon
                                    // to onMobile and to CallMobile, which records it with the
                                    // caller's id, mobile, the quoter's id and this quote's id.
                                    // checkRules gets a callback that repeats the same steps. When
                                    // it returns false the click stops here; when it returns true
                                    // the call goes ahead right away.
                                    boolean checked = SchemeUtil.getInstance().checkRules("call_tender", new SchemeUtil.CallBack() {
                                        @Override
                                        public void onCheckPass() {
                                            String[] s = url.split(":");
                                            if (s.length > 1) {
                                                SchemeUtil.getInstance().onMobile(s[1], true);
                                                MobileTransaction.CallMobile(mContext, String.valueOf(AccountUtil.getUserId()), AccountUtil.getMobile(),
                                                        String.valueOf(pubTender.getUser_id()), "", String.valueOf(tenderItem.getId()), s[1], true);
                                            }
                                        }
                                    });
                                    if (!checked) return;
                                    String[] s = url.split(":");
                                    if (s.length > 1) {
                                        SchemeUtil.getInstance().onMobile(s[1], true);
                                        MobileTransaction.CallMobile(mContext, String.valueOf(AccountUtil.getUserId()), AccountUtil.getMobile(),
                                                String.valueOf(pubTender.getUser_id()), "", String.valueOf(tenderItem.getId()), s[1], true);
                                    }

                                } else if (url.startsWith("mobile_id")) {
                                    // A "mobile_id:<key>" URL sends the key after the colon to
                                    // requestMobile, which looks up numbers and shows a dialog.
                                    // checkRules and its callback work the same way as in the tel
                                    // branch.
                                    boolean checked = SchemeUtil.getInstance().checkRules("call_tender", new SchemeUtil.CallBack() {
                                        @Override
                                        public void onCheckPass() {
                                            String[] s = url.split(":");
                                            if (s.length > 1) {
                                                requestMobile(s[1], pubTender.getUser_id(), String.valueOf(tenderItem.getId()));
                                            }
                                        }
                                    });
                                    if (!checked) return;
                                    String[] s = url.split(":");
                                    if (s.length > 1) {
                                        // 显示号码dialog
                                        requestMobile(s[1], pubTender.getUser_id(), String.valueOf(tenderItem.getId()));
                                    }
                                } else if (!TextUtils.isEmpty(url)) {
                                    // Any other non-empty URL is handed to the scheme router as it
                                    // is.
                                    SchemeUtil.getInstance().initData(mContext, url).schemeProcessing();
                                }
                            }
                        });

                        btnLayout.addView(btn);
                    }
                }


            }
        } else {
            // Compact layout for viewers who are not the owner, on a list type other than
            // "normal": name, status icon and HTML-formatted quote time only.
            checkOtherLayout.setVisibility(View.VISIBLE);

            TextView userName = (TextView) holder.getView(R.id.fct_co_user_name);
            ImageView status = (ImageView) holder.getView(R.id.fct_co_status);
            TextView time = (TextView) holder.getView(R.id.fct_co_time);

            userName.setText(Html.fromHtml(convertString(tenderItem.getUser_name())));

            // Same status-to-icon mapping as in the detailed layout.
            status.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(tenderItem.getStatus()) && !"normal".equals(tenderItem.getStatus())) {
                status.setVisibility(View.VISIBLE);
                if ("optimal".equals(tenderItem.getStatus())) {
                    ImageUtils.getInstance().displayFromDrawable(R.drawable.icon_fcd_status_optimal, status);
                } else if ("withdraw".equals(tenderItem.getStatus())) {
                    ImageUtils.getInstance().displayFromDrawable(R.drawable.icon_fcd_status_withdraw, status);
                } else if ("expired".equals(tenderItem.getStatus())) {
                    ImageUtils.getInstance().displayFromDrawable(R.drawable.icon_fcd_status_expired, status);
                }
            }

            time.setText(Html.fromHtml(convertString(tenderItem.getTender_time())));
        }
    }

    //获取手机号码并显示对话框
    private void requestMobile(final String mobileKey, final int userId, final String tenderId) {
        // Maps the post type to a lookup type: "find_car" becomes "tender", "auction_find_car"
        // becomes "bid", and anything else, null included, becomes an empty string.
        String type;
        if ("find_car".equals(mPostType)) {
            type = "tender";
        } else if ("auction_find_car".equals(mPostType)) {
            type = "bid";
        } else {
            type = "";
        }
        // On success a dialog is shown only for company levels "company" (names and numbers) and
        // "user" (numbers only); any other level, or a null response, shows nothing.
        com.valvira.niuniuqiche.utils.AccountUtil.requestUserMobile(mContext, type, tenderId, new AccountUtil.CallBackMobile() {
            @Override
            public void onSuccess(UserMobiles userMobiles) {
                if (userMobiles != null) {
                    if ("company".equals(userMobiles.getCompany_level())) {
                        //企业用户
                        FCTenderAdapter.this.showMobileDialog(userMobiles, userId, true, tenderId);
                    } else if ("user".equals(userMobiles.getCompany_level())) {
                        //个人用户
                        FCTenderAdapter.this.showMobileDialog(userMobiles, userId, false, tenderId);
                    }
                }
            }

            // Denial and failure are both ignored, so the tap simply has no visible result.
            @Override
            public void onDenied() {
            }

            @Override
            public void onFailure(String str) {
            }
        });
    }

    /**
     * 显示联系电话dialog
     *
     * @param type true-企业用户，显示 名字+号码；
     *             false-个人用户，只显示号码
     */
    private void showMobileDialog(final UserMobiles response, final int userId, final boolean type, final String tenderId) {
        // Returns without showing anything when there is no response, or when the number list is
        // null or empty.
        if (response == null) return;
        final List<UserMobiles.Mobiles> mobiles = response.getMobiles();
        if (mobiles == null) return;
        if (mobiles.size() == 0) return;
        if (mobiles.size() >= 1) {
            response.getTitle();
            response.getSub_title();
            response.getIcon();
            // The dialog is built first, then given the whole response. When the response carries
            // a scheme URL, tapping the rich title opens that link.
            ActionSheetDialog dialog = new ActionSheetDialog(mContext);
            dialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
            dialog.setUserMobile(response);
            if (!TextUtils.isEmpty(response.scheme_url)) {
                dialog.setRichTitleClickListener(new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        SchemeUtil.getInstance().initData(mContext, response.scheme_url).schemeProcessing();
                    }
                });
            }
            // One sheet item per number. Company users show "name number"; individual users show a
            // space followed by the number.
            for (int i = 0; i < mobiles.size(); i++) {
                dialog.addSheetItem(type ? mobiles.get(i).getName() + " " + mobiles.get(i)
                        .getMobile() : "" + " " + mobiles.get(i).getMobile(), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The code treats which as starting at 1, so the first sheet item
                                // maps to index 0 of mobiles.
                                String selectedMobile = mobiles.get(which - 1).getMobile();
                                //呼叫号码打电话
                                if ("auction_find_car".equals(mPostType)) {
                                    //竞价求购
                                    MobileTransaction.CallMobile(mContext, String.valueOf(AccountUtil.getUserId()), AccountUtil.getMobile(),
                                            String.valueOf(userId), String.valueOf(mFindCarId), tenderId, selectedMobile, true);
                                } else {
                                    // Outside auction posts, an empty string is sent in place of
                                    // the post id.
                                    MobileTransaction.CallMobile(mContext, String.valueOf(AccountUtil.getUserId()), AccountUtil.getMobile(),
                                            String.valueOf(userId), "", tenderId, selectedMobile, true);
                                }

                            }
                        });
            }
            // show is called once, after all items have been added.
            dialog.show();
        }
    }


    /**
     * 获取全部条目高度
     */
    private int getAllTenderCellsHeight() throws Exception {
        // Sums real row heights by building each of the first count rows afresh and measuring it
        // with an unspecified spec.
        int allHeight = 0;
        for (int i = 0; i < count; i++) {
            View cellView = getView(i, null, null);
            cellView.measure(0, 0);
            int h = cellView.getMeasuredHeight();
            // A row that measures 0 counts as 80dp, the same estimate that cellH gives elsewhere.
            // Any exception from getView or measure reaches getEndView, which then falls back to
            // the estimate for all rows.
            allHeight += (h > 0 ? h : ViewUtils.dip2px(mContext, 80));
        }

        return allHeight;
    }

    /**
     * Read only when a phone number is looked up or a call is placed, so it can be set at any
     * point before a button is clicked.
     */
    public void setPostType(String postType) {
        this.mPostType = postType;
    }

    /**
     * Sent as the post id only for auction posts; see showMobileDialog.
     */
    public void setPostId(int postId) {
        this.mFindCarId = postId;
    }
}
