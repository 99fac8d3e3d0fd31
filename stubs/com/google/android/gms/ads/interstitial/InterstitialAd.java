// Stand-in for Google Mobile Ads (com.google.android.gms.ads): no network, answers with a placeholder ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.ResponseInfo;

public class InterstitialAd {
    /** Set by a test: the next show fails with this error, as a real show can. */
    public static AdError showError;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private FullScreenContentCallback callback;

    private InterstitialAd() {
    }

    /**
     * Always loads, ignoring unit and request; the real SDK can fail.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, final InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        FullScreenContentCallback c = callback;
        AdError error = showError;
        showError = null;
        if (c != null && error != null) {
            c.onAdFailedToShowFullScreenContent(error);
        } else if (c != null) {
            // Dismissed fires at once; the real ad waits for the user to close it.
            c.onAdShowedFullScreenContent();
            c.onAdDismissedFullScreenContent();
        }
    }
}
