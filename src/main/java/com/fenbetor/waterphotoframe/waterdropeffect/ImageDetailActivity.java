/*
 * Shows one saved image full screen with share, delete and done buttons. The path arrives in the
 * "ImgUrl" extra, and the "isWork" extra picks the mode. With isWork set, the done button is
 * hidden and back leaves normally. Without it, back asks whether to delete the image. A successful
 * delete sets RESULT_OK so the caller can reload its list, and both dialog choices close the
 * screen through googleHandler.
 */
package com.fenbetor.waterphotoframe.waterdropeffect;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.talvafen.commonproject.BaseActivity;
import com.talvafen.commonproject.GlideHelper;
import com.talvafen.commonproject.SmartAdAlert;

import java.io.File;

public class ImageDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once in onCreate; it is used as a plain file path when sharing and is passed through
     * Uri.parse before deleting.
     */
    private String imgUrl = null;
    /**
     * True when the caller passes isWork, as WorkActivity's grid does; defaults to false, which
     * shows the done button and turns back into a delete prompt.
     */
    private boolean isWork = false;
    public static boolean deleted;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_detail);
        ImageView mainImageView = findViewById(R.id.mainImageView);

        isWork = getIntent().getBooleanExtra("isWork", false);

        Button shareBtn = findViewById(R.id.shareBtn);
        Button delete = findViewById(R.id.deleteBtn);
        Button done = findViewById(R.id.doneBtn);

        if (isWork) {
            findViewById(R.id.doneBtn).setVisibility(View.GONE);
        }
        imgUrl = getIntent().getStringExtra("ImgUrl");

        shareBtn.setOnClickListener(this);
        delete.setOnClickListener(this);
        done.setOnClickListener(this);

        GlideHelper.loadImageWithGlide(this, mainImageView, imgUrl);
        googleHandler.showBanner(findViewById(R.id.adContainer), getString(R.string.admob_banner_id));
        googleHandler.initInterstitialAd(getString(R.string.admob_interstitial_id));

    }

    @Override
    public void onClick(View view) {

        handleUriExposedException();
        switch (view.getId()) {

            case R.id.doneBtn:
                Intent i = new Intent(this, MainActivity.class);
                // CLEAR_TOP makes an existing MainActivity in the task come forward with the
                // screens above it closed, instead of another copy being stacked.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                googleHandler.startActivity(i);
                break;

            case R.id.shareBtn:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // The stream is a file URI built straight from imgUrl, and the extra text carries
                // a store link built from this app's package name.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgUrl)));
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                googleHandler.startActivity(Intent.createChooser(share, "via"));
                break;

            case R.id.deleteBtn:
                confirmDelete();
                break;
        }
    }

    private void confirmDelete() {

        // The listener gets the pressed button as a number: 1 deletes, 2 closes without deleting,
        // and any other value leaves the screen as it is.
        SmartAdAlert.confirm(this, "Are you sure you want to delete?", new SmartAdAlert.SmartAdAlertListener() {
            @Override
            public void result(int button) {

                switch (button) {

                    case 1:
                        File file = new File(Uri.parse(imgUrl).getPath());
                        // File.delete returns false when the file is missing or cannot be removed;
                        // the screen then stays open with a toast and no result is set.
                        if (file.delete()) {
                            // WorkActivity reacts to RESULT_OK by scanning its folder again, so
                            // the deleted image drops out of its grid.
                            setResult(RESULT_OK);
                            googleHandler.finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                        }
                        break;


                    case 2:
                        googleHandler.finish();
                        break;

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Outside the work gallery, back goes through the delete prompt; choosing 2 there still
        // closes the screen but keeps the file.
        if (isWork){
            super.onBackPressed();
        }else {
            confirmDelete();
        }

    }


}
