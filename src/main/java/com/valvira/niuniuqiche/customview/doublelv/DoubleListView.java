/*
 * A two-column picker with regions (RFAreaNames) on the left and that region's areas (RFAreasBean)
 * on the right. A left click refills the right column with the clicked region's areas. A right
 * click stamps the selected region name onto the area, keeps it as the last pick and reports it to
 * the listener. Both adapters get leftLvData and rightLvData at construction, and afterwards those
 * lists are only cleared and refilled in place. Highlighting is matched by display strings, not
 * positions. refreshDataToView restores the last pick first, then a region given through
 * setSelectItem, and otherwise falls back to the first region.
 */
package com.valvira.niuniuqiche.customview.doublelv;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.resfilter.RFAreaNames;
import com.valvira.niuniuqiche.models.resfilter.RFAreasBean;

import java.util.ArrayList;
import java.util.List;

public class DoubleListView extends LinearLayout{

    private Context mContext;

    /**
     * These exact list objects are passed to the adapters in initView, so every later change edits
     * them in place and then notifies the adapter.
     */
    private List<RFAreaNames> leftLvData = new ArrayList<>();
    private List<RFAreasBean> rightLvData = new ArrayList<>();

    private LeftLvAdapter leftLvAdapter;
    private RightLvAdapter rightLvAdapter;

    private ListView leftListView;
    private ListView rightListView;

    private RFAreaNames areaNames;//左侧选中item
    /**
     * Set only by a right click and cleared by resetDefault. While it is non-null,
     * refreshDataToView rebuilds both highlights and the right column from it instead of using
     * defaults.
     */
    private RFAreasBean lastAreaBean;//最后选中的item（左右侧组合）
    private IDoubleListViewListener iDoubleListViewListener;

    /**
     * Written by setSelectItem and read only in the first-load branch of refreshDataToView, to
     * choose which region starts selected.
     */
    private String schemeRegion;
    private String schemeArea;

    public DoubleListView(Context context) {
        super(context);
        initView(context);
    }

    public DoubleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DoubleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        mContext = context;
        // Inflated without a parent and attached with addView at the end of this method.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_double_listview_layout, null);
        leftListView = (ListView) layout.findViewById(R.id.left_lv);
        leftListView.setDividerHeight(0);
        rightListView = (ListView) layout.findViewById(R.id.right_lv);
        rightListView.setDividerHeight(0);
        leftLvAdapter = new LeftLvAdapter(mContext, leftLvData, R.layout.view_double_lv_left_item);
        rightLvAdapter = new RightLvAdapter(mContext, rightLvData, R.layout.view_double_lv_right_item);
        leftListView.setAdapter(leftLvAdapter);
        rightListView.setAdapter(rightLvAdapter);

        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                areaNames = (RFAreaNames) parent.getItemAtPosition(position);
                if (areaNames != null) {
                    leftLvAdapter.setSelectItem(areaNames.getRegion_display());
                    // The right column's highlight string is not reset here. An area in the new
                    // region with the same display name as the old pick stays highlighted.
                    rightLvData.clear();
                    rightLvData.addAll(areaNames.getAreas());
                    rightLvAdapter.notifyDataSetChanged();
                    if (iDoubleListViewListener != null) {
                        iDoubleListViewListener.onLeftItemClick(areaNames);
                    }
                }
            }
        });

        rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RFAreasBean areasBean = (RFAreasBean) parent.getItemAtPosition(position);
                if (areasBean != null) {
                    rightLvAdapter.setSelectItem(areasBean.getArea_display());
                    // Copies the current left selection into the bean, so lastAreaBean holds both
                    // names that refreshDataToView later matches on. This changes the bean inside
                    // the region's own area list.
                    areasBean.setRegion_display(leftLvAdapter.getSelectedItem());
                    lastAreaBean = areasBean;
                    if (iDoubleListViewListener != null) {
                        iDoubleListViewListener.onRightItemClick(areasBean);
                    }
                }
            }
        });
        addView(layout);
    }

    public void refreshDataToView(List<RFAreaNames> areaNamesList) {
        leftLvData.clear();
        rightLvData.clear();
        if (areaNamesList != null && !areaNamesList.isEmpty()) {
            leftLvData.addAll(areaNamesList);
            // The right column is filled from the first region whose region_display equals the
            // stored one. If no region matches, the right column stays empty while the stored
            // highlights remain.
            if (lastAreaBean != null) {
                leftLvAdapter.setSelectItem(lastAreaBean.getRegion_display());
                rightLvAdapter.setSelectItem(lastAreaBean.getArea_display());
                for (RFAreaNames area : areaNamesList) {
                    if (!TextUtils.isEmpty(area.getRegion_display())
                            && area.getRegion_display().equals(lastAreaBean.getRegion_display())) {
                        rightLvData.addAll(area.getAreas());
                        break;
                    }
                }
            } else {//首次加载，无历史数据
                // Example: with regions [A, B] and schemeRegion "B", B is highlighted and B's
                // areas fill the right column. With schemeRegion empty or unmatched, A is used.
                // The right highlight keeps whatever setSelectItem last gave it.
                areaNames = areaNamesList.get(0);
                if (!TextUtils.isEmpty(schemeRegion)) {
                    for (RFAreaNames names : areaNamesList) {
                        if (schemeRegion.equals(names.getRegion_display())) {
                            areaNames = names;
                            break;
                        }
                    }
                }
                // This check fails only when the chosen list element is itself null.
                if (areaNames != null) {
                    leftLvAdapter.setSelectItem(areaNames.getRegion_display());
                    rightLvData.addAll(areaNames.getAreas());
                }
            }
        }
        // Runs even for a null or empty input, so both columns are redrawn empty in that case.
        leftLvAdapter.notifyDataSetChanged();
        rightLvAdapter.notifyDataSetChanged();
    }


    /**
     * Clears both highlights and the last pick but leaves the data, so the next refresh takes the
     * first-load branch. schemeRegion is kept and still steers that branch.
     */
    public void resetDefault() {
        if (lastAreaBean != null) {
            lastAreaBean = null;
        }
        if (leftLvAdapter != null) {
            leftLvAdapter.setSelectItem("");
        }
        if (rightLvAdapter != null) {
            rightLvAdapter.setSelectItem("");
        }
    }

    /**
     * Highlights the pair right away and keeps it for a later refreshDataToView that has no
     * previous pick.
     */
    public void setSelectItem(String region_display, String area_display) {
        schemeRegion = region_display;
        schemeArea = area_display;
        if (leftLvAdapter != null) {
            leftLvAdapter.setSelectItem(region_display);
        }
        if (rightLvAdapter != null) {
            rightLvAdapter.setSelectItem(area_display);
        }
    }

    public void setDoubleListViewListener(IDoubleListViewListener listener) {
        iDoubleListViewListener = listener;
    }

    public interface IDoubleListViewListener {

        void onLeftItemClick(RFAreaNames areaNames);

        void onRightItemClick(RFAreasBean areasBean);
    }

}
