package com.talvafen.commonproject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class ThumbnailAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> arrayList;
    private boolean isFitCenter;
    private String imageFolderName;

    public ThumbnailAdapter(final Context context, final ArrayList<String> arrayList, final String folderName, final boolean isFitCenter) {
        this.context = context;
        this.isFitCenter = isFitCenter;
        this.arrayList = arrayList;
        this.imageFolderName = folderName;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public String getItem(final int position) {
        return imageFolderName + "/" + arrayList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, final ViewGroup parent) {

        ViewHolder holder;
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false);
            holder = new ViewHolder();
            holder.imageView = contentView.findViewById(R.id.image);

            // The scale type is set only at inflation, because isFitCenter is fixed for the
            // adapter's lifetime and recycled views already carry it.
            if (isFitCenter) {
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        String thumbnailUrl = "assets://" + imageFolderName + "/" + arrayList.get(position);
        GlideHelper.loadImageWithGlide(context, holder.imageView, thumbnailUrl);
        return contentView;
    }

    static class ViewHolder {
        ImageView imageView;
    }
}
