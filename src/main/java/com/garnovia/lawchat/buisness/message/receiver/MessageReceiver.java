/*
 * Routes chat messages that arrive as broadcast intents from the messaging service. For each one
 * it finds the conversation the message belongs to and updates the local contact, group and
 * message tables according to the message type. It then decides on sound, vibration and
 * notification, stores the message and rebroadcasts it to the app under ACTION. Outgoing messages
 * registered through onSend wait in a static map that one background thread ages once per second.
 * A matching receipt marks them sent; otherwise they are marked failed and rebroadcast. Missing
 * profile and group details are fetched on background pools and saved, and static helpers refresh
 * group lists, set launcher badges and start the service for subscription events.
 */
package com.garnovia.lawchat.buisness.message.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.buisness.message.NotificationTool;
import com.garnovia.lawchat.buisness.message.PresenceManager;
import com.garnovia.lawchat.buisness.message.SendMessageManager;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.GroupDBManager;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.contacts.CircleDetailEndity;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.contacts.group.GroupListResult;
import com.garnovia.lawchat.model.entity.me.QueryUserInfo;
import com.garnovia.lawchat.model.entity.msg.CallEntity;
import com.garnovia.lawchat.model.entity.msg.GroupNotify;
import com.garnovia.lawchat.model.entity.msg.MarketReplyEntity;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.SubscriptionEntity;
import com.garnovia.lawchat.model.entity.near.CommentResult;
import com.garnovia.lawchat.model.entity.near.FansResult;
import com.garnovia.lawchat.model.entity.user.Guser;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.net.request.RequestGroup;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.service.XmppService;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.BadgeUtil;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.utils.SoundPlayer;
import com.garnovia.lawchat.utils.UserNameUtil;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.MD5;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Description: 消息分发处理
 */
public class MessageReceiver {

	/**
	 * Action of the broadcasts sent by notifyActivityMsg and queryUserInfo; the notifyActivityMsg
	 * intent carries a target string and the MessageCon under "res".
	 */
	public static final String ACTION = "com.garnovia.lawchat.buisness.message.receiver.MessageReceiver";

	public static final String ACTION_FRONT_MSG = "com.garnovia.lawchat.buisness.message.receiver.MessageReceiver_FF";
	/**
	 * Static and started at most once by startTime, so all MessageReceiver instances share one
	 * timeout thread, and it keeps the Context passed by the first caller.
	 */
	private static Thread thread;
	/**
	 * Pending outgoing messages keyed by message id. onSend fills it, and a matching receipt in
	 * onReceive or the timeout thread clears entries; the map is only created inside startTime.
	 */
	private static ConcurrentHashMap<String ,MessageCon> hmMsg ;
	/**
	 * Length of one tick of the timeout thread, in milliseconds.
	 */
	private  static  final  int countdown=1000;
	/**
	 * Time of the last sound or vibration for this instance; onReceive skips alerts that come less
	 * than 1000 ms after it.
	 */
	long lastTime;
	String sound="kq_incoming_msg.mp3" ;
	/**
	 * Descriptor of the alert sound asset handed to SoundPlayer; it stays null if the asset cannot
	 * be opened.
	 */
	AssetFileDescriptor ofd=null;
	private static boolean isNotifyToApp=true;
	/**
	 * Set only by the XmppService constructor; requestGroupInfo runs its work on this service's
	 * pool.
	 */
	private XmppService service;

	/**
	 * Opens only the sound asset: this constructor leaves service null and does not call
	 * startTime, so onSend and the receipt path rely on another instance having created the shared
	 * map.
	 */
	public MessageReceiver(Context cxt) {
		try {
			ofd=cxt.getAssets().openFd(sound);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the sound asset, then starts the shared timeout thread with the service as its
	 * Context.
	 */
	public MessageReceiver(XmppService service){
        this.service = service;
		try {
			ofd=service.getAssets().openFd(sound);
		} catch (IOException e) {
			e.printStackTrace();
		}
		startTime(service);

	}

	/**
	 * 启动回执超时检查线程：超过6秒未收到回执的消息标记为发送失败
	 */
	public void startTime(final Context cxt) {
		// The null check keeps one thread and one map across instances; a later call does nothing
		// and the first Context stays in use.
		if(thread==null){
			hmMsg = new ConcurrentHashMap<String, MessageCon>();
			thread=new Thread(){
				@Override
				public void run() {
					super.run();
					try {
						// Runs until an exception ends it, including an interruption during sleep;
						// the catch below prints it and the thread stops for good.
						while (true) {
							sleep(countdown);
							ArrayList<String> removeList=new ArrayList<String>();
							// Ageing pass: each pending message's removeIndex rises by one per
							// tick while it is below 6. An entry starting at 0 reaches 6 after six
							// ticks and is collected on the seventh, about seven seconds after
							// onSend.
							for (Map.Entry<String, MessageCon> cursor : hmMsg.entrySet()) {
								String key = cursor.getKey();
								MessageCon temMessageCon = cursor.getValue();
								if(temMessageCon.getRemoveIndex()<6){
									temMessageCon.setRemoveIndex(temMessageCon.getRemoveIndex()+1);
								}else{
									removeList.add(temMessageCon.getId());
								}
							}
							// Removal runs after the scan. Ids serve as keys because onSend puts
							// entries by getId, and remove returns null when a receipt took the
							// entry in between, so that case is skipped.
							for (String key:removeList) {
								MessageCon messagecon = hmMsg.remove(key);
								if(messagecon!=null) {
									// Send state 2 is the failed state, which later silences
									// alerts. The index is reset before the row is updated and the
									// change is broadcast as msg.send.
									messagecon.setSendState(2);
									messagecon.setRemoveIndex(0);


									MessageDBManager messageDBManager=new MessageDBManager();
									messageDBManager.updateChatConByID(messagecon);
									if (cxt!=null){
										notifyActivityMsg(cxt, messagecon, "msg.send");
									}
								}
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			thread.start();
		}
	}
	/**
	 * Registers an outgoing message for receipt tracking; a second message with the same id
	 * replaces the first entry.
	 */
	public void onSend(MessageCon message) {
		hmMsg.put(message.getId(),message);
		Logger.e(this,message.getId()+" == msgId receipt send--="+message.getContent());

	}

	/**
	 * Handles action garnovia.lawchat.msg.message with target msg.receive or msg.send. Only
	 * msg.receive runs the contact, type and alert logic; both targets then reach customer-service
	 * mapping, storage, rebroadcast, badge and alert steps. Any exception is caught and printed,
	 * which ends processing of that message.
	 */
	public void onReceive(Context con, Intent intent) {
		if (intent==null) {
			return;
		}
		try {
			Logger.e(this,"receive Broadcast " + intent.getAction());

			if ("garnovia.lawchat.msg.message".equals(intent.getAction())) {
				String target=intent.getStringExtra("target");
				if ("msg.receive".equals(target)||"msg.send".equals(target)) {
					MessageCon messageCon=(MessageCon)intent.getSerializableExtra("res");

					final MessageDBManager dbManager = new MessageDBManager();
					FriendDBManager dbUserManager=new FriendDBManager();
					GroupDBManager  dbGroupManager=new GroupDBManager();

					// When the cached login user is missing or has no username, the stored contact
					// named by the cut recipient is used instead and cached.
					User user = BaseApplication.getUserInfo();

					if (user==null||TextUtils.isEmpty(user.getUsername())) {
						user=dbUserManager.getUser(UserNameUtil.getCutName(messageCon.getToUser()));
						BaseApplication.setUserInfo(user);
					}

					// userName becomes the conversation key that is looked up as friend below;
					// shield later silences alerts and stores the message with isRead 0.
					String userName=null;
					boolean shield = false;

					if ("msg.receive".equals(target)) {
						// Types 401 to 405 carry subscription JSON; the conversation is named
						// after the subscription's subname, and a message with no subscript object
						// is dropped.
						if (messageCon.getMsgType() >= 401
								&& messageCon.getMsgType() <= 405) {
							SubscriptionEntity subSerive = JsonParser.parse(
									messageCon.getContent(),
									SubscriptionEntity.class);
							if (subSerive.getSubscript()==null) {
								return;
							}
							userName = subSerive.getSubscript().getSubname();
						}else{
							// User type 12 is replaced by 1, and then by the type of the stored
							// contact for the cut recipient when that contact exists.
							if (messageCon.getUserType()==12) {
								messageCon.setUserType(1);
								User temuser = dbUserManager.getUser(UserNameUtil.getCutName(messageCon.getToUser()));
								if (temuser!=null) {
									messageCon.setUserType(temuser.getUserType());
								}
							}
							// Types 2 and 3 are room messages: a sender such as room/member gives
							// userName room, fromUser member and username room. Without a slash,
							// the recipient is taken as the room. All other types use the cut
							// sender as the conversation.
							if (messageCon.getUserType()!=2&&messageCon.getUserType()!=3) {


								userName = UserNameUtil.getCutName(messageCon.getFromUser());
								messageCon.setUsername(userName);
							}else{
								String colonUserName[] =null;
								if (messageCon.getFromUser()!=null) {
									colonUserName=messageCon.getFromUser().split("\\/");
								}
								if (colonUserName!=null&&colonUserName.length>1) {
									// 房间号
									userName=colonUserName[0];
									messageCon.setFromUser(colonUserName[1]);
									messageCon.setUsername(colonUserName[0]);
								}else{
									// 房间号
									userName=messageCon.getToUser();
									messageCon.setUsername(messageCon.getToUser());
								}

							}
						}
						// A receipt for an earlier outgoing message leaves the pending map, gets
						// send state 1 in the database and is rebroadcast as msg.send. Nothing
						// else runs, so a receipt is never stored as a new message.
						if (messageCon.isMsgReceipt()) {
							hmMsg.remove(messageCon.getId());
							messageCon.setSendState(1);
							messageCon.setMsgReceipt(true);
							dbManager.updateChatConSendStatus(messageCon.getId(), 1,"1",-1);
							notifyActivityMsg(con, messageCon, "msg.send");
							Logger.e(this,messageCon.getId()+"  == msgId receipt  up= "+messageCon.getContent());
							return ;
						}
						// friend is the stored contact for the conversation; follow types 301 to
						// 303 replace it with the follower's contact and drop messages that have
						// no follower.
						User friend =dbUserManager.getUser(UserNameUtil.getCutName(userName));

						switch (messageCon.getMsgType()){
							case 301:
							case 302:
							case 303:
								FansResult.FollowEntity.Fans fansFollow = JsonParser.parse(messageCon.getContent(), FansResult.FollowEntity.Fans.class);
								if (fansFollow.getFollower()!=null) {
									friend = dbUserManager.getUser(fansFollow.getFollower().getUsername());
								}else{
									return ;
								}
							break;
						}

						Logger.e(this,"get notify userName== "+ messageCon.getUsername()+"  fromUser = "+ messageCon.getFromUser());


						// An unknown conversation gets a contact row built from the message: rooms
						// get relation 1 and a naturename, others the sender's head image. The row
						// is saved first and then completed in the background by queryUserInfo.
						if (friend == null) {
							friend = new User();
							friend.setUsername(UserNameUtil.getCutName(userName));
							friend.setUserType(messageCon.getUserType());
							friend.setNickname(messageCon.getNickname());

							if (messageCon.getUserType()==2||messageCon.getUserType()==3) {
								friend.setRelation(1);
								friend.setNaturename(messageCon.getNaturename());
							}else{

								friend.setAvatarfile(messageCon.getUserHead());

							}
							friend.setUserType(messageCon.getUserType());

							// This username always ends up with the fixed nickname and user type
							// 1, overriding the values set above.
							if("1001001".equals(friend.getUsername())){
								friend.setNickname("圈子");
								friend.setUserType(1);
							}
							dbUserManager.saveUser(friend);
							// 加群消息 可能有使用群号去查询群的信息，所以要在queryUserInfo
							queryUserInfo(BaseApplication.getUserInfo().getUsername(),friend,con);
						}else{
                            // Known rooms are marked related, and those without a naturename are
                            // completed by queryUserInfo.
                            if(messageCon.getUserType()==2
								||messageCon.getUserType()==3){
                                if( friend.getRelation()==0 ){
                                    friend.setRelation(1);
                                    dbUserManager.saveUser(friend);
                                    Logger.e("ceshi ========",friend.getUsername()+":"+"====="+"user relation =    "+friend.getRelation());
                                }
								if (TextUtils.isEmpty(friend.getNaturename())) {
									queryUserInfo(BaseApplication.getUserInfo().getUsername(),friend,con);
								}
							}
						}
						// For plain users (type 1), the stored nickname follows the one carried by
						// each message.
						if (!TextUtils.equals(messageCon.getNickname(), friend.getNickname())
								&&messageCon.getUserType()==1) {
							friend.setNickname(messageCon.getNickname());
							dbUserManager.saveUser(friend);
						}

						// Per-type side effects. Cases that return here (9, 10, 209 and 220 to
						// 223) skip storage and alerts; the others go on to the common steps
						// below.
						switch (messageCon.getMsgType()) {
							case 9:
							case 10:
								// Call messages: a request only logs; any other call type is
								// rebroadcast without being stored.
								if (TextUtils.equals(JsonParser.parse(messageCon.getContent(), CallEntity.class).getType(), "request")) {
									Log.i("log", "收到通话通知，先登录hx");
								} else {
									notifyActivityMsg(con, messageCon, target);
								}
								return;
							case 101:
							case 102:
							case 103:
								// Types 101 to 103 turn the contact into user type 5 with relation
								// 1.
								friend.setRelation(1);
								friend.setUserType(5);
								dbUserManager.saveUser(friend);
								break;
							case 104:
								com.garnovia.lawchat.model.entity.Result aentity=JsonParser.parse(messageCon.getContent(), Result.class);
								// Type 104 stores the parsed status, as a string, as the contact's
								// certificate status.
								dbUserManager.updateUserCertificateStatus(friend.getUsername(), "" + aentity.getStatus());
								break;
							case 201:
								//有人申请加群
								friend.setUserType(4);
								friend.setRelation(1);
								friend.setRelationGroup(1);
								// 假数据入库、通知
								friend.setUsername("--sytemmsg--group");
								messageCon.setUsername("--sytemmsg--group");
								messageCon.setUserType(4);
								dbUserManager.saveUser(friend);
								Logger.e(this,"群通知===有人申请加入====" + friend.getUsername());
								break;

							case 203:
								//拒绝
								Logger.e(this,"群通知===拒绝===="+friend.getUsername());
								break;

							case 202:
							case 204:
							case 205:
								//接受加入群聊
								friend.setUserType(4);
								friend.setRelation(1);
								friend.setRelationGroup(3);
								// 假数据入库、通知
								friend.setUsername("--sytemmsg--group");
								messageCon.setUsername("--sytemmsg--group");
								messageCon.setUserType(4);
								// On joining, presence is sent to the room with the login user's
								// relative name. The room is then fetched by queryUserInfo as type
								// 3 for 205 and as type 2 otherwise.
								GroupNotify joinGroup= JsonParser.parse(messageCon.getContent(), GroupNotify.class);
								if (TextUtils.isEmpty(friend.getNaturename())){
									friend.setNaturename(joinGroup.getNaturalName());
								}
								dbUserManager.saveUser(friend);
								PresenceManager.sendPresence(con, joinGroup.getRoomname(), BaseApplication.getUserInfo().getUserRelativeName(), true);

								User tUser=new User();
								tUser.setUsername(UserNameUtil.getCutName(joinGroup.getRoomname()));
								if (messageCon.getMsgType()==205) {
									tUser.setUserType(3);
								}else{
									tUser.setUserType(2);
								}
								queryUserInfo(BaseApplication.getUserInfo().getUsername(),tUser,con);
								Logger.e(this,"群通知======="+ friend.getUsername()+" fromUser = "+messageCon.getFromUser() +"  toUser = "+messageCon.getToUser());
								break;
							case 206:
							case 207:
								//群通知=====取消群监听出席===
								// 假数据入库、通知
								friend.setUserType(4);
								friend.setRelation(1);
								friend.setRelationGroup(2);
								friend.setUsername("--sytemmsg--group");
								messageCon.setUsername("--sytemmsg--group");
								messageCon.setUserType(4);
								dbUserManager.saveUser(friend);

								// On leaving, the room's contact row is deleted and unavailable
								// presence is sent. The stored group drops the login user from its
								// members and gets kickout type 1.
								GroupNotify leaveGroup= JsonParser.parse(messageCon.getContent(), GroupNotify.class);
								dbUserManager.deleteUser(UserNameUtil.getCutName(leaveGroup.getRoomname()));
								PresenceManager.sendPresence(con, leaveGroup.getRoomname(), BaseApplication.getUserInfo().getUserRelativeName(), false);
								// 不接受该群的消息
								Group temGroup_for_leavegroup=dbGroupManager.getGroup(UserNameUtil.getCutName(leaveGroup.getRoomname()));
								if (temGroup_for_leavegroup!=null) {
									temGroup_for_leavegroup.getMembers().remove(BaseApplication.getUserInfo().getUserRelativeName());
									temGroup_for_leavegroup.setKickoutType(1);
									dbGroupManager.saveGroup(temGroup_for_leavegroup);
								}
								Logger.e(this,"群通知==取消群监听出席====="+friend.getUsername());
								break;

							case 209:
								// The group details are fetched in the background; the notice
								// itself is not stored.
								requestGroupInfo(messageCon);
								return;

							case 220:
								return;
							case 221:
								return;

							case 222:
								// Types 222 and 223 set or clear the login user's shut-up time in
								// this room, creating the member row if it is missing; 223 writes
								// 0.
								Guser forbid_guser=dbGroupManager.getGuser(friend.getUsername(), user.getUsername());
								if (forbid_guser==null) {
									forbid_guser=new Guser();
									forbid_guser.setRoomName(friend.getUsername());
									forbid_guser.setUsername(user.getUsername());
								}
								forbid_guser.setShutupTime(messageCon.getEndtime());
								dbGroupManager.saveGuser(forbid_guser);
								return;
							case 223:
								Guser forbid_guser1=dbGroupManager.getGuser(friend.getUsername(), user.getUsername());
								if (forbid_guser1==null) {
									forbid_guser1=new Guser();
									forbid_guser1.setRoomName(friend.getUsername());
									forbid_guser1.setUsername(user.getUsername());
								}
								forbid_guser1.setShutupTime(0L);
								dbGroupManager.saveGuser(forbid_guser1);
								return;
							case 301:
								// Follow and comment notices are stored under the follower's name.
								// 301 flags a new fan, 302 and 303 clear that flag, and all three
								// reset fansLooked.
								FansResult.FollowEntity.Fans  fansFollow = JsonParser.parse(messageCon.getContent(), FansResult.FollowEntity.Fans.class);
								messageCon.setUsername(fansFollow.getFollower().getUsername());
								messageCon.setFromUser(fansFollow.getFollower().getUsername());
								friend.setNewFans(true);
								friend.setFansLooked(false);
								dbUserManager.saveUser(friend);
								break;
							case 302:
							case 303:
								FansResult.FollowEntity.Fans  fansComment = JsonParser.parse(messageCon.getContent(), FansResult.FollowEntity.Fans.class);
								messageCon.setUsername(fansComment.getFollower().getUsername());
								messageCon.setFromUser(fansComment.getFollower().getUsername());
								friend.setNewFans(false);
								friend.setFansLooked(false);
								dbUserManager.saveUser(friend);
								break;
							case 401:
							case 402:
							case 403:
							case 404:
							case 405:
							case 406:
								// The publisher's contact becomes type 8, and a summary row goes
								// into the shared subscription conversation (type 7): subname plus
								// a per-type suffix. For example, 401 from subname News with
								// content Hello gives News:Hello; 402 and 403 use the first
								// article title when there is one. The message is then keyed by
								// subname.
								SubscriptionEntity subSerive = JsonParser.parse(messageCon.getContent(), SubscriptionEntity.class);
								//关注自媒体数据
								friend.setRelation(1);
								friend.setUserType(8);
								if (subSerive.getSubscript()!=null) {
									messageCon.setUserHead(subSerive.getSubscript().getImgpath());
									friend.setNickname(subSerive.getSubscript().getSubname());
									friend.setAvatarfile(subSerive.getSubscript().getImgpath());
								}
								dbUserManager.saveUser(friend);

								User subscriptionuser=new User();
								subscriptionuser.setRelation(1);
								subscriptionuser.setUserType(7);
								subscriptionuser.setUsername("-sub**--*sub订阅sub*--**sub-");
								subscriptionuser.setNickname("自媒体号");
								dbUserManager.saveUser(subscriptionuser);

								MessageCon subscriptionmsg=new MessageCon();
								subscriptionmsg.setUsername(subscriptionuser.getUsername());
								subscriptionmsg.setSendTime(""+messageCon.getSendTime());
								subscriptionmsg.setIsRead(1);
								String content="";
								if (subSerive.getSubscript()!=null) {
									content+=subSerive.getSubscript().getSubname();
								}
								if (messageCon.getMsgType()==401) {
									content+=":"+subSerive.getContent();
								}else if (messageCon.getMsgType()==404) {
									content+=":图片信息";
								}else if (messageCon.getMsgType()==405) {
									content+=":视频信息";
								}else if (messageCon.getMsgType()==406) {
									content+=":视频预览";
								}else if(subSerive.getArticles_list()!=null&&subSerive.getArticles_list().size()>0){
									content+=":"+subSerive.getArticles_list().get(0).getTitle();
								}
								subscriptionmsg.setContent(content);
								dbManager.saveChatCon(subscriptionmsg);
								if (subSerive.getSubscript()!=null) {
									messageCon.setUsername(subSerive.getSubscript().getSubname());
								}

							break;
							case 601:
								//留言
								MarketReplyEntity reply=JsonParser.parse(messageCon.getContent(), MarketReplyEntity.class);
								User marketuser=new User();
								marketuser.setUserType(9);
								marketuser.setRelation(1);
								marketuser.setUsername("-market**--*market二手market*--**market-");
								marketuser.setNickname("留言通知");
								dbUserManager.saveUser(marketuser);

								MessageCon marketmsg=new MessageCon();
								marketmsg.setUsername(marketuser.getUsername());
								marketmsg.setSendTime(""+messageCon.getSendTime());
								marketmsg.setIsRead(1);
								marketmsg.setContent(messageCon.getContent());
								dbManager.saveChatCon(marketmsg);


								String username="market_product_user**--**--"+reply.getProductId()+"--**--**market_product_user";
								friend.setUserType(10);
								friend.setRelation(1);
								friend.setUsername(username);
								dbUserManager.saveUser(friend);

								messageCon.setUsername(username);
								break;
							case 9921:
								// 9921 sets relation 3 and subscription type 4; 9922 sets relation
								// 1 and replaces the content with a fixed text. Both mark
								// hasbeenRelation.
								friend.setRelation(3);
								friend.setUserType(1);
								friend.setHasbeenRelation(true);
								friend.setSubscriptionType(4);
								dbUserManager.saveUser(friend);
								Logger.e(this,"收到好友请求=======" + friend.getUsername());
								break;
							case 9922:
								friend.setRelation(1);
								friend.setUserType(1);
								friend.setHasbeenRelation(true);
								dbUserManager.saveUser(friend);
								messageCon.setContent("你们已经成为好友了");
								Logger.e(this,"同意好友请求=======" + friend.getUsername());
								break;
						};



						// An @-mention needs the login user's atName followed by a space: atName
						// Li matches "@Li hi" but not "@Li,". A match sets atMe on the room
						// contact. Senders listing this room as rejected are dropped, and unknown
						// senders get a row that queryUserInfo completes.
						if (messageCon.getUserType()==2||messageCon.getUserType()==3) {
							//讨论组，群聊、、
							if (user!=null) {
								if (!TextUtils.isEmpty(messageCon.getContent())&&
										messageCon.getContent().contains("@"+user.getAtName()+" ")) {
									User groupUser=dbUserManager.getUser(friend.getUsername());
									if (groupUser!=null) {
										groupUser.setAtMe(true);
										dbUserManager.saveUser(groupUser);
									}
								}
							}

							User fromUser=dbUserManager.getUser(UserNameUtil.getCutName(messageCon.getFromUser()));
							if (fromUser!=null) {
								if (fromUser.getRejectGroupNames()!=null&&fromUser.getRejectGroupNames().contains(friend.getUsername())) {
									//拒收群的群成员消息
									return;
								}
							}

							if (fromUser==null) {
								fromUser = new User();
								fromUser.setUserType(messageCon.getUserType());
								fromUser.setAvatarfile(messageCon.getUserHead());
								fromUser.setNickname(messageCon.getNickname());
								fromUser.setUsername(UserNameUtil.getCutName(messageCon.getFromUser()));
								dbUserManager.saveUser(fromUser);
								queryUserInfo(BaseApplication.getUserInfo().getUsername(),fromUser,con);
							}
							messageCon.getSendState();

						}else{
							// Direct messages take the contact's markname and nickname for
							// display, and an empty contact nickname is filled from the message.
							messageCon.setMarkname(friend.getMarkname());
							messageCon.setNickname(friend.getNickname());
							if (TextUtils.isEmpty(friend.getNickname())){
								friend.setNickname(messageCon.getNickname());
								dbUserManager.saveUser(friend);
							}
						}
						// Blocked contacts are dropped before any storage or alert.
						if (friend.isRejectMessage()) {
							// 拒绝接收该用户消息
							return ;
						}
						Logger.e(this, "msgmsgId receipt = "+messageCon.getId());

						// 判断是否需要通知
						shield = false;
						// Alert flags start from the account-wide sound and vibration switches,
						// and a contact switch can only turn one off: account voice on with
						// contact voice off gives no sound. If this block throws, the flags keep
						// what was set so far and processing continues.
						try {
							messageCon.setNotify(true);
							messageCon.setSound(user.isVoice());// 系统开关：声音
							messageCon.setVibration(user.isVibration());// 系统开关：震动
							shield = friend.isShield();// 联系人应该屏蔽通知消息
							shield = messageCon.isWebSyncMsg()?true:shield;// 网页端同步应该屏蔽通知消息
							if (messageCon.isSound()) // 联系人开关：声音
								messageCon.setSound(friend.isVoice());
							if (messageCon.isVibration()) // 联系人开关：震动
								messageCon.setVibration(friend.isVibration());

							if (TextUtils.equals(messageCon.getUsername(), ChatActivity.TARGET_USER_NAME))
								messageCon.setNotify(false);// 当前聊天界面正在处于该聊天时，不需要弹出通告

							// When the account's stranger flag is off, messages from contacts
							// whose relation is not 1 are silenced.
							if (!user.isStranger() && friend.getRelation() != 1) { // 不接受陌生人消息
								messageCon.setSound(false);
								messageCon.setVibration(false);
								messageCon.setNotify(false);
							}

							switch (messageCon.getMsgType()) {
								case 9:
								case 10:
								case 30:
								case 301:
								case 302:
								case 303:
								case 701:
								case 9923:
								// 这些消息不应该有声音，震动，通知等
									messageCon.setSound(false);
									messageCon.setVibration(false);
									messageCon.setNotify(false);
									// 删除与该用户的聊天记录
									if(messageCon.getMsgType()==9923){
										// Besides being silent, 9923 deletes the whole stored chat
										// with the cut sender.
										dbManager.deleteMessageByUser(UserNameUtil.getCutName(messageCon.getFromUser()));
									}
							break;
								case 101:
								case 102:
								case 103:
								case 104:
									messageCon.setSound(false);
									messageCon.setVibration(false);
									messageCon.setNotify(false);
									break;
								case 201:
								case 202:
								case 203:
								case 204:
								case 205:
								case 206:
								case 207:
								case 209:
									if (!user.isAddgroup()) { // 群消息开关
										messageCon.setSound(false);
										messageCon.setVibration(false);
										messageCon.setNotify(false);
									}
								break;
								default:
									break;
							}//end switch

							if (messageCon.getMsgType() == 502) {// 红包领取通知
								// The content becomes the sender's nickname followed by a fixed
								// phrase containing an HTML font tag, so the text is meant to be
								// rendered as HTML.
								messageCon.setContent(messageCon.getNickname() +"领取了你的<font color='#ff0000'>红包</font>");
								messageCon.setSound(false);
								messageCon.setVibration(false);
								messageCon.setNotify(false);
							}
							if (messageCon.getSendState() == 2) {
								// 发送失败的消息不应该有声音，震动，通知等
								messageCon.setSound(false);
								messageCon.setVibration(false);
								messageCon.setNotify(false);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						// 同步会话屏蔽状态
						if (shield) {
							// This runs after the try, so shielding applies even when the block
							// above failed partway; isRead 0 matches the value used below when
							// shielded messages are saved.
							messageCon.setSound(false);
							messageCon.setVibration(false);
							messageCon.setNotify(false);
							messageCon.setIsRead(0);
						}
					}
					// 在线客服
					if (messageCon.getUserType()==11) {
						// User type 11 messages of either target are moved into one fixed
						// customer-service conversation, whose contact is created on first use
						// with a bundled avatar file name.
						User kefuUser=dbUserManager.getUser("-kf**--*kf-客服-kf*--**kf-");
						if (kefuUser==null) {
							kefuUser = new User();
							kefuUser.setUserType(11);
							kefuUser.setRelation(1);
							kefuUser.setUsername("-kf**--*kf-客服-kf*--**kf-");
							kefuUser.setNickname("在线客服");
							kefuUser.setAvatarfile("qzkf.png");
							dbUserManager.saveUser(kefuUser);
						}
						messageCon.setUsername("-kf**--*kf-客服-kf*--**kf-");
					}

					if (messageCon != null) {
						// needReStoreInDb starts true and is cleared whenever the message is saved
						// or updated. It stays true only for a message not of type 1 or msgType 30
						// that is already stored under the same username, which ends processing as
						// a duplicate.
						boolean needReStoreInDb=true;

						// msgType 30 empties its content and only updates the stored row with the
						// same time, so it is never inserted.
						if (messageCon.getMsgType() == 30) { //自定义的状态消息
							messageCon.setContent("");
							dbManager.updateChatConByTime(messageCon);
							needReStoreInDb=false;
						} else {
							// Type 1 messages are inserted if not yet stored; a stored one only
							// has its failed state (2) and errCode written. Either way the message
							// counts as handled and is rebroadcast.
							if (messageCon.getType()==1) {
								if (dbManager.isContain(messageCon)==null) {
									dbManager.saveChatCon(messageCon);
								}else{
									if (messageCon.getSendState()==2) {
										dbManager.updateChatConSendStatus(messageCon.getId(), 2,"0",messageCon.getErrCode());
									}
								}
								needReStoreInDb=false;
							}else{

								MessageCon chatcontemp_isContain = dbManager.isContain(messageCon);
								// 同一时间的汇总行（订阅号、留言通知）属于别的会话，不算已存在
								if (chatcontemp_isContain==null||!TextUtils.equals(chatcontemp_isContain.getUsername(), messageCon.getUsername())) {
									// Shielded messages are saved with isRead 0, others with 1.
									messageCon.setIsRead(shield ? 0 : 1);
									dbManager.saveChatCon(messageCon);
									needReStoreInDb=false;
								}
							}
						}

						// 已存在的消息不再处理
						if (needReStoreInDb) {
							return;
						}

						// A message that carries a version records the version and its id in
						// shared preferences.
						if (!TextUtils.isEmpty(messageCon.getVersion())) {

							SharedPreferenceManager.setMessageVersion(""+messageCon.getVersion());
							//网页端消息id
							SharedPreferenceManager.setMessageId(""+messageCon.getId());
						}
						notifyActivityMsg(con, messageCon,target);
						// While MainActivity is not started, the launcher badge follows the stored
						// message count; the brand-specific badge is reset to 0 when the count is
						// 0 or less.
						if (!MainActivity.isAppStart) {
							int count = dbManager.getMessageCount();
							if (count > 0) {
								//采用桌面 Launcher 图标消息气泡显示的包约
								BadgeUtil.setBadgeCount(con, count);
								setHWLaunchRedIcon(con, count);
							} else {
								//华为机显示图标处的红点
								setHWLaunchRedIcon(con, 0);
							}
						}

						Logger.e(this,messageCon.getMsgType()+ "<_____msgId = " + messageCon.getId());
						// Only type 0 messages reach notification and alerts. The notification is
						// shown before the throttle, so it is never limited; isSAIgnore skips only
						// sound and vibration.
						if (messageCon.getType() == 0) {

							if (messageCon.isNotify()) {
								Logger.e("---msg---", "消息---通知栏---");
								NotificationTool.showNotification(con, messageCon, false);
							}
							if (messageCon.isSAIgnore()) {
								return;
							}

							// Alert throttle: with lastTime at 10000 ms, a message at 10600 plays
							// nothing and leaves lastTime unchanged, while one at 11000 alerts and
							// moves lastTime to 11000.
							long currlong = System.currentTimeMillis();
							if (currlong - lastTime < 1000) {
								return;
							}

							lastTime = currlong;

							// Plays sound and vibration together, or either alone; vibration
							// cancels the previous pattern before a 300 ms buzz.
							if (messageCon.isSound() && messageCon.isVibration()) {
								Vibrator vibrator = (Vibrator) con.getSystemService(Context.VIBRATOR_SERVICE);
								vibrator.cancel();// 取消上一次震动
								vibrator.vibrate(300);// 这里设定震动时间
								SoundPlayer.getInstance().playRes1(ofd);
								Logger.e("---msg---","消息---声音,震动");
							} else if (messageCon.isSound()) {
								SoundPlayer.getInstance().playRes1(ofd);
								Logger.e("---msg---","消息---声音");
							} else if (messageCon.isVibration()) {
								Vibrator vibrator = (Vibrator) con.getSystemService(Context.VIBRATOR_SERVICE);
								vibrator.cancel();// 取消上一次震动
								vibrator.vibrate(300);// 这里设定震动时间
								Logger.e("---msg---","消息---震动");
							}
						}

					}//end if (messageCon != null)

				}//end if receive else if send

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送广播 ,中转 注册的handler
	 *
	 * @param messageCon
	 */
	public void notifyActivityMsg(Context cxt, MessageCon messageCon,
								  String  target) {
		// Failed, web-synced and receipt messages always go out with target msg.send, whatever
		// target is passed; setPackage keeps the broadcast inside this app.
		Intent intent = new Intent(ACTION);
		intent.setPackage(cxt.getPackageName());
		if(messageCon.getSendState()==2
				||messageCon.isWebSyncMsg()
				||messageCon.isMsgReceipt()){
			intent.putExtra("target", "msg.send");
		}else{
			intent.putExtra("target", target);
		}
		intent.putExtra("res", messageCon);
		cxt.sendBroadcast(intent);
	}

	/**
	 * 后台查询群、圈子或用户的资料并入库
	 */
	private void queryUserInfo(final String myname, final User user, final Context con) {
		// Runs on the shared pool after the caller has moved on. A group or circle is updated in its
		// stored row where there is one, not in the passed User; other users are changed in place.
		// It reads the logged-in user again on that thread.
		BaseAsyncTask.pool.execute(new Runnable() {
			@Override
			public void run() {
				// Type 2: the group detail is saved with grouptype 2. A circle detail with status
				// 0 and data then renames and updates the stored contact, sends an action-only
				// broadcast and sends presence for the room.
				if (user.getUserType() == 2) {
					Group groupDetail = RequestGroup.getInstance().getGroupDetail(user.getUsername(), BaseApplication.getUserInfo().getUsername());
					if (groupDetail != null) {
						groupDetail.setGrouptype(2);
						new GroupDBManager().saveGroup(groupDetail);
					}
					CircleDetailEndity circleDetail = RequestGroup.getInstance().getCircleDetail(user.getUsername(), BaseApplication.getUserInfo().getUsername());
					if (circleDetail.getStatus() == 0 && circleDetail.getData() != null) {
						User circleUser = new FriendDBManager().getUser(user.getUsername());
						if (circleUser == null) {
							circleUser = user;
						}
						circleUser.setNaturename(circleDetail.getData().getCircleName());
						circleUser.setUsername(UserNameUtil.getCutName(circleDetail.getData().getRoomName()));
						circleUser.setAvatarfile(circleDetail.getData().getImagePath());
						new FriendDBManager().saveUser(circleUser);
						if (con != null) {
							Intent intent = new Intent(ACTION);
							con.sendBroadcast(intent);
						}
						PresenceManager.sendPresence(con, circleUser.getUsername(), BaseApplication.getUserInfo().getUsername(), true);
					}
				} else if (user.getUserType() == 3) {
					// Type 3: a missing group or one with non-zero status is replaced by a Group
					// holding only the user's naturename, which is still saved with grouptype 3.
					// Only a found group sets the contact to relation 1 and sends presence.
					Group groupDetail = RequestGroup.getInstance().getGroupDetail(user.getUsername(), BaseApplication.getUserInfo().getUsername());
					boolean groupFound = groupDetail != null && groupDetail.getStatus() == 0;
					if (!groupFound) {
						groupDetail = new Group();
						groupDetail.setNaturalName(user.getNaturename());
					}
					groupDetail.setGrouptype(3);
					new GroupDBManager().saveGroup(groupDetail);
					if (groupFound) {
						User groupUser = new FriendDBManager().getUser(user.getUsername());
						if (groupUser == null) {
							groupUser = user;
						}
						groupUser.setNaturename(groupDetail.getNaturalName());
						groupUser.setUsername(UserNameUtil.getCutName(groupDetail.getRoomName()));
						groupUser.setRelation(1);
						new FriendDBManager().saveUser(groupUser);
						PresenceManager.sendPresence(con, groupUser.getUsername(), BaseApplication.getUserInfo().getUsername(), true);
					}
				} else {
					// Other users: a status-0 profile sets the nickname and, if the head image
					// list is not empty, the first image as avatar, then saves the passed User.
					QueryUserInfo info = RequestMe.getInstance().requestQueryInfo(myname, user.getUsername());
					if (info.getStatus() == 0) {
						QueryUserInfo.QueryUserData data = info.getData();
						if (data != null) {
							List<CommentResult.CommentData.Pictures> imgforheadlist = data.getImgforheadlist();
							if (imgforheadlist != null && imgforheadlist.size() > 0) {
								user.setAvatarfile(imgforheadlist.get(0).getImagepath());
							}
							user.setNickname(data.getNickname());
							new FriendDBManager().saveUser(user);
						}
					}
				}
			}
		});
	}

	/**
	 * 启动服务 ,关注自媒体发送了订阅消息
	 *
	 * @param context
	 * @param username
	 */
	public static void sendSubscribed(final Context context, String username) {
		// Starts XmppService with target friendSubscribed and the username; the service does the
		// handling.
		Intent intent = new Intent(context,XmppService.class);
		intent.putExtra("target", "friendSubscribed");
		intent.putExtra("userName", username);
		context.startService(intent);
	}

	/**
	 * Runs on the service's pool, so it needs the instance built from XmppService. The content
	 * must be JSON with a roomname field, and a parse or request failure is caught and printed.
	 */
	private void requestGroupInfo(final MessageCon msg) {
		service.pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject obj = new JSONObject(msg.getContent());
					String roomname = obj.getString("roomname");
					Group newGroup = RequestGroup.getInstance().getGroupDetail(roomname, BaseApplication.getUserInfo().getUsername());
					GroupDBManager groupDb = new GroupDBManager();
					groupDb.saveGroup(newGroup);
					groupDb.getGroup(roomname);
					Logger.e(this,"requestGroupInfo");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Only the login check and the thread start are synchronized; the fetch runs on a new thread.
	 * It requests the group list of groupTYpe with arguments 0 and 500 and rewrites each returned
	 * room.
	 */
	public synchronized static void updateMutipleUser(final Context context,final String userName, final int groupTYpe, final boolean isUpdateAll) {
		if (TextUtils.isEmpty(BaseApplication.getUserInfo().getUsername())){
			Logger.e("updateMutipleUser","没有用户名，未登录状态");
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					// 放入联系人
					FriendDBManager dbUserManager= new FriendDBManager();
					GroupDBManager dbGroupManager=new GroupDBManager();
					GroupListResult result =RequestGroup.getInstance().getGroupList(BaseApplication.getUserInfo().getUsername(),groupTYpe, 0, 500);
					if (result!=null&&result.getChatRoom()!=null) {
						resetUserAndGroup(dbUserManager,dbGroupManager,null,result.getChatRoom());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// For each room, the name is cut and the contact gets user type 2 for group type 1 or
			// 3 for group type 2; other types keep the existing value. It also gets relation 1,
			// the natural name and the first avatar, and then the group and the contact are saved.
			private void resetUserAndGroup(FriendDBManager dbUserManager, GroupDBManager dbGroupManager, ArrayList<Group> inGroup_array, ArrayList<Group> chatRoom) {
				for (Group group : chatRoom) {
					group.setRoomName(UserNameUtil.getCutName(group.getRoomName()));
					group.setGrouptype(groupTYpe);
					User friend = dbUserManager.getUser(group.getRoomName());
					if (friend == null) {
						friend = new User();
						friend.setUsername(UserNameUtil.getCutName(group.getRoomName()));
					}
					if (groupTYpe==1){
						friend.setUserType(2);
					}else if(groupTYpe==2){
						friend.setUserType(3);
					}
					friend.setRelation(1);
					friend.setNaturename(group.getNaturalName());
					ArrayList<String> avatarlist = group.getAvatarlist();
					if (avatarlist!=null&&avatarlist.size()>0) {
						friend.setAvatarfile(avatarlist.get(0));
					}
					dbGroupManager.saveGroup(group);
					dbUserManager.saveUser(friend);
				}
			}
		}.start();
	}
	/**
	 * Writes the badge through a launcher content provider, only when the upper-cased device brand
	 * contains the checked string; negative counts are sent as 0. Any failure, such as a missing
	 * launch intent, is caught and printed.
	 */
	public static void setHWLaunchRedIcon(Context context, int count) {
		try {
			if (Build.BRAND != null && Build.BRAND.toUpperCase().contains("HUAWEI")) {
				if (count < 0) {
					count = 0;
				}

				Bundle localBundle = new Bundle();
				localBundle.putString("package", context.getPackageName());
				String className = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName();
				localBundle.putString("class", className);
				localBundle.putInt("badgenumber", count);

				context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, localBundle);

			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}


	 /**
	  * Builds a handler that turns message code 0 into a call message with login flag true and any
	  * other code into one with false, then logs and hashes the login user's name.
	  */
	 @SuppressLint("HandlerLeak")
	 private void loginHX(final Context con, final User myUserName, final User toUser,
								 final int msgType) {
		 new Handler() {
			 @Override
			 public void handleMessage(Message message) {
				 switch (message.what) {
					 case 0:
						 sendCallMessage(con,"loginType", true, myUserName, toUser, msgType);
						 break;
					 default:
						 sendCallMessage(con,"loginType", false, myUserName, toUser, msgType);
						 break;
				 }
			 }
		 };

		 Log.i("log","环信正在登录");
		  MD5.md5(myUserName.getUsername());

	 }

	public void sendCallMessage(Context con,String type,boolean flag,  User myUserName, User toUser,
								  int msgType) {
		// Forces the passed target's user type to 1, builds the message for msgType addressed to
		// the target's full name, and sends a CallEntity JSON with the given type and login flag.
		SendMessageManager manager = new SendMessageManager(con);
		toUser.setUserType(1);
		MessageCon callMessage = manager.getMessageCon(myUserName, toUser,
				msgType);
		callMessage.setToUser(UserNameUtil.getAllName(toUser.getUsername()));
		CallEntity entity = new CallEntity();
		entity.setType(type);
		entity.setLoginType(flag);
		callMessage.setContent(JsonParser.toJsonStr(entity));
		manager.createAndsSendMessage(callMessage);
	}

}
