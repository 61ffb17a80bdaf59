/*
 * Multi-type list adapter that registers one item-view delegate per model kind, so a single Object
 * list can mix headers, posts, groups, users, ads and footer rows. For each item the base adapter
 * asks the delegates in registration order and uses the first one whose isForViewType accepts the
 * item. Because of that, the order of the registrations below matters whenever two delegates could
 * match the same item. The button listener is passed only to the horizontal hot-user row and the
 * see-more row.
 */
package com.valvira.niuniuqiche.activities.list.adapter;

import android.content.Context;

import com.valvira.niuniuqiche.activities.resource.delegates.NNDelegateCommonPost0;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;

import java.util.List;

public class NNCommonAdapter extends MultiItemTypeAdapter<Object> {
    public NNCommonAdapter(Context context, List<Object> datas, IButtonClickListener iButtonClickListener) {
        super(context, datas);
        //页面头部
        addItemViewDelegate(new NNDelegateHeader(context));
        //批量包运专区
        addItemViewDelegate(new NNDelegatePackageRes(context));
        //内容分割
        addItemViewDelegate(new NNDelegateSection(context));
        //广告
        addItemViewDelegate(new NNDelegateAdvert(context));
        //寻车贴子
        addItemViewDelegate(new NNDelegateFindCar(context));
        //资源贴子
        addItemViewDelegate(new NNDelegateResource(context));
        //群组贴子
        addItemViewDelegate(new NNDelegateGroup(context));
        //品牌详情贴子
        addItemViewDelegate(new NNDelegateName4s(context));
        //热门用户（横向2个）
        addItemViewDelegate(new NNDelegateUserHor(context, iButtonClickListener));
        //用户
        addItemViewDelegate(new NNDelegateUser(context));
        //热门用户底部的查看更多
        addItemViewDelegate(new NNDelegateMore(context, iButtonClickListener));
        //列表结尾
        addItemViewDelegate(new NNDelegateEnd(context));
        addItemViewDelegate(new NNDelegateText(context));
        //无数据
        addItemViewDelegate(new NNDelegateEmpty(context));
        //通用贴子
        addItemViewDelegate(new NNDelegateCommonPost0(context));
    }

    /**
     * Callback shared by the hot-user and see-more delegates; callBack receives a type string from
     * whichever of them fires it.
     */
    public interface IButtonClickListener {
        void callBack(String type);
    }
}
