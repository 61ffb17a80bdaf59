/*
 * Lists car models under pinned group headers and records which ones the user has picked. Rows of
 * type 1 are headers showing a firm name, and rows of type 0 are models. Picks live in an
 * insertion-ordered map from a row key to a brand string. setMemoryCarModel toggles that map.
 * convertView reads it for the check mark, FiltrateBrandAdapter reads it through isSelectedBrand,
 * and callers read it through getMemoryCarModelBrand.
 */
package com.valvira.niuniuqiche.activities.resource.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.sectionlv.PinnedSectionListView;
import com.valvira.niuniuqiche.models.resfilter.FiltrateCarModel;
import com.valvira.niuniuqiche.models.resfilter.FiltrateResult;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选车型适配器
 */

public class FiltrateCarModelAdapter extends WNBaseAdapter<FiltrateCarModel>
		implements PinnedSectionListView.PinnedSectionListAdapter
{

	/**
	 * The key is brand|valueId for a row without firm_name and brand|valueId|car_model otherwise.
	 * Each value setMemoryCarModel adds is brand|brandId. LinkedHashMap keeps picks in the order
	 * they were made.
	 */
	private LinkedHashMap<String, String> memoryCarModelBrand = new LinkedHashMap<>();

	private int selectedColor;

	private int unSelectedColor;

	public FiltrateCarModelAdapter(Context context, List<?> mDatas, int item_layout)
	{
		super(context, mDatas, item_layout);
		selectedColor = context.getResources().getColor(R.color.nnc_FF8500);
		unSelectedColor = context.getResources().getColor(R.color.nnc_030303);
	}

	@Override
	public void convertView(WNViewHolder holder, FiltrateCarModel item, int position)
	{
		FrameLayout sectionLayout = holder.getView(R.id.section_layout);
		FrameLayout itemLayout = holder.getView(R.id.item_layout);
		//设置显示隐藏（1 为分组头，0 为车型）
		if (item.type == 1)
		{
			sectionLayout.setVisibility(View.VISIBLE);
			itemLayout.setVisibility(View.GONE);
			//设置section中的内容
			TextView text = holder.getView(R.id.section_tv);
			text.setText(item.firm_name);
		}
		else if (item.type == 0)
		{
			sectionLayout.setVisibility(View.GONE);
			itemLayout.setVisibility(View.VISIBLE);
			//设置item中的内容
			TextView carModelTv = holder.getView(R.id.item_tv);
			carModelTv.setText(item.car_model);
			//设置选中对号显示
			ImageView selectedIv = holder.getView(R.id.selected_iv);
			// The key must be built exactly as setMemoryCarModel builds it, or a picked row shows
			// no check. INVISIBLE keeps the icon's space so the text does not shift between
			// states.
			String str = "";
			if (TextUtils.isEmpty(item.firm_name))
			{
				str = String.format("%s|%s", item.brand, item.valueId);
			}
			else
			{
				str = String.format("%s|%s|%s", item.brand, item.valueId, item.car_model);
			}
			if (memoryCarModelBrand.containsKey(str))
			{
				carModelTv.setTextColor(selectedColor);
				selectedIv.setVisibility(View.VISIBLE);
			}
			else
			{
				carModelTv.setTextColor(unSelectedColor);
				selectedIv.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Toggles the given row: a stored key is removed, an absent one is added. The list is then
	 * redrawn. Null input returns without a redraw.
	 */
	public void setMemoryCarModel(FiltrateCarModel filtrateCarModel)
	{
		if (filtrateCarModel == null)
		{
			return;
		}
		if (null != memoryCarModelBrand)
		{
			if (TextUtils.isEmpty(filtrateCarModel.firm_name))
			{
				String memoryKey = String.format("%s|%s", filtrateCarModel.brand, filtrateCarModel.valueId);
				if (memoryCarModelBrand.containsKey(memoryKey))
				{
					memoryCarModelBrand.remove(memoryKey);
				}
				else
				{
					//判断是否有品牌
					String brandStr = String.format("%s|%s", filtrateCarModel.brand, filtrateCarModel.brandId);
					// Before a row without firm_name is added, every stored entry whose value is
					// this brand|brandId is dropped, so it replaces the brand's other picks. For
					// example, with "A|3|X" mapped to "A|9" stored, picking brand A, valueId 5,
					// brandId 9 removes that entry and stores "A|5" mapped to "A|9".
					// Iterator.remove avoids a ConcurrentModificationException during the scan.
					Iterator<Map.Entry<String, String>> it = memoryCarModelBrand.entrySet().iterator();
					while (it.hasNext())
					{
						Map.Entry<String, String> item = it.next();
						if (item.getValue().equals(brandStr))
						{
							it.remove();
						}
					}

					String memoryValue = String.format("%s|%s", filtrateCarModel.brand, filtrateCarModel.brandId);
					memoryCarModelBrand.put(memoryKey, memoryValue);
				}
			}
			else
			{
				String memoryKey = String
						.format("%s|%s|%s", filtrateCarModel.brand, filtrateCarModel.valueId, filtrateCarModel.car_model);
				if (memoryCarModelBrand.containsKey(memoryKey))
				{
					memoryCarModelBrand.remove(memoryKey);
				}
				else
				{
					//如果有品牌，去掉品牌
					String brandStr = String.format("%s|%s", filtrateCarModel.brand, filtrateCarModel.brandId);
					// For a row with firm_name, only an entry whose key equals brand|brandId is
					// removed before the new key is stored. Other picks of the same brand stay.
					if (memoryCarModelBrand.containsKey(brandStr))
					{
						memoryCarModelBrand.remove(brandStr);
					}

					String memoryValue = String.format("%s|%s", filtrateCarModel.brand, filtrateCarModel.brandId);
					memoryCarModelBrand.put(memoryKey, memoryValue);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * True when any stored pick has this brand string as its value. containsValue scans every
	 * entry.
	 */
	public boolean isSelectedBrand(String brand)
	{
		if (null != memoryCarModelBrand)
		{
			return memoryCarModelBrand.containsValue(brand);
		}

		return false;
	}

	public LinkedHashMap<String, String> getMemoryCarModelBrand()
	{
		return memoryCarModelBrand;
	}

	/**
	 * Empties the picks and redraws so all check marks disappear.
	 */
	public void clearMemoryCarModelBrand()
	{
		if (null != memoryCarModelBrand)
		{
			memoryCarModelBrand.clear();
		}
		notifyDataSetChanged();
	}

	public void setLastSelected(FiltrateResult filtrateResult)
	{
		if (filtrateResult != null)
		{
			// Adopts the result's map object itself, so later toggles change that same map. No
			// redraw happens here.
			this.memoryCarModelBrand = filtrateResult.memoryCarModelBrand;
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		// The row's type is used as the view type, so it must lie between 0 and getViewTypeCount()
		// minus 1, that is, 0 or 1.
		return ((FiltrateCarModel) getItem(position)).type;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType)
	{
		// Header rows, type 1, are the ones PinnedSectionListView pins.
		return viewType == 1;
	}
}
