/*
 * A process-wide gateway for the app's social features (feeds, comments, likes, follows, circles,
 * themes, questions and uploads) that turns each call into one HTTP request and parses the reply
 * into an entity object. Nearly every public method passes a URL, two flag arguments and
 * alternating name/value strings to the shared HttpReq, then hands the raw text to JsonParser with
 * the entity class to build. createTopic first assembles a JSON topic body and then, depending on
 * fragmentId, picks a private helper that wraps it with an image list and the extra fields its
 * endpoint needs. The only state kept between calls is the lazily built singleton and its HttpReq.
 * createThemeofusermap and dropThemeofusermap also adjust and save the cached current user's
 * theme-attention count after a reply with status 0.
 */
package com.garnovia.lawchat.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.authentication.AuthenticationResult;
import com.garnovia.lawchat.model.entity.discover.CircleDetail;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchat.model.entity.discover.HotLifeEntity;
import com.garnovia.lawchat.model.entity.discover.IndustryDynamicResult;
import com.garnovia.lawchat.model.entity.discover.IndustryEntity;
import com.garnovia.lawchat.model.entity.discover.LifeCategoryResult;
import com.garnovia.lawchat.model.entity.discover.UpResult;
import com.garnovia.lawchat.model.entity.discover.UserTopicEntity;
import com.garnovia.lawchat.model.entity.discover.global.CityGlobalResult;
import com.garnovia.lawchat.model.entity.discover.global.HotCityEntity;
import com.garnovia.lawchat.model.entity.discover.global.UnloginCityGlobalResult;
import com.garnovia.lawchat.model.entity.goods.OldGoods;
import com.garnovia.lawchat.model.entity.me.AttentionCount;
import com.garnovia.lawchat.model.entity.me.AttentionIndustryResult;
import com.garnovia.lawchat.model.entity.msg.ShareDynamic;
import com.garnovia.lawchat.model.entity.near.AddAttention;
import com.garnovia.lawchat.model.entity.near.AttentionResult;
import com.garnovia.lawchat.model.entity.near.CircleCategory;
import com.garnovia.lawchat.model.entity.near.ClickLikeResult;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.near.CreatCircleResult;
import com.garnovia.lawchat.model.entity.near.CreateLifeResult;
import com.garnovia.lawchat.model.entity.near.CreateTopic;
import com.garnovia.lawchat.model.entity.near.FansResult;
import com.garnovia.lawchat.model.entity.near.FindNearUser;
import com.garnovia.lawchat.model.entity.near.FollowerEntity;
import com.garnovia.lawchat.model.entity.near.GroupSearchResult;
import com.garnovia.lawchat.model.entity.near.LifeCircleMyResult;
import com.garnovia.lawchat.model.entity.near.LifeCircleResult;
import com.garnovia.lawchat.model.entity.near.NearGroupResult;
import com.garnovia.lawchat.model.entity.near.NearUserResult;
import com.garnovia.lawchat.model.entity.near.OneTopicResult;
import com.garnovia.lawchat.model.entity.near.PublishTopicResult;
import com.garnovia.lawchat.model.entity.near.ThemeData;
import com.garnovia.lawchat.model.entity.near.UpFileResult;
import com.garnovia.lawchat.model.entity.near.UserNewTopicResult;
import com.garnovia.lawchat.model.entity.question.AttentionQuestionEntity;
import com.garnovia.lawchat.model.entity.question.AttentionQuestionEntityNew;
import com.garnovia.lawchat.model.entity.question.QuesstionInfoEntity;
import com.garnovia.lawchat.model.entity.question.QuestionEntity1;
import com.garnovia.lawchat.model.entity.topic.ScreenTopic;
import com.garnovia.lawchat.model.entity.user.FindedUserCircle;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.HttpReq;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchatlib.uitl.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazy singleton; callers reach it only through getInstance, because the constructor is private.
 * It holds the one HttpReq that every request method uses.
 */
public class RequestNear {
    /**
     * Created on the first getInstance call and then reused for the rest of the process.
     */
    private static RequestNear requestNear;
    private HttpReq httpReq;
    /**
     * Field initializers run before the constructor body, so this application context is already
     * set when the constructor passes it to HttpReq. BaseApplication must therefore supply a
     * context by the time getInstance is first called.
     */
    private Context mContext = BaseApplication.getAppContext();

    private RequestNear() {
        httpReq = new HttpReq(mContext);
    }

    /**
     * Synchronized, so two threads making the first call at the same moment cannot each build
     * their own instance and HttpReq.
     */
    public static synchronized RequestNear getInstance() {
        if (requestNear == null) {
            requestNear = new RequestNear();
        }
        return requestNear;
    }

    /**
     * 交友动态
     *
     * @return
     */
    public FriendDynamicResult findTopicListOfRosterCircle(String username, int pageNum) {
        // The two values after the URL go to HttpReq unchanged; their meaning is defined there.
        // Every later argument is a name, value, name, value sequence, so pageNum 2 is sent as the
        // field pageNum with the text "2".
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/topic/findTopicListOfRosterCircle.do", 0, true, "username", username,
                "pageNum", pageNum + "");
        Logger.i("test", result);
        return JsonParser.parse(result, FriendDynamicResult.class);
    }

    /**
     * 交友动态
     *
     * @return
     */
    public FriendDynamicResult findLocalTopicList(String username, int pageNum) {
        // Same endpoint and parameters as findTopicListOfRosterCircle, but sent through
        // requestLocalJSONData. The reply is parsed into the same FriendDynamicResult type, so
        // callers can treat both results alike.
        String result = httpReq.requestLocalJSONData(URL.HOME_URL_TOKEN + "/topic/findTopicListOfRosterCircle.do", 0, true, "username", username,
                "pageNum", pageNum + "");
        Logger.i("test", "---------朋友圈------------" + result);
        return JsonParser.parse(result, FriendDynamicResult.class);
    }

    /**
     * 删除指定动态
     *
     * @param topicNo
     * @return
     */
    public Result deleteTopic(String topicNo) {
        // Sends only the topic number. The server's status reply is parsed into the plain Result
        // type.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/topic/deleteTopic.do", 0, true, "topicNo", topicNo);
        Logger.i("test", result);
        return JsonParser.parse(result, Result.class);
    }

    /**
     * 点赞
     *
     * @param username
     * @param topicno
     * @param isClickOrCancel
     * @return
     */
    public ClickLikeResult handleClickLike(String username, String topicno, int isClickOrCancel) {
        // isClickOrCancel is sent as its decimal text. Which number means like and which means
        // cancel is decided on the server side, not here.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/clicklike/handlerClickLike.do", 0, true, "username", username, "topicNo", topicno,
                "isClickOrCancel", isClickOrCancel + "");
        return JsonParser.parse(result, ClickLikeResult.class);
    }

    /**
     * 评论
     *
     * @param topicNo
     * @param parentCommentNo
     * @param parentusername
     * @param childusername
     * @param content
     * @return
     */
    public CommentResult createComment(String topicNo, String parentCommentNo, String parentusername, String childusername, String content) {
        // All five values are passed as given. parentCommentNo together with the two usernames
        // identifies the comment being answered and who answers whom.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/comment/createComment.do", 0, true, "topicNo", topicNo,
                "parentCommentNo", parentCommentNo, "parentusername", parentusername, "childusername", childusername, "content", content);
        return JsonParser.parse(result, CommentResult.class);
    }

    /**
     * 查找附近的人
     *
     * @param pageNum
     * @param user
     * @return
     */
    public NearUserResult findUserForNear(int pageNum, FindNearUser user) {

        // The filter is built as a JSON object and sent below as the single form field filteruser,
        // not as separate form fields.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("address", user.getAddress());
            jsonObject.put("age", user.getAge());
            // Distance is left out when it is exactly 0.0, so the filter then carries no distance
            // criterion. A value such as 1.5 is sent as the number 1.5.
            if (user.getJuli() != 0d) {
                jsonObject.put("juli", user.getJuli());
            }
            jsonObject.put("locationX", user.getLocationX());
            jsonObject.put("locationY", user.getLocationY());
            jsonObject.put("myindustry", user.getMyindustry());
            jsonObject.put("sex", user.getSex());
            jsonObject.put("sign", user.getSign());
            jsonObject.put("starsign", user.getStarsign());
            Logger.i("group", jsonObject.toString());

            // The whole filter travels as its serialized text, for example
            // {"address":...,"age":...}, next to the page number.
            String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/user/findUserForNear.do", 0, true, "pageNum", String.valueOf(pageNum),
                    "filteruser", jsonObject.toString());
            return JsonParser.parse(result, NearUserResult.class);

        } catch (JSONException e) {

            // org.json throws JSONException, for example on a NaN or infinite double. In that case
            // no request is sent and null is returned, so callers must handle a null result.
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 查找用户
     */
    public NearUserResult selectUser(String username, int pageNum, int sex, int activeTime, int minAge, int maxAge, String interestLabel, String myindustry,
                                     String address, String keyword) {
        // interestLabel goes through String.valueOf, so a null label is sent as the text "null". A
        // null myindustry, address or keyword is handed to HttpReq as null instead.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/user/searchUser.do", 0, true, "username", username, "pageNum",
                String.valueOf(pageNum), "sex", String.valueOf(sex), "activeTime", String.valueOf(activeTime), "minAge", String.valueOf(minAge), "maxAge",
                String.valueOf(maxAge), "interestlabel", String.valueOf(interestLabel), "myindustry", myindustry, "address", address, "keyword", keyword);
        return JsonParser.parse(result, NearUserResult.class);

    }

    /**
     * 查找用户
     */
    public NearUserResult selectUserLocal(String username, int pageNum, int sex, int activeTime, int minAge, int maxAge, String interestLabel,
                                          String myindustry, String address, String keyword) {
        // Builds exactly the same requesJSONData call and parameters as selectUser.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/user/searchUser.do", 0, true, "username", username, "pageNum",
                String.valueOf(pageNum), "sex", String.valueOf(sex), "activeTime", String.valueOf(activeTime), "minAge", String.valueOf(minAge), "maxAge",
                String.valueOf(maxAge), "interestlabel", String.valueOf(interestLabel), "myindustry", myindustry, "address", address, "keyword", keyword);
        return JsonParser.parse(result, NearUserResult.class);
    }

    /**
     * 查找用户（一览）
     */
    public NearUserResult selectUserOne(String username, int pageNum, int pagesize) {
        // Paged listing that names the page size field pageSize; pagesize 20 is sent as "20".
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/user/findUser.do", 0, true, "username", username, "pageNum",
                String.valueOf(pageNum), "pageSize", String.valueOf(pagesize));
        return JsonParser.parse(result, NearUserResult.class);

    }

    /**
     * 查找已加入的群/行业/等
     */
    public FindedUserCircle findOneUsernameJoinedAllCircle(String findusername, String findedusername) {
        // Sends two usernames: findusername is the one asking, and findedusername is the user
        // whose joined circles are returned.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/userCircle/findOneUsernameJoinedAllCircle.do", 0, true, "findusername",
                findusername, "findedusername", findedusername);
        return JsonParser.parse(result, FindedUserCircle.class);

    }

    /**
     * 查找热门全球国家
     */
    public HotCityEntity findHotGlobalCountry(int type, int pagenum, int pagesize) {
        // The type, page number and page size are each converted to decimal text before sending.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/globalcity/findHotGlobalCountry.do", 0, true, "type", String.valueOf(type), "pageNum",
                String.valueOf(pagenum), "pageSize", String.valueOf(pagesize));
        return JsonParser.parse(result, HotCityEntity.class);

    }

    /**
     * 推荐行业
     */
    public IndustryEntity recommendJobStreeCircle(String username, int pageNum, int pagesize) {
        // Recommends trade circles for the given user, paged by pageNum and pageSize.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/jobstree/recommendJobStreeCircleByUsernameEX.do", 0, true, "username", username, "pageNum",
                String.valueOf(pageNum), "pageSize", String.valueOf(pagesize));
        return JsonParser.parse(result, IndustryEntity.class);

    }

    /**
     * 推荐关注好友
     */
    public FollowerEntity recommendJobFollower(String username, int category, int pagenum, int pagesize) {
        // category, pageNum and pageSize are sent as decimal text next to the username.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/user/recommendfollower.do", 0, true, "username", username, "category",
                String.valueOf(category), "pageNum", String.valueOf(pagenum), "pageSize", String.valueOf(pagesize));
        return JsonParser.parse(result, FollowerEntity.class);

    }

    /**
     * 关键字搜索
     */
    public UserTopicEntity selectKeyWord(String username, int pageNum, String keyword) {
        // Passes 1 as the first flag, where most methods pass 0. The search text is sent under the
        // mixed-case key KeyWord.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/user/searchUserAndTopicByKeyWord.do", 1, true, "username", username, "pageNum",
                String.valueOf(pageNum), "KeyWord", keyword);
        return JsonParser.parse(result, UserTopicEntity.class);

    }

    /**
     * 查找附近的人
     *
     * @param pageNum
     * @param location
     * @return
     */
    public NearUserResult findLocalForNear(int pageNum, String location) {
        // The location string is read as two comma-separated parts with the first part as Y and
        // the second as X: "30.5,114.3" gives locationX "114.3" and locationY "30.5". With fewer
        // than two parts, or a null location whose split throws and is swallowed, the filter stays
        // {}.
        JSONObject jsonObject = new JSONObject();
        try {
            String[] strs = location.split(",");
            if (strs != null && strs.length >= 2) {
                jsonObject.put("locationX", strs[1]);
                jsonObject.put("locationY", strs[0]);
            }
        } catch (Exception e) {

        }

        // Uses requestLocalJSONData with the same endpoint as findUserForNear. The page number
        // goes as text and the filter as its serialized JSON.
        String result = httpReq.requestLocalJSONData(URL.HOME_URL_TOKEN + "/user/findUserForNear.do", 0, true, "pageNum", String.valueOf(pageNum),
                "filteruser", jsonObject.toString());
        return JsonParser.parse(result, NearUserResult.class);
    }

    /**
     * 圈圈收藏
     *
     * @param title
     * @param content
     * @param type
     * @param username
     * @param topicno
     * @return
     */
    public Result createCollections(String title, String content, String type, String username, String topicno) {
        // Adds a collection entry for a topic. The title, content and type strings are passed
        // through as given.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/collections/createCollections.do", 0, true, "title", title, "content", content,
                "type", type, "username", username, "topicNo", topicno);
        Logger.i("test", result);
        return JsonParser.parse(result, Result.class);
    }

    public Result deleteCollections(String username, String topicno) {
        // Passes false as the second flag, where createCollections passes true.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/collections/deleteCollections.do", 0, false, "username", username, "topicNo", topicno);
        return JsonParser.parse(result, Result.class);
    }

    public Result deleteCollectionPicture(String collectionno) {
        // Removes one collection picture, identified by collectionno and sent under the key
        // collectionNo.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/collections/deleteCollectionPicture.do", 0, false, "collectionNo", collectionno);
        return JsonParser.parse(result, Result.class);
    }

    /**
     * 删除评论
     *
     * @param topicNo
     * @param commentNo
     * @param username
     * @return
     */
    public CommentResult deleteComment(String topicNo, String commentNo, String username) {
        // The topic number, comment number and acting username together name the comment to
        // remove. The reply is a CommentResult, not a plain Result.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/comment/deleteComment.do", 0, true, "topicNo", topicNo, "commentNo", commentNo,
                "username", username);
        Logger.i("test", result);
        return JsonParser.parse(result, CommentResult.class);

    }

    /**
     * 查找行业动态
     *
     * @param username
     * @param pageNum
     * @return
     */
    public FriendDynamicResult findTopicListOfIndustryCircle(String username, String pageNum, int type, String filtercode) {

        // pageNum is already a String here and is passed as given, while the int type is converted
        // with + "".
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/topic/findTopicListOfIndustryCircle.do",
                0, true, "username", username, "pageNum", pageNum, "type", type + "", "filtercode", filtercode);
        return JsonParser.parse(result, FriendDynamicResult.class);
    }

    /**
     * 查找行业动态
     *
     * @param username
     * @param pageNum
     * @return
     */
    public FriendDynamicResult findLocalTopicListOfIndustryCircle(String username, String pageNum, int type, String filtercode) {

        // Same parameters as findTopicListOfIndustryCircle, sent through requestLocalJSONData.
        String result = httpReq.requestLocalJSONData(URL.HOME_URL_TOKEN + "/topic/findTopicListOfIndustryCircle.do", 0, true, "username", username,
                "pageNum", pageNum, "type", type + "", "filtercode", filtercode);
        return JsonParser.parse(result, FriendDynamicResult.class);
    }

    /**
     * 查询附近人的动态
     *
     * @param username
     * @return
     */
    public FriendDynamicResult recommendTopicByUsername(String username, int category, String pageNum, int pageSize) {

        // category and pageSize are converted to text, and pageNum is sent as the caller's string.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/topic/recommendTopicByUsername.do", 0, true, "username", username, "category",
                category + "", "pageNum", pageNum, "pageSize", pageSize + "");
        return JsonParser.parse(result, FriendDynamicResult.class);

    }

    /**
     * 获取本地的附近的人的动态
     *
     * @param username
     * @param category
     * @param pageNum
     * @param pageSize
     * @return
     */
    public FriendDynamicResult recommendTopicByUsernameLocal(String username, int category, String pageNum, int pageSize) {

        // Builds the same requesJSONData call as recommendTopicByUsername, with identical fields.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/topic/recommendTopicByUsername.do", 0, true, "username", username, "category",
                category + "", "pageNum", pageNum, "pageSize", pageSize + "");
        return JsonParser.parse(result, FriendDynamicResult.class);

    }

    /**
     * 查找推荐主题
     *
     * @param themeNo
     * @param pageNum
     * @return
     */
    public FriendDynamicResult recommendTopic(int themeNo, int pageNum, int pageSize) {
        // themeNo is sent under the key catetory, and page number and size are sent as decimal
        // text.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/topic/recommendTopic.do", 0, true, "catetory", String.valueOf(themeNo),
                "pageNum", String.valueOf(pageNum), "pageSize", String.valueOf(pageSize));
        return JsonParser.parse(result, FriendDynamicResult.class);
    }

    /**
     * 查找推荐主题（本地）
     */
    public FriendDynamicResult recommendTopicLocal(int themeNo, int pageNum, int pageSize) {
        // Same fields as recommendTopic, sent through requestLocalJSONData.
        String result = httpReq.requestLocalJSONData(URL.HOME_URL_TOKEN + "/topic/recommendTopic.do", 0, true, "catetory", String.valueOf(themeNo),
                "pageNum", String.valueOf(pageNum), "pageSize", String.valueOf(pageSize));
        return JsonParser.parse(result, FriendDynamicResult.class);

    }

    /**
     * 查看推荐或者置顶的主题
     *
     * @param username
     * @param isStickOrChoice
     * @param circleNo
     * @param pageNum
     * @return
     */
    public FriendDynamicResult selectStickTopic(String username, int isStickOrChoice, String circleNo, String pageNum, int category) {
        // isStickOrChoice and category are converted to text. circleNo and pageNum pass as the
        // caller's strings.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/topic/selectStickTopic.do", 0, true, "username", username, "isStickOrChoice",
                isStickOrChoice + "", "circleNo", circleNo, "pageNum", pageNum, "category", category + "");
        return JsonParser.parse(result, FriendDynamicResult.class);
    }

    /**
     * 查找关注主题的动态
     *
     * @param pageNum
     * @return
     */
    public FriendDynamicResult findAttentionThemeTopics(int pageNum, String username) {
        // Feed of topics from the themes the user follows, paged by pageNum.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/theme/findAttentionThemeTopics.do", 0, true, "pageNum", String.valueOf(pageNum),
                "username", username);
        return JsonParser.parse(result, FriendDynamicResult.class);

    }

    /**
     * 查找关注主题的动态
     *
     * @param pageNum
     * @return
     */
    public FriendDynamicResult findLocalAttentionThemeTopics(int pageNum, String username) {
        // Same request as findAttentionThemeTopics, sent through requestLocalJSONData.
        String result = httpReq.requestLocalJSONData(URL.HOME_URL_TOKEN + "/theme/findAttentionThemeTopics.do", 0, true, "pageNum",
                String.valueOf(pageNum), "username", username);
        return JsonParser.parse(result, FriendDynamicResult.class);

    }

    /**
     * 创建行业关注
     */
    public Result createAttention(String username, List<IndustryDynamicResult.IndustryDynamic> codes) {

        // A null list returns null without any request. Null elements are skipped, so entries with
        // codes "01", null, "02" produce the array ["01","02"], sent as the text of the codes
        // field.
        if (codes != null) {
            JSONArray codeArray = new JSONArray();
            for (int i = 0; i < codes.size(); i++) {
                IndustryDynamicResult.IndustryDynamic industry = codes.get(i);
                if (industry != null) {
                    codeArray.put(industry.getCode());
                }
            }

            String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/attention/createAttention.do", 0, true, "username", username, "codes",
                    codeArray.toString());
            return JsonParser.parse(result, Result.class);

        }
        return null;
    }

    /**
     * 创建行业关注-一个一个添加
     */
    public Result createAttentionOnebyOne(String username, String code) {

        // A null or empty code returns null and sends nothing. Otherwise a single code is posted
        // for the user.
        if (code != null && !code.equals("")) {
            String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/createAttentionOnebyOne.do", 0, true, "username", username, "code", code);
            return JsonParser.parse(result, Result.class);

        }
        return null;
    }

    /**
     * 删除用户关注
     *
     * @param username
     * @return
     */
    public Result deleteAttention(String username, String code) {

        // A null or empty code returns null without a request, so callers cannot tell this case
        // apart from a failed parse result by the return value alone.
        if (code != null && !code.equals("")) {
            String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/attention/deleteAttention.do", 0, true, "username", username, "code", code);
            return JsonParser.parse(result, Result.class);
        }
        return null;
    }

    /**
     * 追加加入行业
     * @param username
     * @param codes
     * @return
     */
    public Result joinedJobStree(String username,String... codes) {
        JSONArray array =new JSONArray();
        String codesmap = "";
        // Each vararg code is appended in order to a JSON array, so ("A","B") sends codes as
        // ["A","B"]. Calling with no codes sends "[]".
        for (String code : codes) {
            codesmap += TextUtils.isEmpty(codesmap)?code:","+code;
            array.put(code);
        }
        // Passes false as the second flag, and the codes go as the array's JSON text.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/jobstree/joinedJobStree.do",
                    0, false, "username", username, "codes", array.toString());
            return JsonParser.parse(result, Result.class);
    }

    /**
     * 修改已加入的行业
     * @param username
     * @param codes
     * @return
     */
    public Result updateJobStree(String username,String... codes) {
        JSONArray array =new JSONArray();
        String codesmap = "";
        // Same array building as joinedJobStree: each code in order, and "[]" when none are given.
        for (String code : codes) {
            codesmap += TextUtils.isEmpty(codesmap)?code:","+code;
            array.put(code);
        }
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/jobstree/updateJobStreeByCodes.do",
                0, false, "username", username, "codes", array.toString());
        return JsonParser.parse(result, Result.class);
    }
    /**
     * 删除已加入的行业
     * @param username
     * @param code
     * @return
     */
    public Result deleteJoinedJobStree(String username, String code) {
        // A null or empty code returns null without contacting the server.
        if (code != null && !code.equals("")) {
            String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/jobstree/deleteJoinedJobStree.do",
                    0, false, "username", username, "code", code);
            return JsonParser.parse(result, Result.class);
        }
        return null;
    }

    /**
     * 创建生活主题关注
     *
     * @param username
     * @param themename
     * @param category
     * @return
     */
    public CreateLifeResult createTheme(String username, String themename, int category) {
        // category is sent under the key catetory, as its decimal text.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/theme/insertTheme.do", 0, true, "username", username, "themename", themename,
                "catetory", category + "");
        return JsonParser.parse(result, CreateLifeResult.class);
    }

    /**
     * 创建圈子
     *
     * @param username
     * @param circlename
     * @param imagepath
     * @param catetory
     * @param content
     * @param choose
     * @return
     */
    public CreatCircleResult createCircle(String username, String circlename, String imagepath, int catetory, String content, int choose, String code,
                                          String pcode, int isCreateGroup) {
        // code + "" turns a null code into the text "null", while pcode is passed as is.
        // isCreateGroup is sent under the key isCreategroup.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/userCircle/createCricle.do", 0, true, "username", username, "circlename", circlename,
                "imagepath", imagepath, "catetory", catetory + "", "content", content, "choose", choose + "", "code", code + "", "pcode", pcode, "isCreategroup",
                isCreateGroup + "");
        return JsonParser.parse(result, CreatCircleResult.class);
    }

    /**
     * 查找所有生活圈子
     *
     * @param username
     * @param pageNum
     * @param pageSize
     * @return
     */
    public LifeCircleResult findAllTheme(String username, int pageNum, int pageSize) {
        // A null or empty username is replaced with the literal "nouser", so the request always
        // carries a username value.
        String username1 = TextUtils.isEmpty(username) ? "nouser" : username;
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/theme/findAllThemeE.do", 0, true, "username", username1, "pageNum", pageNum + "",
                "pageSize", pageSize + "");
        return JsonParser.parse(result, LifeCircleResult.class);
    }

    /**
     * 查找所有生活圈子(本地)
     */
    public LifeCircleResult findLocalTheme(String username, int pageNum, int pageSize) {
        // Same username substitution and parameters as findAllTheme, sent through
        // requestLocalJSONData.
        String username1 = TextUtils.isEmpty(username) ? "nouser" : username;
        String result = httpReq.requestLocalJSONData(URL.HOME_URL_TOKEN + "/theme/findAllThemeE.do", 0, true, "username", username1, "pageNum", pageNum + "",
                "pageSize", pageSize + "");
        return JsonParser.parse(result, LifeCircleResult.class);
    }

    /**
     * 关键字查找生活朋友圈子
     *
     * @param username
     * @param keyword
     * @param pageNum
     * @param pageSize
     * @return
     */
    public LifeCircleResult searchKeyTheme(String username, String keyword, int pageNum, int pageSize) {
        // Keyword search over themes, with pageNum and pageSize sent as text.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/theme/searchTheme.do", 0, true, "username", username, "keyword", keyword, "pageNum",
                pageNum
                        + "", "pageSize", pageSize + "");
        return JsonParser.parse(result, LifeCircleResult.class);
    }

    /**
     * 查询我关注的生活朋友圈
     *
     * @param username
     * @return
     */
    public LifeCircleMyResult findMyTheme(String username) {
        // Single request with only the username.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/theme/findMyTheme.do", 0, true, "username", username);
        return JsonParser.parse(result, LifeCircleMyResult.class);
    }

    /**
     * 添加对生活朋友圈的关注
     *
     * @param username
     * @param themeNo
     * @return
     */
    public Result createThemeofusermap(String username, String themeNo) {
        // The server reply is parsed first; the local counter below is changed only after the
        // server reports success.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/theme/createThemeofusermap.do", 0, true, "username", username, "themeNo", themeNo);
        Result dbResult = JsonParser.parse(result, Result.class);
        // Status 0 is taken as success. The cached user's theme-attention count then rises by one,
        // for example from 3 to 4, and the user is saved through FriendDBManager. Without cached
        // user info only the server change happens.
        if (dbResult.getStatus() == 0) {
            FriendDBManager dbManager = new FriendDBManager();
            User userInfo = BaseApplication.getUserInfo();
            if (userInfo != null) {
                userInfo.setAttentiontheme_cnt(userInfo.getAttentiontheme_cnt() + 1);
                dbManager.saveUser(userInfo, true);
            }
        }
        return dbResult;
    }

    /**
     * 查询用户的最新动态
     *
     * @param username
     * @param pageSize
     * @param filter
     * @return
     */
    public UserNewTopicResult findNewTopicOfUser(String username, int pageSize, int filter) {
        // pageSize and filter are sent as text next to the username.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/topic/findNewTopicOfUser.do", 0, true, "username", username, "pageSize", pageSize + "",
                "filter", filter + "");
        return JsonParser.parse(result, UserNewTopicResult.class);
    }

    /**
     * 查询用户的最新动态(本地)
     *
     * @param username
     * @param pageSize
     * @param filter
     * @return
     */
    public UserNewTopicResult findLocalNewTopic(String username, int pageSize, int filter) {
        // Here the user is sent under the key findusername, while findNewTopicOfUser sends the
        // same value under username.
        String result = httpReq.requestLocalJSONData(URL.HOME_URL_TOKEN + "/topic/findNewTopicOfUser.do", 0, true, "findusername", username, "pageSize",
                pageSize + "",
                "filter", filter + "");
        return JsonParser.parse(result, UserNewTopicResult.class);
    }

    /**
     * 生活朋友圈查询动态
     *
     * @param username
     * @param pageNum
     * @param themeNo
     * @return
     */
    public FriendDynamicResult findTopicListOfThemeCircle(String username, int pageNum, String themeNo) {
        // Topics within one theme, identified by themeNo, paged by pageNum.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/topic/findTopicListOfThemeCircle.do", 0, true, "username", username, "pageNum",
                pageNum
                        + "", "themeNo", themeNo);
        return JsonParser.parse(result, FriendDynamicResult.class);
    }

    /**
     * 删除对生活生活朋友圈关注
     *
     * @param username
     * @param themeNo
     * @return
     */
    public Result dropThemeofusermap(String username, String themeNo) {
        // Mirrors createThemeofusermap: the count is changed only after the server reply is
        // parsed.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/theme/dropThemeofusermap.do", 0, true, "username", username, "themeNo", themeNo);
        Result dbResult = JsonParser.parse(result, Result.class);
        if (dbResult.getStatus() == 0) {
            FriendDBManager dbManager = new FriendDBManager();
            User userInfo = BaseApplication.getUserInfo();
            // The count is lowered only while it is above zero: 1 becomes 0, and 0 stays 0, so
            // this path never makes it negative.
            if (userInfo != null && userInfo.getAttentiontheme_cnt() > 0) {
                userInfo.setAttentiontheme_cnt(userInfo.getAttentiontheme_cnt() - 1);
                dbManager.saveUser(userInfo, true);
            }
        }

        return dbResult;
    }

    /**
     * 生活朋友圈查找指定主题
     *
     * @param username
     * @param themeNo
     * @return
     */
    public ThemeData findOneTheme(String username, String themeNo) {
        // Fetches one theme's details for the viewing user.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/theme/findOneTheme.do", 0, true, "username", username, "themeNo", themeNo);
        return JsonParser.parse(result, ThemeData.class);
    }

    /**
     * 查询指定动态
     *
     * @return
     */
    public OneTopicResult findTopic(String username, String topicNo) {
        // Passes 1 as the first flag, where most topic reads pass 0.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/topic/findTopic.do", 1, true, "username", username, "topicNo", topicNo);
        return JsonParser.parse(result, OneTopicResult.class);

    }

    /**
     * 获取热门及官方群
     *
     * @return
     */
    public GroupSearchResult searchGroups() {
        // Uses the REST_URL base and sends no name/value pairs at all.
        String result = httpReq.requesJSONData(URL.REST_URL + "/mucgroup/gethotsearch", 0, false);
        return JsonParser.parse(result, GroupSearchResult.class);
    }

    /**
     * 查找更多群
     *
     * @param grouptype
     * @param search
     * @param cursor
     * @param stepsize
     * @return
     */
    public NearGroupResult findGroups(String grouptype, String search, int cursor, int stepsize) {
        // Paging here uses cursor and stepsize rather than page number and size; both are sent as
        // text.
        String result = httpReq.requesJSONData(URL.REST_URL + "/mucgroup", 0, true, "grouptype", grouptype, "search", search, "cursor", cursor
                + "", "stepsize", stepsize + "");
        return JsonParser.parse(result, NearGroupResult.class);
    }

    /**
     * 查找首页法务圈
     *
     * @param username
     * @param pageNum
     * @return
     */
    public FriendDynamicResult findIndexTopics(int pageNum, String username) {
        // Home feed, paged by pageNum and personalised by username.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/topic/findIndexTopics.do", 0, true, "pageNum", String.valueOf(pageNum),
                "username", username);
        return JsonParser.parse(result, FriendDynamicResult.class);

    }

    /**
     * 查找首页法务圈(本地)
     *
     * @param pageNum
     * @param username
     * @return
     */
    public FriendDynamicResult findLocalIndexTopics(int pageNum, String username) {
        // Same request as findIndexTopics, sent through requestLocalJSONData.
        String result = httpReq.requestLocalJSONData(URL.HOME_URL_TOKEN + "/topic/findIndexTopics.do", 0, true, "pageNum", String.valueOf(pageNum),
                "username", username);
        return JsonParser.parse(result, FriendDynamicResult.class);

    }

    /**
     * 查找关注的人的列表
     **/
    public AttentionResult findAttentionListData(String username, int cursor, int stepsize) {
        // Request and parse happen in one expression. cursor and stepsize are sent as text.
        return JsonParser.parse(httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/following/getmyfollowings.do", 0, true,
                "username", username, "cursor", cursor + "", "stepsize", stepsize + ""), AttentionResult.class);
    }

    /**
     * 查找关注的人的列表（本地）
     */
    public AttentionResult findLocalAttentionListData(String username, int cursor, int stepsize) {
        // Same fields as findAttentionListData, sent through requestLocalJSONData.
        return JsonParser.parse(httpReq.requestLocalJSONData(URL.HOME_URL_TOKEN + "/following/getmyfollowings.do", 0, true,
                "username", username, "cursor", cursor + "", "stepsize", stepsize + ""), AttentionResult.class);
    }

    /**
     * 查找关注我的人
     **/
    public FansResult findFansListData(String username, int pageno, int pagesize) {
        // Uses the lowercase keys pagenum and pagesize, unlike the pageNum/pageSize pairs used
        // elsewhere.
        return JsonParser.parse(httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/following/getmyfollowersWeb.do", 0, true,
                "username", username, "pagenum", String.valueOf(pageno), "pagesize", String.valueOf(pagesize)), FansResult.class);
    }

    /**
     * 关注好友
     **/
    public AddAttention addAttention(String username, String following) {
        // Passes 1 as the first flag. following names the user to follow.
        return JsonParser.parse(httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/following/setfollowing.do", 1, true,
                "username", username, "following", following), AddAttention.class);
    }

    /**
     * 取关好友
     **/
    public AddAttention cancelAttention(String username, String following) {
        // Same fields as addAttention, sent to the unfollow endpoint.
        return JsonParser.parse(httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/following/unsetfollowing.do", 1, true,
                "username", username, "following", following), AddAttention.class);
    }

    /**
     * 移除粉丝
     **/
    public Result removeAttention(String username, String following) {
        // Same endpoint and fields as removefans; this one parses into Result, while removefans
        // parses into AddAttention.
        return JsonParser.parse(httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/following/removefollower.do", 1, true,
                "username", username, "following", following), Result.class);
    }

    /**
     * 查找关注的人的数量
     **/
    public AttentionCount getAttentionCount(String username) {
        // Uses the REST_URL base with a single username field and returns a count entity.
        return JsonParser.parse(httpReq.requesJSONData(URL.REST_URL + "/following/getmyfollowingscnt.do", 0, true,
                "username", username), AttentionCount.class);
    }

    /**
     * 查找关注我的人的数量
     **/
    public AttentionCount getFansCount(String username) {
        // Same shape as getAttentionCount, on the followers-count endpoint.
        return JsonParser.parse(httpReq.requesJSONData(URL.REST_URL + "/following/getmyfollowerscnt.do", 0, true,
                "username", username), AttentionCount.class);
    }

    /**
     * 移除粉丝
     **/
    public AddAttention removefans(String username, String following) {
        // Same request as removeAttention, but parsed into AddAttention.
        return JsonParser.parse(httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/following/removefollower.do", 1, true,
                "username", username, "following", following), AddAttention.class);
    }


    /**
     * 上传文件
     *
     * @param type
     * @param size
     * @param fileUrl
     * @return
     */
    public UpFileResult upLoadFile(int type, int size, ArrayList<String> fileUrl) {
        // uploadDatas takes the form fields as a flat name/value array, here type and size as
        // text, plus the list of local file paths.
        String result = httpReq.uploadDatas(URL.REST_URL + "/files/uptopicfiles", new String[]{"type", type + "", "size", size + ""}, fileUrl);
        return JsonParser.parse(result, UpFileResult.class);
    }

    public UpFileResult upLoadFile(int type, int size, ArrayList<String> fileUrl, HttpReq.UploadFileListenner uploadFileListenner) {
        // Same upload as the overload above, but also hands the listener to uploadDatas.
        String result = httpReq.uploadDatas(URL.REST_URL + "/files/uptopicfiles", new String[]{"type", type + "", "size", size + ""},
                fileUrl, uploadFileListenner);
        return JsonParser.parse(result, UpFileResult.class);
    }

    public UpResult upLoadSingleFile(int type, int size, ArrayList<String> fileUrl) {
        // Same upload request as upLoadFile, with the reply parsed into UpResult instead.
        String result = httpReq.uploadDatas(URL.REST_URL + "/files/uptopicfiles", new String[]{"type", type + "", "size", size + ""}, fileUrl);
        return JsonParser.parse(result, UpResult.class);
    }

    /**
     * 发布动态
     *
     * @param createTopic
     * @param isRosterAccess
     * @param isIndexAccess
     * @param rosterList
     * @param fragmentId
     * @param filepathList
     * @return
     */
    public PublishTopicResult createTopic(CreateTopic createTopic, int isRosterAccess, int isIndexAccess, List<String> rosterList, int fragmentId,
                                          List<String> filepathList) {
        PublishTopicResult publishTopicResult;
        String result;
        // Builds the topic body. Each nullable string field is replaced with "" so its key is
        // present even when the value is null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("imagecount", createTopic.getImagecount());
            jsonObject.put("locationX", createTopic.getLocationX());
            jsonObject.put("locationY", createTopic.getLocationY());
            jsonObject.put("category", createTopic.getCategory());
            jsonObject.put("topictype", createTopic.getTopictype());
            if (createTopic.getUsername() != null) {
                jsonObject.put("username", createTopic.getUsername());
            } else {
                jsonObject.put("username", "");
            }
            if (createTopic.getUserNo() != null) {
                jsonObject.put("userNo", createTopic.getUserNo());
            } else {
                jsonObject.put("userNo", "");
            }
            if (createTopic.getTitle() != null) {
                jsonObject.put("title", createTopic.getTitle());
            } else {
                jsonObject.put("title", "");
            }

            // For topictype 8 the content is a nested object built from ShareDynamic. When no
            // ShareDynamic is set, put with a null value removes the key, so the body has no
            // content field at all.
            if (createTopic.getTopictype() == 8) {
                if (createTopic.getShareDynamic() != null) {
                    ShareDynamic dynamic = createTopic.getShareDynamic();
                    JSONObject shareDynamic = new JSONObject();
                    shareDynamic.put("shareFrom", dynamic.getShareFrom());
                    shareDynamic.put("shareImageUrl", dynamic.getShareImageUrl());
                    shareDynamic.put("shareImageType", dynamic.getShareImageType());
                    shareDynamic.put("shareTitle", dynamic.getShareTitle());
                    shareDynamic.put("shareUrl", dynamic.getShareUrl());
                    shareDynamic.put("content", dynamic.getContent());
                    jsonObject.put("content", shareDynamic);
                } else {
                    jsonObject.put("content", null);
                }
            } else {
                if (createTopic.getContent() != null) {
                    jsonObject.put("content", createTopic.getContent());
                } else {
                    jsonObject.put("content", "");
                }
            }

            if (createTopic.getAddress() != null) {
                jsonObject.put("address", createTopic.getAddress());
            } else {
                jsonObject.put("address", "");
            }
            if (createTopic.getVideourl() != null) {
                jsonObject.put("videourl", createTopic.getVideourl());
            } else {
                jsonObject.put("videourl", "");
            }
            if (createTopic.getVisiblity() != null) {
                jsonObject.put("visiblity", createTopic.getVisiblity());
            } else {
                jsonObject.put("visiblity", "");
            }
            if (createTopic.getMachine() != null) {
                jsonObject.put("machine", createTopic.getMachine());
            } else {
                jsonObject.put("machine", "");
            }
            if (createTopic.getThemeNo() != null) {
                jsonObject.put("themeNo", createTopic.getThemeNo());
            } else {
                jsonObject.put("themeNo", "");
            }
            if (createTopic.getThemename() != null) {
                jsonObject.put("themename", createTopic.getThemename());
            } else {
                jsonObject.put("themename", "");
            }
            if (createTopic.getCode() != null) {
                jsonObject.put("code", createTopic.getCode());
            } else {
                jsonObject.put("code", "");
            }
            String sourceTopicNo = createTopic.getSourceTopicNo();
            // TextUtils.isEmpty treats null and "" alike, so both cases send an empty
            // sourceTopicNo.
            if (TextUtils.isEmpty(sourceTopicNo)) {
                jsonObject.put("sourceTopicNo", "");
            } else {
                jsonObject.put("sourceTopicNo", sourceTopicNo);
            }

            Logger.i("theme", "-------------------" + fragmentId);
            // fragmentId selects the endpoint helper. 27 and 11 both go to createRosterTopic. An
            // id not listed leaves result null, and that null is what JsonParser receives.
            switch (fragmentId) {
                case 177://圈子
                    // Only this branch goes to createIndexTopicToHot, which always receives
                    // isShare 1.
                    result = createIndexTopicToHot(jsonObject, isRosterAccess, filepathList, 1);
                    break;
                case 13:
                    result = createThemeTopic(jsonObject, isRosterAccess, isIndexAccess, filepathList);
                    break;
                case 12:
                    result = createIndustryTopic(jsonObject, isRosterAccess, isIndexAccess, filepathList);
                    break;
                case 1028://全球
                    // The global branch takes its circle list from the CreateTopic itself instead
                    // of from a parameter.
                    List<CityGlobalResult.CityGlobal> global = createTopic.getCitycircleIdList();
                    result = createGlobalTopic(jsonObject, global, filepathList, isRosterAccess);
                    break;
                case 27://交友
                    result = createRosterTopic(jsonObject, rosterList, filepathList);
                    break;
                case 11://交友
                    result = createRosterTopic(jsonObject, rosterList, filepathList);
                    break;
                case 67://法务
                    result = createIndexTopic(jsonObject, isRosterAccess, filepathList);
                    break;
                default:
                    result = null;
                    break;
            }

            // Every branch ends here, so each helper's raw reply text, or null, is parsed into the
            // same PublishTopicResult type.
            publishTopicResult = JsonParser.parse(result, PublishTopicResult.class);
            return publishTopicResult;
        } catch (Exception e) {
            // Catches any Exception, including ones the helpers do not catch themselves, such as a
            // null rosterList. The result is then null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 创建法务圈动态
     *
     * @param jsonObject
     * @param isRosterAccess
     * @param filepathList
     * @return
     */
    private String createIndexTopic(JSONObject jsonObject, int isRosterAccess, List<String> filepathList) {
        // Sends the topic wrapped as {"topic":{...}} and the images as {"imageList":[...]}. Two
        // paths give {"imageList":["a.jpg","b.jpg"]}.
        JSONObject top = new JSONObject();
        try {
            top.put("topic", jsonObject);
            JSONArray jsonArrayImageList = new JSONArray();
            JSONObject image = new JSONObject();
            // A null path list still sends an empty imageList array rather than leaving the field
            // out.
            if (filepathList != null) {
                for (int i = 0; i < filepathList.size(); i++) {
                    String path = filepathList.get(i);
                    jsonArrayImageList.put(i, path);
                }
            }
            image.put("imageList", jsonArrayImageList);

            String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/topic/createIndexTopic.do", 0, false, "topic", top.toString(),
                    "isRosterAccess", isRosterAccess + "", "imageList", image.toString());
            return result;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 创建圈子法务圈
     *
     * @param jsonObject
     * @param isRosterAccess
     * @param filepathList
     * @return
     */
    private String createIndexTopicToHot(JSONObject jsonObject, int isRosterAccess, List<String> filepathList, int isShare) {
        // Builds the same wrapped topic and image list as createIndexTopic, but posts to the share
        // endpoint with an extra isShare field.
        JSONObject top = new JSONObject();
        try {
            top.put("topic", jsonObject);
            JSONArray jsonArrayImageList = new JSONArray();
            JSONObject image = new JSONObject();
            if (filepathList != null) {
                for (int i = 0; i < filepathList.size(); i++) {
                    String path = filepathList.get(i);
                    jsonArrayImageList.put(i, path);
                }
            }
            image.put("imageList", jsonArrayImageList);
            String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/createTopic/shareIndexTopic.do", 0, false, "topic", top.toString(),
                    "isRosterAccess", isRosterAccess + "", "imageList", image.toString(), "isShare", isShare + "");
            return result;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 创建行业主题动态
     *
     * @param jsonObject
     * @param isRosterAccess
     * @param isIndexAcess
     * @param filepathList
     * @return
     */
    private String createIndustryTopic(JSONObject jsonObject, int isRosterAccess, int isIndexAcess, List<String> filepathList) {
        JSONObject top = new JSONObject();
        try {
            top.put("topic", jsonObject);
            JSONArray jsonArrayImageList = new JSONArray();
            JSONObject image = new JSONObject();

            // Paths are written at their own index, so the JSON array keeps the list order.
            if (filepathList != null) {
                for (int i = 0; i < filepathList.size(); i++) {
                    String path = filepathList.get(i);
                    jsonArrayImageList.put(i, path);
                }
            }
            image.put("imageList", jsonArrayImageList);
            // Passes flags 1 and true, and the topic field holds the topic object's own JSON.
            // isRosterAccess and isIndexAccess are sent as text.
            String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/topic/createIndustryTopic.do", 1, true, "topic", jsonObject.toString(),
                    "isRosterAccess", isRosterAccess + "", "isIndexAccess", isIndexAcess + "", "imageList", image.toString());
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 创建主题动态
     *
     * @param jsonObject
     * @param isRosterAccess
     * @param isIndexAccess
     * @param filepathList
     * @return
     */
    private String createThemeTopic(JSONObject jsonObject, int isRosterAccess, int isIndexAccess, List<String> filepathList) {
        JSONObject top = new JSONObject();
        try {
            JSONArray jsonArrayImageList = new JSONArray();
            JSONObject image = new JSONObject();
            // Same image list building as the other helpers; a null list sends an empty array.
            if (filepathList != null) {
                for (int i = 0; i < filepathList.size(); i++) {
                    String path = filepathList.get(i);
                    jsonArrayImageList.put(i, path);
                }
            }
            image.put("imageList", jsonArrayImageList);
            // Posts the topic object's own JSON with both access flags and the image list.
            String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/topic/createThemeTopic.do", 1, true, "topic", jsonObject.toString(),
                    "isRosterAccess", isRosterAccess + "", "isIndexAccess", isIndexAccess + "", "imageList", image.toString());
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 创建全球动态
     *
     * @param jsonObject
     * @param citycircles
     * @param filepathList
     * @return
     */
    private String createGlobalTopic(JSONObject jsonObject, List<CityGlobalResult.CityGlobal> citycircles, List<String> filepathList, int isRosterAccess) {
        JSONObject top = new JSONObject();
        try {
            //创建topic
            top.put("topic", jsonObject);
            //创建图片列表
            JSONArray jsonArrayImageList = new JSONArray();
            JSONObject image = new JSONObject();

            if (filepathList != null) {
                for (int i = 0; i < filepathList.size(); i++) {
                    String path = filepathList.get(i);
                    jsonArrayImageList.put(i, path);

                }

            }
            image.put("imageList", jsonArrayImageList);

            //全球圈列表
            JSONArray jsonArray = new JSONArray();

            // Each circle id is written at its list index. A null entry is skipped but still holds
            // its slot, so [c1, null, c3] becomes [id1, null, id3] in the JSON array.
            if (citycircles != null) {
                for (int i = 0; i < citycircles.size(); i++) {
                    CityGlobalResult.CityGlobal citycircle = citycircles.get(i);
                    if (citycircle != null) {
                        jsonArray.put(i, citycircle.getCitycircleId());
                    }
                }

            }
            JSONObject grobal = new JSONObject();
            grobal.put("citycircleIdList", jsonArray);

            // Sends four fields: the wrapped topic, the ids as {"citycircleIdList":[...]}, the
            // image list and isRosterAccess.
            String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/createTopic/createCircleTopic.do", 1, false, "topic",
                    top.toString(), "citycircleIdList", grobal.toString(), "imageList", image.toString()
                    , "isRosterAccess", isRosterAccess + "");
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }


    /**
     * 创建交友动态
     *
     * @param jsonObject
     * @param rosterList
     * @param filepathList
     * @return
     */
    private String createRosterTopic(JSONObject jsonObject, List<String> rosterList, List<String> filepathList) {
        JSONObject top = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        JSONArray rosters = new JSONArray();
        try {
            top.put("topic", jsonObject);
            // rosterList has no null check. A null list throws NullPointerException, which the
            // JSONException catch here does not handle, so createTopic's catch turns it into a
            // null result.
            for (int i = 0; i < rosterList.size(); i++) {
                rosters.put(i, rosterList.get(i));
            }
            jsonObject1.put("rosterList", rosters);
            JSONArray jsonArrayImageList = new JSONArray();
            JSONObject image = new JSONObject();

            if (filepathList != null) {
                for (int i = 0; i < filepathList.size(); i++) {
                    String path = filepathList.get(i);
                    jsonArrayImageList.put(i, path);
                }

            }
            image.put("imageList", jsonArrayImageList);

            // The roster ids go as {"rosterList":[...]} next to the wrapped topic and the image
            // list.
            String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/createTopic/createRosterTopic.do", 1, true, "topic", top.toString(),
                    "rosterList", jsonObject1.toString(), "imageList", image.toString());
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 创建市圈子
     *
     * @param username
     * @param themeName
     * @param imageList
     * @return
     */
    public Result createCitycircle(String username, String themeName, String imageList, String code, String pcode) {
        // The theme name is sent under the key themename, and imageList is passed as a ready-made
        // string.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/citycircle/createCitycircle.do", 0, true, "username", username, "themename", themeName,
                "imageList", imageList, "code", code, "pcode", pcode);
        return JsonParser.parse(result, Result.class);
    }

    /**
     * 获取系统推荐的行业圈子
     *
     * @return
     */
    public AttentionIndustryResult getRecommendJobsCircle(int pageno) {
        // System-recommended trade circles, paged by pageno.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/jobstree/getRecommendJobsCircle.do", 0, true, "pageNum", String.valueOf(pageno));
        return JsonParser.parse(result, AttentionIndustryResult.class);
    }

    /**
     * 获取用户加入的行业圈子的所有动态
     *
     * @param list
     * @param pageno
     * @return
     */
    public FriendDynamicResult getRecommendJobCircleTopic(List<String> list, int pageno) {
        StringBuffer stringBuffer = new StringBuffer();
        // Joins the list with commas: each item gets a trailing comma, and on the last item that
        // comma is deleted, so ["a","b","c"] becomes "a,b,c". An empty list sends "", and a null
        // list throws.
        for (int i = 0; i < list.size(); i++) {
            stringBuffer.append(list.get(i) + ",");
            if (i == list.size() - 1) {
                stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
            }
        }
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/topic/getRecommendJobCircleTopic.do", 0, true, "codes", stringBuffer.toString(),
                "pageNum", pageno + "");
        return JsonParser.parse(result, FriendDynamicResult.class);
    }


    /**
     * 获取系统推荐生活生活朋友圈圈子
     *
     * @return
     */
    public LifeCircleMyResult getRecommendLifeCircle(int pageno) {
        // Recommended life circles, paged by pageno.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/theme/getRecommendLifeCircle.do", 0, true, "pageNum", String.valueOf(pageno));
        return JsonParser.parse(result, LifeCircleMyResult.class);
    }

    /**
     * 获取用户加入的生活生活朋友圈圈子的动态
     *
     * @param list
     * @param pageno
     * @return
     */
    public FriendDynamicResult getRecommendLifeCircleTopic(List<String> list, int pageno) {
        StringBuffer stringBuffer = new StringBuffer();
        // Same comma join as getRecommendJobCircleTopic: ["x","y"] becomes "x,y", and an empty
        // list sends an empty codes value.
        for (int i = 0; i < list.size(); i++) {
            stringBuffer.append(list.get(i) + ",");
            if (i == list.size() - 1) {
                stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
            }
        }
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/topic/getRecommendLifeCircleTopic.do", 0, true, "codes",
                stringBuffer.toString(), "pageNum", pageno + "");
        return JsonParser.parse(result, FriendDynamicResult.class);
    }

    /**
     * 获取系统推荐全球圈子
     *
     * @return
     */
    public UnloginCityGlobalResult getRecommendCityCircle(int pageno) {
        // Built on HOME_URL_SOAP instead of HOME_URL_TOKEN, and passes false as the second flag.
        String result = httpReq.requesJSONData(URL.HOME_URL_SOAP + "citycircle/getRecommendCityCircle.do", 0, false, "pageNum", String.valueOf(pageno));
        return JsonParser.parse(result, UnloginCityGlobalResult.class);
    }

    /**
     * 获取用户关注的全球圈子的动态
     *
     * @param list
     * @param pageno
     * @return
     */

    public FriendDynamicResult getRecommendCityCircleTopic(List<String> list, int pageno) {
        StringBuffer stringBuffer = new StringBuffer();
        // Same comma join of the given ids, sent as codes with the page number.
        for (int i = 0; i < list.size(); i++) {
            stringBuffer.append(list.get(i) + ",");
            if (i == list.size() - 1) {
                stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
            }
        }
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/topic/getRecommendCityCircleTopic.do", 0, true, "codes", stringBuffer.toString(),
                "pageNum", pageno + "");
        return JsonParser.parse(result, FriendDynamicResult.class);
    }

    /**
     * 获取推荐物品信息
     *
     * @return
     */
    public OldGoods getRecommendProducts() {
        // No name/value pairs are sent; only the flags go with the URL.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/erProduct/getRecommendProducts.do", 0, true);
        return JsonParser.parse(result, OldGoods.class);
    }

    /**
     * 获取推荐物品信息(本地)
     */
    public OldGoods getRecommendProductsLocal() {
        // Same endpoint as getRecommendProducts, sent through requestLocalJSONData.
        String result = httpReq.requestLocalJSONData(URL.HOME_URL_TOKEN + "/erProduct/getRecommendProducts.do", 0, true);
        return JsonParser.parse(result, OldGoods.class);
    }

    /**
     * 获取热门生活圈子
     *
     * @return
     */
    public HotLifeEntity getHotLifeCircle(String username) {
        // Passes false as the second flag, and sends only the username.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/theme/getHotLifeCircle.do", 0, false, "username", username);
        return JsonParser.parse(result, HotLifeEntity.class);
    }

    /**
     * 获取所有生活生活朋友圈分类
     *
     * @return
     */
    public LifeCategoryResult getAllThemeCatetories() {
        // Fetches all theme categories with no parameters.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/themeCatetory/getAllThemeCatetories.do  ", 0, true);
        return JsonParser.parse(result, LifeCategoryResult.class);
    }

    /**
     * 获取所有生活生活朋友圈分类
     *
     * @return
     */
    public LifeCategoryResult getLocalAllThemeCatetories() {
        // Builds exactly the same requesJSONData call as getAllThemeCatetories.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/themeCatetory/getAllThemeCatetories.do  ", 0, true);
        return JsonParser.parse(result, LifeCategoryResult.class);
    }

    /**
     * 根据类别获取所有的圈子
     *
     * @param username
     * @param pageno
     * @return
     */
    public LifeCircleMyResult getCirclesByCatetory(String username, int pageno, String catetory) {
        // The category string is sent under the key catetory, as given.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/theme/getCirclesByCatetory.do", 0, true, "username", username, "pageNum",
                String.valueOf(pageno), "catetory", catetory);
        return JsonParser.parse(result, LifeCircleMyResult.class);
    }

    /**
     * 申请进行律师或者法务的认证
     *
     * @return
     */
    public Result handlerCertification(String username, String code, String industryname, int certificateType, String certificatePath, String realname) {
        // Besides the given fields, it adds the company and realindustry read from
        // BaseApplication.getUserInfo() at the moment of the call.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/certification/handlerCertification.do", 0, true, "username", username, "code", code,
                "industryname", industryname,
                "certificateType", certificateType + "", "certificatePath", certificatePath, "realname", realname, "company",
                BaseApplication.getUserInfo().getCompany(), "realindustry",
                BaseApplication.getUserInfo().getRealindustry());
        return JsonParser.parse(result, Result.class);

    }

    /**
     * 获取认证信息
     *
     * @param username
     * @return
     */
    public AuthenticationResult getCertificationInfo(String username) {
        // Returns the certification status for the given user.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/certification/getCertificationInfo.do", 0, true, "username", username);
        return JsonParser.parse(result, AuthenticationResult.class);
    }

    /**
     * 搜索圈子
     */
    public CircleDetail searchCircle(String username, String keyword, int pageNum) {
        // pageNum carries the circle kind (1 trade, 2 city, 3 life circle), which the server reads
        // as catetory.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/userCircle/searchCircle.do", 0, true, "username", username, "circleName", keyword,
                "catetory", pageNum + "");
        return JsonParser.parse(result, CircleDetail.class);
    }

    /**
     * Sends the question wrapped as {"question":{...}} inside the form field also named question.
     * A JSONException returns null without sending anything.
     */
    public Result createQuestion(QuestionEntity1 questionEntity) {
        JSONObject questionJson = new JSONObject();
        JSONObject question = new JSONObject();
        try {
            question.put("username", questionEntity.getQuestion().getUsername());
            question.put("title", questionEntity.getQuestion().getTitle());
            question.put("fromtheme", questionEntity.getQuestion().getFromtheme());
            question.put("content", questionEntity.getQuestion().getContent());
            question.put("magicimagepath", questionEntity.getQuestion().getMagicimagepath());
            question.put("code", questionEntity.getQuestion().getCode());
            question.put("catetory", questionEntity.getQuestion().getCatetory());
            questionJson.put("question", question);
            String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/question/createQuestion.do", 0, true, "question",
                    questionJson.toString());
            return JsonParser.parse(result, Result.class);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    public AttentionQuestionEntityNew findQuestionByUsername(String username, int pageno) {
        // The user's own questions, paged by pageNum.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/question/findQuestionByUsername.do", 0, true, "username", username, "pageNum", pageno + "");
        return JsonParser.parse(result, AttentionQuestionEntityNew.class);
    }

    /**
     * 全部的问答，类型分为推荐，行业，生活
     *
     * @param username
     * @param pageno
     * @param catetory
     * @param jobcode
     * @return
     */
    public AttentionQuestionEntity findAllQuestionListNew(String username, int pageno, int catetory, String jobcode) {
        // catetory picks the question list kind and is sent as text. jobcode is passed through as
        // given.
        return JsonParser.parse(httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/question/findAllQuestionList.do", 0, true,
                "username", username, "pageNum", String.valueOf(pageno), "catetory", String.valueOf(catetory), "jobcode", jobcode), AttentionQuestionEntity.class);
    }

    public QuesstionInfoEntity findQuestionInfo(String username, String questionno) {
        // Fetches one question by its number, seen by the given user.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/question/findQuestionByQuestionNo.do", 0, true, "username", username, "questionNo", questionno);
        return JsonParser.parse(result, QuesstionInfoEntity.class);
    }

    public AttentionQuestionEntity.QuesstionListEntity creatQuestionComment(String questionNo, String parentCommentNo, String parentusername, String childusername,
                                                                            String content) {
        // The reply is parsed straight into a single question-list entity rather than a status
        // Result.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/question/createQuestionComment.do", 0, true, "questionNo", questionNo,
                "parentCommentNo", parentCommentNo, "parentusername", parentusername, "childusername", childusername, "content", content);
        return JsonParser.parse(result, AttentionQuestionEntity.QuesstionListEntity.class);
    }

    public Result followQuestion(String questionNo, String username) {
        // follow and unfollow send the same two fields to different endpoints.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/question/followQuestion.do", 0, true, "questionNo", questionNo, "username", username);
        return JsonParser.parse(result, Result.class);
    }

    public Result unFollowQuestion(String questionNo, String username) {
        // Mirror of followQuestion on the unfollow endpoint.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/question/unFollowQuestion.do", 0, true, "questionNo", questionNo, "username", username);
        return JsonParser.parse(result, Result.class);
    }

    public Result ignoreQuestion(String questionno, String username) {
        // ignoreQuestion and ignoreQuestionNew send identical requests.
        return JsonParser.parse(httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/question/ignoreQuestion.do", 0, true,
                "questionNo", questionno, "username", username), Result.class);
    }

    /**********************************************问答内容修改有关*******************************************/

    public Result ignoreQuestionNew(String questionno, String username) {
        // Same request as ignoreQuestion.
        return JsonParser.parse(httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/question/ignoreQuestion.do", 0, true,
                "questionNo", questionno, "username", username), Result.class);
    }


    /**
     * Nests the vote as {"questionCommentClick":{username, commentNo, isclicklike}}, sent under
     * the same form key. isclicklike goes as a JSON number.
     */
    public Result clickOrStamp(String username, String commentNo, int isclicklike) {
        JSONObject questionCommentClick = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            questionCommentClick.put("username", username);
            questionCommentClick.put("commentNo", commentNo);
            questionCommentClick.put("isclicklike", isclicklike);
            param.put("questionCommentClick", questionCommentClick);
            String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/question/clickOrStamp.do", 0, true, "questionCommentClick", param.toString());
            return JsonParser.parse(result, Result.class);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 置顶或者推荐
     * @param topicNo
     * @param stick
     * @param choice
     * @param circleNo
     * @return
     */
    public Result stickOrChoiceTopic(String topicNo,int stick,int choice,String circleNo) {
        // stick is converted with String.valueOf and choice with + ""; both give the same decimal
        // text. Passes false as the second flag.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/topic/stickOrChoiceTopic.do", 0, false,
                "topicNo", topicNo, "stick", String.valueOf(stick), "choice", choice + "", "circleNo", circleNo);
        return JsonParser.parse(result, Result.class);
    }

    /**
     * 请求圈子分类
     *
     * @return
     */
    public CircleCategory requestCircleCategory() {
        // Same endpoint as getAllThemeCatetories, but parsed into CircleCategory.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/themeCatetory/getAllThemeCatetories.do", 0, true);
        return JsonParser.parse(result, CircleCategory.class);
    }

    public CircleCategory getThemeCatetories() {
        // Uses the REST_URL base and flags 1 and true, with no fields.
        String result = httpReq.requesJSONData(URL.REST_URL + "/topic/getThemeCatetories.do", 1, true);
        return JsonParser.parse(result, CircleCategory.class);
    }

    public CircleCategory getThemeCatetoriesLocal() {
        // Builds exactly the same request as getThemeCatetories.
        String result = httpReq.requesJSONData(URL.REST_URL + "/topic/getThemeCatetories.do", 1, true);
        return JsonParser.parse(result, CircleCategory.class);
    }

    /**
     * 设置应用内大屏展示topic
     *
     * @param username:登录用户
     * @param topicno:主题下面的topicno
     * @param teacherusername：老师名字
     * @param type
     */
    public Result userScreenTopic(String username, String topicno, String teacherusername, String type) {
        // The teacher's username is sent under the key screenUsername, and type passes as the
        // caller's string.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/topic/userScreenTopic.do", 1, false,
                "username", username, "topicno", topicno, "screenUsername", teacherusername, "type", type);
        return JsonParser.parse(result, Result.class);

    }

    /**
     * 获取老师哪里用户发了大屏展示
     *
     * @param username
     * @return
     */
    public ScreenTopic.ScreenTopicResult findUserScreenTopic(String username) {
        // Only the username is sent; the reply is parsed into the nested ScreenTopicResult type.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/topic/findUserScreenTopic.do", 1, false, "username", username);
        return JsonParser.parse(result, ScreenTopic.ScreenTopicResult.class);

    }

    /**
     * 用户查看后，删除这个大屏展示信息
     *
     * @param username
     * @param topicno
     * @param teacherusername
     * @param type
     * @return
     */
    public Result deleteScreenTopic(String username, String topicno, String teacherusername, String type) {
        // Sends the same four fields as userScreenTopic, to the delete endpoint.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/topic/deleteScreenTopic.do", 1, false,
                "username", username, "topicno", topicno, "screenUsername", teacherusername, "type", type);
        return JsonParser.parse(result, Result.class);
    }

}
