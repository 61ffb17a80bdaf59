/*
 * Shows one quote (tender) loaded from the server and lets the user act on it. onCreate takes the
 * quote id and type from Intent extras, or else from the launching URI's query, then prepares the
 * photo grid, binds the views and sends the detail request. The response is kept in fields, and
 * setDataToViews draws either a server-supplied empty state or the owner card, quote fields,
 * mismatch rows, photos and audio. Click handlers use the cached owner, tender, mId and mType to
 * report, chat, call, close a deal, open a warning page or open the owner's profile. A wallet
 * payment event only sets a flag, and onResume then fetches the detail again.
 */
package com.valvira.niuniuqiche.activities.findcar.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNWebViewActivity;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.preview.NNPreviewPictureActivity;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNBottomLayout;
import com.valvira.niuniuqiche.customview.NNPlayerView;
import com.valvira.niuniuqiche.customview.NNUserInfoCardView;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.customview.gridviews.NoScrollGridView;
import com.valvira.niuniuqiche.models.NNAudioButton;
import com.valvira.niuniuqiche.models.NNEmptyViewInfo;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.fc_detail.FCInfo;
import com.valvira.niuniuqiche.models.fc_detail.PubPhoto;
import com.valvira.niuniuqiche.models.findcardetail.Owner;
import com.valvira.niuniuqiche.models.quote.QuoteDetail;
import com.valvira.niuniuqiche.models.quote.Tender;
import com.valvira.niuniuqiche.models.user.UserMobiles;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.MediaPlayUtils;
import com.valvira.niuniuqiche.utils.MobileTransaction;
import com.valvira.niuniuqiche.utils.NNCallDialogHepler;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.TypeReference;
import com.squareup.picasso.Picasso;

import io.rong.eventbus.EventBus;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every clickable view is handled by this activity's onClick, which dispatches on the view id.
 * Clicks that need data read the fields set by setDataToViews, so before the response arrives they
 * see a null owner and tender.
 */
public class NNQuoteDetailAty extends NNBaseActivity implements View.OnClickListener{

    /**
     * Key for the integer quote id. It is used as an Intent extra and, in onCreate, as the name of
     * the deep-link query parameter.
     */
    public static final String TENDER_ID = "id";
    /**
     * Key for the quote type. onCreate also reads a query parameter with this name. The type is
     * sent with the detail request, the deal route and the mobile request, and the value "bid"
     * changes the arguments of recorded calls.
     */
    public static final String TENDER_TYPE = "type";

    /**
     * -1 means no id was supplied. requestQuoteDetail does nothing while it holds, so the page
     * stays blank.
     */
    private int mId = -1;
    /**
     * onCreate overwrites this with getStringExtra, which returns null when the extra is absent,
     * so later code cannot rely on this empty default.
     */
    private String mType = "";

    private String mPageTitle = "报价详情";

    private LinearLayout mBackBtn;
    private TextView mTitle_text;

    private LinearLayout mFci_title_layout;
    private LinearLayout  content_layout;
    private LinearLayout  view_pub_empty_layout;
    private NNEmptyViewInfo  emptyViewInfo;
    private ImageView  empty_iv;
    private TextView  empty_tv;
    private TextView rc_to_report_btn;
    private LinearLayout jump_web_btn;

    private ImageView quote_tip_iv;

    private LinearLayout mQuoteBtnLayout;


    //卖家信息布局部分
    private NNUserInfoCardView mFci_person_layout;

    /**
     * The last non-null detail response. setDataToViews uses it to decide between hiding the
     * report button and drawing the quote.
     */
    private QuoteDetail quoteDetail;
    /**
     * Route returned with the detail. When it is present, requestMobile hands it to SchemeUtil
     * instead of fetching the owner's numbers.
     */
    private String mobile_scheme;

    private LayoutInflater mLayoutInflater;

    /**
     * Copied from quoteDetail in setDataToViews so the click handlers and the call dialog can read
     * the owner's id and name.
     */
    private Owner owner;
    /**
     * Post id of the current tender, recorded with outgoing calls when the type is "bid". It is 0
     * until a tender has been drawn.
     */
    private int post_id;
    private Tender tender;
    /**
     * Warning page address from the detail. A non-empty value shows jump_web_btn, and clicking it
     * opens the page in NNWebViewActivity.
     */
    private String warn_url;

    //报价布局部分
    private LinearLayout mFCTenderLayout;

    private TextView mFCMtTitle;
    private ImageView fct_cm_status;
    private TextView mFCMtPrice;
    private TextView mFCMtBasePrice;

    private LinearLayout mFCMtMismatchLayout;
    private TextView mFCMtMismatchText;
    private LinearLayout mFCMtMismatchItemLayout;

    private LinearLayout quote_item1_layout;
    private TextView car_in_area;
    private TextView expired_at_display;


    private TextView formalities;      //手续
    private TextView configuration_remark;   //配备
    private TextView formalities_tip;      //手续
    private TextView configuration_remark_tip;   //配备
    private TextView fc_mt_remark_tip;   //备注
    private TextView photos_gv_tip;   //报价照片
    private TextView reason_html_tip;   //不压款理由


    private TextView mFCMtRemark;
    private NoScrollGridView photos_gv;
    private WNBaseAdapter photoAdapter;
    /**
     * The same list instance the photo adapter was built on. It must be refilled in place, not
     * reassigned, or the adapter keeps showing the old list.
     */
    private List<PubPhoto> tenderPhotos;
    /**
     * Square cell size applied to every grid image, computed once from the screen width in
     * initData.
     */
    private LinearLayout.LayoutParams mImgParam3;
    private TextView reason_html;

    private LinearLayout mBtnsLayout;

    private LinearLayout pub_calling;
    private LinearLayout pub_chat;
    private LinearLayout pub_deal;


    private NNBottomLayout  bottom_evaluation_layout;


    //播放语音
    private TextView  text_audio_title;
    private NNPlayerView  view_player_tender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_deal);
        // Pairs with the unregister in onDestroy, so onEventMainThread receives wallet events only
        // while the page exists.
        EventBus.getDefault().register(this);
        mId = getIntent().getIntExtra(TENDER_ID, -1);
        mType = getIntent().getStringExtra(TENDER_TYPE);

        // With no id extra, fall back to the launching URI's "id" query parameter. getData() is
        // null for a plain Intent, and parseInt throws on a digit string too long for an int. Both
        // exceptions are caught, and mId stays -1.
        if(mId == -1){
            try {
                String  id = getIntent().getData().getQueryParameter("id");
                if(!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)){
                    mId = Integer.parseInt(id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The same fallback for the type. A missing URI again ends in the catch, and mType stays
        // null or empty.
        if(TextUtils.isEmpty(mType)){
            try {
                mType = getIntent().getData().getQueryParameter("type");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mLayoutInflater = (LayoutInflater) getSystemService(NNQuoteDetailAty.this.LAYOUT_INFLATER_SERVICE);
        // Order matters here. initData creates photoAdapter, which initViews attaches to the grid.
        // The request comes last because its callback writes into the views that initViews looks
        // up.
        initData();
        initViews();
        requestQuoteDetail();
    }


    /**
     * Side length in pixels of one photo cell. The grid has four columns, and the 30dp matches the
     * three 10dp gaps between them set in initViews. Example: on a 1080px screen where dip2px
     * gives 60 for 20dp and 90 for 30dp, the cell is (1080 - 150) / 4 = 232px, since integer
     * division drops the remainder.
     */
    private int  tenderWH = 0;
    // 初始化数据
    private void initData() {
        //计算出图片的宽高
        tenderWH = (ViewUtils.getScreenWidthPixels(this)
                - (ViewUtils.dip2px(this, 20) + ViewUtils.dip2px(this, 30))
        ) / 4;
        mImgParam3 = new LinearLayout.LayoutParams(tenderWH, tenderWH);

        tenderPhotos = new ArrayList<>();
        // Draws each PubPhoto from its small image. The fixed layout params keep every cell
        // square, whatever size the loaded picture has.
        photoAdapter = new WNBaseAdapter<PubPhoto>(this, tenderPhotos,
                R.layout.view_tender_imgs) {

            @Override
            public void convertView(WNViewHolder holder, PubPhoto item, int position) {
                final ImageView tender_iv = (ImageView) holder.getView(R.id.tender_iv);
                tender_iv.setLayoutParams(mImgParam3);

                ImageUtils.getInstance().loadBcEmpty(mContext, item.getSmall_photo(), tender_iv);
            }

        };
    }

    /**
     * EventBus calls this on the main thread. Only a "pay_suc" operation matters, and it only sets
     * isRefreshThis. The reload waits for onResume, so a payment made on another screen refreshes
     * this page when the user returns.
     */
    public void onEventMainThread(NNEventType.NNWalletEvent event) {
        if(event == null){
            return ;
        }
        if(TextUtils.isEmpty(event.getOperation())){
            return ;
        }

        if("pay_suc".equals(event.getOperation())){
            isRefreshThis = true;
        }
    }

    /**
     * Looks up every view and sets its starting visibility. The content, empty state, report
     * button, warning button, owner card, tender block, mismatch block and first info row all
     * start GONE, and only setDataToViews shows them.
     */
    private void initViews() {
        mFci_title_layout = (LinearLayout) findViewById(R.id.fci_title_layout);
        // The back button, title and report button sit inside the title bar, so they are found
        // through it rather than through the activity root.
        mBackBtn = (LinearLayout) mFci_title_layout.findViewById(R.id.pub_title_back_btn);

        mTitle_text = (TextView) mFci_title_layout.findViewById(R.id.pub_title_text);

        mBackBtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);

        content_layout = (LinearLayout) findViewById(R.id.content_layout);
        content_layout.setVisibility(View.GONE);
        view_pub_empty_layout = (LinearLayout)findViewById(R.id.view_pub_empty_layout);
        view_pub_empty_layout.setVisibility(View.GONE);
        empty_iv   = (ImageView) view_pub_empty_layout.findViewById(R.id.empty_iv);
        empty_tv   = (TextView)view_pub_empty_layout.findViewById(R.id.empty_tv);

        rc_to_report_btn = (TextView) mFci_title_layout.findViewById(R.id.rc_to_report_btn);
        rc_to_report_btn.setVisibility(View.GONE);
        rc_to_report_btn.setOnClickListener(this);

        quote_tip_iv = (ImageView) findViewById(R.id.quote_tip_iv);

        jump_web_btn = (LinearLayout) findViewById(R.id.jump_web_btn);
        jump_web_btn.setVisibility(View.GONE);
        jump_web_btn.setOnClickListener(this);

        //按钮
        mQuoteBtnLayout = (LinearLayout) findViewById(R.id.quote_btn_layout);

        //卖家信息
        mFci_person_layout = (NNUserInfoCardView) findViewById(R.id.fci_person_layout);
        mFci_person_layout.setVisibility(View.GONE);
        mFci_person_layout.setOnClickListener(this);
        //报价信息
        mFCTenderLayout = (LinearLayout) findViewById(R.id.quote_tender_layout);
        mFCTenderLayout.setVisibility(View.GONE);




        mFCMtTitle = (TextView) findViewById(R.id.fc_mt_title);

        fct_cm_status    = (ImageView)findViewById(R.id.fct_cm_status);
        mFCMtPrice = (TextView) findViewById(R.id.fc_mt_price);
        mFCMtBasePrice = (TextView) findViewById(R.id.fc_mt_base_price);

        mFCMtMismatchLayout = (LinearLayout) findViewById(R.id.mismatch_layout);
        mFCMtMismatchLayout.setVisibility(View.GONE);
        mFCMtMismatchText = (TextView) findViewById(R.id.mismatch_text);
        mFCMtMismatchItemLayout = (LinearLayout) findViewById(R.id.mismatch_item_layout);

        mFCMtRemark = (TextView) findViewById(R.id.fc_mt_remark);


        quote_item1_layout = (LinearLayout) findViewById(R.id.quote_item1_layout);
        quote_item1_layout.setVisibility(View.GONE);
        car_in_area        = (TextView) findViewById(R.id.car_in_area);
        expired_at_display = (TextView) findViewById(R.id.expired_at_display);

        formalities        = (TextView) findViewById(R.id.formalities);//手续
        configuration_remark  = (TextView) findViewById(R.id.configuration_remark);//配备

        formalities_tip        = (TextView) findViewById(R.id.formalities_tip);//手续
        configuration_remark_tip  = (TextView) findViewById(R.id.configuration_remark_tip);//配备
        fc_mt_remark_tip  = (TextView) findViewById(R.id.fc_mt_remark_tip);      //备注
        photos_gv_tip  = (TextView) findViewById(R.id.photos_gv_tip);      //报价照片
        reason_html_tip  = (TextView) findViewById(R.id.reason_html_tip);      //不压款理由

        reason_html         = (TextView) findViewById(R.id.reason_html);//不压款理由

        photos_gv          = (NoScrollGridView) findViewById(R.id.photos_gv);
        // This setup must stay in step with tenderWH in initData: four columns with 10dp spacing
        // both ways.
        photos_gv.setPadding(0, 0, 0, ViewUtils.dip2px(this, 13));
        photos_gv.setHorizontalSpacing(ViewUtils.dip2px(this, 10));
        photos_gv.setVerticalSpacing(ViewUtils.dip2px(this, 10));
        photos_gv.setNumColumns(4);
        photos_gv.setAdapter(photoAdapter);

        // Opens the full-screen preview at the tapped photo. It passes the large and small image
        // lists in grid order, the tapped cell's size and an estimated on-screen position for each
        // image, for the preview's opening transition.
        photos_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ArrayList<String> imgsBg = new ArrayList<>();//大图
                ArrayList<String> imgsSm = new ArrayList<>();//小图

                for (PubPhoto item : tenderPhotos) {
                    imgsBg.add(item.getLarge_photo());
                    imgsSm.add(item.getSmall_photo());
                }
                Intent intent = new Intent(NNQuoteDetailAty.this, NNPreviewPictureActivity.class);
                intent.putExtra("CAN_DOWNLOAD", true);
                intent.putExtra("IMAGE_INDEX", position);
                intent.putStringArrayListExtra("IMAGE_DATA", imgsBg);
                intent.putStringArrayListExtra("SMALL_IMAGE_DATA", imgsSm);

                // Each position starts from the tapped view's screen location. It is then shifted
                // by the image's column and row difference from the tapped index, times one cell
                // plus the 10dp gap.
                int screenX = 0;
                int screenY = 0;
                int itemPoswc = 0;
                int itemPoshc = 0;

                int[] locationX = new int[imgsBg.size()]; //保存屏幕上X坐标、
                int[] locationY = new int[imgsBg.size()]; //保存屏幕上Y坐标、

                int[] loc = new int[2];
                view.getLocationOnScreen(loc);
                screenX = loc[0];
                screenY = loc[1];

                int len = imgsBg.size();
                for (int i = 0; i < len; i++) {
                    // Example with position 4 and i = 0: 0 % 3 - 4 % 3 = -1 and 0 / 3 - 4 / 3 =
                    // -1. Image 0 is therefore placed one step of (tenderWH + 10dp) left of and
                    // above the tapped view.
                    itemPoswc = i % 3 - position % 3;
                    itemPoshc = i / 3 - position / 3;

                    locationX[i] = screenX + itemPoswc * (tenderWH + ViewUtils.dip2px(NNQuoteDetailAty.this, 10));
                    locationY[i] = screenY + itemPoshc * (tenderWH + ViewUtils.dip2px(NNQuoteDetailAty.this, 10));

                }

                intent.putExtra("locationX", locationX);
                intent.putExtra("locationY", locationY);
                intent.putExtra("width", view.getWidth());
                intent.putExtra("height", view.getHeight());

                intent.putExtra("NEED_TAP_RETURN", true);

                startActivity(intent);
                // Turns off the default window animation when the preview opens.
                overridePendingTransition(0, 0);
            }
        });

        mBtnsLayout = (LinearLayout) findViewById(R.id.fc_mt_btn_layout);
        mBtnsLayout.setVisibility(View.GONE);

        pub_calling = (LinearLayout) findViewById(R.id.pub_calling);
        pub_chat = (LinearLayout) findViewById(R.id.pub_chat);
        pub_deal = (LinearLayout) findViewById(R.id.pub_deal);
        pub_calling.setOnClickListener(this);
        pub_chat.setOnClickListener(this);
        pub_deal.setOnClickListener(this);

        bottom_evaluation_layout = (NNBottomLayout) findViewById(R.id.bottom_evaluation_layout);


        view_player_tender     = (NNPlayerView) findViewById(R.id.view_player_tender);
        text_audio_title =  (TextView)findViewById(R.id.text_audio_title);
    }

    /**
     * Draws the stored response. A server empty state takes priority and returns early with the
     * content hidden, and a null quoteDetail only hides the report button. Otherwise each section
     * is shown or hidden from its own field, so a second call after a reload resets views left
     * from the earlier data.
     */
    private void setDataToViews() {
        if(emptyViewInfo!=null){
            if(view_pub_empty_layout!=null){
                view_pub_empty_layout.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(emptyViewInfo.img_url)){
                    Picasso.with(this).load(emptyViewInfo.img_url).into(empty_iv);
                }
                empty_tv.setText(TUtils.convertString(emptyViewInfo.title));
            }
            return;
        }
        if(quoteDetail == null){
            rc_to_report_btn.setVisibility(View.GONE);
            return;
        }

        // Showing the report button needs a loaded quote. onClick still checks the owner and
        // tender ids before acting.
        rc_to_report_btn.setVisibility(View.VISIBLE);
        view_pub_empty_layout.setVisibility(View.GONE);
        content_layout.setVisibility(View.VISIBLE);

        /*
        * 买家信息
        * */
        owner = quoteDetail.getOwner();
        // With no owner the card keeps its current state, which is GONE on first load. Owner-based
        // clicks then return early because the field is null.
        if(owner != null){
            mFci_person_layout.setVisibility(View.VISIBLE);
            mFci_person_layout.showPromotionCell();
            mFci_person_layout.renderDataToView(owner, null);
            mFci_person_layout.setBottomSpaceHeight(10);
        }

        warn_url = quoteDetail.getWarn_url();
        if(!TextUtils.isEmpty(warn_url)){
            jump_web_btn.setVisibility(View.VISIBLE);
        }else{
            jump_web_btn.setVisibility(View.GONE);
        }

        /**
         * 报价
         * */
        this.tender = quoteDetail.getTender();
        // Tender views are touched only when a tender is present. Otherwise the tender block keeps
        // its current visibility, which is GONE on first load.
        if(tender != null){
            post_id = tender.getPost_id();
            mFCTenderLayout.setVisibility(View.VISIBLE);

            mFCMtTitle.setText(convertString(tender.getTender_title()));

            mFCMtPrice.setText(convertString(tender.getPrice()));
            mFCMtBasePrice.setText(convertString(tender.getInfo_price()));

            // The badge is hidden for an empty or "normal" status. "optimal", "withdraw" and
            // "expired" each load their own icon. Any other value makes the badge visible without
            // loading a new image.
            fct_cm_status.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(tender.getStatus())
                    && !"normal".equals(tender.getStatus())){
                fct_cm_status.setVisibility(View.VISIBLE);
                if("optimal".equals(tender.getStatus())){
                    ImageUtils.getInstance().displayFromDrawable(R.drawable.icon_fcd_status_optimal, fct_cm_status);
                }else if("withdraw".equals(tender.getStatus())){
                    ImageUtils.getInstance().displayFromDrawable(R.drawable.icon_fcd_status_withdraw, fct_cm_status);
                }else if("expired".equals(tender.getStatus())){
                    ImageUtils.getInstance().displayFromDrawable(R.drawable.icon_fcd_status_expired, fct_cm_status);
                }
            }


            // The first info row is hidden only when both the area/match HTML and the expiry text
            // are empty. Either one alone keeps it visible.
            if(TextUtils.isEmpty(tender.getArea_or_match_info_html())
                    && TextUtils.isEmpty(tender.getExpired_at_display())){
                quote_item1_layout.setVisibility(View.GONE);
            }else{
                quote_item1_layout.setVisibility(View.VISIBLE);
            }

            car_in_area.setText(Html.fromHtml(convertString(tender.getArea_or_match_info_html())));
            expired_at_display.setText(convertString(tender.getExpired_at_display()));

            //手续
            if(!TextUtils.isEmpty(tender.getFormalities())){
                // A non-empty value shows its label and text and raises the line cap to 200. The
                // else branch hides both and clears the text so a reload cannot leave the old
                // value showing. The sections below follow the same pattern.
                formalities_tip.setVisibility(View.VISIBLE);
                formalities.setVisibility(View.VISIBLE);
                formalities.setText(tender.getFormalities());
                formalities.setMaxLines(200);
            }else{
                formalities_tip.setVisibility(View.GONE);
                formalities.setVisibility(View.GONE);
                formalities.setText("");
            }
            //配备
            if(!TextUtils.isEmpty(tender.getConfiguration_remark())){
                configuration_remark_tip.setVisibility(View.VISIBLE);
                configuration_remark.setVisibility(View.VISIBLE);
                configuration_remark.setText(tender.getConfiguration_remark());
                configuration_remark.setMaxLines(200);
            }else{
                configuration_remark_tip.setVisibility(View.GONE);
                configuration_remark.setVisibility(View.GONE);
                configuration_remark.setText("");
            }

            //备注
            if(!TextUtils.isEmpty(tender.getRemark())){
                fc_mt_remark_tip.setVisibility(View.VISIBLE);
                mFCMtRemark.setVisibility(View.VISIBLE);
                mFCMtRemark.setText(tender.getRemark());
                mFCMtRemark.setMaxLines(200);
            }else{
                fc_mt_remark_tip.setVisibility(View.GONE);
                mFCMtRemark.setVisibility(View.GONE);
                mFCMtRemark.setText("");
            }



            // The reason is HTML, so it goes through Html.fromHtml like the area text, unlike the
            // plain-text sections above.
            if(!TextUtils.isEmpty(tender.getReason_html())){
                reason_html_tip.setVisibility(View.VISIBLE);
                reason_html.setVisibility(View.VISIBLE);
                reason_html.setText(Html.fromHtml(tender.getReason_html()));
                reason_html.setMaxLines(200);
            }else{
                reason_html_tip.setVisibility(View.GONE);
                reason_html.setVisibility(View.GONE);
                reason_html.setText("");
            }

            //补充照片
            tenderPhotos.clear();
            // Refilled in place because the adapter holds this list. notifyDataSetChanged below
            // then redraws the grid, and the photo count decides whether the grid and its label
            // are visible.
            tenderPhotos.addAll(tender.getPhotos());


            if(tenderPhotos.size() > 0){
                photos_gv_tip.setVisibility(View.VISIBLE);
                photos_gv.setVisibility(View.VISIBLE);
            }else{
                photos_gv_tip.setVisibility(View.GONE);
                photos_gv.setVisibility(View.GONE);
            }

            photoAdapter.notifyDataSetChanged();

            // One row is inflated per FCInfo. removeAllViews runs first so a reload does not stack
            // a second set of rows.
            List<FCInfo> fcMisList = tender.getMismatch_items();
            if(fcMisList != null && fcMisList.size() > 0){
                mFCMtMismatchLayout.setVisibility(View.VISIBLE);

                mFCMtMismatchText.setText("与寻车需求接近项：");
                mFCMtMismatchText.setVisibility(View.VISIBLE);

                mFCMtMismatchItemLayout.setVisibility(View.VISIBLE);
                mFCMtMismatchItemLayout.removeAllViews();
                TextView item_name, item_value;
                for (FCInfo fci : fcMisList) {
                    View fcConView = mLayoutInflater.inflate(R.layout.view_afcd_mismatch_item, null);

                    // Each row layout holds both a side-by-side and a vertical version. Style
                    // "top" shows the vertical one, with the name above the value. Any other
                    // style, including null, shows the side-by-side one.
                    LinearLayout content_layout_h = (LinearLayout)fcConView.findViewById(R.id.content_layout_h);
                    LinearLayout content_layout_v = (LinearLayout)fcConView.findViewById(R.id.content_layout_v);
                    /*
                     *top
                     */
                    if("top".equals(fci.getStyle())) {
                        content_layout_h.setVisibility(View.GONE);
                        content_layout_v.setVisibility(View.VISIBLE);
                        item_name = (TextView)fcConView.findViewById(R.id.name_v);
                        item_value = (TextView)fcConView.findViewById(R.id.value_v);
                    }else{
                        content_layout_h.setVisibility(View.VISIBLE);
                        content_layout_v.setVisibility(View.GONE);
                        item_name = (TextView)fcConView.findViewById(R.id.name);
                        item_value = (TextView)fcConView.findViewById(R.id.value);
                    }

                    item_name.setText(TUtils.convertString(fci.getName()));
                    item_value.setText(TUtils.convertString(fci.getValue()));
                    mFCMtMismatchItemLayout.addView(fcConView);
                }
            }else{
                mFCMtMismatchLayout.setVisibility(View.GONE);
                mFCMtMismatchText.setVisibility(View.GONE);
                mFCMtMismatchItemLayout.setVisibility(View.GONE);
            }

            //悬浮按钮是否显示
            if("show_all".equals(tender.getButton_status())){
                // The floating action buttons show only when the tender's button status is exactly
                // "show_all".
                mQuoteBtnLayout.setVisibility(View.VISIBLE);
            }else{
                mQuoteBtnLayout.setVisibility(View.GONE);
            }
        }

        ImageUtils.getInstance().displayFromDrawable(R.drawable.img_quote_tip, quote_tip_iv);


        //====================语音播放===============================
        NNAudioButton vopBean = null;
        // The audio title and player show only when the tender carries an audio button. With no
        // tender, both are hidden.
        if(quoteDetail!=null&&quoteDetail.getTender()!=null){
            vopBean = quoteDetail.getTender().getAudio_button();
        }
        if(vopBean!=null){
            text_audio_title.setVisibility(View.VISIBLE);
            view_player_tender.setVisibility(View.VISIBLE);
            view_player_tender.renderDataToView(vopBean, true);
        }else{
            text_audio_title.setVisibility(View.GONE);
            view_player_tender.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            // Report opens the report route only when both the owner id and the tender id are
            // non-zero, which is never the case before the detail has loaded.
            case R.id.rc_to_report_btn:
                int report_user_id  = 0;
                int report_source_id = 0;
                if(owner != null){
                    report_user_id = owner.getId();
                }
                if(tender != null){
                    report_source_id = tender.getId();
                }
                if(report_user_id!=0&& report_source_id!=0){
                    HashMap<String, Object>  map = new HashMap<>();
                    map.put("from",         "tender");
                    map.put("type",         "tender");
                    map.put("user_id",      report_user_id);
                    map.put("resource_id",  report_source_id);
                    SchemeUtil.getInstance().initData(this, "niuniu://83", map).schemeProcessing();
                }
                break;
            // When checkRules returns true, the number is requested at once. Otherwise
            // requestMobile runs only if the rule check later calls onCheckPass.
            case R.id.pub_calling:
                //拨打电话
                if(SchemeUtil.getInstance().checkRules("call_tender", new SchemeUtil.CallBack() {
                    @Override
                    public void onCheckPass() {
                        requestMobile();
                    }
                })){
                    requestMobile();
                }
                break;
            case R.id.pub_chat:
                // Chat builds a conversation URI under the app's process name, with the owner's id
                // as targetId and the owner's name as title. For example, owner id 57 gives
                // targetId "57". Both values are also passed as extras.
                if(quoteDetail == null || owner == null){return ;}

                //会话聊天
                Uri uri = Uri.parse("rong://" + getApplicationInfo().processName)
                        .buildUpon()
                        .appendPath("conversation")
                        .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                        .appendQueryParameter("targetId", String.valueOf(owner.getId()))
                        .appendQueryParameter("title", owner.getName())
                        .build();
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.putExtra("targetId", String.valueOf(owner.getId()));
                intent.putExtra("userName", owner.getName());
                startActivity(intent);
                break;
            case R.id.pub_deal:
                // The deal route receives the page's own id and type, not fields of the tender.
                if(quoteDetail == null){return ;}
                /* 成交 */
                HashMap<String, Object>  bidMap = new HashMap<>();
                bidMap.put("id",          mId);
                bidMap.put("type",        mType);
                SchemeUtil.getInstance().initData(this, "niuniu://39", bidMap).schemeProcessing();
                break;
            case R.id.jump_web_btn:
                if(!TextUtils.isEmpty(warn_url)){
                    Intent jumpWebIntent = new Intent(this, NNWebViewActivity.class);
                    jumpWebIntent.putExtra("weburlpath", warn_url);
                    startActivity(jumpWebIntent);
                }
                break;
            case R.id.fci_person_layout:
                if(quoteDetail == null || owner == null){return ;}

                HashMap<String, Object>  mpg = new HashMap<>();
                mpg.put("user_id",          owner.getId());
                SchemeUtil.getInstance().initData(this, "niuniu://2", mpg).schemeProcessing();
                break;
            default:
                break;
        }

    }

    /**
     * Set by a "pay_suc" wallet event and cleared by onResume when it reloads the detail.
     */
    private boolean isRefreshThis = false;



    /**
     * 下面是网络请求部分
     */

    //===============请求报价详情数据=====================

    /**
     * 获取报价详情数据
     */
    private void requestQuoteDetail() {
        // Without a valid id no request is sent, so the content and empty layouts both stay
        // hidden.
        if (mId == -1) {
            return;
        }

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("id", mId);
        params.put("type", mType);

        NNOkHttpClient.instance().get(NNOkHttpClient.API_TENDERS_DETAIL(), params,
                new NNOkHttpResponseHandler<QuoteDetail>(new TypeReference<Result<QuoteDetail>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, QuoteDetail result) {
                        // A null result keeps the earlier fields, but setDataToViews still runs:
                        // on first load it shows nothing, and on a reload it redraws the old data.
                        // emptyViewInfo is replaced on every non-null result, so a later response
                        // without it brings the content back.
                        if (result != null) {
                            quoteDetail = result;
                            emptyViewInfo =result.empty_view_info;

                            mobile_scheme = result.mobile_scheme;
                        }
                        setDataToViews();
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, int errorCode, String msg) {
                        // Failure handling is left to the base handler. The views keep their
                        // current state.
                        super.onFailure(statusCode, throwable, errorCode, msg);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //统计页面分析
        ZhugeIOHelper.track("报价详情PV");
        // The flag is cleared before the request, so each payment event causes at most one reload
        // on the next resume.
        if(isRefreshThis){
            isRefreshThis = false;
            requestQuoteDetail();
        }
        // While the account reports a pending evaluation, the prompt is requested into the bottom
        // layout on every resume.
        if(AccountUtil.isNeedEvaluation()){
            new NNCallDialogHepler(NNQuoteDetailAty.this).requestEvaluation(bottom_evaluation_layout);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the EventBus subscription made in onCreate. Also stops audio started through
        // MediaPlayUtils so it does not keep playing after the page closes.
        EventBus.getDefault().unregister(this);
        MediaPlayUtils.getsInstance().stopPlaying();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed while the evaluation menu is visible, so the page does not close under
        // it. Any other case falls through to normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(bottom_evaluation_layout != null
                    && bottom_evaluation_layout.getMenuLayout() != null
                    && bottom_evaluation_layout.getMenuLayout().getVisibility() == View.VISIBLE){
                return true;
            }else{
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Gets a number to call the quote owner. A mobile_scheme from the detail response takes
     * precedence. Otherwise the numbers are fetched by type and id and shown in a dialog.
     */
    private void requestMobile() {
        if(!TextUtils.isEmpty(mobile_scheme)){
            SchemeUtil.getInstance().initData(this, mobile_scheme).schemeProcessing();
        }else{
            AccountUtil.requestUserMobile(this, mType, String.valueOf(mId), new AccountUtil.CallBackMobile() {
                @Override
                public void onSuccess(UserMobiles userMobiles) {
                    if(userMobiles!=null){
                        // Company level shows each entry's name before the number, and "user"
                        // shows numbers only. Any other level, or a null response, shows nothing.
                        if("company".equals(userMobiles.getCompany_level())){
                            showMobileDialog(userMobiles, true);//企业多个号码
                        }else if("user".equals(userMobiles.getCompany_level())){
                            showMobileDialog(userMobiles, false);//个人多个号码
                        }
                    }
                }

                @Override
                public void onDenied() {
                }

                @Override
                public void onFailure(String msg) {
                    // The failure message from the request is shown as a short toast.
                    ToastUtil.show(NNQuoteDetailAty.this, msg, Toast.LENGTH_SHORT);
                }
            });
        }
    }


    /**
     * Lists the numbers in an action sheet. Picking one places the call through MobileTransaction,
     * which also receives the caller, owner and quote identifiers. A null or empty list returns
     * without showing a dialog.
     */
    private void showMobileDialog(final UserMobiles response, final boolean  isCompany) {
        if(response == null){return ;}
        final List<UserMobiles.Mobiles> mobiles = response.getMobiles();
        if(mobiles == null){return ;}
        if(mobiles.size() == 0){return ;}
        int msize = mobiles.size();
        if (msize >= 1){

            // Skips the dialog while the activity is finishing, since a dialog cannot be shown
            // over a closing window.
            if (!isFinishing()) {
                ActionSheetDialog maDialog = new ActionSheetDialog(NNQuoteDetailAty.this);
                maDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
                maDialog.setUserMobile(response);
                // With a scheme_url, the dialog's title becomes clickable and opens that route.
                if(!TextUtils.isEmpty(response.scheme_url)){
                    maDialog.setRichTitleClickListener(new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            SchemeUtil.getInstance().initData(NNQuoteDetailAty.this, response.scheme_url).schemeProcessing();
                        }
                    });
                }

                for (int index = 0; index < mobiles.size(); index++) {
                    // Companies get the name plus the number as the label, and individuals get a
                    // space plus the number. For example, an entry named Sales with 12345 reads
                    // "Sales 12345", and a personal entry reads " 12345".
                    maDialog.addSheetItem(
                            (isCompany?mobiles.get(index).getName():"") + " "
                                    +mobiles.get(index).getMobile(),
                            ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // The click index is treated as 1-based, so which 1 selects
                                    // mobiles.get(0).
                                    final String phone = mobiles.get(which - 1).getMobile();
                                    // "bid" pages record the tender's post id and leave the next
                                    // id empty. Other types leave the post id empty and pass mId
                                    // instead. The owner id is sent as "" when owner is null.
                                    if("bid".equals(mType)){
                                        MobileTransaction.CallMobile(NNQuoteDetailAty.this,
                                                String.valueOf(AccountUtil.getUserId()),
                                                AccountUtil.getMobile(),
                                                owner != null ? String.valueOf(owner.id) : "",
                                                String.valueOf(post_id),
                                                "",
                                                phone, true);
                                    }else{
                                        MobileTransaction.CallMobile(NNQuoteDetailAty.this,
                                                String.valueOf(AccountUtil.getUserId()),
                                                AccountUtil.getMobile(),
                                                owner != null ? String.valueOf(owner.id) : "",
                                                "",
                                                String.valueOf(mId),
                                                phone, true);
                                    }
                                }
                            });
                }

                maDialog.show();
            }
        } else if("bid".equals(mType)){
            MobileTransaction.CallMobile(NNQuoteDetailAty.this,
                    String.valueOf(AccountUtil.getUserId()),
                    AccountUtil.getMobile(),
                    convertString("" + owner.id),
                    String.valueOf(post_id),
                    "",
                    mobiles.get(0).getMobile(), true);
        } else {
            MobileTransaction.CallMobile(NNQuoteDetailAty.this,
                    String.valueOf(AccountUtil.getUserId()),
                    AccountUtil.getMobile(),
                    convertString("" + owner.id),
                    "",
                    String.valueOf(mId),
                    mobiles.get(0).getMobile(), true);
        }
    }

}
