// Stand-in for the TakePhoto library (com.jph.takephoto): limits a picked picture is compressed to: bytes, and pixels on the longest side (0 = no pixel limit).
package com.jph.takephoto.compress;

public class CompressConfig {
    private int mMaxSize = Integer.MAX_VALUE;
    private int mMaxPixel;

    public int getMaxSize() {
        return mMaxSize;
    }

    public int getMaxPixel() {
        return mMaxPixel;
    }

    public static class Builder {
        private final CompressConfig mConfig = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            mConfig.mMaxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            mConfig.mMaxPixel = maxPixel;
            return this;
        }

        public CompressConfig create() {
            return mConfig;
        }
    }
}
