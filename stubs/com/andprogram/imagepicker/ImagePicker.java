// Stand-in for the andprogram image picker (com.andprogram.imagepicker): picks an image and resizes it as asked; no crop screen.
package com.andprogram.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.andprogram.imagepicker.cropper.CropImage;
import com.andprogram.imagepicker.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePicker {
    private static final int PICK_IMAGE_REQUEST_CODE = 200;
    private static final int PERMISSION_REQUEST_CODE = 201;
    private static final String PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;

    private Callback callback;

    public abstract static class Callback {
        public abstract void onPickImage(Uri imageUri);

        public abstract void onCropImage(Uri imageUri);

        public void cropConfig(CropImage.ActivityBuilder builder) {
        }

        public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
        }
    }

    public void startChooser(Activity activity, Callback callback) {
        this.callback = callback;
        if (ContextCompat.checkSelfPermission(activity, PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{PERMISSION}, PERMISSION_REQUEST_CODE);
        } else {
            openChooser(activity);
        }
    }

    private void openChooser(Activity activity) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(pick, "Select Picture"), PICK_IMAGE_REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE || callback == null) {
            return;
        }
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openChooser(activity);
        } else {
            callback.onPermissionDenied(requestCode, permissions, grantResults);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST_CODE || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null || callback == null) {
            return;
        }
        Uri uri = data.getData();
        callback.onPickImage(uri);
        CropImage.ActivityBuilder builder = new CropImage.ActivityBuilder();
        callback.cropConfig(builder);
        callback.onCropImage(saveResized(activity, uri, builder));
    }

    private Uri saveResized(Activity activity, Uri uri, CropImage.ActivityBuilder builder) {
        try {
            Bitmap bitmap;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                return null;
            }
            int w = builder.getRequestedWidth();
            int h = builder.getRequestedHeight();
            if (builder.getRequestedSizeOptions() == CropImageView.RequestSizeOptions.RESIZE_FIT && w > 0 && h > 0
                    && (bitmap.getWidth() > w || bitmap.getHeight() > h)) {
                float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            File file = File.createTempFile("picked_", ".png", activity.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    return null;
                }
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            return null;
        }
    }
}
