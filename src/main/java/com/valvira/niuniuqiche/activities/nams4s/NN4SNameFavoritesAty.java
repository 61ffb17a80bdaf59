/*
 * Shows the user's favorited 4S dealers as a paged pull-to-refresh list, reusing the list screen
 * it extends but switching its adapter into favorite mode and loading from the favorites endpoint.
 * Each successful page response also drives the navigation bar, a top tip strip, the filter bar
 * and a floating button. Cancelling a favorite asks for confirmation, sends a delete request and,
 * on success, posts a collect event; the event handler then reloads the list from page one, so the
 * deleted row disappears only after that reload.
 */
package com.valvira.niuniuqiche.activities.nams4s;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valvira.niuniuqiche.adaptor.NN4SNameListAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.customview.animationdialog.SweetAlertDialog;
import com.valvira.niuniuqiche.models.Common.NNCommonNav;
import com.valvira.niuniuqiche.models.Company4S;
import com.valvira.niuniuqiche.models.DealersBean;
import com.valvira.niuniuqiche.models.NNDealer;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.valvira.niuniuqiche.utils.TUtils;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.squareup.picasso.Picasso;

import io.rong.eventbus.EventBus;

import java.util.List;

public class NN4SNameFavoritesAty extends NN4SNameListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nameListAdapter.setIsFavorite(true);
        // The callback puts a two-button confirmation dialog in front of favorite cancelling; only
        // the confirm button sends the delete request, and both buttons dismiss the dialog first.
        nameListAdapter.setCallback(new NN4SNameListAdapter.Callback() {

            @Override
            public void onFavoriteCancelClicked(final String id, int position) {
                SweetAlertDialog sd = new SweetAlertDialog(NN4SNameFavoritesAty.this, 5);
                sd.setTitleText("提示").setContentText("确定删除该收藏吗?").setCancelText("取消").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                }).setConfirmText("删除").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        requestDelCollect(id);
                    }
                }).show();
            }
        });
    }

    @Override
    protected void requestDealers(boolean showProgress, final PullToRefreshBase.Mode mode) {
        if (showProgress) {
            search_progress.setVisibility(View.VISIBLE);
        }

        // The empty view is hidden before each request and this method never shows it again, since
        // an empty result is shown as a status row in the list instead.
        empty.setVisibility(View.GONE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        if (brand_id != -1)
            params.put("brand_id", brand_id);
        params.put("page", mode == PullToRefreshBase.Mode.PULL_FROM_START ? 1 : currentPage + 1);
        if (mCurrentProvId != -1)
            params.put("prov_id", mCurrentProvId);
        if (mCurrentId != -1)
            params.put("city_id", mCurrentId);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_DEALERS_FAVORITES(), params, new NNOkHttpResponseHandler<DealersBean>(new TypeReference<Result<DealersBean>>() {
        }) {
            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorCode, String msg) {
                search_progress.setVisibility(View.GONE);
                search_result_list.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, final DealersBean response) {
                search_progress.setVisibility(View.GONE);
                if (response != null) {
                    NNCommonNav nav = response.nav;
                    TUtils.renderNavigationBar(nav, common_title_text, common_right_title1, common_right_title2, NN4SNameFavoritesAty.this, common_back_layout, common_right_layout);
                    // The tip strip appears only when the response carries tip info; its button
                    // follows right_button, and a click is wired only when scheme_url is
                    // non-empty.
                    if (response.top_tip_info != null) {
                        layout_top_tip.setVisibility(View.VISIBLE);
                        text_info.setText(convertString(response.top_tip_info.text));
                        if (response.top_tip_info.right_button == null) {
                            text_buy.setVisibility(View.GONE);
                            layout_top_tip.setOnClickListener(null);
                        } else {
                            text_buy.setVisibility(View.VISIBLE);
                            text_buy.setText(convertString(response.top_tip_info.right_button.text));
                            if (!TextUtils.isEmpty(response.top_tip_info.right_button.scheme_url)) {
                                layout_top_tip.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SchemeUtil.getInstance().initData(NN4SNameFavoritesAty.this, response.top_tip_info.right_button.scheme_url).schemeProcessing();
                                    }
                                });
                            }
                        }
                    } else {
                        layout_top_tip.setVisibility(View.GONE);
                    }
                    List<Company4S> tmpArray = response.dealers;
                    if (tmpArray != null) {
                        // A pull from the start replaces the list and resets currentPage to 1; a
                        // pull from the end appends and advances it by one.
                        if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                            search_result.clear();
                            search_result.addAll(tmpArray);
                            currentPage = 1;
                        } else if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                            search_result.addAll(tmpArray);
                            currentPage++;
                        }
                        // After merging, an empty list gets one default ItemStatus row as a
                        // placeholder, while a page of fewer than 10 dealers is taken as the last
                        // and gets an end-status row appended; e.g. a second page of 4 dealers
                        // appends the 4 plus an end marker.
                        if (search_result.size() < 1) {
                            search_result.add(new WNBaseAdapter.ItemStatus());
                        } else if (tmpArray.size() < 10) {
                            WNBaseAdapter.ItemStatus itemStatus = new WNBaseAdapter.ItemStatus();
                            itemStatus.status = WNBaseAdapter.ItemStatus.STATUS_END;
                            search_result.add(itemStatus);
                        }
                        nameListAdapter.notifyDataSetChanged();
                        search_result_list.onRefreshComplete();
                        if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                            search_result_list.getRefreshableView().setSelection(0);
                        }
                        // The same 10-dealer threshold sets the gesture: a short page turns off
                        // pull-from-end, and a page of 10 or more enables both directions so
                        // another page can be loaded.
                        if (tmpArray.size() < 10) {
                            search_result_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            search_result_list.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }
                    // Brands are requested once, after the first successful response; brandLoaded
                    // stops later pages and refreshes from requesting them again.
                    filter_type = response.filter_type;
                    if (!brandLoaded) {
                        requestBrand();
                        brandLoaded = true;
                    }
                    // Only the filter type "advanced" shows the distance and sort filters; any
                    // other value, including null, hides them.
                    if ("advanced".equals(filter_type)) {
                        distance_filter.setVisibility(View.VISIBLE);
                        sort_filter.setVisibility(View.VISIBLE);
                    } else {
                        distance_filter.setVisibility(View.GONE);
                        sort_filter.setVisibility(View.GONE);
                    }
                    msg_filter.setVisibility(View.VISIBLE);
                    if (response.floating_button != null) {
                        img_favorities.setVisibility(View.VISIBLE);
                        // RGB_565 decodes the button image without an alpha channel, at two bytes
                        // per pixel.
                        Picasso.with(NN4SNameFavoritesAty.this).load(response.floating_button.image_url).config(Bitmap.Config.RGB_565).into(img_favorities);
                        img_favorities.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SchemeUtil.getInstance().initData(NN4SNameFavoritesAty.this, response.floating_button.scheme_url).schemeProcessing();
                            }
                        });
                    } else {
                        img_favorities.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Overridden with an empty body, so the favorites screen sends no purchased-info request
     * through this method.
     */
    @Override
    protected void requestPurchasedInfo() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Tracked in onResume, so the page-view event is recorded on every return to this screen,
        // not only at creation.
        ZhugeIOHelper.track("4S名录收藏列表PV");
    }

    /**
     * Deletes one favorite by the id passed from the adapter, using method "del" on the collect
     * endpoint; the list is not changed here.
     */
    private void requestDelCollect(final String id) {
        search_progress.setVisibility(View.VISIBLE);
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("id", id);
        params.put("method", "del");
        NNOkHttpClient.instance().get(NNOkHttpClient.API_DEALERS_COLLECT(), params, new NNOkHttpResponseHandler<NNDealer>(new TypeReference<Result<NNDealer>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, NNDealer response) {
                search_progress.setVisibility(View.GONE);
                // The event carries the id and false as the collected state; onEventMainThread
                // below answers such events by reloading the list.
                EventBus.getDefault().post(new NNEventType.NNCollectEvent(id, false));
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int errorCode, String msg) {
                super.onFailure(statusCode, throwable, errorCode, msg);
                search_progress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onEventMainThread(NNEventType.NNCollectEvent event) {
        // Any collect event, for any id or state, reloads from page one with the spinner shown,
        // which resets paging and scrolls back to the top.
        requestDealers(true, PullToRefreshBase.Mode.PULL_FROM_START);
    }
}
