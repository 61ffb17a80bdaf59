/*
 * Adds an image-sending entry to the Rong IM input extension. A tap first checks storage and
 * camera permissions, then opens the kit's picture selector through the extension with request
 * code 23. When a permission is missing, a tip dialog is shown first. Once it is dismissed, the
 * extension asks for the permissions with request code 255 and routes the answer to
 * onRequestPermissionResult. That method opens the same selector if they are granted and shows the
 * kit's denial alert otherwise.
 */
package com.valvira.niuniuqiche.IM.module;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.utils.AccountUtil;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.plugin.image.PictureSelectorActivity;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;

public class NNImagePlugin implements IPluginModule, IPluginRequestPermissionResultCallback {
    Conversation.ConversationType conversationType;
    String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_image_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugin_image);
    }

    @Override
    public void onClick(final Fragment currentFragment, final RongExtension extension) {
        // Conversation type and target id are captured from the extension on every tap, before
        // either permission branch runs.
        this.conversationType = extension.getConversationType();
        this.targetId = extension.getTargetId();
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };

        // All three permissions must already be held to skip the prompt; a single missing one
        // sends the flow through the tip dialog.
        if (PermissionCheckUtil.checkPermissions(currentFragment.getContext(), permissions)) {
            Intent intent = new Intent(currentFragment.getActivity(), PictureSelectorActivity.class);
            extension.startActivityForPluginResult(intent, 23, this);
        } else {
            AccountUtil.requestPermissionsWithTip(currentFragment.getContext(), new AccountUtil.PermissionDialogCallback() {
                @Override
                public void onDismiss() {
                    // Passing this plugin as the callback makes the extension deliver the grant
                    // result to onRequestPermissionResult below.
                    extension.requestPermissionForPluginResult(permissions, 255, NNImagePlugin.this);
                }
            }, "牛牛汽车需要获取您的相机和访问媒体权限，以便发送照片给好友", "IM_IMAGE_PLUGIN");
        }
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }

    @Override
    public boolean onRequestPermissionResult(final Fragment fragment, RongExtension rongExtension, int i, String[] strings, int[] ints) {
        if (PermissionCheckUtil.checkPermissions(fragment.getActivity(), strings)) {
            Intent intent = new Intent(fragment.getActivity(), PictureSelectorActivity.class);
            rongExtension.startActivityForPluginResult(intent, 23, this);
        } else {
            rongExtension.showRequestPermissionFailedAlter(PermissionCheckUtil.getNotGrantedPermissionMsg(fragment.getActivity(), strings, ints));
        }
        // Returns true in both branches, so the result is always reported as handled here.
        return true;
    }
}
