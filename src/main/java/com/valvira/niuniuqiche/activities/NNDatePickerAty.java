/*
 * Shows a date picker limited to dates from today up to two years ahead and returns the chosen
 * date under RESULT_CONTENT as year-month-day with two-digit month and day. The starting date
 * comes from the LAST_CONTENT extra when it parses, otherwise from today. The year, month and day
 * fields are updated by the picker's change listener and read when "done" is pressed.
 */
package com.valvira.niuniuqiche.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;

import java.util.Calendar;

public class NNDatePickerAty extends NNBaseActivity implements View.OnClickListener {
    public static final String TITLE = "TITLE";
    /**
     * Earlier value to show first, expected as three dash-separated numbers with the month counted
     * from 1.
     */
    public static final String LAST_CONTENT = "LAST_CONTENT";
    public static final String RESULT_CONTENT = "RESULT_CONTENT";
    private String title = "选择日期";
    private String lastDate;

    private LinearLayout mTitleLayout, mBackBtn;
    private TextView mTitle_text;
    private TextView pub_edit_over;

    /**
     * month is 0-based, as in Calendar and DatePicker; it is shifted by one only when the result
     * is formatted.
     */
    private int year, month, day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_picker);
        initData();
        initView();
    }

    private void initData() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra(TITLE))) {
            title = getIntent().getStringExtra(TITLE);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra(LAST_CONTENT))) {
            lastDate = getIntent().getStringExtra(LAST_CONTENT);
        }
    }

    private void initView() {
        mTitleLayout = (LinearLayout) findViewById(R.id.csh_title_layout);
        mBackBtn = (LinearLayout) mTitleLayout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mTitleLayout.findViewById(R.id.pub_title_text);
        mBackBtn.setOnClickListener(this);
        mTitle_text.setText(title);

        pub_edit_over = (TextView) mTitleLayout.findViewById(R.id.pub_edit_over);
        pub_edit_over.setVisibility(View.VISIBLE);
        pub_edit_over.setOnClickListener(this);

        DatePicker datePickerView = (DatePicker) findViewById(R.id.datePickerView);
        Calendar calendar = Calendar.getInstance();

        // 初始化当前日期
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        if (!TextUtils.isEmpty(lastDate)) {
            try {
                // Example: a value whose parts read year, 3, 5 gives month index 2 and day 5.
                String[] dateStr = lastDate.split("-");
                year = Integer.parseInt(dateStr[0]);
                month = Integer.parseInt(dateStr[1]) - 1;
                day = Integer.parseInt(dateStr[2]);
            } catch (Exception e) {
                e.printStackTrace();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            }
        }
        // 给DatePicker控件初始化日期和设置日期变化的监听器
        datePickerView.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                // Tracks each change so onClick can read the current selection without querying
                // the picker.
                year = selectedYear;
                month = selectedMonth;
                day = selectedDay;
            }
        });
        // 可选范围：从今天起两年内
        datePickerView.setMinDate(Calendar.getInstance().getTimeInMillis());
        Calendar calendar2 = Calendar.getInstance();
        calendar2.add(Calendar.YEAR, 2);
        datePickerView.setMaxDate(calendar2.getTimeInMillis());
        // The fields are read back after the range is applied, so they match the date the picker
        // actually shows.
        year = datePickerView.getYear();
        month = datePickerView.getMonth();
        day = datePickerView.getDayOfMonth();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
            case R.id.pub_edit_over:
                Intent intent = new Intent();
                // Adds one to the 0-based month and pads it and the day to two digits; month index
                // 2 with day 5 is written as "03" and "05".
                intent.putExtra(RESULT_CONTENT, String.format("%d-%02d-%02d", year, month + 1, day));
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
