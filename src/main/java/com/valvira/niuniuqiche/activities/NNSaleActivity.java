/*
 * Shows a promotion overlay that fades in, makes the status and navigation bars translucent on
 * KitKat and later, and dims its background to 80% opacity. Tapping the sale image finishes the
 * activity, and a fade-out transition is set on pause.
 */
package com.valvira.niuniuqiche.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * promotion销售活动页面
 */
@NBSInstrumented
public class NNSaleActivity extends NNBaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 进出动画
	    overridePendingTransition(R.anim.activity_alpha_in, -1);
		
		// requestWindowFeature must run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//透明状态
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); 
		}
		setContentView(R.layout.activity_sale);
		// 0.8 × 255 = 204.0, cast to an alpha of 204, so the background is 80% opaque.
		findViewById(R.id.main_page).getBackground().setAlpha((int) (0.8 * 255));
		findViewById(R.id.sale_img_detial).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.sale_img_detial:
			finish();
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Sets the fade-out animation for leaving this overlay; -1 is passed for the enter
		// animation.
		overridePendingTransition(-1, R.anim.activity_alpha_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
