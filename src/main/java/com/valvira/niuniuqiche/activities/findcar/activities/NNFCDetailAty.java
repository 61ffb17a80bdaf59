/*
 * Shows one find-car post and its list of tenders (quotes), and lets the viewer act on it. The
 * post's owner can share, refresh, cancel, filter tenders and toggle do-not-disturb; other users
 * can quote, edit or cancel their own quote, call or chat with the owner, and share. onCreate
 * reads the ids from the intent extras or the launching URI, builds the list headers, then
 * requests the detail. Each successful detail response is rendered by setDataToView and is always
 * followed by a reload of the first tender page through requestList. That method keeps the newest
 * page in tenderItems and the accumulated rows in mDataSet, which backs the list adapter. EventBus
 * events and returned results either trigger another detail request or raise flags that onResume
 * turns into one.
 */
package com.valvira.niuniuqiche.activities.findcar.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.IM.NNReceiveMessageListener;
import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNWebViewActivity;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.findcar.adapter.FCHeaderBaseInfoAdapter;
import com.valvira.niuniuqiche.activities.findcar.adapter.FCHeaderExtendedAdapter;
import com.valvira.niuniuqiche.activities.findcar.adapter.FCTenderAdapter;
import com.valvira.niuniuqiche.activities.preview.NNPreviewPictureActivity;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter.ItemStatus;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.ExpandableLayout;
import com.valvira.niuniuqiche.customview.NNBottomLayout;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.NNLogisticsView;
import com.valvira.niuniuqiche.customview.NNPlayerView;
import com.valvira.niuniuqiche.customview.NNUserInfoCardView;
import com.valvira.niuniuqiche.customview.absview.HeaderStyleFilterView;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.customview.gridviews.NoScrollGridView;
import com.valvira.niuniuqiche.customview.gridviews.NoScrollListView;
import com.valvira.niuniuqiche.customview.listviewmenu.FilterView;
import com.valvira.niuniuqiche.customview.quote.QuoteDialog;
import com.valvira.niuniuqiche.customview.tagview.TagListView;
import com.valvira.niuniuqiche.models.CustomerService;
import com.valvira.niuniuqiche.models.NNAudioButton;
import com.valvira.niuniuqiche.models.NNEmptyViewInfo;
import com.valvira.niuniuqiche.models.NNLogisticsButton;
import com.valvira.niuniuqiche.models.NNLogisticsLine;
import com.valvira.niuniuqiche.models.Post;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.dialog.CommonDialogButton;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.fc_detail.FCDetail;
import com.valvira.niuniuqiche.models.fc_detail.FCHeaderWarning;
import com.valvira.niuniuqiche.models.fc_detail.FCInfo;
import com.valvira.niuniuqiche.models.fc_detail.FCOrder;
import com.valvira.niuniuqiche.models.fc_detail.FCPost;
import com.valvira.niuniuqiche.models.fc_detail.FCTender;
import com.valvira.niuniuqiche.models.fc_detail.FCTenderItem;
import com.valvira.niuniuqiche.models.fc_detail.FCTenderItems;
import com.valvira.niuniuqiche.models.fc_detail.PubPhoto;
import com.valvira.niuniuqiche.models.fc_detail.TenderFilter;
import com.valvira.niuniuqiche.models.findcar.FindCar;
import com.valvira.niuniuqiche.models.findcardetail.Owner;
import com.valvira.niuniuqiche.models.share.ShareInfo;
import com.valvira.niuniuqiche.models.tag.TagBean;
import com.valvira.niuniuqiche.models.tender.TenderResult;
import com.valvira.niuniuqiche.models.user.UserMobiles;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.MediaPlayUtils;
import com.valvira.niuniuqiche.utils.MobileTransaction;
import com.valvira.niuniuqiche.utils.NNCallDialogHepler;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ShareUtils;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.TimerUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.atyutil.AtyStateUtil;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;

import io.rong.eventbus.EventBus;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is the click listener for most header and footer controls and dispatches them by
 * view id in onClick. Most actions open a scheme URL through SchemeUtil instead of starting
 * screens directly.
 */
public class NNFCDetailAty extends NNBaseActivity implements OnClickListener {
    /**
     * Intent extra keys. BY_USER_ID and BY_FIND_CAR_ID match the query parameter names read from a
     * launching URI. FROM is both an extra key and a query name, and its value is forwarded to the
     * detail and list requests.
     */
    public static final String BY_USER_ID = "user_id";
    public static final String BY_FIND_CAR_ID = "post_id";
    public static final String FROM = "from";
    /**
     * Request code used when the server-provided cancel-tender scheme is opened for a result.
     */
    private static final int CANCEL_BACK = 0X03E9;
    /**
     * Result code that onActivityResult treats as a request to reload the detail, whatever request
     * code it arrives with.
     */
    public static final int RESULT_CODE = 0X03EA;

    /**
     * mTitleTv switches between the detail title and the tender-list title as the pinned filter
     * appears and disappears. mHelpTv is the title bar action; its label and behaviour (share,
     * description or complaint) depend on the viewer's role and the post type.
     */
    private TextView mTitleTv, mHelpTv;

    /**
     * The pull-to-refresh wrapper. Its inner ListView, mListView, carries the info header, the
     * section header and, for the owner only, a filter header above the tender rows.
     */
    private PullToRefreshListView mListViewSuper;
    private ListView mListView;
    // 头部视图
    private LayoutInflater mLayoutInflater;
    private NNUserInfoCardView mUserLayout;
    private ImageView img_top_info_banner;
    private TextView sectionTitle, jump_schema_tv;
    /**
     * Evaluation panel filled by NNCallDialogHepler in onResume. While its menu is visible,
     * onKeyDown swallows the back key.
     */
    private NNBottomLayout bottom_evaluation_layout;
    /**
     * Holds the warning banner. It is opened half a second after a warning message is set and
     * closed when the banner's close button is tapped.
     */
    private ExpandableLayout mTipExpandableLayout;
    private LinearLayout mTipNotifyLayout;
    private TextView mTipNotifyTv, mTipStatusTv;
    /**
     * The dealer jump row keeps its scheme URL in its view tag. requestList sets that tag from the
     * list response's dealer schema.
     */
    private LinearLayout jump_schema_layout;
    private LinearLayout layout_tender_disturb;
    private TextView text_tender_disturb_title, text_tender_disturb_tip, text_tender_disturb_subtitle;
    private ImageView tender_disturb_switch;
    /**
     * Mirrors the server state of the do-not-disturb switch. A tap always requests the opposite
     * value, and this field changes only after the server answers with status 200.
     */
    private boolean tender_no_disturb;

    /**
     * realFilterView is the pinned filter bar in the activity layout, shown only after the in-list
     * filter header has scrolled to the top. It owns the filter parameters that requestList reads;
     * headerFilterView only mirrors its labels and its selected-count dot.
     */
    private FilterView realFilterView;
    private View itemHeaderFilterView;
    private HeaderStyleFilterView headerFilterView;

    /**
     * Shown instead of the content when the detail response carries empty_view_info.
     */
    private LinearLayout view_pub_empty_layout;
    private ImageView empty_iv;
    private TextView empty_tv;

    /**
     * Section for the post's original find-car info. It is visible only when the post has one, and
     * its text opens a scheme when a URL is present.
     */
    private LinearLayout local_fc_layout;
    private TextView local_fc_tv, local_fc_title_tv;

    // 基本信息布局
    private NNLoading mFcProgress;
    private ExpandableLayout mFCExpandableLayout;
    /**
     * Owner-only support button row. It is filled from fc_support_page_button when the owner's
     * buttons status is "show_all".
     */
    private LinearLayout layout_fc_support;
    private TextView fc_support;
    private LinearLayout content_layout;
    private ImageView mFCKpIcon;
    private TextView mFCTitleTv;
    private TextView mFCLeftName, mFCLeftValue, mFCRightName, mFCRightValue;
    private ImageView mFCArrowsIv;
    private TextView mFCArrowsTipTv;
    private LinearLayout mFCArrowsLayout;
    private LinearLayout mFCStatusLayout;
    private ImageView mFCStatusLayoutIcon;
    private TextView mFCStatusLayoutText;
    private Button mFCStatusLayoutBtn;
    /**
     * Logistics lines and button from the detail. The view is tagged with a source name that
     * depends on the post type.
     */
    private NNLogisticsView mFCLogisticsLayout;
    private LinearLayout mFCRemarkLayout;
    private TagListView mFCTagView;
    private TextView mFCRemarkTv;
    /**
     * Section describing the viewer's own tender. It stays hidden while the detail has no
     * my_tender.
     */
    private LinearLayout mFCTenderLayout;
    private NNPlayerView view_player_tender_bottom;
    private TextView mFCMtTitle, mFCMtBasePrice;
    private ImageView auto_tender_iv;
    private TextView reason_html;
    private TextView mFCMtPrice;
    private TextView mFCMtInfo;
    private LinearLayout fc_mt_btn_layout;
    private Button mFCMtCancel, mFCMtFix, mFCMtOrder;
    private LinearLayout mFCMtMismatchLayout;
    private TextView mFCMtMismatchText;
    private LinearLayout mFCMtMismatchItemLayout;
    private TextView mFCMtRemark;

    /**
     * Optional promotional banner; layout_player holds the audio player for the post's own audio
     * button.
     */
    private LinearLayout layout_banner;
    private NNPlayerView view_player;
    private LinearLayout layout_player;

    /**
     * Eight-column thumbnail grid of the viewer's tender photos, backed by tenderPhotos through
     * photoAdapter.
     */
    private NoScrollGridView photos_gv;

    /**
     * Rows for the base-info list in the header. setDataToView clears and refills the same list
     * object on each detail load, so the adapter keeps pointing at it; the extended-info pair
     * below works the same way.
     */
    private List<FCInfo> mFCHeaderBaseInfoData;
    private FCHeaderBaseInfoAdapter mFCHeaderBaseInfoAdapter;

    private List<FCInfo> mFCHeaderExtendedData;
    private FCHeaderExtendedAdapter mFCHeaderExtendedAdapter;

    /**
     * Tag beans rebuilt from the post's remark list for the tag view on each load that has
     * remarks.
     */
    private List<TagBean> mTags;
    /**
     * tips 消息标签
     */
    private FrameLayout layout_tip_info;
    /**
     * Quote tip row filled from my_resource; tapping it opens that resource's schema.
     */
    private LinearLayout quote_tip_layout;
    private TextView quote_tip_tv;
    private TextView expect_price_tv;
    private LinearLayout quote_item1_layout;
    /**
     * Text lines of the viewer's tender: area or match info, expiry, formalities and configuration
     * remark.
     */
    private TextView car_in_area, expired_at_display, formalities, configuration_remark;

    /**
     * quoteDialog is built once in initData and serves both new auction quotes and edits.
     * allianceDialog is created on the first showAllianceDialog call and kept afterwards.
     */
    private QuoteDialog quoteDialog;
    private CommonDialog allianceDialog;

    /**
     * Bottom bar parts. setDataToView hides them all and then shows the ones that match the role
     * and buttons status. mFCUserMyOperation is the owner's bar and mFCUserOthOperation the other
     * users' contact bar.
     */
    private LinearLayout pub_share_layout;
    private LinearLayout mFCQuoteLayout;
    private TextView fc_quote_tv1, fc_quote_tv2;
    private LinearLayout mFCUserOthOperation;
    private LinearLayout mFCChat;
    private LinearLayout mFCUserMyOperation;
    /**
     * Owner refresh buttons. The active one is shown when an update is allowed now; the pending
     * one shows a countdown in residue_time_pending until it is.
     */
    private LinearLayout update_all_active, update_all_pending;
    private TextView residue_time_pending;


    /**
     * Only the page most recently returned by the list request. It is replaced, not appended, on
     * each success that carries a list.
     */
    private final List<FCTenderItem> tenderItems = new ArrayList<>();
    private FCTenderAdapter mFCTenderAdapter;

    /**
     * Adapter rows built from pages of tenderItems. Holds Objects because FCTenderItem rows are
     * mixed with WNBaseAdapter.ItemStatus rows for the empty state and the end marker; the item
     * click handler reacts only to FCTenderItem entries.
     */
    private List<Object> mDataSet;


    /**
     * -1 means the id was not supplied. Several request methods return at once while mFindCarId is
     * still -1.
     */
    private int mUserId = -1;
    private int mFindCarId = -1;
    /**
     * List key handed over by the launching screen. It is sent with the detail request and saved
     * with the target params.
     */
    private String curUniqueKey;

    /**
     * Paging settings. Pages are 1-based, and a page with fewer than DEFAULT_PER items is treated
     * as the last one.
     */
    private final int DEFAULT_PAGE = 1;
    private final int DEFAULT_PER = 20;
    /**
     * Stays 0 until the first successful list load sets it to DEFAULT_PAGE; each successful
     * load-more then adds one.
     */
    private int currentPage = 0;

    /**
     * True while the list is idle; updated on every scroll state change.
     */
    private boolean isScrollIdle = true;
    /**
     * Top of the filter header row in dp, recomputed on every owner scroll.
     */
    private int filterViewTopMargin = -1;
    /**
     * List position of the filter header. initView replaces this default with the index of the
     * last header for the owner.
     */
    private int filterViewPosition = 4;
    /**
     * isStickyTop is true while the pinned bar is shown. isSmooth is set by a header filter tap so
     * that onScroll opens that tab's dropdown once the scroll has pinned the bar. filterPosition
     * is the tapped tab index.
     */
    private boolean isStickyTop = false;
    private boolean isSmooth = false;
    private int filterPosition = -1;
    private String from;

    /**
     * Tip kinds for setTipCon. A warning goes to the closable notify row and a status to the plain
     * status text.
     */
    private final int TYPE_WARNING = 101;
    private final int TYPE_STATUS = 102;

    /**
     * The viewer's own tender from the latest detail, or null when there is none. The quote
     * dialog's OK edits this tender when it exists and creates a new one otherwise.
     */
    private FCTender myTender;

    /**
     * Starts as "find_car" and is replaced by the post type from each detail. "auction_find_car"
     * changes the icon, the logistics source tag, the help action, and the quote, edit and cancel
     * flows.
     */
    private String mPostType = "find_car";

    /**
     * True when the logged-in user owns the post. It selects the "my" endpoints, the filter UI and
     * the owner's bottom bar, and is fixed for the life of the activity.
     */
    private boolean mIsSelf;
    /**
     * Raised by EventBus handlers and cleared in onResume; each raised flag causes one silent
     * detail reload.
     */
    private boolean isRefreshList;
    private boolean isRefreshAll;

    /**
     * mOrderScheme1 comes from the post's order and is opened by the status button. mOrderScheme2
     * comes from the viewer's tender and is opened by the order button.
     */
    private String mOrderScheme1;
    private String mOrderScheme2;

    /**
     * Share target for the owner's title bar share. It stays -1 and null until a detail arrives.
     */
    private int share_id = -1;
    private String share_type;

    /**
     * Owner of the post, needed for chat, calls and the profile jump. serviceUserInfo caches the
     * customer service lookup and is handed back to AccountUtil so later taps can reuse it.
     */
    private Owner owner;
    private CustomerService serviceUserInfo;

    /**
     * True when the latest list request carried at least one filter parameter. After that load the
     * list jumps to the filter header.
     */
    private boolean haveAdvancedParam = false;
    private WNBaseAdapter photoAdapter;
    private List<PubPhoto> tenderPhotos;
    /**
     * Side in pixels of each square tender thumbnail, computed in getInfoView. tenderParams
     * applies it to every grid cell.
     */
    private int tenderWH;
    private LinearLayout.LayoutParams tenderParams;
    /**
     * Id of the header warning, sent to the close endpoint. A value of 0 or less means there is
     * nothing to close.
     */
    private int warningId;
    /**
     * Latest detail response, read later by click handlers for scheme URLs and the alliance
     * dialog.
     */
    private FCDetail fcDetail;
    /**
     * Countdown for the owner's pending update button. It ticks into residue_time_pending and
     * reloads the detail on timeout.
     */
    private TimerUtil timerUtilforPending;
    /**
     * The header filter's visibility is decided only from the first list response.
     */
    private boolean isFirstRequest = true;
    /**
     * Gates analytics tracking on banner, call, quote and share taps.
     */
    private boolean isAllianceFindCar;
    private FCDetail.MyResource myResource;
    private FCTenderItem mTenderItem;
    private FCDetail.TenderButtonInfo tenderButtonInfo;
    private LinearLayout layout_bottom_info;
    private TextView text_title;
    private TextView text_subtitle;

    /**
     * 生命周期
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initData must run before initView, because initView reads mIsSelf and
        // attaches the adapters that initData creates. The first detail request runs last, with
        // the loading view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fc_detail);
        // Registered here and unregistered in onDestroy. The onEventMainThread methods below
        // receive the posted events on the main thread.
        EventBus.getDefault().register(this);
        initData();
        initView();
        requestFCDetailById(true, false);
    }

    /**
     * A "DEAL" auction event closes the screen. Any other type only marks the list for a reload,
     * which onResume performs when the activity is in front again.
     */
    public void onEventMainThread(NNEventType.NNRefreshAuctionFcEvent event) {
        if (event != null) {
            if (event.getType() != null && event.getType().equals("DEAL")) {
                finish();
            } else {
                isRefreshList = true;
            }
        }
    }

    /**
     * Only the "pay_suc" operation raises the reload flag; other wallet operations are ignored.
     */
    public void onEventMainThread(NNEventType.NNWalletEvent event) {
        if (null != event && !TextUtils.isEmpty(event.getOperation())) {
            switch (event.getOperation()) {
                case "pay_suc":
                    isRefreshList = true;
                    break;
            }
        }
    }

    /**
     * A quote success posted from elsewhere raises the reload flag; other quote event types are
     * ignored.
     */
    public void onEventMainThread(NNEventType.NNQuoteEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getType())) {
            if ("QUOTE_SUCCESS".equals(event.getType())) {
                isRefreshList = true;
            }
        }
    }

    /**
     * Unlike the flag-based events, a countdown timeout from a dialog reloads the detail
     * immediately, without the loading view.
     */
    public void onEventMainThread(NNEventType.NNDialogEvent event) {
        if (null != event && NNEventType.NNDialogEvent.TYPE_COUNTDOWN_TIMEOUT == event.getType()) {
            requestFCDetailById(false, false);
        }
    }

    /**
     * A publish-payment success that needs a refresh raises isRefreshAll, which onResume handles
     * like isRefreshList.
     */
    public void onEventMainThread(NNEventType.NNMerchandisesPayEvent event) {
        if (null != event && !TextUtils.isEmpty(event.getOperation())) {
            if (NNEventType.NNMerchandisesPayEvent.PUB_PAY_SUC_NEED_REFRESH.equals(event.getOperation())) {
                isRefreshAll = true;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the target params recorded in initData under this class's canonical name, so
        // AtyStateUtil holds them across recreation.
        AtyStateUtil.getInstance().saveTargetData(this.getClass().getCanonicalName(), mTargetParam);
    }


    /**
     * 数据
     */
    private void initData() {
        // Intent extras win. The URI's query parameters fill only ids that are still -1, and the
        // from value only when it is empty. Example: extra user_id 12 with a URI query of
        // user_id=99 and post_id=5 gives mUserId 12 and mFindCarId 5.
        Intent intent = getIntent();
        Uri uri = intent.getData();
        mUserId = intent.getIntExtra(BY_USER_ID, -1);
        mFindCarId = intent.getIntExtra(BY_FIND_CAR_ID, -1);
        curUniqueKey = intent.getStringExtra("list_unique_key");
        from = intent.getStringExtra(FROM);

        if(uri != null) {
            try {
                if(mUserId == -1) {
                    String userId = uri.getQueryParameter("user_id");
                    // Only digit-only strings are parsed, so "-3" or "12a" leave the id at -1. A
                    // digit string too long for an int makes parseInt throw; the catch below logs
                    // it and the id keeps its value.
                    if(!TextUtils.isEmpty(userId) && TextUtils.isDigitsOnly(userId)){
                        mUserId = Integer.parseInt(userId);
                    }
                }

                if(mFindCarId == -1) {
                    String findCarId = uri.getQueryParameter("post_id");
                    if(!TextUtils.isEmpty(findCarId) && TextUtils.isDigitsOnly(findCarId)){
                        mFindCarId = Integer.parseInt(findCarId);
                    }
                }

                if(TextUtils.isEmpty(from)){
                    from = uri.getQueryParameter(FROM);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // If either id is still -1 the method stops here. The self check, target params, quote
        // dialog, adapters and notification cleanup below are then not set up.
        if (mUserId == -1) {
            return;
        }

        if (mFindCarId == -1) {
            return;
        }

        // Compares the logged-in user id with the post owner's id taken from the intent or URI.
        mIsSelf = (AccountUtil.getUserId() == mUserId);

        // Records the three values that onSaveInstanceState later hands to AtyStateUtil.
        setTargetParam(new String[]{BY_USER_ID, BY_FIND_CAR_ID, "list_unique_key"}, new Object[]{mUserId, mFindCarId, curUniqueKey});

        quoteDialog = new QuoteDialog(this);
        // The dialog cannot be dismissed by back, but a tap outside closes it. It shows the remark
        // field and raises the keyboard when opened.
        quoteDialog.builder().setCancelable(false).setResultTip("报价").setIsShowRemark(true).setCanceledOnTouchOutside(true).setInComingShowKeyboard(true);
        quoteDialog.setListener(new QuoteDialog.IListener() {

            @Override
            public void okListener(boolean quoteItemListSelected, int discount_way, String quoteContent, String remark, String resTitle, boolean isChecked) {
                // Checks run in order: a fast double click, a chosen quote type, a non-empty
                // price, then a price above zero. If the price cannot be parsed as a float, the
                // stack trace is printed and submission goes ahead.
                if (DateConvert.isFastDoubleClick()) {
                    return;
                }
                if (!quoteItemListSelected) {
                    Toast.makeText(NNFCDetailAty.this, "请选择报价方式", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(quoteContent)) {
                    Toast.makeText(NNFCDetailAty.this, "请输入价格", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    if (Float.parseFloat(quoteContent) <= 0) {
                        Toast.makeText(NNFCDetailAty.this, "报价必须大于0", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // With an existing tender, the quote edits it. Otherwise a new tender is sent only
                // for "find_car" posts. The dialog is closed in either case.
                if (myTender != null) {
                    requestQuoteEdit(discount_way, quoteContent, remark);

                } else {
                    if ("find_car".equals(mPostType)) {
                        requestTender(mFindCarId, quoteContent, discount_way, remark);
                    }

                }

                quoteDialog.dismiss();
            }
        });

        // Adapters are created over lists that setDataToView later refills in place.
        mFCHeaderBaseInfoData = new ArrayList<>();
        mFCHeaderBaseInfoAdapter = new FCHeaderBaseInfoAdapter(
                this, mFCHeaderBaseInfoData,
                R.layout.view_fc_base_info_item);

        mFCHeaderExtendedData = new ArrayList<>();
        mFCHeaderExtendedAdapter = new FCHeaderExtendedAdapter(this,
                mFCHeaderExtendedData, R.layout.view_fc_extended_item);

        mTags = new ArrayList<>();
        mDataSet = new ArrayList<>();
        mFCTenderAdapter = new FCTenderAdapter(this, mDataSet,
                R.layout.view_fc_tender_item);
        // The adapter is told the role once, since mIsSelf does not change afterwards.
        mFCTenderAdapter.setIsMe(mIsSelf);
        // A failure here is only logged, so it cannot stop the rest of setup.
        try {
            //清除融云 的缓存消息
            NNReceiveMessageListener.onRemoveNotificationMsgFromCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 视图
     */
    private void initView() {
        // Content, empty layout, list and help button start hidden; setDataToView reveals the
        // right ones once the first detail arrives.
        LinearLayout title_layout = (LinearLayout) findViewById(R.id.pf_title_layout);
        LinearLayout mTitleBackBtn = (LinearLayout) title_layout.findViewById(R.id.pub_title_back_btn);
        mTitleBackBtn.setOnClickListener(this);
        mTitleTv = (TextView) title_layout.findViewById(R.id.pub_title_text);
        mTitleTv.setText(mIsSelf ? "我的寻车详情" : "寻车详情");
        content_layout = (LinearLayout) findViewById(R.id.content_layout);
        content_layout.setVisibility(View.GONE);
        view_pub_empty_layout = (LinearLayout) findViewById(R.id.view_pub_empty_layout);
        view_pub_empty_layout.setVisibility(View.GONE);
        empty_iv = (ImageView) view_pub_empty_layout.findViewById(R.id.empty_iv);
        empty_tv = (TextView) view_pub_empty_layout.findViewById(R.id.empty_tv);
        mHelpTv = (TextView) title_layout.findViewById(R.id.pub_title_help);
        mHelpTv.setVisibility(View.GONE);
        mHelpTv.setOnClickListener(this);
        mFcProgress = (NNLoading) findViewById(R.id.fcd_progress);

        mListViewSuper = (PullToRefreshListView) findViewById(R.id.fc_lv);
        mListViewSuper.setVisibility(View.GONE);
        // Starts in BOTH mode. requestList narrows it to pull-from-start once a short page shows
        // there is nothing more to load.
        mListViewSuper.setMode(Mode.BOTH);
        mListViewSuper.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Before any request, the pull label is stamped with the current date and time in
                // abbreviated form.
                String label = DateUtils.formatDateTime(NNFCDetailAty.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // 更新下拉Label
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Pulling from the start reloads the detail, which reloads page 1 itself. Pulling
                // from the end asks for currentPage + 1: after page 1 has loaded, a pull-up
                // requests page 2.
                if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
                    requestFCDetailById(false, false);

                } else {
                    int page = refreshView.getCurrentMode() == Mode.PULL_FROM_START ? DEFAULT_PAGE : currentPage + 1;
                    requestList(false, refreshView.getCurrentMode(), page);
                }
            }
        });

        mListView = mListViewSuper.getRefreshableView();
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.line_color)));
        mListView.setDividerHeight(0);
        // getInfoView must be called before getSectionView, because it creates mLayoutInflater,
        // which getSectionView uses. The calls also fix the header order: info first, then
        // section.
        mListView.addHeaderView(getInfoView());
        mListView.addHeaderView(getSectionView());
        // Only the owner gets the filter header, the pinned filter bar and the scroll listener;
        // other viewers have just the two headers.
        if (mIsSelf) {
            headerFilterView = new HeaderStyleFilterView(this);
            // fillView attaches the filter header to the list. It starts hidden, and the first
            // list response shows it if that page has tenders.
            headerFilterView.fillView(new Object(), mListView);
            headerFilterView.getFilterView().setVisibility(View.GONE);
            headerFilterView.getFilterView().setDefaultTitle("车辆所在地", "报价有效性", "更多");
            headerFilterView.getFilterView().setOnFilterClickListener(new FilterView.OnFilterClickListener() {
                @Override
                public void onFilterClick(int position) {
                    // Tapping a header tab smooth-scrolls the filter header to the list top and
                    // sets isSmooth, so onScroll opens this tab's dropdown once the bar is pinned.
                    filterPosition = position;
                    isSmooth = true;
                    mListView.smoothScrollToPositionFromTop(
                            filterViewPosition,
                            ViewUtils.dip2px(NNFCDetailAty.this, 0));
                }
            });

            realFilterView = (FilterView) findViewById(R.id.real_filterView);
            realFilterView.setVisibility(View.GONE);
            realFilterView.setDefaultTitle("车辆所在地", "报价有效性", "更多");
            realFilterView.setOnFilterClickListener(new FilterView.OnFilterClickListener() {
                @Override
                public void onFilterClick(int position) {
                    // The pinned bar is already at the top, so a tap opens its dropdown directly.
                    filterPosition = position;
                    realFilterView.show(position);
                }
            });

            realFilterView.setOnItem1FilterClickListener(new FilterView.OnItem1FilterClickListener() {
                @Override
                public void onItemFilterClick(int filterType, TenderFilter tenderFilter, int position) {
                    // Picking an option in either of the first two menus copies the label to the
                    // header filter and reloads page 1 with the loading view. The filter values
                    // stay in realFilterView, where requestList reads them.
                    headerFilterView.getFilterView()
                            .setItemText(filterType, tenderFilter, position);
                    requestList(true, Mode.PULL_FROM_START, DEFAULT_PAGE);

                }
            });
            realFilterView.setOnItem2FilterClickListener(new FilterView.OnItem2FilterClickListener() {
                @Override
                public void onItemFilterClick(int filterType, TenderFilter tenderFilter, int position) {
                    headerFilterView.getFilterView()
                            .setItemText(filterType, tenderFilter, position);
                    requestList(true, Mode.PULL_FROM_START, DEFAULT_PAGE);

                }
            });
            realFilterView.setOnOkClickListener(new FilterView.OnOkClickListener() {
                @Override
                public void onOkClick() {
                    // OK in the last menu refreshes the header's dot with the pinned bar's
                    // selected count, then reloads page 1.
                    if (headerFilterView != null) {
                        if (headerFilterView.getFilterView() != null) {
                            headerFilterView.getFilterView().refreshHeaderDotTip(realFilterView.getSelectCount());
                        }
                    }
                    requestList(true, Mode.PULL_FROM_START, DEFAULT_PAGE);

                }
            });

            // The filter header is the last header added, so its adapter position is the header
            // count minus one. This replaces the default of 4.
            filterViewPosition = mListView.getHeaderViewsCount() - 1;

            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    isScrollIdle = (scrollState == SCROLL_STATE_IDLE);
                }

                @Override
                public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                    if (mIsSelf) {
                        // The filter header row is found once, as the child at its position
                        // relative to the first visible item, and is then cached. Until it is
                        // found, the listener does nothing.
                        if (itemHeaderFilterView == null) {
                            itemHeaderFilterView = mListView.getChildAt(filterViewPosition - firstVisibleItem);
                        }
                        if (itemHeaderFilterView == null) {
                            return;
                        }

                        // Converts the row's top from pixels to dp before the sign test below.
                        filterViewTopMargin = ViewUtils.px2dip(NNFCDetailAty.this, itemHeaderFilterView.getTop());

                        // While the header row still sits below the list top and has not been
                        // scrolled past, the pinned bar is hidden and the detail title restored.
                        // Otherwise the pinned bar shows and the title changes to the tender list
                        // title.
                        if (filterViewTopMargin > 0 && firstVisibleItem <= filterViewPosition) {
                            isStickyTop = false;
                            realFilterView.setVisibility(View.GONE);
                            mTitleTv.setText(mIsSelf ? "我的寻车详情" : "寻车详情");
                        } else {
                            isStickyTop = true;
                            realFilterView.setVisibility(View.VISIBLE);
                            mTitleTv.setText("报价方列表");
                        }
                        // Completes a header tap: once the smooth scroll has pinned the bar, the
                        // requested tab opens once and the flag is cleared.
                        if (isSmooth && isStickyTop) {
                            isSmooth = false;
                            realFilterView.show(filterPosition);
                        }
                    }
                }
            });

        }
        mListView.setAdapter(mFCTenderAdapter);

        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // getItemAtPosition already accounts for the header offset. Headers and status
                // rows fail the type check, so only real tenders with a schema URL open anything.
                Object object = parent.getItemAtPosition(position);
                if (object instanceof FCTenderItem) {
                    mTenderItem = (FCTenderItem) object;
                    if (!TextUtils.isEmpty(mTenderItem.getSchema_url())) {
                        SchemeUtil.getInstance().initData(NNFCDetailAty.this, mTenderItem.getSchema_url()).schemeProcessing();
                    }
                }
            }
        });
        pub_share_layout = (LinearLayout) findViewById(R.id.pub_share_layout);
        mFCQuoteLayout = (LinearLayout) findViewById(R.id.fc_quote_layout);
        fc_quote_tv1 = (TextView) findViewById(R.id.fc_quote_tv1);
        fc_quote_tv2 = (TextView) findViewById(R.id.fc_quote_tv2);
        mFCUserOthOperation = (LinearLayout) findViewById(R.id.fc_user_oth_operation);
        //btn电话
        LinearLayout mFCCalling = (LinearLayout) findViewById(R.id.fc_calling);
        //btn聊天
        mFCChat = (LinearLayout) findViewById(R.id.fc_chat);
        mFCUserMyOperation = (LinearLayout) findViewById(R.id.fc_user_my_operation);
        //btn取消
        TextView mFCCancel = (TextView) findViewById(R.id.fc_cancel);
        //btn客户服务
        TextView mFCService = (TextView) findViewById(R.id.fc_service);
        update_all_active = (LinearLayout) findViewById(R.id.update_all_active);
        update_all_active.setOnClickListener(this);
        update_all_pending = (LinearLayout) findViewById(R.id.update_all_pending);
        update_all_pending.setOnClickListener(this);
        residue_time_pending = (TextView) findViewById(R.id.residue_time_pending);
        // Each tick writes the remaining time into the pending label. On timeout the detail is
        // reloaded with the loading view, and that reload decides again between the active and
        // pending buttons.
        timerUtilforPending = new TimerUtil(new TimerUtil.CallBack() {
            @Override
            public void call(String time) {
                if (residue_time_pending != null && !TextUtils.isEmpty(time)) {
                    residue_time_pending.setText(time);
                }
            }

            @Override
            public void timeOut() {
                requestFCDetailById(true, false);
            }
        });
        layout_fc_support = (LinearLayout) findViewById(R.id.layout_fc_support);
        fc_support = (TextView) findViewById(R.id.fc_support);
        layout_tip_info = (FrameLayout) findViewById(R.id.layout_tip_info);

        pub_share_layout.setOnClickListener(this);
        mFCQuoteLayout.setOnClickListener(this);
        mFCCalling.setOnClickListener(this);
        mFCChat.setOnClickListener(this);
        mFCCancel.setOnClickListener(this);
        mFCService.setOnClickListener(this);
        bottom_evaluation_layout = (NNBottomLayout) findViewById(R.id.bottom_evaluation_layout);
        layout_bottom_info = (LinearLayout) findViewById(R.id.layout_bottom_info);
        text_title = (TextView) findViewById(R.id.text_title);
        text_subtitle = (TextView) findViewById(R.id.text_subtitle);
    }

    /**
     * Builds the section header: the tender list title, the dealer jump row, and the
     * do-not-disturb row. The jump row stays hidden until a list response supplies a dealer
     * schema.
     */
    private View getSectionView() {
        View view = mLayoutInflater.inflate(R.layout.view_detail_section, null);
        sectionTitle = (TextView) view.findViewById(R.id.bid_list_title);
        jump_schema_layout = (LinearLayout) view.findViewById(R.id.jump_schema_layout);
        jump_schema_layout.setVisibility(View.GONE);
        jump_schema_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL comes from the view tag that requestList sets; with no tag the tap does
                // nothing.
                String schema_url = (String) jump_schema_layout.getTag();
                if (!TextUtils.isEmpty(schema_url)) {
                    SchemeUtil.getInstance().initData(NNFCDetailAty.this, schema_url).schemeProcessing();
                }
            }
        });
        jump_schema_tv = (TextView) view.findViewById(R.id.jump_schema_tv);
        layout_tender_disturb = (LinearLayout) view.findViewById(R.id.layout_tender_disturb);
        text_tender_disturb_title = (TextView) view.findViewById(R.id.text_tender_disturb_title);
        text_tender_disturb_tip = (TextView) view.findViewById(R.id.text_tender_disturb_tip);
        text_tender_disturb_subtitle = (TextView) view.findViewById(R.id.text_tender_disturb_subtitle);
        tender_disturb_switch = (ImageView) view.findViewById(R.id.tender_disturb_switch);
        text_tender_disturb_tip.setText("关闭");
        // Sends the opposite of the current state. The switch image and label change only after
        // the server confirms.
        tender_disturb_switch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tender_no_disturb) {
                    requestTenderDisturbSwitch(false);
                } else {
                    requestTenderDisturbSwitch(true);
                }
            }
        });

        return view;
    }

    /**
     * Builds the main header and binds every post, tender, banner, tip and photo view that
     * setDataToView fills. It also creates the inflater that later code reuses.
     */
    private View getInfoView() {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        View view = mLayoutInflater.inflate(R.layout.view_fc_header_detail,
                null);

        mTipExpandableLayout = (ExpandableLayout) view.findViewById(R.id.tip_expandable_layout);
        mTipNotifyLayout = (LinearLayout) view.findViewById(R.id.tip_notify_layout);
        mTipNotifyTv = (TextView) view.findViewById(R.id.tip_notify_tv);
        ImageView tip_notify_close_btn = (ImageView) view.findViewById(R.id.tip_notify_close_btn);
        tip_notify_close_btn.setOnClickListener(this);
        mTipStatusTv = (TextView) view.findViewById(R.id.tip_status_tv);

        img_top_info_banner = (ImageView) view.findViewById(R.id.img_top_info_banner);
        ViewGroup.LayoutParams layoutParams = img_top_info_banner.getLayoutParams();
        // Keeps the top banner at a 375:155 width-to-height ratio with integer arithmetic: a 1080
        // px wide screen gives 1080 * 155 / 375 = 446 px.
        layoutParams.height = ViewUtils.getScreenWidthPixels(this) * 155 / 375;

        mFCKpIcon = (ImageView) view.findViewById(R.id.fc_kp_icon);
        mFCTitleTv = (TextView) view.findViewById(R.id.fc_title);
        mFCLeftName = (TextView) view.findViewById(R.id.left_name);
        mFCLeftValue = (TextView) view.findViewById(R.id.left_value);
        mFCRightName = (TextView) view.findViewById(R.id.right_name);
        mFCRightValue = (TextView) view.findViewById(R.id.right_value);

        NoScrollListView fcBaseInfoListView = (NoScrollListView) view.findViewById(R.id.fc_base_info);
        fcBaseInfoListView.setDividerHeight(0);

        NoScrollListView fcExtendedInfoListView = (NoScrollListView) view.findViewById(R.id.fc_extended_info);
        fcExtendedInfoListView.setDividerHeight(0);

        mFCExpandableLayout = (ExpandableLayout) view.findViewById(R.id.fc_expandable_layout);
        mFCArrowsIv = (ImageView) view.findViewById(R.id.arrows);
        mFCArrowsTipTv = (TextView) view.findViewById(R.id.arrows_tip);

        mUserLayout = (NNUserInfoCardView) view.findViewById(R.id.fc_person_layout);
        mUserLayout.setVisibility(View.GONE);
        mUserLayout.setOnClickListener(this);

        mFCStatusLayout = (LinearLayout) view.findViewById(R.id.fc_status_layout);
        mFCStatusLayoutIcon = (ImageView) view.findViewById(R.id.fc_status_layout_icon);
        mFCStatusLayoutText = (TextView) view.findViewById(R.id.fc_status_layout_text);
        mFCStatusLayoutBtn = (Button) view.findViewById(R.id.fc_status_layout_btn);
        mFCStatusLayoutBtn.setOnClickListener(this);

        mFCLogisticsLayout = (NNLogisticsView) view.findViewById(R.id.fc_logistics_layout);

        mFCRemarkLayout = (LinearLayout) view.findViewById(R.id.fc_remark_layout);
        mFCRemarkLayout.setVisibility(View.GONE);

        mFCTagView = (TagListView) view.findViewById(R.id.fc_tag_view);
        // 设置TagListView 标签字体颜色
        mFCTagView.setTagViewTextColorRes(getResources().getColor(R.color.nnc_4A4A4A));
        mFCTagView.setVisibility(View.GONE);
        mFCRemarkTv = (TextView) view.findViewById(R.id.fc_remark);
        mFCRemarkTv.setVisibility(View.GONE);
        //投标信息布局
        mFCTenderLayout = (LinearLayout) view.findViewById(R.id.fc_tender_layout);
        mFCTenderLayout.setVisibility(View.GONE);
        view_player_tender_bottom = (NNPlayerView) view.findViewById(R.id.view_player_tender_bottom);
        mFCMtTitle = (TextView) view.findViewById(R.id.fc_mt_title);
        auto_tender_iv = (ImageView) view.findViewById(R.id.auto_tender_iv);
        mFCMtPrice = (TextView) view.findViewById(R.id.fc_mt_price);
        mFCMtBasePrice = (TextView) view.findViewById(R.id.fc_mt_base_price);
        reason_html = (TextView) view.findViewById(R.id.reason_html);
        reason_html.setVisibility(View.GONE);
        mFCMtMismatchLayout = (LinearLayout) view.findViewById(R.id.mismatch_layout);
        mFCMtMismatchLayout.setVisibility(View.GONE);
        mFCMtMismatchText = (TextView) view.findViewById(R.id.mismatch_text);
        mFCMtMismatchItemLayout = (LinearLayout) view.findViewById(R.id.mismatch_item_layout);

        mFCMtRemark = (TextView) view.findViewById(R.id.fc_mt_remark);
        mFCMtInfo = (TextView) view.findViewById(R.id.fc_mt_info);
        fc_mt_btn_layout = (LinearLayout) view.findViewById(R.id.fc_mt_btn_layout);
        fc_mt_btn_layout.setVisibility(View.GONE);
        mFCMtCancel = (Button) view.findViewById(R.id.fc_mt_cancel);
        mFCMtFix = (Button) view.findViewById(R.id.fc_mt_fix);
        mFCMtOrder = (Button) view.findViewById(R.id.fc_mt_order);

        mFCMtCancel.setOnClickListener(this);
        mFCMtFix.setOnClickListener(this);
        mFCMtOrder.setOnClickListener(this);
        mFCArrowsLayout = (LinearLayout) view.findViewById(R.id.fc_arrows_layout);
        mFCArrowsLayout.setVisibility(View.GONE);
        mFCArrowsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expansion state is read before toggling, so the icon and text describe the
                // state after the toggle. A collapsed section shows the "less" icon and the
                // collapse label, then expands.
                mFCArrowsIv.setImageResource(mFCExpandableLayout.isExpanded() ? R.drawable.ic_expand_more1 : R.drawable.ic_expand_less1);
                mFCArrowsTipTv.setText(mFCExpandableLayout.isExpanded() ? "查看详情" : "收起详情");
                mFCExpandableLayout.toggleExpansion();
            }
        });

        fcBaseInfoListView.setAdapter(mFCHeaderBaseInfoAdapter);
        fcExtendedInfoListView.setAdapter(mFCHeaderExtendedAdapter);

        quote_tip_layout = (LinearLayout) view.findViewById(R.id.quote_tip_layout);
        quote_tip_layout.setVisibility(View.GONE);
        quote_tip_layout.setOnClickListener(this);
        quote_tip_tv = (TextView) view.findViewById(R.id.quote_tip_tv);
        expect_price_tv = (TextView) view.findViewById(R.id.expect_price_tv);

        quote_item1_layout = (LinearLayout) view.findViewById(R.id.quote_item1_layout);
        quote_item1_layout.setVisibility(View.GONE);
        car_in_area = (TextView) view.findViewById(R.id.car_in_area);
        expired_at_display = (TextView) view.findViewById(R.id.expired_at_display);
        formalities = (TextView) view.findViewById(R.id.formalities);
        configuration_remark = (TextView) view.findViewById(R.id.configuration_remark);
        // Thumbnail side is the screen width minus 20 dp and 35 dp, divided by the grid's 8
        // columns. At 1080 px and density 3: (1080 - (60 + 105)) / 8 = 114 px.
        int space = ViewUtils.dip2px(this, 20);
        int sbp = ViewUtils.dip2px(this, 35);
        tenderWH = (ViewUtils.getScreenWidthPixels(this) - (space + sbp)) / 8;
        tenderParams = new LinearLayout.LayoutParams(tenderWH, tenderWH);

        tenderPhotos = new ArrayList<>();
        // Adapter over tenderPhotos, which setDataToView refills from the viewer's tender. Each
        // cell is forced to a tenderWH square and loads the small photo URL.
        photoAdapter = new WNBaseAdapter<PubPhoto>(this, tenderPhotos, R.layout.view_tender_imgs) {
            @Override
            public void convertView(WNViewHolder holder, PubPhoto pubPhoto, int position) {
                ImageView imageView = (ImageView) holder.getView(R.id.tender_iv);
                imageView.setLayoutParams(tenderParams);
                ImageUtils.getInstance().loadBcEmpty(mContext, pubPhoto.getSmall_photo(), imageView);

            }
        };
        photos_gv = (NoScrollGridView) view.findViewById(R.id.photos_gv);
        photos_gv.setPadding(0, 0, 0, ViewUtils.dip2px(this, 13));
        photos_gv.setHorizontalSpacing(ViewUtils.dip2px(this, 5));
        photos_gv.setVerticalSpacing(ViewUtils.dip2px(this, 5));
        photos_gv.setNumColumns(8);
        photos_gv.setAdapter(photoAdapter);
        photos_gv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The preview receives large URLs to display and small URLs in the same order,
                // plus the index of the tapped photo.
                ArrayList<String> picUrls = new ArrayList<String>();
                ArrayList<String> picSmallUrls = new ArrayList<String>();
                for (PubPhoto pr : tenderPhotos) {
                    picUrls.add(pr.getLarge_photo());
                    picSmallUrls.add(pr.getSmall_photo());
                }
                Intent viewInten = new Intent(NNFCDetailAty.this, NNPreviewPictureActivity.class);
                viewInten.putExtra("CAN_DOWNLOAD", true);
                viewInten.putExtra("IMAGE_INDEX", position);
                viewInten.putStringArrayListExtra("IMAGE_DATA", picUrls);
                viewInten.putStringArrayListExtra("SMALL_IMAGE_DATA", picSmallUrls);

                // One estimated screen origin per photo, found by stepping from the tapped cell's
                // position by thumbnail size plus the 5 dp gap. With 114 px thumbnails and a 15 px
                // gap, a photo one step to the right lands at x + 129.
                int[] locationX = new int[picUrls.size()];
                int[] locationY = new int[picUrls.size()];
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                for (int i = 0; i < picUrls.size(); i++) {
                    // col holds the horizontal offset in cells from the tapped photo, and row
                    // holds the vertical one.
                    int col = i % 7 - position % 7;
                    int row = i / 7 - position / 7;
                    locationX[i] = x + (tenderWH + ViewUtils.dip2px(NNFCDetailAty.this, 5)) * col;
                    locationY[i] = y + (tenderWH + ViewUtils.dip2px(NNFCDetailAty.this, 5)) * row;
                }

                viewInten.putExtra("locationX", locationX);
                viewInten.putExtra("locationY", locationY);
                viewInten.putExtra("width", view.getWidth());
                viewInten.putExtra("height", view.getHeight());
                viewInten.putExtra("NEED_TAP_RETURN", true);

                startActivity(viewInten);
                // Passing zero for both animations removes the default window transition for this
                // launch.
                overridePendingTransition(0, 0);
            }
        });

        layout_banner = (LinearLayout) view.findViewById(R.id.layout_banner);
        layout_player = (LinearLayout) view.findViewById(R.id.layout_player);
        view_player = (NNPlayerView) layout_player.findViewById(R.id.view_player);

        local_fc_layout = (LinearLayout) view.findViewById(R.id.local_fc_layout);
        local_fc_tv = (TextView) view.findViewById(R.id.local_fc_tv);
        local_fc_title_tv = (TextView) view.findViewById(R.id.local_fc_title_tv);
        return view;
    }

    /**
     * An empty message leaves both tip views as they were. Otherwise both are hidden first, so
     * only the one matching the type shows; an unknown type leaves both hidden.
     */
    private void setTipCon(String message, int type) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        mTipNotifyLayout.setVisibility(View.GONE);
        mTipStatusTv.setVisibility(View.GONE);

        switch (type) {
            case TYPE_WARNING:
                mTipNotifyLayout.setVisibility(View.VISIBLE);
                mTipNotifyTv.setText(message);
                break;
            case TYPE_STATUS:
                mTipStatusTv.setVisibility(View.VISIBLE);
                mTipStatusTv.setText(message);
                break;
        }
    }

    private void setTipToggle(boolean isOpen) {
        // The expandable layout exists only after getInfoView has run.
        if (mTipExpandableLayout == null) {
            return;
        }

        if (isOpen) {
            mTipExpandableLayout.toggleOpen();
        } else {
            mTipExpandableLayout.toggleClose();
        }
    }


    /**
     * Renders one detail into the header sections and the bottom bar. Most sections set both their
     * shown and hidden states, so a later load replaces what an earlier one displayed.
     */
    private void setDataToView(final FCDetail fcDetail) {
        if (fcDetail == null) {
            return;
        }
        NNEmptyViewInfo empty_view_info = fcDetail.empty_view_info;
        // Empty view info means the post cannot be shown. The empty layout is filled and the
        // method returns, leaving the content, list and bottom bar untouched (hidden on the first
        // load).
        if (empty_view_info != null) {
            if (view_pub_empty_layout != null) {
                view_pub_empty_layout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(empty_view_info.img_url)) {
                    Picasso.with(this).load(empty_view_info.img_url).into(empty_iv);
                }
                empty_tv.setText(TUtils.convertString(empty_view_info.title));
            }

            return;
        } else {
            view_pub_empty_layout.setVisibility(View.GONE);
        }
        content_layout.setVisibility(View.VISIBLE);
        isAllianceFindCar = fcDetail.is_alliance_findcar;
        myResource = fcDetail.getMy_resource();
        // my_resource fills the quote tip row. The expected price line appears only when
        // show_price is non-empty, and its text is cleared otherwise so a stale value cannot
        // remain.
        if (myResource != null) {
            quote_tip_tv.setText(convertString(myResource.header));
            if (!TextUtils.isEmpty(myResource.show_price)) {
                expect_price_tv.setVisibility(View.VISIBLE);
                expect_price_tv.setText(myResource.show_price);
            } else {
                expect_price_tv.setVisibility(View.GONE);
                expect_price_tv.setText("");
            }
            quote_tip_layout.setVisibility(View.VISIBLE);
        } else {
            quote_tip_tv.setText("");
            expect_price_tv.setText("");
            quote_tip_layout.setVisibility(View.GONE);

        }
        FCHeaderWarning fcHeaderWarning = fcDetail.getHeader_warning();
        if (fcHeaderWarning != null) {
            // The warning id is taken even when the message is empty, so the close request can
            // still name it.
            warningId = fcHeaderWarning.getId();

            if (!TextUtils.isEmpty(fcHeaderWarning.getMessage())) {
                setTipCon(fcHeaderWarning.getMessage(), TYPE_WARNING);
                // The tip panel is opened 500 ms after its text is set, through a Handler created
                // on the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setTipToggle(true);
                    }
                }, 500);
            }
        }


        final FCDetail.TopInfoBanner top_info_banner = fcDetail.top_info_banner;
        // The top banner needs an image URL; it becomes tappable only when a scheme URL is also
        // present.
        if (top_info_banner != null && !TextUtils.isEmpty(top_info_banner.image_url)) {
            img_top_info_banner.setVisibility(View.VISIBLE);
            Picasso.with(this).load(top_info_banner.image_url).config(Bitmap.Config.RGB_565).into(img_top_info_banner);
            if (!TextUtils.isEmpty(top_info_banner.scheme_url)) {
                img_top_info_banner.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SchemeUtil.getInstance().initData(NNFCDetailAty.this, top_info_banner.scheme_url).schemeProcessing();
                    }
                });
            }
        } else {
            img_top_info_banner.setVisibility(View.GONE);
        }

        FCPost fcPost = fcDetail.getPost();
        if (fcPost != null) {
            // The quote dialog shows the post's base price labelled as the guide price.
            if (quoteDialog != null) {
                quoteDialog.setBase_price(convertString(String.valueOf(fcPost.getBase_price())), "指导价");
            }
            // The server's post type replaces mPostType and is passed to the tender adapter with
            // the post id.
            mPostType = fcPost.getPost_type();
            mFCTenderAdapter.setPostId(mFindCarId);
            mFCTenderAdapter.setPostType(mPostType);

            if ("find_car".equals(mPostType)) {
                mFCKpIcon.setVisibility(View.GONE);
            } else if ("auction_find_car".equals(mPostType)) {
                mFCKpIcon.setVisibility(View.VISIBLE);
            }

            mFCTitleTv.setText(TUtils.convertString(fcPost.getTitle()));
            FCInfo leftFCInfo = fcPost.getSubtitle_left();
            FCInfo rightFCInfo = fcPost.getSubtitle_right();
            if (leftFCInfo != null) {
                mFCLeftName.setText(convertString(leftFCInfo.getName()));
                mFCLeftValue.setText(convertString(leftFCInfo.getValue()));
            }
            if (rightFCInfo != null) {
                mFCRightName.setText(convertString(rightFCInfo.getName()));
                mFCRightValue.setText(convertString(rightFCInfo.getValue()));
            }

            mFCHeaderBaseInfoData.clear();
            if (fcPost.getBase_infos() != null) {
                mFCHeaderBaseInfoData.addAll(fcPost.getBase_infos());
            }
            mFCHeaderBaseInfoAdapter.notifyDataSetChanged();

            mFCHeaderExtendedData.clear();
            if (fcPost.getExtended_infos() != null) {
                mFCHeaderExtendedData.addAll(fcPost.getExtended_infos());
            }
            mFCHeaderExtendedAdapter.notifyDataSetChanged();

            // should_extend sets the expansion state on every load, overriding any earlier toggle
            // by the user.
            if (fcPost.isShould_extend()) {
                mFCArrowsTipTv.setText("收起详情");
                mFCArrowsIv.setImageResource(R.drawable.ic_expand_less1);
                mFCExpandableLayout.openExpansion();
            } else {
                mFCArrowsTipTv.setText("查看详情");
                mFCArrowsIv.setImageResource(R.drawable.ic_expand_more1);
                mFCExpandableLayout.closeExpansion();
            }

            boolean mIsHaveRemark = false;
            List<String> strings = fcPost.getRemark_list();
            String remark = fcPost.getRemark();
            // The remark section appears when there is a remark list or remark text. Audio alone
            // does not show it, but it still counts as a remark when deciding the arrows row.
            if ((strings != null && strings.size() > 0) || !TextUtils.isEmpty(remark)) {
                mIsHaveRemark = true;
                mFCRemarkLayout.setVisibility(View.VISIBLE);
            }
            if (strings != null && strings.size() > 0) {
                mTags.clear();
                TagBean tagBean;
                for (String ss : strings) {
                    tagBean = new TagBean();
                    tagBean.setTitle(ss);
                    mTags.add(tagBean);
                }
                mFCTagView.setVisibility(View.VISIBLE);
                mFCTagView.setTags(mTags);
            }
            if (!TextUtils.isEmpty(fcPost.getRemark())) {
                mFCRemarkTv.setVisibility(View.VISIBLE);
                mFCRemarkTv.setText(convertString(fcPost.getRemark()));
            }
            NNAudioButton audioButton = null;
            if (fcDetail != null && fcDetail.getPost() != null) {
                audioButton = fcDetail.getPost().getAudio_button();
            }
            if (audioButton != null) {
                layout_player.setVisibility(View.VISIBLE);
                view_player.renderDataToView(audioButton, true);
                // The divider above the player shows only when the remark section above it is
                // visible.
                layout_player.findViewById(R.id.divider_player).setVisibility(mFCRemarkLayout.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                mIsHaveRemark = true;
            } else {
                layout_player.setVisibility(View.GONE);
            }
            // The arrows row is hidden only when there is no extended info and no remark or audio,
            // since there would be nothing to expand.
            if (mFCHeaderExtendedData.isEmpty() && !mIsHaveRemark) {
                mFCArrowsLayout.setVisibility(View.GONE);
            } else {
                mFCArrowsLayout.setVisibility(View.VISIBLE);
            }
        }
        String buttons_status = fcDetail.getButtons_status();
        tenderButtonInfo = fcDetail.getTender_button_info();
        // Every bottom bar part is hidden first; the branches below then show only those that fit
        // this response.
        pub_share_layout.setVisibility(View.GONE);
        mFCQuoteLayout.setVisibility(View.GONE);
        mFCUserOthOperation.setVisibility(View.GONE);
        mFCChat.setVisibility(View.GONE);
        findViewById(R.id.share_space).setVisibility(View.GONE);
        mFCUserMyOperation.setVisibility(View.GONE);
        layout_tip_info.setVisibility(View.GONE);
        // The tip label takes precedence. When it has HTML content, the buttons status is ignored
        // and the bottom bar stays hidden.
        if (fcDetail.tips_label_info != null && !TextUtils.isEmpty(fcDetail.tips_label_info.content_html)) {
            layout_tip_info.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(fcDetail.tips_label_info.scheme_url)) {
                layout_tip_info.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SchemeUtil.getInstance().initData(NNFCDetailAty.this, fcDetail.tips_label_info.scheme_url).schemeProcessing();
                    }
                });
            }
            TextView text_tip_info = (TextView) layout_tip_info.findViewById(R.id.text_tip_info);
            text_tip_info.setText(Html.fromHtml(convertString(fcDetail.tips_label_info.content_html)));
        } else if (fcDetail != null) {
            if (mIsSelf) {
                // 用户自己
                if ("show_all".equals(buttons_status)) {
                    // The owner's bar appears only for "show_all"; any other status leaves it
                    // hidden.
                    mFCUserMyOperation.setVisibility(View.VISIBLE);
                    if (fcDetail.fc_support_page_button != null) {
                        final FCDetail.FCSupportPageButton fcSupportPageButton = fcDetail.fc_support_page_button;
                        layout_fc_support.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(fcSupportPageButton.title)) {
                            fc_support.setText(fcSupportPageButton.title);
                        }
                        layout_fc_support.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(fcSupportPageButton.scheme_url)) {
                                    SchemeUtil.getInstance().initData(NNFCDetailAty.this, fcSupportPageButton.scheme_url).schemeProcessing();
                                }
                            }
                        });
                    } else {
                        layout_fc_support.setVisibility(View.GONE);
                    }

                    // A positive update_countdown means an update is not yet allowed: the pending
                    // button shows and the timer is reset or started with those seconds. Zero
                    // shows the active button and stops a running timer.
                    if (fcDetail != null && fcDetail.getPost() != null && fcDetail.getPost().update_countdown > 0) {
                        update_all_active.setVisibility(View.GONE);
                        update_all_pending.setVisibility(View.VISIBLE);
                        if(timerUtilforPending.isStart()){
                            timerUtilforPending.setSeconds(fcDetail.getPost().update_countdown);
                        }else {
                            timerUtilforPending.start(fcDetail.getPost().update_countdown);
                        }
                    } else {
                        update_all_active.setVisibility(View.VISIBLE);
                        update_all_pending.setVisibility(View.GONE);
                        if(timerUtilforPending.isStart()) {
                            timerUtilforPending.stop();
                        }
                    }
                }

            } else {
                // 普通用户
                if ("need_tender".equals(buttons_status)) {
                    // 需要投标显示报价按钮
                    mFCQuoteLayout.setVisibility(View.VISIBLE);
                    if (tenderButtonInfo != null) {
                        if (!TextUtils.isEmpty(tenderButtonInfo.title))
                            fc_quote_tv1.setText(convertString(tenderButtonInfo.title));
                        if (!TextUtils.isEmpty(tenderButtonInfo.subtitle))
                            fc_quote_tv2.setText(convertString(tenderButtonInfo.subtitle));
                    }
                    pub_share_layout.setVisibility(View.VISIBLE);
                    findViewById(R.id.share_space).setVisibility(View.GONE);

                } else if ("show_all".equals(buttons_status)) {
                    mFCUserOthOperation.setVisibility(View.VISIBLE);
                    mFCChat.setVisibility(View.VISIBLE);
                    pub_share_layout.setVisibility(View.VISIBLE);
                    findViewById(R.id.share_space).setVisibility(View.VISIBLE);
                } else if ("tender_only".equals(buttons_status)) {
                    mFCQuoteLayout.setVisibility(View.VISIBLE);
                    if (tenderButtonInfo != null) {
                        if (!TextUtils.isEmpty(tenderButtonInfo.title))
                            fc_quote_tv1.setText(convertString(tenderButtonInfo.title));
                        if (!TextUtils.isEmpty(tenderButtonInfo.subtitle))
                            fc_quote_tv2.setText(convertString(tenderButtonInfo.subtitle));
                    }
                    TextView fc_quote_tv2 = (TextView) mFCQuoteLayout.findViewById(R.id.fc_quote_tv2);
                    // For "tender_only" the quote subtitle is always replaced by
                    // tender_only_button_subtitle, even after a tender_button_info subtitle was
                    // set.
                    fc_quote_tv2.setText(convertString(fcDetail.tender_only_button_subtitle));
                    pub_share_layout.setVisibility(View.GONE);
                    findViewById(R.id.share_space).setVisibility(View.GONE);
                }

            }
        }
        FCOrder fcOrder = fcDetail.getOrder();
        if (fcOrder != null) {
            mOrderScheme1 = fcOrder.getSchema_url();
            mFCStatusLayout.setVisibility(View.VISIBLE);
            mFCStatusLayoutText.setText(convertString(fcOrder.getOrder_message()));
            // "show_deal" shows the order-down icon with orange text and the button that opens the
            // order scheme. Any other order status is grey and has no button.
            if ("show_deal"
                    .equals(fcOrder.getOrder_status())) {
                ImageUtils.getInstance().displayFromDrawable(
                        R.drawable.icon_fc_detail_order_down,
                        mFCStatusLayoutIcon);
                mFCStatusLayoutText.setTextColor(getResources().getColor(
                        R.color.nnc_text_FF8500));
                mFCStatusLayoutBtn.setVisibility(View.VISIBLE);
            } else {
                ImageUtils.getInstance().displayFromDrawable(
                        R.drawable.icon_fc_detail_order_up,
                        mFCStatusLayoutIcon);
                mFCStatusLayoutText.setTextColor(getResources().getColor(
                        R.color.nnc_text_9B9B9B));
                mFCStatusLayoutBtn.setVisibility(View.GONE);
            }
        } else {
            mFCStatusLayout.setVisibility(View.GONE);
        }

        List<NNLogisticsLine> logisticsLines = fcDetail
                .getLogistics_lines();
        NNLogisticsButton logisticsButton = fcDetail
                .getLogistics_button();
        // The logistics view is tagged with a source name that depends on the post type; other
        // types keep whatever tag it had.
        if ("find_car".equals(mPostType)) {
            mFCLogisticsLayout.setFrom("my_findcar_detail");
        } else if ("auction_find_car".equals(mPostType)) {
            mFCLogisticsLayout.setFrom("my_auction_findcar_detail");
        }
        mFCLogisticsLayout.renderDataToView(logisticsLines, logisticsButton, null);

        // The tender list title may contain HTML markup.
        sectionTitle.setText(Html.fromHtml(TUtils.convertString(fcDetail.getTender_title())));
        owner = fcDetail.getOwner();
        if (owner != null) {
            mUserLayout.setVisibility(View.VISIBLE);
            mUserLayout.showPromotionCell();
            mUserLayout.renderDataToView(owner, null);
        } else {
            mUserLayout.setVisibility(View.GONE);
        }

        // Title bar action: the owner gets share when can_share is set, auction posts get a
        // description link, other posts get complaint when complaints are allowed; otherwise it is
        // hidden.
        if (mIsSelf) {
            share_id = fcDetail.getShare_id();
            share_type = fcDetail.getShare_type();
            if (fcDetail.isCan_share()) {
                mHelpTv.setVisibility(View.VISIBLE);
                mHelpTv.setText("分享");
            } else {
                mHelpTv.setVisibility(View.GONE);
            }
        } else if ("auction_find_car".equals(mPostType)) {
            mHelpTv.setVisibility(View.VISIBLE);
            mHelpTv.setText("说明");
        } else if (fcDetail.can_complain) {
            mHelpTv.setVisibility(View.VISIBLE);
            mHelpTv.setText("投诉");
        } else {
            mHelpTv.setVisibility(View.GONE);
        }

        myTender = fcDetail.getMy_tender();
        if (myTender != null) {
            mOrderScheme2 = myTender.getSchema_url();
            // Marks automatic tenders with an icon.
            auto_tender_iv.setVisibility(myTender.is_auto() ? View.VISIBLE : View.GONE);
            mFCTenderLayout.setVisibility(View.VISIBLE);
            mFCMtTitle.setText(convertString(myTender.getTender_title()));
            mFCMtPrice.setText(convertString(myTender.getPrice()));
            mFCMtBasePrice.setText(convertString(myTender.getInfo_price()));
            // The reason line renders HTML and disappears when the server sends none.
            if (!TextUtils.isEmpty(myTender.reason_html)) {
                reason_html.setText(Html.fromHtml(myTender.reason_html));
                reason_html.setVisibility(View.VISIBLE);
            } else {
                reason_html.setVisibility(View.GONE);
            }

            // Mismatch rows are rebuilt from scratch on each load, so earlier rows do not pile up.
            List<FCInfo> myTenderMismatchs = myTender.getMismatch_items();
            if (myTenderMismatchs != null && myTenderMismatchs.size() > 0) {
                mFCMtMismatchLayout.setVisibility(View.VISIBLE);
                mFCMtMismatchText.setText("与寻车需求接近项：");
                mFCMtMismatchText.setVisibility(View.VISIBLE);
                mFCMtMismatchItemLayout.setVisibility(View.VISIBLE);
                mFCMtMismatchItemLayout.removeAllViews();
                for (FCInfo fc : myTenderMismatchs) {
                    View mismatchV = mLayoutInflater.inflate(R.layout.view_afcd_mismatch_item, null);
                    LinearLayout layout_h = (LinearLayout) mismatchV.findViewById(R.id.content_layout_h);
                    LinearLayout layout_v = (LinearLayout) mismatchV.findViewById(R.id.content_layout_v);
                    TextView namet, valuet;
                    // Style "top" stacks the name above the value using the vertical layout. Any
                    // other style, null included, puts them side by side.
                    if ("top".equals(fc.getStyle())) {
                        layout_h.setVisibility(View.GONE);
                        layout_v.setVisibility(View.VISIBLE);
                        namet = (TextView) mismatchV.findViewById(R.id.name_v);
                        valuet = (TextView) mismatchV.findViewById(R.id.value_v);

                    } else {
                        layout_h.setVisibility(View.VISIBLE);
                        layout_v.setVisibility(View.GONE);
                        namet = (TextView) mismatchV.findViewById(R.id.name);
                        valuet = (TextView) mismatchV.findViewById(R.id.value);

                    }
                    namet.setText(TUtils.convertString(fc.getName()));
                    valuet.setText(TUtils.convertString(fc.getValue()));
                    mFCMtMismatchItemLayout.addView(mismatchV);
                }

            } else {
                mFCMtMismatchLayout.setVisibility(View.GONE);
                mFCMtMismatchText.setVisibility(View.GONE);
                mFCMtMismatchItemLayout.setVisibility(View.GONE);
            }

            // The button row shows when there is info text or at least one visible action button.
            boolean is_btns_show = false;

            if (!TextUtils.isEmpty(myTender.getInfo())) {
                mFCMtInfo.setText(Html.fromHtml(myTender.getInfo()));
                is_btns_show = true;
            } else {
                mFCMtInfo.setText("");
            }
            mFCMtCancel.setVisibility(View.GONE);
            mFCMtFix.setVisibility(View.GONE);
            mFCMtOrder.setVisibility(View.GONE);
            // "show_all" offers cancel and edit, and "show_order" offers the order detail. Any
            // other status shows no action button.
            if ("show_all"
                    .equals(myTender.getButtons_status())) {
                mFCMtCancel.setVisibility(View.VISIBLE);
                mFCMtFix.setVisibility(View.VISIBLE);
                is_btns_show = true;

            } else if ("show_order"
                    .equals(myTender.getButtons_status())) {

                mFCMtOrder.setVisibility(View.VISIBLE);
                is_btns_show = true;

            }
            fc_mt_btn_layout.setVisibility(is_btns_show ? View.VISIBLE : View.GONE);

            // The area and expiry row shows when at least one of the two has text; both setters
            // still run, so an absent value shows as converted empty text.
            if (TextUtils.isEmpty(myTender.getArea_or_match_info_html()) && TextUtils.isEmpty(myTender.getExpired_at_display())) {
                quote_item1_layout.setVisibility(View.GONE);
            } else {
                quote_item1_layout.setVisibility(View.VISIBLE);
            }
            car_in_area.setText(Html.fromHtml(convertString(myTender.getArea_or_match_info_html())));
            expired_at_display.setText(convertString(myTender.getExpired_at_display()));
            if (!TextUtils.isEmpty(myTender.getFormalities())) {
                formalities.setVisibility(View.VISIBLE);
                formalities.setText(String.format("手续：%1$s", myTender.getFormalities()));
            } else {
                formalities.setVisibility(View.GONE);
                formalities.setText("");
            }
            if (!TextUtils.isEmpty(myTender.getConfiguration_remark())) {
                configuration_remark.setVisibility(View.VISIBLE);
                configuration_remark.setText(String.format("配置：%1$s", myTender.getConfiguration_remark()));
            } else {
                configuration_remark.setVisibility(View.GONE);
                configuration_remark.setText("");
            }
            if (!TextUtils.isEmpty(myTender.getRemark())) {
                mFCMtRemark.setVisibility(View.VISIBLE);
                mFCMtRemark.setText(String.format("备注：%1$s", myTender.getRemark()));
            } else {
                mFCMtRemark.setVisibility(View.GONE);
                mFCMtRemark.setText("");
            }

            // Photos are replaced with this tender's list, and the grid is hidden when the list is
            // empty.
            tenderPhotos.clear();
            tenderPhotos.addAll(myTender.getPhotos());
            if (tenderPhotos.size() > 0) {
                photos_gv.setVisibility(View.VISIBLE);
            } else {
                photos_gv.setVisibility(View.GONE);
            }
            photoAdapter.notifyDataSetChanged();

            if (myTender.audio_button != null) {
                view_player_tender_bottom.setVisibility(View.VISIBLE);
                view_player_tender_bottom.renderDataToView(myTender.audio_button, false);
            } else {
                view_player_tender_bottom.setVisibility(View.GONE);

            }

        } else {
            mFCTenderLayout.setVisibility(View.GONE);
        }

        // The bottom banner tracks taps on alliance posts before opening its scheme. The arrow
        // shows only when a scheme exists. The height is 20% of screen width: 216 px on a 1080 px
        // screen.
        if (fcDetail.banner != null && !TextUtils.isEmpty(fcDetail.banner.image_url)) {
            layout_banner.setVisibility(View.VISIBLE);
            layout_banner.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAllianceFindCar) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("点击", "加盟商寻车banner");
                        map.put("id", mFindCarId);
                        ZhugeIOHelper.track("加盟商寻车详情页Click", map);
                    }
                    if (!TextUtils.isEmpty(fcDetail.banner.scheme_url)) {
                        SchemeUtil.getInstance().initData(NNFCDetailAty.this, fcDetail.banner.scheme_url).schemeProcessing();
                    }
                }
            });
            ImageView img_arrow = (ImageView) layout_banner.findViewById(R.id.img_arrow);
            if (TextUtils.isEmpty(fcDetail.banner.scheme_url)) {
                img_arrow.setVisibility(View.GONE);
            } else {
                img_arrow.setVisibility(View.VISIBLE);
            }
            ImageView img_banner = (ImageView) layout_banner.findViewById(R.id.img_banner);
            ViewGroup.LayoutParams layoutParams = img_banner.getLayoutParams();
            layoutParams.height = (int) (ViewUtils.getScreenWidthPixels(this) * 0.2);
            Picasso.with(this).load(fcDetail.banner.image_url).placeholder(R.drawable.ic_banner_bg).error(R.drawable.ic_banner_bg).config(Bitmap.Config.RGB_565).into(img_banner);
        } else {
            layout_banner.setVisibility(View.GONE);
        }

        // The list is revealed only after the header has been rendered.
        mListViewSuper.setVisibility(View.VISIBLE);

        // The do-not-disturb row is for the owner only and needs the server's info. default_status
        // picks the switch image and label, and seeds tender_no_disturb for the next tap.
        if (mIsSelf && fcDetail.getTender_no_disturb_info() != null) {
            layout_tender_disturb.setVisibility(View.VISIBLE);
            text_tender_disturb_title.setText(convertString(fcDetail.getTender_no_disturb_info().title));
            text_tender_disturb_subtitle.setText(convertString(fcDetail.getTender_no_disturb_info().subtitle));
            tender_no_disturb = fcDetail.getTender_no_disturb_info().default_status;
            if (tender_no_disturb) {
                Picasso.with(this).load(R.drawable.img_switch_open).into(tender_disturb_switch);
                tender_no_disturb = true;
                text_tender_disturb_tip.setText("开启");
            } else {
                Picasso.with(this).load(R.drawable.img_switch_close).into(tender_disturb_switch);
                tender_no_disturb = false;
                text_tender_disturb_tip.setText("关闭");
            }
            text_tender_disturb_tip.setText(fcDetail.getTender_no_disturb_info().default_status ? "开启" : "关闭");
        } else {
            layout_tender_disturb.setVisibility(View.GONE);
        }

        // The original find-car section needs the post's original info. Its text is tappable only
        // when that info has a scheme URL.
        if (fcDetail != null && fcDetail.getPost() != null && fcDetail.getPost().getOriginal_findcar_info() != null) {
            local_fc_layout.setVisibility(View.VISIBLE);
            local_fc_title_tv.setText(convertString(fcDetail.getPost().getOriginal_findcar_info().section_title));
            local_fc_tv.setText(Html.fromHtml(convertString(fcDetail.getPost().getOriginal_findcar_info().content_html)));
            if (!TextUtils.isEmpty(fcDetail.getPost().getOriginal_findcar_info().scheme_url)) {
                local_fc_tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SchemeUtil.getInstance().initData(NNFCDetailAty.this, fcDetail.getPost().getOriginal_findcar_info().scheme_url).schemeProcessing();
                    }
                });
            }
        } else {
            local_fc_layout.setVisibility(View.GONE);
        }

        // The bottom info row renders its title and subtitle as HTML and opens a scheme when one
        // is given.
        if (fcDetail.bottom_info != null) {
            layout_bottom_info.setVisibility(View.VISIBLE);
            text_title.setText(Html.fromHtml(convertString(fcDetail.bottom_info.title_html)));
            text_subtitle.setText(Html.fromHtml(convertString(fcDetail.bottom_info.subtitle_html)));
            if (!TextUtils.isEmpty(fcDetail.bottom_info.scheme_url)) {
                layout_bottom_info.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SchemeUtil.getInstance().initData(NNFCDetailAty.this, fcDetail.bottom_info.scheme_url).schemeProcessing();
                    }
                });
            }
        } else {
            layout_bottom_info.setVisibility(View.GONE);
        }
    }

    /**
     * 查询寻车详情
     *
     * @param isShowLoadingView
     */
    private void requestFCDetailById(final boolean isShowLoadingView, final boolean quoteSuccess) {
        // The owner and other users use different detail endpoints. The request carries the token,
        // the post id, and the list key and from value when they are set. quoteSuccess is used
        // only when the request is repeated after a code check.
        if (mFindCarId == -1) {
            return;
        }
        if (isShowLoadingView) {
            mFcProgress.setVisibility(View.VISIBLE, true);
        }
        String url = mIsSelf ? NNOkHttpClient.API_V_MY_FINDCAR_DETAIL() : NNOkHttpClient.API_V_FINDCAR_DETAIL();
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("id", mFindCarId);
        if (!TextUtils.isEmpty(curUniqueKey)) {
            requestParams.put("list_unique_key", curUniqueKey);
        }
        if (!TextUtils.isEmpty(from)) {
            requestParams.put(FROM, from);
        }
        NNOkHttpClient.instance().get(url,
                requestParams, new NNOkHttpResponseHandler<FCDetail>(new NNOkHttpResponseHandler.Callback() {
                    @Override
                    public void onNeedCodeCheck(String strUrl) {
                        // When the server asks for a code check, a callback is stored that hides
                        // the loading view and repeats this request with the same arguments after
                        // the check succeeds; then the check screen opens.
                        captchaCallback = new NNBaseActivity.CaptchaCallback() {
                            @Override
                            public void onSuccess() {
                                mFcProgress.setVisibility(View.GONE);
                                requestFCDetailById(isShowLoadingView, quoteSuccess);
                            }
                        };
                        SchemeUtil.jumpToCodeCheck(NNFCDetailAty.this, strUrl);
                    }
                }, new TypeReference<Result<FCDetail>>() {
                }) {

                    @Override
                    public void onSuccess(int statusCode, FCDetail fcDetail) {
                        mFcProgress.setVisibility(View.GONE);
                        // The detail is stored for the click handlers before rendering. Then page
                        // 1 of the tenders is reloaded without the loading view, so every detail
                        // load also resets the list.
                        NNFCDetailAty.this.fcDetail = fcDetail;
                        setDataToView(fcDetail);
                        requestList(false, Mode.PULL_FROM_START, DEFAULT_PAGE);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable e,
                                          int errorCode, String message) {
                        // On failure the loading view and the refresh animation are stopped; what
                        // is already on screen stays.
                        mFcProgress.setVisibility(View.GONE);
                        mListViewSuper.onRefreshComplete();
                    }
                });
    }

    /**
     * Loads one page of tenders. The owner uses a separate endpoint and sends the active filter
     * values; the loading view is shown only for the owner.
     */
    private void requestList(final boolean isShowLoadingView, final Mode mode, final int page) {
        if (mFindCarId == -1) {
            return;
        }

        String url;
        if (mIsSelf) {
            if (isShowLoadingView) {
                mFcProgress.setVisibility(View.VISIBLE, true);
            }
            url = NNOkHttpClient.API_FC_TENDERS_MY();
        } else {
            url = NNOkHttpClient.API_FC_TENDERS();
        }
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("page", page);
        requestParams.put("id", mFindCarId);
        // Reset on every call, so the flag describes only this request's filters.
        haveAdvancedParam = false;
        if (mIsSelf && realFilterView != null) {
            if (!TextUtils.isEmpty(realFilterView.getParam_car_in_area())) {
                requestParams.put("car_in_area", realFilterView.getParam_car_in_area());
                haveAdvancedParam = true;
            }
            if (!TextUtils.isEmpty(realFilterView.getParam_tender_status())) {
                requestParams.put("tender_status", realFilterView.getParam_tender_status());
                haveAdvancedParam = true;
            }
            if (!TextUtils.isEmpty(realFilterView.getParam_order_type())) {
                requestParams.put("order_type", realFilterView.getParam_order_type());
                haveAdvancedParam = true;
            }
            if (!TextUtils.isEmpty(realFilterView.getParam_photo_type())) {
                requestParams.put("photo_type", realFilterView.getParam_photo_type());
                haveAdvancedParam = true;
            }
        }
        if (!TextUtils.isEmpty(from)) {
            requestParams.put(FROM, from);
        }

        NNOkHttpClient.instance().get(url,
                requestParams, new NNOkHttpResponseHandler<FCTenderItems<FCTenderItem>>(
                        new TypeReference<Result<FCTenderItems<FCTenderItem>>>() {
                        }) {

                    @Override
                    public void onSuccess(int statusCode, FCTenderItems<FCTenderItem> data) {
                        mFcProgress.setVisibility(View.GONE);
                        // The jump row is hidden again and comes back only if this response
                        // carries a dealer schema.
                        jump_schema_layout.setVisibility(View.GONE);
                        if (data != null) {
                            if (data.getTender_list() != null) {
                                // tenderItems is replaced only when the response has a list.
                                // Otherwise the previous page's items stay and are merged again
                                // below.
                                tenderItems.clear();
                                tenderItems.addAll(data.getTender_list());
                                // The header filter's visibility is decided once, from the first
                                // response: shown if that page had tenders.
                                if (mIsSelf && isFirstRequest) {
                                    isFirstRequest = false;
                                    if (data.getTender_list().size() > 0) {
                                        headerFilterView.getFilterView().setVisibility(View.VISIBLE);
                                    } else {
                                        headerFilterView.getFilterView().setVisibility(View.GONE);
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(data.getDealer_schema())) {
                                jump_schema_layout.setTag(data.getDealer_schema());
                                jump_schema_layout.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(data.getDealer_words())) {
                                    jump_schema_tv.setText(data.getDealer_words());
                                }
                            }
                            // The owner's filter options are replaced from every response. The
                            // first menu, car location, shows on both bars only when the options
                            // include car_in_area.
                            if (mIsSelf) {
                                FCTenderItems.FiltersBean filtersBean = data.getFilters();
                                if (filtersBean != null) {
                                    realFilterView.setFilterData(filtersBean);
                                    if (filtersBean.getCar_in_area() != null) {
                                        realFilterView.setMenu1Visibility(View.VISIBLE);
                                        if (headerFilterView != null) {
                                            if (headerFilterView.getFilterView() != null) {
                                                headerFilterView.getFilterView().setMenu1Visibility(View.VISIBLE);
                                            }
                                        }
                                    } else {
                                        realFilterView.setMenu1Visibility(View.GONE);
                                        if (headerFilterView != null) {
                                            if (headerFilterView.getFilterView() != null) {
                                                headerFilterView.getFilterView().setMenu1Visibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            }
                        }


                        // Pull-from-start replaces all rows, resets the page to 1, and stops any
                        // audio that is playing. Pull-from-end first removes the first status row,
                        // the previous end marker, then appends and advances the page.
                        if (mode == Mode.PULL_FROM_START) {
                            mDataSet.clear();
                            mDataSet.addAll(tenderItems);
                            currentPage = DEFAULT_PAGE;
                            MediaPlayUtils.getsInstance().stopPlaying();
                        } else if (mode == Mode.PULL_FROM_END) {

                            // 删除列表中的状态项
                            for (int i = 0; i < mDataSet.size(); i++) {
                                if (mDataSet.get(i) instanceof ItemStatus) {
                                    mDataSet.remove(i);
                                    break;
                                }
                            }

                            mDataSet.addAll(tenderItems);
                            currentPage++;
                        }

                        // An empty list gets a single default status row for the empty state, and
                        // a short page gets an END row. Example: page 1 with 20 items, then page 2
                        // with 7: 7 < 20, so an END row is appended and only pull-from-start
                        // remains.
                        if (mDataSet.size() < 1) {
                            mDataSet.add(new ItemStatus());

                        } else if (tenderItems.size() < DEFAULT_PER) {
                            // 在列表底部添加状态项
                            ItemStatus itemStatus = new ItemStatus();
                            itemStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;
                            mDataSet.add(itemStatus);
                        }

                        // The adapter learns whether any of the three bottom bars is visible and
                        // how many items the latest page had.
                        boolean bq = mFCQuoteLayout != null && mFCQuoteLayout.getVisibility() != View.GONE;
                        boolean bo = mFCUserOthOperation != null && mFCUserOthOperation.getVisibility() != View.GONE;
                        boolean bm = mFCUserMyOperation != null && mFCUserMyOperation.getVisibility() != View.GONE;
                        mFCTenderAdapter.setCurRequestCount(tenderItems.size());
                        mFCTenderAdapter.setBottomViewVisibility(bq || bo || bm);
                        mListViewSuper.onRefreshComplete();
                        mFCTenderAdapter.setTender_list_type(data.getTender_list_type());
                        mFCTenderAdapter.notifyDataSetChanged();
                        // When filters were applied, the list jumps to the filter header so the
                        // filtered rows start right below it.
                        if (mIsSelf) {
                            if (haveAdvancedParam) {
                                mListView.setSelection(filterViewPosition);
                            }
                        }

                        if (tenderItems.size() < DEFAULT_PER) {
                            // 只能下拉
                            mListViewSuper.setMode(Mode.PULL_FROM_START);
                        } else {
                            // 上下拉都可以
                            mListViewSuper.setMode(Mode.BOTH);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Throwable e,
                                          int errorCode, String message) {
                        super.onFailure(statusCode, e, errorCode, message);
                        mFcProgress.setVisibility(View.GONE);
                        mListViewSuper.onRefreshComplete();
                        // On failure a status row is added only when the list is empty, and paging
                        // is restricted to pull-from-start; existing rows are kept.
                        if (mDataSet.size() == 0) {
                            mDataSet.clear();
                            ItemStatus itemStatus = new ItemStatus();
                            mDataSet.add(itemStatus);
                            mFCTenderAdapter.notifyDataSetChanged();
                            mListViewSuper.setMode(Mode.PULL_FROM_START);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Handles every view that registered this activity as its click listener.
        switch (v.getId()) {
            case R.id.fc_status_layout_btn:
                SchemeUtil.getInstance().initData(this, mOrderScheme1).schemeProcessing();
                break;
            // 拨打电话
            case R.id.fc_calling:
                if (isAllianceFindCar) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("点击", "联系");
                    map.put("id", mFindCarId);
                    ZhugeIOHelper.track("加盟商寻车详情页Click", map);
                }
                // With "call_fc", checkRules either returns true and the call starts at once, or
                // returns false and onCheckPass starts it later.
                if (SchemeUtil.getInstance(NNFCDetailAty.this).checkRules("call_fc", new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                        requestMobile();
                    }
                })) {
                    requestMobile();
                }
                break;
            // 即时聊天
            case R.id.fc_chat:
                // Chat needs the owner. imRequestIcon fetches the card data before opening the
                // conversation.
                if (owner != null) {
                    imRequestIcon(String.valueOf(mFindCarId));
                }
                break;
            // 点击报价
            case R.id.fc_quote_layout:
                if (mFindCarId == -1) {
                    return;
                }
                if (isAllianceFindCar) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("点击", "给他报价");
                    map.put("id", mFindCarId);
                    ZhugeIOHelper.track("加盟商寻车详情页Click", map);
                }
                // "find_car" posts quote through the detail's pub_scheme_url, and auction posts
                // through a scheme built from the post id and from value. Either way, when
                // alliance dialog info exists and the account has not seen it, buttons without
                // their own scheme are pointed at the quote scheme, the dialog is shown, and the
                // flag is saved. Later taps go straight to the scheme.
                if ("find_car".equals(mPostType)) {
                    if (fcDetail != null && fcDetail.getTender_button_info() != null && !TextUtils.isEmpty(fcDetail.getTender_button_info().pub_scheme_url)) {
                        //提交报价页面
                        SchemeUtil schemeUtil = SchemeUtil.getInstance().initData(NNFCDetailAty.this, fcDetail.getTender_button_info().pub_scheme_url);
                        String schemeStr = schemeUtil.getmSchemeStr();
                        if (fcDetail != null && fcDetail.alliance_dialog_info != null && !AccountUtil.getHaveShowAllianceDialog()) {
                            List<CommonDialogButton> buttons = fcDetail.alliance_dialog_info.buttons;
                            if (null != buttons && buttons.size() > 0) {
                                for (CommonDialogButton button : buttons) {
                                    if (TextUtils.isEmpty(button.scheme_url)) {
                                        button.scheme_url = schemeStr;
                                    }
                                }
                            }
                            showAllianceDialog(fcDetail.alliance_dialog_info);
                            AccountUtil.setHaveShowAllianceDialog(true);
                        } else {
                            schemeUtil.schemeProcessing();
                        }
                    } else {
                        ToastUtil.show(this, "服务器忙，请稍后重试", Toast.LENGTH_SHORT);
                    }
                } else if ("auction_find_car".equals(mPostType)) {
                    // 竞价专用报价

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("post_id", mFindCarId);
                    map.put("from", from);
                    SchemeUtil schemeUtil = SchemeUtil.getInstance().initData(NNFCDetailAty.this, "niuniu://69", map);
                    String schemeStr = schemeUtil.getmSchemeStr();
                    if (fcDetail != null && fcDetail.alliance_dialog_info != null && !AccountUtil.getHaveShowAllianceDialog()) {
                        List<CommonDialogButton> buttons = fcDetail.alliance_dialog_info.buttons;
                        if (null != buttons && buttons.size() > 0) {
                            for (CommonDialogButton button : buttons) {
                                if (TextUtils.isEmpty(button.scheme_url)) {
                                    button.scheme_url = schemeStr;
                                }
                            }
                        }
                        showAllianceDialog(fcDetail.alliance_dialog_info);
                        AccountUtil.setHaveShowAllianceDialog(true);
                    } else {
                        schemeUtil.schemeProcessing();
                    }
                }
                break;
            // 点击更改报价
            case R.id.fc_mt_fix:
                // Editing requires a passing user status check and an existing tender. "find_car"
                // posts open the edit scheme. Auction posts reopen the dialog prefilled with the
                // tender's discount way and amount, with the remark hidden; its OK then goes to
                // requestQuoteEdit because myTender is set.
                if (!AccountUtil.checkUserStatus(this, null)) {
                    return;
                }
                if (myTender == null) {
                    ToastUtil.show(this, "报价信息获取失败", Toast.LENGTH_LONG);
                    return;
                }
                if ("find_car".equals(mPostType)) {
                    if (fcDetail != null && fcDetail.getTender_button_info() != null && !TextUtils.isEmpty(fcDetail.getTender_button_info().edit_scheme_url)) {
                        SchemeUtil.getInstance().initData(NNFCDetailAty.this, fcDetail.getTender_button_info().edit_scheme_url).schemeProcessing();
                    } else {
                        ToastUtil.show(this, "服务器忙，请稍后重试", Toast.LENGTH_SHORT);
                    }
                } else if ("auction_find_car".equals(mPostType)) {
                    quoteDialog.setQuoteItemIndex(myTender.getDiscount_way());
                    quoteDialog.setCurPrice(String.valueOf(myTender.getDiscount_content()));
                    quoteDialog.setIsShowRemark(false);
                    quoteDialog.show();
                }
                break;
            // 查看成交详情
            case R.id.fc_mt_order:
                SchemeUtil.getInstance().initData(this, mOrderScheme2).schemeProcessing();
                break;
            // 点击取消报价
            case R.id.fc_mt_cancel:
                if (myTender == null) {
                    return;
                }
                // A server-provided cancel scheme is opened for a result with CANCEL_BACK.
                // Otherwise a confirmation dialog is shown, its wording chosen by whether the post
                // is an auction.
                if (!TextUtils.isEmpty(myTender.getCancel_tender_scheme())) {
                    SchemeUtil.getInstance().initData(this, myTender.getCancel_tender_scheme()).schemeProcessing(true, CANCEL_BACK);
                } else {
                    showCancelQuoteDialog("auction_find_car".equals(mPostType));
                }
                break;
            case R.id.fc_cancel:
                showCancelFcDialog("auction_find_car".equals(mPostType));
                break;
            case R.id.fc_person_layout: {
                if (owner == null) {
                    return;
                }
                // Opens the owner's profile through a scheme that carries the owner id.
                HashMap<String, Object> map = new HashMap<>();
                map.put("user_id", owner.id);
                SchemeUtil.getInstance().initData(this, "niuniu://2", map).schemeProcessing();
                break;
            }
            // 跳转客服页面
            case R.id.fc_service:
                // The cached service info is passed in, and a successful lookup replaces it for
                // the next tap.
                AccountUtil.requestGetUserCustomerService(this, serviceUserInfo, new AccountUtil.GetUserCustomerServiceListener() {
                    @Override
                    public void onSuccess(CustomerService serviceUserInfo) {
                        NNFCDetailAty.this.serviceUserInfo = serviceUserInfo;
                    }

                    @Override
                    public void onFailure() {

                    }
                });
                break;
            // 点击分享寻车
            case R.id.pub_share_layout:
                if (isAllianceFindCar) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("点击", "分享");
                    map.put("id", mFindCarId);
                    ZhugeIOHelper.track("加盟商寻车详情页Click", map);
                }
                // Share data is fetched by post id with type "findcar". The share sheet opens only
                // when the returned content is non-empty.
                if (mFindCarId > 0) {
                    ShareUtils.getSingleton().getShareData(mFindCarId, "findcar", new ShareUtils.IGetShareDataListener() {
                        @Override
                        public void resultData(ShareInfo shareInfo) {
                            if (shareInfo != null && !TextUtils.isEmpty(shareInfo.getContent())) {
                                ShareUtils.getSingleton().showShare(NNFCDetailAty.this, shareInfo, share_type, mFindCarId);
                                ZhugeIOHelper.track("寻车公用分享", "from", "寻车详情");
                            }
                        }

                        @Override
                        public void resultFailure() {

                        }
                    });
                }
                break;
            case R.id.pub_title_help:
                // Fast double clicks are ignored. The owner shares with share_id and share_type
                // from the detail. Other users of "find_car" posts open a scheme with the type,
                // user and resource ids; auction posts open the description web page.
                if (DateConvert.isFastDoubleClick())
                    return;
                if (mIsSelf) {
                    if (share_id != -1 && !TextUtils.isEmpty(share_type)) {
                        ShareUtils.getSingleton().getShareData(share_id, share_type, new ShareUtils.IGetShareDataListener() {
                            @Override
                            public void resultData(ShareInfo shareInfo) {
                                if (shareInfo != null && !TextUtils.isEmpty(shareInfo.getContent())) {
                                    ShareUtils.getSingleton().showShare(NNFCDetailAty.this, shareInfo, share_type, share_id);
                                    ZhugeIOHelper.track("我的寻车公用分享", "from", "我的寻车详情");
                                }
                            }

                            @Override
                            public void resultFailure() {

                            }
                        });

                    }
                } else {
                    if ("find_car".equals(mPostType)) {
                        HashMap<String, Object> map1 = new HashMap<String, Object>();
                        map1.put("from", "findcar");
                        map1.put("type", "findcar");
                        map1.put("user_id", mUserId);
                        map1.put("resource_id", mFindCarId);
                        SchemeUtil.getInstance().initData(this, "niuniu://83", map1).schemeProcessing();

                    } else if ("auction_find_car".equals(mPostType)) {
                        Intent intentD = new Intent(this,
                                NNWebViewActivity.class);
                        intentD.putExtra("weburlpath",
                                NNOkHttpClient.API_BID_DESC);
                        startActivity(intentD);
                    }

                }
                break;
            case R.id.quote_tip_layout:
                if (myResource != null && !TextUtils.isEmpty(myResource.resource_schema)) {
                    SchemeUtil.getInstance().initData(this, myResource.resource_schema).schemeProcessing();
                }
                break;
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.tip_notify_close_btn:
                // The close is reported to the server (when there is a warning id), and the panel
                // collapses at once, whatever the response.
                requestAlertClose();
                setTipToggle(false);
                break;
            case R.id.update_all_active:
            // Both refresh buttons send the same update request; the server decides whether it is
            // allowed yet.
            case R.id.update_all_pending:
                requestUpdateFindCar();
                break;
        }
    }

    private void showAllianceDialog(CommonDialogInfo dialogInfo) {
        // The dialog is built and shown only on the first call. Once allianceDialog exists, later
        // calls do nothing, and a finishing activity never shows it. Its listeners only record the
        // tapped label or button name for analytics.
        if (isFinishing()) {
            return;
        }
        if (allianceDialog == null && dialogInfo != null) {
            allianceDialog = new CommonDialog(this);
            allianceDialog.setDialogContent(dialogInfo);

            allianceDialog.setCloseListener(new CommonDialog.CloseClickListener() {
                @Override
                public void onClick(CommonDialog commonDialog, View v) {
                    if (v instanceof TextView) {
                        ZhugeIOHelper.track("加盟商寻车提示弹框Click", "点击", ((TextView) v).getText().toString());
                    }
                }
            });
            allianceDialog.setButtonsListener(new CommonDialog.ButtonClickListener() {
                @Override
                public void onClick(CommonDialog commonDialog, View v, CommonDialogButton commonDialogButton) {
                    if (commonDialogButton != null) {
                        ZhugeIOHelper.track("加盟商寻车提示弹框Click", "点击", commonDialogButton.name);
                    }
                }
            });
            allianceDialog.show();
        }
    }

    /**
     * When true, onResume reopens the quote dialog once and clears the flag.
     */
    private boolean isShowQuoteDialog = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (isShowQuoteDialog) {
            isShowQuoteDialog = false;
            quoteDialog.show();
        }

        // An evaluation is requested on every resume for as long as AccountUtil reports one is
        // needed.
        if (AccountUtil.isNeedEvaluation()) {
            new NNCallDialogHepler(NNFCDetailAty.this).
                    requestEvaluation(bottom_evaluation_layout);
        }
        // Each raised flag is cleared and then causes one silent detail reload; if both are
        // raised, two reloads are sent.
        if (isRefreshList) {
            isRefreshList = false;
            requestFCDetailById(false, false);
        }
        if (isRefreshAll) {
            isRefreshAll = false;
            requestFCDetailById(false, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate. Playing audio is stopped, and the countdown is
        // stopped so its timeout no longer requests a detail.
        EventBus.getDefault().unregister(this);
        MediaPlayUtils.getsInstance().stopPlaying();
        if (timerUtilforPending != null) {
            timerUtilforPending.stop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed while the evaluation menu is visible; in every other case it
                // falls through to the default handling.
                if (bottom_evaluation_layout != null) {
                    if (bottom_evaluation_layout.getMenuLayout() != null) {
                        if (bottom_evaluation_layout.getMenuLayout().getVisibility() == View.VISIBLE) {
                            return true;
                        }
                    }
                }
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Blocks a second deviation dialog while one is open. Either button, or a back key release,
     * clears it.
     */
    private boolean isDialog = false;

    /**
     * 报价超出偏离额
     *
     * @param message
     */
    private void showDeviateDialog(String message) {
        // Closes the quote dialog and shows the server's message. "Contact service" looks up
        // customer service. "Modify now" reopens the quote dialog and resets its selection to the
        // default.
        if (!isDialog) {
            isDialog = true;
            if (quoteDialog != null) {
                quoteDialog.dismiss();

            }
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(NNFCDetailAty.this,
                    0);
            sweetAlertDialog.setTitleText("提示").setContentText(message);
            sweetAlertDialog.setCancelText("联系客服").setConfirmText("立即修改").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    isDialog = false;
                    sweetAlertDialog.dismiss();
                    AccountUtil.requestGetUserCustomerService(NNFCDetailAty.this, serviceUserInfo, new AccountUtil.GetUserCustomerServiceListener() {
                        @Override
                        public void onSuccess(CustomerService serviceUserInfo) {
                            NNFCDetailAty.this.serviceUserInfo = serviceUserInfo;
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
            }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    isDialog = false;
                    sweetAlertDialog.dismiss();
                    quoteDialog.show();
                    quoteDialog.setCheckDefault();


                }
            });
            sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            // Only the first release of back clears the flag. Returning false
                            // leaves the dialog's own back handling in place.
                            if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP) {
                                isDialog = false;
                            }
                            break;
                    }
                    return false;
                }
            });
            sweetAlertDialog.show();

        }
    }

    /**
     * Allows one quote submit or edit at a time. It is set before the request and cleared in each
     * callback.
     */
    private boolean isQuote = false;

    /**
     * 提交报价
     */
    private void requestTender(long id, String quoteContent, final int quoteType, String remark) {
        // While the request runs, the dialog's OK button is disabled and the quote button has no
        // click listener. The deviation, success and failure callbacks each restore both. Fields
        // are sent in tender[...] form.
        if (isQuote) {
            return;
        }
        isQuote = true;
        this.quoteDialog.setOkBtnStatus(false);
        mFCQuoteLayout.setOnClickListener(null);
        mFcProgress.setVisibility(View.VISIBLE, false);
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("tender[post_id]", id);
        requestParams.put("tender[discount_way]", quoteType);
        requestParams.put("tender[discount_content]", quoteContent);
        requestParams.put("tender[remark]", remark);
        NNOkHttpClient.instance().post(
                NNOkHttpClient.API_TENDERS(),
                requestParams, new NNOkHttpResponseHandler<TenderResult>(new NNOkHttpResponseHandler.Callback() {
                    @Override
                    public void onNeedShowDeviateDialog(String message) {
                        // The server rejected the price as too far off. Controls are restored and
                        // the deviation dialog explains why.
                        super.onNeedShowDeviateDialog(message);
                        mFcProgress.setVisibility(View.GONE);
                        isQuote = false;
                        NNFCDetailAty.this.quoteDialog.setOkBtnStatus(true);
                        mFCQuoteLayout.setOnClickListener(NNFCDetailAty.this);
                        showDeviateDialog(message);

                    }
                }, new TypeReference<Result<TenderResult>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, TenderResult data) {
                        mFcProgress.setVisibility(View.GONE);
                        isQuote = false;
                        if (quoteDialog != null) {
                            quoteDialog.dismiss();
                            quoteDialog.setOkBtnStatus(true);
                        }

                        mFCQuoteLayout.setOnClickListener(NNFCDetailAty.this);
                        Toast.makeText(NNFCDetailAty.this, "报价成功", Toast.LENGTH_LONG).show();
                        // The detail is reloaded with quoteSuccess set, and RESULT_OK with
                        // NeedRefresh is set so the calling screen can refresh.
                        requestFCDetailById(false, true);
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("NeedRefresh", true);
                        setResult(Activity.RESULT_OK, resultIntent);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable e,
                                          int errorCode, String message) {
                        super.onFailure(statusCode, e, errorCode, message);
                        mFcProgress.setVisibility(View.GONE);
                        isQuote = false;
                        NNFCDetailAty.this.quoteDialog.setOkBtnStatus(true);
                        mFCQuoteLayout.setOnClickListener(NNFCDetailAty.this);

                    }
                });
    }


    /**
     * Sends the edited price for the viewer's tender, identified by its source id and type, as a
     * PATCH. On every outcome the dialog is closed and the controls restored; success reloads the
     * detail.
     */
    private void requestQuoteEdit(
            int quoteItemIndex,
            String quoteContent,
            String remark) {
        if (isQuote) {
            return;
        }
        isQuote = true;
        this.quoteDialog.setOkBtnStatus(false);
        mFCQuoteLayout.setOnClickListener(null);
        if (myTender == null) {
            return;
        }
        mFcProgress.setVisibility(View.VISIBLE, false);
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("source_id", myTender.getSource_id());
        requestParams.put("source_type", myTender.getSource_type());
        requestParams.put("discount_way", quoteItemIndex);
        requestParams.put("discount_content", quoteContent);
        requestParams.put("remark", remark);
        NNOkHttpClient.instance().patch(
                NNOkHttpClient.API_TENDERS_UPDATE_PRICE(),
                requestParams,
                new NNOkHttpResponseHandler<TenderResult>(new NNOkHttpResponseHandler.Callback() {
                    @Override
                    public void onNeedShowDeviateDialog(String message) {
                        super.onNeedShowDeviateDialog(message);
                        mFcProgress.setVisibility(View.GONE);
                        isQuote = false;
                        if (quoteDialog != null) {
                            quoteDialog.dismiss();
                            quoteDialog.setOkBtnStatus(true);
                        }
                        mFCQuoteLayout.setOnClickListener(NNFCDetailAty.this);
                        showDeviateDialog(message);
                    }
                }, new TypeReference<Result<TenderResult>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, TenderResult data) {
                        mFcProgress.setVisibility(View.GONE);
                        isQuote = false;
                        if (quoteDialog != null) {
                            quoteDialog.dismiss();
                            quoteDialog.setOkBtnStatus(true);
                        }
                        mFCQuoteLayout.setOnClickListener(NNFCDetailAty.this);
                        requestFCDetailById(false, true);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable e,
                                          int errorCode, String message) {
                        super.onFailure(statusCode, e, errorCode, message);
                        mFcProgress.setVisibility(View.GONE);
                        isQuote = false;
                        if (quoteDialog != null) {
                            quoteDialog.dismiss();
                            quoteDialog.setOkBtnStatus(true);
                        }
                        mFCQuoteLayout.setOnClickListener(NNFCDetailAty.this);
                    }
                });
    }


    /**
     * Reports the closed warning only when there is an id; the response is not used.
     */
    private void requestAlertClose() {
        if (warningId <= 0) {
            return;
        }
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("id", warningId);
        NNOkHttpClient.instance().post(
                NNOkHttpClient.API_ALERTS_CLOSE(),
                requestParams, new NNOkHttpResponseJsonHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject responses) {
                    }
                });
    }

    /**
     * Blocks a second cancel-post dialog while one is open.
     */
    private boolean isShowDialog = false;

    /**
     * 取消寻车
     *
     * @param isAuctionFc
     */
    private void showCancelFcDialog(final boolean isAuctionFc) {
        // Auction posts get the longer wording about the deposit going back to the balance.
        // Confirm routes to the auction or the normal cancel request.
        if (!isShowDialog) {
            isShowDialog = true;
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(NNFCDetailAty.this,
                    0);
            sweetAlertDialog.setTitleText("提示")
                    .setContentText(isAuctionFc ? "取消寻车，靠谱金将退回您的牛保宝余额中，确定取消？" : "确定取消寻车？");
            sweetAlertDialog.setCancelText("取消").setConfirmText("确定").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    isShowDialog = false;
                    sweetAlertDialog.dismiss();
                }
            }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    isShowDialog = false;
                    sweetAlertDialog.dismiss();
                    if (isAuctionFc) {
                        requestCancelAFc();
                    } else {
                        requestCancelFc();
                    }
                }
            });

            sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            // Any back key event with a repeat count of 0, press or release,
                            // clears the flag, and the dialog still handles back itself.
                            if (event.getRepeatCount() == 0) {
                                isShowDialog = false;
                            }
                            break;
                    }
                    return false;
                }
            });
            sweetAlertDialog.show();

        }
    }

    /**
     * 取消拍卖寻车
     */
    private void requestCancelAFc() {
        // Cancels an auction post with a POST. Only a body status of 200 closes the screen, and
        // the default success toast appears only when the server's message is empty.
        if (mFindCarId == -1) {
            return;
        }
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("post_id", mFindCarId);
        NNOkHttpClient.instance().post(NNOkHttpClient.API_AUCTIONS_CANCEL(),
                requestParams, new NNOkHttpResponseJsonHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject responses) {
                        String message = responses.getString("message");
                        int status = responses.getIntValue("status");
                        if (status == 200) {
                            if (TextUtils.isEmpty(message)) {
                                ToastUtil.show(NNFCDetailAty.this, "取消成功，靠谱金已解冻", Toast.LENGTH_LONG);
                            }
                            finish();
                        }
                    }
                });
    }

    /**
     * 取消寻车
     */
    private void requestCancelFc() {
        // Cancels a normal post with a PATCH. A body status of 200 closes the screen; failure gets
        // only the base handling.
        if (mFindCarId == -1) {
            return;
        }
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("post_id", mFindCarId);
        NNOkHttpClient.instance().patch(
                NNOkHttpClient.API_POST_CANCEL(),
                requestParams, new NNOkHttpResponseJsonHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject responses) {
                        int status = responses.getIntValue("status");
                        if (status == 200) {
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                        super.onFailure(statusCode, e, errorResponse);

                    }
                });

    }

    /**
     * Blocks a second cancel-quote dialog while one is open.
     */
    private boolean isCAShowDialog = false;

    /**
     * 取消报价
     *
     * @param isFindCar
     */
    private void showCancelQuoteDialog(final boolean isFindCar) {
        // The flag picks the longer deposit wording. onClick passes true for auction posts.
        if (!isCAShowDialog) {
            isCAShowDialog = true;
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(NNFCDetailAty.this,
                    0);
            sweetAlertDialog.setTitleText("提示")
                    .setContentText(isFindCar ? "取消报价，靠谱金将退回您的牛保宝余额中，确定取消？" : "取消报价");
            sweetAlertDialog.setCancelText("取消").setConfirmText("确定").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    isCAShowDialog = false;
                    sweetAlertDialog.dismiss();
                }
            }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    isCAShowDialog = false;
                    sweetAlertDialog.dismiss();


                    requestCancelQuote();

                }
            });
            sweetAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (event.getRepeatCount() == 0) {
                                isCAShowDialog = false;
                            }
                            break;
                    }
                    return false;
                }
            });
            sweetAlertDialog.show();

        }
    }

    /**
     * Cancels the viewer's tender by its source id and type. On status 200 the detail is reloaded
     * and quote lists elsewhere are told to refresh completely; on failure a toast is shown.
     */
    private void requestCancelQuote() {
        if (myTender == null) {
            return;
        }
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("source_id", myTender.getSource_id());
        requestParams.put("source_type", myTender.getSource_type());
        NNOkHttpClient.instance().patch(
                NNOkHttpClient.API_TENDERS_CANCEL(),
                requestParams, new NNOkHttpResponseJsonHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject responses) {
                        super.onSuccess(statusCode, responses);
                        int status = responses.getIntValue("status");
                        if (status == 200) {
                            requestFCDetailById(false, false);
                            EventBus.getDefault().post(new NNEventType.NNMyQuoteListEvent("CHANGE_PAGE_REFRESH_ALL"));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                        super.onFailure(statusCode, e, errorResponse);
                        ToastUtil.show(NNFCDetailAty.this, "取消报价失败", Toast.LENGTH_LONG);
                    }
                });

    }

    /**
     * Shows the loading view and sends the new value as the string "true" or "false". The switch
     * changes only on status 200, and the loading view is hidden either way.
     */
    private void requestTenderDisturbSwitch(final boolean isSelect) {
        mFcProgress.setVisibility(View.VISIBLE, true);
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("post_id", mFindCarId);
        requestParams.put("tender_no_disturb", isSelect ? "true" : "false");
        NNOkHttpClient.instance().put(
                NNOkHttpClient.API_POSTS_UPDATE_POST_SWITCH(),
                requestParams, new NNOkHttpResponseJsonHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject responses) {
                        super.onSuccess(statusCode, responses);
                        int status = responses.getIntValue("status");
                        if (status == 200) {
                            if (isSelect) {
                                Picasso.with(NNFCDetailAty.this).load(R.drawable.img_switch_open).into(tender_disturb_switch);
                                tender_no_disturb = true;
                                text_tender_disturb_tip.setText("开启");
                            } else {
                                Picasso.with(NNFCDetailAty.this).load(R.drawable.img_switch_close).into(tender_disturb_switch);
                                tender_no_disturb = false;
                                text_tender_disturb_tip.setText("关闭");
                            }
                        }
                        mFcProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                        super.onFailure(statusCode, e, errorResponse);
                        mFcProgress.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * act沟通
     */
    private void imRequestIcon(final String id) {
        // The chat button stays disabled until the response arrives, so repeated taps are ignored.
        // The conversation opens only when the response has an icon URL and the user status check
        // passes; otherwise only the button is re-enabled.
        mFCChat.setEnabled(false);
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("id", id);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_RESOURCES_FINDCAR_ICON(),
                requestParams, new NNOkHttpResponseJsonHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject responses) {
                        mFCChat.setEnabled(true);
                        JSONObject dataObject = responses.getJSONObject("data");
                        String mIconUrl = dataObject != null ? dataObject.getString("icon_url") : null;
                        String mTitle = dataObject != null ? dataObject.getString("title") : "";
                        String mContent = dataObject != null ? dataObject.getString("content") : "";
                        String type = dataObject != null ? dataObject.getString("_type") : "";

                        if (!TextUtils.isEmpty(mIconUrl) && AccountUtil
                                .checkUserStatus(NNFCDetailAty.this, new AccountUtil.CallBack() {

                                    @Override
                                    public void dialogConfirmed() {
                                        mFCChat.setEnabled(true);
                                    }
                                })) {
                            if (owner != null) {
                                Uri uri = Uri.parse("rong://" + NNFCDetailAty.this.getApplicationInfo().processName).buildUpon()
                                        .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                                        .appendQueryParameter("targetId", String.valueOf(owner.id))
                                        .appendQueryParameter("title", owner.name).build();
                                Intent intent = new Intent("android.intent.action.VIEW", uri);
                                intent.putExtra("targetId", String.valueOf(owner.getId()));
                                intent.putExtra("userName", owner.name);
                                intent.putExtra("imageTitle", mTitle);
                                intent.putExtra("imageUrl", mIconUrl);
                                intent.putExtra("res_type", type);

                                int user_id = owner != null ? owner.id : -1;
                                intent.putExtra("extra", extraJsonCreator(0, 1, id, user_id));
                                intent.putExtra("content", mContent);
                                startActivity(intent);
                            }
                            mFCChat.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                        super.onFailure(statusCode, e, errorResponse);
                        mFCChat.setEnabled(true);
                    }
                });
    }

    /**
     * 用户联系电话
     */
    private void requestMobile() {
        // The owner's mobile_scheme is used when present. Otherwise the numbers are fetched by
        // mobile id: "company" level lists names with numbers, "user" level numbers only, and any
        // other level shows nothing.
        if (owner == null) {
            return;
        }
        if (!TextUtils.isEmpty(owner.mobile_scheme)) {
            SchemeUtil.getInstance().initData(NNFCDetailAty.this, owner.mobile_scheme).schemeProcessing();
        } else {
            AccountUtil.requestUserMobile(
                    NNFCDetailAty.this,
                    "",
                    owner.getMobile_id(),
                    new AccountUtil.CallBackMobile() {

                        @Override
                        public void onSuccess(UserMobiles response) {
                            if (response != null) {
                                if ("company".equals(response.getCompany_level())) {
                                    showMobileDialog(response, true);
                                } else if ("user".equals(response.getCompany_level())) {
                                    showMobileDialog(response, false);
                                }
                            }
                        }

                        @Override
                        public void onDenied() {
                        }

                        @Override
                        public void onFailure(String msg) {
                            ToastUtil.show(NNFCDetailAty.this, msg, Toast.LENGTH_SHORT);
                        }

                    });
        }
    }

    /**
     * 拨打电话的dialog
     */
    private void showMobileDialog(final UserMobiles response, final boolean isCompanyCall) {
        // Returns without a dialog when there are no numbers, no owner, or the activity is
        // finishing. The title opens the response's scheme when one is given.
        if (response == null) {
            return;
        }
        final List<UserMobiles.Mobiles> mobiles = response.getMobiles();
        if (mobiles == null) {
            return;
        }
        if (mobiles.size() == 0) {
            return;
        }
        if (owner == null) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
        actionSheetDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
        actionSheetDialog.setUserMobile(response);
        if (!TextUtils.isEmpty(response.scheme_url)) {
            actionSheetDialog.setRichTitleClickListener(new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int option) {
                    SchemeUtil.getInstance().initData(NNFCDetailAty.this, response.scheme_url).schemeProcessing();
                }
            });
        }
        // One sheet row per number, labelled with the contact name for company calls; otherwise
        // the label is a leading space and the number.
        for (int index = 0; index < mobiles.size(); index++) {
            actionSheetDialog.addSheetItem((isCompanyCall ? mobiles.get(index).getName() : "") + " " + mobiles.get(index).getMobile(),
                    ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            String phoneNum = mobiles.get(which - 1).getMobile(); //第一个条目不是电话所以需要-1
                            MobileTransaction.CallMobile(NNFCDetailAty.this,
                                    String.valueOf(AccountUtil.getUserId()),
                                    AccountUtil.getMobile(),
                                    String.valueOf(owner.id),
                                    String.valueOf(mFindCarId),
                                    phoneNum,
                                    true);
                        }
                    });
        }
        actionSheetDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_CODE triggers a reload, regardless of which request returned.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == NNFCDetailAty.RESULT_CODE) {
            requestFCDetailById(false, false);
        }
    }

    /**
     * Tells the owner's find-car list to show its loading view, then PATCHes the post id. On
     * success a toast is shown and the detail reloads with the loading view, which also
     * re-evaluates the update countdown.
     */
    private void requestUpdateFindCar() {
        if (mFindCarId == -1) {
            return;
        }
        EventBus.getDefault().post(new NNEventType.NNMyFcListEvent("TYPE_SHOW_LOADING_VIEW"));
        NNRequestParams requestParams = new NNRequestParams();
        requestParams.put("token", AccountUtil.getToken());
        requestParams.put("post[id]", mFindCarId);
        NNOkHttpClient.instance().patch(
                NNOkHttpClient.API_POST_UPDATA_V2(),
                requestParams, new NNOkHttpResponseHandler<Post<FindCar>>(
                        new TypeReference<Result<Post<FindCar>>>() {
                        }) {

                    @Override
                    public void onSuccess(int statusCode, Post<FindCar> post) {
                        Toast.makeText(NNFCDetailAty.this, "寻车更新成功！", Toast.LENGTH_SHORT).show();
                        requestFCDetailById(true, false);
                    }

                    @Override
                    public void onFailure(
                            int statusCode,
                            Throwable e,
                            int errorCode,
                            String message) {
                        super.onFailure(statusCode, e, errorCode, message);

                    }
                });

    }

}
