/*
 * Helpers that drive the app's screens under Robolectric. open and mainScreen build an activity
 * through start-up and then run the paused main looper. follow takes the intent a screen last
 * started, checks its class and hands it to open. press answers the latest dialog, which
 * backAsksBeforeLeaving uses twice; loaded polls an ImageView for a drawable, and picture writes a
 * single-colour PNG.
 */
package com.fenbetor.waterphotoframe.waterdropeffect;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: start screens as the app does, answer dialogs, wait for Glide. */
final class Screens {

    static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    static final String READ = "android.permission.READ_EXTERNAL_STORAGE";

    /** The launcher's screen once its 5 s splash has passed. */
    static MainActivity mainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Moves the paused looper's clock 5 s ahead, so runnables posted with delays up to then
        // run now.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return main;
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The screen that {@code from} started last, asserted to be {@code type}, brought up. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the intent off the shadow's queue, so a second follow for one start fails with "no
        // screen started".
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the dialog on top. */
    static void press(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Platform and AppCompat dialogs both work; with no dialog shown, the null ends in a
        // NullPointerException at getButton.
        Button button = dialog instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Back asks first: Cancel keeps the screen, OK leaves it. */
    static void backAsksBeforeLeaving(Activity screen) {
        // Each back press must show a new dialog, since press answers only the latest one.
        screen.onBackPressed();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }

    /** Waits, within bounds, for Glide to put a picture into the view. */
    static Drawable loaded(ImageView view) throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 s: sleeping gives Glide's background load time, and
        // idling runs its main-thread callback.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("nothing loaded", view.getDrawable());
        return view.getDrawable();
    }

    static File picture(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so every pixel keeps the given colour; picture(file) gives a 40 by
            // 30 red picture.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static File picture(File file) throws Exception {
        return picture(file, 40, 30, Color.RED);
    }

    private Screens() {
    }
}
