package com.valvira.niuniuqiche.customview.animationdialog;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Loads the dialogs' XML animations; a root &lt;set&gt; comes back as an AnimationSet.
 */
public class OptAnimationLoader {

    /**
     * Throws Resources.NotFoundException when id is not an animation resource.
     */
    public static Animation loadAnimation(Context context, int id) {
        return AnimationUtils.loadAnimation(context, id);
    }
}
