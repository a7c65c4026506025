package com.garnovia.lawchat.city.utils;

import com.garnovia.lawchat.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * How same-city pictures are loaded: cached, with a placeholder while loading or when missing;
 * job ads (type 1) get the job placeholder, other ads the picture placeholder.
 */
public class ImageOptionsUtils {

    public static DisplayImageOptions options(int type) {
        int placeholder = type == 1 ? R.drawable.zhanweitu_zhiye : R.drawable.spxq_tupianjiazai_big;
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder).build();
    }
}
