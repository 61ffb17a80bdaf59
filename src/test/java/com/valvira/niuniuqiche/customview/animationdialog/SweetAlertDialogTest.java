package com.valvira.niuniuqiche.customview.animationdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.valvira.niuniuqiche.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A button with a listener hands the click to it; a button without one closes the dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SweetAlertDialogTest {

    private Activity activity;
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void confirmAndCancelReachTheirOwnListeners_andTheListenerDecidesToClose() {
        // Both texts and listeners are set, so each button must route only to its own listener.
        SweetAlertDialog dialog = new SweetAlertDialog(activity, 5)
                .setTitleText("提示").setContentText("确定删除?")
                .setCancelText("取消").setConfirmText("确定").showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog d) {
                        clicks.add("cancel");
                        // This listener closes the dialog itself. Once a listener is set, the
                        // dialog leaves closing to it.
                        d.dismiss();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog d) {
                        // With no dismiss here, the dialog must stay open after confirm.
                        clicks.add("confirm");
                    }
                });
        dialog.show();

        dialog.findViewById(R.id.cv_sweet_confirm).performClick();
        assertEquals(List.of("confirm"), clicks);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.cv_sweet_cancel).performClick();
        assertEquals(List.of("confirm", "cancel"), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutListenerConfirmCloses_andHiddenCancelStaysHidden() {
        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("提示").showCancelButton(false);
        dialog.show();
        // The button is GONE rather than INVISIBLE, so it takes no space in the layout.
        assertEquals(View.GONE, dialog.findViewById(R.id.cv_sweet_cancel).getVisibility());

        // With no confirm listener set, the click falls back to closing the dialog.
        dialog.findViewById(R.id.cv_sweet_confirm).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void priceTypeShowsItsFieldWithTheStartingPrice() {
        // Type 101 brings in the price field. The second argument to setPriceText is the value
        // placed in the edit box.
        SweetAlertDialog dialog = new SweetAlertDialog(activity, 101)
                .setUnitText("万元").setPriceText("下", "1.5");
        dialog.show();
        assertNotNull(dialog.getPrice_edit());
        assertEquals("1.5", dialog.getPrice_edit().getText().toString());
        // The price layout must be visible for this type, not only present in the view tree.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cv_sweet_price_layout).getVisibility());
    }
}
