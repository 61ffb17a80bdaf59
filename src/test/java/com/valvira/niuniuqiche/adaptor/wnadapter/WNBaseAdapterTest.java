package com.valvira.niuniuqiche.adaptor.wnadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The lists' rows: data rows bound through convertView, ItemStatus placeholders as the empty / end rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WNBaseAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final View emptyView = new View(context);
    private final View endView = new View(context);

    /**
     * Builds an adapter over a mixed list. String rows go through convertView, and ItemStatus rows
     * get the empty or end view returned here.
     */
    private WNBaseAdapter<String> adapter(List<Object> rows) {
        return new WNBaseAdapter<String>(context, rows, android.R.layout.simple_list_item_1) {
            @Override
            public void convertView(WNViewHolder holder, String item, int position) {
                // The position suffix shows which row was bound. An empty item falls back to "暂无"
                // through convertString, as the second row checks.
                holder.setText(android.R.id.text1, convertString(item, "暂无") + "#" + position);
            }

            @Override
            public View getEmptyView() {
                return emptyView;
            }

            @Override
            public View getEndView() {
                return endView;
            }
        };
    }

    @Test
    public void dataRowsAreBoundAndRecycled_placeholdersShowEmptyAndEndViews() {
        List<Object> rows = new ArrayList<>();
        rows.add("宝马");
        // An empty string, not only null, must take the fallback text.
        rows.add("");
        WNBaseAdapter.ItemStatus end = new WNBaseAdapter.ItemStatus();
        // A placeholder with status 2 is drawn as getEndView().
        end.status = 2;
        rows.add(end);
        WNBaseAdapter<String> adapter = adapter(rows);
        FrameLayout parent = new FrameLayout(context);

        View first = adapter.getView(0, null, parent);
        assertEquals("宝马#0", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        View second = adapter.getView(1, first, parent);
        // Passing the first row back as convertView must reuse that view, so binding has to
        // overwrite the old text.
        assertSame(first, second);
        assertEquals("暂无#1", ((TextView) second.findViewById(android.R.id.text1)).getText().toString());

        assertSame(endView, adapter.getView(2, null, parent));
        // Placeholder rows report IGNORE_ITEM_VIEW_TYPE, so the list never recycles them as data
        // rows.
        assertEquals(Adapter.IGNORE_ITEM_VIEW_TYPE, adapter.getItemViewType(2));

        // a list holding only the default placeholder shows the empty view
        rows.clear();
        // A default ItemStatus means "empty". It still counts as a row, so the count is 1, not 0.
        rows.add(new WNBaseAdapter.ItemStatus());
        adapter.notifyDataSetChanged();
        assertEquals(1, adapter.getCount());
        // A recycled data row passed as convertView must not be returned in place of the empty
        // view.
        assertSame(emptyView, adapter.getView(0, first, parent));
    }
}
