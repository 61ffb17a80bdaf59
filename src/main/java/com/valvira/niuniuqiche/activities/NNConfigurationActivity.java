/*
 * Edits a remark and, when the caller passes IS_CHINESE_STANDARD as true, also a price, then
 * returns both to the caller. initData reads the extras and initView puts them into the views, so
 * initData must run first. A TextWatcher rewrites the price as it is typed: runs of leading zeros
 * collapse, values above 9999.99 revert, at most two decimals are kept, and a leading dot becomes
 * "0.". Done checks the remark length and returns REMARK, plus PRICE in price mode, through
 * setResult.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.quote.QuoteDialog;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.utils.TextChanged;

public class NNConfigurationActivity extends NNBaseActivity implements
		View.OnClickListener {
	public final static String IS_CHINESE_STANDARD = "IS_CHINESE_STANDARD";
	public final static String REMARK = "REMARK";
	public final static String BY_TAG = "BY_TAG";
	public final static String PRICE = "PRICE";

	private TextView mTitle_text;
	private LinearLayout mBackBtn, mTitle_layout;
	private LinearLayout mCon_price_layout;
	private EditText mCon_remark,mCon_price;
	private TextView con_price_tip;
	private TextView right_title;

	private String mPageTitle = "配置信息";


	private boolean isChineseStandard=false;
	private String mRemark="";
	/**
	 * A price of 0 means none was given, and the field is then left empty instead of showing a
	 * zero.
	 */
	private float mPrice=0f;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configuration);
		initData();
		initView();
		setViewsListener();
	}
	private void initData(){
		isChineseStandard = getIntent().getBooleanExtra(IS_CHINESE_STANDARD,false);
		mRemark = getIntent().getStringExtra(REMARK);
		mPrice= getIntent().getFloatExtra(PRICE,0f);
	}
	private void initView() {
		mTitle_layout = (LinearLayout) findViewById(R.id.con_title_layout);
		mBackBtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
		mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
		right_title = (TextView) mTitle_layout.findViewById(R.id.pub_right_title);
		right_title.setText("完成");
		right_title.setVisibility(View.VISIBLE);
		right_title.setOnClickListener(this);
		mTitle_text.setText(mPageTitle);
		mCon_remark = (EditText) findViewById(R.id.con_remark);
		con_price_tip = (TextView) findViewById(R.id.con_price_tip);
		con_price_tip.setVisibility(View.GONE);
		mCon_price_layout = (LinearLayout) findViewById(R.id.con_price_layout);
		mCon_price_layout.setVisibility(View.GONE);
		mCon_price= (EditText) findViewById(R.id.con_price);

		mCon_remark.setText(mRemark);
		if(isChineseStandard){
			con_price_tip.setVisibility(View.VISIBLE);
			mCon_price_layout.setVisibility(View.VISIBLE);
			// A non-zero price is formatted with QuoteDialog.subZeroAndDot before it is shown.
			if(mPrice!=0f){
				mCon_price.setText(QuoteDialog.subZeroAndDot(String.valueOf(mPrice)));
			}else{
				mCon_price.setText("");
			}
		}
	}

	private void setViewsListener() {
		mBackBtn.setOnClickListener(this);
		mCon_price.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Keeps the text from before each edit so that an over-limit value can be put
				// back.
				lastStr = s.toString();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every setText below fires this watcher again, so each rewrite is checked once
				// more as new text.
				String nowStr = s.toString();
				if(!TextUtils.isEmpty(nowStr)){
					// 全零只保留一位
					if (nowStr.length() > 1) {
						// Example: "000" becomes "0".
						if(nowStr.matches("[0]+")){
							mCon_price.setText(nowStr.subSequence(0, 1));
							// 设置光标在最后
							Editable edt = mCon_price.getText();
							Selection.setSelection(edt, edt.length());
						}
						// Strips leading zeros from whole numbers, e.g. "05" becomes "5".
						if(nowStr.startsWith("0") && !nowStr.endsWith("0")){
							if(!nowStr.contains(".")){
								nowStr = nowStr.replaceAll("^(0+)", "");
								mCon_price.setText(nowStr);
								// 设置光标在最后
								Editable edt = mCon_price.getText();
								Selection.setSelection(edt, edt.length());
							}
						}
						//最大值
						try{
							// Parses the full current text. A value above 9999.99 reverts to
							// lastStr, e.g. "10000" typed after "1000" goes back to "1000". Text
							// that does not parse is caught and left alone.
							float price = Float.parseFloat(s.toString());
							int res = Float.compare(price,9999.99f);
							if(price<0 || res>0){
								mCon_price.setText(lastStr);
								Selection.setSelection(mCon_price.getEditableText(),lastStr.length()-1);
							}
						}catch (Exception e){
							e.printStackTrace();
						}

						// Cleans the part before the dot: "00.5" becomes "0.5" and "07.5" becomes
						// "7.5".
						int dotIndex = nowStr.indexOf(".");
						if(dotIndex!=-1){
							String firStr = nowStr.substring(0, dotIndex);
							boolean isAllZero = firStr.matches("[0]+");

							if (firStr.length() > 1) {
								if(isAllZero){
									mCon_price.setText(nowStr.replaceFirst(firStr, "0"));
								}else if(firStr.startsWith("0")){
									String trimmedFirStr = firStr.replaceFirst("^(0+)", "");
									mCon_price.setText(nowStr.replaceFirst(firStr, trimmedFirStr));
								}
							}
							// More than two digits after the dot drops the last character, e.g.
							// "1.234" becomes "1.23".
							if(nowStr.length() - dotIndex - 1 > 2){// 小数点右边两位
								mCon_price.setText(nowStr.substring(0, nowStr.length() - 1));
								Selection.setSelection(mCon_price.getEditableText(), mCon_price.getText().length()); // 光标后置
							}
						}
					}


					// Text that starts with a dot is replaced by "0.", e.g. a lone "." becomes
					// "0.".
					if (nowStr.startsWith(".")) {
						mCon_price.setText("0.");
						// 设置光标在最后
						Editable edt = mCon_price.getText();
						Selection.setSelection(edt, edt.length());
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private String lastStr = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pub_title_back_btn:
			finish();
			break;
		case R.id.pub_right_title:
			// If TextChanged.textLengthListener returns true for the remark, the screen stays open
			// and nothing is returned.
			if(TextChanged.textLengthListener(this, mCon_remark, NNContract.REMARK_LIMIT_LENGTH, getString(R.string.config_tip))){
				return;
			}
			Intent intent = new Intent();
			intent.putExtra(REMARK,mCon_remark.getText().toString());
			if(isChineseStandard){
				// The price goes back as the raw field text, not as a float, although it arrived
				// as a float extra.
				intent.putExtra(PRICE,mCon_price.getText().toString());
			}
			setResult(RESULT_OK,intent);
			finish();

			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs closeIme each time the screen pauses, so the keyboard is dealt with whenever the
		// user leaves.
		closeIme();
	}
}
