/*
 * A Result whose data is a list of entries plus a total count. Each entry pairs a TcProductBean
 * with a UserBean, a favorite flag and two counts. These nested TcProductBean and UserBean are
 * separate from DetailsBean's like-named classes and carry fewer fields. Nothing here has a
 * setter.
 */
package com.garnovia.lawchat.city.daobean;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class Recommand extends Result {
    private List<DataBean> data;
    /**
     * total is its own field and is not derived from data, so it need not match data.size().
     */
    private int total;

    public List<DataBean> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    public static class DataBean implements Serializable {
        private boolean favorite;
        /**
         * Both counts here are Strings, whereas DetailsBean keeps leaveWordTotal as an int. They
         * need parsing before arithmetic and can be null.
         */
        private String leaveWordTotal;
        private TcProductBean tcProduct;
        private String tcProductFavoriteTotal;
        private UserBean user;

        public boolean isFavorite() {
            return favorite;
        }

        public String getLeaveWordTotal() {
            return leaveWordTotal;
        }

        public TcProductBean getTcProduct() {
            return tcProduct;
        }

        public String getTcProductFavoriteTotal() {
            return tcProductFavoriteTotal;
        }

        public UserBean getUser() {
            return user;
        }

        public static class TcProductBean implements Serializable {
            private String content;
            /**
             * The image list can be null or empty, so read its first element only after checking.
             */
            private List<String> imagepath;
            private String location;
            /**
             * originalPrice is a String while price is a double, so comparing the two or
             * subtracting one from the other requires parsing originalPrice first.
             */
            private String originalPrice;
            private double price;
            private String title;
            private int type;
            private long updatetime;
            private String videourl;
            /**
             * dimensionality and longitude are Strings, so any numeric use needs a parse that
             * fails on null or malformed text.
             */
            private String dimensionality;
            private long id;
            private String longitude;
            private String username;

            public String getContent() {
                return content;
            }

            public List<String> getImagepath() {
                return imagepath;
            }

            public String getLocation() {
                return location;
            }

            public String getOriginalPrice() {
                return originalPrice;
            }

            public double getPrice() {
                return price;
            }

            public String getTitle() {
                return title;
            }

            public int getType() {
                return type;
            }

            public long getUpdatetime() {
                return updatetime;
            }

            public String getVideourl() {
                return videourl;
            }

            public String getDimensionality() {
                return dimensionality;
            }

            public long getId() {
                return id;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getUsername() {
                return username;
            }
        }

        public static class UserBean implements Serializable {
            private List<ImgforheadlistBean> imgforheadlist;
            private int level;
            /**
             * myindustry exists only on this UserBean, not on DetailsBean's UserBeanXX.
             */
            private String myindustry;
            private String nickname;
            private String sex;
            private String username;
            private int viplevel;

            public List<ImgforheadlistBean> getImgforheadlist() {
                return imgforheadlist;
            }

            public int getLevel() {
                return level;
            }

            public String getMyindustry() {
                return myindustry;
            }

            public String getNickname() {
                return nickname;
            }

            public String getSex() {
                return sex;
            }

            public String getUsername() {
                return username;
            }

            public int getViplevel() {
                return viplevel;
            }

            /**
             * Each entry holds one path string. The list can be null or empty.
             */
            public static class ImgforheadlistBean implements Serializable {
                private String imagepath;

                public String getImagepath() {
                    return imagepath;
                }
            }
        }
    }
}
