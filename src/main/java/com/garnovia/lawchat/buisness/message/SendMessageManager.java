/*
 * Sends chat messages through RongIMClient and reports their outcome. sendMessage fills in group
 * details, serializes the whole MessageCon to JSON and ships it as the extra of a TextMessage
 * whose visible text is fixed. sendCallback parses that JSON back, records the send state in
 * MessageDBManager and broadcasts the message to the app's MessageReceiver action. uploadFile
 * uploads attachments on a pool thread and then calls sendMessage, while upload failures reach the
 * optional listener through handler.
 */
package com.garnovia.lawchat.buisness.message;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.UploadFileMsgResult;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.service.XmppService;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.MD5;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Random;

public class SendMessageManager {

    public interface SendMessageManagerListenner {

        public void onSend(MessageCon msgCon, int type);
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * this manager, which must have one; listener calls run on that thread. Only uploadFile posts
     * here, with what set to -1 for a failed upload.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (listener != null) {
                listener.onSend((MessageCon) msg.obj, msg.what);
            }
        }

    };

    SendMessageManagerListenner listener = null;
    Context context;

    public SendMessageManager(Context context) {
        this.context = context;

    }

    public SendMessageManager(Context context, SendMessageManagerListenner listener) {
        this.context = context;
        this.listener = listener;

    }

    /**
     * Failed sends (state 2), web-sync messages and receipts always go out with target msg.send
     * whatever flag is passed; setPackage keeps the broadcast inside this app.
     */
    public void notifyActivityMsg(Context context, MessageCon msgCon, String flag) {
        Intent msgIntent = new Intent("com.garnovia.lawchat.buisness.message.receiver.MessageReceiver");
        msgIntent.setPackage(context.getPackageName());
        if (msgCon.getSendState() == 2 || msgCon.isWebSyncMsg() || msgCon.isMsgReceipt()) {
            msgIntent.putExtra("target", "msg.send");
        } else {
            msgIntent.putExtra("target", flag);
        }
        msgIntent.putExtra("res", msgCon);
        context.sendBroadcast(msgIntent);

    }

    /**
     * 将消息发送出去
     *
     * @param msgCon 消息对象
     */
    public void sendMessage(MessageCon msgCon) {
        // 获取群备注在设置用户昵称
        if ((msgCon.getUserType() == 2 || msgCon.getUserType() == 3)
                && (TextUtils.isEmpty(msgCon.getNaturename()) || "null".equals(msgCon.getNaturename()))) {
            // Used for group conversations whose remark name is empty or the literal text "null";
            // the name is then copied from the FriendDBManager record for the conversation id.
            FriendDBManager mFriendManager = new FriendDBManager();
            User f = mFriendManager.getUser(msgCon.getUsername());
            msgCon.setNaturename(f.getNaturename());
        }
        // The sender nickname is always reset to the logged-in user's, whatever the caller set.
        msgCon.setNickname(BaseApplication.getUserInfo().getNickname());
        Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
        // Group sends prefix the sender with the group id: group g1 and own username u1 give
        // fromUser "g1/u1". Private sends keep fromUser as set.
        if (msgCon.getUserType() == 2 || msgCon.getUserType() == 3) {
            type = Conversation.ConversationType.GROUP;
            msgCon.setFromUser(msgCon.getUsername() + "/" + BaseApplication.getUserInfo().getUsername());
        }
        // Serialized only after all the changes above, since the JSON extra is what the recipient
        // and sendCallback see; setters applied to msgCon after this line reach neither.
        String sendMsg = JsonParser.toJsonStr(msgCon);
        Logger.e(this, "sendMsg = " + sendMsg);
        TextMessage myTextMessage = TextMessage.obtain("您有一条新消息。");
        myTextMessage.setExtra(sendMsg);
        // The outcome arrives later in sendCallback; the conversation target is the id held in
        // username.
        RongIMClient.getInstance().sendMessage(type,
                msgCon.getUsername(),
                myTextMessage,
                null,
                null,
                sendCallback);//发送消息的回调
    }

    /**
     * 通知服务应用已回到前台
     */
    public static void sendOnForegourend() {

        // Uses the application context, so callers need no context of their own.
        Intent msgService = new Intent(BaseApplication.getAppContext(), XmppService.class);
        msgService.putExtra("target", "onForeground");
        BaseApplication.getAppContext().startService(msgService);
    }


    /*发送消息的回调*/
    IRongCallback.ISendMessageCallback sendCallback = new IRongCallback.ISendMessageCallback() {


        @Override
        public void onAttached(io.rong.imlib.model.Message message) {

        }

        // Works on the message rebuilt from the JSON extra, not on the object passed to
        // sendMessage. It marks that message sent (state 1), flags it as a receipt, stores state 1
        // with error code -1, and broadcasts it with target msg.send.
        @Override
        public void onSuccess(io.rong.imlib.model.Message message) {

            TextMessage content = (TextMessage) message.getContent();
            MessageCon msgCon = JsonParser.parse(content.getExtra(), MessageCon.class);
            msgCon.setSendState(1);
            msgCon.setMsgReceipt(true);
            MessageDBManager mManager = new MessageDBManager();
            mManager.updateChatConSendStatus(msgCon.getId(), 1, "1", -1);
            notifyActivityMsg(context, msgCon, "msg.send");

        }

        @Override
        public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode e) {
            Logger.e(this, "onError =  " + e.getMessage());
            TextMessage content = (TextMessage) message.getContent();
            MessageCon msgCon = JsonParser.parse(content.getExtra(), MessageCon.class);
            msgCon.setSendState(2);
            msgCon.setMsgReceipt(true);
            // Only Rong error value 405 changes the stored error code, to 406; other errors keep
            // whatever errCode was serialized with the message.
            if(e.getValue() == 405) {
                msgCon.setErrCode(406);
            }
            MessageDBManager mManager = new MessageDBManager();
            mManager.updateChatConSendStatus(msgCon.getId(), 2, "1", msgCon.getErrCode());
            notifyActivityMsg(context, msgCon, "msg.send");
            Logger.e(this, "send message failed");
        }

    };

    public void sendRevocationMessage(MessageCon msg) {
        // Changes the caller's message in place to type 30 before sending it, so the object keeps
        // that type afterwards.
        msg.setMsgType(30);
        sendMessage(msg);
    }

    public void createAndsSendMessage(MessageCon msg) {
        sendMessage(msg);
    }

    /**
     * 创建一条消息
     *
     * @param fromUser 发送者
     * @param toUser   接收者
     * @param msgType  消息类型
     */
    public MessageCon getMessageCon(User fromUser, User toUser, int msgType) {
        // username and toUser both hold the recipient id, and the recipient's userType decides in
        // sendMessage between a private and a group conversation. Send time is the current epoch
        // milliseconds as text, and the id is an MD5 hash of that time text joined with the
        // Random's string form.
        MessageCon msgCon = new MessageCon();
        msgCon.setSendTime(System.currentTimeMillis() + "");
        msgCon.setFromUser(fromUser.getUsername());
        msgCon.setType(1);
        msgCon.setUsername(toUser.getUsername());
        msgCon.setNickname(fromUser.getNickname());
        msgCon.setToUser(toUser.getUsername());
        msgCon.setMsgType(msgType);
        msgCon.setUserType(toUser.getUserType());
        // Concatenation turns a null natural name into the text "null", which sendMessage treats
        // as missing.
        msgCon.setNaturename(toUser.getNaturename() + "");
        msgCon.setUserHead(BaseApplication.getUserInfo().getAvatarfile());
        Random random = new Random(10000);
        msgCon.setId(MD5.md5(System.currentTimeMillis() + random.toString()));
        return msgCon;
    }

    /**
     * 创建一条消息
     *
     * @param fromUser 发送者
     * @param toUser   接收者的最近消息记录
     * @param msgType  消息类型
     */
    public MessageCon getMessageCon(User fromUser, UserLastMsg toUser, int msgType) {
        // Fills the same fields as the User overload, taken from a recent-conversation record
        // instead.
        MessageCon msgCon = new MessageCon();
        msgCon.setSendTime(System.currentTimeMillis() + "");
        msgCon.setFromUser(fromUser.getUsername());
        msgCon.setType(1);
        msgCon.setUsername(toUser.getUserName());
        msgCon.setNickname(fromUser.getNickname());
        msgCon.setToUser(toUser.getUserName());
        msgCon.setMsgType(msgType);
        msgCon.setUserType(toUser.getUserType());
        msgCon.setNaturename(toUser.getNaturename() + "");
        msgCon.setUserHead(BaseApplication.getUserInfo().getAvatarfile());
        Random random = new Random(10000);
        msgCon.setId(MD5.md5(System.currentTimeMillis() + random.toString()));
        return msgCon;
    }


    /**
     * 上传文件，成功后发送消息
     * @param msgCon 消息对象
     * @param fileType  文件类型
     * @param path      文件路径
     */
    public void uploadFile(final MessageCon msgCon, final int fileType, final String... path) {
        // Runs on BaseAsyncTask.pool, so on success sendMessage is also called from that pool
        // thread.
        BaseAsyncTask.pool.execute(new Runnable() {

            @Override
            public void run() {
                ArrayList<String> filePath = new ArrayList<String>();
                for (String p : path) {
                    filePath.add(p);
                }
                UploadFileMsgResult result = RequestAction.getInstance().uploadMsgFiles(
                        new String[]{"type", fileType + "", "size", "1000"}, filePath);
                Message msg = Message.obtain();
                // Status 0 means success, and the returned filename becomes fileUrl before
                // sending. Any other status marks the message failed (state 2) and hands it to
                // handler without sending.
                if (result.getStatus() == 0) {
                    msgCon.setFileUrl(result.getFilename());
                    sendMessage(msgCon);
                } else {
                    msgCon.setSendState(2);
                    msg.what = -1;
                    msg.obj = msgCon;
                    handler.sendMessage(msg);
                }
            }
        });
    }


}
