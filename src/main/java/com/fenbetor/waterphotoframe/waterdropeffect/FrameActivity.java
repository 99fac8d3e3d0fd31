/*
 * Lets the user place a photo inside a frame image, add text stickers and save the result. The
 * screen has two modes. In frame mode the sticker view is locked and the photo sits above the
 * frame. Done switches to sticker mode, unlocking stickers, showing the menu button and raising
 * the frame, while menu item 1 switches back. Frames come from ThumbnailActivity under request
 * code 4, and photos come from the image picker's crop callback; every activity and permission
 * result is also forwarded to the picker.
 */
package com.fenbetor.waterphotoframe.waterdropeffect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.andprogram.imagepicker.ImagePicker;
import com.andprogram.imagepicker.cropper.CropImage;
import com.andprogram.imagepicker.cropper.CropImageView;
import com.talvafen.commonproject.BaseActivity;
import com.talvafen.commonproject.Commons;
import com.talvafen.commonproject.CustomPowerMenu;
import com.talvafen.commonproject.FileUtil;
import com.talvafen.commonproject.GlideHelper;
import com.talvafen.commonproject.MultiTouchListener;
import com.talvafen.commonproject.SmartAdAlert;
import com.xiaopo.flying.sticker.RectangleDrawable;
import com.xiaopo.flying.sticker.SmartInputAlert;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

public class FrameActivity extends BaseActivity {

    private StickerView stickerView;
    private ImageButton powerMenuButton;
    private CustomPowerMenu powerMenu;
    private RectangleDrawable modifiedRectangleDrawable = null;
    private Sticker modifiedSticker = null;
    private ImageView personImage;
    private ImageView frameImage;
    private ImagePicker imagePicker;
    private LinearLayout photoFrameOptionsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.activity_frame);

        powerMenuButton = findViewById(R.id.btnMenu);
        // The listener field is set by its initializer when the activity is constructed, so it is
        // already non-null here.
        powerMenu = new CustomPowerMenu(this, Commons.getCustomPowerMenuItems(), onMenuItemClickListener);

        // initStickerView leaves the view unlocked; it is locked again at the end of onCreate
        // because the screen opens in frame mode.
        initStickerView();

        personImage=findViewById(R.id.personImage);
        frameImage=findViewById(R.id.frameImage);
        imagePicker=new ImagePicker();

        photoFrameOptionsLayout=findViewById(R.id.photoFrameOptionsLayout);


        if(getIntent().getStringExtra(ThumbnailActivity.ASSETS_IMAGE_PATH)!=null){
            String img= "assets://".concat(getIntent().getStringExtra(ThumbnailActivity.ASSETS_IMAGE_PATH));
            GlideHelper.loadImageWithGlide(this, frameImage, img);
        }else{
            String img= "assets://".concat(getRandomFileFromAssets("frames/other"));
            GlideHelper.loadImageWithGlide(FrameActivity.this, frameImage, img);
        }

        // Touches on the photo go to a listener that is also given the frame image.
        MultiTouchListener multiTouchListener= new MultiTouchListener(frameImage);
        personImage.setOnTouchListener(multiTouchListener);
        if(getIntent().getStringExtra("personImage")!=null){
            GlideHelper.loadImageWithGlide(this, personImage, getIntent().getStringExtra("personImage"));
            personImage.bringToFront();
        }
        // Opening in frame mode: no menu button and no sticker editing until Done.
        powerMenuButton.setVisibility(View.GONE);
        stickerView.setLocked(true);

        googleHandler.initInterstitialAd(getString(R.string.admob_interstitial_id));
    }



    private void initStickerView() {
        stickerView = findViewById(R.id.sticker_view);
        stickerView.configDefaultIcons();
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
    }

    /**
     * Sets text, color, typeface and centring before resizeText, then adds the sticker to the
     * view.
     */
    private void addTextSticker(String text, int color, Typeface typeface) {
        TextSticker sticker = new TextSticker(this);
        sticker.setText(text,true);
        sticker.setTextColor(color);
        sticker.setTypeface(typeface);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.resizeText();
        stickerView.addSticker(sticker);
    }

    public void onPhotoFrameOptionsClick(View view) {
        switch (view.getId()){
            case R.id.btnImage:
                imagePicker.startChooser(getActivityContext(),callback);
                break;
            case R.id.btnFrame:
                Intent intent = new Intent(getActivityContext(), ThumbnailActivity.class);
                intent.putExtra(ThumbnailActivity.FOLDER_NAME, "frames");
                intent.putExtra("title", "Select Frame");

                // Request code 4 here is the one onActivityResult checks before loading the chosen
                // frame.
                int[] icons = new int[]{R.drawable.icl_drop, R.drawable.icl_mix, R.drawable.icl_other, R.drawable.icl_water};
                intent.putExtra(ThumbnailActivity.MENU_ICONS, icons);
                googleHandler.startActivityForResult(intent,4);
                break;
            case R.id.btnFrameScale:
                // FileUtil maps the current scale type to another, so repeated taps change how the
                // frame fits.
                frameImage.setScaleType(FileUtil.getImageScaleType(frameImage.getScaleType()));
                break;
            // Leaves frame mode; raising the frame puts it over the photo, so the frame overlays
            // the picture from here on.
            case R.id.btnDone:
                photoFrameOptionsLayout.setVisibility(View.GONE);
                findViewById(R.id.btnFrameScale).setVisibility(View.GONE);
                stickerView.setLocked(false);
                powerMenuButton.setVisibility(View.VISIBLE);
                frameImage.bringToFront();
                break;
        }
    }


    private void confirmReset() {
        SmartAdAlert.confirm(this, "Are you sure to want to remove all changing?", new SmartAdAlert.SmartAdAlertListener() {
            @Override
            public void result(int which) {
                // Only answer 1 resets; any other answer changes nothing.
                if (which== 1) {
                    resetAll();
                }
            }
        });
    }

    private void resetAll() {
        stickerView.removeAllStickers();
        personImage.setImageDrawable(null);
        frameImage.setImageDrawable(null);
    }


    private void saveWork(){
        // The app name with spaces removed is passed to save; a null or empty path shows a message
        // instead of the saved-path dialog.
        String path = stickerView.save(getString(R.string.app_name).replace(" ",""), Bitmap.CompressFormat.PNG);
        if (!TextUtils.isEmpty(path)){
            showSavedFilePath(path);
        }else showMessage("the file is null");
    }

    private void showSavedFilePath(final String path) {
        // The listener opens ImageDetailActivity with the path under ImgUrl, whatever answer it
        // receives.
        SmartAdAlert.alert(this, "Image saved to " + path, "View", new SmartAdAlert.SmartAdAlertListener() {
            @Override
            public void result(int which) {
                Intent intent= new Intent(getActivityContext(), ImageDetailActivity.class);
                intent.putExtra("ImgUrl",path );
                googleHandler.startActivity(intent);
            }
        });
    }

    private void confirmSaveWork() {
        SmartAdAlert.confirm(this, "Did you finish work? Save now?", new SmartAdAlert.SmartAdAlertListener() {
            @Override
            public void result(int which) {
                if (which == 1) {
                    saveWork();
                }
            }
        });
    }


    /**
     * Only the cropped result is used: it is loaded from the Uri's path into the photo view and
     * raised above the frame.
     */
    ImagePicker.Callback callback = new ImagePicker.Callback() {

        @Override
        public void onCropImage(Uri imageUri) {
            if(imageUri!=null){
                GlideHelper.loadImageWithGlide(getActivityContext(),personImage,imageUri.getPath());
                personImage.bringToFront();
            }

        }

        @Override
        public void cropConfig(CropImage.ActivityBuilder builder) {
            builder
                    .setMultiTouchEnabled(false)
                    .setGuidelines(CropImageView.Guidelines.OFF)
                    .setCropShape(CropImageView.CropShape.RECTANGLE);
        }

        @Override
        public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
            super.onPermissionDenied(requestCode, permissions, grantResults);
        }

        @Override
        public void onPickImage(Uri imageUri) {

        }
    };



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker sees every result first, so its own requests are handled whatever the code.
        // Only a successful code 4 is treated as the frame chooser.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode==4) {
            // A new frame resets the scale type to FIT_CENTER, undoing earlier scale-button taps.
            frameImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String img= "assets://".concat(data.getStringExtra(ThumbnailActivity.ASSETS_IMAGE_PATH));
            GlideHelper.loadImageWithGlide(FrameActivity.this, frameImage, img);

            personImage.bringToFront();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    private CustomPowerMenu.OnCustomMenuItemClickListener onMenuItemClickListener=new CustomPowerMenu.OnCustomMenuItemClickListener() {
        @Override
        public void onCustomMenuItemClick(int position) {
            switch (position){
                case 0:
                    SmartInputAlert.input(getActivityContext(), "Input Text", new SmartInputAlert.SmartInputAlertListener() {
                        @Override
                        public void result(int which, String inputText, int color, Typeface typeface) {
                            // A text sticker is added only when the dialog is confirmed with
                            // non-empty text.
                            if(which==1 && inputText.length()>0){
                                addTextSticker(inputText,color,typeface);
                            }
                        }
                    });
                    break;
                case 1:
                    // Reverses Done: hides the menu button, shows the scale button and options,
                    // and locks stickers while the frame is edited.
                    powerMenuButton.setVisibility(View.GONE);
                    findViewById(R.id.btnFrameScale).setVisibility(View.VISIBLE);
                    stickerView.setLocked(true);
                    photoFrameOptionsLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    confirmReset();
                    break;
                case 3:
                    confirmSaveWork();
                    break;
            }
            // The menu is dismissed after any position, including unhandled ones.
            powerMenu.dismiss();
        }
    };

    public void onPowerMenu(View view) {
        powerMenu.showPowerMenu(view);
    }

    @Override
    public void onBackPressed() {
        // Back shows an exit confirmation instead of the default back handling.
        showExitConfirmation();
    }
}
