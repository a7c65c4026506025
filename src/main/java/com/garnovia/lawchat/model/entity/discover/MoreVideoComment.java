/*
 * Result subtype carrying a List of VideoInfoResult.VideoInfo.VideoComment, the list form of the
 * single comment held by VideoCommentSuc; it is null until set.
 */
package com.garnovia.lawchat.model.entity.discover;

import com.garnovia.lawchat.model.entity.Result;

import java.util.List;

public class MoreVideoComment extends Result {
    private List<VideoInfoResult.VideoInfo.VideoComment> data;

    public List<VideoInfoResult.VideoInfo.VideoComment> getData() {
        return data;
    }

    public void setData(List<VideoInfoResult.VideoInfo.VideoComment> data) {
        this.data = data;
    }


}
