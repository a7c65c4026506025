/*
 * Serializable holder that pairs a video with one of its comments, each exposed through a plain
 * getter and setter. The class only stores the two references and does no checking of its own.
 */
package com.garnovia.lawchat.buisness.person.video;

import com.garnovia.lawchat.model.entity.discover.VideoInfoResult;
import com.garnovia.lawchat.model.entity.discover.VideoResult;

import java.io.Serializable;

public class CommentInfo implements Serializable{

    private VideoResult.Video video;
    private VideoInfoResult.VideoInfo.VideoComment comment;

    public VideoResult.Video getVideo() {
        return video;
    }

    public void setVideo(VideoResult.Video video) {
        this.video = video;
    }

    public VideoInfoResult.VideoInfo.VideoComment getComment() {
        return comment;
    }

    public void setComment(VideoInfoResult.VideoInfo.VideoComment comment) {
        this.comment = comment;
    }
}
