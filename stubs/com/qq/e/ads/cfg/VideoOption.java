/*
 * Stand-in for the GDT ad SDK, which no reachable registry serves: there is no ad service here,
 * so every load reports no ad through its listener's onNoAD.
 */
package com.qq.e.ads.cfg;

public class VideoOption {
    public static class Builder {
        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
