// Stand-in for the TakePhoto library (com.jph.takephoto): one picked or taken picture, as a file path.
package com.jph.takephoto.model;

public class TImage {
    private final String mPath;

    private TImage(String path) {
        mPath = path;
    }

    public static TImage of(String path) {
        return new TImage(path);
    }

    public String getPath() {
        return mPath;
    }
}
