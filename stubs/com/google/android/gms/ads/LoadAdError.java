// Stand-in for Google Mobile Ads (com.google.android.gms.ads): no network, answers with a placeholder ad.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
