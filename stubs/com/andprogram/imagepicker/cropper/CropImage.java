// Stand-in for the andprogram image picker (com.andprogram.imagepicker): holds the crop settings; no crop screen.
package com.andprogram.imagepicker.cropper;

public class CropImage {

    public static class ActivityBuilder {
        private boolean multiTouchEnabled;
        private CropImageView.Guidelines guidelines;
        private CropImageView.CropShape cropShape;
        private int requestedWidth;
        private int requestedHeight;
        private CropImageView.RequestSizeOptions requestedSizeOptions;

        public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
            this.multiTouchEnabled = multiTouchEnabled;
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height, CropImageView.RequestSizeOptions options) {
            requestedWidth = width;
            requestedHeight = height;
            requestedSizeOptions = options;
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            this.cropShape = cropShape;
            return this;
        }

        public int getRequestedWidth() {
            return requestedWidth;
        }

        public int getRequestedHeight() {
            return requestedHeight;
        }

        public CropImageView.RequestSizeOptions getRequestedSizeOptions() {
            return requestedSizeOptions;
        }
    }
}
