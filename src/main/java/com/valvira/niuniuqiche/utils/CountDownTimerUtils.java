/*
 * Drives a resend countdown on a verification-code button. While ticking, the TextView is
 * unclickable, grey and shows the seconds left. On finish it becomes clickable again, shows its
 * tip text and gets the orange background back. isRunning reports whether a tick has come with no
 * finish since.
 */
package com.valvira.niuniuqiche.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;

public class CountDownTimerUtils extends CountDownTimer {

  private TextView mTextView;
  private boolean isRunning;
  private String defaultTip = "验证码";

  public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    mTextView = textView;
  }

  @Override
  public void onTick(long millisUntilFinished) {
    isRunning = true;
    //设置不可点击
    mTextView.setClickable(false);
    //设置倒计时时间
    mTextView.setText(millisUntilFinished / 1000 + "s后重发");
    //设置按钮为灰色，这时是不能点击的
    mTextView.setBackgroundResource(R.drawable.nn_btn_5_c3c3c3);
  }

  @Override
  public void onFinish() {
    isRunning = false;
    // Shows the tip set through setDefaultTip, or "验证码" if none was set.
    mTextView.setText(defaultTip);
    //设置可点击
    mTextView.setClickable(true);
    //恢复按钮背景
    mTextView.setBackgroundResource(R.drawable.nn_btn_1_ff8500);
  }

  public boolean isRunning() {
    return isRunning;
  }

  public void setDefaultTip(String defaultTip) {
    this.defaultTip = defaultTip;
  }
}
