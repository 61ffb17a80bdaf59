/*
 * Renders one package entry as a tappable row with an image, an HTML title and right-side title,
 * an optional subtitle and an optional detail line. The constructors inflate the row layout once.
 * Each renderDataToView call then fills or hides views inside that same tree, so the view can be
 * rendered again with new data. setCallBackListener must be called before renderDataToView,
 * because the tap handler is attached only while rendering.
 */
package com.valvira.niuniuqiche.customview.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.home.HomeAdPackageRes;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.squareup.picasso.Picasso;

/**
 * Holds one inflated row as its only child and refills it in place on each render.
 */
public class NNHomeAdPackageResView extends LinearLayout {

    private Context mContext;

    private LinearLayout rootView;

    /**
     * Receives the rendered item when the row's cell layout is tapped. It stays null until
     * setCallBackListener is called.
     */
    private ICallBackListener<HomeAdPackageRes> iCallBackListener;

    public NNHomeAdPackageResView(Context context) {
        super(context);
        initData(context);
        initViews();
    }

    public NNHomeAdPackageResView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
        initViews();
    }

    public NNHomeAdPackageResView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
        initViews();
    }

    private void initData(Context context) {
        mContext = context;
    }

    private void initViews() {
        // Inflating with a null parent means the XML root's layout_ attributes are not applied.
        // addView then gives the row this LinearLayout's default layout params.
        rootView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_home_ad_package_res, null);
        addView(rootView);
    }

    public void renderDataToView(final HomeAdPackageRes homeAdPackageRes){
        // A null item hides the whole row but leaves its children's old content in place.
        if (homeAdPackageRes != null){
            rootView.setVisibility(View.VISIBLE);
            if (iCallBackListener != null){
                // The handler reads the listener field at tap time and passes the item captured by
                // this render.
                rootView.findViewById(R.id.cell_layout).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iCallBackListener.onSuccess(homeAdPackageRes);
                    }
                });
            }

            ImageView leftImg = (ImageView)rootView.findViewById(R.id.img_left);
            // With an empty URL no load starts, so the image keeps whatever it showed before.
            // RGB_565 uses 2 bytes per pixel and no alpha, against 4 for ARGB_8888.
            if (!TextUtils.isEmpty(homeAdPackageRes.image_url)) {
                Picasso.with(mContext).load(homeAdPackageRes.image_url).placeholder(R.drawable.img_home_ad_pkg_res_default).error(R.drawable.img_home_ad_pkg_res_default).config(Bitmap.Config.RGB_565).into(leftImg);
            }

			TextView titleTextView = (TextView)rootView.findViewById(R.id.text_title);
			titleTextView.setText(Html.fromHtml(TUtils.convertString(homeAdPackageRes.title_html)));
			TextView rightTitleTextView = (TextView)rootView.findViewById(R.id.text_right_title);
			rightTitleTextView.setText(Html.fromHtml(TUtils.convertString(homeAdPackageRes.right_title_html,"电议")));
			// measure(0, 0) passes UNSPECIFIED specs, so the next line gets the right title's
			// natural width even if layout has not run yet.
			rightTitleTextView.measure(0, 0);
			// Width left for the title is the screen width minus 135dp minus the right title. For
			// example, a 1080px screen at density 3 with a 200px right title leaves 1080 - 405 -
			// 200 = 475px. That width is passed along with sizes 16 and 14.
			TUtils.adaptiveTextSize(titleTextView,16,14,ViewUtils.getScreenWidthPixels(mContext) - ViewUtils.dip2px(mContext,135) - rightTitleTextView.getMeasuredWidth());

			TextView subTextView = (TextView)rootView.findViewById(R.id.text_sub_title);
			if (!TextUtils.isEmpty(homeAdPackageRes.subtitle_html)) {
				subTextView.setVisibility(View.VISIBLE);
				subTextView.setText(Html.fromHtml(TUtils.convertString(homeAdPackageRes.subtitle_html)));
			}else{
				subTextView.setVisibility(View.GONE);
			}

            TextView detailTextView = (TextView)rootView.findViewById(R.id.text_detail);
            if (!TextUtils.isEmpty(homeAdPackageRes.detail_html)){
                detailTextView.setVisibility(View.VISIBLE);
                detailTextView.setText(Html.fromHtml(homeAdPackageRes.detail_html));
            }else{
                detailTextView.setVisibility(View.GONE);
                // Clearing the text as well as hiding the view keeps a previous item's detail out
                // of it.
                detailTextView.setText("");
            }
        }else{
            rootView.setVisibility(View.GONE);
        }
    }

    public void setCallBackListener(ICallBackListener<HomeAdPackageRes> iCallBackListener) {
        this.iCallBackListener = iCallBackListener;
    }
}
