/*
 * Wraps the app's friend, circle, blacklist, recommendation, industry, global search and
 * support-agent requests behind one shared object. Each method builds a URL from a URL base
 * constant plus a path, passes its arguments to HttpReq as alternating name/value strings, and
 * hands the returned text to JsonParser for the matching entity class. The only working state is
 * the HttpReq built once in the private constructor, so callers reach it through getInstance. No
 * method here catches exceptions or inspects the response before parsing; whatever JsonParser
 * yields is returned as is.
 */
package com.garnovia.lawchat.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.contacts.CircleContactsSearchActivity;
import com.garnovia.lawchat.buisness.person.MyCreateActivity;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.CircleContactsEntity;
import com.garnovia.lawchat.model.entity.contacts.FriendList;
import com.garnovia.lawchat.model.entity.contacts.KeFuEntitiy;
import com.garnovia.lawchat.model.entity.contacts.SearchUser;
import com.garnovia.lawchat.model.entity.discover.IndustryDynamicResult;
import com.garnovia.lawchat.model.entity.discover.global.CityGlobalResult;
import com.garnovia.lawchat.model.entity.me.IndustryResult;
import com.garnovia.lawchat.model.entity.near.NearPersonResult;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.HttpReq;
import com.garnovia.lawchat.net.JsonParser;

public class RequestFriend {
    private Context mContext;
    /**
     * Built once in the constructor and used by every request method, so all calls in this class
     * go through this single HttpReq.
     */
    private HttpReq httpReq;
    /**
     * Filled lazily by getInstance and stays null until its first call.
     */
    private static RequestFriend requestAction = null;

    /**
     * @Description: 获取好友列表
     * @param username
     * @return FriendList
     */
    public FriendList getUeserList(String username){
        String result = null;
        // Same /users/roster path as addFriend, which passes 1, and deleteFriend, which passes 2;
        // only the integer argument and the parameter names tell these calls apart.
        result = httpReq.requesJSONData(URL.REST_URL + "/users/roster", 0, true, "username",
                username);
        return JsonParser.parse(result, FriendList.class);
    }

    /**
     * 根据用户名查询该用户的所有群组
     * @param username
     * @return
     */
    public CircleContactsEntity findJoinedAllCircleByUsernam(String username){
        String result = null;
        result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/userCircle/findJoinedAllCircleByUsername.do", 0, true,
                "username", username);
        return JsonParser.parse(result, CircleContactsEntity.class);
    }
    /**
     * 根据用户名查询该用户的所有群组
     * @param username
     * @return
     */
    public CircleContactsEntity findJoinedAllCircleByUsernamLocal(String username){
        String result = null;
        // Same URL and arguments as findJoinedAllCircleByUsernam, but sent through
        // requestLocalJSONData instead of requesJSONData; localFindJoinedAllCircleByUsernam below
        // makes this identical call.
        result = httpReq.requestLocalJSONData(URL.HOME_URL_TOKEN + "/userCircle/findJoinedAllCircleByUsername.do", 0, true,
                "username", username);
        return JsonParser.parse(result, CircleContactsEntity.class);
    }
    /**
     * 根据用户名查询我参与或创建的群组
     * @param username
     * @return
     */
    public CircleContactsEntity indexfindJoinedAllCircleByUsernameLocal(String username){
        String result = null;
        // Pairs with indexfindJoinedAllCircleByUsername below, which sends the same path and
        // arguments through requesJSONData.
        result = httpReq.requestLocalJSONData(URL.HOME_URL_TOKEN + "/userCircle/indexfindJoinedAllCircleByUsername.do", 0, true,
                "username", username);
        return JsonParser.parse(result, CircleContactsEntity.class);
    }
    /**
     * 根据用户名查询我参与或创建的群组
     * @param username
     * @return
     */
    public CircleContactsEntity indexfindJoinedAllCircleByUsername(String username){
        String result = null;
        result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/userCircle/indexfindJoinedAllCircleByUsername.do", 0, true,
                "username", username);
        return JsonParser.parse(result, CircleContactsEntity.class);
    }
    /**
     * 根据用户名查询该用户的所有群组
     * @param username
     * @return
     */
    public CircleContactsEntity localFindJoinedAllCircleByUsernam(String username){
        String result = null;
        result = httpReq.requestLocalJSONData(URL.HOME_URL_TOKEN + "/userCircle/findJoinedAllCircleByUsername.do", 0, true,
                "username", username);
        return JsonParser.parse(result, CircleContactsEntity.class);
    }
    /**
     * @Description: 搜索群
     * @param username
     * @param circleName
     * @return
     * CircleContactsSearchActivity.Entity
     */
    public CircleContactsSearchActivity.Entity searchAllCircle(String username, String circleName){
        String result = null;
        // Both username and circleName go out as name/value pairs, with the boolean set to false,
        // unlike the true used by the circle lists above.
        result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/userCircle/searchAllCircle.do", 0,
                false, "username", username, "circleName", circleName);
        return JsonParser.parse(result, CircleContactsSearchActivity.Entity.class);
    }
    /**
     * @Description: 我创建的群列表
     * @param username
     * @param pageNum
     * @return
     * MyCreateActivity.Entity
     */
    public MyCreateActivity.Entity findCreateAllCircleByUsername(String username, String pageNum){
        String result = null;
        // pageNum is already a String and is passed through unchanged, so the caller decides its
        // format.
        result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/userCircle/findCreateAllCircleByUsername.do", 0,
                false, "username", username, "pageNum", pageNum);
        return JsonParser.parse(result, MyCreateActivity.Entity.class);
    }


    public FriendList getLocalUeserList(String username){
        String result = null;
        // Counterpart of getUeserList: same roster path and arguments, sent through
        // requestLocalJSONData.
        result = httpReq.requestLocalJSONData(URL.REST_URL + "/users/roster", 0, true, "username",
                username);
        return JsonParser.parse(result, FriendList.class);
    }

    public SearchUser serachUser(String username){
        String result = null;
        // A null username is replaced by an empty string so the search pair always carries text;
        // serachUser(null) sends search as "", while serachUser("li") sends "li".
        if (username == null) {
            username = "";
        }
        result = httpReq.requesJSONData(URL.REST_URL + "/users", 0, false, "search", username);
        return JsonParser.parse(result, SearchUser.class);
    }
    public Result addFriend(String username, String jid2add, String markname, String groupname, String noteword){
        String result = null;
        // All five values go out as name/value pairs in this order; none of them is checked here,
        // so a null reaches HttpReq unchanged.
        result = httpReq.requesJSONData(URL.REST_URL + "/users/roster", 1, false, "username",
                username, "jid2add", jid2add, "markname", markname, "groupname", groupname, "noteword", noteword);
        return JsonParser.parse(result, Result.class);
    }
    public Result updateName(String username, String friendjid, String markname){
        String result = null;
        // Sets the remark name for friendjid in username's roster; it uses integer 1 like
        // addFriend, on a separate update_markname path.
        result = httpReq.requesJSONData(URL.REST_URL + "/users/roster/update_markname", 1, false,
                "username", username, "friendjid", friendjid, "markname", markname);
        return JsonParser.parse(result, Result.class);
    }
    public Result deleteFriend(String username, String jid2delete){
        String result = null;
        // Removes jid2delete from username's roster, using integer 2 on the same path that
        // addFriend uses with 1.
        result = httpReq.requesJSONData(URL.REST_URL + "/users/roster", 2, false, "username",
                username, "jid2delete", jid2delete);
        return JsonParser.parse(result, Result.class);
    }
    public Result agreeFriend(String username, String friendname){
        String result = null;
        // Accept and reject differ only in their path suffix; both send username and friendname
        // with identical arguments otherwise.
        result = httpReq.requesJSONData(URL.REST_URL + "/users/roster/accept", 0, false, "username",
                username, "friendname", friendname);
        return JsonParser.parse(result, Result.class);
    }

    public Result rejectFriend(String username, String friendname){
        String result = null;
        result = httpReq.requesJSONData(URL.REST_URL + "/users/roster/reject", 0, false, "username",
                username, "friendname", friendname);

        return JsonParser.parse(result, Result.class);
    }
    public User.UserListResult getUserblacklist(String username){
        String result = null;
        // pageNum and pageSize are fixed as "1" and "1000", so this call asks for just that first
        // page of the blacklist.
        result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/blacklist/getUserblacklist.do", 0, false,
                "username", username, "pageNum", "1", "pageSize", "1000");
        return JsonParser.parse(result, User.UserListResult.class);
    }
    public Result insertUserblack(String username, String rostername){
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/blacklist/insertUserblack.do",
                0, false, "username", username, "rostername", rostername);
        return JsonParser.parse(result, Result.class);
    }
    public Result removeUserblack(String username, String rostername, int id){
        // The int id becomes text by concatenation, so id 42 is sent as "42".
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/blacklist/removeUserblack.do",
                0, false, "username", username, "rostername", rostername, "id", id + "");
        return JsonParser.parse(result, Result.class);
    }

    public NearPersonResult getRecommendFriends(String userJid) {
        // Concatenating with "" turns a null userJid into the text "null" rather than leaving the
        // value empty.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/recommend/recommendRosters.do", 0, true,
                "username", userJid + "");

        return JsonParser.parse(result, NearPersonResult.class);
    }
    /**
     * @Description: 与法律相关 法律相关类型列表
     * @param pageNum
     * @return IndustryResult
     */
    public IndustryResult findFirstLevelIndustry(int pageNum){
        // The int page number is sent as text, so pageNum 3 becomes "3".
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/jobstree/findFirstLevelIndustry.do",
                0, true, "pageNum", pageNum + "");
        return JsonParser.parse(result, IndustryResult.class);
    }
    /**
     * @Description:法律行业动态
     * @param pageNum
     * @param pageSize
     * @param username 为空时传 "nouser"
     * @param pcode
     * @return
     * IndustryDynamicResult
     */
    public IndustryDynamicResult findSecondLevelIndustryAndTopic(int pageNum, int pageSize, String username, String pcode){
        String user = username;
        // TextUtils.isEmpty is true for both null and "", so either becomes the placeholder
        // "nouser"; a username of "abc" passes through unchanged.
        if (TextUtils.isEmpty(username)) {
            user = "nouser";
        }
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/jobstree/findSecondLevelIndustryAndTopic.do",
                0, true, "pageNum", pageNum + "", "pageSize", pageSize + "", "username", user, "pcode", pcode);
        return JsonParser.parse(result, IndustryDynamicResult.class);
    }
    /**
     * @Description:法律行业动态 注册时调用
     * @param pageNum
     * @param pageSize
     * @param pcode
     * @return IndustryDynamicResult
     */
    public IndustryDynamicResult findSecondLevelIndustryAndTopicForRegister(int pageNum, int pageSize, String pcode){
        // Unlike findSecondLevelIndustryAndTopic, no username pair is sent at all, only paging and
        // pcode.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/jobstree/findSecondLevelIndustryAndTopicForRegister.do",
                0, true, "pageNum", pageNum + "", "pageSize", pageSize + "", "pcode", pcode);
        return JsonParser.parse(result, IndustryDynamicResult.class);
    }
    /**
     * @Description: 搜索法律动态标签
     * @param keyword
     * @return
     * IndustryDynamicResult
     */
    public IndustryDynamicResult searchIndustry(String keyword){
        // keyword is sent as given, with no substitution for null or empty values.
        String result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/jobstree/searchJobstree.do", 0,
                false, "keyword", keyword);
        return JsonParser.parse(result, IndustryDynamicResult.class);
    }
    /**
     * @Description: 搜索圈子 全局
     * @param username
     * @param keyword
     * @param pageNum
     * @param pageSize
     * @return
     * CityGlobalResult
     */
    public CityGlobalResult searchGlobal(String username, String keyword, int pageNum, int pageSize){
        String result = null;
        // String.valueOf on an int gives the same digits as the + "" conversion used elsewhere;
        // pageNum 2 is sent as "2".
        result = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/citycircle/searchCitycircle.do", 0,
                false, "username", username, "keyword", keyword, "pageNum", String.valueOf(pageNum), "pageSize",
                String.valueOf(pageSize));
        return JsonParser.parse(result, CityGlobalResult.class);
    }
    /**
     * @Description: 请求在线客服
     * @return
     * KeFuEntitiy
     */
    public KeFuEntitiy requestKeFu(){
        String result = null;
        // The varargs list is empty, so only the URL, the integer and the flag are passed.
        result = httpReq.requesJSONData(URL.REST_URL + "/kefu/getKefu.do", 0, false);
        return JsonParser.parse(result, KeFuEntitiy.class);
    }

    /**
     * Private, so getInstance is the only way to create one; HttpReq is built from the context
     * returned by BaseApplication.getAppContext.
     */
    private RequestFriend() {
        mContext = BaseApplication.getAppContext();
        httpReq = new HttpReq(mContext);
    }

    /**
     * Synchronized so two threads making the first call cannot both see null and build two
     * instances; every later call returns the same object.
     */
    public static synchronized RequestFriend getInstance() {
        if (requestAction == null) {
            requestAction = new RequestFriend();
        }
        return requestAction;
    }
}
