package com.valvira.niuniuqiche.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Photo grid whose pictures can be reordered: a long press picks a picture up, and dragging it
 * over another picture swaps the two (the "plus" add tile never moves). When the finger lifts
 * after a swap, the adapter's SwapCallback is told.
 */
public class NNDraggableGridView extends GridView {

    /** Entry of the path list that stands for the add tile. */
    private static final String PLUS = "plus";

    private int mDragPosition = INVALID_POSITION;
    private boolean mSwapped;

    public NNDraggableGridView(Context context) {
        super(context);
        init();
    }

    public NNDraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NNDraggableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!(getAdapter() instanceof GridViewAdapter)) return false;
                if (PLUS.equals(((GridViewAdapter) getAdapter()).getItem(position))) return false;
                mDragPosition = position;
                mSwapped = false;
                view.setAlpha(0.5f);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        GridViewAdapter adapter = (GridViewAdapter) getAdapter();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (target != INVALID_POSITION && target != mDragPosition && !PLUS.equals(adapter.getItem(target))) {
                    adapter.swap(mDragPosition, target);
                    mDragPosition = target;
                    mSwapped = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragPosition = INVALID_POSITION;
                adapter.notifyDataSetChanged();
                if (mSwapped && adapter.callback != null) {
                    adapter.callback.onSwaped();
                }
                mSwapped = false;
                return true;
        }
        return true;
    }

    public interface SwapCallback {
        void onSwaped();
    }

    /**
     * Shows the pictures of a path list ("plus" is the add tile). The source list (and the
     * medium-size path list, when set) are kept in the same order as the paths when two pictures
     * swap. Cells are itemW x itemH pixels, or square when no size is given.
     */
    public static class GridViewAdapter extends BaseAdapter {

        private final Context context;
        private final List<String> paths;
        private final List<Object> srcList;
        private List<String> pathsMedium;
        private final int itemW, itemH;
        private SwapCallback callback;
        private final List<ImageView> imageViews = new ArrayList<>();

        public GridViewAdapter(Context context, List<String> paths, List<Object> srcList) {
            this(context, paths, srcList, 0, 0);
        }

        public GridViewAdapter(Context context, List<String> paths, List<Object> srcList, int itemW, int itemH) {
            this.context = context;
            this.paths = paths;
            this.srcList = srcList;
            this.itemW = itemW;
            this.itemH = itemH;
        }

        public void setPaths_medium(List<String> pathsMedium) {
            this.pathsMedium = pathsMedium;
        }

        public void setCallback(SwapCallback callback) {
            this.callback = callback;
        }

        /** The picture views by position, e.g. to read where each one sits on screen. */
        public List<ImageView> getImageViews() {
            return imageViews;
        }

        void swap(int from, int to) {
            Collections.swap(paths, from, to);
            if (srcList != null && from < srcList.size() && to < srcList.size()) {
                Collections.swap(srcList, from, to);
            }
            if (pathsMedium != null && from < pathsMedium.size() && to < pathsMedium.size()) {
                Collections.swap(pathsMedium, from, to);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return paths == null ? 0 : paths.size();
        }

        @Override
        public String getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new SquareImageView(context, itemH == 0);
            imageView.setAlpha(1f);
            if (itemW > 0 && itemH > 0) {
                imageView.setLayoutParams(new AbsListView.LayoutParams(itemW, itemH));
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = paths.get(position);
            if (PLUS.equals(path)) {
                Glide.clear(imageView);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setBackgroundColor(0xFFEEEEEE);
                imageView.setImageResource(android.R.drawable.ic_input_add);
            } else {
                imageView.setBackgroundColor(0);
                String shown = pathsMedium != null && position < pathsMedium.size()
                        && !TextUtils.isEmpty(pathsMedium.get(position)) ? pathsMedium.get(position) : path;
                Glide.with(context).load(shown).placeholder(new ColorDrawable(0xFFDDDDDD)).centerCrop().into(imageView);
            }
            while (imageViews.size() <= position) {
                imageViews.add(null);
            }
            imageViews.set(position, imageView);
            return imageView;
        }
    }

    /** The discussion editor's picture grid: same behaviour, square cells. */
    public static class ReleaseDiscussPhoteAdapter extends GridViewAdapter {
        public ReleaseDiscussPhoteAdapter(Context context, List<String> paths, List<Object> srcList) {
            super(context, paths, srcList);
        }
    }

    private static class SquareImageView extends ImageView {
        private final boolean square;

        SquareImageView(Context context, boolean square) {
            super(context);
            this.square = square;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, square ? widthMeasureSpec : heightMeasureSpec);
        }
    }
}
