/*
 * Renders one yellow-page company row. The constructors inflate cell_yp_company into this
 * LinearLayout and record the screen width, and renderDataToView then fills the row from a
 * YellowPagesBean. The name's text size is fitted to the width left beside the level icon by
 * resetTvSizeByMaxWidth, which measures the text off-screen at shrinking sizes. The intro and
 * first-address rows are shown only when the bean has non-empty values for them.
 */
package com.valvira.niuniuqiche.customview.yellowpage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.LevelImg;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.models.yellowpage.YellowPage;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.util.List;

public class NNCompanyCell extends LinearLayout {
    private int mScrWidth; // 屏幕宽度
    private Context mContext;
    private LinearLayout rootView;
    private TextView tempTextView;   // 临时计算TextView大小，string占用空间

    public NNCompanyCell(Context context) {
        super(context);
        initViews(context);
    }

    public NNCompanyCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NNCompanyCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.mContext = context;
        mScrWidth = ViewUtils.getScreenWidthPixels(context);

        // The layout is inflated with no parent, so the layout attributes on its root are not
        // applied before addView attaches it.
        rootView = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.cell_yp_company, null);
        addView(rootView);
    }

    public void renderDataToView(YellowPage.YellowPagesBean yellowPagesBean) {
        if (yellowPagesBean == null) {
            return;
        }
        TextView yp_name = (TextView) rootView.findViewById(R.id.yp_name);
        LevelImg yp_level = (LevelImg) rootView.findViewById(R.id.yp_level);
        TextView yp_intro = (TextView) rootView.findViewById(R.id.yp_intro);
        // The intro and address rows start hidden on every render, so a cell refilled for a bean
        // without them does not keep the previous bean's rows.
        yp_intro.setVisibility(View.GONE);
        LinearLayout yp_address_layout = (LinearLayout) rootView.findViewById(R.id.yp_address_layout);
        yp_address_layout.setVisibility(View.GONE);
        TextView yp_address = (TextView) rootView.findViewById(R.id.yp_address);

        NNIconInfo nnIconInfo = yp_level.setImageResource(yellowPagesBean.getLevel());
        // With no icon info the icon adds no width. For example, if the icon converts to 90 px, 5
        // dp to 15 px and 20 dp to 60 px, then iconWidthAll is 105 and a 1080 px screen leaves
        // standardWidth 1080 − 60 − 105 = 915 px.
        int add_width = nnIconInfo != null ? ViewUtils.dip2px(mContext, nnIconInfo.icon_width) : 0;
        int iconWidthAll = add_width + DisplayUtil.dip2px(getContext(), 5);
        int standardWidth = mScrWidth - ViewUtils.dip2px(mContext, 20) - iconWidthAll;
        yp_name.setMaxWidth(standardWidth);
        // convertString turns a null or empty name into an empty string, so setText never receives
        // null.
        yp_name.setText(convertString(yellowPagesBean.getName()));
        resetTvSizeByMaxWidth(yp_name, 16, 12, standardWidth);    // 规定textsize 最大16， 最小12

        if (!TextUtils.isEmpty(yellowPagesBean.getIntro())) {   // 是否显示intro字段
            yp_intro.setVisibility(View.VISIBLE);
            yp_intro.setText(yellowPagesBean.getIntro());
        }
        if (yellowPagesBean.getAddresses() != null) {   // 是否展示地址分布
            List<String> list = yellowPagesBean.getAddresses();
            int list_count = list != null ? list.size() : 0;
            // Only the first address is shown, and only when it is non-empty.
            if (list_count > 0 && !TextUtils.isEmpty(list.get(0))) {
                yp_address_layout.setVisibility(View.VISIBLE);
                yp_address.setText(list.get(0));
            }
        }
    }

    /**
     * 通过最大宽度计算resetTv在该宽度内合适TextSize大小
     *
     * @param resetTv  重新设置大小
     * @param maxWidth 最大宽度
     */
    private void resetTvSizeByMaxWidth(TextView resetTv, float maxTextSize, float minTextSize, int maxWidth) {
        // Works one size step at a time by recursion. The text is measured single-line, with fake
        // bold, at maxTextSize; if it is wider than maxWidth and the size is still above
        // minTextSize, the method retries one size smaller. With sizes 16 down to 12 and widths
        // 1000, 960, 930 and 900 against 915, it settles at 13. At minTextSize the size is applied
        // even if the text is still too wide, and the earlier setMaxWidth then caps the view.
        if (resetTv != null) {
            tempTextView = new TextView(mContext);
            tempTextView.getPaint().setFakeBoldText(true);
            tempTextView.setSingleLine(true);
            tempTextView.setText(resetTv.getText());
            tempTextView.setTextSize(maxTextSize);
            // measure(0, 0) passes unspecified specs, so the measured width is the text's full
            // natural width rather than one clipped to a parent.
            tempTextView.measure(0, 0);

            int textWidth = tempTextView.getMeasuredWidth();
            tempTextView = null;

            if (textWidth > maxWidth && maxTextSize > minTextSize) {
                resetTvSizeByMaxWidth(resetTv, maxTextSize - 1, minTextSize, maxWidth);
            } else {
                resetTv.setTextSize(maxTextSize);
            }
        }
    }

    /**
     * Returns text when it is non-empty, otherwise the first default when that is non-empty,
     * otherwise an empty string; the result is never null.
     */
    private String convertString(String text, String... defText) {
        String result = "";
        if (TextUtils.isEmpty(text)) {
            if (defText.length > 0 && !TextUtils.isEmpty(defText[0])) {
                result = defText[0];
            }
        } else {
            result = text;
        }
        return result;
    }
}
