// Stand-in for RongCloud IMKit's chat input io.rong.imkit.RongExtension: a text box for the chat screen with a "+" that opens the "more" panel of the registered plugins, which it also lets start screens and ask for permissions.
package io.rong.imkit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class RongExtension extends LinearLayout {

    private final EditText inputEditText;
    private final LinearLayout pluginPanel;
    private InputBar.Style inputBarStyle;

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout inputRow = new LinearLayout(context);
        inputEditText = new EditText(context);
        inputRow.addView(inputEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView pluginToggle = new TextView(context);
        pluginToggle.setText("+");
        pluginToggle.setTextSize(24);
        pluginToggle.setPadding(24, 0, 24, 0);
        pluginToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePluginPanel();
            }
        });
        inputRow.addView(pluginToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(inputRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pluginPanel = new LinearLayout(context);
        pluginPanel.setVisibility(GONE);
        addView(pluginPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Opens or closes the "more" panel: one entry for each plugin that the registered extension
     * modules give for this conversation; a tap on one hands it the chat's fragment and this input.
     */
    private void togglePluginPanel() {
        if (pluginPanel.getVisibility() == VISIBLE) {
            pluginPanel.setVisibility(GONE);
            return;
        }
        pluginPanel.removeAllViews();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onAttachedToExtension(this);
            for (final IPluginModule plugin : module.getPluginModules(getConversationType())) {
                TextView entry = new TextView(getContext());
                entry.setText(plugin.obtainTitle(getContext()));
                entry.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(getContext()), null, null);
                entry.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        plugin.onClick(FragmentManager.findFragment(RongExtension.this), RongExtension.this);
                    }
                });
                pluginPanel.addView(entry, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        }
        pluginPanel.setVisibility(VISIBLE);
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

    /**
     * The style is only kept here, whereas in IMKit it changes the bar's layout.
     */
    public void setInputBarStyle(InputBar.Style style) {
        inputBarStyle = style;
    }

    /**
     * The plugin is ignored, so the result reaches the Activity under the bare requestCode,
     * whereas IMKit passes it to the plugin's onActivityResult.
     */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        ((Activity) getContext()).startActivityForResult(intent, requestCode);
    }

    /**
     * The result reaches the Activity, not the plugin as in IMKit.
     */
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
