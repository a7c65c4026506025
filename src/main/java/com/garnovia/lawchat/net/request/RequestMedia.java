/*
 * Wraps the media-account and video server calls as blocking methods that send a URL plus
 * name/value pairs through one HttpReq. The returned JSON string is mapped into entity classes
 * with JsonParser. A synchronized getInstance hands out one lazily created instance, and its
 * HttpReq serves every method. Media-account calls use REST_URL with cursor/stepsize paging, while
 * video calls use HOME_URL_TOKEN with pageNum paging.
 */
package com.garnovia.lawchat.net.request;

import android.content.Context;

import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.discover.VideoResult;
import com.garnovia.lawchat.model.entity.media.MediaCategory;
import com.garnovia.lawchat.model.entity.media.MediaHomePageDetailsResult;
import com.garnovia.lawchat.model.entity.media.MyAttentionMediaResult;
import com.garnovia.lawchat.model.entity.near.AddAttention;
import com.garnovia.lawchat.net.HttpReq;
import com.garnovia.lawchat.net.JsonParser;

public class RequestMedia {
    private static RequestMedia request;
    private Context mContext;
    private HttpReq httpReq;

    /**
     * Synchronized so concurrent first calls share one instance; the public constructor still
     * allows separate ones.
     */
    public static synchronized RequestMedia getInstance() {
        if (request == null) {
            request = new RequestMedia();
        }
        return request;
    }

    /**
     * Each instance takes the application context from BaseApplication and builds its own HttpReq
     * from it.
     */
    public RequestMedia() {
        mContext = BaseApplication.getAppContext();
        httpReq = new HttpReq(mContext);
    }

    /**
     * 自媒体详细数据
     *
     * @param username
     * @param medai__id
     * @return
     */
    public MediaHomePageDetailsResult getMediaDetailsData(String username, String medai__id) {
        // The argument medai__id is sent under the key wemediaid.
        String jsonStr = httpReq.requesJSONData(URL.REST_URL + "/wemedia/getdetail", 0, true,
                "username", username, "wemediaid", medai__id);
        return JsonParser.parse(jsonStr, MediaHomePageDetailsResult.class);
    }


    /**
     * 我的关注的自媒体列表
     *
     * @param userName
     * @param cursor   当前页
     * @param stepSize 每页条数
     * @return MyAttentionMediaResult
     * @see MyAttentionMediaResult
     */
    public MyAttentionMediaResult getMyAttentionMediaList(String userName, int cursor, int stepSize) {
        // Paging values are turned into text by concatenation, e.g. cursor 1 becomes "1".
        String jsonStr = httpReq.requesJSONData(URL.REST_URL + "/wemedia/getbyfollower",
                0, true, "username", userName, "cursor", "" + cursor, "stepsize", "" + stepSize);
        return JsonParser.parse(jsonStr, MyAttentionMediaResult.class);
    }

    /**
     * 获取自媒体的搜索列表
     *
     * @param userName
     * @param searchWord
     * @param cursor
     * @param stepSize
     * @return
     * @see MyAttentionMediaResult
     */
    public MyAttentionMediaResult getSearchMediaList(String userName, String searchWord, int cursor, int stepSize) {
        // Reuses MyAttentionMediaResult and the same cursor/stepsize paging as the followed list,
        // adding the word under search.
        String jsonStr = httpReq.requesJSONData(URL.REST_URL + "/wemedia/search",
                0, true, "username", userName, "search", searchWord, "cursor", "" + cursor, "stepsize", "" + stepSize);
        return JsonParser.parse(jsonStr, MyAttentionMediaResult.class);
    }

    /**
     * 关注自媒体
     *
     * @param userName
     * @param mediaId
     * @return
     * @see AddAttention
     */
    public AddAttention attentionMedia(String userName, int mediaId) {
        // Follow and unfollow both pass 1, true rather than 0, true and map the reply to
        // AddAttention; the int mediaId is sent as text.
        String jsonStr = httpReq.requesJSONData(URL.REST_URL + "/wemedia/setfollowing",
                1, true, "username", userName, "wemediaid", "" + mediaId);
        return JsonParser.parse(jsonStr, AddAttention.class);
    }

    /**
     * 取消关注自媒体
     *
     * @param userName
     * @param mediaId
     * @return
     */
    public AddAttention cancelAttentionMedia(String userName, int mediaId) {
        String jsonStr = httpReq.requesJSONData(URL.REST_URL + "/wemedia/unsetfollowing",
                1, true, "username", userName, "wemediaid", "" + mediaId);
        return JsonParser.parse(jsonStr, AddAttention.class);
    }

    /**
     * 获取视频分类列表
     *
     * @return
     */
    public MediaCategory getCategory() {
        // No name/value pairs follow the flags, so the request carries only the URL.
        String jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/videoCatetory/getAllVideoCatetories.do",
                0, true);
        return JsonParser.parse(jsonStr, MediaCategory.class);
    }


    /**
     * 视频首页
     *
     * @return
     */
    public VideoResult getVideosOfIndex() {
        String jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/videoMaterial/getVideosOfIndex.do",
                0, true);
        return JsonParser.parse(jsonStr, VideoResult.class);
    }

    /**
     * 通过类别获取视频列表
     *
     * @param catetory
     * @param pageNum
     * @param userName
     * @return
     */
    public VideoResult getVideoByCatetory(int catetory, int pageNum, String userName) {
        // catetory and pageNum are concatenated to text and sent with the username; the reply
        // shares VideoResult with getVideosOfIndex.
        String jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/videoMaterial/getVideoByCatetory.do",
                0, true, "catetory", "" + catetory, "pageNum", "" + pageNum, "username", userName);
        return JsonParser.parse(jsonStr, VideoResult.class);
    }


}
