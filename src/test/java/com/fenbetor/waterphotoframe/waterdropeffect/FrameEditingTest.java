/*
 * Robolectric tests of the frame screen (FrameActivity) before its menu appears: how a photo
 * picked on the main screen is cut and shown, how the scale button cycles the frame's scale type,
 * how a frame is picked from ThumbnailActivity, and how one and two finger touches move, scale and
 * rotate the photo. They also check that the frame image goes back above the photo inside the
 * sticker view after Done or after a drag. Most tests start from withPhoto, which opens the screen
 * the way the main screen does.
 */
package com.fenbetor.waterphotoframe.waterdropeffect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditingTest {

    @Test
    public void selectImageFitsThePickedPhotoInto400AndShowsItOnTheFrameScreen() throws Exception {
        // Both the storage and read permissions are granted so the image button goes straight to
        // the picker chooser.
        Screens.grant(Screens.STORAGE, Screens.READ);
        MainActivity main = Screens.mainScreen();
        main.findViewById(R.id.select_image).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // An 800 by 600 picture must come out as 400 by 300: the longer side becomes 400, a factor
        // of 2, so 600 becomes 300.
        File photo = Screens.picture(new File(main.getCacheDir(), "photo.png"), 800, 600, Color.BLUE);
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        FrameActivity frame = Screens.follow(main, FrameActivity.class);

        // The "personImage" extra is a file path, and the file there is the already cut picture.
        try (InputStream in = new FileInputStream(frame.getIntent().getStringExtra("personImage"))) {
            Bitmap cut = BitmapFactory.decodeStream(in);
            assertEquals(400, cut.getWidth());
            assertEquals(300, cut.getHeight());
        }
        BitmapDrawable shown = (BitmapDrawable) Screens.loaded((ImageView) frame.findViewById(R.id.personImage));
        // A blue corner pixel shows that the view displays the picked picture itself.
        assertEquals(Color.BLUE, shown.getBitmap().getPixel(0, 0));
    }

    @Test
    public void scaleStepsThroughTheCycleAndDoneShowsTheMenuWithTheFrameOnTop() throws Exception {
        FrameActivity frame = withPhoto();
        ImageView frameImage = frame.findViewById(R.id.frameImage);
        View scale = frame.findViewById(R.id.btnFrameScale);
        ImageView.ScaleType start = frameImage.getScaleType();
        Set<ImageView.ScaleType> seen = new HashSet<>();
        // The type is recorded before each of four clicks; four distinct types and a return to the
        // start mean each click moves one step along a four-step cycle.
        for (int i = 0; i < 4; i++) {
            seen.add(frameImage.getScaleType());
            scale.performClick();
        }
        assertEquals(4, seen.size());
        assertEquals(start, frameImage.getScaleType());

        ViewGroup stickers = frame.findViewById(R.id.sticker_view);
        // Before Done the photo sits at child index 1 of the sticker view; afterwards the frame
        // image is expected there.
        assertSame(frame.findViewById(R.id.personImage), stickers.getChildAt(1));
        frame.findViewById(R.id.btnDone).performClick();
        assertEquals(View.GONE, frame.findViewById(R.id.photoFrameOptionsLayout).getVisibility());
        assertEquals(View.GONE, scale.getVisibility());
        assertEquals(View.VISIBLE, frame.findViewById(R.id.btnMenu).getVisibility());
        assertSame(frameImage, stickers.getChildAt(1));
    }

    @Test
    public void aPickedFrameLoadsFitCenteredAndDraggingThePhotoKeepsTheFrameAbove() throws Exception {
        FrameActivity frame = withPhoto();
        ImageView frameImage = frame.findViewById(R.id.frameImage);
        ImageView person = frame.findViewById(R.id.personImage);
        Screens.loaded(frameImage);
        frame.findViewById(R.id.btnFrame).performClick();
        IntentForResult pick = shadowOf(frame).getNextStartedActivityForResult();
        assertEquals(ThumbnailActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The frame picker is expected to be started with request code 4.
        assertEquals(4, pick.requestCode);

        shadowOf(frame).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("assetImagePath", "frames/water/water_1.png"));
        BitmapDrawable water = (BitmapDrawable) Screens.loaded(frameImage);
        assertEquals(Color.rgb(20, 190, 210), water.getBitmap().getPixel(0, 0));
        assertEquals(ImageView.ScaleType.FIT_CENTER, frameImage.getScaleType());

        ViewGroup stickers = frame.findViewById(R.id.sticker_view);
        assertSame(person, stickers.getChildAt(1));
        // A drag from (10, 10) to (40, 30) must translate the photo by 30 and 20.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10, 10}, {MotionEvent.ACTION_MOVE, 40, 30}, {MotionEvent.ACTION_UP, 40, 30}}) {
            person.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], e[2], 0));
        }
        assertEquals(30f, person.getTranslationX(), 0.01f);
        assertEquals(20f, person.getTranslationY(), 0.01f);
        // After the drag the frame image is back at index 1, above the photo again.
        assertSame(frameImage, stickers.getChildAt(1));
    }

    @Test
    public void twoFingersScaleAndRotateThePhoto() throws Exception {
        ImageView person = withPhoto().findViewById(R.id.personImage);
        person.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 100, 100));
        // The second finger goes down at (100, 100) and (150, 100): 50 pixels apart along the x
        // axis.
        person.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 100));
        // Moving the second finger to (100, 200) makes the gap 100 pixels along the y axis, so the
        // expected scale is 100 / 50 = 2 and the rotation 90 degrees.
        person.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 100, 100, 100, 200));
        assertEquals(2f, person.getScaleX(), 0.01f);
        assertEquals(2f, person.getScaleY(), 0.01f);
        assertEquals(90f, person.getRotation(), 0.5f);
    }

    /**
     * Builds one event with a pointer per x, y pair, ids 0 to count - 1; an odd trailing value is
     * dropped by the integer division.
     */
    private static MotionEvent fingers(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Meta state, button state, device, edge flags, source and flags are 0, and the x and y
        // precision are 1.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void backAsksBeforeLeavingTheFrameScreen() throws Exception {
        Screens.backAsksBeforeLeaving(withPhoto());
    }

    /** The frame screen as the main screen opens it with a picked photo. */
    private static FrameActivity withPhoto() throws Exception {
        // The photo is written to the cache folder, and only its path is passed in, as the main
        // screen passes it.
        File photo = Screens.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png"));
        return Screens.open(FrameActivity.class, new Intent().putExtra("personImage", photo.getPath()));
    }
}
