/*
 * Base screen that forwards its lifecycle and back presses to a per-activity AdMobHandler built in
 * onCreate, and gathers shared helpers for assets, toasts, permissions, exit dialogs and the
 * privacy link. Subclasses override onPermissionGranted, which is reached at once when the
 * permission is already held, or later through onRequestPermissionsResult.
 */
package com.talvafen.commonproject;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.Random;

public class BaseActivity extends AppCompatActivity {

    protected AdMobHandler googleHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdMobHandler.init(getApplication());
        googleHandler = new AdMobHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        googleHandler.resume();
    }

    @Override
    protected void onPause() {
        googleHandler.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        googleHandler.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        googleHandler.onBackPressed();
        super.onBackPressed();
    }

    public void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    public Activity getActivityContext() {
        return this;
    }

    /**
     * Returns "folder/name" for a random entry of the asset folder, or the folder itself when
     * listing throws IOException; an empty folder makes nextInt(0) throw IllegalArgumentException.
     */
    public String getRandomFileFromAssets(String folder) {
        try {
            String[] files = getAssets().list(folder);
            return folder + "/" + files[new Random().nextInt(files.length)];
        } catch (IOException e) {
            return folder;
        }
    }

    public void showMessage(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * When the permission is already granted, onPermissionGranted runs synchronously. Otherwise
     * the system dialog is shown and the answer arrives in onRequestPermissionsResult with the
     * same requestCode.
     */
    public void askForPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    public void onPermissionGranted(int requestCode) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which matches the single permission askForPermission
        // requests; a denial or an empty result from an interrupted request calls nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode);
        }
    }

    public void showExitConfirmation() {
        confirmFinish("Are you sure you want to leave? Unsaved changes will be lost.");
    }

    public void showAppExitDialog() {
        confirmFinish("Are you sure you want to exit?");
    }

    private void confirmFinish(String message) {
        SmartAdAlert.confirm(this, message, new SmartAdAlert.SmartAdAlertListener() {
            @Override
            public void result(int which) {
                // 1 is the OK answer of SmartAdAlert.confirm; Cancel (2) closes the dialog and
                // leaves the activity open.
                if (which == 1) {
                    googleHandler.finish();
                }
            }
        });
    }

    public void openPrivacyPolicy() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url))));
    }

    // Lets a file:// Uri be handed to other apps (sharing) on API 24 and above.
    public void handleUriExposedException() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // An empty builder yields a policy with no checks, so this drops every VM-policy
            // detection, not only the file Uri one.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
    }
}
