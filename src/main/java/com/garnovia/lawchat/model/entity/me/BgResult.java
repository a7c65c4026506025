/*
 * Result subclass whose data is a single CommentResult.CommentData.Pictures object, reusing that
 * nested type from the near package instead of defining its own.
 */
package com.garnovia.lawchat.model.entity.me;

import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.near.CommentResult;

public class BgResult extends Result {

    private CommentResult.CommentData.Pictures data;

    public CommentResult.CommentData.Pictures getData() {
        return data;
    }

    public void setData(CommentResult.CommentData.Pictures data) {
        this.data = data;
    }
}
