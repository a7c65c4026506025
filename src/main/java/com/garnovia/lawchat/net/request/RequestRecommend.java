/*
 * Wraps the server endpoints for contact recommendations and for a user's work and education
 * records in one lazily created shared object. Each method builds a URL from URL.HOME_URL_TOKEN
 * plus an endpoint path. It passes its arguments to the shared HttpReq as alternating name and
 * value strings, then hands the returned body to JsonParser.parse with the result class the caller
 * expects. No method keeps state between calls, so they can be called in any order; the only
 * shared state is the HttpReq built once in the constructor. Methods that send "myname" read it
 * from BaseApplication.getUserInfo() at call time.
 */
package com.garnovia.lawchat.net.request;

import android.content.Context;

import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.CircleContactsEntity;
import com.garnovia.lawchat.model.entity.mankeep.EduationExperience;
import com.garnovia.lawchat.model.entity.mankeep.NewSecendFriend;
import com.garnovia.lawchat.model.entity.mankeep.RosterRelation;
import com.garnovia.lawchat.model.entity.mankeep.SearchMankeepResult;
import com.garnovia.lawchat.model.entity.mankeep.WorkExperience;
import com.garnovia.lawchat.model.entity.user.ManKeepUser;
import com.garnovia.lawchat.net.HttpReq;
import com.garnovia.lawchat.net.JsonParser;

public class RequestRecommend {

    /**
     * One HttpReq, created in the constructor from the application context, serves every request
     * this object makes.
     */
    private HttpReq httpReq;
    /**
     * Holds the single instance; it stays null until the first getInstance call.
     */
    private static RequestRecommend requestAction;
    /**
     * Taken from BaseApplication.getAppContext() rather than from any caller, so the long-lived
     * singleton holds the application context and not a screen's.
     */
    private Context mContext;

    /**
     * Private, so instances come only from getInstance.
     */
    private RequestRecommend() {
        this.mContext = BaseApplication.getAppContext();
        httpReq = new HttpReq(mContext);
    }

    /**
     * Synchronized, so two threads making the first call at once still get one instance.
     */
    public static synchronized RequestRecommend getInstance() {
        if (requestAction == null) {
            requestAction = new RequestRecommend();
        }

        return requestAction;
    }

    /**
     * 推荐人脉
     *
     * @return ManKeepUserResult
     */
    public ManKeepUser.ManKeepUserResult recommendAcquaintances(String username, String pageNum) {
        // The varargs after the two flag arguments must come in name, value pairs: username,
        // pageNum and a fixed pageSize of "10". This call and the two work-experience writes below
        // pass false as the third argument, where the rest of the file passes true.
        return JsonParser.parse(httpReq.requesJSONData(
                URL.HOME_URL_TOKEN + "/recommend/recommendAcquaintances.do", 1, false, "username", username, "pageNum", pageNum,
                "pageSize", "10"), ManKeepUser.ManKeepUserResult.class);
    }


    /**
     * 工作经历添加
     *
     * @param username
     * @return Result
     */
    public Result addUserWorkExperience(String username, String company, String position, String begintime, String endtime, String description) {
        return JsonParser.parse(
                httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/user/addUserWorkExperience.do", 1, false, "username", username, "company", company, "position", position, "begintime", begintime, "endtime", endtime, "description", description),
                Result.class);
    }


    /**
     * 工作经历更新
     *
     * @param username
     * @return Result
     */
    public Result updateUserWorkExperience(String id, String username, String company, String position, String begintime, String endtime, String description) {
        // Sends the record id as a string under "id", followed by the same six fields that
        // addUserWorkExperience sends; id is neither parsed nor checked here.
        return JsonParser.parse(
                httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/user/updateUserWorkExperience.do", 1, false, "id", id, "username", username, "company", company, "position", position, "begintime", begintime, "endtime", endtime, "description", description),
                Result.class);
    }

    /**
     * 从服务器获取个人工作经历
     *
     * @param username
     * @return
     */
    public WorkExperience.WEResult findUserWorkExperience(String username) {
        return JsonParser.parse(
                httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/user/findUserWorkExperience.do", 1, true, "username", username),
                WorkExperience.WEResult.class);
    }

    /**
     * 删除工作经历
     *
     * @param username
     * @return Result
     */
    public Result deleteUserWorkExperience(String username, int id) {
        // The int id is turned into text by concatenation, so 42 goes out as "42";
        // deleteUserEduation does the same.
        return JsonParser.parse(
                httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/user/deleteUserWorkExperience.do", 1, true, "username", username, "id", id + ""),
                Result.class);
    }

    /**
     * 添加个人教育经历
     *
     * @param username
     * @return
     */
    public Result addUserEduation(String username, String school, String specialty,
                                  String education, String begintime, String endtime, String description) {
        return JsonParser.parse(
                httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/user/addUserEduation.do", 1, true,
                        "username", username, "school", school, "specialty", specialty, "education", education, "begintime", begintime,
                        "endtime", endtime, "description", description),
                Result.class);
    }

    /**
     * Education counterpart of updateUserWorkExperience: it sends id first, then the same seven
     * fields that addUserEduation sends, including education.
     */
    public Result updateUserEduation(String id, String username, String school, String specialty,
                                     String education, String begintime, String endtime, String description) {
        return JsonParser.parse(
                httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/user/updateUserEduation.do", 1, true,
                        "id", id, "username", username, "school", school, "specialty", specialty, "education", education, "begintime", begintime, "endtime", endtime, "description", description),
                Result.class);
    }

    /**
     * 从服务器获取个人教育经历
     *
     * @param username
     * @return
     */
    public EduationExperience.EEResult findUserEduation(String username) {
        return JsonParser.parse(
                httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/user/findUserEduation.do", 1, true, "username", username),
                EduationExperience.EEResult.class);
    }

    /**
     * 删除教育经历
     *
     * @param username
     * @return Result
     */
    public Result deleteUserEduation(String username, int id) {
        return JsonParser.parse(
                httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/user/deleteUserEduation.do", 1, true, "username", username, "id", id + ""),
                Result.class);
    }

    public RosterRelation.RosterRelationResult findRosterRelation(String username) {
        // username is the caller's argument, while myname always comes from
        // BaseApplication.getUserInfo(). getUsername() is called on that result, so it must not be
        // null when this runs. The same holds for every later method that sends myname.
        return JsonParser.parse(httpReq.requesJSONData(
                URL.HOME_URL_TOKEN + "/recommend/findRosterRelation.do", 1, true, "username", username,
                "myname", BaseApplication.getUserInfo().getUsername()), RosterRelation.RosterRelationResult.class);
    }

    /**
     * Sends the company to match and asks for pages of 20; pageNum is passed through as given,
     * unchecked.
     */
    public ManKeepUser.ManKeepUserResult findRosterSameCompany(String username, String company, String pageNum) {
        return JsonParser.parse(httpReq.requesJSONData(
                URL.HOME_URL_TOKEN + "/recommend/findRosterSameCompany.do", 1, true, "username", username,
                "myname", BaseApplication.getUserInfo().getUsername(), "company", company, "pageNum", pageNum, "pageSize", "20"), ManKeepUser.ManKeepUserResult.class);
    }

    public ManKeepUser.ManKeepUserResult findRosterSameSchool(String username, String school, String pageNum) {
        return JsonParser.parse(httpReq.requesJSONData(
                URL.HOME_URL_TOKEN + "/recommend/findRosterSameSchool.do", 1, true, "username", username,
                "myname", BaseApplication.getUserInfo().getUsername(), "school", school, "pageNum", pageNum, "pageSize", "20"), ManKeepUser.ManKeepUserResult.class);
    }


    public ManKeepUser.ManKeepUserResult findSameAttention(String username, String pageNum) {
        return JsonParser.parse(httpReq.requesJSONData(
                URL.HOME_URL_TOKEN + "/recommend/findSameAttention.do", 1, true, "username", username,
                "myname", BaseApplication.getUserInfo().getUsername(), "pageNum", pageNum, "pageSize", "20"), ManKeepUser.ManKeepUserResult.class);
    }

    public ManKeepUser.ManKeepUserResult findSameFollower(String username, String pageNum) {
        return JsonParser.parse(httpReq.requesJSONData(
                URL.HOME_URL_TOKEN + "/recommend/findSameFollower.do", 1, true, "username", username,
                "myname", BaseApplication.getUserInfo().getUsername(), "pageNum", pageNum, "pageSize", "20"), ManKeepUser.ManKeepUserResult.class);
    }

    /**
     * Takes the same parameters as findSameAttention and findSameFollower, but parses into
     * SameFriendRsult instead of ManKeepUserResult.
     */
    public ManKeepUser.SameFriendRsult findSameRoster(String username, String pageNum) {
        return JsonParser.parse(httpReq.requesJSONData(
                URL.HOME_URL_TOKEN + "/recommend/findSameRoster.do", 1, true, "username", username,
                "myname", BaseApplication.getUserInfo().getUsername(), "pageNum", pageNum, "pageSize", "20"), ManKeepUser.SameFriendRsult.class);
    }

    public NewSecendFriend.NewSecendFriendResult findNewFriend(String username, String pageNum) {
        // Unlike its neighbours, this call sends no myname, so it does not touch
        // BaseApplication.getUserInfo(); its page size is 10.
        return JsonParser.parse(httpReq.requesJSONData(
                URL.HOME_URL_TOKEN + "/recommend/findNewFriend.do", 1, true, "username", username, "pageNum", pageNum,
                "pageSize", "10"), NewSecendFriend.NewSecendFriendResult.class);
    }

    /**
     * 获取同一圈子的人列表
     *
     * @param username
     * @param pageNum  页码
     * @return CircleContactsEntity
     */
    public CircleContactsEntity findSameCircle(String username, String pageNum) {
        return JsonParser.parse(
                httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/recommend/findSameCircle.do", 1, true, "username", username,
                        "myname", BaseApplication.getUserInfo().getUsername(), "pageNum", pageNum,
                        "pageSize", "10"), CircleContactsEntity.class);
    }

    /**
     * Two overloads share this name. This one calls findUserResearcher.do with pageSize 50, while
     * the three-argument form below calls searchUserByKeyWord.do and returns a different type.
     */
    public ManKeepUser.ManKeepUserResult findUserResearcher(String username, String pageNum) {
        return JsonParser.parse(httpReq.requesJSONData(
                URL.HOME_URL_TOKEN + "/recommend/findUserResearcher.do", 1, true, "username", username,
                "myname", BaseApplication.getUserInfo().getUsername(), "pageNum", pageNum,
                "pageSize", "50"), ManKeepUser.ManKeepUserResult.class);
    }

    /**
     * The searchword argument goes out under the key "keyword"; otherwise the parameters match the
     * two-argument form, including pageSize 50.
     */
    public SearchMankeepResult findUserResearcher(String username, String searchword, String pageNum) {
        return JsonParser.parse(httpReq.requesJSONData(
                URL.HOME_URL_TOKEN + "/recommend/searchUserByKeyWord.do", 1, true, "username", username,
                "myname", BaseApplication.getUserInfo().getUsername(), "keyword", searchword, "pageNum", pageNum,
                "pageSize", "50"), SearchMankeepResult.class);
    }

}
