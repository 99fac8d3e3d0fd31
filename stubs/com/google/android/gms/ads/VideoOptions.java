// Stand-in for Google Mobile Ads (com.google.android.gms.ads): no network, answers with a placeholder ad.
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        /**
         * Ignored here; the SDK keeps it.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
