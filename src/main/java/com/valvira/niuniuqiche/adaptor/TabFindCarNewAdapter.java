/*
 * Feeds a list view of mixed items, drawing find-car posts through NNViewFindCar and two styles of
 * advert rows, and builds the view shown when the list is empty and the footer shown after the
 * last item. The flags set through the setters (showEndGuide, showAllFindCars, showBottomSpace and
 * the empty-state ad) are read only when those views are built, so they must be set before the
 * list asks for them. A caller marks one post with setCurFindCar and then calls
 * requestUpdateSingle. That call fetches the post again, then swaps it into, or removes it from,
 * the list passed to the constructor, and refreshes the adapter.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNViewFindCar;
import com.valvira.niuniuqiche.models.MyFcOrQuote;
import com.valvira.niuniuqiche.models.NNAdvert;
import com.valvira.niuniuqiche.models.Posts;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.RecordUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

public class TabFindCarNewAdapter extends WNBaseAdapter<Object> {
    /**
     * Post chosen by setCurFindCar for requestUpdateSingle to fetch again; it is cleared when that
     * request fails.
     */
    protected MyFcOrQuote curFindCar;
    /**
     * Footer choices read by getEndView: showEndGuide picks a guide footer over the plain text
     * line, and showAllFindCars picks which guide is shown; showEndGuide also controls the guide
     * block in the default empty view.
     */
    private boolean showAllFindCars,showEndGuide;
    /**
     * Passed to NNViewFindCar.renderDataToView for every post row; it stays true unless
     * setShowBottomSpace turns it off.
     */
    protected boolean showBottomSpace=true;
    private RecordUtils recordUtils;
    /**
     * When non-null, getEmptyView shows this ad image instead of the default empty-state content.
     */
    private Posts.EmptyAd empty_view_ad;

    protected Context mContext;

    public void setShowEndGuide(boolean showEndGuide) {
        this.showEndGuide = showEndGuide;
    }

    /**
     * Both are built once in the constructor, so the screen height is read only at that time.
     */
    private AbsListView.LayoutParams emptyParams;
    private AbsListView.LayoutParams endParams;

    /**
     * The same list object that is handed to the base constructor; requestUpdateSingle and
     * refreshList edit it in place.
     */
    protected List<Object> mFindCars;

    public TabFindCarNewAdapter(Context context, List<Object> mList, int itemLayoutId) {
        super(context, mList, itemLayoutId);
        this.mContext = context;
        this.mFindCars = mList;
        // Reads mContext, so it must run after the assignment above.
        initLayoutParams();
    }


    private void initLayoutParams() {
        // The empty view fills the screen minus the title bar and a 49dp strip. For example, a
        // 1920 px screen with a 144 px title and 49dp at density 3 (about 147 px) gives a height
        // of about 1629 px.
        emptyParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                ViewUtils.getScreenHeightPixels(mContext) - (int) mContext
                        .getResources().getDimension(R.dimen.title_layout_hight)
                        - ViewUtils.dip2px(mContext, 49));
        endParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View getEmptyView() {
        // A new layout is inflated on every call, so the listeners below are bound fresh each
        // time.
        LinearLayout emptyLayout = (LinearLayout) View.inflate(mContext, R.layout.view_fc_list_res_end, null);
        LinearLayout ll_empty = (LinearLayout) emptyLayout.findViewById(R.id.empty_layout);
        ImageView img_empty_view_ad = (ImageView) emptyLayout.findViewById(R.id.img_empty_view_ad);
        LinearLayout ll_guide = (LinearLayout) emptyLayout.findViewById(R.id.guide_layout);
        ImageView img_end = (ImageView) emptyLayout.findViewById(R.id.end_image);
        // Ad mode hides every other part of the layout; if the ad has no image URL, the image is
        // hidden too and nothing is left visible.
        if (empty_view_ad != null) {
            ll_empty.setVisibility(View.GONE);
            img_empty_view_ad.setVisibility(View.VISIBLE);
            ll_guide.setVisibility(View.GONE);
            img_end.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_empty_view_ad.getLayoutParams();
            // Keeps a 375:300 ratio against the screen width; on a 1080 px wide screen the height
            // is 1080 * 300 / 375 = 864 px.
            params.height = ViewUtils.getScreenWidthPixels(mContext) * 300 / 375;
            if (!TextUtils.isEmpty(empty_view_ad.image_url)) {
                img_empty_view_ad.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(empty_view_ad.image_url).config(Bitmap.Config.RGB_565).into(img_empty_view_ad);
                // Without a scheme URL no click listener is set, so tapping the ad does nothing.
                if (!TextUtils.isEmpty(empty_view_ad.scheme_url)) {
                    img_empty_view_ad.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SchemeUtil.getInstance().initData(mContext, empty_view_ad.scheme_url).schemeProcessing();
                        }
                    });
                }
            } else {
                img_empty_view_ad.setVisibility(View.GONE);
            }
        } else {
            ll_empty.setVisibility(View.VISIBLE);
            img_empty_view_ad.setVisibility(View.GONE);
            img_end.setVisibility(View.GONE);
            ll_guide.setVisibility(showEndGuide ? View.VISIBLE : View.GONE);
            // Only this branch applies emptyParams; the ad branch leaves the inflated root with
            // whatever params it already has.
            emptyLayout.setLayoutParams(emptyParams);
            FrameLayout tvJump = (FrameLayout) emptyLayout
                    .findViewById(R.id.empty_release_res_btn);
            tvJump.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the tap through ZhugeIOHelper, then opens the fixed in-app scheme
                    // with an empty parameter map.
                    ZhugeIOHelper.track("寻车列表Click", "点击", "发布资源");
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    SchemeUtil.getInstance().initData(mContext, "niuniu://5", params).schemeProcessing();
                }
            });
            emptyLayout.setGravity(Gravity.CENTER);
        }
        return emptyLayout;
    }

    @Override
    public View getEndView() {
        // Three footers are possible. With the guide on, showAllFindCars chooses between a button
        // that posts a tab change and one that opens the release scheme. With the guide off, the
        // footer is a plain text line.
        if (showEndGuide) {
            if (showAllFindCars) {
                LinearLayout emptyLayout = (LinearLayout) View.inflate(mContext, R.layout.view_fc_list_res_end, null);
                emptyLayout.setLayoutParams(endParams);
                // The 20dp top padding separates the footer from the last row.
                emptyLayout.setPadding(0, ViewUtils.dip2px(mContext, 20), 0, 0);
                LinearLayout ll_empty = (LinearLayout) emptyLayout.findViewById(R.id.empty_layout);
                ImageView img_end = (ImageView) emptyLayout.findViewById(R.id.end_image);
                LinearLayout ll_guide = (LinearLayout) emptyLayout.findViewById(R.id.guide_layout);
                FrameLayout tvJump = (FrameLayout) emptyLayout.findViewById(R.id.empty_release_res_btn);
                tvJump.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Posts a tab-change event with index 0 on the default EventBus; whichever
                        // subscriber receives it decides what happens.
                        EventBus.getDefault().post(new NNEventType.NNFCListTabChangeEvent(0));
                    }
                });
                ll_empty.setVisibility(View.GONE);
                img_end.setVisibility(View.VISIBLE);
                ll_guide.setVisibility(View.VISIBLE);
                TextView tipTv = (TextView) emptyLayout.findViewById(R.id.text_tip);
                // Replaces the layout's tip and button texts; the other guide branch keeps the
                // layout's own texts.
                tipTv.setText("寻车太少？点击下方查看全部准户寻车！");
                TextView btnTv = (TextView) emptyLayout.findViewById(R.id.text_btn);
                btnTv.setText("查看全部寻车");
                return emptyLayout;
            } else {

                LinearLayout emptyLayout = (LinearLayout) View.inflate(mContext, R.layout.view_fc_list_res_end, null);
                emptyLayout.setLayoutParams(endParams);
                emptyLayout.setPadding(0, ViewUtils.dip2px(mContext, 20), 0, 0);
                LinearLayout ll_empty = (LinearLayout) emptyLayout.findViewById(R.id.empty_layout);
                ImageView img_end = (ImageView) emptyLayout.findViewById(R.id.end_image);
                LinearLayout ll_guide = (LinearLayout) emptyLayout.findViewById(R.id.guide_layout);
                FrameLayout tvJump = (FrameLayout) emptyLayout.findViewById(R.id.empty_release_res_btn);
                // Same action as the release button in the default empty view.
                tvJump.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ZhugeIOHelper.track("寻车列表Click", "点击", "发布资源");
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        SchemeUtil.getInstance().initData(mContext, "niuniu://5", params).schemeProcessing();
                    }
                });
                ll_empty.setVisibility(View.GONE);
                img_end.setVisibility(View.VISIBLE);
                ll_guide.setVisibility(View.VISIBLE);
                return emptyLayout;
            }
        }
        // Plain footer built in code, used whenever showEndGuide is false.
        TextView noMore = new TextView(mContext);
        noMore.setPadding(0, DisplayUtil.dip2px(mContext, 10), 0,
                DisplayUtil.dip2px(mContext, 10));
        noMore.setGravity(Gravity.CENTER);
        noMore.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                .getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
        noMore.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT));
        noMore.setText("已经全部加载完毕");
        noMore.setTextColor(mContext.getResources().getColor(R.color.colorGray1));
        return noMore;
    }

    public void setRecordUtils(RecordUtils recordUtils) {
        this.recordUtils = recordUtils;
    }

    @Override
    public void convertView(WNViewHolder holder, Object item, int position) {
        // Each row holds the post view and both ad layouts, and rows are reused; for this reason
        // the post and ad branches each set the visibility of the parts they show or hide.
        NNViewFindCar ffView = (NNViewFindCar) holder.getView(R.id.findcar_layout);
        LinearLayout smallAdLayout = (LinearLayout) holder.getView(R.id.ad_img_small_layout);
        FrameLayout bigAdLayout = (FrameLayout) holder.getView(R.id.ad_img_big_layout);
        LinearLayout floatLayout = (LinearLayout) holder.getView(R.id.float_layout);
        LinearLayout layoutDivider = (LinearLayout) holder.getView(R.id.layout_divider);
        if (item instanceof MyFcOrQuote) {
            final MyFcOrQuote fcOrQuote = (MyFcOrQuote) item;
            ffView.setVisibility(View.VISIBLE);
            smallAdLayout.setVisibility(View.GONE);
            bigAdLayout.setVisibility(View.GONE);
            layoutDivider.setVisibility(View.GONE);
            // The click handler reads the tapped button's data from its tag_first tag. A missing
            // tag or an empty URL ends the tap without doing anything.
            ffView.renderDataToView(fcOrQuote, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyFcOrQuote.Button postButton = (MyFcOrQuote.Button) view.getTag(R.id.tag_first);
                    if (postButton == null) return;
                    String url = postButton.getUrl();
                    if (TextUtils.isEmpty(url)) return;
                    SchemeUtil.getInstance().initData(mContext, url).schemeProcessing();
                }
            }, showBottomSpace);
        } else if (item instanceof NNAdvert) {
            final NNAdvert advert = (NNAdvert) item;
            ffView.setVisibility(View.GONE);
            layoutDivider.setVisibility(View.VISIBLE);
            // _type picks the ad style; any other value only hides the post view and shows the
            // divider.
            if ("image_text".equals(advert._type)) {
                smallAdLayout.setVisibility(View.VISIBLE);
                bigAdLayout.setVisibility(View.GONE);
                ImageView smallImage = (ImageView) holder.getView(R.id.ad_img_small);
                // The thumbnail is a third of the screen width at a 5:3 ratio; on a 1080 px screen
                // that is 360 x 216 px.
                int width = ViewUtils.getScreenWidthPixels(mContext) / 3;
                int height = width * 3 / 5;
                smallImage.getLayoutParams().width = width;
                smallImage.getLayoutParams().height = height;
                ImageUtils.getInstance().loadAdSmall(mContext, advert.getImage_url(), smallImage);
                TextView titleTv = (TextView) holder.getView(R.id.ad_small_title);
                titleTv.setText(convertString(advert.getTitle()));
            } else if ("image".equals(advert._type)) {
                smallAdLayout.setVisibility(View.GONE);
                bigAdLayout.setVisibility(View.VISIBLE);
                ImageView bigImage = (ImageView) holder.getView(R.id.ad_img_big);
                // The banner height is a fifth of the screen width, for example 216 px on a 1080
                // px screen; its width comes from the layout.
                int height = ViewUtils.getScreenWidthPixels(mContext) / 5;
                bigImage.getLayoutParams().height = height;
                ImageUtils.getInstance().loadAdBig(mContext, advert.getImage_url(), bigImage);
                ViewGroup.LayoutParams layoutParams = floatLayout.getLayoutParams();
                // The overlay box is 88% of the screen width wide and 15% of it tall. On a 1080 px
                // screen that gives (int) 950.4 = 950 by (int) 162.0 = 162.
                layoutParams.width = (int) (ViewUtils.getScreenWidthPixels(mContext) * 0.88);
                layoutParams = floatLayout.getLayoutParams();
                layoutParams.height = (int) (ViewUtils.getScreenWidthPixels(mContext) * 0.15);
                final TextView image_title = (TextView) holder.getView(R.id.image_title);
                final TextView image_subtitle = (TextView) holder.getView(R.id.image_subtitle);
                // Title and subtitle stay hidden until Picasso reports that the banner has loaded,
                // so the text does not appear over the placeholder.
                image_title.setVisibility(View.GONE);
                image_subtitle.setVisibility(View.GONE);
                // floatLayout starts hidden and is set visible only when the ad has a title or a
                // subtitle.
                floatLayout.setVisibility(View.GONE);
                if (advert.getImage_title() != null) {
                    floatLayout.setVisibility(View.VISIBLE);
                    image_title.setText(Html.fromHtml(TUtils.convertString(advert.getImage_title().getText_html())));
                    // Only a positive size is applied; otherwise the text view's current size is
                    // left in place.
                    if (advert.getImage_title().getFont_size() > 0) {
                        image_title.setTextSize(advert.getImage_title().getFont_size());
                    }
                    // Any align value other than right or center falls back to left. The title
                    // sits at the bottom of its area and the subtitle at the top, so the two lines
                    // meet in the middle.
                    if ("right".equals(advert.getImage_title().getAlign())) {
                        image_title.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                    } else if ("center".equals(advert.getImage_title().getAlign())) {
                        image_title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                    } else {
                        image_title.setGravity(Gravity.LEFT | Gravity.BOTTOM);
                    }
                }
                if (advert.getImage_subtitle() != null) {
                    floatLayout.setVisibility(View.VISIBLE);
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
                    // RGB_565 uses half the memory per pixel of ARGB_8888. onSuccess reveals the
                    // texts that exist, and onError leaves them hidden.
                    Picasso.with(mContext).load(advert.getImage_url()).placeholder(R.drawable.icon_ad_default_big).config(Bitmap.Config.RGB_565).into(bigImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (advert.getImage_title() != null) {
                                image_title.setVisibility(View.VISIBLE);
                            }
                            if (advert.getImage_subtitle() != null) {
                                image_subtitle.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }else{
                    // With no URL, only the default drawable is shown and both title texts stay
                    // hidden.
                    Picasso.with(mContext).load(R.drawable.icon_ad_default_big).config(Bitmap.Config.RGB_565).into(bigImage);
                }
            }
        }
    }


    /**
     * Must be called before requestUpdateSingle; the same object is later looked up in the list
     * with equals.
     */
    public void setCurFindCar(MyFcOrQuote curFindCar) {
        this.curFindCar = curFindCar;
    }

    /**
     * Does nothing until setCurFindCar has supplied a post. The request sends the account token,
     * the post id and, when it is non-empty, refresh_type.
     */
    public void requestUpdateSingle() {
        if (curFindCar == null)
            return;
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("post_id", curFindCar.id);
        if (!TextUtils.isEmpty(curFindCar.refresh_type)) {
            params.put("refresh_type", curFindCar.refresh_type);
        }
        // The TypeReference lets the handler parse a Result wrapper that holds a MyFcOrQuote.
        NNOkHttpClient.instance().get(NNOkHttpClient.API_AUCTIONS_REFRESH_FINDCAR(), params, new NNOkHttpResponseHandler<MyFcOrQuote>(new TypeReference<Result<MyFcOrQuote>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, MyFcOrQuote data) {
                // Acts only if the old post is still in the list, as found by equals; if the list
                // no longer holds it, the response is ignored.
                if (mFindCars != null && mFindCars.contains(curFindCar)) {
                    if (data != null && data.post_info != null) {
                        // A reply with post info replaces the old item at the same index, so row
                        // order is kept.
                        mFindCars.set(mFindCars.indexOf(curFindCar), data);
                        TabFindCarNewAdapter.this.notifyDataSetChanged();
                    } else {
                        // A reply without post info drops the old item, and refreshList then keeps
                        // the list from being left empty.
                        mFindCars.remove(curFindCar);
                        refreshList();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorCode, String errorMessage) {
                super.onFailure(statusCode,throwable,errorCode,errorMessage);
                // Clearing curFindCar makes later calls return early until setCurFindCar is called
                // again.
                if (curFindCar != null) {
                    curFindCar = null;
                }

            }
        });
    }

    /**
     * Keeps at least one item in the list: an empty list gets a new ItemStatus, and a list holding
     * only an ItemStatus has it swapped for a fresh one. The adapter is notified in every case,
     * even when mFindCars is null.
     */
    protected void refreshList() {
        if (mFindCars != null) {
            if (mFindCars.size() == 0) {
                mFindCars.add(new ItemStatus());
            } else if (mFindCars.size() == 1
                    && mFindCars.get(0) instanceof ItemStatus) {
                mFindCars.remove(0);
                mFindCars.add(new ItemStatus());
            }
        }
        TabFindCarNewAdapter.this.notifyDataSetChanged();
    }

    public void setShowBottomSpace(boolean showBottomSpace) {
        this.showBottomSpace = showBottomSpace;
    }

    public void setShowAllFindCars(boolean showAllFindCars) {
        this.showAllFindCars = showAllFindCars;
    }

    /**
     * Read on the next getEmptyView call; passing null brings back the default empty view.
     */
    public void setEmptyAd(Posts.EmptyAd empty_view_ad) {
        this.empty_view_ad = empty_view_ad;
    }
}
