package com.talvafen.commonproject;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class GlideHelper {

    private static final String ASSETS = "assets://";

    /** Loads {@code path} into the view: {@code assets://x} is the asset x, anything else a file path. */
    public static void loadImageWithGlide(Context context, ImageView imageView, String path) {
        Object model = path.startsWith(ASSETS)
                ? Uri.parse("file:///android_asset/" + path.substring(ASSETS.length()))
                : new File(path);
        Glide.with(context).load(model).into(imageView);
    }
}
