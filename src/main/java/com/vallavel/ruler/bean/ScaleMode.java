package com.vallavel.ruler.bean;

/** Scale of the ruler: KEY_MINUTE draws one item per ten minutes with minute ticks. */
public enum ScaleMode {
    KEY_MINUTE
}
