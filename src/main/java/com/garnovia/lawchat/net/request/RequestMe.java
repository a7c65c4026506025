/*
 * Wraps the app's account, profile, contact, industry, tip, note, background, media-list and
 * payment server calls as blocking methods. Each method joins a base constant from URL with an
 * endpoint path and hands it to the one HttpReq owned by this object, mostly with name/value
 * string pairs. It then maps the returned JSON string into a typed entity with JsonParser.
 * updateUserInformation, getAilOrder and getWXOrder first build nested JSON by hand and send it as
 * a single string parameter. Methods named Local call requestLocalJSONData instead of
 * requesJSONData, with the same URL style.
 */
package com.garnovia.lawchat.net.request;

import android.content.Context;

import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.wxutils.WXEntity;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.tipcontents.TipContents;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.discover.VideoResult;
import com.garnovia.lawchat.model.entity.me.AttentionIndustryResult;
import com.garnovia.lawchat.model.entity.me.BgResult;
import com.garnovia.lawchat.model.entity.me.ChatBg;
import com.garnovia.lawchat.model.entity.me.CreateCodeResult;
import com.garnovia.lawchat.model.entity.me.CreateNoteResult;
import com.garnovia.lawchat.model.entity.me.CreatePersonalInfo;
import com.garnovia.lawchat.model.entity.me.IndustryResult;
import com.garnovia.lawchat.model.entity.me.LawRole;
import com.garnovia.lawchat.model.entity.me.MyMediaResult;
import com.garnovia.lawchat.model.entity.me.NoteResult;
import com.garnovia.lawchat.model.entity.me.PictureList;
import com.garnovia.lawchat.model.entity.me.QueryUserInfo;
import com.garnovia.lawchat.model.entity.me.UserContactRead;
import com.garnovia.lawchat.model.entity.me.UserMobileUpload;
import com.garnovia.lawchat.model.entity.me.membership.AliPayOrderResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.model.entity.user.VersionInfo;
import com.garnovia.lawchat.net.HttpReq;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchatlib.uitl.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestMe {

    /**
     * Lazily created shared instance handed out by getInstance; stays null until the first call.
     */
    private static RequestMe request;
    /**
     * Context taken from BaseApplication.getAppContext() when the object is built, used only to
     * construct httpReq.
     */
    private Context mContext;
    /**
     * One HttpReq per RequestMe instance, reused by every method below, so state set on it (such
     * as the header in requestRegisterJingMo) is set on the object all later calls here also use.
     */
    private HttpReq httpReq;

    /**
     * Synchronized, so two threads making the first call together cannot each create an instance;
     * later calls return the same object. The constructor is public, so code calling new
     * RequestMe() directly gets a separate instance with its own HttpReq.
     */
    public static synchronized RequestMe getInstance() {
        if (request == null) {
            request = new RequestMe();
        }
        return request;
    }

    public RequestMe() {
        mContext = BaseApplication.getAppContext();
        httpReq = new HttpReq(mContext);
    }

    /**
     * 登录
     *
     * @param username
     * @param password
     * @return
     */
    public User requestLogin(String username, String password) {

        // Posts the credentials to the REST_URL login endpoint with the pair 1, false, unlike most
        // methods here which pass 0, true; the reply is mapped straight to User.
        String jsonString = httpReq.requesJSONData(URL.REST_URL + "/huntlawlogin",
                1, false,
                "username", username, "password", password);
        return JsonParser.parse(jsonString, User.class);
    }


    /**
     * 以token方式登录
     *
     * @param username
     * @param password
     * @return
     */
    public User.UserResult requestLoginToken(String username, String password) {

        // Same two credentials as requestLogin, but sent to loginApp.do on HOME_URL_TOKEN and
        // parsed into the nested User.UserResult type rather than User.
        String jsonString = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/user/loginApp.do",
                1, false,
                "username", username, "password", password);
        return JsonParser.parse(jsonString, User.UserResult.class);
    }


    /**
     * 注册靖莫用户
     *
     * @param username
     * @param password
     * @return
     */
    public Result requestRegisterJingMo(String username, String password) {
        // The Accept header is set on the shared httpReq, not on a single request, before the
        // anon-user create call goes out.
        httpReq.setHeader("Accept", "application/json");
        String jsonString = httpReq.requesJSONData(URL.REST_URL + "/users/create_anon_user",
                1, false,
                "username", username, "password", password);
        return JsonParser.parse(jsonString, Result.class);
    }


    /**
     * 注册时添加用户信息
     *
     * @param username
     * @param password
     * @return
     */
    public CreatePersonalInfo createUserInformation(String username, String password, String code) {
        // Sends the code value alongside the credentials and maps the reply to CreatePersonalInfo.
        String jsonStriing = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/user/createUserInformation.do",
                0, true,
                "username", username, "password", password, "code", code);
        return JsonParser.parse(jsonStriing, CreatePersonalInfo.class);
    }

    /**
     * 更新用户信息
     *
     * @param lawRoles
     * @param pictures
     * @param user
     * @return
     */
    public Result updateUserInformation(List<LawRole> lawRoles, List<PictureList> pictures, QueryUserInfo.QueryUserData user) {
        // Assembles one JSON object with lawroleBeanList, picturebeanList and user, which is sent
        // below as the single string parameter paramuserVO rather than as separate form fields.
        JSONObject paramJson = new JSONObject();
        try {
            // A null or empty list still puts an empty array under its key; for example pictures
            // == null yields "picturebeanList":[], so both list keys are present in every payload
            // that reaches the send.
            if (lawRoles != null && lawRoles.size() > 0)
                paramJson.put("lawroleBeanList", setLawRole(lawRoles));
            else
                paramJson.put("lawroleBeanList", new JSONArray());

            if (pictures != null && pictures.size() > 0)
                paramJson.put("picturebeanList", setPicture(pictures));
            else
                paramJson.put("picturebeanList", new JSONArray());

            // Unlike the two list keys, user is left out entirely when the argument is null.
            if (user != null)
                paramJson.put("user", setUser(user));
        } catch (JSONException e) {
            // A JSONException only prints; paramJson keeps the keys put before the failure and is
            // still sent.
            e.printStackTrace();
        }
        // Logs the full payload under tag info before the request is made.
        Logger.i("info", "-------------------" + paramJson.toString());
        String jsonStriing = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/user/updateUserInformation.do",
                0, true,
                "paramuserVO", paramJson.toString());

        return JsonParser.parse(jsonStriing, Result.class);
    }

    //法律角色
    private JSONArray setLawRole(List<LawRole> lawRoles) {
        JSONArray roleJsonArray = new JSONArray();
        try {
            for (int i = 0; i < lawRoles.size(); i++) {
                JSONObject roleJson = new JSONObject();
                LawRole lawRole = lawRoles.get(i);
                if (null != lawRole) {
                    roleJson.put("industry", lawRole.getIndustry());
                    roleJson.put("lawroleNo", lawRole.getLawroleNo());
                    roleJson.put("rolename", lawRole.getRolename());
                    roleJson.put("type", lawRole.getType());
                    roleJsonArray.put(roleJson);
                }
            }
        } catch (JSONException e) {
            // On an exception the loop stops and the roles converted so far are returned.
            e.printStackTrace();
        }

        return roleJsonArray;
    }

    //图片
    private JSONArray setPicture(List<PictureList> pictures) {
        JSONArray pictureJsonArray = new JSONArray();
        try {
            for (int i = 0; i < pictures.size(); i++) {
                JSONObject pictureJson = new JSONObject();
                PictureList picture = pictures.get(i);
                if (null != picture) {
                    pictureJson.put("imagepath", picture.getImagepath());
                    pictureJson.put("imagetype", picture.getImagetype());
                    pictureJson.put("size", picture.getSize());
                    pictureJson.put("username", picture.getUsername());
                    pictureJsonArray.put(pictureJson);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pictureJsonArray;
    }


    //用户资料
    private JSONObject setUser(QueryUserInfo.QueryUserData user) {
        JSONObject userJson = new JSONObject();
        try {
            userJson.put("address", user.getAddress());
            userJson.put("hometown", user.getHometown());
            userJson.put("interestlabel", user.getInterestlabel());
            userJson.put("hot", user.getHot());
            userJson.put("imgcountforhead", user.getImgcountforhead());
            userJson.put("imgcountforlove", user.getImgcountforlove());
            userJson.put("locationX", user.getLocationX());
            userJson.put("locationY", user.getLocationY());
            userJson.put("maritalstatus", user.getMaritalstatus());
            userJson.put("nickname", user.getNickname());
            userJson.put("sex", user.getSex());
            userJson.put("code", user.getCode());
            userJson.put("myindustry", user.getMyindustry());
            userJson.put("sign", user.getSign());
            userJson.put("starsign", user.getStarsign());
            userJson.put("userNo", user.getUserNo());
            userJson.put("username", user.getUsername());
            userJson.put("birthday", user.getBirthday());
            userJson.put("age", user.getAge());
            userJson.put("company", user.getCompany());
            userJson.put("realindustry", user.getRealindustry());
            userJson.put("realname", user.getRealname());
            // The id list is wrapped in a JSONArray so it goes out as a JSON array value rather
            // than as the list's toString text.
            userJson.put("themeCatetoryIdList", new JSONArray(user.getThemeCatetoryIdList()));
            userJson.put("ofPNOpen", user.isPNOpen());
            userJson.put("workAddress", user.getWorkAddress());
        } catch (Exception e) {
        }
        return userJson;
    }


    /**
     * 查找全部身份角色
     *
     * @param username 类型
     * @param password 行业
     * @return
     */
    public Result findAllLawrole(String username, String password) {

        // The parameters named username and password are sent under the keys type and industry, as
        // the Javadoc describes them, so callers pass a role type and an industry.
        String jsonString = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/user/findAllLawrole.do",
                0, true,
                "type", username, "industry", password);
        Logger.i("test", "++++++++" + jsonString);
        return JsonParser.parse(jsonString, Result.class);
    }

    /**
     * 查询用户信息
     */
    public QueryUserInfo requestQueryInfo(String myName, String userName) {

        // Sends the caller's name as myname and the target as username to
        // findUserInformationEx.do; requestLocalQueryInfo below uses findUserInformation.do with
        // username alone.
        String jsonString = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/user/findUserInformationEx.do",
                0, true,
                "myname", myName, "username", userName);
        Logger.i("test", jsonString);
        return JsonParser.parse(jsonString, QueryUserInfo.class);
    }

    /**
     * 查询用户信息本地
     */
    public QueryUserInfo requestLocalQueryInfo(String userName) {
        // Goes through requestLocalJSONData instead of requesJSONData, logging the reply with a
        // prefix before parsing it into the same QueryUserInfo type.
        String jsonString = httpReq.requestLocalJSONData(URL.HOME_URL_TOKEN + "/user/findUserInformation.do",
                0, true,
                "username", userName);
        Logger.i("test", "本地" + jsonString);
        return JsonParser.parse(jsonString, QueryUserInfo.class);
    }

    /**
     * 查询好友的动态
     *
     * @return
     */
    public FriendDynamicResult findOneUserAllTopic(String findUserName, String findedUserName, int pageNum) {

        // findusername and findedusername carry the two user names; pageNum is turned into text
        // with String.valueOf, e.g. 2 becomes "2".
        String jsonString = httpReq.requesJSONData(
                URL.HOME_URL_TOKEN + "/topic/findOneUserAllTopic.do",
                0, true,
                "findusername", findUserName, "findedusername", findedUserName, "pageNum", String.valueOf(pageNum));
        Logger.i("test", jsonString);
        return JsonParser.parse(jsonString, FriendDynamicResult.class);
    }

    /**
     * 上传用户的通讯录
     *
     * @return
     */

    public UserMobileUpload uploadUserContact(String userName, String phone) {

        // Sends the whole contact list as one string under usermobilecontactlist, with the pair 1,
        // true.
        String jsonString = httpReq.requesJSONData(
                URL.HOME_URL_TOKEN + "/usermobilecontact/uploadUsermobilecontact.do",
                1, true,
                "username", userName, "usermobilecontactlist", phone);
        return JsonParser.parse(jsonString, UserMobileUpload.class);
    }

    /**
     * 上传用户的通讯录 new
     *
     * @return
     */

    public UserMobileUpload uploadUserContactNew(String userName, String filePath) {
        // Multipart upload through uploadString: the first array holds key/value pairs and the
        // second gives one content type per pair by position. Here username is sent as text/plain
        // and filePath under the key file as application/octet-stream.
        String jsonString = httpReq.uploadString(
                URL.HOME_URL_TOKEN + "/usermobilecontact/uploadUsermobilecontent.do",
                new String[]{"username", userName, "file", filePath},
                new String[]{"text/plain", "application/octet-stream"});
        return JsonParser.parse(jsonString, UserMobileUpload.class);
    }


    /**
     * 读取用户的通讯录
     */
    public UserContactRead readUserContact(String myName, int pageNum) {

        // Page size is fixed at 50; pageNum + "" turns, say, 3 into "3".
        String jsonString = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/usermobilecontact/loadUsermobilecontact.do",
                0, true,
                "username", myName, "pageNum", pageNum + "", "pageSize", "50");
        return JsonParser.parse(jsonString, UserContactRead.class);
    }

    /**
     * 查询收藏夹
     *
     * @return
     */
    public FriendDynamicResult findCollections(String userName) {
        // Collections are parsed into FriendDynamicResult, the same type as findOneUserAllTopic
        // returns.
        String jsonString = httpReq.requesJSONData(
                URL.HOME_URL_TOKEN + "/collections/findCollections.do",
                0, true,
                "username", userName);
        Logger.i("test", jsonString);
        return JsonParser.parse(jsonString, FriendDynamicResult.class);
    }

    /**
     * 处理图片
     *
     * @param type
     * @param primaryTalbeNo
     * @param imagepath
     * @param size
     * @param branchTableNo
     * @param operation
     * @return
     */
    public Result handleImage(int type, String primaryTalbeNo, String imagepath, int size, String branchTableNo, int operation) {
        // Every int argument is converted with String.valueOf, e.g. type 2 and size 1024 become
        // "2" and "1024"; keys go out exactly as spelled here, including primaryTalbeNo.
        String jsonString = httpReq.requesJSONData(
                URL.HOME_URL_TOKEN + "/imageHander/handlerImage.do",
                0, true, "type", String.valueOf(type), "primaryTalbeNo", primaryTalbeNo, "imagepath", imagepath,
                "size", String.valueOf(size), "branchTableNo", branchTableNo, "operation", String.valueOf(operation));
        Logger.i("test", jsonString);
        return JsonParser.parse(jsonString, Result.class);
    }

    /**
     * 查询全部行业
     *
     * @param lastaccesstime
     * @return
     */
    public IndustryResult findAllJobstree(long lastaccesstime) {
        // The long lastaccesstime is sent as decimal text via String.valueOf, and the raw reply is
        // logged through Logger.e before parsing.
        String jsonString = httpReq.requesJSONData(
                URL.HOME_URL_TOKEN + "/jobstree/findAllJobstree.do",
                0, true, "lastaccesstime", String.valueOf(lastaccesstime));
        Logger.e(this, "IndustryResult=======" + jsonString);
        return JsonParser.parse(jsonString, IndustryResult.class);
    }

    /**
     * 查询关注的行业列表
     *
     * @param userName
     * @return
     */
    public AttentionIndustryResult findAttentionJobstree(String userName) {
        // Attention and joined industry lists hit different endpoints but both parse into
        // AttentionIndustryResult.
        String jsonString = httpReq.requesJSONData(
                URL.HOME_URL_TOKEN + "/attention/findAttentionJobstree.do",
                0, true, "username", userName);
        return JsonParser.parse(jsonString, AttentionIndustryResult.class);
    }


    /**
     * 查询加入的行业
     *
     * @param userName
     * @return
     */

    public AttentionIndustryResult findJoinJobstree(String userName) {
        String jsonString = httpReq.requesJSONData(
                URL.HOME_URL_TOKEN + "/jobstree/findJoinedJobstree.do",
                0, true, "username", userName);
        return JsonParser.parse(jsonString, AttentionIndustryResult.class);
    }

    /**
     * 查询关注的行业本地
     *
     * @param userName
     * @return
     */
    public IndustryResult findLocalAttentionJobstree(String userName) {
        // Same endpoint and parameter as findAttentionJobstree, but through requestLocalJSONData
        // and parsed as IndustryResult, so the two methods hand callers different types.
        String jsonString = httpReq.requestLocalJSONData(
                URL.HOME_URL_TOKEN + "/attention/findAttentionJobstree.do",
                0, true, "username", userName);
        return JsonParser.parse(jsonString, IndustryResult.class);
    }

    /**
     * 获取举报信息内容
     *
     * @param tipType
     * @return
     */
    public TipContents getTipContents(int tipType) {
        // "" + tipType converts the int to its decimal text.
        String jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/tip/getTipContents.do",
                0, true, "tiptype", "" + tipType);
        return JsonParser.parse(jsonStr, TipContents.class);
    }

    /**
     * 举报
     *
     * @param tiperid
     * @param tipedid
     * @param tiptype
     * @param reson
     * @return
     */
    public Result doTip(String tiperid, String tipedid, String tiptype, String reson) {
        // The argument reson is sent under the key reason, to doTipEx.do.
        String jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/tip/doTipEx.do",
                0, true, "tiperid", tiperid, "tipedid", tipedid, "tiptype", tiptype, "reason", reson);
        return JsonParser.parse(jsonStr, Result.class);
    }

    /**
     * 举报自媒体文章
     *
     * @param username
     * @param subId
     * @param articleId
     * @param desc
     * @param type
     * @param content
     * @param wemediaTipKey
     * @return
     */
    public Result reportMedia(String username, String subId, String articleId, String desc, int type, String content, int wemediaTipKey) {
        // The only call in this class built on HOME_URL_WEB; type and wemediaTipKey are turned
        // into text by concatenation, and desc goes under description.
        String jsonStr = httpReq.requesJSONData(URL.HOME_URL_WEB + "/report/createArticleReport.do",
                0, true, "username", username, "subId", subId, "articleId", articleId, "description", desc,
                "type", "" + type, "content", content, "wemedia_tip_key", "" + wemediaTipKey);
        return JsonParser.parse(jsonStr, Result.class);
    }

    /**
     * 生成二维码
     *
     * @param userName
     * @param fileName
     * @param type
     * @return
     */
    public CreateCodeResult handlerQrcode(String userName, String fileName, int type) {
        // fileName is sent under imagepathforhead and type via String.valueOf.
        String jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/qrcode/handlerQrcode.do",
                0, true, "username", userName, "imagepathforhead", fileName,
                "type", String.valueOf(type));
        return JsonParser.parse(jsonStr, CreateCodeResult.class);
    }


    /**
     * Sends only the username and maps the reply to ChatBg.
     */
    public ChatBg getFixedEightBackgroundImage(String userName) {
        String jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/fixedEightBGImage/getFixedEightBackgroundImage.do",
                0, true, "username", userName);
        return JsonParser.parse(jsonStr, ChatBg.class);
    }

    /**
     * addX and addY are doubles sent with String.valueOf, so 12.5 becomes "12.5" and 3 becomes
     * "3.0"; they travel as addx and addy.
     */
    public CreateNoteResult createUserNote(String uid, int type, String content, String url, double addX, double addY,
                                           String detail) {
        String jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/note/createUserNote.do",
                0, true, "uid", uid, "type", String.valueOf(type), "content", content,
                "url", url, "addx", String.valueOf(addX), "addy", String.valueOf(addY), "detail", detail);
        return JsonParser.parse(jsonStr, CreateNoteResult.class);
    }

    /**
     * Pages notes by pageNum and maps the reply to NoteResult.
     */
    public NoteResult getUserNotes(String uid, int pageNum) {
        String jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/note/getUserNotes.do",
                0, true, "uid", uid, "pageNum", String.valueOf(pageNum));
        return JsonParser.parse(jsonStr, NoteResult.class);
    }

    /**
     * getLocalBackgroundImage and getBackgroundImage share the pictrue/getBackgroundImage.do path
     * and parameters; they differ only in requestLocalJSONData versus requesJSONData. The uid
     * argument is sent under the key username.
     */
    public BgResult getLocalBackgroundImage(String uid, int type) {
        String jsonStr = httpReq.requestLocalJSONData(URL.HOME_URL_TOKEN + "/pictrue/getBackgroundImage.do",
                0, true, "username", uid, "type", String.valueOf(type));
        return JsonParser.parse(jsonStr, BgResult.class);
    }

    public BgResult getBackgroundImage(String uid, int type) {
        String jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/pictrue/getBackgroundImage.do",
                0, true, "username", uid, "type", String.valueOf(type));
        return JsonParser.parse(jsonStr, BgResult.class);
    }


    /**
     * Collected videos paged by pageNum, parsed into VideoResult, the type also used by the video
     * lists in RequestMedia.
     */
    public VideoResult getVmcollection(String uid, int pageNum) {
        String jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/videoMaterial/getVmcollection.do",
                0, true, "uid", uid, "pageNum", String.valueOf(pageNum));

        return JsonParser.parse(jsonStr, VideoResult.class);
    }

    /**
     * Sends only uid and maps the reply to VersionInfo.
     */
    public VersionInfo getAppUpdateInfo(String uid) {
        String jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/appversion/appupdate.do",
                0, true, "uid", uid);

        return JsonParser.parse(jsonStr, VersionInfo.class);
    }

    /**
     * 修改备注
     *
     * @param myName
     * @param friendName
     * @param markName
     * @return
     */
    public Result changeRemarek(String myName, String friendName, String markName) {
        // Roster remark change on REST_URL with the pair 1, true; friendName travels as friendjid
        // and markName as markname.
        String jsonStr = httpReq.requesJSONData(URL.REST_URL + "/users/roster/update_markname",
                1, true, "username", myName, "friendjid", friendName,
                "markname", markName);

        return JsonParser.parse(jsonStr, Result.class);
    }

    /**
     * 修改群内名称
     *
     * @param username
     * @param roomId
     * @param newNickname
     * @param ownertype
     * @return
     */
    public Result changeNickname(String username, String roomId, String newNickname, int ownertype) {
        // ownertype is appended to "" so the int is sent as text.
        String jsonStr = httpReq.requesJSONData(URL.REST_URL + "/mucgroup/changenickname",
                1, true, "username", username, "roomid", roomId,
                "newnickname", newNickname, "ownertype", ownertype + "");
        return JsonParser.parse(jsonStr, Result.class);
    }


    /**
     * 获取我的自媒体列表
     *
     * @param userName
     * @param cursor   当前页
     * @param stepSize 每页条数
     * @return MyMediaResult
     * @see MyMediaResult
     */
    public MyMediaResult getMyMediaList(String userName, int cursor, int stepSize) {
        // Both paging values are sent as text under cursor and stepsize, the Javadoc's current
        // page and items per page.
        String jsonStr = httpReq.requesJSONData(URL.REST_URL + "/wemedia/getbyowner",
                0, true, "username", userName, "cursor", "" + cursor, "stepsize", "" + stepSize);
        return JsonParser.parse(jsonStr, MyMediaResult.class);
    }


    /**
     * 查询我的行业和话题
     *
     * @param pageNum
     * @param username
     * @return
     */
    public AttentionIndustryResult findMyIndustryAndTopic(int pageNum, String username) {
        // Sends pageNum and username as named pairs and parses into AttentionIndustryResult, like
        // the attention and joined lists.
        String jsonStr = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/jobstree/findMyIndustryAndTopic.do",
                0, true, "pageNum", "" + pageNum, "username", username);
        return JsonParser.parse(jsonStr, AttentionIndustryResult.class);
    }

    /**
     * 获取支付宝支付订单
     *
     * @param orderType
     * @param price
     * @param oldVip
     * @param newVip
     * @param month
     * @param username
     * @return
     * @see AliPayOrderResult
     */
    public AliPayOrderResult getAilOrder(String orderType, double price, int oldVip, int newVip, int month, String username) {
        // Builds orderDetail as a JSON object string holding oldvip, newvip, month and username.
        // For example oldVip 0, newVip 1 and month 3 give an object with those three numbers plus
        // the name. orderType and price travel as separate fields.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oldvip", oldVip);
            jsonObject.put("newvip", newVip);
            jsonObject.put("month", month);
            jsonObject.put("username", username);
        } catch (Exception e) {
            // A failed put is only printed; the order request still goes out with whatever detail
            // was built.
            e.printStackTrace();
        }
        // price is concatenated to text, so 9.9 becomes "9.9", and the call uses the pair 0,
        // false, as getWXOrder does.
        String jsonStr = httpReq.requesJSONData(URL.REST_URL + "/pay/getAliPayInfo",
                0, false, "orderType", orderType, "orderDetail", jsonObject.toString(),
                "price", "" + price);
        return JsonParser.parse(jsonStr, AliPayOrderResult.class);
    }

    /**
     * 获取微信支付的结果
     *
     * @param orderType
     * @param oldVip
     * @param newVip
     * @param month
     * @param price
     * @param username
     * @return
     * @see WXEntity
     */
    public WXEntity getWXOrder(String orderType, int oldVip, int newVip, int month, double price, String username) {
        // orderDetail is built exactly as in getAilOrder.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oldvip", oldVip);
            jsonObject.put("newvip", newVip);
            jsonObject.put("month", month);
            jsonObject.put("username", username);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String jsonStr = httpReq.requesJSONData(URL.REST_URL + "/pay/getWXPayInfo",
                0, false, "orderType", orderType, "orderDetail", jsonObject.toString(),
                "price", "" + price);
        // "package" is read by hand and stored as package1
        String package1 = "";
        // The value must be pulled from the raw string because a Java field cannot be named
        // package, so the entity keeps it as package1 instead.
        try {
            JSONObject jsonData = new JSONObject(jsonStr).getJSONObject("data");
            package1 = jsonData.getString("package");

        } catch (Exception e) {
            // If the reply lacks a data object or a package key, the exception is printed and
            // package1 stays the empty string.
            e.printStackTrace();
        }
        WXEntity wxOrderResult = JsonParser.parse(jsonStr, WXEntity.class);
        // Copies the hand-read value into the mapped entity's data, replacing whatever the parser
        // left in package1.
        wxOrderResult.getData().setPackage1(package1);
        return wxOrderResult;
    }

}
