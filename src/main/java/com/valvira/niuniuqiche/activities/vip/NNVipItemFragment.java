/*
 * Renders one VIP level card inside a fragment: the title, at most six privilege cells, an entry
 * link and a tip, all taken from the VipLevelsBean passed in its arguments. onCreateView reads the
 * bean and builds the views, and renderView fills them once. Taps on a privilege cell or on the
 * entry text send that item's scheme_url to SchemeUtil, and the entry text is shrunk until it fits
 * on the screen width.
 */
package com.valvira.niuniuqiche.activities.vip;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.gridviews.NoScrollGridView;
import com.valvira.niuniuqiche.models.vip.NNPrivilegesBean;
import com.valvira.niuniuqiche.models.vip.VipLevelsBean;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class NNVipItemFragment extends Fragment implements View.OnClickListener {

	private Context mContext;
	private TextView mVipTitle;
	private TextView mVipSortDetail;
	private NoScrollGridView mVipGv;
	private NNVipAdapter vipAdapter;
	private VipLevelsBean vipLevelsBean;
	/**
	 * Shared with the adapter and refilled in place by renderView.
	 */
	private List<NNPrivilegesBean> privileges = new ArrayList<>();
	private TextView tip_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.vip_item_layout, null);
		mContext = getActivity();
		Bundle arguments = getArguments();
		if (arguments != null) {
			// Without this argument the bean stays null and renderView leaves every view as the
			// layout defines it.
			vipLevelsBean = (VipLevelsBean) arguments
					.getSerializable("vipLevelBean");
		}

		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		mVipTitle = (TextView) rootView.findViewById(R.id.vip_title);
		mVipGv = (NoScrollGridView) rootView.findViewById(R.id.vip_gv);
		mVipSortDetail = (TextView) rootView.findViewById(R.id.vip_sort_detail);
		mVipSortDetail.setOnClickListener(this);
		tip_tv = (TextView) rootView.findViewById(R.id.tip_tv);
		
		vipAdapter = new NNVipAdapter(mContext, privileges,
				R.layout.vip_gv_item);
		mVipGv.setAdapter(vipAdapter);
		mVipGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// A second tap that DateConvert counts as too fast is dropped, so one double tap
				// opens a single page.
				if (DateConvert.isFastDoubleClick()) {
					return;
				}
				Object obj = parent.getItemAtPosition(position);
				if (obj instanceof NNPrivilegesBean) {
					NNPrivilegesBean bean = (NNPrivilegesBean) obj;
					SchemeUtil.getInstance().initData(getActivity(), bean.scheme_url).schemeProcessing();
				}
			}
		});

		renderView();
	}

	private void renderView() {
		if (vipLevelsBean != null) {
			mVipTitle.setText(TUtils.convertString(vipLevelsBean.title));
			privileges.clear();
			if (vipLevelsBean.privileges != null) {
				// The grid is capped at six cells; for example, ten privileges show only the first
				// six.
				if (vipLevelsBean.privileges.size() > 6) {
					privileges.addAll(vipLevelsBean.privileges.subList(0, 6));
				} else {
					privileges.addAll(vipLevelsBean.privileges);
				}
			}
			vipAdapter.notifyDataSetChanged();

			String htmlText = "";
			String scheme_url = "";
			if (vipLevelsBean.privileges_entry != null) {
				htmlText = TUtils.convertString(vipLevelsBean.privileges_entry.text_html);
				scheme_url = vipLevelsBean.privileges_entry.scheme_url;
			}
			// Color.parseColor throws on a null or malformed bottom_color; the layout's default
			// colour is kept then.
			try {
				mVipSortDetail.setTextColor(Color.parseColor(vipLevelsBean.bottom_color));
			} catch (RuntimeException e) {
				// keep the default text colour
			}
			mVipSortDetail.setText(Html.fromHtml(htmlText));
			// The URL rides on the view's tag so that onClick can read it without keeping the
			// bean.
			mVipSortDetail.setTag(scheme_url);
			
			float srcTextSize = 16;
			float minTextSize = 10;
			// The width left for the text is the screen width minus 26dp.
			int parentWidth = ViewUtils.getScreenWidthPixels(mContext) - ViewUtils.dip2px(mContext,26);
			setTvSize(mVipSortDetail, srcTextSize, minTextSize, parentWidth);

			tip_tv.setText(Html.fromHtml(TUtils.convertString(vipLevelsBean.tip_html)));
		}
	}
	
	private TextView tempTextView;

	// Shrinks the text size step by step until the text fits in parentWidth or minsize is reached
	private void setTvSize(TextView tv, float srcSize, float minsize, int parentWidth) {
		if(mContext == null || tv == null)
			return;
		tempTextView = new TextView(mContext);
		tempTextView.setText(tv.getText());
		tempTextView.setTextSize(srcSize);
		tempTextView.measure(0, 0);
		if(tempTextView.getMeasuredWidth() > parentWidth && srcSize > minsize) {
			srcSize--;
			setTvSize(tv, srcSize, minsize, parentWidth);
		} else {
			tv.setTextSize(srcSize);
		}
		tempTextView = null;
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.vip_sort_detail) {
			Object obj = v.getTag();
			// A tag that is null or not a String does nothing.
			if (obj instanceof String) {
				String scheme_url = (String) obj;
				SchemeUtil.getInstance().initData(getActivity(), scheme_url).schemeProcessing();
			}
		}

	}

}
