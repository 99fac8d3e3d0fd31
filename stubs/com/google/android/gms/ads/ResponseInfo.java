// Stand-in for Google Mobile Ads (com.google.android.gms.ads): no network, answers with a placeholder ad.
package com.google.android.gms.ads;

public class ResponseInfo {
    @Override
    public String toString() {
        return "ResponseInfo{placeholder ad, no network}";
    }
}
