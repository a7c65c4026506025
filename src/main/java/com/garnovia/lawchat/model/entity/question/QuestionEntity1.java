/*
 * Fully settable question bean inside a holder, unlike the getter-only parsed entities. Code fills
 * a Question field by field and attaches it with setQuestion. If serialized with
 * JsonParser.toJsonStr, the keys are the field names exactly as spelled, so catetory is written as
 * catetory.
 */
package com.garnovia.lawchat.model.entity.question;

import java.io.Serializable;

public class QuestionEntity1 implements Serializable {
    /**
     * question is null until setQuestion is called; default Gson serialization then leaves the
     * question key out.
     */
    private Question question;

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public static class Question implements Serializable {
        /**
         * catetory is an int, so it is always serialized, as 0 if never set. Unset String fields
         * are null, and default Gson omits them.
         */
        private int catetory;
        private String code;
        private String content;
        private String fromtheme;
        private String magicimagepath;
        private String title;
        private String username;

        public void setCatetory(int catetory) {
            this.catetory = catetory;
        }

        public int getCatetory() {
            return catetory;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setFromtheme(String fromtheme) {
            this.fromtheme = fromtheme;
        }

        public String getFromtheme() {
            return fromtheme;
        }

        public void setMagicimagepath(String magicimagepath) {
            this.magicimagepath = magicimagepath;
        }

        public String getMagicimagepath() {
            return magicimagepath;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
