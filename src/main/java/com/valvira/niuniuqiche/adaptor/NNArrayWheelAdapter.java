/*
 * Supplies wheel-picker rows from a caller's list, turning each element into display text only
 * when the wheel asks for it.
 */
package com.valvira.niuniuqiche.adaptor;

import android.content.Context;

import com.valvira.niuniuqiche.customview.wheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

/**
 * The simple Array wheel adapter
 */
public class NNArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    /**
     * Held by reference, not copied, so later changes to the caller's list show up in
     * getItemsCount and getItemText.
     */
    private List<T> items;

    /**
     * Constructor
     *
     * @param context the current context
     * @param items   the items
     */
    public NNArrayWheelAdapter(Context context, List<T> items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index outside 0 to size-1 yields null instead of throwing; CharSequence elements are
        // returned as they are, so any span styling survives, and others go through toString.
        if (index >= 0 && index < items.size()) {
            T item = items.get(index);
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}
