/*
 * Robolectric tests of the frame screen's popup menu and its sticker view, starting each time from
 * a 40 by 30 yellow photo whose framing has been confirmed with Done. Menu items are picked by
 * index in the order Commons lists them: Add Text, Edit Photo & Frame, Reset, Save. The tests find
 * stickers by rendering the sticker view and averaging the pixels of one exact colour: green for
 * the added text and red and blue for the icons the checks treat as the delete and zoom icons of a
 * selected sticker. They check adding, moving, locking, deleting, scaling, rotating, resetting and
 * saving, including a save that cannot write.
 */
package com.fenbetor.waterphotoframe.waterdropeffect;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.talvafen.commonproject.FileUtil;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameMenuTest {

    /**
     * Set again before every test by framedPhotoDone, as are the sticker view and photo fields.
     */
    private FrameActivity frame;
    private StickerView stickers;
    private ImageView photo;

    /**
     * Storage is granted, both images are loaded and Done is pressed, leaving the menu button
     * ready; the final idle lets any posted layout work finish before the tests touch the views.
     */
    @Before
    public void framedPhotoDone() throws Exception {
        Screens.grant(Screens.STORAGE);
        MainActivity main = Screens.mainScreen();
        File picked = Screens.picture(new File(main.getCacheDir(), "photo.png"), 40, 30, Color.YELLOW);
        frame = Screens.open(FrameActivity.class, new Intent(main, FrameActivity.class).putExtra("personImage", picked.getPath()));
        photo = frame.findViewById(R.id.personImage);
        Screens.loaded(photo);
        Screens.loaded((ImageView) frame.findViewById(R.id.frameImage));
        frame.findViewById(R.id.btnDone).performClick();
        ShadowLooper.idleMainLooper();
        stickers = frame.findViewById(R.id.sticker_view);
    }

    @Test
    public void addTextPutsAStickerInTheChosenColourButNotForAnEmptyText() {
        // An empty text with OK and a real text with Cancel must both leave no sticker, so no red
        // delete icon is drawn.
        addText("", "Green", DialogInterface.BUTTON_POSITIVE);
        addText("Hello", "Green", DialogInterface.BUTTON_NEGATIVE);
        // Red: the delete icon of a newly added, selected sticker.
        assertNull(where(drawn(), Color.RED));

        addText("Hello", "Green", DialogInterface.BUTTON_POSITIVE);
        assertNotNull(where(drawn(), Color.GREEN));
        assertNotNull(where(drawn(), Color.RED));
    }

    @Test
    public void unlockedStickersMoveAndDeleteLockedOnesLetThePhotoMove() {
        addText("Hello", "Green", DialogInterface.BUTTON_POSITIVE);
        // The centre of the green pixels stands for the sticker; dragging from it by (30, 20) must
        // move that centre by the same amount within a pixel while the photo stays put.
        float[] text = where(drawn(), Color.GREEN);
        drag(text[0], text[1], 30, 20);
        float[] moved = where(drawn(), Color.GREEN);
        assertEquals(text[0] + 30, moved[0], 1);
        assertEquals(text[1] + 20, moved[1], 1);
        assertEquals(0, photo.getTranslationX(), 0);

        // After Edit Photo & Frame the stickers are locked, so the same drag must move the photo
        // instead and leave the green text where it was.
        menu(1);
        assertEquals(View.VISIBLE, frame.findViewById(R.id.photoFrameOptionsLayout).getVisibility());
        drag(moved[0], moved[1], 30, 20);
        assertEquals(30, photo.getTranslationX(), 1);
        assertEquals(moved[0], where(drawn(), Color.GREEN)[0], 1);

        frame.findViewById(R.id.btnDone).performClick();
        ShadowLooper.idleMainLooper();
        // After Done the red delete icon is drawn again; a tap on its centre must remove the text.
        float[] delete = where(drawn(), Color.RED);
        touch(MotionEvent.ACTION_DOWN, delete[0], delete[1]);
        touch(MotionEvent.ACTION_UP, delete[0], delete[1]);
        assertNull(where(drawn(), Color.GREEN));
    }

    @Test
    public void theScaleIconScalesAndRotatesTheStickerAroundItsCentre() {
        addText("Hello", "Green", DialogInterface.BUTTON_POSITIVE);
        float[] delete = where(drawn(), Color.RED), zoom = where(drawn(), Color.BLUE);
        // The delete and zoom icons sit at opposite corners, so their midpoint is the sticker's
        // centre.
        float cx = (delete[0] + zoom[0]) / 2, cy = (delete[1] + zoom[1]) / 2;
        // Twice as far from the centre, a quarter turn on.
        float dx = -2 * (zoom[1] - cy), dy = 2 * (zoom[0] - cx);
        // The drag delta is the target minus the zoom icon's current place.
        drag(zoom[0], zoom[1], cx + dx - zoom[0], cy + dy - zoom[1]);

        assertEquals(cx + dx, where(drawn(), Color.BLUE)[0], 2);
        assertEquals(cy + dy, where(drawn(), Color.BLUE)[1], 2);
        // The delete icon, at the opposite corner, must end at the mirror point: centre minus the
        // same offset.
        assertEquals(cx - dx, where(drawn(), Color.RED)[0], 2);
        assertEquals(cy - dy, where(drawn(), Color.RED)[1], 2);
    }

    @Test
    public void resetClearsStickersPhotoAndFrameOnlyWhenConfirmed() {
        addText("Hello", "Green", DialogInterface.BUTTON_POSITIVE);
        // Reset's negative button must keep the photo and the text; only the positive button
        // clears the photo, the frame and the stickers.
        menu(2);
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(photo.getDrawable());
        assertNotNull(where(drawn(), Color.GREEN));

        menu(2);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertNull(photo.getDrawable());
        assertNull(((ImageView) frame.findViewById(R.id.frameImage)).getDrawable());
        assertNull(where(drawn(), Color.GREEN));
    }

    @Test
    public void saveWritesThePictureToTheAlbumAndViewOpensIt() throws Exception {
        addText("Hello", "Green", DialogInterface.BUTTON_POSITIVE);
        menu(3);
        Screens.press(DialogInterface.BUTTON_POSITIVE);

        // After confirming Save, exactly one PNG must be in the album and its full path must
        // appear in the saved-image dialog.
        File[] saved = new File(FileUtil.getFolderName("WaterPhotoFrame")).listFiles();
        assertEquals(1, saved.length);
        String path = saved[0].getAbsolutePath();
        assertTrue(path.endsWith(".png"));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Image saved to " + path, message.getText().toString());
        Bitmap picture;
        try (FileInputStream in = new FileInputStream(path)) {
            picture = BitmapFactory.decodeStream(in);
        }
        // The picture matches the sticker view's size and holds the frame's corner colour, the
        // yellow photo and the green text, while the red icon is absent, so the icons are not
        // drawn into the saved picture.
        assertEquals(stickers.getWidth(), picture.getWidth());
        assertEquals(stickers.getHeight(), picture.getHeight());
        assertEquals(Color.rgb(40, 170, 90), picture.getPixel(0, 0));
        assertNotNull(where(picture, Color.YELLOW));
        assertNotNull(where(picture, Color.GREEN));
        assertNull(where(picture, Color.RED));

        // A second positive press, on the saved-image dialog, must open the detail screen on that
        // file.
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        Intent view = shadowOf(frame).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(path, view.getStringExtra("ImgUrl"));
    }

    @Test
    public void aSaveThatCannotWriteSaysSo() throws Exception {
        // A plain file put where the album folder belongs blocks creating the folder, so the save
        // cannot write.
        File album = new File(FileUtil.getFolderName("WaterPhotoFrame"));
        album.getParentFile().mkdirs();
        assertTrue(album.createNewFile());
        menu(3);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(album.isFile());
        // The blocking file must still be a file, and the toast must report the failure.
        assertEquals("the file is null", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the popup with the menu button and calls its click listener directly with the item at
     * that index, then idles so any dialog it starts is showing.
     */
    private void menu(int item) {
        frame.findViewById(R.id.btnMenu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(item));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens Add Text, finds the colour swatch by its content description and clicks it, types into
     * the EditText found as the first child of the swatch's grandparent, then presses the given
     * dialog button.
     */
    private void addText(String text, String colour, int button) {
        menu(0);
        Dialog input = ShadowDialog.getLatestDialog();
        ArrayList<View> swatch = new ArrayList<>();
        input.getWindow().getDecorView().findViewsWithText(swatch, colour, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        swatch.get(0).performClick();
        ((EditText) ((ViewGroup) swatch.get(0).getParent().getParent()).getChildAt(0)).setText(text);
        Screens.press(button);
    }

    private void drag(float x, float y, float dx, float dy) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /**
     * Sends a single-finger event to the sticker view and idles so any work it posts takes effect
     * before the next check.
     */
    private void touch(int action, float x, float y) {
        stickers.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Renders the sticker view into an ARGB bitmap of its own size so stickers can be found by
     * colour.
     */
    private Bitmap drawn() {
        Bitmap bitmap = Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888);
        stickers.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The mean place of the pixels in exactly this colour, or null when there are none. */
    private static float[] where(Bitmap bitmap, int color) {
        // Only exact colour matches count, so blended edge pixels are left out; pixels at (2, 3)
        // and (4, 5) give (3, 4).
        float x = 0, y = 0;
        int n = 0;
        for (int j = 0; j < bitmap.getHeight(); j++) {
            for (int i = 0; i < bitmap.getWidth(); i++) {
                if (bitmap.getPixel(i, j) == color) {
                    x += i;
                    y += j;
                    n++;
                }
            }
        }
        return n == 0 ? null : new float[]{x / n, y / n};
    }
}
