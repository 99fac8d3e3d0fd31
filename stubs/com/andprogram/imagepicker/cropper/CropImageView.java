// Stand-in for the andprogram image picker (com.andprogram.imagepicker): only the crop option enums the app names.
package com.andprogram.imagepicker.cropper;

public class CropImageView {

    public enum Guidelines { OFF }

    public enum CropShape { RECTANGLE }

    public enum RequestSizeOptions { RESIZE_FIT }
}
