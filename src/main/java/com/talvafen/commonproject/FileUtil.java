package com.talvafen.commonproject;

import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class FileUtil {

    private static final List<ImageView.ScaleType> SCALE_TYPES = Arrays.asList(
            ImageView.ScaleType.FIT_XY,
            ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.CENTER_CROP,
            ImageView.ScaleType.CENTER_INSIDE);

    /** The album folder: a sub-folder {@code name} of the public Pictures folder. */
    public static String getFolderName(String name) {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(pictures, name).getAbsolutePath();
    }

    /** The scale type after {@code current} in a fixed cycle; the first one for any other type. */
    public static ImageView.ScaleType getImageScaleType(ImageView.ScaleType current) {
        int next = (SCALE_TYPES.indexOf(current) + 1) % SCALE_TYPES.size();
        return SCALE_TYPES.get(next);
    }
}
