/*
 * Carries a single FriendDynamicResult.DynamicTopic as data under Result, reusing that nested type
 * from the discover package.
 */
package com.garnovia.lawchat.model.entity.near;

import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;

public class OneTopicResult extends Result {
    private FriendDynamicResult.DynamicTopic data;

    public FriendDynamicResult.DynamicTopic getData() {
        return data;
    }

    public void setData(FriendDynamicResult.DynamicTopic data) {
        this.data = data;
    }
}
