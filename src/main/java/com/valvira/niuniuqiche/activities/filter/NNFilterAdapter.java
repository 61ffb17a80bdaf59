/*
 * Binds SortModel rows into an alphabetically sectioned brand list that implements SectionIndexer.
 * Each section is keyed by the first character of a row's sort letters, and only the first row of
 * a section shows its title. Each row shows either a star toggle or a brand logo. Tapping the star
 * goes through NNOnClickListener to setCyBrand, which calls addBrand or delBrand over HTTP; only
 * after the server succeeds does it flip is_main_brand, redraw and post EventBus events.
 * refreshData edits the shared list in place, recomputes sort letters with filledData and then
 * redraws, sometimes after a collapse animation; a row status of 1 makes the next bind play the
 * show animation once.
 */
package com.valvira.niuniuqiche.activities.filter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.brandslist.PinyinUtilsPro;
import com.valvira.niuniuqiche.customview.brandslist.SideBar;
import com.valvira.niuniuqiche.customview.brandslist.SortModel;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.DisplayUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.TinyDb;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.squareup.picasso.Picasso;

import io.rong.eventbus.EventBus;

import java.util.List;

public class NNFilterAdapter extends WNBaseAdapter<SortModel> implements SectionIndexer {

    /**
     * Type codes compared with SortModel.getType(). filledData maps CHANGYONG, REMEN and ALL to
     * the SideBar.CY, SideBar.RM and SideBar.BX sort letters, so rows of these types land in those
     * fixed sections. REMEN and ALL rows never get a star in convertView.
     */
    private static final int CHANGYONG = 1;

    private static final int REMEN = 2;

    private static final int ALL = 3;
    private Context mContext;

    /**
     * Same list object that is passed to the base adapter in the constructor. filledData returns
     * its argument, so each list = filledData(list) keeps this reference unchanged.
     */
    private List<SortModel> list;

    /**
     * Turns brand names into pinyin in filledData.
     */
    private PinyinUtilsPro characterParser;

    private TinyDb mDb;

    /**
     * When false, no row shows the star toggle and every row goes to the logo branch in
     * convertView.
     */
    private boolean mIsShowStar = true;

    /**
     * layoutParam0 sizes the name by weight (width 0, weight 3) with no margins. layoutParam15
     * fills the row with a 15dp left margin, converted to pixels for the current density, and is
     * used on rows whose icon frame is hidden.
     */
    private LinearLayout.LayoutParams layoutParam0;

    private LinearLayout.LayoutParams layoutParam15;


    public NNFilterAdapter(Context context, List<SortModel> datas, int itemLayoutRes) {
        super(context, datas, itemLayoutRes);
        this.mContext = context;
        this.list = datas;
        mDb = new TinyDb(mContext.getApplicationContext());
        characterParser = new PinyinUtilsPro();
        // The layout params need mContext for the dp conversion, so they are built after it is
        // set.
        initLayoutParams();
    }

    /**
     * Same as the first constructor but lets the caller turn stars off. isShowStar is unboxed into
     * a boolean, so passing null throws NullPointerException.
     */
    public NNFilterAdapter(Context context, List<SortModel> datas, int itemLayoutRes, Boolean isShowStar) {
        super(context, datas, itemLayoutRes);
        this.mContext = context;
        this.list = datas;
        mDb = new TinyDb(mContext.getApplicationContext());
        characterParser = new PinyinUtilsPro();
        mIsShowStar = isShowStar;
        initLayoutParams();
    }

    private void initLayoutParams() {
        layoutParam0 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 3);
        layoutParam0.setMargins(0, 0, 0, 0);

        layoutParam15 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        layoutParam15.setMargins(DisplayUtil.dip2px(mContext, 15), 0, 0, 0);
    }


    /**
     * 注册EventBus
     */
    public void registerEventBus() {
        // The default bus keeps a reference to this adapter until unRegisterEventBus is called, so
        // the two calls must be paired with the owner's lifecycle.
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(NNEventType.NNEditFavBrandEvent editFavBrandEvent) {
    }

    /**
     * Plays a 100 ms fade-in together with a vertical stretch from 10% to full height, pivoting at
     * the right edge and 10% down, so the view grows downward from near its top.
     */
    private void show(View view) {
        AnimationSet set = new AnimationSet(true);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(100);
        set.addAnimation(alphaAnimation);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1,
                0.1f, 1, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.1f);
        scaleAnimation.setDuration(100);
        set.addAnimation(scaleAnimation);

        view.startAnimation(set);
    }

    /**
     * Runs for 200 ms, squeezing the view vertically from full height to zero around a pivot at
     * its bottom edge, 10% in from its left. The alpha part goes from 0 to 1, the same as in show.
     */
    private void hide(View view) {
        AnimationSet set = new AnimationSet(true);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(200);
        set.addAnimation(alphaAnimation);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1,
                1, 0.0f, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 1f);
        scaleAnimation.setDuration(200);
        set.addAnimation(scaleAnimation);

        view.startAnimation(set);
    }

    @Override
    public void convertView(WNViewHolder helper, SortModel item, int position) {
        TextView tvTitile = helper.getView(R.id.tv_titile);
        TextView tvContent = helper.getView(R.id.tv_content);
        ImageView starView = helper.getView(R.id.tv_star);
        starView.setVisibility(View.GONE);
        View userLine = helper.getView(R.id.tv_user_line);
        // The section is the char code of the row's first sort letter; for example, "A" gives 65.
        int section = getSectionForPosition(position);
        // The divider is only decided when a next row exists, and it is hidden when that next row
        // is the first of its own section. For rows A, A, B, row 0 shows it and row 1 hides it.
        if ((position + 1) < list.size()) {
            int nextSection = position + 1;
            if (nextSection == getPositionForSection(getSectionForPosition(nextSection))) {
                userLine.setVisibility(View.GONE);
            } else {
                userLine.setVisibility(View.VISIBLE);
            }
        }
        // The title appears only on the first row of a section, since getPositionForSection
        // returns that row's index.
        if (position == getPositionForSection(section)) {
            tvTitile.setVisibility(View.VISIBLE);
            tvTitile.setText(item.getSectionName());
        } else {
            tvTitile.setVisibility(View.GONE);
        }
        tvContent.setLayoutParams(layoutParam0);
        final FrameLayout icon_layout = helper.getView(R.id.icon_layout);
        icon_layout.setVisibility(View.VISIBLE);
        ImageView brandImg = helper.getView(R.id.brand_img);
        // The star shows only when stars are enabled and the row type is none of REMEN, ALL or
        // NNFilterListActivity.NOSTAR. A filled star (star_check_down) marks a main brand, an
        // empty one (star_check_up) any other.
        if (item.getType() != REMEN && item.getType() != ALL && mIsShowStar && item.getType() != NNFilterListActivity.NOSTAR) {
            brandImg.setVisibility(View.GONE);
            starView.setVisibility(View.VISIBLE);
            if (item.is_main_brand()) {
                starView.setImageResource(R.drawable.star_check_down);
            } else {
                starView.setImageResource(R.drawable.star_check_up);
            }
        } else {
            starView.setVisibility(View.GONE);
            // Rows named SideBar.BXPP or SideBar.SJTJ get no logo: the icon frame is hidden and
            // the name switches to layoutParam15.
            if (!SideBar.BXPP.equals(item.getName()) && !SideBar.SJTJ.equals(item.getName())) {
                brandImg.setVisibility(View.VISIBLE);
                // Concatenating with an empty literal turns a null image value into the text
                // "null". The default brand image serves both as placeholder and on load error.
                String url = "" + item.getBrand_image();
                Picasso.with(mContext).load(url).placeholder(R.drawable.img_brand_default).error(R.drawable.img_brand_default).into(brandImg);
            } else {
                icon_layout.setVisibility(View.GONE);
                tvContent.setLayoutParams(layoutParam15);
            }
        }
        final View contentView = helper.getView(R.id.content_layout);
        // The listener captures the bind-time position and looks the model up again when clicked.
        starView.setOnClickListener(new NNOnClickListener(position, contentView));

        tvContent.setText(this.list.get(position).getName());
        // Status 1 is consumed here: the show animation runs once and the status is reset to 0, so
        // later rebinds of the row do not replay it.
        if (item.getStatus() == 1) {
            show(contentView);
            item.setStatus(0);
        }
    }

    /**
     * Brings the list in line after a star change on sortModel. isStar tells whether it is now
     * starred, and view, if non-null, is the row to animate away. There are three cases:
     * unstarring a CHANGYONG row, adding a starred copy, and removing by name.
     */
    public void refreshData(SortModel sortModel, boolean isStar, View view) {
        // Unstarring a CHANGYONG row removes that exact object, clears isStar on every other row
        // with the same name, and recomputes sort letters before redrawing.
        if (sortModel.getType() == CHANGYONG && !isStar) {
            sortModel.setStatus(2);
            list.remove(sortModel);
            renameListByName(sortModel.getName());
            list = filledData(list);
            // With a view, the row collapses vertically toward its bottom-right over 100 ms, and
            // notifyDataSetChanged runs only when the animation ends. Without a view the redraw is
            // immediate.
            if (view != null) {
                AnimationSet set = new AnimationSet(true);

                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(100);
                set.addAnimation(alphaAnimation);

                ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1,
                        1, 0.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
                scaleAnimation.setDuration(100);
                set.addAnimation(scaleAnimation);

                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                view.startAnimation(set);
            } else {
                notifyDataSetChanged();
            }
            return;
        }

        // After the return above, a CHANGYONG sortModel reaching here is starred. A new CHANGYONG
        // copy is built with status 1 so convertView plays the show animation when it first
        // appears.
        if (sortModel.getType() == CHANGYONG || isStar) {
            SortModel model = new SortModel();
            model.setStatus(1);
            model.setId(sortModel.getId());
            model.setType(CHANGYONG);
            model.setIsStar(isStar);
            model.setSortLetters(SideBar.CY);
            model.setName(sortModel.getName());
            if (isStar) {
                sortModel.setIsStar(true);
                // The copy goes right after a leading row named SideBar.BX, at index 1, and
                // otherwise at index 0.
                if (list != null && list.size() > 0 && SideBar.BX.equals(list.get(0).getName())) {
                    list.add(1, model);
                } else {
                    list.add(0, model);
                }
                list = filledData(list);
            } else {
                list.remove(sortModel);
                renameListByName(sortModel.getName());
                list = filledData(list);
            }
            notifyDataSetChanged();
        } else {
            // The first row whose name matches is removed, which can be a starred copy near the
            // top rather than sortModel itself. Every row with that name is then unstarred.
            removeListByName(sortModel.getName());
            renameListByName(sortModel.getName());
            sortModel.setStatus(2);
            list = filledData(list);
            notifyDataSetChanged();

        }
    }

    /**
     * Matching is by exact name, so every row of that brand, in any section, loses its star.
     */
    private void renameListByName(String name) {
        for (SortModel model : list) {
            if (model.getName().equals(name)) {
                model.setIsStar(false);
            }
        }
    }

    /**
     * Removes only the first row with a matching name. The break right after remove stops the
     * for-each before its iterator advances over a structurally changed list, which fail-fast
     * lists such as ArrayList reject.
     */
    private void removeListByName(String name) {
        for (SortModel model : list) {
            if (model.getName().equals(name)) {
                list.remove(model);
                break;
            }
        }
    }

    /**
     * Reassigns sort letters in place and returns the same list. CHANGYONG, REMEN and ALL rows get
     * their fixed SideBar letters. For other rows the substring spans the whole pinyin, so letters
     * are replaced only when the uppercased pinyin is exactly one letter from A to Z ("B" but not
     * "AB"); otherwise they keep their current value.
     */
    private List<SortModel> filledData(List<SortModel> listTmp) {
        for (int i = 0; i < listTmp.size(); i++) {
            String pinyin = characterParser.convertChineseToPinyin(listTmp.get(i).getName());
            String sortString = pinyin.substring(0, pinyin.length()).toUpperCase();
            if (listTmp.get(i).getType() == CHANGYONG) {
                listTmp.get(i).setSortLetters(SideBar.CY);
            } else if (listTmp.get(i).getType() == REMEN) {
                listTmp.get(i).setSortLetters(SideBar.RM);
            } else if (listTmp.get(i).getType() == ALL) {
                listTmp.get(i).setSortLetters(SideBar.BX);
            } else {
                if (sortString.matches("[A-Z]")) {
                    listTmp.get(i).setSortLetters(sortString.toUpperCase());
                }
            }
        }
        return listTmp;
    }


    @Override
    public Object[] getSections() {
        return null;
    }


    @Override
    public int getSectionForPosition(int position) {
        // Every row must have non-empty sort letters, since charAt(0) is read without a check.
        return list.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first row whose uppercased first sort letter equals section; section
        // 65 matches the first row starting with "A". Returns -1 when no row matches. convertView
        // calls this up to twice per bind, so binding cost grows with list size.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    /**
     * 反注册EventBus
     */
    public void unRegisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    private int getFavBrands() {
        int ret = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).is_main_brand())
                ret++;
        }
        return ret;
    }

    /**
     * Toggles the brand's main-brand flag through the server; null models and REMEN rows are
     * ignored. The local flag and both events change only in the success callbacks, so a failed
     * request leaves the star as it was. A failed removal shows a toast, while a failed add shows
     * nothing.
     */
    public void setCyBrand(final SortModel sortModel) {
        if (sortModel == null || sortModel.getType() == REMEN) {
            return;
        }
        if (sortModel.is_main_brand()) {
            delBrand(sortModel.getName(), new IRequestState() {
                @Override
                public void onSuccess() {
                    ToastUtil.show(mContext, "取消成功", Toast.LENGTH_SHORT);
                    sortModel.setIs_main_brand(false);
                    notifyDataSetChanged();
                    EventBus.getDefault().post(new NNEventType.NNEditedFavBrandEvent(false, sortModel));
                    EventBus.getDefault().post(new NNEventType.NNIsNeedRefreshEvent());
                }

                @Override
                public void onFailure() {
                    ToastUtil.show(mContext, "取消失败", Toast.LENGTH_SHORT);
                }
            });
        } else {
            addBrand(sortModel.getName(), new IRequestState() {
                @Override
                public void onSuccess() {
                    ToastUtil.show(mContext, "添加成功", Toast.LENGTH_SHORT);
                    sortModel.setIs_main_brand(true);
                    notifyDataSetChanged();
                    EventBus.getDefault().post(new NNEventType.NNEditedFavBrandEvent(true, sortModel));
                    EventBus.getDefault().post(new NNEventType.NNIsNeedRefreshEvent());
                }

                @Override
                public void onFailure() {

                }
            });
        }

    }

    /**
     * Holds the position captured at bind time. onClick reads mDatas at that position, so it
     * depends on rows not having shifted between bind and tap.
     */
    class NNOnClickListener implements View.OnClickListener {
        int position;
        View view;

        public NNOnClickListener(int pos, View view) {
            position = pos;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            SortModel item = mDatas.get(position);
            setCyBrand(item);
        }
    }

    /**
     * Sends a PATCH to API_ADD_BRAND_LIST with the user token and brand name. The reply is typed
     * as Result<List<String>> through a fastjson TypeReference, but the list itself is unused;
     * only success or failure is forwarded.
     */
    private void addBrand(String brandName, final IRequestState requestState) {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("brand_name", brandName);
        NNOkHttpClient.instance().patch(NNOkHttpClient.API_ADD_BRAND_LIST(), params, new NNOkHttpResponseHandler<List<String>>(new TypeReference<Result<List<String>>>() {
        }) {
            @Override
            public void onSuccess(int code, List<String> data, boolean isEmpty) {
                super.onSuccess(code, data, isEmpty);
                requestState.onSuccess();
            }

            @Override
            public void onFailure(int statusCode, Throwable error,
                                  int code, String message) {
                // super runs first so the base handler's own failure handling happens before the
                // caller is told.
                super.onFailure(statusCode, error, code, message);
                requestState.onFailure();
            }
        });
    }

    /**
     * Callback that reports only whether a brand request succeeded; addBrand and delBrand forward
     * their HTTP outcome to it.
     */
    interface IRequestState {
        void onSuccess();

        void onFailure();
    }

    /**
     * Sends a DELETE to API_DEL_BRAND_LIST with the same token and brand_name parameters. Its
     * success callback skips super, while the failure callback calls super before notifying the
     * caller.
     */
    private void delBrand(String brandName, final IRequestState requestState) {
        NNRequestParams param = new NNRequestParams();
        param.put("token", AccountUtil.getToken());
        param.put("brand_name", brandName);
        NNOkHttpClient.instance().delete(NNOkHttpClient.API_DEL_BRAND_LIST(), param, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                requestState.onSuccess();
            }

            @Override
            public void onFailure(int code, String message, Throwable e) {
                super.onFailure(code, message, e);
                requestState.onFailure();
            }
        });
    }

}
