/*
 * A city name and a list of lines, each with a name, a uid and a list of stops that carry only a
 * name. Every field is read through getters.
 */
package com.garnovia.lawchat.city.daobean;

import java.io.Serializable;
import java.util.List;

public class SubWay implements Serializable {
    private String cityname;
    private List<ContentBean> content;

    public String getCityname() {
        return cityname;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean implements Serializable {
        private String line_name;
        private String line_uid;
        /**
         * The stop list, and the content list above it, stay null when unset, so check them before
         * iterating.
         */
        private List<StopsBean> stops;

        public String getLine_name() {
            return line_name;
        }

        public String getLine_uid() {
            return line_uid;
        }

        public List<StopsBean> getStops() {
            return stops;
        }

        public static class StopsBean implements Serializable {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
