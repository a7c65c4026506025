/*
 * Forwards a list of messages to recipients chosen on another screen, once the user confirms in a
 * dialog. The caller passes the messages, a mixed list of selected recipients and a type code. The
 * type code decides how each recipient entry is cast: UserLastMsg for TRAN_HOME and TRAN_RP, User
 * for TRAN_FRIEND, Group for TRAN_GROUP. The list and the code must therefore match. tranDialog
 * builds its prompt from backName. On confirm it either opens the red-packet screen or runs
 * sendMessages, which copies each message for each recipient, stores it and sends it, and then it
 * finishes the hosting activity.
 */
package com.garnovia.lawchat.buisness.message.translate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.message.SendMessageManager;
import com.garnovia.lawchat.buisness.redpacket.ActivitySendRedPackge;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.utils.UserNameUtil;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.uitl.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class MessageTranslate {
	private SendMessageManager smm;
    private MessageDBManager mDBM;
	private ArrayList<MessageCon> data;
	/**
	 * Type codes that pick the cast for uLms entries and the branch run in backName and
	 * sendMessages; sendMessages has no branch for TRAN_RP, which tranDialog handles on its own.
	 */
	public static final int TRAN_HOME = 1001;
	public static final int TRAN_FRIEND = 1002;
	public static final int TRAN_GROUP = 1003;
	public static final int TRAN_RP = 1004;
	/**
	 * Starts at TRAN_HOME, but the constructor always overwrites it with the caller's value.
	 */
	private int type = TRAN_HOME;
	private Activity context;
	private MessageTranslate messageTranslate;
	/**
	 * Selected recipients, held by reference from the caller; the element class depends on type.
	 */
	private ArrayList<Object> uLms;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
			.showImageOnFail(R.drawable.default_image)
			.showImageForEmptyUri(R.drawable.default_image).build();

	/**
	 * Both lists are stored as the caller's own references, so any change the caller makes to its
	 * selection before confirm is what gets sent.
	 */
	public MessageTranslate(Activity context, ArrayList<MessageCon> data, ArrayList<Object> uLms, int type) {
		smm = new SendMessageManager(context);
        mDBM = new MessageDBManager();
		this.context = context;
		this.data = data;
		this.uLms = uLms;
		this.type = type;
	}

	/**
	 * Shows a closable notice saying that at most 10 can be chosen.
	 */
	private void limitDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessageGravity(Gravity.CENTER);
		builder.setMessage("最多能选择10个");
		builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
		});
		builder.create().show();
	}

	/**
	 * 弹出是否转发对话框
	 */
	public void tranDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessageGravity(Gravity.CENTER);
		// Prompt lists the recipients after "send to", e.g. two friends shown as "A、B".
		builder.setMessage("确定发送给：\n" + backName());
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// A red packet uses only the first selected entry, which must be a
						// UserLastMsg.
						if (type == TRAN_RP) {
							ActivitySendRedPackge.invoke(context, (UserLastMsg) uLms.get(0));
							context.finish();
						} else {
							// With no messages passed (null), nothing is sent, but the activity
							// still finishes below.
							if (data != null) {
								sendMessages(data);
								// The main screen is started, tagged "msgTranslate", only when
								// MainActivity.isAppStart is false.
								if (!MainActivity.isAppStart) {
									MainActivity.invoke(context, "msgTranslate", false);
								}
							}
						}
						// Reached on every confirm path, closing the hosting activity.
						context.finish();
					}
				});
		builder.create().show();
	}

	/**
	 * Joins display names with "、" and puts no separator before the first, e.g. friends with
	 * marknames A and B and a third with only nickname C give "A、B、C". For TRAN_HOME the first
	 * entry always uses showUserName, while later entries choose a user or group name by
	 * getUserType() == 1. TRAN_RP returns one name followed by the red-packet suffix and needs at
	 * least one entry. An empty list gives "" in the other cases.
	 */
	private String backName() {
		String name = "";
		switch (type) {
		case TRAN_HOME:
			for (int i = 0; i < uLms.size(); i++) {
				UserLastMsg u = (UserLastMsg) uLms.get(i);
				if (i == 0) {
					name += u.showUserName();
				} else {
					if (u.getUserType() == 1) {
						name += "、" + u.showUserName();
					} else {
						name += "、" + u.showGroupName();
					}
				}
			}
			break;
		case TRAN_FRIEND:
			for (int i = 0; i < uLms.size(); i++) {
				User u = (User) uLms.get(i);
				if (i == 0) {
					name += getUsername(u);
				} else {
					name += "、" + getUsername(u);
				}
			}
			break;
		case TRAN_GROUP:
			for (int i = 0; i < uLms.size(); i++) {
				Group u = (Group) uLms.get(i);
				if (i == 0) {
					name += getGroupName(u);
				} else {
					name += "、" + getGroupName(u);
				}
			}
			break;
		case TRAN_RP:
			UserLastMsg u = (UserLastMsg) uLms.get(0);
			if (u.getUserType() == 1) {
				name = u.showUserName() + "发红包";
			} else {
				name = u.showGroupName() + "发红包";
			}
			break;
		}
		return name;
	}

	/**
	 * For each recipient, and for each message in order, asks SendMessageManager for a new
	 * MessageCon addressed to that recipient with the original's msgType. It copies the content
	 * and file URL, sets full to/from names, saves the copy through MessageDBManager, then sends
	 * it. n recipients and m messages give n×m saves and sends, e.g. 3 friends and 2 messages give
	 * 6.
	 */
	private void sendMessages(ArrayList<MessageCon> messageCons) {
		MessageCon chat = null;
		switch (type) {
		case TRAN_HOME:
			for (int i = 0; i < uLms.size(); i++) {
				UserLastMsg u = (UserLastMsg) uLms.get(i);
				for (MessageCon m : messageCons) {
					chat = smm.getMessageCon(BaseApplication.getUserInfo(),
							u.getUser(), m.getMsgType());
					chat.setContent(m.getContent());
					chat.setFileUrl(m.getFileUrl());
					// User types 1 and 888 are addressed with getAllName; any other type is
					// treated as a group, with getAllGroupName applied to both sender and
					// receiver.
					if (u.getUserType() == 1 || u.getUserType() == 888) {
                        chat.setToUser(UserNameUtil.getAllName(u.getUserName()));
                        chat.setFromUser(UserNameUtil.getAllName(BaseApplication.getUserInfo().getUsername()));
					} else {
                        chat.setToUser(UserNameUtil.getAllGroupName(u.getUserName()));
                        chat.setFromUser(UserNameUtil.getAllGroupName(BaseApplication.getUserInfo()
                                .getUsername()));

					}
                    mDBM.saveChatCon(chat);
                    smm.createAndsSendMessage(chat);
				}
			}
			break;
		case TRAN_FRIEND:
			for (int i = 0; i < uLms.size(); i++) {
				User u = (User) uLms.get(i);
				for (MessageCon m : messageCons) {
					chat = smm.getMessageCon(BaseApplication.getUserInfo(), u,
							m.getMsgType());
					chat.setContent(m.getContent());
					chat.setFileUrl(m.getFileUrl());
                    chat.setToUser(UserNameUtil.getAllName(u.getUsername()));
					chat.setFromUser(UserNameUtil.getAllName(BaseApplication
							.getUserInfo().getUsername()));
                    mDBM.saveChatCon(chat);
					smm.createAndsSendMessage(chat);
				}
			}
			break;
		case TRAN_GROUP:
			for (int i = 0; i < uLms.size(); i++) {
				Group u = (Group) uLms.get(i);
				for (MessageCon m : messageCons) {
					chat = smm.getMessageCon(BaseApplication.getUserInfo(),
							u.getUser(), m.getMsgType());
					chat.setContent(m.getContent());
					chat.setFileUrl(m.getFileUrl());
                    // Groups are addressed by room name, not by the natural name shown to the
                    // user.
                    chat.setToUser(UserNameUtil.getAllGroupName(u
							.getRoomName()));
					chat.setFromUser(UserNameUtil.getAllGroupName(BaseApplication
							.getUserInfo().getUsername()));
                    mDBM.saveChatCon(chat);
					smm.createAndsSendMessage(chat);
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Sends content shared through an ACTION_SEND intent to each UserLastMsg recipient and skips
	 * null entries. Text types become msgType 0 carrying the content. Image types become msgType 1
	 * with the Uri string as file URL, and a null Uri only logs. Other MIME prefixes, and
	 * ACTION_SEND_MULTIPLE, send nothing.
	 */
	private void sendMsgFromEx(String type, String action, String content, String Uri) {
		MessageCon chat = null;
		for (int i = 0; i < uLms.size(); i++) {
			UserLastMsg u = (UserLastMsg) uLms.get(i);
			if (u == null) {
				continue;
			}
			if (Intent.ACTION_SEND.equals(action)
					&& type != null) {
				if (type.startsWith("text/")) {
					chat = smm.getMessageCon(
							BaseApplication.getUserInfo(), u.getUser(),
							0);
					chat.setContent(content);
					if (u.getUserType() == 1 || u.getUserType() == 888) {
                        chat.setToUser(UserNameUtil.getAllName(u.getUserName()));
					} else {
                        chat.setToUser(UserNameUtil.getAllGroupName(u.getUserName()));
					}
                    mDBM.saveChatCon(chat);
					smm.createAndsSendMessage(chat);

				} else if (type.startsWith("image/")) {
					if (Uri != null) {
						chat = smm.getMessageCon(
								BaseApplication.getUserInfo(), u.getUser(),
								1);
						chat.setContent(content);
						chat.setFileUrl(Uri.toString());
						if (u.getUserType() == 1 || u.getUserType() == 888) {
                            chat.setToUser(UserNameUtil.getAllName(u.getUserName()));
						} else {
                            chat.setToUser(UserNameUtil.getAllGroupName(u.getUserName()));
						}
                        mDBM.saveChatCon(chat);
						smm.createAndsSendMessage(chat);

					} else {
						Logger.e(this, "uri == null");
					}
				} else if (type.startsWith("video/")) {
					// not handled
				} else if (type.startsWith("voice/")) {
					// not handled
				}
			} else if (Intent.ACTION_SEND_MULTIPLE.equals(action)
					&& type != null) {
				if (type.startsWith("image/")) {
					// not handled
				}
			}
		}

	}


	/**
	 * Picks a display name: the markname if non-empty, else the nickname, else the raw username.
	 * Objects that are neither User nor MessageCon give null.
	 */
	private String getUsername(Object o) {
		String markname;
		String nickname;
		if (o instanceof User) {
			User u = (User) o;
			markname = u.getMarkname();
			nickname = u.getNickname();
			if (!TextUtils.isEmpty(markname))
				return markname;
			else if (!TextUtils.isEmpty(nickname))
				return nickname;
			else
				return u.getUsername();
		} else if (o instanceof MessageCon) {
			MessageCon u = (MessageCon) o;
			markname = u.getMarkname();
			nickname = u.getNickname();
			if (!TextUtils.isEmpty(markname))
				return markname;
			else if (!TextUtils.isEmpty(nickname))
				return nickname;
			else
				return u.getUsername();
		} else {
			return null;
		}
	}

	/**
	 * For a Group: the natural name if non-empty, else the room name. For a MessageCon: the
	 * nickname, else the username. Any other object gives null.
	 */
	private String getGroupName(Object o) {
		String nickname;
		if (o instanceof Group) {
			Group u = (Group) o;
			nickname = u.getNaturalName();
			if (!TextUtils.isEmpty(nickname))
				return nickname;
			else
				return u.getRoomName();
		} else if (o instanceof MessageCon) {
			MessageCon u = (MessageCon) o;
			nickname = u.getNickname();
			if (!TextUtils.isEmpty(nickname))
				return nickname;
			else
				return u.getUsername();
		} else {
			return null;
		}
	}
}
