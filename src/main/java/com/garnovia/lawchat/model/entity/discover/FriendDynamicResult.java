/*
 * Result subtype for a feed: data is a list of DynamicTopic entries, each pairing a posting user
 * and a Topic with the flags and lists around it, such as ClickData entries in clickMaplist,
 * comments in commentlist, source circle, relation and collection flags. ClickData is a static
 * nested class, but Topic and its Oldtopic are inner classes, so each Topic holds a hidden
 * reference to a DynamicTopic and each Oldtopic to a Topic. All are plain holders with no logic;
 * setters cover only some fields, such as counts and click and collection states, while user,
 * relation and remark are read-only.
 */
package com.garnovia.lawchat.model.entity.discover;

import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.user.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendDynamicResult extends Result {
    /**
     * Null unless deserialization fills it; getData returns the stored list itself, not a copy.
     */
    private List<DynamicTopic> data;

    public List<DynamicTopic> getData() {
        return data;
    }

    /**
     * Static nested class, so it can be created without a FriendDynamicResult instance, unlike
     * Topic below.
     */
    public static class DynamicTopic implements Serializable {
        private String circleNo;
        /**
         * The setters for both lists store the caller's list as is, so later changes to that list
         * show up here.
         */
        private List<ClickData> clickMaplist;
        private List<CommentResult.CommentData> commentlist;
        private String createusername;
        private String fromCircle;
        private String fromCircleName;
        /**
         * isChoice, relation and stick have only getters, so they keep the values they were given
         * at parse time.
         */
        private int isChoice;
        /**
         * isClickOrCannel, isCollections and ismutual are ints with setters, so callers can change
         * them after parsing; this class does nothing else on a change.
         */
        private int isClickOrCannel;
        private int isCollections;
        private int ismutual;
        private int relation;
        private String remark;
        private int stick;
        /**
         * time is a String with a setter, separate from the topic's long createtime; nothing keeps
         * the two in step.
         */
        private String time;
        /**
         * Topic is an inner class, so an instance built in code needs an enclosing DynamicTopic,
         * as in dynamicTopic.new Topic().
         */
        private Topic topic;
        /**
         * Read-only; getUser returns null when the source held no user.
         */
        private User user;

        public String getCircleNo() {
            return circleNo;
        }

        public void setCircleNo(String circleNo) {
            this.circleNo = circleNo;
        }

        public List<ClickData> getClickMaplist() {
            return clickMaplist;
        }

        public void setClickMaplist(List<ClickData> clickMaplist) {
            this.clickMaplist = clickMaplist;
        }

        public List<CommentResult.CommentData> getCommentlist() {
            return commentlist;
        }

        public void setCommentlist(List<CommentResult.CommentData> commentlist) {
            this.commentlist = commentlist;
        }

        public String getCreateusername() {
            return createusername;
        }

        public String getFromCircle() {
            return fromCircle;
        }

        public void setFromCircle(String fromCircle) {
            this.fromCircle = fromCircle;
        }

        public String getFromCircleName() {
            return fromCircleName;
        }

        public void setFromCircleName(String fromCircleName) {
            this.fromCircleName = fromCircleName;
        }

        public int getIsChoice() {
            return isChoice;
        }

        public int getIsClickOrCannel() {
            return isClickOrCannel;
        }

        public void setIsClickOrCannel(int isClickOrCannel) {
            this.isClickOrCannel = isClickOrCannel;
        }

        public int getIsCollections() {
            return isCollections;
        }

        public void setIsCollections(int isCollections) {
            this.isCollections = isCollections;
        }

        public int getIsmutual() {
            return ismutual;
        }

        public void setIsmutual(int ismutual) {
            this.ismutual = ismutual;
        }

        public int getRelation() {
            return relation;
        }

        public String getRemark() {
            return remark;
        }

        /**
         * The accessor for stick is named isStick but returns the int as stored, not a boolean.
         */
        public int isStick() {
            return stick;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public Topic getTopic() {
            return topic;
        }

        public void setTopic(Topic topic) {
            this.topic = topic;
        }

        public User getUser() {
            return user;
        }

        /**
         * Static nested holder of one user's head image, friend flag, nickname and username, all
         * with setters.
         */
        public static class ClickData implements Serializable {
            private String headimg;
            /**
             * isFriend is an int, not a boolean; its values get no meaning in this class.
             */
            private int isFriend;
            private String nickname;
            private String username;

            public String getHeadimg() {
                return headimg;
            }

            public void setHeadimg(String headimg) {
                this.headimg = headimg;
            }

            public int getIsFriend() {
                return isFriend;
            }

            public void setIsFriend(int isFriend) {
                this.isFriend = isFriend;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }
        }

        /**
         * Inner, not static: each Topic keeps a hidden reference to its DynamicTopic, and Java
         * serialization of a Topic also writes out that DynamicTopic.
         */
        public class Topic implements Serializable {
            private String address;
            private String citycirclename;
            /**
             * clickcout and commentcount are ints with setters, so callers can update the counts
             * locally, while readcount stays a String.
             */
            private int clickcout;
            private int commentcount;
            private String content;
            /**
             * A long, unlike DynamicTopic's String time; the class does no conversion between
             * them.
             */
            private long createtime;
            /**
             * An ArrayList of path strings that may be null; the getter and setter pass the list
             * itself, with no copy.
             */
            private ArrayList<String> imagepath;
            /**
             * locationX and locationY have only getters and default to 0.0 when unset.
             */
            private double locationX;
            private double locationY;
            private String machine;
            private String nickname;
            /**
             * Oldtopic is inner to Topic, so it too needs an enclosing Topic and is serialized
             * along with it.
             */
            private Oldtopic oldtopic;
            /**
             * A count kept as a String with a setter; callers parse it and must handle null.
             */
            private String readcount;
            /**
             * sourceTopicNo has only a getter; it is separate from topicNo, which has a setter.
             */
            private String sourceTopicNo;
            private String themename;
            private String themeNo;
            private String title;
            private String topicNo;
            private int topictype;
            private String username;
            private String videourl;
            /**
             * category has a getter and setter, while code and id have only getters.
             */
            private int category;
            private String code;
            private int id;
            /**
             * upDateTime, userNo and visiblity have setters but no getters, so in this class they
             * can be written but not read back.
             */
            private String upDateTime;
            private String userNo;
            private String visiblity;

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getCitycirclename() {
                return citycirclename;
            }

            public int getClickcout() {
                return clickcout;
            }

            public void setClickcout(int clickcout) {
                this.clickcout = clickcout;
            }

            public int getCommentcount() {
                return commentcount;
            }

            public void setCommentcount(int commentcount) {
                this.commentcount = commentcount;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public long getCreatetime() {
                return createtime;
            }

            public void setCreatetime(long createtime) {
                this.createtime = createtime;
            }

            public ArrayList<String> getImagepath() {
                return imagepath;
            }

            public void setImagepath(ArrayList<String> imagepath) {
                this.imagepath = imagepath;
            }

            public double getLocationX() {
                return locationX;
            }

            public double getLocationY() {
                return locationY;
            }

            public String getMachine() {
                return machine;
            }

            public String getNickname() {
                return nickname;
            }

            public Oldtopic getOldtopic() {
                return oldtopic;
            }

            public String getReadcount() {
                return readcount;
            }

            public void setReadcount(String readcount) {
                this.readcount = readcount;
            }

            public String getSourceTopicNo() {
                return sourceTopicNo;
            }

            public String getThemename() {
                return themename;
            }

            public void setThemename(String themename) {
                this.themename = themename;
            }

            public String getThemeNo() {
                return themeNo;
            }

            public void setThemeNo(String themeNo) {
                this.themeNo = themeNo;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTopicNo() {
                return topicNo;
            }

            public void setTopicNo(String topicNo) {
                this.topicNo = topicNo;
            }

            public int getTopictype() {
                return topictype;
            }

            public void setTopictype(int topictype) {
                this.topictype = topictype;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getVideourl() {
                return videourl;
            }

            public void setVideourl(String videourl) {
                this.videourl = videourl;
            }

            public int getCategory() {
                return category;
            }

            public void setCategory(int category) {
                this.category = category;
            }

            public String getCode() {
                return code;
            }

            public int getId() {
                return id;
            }

            public void setUpDateTime(String upDateTime) {
                this.upDateTime = upDateTime;
            }

            public void setUserNo(String userNo) {
                this.userNo = userNo;
            }

            public void setVisiblity(String visiblity) {
                this.visiblity = visiblity;
            }

            /**
             * Holds only two read-only strings, an old content and an old user head image.
             */
            public class Oldtopic implements Serializable {
                private String oldcontent;
                private String olduserheadimg;

                public String getOldcontent() {
                    return oldcontent;
                }

                public String getOlduserheadimg() {
                    return olduserheadimg;
                }
            }
        }
    }
}
