/*
 * Shows the detail screen for one directory entry. It reads an id from the launching intent's
 * extra or, failing that, from the intent's data URI query, then fetches the entry from the server
 * while a loading view is shown. A successful response fills the list header (title, level, intro,
 * up to three addresses, and a photo pager with dots) and refills the staff list shown by the
 * adapter. Staff callbacks open a full-screen preview of a code image, or fetch phone numbers and
 * offer them in an action sheet that places the call. Tapping a photo opens the same preview
 * activity with every photo.
 */
package com.valvira.niuniuqiche.activities.yellowpage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.base.NNBaseActivity;
import com.valvira.niuniuqiche.activities.preview.NNPreviewPictureActivity;
import com.valvira.niuniuqiche.adaptor.NNYPDetailAdapter;
import com.valvira.niuniuqiche.customview.LevelImg;
import com.valvira.niuniuqiche.customview.NNLoading;
import com.valvira.niuniuqiche.customview.custom_dialog.ActionSheetDialog;
import com.valvira.niuniuqiche.customview.photoview.NavigationDot;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.user.UserMobiles;
import com.valvira.niuniuqiche.models.yellowpage.YPPhoto;
import com.valvira.niuniuqiche.models.yellowpage.YPStaff;
import com.valvira.niuniuqiche.models.yellowpage.YellowPageDetail;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.NNContract;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.ImageUtils;
import com.valvira.niuniuqiche.utils.MobileTransaction;
import com.valvira.niuniuqiche.utils.ViewUtils;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class NNYellowPageDetailAty extends NNBaseActivity implements View.OnClickListener {


    /**
     * Used both as the intent extra name and as the URI query parameter name, so callers can build
     * a launching intent or a link with the same key.
     */
    public static String ID = "id";
    private View pub_title_back_btn;

    private String id;
    private NNLoading page_progress;
    private ListView yp_detail_lv;
    private YellowPageDetail.YellowPage yellowPageDetail;
    private NNYPDetailAdapter ypAdapter;
    /**
     * The adapter is built around this exact list instance, so it must be cleared and refilled in
     * place rather than reassigned, or the list view would keep showing old data.
     */
    private List<YPStaff> staffs = new ArrayList<>();
    private View headView;
    private ViewPager viewPager;
    private FrameLayout viewpager_layout;
    private NavigationDot navigationDot;
    private TextView text_title;
    private LevelImg user_level;
    private TextView text_level;
    private TextView text_main;
    private LinearLayout layout_address1;
    private TextView text_address1;
    private LinearLayout layout_address2;
    private TextView text_address2;
    private LinearLayout layout_address3;
    private TextView text_address3;
    private View v_address_divider;
    /**
     * Shared in place with ImageAdapter and PictureToViewOnClickListener for the same reason as
     * staffs; it is refilled from the response before the header is rendered.
     */
    private ArrayList<YPPhoto> ypPhotes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yellow_page_detail);
        // Views must be bound before the request starts, because the response handler touches
        // page_progress and the header fields.
        initViews();
        // The extra wins; the data URI is consulted only when the extra is null or empty.
        id = getIntent().getStringExtra(ID);
        // Uri.getQueryParameter throws UnsupportedOperationException for an opaque URI; the catch
        // lets the screen continue with whatever id it already has.
        try {
            if (TextUtils.isEmpty(id) && getIntent().getData() != null) {
                Uri uri = getIntent().getData();
                id = uri.getQueryParameter(ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request is sent even if no id was found, in which case a null id is passed as the
        // parameter.
        requestYellowPageDetail(id);
    }

    private void initViews() {
        page_progress = (NNLoading) findViewById(R.id.page_progress);
        page_progress.setVisibility(View.GONE);
        pub_title_back_btn = findViewById(R.id.pub_title_back_btn);
        pub_title_back_btn.setOnClickListener(this);
        ((TextView) findViewById(R.id.pub_title_text)).setText("公司详情");
        yp_detail_lv = (ListView) findViewById(R.id.yp_detail_lv);
        yp_detail_lv.setDividerHeight(0);
        ypAdapter = new NNYPDetailAdapter(this, staffs, R.layout.view_yp_staff_item);
        // The adapter reports taps on a staff member's code image and phone entry through this
        // callback.
        ypAdapter.setCallback(new NNYPDetailAdapter.Callback() {
            @Override
            public void onCodeClicked(String url, View view) {
                showBigImage(url, view, true);
                ZhugeIOHelper.track("公司黄页详情Click", "点击", "二维码");
            }

            @Override
            public void onPhoneClicked(String mobile) {
                // Numbers are fetched on each tap rather than taken from the staff data; a denial
                // does nothing, and a failure shows the returned message.
                AccountUtil.requestYellowMobile(NNYellowPageDetailAty.this, mobile, new AccountUtil.CallBackMobile() {
                    @Override
                    public void onSuccess(UserMobiles userMobile) {
                        showMobileDialog(userMobile);
                    }

                    @Override
                    public void onFailure(String msg) {
                        toast(msg);
                    }

                    @Override
                    public void onDenied() {

                    }
                });

            }
        });
        // The header is added before the adapter is set, which ListView requires on older platform
        // versions.
        yp_detail_lv.addHeaderView(getHeadView());
        yp_detail_lv.setAdapter(ypAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pub_title_back_btn:
                finish();
                break;
        }
    }

    /**
     * Inflates the header once and caches its child views in fields that renderHeader later fills.
     */
    private View getHeadView() {
        headView = View.inflate(this, R.layout.view_yp_detail_header, null);
        viewpager_layout = (FrameLayout) headView.findViewById(R.id.viewpager_layout);
        viewPager = (ViewPager) headView.findViewById(R.id.viewpager);
        navigationDot = (NavigationDot) headView.findViewById(R.id.navigationDot);
        text_title = (TextView) headView.findViewById(R.id.text_title);
        user_level = (LevelImg) headView.findViewById(R.id.img_level);
        text_level = (TextView) headView.findViewById(R.id.text_level);
        text_main = (TextView) headView.findViewById(R.id.text_main);
        layout_address1 = (LinearLayout) headView.findViewById(R.id.layout_address1);
        text_address1 = (TextView) headView.findViewById(R.id.text_address1);
        layout_address2 = (LinearLayout) headView.findViewById(R.id.layout_address2);
        text_address2 = (TextView) headView.findViewById(R.id.text_address2);
        layout_address3 = (LinearLayout) headView.findViewById(R.id.layout_address3);
        text_address3 = (TextView) headView.findViewById(R.id.text_address3);
        v_address_divider = headView.findViewById(R.id.v_address_divider);
        return headView;
    }

    /**
     * Requires yellowPageDetail to be set and ypPhotes already synced with its photos; both are
     * done by onSuccess just before this is called.
     */
    private void renderHeader() {
        text_title.setText(convertString(yellowPageDetail.getName()));
        text_level.setText(NNContract.UserLevel.getSubName(yellowPageDetail.getLevel()));
        if (TextUtils.isEmpty(yellowPageDetail.getIntro())) {
            text_main.setVisibility(View.GONE);
        } else {
            text_main.setVisibility(View.VISIBLE);
            text_main.setText(convertString(yellowPageDetail.getIntro()));
        }
        // A null address list leaves the address rows as they were inflated; an empty list hides
        // all three rows and the divider.
        if (yellowPageDetail.getAddresses() != null) {
            if (yellowPageDetail.getAddresses().size() == 1) {
                layout_address1.setVisibility(View.VISIBLE);
                layout_address2.setVisibility(View.GONE);
                layout_address3.setVisibility(View.GONE);
                v_address_divider.setVisibility(View.VISIBLE);
                text_address1.setText(convertString(yellowPageDetail.getAddresses().get(0)));
            } else if (yellowPageDetail.getAddresses().size() == 2) {
                layout_address1.setVisibility(View.VISIBLE);
                layout_address2.setVisibility(View.VISIBLE);
                layout_address3.setVisibility(View.GONE);
                v_address_divider.setVisibility(View.VISIBLE);
                text_address1.setText(convertString(yellowPageDetail.getAddresses().get(0)));
                text_address2.setText(convertString(yellowPageDetail.getAddresses().get(1)));
            } else if (yellowPageDetail.getAddresses().size() > 2) {
                layout_address1.setVisibility(View.VISIBLE);
                layout_address2.setVisibility(View.VISIBLE);
                layout_address3.setVisibility(View.VISIBLE);
                v_address_divider.setVisibility(View.VISIBLE);
                text_address1.setText(convertString(yellowPageDetail.getAddresses().get(0)));
                text_address2.setText(convertString(yellowPageDetail.getAddresses().get(1)));
                text_address3.setText(convertString(yellowPageDetail.getAddresses().get(2)));
            } else {
                layout_address1.setVisibility(View.GONE);
                layout_address2.setVisibility(View.GONE);
                layout_address3.setVisibility(View.GONE);
                v_address_divider.setVisibility(View.GONE);
            }
        }

        // The decision is made on the entry's photos, while the pager reads ypPhotes; both hold
        // the same items because onSuccess copies them first.
        if (yellowPageDetail.getPhotos() != null && yellowPageDetail.getPhotos().size() > 0) {
            viewpager_layout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            // Gives the pager a 375:200 aspect ratio against the screen width. Multiplying before
            // dividing keeps integer precision: a 1080 px wide screen gives 1080 * 200 / 375 = 576
            // px.
            viewPager.getLayoutParams().height = ViewUtils.getScreenWidthPixels(this) * 200 / 375;
            // Keeps the dot indicator in step with the page the user lands on.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    navigationDot.moveToPosition(position);
                }

                @Override
                public void onPageScrolled(int position, float percent, int i2) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            viewPager.setAdapter(new ImageAdapter(this, ypPhotes));
            viewPager.setCurrentItem(0);
            // A single photo needs no page indicator, so the dots are hidden and only set up when
            // there are two or more.
            if (ypPhotes.size() > 1) {
                navigationDot.setVisibility(View.VISIBLE);
                navigationDot.setTotalDot(ypPhotes.size());
            } else {
                navigationDot.setVisibility(View.GONE);
            }
            navigationDot.moveToPosition(0);

        } else {
            viewpager_layout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the full-screen preview starting at the tapped pager position, passing every photo so
     * the user can swipe through them.
     */
    class PictureToViewOnClickListener implements View.OnClickListener {

        int index;

        public PictureToViewOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(NNYellowPageDetailAty.this, NNPreviewPictureActivity.class);
            intent.putExtra("IMAGE_INDEX", index);//当前位置
            ArrayList<String> dataList = new ArrayList<>();
            ArrayList<String> smallList = new ArrayList<>();
            // Builds the large and small URL lists in the same order, so index i in both lists
            // refers to the same photo.
            for (YPPhoto ad : ypPhotes) {
                dataList.add(ad.getLarge_photo());
                smallList.add(ad.getSmall_photo());
            }
            intent.putStringArrayListExtra("IMAGE_DATA", dataList);//图片的全部地址
            intent.putStringArrayListExtra("SMALL_IMAGE_DATA", smallList);//图片的全部地址
            int[] location_x = new int[ypPhotes.size()];
            int[] location_y = new int[ypPhotes.size()];
            // Each entry receives the on-screen position of the tapped view, one pair per photo to
            // match the lengths of the URL lists.
            for (int i = 0; i < ypPhotes.size(); i++) {
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                location_x[i] = location[0];
                location_y[i] = location[1];
            }
            intent.putExtra("locationX", location_x);
            intent.putExtra("locationY", location_y);
            intent.putExtra("width", v.getWidth());
            intent.putExtra("height", v.getHeight());
            intent.putExtra("NEED_TAP_RETURN", true);
            startActivity(intent);
            // Turns off the default activity transition when the preview opens.
            overridePendingTransition(0, 0);
            ZhugeIOHelper.track("公司黄页详情Click", "点击", "顶部图片");
        }
    }

    /**
     * Pages over the shared photo list, with each page showing one small photo that opens the
     * preview when tapped.
     */
    private class ImageAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        private List<YPPhoto> imageList;

        private ImageAdapter(Context context, List<YPPhoto> imageList) {
            inflater = LayoutInflater.from(context);
            this.imageList = imageList;
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated with attachToRoot false and then added explicitly, so the page view itself
            // can be returned as the key object.
            View imageLayout = inflater.inflate(R.layout.view_picture_res_detail, view, false);
            ImageView imageView = ((ImageView) imageLayout.findViewById(R.id.image));
            imageView.setOnClickListener(new PictureToViewOnClickListener(position));
            // Loads the small photo into the page and uses the default header drawable as the
            // placeholder.
            ImageUtils.getInstance().loadHomeAd(NNYellowPageDetailAty.this,
                    imageList.get(position).getSmall_photo(), imageView, R.drawable.img_topics_header_default);
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key.
            return view == object;
        }
    }

    private void requestYellowPageDetail(String id) {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("id", id);
        page_progress.setVisibility(View.VISIBLE);
        // The anonymous TypeReference subclass keeps the generic type Result<YellowPageDetail> at
        // runtime, so fastjson can deserialize the wrapped response.
        NNOkHttpClient.instance().get(NNOkHttpClient.API_YELLOW_PAGE_DETAIL(), params, new NNOkHttpResponseHandler<YellowPageDetail>(new TypeReference<Result<YellowPageDetail>>() {
        }) {

            @Override
            public void onSuccess(int statusCode, YellowPageDetail yellowPage) {
                page_progress.setVisibility(View.GONE);
                // A null body or yellow page only hides the loading view and leaves the page
                // unchanged.
                if (yellowPage != null && yellowPage.getYellow_page() != null) {
                    yellowPageDetail = yellowPage.getYellow_page();
                    // Clearing first keeps photos from piling up if the response is delivered
                    // again.
                    ypPhotes.clear();
                    if (yellowPageDetail.getPhotos() != null) {
                        ypPhotes.addAll(yellowPageDetail.getPhotos());
                    }
                    renderHeader();
                    // A null staff list keeps the previously shown staff instead of emptying the
                    // list.
                    if (yellowPageDetail.getStaffs() != null) {
                        staffs.clear();
                        staffs.addAll(yellowPageDetail.getStaffs());
                        ypAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorCode, String errorMessage) {
                // Lets the base handler run its own failure handling before the loading view is
                // hidden.
                super.onFailure(statusCode, throwable, errorCode, errorMessage);
                page_progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Opens a one-image preview centred on the tapped view; an empty URL is ignored, and
     * can_downLoad is passed through as CAN_DOWNLOAD.
     */
    private void showBigImage(String tvPic, View centerView, boolean can_downLoad) {
        if (TextUtils.isEmpty(tvPic)) {
            return;
        }
        ArrayList<String> data = new ArrayList<String>();
        data.add(tvPic);
        // 放大预览
        Intent intent = new Intent(this, NNPreviewPictureActivity.class);
        intent.putExtra("IMAGE_INDEX", 0);//当前位置
        intent.putStringArrayListExtra("IMAGE_DATA", data);//图片的全部地址

        // One-element position arrays to match the single-entry image list.
        int[] location_x = new int[1];
        int[] location_y = new int[1];
        int[] location_pic = new int[2];
        centerView.getLocationOnScreen(location_pic);
        location_x[0] = location_pic[0];
        location_y[0] = location_pic[1];
        intent.putExtra("locationX", location_x);
        intent.putExtra("locationY", location_y);
        intent.putExtra("width", centerView.getWidth());
        intent.putExtra("height", centerView.getHeight());
        intent.putExtra("NEED_TAP_RETURN", true);
        intent.putExtra("CAN_DOWNLOAD", can_downLoad);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Does nothing when the result, its number list, or the list's contents are missing; otherwise
     * it builds an action sheet of the returned numbers.
     */
    private void showMobileDialog(final UserMobiles userMobiles) {

        if (userMobiles == null) {
            return;
        }
        final List<UserMobiles.Mobiles> mobiles = userMobiles.getMobiles();
        if (mobiles == null) {
            return;
        }
        if (mobiles.size() == 0) {
            return;
        }
        if (mobiles.size() >= 1) {
            String title = userMobiles.getTitle();
            String subTitle = userMobiles.getSub_title();
            String icon = userMobiles.getIcon();
            ActionSheetDialog dialog = new ActionSheetDialog(this);
            dialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
            dialog.setUserMobile(userMobiles);
            // One blue sheet item is added per number, in list order.
            for (int i = 0; i < mobiles.size(); i++) {
                dialog.addSheetItem(mobiles.get(i).getMobile(), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The handler subtracts one from which to index mobiles, so which
                                // = 1 selects the first number.
                                String tvMainMobile = mobiles.get(which - 1).getMobile();
                                MobileTransaction.CallMobile(NNYellowPageDetailAty.this, String.valueOf(AccountUtil.getUserId()), AccountUtil.getMobile(), "-1",
                                        "-1", tvMainMobile, false);
                            }
                        });
            }
            // The numbers arrive through a callback that can come back after the screen has
            // started closing; a dialog is shown only while the activity is still alive.
            if (!isFinishing()) {
                dialog.show();
            }
        } else {
            MobileTransaction.CallMobile(NNYellowPageDetailAty.this, String.valueOf(AccountUtil.getUserId()), AccountUtil.getMobile(), "-1",
                    "-1", mobiles.get(0).getMobile(), true);
        }
    }

}
