package com.valvira.niuniuqiche.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNUserInfoCardView;
import com.valvira.niuniuqiche.models.user.CompanyMembers;
import com.valvira.niuniuqiche.utils.SchemeUtil;

import java.util.HashMap;
import java.util.List;

public class NNCompanyMembersActivity extends NNBaseActivity implements View.OnClickListener {

    private LinearLayout mFaq_title_layout;
    private LinearLayout mBackbtn;
    private TextView mTitle_text;
    private String mPageTitle = "公司员工";
    private List<CompanyMembers> members;
    private ListView company_members_lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_members);

        // Unchecked cast of the serialized extra; if the extra is absent, the list view never gets
        // an adapter and no rows appear.
        members = (List<CompanyMembers>) getIntent().getSerializableExtra("company_members");
        initViews();
        if (members != null) {
            setDataToViews(members);
        }
    }

    private void initViews() {
        //标题栏
        mFaq_title_layout = (LinearLayout) findViewById(R.id.faq_title_layout);
        mBackbtn = (LinearLayout) mFaq_title_layout.findViewById(R.id.pub_title_back_btn);
        mTitle_text = (TextView) mFaq_title_layout.findViewById(R.id.pub_title_text);
        mBackbtn.setOnClickListener(this);
        mTitle_text.setText(mPageTitle);
        company_members_lv = (ListView) findViewById(R.id.company_members_lv);
        // Zero divider height, so rows sit directly against each other.
        company_members_lv.setDividerHeight(0);
    }


    private void setDataToViews(List<CompanyMembers> members) {
        if (members == null) {
            return;
        }
        company_members_lv.setAdapter(new MembersAdapter(this, members, R.layout.view_company_members_item));
        company_members_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, so it matches the tapped row; its id goes into
                // the map under "user_id" for the scheme handler.
                CompanyMembers member = (CompanyMembers) parent.getItemAtPosition(position);
                HashMap<String, Object> map = new HashMap<>();
                map.put("user_id", member.id);
                SchemeUtil.getInstance().initData(NNCompanyMembersActivity.this, "niuniu://2", map).schemeProcessing();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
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
    }

    /**
     * Binds each CompanyMembers item to the NNUserInfoCardView held in the row layout.
     */
    class MembersAdapter extends WNBaseAdapter<CompanyMembers> {
        public MembersAdapter(Context context, List<?> listDatas, int layoutId) {
            super(context, listDatas, layoutId);
        }
        @Override
        public void convertView(WNViewHolder holder, CompanyMembers item, int position) {
            NNUserInfoCardView card = (NNUserInfoCardView) holder.getView(R.id.layout_content);
            // Rendering is left to the card with a null second argument, and the card's top line
            // is then hidden on every row, including the first.
            card.renderDataToView(item, null);
            card.setTopLineVisible(View.GONE);
        }
    }
}
