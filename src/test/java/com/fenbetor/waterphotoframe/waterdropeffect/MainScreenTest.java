/*
 * Robolectric tests of the main screen (MainActivity): a five second splash dialog followed by the
 * buttons and a native ad, the exit confirmation on back, the privacy policy link, Create New
 * opening the frame screen with a frame picture, and how the buttons wait for the storage
 * permission. Screens.mainScreen supplies a ready main screen for most tests; the splash test
 * builds the activity itself so it can watch the splash.
 */
package com.fenbetor.waterphotoframe.waterdropeffect;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    @Test
    public void launchShowsTheSplashForFiveSecondsThenTheButtonsAndTheNativeAd() {
        // Built directly rather than through Screens so the splash dialog is still there to be
        // timed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog splash = ShadowDialog.getLatestDialog();
        // After four seconds the splash must still show and after one more second it must be gone,
        // so it lasts five seconds.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(splash.isShowing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(splash.isShowing());

        // Every button must be shown once the splash has gone.
        for (int id : new int[]{R.id.create_new, R.id.select_frame, R.id.select_image, R.id.my_album, R.id.app_privacy}) {
            assertTrue(main.findViewById(id).isShown());
        }
        ViewGroup adContainer = main.findViewById(R.id.ad_container);
        NativeAdView ad = (NativeAdView) adContainer.getChildAt(0);
        // The native ad's headline text and a visible call to action show that the ad view was
        // filled.
        assertEquals("Test Ad", ((TextView) ad.getHeadlineView()).getText().toString());
        assertEquals(View.VISIBLE, ad.getCallToActionView().getVisibility());
    }

    @Test
    public void backAsksBeforeLeavingTheApp() {
        Screens.backAsksBeforeLeaving(Screens.mainScreen());
    }

    @Test
    public void privacyPolicyOpensTheAddressInABrowser() {
        MainActivity main = Screens.mainScreen();
        main.findViewById(R.id.app_privacy).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser intent must carry the address from the privacy_policy_url resource.
        assertEquals(main.getString(R.string.privacy_policy_url), browser.getDataString());
    }

    @Test
    public void createNewShowsARandomFrameFromOther() throws Exception {
        // Storage is granted first so Create New goes straight to the frame screen.
        Screens.grant(Screens.STORAGE);
        MainActivity main = Screens.mainScreen();
        main.findViewById(R.id.create_new).performClick();
        FrameActivity frame = Screens.follow(main, FrameActivity.class);

        BitmapDrawable picture = (BitmapDrawable) Screens.loaded((ImageView) frame.findViewById(R.id.frameImage));
        // The frame picture's corner colour is what the test checks after the frame screen loads
        // it.
        assertEquals(Color.rgb(40, 170, 90), picture.getBitmap().getPixel(0, 0));
    }

    @Test
    public void buttonsWaitForTheStoragePermissionAndDoNothingWhenItIsDenied() {
        MainActivity main = Screens.mainScreen();
        main.findViewById(R.id.my_album).performClick();
        // Without the permission, a tap on My Album must first request storage.
        assertEquals(Screens.STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Anything started so far is drained so the following null check sees only what the
        // permission result starts.
        shadowOf(main).getNextStartedActivity();

        String[] asked = {Screens.STORAGE};
        // A denied result for request code 103 must start nothing; a granted one must open the
        // album screen.
        main.onRequestPermissionsResult(103, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(main).getNextStartedActivity());

        main.onRequestPermissionsResult(103, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(WorkActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
