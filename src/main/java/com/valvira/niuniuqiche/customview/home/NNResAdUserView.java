/*
 * Fills a compact user card, inflated once in the constructors, with avatar, VIP badge, name,
 * level image, description, registration hint, a deposit badge and a user-promotion badge.
 * renderDataToView refills the same views on each call and returns with nothing changed for a null
 * user. Some branches only set visibility in certain cases, so skipped views keep their previous
 * state. Card taps reach the callback only if setCallBackListener ran before rendering. toDBC maps
 * full-width characters to their ASCII forms.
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
public class NNResAdUserView extends LinearLayout{

	private Context mContext;
	private LinearLayout rootView;

	/**
	 * Gets the rendered user when the person layout is tapped; it is null until
	 * setCallBackListener is called.
	 */
	private ICallBackListener<HomeAdUserInfo> iCallBackListener;

	public NNResAdUserView(Context context) {
		super(context);
		initViews(context);
	}

	public NNResAdUserView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public NNResAdUserView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	private void initViews(Context context){
		mContext = context;
		// A null parent drops the XML root's layout_ attributes; addView gives the child default
		// params.
		rootView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_res_ad_user, null);
		addView(rootView);
	}
	
	public void renderDataToView(final HomeAdUserInfo userInfo,OnClickListener listener){
		if (userInfo == null)
			return;

		// The handler passes this call's captured userInfo, so a later render rebinds the tap to
		// new data.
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
		// Looked up from both VIP level and year; null hides the badge.
		NNIconInfo iconInfo= NNIconUtils.getInstance().getVipIconLargeForLevelAndYear(userInfo.getVip_level(),userInfo.getVip_year());
		if (iconInfo != null){
			vipImageView.setVisibility(View.VISIBLE);
			// The size is always reset from the icon's dimensions at three quarters, evaluated as
			// (w * 3) / 4. For example, a 40x16 icon gives 30x12 dp, converted to pixels.
			vipImageView.getLayoutParams().width = DisplayUtil.dip2px(mContext,iconInfo.icon_width * 3/4);
			vipImageView.getLayoutParams().height = DisplayUtil.dip2px(mContext,iconInfo.icon_height * 3/4);
			Picasso.with(mContext).load(iconInfo.large_icon_url).config(Bitmap.Config.RGB_565).into(vipImageView);
		}else{
			vipImageView.setVisibility(View.GONE);
		}

		// Bound even when the badge is GONE, where it gets no taps. A tap records an event, then
		// runs a scheme link with the VIP level and a source tag as extras.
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

		TextView descTextView = (TextView)rootView.findViewById(R.id.text_desc);
		// Unlike the home card, an empty description hides this line instead of setting fallback
		// text.
		if (!TextUtils.isEmpty(userInfo.desc)){
			descTextView.setVisibility(View.VISIBLE);
			descTextView.setText(userInfo.desc);
		}else{
			descTextView.setVisibility(View.GONE);
		}

		TextView userHintTextView = (TextView)rootView.findViewById(R.id.text_unregister);
		// Registered users (id > 0) never see the hint. With id <= 0 and show_unregister set, it
		// shows only for non-empty display text. With show_unregister false its visibility is not
		// touched.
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
        // Shown only when deposit_level is non-empty and NNIconUtils returns an icon for it.
        // Params are rebuilt from the icon size with the value 3.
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

		//用户推广icon
		final ImageView singleRmdIv = (ImageView) rootView.findViewById(R.id.single_recommend_iv);
		// The promotion badge depends on a fixed key, not on the user. It shows whenever
		// NNIconUtils has an icon for that key, and its params use the value 0 instead of 3.
		NNIconInfo otherIconInfo = NNIconUtils.getInstance().getOtherIconForLevel("user_promotion");
		if (otherIconInfo != null) {
			singleRmdIv.setVisibility(VISIBLE);
			ViewGroup.MarginLayoutParams margin = LayoutParamsUtils.getOtherIconParams(mContext, otherIconInfo.icon_width,otherIconInfo.icon_height,0);
			singleRmdIv.setLayoutParams(margin);
			Picasso.with(mContext).load(otherIconInfo.icon_url).into(singleRmdIv);
		} else {
			singleRmdIv.setVisibility(GONE);
		}

        // Bound on every render, whether or not the deposit badge is visible.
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

	/**
	 * Maps full-width characters to half-width ones in a copied char array. U+3000 becomes an
	 * ASCII space. Characters strictly between U+FF00 and U+FF5F, that is U+FF01 to U+FF5E, drop
	 * by 65248 onto ASCII 0x21 to 0x7E. For example, U+FF01 (65281) minus 65248 is 33, which is
	 * '!'. Other characters are unchanged.
	 */
	private String toDBC(String input) {
		try{
			char c[] = input.toCharArray();
			for (int i = 0; i < c.length; i++) {
				if (c[i] == '\u3000') {
					c[i] = ' ';
				} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
					c[i] = (char) (c[i] - 65248);

				}
			}
			return new String(c);
		}catch (Exception e){
			e.printStackTrace();
			return input;
		}
	}
}
