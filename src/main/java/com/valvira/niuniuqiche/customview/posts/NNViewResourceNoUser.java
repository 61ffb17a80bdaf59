/*
 * Renders one SearchCarItem into a card inflated once at construction and kept in rootView.
 * renderDataToView fills each child from the item's fields, hides views whose source field is
 * empty, and hides the whole card for a null item. The click listener is read only during
 * rendering, so setCallBackListener must come before renderDataToView to take effect.
 * setTitleWidth then measures the title, photo icon and price views and shrinks the title so the
 * row fits the screen width minus a 20dp margin.
 */
package com.valvira.niuniuqiche.customview.posts;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.SearchCarItem;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.LayoutParamsUtils;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.Date;

/** 
*  车源信息
 */
public class NNViewResourceNoUser extends LinearLayout {

	/**
	 * Screen width and the 20dp margin are read once in pixels at construction and form the width
	 * budget used by setTitleWidth.
	 */
	private int screenWidth;
	private Context mContext;
	private int marginLf;
	private LinearLayout rootView;
	/**
	 * Overwritten from the item on every render; setBottomSpaceHeight only stores a value and
	 * never resizes the spacer itself.
	 */
	private int bottomSpaceHeight = 0;
	private ICallBackListener<SearchCarItem> iCallBackListener;

	public NNViewResourceNoUser(Context context) {
		super(context);
		initData(context);
		initViews();
	}

	public NNViewResourceNoUser(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
		initViews();

	}

	public NNViewResourceNoUser(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initData(context);
		initViews();

	}

	private void initData(Context context) {
		mContext = context;
		screenWidth = ViewUtils.getScreenWidthPixels(mContext);
		marginLf = ViewUtils.dip2px(mContext, 20);
	}

	private void initViews() {
		// Inflated with a null parent, so addView gives the card default layout params from this
		// LinearLayout.
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_his_res_item, null);
		rootView = (LinearLayout) view;
		this.addView(view);
	}

	public void renderDataToView(final SearchCarItem searchCarItem) {
		if(searchCarItem != null){
			rootView.setVisibility(View.VISIBLE);

			// The listener is captured at render time, so one set after this call only applies on
			// the next render.
			if (iCallBackListener != null) {
				rootView.findViewById(R.id.his_res_layout).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						iCallBackListener.onSuccess(searchCarItem);
					}
				});
			}
			TextView his_detail_title = (TextView) rootView.findViewById(R.id.his_detail_title);
			boolean has_photo = searchCarItem.has_photo;
			ImageView imageView = (ImageView) rootView.findViewById(R.id.hisres_haveimg);
			// The photo icon shows only when the item has a photo and a "res_photo" icon config
			// exists; its size comes from that config.
			if (has_photo) {
				NNIconInfo nnIconForLevel = NNIconUtils.getInstance().getOtherIconForLevel("res_photo");
				if(nnIconForLevel != null){
					imageView.setVisibility(View.VISIBLE);
					imageView.setLayoutParams(LayoutParamsUtils.getOtherIconParams(mContext, nnIconForLevel.icon_width,nnIconForLevel.icon_height,3));
					Picasso.with(mContext).load(nnIconForLevel.icon_url).into(imageView);
				}else{
					imageView.setVisibility(View.GONE);
				}

			} else {
				imageView.setVisibility(View.GONE);
			}

			rootView.findViewById(R.id.his_res_layout).setVisibility(VISIBLE);

			TextView his_in_out_color = (TextView) rootView.findViewById(R.id.his_outer_inner_color);
			// Hidden first and shown only for non-empty extend_info, so a reused card does not
			// keep the previous item's text.
			his_in_out_color.setVisibility(GONE);
			if (!TextUtils.isEmpty(searchCarItem.extend_info)) {
				his_in_out_color.setVisibility(View.VISIBLE);
				his_in_out_color.setText(searchCarItem.extend_info);
			}

			TextView his_disount_way = (TextView) rootView.findViewById(R.id.his_disount_way);
			his_disount_way.setText(searchCarItem.show_price + "");
			// The size is only overridden when positive; otherwise the price keeps whatever size
			// it already had.
			if(searchCarItem.show_price_font_size >0){
				his_disount_way.setTextSize(searchCarItem.show_price_font_size);
			}

			TextView his_standard_resource_type = (TextView) rootView.findViewById(R.id.his_standard_resource_type);
			// HTML subtitle takes precedence over the plain subtitle; with neither, the row is
			// hidden.
			if (!TextUtils.isEmpty(searchCarItem.subtitle_html)) {
				his_standard_resource_type.setVisibility(View.VISIBLE);
				his_standard_resource_type.setText(Html.fromHtml(searchCarItem.subtitle_html));
			}else if (!TextUtils.isEmpty(searchCarItem.subtitle)) {
				his_standard_resource_type.setVisibility(View.VISIBLE);
				his_standard_resource_type.setText(searchCarItem.subtitle);
			} else {
				his_standard_resource_type.setVisibility(View.GONE);
			}

			TextView his_price_status = (TextView) rootView.findViewById(R.id.his_price_status);
			if (!TextUtils.isEmpty(searchCarItem.info_price)) {
				his_price_status.setVisibility(View.VISIBLE);
				his_price_status.setText(searchCarItem.info_price);
			} else {
				his_price_status.setVisibility(View.GONE);
			}

			TextView his_remark = (TextView) rootView.findViewById(R.id.his_remark);
			if (!TextUtils.isEmpty(searchCarItem.human_remark)) {
				his_remark.setVisibility(View.VISIBLE);
				his_remark.setText(searchCarItem.human_remark);
			} else {
				his_remark.setVisibility(View.GONE);
			}

			TextView his_config_info = (TextView) rootView.findViewById(R.id.his_config_info);
			if (searchCarItem.configuration != null && !TextUtils.isEmpty(searchCarItem.configuration.human_remark)) {
				his_config_info.setVisibility(View.VISIBLE);
				his_config_info.setText(searchCarItem.configuration.human_remark);
			} else {
				his_config_info.setVisibility(View.GONE);
			}

			TextView his_updated_at = (TextView) rootView.findViewById(R.id.his_updated_at);
			// The update time is formatted relative to the current moment, with an empty string
			// passed as the fallback.
			String updated_at = TUtils.convertString(DateConvert.getNNData(new Date(), searchCarItem.updated_at), "");
			his_updated_at.setText(updated_at);
			// Title size and width are reset to 15sp and wrap content before setTitleWidth,
			// because an earlier render may have shrunk both.
			his_detail_title.setText(TUtils.convertString(searchCarItem.title, "暂无"));
			his_detail_title.setTextSize(15);
			his_detail_title.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
			setTitleWidth(his_disount_way, has_photo, imageView, his_detail_title);

			//是否是会员价
			boolean is_member_price = searchCarItem.is_member_price;
			View vip_layout = rootView.findViewById(R.id.is_member_price);
			vip_layout.setVisibility(is_member_price?VISIBLE:GONE);

			//发帖保证金
			LinearLayout postmargin_seal = (LinearLayout) rootView.findViewById(R.id.postmargin_seal);
			TextView postmargin_amount = (TextView) postmargin_seal.findViewById(R.id.postmargin_amount);
			// The deposit seal and the update time are mutually exclusive: a positive amount shows
			// the seal and hides the time.
			if(searchCarItem.post_margin_amount>0){
				postmargin_seal.setVisibility(VISIBLE);
				postmargin_amount.setText(String.valueOf(searchCarItem.post_margin_amount));
				his_updated_at.setVisibility(GONE);
			}else{
				postmargin_seal.setVisibility(GONE);
				his_updated_at.setVisibility(View.VISIBLE);
			}
			bottomSpaceHeight = searchCarItem.bottom_space_height;
			// The spacer height is given in dp and converted to pixels here.
			rootView.findViewById(R.id.bottom_space).getLayoutParams().height = ViewUtils.dip2px(mContext,bottomSpaceHeight);
		}else{
			rootView.setVisibility(GONE);
		}
	}

	public void setBottomSpaceHeight(int bottomSpaceHeight) {
		this.bottomSpaceHeight = bottomSpaceHeight;
	}

	/**
	 * measure(0, 0) uses an unspecified spec, giving each view's natural width. Example: screen
	 * 1080, margin 60 (20dp at density 3), budget 1020. Title 700, icon 60 plus 3dp (9) is 69,
	 * price 300, total 1069, which overflows, so the title drops to 14sp. If it is now 650, the
	 * total of 1019 fits. If it is 680, the total of 1049 still overflows, so the title width is
	 * fixed at 1020 - 300 - 69 = 651.
	 */
	private void setTitleWidth(TextView his_disount_way, boolean has_photo, ImageView imageView, TextView his_detail_title) {
		int with = 0;
		his_detail_title.measure(0, 0);
		int width_title = his_detail_title.getMeasuredWidth();
		imageView.measure(0, 0);
		int width_img = imageView.getMeasuredWidth() + ViewUtils.dip2px(mContext,3);
		his_disount_way.measure(0, 0);
		int width_his_discount = his_disount_way.getMeasuredWidth();
		if (has_photo) {
			with = width_title + width_img + width_his_discount;
		} else {
			with = width_title + width_his_discount;
		}
		if (with > screenWidth - marginLf) {
			his_detail_title.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
			his_detail_title.setTextSize(14);

			his_detail_title.measure(0, 0);
			width_title = his_detail_title.getMeasuredWidth();
			// Only the title is re-measured after the size change; the icon and price widths from
			// the first pass are reused.
			width_img = imageView.getMeasuredWidth() + ViewUtils.dip2px(mContext,3);
			width_his_discount = his_disount_way.getMeasuredWidth();
			if (has_photo) {
				with = width_title + width_img + width_his_discount;
			} else {
				with = width_title + width_his_discount;
			}
			if (with > screenWidth - marginLf) {
				his_detail_title.getLayoutParams().width = screenWidth - marginLf - width_his_discount - (has_photo ? width_img : 0);
			}
		}
	}

	public void setCallBackListener(ICallBackListener<SearchCarItem> iCallBackListener) {
		this.iCallBackListener = iCallBackListener;
	}
}
