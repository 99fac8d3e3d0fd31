/*
 * Lets the user pick an image from a folder in the app's assets and returns its path to the
 * caller. loadChildFolders inspects the folder named by FOLDER_NAME. If its first entry looks like
 * a subfolder, the screen switches to grouped mode with one pager page and one scroll-menu item
 * per subfolder, and the two are kept in step both ways. Otherwise a single page covers the
 * folder, and the action bar shows the "title" extra. Each page is a ThumbnailFragment whose
 * selection callback ends this activity with the chosen path under ASSETS_IMAGE_PATH.
 */
package com.fenbetor.waterphotoframe.waterdropeffect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bravelix.horizontalscrollmenulibrary.custom_views.HorizontalScrollMenuView;
import com.bravelix.horizontalscrollmenulibrary.extras.MenuItem;
import com.talvafen.commonproject.BaseActivity;
import com.talvafen.commonproject.ThumbnailFragment;

import java.io.IOException;
import java.util.ArrayList;

public class ThumbnailActivity extends BaseActivity implements ThumbnailFragment.OnThumbnailSelctionListener {

    /**
     * Intent extra keys shared with callers; ASSETS_IMAGE_PATH names the extra in the result
     * intent.
     */
    public static final String FOLDER_NAME = "folder_name";
    public static final String IS_MULTIPLE = "isMultiple";
    public static final String ASSETS_IMAGE_PATH = "assetImagePath";
    public static final String MENU_ICONS = "menu_icons";

    private String parentFolderName;
    private TextView textView;
    /**
     * Set only by loadChildFolders; it stays false for an empty or unreadable folder, which keeps
     * single-page mode.
     */
    private boolean isMultiple;
    private ArrayList<String> childFolders = new ArrayList<>();
    /**
     * The empty default means menu items carry no icon unless MENU_ICONS supplies an array.
     */
    private int[] menuIcons = {};
    private HorizontalScrollMenuView horizontal_menu;
    private ViewPager vp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thumbnail_pager);

        textView = findViewById(R.id.notifyTextView);

        parentFolderName = getIntent().getStringExtra(FOLDER_NAME);

        horizontal_menu = findViewById(R.id.horizontal_menu);
        vp = findViewById(R.id.viewpager);

        // Must run before the isMultiple branch and before the adapter is built, since both read
        // isMultiple and childFolders.
        loadChildFolders();
        if (isMultiple){
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }

            if (getIntent().getIntArrayExtra(MENU_ICONS) != null){
                menuIcons = getIntent().getIntArrayExtra(MENU_ICONS);
            }

            for (int i = 0; i < childFolders.size(); i++) {

                // Icons are used only when the array covers every subfolder; with 3 subfolders and
                // 2 icons, all three items are added text-only. i == 0 marks the first item as
                // selected.
                if (menuIcons.length >= childFolders.size()){
                    horizontal_menu.addItem(childFolders.get(i), menuIcons[i], i == 0);
                }else {
                    horizontal_menu.addItem(childFolders.get(i), i == 0);
                }
            }
            horizontal_menu.showItems();
            horizontal_menu.setOnHSMenuClickListener(new HorizontalScrollMenuView.OnHSMenuClickListener() {
                @Override
                public void onHSMClick(MenuItem menuItem, int position) {
                    // A menu tap moves the pager, and the page listener below highlights the
                    // matching menu item, so either control keeps the other in step.
                    vp.setCurrentItem(position);
                }
            });

            vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    horizontal_menu.setItemSelected(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

        }else {
            horizontal_menu.setVisibility(View.GONE);
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }




        // Created after childFolders is filled, because getCount and getItem read it on demand.
        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        vp.setAdapter(adapter);

        googleHandler.showBanner(findViewById(R.id.adLayout), getString(R.string.admob_asset_banner_id));
        googleHandler.initInterstitialAd(getString(R.string.admob_interstitial_id));
    }

    private void loadChildFolders() {
        try {
            String[] listOfAllImages = getAssets().list(parentFolderName);

            if (listOfAllImages.length > 0) {

                // An entry without a dot is taken as a subfolder, so the assets are grouped
                isMultiple = !listOfAllImages[0].contains(".");

                if (isMultiple) {
                    for (int i = 0; i < listOfAllImages.length; i++) {
                        childFolders.add(listOfAllImages[i]);
                    }
                }
            }

        } catch (IOException e) {
            // The error text goes to notifyTextView; isMultiple stays false, so one page is still
            // created.
            textView.setText(e.toString());
        }

    }


    /**
     * Called by a ThumbnailFragment when an image is picked; it hands the path back to the caller
     * and closes.
     */
    @Override
    public void onThumbnailSelected(String filePath, int position) {
        Intent intent = new Intent();
        intent.putExtra(ASSETS_IMAGE_PATH, filePath);
        setResult(RESULT_OK, intent);
        googleHandler.finish();
    }


    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new ThumbnailFragment();
            Bundle bundle = new Bundle();
            bundle.putString(ThumbnailFragment.PARENT_FOLDER, parentFolderName);
            // In single mode the child folder is an empty string; FIT_CENTER simply follows
            // grouped mode.
            bundle.putString(ThumbnailFragment.CHILD_FOLDER, isMultiple ? childFolders.get(position) : "");
            bundle.putBoolean(ThumbnailFragment.FIT_CENTER, isMultiple);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // One page per subfolder in grouped mode, otherwise exactly one.
            return isMultiple ? childFolders.size() : 1;
        }
    }


}
