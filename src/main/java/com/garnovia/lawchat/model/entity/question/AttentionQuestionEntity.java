/*
 * Models questions and their comment threads. The outer result holds a list of QuestionEntity,
 * each question holds a list of QuesstionListEntity comments, and each comment names its author
 * through a Commentuser. AttentionQuestionEntityNew and QuesstionInfoEntity reuse QuestionEntity,
 * so changing its fields changes what those parses read too. Every field has only a getter, so
 * values come from reflection such as JsonParser's Gson, with field names as the JSON keys.
 */
package com.garnovia.lawchat.model.entity.question;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class AttentionQuestionEntity extends Result {
    private List<QuestionEntity> data;

    public List<QuestionEntity> getData() {
        return data;
    }

    /**
     * Each comment extends Result rather than only implementing Serializable, so it also carries
     * whatever fields Result declares.
     */
    public static class QuesstionListEntity extends Result {
        private String answercount;
        private String childusername;
        private Commentuser commentuser;
        private String content;
        /**
         * createtime is a long, so values beyond the int range fit. A value that is not an integer
         * makes Gson throw, and the whole parse falls back.
         */
        private long createtime;
        /**
         * isclick and isstamp are ints, while their counts isclickCount and isstampCount are
         * Strings. When keys are missing, the ints default to 0 and the counts to null.
         */
        private int isclick;
        private String isclickCount;
        private int isstamp;
        private String isstampCount;
        private String parentCommentNo;
        private String parentusername;
        private String questioncommentNo;

        public String getAnswercount() {
            return answercount;
        }

        public String getChildusername() {
            return childusername;
        }

        public Commentuser getCommentuser() {
            return commentuser;
        }

        public String getContent() {
            return content;
        }

        public long getCreatetime() {
            return createtime;
        }

        public int getIsclick() {
            return isclick;
        }

        public String getIsclickCount() {
            return isclickCount;
        }

        public int getIsstamp() {
            return isstamp;
        }

        public String getIsstampCount() {
            return isstampCount;
        }

        public String getParentCommentNo() {
            return parentCommentNo;
        }

        public String getParentusername() {
            return parentusername;
        }

        public String getQuestioncommentNo() {
            return questioncommentNo;
        }

        /**
         * The comment's author. getCommentuser() is null when the JSON has no commentuser object,
         * so getCommentuser().getNickname() needs a guard.
         */
        public static class Commentuser implements Serializable {
            private String nickname;
            private String userimagepath;
            private String username;

            public String getNickname() {
                return nickname;
            }

            public String getUserimagepath() {
                return userimagepath;
            }

            public String getUsername() {
                return username;
            }
        }
    }

    public static class QuestionEntity implements Serializable {
        private String answercount;
        private String content;
        private String followcount;
        private String fromtheme;
        /**
         * isfollow is an int, not a boolean, so a JSON true or false here makes Gson throw and the
         * parse fall back.
         */
        private int isfollow;
        private String questionNo;
        private String title;
        private String username;
        /**
         * The comments of this question. The list is null, not empty, when the key is absent.
         */
        private List<QuesstionListEntity> questionCommentlist;

        public String getAnswercount() {
            return answercount;
        }

        public String getContent() {
            return content;
        }

        public String getFollowcount() {
            return followcount;
        }

        public String getFromtheme() {
            return fromtheme;
        }

        public int getIsfollow() {
            return isfollow;
        }

        public String getQuestionNo() {
            return questionNo;
        }

        public String getTitle() {
            return title;
        }

        public String getUsername() {
            return username;
        }

        public List<QuesstionListEntity> getQuestionCommentlist() {
            return questionCommentlist;
        }
    }
}
