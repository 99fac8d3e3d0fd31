/*
 * Wraps the Google Mobile Ads SDK for one Activity at a time. It covers banners, native ads drawn
 * from layouts built in code, interstitials, rewarded and rewarded interstitial ads, plus a timed
 * splash dialog. A shared instance from getInstance keeps the current Activity, the
 * SharedPreferences and the last loaded ad of each kind in fields. Interstitials follow a
 * load-then-show cycle: loadInterstitial consults a stored counter so only some calls request an
 * ad, the load callback sets adRequested, and showInterstitial consumes it. A one-shot
 * InterstitialActionListener receives a result code at each step of that cycle, which is how
 * finish and startActivity run their action after the ad.
 */
package com.talvafen.commonproject;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.util.Date;

public class AdMobHandler {
    /**
     * Process-wide instance returned by getInstance. It is created once with the first Activity
     * passed in and then reused, so its preferences, counter and loaded ads outlive any single
     * Activity.
     */
    private static AdMobHandler adMobHandler;
    /**
     * Milliseconds the splash dialog stays up before the delayed task in showSplash dismisses it.
     */
    private static final int SPLASH_DURATION = 5000;
    private Activity mActivity;
    private InterstitialAd mInterstitialAd;
    private String interstitialAdUnitId;
    private ProgressDialog progressDialog;
    private AdView mAdView;
    public static String TAG = "AdMobHandler";
    /**
     * Wall-clock time in milliseconds of the last native ad accepted by showNativeAd. It stays 0
     * until one is accepted, which makes wasLoadTimeLessThanNMinutesAgo report false.
     */
    private long nativeAdLoadTime = 0;
    /**
     * Each of these ids replaces the caller's ad unit id when testAds is true. The constructor
     * sets testAds to false, so setTestAds(true) must be called after construction for them to
     * take effect.
     */
    public static final String ADMOB_INTERSTITIAL_TEST_ID = "ca-app-pub-3940256099942544/1033173712";
    public static final String ADMOB_INTERSTITIAL_VIDEO_TEST_ID = "ca-app-pub-3940256099942544/8691691433";
    public static final String ADMOB_BANNER_TEST_ID = "ca-app-pub-3940256099942544/6300978111";
    public static final String ADMOB_REWARDED_TEST_ID = "ca-app-pub-3940256099942544/5224354917";
    public static final String ADMOB_REWARDED_INTERSTITIAL_TEST_ID = "ca-app-pub-3940256099942544/5354046379";
    public static final String ADMOB_NATIVE_TEST_ID = "ca-app-pub-3940256099942544/2247696110";
    private boolean testAds = false;
    /**
     * N in the interstitial cycle: a request is made only when the stored count equals this value,
     * which gives one due call per N+1 loadInterstitial calls. The default of 4 is replaced by any
     * value saved through setInterstitialCounter.
     */
    private int interstitialCounter = 4;
    private SharedPreferences preferences;
    /**
     * Preference key for the running count that isLoadable compares with interstitialCounter. It
     * is a separate key from the one that stores interstitialCounter itself.
     */
    private final String AD_COUNTER = "ad_mob_interstitial_ad_counter_value";
    /**
     * When true, loadInterstitial builds a fresh progress dialog, which requestNewInterstitialAd
     * then shows during the load. showSplash turns it back on after the splash closes.
     */
    private boolean showAdLoading = true;
    /**
     * Set when an interstitial load completes, whether it succeeds or fails, or when its loading
     * dialog is cancelled. Cleared once showInterstitial has tried to show, or when
     * loadInterstitial skips a request. showInterstitial and onBackPressed act only while it is
     * true.
     */
    private boolean adRequested = false;
    private RewardedInterstitialAd mRewardedInterstitialAd;
    private RewardedAd mRewardedAd;
    private NativeAd mNativeAd;
    /**
     * One-shot callback: performPendingAction clears it after calling it, and setting a new one
     * replaces any that is still pending.
     */
    private InterstitialActionListener interstitialActionListener;

    /**
     * Opens the private "ad_mob" preferences and restores a saved interstitialCounter, falling
     * back to 4. testAds always starts false here.
     */
    public AdMobHandler(Activity mActivity) {
        this.mActivity = mActivity;
        preferences = mActivity.getSharedPreferences("ad_mob", Context.MODE_PRIVATE);
        interstitialCounter = preferences.getInt("ad_mob_counter_value", interstitialCounter);
        setTestAds(false);
    }

    /**
     * Delegates to the two-argument form with a fixed device id string.
     */
    public static void init(Application application) {
        init(application, "ABCDEF012345");
    }

    /**
     * Starts the Mobile Ads SDK with the Application context and logs the initialization status
     * when the SDK reports completion.
     */
    public static void init(Application application, String testDeviceId) {
        MobileAds.initialize(application, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d(AdMobHandler.TAG, initializationStatus.toString());
            }
        });
    }

    /**
     * Creates the shared instance on first use. Every call then swaps in the given context as the
     * current Activity, so later dialogs and ad shows attach to the latest screen. The cast throws
     * ClassCastException when the context is not an Activity, for example an Application.
     */
    public static AdMobHandler getInstance(Context context) {
        if (adMobHandler == null) {
            adMobHandler = new AdMobHandler((Activity) context);
        }
        adMobHandler.mActivity = (Activity) context;
        return adMobHandler;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setTestAds(boolean testAds) {
        this.testAds = testAds;
    }

    /**
     * Stores N both in memory and under the key the constructor reads, so it survives restarts.
     * The running count is not reset. If the count is above the new N, the next isLoadable call
     * finds it not due and computes count+1; that exceeds N, so it wraps to 0. For example, a
     * count of 6 with N set to 3 becomes 0 and then climbs 1, 2, 3.
     */
    public void setInterstitialCounter(int interstitialCounter) {
        this.interstitialCounter = interstitialCounter;
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("ad_mob_counter_value", interstitialCounter);
        edit.apply();
        edit.commit();
    }

    /**
     * Destroys the banner and the native ad, but only drops the interstitial reference. Afterward
     * isInterstitialLoaded returns false, so the next loadInterstitial goes through the counter
     * again.
     */
    public void destroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (mInterstitialAd != null) {
            this.mInterstitialAd = null;
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            this.mNativeAd = null;
        }
    }

    /**
     * Only the most recent banner is paused, because loadAdView keeps just one AdView reference.
     */
    public void pause() {
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    /**
     * Besides resuming the banner, each resume runs loadInterstitial. When no interstitial is held
     * and an ad unit id is set, this advances the stored count, so with N = 4 every fifth such
     * resume triggers a request.
     */
    public void resume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        this.loadInterstitial();
    }

    /**
     * Shows an interstitial only if a load has completed since the last show attempt. Otherwise
     * nothing happens, and any pending listener is left waiting.
     */
    public void onBackPressed() {
        if (adRequested) showInterstitial();
    }

    /**
     * Requests one native ad and, once it loads, replaces the contents of viewGroup with the view
     * built by populateNativeAd. Test mode swaps in the native test id, and video starts muted.
     * Load failures are only logged, so viewGroup keeps whatever it already showed.
     */
    public void showNativeAd(final ViewGroup viewGroup, String adUnitId, final boolean isDarkMode) {
        AdLoader.Builder builder = new AdLoader.Builder(mActivity, testAds ? ADMOB_NATIVE_TEST_ID : adUnitId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                showLogMessage(nativeAd.toString());
                // isDestroyed exists only from API 17, so older devices skip that test and rely on
                // the finishing and configuration-change checks. An ad that arrives for a dead or
                // rotating Activity is destroyed at once instead of being attached.
                boolean isNotDestroyed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? !mActivity.isDestroyed() : true;
                if (isNotDestroyed
                        && !mActivity.isFinishing()
                        && !mActivity.isChangingConfigurations()) {
                    // The previous native ad is destroyed before the new one takes its place, so
                    // only one is held at a time.
                    if (mNativeAd != null) {
                        mNativeAd.destroy();
                    }
                    nativeAdLoadTime = new Date().getTime();
                    // mNativeAd must be assigned before populateNativeAd runs, because that method
                    // reads the store text from mNativeAd rather than from its parameter.
                    mNativeAd = nativeAd;
                    viewGroup.removeAllViews();
                    // The measured height is read before the new view is added. If it is below 300
                    // dp, the container's layout height is raised to 300 dp; for example, at
                    // density 2.0 a 400 px container becomes 600 px. A container not yet measured
                    // reports 0 and is raised as well.
                    int height = viewGroup.getMeasuredHeight();
                    if (height < dpToPx(300)) {
                        showLogMessage(height + " must be greater than or equal to " + dpToPx(300));
                        viewGroup.getLayoutParams().height = dpToPx(300);
                    }
                    viewGroup.addView(populateNativeAd(nativeAd, isDarkMode));
                } else {
                    nativeAd.destroy();
                }
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                showLogMessage(loadAdError.toString());
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.build();
        adLoader.loadAd(getAdRequest());
    }

    /**
     * Builds an alternative native layout in code. A small "Ad" badge sits at top left, with an
     * icon row beneath it holding the headline, advertiser and store stacked beside the icon. The
     * media view fills the middle, and a bottom block holds the body text over a full-width 40 dp
     * outlined button. Each asset is then filled or hidden, and the ad is bound last.
     */
    public NativeAdView populateNativeAd_(final NativeAd nativeAd, boolean isDarkMode) {
        NativeAdView nativeAdView = new NativeAdView(mActivity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        nativeAdView.setLayoutParams(layoutParams);
        RelativeLayout relativeContainer = new RelativeLayout(mActivity);
        relativeContainer.setBackgroundColor(isDarkMode ? Color.BLACK : Color.WHITE);
        relativeContainer.setMinimumHeight(dpToPx(300));
        relativeContainer.setLayoutParams(layoutParams);

        TextView ad_label = new TextView(mActivity);
        RelativeLayout.LayoutParams ad_label_layoutParam = new RelativeLayout.LayoutParams(dpToPx(15), dpToPx(15));
        ad_label_layoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ad_label_layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ad_label.setLayoutParams(ad_label_layoutParam);
        ad_label.setText("Ad");
        // Fixed ids link the RelativeLayout rules: 2025 is the badge, 2026 the icon row, 2027 the
        // media and 2028 the bottom block. They only need to be unique among the children of this
        // container.
        ad_label.setId(2025);
        ad_label.setTextSize(10);
        ad_label.setTextColor(isDarkMode ? Color.BLACK : Color.WHITE);
        ad_label.setBackgroundColor(isDarkMode ? Color.WHITE : Color.BLACK);
        relativeContainer.addView(ad_label);
        // iconLayout
        LinearLayout iconContainer = new LinearLayout(mActivity);
        iconContainer.setId(2026);
        iconContainer.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams iconContainerParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        iconContainer.setLayoutParams(iconContainerParams);
        iconContainer.setPadding(dpToPx(5), dpToPx(2), 0, 0);

        // IconView
        ImageView icon = new ImageView(mActivity);
        FrameLayout.LayoutParams iconImageParams = new FrameLayout.LayoutParams(dpToPx(60), dpToPx(60));
        iconImageParams.setMargins(dpToPx(2), dpToPx(0), dpToPx(2), dpToPx(0));
        icon.setAdjustViewBounds(true);
        icon.setLayoutParams(iconImageParams);
        // setClipToOutline is API 21 and later, so the rounded icon corners apply only there;
        // older devices show square icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(dpToPx(4));
            icon.setBackground(shape);
            icon.setClipToOutline(true);
        }
        iconContainer.addView(icon);
        nativeAdView.setIconView(icon);
        // headline layout holds header, advertiser and store
        LinearLayout headLineContainer = new LinearLayout(mActivity);
        headLineContainer.setOrientation(LinearLayout.VERTICAL);
        headLineContainer.setPadding(0, dpToPx(2), 0, 0);
        headLineContainer.setLayoutParams(layoutParams);
        // Headline
        TextView headline = new TextView(mActivity);
        headline.setLayoutParams(layoutParams);
        headline.setTypeface(Typeface.DEFAULT_BOLD);
        headline.setTextColor(isDarkMode ? Color.WHITE : Color.BLACK);
        headLineContainer.addView(headline);
        nativeAdView.setHeadlineView(headline);
        // Advertiser View
        TextView advertiser = new TextView(mActivity);
        advertiser.setLayoutParams(layoutParams);
        advertiser.setTextColor(isDarkMode ? Color.WHITE : Color.BLACK);
        headLineContainer.addView(advertiser);
        nativeAdView.setAdvertiserView(advertiser);
        // Store Layout
        LinearLayout storeContainer = new LinearLayout(mActivity);
        storeContainer.setOrientation(LinearLayout.HORIZONTAL);
        storeContainer.setGravity(Gravity.CENTER_VERTICAL);
        storeContainer.setLayoutParams(layoutParams);
        headLineContainer.addView(storeContainer);
        //store view
        TextView storeTextView = new TextView(mActivity);
        LinearLayout.LayoutParams storeTextViewLayoutParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        storeTextView.setLayoutParams(storeTextViewLayoutParam);
        storeTextView.setTextColor(isDarkMode ? Color.WHITE : Color.BLACK);
        storeTextView.setTextSize(12);
        storeTextView.setText("Google Play");
        storeTextView.setSingleLine(true);
        storeContainer.addView(storeTextView);
        nativeAdView.setStoreView(storeTextView);
        iconContainer.addView(headLineContainer);
        // add every view to container
        iconContainerParams.addRule(RelativeLayout.BELOW, 2025);
        relativeContainer.addView(iconContainer);
        // media view
        MediaView mediaView = new MediaView(mActivity);
        RelativeLayout.LayoutParams mediaLayoutParams = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        mediaLayoutParams.setMargins(0, dpToPx(2), 0, dpToPx(2));
        mediaView.setLayoutParams(mediaLayoutParams);
        mediaView.setId(2027);
        mediaLayoutParams.addRule(RelativeLayout.BELOW, 2026);
        // Media stretches between the icon row and the bottom block. The ABOVE rule names 2028, a
        // view added later, which RelativeLayout resolves among its children at layout time.
        mediaLayoutParams.addRule(RelativeLayout.ABOVE, 2028);
        relativeContainer.addView(mediaView);
        nativeAdView.setMediaView(mediaView);
        // call to action layout
        LinearLayout callToActionContainer = new LinearLayout(mActivity);
        RelativeLayout.LayoutParams ctaContainerParams = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        callToActionContainer.setOrientation(LinearLayout.VERTICAL);
        callToActionContainer.setLayoutParams(ctaContainerParams);
        callToActionContainer.setId(2028);
        // CTA Layout will be below the body
        TextView body = new TextView(mActivity);
        body.setLayoutParams(layoutParams);
        body.setPadding(
                dpToPx(5),
                dpToPx(3),
                dpToPx(5),
                dpToPx(3)
        );
        body.setTextColor(isDarkMode ? Color.WHITE : Color.BLACK);
        callToActionContainer.addView(body);
        nativeAdView.setBodyView(body);

        // CTA text view
        Button callToAction = new Button(mActivity);
        FrameLayout.LayoutParams ctaLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dpToPx(40));
        ctaLayoutParams.setMargins(
                dpToPx(5),
                dpToPx(2),
                dpToPx(5),
                dpToPx(5)
        );
        callToAction.setLayoutParams(ctaLayoutParams);

        callToAction.setTextColor(isDarkMode ? Color.WHITE : Color.BLACK);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(dpToPx(4));
        shape.setStroke(dpToPx(2), isDarkMode ? Color.WHITE : Color.BLACK);
        callToAction.setBackground(shape);
        callToAction.setTextSize(12);
        callToActionContainer.addView(callToAction);
        nativeAdView.setCallToActionView(callToAction);
        ctaContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeContainer.addView(callToActionContainer);
        nativeAdView.addView(relativeContainer);

        // initiate the assets

        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());

        nativeAdView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        // Optional assets that are null are hidden with GONE, so their space collapses and the
        // remaining views close up.
        if (nativeAd.getIcon() == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable()
            );
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            nativeAdView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) nativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            nativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStore() == null) {
            nativeAdView.getStoreView().setVisibility(View.GONE);
        } else {
            nativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getStoreView()).setText(mNativeAd.getStore());
        }

        if (nativeAd.getCallToAction() == null) {
            nativeAdView.getCallToActionView().setVisibility(View.GONE);
        } else {
            nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getBody() == null) {
            nativeAdView.getBodyView().setVisibility(View.GONE);
        } else {
            nativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }
        // setNativeAd comes after every asset view has been registered and filled, binding the ad
        // to this view with its final contents.
        nativeAdView.setNativeAd(nativeAd);
        return nativeAdView;
    }

    /**
     * Builds the layout that showNativeAd uses. A 70 dp top strip holds the icon at left, the
     * call-to-action button at right, and a middle column with the headline, then advertiser with
     * price, then store with rating. Below come a 1 dp divider, the media view filling the
     * remaining height, and a one-line scrolling body pinned to the bottom. Colours swap between
     * black and white by isDarkMode.
     */
    public NativeAdView populateNativeAd(final NativeAd nativeAd, boolean isDarkMode) {
        NativeAdView nativeAdView = new NativeAdView(mActivity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        nativeAdView.setLayoutParams(layoutParams);

        RelativeLayout relativeContainer = new RelativeLayout(mActivity);
        relativeContainer.setBackgroundColor(isDarkMode ? Color.BLACK : Color.WHITE);
        relativeContainer.setMinimumHeight(dpToPx(300));
        relativeContainer.setLayoutParams(layoutParams);
        // parent container for the icon, headline, advertiser, store, price, rating, cta
        RelativeLayout textLinearContainer = new RelativeLayout(mActivity);
        // Ids tie the RelativeLayout rules together: 2025 top strip, 20251 icon, 20252 middle
        // column, 20253 button, 2026 divider, 2027 media, 2028 bottom block and 2029 badge. Rules
        // only look among siblings, so the ids inside the top strip never meet the outer ones.
        textLinearContainer.setId(2025);
        RelativeLayout.LayoutParams textContainerLayout = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, dpToPx(70));
        textContainerLayout.setMargins(
                dpToPx(0), dpToPx(2), dpToPx(0), dpToPx(0)
        );
        textLinearContainer.setLayoutParams(textContainerLayout);
        textLinearContainer.setPadding(
                dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5)
        );
        // Icon View
        ImageView iconView = new ImageView(mActivity);
        iconView.setId(20251);
        RelativeLayout.LayoutParams iconViewLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        iconViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iconViewLayoutParams.setMargins(dpToPx(2), dpToPx(2), dpToPx(2), dpToPx(2));
        iconView.setAdjustViewBounds(true);
        iconView.setLayoutParams(iconViewLayoutParams);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(dpToPx(4));
            iconView.setBackground(shape);
            iconView.setClipToOutline(true);
        }
        textLinearContainer.addView(iconView);
        nativeAdView.setIconView(iconView);
        // call to action view
        Button ctaView = new Button(mActivity);
        ctaView.setId(20253);
        RelativeLayout.LayoutParams ctaViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        ctaViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ctaViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        ctaView.setLayoutParams(ctaViewParams);
        ctaView.setTextColor(isDarkMode ? Color.WHITE : Color.BLACK);
        ctaView.setTypeface(Typeface.DEFAULT_BOLD);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(dpToPx(4));
        shape.setStroke(dpToPx(2), isDarkMode ? Color.WHITE : Color.BLACK);
        ctaView.setBackground(shape);
        ctaView.setTextSize(12);
        textLinearContainer.addView(ctaView);
        nativeAdView.setCallToActionView(ctaView);
        // headline, advertiser, price, store and rating container
        LinearLayout storePriceRatingContainer = new LinearLayout(mActivity);
        storePriceRatingContainer.setId(20252);
        storePriceRatingContainer.setOrientation(LinearLayout.VERTICAL);
        storePriceRatingContainer.setPadding(dpToPx(2), dpToPx(2), dpToPx(2), dpToPx(2));
        RelativeLayout.LayoutParams storePriceRatingParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The middle column's width is bounded by the icon on its left and the button on its
        // right, so its text cannot run under either.
        storePriceRatingParams.addRule(RelativeLayout.RIGHT_OF, 20251);
        storePriceRatingParams.addRule(RelativeLayout.LEFT_OF, 20253);
        storePriceRatingContainer.setLayoutParams(storePriceRatingParams);
        // headline view
        LinearLayout.LayoutParams headlineAdvertiserLayout = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        TextView headlineView = new TextView(mActivity);
        headlineView.setLayoutParams(headlineAdvertiserLayout);
        headlineView.setSingleLine(true);
        headlineView.setTypeface(Typeface.DEFAULT_BOLD);
        headlineView.setTextColor(isDarkMode ? Color.WHITE : Color.BLACK);
        storePriceRatingContainer.addView(headlineView);
        nativeAdView.setHeadlineView(headlineView);
        // advertiser and price view
        LinearLayout storePriceContainer = new LinearLayout(mActivity);
        storePriceContainer.setOrientation(LinearLayout.HORIZONTAL);
        storePriceContainer.setGravity(Gravity.CENTER_VERTICAL);
        storePriceContainer.setLayoutParams(headlineAdvertiserLayout);
        TextView advertiserView = new TextView(mActivity);
        advertiserView.setText("Advertiser");
        advertiserView.setSingleLine(true);
        advertiserView.setTextSize(12);
        // Advertiser and price split their row evenly through zero width and a weight of 1 each.
        advertiserView.setLayoutParams(new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT, 1f));
        advertiserView.setTextColor(isDarkMode ? Color.WHITE : Color.BLACK);
        storePriceContainer.addView(advertiserView);
        nativeAdView.setAdvertiserView(advertiserView);
        TextView priceView = new TextView(mActivity);
        priceView.setText("Price");
        priceView.setSingleLine(true);
        priceView.setTextSize(12);
        priceView.setLayoutParams(new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT, 1f));
        priceView.setTextColor(isDarkMode ? Color.WHITE : Color.BLACK);
        storePriceContainer.addView(priceView);
        nativeAdView.setPriceView(priceView);
        storePriceRatingContainer.addView(storePriceContainer);
        // Store & Rating Layout
        LinearLayout storeRatingContainer = new LinearLayout(mActivity);
        storeRatingContainer.setOrientation(LinearLayout.HORIZONTAL);
        storeRatingContainer.setGravity(Gravity.CENTER_VERTICAL);
        storeRatingContainer.setLayoutParams(headlineAdvertiserLayout);
        //store view
        TextView storeTextView = new TextView(mActivity);
        LinearLayout.LayoutParams storeTextViewLayoutParam = new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT, 1f);
        storeTextView.setLayoutParams(storeTextViewLayoutParam);
        storeTextView.setTextColor(isDarkMode ? Color.WHITE : Color.BLACK);
        storeTextView.setTextSize(12);
        storeTextView.setText("Store");
        storeTextView.setSingleLine(true);
        storeRatingContainer.addView(storeTextView);
        nativeAdView.setStoreView(storeTextView);
        //rating view
        TextView ratingView = new TextView(mActivity);
        ratingView.setLayoutParams(new LinearLayout.LayoutParams(0, FrameLayout.LayoutParams.WRAP_CONTENT, 1f));
        ratingView.setTextColor(isDarkMode ? Color.WHITE : Color.BLACK);
        ratingView.setTextSize(12);
        // Placeholder rating text, replaced when the assets are filled: a one-decimal number
        // followed by a fixed suffix. %.1f follows the default locale, so some devices print a
        // comma instead of a point.
        ratingView.setText(String.format("%.1f \u200e\uD83C\uDF1F", 4.5));
        ratingView.setSingleLine(true);
        storeRatingContainer.addView(ratingView);
        nativeAdView.setStarRatingView(ratingView);
        storePriceRatingContainer.addView(storeRatingContainer);
        // collect the store, price, rating view into the first container
        textLinearContainer.addView(storePriceRatingContainer);

        // ALIGN_PARENT_TOP is added after setLayoutParams on the same params instance, so it still
        // takes effect when the strip is laid out.
        textContainerLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeContainer.addView(textLinearContainer);

        // Divider view
        View divider = new View(mActivity);
        divider.setId(2026);
        divider.setBackgroundColor(isDarkMode ? Color.WHITE : Color.BLACK);
        RelativeLayout.LayoutParams dividerLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                dpToPx(1)
        );
        dividerLayoutParams.addRule(RelativeLayout.BELOW, 2025);
        divider.setLayoutParams(dividerLayoutParams);
        relativeContainer.addView(divider);
        // media view
        MediaView mediaView = new MediaView(mActivity);
        RelativeLayout.LayoutParams mediaLayoutParams = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        mediaLayoutParams.setMargins(0, dpToPx(2), 0, dpToPx(2));
        mediaView.setLayoutParams(mediaLayoutParams);
        mediaView.setId(2027);
        mediaLayoutParams.addRule(RelativeLayout.BELOW, 2026);
        // Media fills the space between the divider and the bottom block. In a 300 dp container,
        // the strip (70 dp plus a 2 dp margin) and the 1 dp divider end at 73 dp. Media margins of
        // 2 dp on each side then leave 300 - 73 - 4 = 223 dp, minus the body's height.
        mediaLayoutParams.addRule(RelativeLayout.ABOVE, 2028);
        relativeContainer.addView(mediaView);
        nativeAdView.setMediaView(mediaView);
        // body layout at the bottom
        LinearLayout callToActionContainer = new LinearLayout(mActivity);
        RelativeLayout.LayoutParams ctaContainerParams = new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        callToActionContainer.setOrientation(LinearLayout.VERTICAL);
        callToActionContainer.setLayoutParams(ctaContainerParams);
        callToActionContainer.setId(2028);
        // scrolling body text
        TextView body = new TextView(mActivity);
        RelativeLayout.LayoutParams bodyLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        body.setLayoutParams(bodyLayoutParams);
        body.setPadding(
                dpToPx(5),
                dpToPx(3),
                dpToPx(5),
                dpToPx(3)
        );
        body.setTextColor(isDarkMode ? Color.WHITE : Color.BLACK);
        body.setBackgroundColor(Color.parseColor("#0be5f4"));
        body.setSingleLine(true);
        // A marquee only scrolls while its TextView is selected, so setSelected(true) is what
        // starts the movement. A repeat limit of -1 keeps it repeating indefinitely, and single
        // line with horizontal scrolling gives the marquee one line to move.
        body.setSelected(true);
        body.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        body.setMarqueeRepeatLimit(-1);
        body.setHorizontallyScrolling(true);
        callToActionContainer.addView(body);
        nativeAdView.setBodyView(body);
        ctaContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeContainer.addView(callToActionContainer);
        // The badge is added last, so it draws over the top-left corner of the top strip, above
        // the icon.
        TextView ad_label = new TextView(mActivity);
        RelativeLayout.LayoutParams ad_label_layoutParam = new RelativeLayout.LayoutParams(dpToPx(15), dpToPx(15));
        ad_label_layoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ad_label_layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ad_label.setLayoutParams(ad_label_layoutParam);
        ad_label.setText("Ad");
        ad_label.setId(2029);
        ad_label.setTextSize(10);
        ad_label.setTextColor(isDarkMode ? Color.BLACK : Color.WHITE);
        ad_label.setBackgroundColor(isDarkMode ? Color.WHITE : Color.BLACK);
        relativeContainer.addView(ad_label);

        nativeAdView.addView(relativeContainer);

        // initiate the assets

        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());

        nativeAdView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        if (nativeAd.getIcon() == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable()
            );
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            nativeAdView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) nativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            nativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Price uses INVISIBLE rather than GONE, so the weighted row still reserves half its width
        // and the advertiser stays the same width whether or not a price exists.
        if (nativeAd.getPrice() == null) {
            nativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            nativeAdView.getStoreView().setVisibility(View.GONE);
        } else {
            nativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getStoreView()).setText(mNativeAd.getStore());
        }

        // Real ratings reuse the placeholder format; %.1f rounds half up, so 4.25 appears as 4.3
        // before the suffix.
        if (nativeAd.getStarRating() == null) {
            nativeAdView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((TextView) nativeAdView.getStarRatingView()).setText(String.format("%.1f \u200e\uD83C\uDF1F", nativeAd.getStarRating().floatValue()));
            nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getCallToAction() == null) {
            nativeAdView.getCallToActionView().setVisibility(View.GONE);
        } else {
            nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getBody() == null) {
            nativeAdView.getBodyView().setVisibility(View.GONE);
        } else {
            nativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }
        nativeAdView.setNativeAd(nativeAd);
        return nativeAdView;
    }

    /**
     * True when the last accepted native ad is younger than the given number of minutes. The limit
     * is minutes × 60000 ms, so 60 minutes means 3,600,000 ms. With no ad accepted, the stored
     * time is 0, the difference equals the current epoch time, and the result is false.
     */
    private boolean wasLoadTimeLessThanNMinutesAgo(long minutes) {
        return new Date().getTime() - nativeAdLoadTime < minutes * 60000;
    }


    /**
     * Logs the view's size once, after its next layout pass. The listener removes itself first, so
     * later layouts do not log again.
     */
    private void observerView(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                showLogMessage(view.getWidth() + "-" + view.getHeight());
            }
        });
    }

    /**
     * Converts the screen width from pixels to dp, because the adaptive banner call takes dp. For
     * example, 1080 px at density 2.625 gives 411.4, truncated to 411 dp.
     */
    private AdSize getFullWidthAdaptiveSize() {
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adaptiveWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mActivity, adaptiveWidth);
    }

    /**
     * The four show methods differ only in the AdSize handed to loadAdView. showBanner computes an
     * adaptive size for the full width in the current orientation.
     */
    public void showSmartBanner(ViewGroup viewGroup, String adUnitId) {
        loadAdView(viewGroup, adUnitId, AdSize.SMART_BANNER);
    }

    public void showBanner(ViewGroup viewGroup, String adUnitId) {
        AdSize fullWidthAdaptiveSize = getFullWidthAdaptiveSize();
        loadAdView(viewGroup, adUnitId, fullWidthAdaptiveSize);
    }

    public void showLargeBanner(ViewGroup viewGroup, String adUnitId) {
        loadAdView(viewGroup, adUnitId, AdSize.LARGE_BANNER);
    }

    public void showRectangle(ViewGroup viewGroup, String adUnitId) {
        loadAdView(viewGroup, adUnitId, AdSize.MEDIUM_RECTANGLE);
    }

    /**
     * Each call destroys the previously tracked banner and creates a new AdView, so pause, resume
     * and destroy act on the latest banner only. The new view is appended to viewGroup without
     * clearing it, and the load starts at once with a default request.
     */
    private void loadAdView(ViewGroup viewGroup, String adUnitId, AdSize adSize) {
        if (mAdView != null) {
            mAdView.destroy();
        }
        mAdView = new AdView(mActivity);
        mAdView.setAdSize(adSize);
        mAdView.setAdUnitId(testAds ? ADMOB_BANNER_TEST_ID : adUnitId);
        viewGroup.addView(mAdView);
        AdRequest adRequest = getAdRequest();
        mAdView.loadAd(adRequest);
    }

    public void setInterstitialAdUnitId(String adUnitId) {
        interstitialAdUnitId = adUnitId;
    }

    /**
     * Runs one step of the interstitial cycle, and does nothing while an ad is already held.
     * Otherwise, if this call is due and an ad unit id is set, a request goes out, and its
     * callback later reports 0 or 1. If not, adRequested is cleared and any pending listener gets
     * 3 right away, so finish or startActivity proceed without an ad. With showAdLoading on, a new
     * progress dialog is built even when no request follows.
     */
    public void loadInterstitial() {
        if (!isInterstitialLoaded()) {
            if (showAdLoading) {
                initProgressDialog();
            }
            // isLoadable runs before the id test, but it writes the counter only when an id is
            // set. With a null id the count never moves and stays due, yet no request is made.
            if (isLoadable() && interstitialAdUnitId != null) {
                requestNewInterstitialAd(interstitialAdUnitId);
                return;
            }
            adRequested = false;
            performPendingAction(3);
        }
    }

    public void setShowAdLoading(boolean showAdLoading) {
        this.showAdLoading = showAdLoading;
    }


    /**
     * Builds the dialog without showing it; requestNewInterstitialAd shows it. Touching outside
     * cancels it. Cancelling marks the interstitial as requested and reports 2, so the waiting
     * action runs without waiting for the load. The load itself continues, and a later onAdLoaded
     * still stores the ad.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setMessage("loading...");
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                adRequested = true;
                performPendingAction(2);
            }
        });
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
    }

    private void showToastMessage(String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    private void showLogMessage(String message) {
        Log.d(TAG, message);
    }

    /**
     * Registers the one-shot listener before loading, so it receives this cycle's result code. If
     * an ad is already held, loadInterstitial does nothing, and the listener waits for the next
     * reported result.
     */
    public void loadInterstitial(InterstitialActionListener interstitialActionListener) {
        this.interstitialActionListener = interstitialActionListener;
        loadInterstitial();
    }

    /**
     * Shows the current progress dialog, which may be one built by an earlier loadInterstitial
     * even if showAdLoading is now off. Both callbacks dismiss it and set adRequested, then report
     * 0 on success or 1 on failure. After a failure mInterstitialAd stays null, so a later
     * showInterstitial reports 1 as well.
     */
    private void requestNewInterstitialAd(String interstitialId) {
        if (progressDialog != null) {
            progressDialog.show();
        }
        InterstitialAd.load(
                mActivity,
                testAds ? ADMOB_INTERSTITIAL_TEST_ID : interstitialId,
                getAdRequest(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        Log.d(TAG, interstitialAd.getResponseInfo().toString());
                        mInterstitialAd = interstitialAd;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        adRequested = true;
                        performPendingAction(0);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.d(TAG, loadAdError.toString());
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        adRequested = true;
                        performPendingAction(1);
                    }
                }
        );
    }

    /**
     * Every request in this class is a default AdRequest built with no extras.
     */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Consumes the requested flag. With an ad held, it installs callbacks that report 4 when the
     * user closes the ad and 1 if it cannot be shown, then shows the ad on the current Activity.
     * Without an ad it reports 1 at once. adRequested is cleared after either branch, so a second
     * call reports 1 until the next load completes.
     */
    public void showInterstitial() {
        if (isAdRequested()) {
            if (isInterstitialLoaded()) {
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        performPendingAction(4);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        performPendingAction(1);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        // Clearing the reference once the ad appears makes isInterstitialLoaded
                        // false, so the next loadInterstitial can fetch a new ad; each
                        // interstitial object is shown only once.
                        mInterstitialAd = null;
                    }
                });
                mInterstitialAd.show(mActivity);
            } else {
                performPendingAction(1);
            }
            adRequested = false;
        } else {
            performPendingAction(1);
        }
    }

    /**
     * Sets the listener and then shows, so the listener receives the code reported by whichever
     * path showInterstitial takes.
     */
    public void showInterstitial(InterstitialActionListener interstitialActionListener) {
        this.interstitialActionListener = interstitialActionListener;
        showInterstitial();
    }

    private boolean isInterstitialLoaded() {
        return mInterstitialAd != null;
    }

    /**
     * Loads a rewarded interstitial behind a non-cancelable loading dialog and shows it as soon as
     * it arrives. On failure the dialog closes and the reward listener is never handed to the SDK.
     * On success the ad is stored and passed straight to showRewardedInterstitialAd.
     */
    public void requestRewardedInterstitialAd(String adUnitId, final OnUserEarnedRewardListener onUserEarnedRewardListener) {
        ProgressDialog rewardProgressDialog = new ProgressDialog(mActivity);
        rewardProgressDialog.setMessage("loading...");
        rewardProgressDialog.setCancelable(false);
        rewardProgressDialog.show();
        RewardedInterstitialAd.load(
                mActivity,
                testAds ? ADMOB_REWARDED_INTERSTITIAL_TEST_ID : adUnitId,
                getAdRequest(),
                new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        rewardProgressDialog.dismiss();
                    }

                    @Override
                    public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                        super.onAdLoaded(rewardedInterstitialAd);
                        mRewardedInterstitialAd = rewardedInterstitialAd;
                        rewardProgressDialog.dismiss();
                        showRewardedInterstitialAd(onUserEarnedRewardListener);
                    }
                }
        );
    }

    /**
     * Shows only when an ad is held, and clears the reference once the ad appears so it cannot be
     * shown twice. The SDK calls the reward listener when the user earns the reward.
     */
    public void showRewardedInterstitialAd(OnUserEarnedRewardListener onUserEarnedRewardListener) {
        if (mRewardedInterstitialAd != null) {
            mRewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    mRewardedInterstitialAd = null;
                }

                @Override
                public void onAdDismissedFullScreenContent() {

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {

                }
            });
            mRewardedInterstitialAd.show(mActivity, onUserEarnedRewardListener);
        }
    }

    /**
     * Same load-then-show flow as the rewarded interstitial. A failed load also nulls mRewardedAd,
     * so showRewardedAd becomes a no-op until a later load succeeds.
     */
    public void requestRewardedAd(String adUnitId, final OnUserEarnedRewardListener onUserEarnedRewardListener) {
        ProgressDialog rewardProgressDialog = new ProgressDialog(mActivity);
        rewardProgressDialog.setMessage("loading...");
        rewardProgressDialog.setCancelable(false);
        rewardProgressDialog.show();
        RewardedAd.load(
                mActivity,
                testAds ? ADMOB_REWARDED_TEST_ID : adUnitId,
                getAdRequest(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mRewardedAd = null;
                        rewardProgressDialog.dismiss();
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        rewardProgressDialog.dismiss();
                        showRewardedAd(onUserEarnedRewardListener);
                    }
                }
        );
    }

    /**
     * Shows a held rewarded ad once, clearing the reference when it appears. The SDK delivers the
     * reward through the listener passed to show.
     */
    public void showRewardedAd(OnUserEarnedRewardListener onUserEarnedRewardListener) {
        if (mRewardedAd != null) {
            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    mRewardedAd = null;
                }

                @Override
                public void onAdDismissedFullScreenContent() {

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {

                }
            });
            mRewardedAd.show(mActivity, onUserEarnedRewardListener);
        }
    }

    /**
     * Resets the interstitial count to N so the next loadInterstitial is due. It then covers the
     * screen with a translucent, non-cancelable dialog inflated from layoutId. After
     * SPLASH_DURATION ms, a Handler on the calling thread's Looper closes it through dismissDialog
     * and turns showAdLoading back on. The no-argument Handler needs a Looper, so the call must
     * come from the main thread or another Looper thread.
     */
    public void showSplash(int layoutId) {
        resetCounter();
        View splash = LayoutInflater.from(mActivity).inflate(layoutId, null);
        final Dialog splashDialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams wmlp = splashDialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        // Clearing FLAG_DIM_BEHIND keeps the screen behind the translucent dialog at full
        // brightness.
        wmlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wmlp.windowAnimations = android.R.style.Animation_Toast;
        splashDialog.setContentView(splash);
        splashDialog.setCancelable(false);
        splashDialog.show();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Close Dialog
                dismissDialog(splashDialog);
                showAdLoading = true;
            }
        }, SPLASH_DURATION);
    }

    /**
     * These three wrappers show an interstitial first and run the Activity call from the listener,
     * ignoring the result code. The action therefore happens after the ad closes, or at once when
     * no ad was requested or loaded. It uses whatever Activity mActivity holds when the listener
     * fires.
     */
    public void finish() {
        showInterstitial(new InterstitialActionListener() {
            @Override
            public void performAction(int result) {
                mActivity.finish();
            }
        });
    }

    public void startActivity(final Intent intent) {
        showInterstitial(new InterstitialActionListener() {
            @Override
            public void performAction(int result) {
                mActivity.startActivity(intent);
            }
        });
    }

    public void startActivityForResult(final Intent intent, final int requestCode) {
        showInterstitial(new InterstitialActionListener() {
            @Override
            public void performAction(int result) {
                mActivity.startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * Reads the stored count, defaulting to N, and reports whether it equals N. When an ad unit id
     * is set, it also stores the next value: 0 after a due call, otherwise count+1, wrapping to 0
     * if that passes N. With N = 4 the stored values run 4 (due), 0, 1, 2, 3, 4 (due), so one call
     * in five is due.
     */
    private boolean isLoadable() {
        int count = this.preferences.getInt(this.AD_COUNTER, this.interstitialCounter);
        SharedPreferences.Editor edit = this.preferences.edit();
        boolean isDue = count == interstitialCounter;
        if (interstitialAdUnitId != null) {
            int next = 0;
            if (!isDue) {
                next = count + 1;
            }
            if (next > interstitialCounter) {
                next = 0;
            }
            edit.putInt(this.AD_COUNTER, next);
            edit.apply();
            edit.commit();
            count = next;
        }
        this.showLogMessage(count + "-" + isDue);
        return isDue;
    }

    /**
     * Performs the same count step as isLoadable, but always writes whether or not an ad unit id
     * is set, and returns nothing. For example, a stored 2 with N = 4 becomes 3 and logs
     * "3-false".
     */
    private void updateCounter() {
        int count = this.preferences.getInt(this.AD_COUNTER, this.interstitialCounter);
        SharedPreferences.Editor edit = this.preferences.edit();
        boolean isDue = count == interstitialCounter;
        int next = isDue ? 0 : count + 1;
        if (next > interstitialCounter) {
            next = 0;
        }
        this.showLogMessage(next + "-" + isDue);
        edit.putInt(this.AD_COUNTER, next);
        edit.apply();
        edit.commit();
    }

    /**
     * Stores N as the running count, so the very next isLoadable call is due.
     */
    public void resetCounter() {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putInt(this.AD_COUNTER, this.interstitialCounter);
        edit.apply();
        edit.commit();
    }

    /**
     * Returns the stored flag and saves its opposite, so successive calls alternate. With no saved
     * value they return false, true, false and so on, and the alternation continues across
     * launches.
     */
    public boolean isAdMobAd() {
        boolean isAdMob = this.preferences.getBoolean("ad_mob_toggle_ad_network", false);
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putBoolean("ad_mob_toggle_ad_network", !isAdMob);
        edit.apply();
        edit.commit();
        return isAdMob;
    }

    public boolean isAdRequested() {
        return this.adRequested;
    }

    /**
     * Calls the pending listener at most once and then clears it, so a later result with no new
     * listener is dropped. Codes used in this class are 0 loaded, 1 failed or not shown, 2 loading
     * dialog cancelled, 3 load skipped and 4 ad closed.
     */
    private void performPendingAction(int result) {
        if (interstitialActionListener != null) {
            interstitialActionListener.performAction(result);
            interstitialActionListener = null;
        }
    }

    /**
     * Only records the id; nothing loads until loadInterstitial runs.
     */
    public void initInterstitialAd(String interstitialId) {
        setInterstitialAdUnitId(interstitialId);
    }

    /**
     * Callback for the interstitial flow; result is one of the codes passed through
     * performPendingAction.
     */
    public interface InterstitialActionListener {
        void performAction(int result);
    }

    /**
     * Converts dp to pixels with the Activity's display density and truncates. For example, 15 dp
     * at density 2.625 is 39.375, which gives 39 px.
     */
    private int dpToPx(int dp) {
        return (int) (dp * mActivity.getResources().getDisplayMetrics().density);
    }

    /**
     * Skips dismissal when the Activity is already destroyed on API 17 and later, or finishing on
     * older devices. It also ignores a null dialog or one that is no longer showing.
     */
    private void dismissDialog(Dialog dialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (mActivity.isDestroyed()) {
                return;
            }
        } else if (mActivity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
