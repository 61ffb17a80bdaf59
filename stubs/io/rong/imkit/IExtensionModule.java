// Stand-in for RongCloud IMKit's io.rong.imkit.IExtensionModule: a module that gives the chat input's "more" panel its plugins.
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

public interface IExtensionModule {

    void onAttachedToExtension(RongExtension extension);

    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
