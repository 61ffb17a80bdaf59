/*
 * Binds the brand column of a filter screen. A row is highlighted when its name equals the text
 * given to setSelectItem. It gets a red dot when the linked FiltrateCarModelAdapter reports that
 * one of its picks belongs to that brand. The two adapters share only that query, so
 * setCarModelAdapter must be called for dots to appear, and this list must be redrawn after the
 * model picks change.
 */
package com.valvira.niuniuqiche.activities.resource.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.models.NNBrand;

import java.util.List;

/**
 * 筛选车型品牌适配器
 */

public class FiltrateBrandAdapter extends WNBaseAdapter<NNBrand>
{

	/**
	 * Empty means no row is highlighted. It is compared with each brand's name, so every brand
	 * with that name is highlighted.
	 */
	private String selectedItem = "";

	private int selectedColor;

	private int unSelectedColor;

	private int selectedBgColor;

	private int unSelectedBgColor;

	private FiltrateCarModelAdapter carModelAdapter;

	public FiltrateBrandAdapter(Context context, List<NNBrand> mDatas, int item_layout)
	{
		super(context, mDatas, item_layout);
		// Colors are looked up once here rather than on every bind.
		selectedColor = context.getResources().getColor(R.color.nnc_FF8500);
		unSelectedColor = context.getResources().getColor(R.color.nnc_030303);
		selectedBgColor = context.getResources().getColor(R.color.nnc_FFFFFF);
		unSelectedBgColor = context.getResources().getColor(R.color.nnc_F1F1F1);
	}

	@Override
	public void convertView(WNViewHolder holder, NNBrand item, int position)
	{
		RelativeLayout layout = holder.getView(R.id.area_layout);
		TextView title = holder.getView(R.id.area_item_tv);
		title.setText(item.getName());
		if (!TextUtils.isEmpty(selectedItem) && selectedItem.equals(item.getName()))
		{
			title.setTextColor(selectedColor);
			layout.setBackgroundColor(selectedBgColor);
		}
		else
		{
			title.setTextColor(unSelectedColor);
			layout.setBackgroundColor(unSelectedBgColor);
		}
		//设置红色的点
		ImageView redIv = holder.getView(R.id.red_dot);
		// The name|value string must match the value strings FiltrateCarModelAdapter stores. For
		// example, brand "A" with value "9" checks for "A|9". Without a linked adapter no dot is
		// shown.
		boolean isSelectedBrand = false;
		if (null != carModelAdapter)
		{
			String brandStr = String.format("%s|%s", item.getName(), item.getValue());
			isSelectedBrand = carModelAdapter.isSelectedBrand(brandStr);
		}
		if (isSelectedBrand)
		{
			redIv.setVisibility(View.VISIBLE);
		}
		else
		{
			redIv.setVisibility(View.GONE);
		}

	}

	/**
	 * Redraws the whole list so the old and new highlighted rows are both repainted.
	 */
	public void setSelectItem(String value)
	{
		selectedItem = value;
		notifyDataSetChanged();
	}

	public String getSelectedItem()
	{
		return selectedItem;
	}

	public void setCarModelAdapter(FiltrateCarModelAdapter carModelAdapter)
	{
		this.carModelAdapter = carModelAdapter;
	}
}
