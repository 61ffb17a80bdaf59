// Stand-in for RongCloud IMKit's chat input io.rong.imkit.RongExtension: a text box for the chat screen, which also lets plugins start screens and ask for permissions.
package io.rong.imkit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class RongExtension extends LinearLayout {

    private final EditText inputEditText;
    private InputBar.Style inputBarStyle;

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        inputEditText = new EditText(context);
        addView(inputEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The chat screen's address, rong://<package>/conversation/<type>?targetId=… */
    private Uri conversationUri() {
        return getContext() instanceof Activity ? ((Activity) getContext()).getIntent().getData() : null;
    }

    public Conversation.ConversationType getConversationType() {
        Uri uri = conversationUri();
        return uri == null ? null : Conversation.ConversationType.valueOfName(uri.getLastPathSegment());
    }

    public String getTargetId() {
        Uri uri = conversationUri();
        return uri == null ? null : uri.getQueryParameter("targetId");
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    public void setInputBarStyle(InputBar.Style style) {
        inputBarStyle = style;
    }

    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        ((Activity) getContext()).startActivityForResult(intent, requestCode);
    }

    public void requestPermissionForPluginResult(String[] permissions, int requestCode, IPluginModule plugin) {
        ActivityCompat.requestPermissions((Activity) getContext(), permissions, requestCode);
    }

    public void showRequestPermissionFailedAlter(String content) {
        new AlertDialog.Builder(getContext())
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
