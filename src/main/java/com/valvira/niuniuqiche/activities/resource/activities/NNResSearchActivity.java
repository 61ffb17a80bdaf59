/*
 * Search-result version of the filtered list. It shows the search bar with the current keyword and
 * hides the header's title text. When the query was corrected, it shows the corrected keyword and
 * a banner that offers to search the original instead. onSaveInstanceState is left empty, so
 * neither the parent's saved names nor view state is stored.
 */
package com.valvira.niuniuqiche.activities.resource.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.utils.TUtils;

/**
 * 搜索结果页面
 *
 */
public class NNResSearchActivity extends NNResFilteredActivity {

    private TextView res_search_title_text;
    /**
     * HTML template whose %1$s is replaced by the corrected query and shown highlighted.
     */
    private String tip = "为您显示<font color='#F24948'>“%1$s”</font>相关的资源，";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pub_search_layout.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(searchContent)) {
            pub_search_keyword.setText(searchContent);
        }

        // Looked up inside the header search layout and hidden, since the search bar replaces it.
        res_search_title_text = (TextView) res_header_search_layout.findViewById(R.id.res_search_title_text);
        res_search_title_text.setVisibility(View.GONE);
    }

    @Override
    protected void setCorrectedQueryView(String oldQuery, String reallyQuery) {
        // For example, an old query "abc" corrected to "abd" puts "abd" in the search box and
        // shows a banner offering "仍然搜索" for "abc". With no correction, the banner is hidden, and
        // the correction area is hidden only when mNoSpellCheck is set.
        if (!TextUtils.isEmpty(reallyQuery)) {
            pub_search_keyword.setText(reallyQuery);

            setCorrectedViewVis(true);
            mCorrectedLayout.setVisibility(View.VISIBLE);
            mCorrectedLayout.changeContent(String.format(tip, TUtils.convertString(reallyQuery)), "仍然搜索",
                    TUtils.convertString(oldQuery));
        } else {
            mCorrectedLayout.setVisibility(View.GONE);
            if (mNoSpellCheck) {
                setCorrectedViewVis(false);
            }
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
     * Skipping super also skips NNResFilteredActivity's save to AtyStateUtil.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
}
