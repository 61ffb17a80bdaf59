// Stand-in for RongCloud IMKit's annotation io.rong.imkit.model.ProviderTag: which message type a message template shows.
package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ProviderTag {

    /**
     * Only messageContent here; the kit's tag also has layout flags such as showPortrait.
     */
    Class<? extends MessageContent> messageContent();
}
