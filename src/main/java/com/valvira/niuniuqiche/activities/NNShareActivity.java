/*
 * Shows a share page for content fetched from the server, letting the user share it either as a
 * link card or as text, and change the card's title. onCreate takes a mode from the intent extra
 * or from the launch URI, builds the views, requests the share data and checks the account status.
 * The fetched Share is kept in mShare. Title changes, opening the web page and sending all read or
 * change it, and each of them does nothing while it is null. The chosen share mode and the last
 * title are stored per mobile number through NNApplication.asp, so they come back on the next
 * visit.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.CopyView;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.share.Share;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DateConvert;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.ShareUtils;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class NNShareActivity extends NNBaseActivity implements View.OnClickListener {

	/**
	 * Request code for the custom-title screen; onActivityResult applies a result only when it
	 * carries this code.
	 */
	private static final int REQUST_CODE = 17;
	private LinearLayout mBackbtn;
	private LinearLayout mTitle_layout;
	private TextView mTitle_text;
	private TextView mSend_text;
	private ActionSheetDialog actionSheetDialog;

	public static final String RES_MODE = "mode";
	public static final String RES_MODE_BATCH = "batch";

	/**
	 * Sent as the "mode" request parameter only when it is non-empty, so a null or missing mode
	 * leaves the parameter out.
	 */
	private String resMode = "";

	private NNLoading mShare_page_progress;
	private String mPageTitle = "分享";
	private LinearLayout mCustom_layout;
	private TextView mTop_custom_title;
	private LinearLayout mWeb_layout;
	private ImageView rb1,rb2;
	private List<String> titleArr = new ArrayList<>();
	/**
	 * 0 selects card sharing; any other value selects text sharing, matching the else branches in
	 * setRBState and onClick.
	 */
	private int selectIndex = 0;
	/**
	 * Set when the account dialog is confirmed, so onResume runs checkAuthority once more after
	 * the user comes back.
	 */
	private boolean needCheckOnResume = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		resMode = getIntent().getStringExtra(RES_MODE);
		Uri uri = getIntent().getData();
		// When launched with a URI, its query parameter replaces the extra, even if the parameter
		// is absent, in which case resMode becomes null.
		if(uri != null){
			try {
				resMode = uri.getQueryParameter(RES_MODE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// initViews must run first, because requestShareData and checkAuthority both use
		// mShare_page_progress, which it looks up.
		initViews();
		requestShareData();
		checkAuthority();
	}

	/**
	 * Shows the loader while AccountUtil.checkUserStatus runs and hides it on both outcomes; the
	 * callback only sets the flag for the re-check in onResume.
	 */
	private  void  checkAuthority(){
		mShare_page_progress.setVisibility(View.VISIBLE,true);
		mShare_page_progress.setTip("");
		if (!AccountUtil.checkUserStatus(this, new AccountUtil.CallBack() {
			@Override
			public void dialogConfirmed() {
				needCheckOnResume=true;
			}
		},true)){
			mShare_page_progress.setVisibility(View.GONE);
			return;
		}
		mShare_page_progress.setVisibility(View.GONE);
	}

	private void initViews() {
		mShare_page_progress = findViewById(R.id.share_page_progress);
		mShare_page_progress.setVisibility(View.GONE);
		mTitle_layout = (LinearLayout) findViewById(R.id.share_title_layout);
		mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
		mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
		mBackbtn.setOnClickListener(this);
		mTitle_text.setText(mPageTitle);

		mSend_text = (TextView) findViewById(R.id.pub_title_send_text);
		mSend_text.setVisibility(View.VISIBLE);
		mSend_text.setOnClickListener(this);

		mCustom_layout = (LinearLayout) findViewById(R.id.custom_layout);
		mCustom_layout.setOnClickListener(this);

		mWeb_layout = (LinearLayout) findViewById(R.id.web_layout);
		mWeb_layout.setOnClickListener(this);
		mTop_custom_title = (TextView) findViewById(R.id.top_custom_title);


		rb1 = (ImageView) findViewById(R.id.rb1);
		rb2 = (ImageView) findViewById(R.id.rb2);

		// Restores the saved mode. setRBState writes it back, so every selection change is saved
		// as well.
		selectIndex = getLastShareMode();
		setRBState(selectIndex);

		rb1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectIndex = 0 ;
				setRBState(selectIndex);
			}
		});
		rb2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectIndex = 1 ;
				setRBState(selectIndex);
			}
		});

		mShare_web_title = (TextView) findViewById(R.id.share_web_title);
		mShare_care_pic = (ImageView) findViewById(R.id.share_care_pic);

		share_text_content_web = (CopyView) findViewById(R.id.share_text_content_web);
		share_text_content_web.setTextColor("#848484");
	}

	/**
	 * Saves the index before redrawing: index 0 marks rb1 as pressed and any other value marks
	 * rb2.
	 */
	private void setRBState(int index) {
		saveLastShareMode(index);
		if(index == 0){
			rb1.setImageResource(R.drawable.custom_radiobutton_down);
			rb2.setImageResource(R.drawable.custom_radiobutton_up);
		}else{
			rb1.setImageResource(R.drawable.custom_radiobutton_up);
			rb2.setImageResource(R.drawable.custom_radiobutton_down);
		}
	}

	private void showTitleDialog() {
		// With no suggested titles the dialog is not shown, so the custom-title option cannot be
		// reached either.
		if(titleArr.size()==0){
			return;
		}
		actionSheetDialog = new ActionSheetDialog(this);
		actionSheetDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);

		for (int i =0;i < titleArr.size();i++){
			actionSheetDialog.addSheetItem(titleArr.get(i), ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							// which is treated as 1-based, so tapping the first suggestion (which
							// = 1) applies titleArr.get(0).
							updateShareTitle(titleArr.get(which-1));
						}
					});
		}
		// Added after the suggestions; its result returns through onActivityResult with
		// REQUST_CODE.
		actionSheetDialog.addSheetItem("自定义", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						Intent intent = new Intent(NNShareActivity.this,NNCustomShareActivity.class);
						startActivityForResult(intent,REQUST_CODE);
					}
				});
		actionSheetDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		closeIme();
		if(needCheckOnResume){
			checkAuthority();
			// Cleared after the check so that one confirmation triggers only one extra check.
			needCheckOnResume = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private Share mShare;
	private TextView mShare_web_title;
	private ImageView mShare_care_pic;
	private CopyView share_text_content_web;

	/**
	 * Sends the token and the optional mode. The loader is hidden on both success and failure, and
	 * a failure leaves mShare as it was.
	 */
	private void requestShareData() {

		mShare_page_progress.setVisibility(View.VISIBLE);
		NNRequestParams params = new NNRequestParams();
		params.put("token", AccountUtil.getToken());
		if (!TextUtils.isEmpty(resMode)) {
			params.put("mode", resMode);
		}
		NNOkHttpClient.instance().get(NNOkHttpClient.API_V2_POSTS_SHARE(), params,
				new NNOkHttpResponseHandler<Share>(new TypeReference<Result<Share>>() {
				}) {

					@Override
					public void onSuccess(int statusCode, Share t) {
						if (t != null) {
							mShare = t;

							// Suggestions are replaced only when the response carries them;
							// otherwise the earlier list stays.
							if(t.suggest_title != null){
								titleArr.clear();
								titleArr.addAll(t.suggest_title.titles);
							}

							String lastTitle = getLastTitle();
							// A non-empty stored title replaces the server title before rendering,
							// so the page shows the user's last choice.
							if(!TextUtils.isEmpty(lastTitle) && mShare.card != null){
								mShare.card.title = lastTitle;
							}

							setDataToViews(mShare);
						}
						mShare_page_progress.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(int statusCode, Throwable error, int errorCode, String errorMessage) {
						super.onFailure(statusCode, error, errorCode, errorMessage);
						toast("数据加载失败！");
						mShare_page_progress.setVisibility(View.GONE);
					}
				});

	}

	/**
	 * Fills the top title, the web preview title and the image only when a card exists, and the
	 * text view only when text exists.
	 */
	private void setDataToViews(Share share) {
		if(share.card!=null){
			mTop_custom_title.setText(share.card.title);
			mShare_web_title.setText(share.card.title);
			String image = "" + share.card.image;
			ImageUtils.getInstance().loadEmpty(this, image, mShare_care_pic);
		}
		if(share.text!=null){
			// The card title is prefixed only when a card is present.
			share_text_content_web.setText((share.card != null ? share.card.title + "<br>" : "") + share.text.full_content);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		int id = v.getId();
		switch (id) {
		case R.id.pub_title_back_btn:
			finish();
			break;
		case R.id.web_layout:
			// The web page opens only when a card with a non-empty URL has loaded.
			if(mShare != null && mShare.card != null && !TextUtils.isEmpty(mShare.card.url)) {
				intent = new Intent(this, NNWebViewActivity.class);
				String webtitle = "示例应用-您的汽车生意圈";
				intent.putExtra("webtitletext", webtitle);
				intent.putExtra("weburlpath", mShare.card.url);
				startActivity(intent);
			}
			break;
		case R.id.pub_title_send_text:
			// Ignores the tap when DateConvert.isFastDoubleClick reports a rapid repeat.
			if (DateConvert.isFastDoubleClick()) {
				return;
			}
			// Card mode sends the title, short content, image and URL tagged "card". Text mode
			// also needs text and puts the title plus a newline before both the full and the short
			// content, tagged "text".
			if(selectIndex ==0){
				if(mShare!=null && mShare.card!=null){
					ShareUtils.getSingleton()
							.showShareWithTitle(this, mShare.card.title, mShare.card.short_content,mShare.card.image, mShare.card.url, "card");
				}
			}else{
				if(mShare!=null && mShare.card!=null && mShare.text!=null){
					ShareUtils.getSingleton().showShare(this, mShare.card.title+"\n"+mShare.text.full_content, mShare.card.title+"\n"+
							mShare.text.content,mShare.card.image, mShare.card.url, "text");
				}
			}

			break;
		case R.id.custom_layout:
			showTitleDialog();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for REQUST_CODE is used, and the title is read from the "SHARE_TITLE"
		// extra.
		if(requestCode ==REQUST_CODE && resultCode == RESULT_OK){
			String title = data.getStringExtra("SHARE_TITLE");
			updateShareTitle(title);
		}
	}

	/**
	 * The title is saved even before any share has loaded, so getLastTitle still applies it when
	 * the next response arrives.
	 */
	private void updateShareTitle(String title) {
		saveLastTitle(title);
		if(mShare!=null && mShare.card!=null){
			mShare.card.title = title;
			setDataToViews(mShare);
		}
	}

	/**
	 * The key ends with the account's mobile number, so each account keeps its own last title.
	 */
	private void saveLastTitle(String title) {
		NNApplication.asp.write("SHARE_LAST_TITLE" + AccountUtil.getMobile(), title);
	}

	private String getLastTitle() {
		// Returns an empty string when nothing is stored, which requestShareData treats as no
		// saved title.
		return NNApplication.asp.read("SHARE_LAST_TITLE" + AccountUtil.getMobile(),"");
	}

	private void saveLastShareMode(int code) {
		NNApplication.asp.write("SHARE_LAST_MODE_INDEX" + AccountUtil.getMobile(), code);
	}

	private int getLastShareMode() {
		// Defaults to 0, so card sharing is preselected for an account with no saved mode.
		return NNApplication.asp.read("SHARE_LAST_MODE_INDEX" + AccountUtil.getMobile(),0);
	}


}
