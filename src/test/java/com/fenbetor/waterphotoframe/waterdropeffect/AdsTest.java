/*
 * Robolectric tests of how the photo-frame screens drive AdMobHandler: when an interstitial is
 * requested as screens resume, that finishing a screen survives an ad that cannot show, that
 * getInstance follows the asking activity, and that a rewarded ad pays its callback. Each test
 * idles the main looper after a resume or request so the posted ad work completes inside the test.
 */
package com.fenbetor.waterphotoframe.waterdropeffect;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.talvafen.commonproject.AdMobHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void afterTheSplashTheFirstScreenShowsAnInterstitialThenEveryFifth() {
        // The stored counter is seeded to 2 under the "ad_mob" preferences before the handler
        // exists, so the run starts from a known point in the cycle.
        RuntimeEnvironment.getApplication().getSharedPreferences("ad_mob", Context.MODE_PRIVATE)
                .edit().putInt("ad_mob_interstitial_ad_counter_value", 2).commit();
        MainActivity main = Screens.mainScreen();
        AdMobHandler ads = new AdMobHandler(main);
        ads.initInterstitialAd(main.getString(R.string.admob_interstitial_id));
        List<Integer> actions = new ArrayList<>();

        ads.showInterstitial(actions::add);
        ads.resume();
        ShadowLooper.idleMainLooper();
        assertTrue(ads.isAdRequested());
        ads.showInterstitial(actions::add);
        // The call made before resuming and the call made after it are expected to hand 1 and then
        // 4 to their callbacks.
        assertEquals(Arrays.asList(1, 4), actions);

        // After the request, four further resumes must pass without one, and the fifth resume
        // requests again.
        for (int screen = 1; screen <= 4; screen++) {
            ads.resume();
            ShadowLooper.idleMainLooper();
            assertFalse("screen " + screen, ads.isAdRequested());
        }
        ads.resume();
        ShadowLooper.idleMainLooper();
        assertTrue(ads.isAdRequested());
    }

    @Test
    public void anInterstitialThatFailsToShowStillFinishesTheScreen() {
        MainActivity main = Screens.mainScreen();
        AdMobHandler ads = new AdMobHandler(main);
        ads.initInterstitialAd(main.getString(R.string.admob_interstitial_id));
        // The counter is reset and the resume idled so that finish runs with an interstitial in
        // play whose show is then set to fail.
        ads.resetCounter();
        ads.resume();
        ShadowLooper.idleMainLooper();
        InterstitialAd.showError = new AdError(3, "The app is not in the foreground.");
        ads.finish();
        assertTrue(main.isFinishing());
    }

    @Test
    public void getInstanceServesTheScreenThatAsks() {
        // An instance is first obtained for another activity; asking again from a second one must
        // hand back a handler bound to that second activity, not the first.
        AdMobHandler.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(second, AdMobHandler.getInstance(second).getActivity());
    }

    @Test
    public void aRewardedAdRewardsTheCaller() {
        List<RewardItem> rewards = new ArrayList<>();
        // One rewarded request is expected to deliver exactly one reward once the looper is idled.
        new AdMobHandler(Screens.mainScreen()).requestRewardedAd("reward-id", rewards::add);
        ShadowLooper.idleMainLooper();
        assertEquals(1, rewards.size());
    }
}
