package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.NNLogisticsButton;
import com.valvira.niuniuqiche.models.NNLogisticsLine;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;

public class NNLogisticsView extends LinearLayout {

    private Context mContext;
    private LinearLayout rootView;
    private int sectionColor = Color.parseColor("#ff8500");

    /**
     * Passed as the "from" entry when a card is clicked; it is read at click time, not when cards
     * are built.
     */
    private String from;

    public NNLogisticsView(Context context) {
        super(context);

        initView(context);
    }

    public NNLogisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public NNLogisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }


    /**
     * The inflated layout is added hidden; renderDataToView decides what to show.
     */
    private void initView(Context mContext) {
        this.mContext = mContext;

        rootView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_recommend_logistics, null);
        rootView.setVisibility(GONE);

        addView(rootView);
    }

    /**
     * Three cases: a non-empty list wins; otherwise a button with a non-empty image URL is shown;
     * otherwise the whole view is hidden.
     */
    public void renderDataToView(List<NNLogisticsLine> logisticsLineList, final NNLogisticsButton logisticsButton, final OnClickListener onMoreClickListener) {
        if (logisticsLineList != null && !logisticsLineList.isEmpty()) {
            rootView.setVisibility(VISIBLE);
            rootView.findViewById(R.id.logistics_layout).setVisibility(VISIBLE);
            rootView.findViewById(R.id.logistics_button).setVisibility(GONE);

            // Only the first three lines are shown; for example, 5 lines give 3 cards. subList is
            // a view of the caller's list, not a copy.
            if (logisticsLineList.size() > 3) {
                logisticsLineList = logisticsLineList.subList(0, 3);
            }

            LinearLayout logisticsItemsLayout = (LinearLayout) rootView.findViewById(R.id.logistics_items_layout);
            // Clears the cards from a previous call so that repeated rendering does not stack
            // them.
            logisticsItemsLayout.removeAllViews();

            int size = logisticsLineList.size();
            for (int i = 0; i < size; i++) {
                LinearLayout childView = (LinearLayout) View.inflate(mContext, R.layout.view_recommend_logistics_item, null);
                // Each card is 72 dp high and full width, with weight 1.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, ViewUtils.dip2px(mContext, 72), 1);
                childView.setLayoutParams(lp);

                final NNLogisticsLine logisticsLine = logisticsLineList.get(i);
                //设置数据
                ((TextView) childView.findViewById(R.id.origin_tv)).setText(logisticsLine.getOrigin_name());
                ((TextView) childView.findViewById(R.id.destination_tv)).setText(logisticsLine.getDestination_name());
                ((TextView) childView.findViewById(R.id.price_tv)).setText(String.valueOf(logisticsLine.getPrice()));

                // The divider is hidden on the last card; for example, with 3 cards it shows after
                // cards 0 and 1 only.
                childView.findViewById(R.id.right_line).setVisibility(i == (size - 1) ? GONE : VISIBLE);

                childView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The from value goes in the intent data map and the clicked line goes in
                        // the customize map under "LOGISTICS_LINE".
                        HashMap<String, Object> intentData = new HashMap<>();
                        intentData.put("from", from);
                        HashMap<String, Object> customize = new HashMap<>();
                        customize.put("LOGISTICS_LINE", logisticsLine);
                        SchemeUtil.getInstance()
                                .initData(mContext, "niuniu://27",
                                        intentData, null, customize)
                                .schemeProcessing();
                    }
                });
                logisticsItemsLayout.addView(childView);
            }

        } else if (logisticsButton != null && !TextUtils.isEmpty(logisticsButton.image_url)) {
            rootView.setVisibility(VISIBLE);
            rootView.findViewById(R.id.logistics_layout).setVisibility(GONE);
            ImageView mImageView = (ImageView) rootView.findViewById(R.id.logistics_button);
            mImageView.setVisibility(VISIBLE);

            // The banner is full screen width with height width / 2.7; for example, 1080 px gives
            // 400 px.
            int width = ViewUtils.getScreenWidthPixels(mContext);
            double ratio = 2.7d;
            int height = (int) (width / ratio);
            mImageView.getLayoutParams().width = ViewUtils.getScreenWidthPixels(mContext);
            mImageView.getLayoutParams().height = height;

            ImageUtils.getInstance().loadAdBig(mContext, logisticsButton.image_url, mImageView);

            // A click listener is set only when the button has a scheme URL.
            if (!TextUtils.isEmpty(logisticsButton.scheme_url)) {
                mImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SchemeUtil.getInstance().initData(mContext, logisticsButton.scheme_url).schemeProcessing();
                    }
                });
            }
        } else {
            // Neither lines nor a usable button: hide everything.
            rootView.setVisibility(GONE);
        }

    }

    public void setSectionLineColor(int mSectionColor) {
        sectionColor = mSectionColor;
    }

    public void setFrom(String from) {
        this.from = from;
    }

}
