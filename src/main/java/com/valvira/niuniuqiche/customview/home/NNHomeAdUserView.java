/*
 * Fills a user card inflated once in the constructors: avatar, VIP badge, name, level image, main
 * brand, description, registration hint and deposit badge. renderDataToView runs top to bottom on
 * every call and returns with nothing changed when the user is null. Some branches set visibility
 * only in certain cases, so a view they skip keeps its state from the previous render. A card tap
 * reaches the callback only if setCallBackListener was called before rendering. The VIP badge
 * opens a scheme link, and the deposit badge calls IntentUtils.
 */
package com.valvira.niuniuqiche.customview.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.customview.LevelImg;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.HomeAdUserInfo;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.IntentUtils;
import com.valvira.niuniuqiche.utils.LayoutParamsUtils;
import com.valvira.niuniuqiche.utils.NNIconUtils;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

/**
 * @document 用户信息控件
 */
public class NNHomeAdUserView extends LinearLayout{

	private Context mContext;
	private LinearLayout rootView;
	
	private ICallBackListener<HomeAdUserInfo> iCallBackListener;

	public NNHomeAdUserView(Context context) {
		super(context);
		initViews(context);
	}

	public NNHomeAdUserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public NNHomeAdUserView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	private void initViews(Context context){
		mContext = context;
		// A null parent drops the XML root's layout_ attributes; addView applies this
		// LinearLayout's defaults.
		rootView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_home_ad_user, null);
		addView(rootView);
	}
	
	public void renderDataToView(final HomeAdUserInfo userInfo,OnClickListener listener){
		if (userInfo == null)
			return;
	
		// The handler passes the userInfo captured by this call, so each render rebinds the card
		// to the newest data.
		if (iCallBackListener != null){
			rootView.findViewById(R.id.person_layout).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					iCallBackListener.onSuccess(userInfo);
				}
			});
		}

		RoundedImageView userIconImageView = (RoundedImageView)rootView.findViewById(R.id.user_icon);
		ImageView vipImageView = (ImageView)rootView.findViewById(R.id.user_vip);
		String avatar = "" + userInfo.getAvatar();
		if (!TextUtils.isEmpty(avatar)){
			ImageUtils.getInstance().loadAvatar(mContext,avatar,userIconImageView);
		}
		// The badge is chosen from both VIP level and year; a null result hides it.
		NNIconInfo iconInfo= NNIconUtils.getInstance().getVipIconLargeForLevelAndYear(userInfo.getVip_level(),userInfo.getVip_year());
		if (iconInfo != null){
			vipImageView.setVisibility(View.VISIBLE);
			// With an empty large-icon URL the badge stays visible but keeps its old size and
			// image. The size is three quarters of the icon's dp dimensions, computed as (w * 3) /
			// 4. For example, a 40x16 icon becomes 30x12 dp before conversion to pixels.
			if (!TextUtils.isEmpty(iconInfo.large_icon_url)){
				vipImageView.getLayoutParams().width = DisplayUtil.dip2px(mContext,iconInfo.icon_width * 3/4);
				vipImageView.getLayoutParams().height = DisplayUtil.dip2px(mContext,iconInfo.icon_height * 3/4);
				Picasso.with(mContext).load(iconInfo.large_icon_url).config(Bitmap.Config.RGB_565).into(vipImageView);
			}
		}else{
			vipImageView.setVisibility(View.GONE);
		}

		// This is attached even when the badge is hidden, and a GONE view receives no taps. A tap
		// logs an event, then runs a scheme link whose extras carry the user's VIP level and a
		// source tag.
		vipImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ZhugeIOHelper.track("icon点击Click", "点击", "会员");
				HashMap<String, Object> extras = new HashMap<String, Object>();
				extras.put("from_level",userInfo.getVip_level());
				extras.put("from","vip_level_small_icons");
				SchemeUtil.getInstance().initData(mContext, "niuniu://12", extras).schemeProcessing();
			}
		});
		
		TextView userNameTextView = (TextView)rootView.findViewById(R.id.user_name);
		userNameTextView.setText(TUtils.convertString(userInfo.getName()));
		LevelImg levelImg = (LevelImg)rootView.findViewById(R.id.ppl_level);
		levelImg.setImageResource(userInfo.getLevel());

		TextView mainBrandTextView = (TextView) rootView.findViewById(R.id.main_brand);
		LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layout_main_brand);
		// An unregistered placeholder has show_unregister set and an id of 0 or below. For it, an
		// empty brand hides the row. Every other user always sees the row, with a fallback string
		// passed for an empty brand.
		if (userInfo.isShow_unregister() && userInfo.getId() <= 0){
			if (TextUtils.isEmpty(userInfo.getMain_brand())){
				layout.setVisibility(View.GONE);
			}else{
				layout.setVisibility(View.VISIBLE);
				mainBrandTextView.setText(TUtils.convertString(userInfo.getMain_brand(),"未填写"));
			}
		}else {
			layout.setVisibility(View.VISIBLE);
			mainBrandTextView.setText(TUtils.convertString(userInfo.getMain_brand(),"未填写"));
		}
		
		TextView descTextView = (TextView)rootView.findViewById(R.id.text_desc);
		descTextView.setText(TUtils.convertString(userInfo.desc));

		TextView userHintTextView = (TextView)rootView.findViewById(R.id.text_unregister);
		// Registered users (id > 0) never see the hint. With id <= 0, the hint is shown only when
		// show_unregister is set and the display text is non-empty. If show_unregister is false,
		// the hint's visibility is left as it was.
		if (userInfo.getId() > 0) {
			userHintTextView.setVisibility(View.GONE);
		}else {
			if (userInfo.isShow_unregister()) {
				if (!TextUtils.isEmpty(userInfo.getRegister_display())) {
					userHintTextView.setVisibility(View.VISIBLE);
					userHintTextView.setText(userInfo.getRegister_display());
				}else {
					userHintTextView.setVisibility(View.GONE);
				}
			}
		}

        final ImageView resPromotionImg = (ImageView) rootView.findViewById(R.id.res_promotion);
        // The deposit badge appears only for a non-empty deposit_level that NNIconUtils maps to an
        // icon. Its layout params are replaced with ones built from the icon size and the value 3.
        if (!TextUtils.isEmpty(userInfo.deposit_level)){
            NNIconInfo otherIconInfo = NNIconUtils.getInstance().getOtherIconForLevel(userInfo.deposit_level);
            if(otherIconInfo != null){
                resPromotionImg.setVisibility(VISIBLE);
                ViewGroup.MarginLayoutParams margin = LayoutParamsUtils.getOtherIconParams(mContext,otherIconInfo.icon_width,otherIconInfo.icon_height,3);
                resPromotionImg.setLayoutParams(margin);
                Picasso.with(mContext).load(otherIconInfo.icon_url).into(resPromotionImg);
            }else{
                resPromotionImg.setVisibility(GONE);
            }
        }else{
            resPromotionImg.setVisibility(GONE);
        }
        // Set on every render, even when the badge is hidden.
        resPromotionImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				IntentUtils.getInstance().depositIconJump(mContext);
            }
        });
	}

	public void setCallBackListener(ICallBackListener<HomeAdUserInfo> iCallBackListener) {
		this.iCallBackListener = iCallBackListener;
	}
}
