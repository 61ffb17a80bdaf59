/*
 * Adds a resource entry to the IM input extension. Tapping it opens NNMyResActivity with a page
 * title and a from_page marker of from_im, started for result with request code 1 through the
 * stored context.
 */
package com.valvira.niuniuqiche.IM.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNMyResActivity;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class NNMyResProvider implements IPluginModule {
    private Context context;

    public NNMyResProvider() {
    }

    /**
     * Only the context is kept and the second argument is ignored. onClick casts this stored
     * context to an Activity to start the screen, so it must be one.
     */
    public NNMyResProvider(Context context, RongContext currentFragment) {
        this.context = context;
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.actionbar_resource_icon);
    }

    @Override
    public void onClick(final Fragment currentFragment, final RongExtension extension) {
        Intent intent = new Intent(context, NNMyResActivity.class);
        intent.putExtra("jump_page_title", "我的资源");
        intent.putExtra("from_page", "from_im");
        ((Activity) (context)).startActivityForResult(intent, 1);
    }

    @Override
    public String obtainTitle(Context context) {
        return "我的资源";
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }
}
