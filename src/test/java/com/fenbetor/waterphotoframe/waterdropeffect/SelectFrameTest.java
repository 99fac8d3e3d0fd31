/*
 * Robolectric tests of choosing a frame. The first goes from the main screen's select_frame button
 * into ThumbnailActivity and checks one tab per asset folder, with tabs and pager sharing one
 * selection. It then taps a thumbnail and hands the result back, so the main screen starts
 * FrameActivity with that asset path. The second opens ThumbnailActivity on a single folder, and
 * the third builds a MenuItemView from attributes. Native graphics lets icon pixels be read.
 */
package com.fenbetor.waterphotoframe.waterdropeffect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bravelix.horizontalscrollmenulibrary.custom_views.MenuItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ImmediateAssetList.class)
public class SelectFrameTest {

    @Test
    public void selectFrameOffersATabPerFolderAndOpensTheTappedFrame() {
        Screens.grant(Screens.STORAGE);
        MainActivity main = Screens.mainScreen();
        main.findViewById(R.id.select_frame).performClick();
        ThumbnailActivity thumbs = Screens.follow(main, ThumbnailActivity.class);

        ViewGroup menu = thumbs.findViewById(R.id.horizontal_menu);
        // The menu's first child holds, as its first child, the row with one view per tab; a
        // change in that nesting breaks these casts.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) menu.getChildAt(0)).getChildAt(0);
        String[] names = {"drop", "mix", "other", "water"};
        int[] icons = {Color.rgb(30, 120, 220), Color.rgb(150, 60, 200), Color.rgb(40, 170, 90), Color.rgb(20, 190, 210)};
        assertEquals(4, tabs.getChildCount());
        for (int i = 0; i < 4; i++) {
            View tab = tabs.getChildAt(i);
            assertEquals(names[i], ((TextView) tab.findViewById(R.id.textViewItem)).getText().toString());
            ImageView icon = tab.findViewById(R.id.imageViewItem);
            assertEquals(icons[i], ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0));
        }
        assertMarked(tabs, 0);
        // A positive width proves the mark was laid out, not just set VISIBLE.
        assertTrue("the mark shows", tabs.getChildAt(0).findViewById(R.id.viewItemSelected).getWidth() > 0);

        ViewPager pager = thumbs.findViewById(R.id.viewpager);
        // Selection syncs both ways: a tab click turns the pager, and turning the pager moves the
        // mark.
        tabs.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertMarked(tabs, 3);
        pager.setCurrentItem(0);
        assertMarked(tabs, 0);

        // Position 0 on page 0 is the first frame of the drop folder, so the result path is
        // frames/drop/drop_1.png.
        grid(thumbs, 0).performItemClick(null, 0, 0);
        assertTrue(thumbs.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(thumbs).getResultCode());
        Intent picked = shadowOf(thumbs).getResultIntent();
        assertEquals("frames/drop/drop_1.png", picked.getStringExtra(ThumbnailActivity.ASSETS_IMAGE_PATH));

        // Robolectric does not deliver results by itself; receiveResult finds the request code
        // used for thumbs' intent and calls main's onActivityResult.
        shadowOf(main).receiveResult(thumbs.getIntent(), Activity.RESULT_OK, picked);
        FrameActivity frame = Screens.follow(main, FrameActivity.class);
        assertEquals("frames/drop/drop_1.png", frame.getIntent().getStringExtra(ThumbnailActivity.ASSETS_IMAGE_PATH));
    }

    @Test
    public void aFolderWithoutSubFoldersShowsItsTitleAndOnePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThumbnailActivity.class)
                .putExtra(ThumbnailActivity.FOLDER_NAME, "frames/drop").putExtra("title", "Drops");
        ThumbnailActivity thumbs = Screens.open(ThumbnailActivity.class, intent);

        assertEquals(View.GONE, thumbs.findViewById(R.id.horizontal_menu).getVisibility());
        assertEquals("Drops", thumbs.getSupportActionBar().getTitle());
        assertEquals(1, ((ViewPager) thumbs.findViewById(R.id.viewpager)).getAdapter().getCount());
        GridView grid = grid(thumbs, 0);
        // Grid items are asset path strings, folder then file name; two frames, the second
        // drop_2.png.
        assertEquals(2, grid.getCount());
        assertEquals("frames/drop/drop_2.png", grid.getItemAtPosition(1));
    }

    @Test
    public void menuItemViewShowsItsAttributesInTheMiniLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Values are raw strings as in XML: mini names a value of menu_size, and the icon is a
        // drawable reference.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.menu_text, "Drop")
                .addAttribute(R.attr.menu_icon, "@drawable/icl_drop").addAttribute(R.attr.menu_size, "mini").build();
        MenuItemView item = new MenuItemView(activity, attrs);

        assertEquals("Drop", ((TextView) item.findViewById(R.id.textViewItem)).getText().toString());
        ImageView icon = item.findViewById(R.id.imageViewItem);
        assertEquals(Color.rgb(30, 120, 220), ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0));
        // The mini icon is 32 dp wide, turned into pixels: at density 2.0 that is 64.
        assertEquals(Math.round(32 * activity.getResources().getDisplayMetrics().density), icon.getLayoutParams().width);
        assertEquals(View.GONE, item.findViewById(R.id.viewItemSelected).getVisibility());

        TextView badge = item.findViewById(R.id.notification);
        badge.setText("3");
        badge.setVisibility(View.VISIBLE);
        // Two full rounds, so a layout request made during the first draw is served before the
        // second; any request left after that fails the last check.
        for (int pass = 0; pass < 2; pass++) {
            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            item.layout(0, 0, item.getMeasuredWidth(), item.getMeasuredHeight());
            item.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        }
        assertEquals(badge.getWidth(), badge.getHeight());
        assertFalse("the badge asks for layout on every draw", badge.isLayoutRequested());
    }

    /**
     * Only the selected tab shows its mark; all others must be GONE, not INVISIBLE.
     */
    private static void assertMarked(ViewGroup tabs, int selected) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            int mark = tabs.getChildAt(i).findViewById(R.id.viewItemSelected).getVisibility();
            assertEquals("tab " + i, i == selected ? View.VISIBLE : View.GONE, mark);
        }
    }

    private static GridView grid(ThumbnailActivity thumbs, int position) {
        // Idling lets the pager create and attach its page fragments before the lookup.
        ShadowLooper.idleMainLooper();
        // FragmentPagerAdapter tags pages android:switcher:<pager id>:<item id>, and the item id
        // is the position by default, so page 0 ends in :0.
        String tag = "android:switcher:" + R.id.viewpager + ":" + position;
        return thumbs.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.gvContents);
    }
}
