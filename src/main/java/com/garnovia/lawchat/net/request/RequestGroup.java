/*
 * Wraps the group and circle server endpoints as synchronous calls through one shared HttpReq.
 * Each method builds a URL from URL.REST_URL or URL.HOME_URL_TOKEN and sends its arguments as
 * alternating name and value strings, or as a JSON body made by JsonParser.toJsonStr. The returned
 * string goes to JsonParser.parse along with the result class the method returns. Instances come
 * only from getInstance, so every caller shares the same HttpReq and any header set on it. Methods
 * with Local in their name send a request through requestLocalJSONData instead of requesJSONData.
 */
package com.garnovia.lawchat.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.CircleDetailEndity;
import com.garnovia.lawchat.model.entity.contacts.group.CreateGroupEntity;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.contacts.group.GroupClassrootResult;
import com.garnovia.lawchat.model.entity.contacts.group.GroupDelImg;
import com.garnovia.lawchat.model.entity.contacts.group.GroupEntityResult;
import com.garnovia.lawchat.model.entity.contacts.group.GroupListResult;
import com.garnovia.lawchat.model.entity.near.LightChatResult;
import com.garnovia.lawchat.model.entity.near.NearGroupResult;
import com.garnovia.lawchat.model.entity.user.Member;
import com.garnovia.lawchat.net.HttpReq;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchatlib.uitl.Logger;

import java.io.Serializable;

@SuppressWarnings("UnusedDeclaration")
public class RequestGroup {
    /**
     * Lazily created single instance, assigned only inside the synchronized getInstance.
     */
    private static RequestGroup requestAction;
    /**
     * Shared by every request method, so a header added in setAdmins or cancleAdmins reaches any
     * request made before it is removed.
     */
    private HttpReq httpReq;
    private Context mContext;

    private RequestGroup() {
        // The context comes from BaseApplication, not from a caller, so getInstance takes no
        // argument and the singleton keeps no caller's context.
        mContext = BaseApplication.getAppContext();
        httpReq = new HttpReq(mContext);
    }

    /**
     * synchronized makes the null check and the construction one step, so two threads calling at
     * once still get one instance and one HttpReq.
     */
    public static synchronized RequestGroup getInstance() {
        if (requestAction == null) {
            requestAction = new RequestGroup();
        }
        return requestAction;
    }

    /**
     * 创建群组
     */
    public GroupEntityResult creatGroup(CreateGroupEntity group) {
        // The whole entity is serialized and sent as the JSON body, unlike most methods here,
        // which send name/value pairs.
        String json = JsonParser.toJsonStr(group);
        return JsonParser.parse(httpReq.requesJSONData(URL.REST_URL
                + "/mucgroup", 3, true, json), GroupEntityResult.class);
    }

    /**
     * 修改群组
     */
    public GroupEntityResult updateGroup(String roomid, String grouptype,
                                         CreateGroupEntity group) {
        String json = JsonParser.toJsonStr(group);
        // roomid and grouptype are joined into the query string directly, while the entity travels
        // as the body.
        String jsonb = httpReq.requesJSONData(URL.REST_URL + "/mucgroup/update?roomid="
                + roomid + "&grouptype=" + grouptype, 3, true, json);
        // Logs the outgoing body, not the server reply held in jsonb.
        Logger.i("eee", json);
        return JsonParser.parse(jsonb,
                GroupEntityResult.class);
    }

    /**
     * 删除一个圈子图片
     * @param roomid
     * @param filepath
     */
    public GroupDelImg delImg(String roomid, String filepath) {
        // Name/value pairs follow the URL in order, here roomid and then imgpath, with imgpath
        // carrying filepath.
        String jstr = httpReq.requesJSONData(URL.REST_URL + "/mucgroup/delroompic", 1, true, "roomid", roomid, "imgpath", filepath);
        return JsonParser.parse(jstr, GroupDelImg.class);
    }

    /**
     * 获取群组列表
     */
    public GroupListResult getGroupList(String username, int grouptype,
                                        int cursor, int stepsize) {
        // Integers become strings through + "": grouptype 2, cursor 0 and stepsize 20 are sent as
        // "2", "0" and "20". cursor and stepsize page through the list.
        String json = httpReq.requesJSONData(URL.REST_URL + "/mucgroup/my", 0,
                true, "username", username, "grouptype", grouptype + "",
                "cursor", cursor + "", "stepsize", stepsize + "");
        return JsonParser.parse(json, GroupListResult.class);
    }

    /**
     * 获取本地缓存群组列表
     */
    public GroupListResult getGroupLocalList(String username, int grouptype,
                                             int cursor, int stepsize) {
        // Same URL and parameters as getGroupList, read through requestLocalJSONData and parsed
        // into the same GroupListResult type.
        String json = httpReq.requestLocalJSONData(URL.REST_URL + "/mucgroup/my", 0,
                true, "username", username, "grouptype", grouptype + "",
                "cursor", cursor + "", "stepsize", stepsize + "");
        return JsonParser.parse(json, GroupListResult.class);
    }

    /**
     * 从相关群组类型下搜索群组
     */
    public GroupListResult searchGroupList(String grouptype, String search,
                                           int cursor, int stepsize) {
        // Same base path as creatGroup, but this sends name/value parameters instead of a JSON
        // body and parses a list result.
        String json = httpReq.requesJSONData(URL.REST_URL + "/mucgroup", 0,
                true, "grouptype", grouptype, "search", search, "cursor", cursor
                        + "", "stepsize", stepsize + "");
        return JsonParser.parse(json, GroupListResult.class);
    }

    /**
     * 查看群组详情
     */
    public Group getGroupDetail(String roomname, String username) {
        // Looks a group up by room name. The key is sent as roomName with a capital N, while the
        // member calls use roomname.
        String json = httpReq.requesJSONData(URL.REST_URL
                + "/mucgroup/detailbyname", 0, true, "roomName", roomname,
                "username", username);
        return JsonParser.parse(json, Group.class);
    }

    /**
     * 查看圈子详情
     */
    public CircleDetailEndity getCircleDetail(String roomName, String username) {
        // Goes to HOME_URL_TOKEN rather than REST_URL and passes false as the third argument, as
        // the other userCircle calls do.
        String json = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/userCircle/searchCircleByRoomName.do", 0, false, "username", username, "roomName",
                roomName);
        return JsonParser.parse(json, CircleDetailEndity.class);
    }

    /**
     * 修改圈子背景图片或头像
     *
     * @param imageName    新图片路径
     * @param oldImageName 老图片名
     * @return Result
     */
    public Result updateCircleImage(String circleNo, String oldImageName, String imageName, int type) {
        // type is sent as category, and the two image names go as imagename and oldimagename.
        String state = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/utils/updateCircleImage.do", 0, false, "circleNo", circleNo, "imagename", imageName, "oldimagename", oldImageName, "size", "123", "category", "" + type);
        return JsonParser.parse(state, Result.class);
    }

    /**
     * 查看群组详情
     */
    public Group getGroupDetailLocal(String roomname, String username) {
        // Local counterpart of getGroupDetail, with an identical URL and identical parameters.
        String json = httpReq.requestLocalJSONData(URL.REST_URL
                + "/mucgroup/detailbyname", 0, true, "roomName", roomname,
                "username", username);
        return JsonParser.parse(json, Group.class);
    }

    /**
     * 请求群类别数据
     */
    public GroupClassrootResult getGroupClassroot() {
        // Takes no parameters. Root categories and the full list from getGroupClassAll both parse
        // into GroupClassrootResult.
        String json = httpReq.requesJSONData(URL.REST_URL
                + "/mucgroup/classroot", 0, true);
        return JsonParser.parse(json, GroupClassrootResult.class);
    }

    /**
     * 请求群类别数据
     */
    public GroupClassrootResult getGroupClassAll() {
        // Same result type as getGroupClassroot, but fetched from the classall path.
        String json = httpReq.requesJSONData(URL.REST_URL
                + "/mucgroup/classall", 0, true);
        return JsonParser.parse(json, GroupClassrootResult.class);
    }

    public GroupClassrootResult getLocalGroupClass() {
        // Local counterpart of getGroupClassAll, with the same URL and no parameters.
        String json = httpReq.requestLocalJSONData(URL.REST_URL
                + "/mucgroup/classall", 0, true);
        return JsonParser.parse(json, GroupClassrootResult.class);
    }

    public GroupClassrootResult getGroupoClasssub(String parentid) {
        // parentid chooses whose sub-categories come back, in the same GroupClassrootResult shape.
        String json = httpReq.requesJSONData(URL.REST_URL + "/mucgroup/classsub",
                0, true, "parentid", parentid);
        return JsonParser.parse(json, GroupClassrootResult.class);
    }

    /**
     * 添加加群
     */
    public GroupEntityResult addToGroup(String username, String roomname,
                                        int grouptype, String noteword) {
        // Shares the /mucgroup/member path with exitgroup. Only the second argument and the extra
        // grouptype and noteword fields differ.
        String json = httpReq.requesJSONData(URL.REST_URL + "/mucgroup/member",
                1, true, "username", username, "roomname", roomname,
                "grouptype", grouptype + "", "noteword", noteword);
        return JsonParser.parse(json, GroupEntityResult.class);
    }

    /**
     * 删除退群
     */
    public GroupEntityResult exitgroup(String username, String RoomName) {
        // Keyed by username and room name, while dissGroup is keyed by room id.
        String json = httpReq.requesJSONData(URL.REST_URL + "/mucgroup/member", 2,
                true, "username", username, "roomname", RoomName);
        return JsonParser.parse(json, GroupEntityResult.class);
    }

    /**
     * 删除群组
     */
    public GroupEntityResult dissGroup(String RoomId) {
        // Takes the room id rather than a room name.
        String json = httpReq.requesJSONData(
                URL.REST_URL + "/mucgroup/deleteroom", 1, true, "roomid", RoomId);
        return JsonParser.parse(json, GroupEntityResult.class);
    }

    /**
     * 判断是否有同名群组
     */
    public GroupEntityResult isSameGroupName(String Roomname) {
        String json = httpReq.requesJSONData(URL.REST_URL
                + "/mucgroup/checkgroupname", 0, true, "roomname", Roomname);
        return JsonParser.parse(json, GroupEntityResult.class);
    }

    /**
     * 置顶消息
     */
    public GroupEntityResult setMostuse(int roomid, String username, int mostuse) {
        // roomid is turned into text, and mostuse is sent under the name type.
        String json = httpReq.requesJSONData(URL.REST_URL
                + "/mucgroup/setmostuse", 1, true, "roomid", roomid + "",
                "username", username, "type", mostuse + "");
        return JsonParser.parse(json, GroupEntityResult.class);
    }

    /**
     * 踢出群
     */
    public GroupEntityResult kitOupGroup(int roomid, String usernames) {
        // myusername is read from BaseApplication.getUserInfo() at call time, so user info must be
        // set there before this runs. usernames is passed through as a single string.
        String json = httpReq.requesJSONData(URL.REST_URL
                + "/mucgroup/member/kickout", 2, true, "myusername",
                BaseApplication.getUserInfo().getUsername(),
                "roomid", roomid + "", "usernames", usernames);
        return JsonParser.parse(json, GroupEntityResult.class);
    }

    /**
     * 邀请入群
     */
    public GroupEntityResult inviteIntoGroup(int roomid, String usernames,
                                             String invitername, int grouptype) {
        // roomid and grouptype are stringified. usernames and invitername are sent as given.
        String json = httpReq.requesJSONData(URL.REST_URL
                + "/mucgroup/member/invite", 1, true, "roomid", roomid + "",
                "usernames", usernames, "invitername", invitername, "grouptype",
                grouptype + "");
        return JsonParser.parse(json, GroupEntityResult.class);
    }

    /**
     * 设置管理员
     */
    public GroupEntityResult setAdmins(int roomid, String usernames) {
        // The account header is set on the shared HttpReq for this one request. It has to be
        // removed afterwards, or every later request from any method would carry it.
        String header = "account";
        String account = BaseApplication.getUserInfo().getUserRelativeName();
        httpReq.addHeader(header, account);
        String json = httpReq.requesJSONData(URL.REST_URL
                + "/mucgroup/admins", 1, true, "roomid", roomid + "",
                "username", usernames);
        // Removed once the request has returned and before parsing, so the header covers exactly
        // this call.
        httpReq.removeHeader(header);
        return JsonParser.parse(json, GroupEntityResult.class);
    }

    /**
     * 取消管理员
     */
    public GroupEntityResult cancleAdmins(int roomid, String username) {
        // Same header handling as setAdmins around the same /mucgroup/admins path, with a
        // different second argument.
        String header = "account";
        String account = BaseApplication.getUserInfo().getUserRelativeName();
        httpReq.addHeader(header, account);
        String json = httpReq.requesJSONData(URL.REST_URL + "/mucgroup/admins",
                2, true, "roomid", roomid + "", "username", username);
        httpReq.removeHeader(header);
        return JsonParser.parse(json, GroupEntityResult.class);
    }

    /**
     * 获取群热门推荐分类
     */
    public GroupClassrootResult achieveFirstClassifyGroup() {
        // No parameters. The categories parse into the same type as the other class calls.
        String json = httpReq.requesJSONData(URL.REST_URL + "/mucgroup/hotclass",
                0, true);
        return JsonParser.parse(json, GroupClassrootResult.class);
    }

    /**
     * 获取附近群
     */
    public NearGroupResult queryNearGroup(double longitude, double latitude) {
        // Longitude is sent as locationX and latitude as locationY, each through String.valueOf,
        // so 116.4 becomes "116.4".
        String str = httpReq.requesJSONData(URL.REST_URL
                + "/mucgroup/querybydistance", 0, true, "locationX",
                String.valueOf(longitude), "locationY", String.valueOf(latitude));
        return JsonParser.parse(str, NearGroupResult.class);
    }

    /**
     * 获取附近群缓存
     */
    public NearGroupResult queryLocalNearGroup(double longitude, double latitude) {
        // Local counterpart of queryNearGroup. Passing the same coordinates yields the same
        // parameter strings.
        String str = httpReq.requestLocalJSONData(URL.REST_URL
                + "/mucgroup/querybydistance", 0, true, "locationX",
                String.valueOf(longitude), "locationY", String.valueOf(latitude));
        return JsonParser.parse(str, NearGroupResult.class);
    }

    /**
     * 热门推荐
     */
    public NearGroupResult queryHotRecommendGroup(int cursor) {
        // The page size is fixed at "20" and only cursor varies. The username is taken from
        // BaseApplication.getUserInfo().
        String str = httpReq.requesJSONData(URL.REST_URL + "/mucgroup/gethot", 0, false, "username",
                BaseApplication.getUserInfo().getUsername(), "cursor", "" + cursor, "stepsize", "20");
        Logger.i("test", "queryHotRecommendGroup==========" + str);
        return JsonParser.parse(str, NearGroupResult.class);

    }

    /**
     * 查询群
     */
    public LightChatResult queryGroup(int pageNum, int type, String keyword) {
        // Pages by pageNum with a fixed pageSize of 20 and filters by type and keyword. It targets
        // HOME_URL_TOKEN and parses a LightChatResult.
        String str = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/mucgroup/findOfmucroomList.do", 1, false, "username", BaseApplication.getUserInfo().getUsername(), "pageNum", pageNum + "", "pageSize", "20", "type", "" + type, "keyword", keyword);
        return JsonParser.parse(str, LightChatResult.class);

    }

    /**
     * 本地热门推荐
     */
    public NearGroupResult queryLocalHotRecommendGroup() {
        // Unlike queryHotRecommendGroup, this sends no username, cursor or stepsize, and it passes
        // true as the third argument.
        String str = httpReq.requestLocalJSONData(URL.REST_URL + "/mucgroup/gethot", 0, true);
        return JsonParser.parse(str, NearGroupResult.class);
    }

    /**
     * 类型查群
     */
    public NearGroupResult queryGroupFromClassify(String parentid, String childid) {
        // Stays null unless exactly one of parentid and childid is non-empty.
        String str = null;
        // Only childid is given: parentid "" and childid "12" query with classsub=12.
        if (TextUtils.isEmpty(parentid) && !TextUtils.isEmpty(childid)) {
            str = httpReq.requesJSONData(URL.REST_URL + "/mucgroup/querybyclass", 0, true, "classsub", childid);
        } else if (!TextUtils.isEmpty(parentid) && TextUtils.isEmpty(childid)) {
            // Only parentid is given, so the query uses classroot. If both or neither are set, no
            // request is made and null is logged and parsed.
            str = httpReq.requesJSONData(URL.REST_URL + "/mucgroup/querybyclass", 0, true, "classroot", parentid);
        }
        Logger.i("test", str);
        return JsonParser.parse(str, NearGroupResult.class);
    }

    /**
     * 同意或拒绝入群请求
     */
    public Result agreeOrRejectApply(String username, String roomname, int roomid, int process, String memo) {
        // memo is sent under the name noteword, the same field addToGroup uses. process is
        // stringified.
        String str = httpReq.requesJSONData(URL.REST_URL + "/mucgroup/member/processapply", 1, false, "username", username, "roomname", roomname, "roomid", roomid + "", "process", process + "", "noteword", memo);
        return JsonParser.parse(str, Result.class);
    }


    /**
     * 查询圈子成员
     */
    public Member selectAllUserByCircleNo(String username, String circleNo,
                                          int category, int pageNum, int pageSize) {
        // category, pageNum and pageSize are stringified, and the member page is parsed into
        // Member.
        String str = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/userCircle/selectAllUserByCircleNo.do", 0, false, "username", username, "circleNo", circleNo, "category", "" + category, "pageNum", pageNum + "", "pageSize", pageSize + "");
        return JsonParser.parse(str, Member.class);
    }

    /**
     * 圈子说明
     */
    public Result modifyCityCircleOrThemeDes(String circleid, String content, int category) {
        // circleid goes as id, and category goes as isCityCircleOrTheme.
        String str = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/citycircle/modifyCityCircleOrThemeDes.do", 0, false, "id", circleid,
                "content", content, "isCityCircleOrTheme", "" + category);
        return JsonParser.parse(str, Result.class);
    }

    /**
     * 为圈子创建群聊房间
     */
    public Result createMucRoom(String circleNo, int candiscoverjid) {
        // candiscoverjid is sent as canDiscoverJID in text form.
        String str = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/userCircle/createMucRoom.do", 0, false, "circleNo",
                circleNo, "canDiscoverJID", "" + candiscoverjid);
        return JsonParser.parse(str, Result.class);
    }

    /**
     * 群/圈子启用
     */
    public Result groupEnable(String grouproomid, String createusername) {
        // groupEnable and groupDisable take the same parameters and differ only in path.
        String str = httpReq.requesJSONData(URL.REST_URL + "/mucgroup/enable", 1, false, "roomid", grouproomid, "username", createusername);
        return JsonParser.parse(str, Result.class);
    }

    /**
     * 群/圈子禁用
     */
    public Result groupDisable(String grouproomid, String createusername) {
        String str = httpReq.requesJSONData(URL.REST_URL + "/mucgroup/disable", 1, false, "roomid", grouproomid, "username", createusername);
        return JsonParser.parse(str, Result.class);
    }

    /**
     * 禁言
     */
    public Result groupBlock(String username, String roomid, String membername, String minutes) {
        // minutes is passed through as a string, so the caller formats the duration.
        String str = httpReq.requesJSONData(URL.REST_URL + "/mucgroup/block", 1, false, "username", username, "roomid", roomid, "membername", membername, "minutes", minutes);
        return JsonParser.parse(str, Result.class);
    }

    /**
     * 解禁
     */
    public Result groupUnBlock(String username, String roomid, String membername) {
        // Same fields as groupBlock without minutes, on the unblock path.
        String str = httpReq.requesJSONData(URL.REST_URL + "/mucgroup/unblock", 1, false, "username", username, "roomid", roomid, "membername", membername);
        return JsonParser.parse(str, Result.class);
    }

    /**
     * 全员禁言
     */
    public Result groupBlockall(String roomid, String username) {
        // Room-wide counterpart of groupBlock. It takes no member name and no duration.
        String str = httpReq.requesJSONData(URL.REST_URL + "/mucgroup/blockall", 1, false, "roomid", roomid, "username", username);
        return JsonParser.parse(str, Result.class);
    }

    /**
     * 全员解禁
     */
    public Result groupUnblockall(String roomid, String username) {
        String str = httpReq.requesJSONData(URL.REST_URL + "/mucgroup/unblockall", 1, false, "roomid", roomid, "username", username);
        return JsonParser.parse(str, Result.class);
    }

    /**
     * 群信息
     */
    public Result modifyCityCircleOrThemeInfo(String circleid, String circleName, int classid, String groupcode
            , String parentcode, int canDiscoverJID, String content, int category, String village) {
        // Most values are prefixed with "", so a null argument is sent as the text "null" instead
        // of null. circleid, content and village are passed as they are.
        String str = httpReq.requesJSONData(URL.HOME_URL_TOKEN + "/citycircle/modifyCityCircleOrThemeInfo.do", 0, false, "username", BaseApplication.getUserInfo().getUsername()
                , "id", circleid,
                "themename", "" + circleName, "catetory", "" + classid, "code", "" + groupcode, "pcode", "" + parentcode, "candiscoverjid", "" + canDiscoverJID
                , "content", content, "isCityCircleOrTheme", "" + category, "username", village);
        return JsonParser.parse(str, Result.class);
    }

    /**
     * 得到入群时间
     */
    public JointimeResult requestJointime(String username, String roomname) {
        // The reply is parsed into the JointimeResult nested below.
        String json = httpReq.requesJSONData(URL.REST_URL + "/mucgroup/jointime", 0, false, "username", username, "roomname", roomname);
        return JsonParser.parse(json, JointimeResult.class);
    }

    /**
     * Extends Result with a typed data field, so JsonParser can fill in the join time next to the
     * common result fields.
     */
    public static class JointimeResult extends Result {
        public Jointime data;

        /**
         * Holds the join time as the raw string from the reply, with no date parsing.
         */
        public static class Jointime implements Serializable {
            public String jointime;
        }
    }
}
