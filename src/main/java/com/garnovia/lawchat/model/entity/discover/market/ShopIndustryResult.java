/*
 * Result subtype holding a list of SecondIndustry entries, each made of four strings with getters
 * only.
 */
package com.garnovia.lawchat.model.entity.discover.market;

import com.garnovia.lawchat.model.entity.Result;

import java.io.Serializable;
import java.util.List;

public class ShopIndustryResult extends Result {
    private List<SecondIndustry> data;

    public List<SecondIndustry> getData() {
        return data;
    }

    public static class SecondIndustry implements Serializable {
        private String code;
        private String name;
        /**
         * Both counts are held as Strings, so numeric use needs parsing. Integer.parseInt throws
         * NumberFormatException on null or non-digit text.
         */
        private String popularityCount;
        private String releaseProductCount;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getPopularityCount() {
            return popularityCount;
        }

        public String getReleaseProductCount() {
            return releaseProductCount;
        }
    }
}
