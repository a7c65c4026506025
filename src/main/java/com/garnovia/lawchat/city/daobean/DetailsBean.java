/*
 * A Result whose data holds a favorite flag, an int leaveWordTotal, one TcProductBean, two lists
 * that each pair a TcProductBean with a UserBeanXX, and a UserBeanXX. All these parts reuse the
 * same TcProductBean and UserBeanXX classes. Only favorite and leaveWordTotal have setters, so
 * they are the only values that can change after construction.
 */
package com.garnovia.lawchat.city.daobean;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class DetailsBean extends Result {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private boolean favorite;
        private List<InterestedProductListBean> interestedProductList;
        /**
         * This is an int, while Recommand keeps its leaveWordTotal as a String, so copying between
         * the two needs a conversion.
         */
        private int leaveWordTotal;
        private TcProductBean tcProduct;
        private List<TcProductVOListBean> tcProductVOList;
        /**
         * The user type is nested in InterestedProductListBean. This field, each interested entry
         * and each TcProductVOListBean entry therefore all share one user class.
         */
        private InterestedProductListBean.UserBeanXX user;

        public boolean isFavorite() {
            return favorite;
        }

        public void setFavorite(boolean favorite) {
            this.favorite = favorite;
        }

        public List<InterestedProductListBean> getInterestedProductList() {
            return interestedProductList;
        }

        public int getLeaveWordTotal() {
            return leaveWordTotal;
        }

        public void setLeaveWordTotal(int leaveWordTotal) {
            this.leaveWordTotal = leaveWordTotal;
        }

        public TcProductBean getTcProduct() {
            return tcProduct;
        }

        public List<TcProductVOListBean> getTcProductVOList() {
            return tcProductVOList;
        }

        public InterestedProductListBean.UserBeanXX getUser() {
            return user;
        }

        /**
         * This class and TcProductVOListBean both pair a TcProductBean with a UserBeanXX, yet they
         * are distinct classes. Code that handles both lists needs a separate path for each.
         */
        public static class InterestedProductListBean implements Serializable {
            private TcProductBean tcProduct;
            private UserBeanXX user;

            public TcProductBean getTcProduct() {
                return tcProduct;
            }

            public UserBeanXX getUser() {
                return user;
            }

            /**
             * level and viplevel default to 0 when unset, and sex is free text, so callers compare
             * it as a string.
             */
            public static class UserBeanXX implements Serializable {
                private List<ImgforheadlistBeanXX> imgforheadlist;
                private int level;
                private String nickname;
                private String sex;
                private String username;
                private int viplevel;

                public List<ImgforheadlistBeanXX> getImgforheadlist() {
                    return imgforheadlist;
                }

                public int getLevel() {
                    return level;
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
                 * Each head-picture entry holds one path string. The list itself can be null or
                 * empty, so check it before taking an element.
                 */
                public static class ImgforheadlistBeanXX implements Serializable {
                    private String imagepath;

                    public String getImagepath() {
                        return imagepath;
                    }
                }
            }
        }

        public static class TcProductVOListBean implements Serializable {
            private TcProductBean tcProduct;
            private InterestedProductListBean.UserBeanXX user;

            public TcProductBean getTcProduct() {
                return tcProduct;
            }

            public InterestedProductListBean.UserBeanXX getUser() {
                return user;
            }
        }

        public static class TcProductBean implements Serializable {
            private String address;
            /**
             * browseCount is a String, unlike the numeric prices, so it needs parsing before any
             * arithmetic.
             */
            private String browseCount;
            private String contacts;
            private String content;
            private String dimensionality;
            private long id;
            /**
             * Unlike the head pictures' single imagepath string, this imagepath is a list of
             * strings.
             */
            private List<String> imagepath;
            private boolean isSale;
            private String location;
            private String longitude;
            private String mobile;
            /**
             * Both prices are doubles here. Recommand stores originalPrice as a String, so values
             * moved between the two need conversion.
             */
            private double originalPrice;
            private String otMobile;
            private double price;
            private String productType;
            private String title;
            private int type;
            /**
             * id and updatetime default to 0 when unset, which cannot be told apart from a real
             * zero.
             */
            private long updatetime;
            private String username;
            private String videourl;

            public String getAddress() {
                return address;
            }

            public String getBrowseCount() {
                return browseCount;
            }

            public String getContacts() {
                return contacts;
            }

            public String getContent() {
                return content;
            }

            public String getDimensionality() {
                return dimensionality;
            }

            public long getId() {
                return id;
            }

            public List<String> getImagepath() {
                return imagepath;
            }

            /**
             * The getter is named isIsSale because the field name already begins with "is".
             * Renaming the field changes the accessor name too.
             */
            public boolean isIsSale() {
                return isSale;
            }

            public String getLocation() {
                return location;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getMobile() {
                return mobile;
            }

            public double getOriginalPrice() {
                return originalPrice;
            }

            public String getOtMobile() {
                return otMobile;
            }

            public double getPrice() {
                return price;
            }

            public String getProductType() {
                return productType;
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

            public String getUsername() {
                return username;
            }

            public String getVideourl() {
                return videourl;
            }
        }
    }
}
