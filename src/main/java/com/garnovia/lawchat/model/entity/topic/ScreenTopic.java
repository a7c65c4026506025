/*
 * Pairs a dynamic topic with its User and an int type; ScreenTopicResult parses a list of these
 * under data.
 */
package com.garnovia.lawchat.model.entity.topic;

import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.user.User;

import java.io.Serializable;
import java.util.List;

public class ScreenTopic implements Serializable {
    private FriendDynamicResult.DynamicTopic.Topic topic;
    /**
     * type is 0 when the key is absent; topic and user may each be null independently.
     */
    private int type;
    private User user;

    public FriendDynamicResult.DynamicTopic.Topic getTopic() {
        return topic;
    }

    public int getType() {
        return type;
    }

    public User getUser() {
        return user;
    }

    public static class ScreenTopicResult extends Result {
        private List<ScreenTopic> data;

        public List<ScreenTopic> getData() {
            return data;
        }
    }
}
