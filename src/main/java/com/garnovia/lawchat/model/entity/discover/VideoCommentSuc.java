/*
 * Result subtype carrying one VideoInfoResult.VideoInfo.VideoComment, the single-item form of what
 * MoreVideoComment holds as a list; it is null until set.
 */
package com.garnovia.lawchat.model.entity.discover;

import com.garnovia.lawchat.model.entity.Result;

public class VideoCommentSuc extends Result {
    private VideoInfoResult.VideoInfo.VideoComment data;

    public VideoInfoResult.VideoInfo.VideoComment getData() {
        return data;
    }

    public void setData(VideoInfoResult.VideoInfo.VideoComment data) {
        this.data = data;
    }


}
