/*
 * Holds the app's server addresses as static strings and builds resource and web-page URLs from
 * them. The static initializer calls initUrl once when the class loads. initUrl either points
 * every address at the base given in the lawchat.server system property, or fills the addresses
 * from the switch branch chosen by LINE_TYPE. The helper methods read these fields at call time,
 * so their results follow whatever initUrl last set. getFileUrl falls back to IMG_URL for bare
 * file names, and the page builders append fixed paths and query strings to HOME_URL_WEB.
 */
package com.garnovia.lawchat.net.request;

import android.text.TextUtils;

public class URL {
    /**
     * 线上线上
     */
    public static final int ONLINE = 3;
    /**
     * 线上测试
     */
    public static final int PRE_ONLINE = 2;
    /**
     * 测试环境
     */
    public static final int TEST = 1;
    /**
     * 开发环境
     */
    public static final int DEV = 0;
    /**
     * 本地环境
     */
    public static final int LOCAL = -5;

    /**
     * Fixed share link that does not depend on LINE_TYPE; initUrl never changes it.
     */
    public static String SHARE_TO_WECHAT_QQ = "http://a.app.qq.com/o/simple.jsp?pkgname=com.garnovia.lawchat";

    /**
     * These addresses stay null until initUrl assigns them, and a switch branch that skips a field
     * leaves it as it was; the DEV and LOCAL branches never assign IMG_URL.
     */
    public static String REST_URL;
    public static String HOME_URL_SOAP;
    public static String HOME_URL_WEB;
    public static String HOME_XMPP;
    public static String HOME_URL_TOKEN;

    public static String IMG_URL;

    /**
     * Selects the switch branch in initUrl; initUrl sets it to ONLINE on every call before the
     * switch reads it, and a value matching no constant falls to default and changes nothing.
     */
    public static int LINE_TYPE;

    static {
        // Runs once on first use of the class, so the address fields are filled before any static
        // helper reads them.
        initUrl();
    }

    public static void initUrl() {
        LINE_TYPE = ONLINE;
        String server = System.getProperty("lawchat.server");// 设置时全部地址指向该服务器(stubs/server)
        if (server != null) {
            REST_URL = server + "/plugins/restapi/v1";
            HOME_URL_SOAP = server + "/soap/";
            // URI.create throws IllegalArgumentException on a malformed base, and getHost returns
            // null when the base has no host part.
            HOME_XMPP = java.net.URI.create(server).getHost();
            HOME_URL_WEB = server + "/web";
            HOME_URL_TOKEN = server + "/facechat";
            IMG_URL = server + "/files/";
            // Returning here keeps the environment table below from overwriting the property-based
            // addresses.
            return;
        }
        // Picks the fixed address set for the selected environment; only TEST, PRE_ONLINE and
        // ONLINE assign IMG_URL.
        switch (LINE_TYPE) {
            case DEV:
                REST_URL = "http://192.168.3.50/plugins/restapi/v1";
                HOME_URL_SOAP = "http://192.168.3.50:8191/SoapWebService";
                HOME_XMPP = "192.168.3.50";
                HOME_URL_WEB = "http://192.168.3.51";//外部环境地址
                HOME_URL_TOKEN = "http://192.168.0.71:8880/facechat";//网关
                break;
            case TEST:
                REST_URL = "http://192.168.0.72/plugins/restapi/v1";
                HOME_URL_SOAP = "http://192.168.0.72:8191/SoapWebService";
                HOME_XMPP = "192.168.0.72";
                HOME_URL_WEB = "http://192.168.3.72";//外部环境地址
                HOME_URL_TOKEN = "http://192.168.0.71:8880/facechat";//网关

                IMG_URL = "http://192.168.0.70/files/";
                break;
            case PRE_ONLINE:
                REST_URL = "http://203.0.113.10/plugins/restapi/v1";
                HOME_URL_SOAP = "http://203.0.113.10:8191/SoapWebService";
                HOME_XMPP = "203.0.113.10";
                HOME_URL_WEB = "http://wm.chatserver.example";//外部环境地址
                HOME_URL_TOKEN = "http://pay.chatserver.example";//网关

                IMG_URL = "http://img.chatserver.example/files/";
                break;
            case ONLINE:
                REST_URL = "http://im.chatserver.example/plugins/restapi/v1";
                HOME_URL_SOAP = "http://chatserver.example:8191/SoapWebService";
                HOME_XMPP = "im.chatserver.example";
                HOME_URL_WEB = "http://wm.chatserver.example";//外部环境地址
                HOME_URL_TOKEN = "http://facechat.chatserver.example";//网关

                IMG_URL = "http://img.chatserver.example/files/";
                break;

            case LOCAL:
                REST_URL = "http://192.168.5.99:9090/plugins/restapi/v1";
                HOME_URL_SOAP = "http://192.168.5.99:8191/SoapWebService";
                HOME_XMPP = "192.168.5.99";
                HOME_URL_WEB = "http://wm.chatserver.example";//外部环境地址
                HOME_URL_TOKEN = "http://192.168.0.71:8880/facechat";//网关
                break;

            default:
                break;
        }
    }

    /**
     * 获取url地址，主要判断图片地址，对于网络资源，都是http//:,或者https://,或者drawable://.
     * 对于本地资源，都是用file://.对于只给了文件名，没有路径或者只给了远程的文件名，需要自己拼装本地或者远程地址
     *
     * @param resource 图片url地址
     * @return 图片完整路径
     */
    public static String getFileUrl(String resource) {
        // Null or empty input yields null rather than a URL.
        if (TextUtils.isEmpty(resource))
            return null;
        // The trimmed copy is both tested and returned, so surrounding whitespace is dropped in
        // every non-empty case.
        String tempResource = resource.trim();
        // References that already carry one of these schemes are passed through unchanged.
        if (tempResource.startsWith("http://") || tempResource.startsWith("https://") || tempResource.startsWith("file://")
                || tempResource.startsWith("drawable://")) {
            return tempResource;
        } else if (tempResource.contains("/")) {// 本地资源(File.Separatar.路径)
            return "file://" + tempResource;
        } else {
            // A bare name is treated as a server file, e.g. a.jpg becomes IMG_URL followed by
            // a.jpg.
            return IMG_URL + tempResource;
        }
    }

    /**
     * 获取文件的名字
     *
     * @param url 文件存储的路径
     * @return 文件名字
     */
    public static String getFileName(String url) {
        // The url must be non-null. A name after the last ?filename= marker wins over the path
        // segment, e.g. get?filename=r.pdf gives r.pdf.
        int index1 = url.lastIndexOf("?filename=");
        // The check is index1 > 0, so a marker at position 0 is not used and the string goes to
        // the slash branch instead.
        if (index1 > 0) {//name为服务端自定义
            url = url.substring(index1 + "?filename=".length());
        } else {
            // The text after the last slash is returned; with no slash, or a slash only at
            // position 0, the input comes back as is, e.g. /a.png stays /a.png.
            int index = url.lastIndexOf("/");
            if (index > 0)
                url = url.substring(index + 1);
        }
        return url;
    }

    /**
     * 获取分享店铺详情html页的url
     *
     * @param username  店主的id
     * @param productId 商品的id
     */
    public static String getShopShareUrl(String username, long productId) {
        // Both values are appended as given, with no URL encoding.
        return HOME_URL_WEB + "/Page/babyDetails/index.html?username=" + username + "&productId=" + productId;
    }

    /**
     * 获取分享视频的url
     *
     * @param uid  用户的id
     * @param vmid 视频的id
     */
    public static String getVideoUrl(String uid, int vmid) {
        return HOME_URL_WEB + "/Page/videoShare/index.html?uid=" + uid + "&vmid=" + vmid;
    }

    public static String getSubscribeVideoUrl(String articleId, String type) {
        return HOME_URL_WEB + "/Page/ms_details/details.html?articleId=" + articleId + "&type=" + type;
    }

    public static String getSubscribeDetailUrl(String articleId) {
        return HOME_URL_WEB + "/Page/ms_details/details.html?articleId=" + articleId;
    }

    /**
     * 获取分享视频封面地址
     *
     * @param filePath 图片名字
     */
    public static String getVideoCategoryUrl(String filePath) {
        return HOME_URL_WEB + "/res/pics/video_type/" + filePath;
    }

    /**
     * 获取生活圈专题的封面图片
     *
     * @param filePath 图片名字
     */
    public static String getLifeCircleCategoryUrl(String filePath) {
        return HOME_URL_WEB + "/res/pics/theme_type/" + filePath;
    }

    /**
     * 获取分享生活圈的网页链接
     */
    public static String getShareUrl(String topicNo) {
        // Full http or https links are returned unchanged; any other value, null included, becomes
        // a topicNo query, and Java string concatenation turns null into the text null.
        if (topicNo != null && (topicNo.startsWith("http://") || topicNo.startsWith("https://")))
            return topicNo;
        return HOME_URL_WEB + "/Page/news_details/newsDetails.html?topicNo=" + topicNo;
    }

    /**
     * 获得红包活动规则的html
     */
    public static String getRedPacketRule() {
        // This page path and the next two are fixed paths under HOME_URL_WEB, so they follow
        // whatever base initUrl last set.
        return HOME_URL_WEB + "/Page/hbqb/hbgz.html";
    }

    public static String getRedPacketProtacol() {
        return HOME_URL_WEB + "/Page/hbqb/qbxy.html";
    }

    public static String getRedPacketHelp() {
        return HOME_URL_WEB + "/Page/hbqb/cztx.html";
    }
}
