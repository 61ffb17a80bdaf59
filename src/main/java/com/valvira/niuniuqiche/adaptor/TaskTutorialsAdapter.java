/*
 * Binds tutorial entries from a list of mixed objects into rows, filling a title, a subtitle and
 * an icon that Glide loads into the row's image view. Only objects that are TaskTutorials.Item are
 * bound. For any other object, the recycled row keeps what it showed before. When there is no
 * data, the empty-view hook supplies a no-data state view with a tutorials tip, and the end-view
 * hook returns a bare View.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNViewHolder;
import com.valvira.niuniuqiche.customview.NNEmptyStateView;
import com.valvira.niuniuqiche.models.TaskTutorials;
import com.bumptech.glide.Glide;

import java.util.List;

public class TaskTutorialsAdapter extends WNBaseAdapter<Object> {

    public TaskTutorialsAdapter(Context context, List<?> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public View getEmptyView() {
        NNEmptyStateView emptyView = new NNEmptyStateView(mContext, NNEmptyStateView.TYPE_NO_DATA_B);
        emptyView.setTip("暂无教程");
        // MATCH_PARENT for both sides, so the empty state fills the whole list.
        emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        return emptyView;
    }

    @Override
    public View getEndView() {
        // Returns a new View with no content, so nothing is drawn at the end.
        return new View(mContext);
    }

    @Override
    public void convertView(WNViewHolder holder, Object object, int position) {
        TextView title = holder.getView(R.id.title);
        TextView sub_title = holder.getView(R.id.sub_title);
        ImageView iconImg = holder.getView(R.id.img_icon);

        // The adapter is typed Object, so each entry is checked before the cast; a non-Item entry
        // leaves the holder's views unchanged.
        if (object instanceof TaskTutorials.Item) {
            TaskTutorials.Item item = (TaskTutorials.Item) object;
            if (item != null) {
                title.setText(convertString(item.title));
                sub_title.setText(convertString(item.subtitle));

                // Glide fetches icon_url asynchronously into the recycled image view, scaling it
                // to fill the view and cropping the overflow.
                Glide.with(mContext)
                        .load(item.icon_url)
                        .centerCrop()
                        .into(iconImg);
            }
        }

    }
}
