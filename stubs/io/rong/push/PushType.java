// Stand-in for RongCloud push's io.rong.push.PushType: which push channel delivered a notification.
package io.rong.push;

public enum PushType {
    /**
     * Vendor channel types absent.
     */
    RONG
}
