/*
 * Shows a list of name/value demand rows taken from an intent extra and lets the user type a
 * remark capped at a character limit from the same extra. onCreate reads the extra, binds the
 * views, then fills the rows, and setDataToViews needs the views that initViews binds. A text
 * watcher refreshes a counter label and the confirm button on each edit. Confirm, the title back
 * button and system back are all blocked while the text is over the limit. The text reaches
 * listeners as an EventBus event posted on confirm and again in onDestroy.
 */
package com.valvira.niuniuqiche.activities.findcar.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.models.findcar.AuctionDemand;
import com.valvira.niuniuqiche.models.findcar.AuctionDemandSup;
import com.valvira.niuniuqiche.utils.NNEventType;

import io.rong.eventbus.EventBus;

import java.util.List;

/**
 * 功  能：接近匹配
 */
public class NNProximityMatchAty extends NNBaseActivity implements View.OnClickListener {
    private LinearLayout mBackbtn;
    private LinearLayout mTitle_layout;
    private TextView mTitle_text;

    private String mPageTitle = "接近匹配";

    private LinearLayout match_layout;
    private TextView match_title, match_content;
    private EditText other_require;
    private TextView limit_tv;
    private Button action_sure_btn;
    /**
     * Intent extra key under which the caller passes an AuctionDemandSup.
     */
    public static final String M_CONTENT = "M_CONTENT";
    private LayoutInflater mLayoutInflater;
    private View view;
    private List<AuctionDemand> demand;
    private AuctionDemand auctionDemand;
    private String pmResult;
    private String other_require_con;
    private int curEtLength = 0;
    /**
     * Stays 0 when no extra arrives, so any non-empty text then counts as over the limit.
     */
    private int curLimit = 0;
    private AuctionDemandSup demandItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //软键盘始终显示，窗口平移以露出输入框
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_proximity_match);
        getIntentInfo();
        initViews();
        setDataToViews();
    }

    private void getIntentInfo() {
		// A missing extra leaves demandItem null, and setDataToViews then fills nothing.
		demandItem = (AuctionDemandSup) getIntent().getSerializableExtra(M_CONTENT);
    }

	private void setDataToViews() {
		if(mLayoutInflater == null){
			mLayoutInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		if(demandItem!=null){
			curLimit=demandItem.getLimit_size();
			demand=demandItem.getValues();
			
			if (demand != null && demand.size() > 0) {
				// The loop variable shadows the demand field, and null entries get no row.
				for (AuctionDemand demand : demand) {
					if (demand != null) {
						// Each row is inflated without a parent and appended to match_layout in
						// list order.
						view = mLayoutInflater.inflate(R.layout.view_match_item, null);
						match_title = (TextView) view.findViewById(R.id.match_title);
						match_content = (TextView) view.findViewById(R.id.match_content);
						match_title.setText(convertString(demand.getName()));
						match_content.setText(convertString(demand.getValue()));
						match_layout.addView(view);
					}
				}
				// Here demand is the field list again, so this is its first entry, which exists
				// because the size check passed.
				auctionDemand=demand.get(0);
				other_require.setHint(demandItem.getPlaceholder());
			}
			// Setting the text fires the watcher, so the counter and button state are correct as
			// soon as the screen opens.
			other_require.setText(convertString(demandItem.getRemark()));
	        // Puts the cursor after any restored remark.
	        other_require.setSelection(other_require.getText().length());
		}
    }

    private void initViews() {
        mTitle_layout = (LinearLayout) findViewById(R.id.cu_title_layout);
        mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mBackbtn.setOnClickListener(this);
        mTitle_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mTitle_text.setText(mPageTitle);
        match_layout = (LinearLayout) findViewById(R.id.match_layout);
        // These lookups use the activity layout, and setDataToViews later points the fields at the
        // last inflated row.
        match_title = (TextView) findViewById(R.id.match_title);
        match_content = (TextView) findViewById(R.id.match_content);
        other_require = (EditText) findViewById(R.id.other_require1);
        limit_tv = (TextView) findViewById(R.id.limit_tv);
        action_sure_btn = (Button) findViewById(R.id.action_sure_btn);
        action_sure_btn.setOnClickListener(this);
        
        other_require.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// With a limit of 50, 51 characters show a red "字数超50上限" and 30 show a grey
				// "30/50个字".
				curEtLength = s.length();
				if(curEtLength>curLimit){
					limit_tv.setTextColor(0xFFF02713);
					limit_tv.setText(String.format("字数超%d上限", curLimit));
				}else{
					limit_tv.setTextColor(0xFF848484);
					limit_tv.setText(String.format("%d/%d个字", curEtLength,curLimit));
				}
				checkSubmitBtnStatus();
			}
		});
    }

	/////////////////////////////////////////////////////////////////
    //校验
	/////////////////////////////////////////////////////////////////
	private void checkSubmitBtnStatus() {
		// The button state depends only on whether the text is empty, and length is checked later
		// in checkLimit at click time.
		other_require_con=other_require.getText().toString();
		if (TextUtils.isEmpty(other_require_con)) {
			// 禁用按钮
			action_sure_btn.setOnClickListener(null);
			action_sure_btn.setBackgroundResource(R.drawable.btn_auctions_disable);
		} else {
			// 按钮可点
			action_sure_btn.setOnClickListener(this);
			action_sure_btn.setBackgroundResource(R.drawable.btn_auctions_confirm);
		}
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                // While the text is over the limit, checkLimit shows a toast and the screen stays
                // open.
                if(checkLimit()){
                	return;
                }
                finish();
                break;            
            case R.id.action_sure_btn:
            	if(checkLimit()){
            		return;
            	}
                if (other_require != null) {
                	// The event carries the raw remark, and onDestroy posts it once more after
                	// finish.
                	EventBus.getDefault().post(new NNEventType.NNProximityMatchEvent(other_require.getText().toString()));
                    finish();
                }
                break;            
        }
    }

	@Override
	public void onBackPressed() {
		// This applies the same limit guard to the system back key.
		if(checkLimit()){
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Returns true only for non-empty text longer than curLimit and keeps the text in pmResult, so
	 * with a limit of 10, eleven characters block leaving and ten do not.
	 */
	private boolean checkLimit() {
		if (other_require != null) {
            pmResult = other_require.getText().toString();
            if (!TextUtils.isEmpty(pmResult)) {
                if(pmResult.length()>curLimit){
                	toast(String.format("字符超%d上限", curLimit));
                	return true;
                }
            }
        }
		return false;
	}

	@Override
	protected void onDestroy() {
		if (other_require != null) {
			// Every exit path delivers the current remark, including both back paths that never
			// post it themselves.
			EventBus.getDefault().post(new NNEventType.NNProximityMatchEvent(other_require.getText().toString()));
        }
		super.onDestroy();
	}
	
	
}
