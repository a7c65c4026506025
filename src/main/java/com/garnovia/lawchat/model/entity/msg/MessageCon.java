/*
 * Models one chat message as exchanged in JSON through Gson, plus client-side display and delivery
 * state. Integer constants name the message kinds and the send and receive states that the int
 * fields hold, with no check that a stored value is one of them. Wire fields map to JSON keys
 * through @SerializedName, while the remaining fields are local flags, counters and timestamps set
 * through plain accessors. Equality is decided by send time alone, and getUsername passes the
 * stored name through UserNameUtil before returning it.
 */
package com.garnovia.lawchat.model.entity.msg;

import com.google.gson.annotations.SerializedName;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.utils.UserNameUtil;

public class MessageCon extends Result {

    /**
     * Pins the Java serialization version so previously serialized instances stay readable after
     * compatible changes to the class.
     */
    private static final long serialVersionUID = 8980811826561615250L;

    /**
     * Plain int codes rather than an enum, so nothing here rejects other values; SEND shares the
     * value 1 with SEND_STATE_SUCCESS and RECEIVE_STATE_SUCCESS, so the field a code is compared
     * against has to be known.
     */
    public final static int SEND = 1;// 发送
    public final static int RECIVE = 0;// 接受
    /**
     * 消息发送状态-发送中
     */
    public final static int SEND_STATE_SENDING = 0;
    /**
     * 消息发送状态-发送成功
     */
    public final static int SEND_STATE_SUCCESS = 1;
    /**
     * 消息发送状态-发送失败
     */
    public final static int SEND_STATE_FAILD = 2;

    /**
     * 消息接收状态-接收成功
     */
    public final static int RECEIVE_STATE_SUCCESS = 1;
    /**
     * 消息接收状态-接收失败
     */
    public final static int RECEIVE_STATE_FAILD = 2;
    /**
     * 用户警告消息-TYPE=-100
     */
    public final static int MSG_TYPE_WARNING = -100;
    /**
     * 文字消息-TYPE=0
     */
    public final static int MSG_TYPE_TXT = 0;
    /**
     * 图片消息-TYPE=1
     */
    public final static int MSG_TYPE_IMG = 1;
    /**
     * 音频消息-TYPE=2
     */
    public final static int MSG_TYPE_VOICE = 2;
    /**
     * 地理位置消息-TYPE=3
     */
    public final static int MSG_TYPE_LOCATION = 3;
    /**
     * 视频消息-TYPE=4
     */
    public final static int MSG_TYPE_VIDEO = 4;
    /**
     * 文件消息-TYPE=5
     */
    public final static int MSG_TYPE_OTHERFILE = 5;
    /**
     * 视频通话消息-TYPE=9
     */
    public final static int MSG_TYPE_CALL_VIDEO = 9;
    /**
     * 音频通话消息-TYPE=10
     */
    public final static int MSG_TYPE_CALL_AUDIO = 10;
    /**
     * 视频通话历史记录消息-TYPE=11
     */
    public final static int MSG_TYPE_CALL_VIDEO_HISTORY = 11;
    /**
     * 音频通话历史记录消息-TYPE=12
     */
    public final static int MSG_TYPE_CALL_AUDIO_HISTORY = 12;
    /**
     * 用户名片消息-TYPE=20
     */
    public final static int MSG_TYPE_USER_CARD = 20;
    /**
     * 群名片消息-TYPE=21
     */
    public final static int MSG_TYPE_GROUP_CARD = 21;
    /**
     * 话题名片消息-TYPE=22
     */
    public final static int MSG_TYPE_TOPIC = 22;
    /**
     * 官方号名片消息-TYPE=23
     */
    public final static int MSG_TYPE_OFFICAL_CARD = 23;
    /**
     * 撤回消息-TYPE=30
     */
    public final static int MSG_TYPE_REVOCATION = 30;
    /**
     * 新消息推送-TYPE=101
     */
    public final static int MSG_TYPE_PUSH_NEWTOPIC = 101;
    /**
     * 点赞消息推送-TYPE=102
     */
    public final static int MSG_TYPE_PUSH_LIKETOPIC = 102;
    /**
     * 评论消息推送-TYPE=103
     */
    public final static int MSG_TYPE_PUSH_COMMENTTOPIC = 103;
    /**
     * 证书信息-TYPE=104
     */
    public final static int MSG_TYPE_CERTIFICATE = 104;
    /**
     * 入群申请-TYPE=201
     */
    public final static int MSG_TYPE_GROUP_APPLY = 201;
    /**
     * 入群申请通过-TYPE=202
     */
    public final static int MSG_TYPE_GROUP_APPLY_ACCEPT = 202;
    /**
     * 入群申请拒绝-TYPE=203
     */
    public final static int MSG_TYPE_GROUP_APPLY_REJECT = 203;
    /**
     * 群邀请-TYPE=204
     */
    public final static int MSG_TYPE_GROUP_INVITE = 204;
    /**
     * 讨论组邀请-TYPE=205
     */
    public final static int MSG_TYPE_GROUPDISCUSS_INVITE = 205;
    /**
     * 踢出群-TYPE=206
     */
    public final static int MSG_TYPE_GROUP_KICKOUT = 206;
    /**
     * 群内批量踢人-TYPE=207
     */
    public final static int MSG_TYPE_GROUP_MUTIL_KICKOUT = 207;

    /**
     * 群信息变动通知(不需要提示用户)-TYPE=209
     */
    public final static int MSG_TYPE_GROUP_CONTENT_UPDATED = 209;
    /**
     * 群解散-TYPE=220
     */
    public final static int MSG_TYPE_GROUP_DISABLE = 220;
    /**
     * 群信息-TYPE=221
     */
    public final static int MSG_TYPE_GROUP_ENABLE = 221;
    /**
     * 全员禁言-TYPE=222
     */
    public final static int MSG_TYPE_GROUP_SHUTUP = 222;
    /**
     * 取消禁言-TYPE=223
     */
    public final static int MSG_TYPE_GROUP_UNSHUTUP = 223;
    /**
     * 申请好友-TYPE=301
     */
    public final static int MSG_TYPE_SET_FOLLOWING = 301;
    /**
     * 同意好友-TYPE=302
     */
    public final static int MSG_TYPE_UNSET_FOLLOWING = 302;
    /**
     * 删除好友-TYPE=303
     */
    public final static int MSG_TYPE_REMOVE_FOLLOWING = 303;
    /**
     * 律市消息-TYPE=601
     */
    public final static int MSG_TYPE_MARKET_REPLY = 601;
    /**
     * 红包消息-TYPE=501
     */
    public final static int MSG_TYPE_RED_PACKET = 501;
    /**
     * 收/发红包ack-TYPE=502
     */
    public final static int MSG_TYPE_RED_PACKET_ACK = 502;
    /**
     * 用户级别消息-TYPE=701
     */
    public final static int MSG_TYPE_USER_LEVEL = 701;
    /**
     * 律媒欢迎消息-富文本-TYPE=402
     */
    public final static int MSG_TYPE_WEMEIDIA_WELCOME_RICH = 402;
    /**
     * 律媒群欢迎消息-富文本-TYPE=403
     */
    public final static int MSG_TYPE_WEMEIDIA_WELCOME_RICH_GROUP = 403;
    /**
     * 律媒欢迎消息-图片-TYPE=404
     */
    public final static int MSG_TYPE_WEMEIDIA_WELCOME_PICTURE = 404;
    /**
     * 律媒欢迎消息-视频-TYPE=405
     */
    public final static int MSG_TYPE_WEMEIDIA_WELCOME_VIDEO = 405;
    /**
     * 律媒欢迎消息-视频预览图-TYPE=406
     */
    public final static int MSG_TYPE_WEMEIDIA_WELCOME_VIDEO_PREVIEW = 406;
    /**
     * 律媒欢迎消息-赠言-TYPE=401
     */
    public final static int MSG_TYPE_WEMEIDIA_WELCOME_TEXT = 401;
    /**
     * 通知消息-TYPE=9930
     */
    public final static int MSG_TYPE_GROUP_NOTIFY = 9930;
    /**
     * 律务圈内对话-TYPE=9931
     */
    public final static int MSG_TYPE_GROUP = 9931;
    /**
     * 打招呼消息-TYPE=9932
     */
    public final static int MSG_TYPE_SAY_HELLO = 9932;
    /**
     * 添加好友申请-TYPE=9921
     */
    public final static int MSG_TYPE_ADD_USER = 9921;
    /**
     * 同意好友申请-TYPE=9922
     */
    public final static int MSG_TYPE_ADD_USER_AGREE = 9922;
    /**
     * 删除好友-TYPE=9923
     */
    public final static int MSG_TYPE_FRIEND_DELETE = 9923;

    /**
     * 我邀请入群
     */
    public final static int MSG_TYPE_GROUP_I_ACCEPT = 288;

    /**
     * 我邀请退群
     */
    public final static int MSG_TYPE_GROUP_I_REJECT = 289;// 拒绝

    /**
     * Gson reads and writes this field under the JSON key redEnvelopeId, so the wire name changes
     * only with the annotation, not with the Java name.
     */
    @SerializedName("redEnvelopeId")
    private String out_order_no;// 订单id
    /**
     * Mapped to the JSON key sendType; the JSON key type belongs to msgType below, so getType
     * returns this send mode while getMsgType returns the message kind.
     */
    @SerializedName("sendType")
    private int type;// 消息的类型：串行，并行
    /**
     * Unannotated fields such as this one use their own Java names as JSON keys under Gson's
     * default naming.
     */
    private int removeIndex;
    private String id;
    private String version;// 消息版本号
    /**
     * Numeric id kept apart from the string id above; toString prints this one and leaves id out.
     */
    private long _id;
    /**
     * Stored as received; getUsername returns UserNameUtil.getCutName of it, while Gson, which
     * reads fields rather than getters, writes this raw value.
     */
    private String username;// 发送消息的用户的username
    private String nickname;
    private String markname;
    /**
     * A new instance starts at 0, which is SEND_STATE_SENDING, so it reads as still sending until
     * a result is set.
     */
    private int sendState;// 消息发送状态-0表示正在发送，1表示发送成功，2表示发送失败
    /**
     * Starts at 0, which matches neither RECEIVE_STATE_SUCCESS nor RECEIVE_STATE_FAILD until a
     * receive result is stored.
     */
    private int receiveState;// 消息接收状态-1表示接收成功,2表示接收失败
    /**
     * Filled from the JSON key type; when that key is absent the value stays 0, the same as
     * MSG_TYPE_TXT, so any check against these constants treats an untyped message as text.
     */
    @SerializedName(value = "type")
    private int msgType;// 消息类型-0表示文字消息，1表示图片消息，2表示语音消息，3表示位置信息，4表示视频消息（加密和非加密的都有）、5表示文件、6表示图文消息、7表示活动消息、8业务端org消息、9通话
    private boolean isPlay; // "播放动画" 为true
    private int isRead; // 消息状态：0-未读,1-已读
    private int userType; // 当userType不为0时，内容居中。
    private int userPriority; // vip会员等级

    /**
     * Gson maps this field to the JSON key avatarfile.
     */
    @SerializedName(value = "avatarfile")
    private String userHead;// 通过username和avatarfile获取用户头像
    /**
     * Gson maps content, fromUser and toUser to the short keys msg, from and to, while the getters
     * and setters keep the longer Java names.
     */
    @SerializedName(value = "msg")
    private String content;// 消息的内容
    @SerializedName(value = "from")
    private String fromUser;// 消息的发送方
    @SerializedName(value = "to")
    private String toUser;// 消息的接收人

    /**
     * Starts empty rather than null, so equals can call getSendTime().equals on a fresh instance;
     * two messages that both keep this default compare equal.
     */
    private String sendTime = ""; // 消息的发送时间
    private String sendTimeDistance = null; // 消息的发送时间
    private String location = ""; // 地址
    private String address = "";
    /**
     * Mapped to the JSON key file; stays empty, not null, when that key is absent.
     */
    @SerializedName(value = "file")
    private String fileUrl = ""; // 文件、图片及视频地址
    private String videoPicPath; // 视频瞬间时需要发送的视频截屏图片路径
    /**
     * Starts at -1, a value no real recording length takes, so an unset length stays distinct from
     * a zero-second one.
     */
    private int recordTime = -1; // 录音时间
    private boolean isSendToService = false; // 消息是否在重连一中至服务器，默认没有在发送

    /**
     * These three flags start true, so each stays on unless cleared through its own setter,
     * including after Gson deserialization with the key absent.
     */
    private boolean isSound = true;
    private boolean isVibration = true;
    private boolean isNotify = true;
    private int snapchat; //阅后即焚（秒）
    private boolean isSnapChatLooked = false; //阅后即焚-是否为已查看
    private boolean isSelect; // 删除机制

    private boolean isSAIgnore;//是否忽略SA统计
    private long endtime; // 套餐结束时间（毫秒）
    private boolean isWebSyncMsg;//是否是手机同步到web的消息
    private String naturename;//证书书名
    private boolean isMsgReceipt;//已读回执
    private int errCode;// 错误类型码

    /**
     * Start as claimable and not finished; isGetRedPacket and isRPOver are set independently, so
     * nothing here keeps the two consistent.
     */
    private boolean isGetRedPacket = true;// 是否可以领取红包
    private boolean isRPOver = false;// 是否领取完毕或领取过期

    /**
     * Independent of sendTimeDistance: storing a distance string does not turn this flag on.
     */
    private boolean isShowTimeDistance;//是否显示时间距离

    private long rongId; //存入融云后的数据库条目id

    /**
     * Gson calls a no-argument constructor when one exists, so the field initializers above, such
     * as recordTime = -1 and the true notification flags, apply to any key missing from the JSON.
     */
    public MessageCon() {
    }

    public boolean isSound() {
        return isSound;
    }

    public void setSound(boolean isSound) {
        this.isSound = isSound;
    }

    public boolean isVibration() {
        return isVibration;
    }

    public void setVibration(boolean isVibration) {
        this.isVibration = isVibration;
    }

    public boolean isNotify() {
        return isNotify;
    }

    public void setNotify(boolean isNotify) {
        this.isNotify = isNotify;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean isSAIgnore() {
        return isSAIgnore;
    }

    public void setSAIgnore(boolean SAIgnore) {
        isSAIgnore = SAIgnore;
    }

    public void setArgumentValue(MessageCon messageCon){
    }

    public String getVideoPicPath() {
        return videoPicPath;
    }

    public void setVideoPicPath(String videoPicPath) {
        this.videoPicPath = videoPicPath;
    }

    /**
     * Lists only a subset of fields and reads username directly, so it shows the stored name
     * rather than the cut one from getUsername; the label type= prints the send mode and msgType
     * the message kind.
     */
    @Override
    public String toString() {
        return "MessageCon [_id=" + _id + ", username=" + username
                + ", nickname=" + nickname + ", markname=" + markname
                + ", sendState=" + sendState + ", receiveState="
                + receiveState + ", msgType=" + msgType + ", type="
                + type + ", isPlay=" + isPlay + ", isRead="
                + isRead + ", userType=" + userType
                + ", userPriority=" + userPriority + ", userHead="
                + userHead + ", content=" + content + ", fromUser="
                + fromUser + ", toUser=" + toUser + ", sendTime="
                + sendTime + ", sendTimeDistance=" + sendTimeDistance
                + ", location=" + location + ", address=" + address
                + ", fileUrl=" + fileUrl + ", recordTime="
                + recordTime + "]";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns the send mode read from sendType, not the message kind.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSendState() {
        return sendState;
    }

    public long getRongId() {
        return rongId;
    }

    public void setRongId(long rongId) {
        this.rongId = rongId;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public int getRemoveIndex() {
        return removeIndex;
    }

    public void setRemoveIndex(int removeIndex) {
        this.removeIndex = removeIndex;
    }

    public int getSnapchat() {
        return snapchat;
    }

    public void setSnapchat(int snapchat) {
        this.snapchat = snapchat;
    }

    public boolean isSnapChatLooked() {
        return isSnapChatLooked;
    }

    public void setSnapChatLooked(boolean snapChatLooked) {
        isSnapChatLooked = snapChatLooked;
    }

    public String getNaturename() {
        return naturename;
    }

    public void setNaturename(String naturename) {
        this.naturename = naturename;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    /**
     * Returns the kind read from the JSON key type, for comparison with the MSG_TYPE constants,
     * e.g. 501 for MSG_TYPE_RED_PACKET.
     */
    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * Returns the stored name after UserNameUtil.getCutName, so a value passed to setUsername may
     * not read back unchanged.
     */
    public String getUsername() {
        return UserNameUtil.getCutName(username);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    /**
     * The only value equals compares.
     */
    public String getSendTime() {
        return sendTime;
    }

    public boolean isSendToService() {
        return isSendToService;
    }

    public void setSendToService(boolean isSendToService) {
        this.isSendToService = isSendToService;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    public int getReceiveState() {
        return receiveState;
    }

    public void setReceiveState(int receiveState) {
        this.receiveState = receiveState;
    }

    /**
     * An int rather than a boolean, so callers compare against 0 and 1 instead of testing a flag.
     */
    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getUserPriority() {
        return userPriority;
    }

    public void setUserPriority(int userPriority) {
        this.userPriority = userPriority;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean isPlay) {
        this.isPlay = isPlay;
    }

    public String getSendTimeDistance() {
        return sendTimeDistance;
    }

    /**
     * Milliseconds per the field, so compare it with a millisecond clock such as
     * System.currentTimeMillis.
     */
    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public void setSendTimeDistance(String sendTimeDistance) {
        this.sendTimeDistance = sendTimeDistance;
    }

    public boolean isWebSyncMsg () {
        return isWebSyncMsg;
    }

    public void setWebSyncMsg (boolean webSyncMsg) {
        isWebSyncMsg = webSyncMsg;
    }

    public boolean isMsgReceipt() {
        return isMsgReceipt;
    }

    public void setMsgReceipt(boolean msgReceipt) {
        isMsgReceipt = msgReceipt;
    }

    public boolean isRPOver() {
        return isRPOver;
    }

    public void setRPOver(boolean RPOver) {
        isRPOver = RPOver;
    }

    /**
     * Two MessageCon are equal exactly when their sendTime strings match, whatever their ids or
     * content; a null sendTime on the argument throws NullPointerException, and a non-MessageCon
     * argument falls back to the inherited equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof MessageCon) {
            if (((MessageCon) o).getSendTime().equals(this.getSendTime())) {
                return true;
            }
            return false;
        }
        return super.equals(o);
    }

    public boolean isGetRedPacket() {
        return isGetRedPacket;
    }

    public void setGetRedPacket(boolean getRedPacket) {
        isGetRedPacket = getRedPacket;
    }

    /**
     * Numeric id, separate from the string returned by getId.
     */
    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMarkname() {
        return markname;
    }

    public void setMarkname(String markname) {
        this.markname = markname;
    }

    public boolean isShowTimeDistance() {
        return isShowTimeDistance;
    }

    public void setShowTimeDistance(boolean showTimeDistance) {
        isShowTimeDistance = showTimeDistance;
    }

    /**
     * Returns the id Gson filled from the JSON key redEnvelopeId.
     */
    public String getOut_order_no() {
        return out_order_no;
    }

    public void setOut_order_no(String out_order_no) {
        this.out_order_no = out_order_no;
    }
}
