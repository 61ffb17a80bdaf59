// Stand-in for RongCloud IMKit's io.rong.imkit.plugin.IPluginRequestPermissionResultCallback: a plugin that hears the answer to its permission request.
package io.rong.imkit.plugin;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;

public interface IPluginRequestPermissionResultCallback {

    boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode, String[] permissions, int[] grantResults);
}
