package com.valvira.niuniuqiche.customview.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Checkable tag chip: a text that toggles its checked state when tapped, with no check box
 * mark (the background and text colour show the state).
 */
public class TagView extends android.widget.CheckBox {

    public TagView(Context context) {
        super(context);
        init();
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A null button drawable removes the check box mark. Tapping still toggles the checked
        // state.
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);
    }
}
