/*
 * Holds two callback interfaces: one for image-collection events, and one for image long-presses
 * that passes a type and a path.
 */
package com.garnovia.lawchat.utils;

public class ImgCollectInterFace {

    public interface ImgCollectBack {
        void setImgCollectBack(String from, String arg1, String arg2, String arg3, String arg4, String arg5, int intArg, String arg7);
    }


    public interface ImgLongClickBack {
        //图片长按回调
        void setImgLocngClick(int type, String imgPath);
    }


}
