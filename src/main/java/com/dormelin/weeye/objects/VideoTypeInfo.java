/*
 * Serializable pair of a stream id and a display name; VideoTypePop shows the name as a list item,
 * uses the stream id as that item's tag, and saves the stream id of the picked item.
 */
package com.dormelin.weeye.objects;

import java.io.Serializable;

public class VideoTypeInfo implements Serializable {
    private String streamId;
    private String videoTypeName;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getVideoTypeName() {
        return videoTypeName;
    }

    public void setVideoTypeName(String videoTypeName) {
        this.videoTypeName = videoTypeName;
    }
}
