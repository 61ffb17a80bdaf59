/*
 * Base delegate for home-page sections. It binds the parts shared by every section, then hands the
 * parsed items to renderItems, which each subclass overrides for its own section_type. convert
 * draws the header image and top spacing, then the bottom bar with an optional title and "more"
 * button, each of which can open a scheme URL. It then parses the section_items JSON string into
 * the model list that section_type selects. Each stage runs in its own try block, so a failure is
 * printed and the later stages still run.
 */
package com.valvira.niuniuqiche.activities.list.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.HomeAdUserInfo;
import com.valvira.niuniuqiche.models.MyFcOrQuote;
import com.valvira.niuniuqiche.models.home.HomeAdImg;
import com.valvira.niuniuqiche.models.home.HomeAdPackageRes;
import com.valvira.niuniuqiche.models.home.HomeAdRes;
import com.valvira.niuniuqiche.models.home.HomePageBean;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.squareup.picasso.Picasso;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import java.util.ArrayList;
import java.util.List;

public class NNDelegateHomeSection implements ItemViewDelegate<Object>{
    /**
     * Context for loading images, resolving sizes and starting scheme handling; subclasses also
     * use it to inflate rows.
     */
    protected Context mContext;
    /**
     * These section_type values are compared in the switch in convert and in each subclass's
     * isForViewType. Being final fields set from literals, they are constants, which lets the
     * switch use them as case labels.
     */
    protected final String SECTION_TYEP_AD_IMG = "ad_img"; //首页轮报
    protected final String SECTION_TYEP_AD_IMG_SMALL = "ad_img_small"; //首页独立图片
    protected final String SECTION_TYEP_AD_PKG_RES = "ad_package_res"; //首页套餐推荐
    protected final String SECTION_TYEP_AD_RES = "ad_res"; //首页推荐新车
    protected final String SECTION_TYEP_AD_USER = "ad_user"; //首页用户评价
    protected final String SECTION_TYEP_AD_FC = "fc"; //找车

    public NNDelegateHomeSection(Context context){
        mContext = context;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        if(item != null){
            if(item instanceof HomePageBean.Section){
                return true;
            }
        }
        return false;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        // Null items and objects that are not a Section bind nothing.
        if(o == null){
            return;
        }
        if(o instanceof HomePageBean.Section){
            final HomePageBean.Section section = (HomePageBean.Section)o;

            try{
                ImageView imgHeader = (ImageView)holder.getView(R.id.img_header);
                View spaceTop = holder.getView(R.id.space_top);
                final HomePageBean.SectionHeader sectionHeader = section.section_header;
                // With a header image URL, the image is shown and the top spacing is 23.5 dp;
                // otherwise the image is hidden and the spacing drops to 10 dp.
                if(sectionHeader != null && !TextUtils.isEmpty(sectionHeader.bg_image_url)){
                    imgHeader.setVisibility(View.VISIBLE);
                    spaceTop.getLayoutParams().height = ViewUtils.dip2px(mContext,23.5f);
                    if(!TextUtils.isEmpty(sectionHeader.bg_image_url)){
                        // RGB_565 decodes the header without an alpha channel, at two bytes per
                        // pixel.
                        Picasso.with(mContext).load(sectionHeader.bg_image_url).config(Bitmap.Config.RGB_565).into(imgHeader);
                    }
                }else{
                    imgHeader.setVisibility(View.GONE);
                    spaceTop.getLayoutParams().height = ViewUtils.dip2px(mContext, 10);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            try{
                LinearLayout layoutBottom = (LinearLayout)holder.getView(R.id.layout_bottom);
                final HomePageBean.SectionBottom bottom = section.section_bottom;
                // The bar is hidden when there is no bottom object, or when it has neither
                // title_html nor button text. A bottom with an empty title but a button with text
                // still shows the bar, with only the button part.
                if(bottom == null || (TextUtils.isEmpty(bottom.title_html) && (bottom.show_more_button == null || TextUtils.isEmpty(bottom.show_more_button.text)))){
                    layoutBottom.setVisibility(View.GONE);
                }else{
                    layoutBottom.setVisibility(View.VISIBLE);
                    LinearLayout layoutAdd = (LinearLayout)layoutBottom.findViewById(R.id.layout_add);
                    TextView textTitle = (TextView)layoutAdd.findViewById(R.id.text_title);
                    // The title is rendered from HTML. The whole bottom bar becomes clickable only
                    // when the bottom has its own scheme_url.
                    if(!TextUtils.isEmpty(bottom.title_html)){
                        layoutAdd.setVisibility(View.VISIBLE);
                        textTitle.setText(Html.fromHtml(bottom.title_html));
                        if(!TextUtils.isEmpty(bottom.scheme_url)){
                            layoutBottom.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SchemeUtil.getInstance().initData(mContext, bottom.scheme_url).schemeProcessing();
                                }
                            });
                        }
                    }else{
                        layoutAdd.setVisibility(View.GONE);
                    }
                    FrameLayout layoutMore = (FrameLayout) layoutBottom.findViewById(R.id.layout_more);
                    TextView textMore = (TextView)layoutBottom.findViewById(R.id.text_more);
                    // The "more" button gets its own listener on layoutMore, separate from the
                    // bar's listener.
                    if(bottom.show_more_button != null && !TextUtils.isEmpty(bottom.show_more_button.text)){
                        layoutMore.setVisibility(View.VISIBLE);
                        textMore.setText(bottom.show_more_button.text);
                        if(!TextUtils.isEmpty(bottom.show_more_button.scheme_url)){
                            layoutMore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SchemeUtil.getInstance().initData(mContext, bottom.show_more_button.scheme_url).schemeProcessing();
                                }
                            });
                        }
                    }else{
                        layoutMore.setVisibility(View.GONE);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Starts empty, so renderItems always receives a non-null list. A parse failure or an
            // unmatched section_type leaves it empty, which subclasses treat as a section with
            // nothing to show.
            List<Object> sectionItems = new ArrayList<>();
            try {
                // A null section_type makes the string switch throw; the catch below prints it and
                // the list stays empty.
                switch (section.section_type){
                    case SECTION_TYEP_AD_IMG: {
                        // section_items is a JSON string parsed into a typed list, keeping fields
                        // in JSON order. Each case yields a different model class, which
                        // subclasses then filter with instanceof.
                        List<HomeAdImg> mSectionItems = JSON.parseObject(section.section_items, new TypeReference<List<HomeAdImg>>() {
                        }, Feature.OrderedField);
                        if(mSectionItems != null && mSectionItems.size() > 0){
                            sectionItems.addAll(mSectionItems);
                        }
                        break;
                    }
                    case SECTION_TYEP_AD_IMG_SMALL:{
                        List<HomeAdImg> mSectionItems = JSON.parseObject(section.section_items, new TypeReference<List<HomeAdImg>>() {
                        }, Feature.OrderedField);
                        if(mSectionItems != null && mSectionItems.size() > 0){
                            sectionItems.addAll(mSectionItems);
                        }
                        break;
                    }
                    case SECTION_TYEP_AD_PKG_RES:{
                        List<HomeAdPackageRes> mSectionItems = JSON.parseObject(section.section_items, new TypeReference<List<HomeAdPackageRes>>() {
                        }, Feature.OrderedField);
                        if(mSectionItems != null && mSectionItems.size() > 0){
                            sectionItems.addAll(mSectionItems);
                        }
                        break;
                    }
                    case SECTION_TYEP_AD_RES:{
                        List<HomeAdRes> mSectionItems = JSON.parseObject(section.section_items, new TypeReference<List<HomeAdRes>>() {
                        }, Feature.OrderedField);
                        if(mSectionItems != null && mSectionItems.size() > 0){
                            sectionItems.addAll(mSectionItems);
                        }
                        break;
                    }
                    case SECTION_TYEP_AD_USER:{
                        List<HomeAdUserInfo> mSectionItems = JSON.parseObject(section.section_items, new TypeReference<List<HomeAdUserInfo>>() {
                        }, Feature.OrderedField);
                        if(mSectionItems != null && mSectionItems.size() > 0){
                            sectionItems.addAll(mSectionItems);
                        }
                        break;
                    }
                    case SECTION_TYEP_AD_FC:{
                        List<MyFcOrQuote> mSectionItems = JSON.parseObject(section.section_items, new TypeReference<List<MyFcOrQuote>>() {
                        }, Feature.OrderedField);
                        if(mSectionItems != null && mSectionItems.size() > 0){
                            sectionItems.addAll(mSectionItems);
                        }
                        break;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            try{
                // Subclass rendering is wrapped so that an exception in one section is printed
                // instead of stopping the bind.
                renderItems(holder, sectionItems, position);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_home_section;
    }

    /**
     * 渲染所有子项
     */
    protected void renderItems(ViewHolder holder, List<Object> sectionItems, int position){

    }
}
