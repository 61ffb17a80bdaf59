/*
 * Lets the user choose one of three message notification modes (on, quiet at night, or off) by
 * setting or removing RongIM notification quiet hours. initViews reads the current quiet-hours
 * setting and posts OPEN, NIGHT or CLOSE to the handler, which shows the matching border. A tap
 * updates the borders at once, logs a BaiDuEvent and calls the matching setter, whose callbacks
 * record the night flag in AccountUtil. The tip text passes through toDBC before it is displayed.
 */
package com.valvira.niuniuqiche.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.utils.AccountUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * newmessage-notify-setting.
 */
public class NNMsgNotifySettingActivity extends NNBaseActivity implements View.OnClickListener {
    private TextView pub_title_text; // 中间标题
    private RelativeLayout open_layout;
    private RelativeLayout night_layout;
    private RelativeLayout close_layout;
    private ImageView open_border;
    private ImageView night_border;
    private ImageView close_border;
    private TextView tip;
    /**
     * Message codes for the handler; each one names the border to show.
     */
    private final int OPEN = 1;
    private final int NIGHT = 2;
    private final int CLOSE = 3;

    /**
     * Built with the no-arg constructor, so it runs on the Looper of the thread that creates the
     * activity; the quiet-hours callback posts here instead of touching the views itself.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case OPEN:
                    open_border.setVisibility(View.VISIBLE);
                    close_border.setVisibility(View.GONE);
                    night_border.setVisibility(View.GONE);
                    break;
                case NIGHT:
                    open_border.setVisibility(View.GONE);
                    close_border.setVisibility(View.GONE);
                    night_border.setVisibility(View.VISIBLE);
                    break;
                case CLOSE:
                    open_border.setVisibility(View.GONE);
                    close_border.setVisibility(View.VISIBLE);
                    night_border.setVisibility(View.GONE);
                    break;

            }
        }
    };

    /**
     * Converts fullwidth characters to halfwidth: the ideographic space U+3000 becomes an ASCII
     * space, and U+FF01 to U+FF5E shift down by 65248 (0xFEE0) to ASCII 0x21 to 0x7E, e.g. U+FF21
     * becomes 'A'; every other character is kept, and a null input throws.
     */
    public static String toDBC(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_notify_setting);
        initViews();
    }

    private void initViews() {
        pub_title_text = (TextView) findViewById(R.id.pub_title_text);
        pub_title_text.setText("新消息通知");
        findViewById(R.id.pub_title_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        open_layout = (RelativeLayout) findViewById(R.id.open_layout);
        open_layout.setOnClickListener(this);
        night_layout = (RelativeLayout) findViewById(R.id.night_layout);
        night_layout.setOnClickListener(this);
        close_layout = (RelativeLayout) findViewById(R.id.close_layout);
        close_layout.setOnClickListener(this);
        open_border = (ImageView) findViewById(R.id.open_border);
        night_border = (ImageView) findViewById(R.id.night_border);
        close_border = (ImageView) findViewById(R.id.close_border);
        RongIM.getInstance().getNotificationQuietHours(new RongIMClient.GetNotificationQuietHoursCallback() {
            @Override
            public void onSuccess(String s, int i) {
                // Classifies the stored span in minutes: 0 or less means off, 1 to 1438 means
                // night (setNightMode stores 480), exactly 1439 starting at "00:00:00" matches
                // what setOpenMode stores, and anything else, such as 1439 with another start,
                // falls back to off.
                if (i <= 0) {
                    handler.sendEmptyMessage(CLOSE);
                } else if (i < 1439) {
                    handler.sendEmptyMessage(NIGHT);
                } else if (i == 1439 && "00:00:00".equals(s)) {
                    handler.sendEmptyMessage(OPEN);
                }else{
                    handler.sendEmptyMessage(CLOSE);
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // A failure to read the setting is shown as the off mode.
                handler.sendEmptyMessage(CLOSE);
            }
        });
        tip = (TextView) findViewById(R.id.tip);
        // toDBC turns fullwidth punctuation in the tip into ASCII, e.g. the fullwidth comma
        // becomes ','.
        tip.setText(toDBC("如果设置为“只在夜间关闭”，牛牛将关闭00:00-08:00间的任何消息提醒。"));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.open_layout:
                BaiDuEvent.getInstance().onEvent(this, "E_MDND_OPEN", "开启");
                // The border switches immediately; the SDK callbacks below only update
                // AccountUtil.
                open_border.setVisibility(View.VISIBLE);
                close_border.setVisibility(View.GONE);
                night_border.setVisibility(View.GONE);
                setOpenMode();
                break;
            case R.id.night_layout:
                BaiDuEvent.getInstance().onEvent(this, "E_MDND_NIGHT", "只在夜间开启");
                open_border.setVisibility(View.GONE);
                close_border.setVisibility(View.GONE);
                night_border.setVisibility(View.VISIBLE);
                setNightMode();
                break;
            case R.id.close_layout:
                BaiDuEvent.getInstance().onEvent(this, "E_MDND_CLOSE", "关闭");
                open_border.setVisibility(View.GONE);
                close_border.setVisibility(View.VISIBLE);
                night_border.setVisibility(View.GONE);
                setCloseMode();
                break;

        }
    }

    /**
     * Sets quiet hours from 00:00:00 for 480 minutes, matching the tip's 00:00-08:00 window; the
     * AccountUtil night flag follows the outcome, true on success and false on error.
     */
    private void setNightMode() {
        RongIM.getInstance().setNotificationQuietHours("00:00:00", 480, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                AccountUtil.setIsNightMode(true);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                AccountUtil.setIsNightMode(false);

            }
        });
    }

    /**
     * A 1439-minute span from midnight is exactly the value initViews reads back as OPEN; only
     * success clears the night flag, and an error changes nothing.
     */
    private void setOpenMode() {
        RongIM.getInstance().setNotificationQuietHours("00:00:00", 1439, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                AccountUtil.setIsNightMode(false);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * Removes the quiet hours entirely; success clears the night flag, and an error changes
     * nothing.
     */
    private void setCloseMode() {
        RongIM.getInstance().removeNotificationQuietHours(new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                AccountUtil.setIsNightMode(false);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }
}
