/*
 * Read-only Serializable tree of place names. An Area has a name and a list of Country children,
 * and each Country wraps a ContentBean. The ContentBean's sub list holds SubBean entries carrying
 * area_name. Reaching a name takes getChildren, getContent, getSub and getArea_name in turn, and
 * any link in that chain may be null.
 */
package com.garnovia.lawchat.model.entity.discover.market.city;

import java.io.Serializable;
import java.util.List;

public class Area implements Serializable {
    private List<Country> children;
    private String name;

    public List<Country> getChildren() {
        return children;
    }

    public String getName() {
        return name;
    }

    public static class Country implements Serializable {
        private ContentBean content;

        public ContentBean getContent() {
            return content;
        }

        public static class ContentBean implements Serializable {
            private List<SubBean> sub;

            public List<SubBean> getSub() {
                return sub;
            }

            public static class SubBean implements Serializable {
                private String area_name;

                public String getArea_name() {
                    return area_name;
                }
            }
        }
    }
}
