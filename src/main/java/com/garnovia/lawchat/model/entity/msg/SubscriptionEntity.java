/*
 * Holds one subscription message: content text, a Subscript naming the source by subId, subname
 * and imgpath, and a list of SubArticle entries. Each SubArticle has a title, pictures and
 * Materialvideos urls. UserLastMsg also stores a Subscript, and Subscript is the only type here
 * with setters, so it can be built or edited on the client.
 */
package com.garnovia.lawchat.model.entity.msg;

import java.io.Serializable;
import java.util.List;

public class SubscriptionEntity implements Serializable {
    private List<SubArticle> articles_list;
    private String content;
    private Subscript subscript;

    public List<SubArticle> getArticles_list() {
        return articles_list;
    }

    public String getContent() {
        return content;
    }

    public Subscript getSubscript() {
        return subscript;
    }

    public static class SubArticle implements Serializable {
        /**
         * Two id fields coexist, article_id and articleId. Each getter returns only its own field,
         * so a reader has to check whichever one was filled.
         */
        private String article_id;
        private String articleId;
        private List<Materialvideos> materialvideos;
        /**
         * Picture paths as plain strings; null until filled, and returned without copying.
         */
        private List<String> picture;
        private String title;

        public String getArticle_id() {
            return article_id;
        }

        public String getArticleId() {
            return articleId;
        }

        public List<Materialvideos> getMaterialvideos() {
            return materialvideos;
        }

        public List<String> getPicture() {
            return picture;
        }

        public String getTitle() {
            return title;
        }

        public static class Materialvideos implements Serializable {
            private String purl;

            public String getPurl() {
                return purl;
            }
        }
    }

    public static class Subscript implements Serializable {
        /**
         * An int, so a missing id reads as 0.
         */
        private int subId;
        private String subname;
        private String imgpath;

        public int getSubId() {
            return subId;
        }

        public void setSubId(int subId) {
            this.subId = subId;
        }

        public String getSubname() {
            return subname;
        }

        public void setSubname(String subname) {
            this.subname = subname;
        }

        public String getImgpath() {
            return imgpath;
        }

        public void setImgpath(String imgpath) {
            this.imgpath = imgpath;
        }
    }
}
