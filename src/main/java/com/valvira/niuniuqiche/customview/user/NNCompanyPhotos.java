/*
 * Shows a horizontally scrolling strip of company photos with an optional title and bottom link.
 * initData creates one photo list and the adapter over it, and renderDataToView refills that same
 * list with at most the first 20 photos and notifies the adapter, so initData must run before
 * rendering. Tapping a photo reports a label through the callback, then opens the picture preview
 * with all shown photos, the tapped index and a computed screen position for each photo. The
 * bottom link reports "section_" plus its title and opens its scheme URL.
 */
package com.valvira.niuniuqiche.customview.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.preview.NNPreviewPictureActivity;
import com.valvira.niuniuqiche.activities.user.adapter.CompanyPhotoAdapter;
import com.valvira.niuniuqiche.customview.NNWidgetBaseLayout;
import com.valvira.niuniuqiche.interfaces.ICallBackListener;
import com.valvira.niuniuqiche.models.fc_detail.PubPhoto;
import com.valvira.niuniuqiche.models.user.CompanyPhotoSectionBean;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.valvira.niuniuqiche.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class NNCompanyPhotos extends NNWidgetBaseLayout {

  private View rootView;
  /**
   * The left bar of the header, looked up once in initView so that setLeftViewColor can recolour
   * it; it is null before initView.
   */
  private View view_left;
  private CompanyPhotoAdapter cardViewAdapter;
  /**
   * The list handed to the adapter in initData; each render refills it in place rather than
   * replacing it.
   */
  private List<PubPhoto> pubPhotos;
  /**
   * The title from the latest render, read later by the photo click handler; an empty title falls
   * back to the default label.
   */
  private String title;
  private ICallBackListener<String> iCallBackListener;

  public NNCompanyPhotos(Context context) {
    super(context);
  }

  public NNCompanyPhotos(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public NNCompanyPhotos(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }


  @Override
  public void initData() {
    pubPhotos = new ArrayList<>();
    cardViewAdapter = new CompanyPhotoAdapter(mContext, pubPhotos);
    cardViewAdapter.setActionListener(new CompanyPhotoAdapter.HotelAction() {
      @Override
      public void onHotelClick(View view, int position) {
        if (iCallBackListener != null) {
          iCallBackListener.onSuccess(TextUtils.isEmpty(title) ? "公司照片" : title);
        }
        // The large and small URL lists are built in pubPhotos order, so IMAGE_INDEX points at the
        // tapped photo in both lists.
        ArrayList<String> imageList = new ArrayList<String>();
        ArrayList<String> smallImageList = new ArrayList<String>();
        for (PubPhoto photos : pubPhotos) {
          imageList.add(photos.getLarge_photo());
          smallImageList.add(photos.getSmall_photo());
        }
        Intent intent = new Intent(mContext, NNPreviewPictureActivity.class);
        intent.putExtra("CAN_DOWNLOAD", true);
        intent.putExtra("IMAGE_INDEX", position);
        intent.putStringArrayListExtra("IMAGE_DATA", imageList);
        intent.putStringArrayListExtra("SMALL_IMAGE_DATA", smallImageList);
        int locationX[] = new int[imageList.size()];
        int locationY[] = new int[imageList.size()];
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int screenDownX = location[0];
        int screenDownY = location[1];

        // Positions assume a grid of 20 per row and 93 dp per cell, measured from the tapped view.
        // At most 20 photos are shown, so i / 20 and position / 20 are both 0 and only x varies.
        // With position 2 and 93 dp = 279 px, photo 0 gets screenDownX - 558, photo 4 gets
        // screenDownX + 558, and all share screenDownY.
        int rowCount = 20;
        int size = imageList.size();
        for (int i = 0; i < size; i++) {
          int rowWhere = (i % rowCount) - (position % rowCount);
          int columnWhere = (i / rowCount) - (position / rowCount);
          locationX[i] = screenDownX + rowWhere * ViewUtils.dip2px(mContext, 93);
          locationY[i] = screenDownY + columnWhere * ViewUtils.dip2px(mContext, 93);
        }
        intent.putExtra("locationX", locationX);
        intent.putExtra("locationY", locationY);
        intent.putExtra("width", view.getWidth());
        intent.putExtra("height", view.getHeight());
        intent.putExtra("NEED_TAP_RETURN", true);
        mContext.startActivity(intent);
        // Suppresses the default activity transition when the context is an Activity.
        if (mContext != null && mContext instanceof Activity) {
          ((Activity) mContext).overridePendingTransition(0, 0);
        }
      }
    });
  }

  @Override
  public void initView() {
    rootView = View.inflate(mContext, R.layout.layout_company_photo_video, null);
    view_left = rootView.findViewById(R.id.view_left);
    addView(rootView);
  }


  public void renderDataToView(final CompanyPhotoSectionBean company_photo_section) {
    if (company_photo_section == null) {
      rootView.setVisibility(GONE);
      return;
    }
    // A null or empty photo list hides the whole widget, even when a title is present.
    if (company_photo_section.photos == null || company_photo_section.photos.isEmpty()) {
      rootView.setVisibility(GONE);
      return;
    }

    rootView.setVisibility(VISIBLE);
    LinearLayout section_layout = (LinearLayout) rootView.findViewById(R.id.section_layout);
    View section_layout_line = rootView.findViewById(R.id.section_layout_line);
    TextView section_title_view = (TextView) rootView.findViewById(R.id.section_title);
    RecyclerView photos_rv = (RecyclerView) rootView.findViewById(R.id.photos_rv);
    View no_bottom_line = rootView.findViewById(R.id.no_bottom_layout_line);
    View have_bottom_line = rootView.findViewById(R.id.have_bottom_layout_line);
    LinearLayout bottom_layout = (LinearLayout) rootView.findViewById(R.id.section_bottom_layout);
    TextView bottom_title_view = (TextView) rootView.findViewById(R.id.section_bottom_title);
    title = company_photo_section.section_title;
    if (!TextUtils.isEmpty(company_photo_section.section_title)) {
      section_layout.setVisibility(VISIBLE);
      section_layout_line.setVisibility(VISIBLE);
      section_title_view.setText(company_photo_section.section_title);
    } else {
      section_layout.setVisibility(GONE);
      section_layout_line.setVisibility(GONE);
    }

    // The layout manager, animator and adapter are set again on every render; the adapter is the
    // same instance each time.
    photos_rv.setHasFixedSize(true);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
    linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
    photos_rv.setLayoutManager(linearLayoutManager);
    photos_rv.setItemAnimator(new DefaultItemAnimator());
    photos_rv.setAdapter(cardViewAdapter);
    List<PubPhoto> shownPhotos = pubPhotos;
    if (shownPhotos != null) {
      shownPhotos.clear();
      // Only the first 20 photos are kept. For example, 35 photos give 20 in the strip and the
      // same 20 in the preview.
      if (company_photo_section.photos.size() > 20) {
        shownPhotos.addAll(company_photo_section.photos.subList(0, 20));
      } else {
        shownPhotos.addAll(company_photo_section.photos);
      }
    }
    // Notifying after the in-place refill makes the strip redraw with the new photos.
    cardViewAdapter.notifyDataSetChanged();

    // The bottom link is shown only with a non-null section_bottom and a non-empty title; the two
    // divider variants swap so one of them is visible.
    if (company_photo_section.section_bottom != null && !TextUtils.isEmpty(company_photo_section.section_bottom.title)) {

      no_bottom_line.setVisibility(GONE);
      have_bottom_line.setVisibility(VISIBLE);
      bottom_layout.setVisibility(VISIBLE);
      bottom_layout.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (iCallBackListener != null) {
            // Reports the bottom title prefixed with "section_" before opening its scheme URL.
            iCallBackListener.onSuccess("section_" + company_photo_section.section_bottom.title);
          }
          SchemeUtil.getInstance().initData(mContext, company_photo_section.section_bottom.scheme_url).schemeProcessing();
        }
      });
      bottom_title_view.setText(TUtils.convertString(company_photo_section.section_bottom.title));

    } else {
      no_bottom_line.setVisibility(VISIBLE);
      have_bottom_line.setVisibility(GONE);
      bottom_layout.setVisibility(GONE);
    }

  }


  public void setLeftViewColor(int leftViewColor) {
    // Before initView has run, view_left is null and the colour is ignored.
    if (view_left != null) {
      view_left.setBackgroundColor(leftViewColor);
    }
  }


  public void setOnClickCallBack(ICallBackListener<String> iCallBackListener) {
    this.iCallBackListener = iCallBackListener;
  }
}
