/*
 * Home screen that turns each button tap into a storage-permission request tagged with a request
 * code, and on grant opens the screen for that code: frame editor, frame thumbnail picker,
 * saved-work list or image chooser. The thumbnail picker is started for result code 4, and the
 * asset path it returns is forwarded to FrameActivity. The image chooser crops the picked image
 * and passes the cropped file path to FrameActivity as "personImage". Results and permission
 * outcomes are also forwarded to the ImagePicker created in onCreate, so that instance must exist
 * before any of them arrive.
 */
package com.fenbetor.waterphotoframe.waterdropeffect;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.andprogram.imagepicker.ImagePicker;
import com.andprogram.imagepicker.cropper.CropImage;
import com.andprogram.imagepicker.cropper.CropImageView;
import com.talvafen.commonproject.BaseActivity;

public class MainActivity extends BaseActivity {

    /**
     * Set once in onCreate; the result and permission callbacks forward to this same instance, so
     * it lets the chooser flow started in onPermissionGranted finish here.
     */
    private ImagePicker imagePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        googleHandler.showSplash(R.layout.layout_splash);
        setContentView(R.layout.activity_main);

        imagePicker = new ImagePicker();
        LinearLayout nativeAdView = findViewById(R.id.ad_container);
        googleHandler.showNativeAd(nativeAdView, getString(R.string.admob_native_id), false);


    }

    @Override
    public void onBackPressed() {
        showAppExitDialog();
    }

    /**
     * The codes passed here are the ones decoded in onPermissionGranted: 101 is the frame editor,
     * 102 the frame picker, 103 the album and 104 the image chooser; the privacy button opens
     * without any permission request.
     */
    public void onButtonClicked(View view) {
        switch (view.getId()) {
            case R.id.create_new:
                askForPermission("android.permission.WRITE_EXTERNAL_STORAGE", 101);
                break;
            case R.id.my_album:
                askForPermission("android.permission.WRITE_EXTERNAL_STORAGE", 103);
                break;
            case R.id.select_frame:
                askForPermission("android.permission.WRITE_EXTERNAL_STORAGE", 102);
                break;
            case R.id.app_privacy:
                openPrivacyPolicy();
                break;

            case R.id.select_image:
                askForPermission("android.permission.WRITE_EXTERNAL_STORAGE", 104);
                break;
        }

    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);

        switch (requestCode) {

            case 101:
                googleHandler.startActivity(new Intent(this, FrameActivity.class));
                break;

            case 102:
                Intent intent = new Intent(getActivityContext(), ThumbnailActivity.class);
                intent.putExtra(ThumbnailActivity.FOLDER_NAME, "frames");
                intent.putExtra("title", "Select Frame");
                intent.putExtra(ThumbnailActivity.MENU_ICONS, new int[]{R.drawable.icl_drop, R.drawable.icl_mix, R.drawable.icl_other, R.drawable.icl_water});
                // Code 4 is the one onActivityResult checks before reading the chosen frame's
                // asset path.
                googleHandler.startActivityForResult(intent, 4);
                break;

            case 103:
                googleHandler.startActivity(new Intent(this, WorkActivity.class));
                break;

            case 104:
                imagePicker.startChooser(getActivityContext(), callback);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the picker first, which lets it handle its own chooser and crop
        // codes, and only then is code 4 checked here.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 4) {

            String imagePath = data.getStringExtra(ThumbnailActivity.ASSETS_IMAGE_PATH);

            Intent frameIntent = new Intent(getActivityContext(), FrameActivity.class);
            // FrameActivity reads the frame under the same ASSETS_IMAGE_PATH key the thumbnail
            // screen used.
            frameIntent.putExtra(ThumbnailActivity.ASSETS_IMAGE_PATH, imagePath);
            googleHandler.startActivity(frameIntent);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

    }

    /**
     * A field initializer runs at construction, before onCreate, but getActivityContext is only
     * called when a callback fires.
     */
    ImagePicker.Callback callback = new ImagePicker.Callback() {
        @Override
        public void onPickImage(Uri imageUri) {

        }

        @Override
        public void onCropImage(Uri imageUri) {
            if (imageUri != null) {
                Intent intent = new Intent(getActivityContext(), FrameActivity.class);
                // Only the path part of the cropped Uri is sent, not the full Uri string.
                intent.putExtra("personImage", imageUri.getPath());
                googleHandler.startActivity(intent);
            }
        }

        @Override
        public void cropConfig(CropImage.ActivityBuilder builder) {
            // RESIZE_FIT keeps the aspect ratio inside 400 by 400, so a 1200x800 crop comes out
            // about 400x267.
            builder.setMultiTouchEnabled(false).setGuidelines(CropImageView.Guidelines.OFF).setRequestedSize(400, 400, CropImageView.RequestSizeOptions.RESIZE_FIT).setCropShape(CropImageView.CropShape.RECTANGLE);
        }

        @Override
        public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
            super.onPermissionDenied(requestCode, permissions, grantResults);
        }
    };

}
