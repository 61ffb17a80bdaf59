/*
 * Builds and drives the bottom-sheet content shown in an NNBottomLayout around phone calls: a
 * credit page with call buttons, a star-rating and tag evaluation form, and a dealer number
 * confirmation panel. The request methods fetch from NNOkHttpClient. On success they either show a
 * CommonDialog message or inflate a view, swap it into the parent with removeAllViews,
 * addContentView and initMenuLayout or initMenuLayout2, then toggle it with showOrHidMenu. The
 * evaluation form keeps its state in fields shared by its listeners: score, visible tags, selected
 * titles, chosen reliability tag and whether the sheet has expanded. requestEvaluations posts that
 * state, and callers hear about button taps through BtnClickListener and DealerBtnsClickListener.
 */
package com.valvira.niuniuqiche.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNWebViewActivity;
import com.valvira.niuniuqiche.adaptor.EvaluationAdapter;
import com.valvira.niuniuqiche.customview.NNBottomLayout;
import com.valvira.niuniuqiche.customview.custom_dialog.CommonDialog;
import com.valvira.niuniuqiche.customview.dialog.EvaluationDialog;
import com.valvira.niuniuqiche.models.EvaluationBean;
import com.valvira.niuniuqiche.models.NNEvaluation;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.dialogstack.HomeDialogStackUtil;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.makeramen.roundedimageview.RoundedImageView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class NNCallDialogHepler {

    /**
     * Values for the page_type request parameter. Only HOME changes how the result is shown
     * (inside an EvaluationDialog), and OTHER is the fallback when no type is given.
     */
    public final static String EVALUATION_PAGE_TYPE_ORDER = "order";
    public final static String EVALUATION_PAGE_TYPE_HOME = "home";
    public final static String EVALUATION_PAGE_TYPE_OTHER = "other";

    /**
     * Values of dialogStatus. "reliable" is also compared with the server's evaluation type to
     * decide which screen the form opens on.
     */
    private final String STATUS_RELIABLE = "reliable";
    private final String STATUS_EVALUATION_UNSPREAD = "unspread";
    private final String STATUS_EVALUATION_SPREAD = "spread";

    private Context context;

    private LayoutInflater mLayoutInflater;

    /**
     * Stage of the evaluation form: the reliability-tag screen, the rating screen not yet
     * expanded, or expanded. It is set while building the view and in reliable2User, and read when
     * the close button is set up.
     */
    private String dialogStatus = "";

    private RatingBar ratingBar;
    /**
     * Backing list handed to EvaluationAdapter. refreshTags clears and refills this same instance,
     * so the adapter picks up new tags on notifyDataSetChanged; assigning a new list object would
     * leave the adapter on the old one.
     */
    private List<EvaluationAdapter.EvaluationTag> tags = new ArrayList<>();
    private EvaluationAdapter evaluationAdapter;
    /**
     * Titles of tags the user toggled on, in tap order. It is cleared whenever the tag set is
     * replaced and is sent comma-joined by requestEvaluations.
     */
    private List<String> tagsSelected = new ArrayList<>();
    private TextView desc;
    /**
     * Whole-star rating from 0 to 5. Zero means not rated yet, which the rating listener uses to
     * trigger the first expansion.
     */
    private int currentScore = 0;
    /**
     * Maps a rating to a key of the evaluation_tags map: rating r uses index r-1, so 3 stars reads
     * "three".
     */
    private String[] scoreKeys = new String[]{"one", "two", "three", "four", "five"};

    private NNEvaluation.Tag currentTag;
    /**
     * Name of the reliability tag the user picked, reset to null for each new form. When set, it
     * is sent as reliable_tag, and it makes the close button submit silently.
     */
    private String currentReliableTag;

    /**
     * Set the first time the sheet runs its height animation and never reset. Later forms built by
     * the same helper don't animate again, and a rating of 0 is pushed back to 1.
     */
    private boolean haveSpread = false;

    /**
     * Call-button listener; each getBottomCallViews call replaces it.
     */
    private BtnClickListener btnClickLister;
    /**
     * The service message dialog currently shown, or null; at most one is open at a time.
     */
    private CommonDialog serviceDialog;

    public NNCallDialogHepler(Context context) {
        this.context = context;
    }

    //返回显示用户底部的拨打电话的视图
    public View getBottomCallViews(final NNBottomLayout parent, int userId, BtnClickListener btnClickLister) {
        // Builds the sheet for a user: a WebView loading that user's credit page, plus cancel,
        // call and credit-report buttons. Without a context it returns null before storing the
        // listener or creating the inflater.
        if (context == null) return null;
        this.btnClickLister = btnClickLister;
        // The inflater is created lazily and then reused by all three view builders.
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        View view = mLayoutInflater.inflate(R.layout.view_bottom_call, null);

        // The spinner shows and the WebView stays invisible until the page has finished loading.
        final ProgressBar web_progress = (ProgressBar) view.findViewById(R.id.web_progress);
        web_progress.setVisibility(View.VISIBLE);

        final WebView webView = (WebView) view.findViewById(R.id.webview_detail);
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setUserAgentString(AccountUtil.getUserAgent());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The reveal runs 100 ms after onPageFinished, swapping the spinner for the page.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        web_progress.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    }
                }, 100);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith("niuniu://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }

            }
        });
        // The query string carries the viewed user's id and the session token; LOAD_NO_CACHE above
        // makes every load fetch fresh.
        webView.loadUrl(NNOkHttpClient.API_SERVICES_USERS_CREDIT + "?user_id=" + userId + "&token=" + AccountUtil.getToken());
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showOrHidMenu toggles the bottom layout, so from the open state this closes it.
                parent.showOrHidMenu();
            }
        });
        Button btn_call = (Button) view.findViewById(R.id.btn_call);
        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only forwards the tap; what a call does is up to the listener.
                if (NNCallDialogHepler.this.btnClickLister != null) NNCallDialogHepler.this.btnClickLister.onCallBtnClick();
            }
        });
        Button btn_credit = (Button) view.findViewById(R.id.btn_credit);
        btn_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NNWebViewActivity.class);
                intent.putExtra("webtitletext", "信用报告");
                // The report URL ends with the logged-in account's id (user info id, else
                // AccountUtil.getUserId()), not the userId argument. The sheet is closed after the
                // activity starts.
                intent.putExtra("weburlpath",NNOkHttpClient.API_USET_REPORT+ (AccountUtil.getUserInfo() != null ? AccountUtil.getUserInfo().id : AccountUtil.getUserId()));
                context.startActivity(intent);
                parent.showOrHidMenu();
            }
        });
        view.findViewById(R.id.bottom_call_progress).setVisibility(View.GONE);
        return view;
    }

    //拨打电话请求评价页面
    public void requestEvaluation(final NNBottomLayout parent) {
        // Uses the "other" page type.
        requestEvaluation(parent, EVALUATION_PAGE_TYPE_OTHER);
    }

    public void requestEvaluation(final NNBottomLayout parent, final String page_type) {
        // The flag is cleared before the request is sent, so it stays cleared whether the request
        // succeeds or fails.
        AccountUtil.setNeedEvaluation(false);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        // A null or empty page_type falls back to "other".
        if (!TextUtils.isEmpty(page_type)) params.put("page_type", page_type);
        else params.put("page_type", EVALUATION_PAGE_TYPE_OTHER);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_LOG_PHONES_EVALUATION(), params,
                new NNOkHttpResponseHandler<EvaluationBean>(new TypeReference<Result<EvaluationBean>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, final EvaluationBean result) {
                        if (result == null) return;
                        // A message dialog takes precedence. The evaluation form shows only when
                        // there is none and can_evaluation is exactly the string "true"; any other
                        // value, including null, shows nothing.
                        if (result.message_dialog != null) {
                            showServiceDialog(result.message_dialog, parent.getContext());
                        } else if (result.evaluation_dialog != null && "true".equals(result.evaluation_dialog.can_evaluation)) {
                            // The parent's content is replaced by the new form and its menu layout
                            // reinitialised before it is shown.
                            View view = getBottomEvaluationViews(parent, result.evaluation_dialog);
                            parent.removeAllViews();
                            parent.addContentView(view);
                            parent.initMenuLayout2(parent.getContext());
                            // On the home page the layout is shown inside an EvaluationDialog
                            // queued through HomeDialogStackUtil; elsewhere the sheet is toggled
                            // open in place.
                            if (NNCallDialogHepler.EVALUATION_PAGE_TYPE_HOME.equals(page_type)) {
                                EvaluationDialog dialog = new EvaluationDialog(context);
                                dialog.setDialogLayout(parent);
                                HomeDialogStackUtil.getInstance().showDialog(dialog, 400);
                                dialog.setCanceledOnTouchOutside(false);
                            } else parent.showOrHidMenu();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, int errorCode, String msg) {
                        super.onFailure(statusCode, throwable, errorCode, msg);
                    }
                });
    }

    /**
     * Shows a CommonDialog with the server message. If one is already open or messageDialog is
     * null, the call does nothing.
     */
    private void showServiceDialog(CommonDialogInfo messageDialog, Context context) {
        if (serviceDialog == null && messageDialog != null) {
            serviceDialog = new CommonDialog(context).setDialogContent(messageDialog);
            serviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Clearing the reference on dismiss lets the next message be shown.
                    serviceDialog = null;
                }
            });
            serviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The first back-key event is consumed, so back does not close the dialog;
                    // events with a repeat count above 0 are passed on.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            serviceDialog.show();
        }
    }

    //销售电话拨打之后的评价
    public void requestDealerEvaluation(final NNBottomLayout parent) {
        // Same endpoint as requestEvaluation, but it sends type=dealer and no page_type, clears
        // the dealer flag instead, and always opens the form in the bottom sheet.
        AccountUtil.setNeedEvaluation4sDealer(false);

        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("type", "dealer");
        NNOkHttpClient.instance().get(NNOkHttpClient.API_LOG_PHONES_EVALUATION(), params,
                new NNOkHttpResponseHandler<EvaluationBean>(new TypeReference<Result<EvaluationBean>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, final EvaluationBean result) {
                        if (result == null) return;
                        if (result.message_dialog != null) {
                            showServiceDialog(result.message_dialog, parent.getContext());
                        } else if (result.evaluation_dialog != null && "true".equals(result.evaluation_dialog.can_evaluation)) {
                            View view = getBottomEvaluationViews(parent, result.evaluation_dialog);
                            parent.removeAllViews();
                            parent.addContentView(view);
                            parent.initMenuLayout2(parent.getContext());
                            parent.showOrHidMenu();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, int errorCode, String msg) {
                        super.onFailure(statusCode, throwable, errorCode, msg);
                    }
                });
    }

    /**
     * Builds the evaluation form. When the evaluation type is "reliable" it first shows up to
     * three reliability tags and a link to the rating screen; otherwise the rating screen shows at
     * once. Score and chosen tag are reset for the new form, but haveSpread is kept.
     */
    private View getBottomEvaluationViews(final NNBottomLayout parent, NNEvaluation evaluation) {

        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        currentScore = evaluation.default_score;
        currentReliableTag = null;
        final View view = mLayoutInflater.inflate(R.layout.view_bottom_evaluation, null);
        final LinearLayout layout_reliable_tag = (LinearLayout) view.findViewById(R.id.layout_reliable_tag);
        final LinearLayout layout_top = (LinearLayout) view.findViewById(R.id.layout_top);
        final View layout_dialog = view.findViewById(R.id.layout_dialog);

        final LinearLayout layout_bottom = (LinearLayout) view.findViewById(R.id.layout_bottom);
        // Measuring with spec 0 (UNSPECIFIED) gives the natural heights of the top and bottom
        // sections before they are attached. Their sum is the target height of the expand
        // animation in reliable2User.
        layout_bottom.measure(0, 0);
        layout_top.measure(0, 0);
        final int top_height = layout_top.getMeasuredHeight() + layout_bottom.getMeasuredHeight();
        if (STATUS_RELIABLE.equals(evaluation.getEvaluation_type())) {
            layout_reliable_tag.setVisibility(View.VISIBLE);
            layout_top.setVisibility(View.GONE);
            TextView text_reliable_title = (TextView) layout_reliable_tag.findViewById(R.id.text_reliable_title);
            if (!TextUtils.isEmpty(evaluation.getReliable_title()))
                text_reliable_title.setText(evaluation.getReliable_title());
            // Each of the three slots is filled only if the list has that many entries. Missing
            // slots keep their layout defaults and get no click listener, and entries past the
            // third are ignored.
            final List<NNEvaluation.ReliableTag> reliableTags = evaluation.getReliable_tags();
            if (reliableTags != null) {
                if (reliableTags.size() > 0) {
                    LinearLayout layout_reliable_tag_1 = (LinearLayout) layout_reliable_tag.findViewById(R.id.layout_reliable_tag_1);
                    ImageView img_reliable_tag_1 = (ImageView) layout_reliable_tag.findViewById(R.id.img_reliable_tag_1);
                    TextView text_reliable_tag_1 = (TextView) layout_reliable_tag.findViewById(R.id.text_reliable_tag_1);
                    if (!TextUtils.isEmpty(reliableTags.get(0).getName()))
                        text_reliable_tag_1.setText(reliableTags.get(0).getName());
                    ImageUtils.getInstance().loadEmpty(context, reliableTags.get(0).getIcon(), img_reliable_tag_1);

                    // The first tag submits at once with the current score and closes the sheet,
                    // without ever showing the rating screen.
                    layout_reliable_tag_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentReliableTag = reliableTags.get(0).getName();
                            requestEvaluations(evaluation.user_id, tagsSelected, evaluation.source_id, evaluation.source_type, currentScore, currentReliableTag);
                            parent.showOrHidMenu();
                            ZhugeIOHelper.track("靠谱度评价弹窗Click", "点击", "无人接听");
                        }
                    });
                }
                if (reliableTags.size() > 1) {
                    LinearLayout layout_reliable_tag_2 = (LinearLayout) layout_reliable_tag.findViewById(R.id.layout_reliable_tag_2);
                    ImageView img_reliable_tag_2 = (ImageView) layout_reliable_tag.findViewById(R.id.img_reliable_tag_2);
                    TextView text_reliable_tag_2 = (TextView) layout_reliable_tag.findViewById(R.id.text_reliable_tag_2);
                    if (!TextUtils.isEmpty(reliableTags.get(1).getName()))
                        text_reliable_tag_2.setText(reliableTags.get(1).getName());
                    ImageUtils.getInstance().loadEmpty(context, reliableTags.get(1).getIcon(), img_reliable_tag_2);

                    layout_reliable_tag_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentReliableTag = reliableTags.get(1).getName();
                            // setRating fires the rating listener first, which may expand the
                            // sheet, set currentScore and load the five-star tags. reliable2User
                            // then cross-fades to the rating screen, and haveSpread keeps the
                            // height animation from running twice.
                            ratingBar.setRating(5);
                            reliable2User(top_height, layout_dialog, layout_bottom, layout_top, layout_reliable_tag, false);
                            ZhugeIOHelper.track("靠谱度评价弹窗Click", "点击", "靠谱");
                        }
                    });
                }
                if (reliableTags.size() > 2) {
                    LinearLayout layout_reliable_tag_3 = (LinearLayout) layout_reliable_tag.findViewById(R.id.layout_reliable_tag_3);
                    ImageView img_reliable_tag_3 = (ImageView) layout_reliable_tag.findViewById(R.id.img_reliable_tag_3);
                    TextView text_reliable_tag_3 = (TextView) layout_reliable_tag.findViewById(R.id.text_reliable_tag_3);
                    if (!TextUtils.isEmpty(reliableTags.get(2).getName()))
                        text_reliable_tag_3.setText(reliableTags.get(2).getName());
                    ImageUtils.getInstance().loadEmpty(context, reliableTags.get(2).getIcon(), img_reliable_tag_3);

                    layout_reliable_tag_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentReliableTag = reliableTags.get(2).getName();
                            // Same as the second tag, but it presets two stars instead of five.
                            ratingBar.setRating(2);
                            reliable2User(top_height, layout_dialog, layout_bottom, layout_top, layout_reliable_tag, false);
                            ZhugeIOHelper.track("靠谱度评价弹窗Click", "点击", "不靠谱");
                        }
                    });
                }
            }
            // The rating-screen link cross-fades like reliable2User but leaves the status at
            // unspread and doesn't change the height; the sheet grows only once a rating is given.
            LinearLayout layout_user_evaluation = (LinearLayout) layout_reliable_tag.findViewById(R.id.layout_user_evaluation);
            layout_user_evaluation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    layout_top.setVisibility(View.VISIBLE);
                    Animation animation = new AlphaAnimation(0.0f, 1.0f);
                    animation.setDuration(400);
                    layout_top.startAnimation(animation);

                    animation = new AlphaAnimation(1.0f, 0.0f);
                    animation.setDuration(400);
                    layout_reliable_tag.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Hiding at the end is needed because the alpha animation does not
                            // keep its end value, so the faded layout would reappear.
                            layout_reliable_tag.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    ZhugeIOHelper.track("靠谱度评价弹窗Click", "点击", "为商家打分");
                    dialogStatus = STATUS_EVALUATION_UNSPREAD;
                }
            });
            ZhugeIOHelper.track("靠谱度评价弹窗PV");
            dialogStatus = STATUS_RELIABLE;
        } else {
            layout_reliable_tag.setVisibility(View.GONE);
            layout_top.setVisibility(View.VISIBLE);
            dialogStatus = STATUS_EVALUATION_UNSPREAD;
        }
        ImageView img_close = (ImageView) view.findViewById(R.id.img_close);
        // The close button shows only for cancelable evaluations. If a reliability tag was picked,
        // closing still submits it, without a toast.
        if (evaluation.isCancelable()) {
            img_close.setVisibility(View.VISIBLE);
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(currentReliableTag)) {
                        requestEvaluations(evaluation.user_id, tagsSelected, evaluation.source_id, evaluation.source_type, currentScore, currentReliableTag,false);
                    }
                    parent.showOrHidMenu();
                }
            });
            // These tracking calls run once while the view is built and use the dialogStatus set
            // above, not the state at tap time.
            if (STATUS_RELIABLE.equals(dialogStatus)) {
                ZhugeIOHelper.track("靠谱度评价弹窗Click", "点击", "关闭");
            } else if (STATUS_EVALUATION_UNSPREAD.equals(dialogStatus)) {
                ZhugeIOHelper.track("评价人弹窗Click", "点击", "未展开关闭");
            } else if (STATUS_EVALUATION_SPREAD.equals(dialogStatus)) {
                ZhugeIOHelper.track("评价人弹窗Click", "点击", "展开关闭");
            }
        } else {
            img_close.setVisibility(View.GONE);
        }
        ratingBar = (RatingBar) view.findViewById(R.id.ratingbar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Half-star values are snapped with Math.rint, which rounds ties to even: 2.5
                // becomes 2 and 3.5 becomes 4. setRating re-enters this listener with the whole
                // value, so this pass returns early.
                if (rating % 1 == .5) {
                    ratingBar.setRating((float) Math.rint(rating));
                    return;
                }

                // Four or more stars use the good style and three the normal style, both with
                // orange text; below three uses the bad style with gray text. desc is found before
                // the first setRating call at the end of the builder.
                if (rating >= 4) {
                    setProgressDrawable(ratingBar, R.drawable.bg_evaluation_good);
                    desc.setTextColor(context.getResources().getColor(R.color.colorOrange1));
                } else if (rating >= 3 && rating < 4) {
                    setProgressDrawable(ratingBar, R.drawable.bg_evaluation_normal);
                    desc.setTextColor(context.getResources().getColor(R.color.colorOrange1));
                } else if (rating >= 0 && rating < 3) {
                    setProgressDrawable(ratingBar, R.drawable.bg_evaluation_bad);
                    desc.setTextColor(context.getResources().getColor(R.color.colorGray11));
                    // Once expanded, zero stars isn't kept: the rating is pushed back to 1, which
                    // re-enters this listener.
                    if (rating == 0 && haveSpread){
                        ratingBar.setRating(1);
                    }
                }

                // The first nonzero rating on an unrated form expands the sheet without a
                // cross-fade (fromRating true).
                if (currentScore == 0 && rating != 0){
                    reliable2User(top_height, layout_dialog, layout_bottom, layout_top, layout_reliable_tag, true);
                }

                // The rating is truncated to int and picks scoreKeys[rating-1], so 4 gives "four".
                // A rating of 0 gives index -1; the exception is caught and the tags stay as they
                // were.
                currentScore = (int) rating;
                try {
                    refreshTags(evaluation, scoreKeys[currentScore - 1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        GridView gridView = (GridView) view.findViewById(R.id.gridview_tags);
        evaluationAdapter = new EvaluationAdapter(context, tags, R.layout.view_evaluatioin_tags_item);
        gridView.setAdapter(evaluationAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap toggles the tag's selected flag and adds or removes its title in
                // tagsSelected; remove drops the first matching title.
                if (tags.get(position).selected) {
                    tags.get(position).selected = false;
                    tagsSelected.remove(tags.get(position).title);
                } else {
                    tags.get(position).selected = true;
                    tagsSelected.add(tags.get(position).title);
                }
                evaluationAdapter.notifyDataSetChanged();
            }
        });
        // Server texts replace the layout's defaults only when non-empty.
        if (!TextUtils.isEmpty(evaluation.name)) {
            TextView user_name = (TextView) view.findViewById(R.id.user_name);
            user_name.setText(evaluation.name);
        }
        if (!TextUtils.isEmpty(evaluation.title)) {
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(evaluation.title);
        }
        if (!TextUtils.isEmpty(evaluation.talk)) {
            TextView talk = (TextView) view.findViewById(R.id.talk);
            talk.setText(evaluation.talk);
        }
        if (!TextUtils.isEmpty(evaluation.avatar)) {
            RoundedImageView user_icon = (RoundedImageView) view.findViewById(R.id.user_icon);
            ImageUtils.getInstance().loadAvatar(context, evaluation.avatar, user_icon);
        }

        // Must be found before the setRating call below, since the rating listener colours this
        // view.
        desc = (TextView) view.findViewById(R.id.desc);

        TextView submit = (TextView) view.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar's current value overrides currentScore. The sheet closes before the
                // request is sent, so the user only sees the resulting toast.
                if (ratingBar != null) currentScore = (int) ratingBar.getRating();
                parent.showOrHidMenu();
                requestEvaluations(evaluation.user_id, tagsSelected, evaluation.source_id, evaluation.source_type, currentScore, currentReliableTag);
                ZhugeIOHelper.track("评价人弹窗Click", "点击", "提交");
            }
        });
        // Sets the initial rating once all views and listeners exist. currentScore already equals
        // default_score, so this does not count as a first rating. Tags for the default score are
        // then loaded directly; a default of 0 hits index -1 and is caught.
        ratingBar.setRating(evaluation.default_score);
        try {
            refreshTags(evaluation, scoreKeys[currentScore - 1]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Moves the form to the expanded state. With fromRating false it also cross-fades from the
     * reliability screen to the rating screen. Only the first time per helper does it animate the
     * dialog height from 265dp to the measured top_height over 500 ms and then reveal the bottom
     * section.
     */
    private void reliable2User(final int top_height, final View layout_dialog, final LinearLayout layout_bottom,
                               final LinearLayout layout_top, final LinearLayout layout_reliable_tag, boolean fromRating) {
        // The status becomes spread even when the height animation is skipped.
        dialogStatus = STATUS_EVALUATION_SPREAD;
        if (!fromRating) {
            layout_top.setVisibility(View.VISIBLE);
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(400);
            layout_top.startAnimation(animation);

            animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(400);
            layout_reliable_tag.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layout_reliable_tag.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        if (haveSpread) return;
        haveSpread = true;
        // Each frame writes the animated int into layout_dialog's height and requests a layout.
        // For example, with top_height 900 px and 265dp equal to 795 px at density 3, the height
        // runs from 795 to 900.
        ValueAnimator va = ValueAnimator.ofInt(ViewUtils.dip2px(context, 265), top_height);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = layout_dialog.getLayoutParams();
                layoutParams.height = h;
                layout_dialog.requestLayout();
            }
        });
        va.setDuration(500);
        va.start();
        // Added after start(), yet it still gets onAnimationEnd, because the animation ends in a
        // later frame on the same thread.
        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                layout_bottom.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Loads the tags stored under key in the evaluation_tags map. Only an entry with at least one
     * tag replaces the list, clears the selections and updates desc; a missing or empty entry
     * leaves the previous tags and selections. Callers wrap it in try/catch.
     */
    private void refreshTags(NNEvaluation evaluation, String key) {
        currentTag = evaluation.getEvaluation_tags().get(key);
        if (currentTag != null && currentTag.tags != null && currentTag.tags.size() > 0) {
            tags.clear();
            tagsSelected.clear();
            for (String tag : currentTag.tags) {
                tags.add(new EvaluationAdapter.EvaluationTag(tag));
            }
            evaluationAdapter.notifyDataSetChanged();
            if (!TextUtils.isEmpty(currentTag.desc)) desc.setText(currentTag.desc);
        }
    }

    /**
     * Swaps the bar's star drawable, tiled so each star repeats the image. Below Lollipop it goes
     * through ProgressBar's non-public tileify by reflection; any exception is printed.
     */
    private void setProgressDrawable(RatingBar ratingBar, int res) {
        try {
            Drawable drawable = ratingBar.getResources().getDrawable(res);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ratingBar.setProgressDrawable(getMethod("tileify", ratingBar, new Object[]{drawable, false}));
            } else {
                ratingBar.setProgressDrawableTiled(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up methodName declared on ProgressBar with (Drawable, boolean) parameters, makes it
     * accessible and invokes it on target. It returns null if any step throws.
     */
    private static Drawable getMethod(String methodName, Object target, Object[] params) {
        Drawable result = null;
        try {
            Method method = ProgressBar.class.getDeclaredMethod(methodName, Drawable.class, boolean.class);
            method.setAccessible(true);
            result = (Drawable) method.invoke(target, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Scales the bitmap uniformly so its height becomes 32dp. Example at density 3 (32dp = 96 px):
     * a 200×128 bitmap gets scale 0.75 and becomes 150×96.
     */
    private Bitmap big(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        float height = (float) ViewUtils.dip2px(context, 32) / bitmap.getHeight();
        float width = height;
        matrix.postScale(width, height);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    //电话评价
    public void requestEvaluations(int user_id, List<String> tags, int source_id, String source_type, int score, String reliable_tag) {
        // Submits with toast feedback.
        requestEvaluations(user_id,tags,source_id,source_type,score,reliable_tag,true);
    }

    /**
     * Posts an evaluation. Tags are joined with commas, so ["a","b"] gives "a,b" and an empty list
     * gives "". reliable_tag is added only when non-empty.
     */
    public void requestEvaluations(int user_id, List<String> tags, int source_id, String source_type, int score, String reliable_tag, final boolean needToast) {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("user_id", user_id);
        params.put("[evaluation][source_id]", source_id);
        params.put("[evaluation][source_type]", source_type);
        params.put("[evaluation][score]", score);
        StringBuffer evaluation_tags = new StringBuffer();
        for (int i = 0; i < tags.size(); i++) {
            evaluation_tags.append(tags.get(i));
            evaluation_tags.append(i == tags.size() - 1 ? "" : ",");
        }

        params.put("array{tags}", evaluation_tags.toString());
        if (!TextUtils.isEmpty(reliable_tag)) params.put("reliable_tag", reliable_tag);
        NNOkHttpClient.instance().post(NNOkHttpClient.API_EVALUATIONS(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject result) {
                // A toast shows only when needToast is set, the status field is 200 and the
                // message is empty; a non-empty message shows no toast.
                if (needToast && result.getIntValue("status") == 200) {
                    String mess = result.getString("message");
                    if (TextUtils.isEmpty(mess)) ToastUtil.show(context, "感谢您的反馈！", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                super.onFailure(statusCode, responseString, throwable);
                // The base failure handling runs first; the failure toast only with needToast.
                if (needToast) ToastUtil.show(context, "提交失败", Toast.LENGTH_LONG);
            }
        });
    }

    //显示销售电话的弹窗
    public void showEvaluation4sDealerDialog(final NNBottomLayout parent) {
        // Shows the dealer panel at once with no number, so the dealer listener receives null.
        parent.removeAllViews();
        parent.addContentView(getBottom4sDealersView(parent, null));
        parent.initMenuLayout(parent.getContext());
        parent.showOrHidMenu();
    }

    //拨打销售电话的评价
    public void requestEvaluation4sDealer(final NNBottomLayout parent) {
        // Asks the dealer endpoint; when can_evaluation is "true", it shows the dealer panel
        // carrying result.mobile. It uses initMenuLayout, whereas the evaluation form flows use
        // initMenuLayout2.
        AccountUtil.setNeedEvaluation4sDealer(false);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_LOG_PHONES_EVALUATION_DEALER(), params,
                new NNOkHttpResponseHandler<NNEvaluation>(new TypeReference<Result<NNEvaluation>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, final NNEvaluation result) {
                        // An empty result is ignored, like in the handlers above.
                        if (result == null) return;
                        if ("true".equals(result.can_evaluation)) {
                            View view = getBottom4sDealersView(parent, result.mobile);
                            parent.removeAllViews();
                            parent.addContentView(view);
                            parent.initMenuLayout(parent.getContext());
                            parent.showOrHidMenu();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, int errorCode, String msg) {
                        super.onFailure(statusCode, throwable, errorCode, msg);
                    }
                });
    }

    /**
     * Views of the most recently built dealer panel, overwritten on each build.
     */
    private TextView text_cancel;
    private LinearLayout layout_correct;
    private LinearLayout layout_wrong;
    private View v_bg;

    /**
     * Builds the dealer panel. The background and cancel close the sheet, while the correct and
     * wrong buttons pass mobile to the dealer listener.
     */
    private View getBottom4sDealersView(final NNBottomLayout parent, final String mobile) {
        if (mLayoutInflater == null) {
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        final View view = mLayoutInflater.inflate(R.layout.view_bottom_4s_dealer_evaluation, null);
        v_bg = view.findViewById(R.id.v_bg);
        v_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.showOrHidMenu();
            }
        });
        text_cancel = (TextView) view.findViewById(R.id.text_cancel);
        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.showOrHidMenu();
            }
        });
        layout_correct = (LinearLayout) view.findViewById(R.id.layout_correct);
        layout_correct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be set after the panel is built;
                // with none set, the tap does nothing.
                if (dealerBtnsClickListener != null) dealerBtnsClickListener.onCorrectBtnClick(mobile);
            }
        });
        layout_wrong = (LinearLayout) view.findViewById(R.id.layout_wrong);
        layout_wrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dealerBtnsClickListener != null) dealerBtnsClickListener.onWrongBtnClick(mobile);
            }
        });
        return view;
    }

    private DealerBtnsClickListener dealerBtnsClickListener;

    public void setDealerBtnsClickListener(DealerBtnsClickListener listener) {
        this.dealerBtnsClickListener = listener;
    }

    /**
     * Receives the number the dealer panel was built with, which may be null.
     */
    public interface DealerBtnsClickListener {

        void onCorrectBtnClick(String phone);

        void onWrongBtnClick(String phone);
    }

    /**
     * Receives taps on the call button of the credit sheet.
     */
    public interface BtnClickListener {

        void onCallBtnClick();
    }

}
