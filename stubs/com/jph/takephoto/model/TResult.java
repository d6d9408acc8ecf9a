// Stand-in for the TakePhoto library (com.jph.takephoto): the pictures a pick or capture gave.
package com.jph.takephoto.model;

import java.util.ArrayList;

public class TResult {
    private final ArrayList<TImage> mImages;

    private TResult(ArrayList<TImage> images) {
        mImages = images;
    }

    public static TResult of(ArrayList<TImage> images) {
        return new TResult(images);
    }

    public ArrayList<TImage> getImages() {
        return mImages;
    }

    public TImage getImage() {
        return mImages.isEmpty() ? null : mImages.get(0);
    }
}
