/*
 * Shows a company description section. renderDataToView hides the widget unless the HTML content
 * is non-empty, then fills an optional title, the HTML text and an optional bottom link. A tap on
 * the text or on the bottom link first reports a label through the listener from
 * setOnClickCallBack, if one is set, and then opens the matching scheme URL. The listener is read
 * at click time, so it can be set before or after rendering.
 */
package com.valvira.niuniuqiche.customview.user;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.NNWidgetBaseLayout;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.user.CompanyDescSectionBean;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;

public class NNCompanyDesc extends NNWidgetBaseLayout {

  private View rootView;
  private ICallBackListener<String> iCallBackListener;

  public NNCompanyDesc(Context context) {
    super(context);
  }

  public NNCompanyDesc(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public NNCompanyDesc(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }


  @Override
  public void initData() {

  }

  @Override
  public void initView() {
    rootView = View.inflate(mContext, R.layout.layout_company_desc, null);
    addView(rootView);
  }


  public void renderDataToView(final CompanyDescSectionBean company_desc_section) {
    // The widget hides when the section is missing or its HTML content is empty; a title alone is
    // not enough to show it.
    if (company_desc_section == null) {
      rootView.setVisibility(GONE);
      return;
    }
    if (TextUtils.isEmpty(company_desc_section.content_html)) {
      rootView.setVisibility(GONE);
      return;
    }
    rootView.setVisibility(VISIBLE);
    LinearLayout section_layout = (LinearLayout) rootView.findViewById(R.id.section_layout);
    View section_layout_line = rootView.findViewById(R.id.section_layout_line);
    TextView section_title_view = (TextView) rootView.findViewById(R.id.section_title);
    TextView desc_view = (TextView) rootView.findViewById(R.id.company_desc);
    View no_bottom_line = rootView.findViewById(R.id.no_bottom_layout_line);
    View have_bottom_line = rootView.findViewById(R.id.have_bottom_layout_line);
    LinearLayout bottom_layout = (LinearLayout) rootView.findViewById(R.id.section_bottom_layout);
    TextView bottom_title_view = (TextView) rootView.findViewById(R.id.section_bottom_title);


    // An empty title hides the header row and its divider.
    if (!TextUtils.isEmpty(company_desc_section.section_title)) {
      section_layout.setVisibility(VISIBLE);
      section_layout_line.setVisibility(VISIBLE);
      section_title_view.setText(company_desc_section.section_title);
    } else {
      section_layout.setVisibility(GONE);
      section_layout_line.setVisibility(GONE);
    }

    desc_view.setText(Html.fromHtml(TUtils.convertString(company_desc_section.content_html)));
    desc_view.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (iCallBackListener != null) {
          // The reported label falls back to the fixed default when the section has no title.
          iCallBackListener.onSuccess(TextUtils.isEmpty(company_desc_section.section_title) ? "公司简介" : company_desc_section.section_title);
        }
        SchemeUtil.getInstance().initData(mContext, company_desc_section.content_scheme_url).schemeProcessing();
      }
    });

    // The bottom link needs a non-null section_bottom with a non-empty title. The two divider
    // views swap, so exactly one of them is visible in either case.
    if (company_desc_section.section_bottom != null && !TextUtils.isEmpty(company_desc_section.section_bottom.title)) {

      no_bottom_line.setVisibility(GONE);
      have_bottom_line.setVisibility(VISIBLE);
      bottom_layout.setVisibility(VISIBLE);
      bottom_layout.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (iCallBackListener != null) {
            // The label is the bottom title prefixed with "section_", so a title "More" is
            // reported as "section_More".
            iCallBackListener.onSuccess("section_" + company_desc_section.section_bottom.title);
          }
          SchemeUtil.getInstance().initData(mContext, company_desc_section.section_bottom.scheme_url).schemeProcessing();
        }
      });
      bottom_title_view.setText(TUtils.convertString(company_desc_section.section_bottom.title));

    } else {
      no_bottom_line.setVisibility(VISIBLE);
      have_bottom_line.setVisibility(GONE);
      bottom_layout.setVisibility(GONE);
    }
  }


  /**
   * 点击回调
   *
   * @param iCallBackListener
   */
  public void setOnClickCallBack(ICallBackListener<String> iCallBackListener) {
    this.iCallBackListener = iCallBackListener;
  }

}
