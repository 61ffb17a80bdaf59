/*
 * Shows an explanation screen whose content comes entirely from one GET request. onCreate reads
 * post_id, base_car_id and from from the intent extras or a deep-link URI, builds the views, then
 * calls requestExplainInfo. The response fills up to three text sections and a bottom link, and
 * section 2 drives a pie chart with five positioned captions over a background image. Once that
 * image loads, autoIncrement counts the centre number up while autoIncrementPie grows every slice
 * over the same two seconds, redrawing through renderPieView on each frame. The response handler
 * and the animation callbacks share the pie_chart_items list, the caption lists and the start/end
 * fields.
 */
package com.valvira.niuniuqiche.activities.resource.activities;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.models.HealthSortingRulesExplainBean;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.res.PieChartItemsBean;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.rong.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 资源健康度计算规则说明页
 */
public class NNHealthSortingRulesExplainAty extends NNBaseActivity implements View.OnClickListener {
    /**
     * Keys for the intent extras; initData also reads the same names as URI query parameters.
     */
    private static final String POST_ID = "post_id";
    private static final String BASE_CAR_ID = "base_car_id";
    private static final String FROM = "from";
    private LinearLayout mTitleLayout;
    private LinearLayout mBackBtn;
    private TextView mTitleText;
    /**
     * -1 means neither the extras nor the URI supplied an id; requestExplainInfo still sends that
     * value to the server unchanged.
     */
    private int post_id = -1;
    private int base_car_id = -1;
    private String from;
    /**
     * Shown as the title until a non-null response replaces it with bean.title.
     */
    private String mPageTitle = "资源健康度说明";
    private LinearLayout section_1_layout;
    private TextView section_1_title;
    private TextView section_1_content;
    private LinearLayout section_2_layout;
    private TextView section_2_title;
    private TextView section_2_content;
    private LinearLayout section_3_layout;
    private TextView section_3_title;
    private LinearLayout paragraphs_layout;
    private TextView bottom_section;
    //pie chart
    private FrameLayout root_pie_layout;
    private TextView center_title1;
    private TextView center_sub_title1, center_title2;
    private ImageView upper_iv;
    private PieChart mChart;
    /*---------------------text---------------------*/
    private FrameLayout text_layout;
    private TextView text_1_title, text_1_sub_title;
    private TextView text_2_title, text_2_sub_title;
    private TextView text_3_title, text_3_sub_title;
    private TextView text_4_title, text_4_sub_title;
    private TextView text_5_title, text_5_sub_title;
    /**
     * Design size of the pie area in layout units. pieLayoutW is the reference width that
     * setTvIndex scales every offset in titleIndex, subTitleIndex and titleWidth against.
     */
    private final int pieLayoutW = 375;
    private final int pieLayoutH = 342;
    /**
     * Shared duration of 2000 ms for the centre count-up and the slice growth, so both finish at
     * the same moment.
     */
    private final long MILLIS_IN_FUTURE = 2 * 1000;
    /**
     * Caption views for the five pie items, kept in item order. Index i here matches index i of
     * pie_chart_items, subTitleArr, titleIndex, subTitleIndex and titleWidth.
     */
    private final List<TextView> titleArr = new ArrayList<>();
    private final List<TextView> subTitleArr = new ArrayList<>();
    /**
     * Top margins of each caption and sub-caption in 375-wide design units. Each sub-caption sits
     * 18 units below its caption (245 to 263, 70 to 88, 20 to 38).
     */
    private final List<Float> titleIndex = new ArrayList<>();
    private final List<Float> subTitleIndex = new ArrayList<>();
    /**
     * Caption widths in the same 375-wide design units, scaled to pixels in setTvIndex.
     */
    private final List<Integer> titleWidth = new ArrayList<>();
    /**
     * Items from the current response. autoIncrementPie writes pie_current_score,
     * plusScoreMultiple and start_score into these beans, and renderPieView reads start_score and
     * degree back from them.
     */
    private final List<PieChartItemsBean> pie_chart_items = new ArrayList<>();
    /**
     * Reusable buffers that renderPieView clears and refills on each call, with two entries and
     * two colours per item.
     */
    private final ArrayList<PieEntry> entries = new ArrayList<>();
    private final ArrayList<Integer> colors = new ArrayList<>();
    /**
     * Animation range for autoIncrementPie. Each run resets start to 0 and end to the largest
     * slice target, and the update listener reads both fields on every frame.
     */
    private float start = 0, end = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healtfh_sorting_rules_explain);
        // initData must run before requestExplainInfo because the request sends the ids and from
        // that it sets. initView must also run first because the response handler writes into the
        // views it looks up.
        initData();
        initView();
        requestExplainInfo();
    }

    private void initData() {
        // The guard prevents a second registration; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // When the extras are absent, the ids default to -1 and from becomes null.
        post_id = getIntent().getIntExtra(POST_ID, -1);
        base_car_id = getIntent().getIntExtra(BASE_CAR_ID, -1);
        from = getIntent().getStringExtra(FROM);

        // A deep-link URI overrides the extras. Each id is replaced only when its query value is
        // non-empty and all digits, so "-5" or "12a" keep the extra's value. from is always taken
        // from the URI and becomes null when that parameter is missing.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String post_id_1 = uri.getQueryParameter("post_id");
            if (!TextUtils.isEmpty(post_id_1) && TextUtils.isDigitsOnly(post_id_1)) {
                post_id = Integer.parseInt(post_id_1);
            }
            String base_car_id_1 = uri.getQueryParameter("base_car_id");
            if (!TextUtils.isEmpty(base_car_id_1) && TextUtils.isDigitsOnly(base_car_id_1)) {
                base_car_id = Integer.parseInt(base_car_id_1);
            }
            from = uri.getQueryParameter(FROM);
        }
    }

    private void initView() {
        mTitleLayout = (LinearLayout) findViewById(R.id.fd_title_layout);
        // The back button and the title text are looked up inside the title bar layout rather than
        // in the whole view tree.
        mBackBtn = (LinearLayout) mTitleLayout.findViewById(R.id.pub_title_back_btn);
        mTitleText = (TextView) mTitleLayout.findViewById(R.id.pub_title_text);
        mBackBtn.setOnClickListener(this);
        mTitleText.setText(mPageTitle);
        // The scroll content stays hidden until a non-null response arrives; onSuccess makes it
        // visible.
        findViewById(R.id.scroll_view).setVisibility(View.GONE);

        section_1_layout = (LinearLayout) findViewById(R.id.section_1_layout);
        section_1_title = (TextView) findViewById(R.id.section_1_title);
        section_1_content = (TextView) findViewById(R.id.section_1_content);

        section_2_layout = (LinearLayout) findViewById(R.id.section_2_layout);
        section_2_title = (TextView) findViewById(R.id.section_2_title);
        section_2_content = (TextView) findViewById(R.id.section_2_content);

        section_3_layout = (LinearLayout) findViewById(R.id.section_3_layout);
        section_3_title = (TextView) findViewById(R.id.section_3_title);
        paragraphs_layout = (LinearLayout) findViewById(R.id.paragraphs_layout);

        bottom_section = (TextView) findViewById(R.id.bottom_section);

        //pie chart
        root_pie_layout = (FrameLayout) findViewById(R.id.root_pie_layout);
        // INVISIBLE rather than GONE keeps the pie area's space in the layout; onSuccess shows it
        // when section 2 is present.
        root_pie_layout.setVisibility(View.INVISIBLE);
        root_pie_layout.setLayoutParams(ViewUtils.getFrameLayoutParams(this, pieLayoutH, pieLayoutW));

        // The top padding equals the pie area's height minus 42 px, so section 2's text starts
        // lower by almost the full pie height.
        section_2_content.setPadding(0, root_pie_layout.getLayoutParams().height - 42, 0, 0);
        center_title1 = (TextView) findViewById(R.id.center_title1);
        center_sub_title1 = (TextView) findViewById(R.id.center_sub_title1);
        center_title2 = (TextView) findViewById(R.id.center_title2);
        upper_iv = (ImageView) findViewById(R.id.upper_iv);
        mChart = (PieChart) findViewById(R.id.chart1);
        // Hidden until the background image has loaded; the Picasso callback in onSuccess makes it
        // visible.
        mChart.setVisibility(View.GONE);
        // With percent values on, each slice is drawn as its value's share of the sum of all
        // entries.
        mChart.setUsePercentValues(true);
        mChart.getDescription().setEnabled(false);
        mChart.setExtraOffsets(0, 0, 0, 0);

        mChart.setDragDecelerationFrictionCoef(0.95f);
        // No hole and no centre text are drawn; the centre numbers are shown by the separate
        // center_title and center_sub_title views.
        mChart.setDrawHoleEnabled(false);
        mChart.setHoleColor(Color.WHITE);

        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);

        mChart.setHoleRadius(58f);
        mChart.setTransparentCircleRadius(61f);

        mChart.setDrawCenterText(false);

        // Initial rotation only; onSuccess replaces it with the server's adjust_degree_android.
        mChart.setRotationAngle(-24.5f);
        // disable rotation of the chart by touch
        mChart.setRotationEnabled(false);
        mChart.setHighlightPerTapEnabled(true);

        // Entry labels and the legend are off, so the chart draws only coloured slices, and the
        // text_* views provide the captions.
        mChart.setDrawEntryLabels(false);
        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        l.setEnabled(false);
        mChart.setEntryLabelColor(Color.WHITE);
        mChart.setEntryLabelTextSize(12f);
        text_layout = (FrameLayout) findViewById(R.id.text_layout);
        text_1_title = (TextView) findViewById(R.id.text_1_title);
        text_1_sub_title = (TextView) findViewById(R.id.text_1_sub_title);
        text_2_title = (TextView) findViewById(R.id.text_2_title);
        text_2_sub_title = (TextView) findViewById(R.id.text_2_sub_title);
        text_3_title = (TextView) findViewById(R.id.text_3_title);
        text_3_sub_title = (TextView) findViewById(R.id.text_3_sub_title);
        text_4_title = (TextView) findViewById(R.id.text_4_title);
        text_4_sub_title = (TextView) findViewById(R.id.text_4_sub_title);
        text_5_title = (TextView) findViewById(R.id.text_5_title);
        text_5_sub_title = (TextView) findViewById(R.id.text_5_sub_title);

        // All captions start hidden. Titles appear when the pie background loads, and sub-titles
        // appear when the slice growth animation ends.
        text_1_title.setVisibility(View.GONE);
        text_1_sub_title.setVisibility(View.GONE);
        text_2_title.setVisibility(View.GONE);
        text_2_sub_title.setVisibility(View.GONE);
        text_3_title.setVisibility(View.GONE);
        text_3_sub_title.setVisibility(View.GONE);
        text_4_title.setVisibility(View.GONE);
        text_4_sub_title.setVisibility(View.GONE);
        text_5_title.setVisibility(View.GONE);
        text_5_sub_title.setVisibility(View.GONE);

        // One shared listener for all ten caption views opens whatever scheme URL onSuccess stored
        // as the clicked view's tag.
        TipClickListener clickListener = new TipClickListener();
        text_1_title.setOnClickListener(clickListener);
        text_2_title.setOnClickListener(clickListener);
        text_3_title.setOnClickListener(clickListener);
        text_4_title.setOnClickListener(clickListener);
        text_5_title.setOnClickListener(clickListener);
        text_1_sub_title.setOnClickListener(clickListener);
        text_2_sub_title.setOnClickListener(clickListener);
        text_3_sub_title.setOnClickListener(clickListener);
        text_4_sub_title.setOnClickListener(clickListener);
        text_5_sub_title.setOnClickListener(clickListener);
        // Each list is cleared before filling, so it holds exactly five entries in slot order.
        titleArr.clear();
        titleArr.add(text_1_title);
        titleArr.add(text_2_title);
        titleArr.add(text_3_title);
        titleArr.add(text_4_title);
        titleArr.add(text_5_title);
        subTitleArr.clear();
        subTitleArr.add(text_1_sub_title);
        subTitleArr.add(text_2_sub_title);
        subTitleArr.add(text_3_sub_title);
        subTitleArr.add(text_4_sub_title);
        subTitleArr.add(text_5_sub_title);

        // Per-slot top offsets in design units; setTvIndex converts them to pixels.
        titleIndex.clear();
        titleIndex.add(245f);
        titleIndex.add(245f);
        titleIndex.add(70f);
        titleIndex.add(20f);
        titleIndex.add(70f);

        subTitleIndex.clear();
        subTitleIndex.add(263f);
        subTitleIndex.add(263f);
        subTitleIndex.add(88f);
        subTitleIndex.add(38f);
        subTitleIndex.add(88f);

        titleWidth.clear();
        titleWidth.add(150);
        titleWidth.add(120);
        titleWidth.add(120);
        titleWidth.add(150);
        titleWidth.add(120);

    }

    /**
     * Places the caption and sub-caption for one slot by scaling design values to the screen,
     * where a value v becomes v * screenW / 375 px. On a 1080 px wide screen, titleTop 245 gives a
     * 705 px top margin (705.6 truncated), subTitleTop 263 gives 757, and a width of 150 gives 432
     * px. The gravity set earlier from text_alignment is copied into the layout gravity, so
     * right-aligned items are pinned to the right edge of the FrameLayout.
     */
    private void setTvIndex(int index, int screenW, TextView title, TextView sub_title, float titleTop, float subTitleTop) {
        FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int titleMargin = (int) (titleTop * screenW / pieLayoutW);
        titleLp.setMargins(0, titleMargin, 0, 0);
        titleLp.gravity = title.getGravity();
        // Fresh params replace any previous ones, so the widths below must be assigned after this
        // call.
        title.setLayoutParams(titleLp);

        FrameLayout.LayoutParams subTitleLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int subTitleMargin = (int) (subTitleTop * screenW / pieLayoutW);
        subTitleLp.setMargins(0, subTitleMargin, 0, 0);
        subTitleLp.gravity = sub_title.getGravity();
        sub_title.setLayoutParams(subTitleLp);

        // The width is written into the params object already attached above, and it takes effect
        // at the next layout pass.
        title.getLayoutParams().width = titleWidth.get(index) * screenW / 375;
        sub_title.getLayoutParams().width = titleWidth.get(index) * screenW / 375;
        TUtils.adaptiveTextSize(title, 12, 10, title.getLayoutParams().width);
    }

    /**
     * 可以自增数字
     *
     * @param target
     * @param start
     * @param end      结束数字
     * @param interval 动画时长
     */
    private static void autoIncrement(final TextView target, final float start, final float end, long interval, final String endStr) {
        // Counts the target's text from 0 up to end over interval ms. Each frame maps the animated
        // fraction back onto 0..end and prints it without decimals: end 86.4 at fraction 0.5 gives
        // 43.2, shown as "43". When the run ends, the text is replaced by endStr, so the last
        // value shown is the server's display string rather than the counted number.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // The evaluator and the formatter are created once per animation, not once per frame.
            private final FloatEvaluator evaluate = new FloatEvaluator();
            private final DecimalFormat format = new DecimalFormat("####");

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percentage = animation.getAnimatedFraction();
                Float currentNumber = evaluate.evaluate(percentage, 0f, end);
                target.setText(format.format(currentNumber));
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                target.setText(endStr);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.setDuration(interval);
        valueAnimator.start();
    }

    /**
     * Grows every slice from its start_score to its target pie_current_score so that all slices
     * finish together. The target is degree times current_score / total_score. With degree 72, a
     * ratio of 0.75 gives 54 and a ratio of 0.25 gives 18. end becomes the largest target (54),
     * and plusScoreMultiple is end / target: 1 for the first slice and 3 for the second.
     */
    private void autoIncrementPie(long interval) {
        start = 0;
        end = 0;
        for (PieChartItemsBean bean : pie_chart_items) {
            float scoreRatio = bean.current_score / bean.total_score;
            bean.pie_current_score = bean.degree * scoreRatio;
            if (bean.pie_current_score > end) {
                end = bean.pie_current_score;
            }
        }
        // An item whose target is 0 keeps whatever plusScoreMultiple it already held. If that
        // value is not positive, the update step adds the full frame delta, which is then clamped
        // to the target.
        for (PieChartItemsBean bean : pie_chart_items) {
            if (bean.pie_current_score > 0) {
                bean.plusScoreMultiple = end / bean.pie_current_score;
            }
        }

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private final FloatEvaluator evaluate = new FloatEvaluator();
            private float lastScore;

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float percentage = animator.getAnimatedFraction();
                Float currentNumber = evaluate.evaluate(percentage, start, end);
                // Frame delta of the shared counter. lastScore starts at 0 and start is 0, so the
                // first delta is the whole value reached so far. Dividing the delta by each item's
                // multiple makes a slice whose target is a third of end advance at a third of the
                // speed. In the example, the slices reach 54 and 18 as the counter reaches 54.
                float score = currentNumber - lastScore;
                for (PieChartItemsBean bean : pie_chart_items) {
                    // Slices that already sit exactly at their target are skipped. Any step that
                    // would pass the target is clamped to it below.
                    if (bean.start_score != bean.pie_current_score) {
                        float plusScore = 0;
                        if (bean.plusScoreMultiple > 0) {
                            plusScore = score / bean.plusScoreMultiple;
                        } else {
                            plusScore = score;
                        }

                        float start_score = bean.start_score + plusScore;
                        if (start_score <= bean.pie_current_score) {
                            bean.setStart_score(start_score);
                        } else if (start_score > bean.pie_current_score) {
                            bean.setStart_score(bean.pie_current_score);
                        }
                    }
                }
                // Rebuilds the whole chart data set on every frame from the updated start_score
                // values.
                renderPieView();
                lastScore = currentNumber;
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Sub-captions and their container appear only when the growth finishes; the
                // titles were already shown when it started.
                text_layout.setVisibility(View.VISIBLE);
                for (TextView textView : subTitleArr) {
                    textView.setVisibility(View.VISIBLE);
                }
                for (PieChartItemsBean bean : pie_chart_items) {
                    // Rounds each slice to whole units for the final draw, so 17.9998 becomes 18.
                    bean.start_score = Math.round(bean.start_score);
                }
                renderPieView();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // When every target is 0, the duration is 0, so the end listener runs at once and the
        // captions still appear.
        valueAnimator.setDuration(end == 0 ? 0 : interval);
        valueAnimator.start();
    }

    /**
     * Turns each item into two adjacent slices. The filled part is start_score in the highlight
     * colour, and the remainder is degree - start_score in the default colour. Each item therefore
     * always spans its degree share of the circle while only its filled share changes. An item
     * with degree 72 and start_score 18 yields entries 18 and 54.
     */
    private void renderPieView() {
        entries.clear();
        colors.clear();
        for (PieChartItemsBean bean : pie_chart_items) {
            float start = bean.start_score;
            float rest = bean.degree - bean.start_score;
            PieEntry en0 = new PieEntry(start, "", null);
            PieEntry en1 = new PieEntry(rest, "", null);

            entries.add(en0);
            entries.add(en1);

            // Server colours come without the leading '#', which is prepended here. The colour
            // list must follow the same order as the entries, because the data set assigns colours
            // by index.
            colors.add(Color.parseColor("#" + bean.getBg_color_highlight()));
            colors.add(Color.parseColor("#" + bean.getBg_color_default()));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);
        // A slice space of 0 keeps an item's filled and remaining parts touching, so they read as
        // one segment.
        dataSet.setSliceSpace(0);

        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        dataSet.setColors(colors);
        dataSet.setDrawValues(false);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.WHITE);
        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);
        mChart.invalidate();
    }

    /**
     * Fetches the explanation for post_id, base_car_id and from, together with the account token,
     * and shows the loading view until either callback hides it. The fastjson TypeReference parses
     * the body as a Result wrapping HealthSortingRulesExplainBean, and onSuccess receives the
     * inner bean.
     */
    private void requestExplainInfo() {
        findViewById(R.id.loading).setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("post_id", post_id);
        params.put("base_car_id", base_car_id);
        params.put("from", from);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_HEALTH_SORTING_SCORE(), params,
                new NNOkHttpResponseHandler<HealthSortingRulesExplainBean>(new TypeReference<Result<HealthSortingRulesExplainBean>>() {
                }) {

                    @Override
                    public void onSuccess(int statusCode, final HealthSortingRulesExplainBean bean) {
                        findViewById(R.id.loading).setVisibility(View.GONE);
                        // A null bean leaves the scroll content hidden, so the page shows only the
                        // title bar.
                        if (bean != null) {
                            findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
                            mPageTitle = bean.title;
                            mTitleText.setText(mPageTitle);

                            final HealthSortingRulesExplainBean.Section1Bean section_1 = bean.section_1;
                            if (section_1 != null) {
                                section_1_layout.setVisibility(View.VISIBLE);
                                section_1_title.setText(TUtils.convertString(section_1.title));
                                section_1_content.setText(Html.fromHtml(TUtils.convertString(section_1.content_html)));
                            } else {
                                section_1_layout.setVisibility(View.GONE);
                            }

                            HealthSortingRulesExplainBean.Section2Bean section_2 = bean.section_2;
                            if (section_2 != null) {
                                section_2_layout.setVisibility(View.VISIBLE);
                                section_2_title.setText(TUtils.convertString(section_2.title));
                                // Empty HTML hides the content view instead of leaving blank
                                // padding under the pie.
                                if (!TextUtils.isEmpty(section_2.content_html)) {
                                    section_2_content.setVisibility(View.VISIBLE);
                                    section_2_content.setText(Html.fromHtml(section_2.content_html));
                                } else {
                                    section_2_content.setVisibility(View.GONE);
                                }

                                final HealthSortingRulesExplainBean.Section2Bean.PieChartBean pie_chart = section_2.pie_chart;
                                // The pie area is shown whenever section 2 exists, and its
                                // rotation comes from adjust_degree_android.
                                root_pie_layout.setVisibility(View.VISIBLE);
                                mChart.setRotationAngle(pie_chart.adjust_degree_android);
                                // This first load only puts the image or a placeholder in place.
                                // The second load further down, which has a callback, is the one
                                // that starts the chart.
                                if (!TextUtils.isEmpty(pie_chart.pie_chart_bg_image_url)) {
                                    Picasso.with(NNHealthSortingRulesExplainAty.this).load(pie_chart.pie_chart_bg_image_url).
                                            placeholder(R.drawable.img_qr_code_default)
                                            .error(R.drawable.img_qr_code_default)
                                            .config(Bitmap.Config.RGB_565)
                                            .into(upper_iv);
                                } else {
                                    Picasso.with(NNHealthSortingRulesExplainAty.this).load(R.drawable.img_qr_code_default).into(upper_iv);
                                }

                                float totalScore = 0;
                                pie_chart_items.clear();
                                // Replaces the previous items. Slices are built from every item,
                                // even when the count differs from five.
                                pie_chart_items.addAll(bean.section_2.pie_chart.pie_chart_items);
                                // Captions are filled only when the server sends exactly as many
                                // items as there are caption slots (five). Otherwise the captions
                                // stay empty and totalScore stays 0, so the centre counter runs
                                // from 0 to 0 before switching to the display string.
                                if (titleArr.size() == pie_chart_items.size()) {
                                    final int screenW = ViewUtils.getScreenWidthPixels(NNHealthSortingRulesExplainAty.this);
                                    for (int i = 0; i < titleArr.size(); i++) {
                                        TextView title = titleArr.get(i);
                                        TextView sub_title = subTitleArr.get(i);
                                        if (!TextUtils.isEmpty(pie_chart_items.get(i).title_html)) {
                                            title.setText(Html.fromHtml(pie_chart_items.get(i).title_html));
                                        } else {
                                            title.setText("");
                                        }

                                        if (!TextUtils.isEmpty(pie_chart_items.get(i).subtitle_html)) {
                                            sub_title.setText(Html.fromHtml(pie_chart_items.get(i).subtitle_html));
                                        } else {
                                            sub_title.setText("");
                                        }

                                        // A tag is set only for a non-empty URL; TipClickListener
                                        // acts only on a String tag.
                                        if (!TextUtils.isEmpty(pie_chart_items.get(i).scheme_url)) {
                                            title.setTag(pie_chart_items.get(i).scheme_url);
                                            sub_title.setTag(pie_chart_items.get(i).scheme_url);
                                        }

                                        // Any value other than "right", including null, gives left
                                        // alignment. setTvIndex copies this gravity into the
                                        // layout params, so it must be set before that call.
                                        if ("right".equals(pie_chart_items.get(i).getText_alignment())) {
                                            title.setGravity(Gravity.RIGHT);
                                            sub_title.setGravity(Gravity.RIGHT);
                                        } else {
                                            title.setGravity(Gravity.LEFT);
                                            sub_title.setGravity(Gravity.LEFT);
                                        }
                                        setTvIndex(i, screenW, title, sub_title, titleIndex.get(i), subTitleIndex.get(i));

                                        // The sum of the raw current scores is the number the
                                        // centre counter counts up to.
                                        totalScore += pie_chart_items.get(i).current_score;
                                    }
                                }

                                // The chart, the titles and both animations start only from this
                                // callback, after the background image is in place; onError leaves
                                // them all hidden.
                                if (!TextUtils.isEmpty(pie_chart.pie_chart_bg_image_url)) {
                                    final float finalTotalScore = totalScore;
                                    Picasso.with(NNHealthSortingRulesExplainAty.this).load(pie_chart.pie_chart_bg_image_url)
                                            .config(Bitmap.Config.RGB_565)
                                            .into(upper_iv, new com.squareup.picasso.Callback() {
                                        @Override
                                        public void onSuccess() {
                                            mChart.setVisibility(View.VISIBLE);
                                            // With a current-score display string, the title and
                                            // the counted sub-title are shown. Otherwise only
                                            // total_score_display appears in center_title2, and
                                            // the counter still runs on the hidden sub-title.
                                            if (!TextUtils.isEmpty(pie_chart.current_score_value_display)) {
                                                center_title1.setVisibility(View.VISIBLE);
                                                center_sub_title1.setVisibility(View.VISIBLE);
                                                center_title1.setText(pie_chart.current_score_title_display);
                                                center_title2.setVisibility(View.GONE);
                                            } else {
                                                center_title1.setVisibility(View.GONE);
                                                center_sub_title1.setVisibility(View.GONE);
                                                center_title2.setVisibility(View.VISIBLE);
                                                center_title2.setText(pie_chart.total_score_display);
                                            }
                                            for (TextView tv : titleArr) {
                                                tv.setVisibility(View.VISIBLE);
                                            }
                                            // Both animations use MILLIS_IN_FUTURE, so the centre
                                            // number and the slices finish together, and the
                                            // counter ends on current_score_value_display.
                                            autoIncrement(center_sub_title1, 0, finalTotalScore, MILLIS_IN_FUTURE, pie_chart.current_score_value_display);
                                            autoIncrementPie(MILLIS_IN_FUTURE);
                                        }

                                        @Override
                                        public void onError() {
                                        }
                                    });
                                } else {
                                    Picasso.with(NNHealthSortingRulesExplainAty.this).load(R.drawable.img_qr_code_default).into(upper_iv);
                                }
                            } else {
                                section_2_layout.setVisibility(View.GONE);
                            }

                            HealthSortingRulesExplainBean.Section3Bean section_3 = bean.section_3;
                            if (section_3 != null) {
                                section_3_layout.setVisibility(View.VISIBLE);
                                section_3_title.setText(TUtils.convertString(section_3.title));
                                // The paragraph views are rebuilt from scratch, and removing the
                                // old ones first prevents duplicates.
                                paragraphs_layout.removeAllViews();
                                for (final HealthSortingRulesExplainBean.Section3Bean.ParagraphsBean paragraphsBean : section_3.paragraphs) {
                                    View view = View.inflate(NNHealthSortingRulesExplainAty.this, R.layout.layout_health_explain_item, null);
                                    TextView title = (TextView) view.findViewById(R.id.title_html);
                                    TextView inner_c = (TextView) view.findViewById(R.id.content_html);
                                    ImageView image_v = (ImageView) view.findViewById(R.id.image);
                                    // The image is the screen width minus 30 dp of margin on each
                                    // side, with a height of 85% of that width; see
                                    // getLayoutParams.
                                    LinearLayout.LayoutParams lp = getLayoutParams(NNHealthSortingRulesExplainAty.this, 85, 100);
                                    lp.setMargins(ViewUtils.dip2px(NNHealthSortingRulesExplainAty.this, 30), ViewUtils.dip2px(NNHealthSortingRulesExplainAty.this, 15), ViewUtils.dip2px(NNHealthSortingRulesExplainAty.this, 30), ViewUtils.dip2px(NNHealthSortingRulesExplainAty.this, 0));

                                    image_v.setLayoutParams(lp);
                                    image_v.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            SchemeUtil.getInstance().initData(NNHealthSortingRulesExplainAty.this, paragraphsBean.image_scheme_url).schemeProcessing();
                                        }
                                    });
                                    title.setText(Html.fromHtml(TUtils.convertString(paragraphsBean.title_html)));
                                    inner_c.setText(Html.fromHtml(TUtils.convertString(paragraphsBean.content_html)));
                                    // An empty image_url hides the image entirely rather than
                                    // showing the placeholder.
                                    if (!TextUtils.isEmpty(paragraphsBean.image_url)) {
                                        image_v.setVisibility(View.VISIBLE);
                                        Picasso.with(NNHealthSortingRulesExplainAty.this).load(paragraphsBean.image_url).placeholder(R.drawable.img_qr_code_default)
                                                .error(R.drawable.img_qr_code_default)
                                                .config(Bitmap.Config.RGB_565)
                                                .into(image_v);
                                    } else {
                                        image_v.setVisibility(View.GONE);
                                    }

                                    paragraphs_layout.addView(view);
                                }
                            } else {
                                section_3_layout.setVisibility(View.GONE);
                            }

                            final HealthSortingRulesExplainBean.BottomSectionBean bottomSectionBean = bean.bottom_section;
                            if (bottomSectionBean != null) {
                                // The bottom link is hidden when title_html is empty; a click
                                // opens the section's scheme_url.
                                bottom_section.setVisibility(TextUtils.isEmpty(bottomSectionBean.title_html) ? View.GONE : View.VISIBLE);
                                bottom_section.setText(Html.fromHtml(TUtils.convertString(bottomSectionBean.title_html)));
                                bottom_section.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SchemeUtil.getInstance().initData(NNHealthSortingRulesExplainAty.this, bottomSectionBean.scheme_url).schemeProcessing();
                                    }
                                });
                            } else {
                                bottom_section.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error, int errno, String errmsg) {
                        // super.onFailure runs first so the base handler's failure handling is
                        // kept. Then the loading view is hidden, and the page content stays
                        // hidden.
                        super.onFailure(statusCode, error, errno, errmsg);
                        findViewById(R.id.loading).setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Builds a LinearLayout size from the full display width minus 60 dp and the given
     * height-to-width ratio. On a 1080 px screen where dip2px maps 60 dp to 180 px, realW is 900,
     * and with 85/100 realH is 765.
     */
    private static LinearLayout.LayoutParams getLayoutParams(Context context, int height, int width) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int realW = dm.widthPixels - ViewUtils.dip2px(context, 60);
        int realH = realW * height / width;
        return new LinearLayout.LayoutParams(realW, realH);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page view on every resume, not only on creation. "pub_res" and "edit_res" map to
        // fixed labels, any other non-empty from is passed through unchanged, and a null or empty
        // from is logged with the fixed fallback label.
        if(!TextUtils.isEmpty(from)){
            if("pub_res".equals(from)) {
                ZhugeIOHelper.track("资源健康度说明页PV", "from", "发布资源");
            }else if("edit_res".equals(from)) {
                ZhugeIOHelper.track("资源健康度说明页PV", "from", "编辑资源");
            }else{
                ZhugeIOHelper.track("资源健康度说明页PV", "from", from);
            }
        }else{
            ZhugeIOHelper.track("资源健康度说明页PV", "from", "其他");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back button is registered with this listener, and it closes the
        // page.
        if (v.getId() == R.id.pub_title_back_btn) {
            finish();
        }
    }

    /**
     * A String tag on the clicked caption holds the scheme URL stored in onSuccess; a view without
     * such a tag does nothing.
     */
    private class TipClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof String) {
                SchemeUtil.getInstance().initData(NNHealthSortingRulesExplainAty.this, (String) tag).schemeProcessing();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus to match the registration in initData, then empties the
        // caption lists and the layout lists.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (titleArr != null) {
            titleArr.clear();
        }
        if (subTitleArr != null) {
            subTitleArr.clear();
        }
        if (titleIndex != null) {
            titleIndex.clear();
        }
        if (subTitleIndex != null) {
            subTitleIndex.clear();
        }
        if (titleWidth != null) {
            titleWidth.clear();
        }
    }
}
