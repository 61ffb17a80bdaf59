/*
 * Shows a titled, horizontally scrolling strip of company videos with an optional bottom link, and
 * hides itself when there is nothing to show. initData creates the video list and the adapter that
 * reads it, and wires item clicks. initView inflates the layout into this view, and
 * renderDataToView then fills the header, list and footer from one section bean. The list object
 * is shared between this view and the adapter, so data reaches the rows by refilling that list and
 * notifying the adapter. Clicks first report a label to the optional callback set through
 * setOnClickCallBack, then open the item's scheme URL.
 */
package com.valvira.niuniuqiche.customview.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.user.adapter.CompanyVideoAdapter;
import com.valvira.niuniuqiche.customview.NNWidgetBaseLayout;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.user.CompanyVideoSectionBean;
import com.valvira.niuniuqiche.models.user.VideoBean;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;

import java.util.ArrayList;
import java.util.List;

public class NNCompanyVideos extends NNWidgetBaseLayout {

    /**
     * Adapter built in initData over videoBeans; renderDataToView attaches it to the RecyclerView
     * on every render.
     */
    private CompanyVideoAdapter cardViewAdapter;
    private View rootView;
    /**
     * Section title from the last render; item clicks report it, or a fixed fallback label when it
     * is empty.
     */
    private String title;
    /**
     * The same list object the adapter reads, so it is cleared and refilled rather than replaced.
     */
    private List<VideoBean> videoBeans;
    /**
     * Optional receiver of click labels; while null, clicks only open their scheme URLs.
     */
    private ICallBackListener<String> iCallBackListener;

    public NNCompanyVideos(Context context) {
        super(context);
    }

    public NNCompanyVideos(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NNCompanyVideos(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initData() {
        videoBeans = new ArrayList<>();
        cardViewAdapter = new CompanyVideoAdapter(mContext, videoBeans);
        //设置Item点击监听
        cardViewAdapter.setActionListener(new CompanyVideoAdapter.HotelAction() {
            @Override
            public void onHotelClick(View view, int position) {
                // Reports the rendered section title, or the fixed fallback label when none was
                // rendered, before the video's scheme is processed.
                if (iCallBackListener != null) {
                    iCallBackListener.onSuccess(!TextUtils.isEmpty(title) ? title : "公司视频");
                }
                // Guards against a position past the end of the current list, for example a click
                // arriving after a refill with fewer videos.
                if (videoBeans != null && position < videoBeans.size()) {
                    VideoBean videoBean = videoBeans.get(position);
                    SchemeUtil.getInstance().initData(mContext, videoBean.scheme_url).schemeProcessing();
                }
            }
        });

    }

    @Override
    public void initView() {
        // renderDataToView looks up its child views in rootView, so this must have run before any
        // render or rootView is still null.
        rootView = View.inflate(mContext, R.layout.layout_company_photo_video, null);
        this.addView(rootView);
    }

    /**
     * Hides the whole block when the bean is null or has no videos. Otherwise it shows the block,
     * sets the header from section_title, binds at most 20 videos and shows the footer only when
     * section_bottom has a non-empty title.
     */
    public void renderDataToView(CompanyVideoSectionBean companyVideoSectionBean) {
        if (companyVideoSectionBean != null) {
            if (companyVideoSectionBean.videos != null && !companyVideoSectionBean.videos.isEmpty()) {
                rootView.setVisibility(View.VISIBLE);
                LinearLayout section_layout = rootView.findViewById(R.id.section_layout);
                View section_layout_line = rootView.findViewById(R.id.section_layout_line);
                TextView section_title = rootView.findViewById(R.id.section_title);
                RecyclerView photos_rv = rootView.findViewById(R.id.photos_rv);
                //没有底部文字
                View no_bottom_layout_line = rootView.findViewById(R.id.no_bottom_layout_line);
                //有底部文字
                View have_bottom_layout_line = rootView.findViewById(R.id.have_bottom_layout_line);
                LinearLayout section_bottom_layout = rootView.findViewById(R.id.section_bottom_layout);
                TextView section_bottom_title = rootView.findViewById(R.id.section_bottom_title);
                // Stored even when empty, so a later item click uses the fallback label instead of
                // an earlier section's title.
                title = companyVideoSectionBean.section_title;
                if (!TextUtils.isEmpty(companyVideoSectionBean.section_title)) {
                    section_layout.setVisibility(View.VISIBLE);
                    section_layout_line.setVisibility(View.VISIBLE);
                    section_title.setText(companyVideoSectionBean.section_title);
                } else {
                    section_layout.setVisibility(View.GONE);
                    section_layout_line.setVisibility(View.GONE);
                }
                // The horizontal layout manager, the animator and the adapter are set again on
                // every render, before the data is swapped in.
                photos_rv.setHasFixedSize(true);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                photos_rv.setLayoutManager(linearLayoutManager);
                photos_rv.setItemAnimator(new DefaultItemAnimator());
                photos_rv.setAdapter(cardViewAdapter);

                if (videoBeans != null) {
                    videoBeans.clear();
                    // Caps the strip at 20 items: a section with 25 videos shows indices 0 to 19,
                    // and one with 8 shows all 8.
                    if (companyVideoSectionBean.videos.size() > 20) {
                        videoBeans.addAll(companyVideoSectionBean.videos.subList(0, 20));
                    } else {
                        videoBeans.addAll(companyVideoSectionBean.videos);
                    }
                }
                // A full refresh is needed because the list was rebuilt in place, not edited item
                // by item.
                cardViewAdapter.notifyDataSetChanged();
                if (companyVideoSectionBean.section_bottom != null && !TextUtils.isEmpty(companyVideoSectionBean.section_bottom.title)) {
                    // Two separator lines take turns: the footer variant is shown together with
                    // the footer, the other one when there is no footer.
                    no_bottom_layout_line.setVisibility(View.GONE);
                    have_bottom_layout_line.setVisibility(View.VISIBLE);
                    section_bottom_layout.setVisibility(View.VISIBLE);
                    section_bottom_layout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (iCallBackListener != null) {
                                // The footer click reports its title with a section_ prefix, so
                                // the callback can tell it apart from an item click, which reports
                                // the section title.
                                iCallBackListener.onSuccess("section_" + companyVideoSectionBean.section_bottom.title);
                            }
                            SchemeUtil.getInstance().initData(mContext, companyVideoSectionBean.section_bottom.scheme_url).schemeProcessing();
                        }
                    });
                    section_bottom_title.setText(TUtils.convertString(companyVideoSectionBean.section_bottom.title));
                } else {
                    no_bottom_layout_line.setVisibility(View.VISIBLE);
                    have_bottom_layout_line.setVisibility(View.GONE);
                    section_bottom_layout.setVisibility(View.GONE);
                }

            } else {
                rootView.setVisibility(View.GONE);
            }

        } else {
            rootView.setVisibility(View.GONE);
        }

    }

    public void setOnClickCallBack(ICallBackListener<String> iCallBackListener) {
        this.iCallBackListener = iCallBackListener;
    }

}
