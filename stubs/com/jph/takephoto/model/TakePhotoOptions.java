// Stand-in for the TakePhoto library (com.jph.takephoto): pick options; the system gallery is always used, so they change nothing.
package com.jph.takephoto.model;

public class TakePhotoOptions {

    public static class Builder {
        public Builder setWithOwnGallery(boolean withOwnGallery) {
            return this;
        }

        public TakePhotoOptions create() {
            return new TakePhotoOptions();
        }
    }
}
