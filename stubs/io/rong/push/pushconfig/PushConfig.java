// Stand-in for RongCloud push's io.rong.push.pushconfig.PushConfig: which vendor push channels are switched on (none is reachable here).
package io.rong.push.pushconfig;

public class PushConfig {

    private boolean miPush;
    private boolean oppoPush;
    private boolean meiZuPush;
    private boolean hwPush;
    private boolean vivoPush;

    public static class Builder {

        private final PushConfig config = new PushConfig();

        /**
         * Keys ignored here; the library keeps them for that channel.
         */
        public Builder enableMiPush(String appId, String appKey) {
            config.miPush = true;
            return this;
        }

        public Builder enableOppoPush(String appKey, String appSecret) {
            config.oppoPush = true;
            return this;
        }

        public Builder enableMeiZuPush(String appId, String appKey) {
            config.meiZuPush = true;
            return this;
        }

        public Builder enableHWPush(boolean enable) {
            config.hwPush = enable;
            return this;
        }

        public Builder enableVivoPush(boolean enable) {
            config.vivoPush = enable;
            return this;
        }

        public PushConfig build() {
            return config;
        }
    }
}
