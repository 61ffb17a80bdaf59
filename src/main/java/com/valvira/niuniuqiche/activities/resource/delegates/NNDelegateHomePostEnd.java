/*
 * Binds the footer row that follows the home list's posts, represented by an NNListEnd item. The
 * layout is fixed and only the tap is wired up.
 */
package com.valvira.niuniuqiche.activities.resource.delegates;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.models.list_empty.NNListEnd;
import com.valvira.niuniuqiche.providers.ZhugeIOHelper;
import com.valvira.niuniuqiche.utils.SchemeUtil;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

public class NNDelegateHomePostEnd implements ItemViewDelegate<Object> {

  private Context mContext;

  public NNDelegateHomePostEnd(Context mContext) {
    this.mContext = mContext;
  }

  @Override
  public boolean isForViewType(Object item, int position) {
    if (item instanceof NNListEnd) {
      return true;
    }
    return false;
  }

  @Override
  public void convert(ViewHolder holder, Object data, int position) {
    if (data instanceof NNListEnd) {
      final NNListEnd listEnd = (NNListEnd) data;
      // The listener goes on the whole row and is replaced on each bind. The item's title field is
      // passed to SchemeUtil as the link to open.
      holder.getConvertView().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (!TextUtils.isEmpty(listEnd.title)) {
            SchemeUtil.getInstance().initData(mContext, listEnd.title).schemeProcessing();
          }
          // The tap is logged through ZhugeIOHelper whether or not a link was opened.
          ZhugeIOHelper.track("首页Click", "点击", "推荐资源查看更多");
        }
      });
    }
  }

  @Override
  public int getItemViewLayoutId() {
    return R.layout.view_tabhome_list_end;
  }
}
