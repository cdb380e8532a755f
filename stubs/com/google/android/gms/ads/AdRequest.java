/*
 * Stand-in for com.google.android.gms.ads.AdRequest of Google Mobile Ads (pre-v20 API). The
 * stand-in ad service serves the same plain ad to every device, so a request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /**
         * Marks a test device; the stand-in serves no live ads, so this changes nothing.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
