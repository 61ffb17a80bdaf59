// Stand-in for RongCloud IMKit's io.rong.imkit.InputBar: only the input bar styles.
package io.rong.imkit;

public class InputBar {

    public enum Style { STYLE_CONTAINER }
}
