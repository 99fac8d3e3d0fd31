/*
 * Robolectric tests of the album screen (WorkActivity) and the picture detail screen
 * (ImageDetailActivity), working on real files in the WaterPhotoFrame folder under the public
 * Pictures folder. They check that the grid lists the pictures and shows a banner ad, that an
 * empty folder shows the not-found text, that a tap opens the detail for a result, and that the
 * detail shares, deletes, reports a failed delete and returns to the main screen. Pictures are
 * written before the screens open, since the listing is read when the album screen starts.
 */
package com.fenbetor.waterphotoframe.waterdropeffect;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.android.gms.ads.AdView;
import com.talvafen.commonproject.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {

    /**
     * The same folder FileUtil builds for saving, so files written here are the ones the album
     * lists.
     */
    private final File album = new File(FileUtil.getFolderName("WaterPhotoFrame"));

    @Before
    public void loadTheAlbumAtOnce() {
        // Every AsyncTask runs at once on the calling thread, so the album listing is complete
        // when the screen is returned and the grid counts need no waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static GridView grid(Activity work) {
        return work.findViewById(R.id.gridView);
    }

    @Test
    public void albumListsThePicturesAndATapOpensOneForResult() throws Exception {
        Screens.picture(new File(album, "a.png"));
        File b = Screens.picture(new File(album, "b.png"));
        // Storage is granted before the main screen opens so the album button starts the album
        // instead of asking for permission.
        Screens.grant(Screens.STORAGE);
        MainActivity main = Screens.mainScreen();
        main.findViewById(R.id.my_album).performClick();
        WorkActivity work = Screens.follow(main, WorkActivity.class);

        assertEquals(2, grid(work).getCount());
        assertEquals(View.GONE, work.findViewById(R.id.tvNotFound).getVisibility());
        assertTrue(((ViewGroup) work.findViewById(R.id.adContainer)).getChildAt(0) instanceof AdView);

        // The test does not fix the grid order, so it taps whichever position holds b: if item 0
        // is b's path it taps 0, otherwise 1, and the "ImgUrl" check then holds either way.
        int tapped = grid(work).getAdapter().getItem(0).equals(b.getPath()) ? 0 : 1;
        grid(work).performItemClick(null, tapped, tapped);
        ShadowActivity.IntentForResult detail = shadowOf(work).getNextStartedActivityForResult();
        assertEquals(ImageDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(b.getPath(), detail.intent.getStringExtra("ImgUrl"));
        // The "isWork" extra is expected to be true when the detail is opened from the album.
        assertTrue(detail.intent.getBooleanExtra("isWork", false));
    }

    @Test
    public void emptyAlbumSaysNothingFound() {
        // No pictures are written in this test, so the grid must be empty and the not-found text
        // visible.
        WorkActivity work = Screens.open(WorkActivity.class, new Intent());
        assertEquals(0, grid(work).getCount());
        assertEquals(View.VISIBLE, work.findViewById(R.id.tvNotFound).getVisibility());
    }

    @Test
    public void detailSharesThePictureAndDeletesItFromTheAlbum() throws Exception {
        Screens.picture(new File(album, "a.png"));
        Screens.picture(new File(album, "b.png"));
        WorkActivity work = Screens.open(WorkActivity.class, new Intent());
        grid(work).performItemClick(null, 0, 0);
        ImageDetailActivity detail = Screens.follow(work, ImageDetailActivity.class);
        File shown = new File(detail.getIntent().getStringExtra("ImgUrl"));

        detail.findViewById(R.id.shareBtn).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share carries the file's own file URI, a fixed subject and the store link built from
        // the app's package name.
        assertEquals(Uri.fromFile(shown), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Water Photo Frame", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://play.google.com/store/apps/details?id=" + detail.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));

        detail.findViewById(R.id.deleteBtn).performClick();
        // Deleting needs the positive button of the confirmation dialog; the file must then be
        // gone and the screen finished with RESULT_OK.
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(shown.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());

        // The detail's result is handed back to the album, which after idling lists one picture
        // instead of two.
        shadowOf(work).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, grid(work).getCount());
    }

    @Test
    public void savedPictureDetailReportsAFailedDeleteAndDoneGoesBackToTheMainScreen() {
        // The path names a file that is never created, so the delete fails: the test expects the
        // "Error" toast and the screen to stay open.
        Intent saved = new Intent().putExtra("ImgUrl", new File(album, "gone.png").getPath());
        ImageDetailActivity detail = Screens.open(ImageDetailActivity.class, saved);

        detail.findViewById(R.id.deleteBtn).performClick();
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());

        detail.findViewById(R.id.doneBtn).performClick();
        Intent main = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TOP checks only that flag, whatever other flags the
        // intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
