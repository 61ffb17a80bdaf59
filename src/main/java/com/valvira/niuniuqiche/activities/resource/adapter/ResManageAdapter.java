/*
 * Binds each NNResource row of the "my resources" list to a recycled view and turns the row's
 * server-supplied buttons into actions on that resource. convertView fills the row, with
 * autoTenderControl and showControl building the header and the button bar; a button click records
 * the row in curResource and dispatches on the button's url string in NNButtonOnClickListener.
 * Each action either opens a scheme URL, shows a confirmation or price dialog, or sends a request
 * whose callbacks post EventBus events and edit the shared data lists. Fields such as curResource,
 * isShowDialog, memoryResult, clickIndex and clickPostId carry state between a click, its dialog
 * and the later network callback, so the order of these calls matters.
 */
package com.valvira.niuniuqiche.activities.resource.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.customview.progress.NNHorizontalProgressBar;
import com.valvira.niuniuqiche.interfaces.IAdapterListener;
import com.valvira.niuniuqiche.models.CustomerService;
import com.valvira.niuniuqiche.models.HealthDegreeBean;
import com.valvira.niuniuqiche.models.NNButton;
import com.valvira.niuniuqiche.models.NNResource;
import com.valvira.niuniuqiche.models.Post;
import com.valvira.niuniuqiche.models.Posts;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.dialog.CommonDialogButton;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.models.res.DepositsResult;
import com.valvira.niuniuqiche.models.share.ShareInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.LayoutParamsUtils;
import com.valvira.niuniuqiche.utils.NNEventType.NNCloseImeEvent;
import com.valvira.niuniuqiche.utils.NNEventType.NNMyResListEvent;
import com.valvira.niuniuqiche.utils.NNEventType.NNResManageRefreshCount;
import com.valvira.niuniuqiche.utils.NNEventType.NNResRefreshOfflineEvent;
import com.valvira.niuniuqiche.utils.NNEventType.NNResRefreshOnlineBrandEvent;
import com.valvira.niuniuqiche.utils.NNEventType.NNResRefreshOnlineEvent;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ShareUtils;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.UserDepositsCheck;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.TypeReference;
import com.squareup.picasso.Picasso;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Subclasses are told apart only by class name (see getFrom and the RELEASE_SAME branch), so
 * renaming ResManageGroupAdapter or ResManageOffLineAdapter changes the analytics source and the
 * scheme parameters sent.
 */
public class ResManageAdapter extends WNBaseAdapter<NNResource> {

    /**
     * Values for the "from" key of analytics events; getFrom picks one by the runtime class name.
     */
    public static final String ZHU_GE_FROM_1 = "单条资源";
    public static final String ZHU_GE_FROM_2 = "生意圈资源";
    public static final String ZHU_GE_FROM_3 = "已下架";
    /**
     * Values for the "type" key: a button tapped directly on the row versus one picked from the
     * "more" action sheet.
     */
    private final String ZHU_GE_TYPE_CELL = "cell";
    private final String ZHU_GE_TYPE_ACTION_SHEET = "action_sheet";
    private String className;
    protected IAdapterListener iAdapterListener;
    /**
     * Set true only by the car-tender row click; requestUpdateSingle refreshes a single row only
     * while this is true, then resets it.
     */
    public boolean needRefresh;
    /**
     * Row index and post id of the last row that opened a scheme URL; -1 means none is pending and
     * makes requestUpdateSingle do nothing.
     */
    public int clickIndex = -1;
    public int clickPostId = -1;
    /**
     * Only the first row that asks for highlighting is stored, because showControl assigns it only
     * while the field is null and nothing in this file resets it.
     */
    private View highlightView;//车源查找 高亮
    private int highlightViewIndex;
    /**
     * Set while binding position 0: the share button itself, or the "more" button when the share
     * action sits in that row's more_buttons.
     */
    private View highlightShareView;//分享合作 高亮
    /**
     * Action keys compared with NNButton.getUrl(); a url that matches none of them is treated as a
     * scheme URL and opened directly.
     */
    private final String MORE = "more";
    private final String SOLD_OUT = "sold_out";
    private final String RELEASE_SAME = "release_same";
    private final String MODIFY_PRICE = "modify_price";
    private final String EDIT_RES = "edit_res";
    private final String SHARE_RESOURCE = "share_resource";
    private final String DELETE_RES = "delete_res";
    private final String RESELL = "resell";
    private final String BATCH_COMPLAINT = "batch_complaint";
    /**
     * Promotion keys; clicking a button with one of these urls asks to cancel that promotion, and
     * the same literals are compared with res_promotion_type when taking a resource down.
     */
    private final String RES_PROMOTION_DEPOSIT_PROMOTION = "deposit_promotion";
    private final String RES_PROMOTION_RES_SINGLE_PROMOTION = "res_single_promotion";
    private final String RES_PROMOTION_AD_RES = "ad_res";
    private final String RES_PROMOTION_TYPE_AD_ACTIVITY_RES = "ad_activity_res";
    private final String RES_PROMOTION_DEPOSIT_AD_PACKAGE_RES = "ad_package_res";
    /**
     * Recomputed on every bind as 30% of the measured row height and written into postMarginParam,
     * which is one instance shared by all rows.
     */
    private int marginBottom;
    private int marginLeft;
    private FrameLayout.LayoutParams postMarginParam;
    /**
     * Two LayoutParams instances reused for every inflated button: all but the last button get a
     * 3dp right margin, the last gets none.
     */
    private LinearLayout.LayoutParams btnLayoutParamsNomal;
    private LinearLayout.LayoutParams btnLayoutParamsEnd;
    /**
     * Cached customer service info; passed into and replaced by
     * AccountUtil.requestGetUserCustomerService when the deviate dialog's cancel button is used.
     */
    private CustomerService serviceUserInfo;
    /**
     * A single map reused for each analytics event; it is cleared before each event is built, so
     * it must not be held after a track call.
     */
    private Map<String, Object> zhuGeMap = new HashMap<>();
    /**
     * Reused one-element list passed to requestSoldOut and requestSoldIn; it is cleared and
     * refilled on each take-down or put-up, and the request callbacks read this same list object
     * when they finish.
     */
    protected List<NNResource> resources = new ArrayList<>();
    /**
     * Set to the resource being edited just before the edit scheme URL opens, so code outside this
     * file can tell which row was edited.
     */
    public NNResource curFixRes;
    /**
     * The resource whose button was tapped last; every action in NNButtonOnClickListener and the
     * price dialogs acts on it rather than on a parameter.
     */
    protected NNResource curResource;
    /**
     * Guards the sold-out, price and delete dialogs together, so only one of them can be open;
     * each cancel, confirm or first back-key press sets it false again.
     */
    protected boolean isShowDialog = false;
    /**
     * Only ever set false in this file; showFixPriceDialog reopens the price dialog only when
     * something else has set it true.
     */
    protected boolean isShowQuoteDialog = false;
    /**
     * Separate guard for the deviate dialog, so it can open while isShowDialog is false after the
     * price dialog's confirm.
     */
    private boolean isDialog = false;


    /**
     * Discount content and way of the resource in the open price dialog; the TextWatcher reads
     * discountWayTemp to choose which range check applies.
     */
    private String discountContentTemp;
    private String discountWayTemp;
    /**
     * Non-null only while a service dialog is showing; showServiceDialog uses this to keep it to
     * one at a time and its dismiss listener clears it.
     */
    private CommonDialog serviceDialog;
    protected int screenWidth;
    protected int preWidth;

    protected Context mContext;
    protected List<Object> mResources;

    /**
     * Keeps its own reference to the data list; fixResPrice, requestUpdateSingle and refreshList
     * edit rows through mResources, while removeThisList and requestDelResAll use the base class's
     * mDatas.
     */
    public ResManageAdapter(Context context, List<Object> data, int layoutId) {
        super(context, data, layoutId);
        this.mContext = context;
        this.mResources = data;
        screenWidth = ViewUtils.getScreenWidthPixels(context);
        // preWidth is 20dp in pixels, computed once; resetPostTitle recomputes the same 20dp
        // margin itself.
        preWidth = ViewUtils.dip2px(mContext, 20f);
        initPostMarginParam(context);
        className = getClass().getName();
    }

    /**
     * Maps the runtime class to an analytics source by suffix, e.g. a class named
     * ResManageGroupAdapter gives ZHU_GE_FROM_2; any other name, or an empty one, falls back to
     * ZHU_GE_FROM_1.
     */
    private String getFrom() {
        String from = ZHU_GE_FROM_1;
        if (!TextUtils.isEmpty(className)) {
            if (className.endsWith("ResManageAdapter")) {
                from = ZHU_GE_FROM_1;
            } else if (className.endsWith("ResManageGroupAdapter")) {
                from = ZHU_GE_FROM_2;
            } else if (className.endsWith("ResManageOffLineAdapter")) {
                from = ZHU_GE_FROM_3;
            }
        } else {
            from = ZHU_GE_FROM_1;
        }
        return from;
    }

    /**
     * marginLeft is 56% of the screen width, e.g. 604px on a 1080px screen after the int cast; the
     * post-margin badge is sized 100dp by 26dp.
     */
    private void initPostMarginParam(Context context) {
        marginLeft = (int) (ViewUtils.getScreenWidthPixels(context) * 0.56f);
        postMarginParam = new FrameLayout.LayoutParams(ViewUtils.dip2px(context, 100f), ViewUtils.dip2px(context, 26f));
        btnLayoutParamsNomal = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnLayoutParamsNomal.setMargins(0, 0, ViewUtils.dip2px(mContext, 3f), 0);
        btnLayoutParamsEnd = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnLayoutParamsEnd.setMargins(0, 0, 0, 0);
    }

    public void setAdapterListener(IAdapterListener listener) {
        this.iAdapterListener = listener;
    }

    @Override
    public View getEndView() {
        TextView textView = new TextView(mContext);
        textView.setPadding(0, DisplayUtil.dip2px(mContext, 10f), 0, DisplayUtil.dip2px(mContext, 50f));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.listview_item_empty_text_size));
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(params);
        textView.setText("已经全部加载完毕");
        textView.setTextColor(mContext.getResources().getColor(R.color.colorGray1));
        return textView;
    }

    @Override
    public void convertView(final WNViewHolder viewHolder, NNResource myResource, int position) {
        //个人车源
        autoTenderControl(viewHolder, myResource, position);

        TextView title = viewHolder.getView(R.id.myres_title);
        title.setText(convertString(myResource.title));

        TextView price = viewHolder.getView(R.id.myres_expect_price);//标准车源标题右侧区域
        price.setText(myResource.show_price + "");
        // A size of zero or less leaves the view's current size in place, which on a recycled row
        // can be the size set for an earlier row.
        if (myResource.show_price_font_size > 0) {
            price.setTextSize(myResource.show_price_font_size);
        }

        ImageView havePhoto = viewHolder.getView(R.id.myres_haveimg);
        // The photo icon shows only when the resource has photos and NNIconUtils has an icon entry
        // for "res_photo"; its width and height come from that entry.
        if (myResource.has_photo) {
            NNIconUtils instance = NNIconUtils.getInstance();
            NNIconInfo otherIconForLevel = instance.getOtherIconForLevel("res_photo");
            if (otherIconForLevel != null) {
                havePhoto.setVisibility(View.VISIBLE);
                havePhoto.setLayoutParams(LayoutParamsUtils.getOtherIconParams(mContext, otherIconForLevel.icon_width, otherIconForLevel.icon_height, 3));
                Picasso.with(mContext).load(otherIconForLevel.icon_url).into(havePhoto);
            } else {
                havePhoto.setVisibility(View.GONE);
            }
        } else {
            havePhoto.setVisibility(View.GONE);
        }

        // Hidden first and shown only for a non-empty extend_info, so a recycled row never keeps
        // the previous row's text.
        TextView text = viewHolder.getView(R.id.myres_out_inner_color);
        text.setVisibility(View.GONE);
        String extend_info = myResource.extend_info;
        if (!TextUtils.isEmpty(extend_info)) {
            text.setVisibility(View.VISIBLE);
            text.setText(extend_info);
        }

        //标准车源类型
        if (!TextUtils.isEmpty(myResource.subtitle_html)) {
            TextView view = viewHolder.getView(R.id.myres_standard_resource_type);
            view.setVisibility(View.VISIBLE);
            view.setText(Html.fromHtml(myResource.subtitle_html));
        } else if (!TextUtils.isEmpty(myResource.subtitle)) {
            viewHolder.getView(R.id.myres_standard_resource_type).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.myres_standard_resource_type, myResource.subtitle);
        } else {
            viewHolder.getView(R.id.myres_standard_resource_type).setVisibility(View.GONE);
        }
        //市场价格
        if (!TextUtils.isEmpty(myResource.info_price)) {
            viewHolder.getView(R.id.myres_price_status).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.myres_price_status, myResource.info_price);
        } else {
            viewHolder.getView(R.id.myres_price_status).setVisibility(View.GONE);
        }

        //备注 human_remark
        if (!TextUtils.isEmpty(myResource.human_remark)) {
            viewHolder.getView(R.id.remark).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.remark, myResource.human_remark);
        } else {
            viewHolder.getView(R.id.remark).setVisibility(View.GONE);
        }

        //配置描述 config_info
        if (myResource.configuration != null && !TextUtils.isEmpty(myResource.configuration.human_remark)) {
            viewHolder.getView(R.id.config_info).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.config_info, myResource.configuration.human_remark);
        } else {
            viewHolder.getView(R.id.config_info).setVisibility(View.GONE);
        }

        //刷新日期显示
        TextView updatedAt = viewHolder.getView(R.id.myres_updata_at);
        // With an empty updated_at the text is left untouched, so a recycled row keeps its old
        // date.
        if (!TextUtils.isEmpty(myResource.updated_at)) {
            String time = DateConvert.getNNData(mCurrDate, myResource.updated_at);
            updatedAt.setText(convertString(time, ""));
        }

        //划线价格
        viewHolder.getView(R.id.res_old_price).setVisibility(View.GONE);

        //是否会员购车价显示
        boolean isShow = myResource.is_member_price;
        viewHolder.getView(R.id.is_member_price).setVisibility(isShow ? View.VISIBLE : View.GONE);

        //底部布局显示控制
        showControl(viewHolder, myResource, position);
        FrameLayout parentLayout = viewHolder.getView(R.id.parent_layout);
        // measure(0, 0) measures with unspecified size so the height is known before layout; e.g.
        // a 200px row gives marginBottom 60.
        parentLayout.measure(0, 0);
        int measuredHeight = parentLayout.getMeasuredHeight();
        marginBottom = (int) (measuredHeight * 0.3f);
        postMarginParam.setMargins(marginLeft, 0, 0, marginBottom);
        postMarginParam.gravity = Gravity.BOTTOM;

        LinearLayout seal = viewHolder.getView(R.id.postmargin_seal);
        TextView amount = viewHolder.getView(R.id.postmargin_amount);
        // The margin seal is shown only for a positive post_margin_amount; zero or negative hides
        // it.
        if (myResource.post_margin_amount > 0) {
            seal.setVisibility(View.VISIBLE);
            amount.setText(String.valueOf(myResource.post_margin_amount));
        } else {
            seal.setVisibility(View.GONE);
        }


        TextView mExpiredTip = viewHolder.getView(R.id.expired_tip);

        TextView resPromotionTime = viewHolder.getView(R.id.res_promotion_time_tip);
        // A remaining promotion duration replaces the publish/expiry tip; only one of the two
        // lines is visible at a time.
        if (!TextUtils.isEmpty(myResource.remaining_promotion_duration_display)) {
            resPromotionTime.setVisibility(View.VISIBLE);
            resPromotionTime.setText(myResource.remaining_promotion_duration_display);
            mExpiredTip.setVisibility(View.GONE);
            mExpiredTip.setText("");
        } else {
            resPromotionTime.setVisibility(View.GONE);
            resPromotionTime.setText("");
            String publishDisplay = myResource.publish_display;
            String expirationDisplay = myResource.expiration_display;
            boolean isEmphasize = myResource.expiration_emphasize;
            String head = "";
            // mid starts as the light grey template and is reused for the publish part before it
            // may be switched to red for an emphasized expiry.
            String mid = "<font color=\'#C3C3C3\'>%s</font>";
            String tail = "";
            if (!TextUtils.isEmpty(publishDisplay)) {
                head = String.format(mid, publishDisplay) + " ";
            }
            if (!TextUtils.isEmpty(expirationDisplay)) {
                if (isEmphasize) {
                    mid = "<font color=\'#F24948\'>%s</font>";
                }
                tail = String.format(mid, expirationDisplay);
            }
            // E.g. publish "P" and emphasized expiry "E" give a grey P, a space and a red E; with
            // only an expiry there is no leading space, and with neither the tip is hidden.
            String timeTip = head + tail;
            if (!TextUtils.isEmpty(timeTip)) {
                mExpiredTip.setText(Html.fromHtml(timeTip));
                mExpiredTip.setVisibility(View.VISIBLE);
            } else {
                mExpiredTip.setText("");
                mExpiredTip.setVisibility(View.GONE);
            }


        }

        //动态设置标题的宽度
        resetPostTitle(title, havePhoto, price);

    }

    /**
     * Width left for the title is the screen width minus a 20dp margin, the price width plus 9dp
     * and 21dp for a visible photo icon; e.g. at density 3 on a 1080px screen with a 200px price
     * and the icon, right = 60 + 227 + 63 = 350, leaving 730px.
     */
    private void resetPostTitle(TextView title, ImageView havePhoto, TextView price) {
        int priceWidth = 0;
        price.measure(0, 0);
        priceWidth = price.getMeasuredWidth() + ViewUtils.dip2px(mContext, 9f);

        int imgWidth = 0;
        if (havePhoto.getVisibility() == View.VISIBLE) {
            imgWidth = ViewUtils.dip2px(mContext, 21f);
        }
        int right = ViewUtils.dip2px(mContext, 20f) + priceWidth + imgWidth;
        int allWidth = screenWidth - right;
        resetPostTitle(title, allWidth);
    }

    /**
     * Measures the title at 16sp; if too wide it pins the width to allWidth and tries 16, 15 then
     * 14sp, taking the first size that fits, else stays at 14sp and allWidth so the text is cut
     * off; a title that fits at 16sp goes back to WRAP_CONTENT.
     */
    private void resetPostTitle(TextView title, int allWidth) {
        title.setTextSize(16);
        title.measure(0, 0);
        int measuredWidth = title.getMeasuredWidth();
        if (measuredWidth > allWidth) {
            title.getLayoutParams().width = allWidth;
            for (int i = 16; i >= 14; i--) {
                title.setTextSize(i);
                title.measure(0, 0);
                int w = title.getMeasuredWidth();
                if (w <= allWidth) {
                    title.getLayoutParams().width = w;
                    break;
                }
            }
        } else {
            title.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
    }

    public View getHighlightView() {
        return highlightView;
    }

    public int getHighlightViewIndex() {
        return highlightViewIndex;
    }

    public View getHighlightShareView() {
        return highlightShareView;
    }

    /**
     * Every view is hidden or reset first because the holder is recycled; the final state depends
     * on health_degree and has_auto_tender_config together.
     */
    protected void autoTenderControl(WNViewHolder viewHolder, NNResource myResource, int position) {
        LinearLayout headerLayout = viewHolder.getView(R.id.header_layout);
        LinearLayout healthLayout = viewHolder.getView(R.id.health_layout);
        // An empty listener makes the header consume taps so they do not reach the row behind it.
        headerLayout.setOnClickListener(new View.OnClickListener() {//点击拦截
            @Override
            public void onClick(View v) {
            }
        });

        LinearLayout mTopSpaceLayout = viewHolder.getView(R.id.auto_tender_res_top_space);
        headerLayout.setVisibility(View.GONE);
        healthLayout.setVisibility(View.GONE);
        mTopSpaceLayout.setVisibility(View.GONE);

        ImageView img = viewHolder.getView(R.id.img_auto_tender_left);
        img.setVisibility(View.GONE);
        View resTopSpace = viewHolder.getView(R.id.res_top_space);
        resTopSpace.setVisibility(View.VISIBLE);

        final HealthDegreeBean health_degree = myResource.health_degree;
        healthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeUtil.getInstance().initData(mContext, health_degree.scheme_url).schemeProcessing();
            }
        });

        // The health header appears only when the resource has a health_degree; the progress bar's
        // filled part comes from getDisplayPercentage with the score, the display regulators and
        // the 1100 maximum, and score_display is shown as text.
        if (health_degree != null) {
            headerLayout.setVisibility(View.VISIBLE);
            healthLayout.setVisibility(View.VISIBLE);

            viewHolder.setText(R.id.health_title, TUtils.convertString(health_degree.title));

            NNHorizontalProgressBar progressBar = (NNHorizontalProgressBar) viewHolder.getView(R.id.progress_bar);
            progressBar.setViewWH(ViewUtils.dip2px(mContext, 110), ViewUtils.dip2px(mContext, 14));
            int max = 1100;
            progressBar.setMaxProgress(max);
            progressBar.setPbBackground(R.drawable.iv_progress_bg_gray_small);
            progressBar.setPbSecondImageView(R.drawable.iv_pg_second_short);
            progressBar.setShowNum(true);
            progressBar.setSecondProgress(NNHorizontalProgressBar.getDisplayPercentage(health_degree.display_regulators, health_degree.score, max), health_degree.score_display);
        }

        // With an auto-tender config: if the health header is visible the top spacer is added
        // below it; otherwise the header stays hidden, the left auto-tender image shows and the
        // normal top spacer is removed.
        if (myResource.has_auto_tender_config) {
            if (healthLayout.getVisibility() == View.VISIBLE) {
                mTopSpaceLayout.setVisibility(View.VISIBLE);
            } else {
                headerLayout.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
                resTopSpace.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The control area is shown only if at least one of its two parts, the car-tender link or the
     * button bar, ends up visible; otherwise it stays hidden.
     */
    protected void showControl(WNViewHolder viewHolder, final NNResource myResource, final int position) {
        LinearLayout controlLayout = viewHolder.getView(R.id.control_layout);
        controlLayout.setVisibility(View.GONE);


        //车源推荐相关
        LinearLayout carTenderLayout = viewHolder.getView(R.id.some_base_car_tender_layout);
        TextView carTender = viewHolder.getView(R.id.some_base_car_tender);
        // Both the text and the scheme URL must be non-empty; when either is missing the listener
        // and text are cleared so a recycled row cannot open a stale URL.
        if (!TextUtils.isEmpty(myResource.some_base_car_tender_text) && !TextUtils.isEmpty(myResource.recommend_findcar_scheme_url)) {
            carTenderLayout.setVisibility(View.VISIBLE);
            carTender.setText(Html.fromHtml(myResource.some_base_car_tender_text));
            carTenderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks this row for a later requestUpdateSingle, which fetches the resource
                    // again when the user comes back from the opened page.
                    needRefresh = true;
                    clickIndex = position;
                    clickPostId = myResource.id;
                    SchemeUtil.getInstance().initData(mContext, myResource.recommend_findcar_scheme_url).schemeProcessing();
                }
            });
            if (highlightView == null) {
                if (myResource.some_base_car_tender_text_highlight) {//车源查找 高亮
                    highlightView = carTenderLayout;
                    highlightViewIndex = position;
                }
            }
        } else {
            carTenderLayout.setVisibility(View.GONE);
            carTenderLayout.setOnClickListener(null);
            carTender.setText("");
        }


        //按钮相关
        LinearLayout buttonsLayout = viewHolder.getView(R.id.buttons_layout);
        buttonsLayout.setVisibility(View.GONE);

        // Buttons are rebuilt from scratch on each bind, so removing the old views first keeps a
        // recycled row from piling up buttons.
        buttonsLayout.removeAllViews();


        //第一条资源的更多按钮中是否含有分享
        boolean hasShareInMore = false;
        // Only row 0 is checked, because highlightShareView is taken only from the first row.
        if (position == 0) {
            if (myResource.more_buttons != null) {
                for (NNButton nninfo : myResource.more_buttons) {
                    if (SHARE_RESOURCE.equals(nninfo.getUrl())) {
                        hasShareInMore = true;
                        break;
                    }
                }
            }
        }

        //获取按钮，最多显示10个
        final List<NNButton> buttons = myResource.buttons;
        int buttonMaxSize;
        if (buttons != null && buttons.size() > 0) {
            // At most ten buttons are drawn; e.g. a list of 12 shows the first 10 and the tenth
            // gets the zero-margin end params.
            buttonMaxSize = buttons.size() > 10 ? 10 : buttons.size();
            buttonsLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < buttonMaxSize; i++) {
                final NNButton button = buttons.get(i);
                View v = View.inflate(mContext, R.layout.layout_btn, null);

                LinearLayout.LayoutParams params;
                if (i == buttonMaxSize - 1) {
                    params = btnLayoutParamsEnd;
                } else {
                    params = btnLayoutParamsNomal;
                }
                v.setLayoutParams(params);

                TextView textView = (TextView) v.findViewById(R.id.text_btn);
                NNContract.NNButtons btnStyle = NNContract.NNButtons.getBtn(button.getStyle());
                if (btnStyle != null) {
                    textView.setBackgroundResource(btnStyle.btnBg);
                    ColorStateList colorStateList = mContext.getResources().getColorStateList(btnStyle.textColor);
                    if (colorStateList != null) {
                        textView.setTextColor(colorStateList);
                    }
                }
                textView.setText(convertString(button.getText()));
                // The button and its resource are stored as view tags so one listener class can
                // recover both on click; ConsoleBtnClickListener reads tag_first and tag_second.
                textView.setTag(button);
                textView.setTag(R.id.tag_first, button);
                textView.setTag(R.id.tag_second, myResource);
                ConsoleBtnClickListener listener = new ConsoleBtnClickListener(position);
                textView.setOnClickListener(listener);

                //右上角icon
                ImageView imageView = (ImageView) v.findViewById(R.id.img_btn);
                // The corner icon is loaded with RGB_565, which uses 2 bytes per pixel and no
                // alpha channel.
                if (!TextUtils.isEmpty(button.getRight_icon_url())) {
                    imageView.setVisibility(View.VISIBLE);
                    Picasso.with(mContext)
                            .load(button.getRight_icon_url())
                            .config(Bitmap.Config.RGB_565)
                            .into(imageView);
                } else {
                    imageView.setVisibility(View.GONE);
                }


                buttonsLayout.addView(v);

                // When share sits inside the more list, the "more" button becomes the share
                // highlight; otherwise a visible share button does, and a later match in the loop
                // overwrites an earlier one.
                if (position == 0) {
                    if (hasShareInMore && MORE.equals(button.getUrl())) {
                        highlightShareView = textView;
                    } else if (SHARE_RESOURCE.equals(button.getUrl())) {
                        highlightShareView = textView;
                    }
                }
            }
        }


        // Empty listener so taps on the control area do not fall through to the row.
        controlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截点击事件
            }
        });

        if (carTenderLayout.getVisibility() == View.VISIBLE || buttonsLayout.getVisibility() == View.VISIBLE) {
            controlLayout.setVisibility(View.VISIBLE);
        } else {
            controlLayout.setVisibility(View.GONE);
        }
    }


    /**
     * One instance per button, holding the row position for actions that record clickIndex or pass
     * it on.
     */
    private class ConsoleBtnClickListener implements View.OnClickListener {
        private int position;


        public ConsoleBtnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Taps that DateConvert.isFastDoubleClick reports as a double click are dropped before
            // anything else runs.
            if (DateConvert.isFastDoubleClick()) {
                return;
            }

            final NNButton button = (NNButton) v.getTag(R.id.tag_first);
            if (button == null) return;

            // curResource is replaced on every accepted tap, so any later dialog or callback that
            // reads it acts on the most recently tapped row.
            curResource = (NNResource) v.getTag(R.id.tag_second);

            String url = button.getUrl();
            if ((!TextUtils.isEmpty(url))) {
                // The "more" button logs its own click, then lists the row's more_buttons in an
                // action sheet; every other url goes straight to NNButtonOnClickListener, which
                // logs it there.
                if (MORE.equals(url)) {
                    zhuGeMap.clear();
                    zhuGeMap.put("from", getFrom());
                    zhuGeMap.put("type", ZHU_GE_TYPE_CELL);
                    zhuGeMap.put("点击", button.getText());
                    ZhugeIOHelper.track("我的资源列表Click", zhuGeMap);
                    showMoreDialog(curResource.more_buttons, position);
                } else {
                    NNButtonOnClickListener(url, position, button.getText(), ZHU_GE_TYPE_CELL);
                }

            }
        }
    }

    /**
     * A null or empty list shows nothing; each sheet item calls back into NNButtonOnClickListener
     * with the action-sheet type.
     */
    private void showMoreDialog(final List<NNButton> buttons, final int position) {
        if (buttons != null && buttons.size() != 0) {
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext);
            actionSheetDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            for (final NNButton nninfo : buttons) {
                actionSheetDialog.addSheetItem(nninfo.getText(), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int index) {
                                // The sheet's index is used as 1-based: tapping the second item
                                // gives index 2 and picks buttons.get(1).
                                NNButton button = buttons.get(index - 1);
                                String url = button.getUrl();
                                if (!TextUtils.isEmpty(url)) {
                                    NNButtonOnClickListener(url, position, button.getText(), ZHU_GE_TYPE_ACTION_SHEET);
                                }
                            }
                        });
            }
            actionSheetDialog.show();
        }
    }

    /**
     * Dispatches an action key for curResource; the analytics event sent at the end includes from
     * and type, plus the button text for most actions, but the early returns when curResource is
     * null skip the event entirely.
     */
    private void NNButtonOnClickListener(String url, int position, String text, String type) {
        zhuGeMap.clear();
        zhuGeMap.put("from", getFrom());
        zhuGeMap.put("type", type);

        // Each of the five promotion keys asks for confirmation before cancelling the promotion;
        // the first carries a shorter message, the other four warn that the fee is not refunded.
        if (RES_PROMOTION_DEPOSIT_PROMOTION.equals(url)) {
            String content = "确定取消推广该资源?";
            cancelPromotionDialog(curResource.id, content);

        } else if (RES_PROMOTION_RES_SINGLE_PROMOTION.equals(url)) {
            String content = "确定取消推广该资源？取消推广后，推广费用将不予退回";
            cancelPromotionDialog(curResource.id, content);

        } else if (RES_PROMOTION_AD_RES.equals(url)) {
            String content = "确定取消推广该资源？取消推广后，推广费用将不予退回";
            cancelPromotionDialog(curResource.id, content);

        } else if (RES_PROMOTION_DEPOSIT_AD_PACKAGE_RES.equals(url)) {
            String content = "确定取消推广该资源？取消推广后，推广费用将不予退回";
            cancelPromotionDialog(curResource.id, content);

        } else if (RES_PROMOTION_TYPE_AD_ACTIVITY_RES.equals(url)) {
            String content = "确定取消推广该资源？取消推广后，推广费用将不予退回";
            cancelPromotionDialog(curResource.id, content);

        } else if (SOLD_OUT.equals(url)) {//下架
            zhuGeMap.put("点击", text);
            BaiDuEvent.getInstance().onEvent(mContext, "E_V1_MY_RES", "V1_下架");
            if (curResource == null) {
                return;
            }

            // Resources under one of the listed promotion types get a confirmation first; any
            // other type, or none, is taken down at once through the shared one-element list.
            if (!TextUtils.isEmpty(curResource.res_promotion_type)) {
                String content = null;

                if ("deposit_promotion".equals(curResource.res_promotion_type)) {
                    content = "确定下架推广资源？下架后将取消本次推广机会";
                    showSoldOutResDialog(curResource, content);

                } else if ("res_single_promotion".equals(curResource.res_promotion_type)) {
                    content = "确定下架推广资源？下架后将取消本次推广机会，且推广费用不予退回";
                    showSoldOutResDialog(curResource, content);

                } else if ("ad_res".equals(curResource.res_promotion_type)) {
                    content = "确定下架推广资源？下架后将取消本次推广机会，且推广费用不予退回";
                    showSoldOutResDialog(curResource, content);

                } else if ("ad_package_res".equals(curResource.res_promotion_type)) {
                    content = "确定下架推广资源？下架后将取消本次推广机会，且推广费用不予退回";
                    showSoldOutResDialog(curResource, content);

                } else {
                    resources.clear();
                    resources.add(curResource);
                    requestSoldOut(resources);
                }
            } else {
                resources.clear();
                resources.add(curResource);
                requestSoldOut(resources);
            }

        } else if (RELEASE_SAME.equals(url)) {//发布相同源
            zhuGeMap.put("点击", text);
            // Opens the same-resource publishing page with parameters that depend on the subclass;
            // for a class matching neither suffix, such as ResManageOffLineAdapter, nothing opens.
            if (!TextUtils.isEmpty(className)) {
                if (className.endsWith("ResManageAdapter")) {
                    BaiDuEvent.getInstance().onEvent(mContext, "E_V1_MY_RES", "V1_发布同款");
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("id", curResource.id);
                    param.put("isJumpResManage", false);
                    param.put("FROM_ATY", "FROM_ATY_SINGLE_RES_LIST");
                    SchemeUtil.getInstance().initData(mContext, "niuniu://58", param).schemeProcessing();
                } else if (className.endsWith("ResManageGroupAdapter")) {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("id", curResource.id);
                    param.put("isJumpResManage", false);
                    param.put("EXT_NEED_CHANGE_INDEX", 0);
                    param.put("FROM_ATY", "FROM_ATY_GROUP_RES_LIST");
                    SchemeUtil.getInstance().initData(mContext, "niuniu://58", param).schemeProcessing();
                }
            }
        } else if (MODIFY_PRICE.equals(url)) {
            zhuGeMap.put("点击", text);
            BaiDuEvent.getInstance().onEvent(mContext, "E_V1_MY_RES", "V1_改价");
            if (curResource == null) return;
            // Price changes go through showFixResPriceDialog, which may instead open the edit page
            // for the phone-quote discount way.
            showFixResPriceDialog(curResource);//改价

        } else if (EDIT_RES.equals(url)) {
            curFixRes = curResource;
            HashMap<String, Object> param = new HashMap<>();
            param.put("id", curResource.id);
            SchemeUtil.getInstance().initData(mContext, "niuniu://59", param).schemeProcessing();

        } else if (SHARE_RESOURCE.equals(url)) {//分享合作
            zhuGeMap.put("点击", text);

            if (curResource == null) {
                return;
            }

            // Share data is fetched first; the share sheet opens only if the result has non-empty
            // content, and a failure is ignored.
            ShareUtils.getSingleton().getShareData(curResource.id, "single_post", new ShareUtils.IGetShareDataListener() {
                @Override
                public void resultData(ShareInfo info) {
                    if (info != null && !TextUtils.isEmpty(info.getContent())) {
                        ShareUtils.getSingleton().showShare(mContext, info, "single_post", curResource.id);
                        ZhugeIOHelper.track("我的资源公用分享", "from", "我的资源cell");
                    }
                }

                @Override
                public void resultFailure() {
                }
            });


        } else if (DELETE_RES.equals(url)) {
            zhuGeMap.put("点击", text);
            // Delete always sends a one-id list, so requestDelResAll takes its single-row removal
            // path.
            List<Integer> posts = new ArrayList<Integer>();
            posts.add(curResource.id);
            showDelResDialog(posts);//删除对话框

        } else if (RESELL.equals(url)) {//上架
            zhuGeMap.put("点击", text);
            BaiDuEvent.getInstance().onEvent(mContext, "E_V1_MY_RES", "V1_上架");
            resources.clear();
            resources.add(curResource);
            // Put-up uses the same shared list as take-down; requestSoldIn removes the row from
            // this list on success.
            requestSoldIn(resources);

        } else if (BATCH_COMPLAINT.equals(url)) {//批量投诉
            showBatchComplaintDialog(curResource);

        } else {
            // Unknown urls are opened as scheme URLs; needRefresh is set false here, so
            // requestUpdateSingle will not re-fetch this row when the user returns.
            zhuGeMap.put("点击", text);
            needRefresh = false;
            clickIndex = position;
            clickPostId = curResource.id;
            SchemeUtil.getInstance().initData(mContext, url).schemeProcessing();
        }

        ZhugeIOHelper.track("我的资源列表Click", zhuGeMap);
    }

    /**
     * An empty content falls back to the resource's own sold_out_message; confirming sends the
     * take-down request for that resource.
     */
    public void showSoldOutResDialog(final NNResource myResource, String content) {
        if (!isShowDialog) {
            isShowDialog = true;
            SweetAlertDialog sweetDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
            .setTitleText("提示")
            .setContentText(TextUtils.isEmpty(content) ? myResource.sold_out_message : content);
            sweetDialog.setCancelText("暂不").setConfirmText("确定")
            .showCancelButton(true)
            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetDialog) {
                            isShowDialog = false;
                            sweetDialog.dismiss();
                        }
                    })
            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetDialog) {
                            isShowDialog = false;
                            sweetDialog.dismiss();
                            resources.clear();
                            resources.add(myResource);
                            requestSoldOut(resources);
                        }
                    });
            sweetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // A first back-key press clears the guard; returning false still lets the
                    // dialog handle the key and close.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        isShowDialog = false;
                    }
                    return false;
                }
            });
            sweetDialog.show();
        }
    }

    private DepositsResult.PromotionBean depositsResultTemp;

    /**
     * An empty argument gives the built-in title; any other argument makes the title come from the
     * field depositsResultTemp, not from the argument, so that field must be set first.
     */
    private void showLimitDialog(String depositsResultTemp) {
        SweetAlertDialog sweetDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
        .setTitleText(TextUtils.isEmpty(depositsResultTemp) ? "您已用完每日推广位的使用特权" : this.depositsResultTemp.promotion_reach_limit_dialog_content);
        sweetDialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetDialog) {
                        sweetDialog.dismiss();
                    }
                }).show();
    }

    /**
     * Confirming sends the cancel-promotion request before dismissing; cancel only dismisses.
     */
    private void cancelPromotionDialog(final int postId, String content) {
        SweetAlertDialog sweetDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
        .setTitleText("提示").setContentText(content);
        sweetDialog.setCancelText("暂不").setConfirmText("确定")
        .showCancelButton(true)
        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetDialog) {
                        sweetDialog.dismiss();
                    }
                })
        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetDialog) {
                        recommendAndCancel(postId);
                        sweetDialog.dismiss();

                    }
                });
        sweetDialog.show();
    }

    /**
     * Clears the promotion by patching res_promotion_type to "none"; the loading view is shown in
     * onStart and hidden in onFinish, and a success posts the updated post so the online list can
     * refresh it.
     */
    private void recommendAndCancel(final int postId) {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("post[id]", postId);
        params.put("post[res_promotion_type]", "none");
        NNOkHttpClient.instance()
        .patch(NNOkHttpClient.API_POST_UPDATA_V2(), params,
                new NNOkHttpResponseHandler<Post<NNResource>>(new NNOkHttpResponseHandler.Callback() {
                }, new TypeReference<Result<Post<NNResource>>>() {
                }) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        EventBus.getDefault().post(new NNMyResListEvent("TYPE_SHOW_LOADING_VIEW"));
                    }

                    @Override
                    public void onSuccess(int code, Post<NNResource> resultData) {
                        if (resultData != null) {
                            EventBus.getDefault().post(new NNResRefreshOnlineEvent(resultData.post));
                        }
                    }

                    @Override
                    public void onFailure(int code, Throwable throwable, int statusCode, String msg) {
                        super.onFailure(code, throwable, statusCode, msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        EventBus.getDefault().post(new NNMyResListEvent("TYPE_HIDE_LOADING_VIEW"));
                    }
                });
    }

    /**
     * 用户是否有推广次数
     */
    private void userDepositsCheck() {
        // Stores the deposit promotion info; when promotion_num is 0 the registered
        // INeedRefreshList, if any, is asked to refresh; failures are ignored.
        UserDepositsCheck.getSingleton().checkData(new UserDepositsCheck.ICheckDataListener() {
                    @Override
                    public void resultData(DepositsResult data) {
                        depositsResultTemp = data.deposit_promotion;
                        if (0 == depositsResultTemp.promotion_num) {//已用完
                            if (null != iNeedRefreshList) {
                                iNeedRefreshList.callBack();
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                }, "");
    }

    private INeedRefreshList iNeedRefreshList;

    public void setiNeedRefreshList(INeedRefreshList iNeedRefreshList) {
        this.iNeedRefreshList = iNeedRefreshList;
    }

    /**
     * Callback for the list owner, fired when the deposit check finds no promotions left.
     */
    public interface INeedRefreshList {
        void callBack();
    }

    /**
     * 下架
     */
    private void requestSoldOut(final List<NNResource> resources) {
        // Ids are joined with commas in list order, e.g. resources with ids 12 and 34 give
        // "12,34"; the loading view is shown before the request is sent.
        if (resources == null) {
            Toast.makeText(mContext, "下架资源不能为空哟！", Toast.LENGTH_SHORT).show();
            return;
        }

        int size = resources.size();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < size; i++) {
            if (resources.get(i) != null) {
                buffer.append(resources.get(i).id + ((i == size - 1) ? "" : ","));
            }
        }
        EventBus.getDefault().post(new NNMyResListEvent("TYPE_SHOW_LOADING_VIEW"));
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("array{post_ids}", buffer.toString());
        NNOkHttpClient.instance()
        .post(NNOkHttpClient.API_POST_SOLD_OUT(), params,
        new NNOkHttpResponseHandler<Posts>(new TypeReference<Result<Posts>>() {
        }) {

            @Override
            public void onSuccess(int code, Posts resultData) {
                EventBus.getDefault().post(new NNMyResListEvent("TYPE_HIDE_LOADING_VIEW"));
                // Only code 200 counts as success: the rows leave this list, the offline list is
                // told to refresh and the counts are refreshed; other codes only show a failure
                // toast.
                if (code == 200) {
                    ToastUtil.show(mContext, "资源已下架", Toast.LENGTH_SHORT);
                    removeThisList(resources);
                    EventBus.getDefault().post(new NNResRefreshOfflineEvent());
                    EventBus.getDefault().post(new NNResManageRefreshCount(true, "refresh"));
                } else {
                    ToastUtil.show(mContext, "资源下架失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int code, Throwable throwable, int statusCode, String msg) {
                EventBus.getDefault().post(new NNMyResListEvent("TYPE_HIDE_LOADING_VIEW"));
                ToastUtil.show(mContext, "资源下架失败", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Removes from mDatas every row the given list contains, as decided by contains, posting one
     * event per removed row; every row is cast to NNResource, so another row type throws, is
     * caught, and ends the loop early. The data set change and the listener run after the loop,
     * even when nothing was removed.
     */
    protected synchronized void removeThisList(List<NNResource> data) {
        //防止空指针
        if (data != null) {
            try {
                if (mDatas != null) {
                    Iterator<?> iterator = mDatas.iterator();
                    while (iterator.hasNext()) {
                        NNResource mResource = (NNResource) iterator.next();
                        if (data.contains(mResource)) {
                            iterator.remove();
                            EventBus.getDefault().post(new NNResRefreshOnlineBrandEvent(false, mResource));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            notifyDataSetChanged();
            if (iAdapterListener != null) {
                iAdapterListener.onChangeAdapter();
            }
        }
    }

    /**
     * 电议报价跳转编辑页，其他报价方式弹出改价对话框
     */
    public void showFixResPriceDialog(final NNResource myResource) {
        if (myResource == null) {
            return;
        }
        // A missing discount way defaults to the phone-quote way; discount_content is turned into
        // its string form for the dialog's price field.
        discountWayTemp = convertString(myResource.discount_way, "电议");
        discountContentTemp = String.valueOf(myResource.discount_content);

        // Phone-quote resources cannot be repriced in the dialog, so the edit page opens instead
        // and curFixRes records which resource.
        if (NNContract.DiscountWays.DY.getName().equals(discountWayTemp)) {
            curFixRes = myResource;
            HashMap<String, Object> param = new HashMap<>();
            param.put("id", myResource.id);
            SchemeUtil.getInstance().initData(mContext, "niuniu://59", param).schemeProcessing();
            return;
        }

        if (!isShowDialog) {
            isShowDialog = true;
            // Prefix and unit by discount way: the discount way uses the default prefix with unit
            // 点; the direct quote has no prefix; the add-amount way uses 加; the discount-amount
            // way keeps the default 下; any other way has no prefix; all but the first use 万元.
            String priceSymbol = "下";//价格前缀符号
            String unit = "万元";
            if (NNContract.DiscountWays.YHDS.getName().equals(discountWayTemp)) {//优惠折扣
                unit = "点";
            } else {
                if (NNContract.DiscountWays.ZJBJ.getName().equals(discountWayTemp)) {
                    priceSymbol = "";
                } else if (NNContract.DiscountWays.JJJE.getName().equals(discountWayTemp)) {
                    priceSymbol = "加";
                } else if (NNContract.DiscountWays.YHJE.getName().equals(discountWayTemp)) {
                } else {
                    priceSymbol = "";
                }
            }
            String discount_way = NNContract.DiscountWays.getNewName(discountWayTemp);
            // 101 is the dialog type passed to SweetAlertDialog, and this type is the one that
            // offers the unit, price prefix and price field used below.
            final SweetAlertDialog sweetDialog =
                    new SweetAlertDialog(mContext, 101)
            .setTitleText(discount_way)
            .setUnitText(unit)
            .setPriceText(priceSymbol, discountContentTemp);

            sweetDialog.setCancelText("取消").setConfirmText("确定")
            .showCancelButton(true)
            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetDialog) {
                            sweetDialog.dismiss();
                            isShowDialog = false;
                            memoryResult = "";
                            EventBus.getDefault().post(new NNCloseImeEvent());
                        }
                    })
            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetDialog) {
                            // The guard is cleared before validation, so on an empty or unchanged
                            // price the dialog stays open while isShowDialog is already false.
                            isShowDialog = false;
                            if (priceEdit == null) priceEdit = sweetDialog.getPrice_edit();
                            if (TextUtils.isEmpty(priceEdit.getText())) {
                                Toast.makeText(mContext, "请输入新报价!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // An empty trimmed string falls back to "0"; the new price must differ
                            // from discount_content, e.g. entering 1.5 for a stored 1.5 only shows
                            // the "same price" toast.
                            String set = convertString(priceEdit.getText().toString().trim(), "0");
                            float newPrice = set.length() > 0 ? Float.parseFloat(set.trim()) : 0;
                            float oldPrice = myResource.discount_content;

                            boolean change = set.length() > 0 && newPrice != oldPrice;

                            if (!change) {
                                Toast.makeText(mContext, "报价与上次相同哟!", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                // Saved so that if the server rejects the price, the next opening
                                // of this dialog pre-fills what the user typed.
                                memoryResult = set.trim();
                            }

                            fixResPrice(myResource, Float.parseFloat(set.trim()));
                            sweetDialog.dismiss();
                            EventBus.getDefault().post(new NNCloseImeEvent());

                        }
                    }).setTextChangedListener(new TextWatcher() {

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            // Keeps the text as it was before each edit, so onTextChanged can put
                            // it back when the new value is out of range.
                            lastStr = s.toString();
                            if (priceEdit == null) priceEdit = sweetDialog.getPrice_edit();
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (TextUtils.isEmpty(s)) {
                                return;
                            } else {
                                // A leading decimal point is not allowed and clears the field.
                                if (s.toString().startsWith(".")) {
                                    priceEdit.setText("");
                                    return;
                                }
                            }
                            boolean isAddZero = false;
                            //上次输入以小数点结尾
                            boolean isSamePointStart = lastStr.endsWith(".");
                            if (isSamePointStart) {//给小数点追加一个零
                                lastStr = lastStr + "0";
                                isAddZero = true;
                            }

                            float last = Float.parseFloat(s.toString());
                            // For the discount way the value must lie in 0 to 99; typing a third 9
                            // after "99" gives 999 and restores "99" with the cursor at the end.
                            if (NNContract.DiscountWays.YHDS.getName().equals(discountWayTemp)) {//优惠折扣
                                if (last < 0 || last > 99) {
                                    priceEdit.setText(lastStr);
                                    Selection.setSelection(priceEdit.getEditableText(), priceEdit.length());
                                }
                            } else if (NNContract.DiscountWays.YHJE.getName().equals(discountWayTemp)) {//优惠金额
                                // For the discount amount the cap is base_price when positive,
                                // else the configuration's price, else 0; an amount above the cap
                                // restores the previous text, with the cursor at its end if a zero
                                // was added, else one before it.
                                float basePrice = 0.00f;
                                if (myResource.base_price > 0) {
                                    basePrice = myResource.base_price;
                                } else if (myResource.configuration != null) {
                                    basePrice = myResource.configuration.price;
                                }

                                if (last < 0 || last > basePrice) {
                                    priceEdit.setText(lastStr);
                                    Selection.setSelection(priceEdit.getEditableText(), (lastStr.length() - (isAddZero ? 0 : 1)));
                                }

                            } else if (NNContract.DiscountWays.JJJE.getName().equals(discountWayTemp) ||
                                    NNContract.DiscountWays.ZJBJ.getName().equals(discountWayTemp)) {//加减金额
                                // For the add-amount and direct-quote ways the cap is 9999.99;
                                // Float.compare returns a positive number only when the value is
                                // larger.
                                int res = Float.compare(last, 9999.99f);
                                if (last < 0 || res > 0) {
                                    priceEdit.setText(lastStr);
                                    Selection.setSelection(priceEdit.getEditableText(), lastStr.length() - 1);
                                }
                            }

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            //获取新字符串
                            String re = s.toString();
                            // Limits the text to two decimals: "12.345" has three digits after the
                            // point, so the last one is dropped, giving "12.34", and the cursor
                            // moves to the end.
                            int len = re.length();
                            //获取小数点位置
                            int ind = re.indexOf(".");
                            //还没输入小数点不需要判断
                            if (ind == -1) {
                                return;
                            }
                            //获取小数点后面位数
                            len = len - ind - 1;
                            //小数超过两位
                            if (len > 2) {
                                //删除最后一位
                                priceEdit.setText(re.substring(0, re.length() - 1));
                                try {
                                    Selection.setSelection(priceEdit.getEditableText(), priceEdit.length());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
            sweetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        isShowDialog = false;
                    }
                    return false;
                }
            });
            sweetDialog.show();

            // The field is only fetched after show, and any price saved from an earlier rejected
            // attempt is written in once and then cleared.
            isShowQuoteDialog = false;

            //内存中有关闭前一次没提交的price
            priceEdit = sweetDialog.getPrice_edit();
            if (priceEdit != null && !TextUtils.isEmpty(memoryResult)) {
                priceEdit.setText(memoryResult);
                Selection.setSelection(priceEdit.getEditableText(), priceEdit.length());
                memoryResult = "";
            }
        }
    }

    /**
     * Shown when the server reports the new price as deviating; cancel drops the saved price and
     * curResource and fetches customer service info, while confirm reopens the price dialog for
     * curResource.
     */
    public void showDeviateDialog(String depositsResultTemp) {
        if (!isDialog) {
            isDialog = true;
            SweetAlertDialog dailog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
            .setTitleText("提示")
            .setContentText(depositsResultTemp);
            dailog.setCancelText("联系客服").setConfirmText("立即修改")
            .showCancelButton(true)
            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetDialog) {
                            sweetDialog.dismiss();
                            isDialog = false;
                            memoryResult = "";
                            curResource = null;
                            AccountUtil.requestGetUserCustomerService(mContext, serviceUserInfo, new AccountUtil.GetUserCustomerServiceListener() {
                                @Override
                                public void onSuccess(CustomerService obj) {
                                    serviceUserInfo = obj;
                                }

                                @Override
                                public void onFailure() {

                                }
                            });

                        }
                    })
            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetDialog) {
                            isDialog = false;
                            sweetDialog.dismiss();
                            if (curResource == null) return;
                            showFixResPriceDialog(curResource);
                        }
                    });
            dailog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the key-up of a first back press clears the guard, unlike the other
                    // dialogs, which react on any first back event.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        isDialog = false;
                    }
                    return false;
                }
            });
            dailog.show();
        }
    }

    /**
     * Reopens the price dialog for curResource only when isShowQuoteDialog is true; both checks
     * are needed because curResource may have been cleared by the deviate dialog.
     */
    public void showFixPriceDialog() {
        if (curResource == null) return;
        if (!isShowQuoteDialog) {
            return;
        }
        showFixResPriceDialog(curResource);
    }

    /**
     * Sends the new discount_content; the handler's callback shows the deviate dialog when the
     * server asks for it, hiding the loading view first.
     */
    protected void fixResPrice(final NNResource resource, float newPrice) {
        if (resource == null) return;
        EventBus.getDefault().post(new NNMyResListEvent("TYPE_SHOW_LOADING_VIEW"));
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("post[id]", resource.id);
        params.put("post[discount_content]", newPrice);
        NNOkHttpClient.instance()
        .patch(NNOkHttpClient.API_POST_UPDATA_V2(), params,
                new NNOkHttpResponseHandler<Post<NNResource>>(true, new NNOkHttpResponseHandler.Callback() {
                    @Override
                    public void onNeedShowDeviateDialog(String dialogContent) {
                        super.onNeedShowDeviateDialog(dialogContent);
                        EventBus.getDefault().post(new NNMyResListEvent("TYPE_HIDE_LOADING_VIEW"));
                        showDeviateDialog(dialogContent);
                    }
                }, new TypeReference<Result<Post<NNResource>>>() {
                }) {
                    @Override
                    public void onSuccess(int code, Post<NNResource> resultData, String msg) {
                        EventBus.getDefault().post(new NNMyResListEvent("TYPE_HIDE_LOADING_VIEW"));
                        memoryResult = "";
                        ToastUtil.show(mContext, "价格修改成功", Toast.LENGTH_SHORT);
                        // On success the row is replaced in place by the server's copy, found by
                        // contains and indexOf, so the list keeps its order; a resource no longer
                        // in mResources is left alone.
                        if (mResources != null) {
                            NNResource data = resultData.post;
                            if (mResources.contains(resource)) {
                                int index = mResources.indexOf(resource);
                                mResources.set(index, data);
                                notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, Throwable throwable, int statusCode, String msg) {
                        super.onFailure(code, throwable, statusCode, msg);
                        EventBus.getDefault().post(new NNMyResListEvent("TYPE_HIDE_LOADING_VIEW"));
                        memoryResult = "";
                        ToastUtil.show(mContext, "抱歉，价格修改失败！", Toast.LENGTH_SHORT);


                    }
                });
    }

    /**
     * memoryResult carries a rejected price between dialog openings; lastStr is the pre-edit text
     * for the range checks; priceEdit is the dialog's price field, fetched again after each show.
     */
    private String memoryResult;
    private String lastStr;
    private EditText priceEdit;


    /**
     * Keeps exactly one ItemStatus entry when the list is empty or holds only such an entry; a
     * list with real rows is left as is, and the adapter is notified either way.
     */
    private void refreshList() {
        if (mResources != null) {
            int size = mResources.size();
            if (size == 0) {
                mResources.add(new ItemStatus());
            } else if (size == 1 && mResources.get(0) instanceof ItemStatus) {
                mResources.remove(0);
                mResources.add(new ItemStatus());
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Re-fetches the one row marked by the car-tender click; without needRefresh the pending post
     * id is dropped, and without a pending id nothing is sent.
     */
    public void requestUpdateSingle() {
        if (!needRefresh) {
            clickPostId = -1;
            return;
        }

        if (clickPostId == -1) {
            return;
        }

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("post_id", clickPostId);
        NNOkHttpClient.instance()
                .get(NNOkHttpClient.API_REFRESH_MY_RESOURCE(), params,
                        new NNOkHttpResponseHandler<NNResource>(new TypeReference<Result<NNResource>>() {
                        }) {
                            @Override
                            public void onSuccess(int code, NNResource data) {
                                if (mResources != null && data != null && clickPostId > -1) {
                                    if (data == null) {
                                        EventBus.getDefault().post(new NNResManageRefreshCount(true, "refresh"));
                                        if (clickIndex > -1 && clickIndex < mResources.size()) {
                                            mResources.remove(clickIndex);
                                        }
                                        refreshList();
                                    } else {
                                        // The returned resource replaces the row at clickIndex,
                                        // but only if that index is still inside the list; the
                                        // pending state is then reset so the next return does not
                                        // fetch again.
                                        if (clickIndex > -1 && clickIndex < mResources.size()) {
                                            mResources.set(clickIndex, data);
                                        }
                                        notifyDataSetChanged();
                                    }
                                    clickPostId = -1;
                                    needRefresh = false;
                                }
                            }

                            @Override
                            public void onFailure(int code, Throwable throwable, int statusCode, String msg) {
                                super.onFailure(code, throwable, statusCode, msg);
                                // On failure the pending state is reset too, so the row is not
                                // fetched again later.
                                clickPostId = -1;
                                needRefresh = false;
                            }
                        });

    }

    /**
     * Confirmation before deleting; confirming sends requestDelResAll with the same id list, and
     * the first back press clears the shared guard.
     */
    public void showDelResDialog(final List<Integer> ids) {
        if (!isShowDialog) {
            isShowDialog = true;
            SweetAlertDialog dailog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE)
            .setTitleText("提示")
            .setContentText("删除后资源将无法恢复");
            dailog.setCancelText("取消").setConfirmText("确定")
            .showCancelButton(true)
            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetDialog) {
                            isShowDialog = false;
                            sweetDialog.dismiss();
                        }
                    })
            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetDialog) {
                            isShowDialog = false;
                            sweetDialog.dismiss();
                            requestDelResAll(ids);

                        }
                    });
            dailog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        isShowDialog = false;
                    }
                    return false;
                }
            });
            dailog.show();
        }
    }

    /**
     * Ids are joined with commas as in requestSoldOut, e.g. [7, 9] gives "7,9"; counts are
     * refreshed on any successful response, before the code is checked.
     */
    private void requestDelResAll(final List<Integer> ids) {
        if (ids == null) {
            Toast.makeText(mContext, "下架资源不能为空哟！", Toast.LENGTH_SHORT).show();
            return;
        }
        int size = ids.size();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < size; i++) {
            if (ids.get(i) != null) {
                buffer.append(ids.get(i) + ((i == size - 1) ? "" : ","));
            }
        }
        EventBus.getDefault().post(new NNMyResListEvent("TYPE_SHOW_LOADING_VIEW"));
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("array{post_ids}", buffer.toString());
        NNOkHttpClient.instance()
                .delete(NNOkHttpClient.API_POST_DESTROY(), params,
                        new NNOkHttpResponseHandler<Posts>(new TypeReference<Result<Posts>>() {
                        }) {

                            @Override
                            public void onSuccess(int code, Posts resultData) {
                                EventBus.getDefault().post(new NNMyResListEvent("TYPE_HIDE_LOADING_VIEW"));
                                EventBus.getDefault().post(new NNResManageRefreshCount(true, "refresh"));
                                if (code == 200) {
                                    Toast.makeText(mContext, "资源已删除", Toast.LENGTH_SHORT).show();
                                    // With more than one id the whole of mDatas is cleared; with
                                    // one id only the first row with that id is removed, compared
                                    // as int against the unboxed Integer.
                                    if (ids.size() > 1) {
                                        mDatas.clear();
                                    } else if (ids.size() == 1) {
                                        int size = mDatas.size();
                                        for (int i = 0; i < size; i++) {
                                            Object obj = mDatas.get(i);
                                            if (obj instanceof NNResource) {
                                                NNResource mResource = (NNResource) obj;
                                                if (mResource.id == ids.get(0)) {
                                                    mDatas.remove(mResource);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // The caller's list is emptied after a successful delete, so
                                    // it cannot be reused to delete again.
                                    ids.clear();
                                    if (iAdapterListener != null) {
                                        iAdapterListener.onChangeAdapter();
                                    }
                                    notifyDataSetChanged();
                                } else {
                                    Toast.makeText(mContext, "资源删除失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(int code, Throwable throwable, int statusCode, String msg) {
                                EventBus.getDefault().post(new NNMyResListEvent("TYPE_HIDE_LOADING_VIEW"));
                                Toast.makeText(mContext, "资源删除失败", Toast.LENGTH_SHORT).show();
                            }
                        });
    }

    /**
     * Put-up request; the server may answer with a dialog instead, in which case the loading view
     * is hidden and a service dialog opens only while the hosting activity is not finishing.
     */
    public void requestSoldIn(final List<NNResource> resources) {
        if (resources == null) {
            Toast.makeText(mContext, "上架资源不能为空哟！", Toast.LENGTH_SHORT).show();
            return;
        }
        int size = resources.size();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < size; i++) {
            if (resources.get(i) != null) {
                buffer.append(resources.get(i).id + ((i == size - 1) ? "" : ","));
            }
        }

        EventBus.getDefault().post(new NNMyResListEvent("TYPE_SHOW_LOADING_VIEW"));
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("array{post_ids}", buffer.toString());
        NNOkHttpClient.instance()
        .post(NNOkHttpClient.API_POST_ACTIVE(), params,
                new NNOkHttpResponseHandler<Posts>(new NNOkHttpResponseHandler.Callback() {
                    @Override
                    public void onPubDialog(CommonDialogInfo dialog) {
                        super.onPubDialog(dialog);
                        EventBus.getDefault().post(new NNMyResListEvent("TYPE_HIDE_LOADING_VIEW"));
                        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                            showServiceDialog(dialog, false);
                        }
                    }
                }, new TypeReference<Result<Posts>>() {
                }) {

                    @Override
                    public void onSuccess(int code, Posts resultData) {
                        EventBus.getDefault().post(new NNMyResListEvent("TYPE_HIDE_LOADING_VIEW"));
                        EventBus.getDefault().post(new NNResManageRefreshCount(true, "refresh"));
                        // On code 200 a single-resource put-up also sends its id to the offline
                        // list, then the rows are removed from this list and the online list is
                        // told to refresh; a failure only hides the loading view, with no toast.
                        if (code == 200) {
                            Toast.makeText(mContext, "资源已上架", Toast.LENGTH_SHORT).show();
                            if (resources.size() == 1) {
                                EventBus.getDefault().post(new NNResRefreshOfflineEvent(resources.get(0).id));
                            }
                            removeThisList(resources);
                            EventBus.getDefault().post(new NNResRefreshOnlineEvent());
                        }
                    }

                    @Override
                    public void onFailure(int code, Throwable throwable, int statusCode, String msg) {
                        EventBus.getDefault().post(new NNMyResListEvent("TYPE_HIDE_LOADING_VIEW"));
                    }
                });
    }

    /**
     * Nothing opens while the hosting activity is finishing or while another service dialog is
     * showing; button and close taps are logged only when needZhuGe is true, and a first back
     * press is consumed so the dialog stays open.
     */
    protected void showServiceDialog(CommonDialogInfo commonDialogInfo, final boolean needZhuGe) {
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) return;
        if (serviceDialog == null && commonDialogInfo != null) {
            serviceDialog = new CommonDialog(mContext).setDialogContent(commonDialogInfo);
            serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    serviceDialog = null;
                }
            });
            serviceDialog.setCloseListener(new CommonDialog.CloseClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View view, CommonDialogButton closeButton) {
                    if (needZhuGe && closeButton != null) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("点击", closeButton.name);
                        map.put("from", "我的资源列表");
                        ZhugeIOHelper.track("单条资源推广Click", map);
                    }
                }
            });
            serviceDialog.setButtonsListener(new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog, View view, CommonDialogButton button) {
                    if (needZhuGe && button != null) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("点击", button.name);
                        map.put("from", "我的资源列表");
                        ZhugeIOHelper.track("单条资源推广Click", map);
                    }
                }
            });
            serviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
            serviceDialog.show();
        }
    }

    /**
     * Has an empty body here; it is protected, so a subclass can override it to handle the
     * batch-complaint button.
     */
    protected void showBatchComplaintDialog(NNResource resource) {
    }

}
