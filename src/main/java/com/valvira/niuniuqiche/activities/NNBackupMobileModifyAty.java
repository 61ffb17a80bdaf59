/*
 * Lets the user add, replace or delete a backup mobile number. onCreate reads the current number
 * from the launching intent, and initViews wires the title, the save button, a 60-second SMS
 * resend countdown and two text watchers that keep mMobile and mCode current. The code button
 * checks the number and calls requestSMSCode, which starts the countdown on a 200/"success" reply.
 * Save checks both fields again and posts them; delete sends lastMobile. On success both set
 * RESULT_OK and finish.
 */
package com.valvira.niuniuqiche.activities;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.edittext.EditTextField;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.InputUtil;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSONObject;

public class NNBackupMobileModifyAty extends NNBaseActivity implements View.OnClickListener {
	private LinearLayout mTitle_layout;
	private LinearLayout mBackbtn;
	private String mPageTitle = "备用手机";
	private TextView mTitle_text;

	/**
	 * The countdown runs 60,000 ms in 1,000 ms ticks; onTick truncates, so 59,990 ms left shows
	 * "59秒后重发".
	 */
	private static final long DURATION = 60 * 1000;
	private static final long INTERVAL = 1000;
	private CountDownTimer mTimer;
	private EditTextField mMobileEditText;
	private EditText mCodeEditText;
	private TextView mGetValidCode;
	/**
	 * Latest text of the two inputs, kept in sync by the watchers and re-read on save; both start
	 * empty, so the code check fails until something is typed.
	 */
	private String mMobile = "";
	private String mCode = "";
	private NNLoading layout_loading;
	private Button btn_save;
	/**
	 * The current backup number from the LAST_MOBILE extra; null or empty means add mode, with no
	 * delete row shown.
	 */
	private String lastMobile;
	private LinearLayout last_backup_moblie_layout;
	private TextView last_backup_moblie;
	private TextView delete_mobile;
	private TextView edit_title;
	private static final String ROLE = "normal";
	private static final String REG_STATUS = "2";
	/**
	 * Intent extra key under which callers pass the existing backup number.
	 */
	public static final String LAST_MOBILE = "LAST_MOBILE";

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup_mobile_edit);
		lastMobile = getIntent().getStringExtra(LAST_MOBILE);
		initViews();
	}

	/**
	 * Only swaps the background; the save click is never blocked and runs its own validation
	 * either way.
	 */
	private void checkSubmitBtnStatus(boolean status) {
		if (status) {
			btn_save.setBackgroundResource(R.drawable.btn_auctions_confirm);
		} else {
			btn_save.setBackgroundResource(R.drawable.btn_auctions_disable);
		}
	}

	private void initViews() {
		layout_loading = (NNLoading) findViewById(R.id.layout_loading);
		mTitle_layout = (LinearLayout) findViewById(R.id.auth_title_layout);
		mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
		mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
		mBackbtn.setOnClickListener(this);
		mTitle_text.setText(mPageTitle);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);

		// Created before any code request can call mTimer.start(); onFinish restores the enabled
		// state and colour that requestSMSCode took away.
		mTimer = new CountDownTimer(DURATION, INTERVAL) {
			@Override public void onTick(long millisUntilFinished) {
				mGetValidCode.setText(String.valueOf(millisUntilFinished / 1000) + "秒后重发");
			}

			@Override public void onFinish() {
				mGetValidCode.setEnabled(true);
				mGetValidCode.setText(getString(R.string.get_valid_code));
				mGetValidCode.setBackgroundResource(R.drawable.nn_btn_1_ff8500);
			}
		};

		mMobileEditText = (EditTextField) findViewById(R.id.input_mobile_edit_text);
		mMobileEditText.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// Each watcher stores its own field and then tests both, so the button look reflects
			// the pair whichever field changed last.
			@Override public void afterTextChanged(Editable s) {
				mMobile = s.toString();
				if (InputUtil.isMobileValid(mMobile) && InputUtil.isSMSCodeFormatValid(mCode)) {
					checkSubmitBtnStatus(true);
				} else {
					checkSubmitBtnStatus(false);
				}
			}
		});

		mCodeEditText = (EditText) findViewById(R.id.input_sms_code_edit_text);
		mGetValidCode = (TextView) findViewById(R.id.get_valid_code_button);
		mCodeEditText.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override public void afterTextChanged(Editable s) {
				mCode = s.toString();
				if (InputUtil.isMobileValid(mMobile) && InputUtil.isSMSCodeFormatValid(mCode)) {
					checkSubmitBtnStatus(true);
				} else {
					checkSubmitBtnStatus(false);
				}
			}
		});

		mGetValidCode.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Empty and malformed numbers are checked separately so each gets its own toast,
				// and focus returns to the number field.
				String mobile = mMobileEditText.getText().toString();
				if (TextUtils.isEmpty(mobile)) {
					ToastUtil.show(NNBackupMobileModifyAty.this, "请输入备用手机号码", Toast.LENGTH_SHORT);
					mMobileEditText.requestFocus();
					return;
				}

				if (!InputUtil.isMobileValid(mobile)) {
					ToastUtil.show(NNBackupMobileModifyAty.this, "请输入11位合法手机号码", Toast.LENGTH_SHORT);
					mMobileEditText.requestFocus();
					return;
				}

				closeIme();
				// The type value is passed through unchanged as the "type" request parameter.
				requestSMSCode(mobile, "5");
			}
		});

		last_backup_moblie_layout = (LinearLayout) findViewById(R.id.last_backup_moblie_layout);
		last_backup_moblie = (TextView) findViewById(R.id.last_backup_moblie);
		delete_mobile = (TextView) findViewById(R.id.delete_mobile);
		delete_mobile.setOnClickListener(this);
		edit_title = (TextView) findViewById(R.id.edit_title);
		// Title text and the visibility of the old-number row follow whether a previous number was
		// passed in.
		if (TextUtils.isEmpty(lastMobile)) {
			last_backup_moblie_layout.setVisibility(View.GONE);
			edit_title.setText("添加备用手机");
		} else {
			last_backup_moblie_layout.setVisibility(View.VISIBLE);
			last_backup_moblie.setText(lastMobile);
			edit_title.setText("修改备用手机");
		}

	}

	private void requestSMSCode(String mobile, String smsType) {
		NNRequestParams params = new NNRequestParams();
		params.put("mobile", mobile);
		params.put("type", smsType);

		// The button is disabled and the timer started only on a 200/"success" reply; any other
		// reply leaves it enabled for another try, and failures go to the base handler.
		NNOkHttpClient.instance().get(NNOkHttpClient.API_GET_CODE_V2(), params, new NNOkHttpResponseJsonHandler() {
			@Override public void onSuccess(int statusCode, JSONObject result) {
				try {
					int status = result.getIntValue("status");
					String notice = result.getString("notice");
					// A reply without "notice" throws inside equals and is absorbed by the catch
					// below, so nothing changes on screen.
					if (status == 200 && notice
							.equals("success")) {
						mGetValidCode.setEnabled(false);
						mGetValidCode.setBackgroundResource(R.drawable.nn_btn_5_c3c3c3);
						mTimer.start();
						mCodeEditText.requestFocus();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String errMsg, Throwable throwable) {
				super.onFailure(statusCode, errMsg, throwable);
			}
		});
	}

	private void requestCreateBackupMobile() {
		// The overlay is shown before sending and hidden in both callbacks, so every completed
		// request takes it down.
		layout_loading.setVisibility(View.VISIBLE, false);
		layout_loading.setTip("正在提交...");

		NNRequestParams params = new NNRequestParams();
		params.put("token", AccountUtil.getToken());
		// Sends the values onClick just re-read from the fields, not only the watcher copies.
		params.put("mobile", mMobile);
		params.put("valid_code", mCode);
		NNOkHttpClient.instance().post(NNOkHttpClient.API_BACKUP_MOBILES(), params, new NNOkHttpResponseJsonHandler() {
			@Override public void onSuccess(int statusCode, JSONObject result) {
				// Hidden before parsing, so the overlay also goes away when parsing throws.
				layout_loading.setVisibility(View.GONE);
				try {
					int status = result.getIntValue("status");
					String notice = result.getString("notice");

					if (status == 200 && notice
							.equals("success")) {
						String message = result.getString("message");
						// The local toast appears only when the reply has no message; the result
						// and finish happen either way.
						if (TextUtils.isEmpty(message)) {
							toast("创建成功");
						}
						setResult(RESULT_OK);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String errMsg, Throwable throwable) {
				super.onFailure(statusCode, errMsg, throwable);
				layout_loading.setVisibility(View.GONE);
			}
		});
	}

	private void requestDeleteBackupMobile() {
		// With no previous number there is nothing to delete, so the call returns before the
		// overlay is shown.
		if (TextUtils.isEmpty(lastMobile)) {
			return;
		}
		layout_loading.setVisibility(View.VISIBLE, false);
		layout_loading.setTip("正在提交...");

		NNRequestParams params = new NNRequestParams();
		params.put("token", AccountUtil.getToken());
		params.put("mobile", lastMobile);
		NNOkHttpClient.instance()
				.delete(NNOkHttpClient.API_BACKUP_MOBILES(), params, new NNOkHttpResponseJsonHandler() {
					@Override public void onSuccess(int statusCode, JSONObject result) {
						layout_loading.setVisibility(View.GONE);
						try {
							int status = result.getIntValue("status");
							String notice = result.getString("notice");

							if (status == 200 && notice
									.equals("success")) {
								String message = result.getString("message");
								if (TextUtils.isEmpty(message)) {
									toast("删除成功");
								}
								setResult(RESULT_OK);
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String errMsg, Throwable throwable) {
						super.onFailure(statusCode, errMsg, throwable);
						layout_loading.setVisibility(View.GONE);
					}
				});
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pub_title_back_btn:
			finish();
			break;
		case R.id.btn_save:
			// Both fields are re-read here so validation uses exactly what is on screen; only a
			// fully valid pair reaches requestCreateBackupMobile.
			mCode = mCodeEditText.getText().toString();
			mMobile = mMobileEditText.getText().toString();
			if (!InputUtil.isMobileValid(mMobile)) {
				ToastUtil.show(this, getString(R.string.error_invalid_mobile), Toast.LENGTH_SHORT);
				mMobileEditText.requestFocus();
			} else if (!InputUtil.isSMSCodeFormatValid(mCode)) {
				ToastUtil.show(this, getString(R.string.error_invalid_sms_code), Toast.LENGTH_SHORT);
				mCodeEditText.requestFocus();
			} else {
				requestCreateBackupMobile();
			}

			break;
		case R.id.delete_mobile:
			requestDeleteBackupMobile();
			break;
		default:
			break;
		}
	}

}
