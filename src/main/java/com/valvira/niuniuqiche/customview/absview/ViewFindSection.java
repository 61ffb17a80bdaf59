/*
 * Adds a section header showing the given text and a refresh area whose taps are forwarded to an
 * optional NNOnClickListener. The listener field is read at tap time, so it may be set before or
 * after fillView.
 */
package com.valvira.niuniuqiche.customview.absview;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;

public class ViewFindSection extends AbsHeaderView<String>{

    private FrameLayout section_layout;
    private TextView section_text;
    private LinearLayout section_refresh;

    public ViewFindSection(Activity activity) {
        super(activity);
    }

    @Override
    protected void getView(String str, ListView listView) {
        View view = mInflate.inflate(R.layout.view_find_section, listView, false);
        section_layout = (FrameLayout) view.findViewById(R.id.section_layout);
        section_text = (TextView)view.findViewById(R.id.section_text);
        section_text.setText(str);
        section_refresh = (LinearLayout)view.findViewById(R.id.refresh_data);
        section_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are dropped.
                if (nnOnClickListener != null) {
                    nnOnClickListener.onClick(v);
                }
            }
        });
        listView.addHeaderView(view);
    }

    /**
     * Works only after fillView has built the header with non-null text, since section_layout is
     * assigned in getView.
     */
    public void setSectionVisibility(int visibility){
        section_layout.setVisibility(visibility);
    }

    private NNOnClickListener nnOnClickListener;

    public void setNnOnClickListener(NNOnClickListener l) {
        this.nnOnClickListener = l;
    }

    public interface NNOnClickListener {
        /**
         * Receives the refresh view that was tapped.
         */
        void onClick(View v);
    }
}
