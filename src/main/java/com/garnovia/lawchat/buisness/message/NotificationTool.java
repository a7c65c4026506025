/*
 * Builds and posts the single chat notification for an incoming MessageCon, and clears
 * notifications. showNotification picks a title and a one-line text in two passes. The first pass
 * works by conversation kind (chat room, group chat or friend) and message type. A second switch
 * then overrides both for system types such as dynamic, friend-request, subscription, market-reply
 * and chat-room notices. getUserShowName supplies the sender label used in most texts, and the
 * result is posted with a tap intent to LaunchActivity that carries the message.
 */
package com.garnovia.lawchat.buisness.message;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.LaunchActivity;
import com.garnovia.lawchat.model.db.GroupDBManager;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.msg.DynamicNotify;
import com.garnovia.lawchat.model.entity.msg.MarketReplyEntity;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.SubscriptionEntity;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.utils.UserNameUtil;
import com.garnovia.lawchatlib.uitl.Logger;

public class NotificationTool {

    /**
     * Category ids that showNotification cancels before posting; none of them equals the id 1000
     * that the notification itself is posted under.
     */
    public static final int NOTIFICATION_ID_MSG_MEMBER = 1001;
    public static final int NOTIFICATION_ID_MSG_COMMUNITY = 1002;
    public static final int NOTIFICATION_ID_MSG_SERVICE = 1003;
    public static final int NOTIFICATION_ID_MSG_PKG = 1004;

    /**
     * Request code of the tap PendingIntent; because it is fixed, FLAG_UPDATE_CURRENT replaces the
     * extras of one shared PendingIntent, so a tap always opens with the latest message.
     */
    public static final int NOTIFICATION_REQUEST = 1888;


    /**
     * Everything runs inside one try block, so any exception before notify only prints a stack
     * trace and leaves no notification posted, not even the ones just cancelled.
     */
    @SuppressLint("NewApi")
    public static void showNotification(Context context, MessageCon msg, boolean playSound) {
        try {
            NotificationManager mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // 取消所有类别的通知
            mNotificationManager.cancel(NOTIFICATION_ID_MSG_MEMBER);
            mNotificationManager.cancel(NOTIFICATION_ID_MSG_COMMUNITY);
            mNotificationManager.cancel(NOTIFICATION_ID_MSG_SERVICE);
            mNotificationManager.cancel(NOTIFICATION_ID_MSG_PKG);
            Notification.Builder builder = new Notification.Builder(context);
            String from = "";// 好友消息
            builder.setContentTitle("好友消息");
            // Fallback text for group messages whose type matches no case below: the raw sender id
            // followed by the content.
            from = msg.getFromUser() + ": " + msg.getContent();
            // User types 2 and 3 are treated as group conversations; the group name comes from
            // GroupDBManager and stays empty when the group is not stored locally, giving a bare
            // title such as "群聊:".
            if (msg.getUserType() == 2 || msg.getUserType() == 3) {// 群聊消息
                GroupDBManager groupDBManager = new GroupDBManager();
                Group group = groupDBManager.getGroup(msg.getUsername());
                String groupName = "";
                if (group != null) {
                    groupName = group.getNaturalName();
                }
                if (msg.getUserType() == 2) {
                    builder.setContentTitle("聊天室:" + groupName);
                } else {
                    builder.setContentTitle("群聊:" + groupName);
                }
                // Example: a group chat (type 3) picture message (msgType 1) from a sender with no
                // remark name and nickname A yields the title "群聊:" plus the group name, and the
                // text "A: 图片信息".
                switch (msg.getMsgType()) {
                    case 0:
                        from = getUserShowName(msg) + ": " + msg.getContent();
                        break;
                    case 1:
                        from = getUserShowName(msg) + ": 图片信息";
                        break;
                    case 2:
                        from = getUserShowName(msg) + ": 声音信息";
                        break;
                    case 3:
                        from = getUserShowName(msg) + ": 位置信息";
                        break;
                    case 4:
                        from = getUserShowName(msg) + ": 视频信息";
                        break;
                    case 20:
                    case 21:
                        from = getUserShowName(msg) + ": 名片信息";
                        break;
                    case 22:
                        from = getUserShowName(msg) + ": 帖子分享";
                        break;
                    case 23:
                        from = getUserShowName(msg) + ": 公众名片";
                        break;
                    case 501:
                        from = getUserShowName(msg) + ": 红包信息";
                        break;
                    default:
                        break;
                }
            } else {// 好友聊天信息
                // For friend chats an unknown type shows only the content, unlike the group
                // branch, which keeps the sender id prefix.
                from = msg.getContent();
                switch (msg.getMsgType()) {
                    case 0:
                        from = getUserShowName(msg) + ": " + msg.getContent();
                        break;
                    case 1:
                        from = getUserShowName(msg) + ": 图片信息";
                        break;
                    case 2:
                        from = getUserShowName(msg) + ": 声音信息";
                        break;
                    case 3:
                        from = getUserShowName(msg) + ": 位置信息";
                        break;
                    case 4:
                        from = getUserShowName(msg) + ": 视频信息";
                        break;
                    case 20:
                    case 21:
                        from = getUserShowName(msg) + ": 名片信息";
                        break;
                    case 22:
                        from = getUserShowName(msg) + ": 帖子分享";
                        break;
                    case 23:
                        from = getUserShowName(msg) + ": 公众名片";
                        break;
                    case 501:
                        from = getUserShowName(msg) + ": 红包信息";
                        break;
                    default:
                        from = msg.getContent();
                        break;
                }
            }
            // Applied after the conversation branch, so for these system types the title and text
            // set above are replaced whatever the user type.
            switch (msg.getMsgType()) {
                case 101:
                case 102:
                case 103:
                    builder.setContentTitle("动态通知");
                    // If parsing gives null, the text from the branch above is kept.
                    DynamicNotify dnt = JsonParser.parse(msg.getContent(), DynamicNotify.class);
                    if (dnt != null) {
                        from = dnt.getContent();
                    }
                    break;
                // 好友请求通知
                case 9921:
                    builder.setContentTitle("好友请求");
                    from = msg.getNickname() + ":" + msg.getContent();
                    break;
                case 9922:
                    // The title names the accepting user through getUserShowName; the text is the
                    // message content.
                    builder.setContentTitle(getUserShowName(msg) + "同意了您的好友请求");

                    from = msg.getContent();
                    break;
                case 401:
                case 402:
                case 403:
                case 404:
                case 405:
                case 406:
                    builder.setContentTitle("订阅消息");
                    // The subscription payload is JSON in the content; types 402 and 403 show the
                    // title of the first entry in its article list, and 404 to 406 use fixed
                    // labels.
                    SubscriptionEntity subscriptionEntity = JsonParser.parse(msg.getContent(),
                            SubscriptionEntity.class);
                    if (401 == msg.getMsgType()) {
                        from = subscriptionEntity.getContent();
                    } else if (402 == msg.getMsgType() || 403 == msg.getMsgType()) {
                        from = subscriptionEntity.getArticles_list().get(0)
                                .getTitle();
                    } else if (404 == msg.getMsgType()) {
                        from = "图片信息";
                    } else if (405 == msg.getMsgType()) {
                        from = "视频信息";
                    } else if (406 == msg.getMsgType()) {
                        from = "视频预览";
                    }
                    break;
                case 601:
                    builder.setContentTitle("留言通知");
                    MarketReplyEntity marketReplyEntity = JsonParser.parse(msg.getContent(),
                            MarketReplyEntity.class);
                    // Prefers the replier's nickname and falls back to the username when the
                    // nickname is empty.
                    from = !TextUtils.isEmpty(marketReplyEntity.getNickname()) ? marketReplyEntity.getNickname()
                            + "给你留言了" : marketReplyEntity.getUsername() + "给你留言了";
                    break;
                case 201:
                case 202:
                case 203:
                case 204:
                case 205:
                case 206:
                case 9930:
                    builder.setContentTitle("聊天室通知");
                    // GroupNotifyManager produces the text for chat-room notices from the type and
                    // the content.
                    from = GroupNotifyFragment.GroupNotifyManager.getNotifyContent(msg.getMsgType(), msg.getContent())
                            .getContent();
                    break;
                default:
                    break;
            }

            builder.setContentText(from);
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setWhen(System.currentTimeMillis());
            builder.setOngoing(false);

            // -1 sets every default bit, so sound, vibration and lights all follow the system
            // defaults; without playSound none of them is requested.
            if (playSound) {
                builder.setDefaults(-1);
            }
            // Tapping opens LaunchActivity with from set to Notification and the whole message
            // under notMsg.
            Intent intent = new Intent(context, LaunchActivity.class);
            intent.putExtra("from", "Notification");
            intent.removeExtra("notMsg");
            intent.putExtra("notMsg", msg);
            PendingIntent pIntent = PendingIntent.getActivity(context, NOTIFICATION_REQUEST, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            //创建通知，包括通知图标，标题，内容以及通知到达的时间
            Notification notification;
            builder.setContentIntent(pIntent);
            // Builder.build exists from API 16; older devices use getNotification instead.
            if (Build.VERSION.SDK_INT >= 16) {
                notification = builder.build();
            } else {
                notification = builder.getNotification();
            }
            // Posted under the fixed id 1000, so each new message replaces the previous
            // notification instead of stacking.
            mNotificationManager.notify(1000, notification);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the four category ids and 1000 explicitly; the final cancelAll then also removes
     * every other notification this app has posted.
     */
    public static void cleanNotification(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(NOTIFICATION_ID_MSG_MEMBER);
        mNotificationManager.cancel(NOTIFICATION_ID_MSG_COMMUNITY);
        mNotificationManager.cancel(NOTIFICATION_ID_MSG_SERVICE);
        mNotificationManager.cancel(NOTIFICATION_ID_MSG_PKG);
        mNotificationManager.cancel(1000);
        mNotificationManager.cancelAll();
    }

    /**
     * Label precedence is remark name, then nickname, then getCutName of the raw sender id, with
     * empty strings counting as missing; both names are logged at error level on every call.
     */
    private static String getUserShowName(MessageCon msg) {
        Logger.e("", "nickName = " + msg.getNickname() + "  getMarkname = " + msg.getMarkname());
        if (!TextUtils.isEmpty(msg.getMarkname())) {
            return msg.getMarkname();
        } else if (!TextUtils.isEmpty(msg.getNickname())) {
            return msg.getNickname();
        }
        return UserNameUtil.getCutName(msg.getFromUser());
    }

}
