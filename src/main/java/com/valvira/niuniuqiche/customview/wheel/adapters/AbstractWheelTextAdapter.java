package com.valvira.niuniuqiche.customview.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items are single lines of text given by getItemText.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /**
     * The context is kept for building text views and reading the screen density.
     */
    protected Context context;
    /**
     * Observers are kept in registration order. Duplicates are allowed, and remove drops only the
     * first match.
     */
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An out-of-range index returns null, so the caller falls back to an empty item.
        if (index < 0 || index >= getItemsCount()) return null;
        // A recycled view is reused only if it is a TextView; anything else is replaced by a new
        // one.
        TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
        view.setText(getItemText(index));
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
        // Empty rows use the same styled view, so they measure to the same height as real rows.
        view.setText("");
        return view;
    }

    private TextView newTextView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // This size is in sp units.
        view.setTextSize(18);
        view.setTextColor(0xFF333333);
        // The 8dp padding is converted to pixels; at density 2.0 this gives 16 px above and below.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        view.setLines(1);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }
}
