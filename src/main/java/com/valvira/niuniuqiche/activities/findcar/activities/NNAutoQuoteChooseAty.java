/*
 * Renders a single screen of choices for auto-quote settings and returns the picks to the caller.
 * onCreate reads the title, top message, item list and previous selection from the intent, and
 * renderAreasView builds one row per item. Item 0 uses the fixed "all" row in the layout; every
 * later item gets an inflated row appended to layout_content. selectedIndex holds the chosen
 * positions, with "all" exclusive against the other rows. finish packs the chosen items and
 * positions into the result intent.
 */
package com.valvira.niuniuqiche.activities.findcar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.models.AutoQuoteChooseItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NNAutoQuoteChooseAty extends NNBaseActivity implements View.OnClickListener {

    /**
     * ITEMS, TITLE and TOP_MESSAGE are input extras. SELECTED_INDEXS is read on entry and written
     * back on exit. SELECTED_ITEMS is output only.
     */
    public static final String ITEMS = "ITEMS";
    public static final String SELECTED_INDEXS = "SELECTED_INDEXS";
    public static final String TITLE = "TITLE";
    public static final String TOP_MESSAGE = "TOP_MESSAGE";
    public static final String SELECTED_ITEMS = "SELECTED_ITEMS";

    private LinearLayout mTitle_layout;
    private LinearLayout mBackbtn;
    private TextView mPub_title_text;
    private String title = "";

    private String top_message = "" ;
    private TextView text_top_message;

    private LinearLayout layout_content;

    private LinearLayout layout_item_all;
    private TextView text_item_all;
    private ImageView img_item_all_selected;

    private List<AutoQuoteChooseItem> items;
    /**
     * Checked with contains(i) for each position i to preselect rows when the screen opens.
     */
    private List<AutoQuoteChooseItem> lastSelectedIndexs;

    /**
     * Position 0 ("all") and any other position are never meant to be selected together; the click
     * handlers enforce this.
     */
    private Set<Integer> selectedIndex = new HashSet<>();

    /**
     * These two lists run in parallel and are indexed by item position, with slot 0 holding the
     * "all" row's views. The click handlers depend on that alignment.
     */
    private List<TextView> textViews = new ArrayList<>();
    private List<ImageView> imageViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_quote_choose);
        title = getIntent().getStringExtra(TITLE);
        top_message = getIntent().getStringExtra(TOP_MESSAGE);
        items = (List) getIntent().getSerializableExtra(ITEMS) ;
        lastSelectedIndexs = (List)getIntent().getSerializableExtra(SELECTED_INDEXS);
        initViews();
    }

    private void initViews() {
        mTitle_layout = (LinearLayout) findViewById(R.id.select_title_layout);
        mBackbtn = (LinearLayout) mTitle_layout.findViewById(R.id.pub_title_back_btn);
        mPub_title_text = (TextView) mTitle_layout.findViewById(R.id.pub_title_text);
        mBackbtn.setOnClickListener(this);
        mPub_title_text.setText(title);
        layout_content = (LinearLayout)findViewById(R.id.layout_content);
        layout_item_all = (LinearLayout)findViewById(R.id.layout_item_all);
        text_item_all = (TextView)findViewById(R.id.text_item_all);
        img_item_all_selected = (ImageView)findViewById(R.id.img_item_all_selected);
        text_top_message = (TextView)findViewById(R.id.text_top_message);
        text_top_message.setText(convertString(top_message));
        renderAreasView(layout_content,items);
    }

    private void renderAreasView (LinearLayout parent,List<AutoQuoteChooseItem> areas){
        // With no items nothing is drawn. finish then returns two empty lists even though it falls
        // back to index 0.
        if(areas == null || areas.size() == 0){
            return;
        }
        if(parent == null){
            return;
        }
        parent.removeAllViews();
        for (int i=0;i<areas.size();i++){
            final AutoQuoteChooseItem item = areas.get(i);
            // The first item is bound to the existing "all" row and is never added to parent.
            if(i == 0){
                textViews.add(text_item_all);
                imageViews.add(img_item_all_selected);
                if(lastSelectedIndexs != null)  {
                    //设置默认选中项
                    if(lastSelectedIndexs.contains(i)) {
                        text_item_all.setTextColor(getResources().getColor(R.color.nnc_FF8500));
                        img_item_all_selected.setVisibility(View.VISIBLE);
                        selectedIndex.add(i);
                    }
                }
                text_item_all.setText(convertString(item.getName()));
                layout_item_all.setTag(i);
                layout_item_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //选中第一项时取消其他所有选中项
                        int index = (int)v.getTag();
                        // Tapping "all" while it is already selected does nothing, so it cannot be
                        // deselected. Otherwise it clears every other selection and selects
                        // itself.
                        if (!selectedIndex.contains(index)) {
                            for(Integer mSelectedIndex : selectedIndex) {
                                textViews.get(mSelectedIndex).setTextColor(v.getResources().getColor(R.color.nnc_030303));
                                imageViews.get(mSelectedIndex).setVisibility(View.GONE);
                            }
                            selectedIndex.clear();
                            selectedIndex.add(index);
                            img_item_all_selected.setVisibility(View.VISIBLE);
                            text_item_all.setTextColor(v.getResources().getColor(R.color.nnc_FF8500));
                        }
                    }
                });
            }else{
                View view = (View.inflate(this, R.layout.view_auto_quote_choose_item,null));
                LinearLayout item_view = (LinearLayout)view;
                item_view.setTag(i);
                final TextView text_content = (TextView)view.findViewById(R.id.text_content);
                text_content.setText(convertString(item.getName()));
                final ImageView img_selected = (ImageView)view.findViewById(R.id.img_selected);
                textViews.add(text_content);
                imageViews.add(img_selected);
                if(lastSelectedIndexs != null)  {
                    //设置默认选中项
                    if(lastSelectedIndexs.contains(i)) {
                        text_content.setTextColor(getResources().getColor(R.color.nnc_FF8500));
                        img_selected.setVisibility(View.VISIBLE);
                        selectedIndex.add(i);
                    }
                }
                item_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int)v.getTag();
                        // Other rows toggle. Selecting one also drops 0 and restyles the "all"
                        // row, so {0} followed by a tap on row 2 gives {2}.
                        if(selectedIndex.contains(index)){
                            selectedIndex.remove(index);
                            img_selected.setVisibility(View.GONE);
                            text_content.setTextColor(v.getResources().getColor(R.color.nnc_030303));
                        }else{
                            selectedIndex.add(index);
                            selectedIndex.remove(0);
                            img_selected.setVisibility(View.VISIBLE);
                            text_content.setTextColor(v.getResources().getColor(R.color.nnc_FF8500));

                            textViews.get(0).setTextColor(v.getResources().getColor(R.color.nnc_030303));
                            imageViews.get(0).setVisibility(View.GONE);
                        }

                    }
                });
                parent.addView(item_view);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
        }
    }

    /**
     * Results are written here, so every close that goes through finish, including the title back
     * button, returns RESULT_OK.
     */
    public void finish() {
        Intent intent = new Intent();
        List<AutoQuoteChooseItem> selectedItems = new ArrayList<>() ;
        List<Integer> selectedIndexs = new ArrayList<>() ;
        // An empty selection falls back to the "all" row, so the caller always gets at least item
        // 0 when items exist.
        if(selectedIndex.isEmpty()){
            //默认选中第一项
            selectedIndex.add(0) ;
        }
        if(this.items != null && this.items.size() > 0){
            // The loop walks items in order, so the output is sorted by position. For example,
            // selectedIndex {3,1} gives indexes [1,3] and the matching items.
            for(int i = 0; i < this.items.size(); i++){
               if(selectedIndex.contains(i)){
                   selectedItems.add(this.items.get(i));
                   selectedIndexs.add(i);
               }
            }
        }
        intent.putExtra(SELECTED_ITEMS,(Serializable)selectedItems);
        intent.putExtra(SELECTED_INDEXS,(Serializable)selectedIndexs);
        setResult(RESULT_OK,intent);

        super.finish();
    }

    public static final String BY_TAG = "BY_TAG" ;
    public static final String BACK_AREA_DATA = "BACK_AREA_DATA";
    public static final String FROM_PAGE_NUMBER = "FROM_PAGE_NUMBER";
}
