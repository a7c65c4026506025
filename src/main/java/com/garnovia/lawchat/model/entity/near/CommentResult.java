/*
 * Response wrapping a single comment in commentData. CommentData holds the comment number,
 * content, createTime and the commenter as a Commentuser. It also holds a parent comment number
 * and a ParentComment naming that comment's user. Commentuser and ParentComment have setters, so
 * the client can fill them in itself, and Pictures holds one image path.
 */
package com.garnovia.lawchat.model.entity.near;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;

public class CommentResult extends Result {
    /**
     * Named commentData rather than data, so getCommentData() is the only accessor in this class.
     * It is null until filled.
     */
    private CommentData commentData;

    public CommentData getCommentData() {
        return commentData;
    }

    public static class CommentData implements Serializable {
        /**
         * childusername is a separate string from commentuser's username, and neither getter falls
         * back to the other.
         */
        private String childusername;
        private String commentNo;
        private Commentuser commentuser;
        private String content;
        /**
         * A long, 0 when absent.
         */
        private long createTime;
        /**
         * parentCommentNo and parentcommentuser are independent fields, so one may be set while
         * the other is null.
         */
        private String parentCommentNo;
        private ParentComment parentcommentuser;

        public String getChildusername() {
            return childusername;
        }

        public String getCommentNo() {
            return commentNo;
        }

        public Commentuser getCommentuser() {
            return commentuser;
        }

        /**
         * Lets a caller attach or replace the commenter after load.
         */
        public void setCommentuser(Commentuser commentuser) {
            this.commentuser = commentuser;
        }

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getParentCommentNo() {
            return parentCommentNo;
        }

        public ParentComment getParentcommentuser() {
            return parentcommentuser;
        }

        public void setParentcommentuser(ParentComment parentcommentuser) {
            this.parentcommentuser = parentcommentuser;
        }

        /**
         * Describes the commenting user by username, nickname, an image path and a remark, all
         * with setters.
         */
        public static class Commentuser implements Serializable {
            private String imagepath;
            private String nickname;
            private String remark;
            private String username;

            public String getImagepath() {
                return imagepath;
            }

            public void setImagepath(String imagepath) {
                this.imagepath = imagepath;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }
        }

        /**
         * Names the parent comment's user by username, nickname and image path.
         */
        public static class ParentComment implements Serializable {
            private String parentnickname;
            private String parentusername;
            private String parentimagepath;

            public String getParentnickname() {
                return parentnickname;
            }

            public void setParentnickname(String parentnickname) {
                this.parentnickname = parentnickname;
            }

            public String getParentusername() {
                return parentusername;
            }

            public void setParentusername(String parentusername) {
                this.parentusername = parentusername;
            }

            public void setParentimagepath(String parentimagepath) {
                this.parentimagepath = parentimagepath;
            }
        }

        /**
         * Holds a single image path with a getter and a setter.
         */
        public static class Pictures implements Serializable {
            private String imagepath;

            public String getImagepath() {
                return imagepath;
            }

            public void setImagepath(String imagepath) {
                this.imagepath = imagepath;
            }
        }
    }
}
