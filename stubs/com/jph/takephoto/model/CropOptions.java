// Stand-in for the TakePhoto library (com.jph.takephoto): crop options; this stand-in offers no crop, so they change nothing.
package com.jph.takephoto.model;

public class CropOptions {

    public static class Builder {
        public Builder setOutputX(int outputX) {
            return this;
        }

        public Builder setOutputY(int outputY) {
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            return this;
        }

        public Builder setAspectX(int aspectX) {
            return this;
        }

        public Builder setAspectY(int aspectY) {
            return this;
        }

        public CropOptions create() {
            return new CropOptions();
        }
    }
}
