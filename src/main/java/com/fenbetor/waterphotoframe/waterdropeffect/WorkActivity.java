/*
 * Shows the images the app has saved in a grid and opens a tapped one in ImageDetailActivity.
 * MyGalleryAsy lists the save folder through readImage on a background thread. Then, on the main
 * thread, it swaps the results into the shared photo list and sets a fresh WorkAdapter that reads
 * photo directly. Tapping a cell starts the detail screen with isWork set. When that screen
 * returns RESULT_OK, as it does after a delete, the folder is scanned again. An empty result shows
 * the not-found text.
 */
package com.fenbetor.waterphotoframe.waterdropeffect;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.talvafen.commonproject.BaseActivity;
import com.talvafen.commonproject.FileUtil;
import com.talvafen.commonproject.GlideHelper;

import java.io.File;
import java.util.ArrayList;

public class WorkActivity extends BaseActivity {

    /**
     * Backs WorkAdapter; it is replaced only in onPostExecute on the main thread, so the grid
     * never sees a half-filled list.
     */
    private ArrayList<String> photo = new ArrayList<>();
    private GridView gridView;
    private String[] imageFileList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);

        gridView = findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(WorkActivity.this, ImageDetailActivity.class);
                intent.putExtra("ImgUrl", photo.get(position));
                intent.putExtra("isWork", true);
                // onActivityResult does not check the request code 12; any RESULT_OK reloads the
                // grid.
                googleHandler.startActivityForResult(intent, 12);
            }
        });
        new MyGalleryAsy().execute();

        googleHandler.showBanner(findViewById(R.id.adContainer), getString(R.string.admob_banner_id));
        googleHandler.initInterstitialAd(getString(R.string.admob_interstitial_id));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // A new task is needed each time, because an AsyncTask instance can run only once.
            new MyGalleryAsy().execute();
        }
    }

    /**
     * Adds the full path of every entry in the save folder to found. The folder name is the app
     * name with spaces removed, e.g. "Water Frame" gives "WaterFrame". The folder is created when
     * missing, so a first run yields an empty list. Any exception is swallowed, leaving whatever
     * was already added.
     */
    private void readImage(ArrayList<String> found) {
        try {
            File imageFile = new File(FileUtil.getFolderName(getString(R.string.app_name).replace(" ", "")));
            if (!imageFile.exists()) {
                imageFile.mkdirs();
            }
            Uri selectedImage = Uri.fromFile(imageFile);
            // The trailing slash lets names be joined directly, e.g. folder path "/x/WaterFrame"
            // plus "a.jpg" gives "/x/WaterFrame/a.jpg".
            String imgFilePath = selectedImage.getPath() + "/";
            if (imageFile.isDirectory()) {
                // File.list returns null on an I/O error, hence the check, and its order is not
                // guaranteed.
                imageFileList = imageFile.list();
                if (imageFileList != null) {
                    for (int i = 0; i < imageFileList.length; i++) {
                        found.add(imgFilePath + imageFileList[i]);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    public class MyGalleryAsy extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        /**
         * Filled off the main thread and copied into photo only after the work completes.
         */
        private final ArrayList<String> found = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(WorkActivity.this, "", "Loading ...", true);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            readImage(found);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            dialog.dismiss();
            photo.clear();
            photo.addAll(found);
            WorkAdapter adapter = new WorkAdapter(WorkActivity.this);
            gridView.setAdapter(adapter);
            // tvNotFound shows only when the scan found no entries.
            findViewById(R.id.tvNotFound).setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    public class WorkAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        WorkAdapter(Context c) {
            super();
            inflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return photo.size();
        }

        @Override
        public Object getItem(int position) {
            return photo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled cells reuse their holder, and the image is loaded on every call because a
         * recycled cell may still show another photo.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.my_work_adapter, parent, false);
                holder = new ViewHolder();
                holder.imageView = convertView.findViewById(R.id.imglesson);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GlideHelper.loadImageWithGlide(parent.getContext(), holder.imageView, photo.get(position));
            return convertView;
        }
    }

    /**
     * Caches the ImageView lookup so recycled cells skip findViewById.
     */
    static class ViewHolder {
        ImageView imageView;
    }


}
