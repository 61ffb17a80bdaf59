/*
 * Builds and drives the floating dialog that AudioButton shows while recording. showRecodingDialog
 * creates a new Dialog each time, positions it, inflates its layout and caches the child views.
 * The state methods (recoding, wanToCancel, tooShort, countDown) toggle which of those views are
 * visible and what the label says, while updateVoice and updateCount refresh the volume image and
 * countdown number. Each update and dismiss method does nothing unless the dialog exists and is
 * showing, so calls before showing or after dismissal are no-ops.
 */
package com.valvira.niuniuqiche.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.utils.ViewUtils;

public class AudioDialogManager {
	
	private Context context;
	/**
	 * Null until shown and again after dimissRecodingDialog.
	 */
	private Dialog dialog;
	private TextView lable,text_countdown;
	private ImageView icon,voice,img_cancel,img_too_short;
	private View bg_cancel;
	
	
	public AudioDialogManager(Context context) {
		this.context = context;
	}
	
	public void showRecodingDialog(){
		// Built anew on every call, so the cached view fields always refer to the current dialog.
		// The window is anchored at top centre and pushed 150 dp down.
		dialog= new Dialog(context, R.style.Theme_audioDialog);
		/**
		 * 设置dialog接口位置 距离顶部150dp
		 */
		Window win = dialog.getWindow();
		WindowManager.LayoutParams parms = win.getAttributes();
		parms.y = ViewUtils.dip2px(context, 150);
		win.setAttributes(parms);
		win.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		
		dialog.setContentView(R.layout.dialog_manager);
		
		icon=(ImageView)dialog.findViewById(R.id.dialog_icon);
		voice=(ImageView)dialog.findViewById(R.id.dialog_voice);
		lable=(TextView)dialog.findViewById(R.id.recorder_dialogtext);
		text_countdown=(TextView)dialog.findViewById(R.id.text_countdown);
		img_cancel=(ImageView)dialog.findViewById(R.id.img_cancel);
		bg_cancel=dialog.findViewById(R.id.bg_cancel);
		img_too_short=(ImageView)dialog.findViewById(R.id.img_too_short);
		dialog.show();
		
	}
	
	/*录音中提示框*/
	public void recoding(){
		if (dialog!=null && dialog.isShowing()) {
			icon.setVisibility(View.VISIBLE);
			img_cancel.setVisibility(View.GONE);
			img_too_short.setVisibility(View.GONE);
			voice.setVisibility(View.VISIBLE);
			lable.setVisibility(View.VISIBLE);
			text_countdown.setVisibility(View.GONE);
			icon.setImageResource(R.drawable.recorder);
			try {
				lable.setText(context.getResources().getString(R.string.move_to_cancel));
			} catch (Exception e) {
				lable.setText("上滑取消");
			}
			bg_cancel.setVisibility(View.GONE);
		}
	}
	
	public void dimissRecodingDialog(){
		if (dialog!=null && dialog.isShowing()) {
			dialog.dismiss();
			// Clearing the reference makes every later update a no-op until the next show.
			dialog=null;
		}
	}
	
	public void wanToCancel(boolean countdowning){
		if (dialog != null && dialog.isShowing()) {
			icon.setVisibility(View.GONE);
			img_too_short.setVisibility(View.GONE);
			voice.setVisibility(View.GONE);
			lable.setVisibility(View.VISIBLE);
			// During the final countdown the remaining seconds stay visible in place of the cancel
			// image.
			if (countdowning) {
				img_cancel.setVisibility(View.GONE);
				text_countdown.setVisibility(View.VISIBLE);
			} else {
				img_cancel.setVisibility(View.VISIBLE);
				text_countdown.setVisibility(View.GONE);
			}
			bg_cancel.setVisibility(View.VISIBLE);
			try {
				lable.setText(context.getResources().getString(R.string.up_to_cancel));
			} catch (Exception e) {
				lable.setText("松开取消");
			}
		}
	}
	
	public void tooShort(){
		if (dialog != null && dialog.isShowing()) {
			icon.setVisibility(View.GONE);
			img_cancel.setVisibility(View.GONE);
			voice.setVisibility(View.GONE);
			lable.setVisibility(View.VISIBLE);
			text_countdown.setVisibility(View.GONE);
			img_too_short.setVisibility(View.VISIBLE);
			bg_cancel.setVisibility(View.GONE);
			try {
				lable.setText(context.getResources().getString(R.string.tooshort));
			} catch (Exception e) {
				e.printStackTrace();
				lable.setText("时间过短");
			}
		}
	}
	
	public void countDown(){
		// Leaves bg_cancel as it is; AudioButton calls recoding first, which hides it.
		if (dialog != null && dialog.isShowing()) {
			icon.setVisibility(View.GONE);
			voice.setVisibility(View.GONE);
			lable.setVisibility(View.VISIBLE);
			text_countdown.setVisibility(View.VISIBLE);
			img_too_short.setVisibility(View.GONE);
			img_cancel.setVisibility(View.GONE);
			try {
				lable.setText(context.getResources().getString(R.string.move_to_cancel));
			} catch (Exception e) {
				e.printStackTrace();
				lable.setText("上滑取消");
			}
		}
	}
	
	public void updateVoice(int level){
		if (dialog != null && dialog.isShowing()) {
			// Only levels 0 to 7 are accepted; each maps to a drawable looked up by name, "v" plus
			// the level, so level 5 loads v5.
			if (level >= 0 && level <= 7) {
				try {
					int resId = context.getResources().getIdentifier("v" + level, "drawable", context.getPackageName());
					voice.setImageResource(resId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void updateCount(int count){
		if (dialog != null && dialog.isShowing()) {
			text_countdown.setText(String.valueOf(count));
		}
	}
	

}
