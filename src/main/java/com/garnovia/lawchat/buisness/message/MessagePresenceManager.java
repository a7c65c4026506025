/*
 * Sends the current user's group presence through the XMPP binding of a BaseActivity. The first
 * overload loads the stored groups of one type in a background task and sends presence for each,
 * while the second sends it for one named group straight away. Each call passes the full group
 * name from UserNameUtil.getAllGroupName and the user's relative name, logs the returned code, and
 * prints rather than rethrows any exception.
 */
package com.garnovia.lawchat.buisness.message;

import android.os.RemoteException;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.db.GroupDBManager;
import com.garnovia.lawchat.model.entity.contacts.group.Group;
import com.garnovia.lawchat.service.Callback;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.UserNameUtil;
import com.garnovia.lawchatlib.uitl.Logger;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 加群
 *
 */
public class MessagePresenceManager {

	public static void addPresence(final BaseActivity ba, final int type){
			ba.putAsyncTask(new BaseAsyncTask.Listenner() {
					@Override
					public Serializable doInBackground(String paramString) {
						GroupDBManager groupDB = new GroupDBManager();
						return groupDB.getGroupList(type);
					}
					@Override
					public void onPostExecute(Serializable result, String paramString) {
						try {
						ArrayList<Group> list = (ArrayList<Group>) result;
						if(list != null){
							for(Group group : list){
								ba.getBindXmpp().addGroupPresence(UserNameUtil.getAllGroupName(group.getRoomName()), new String[]{BaseApplication.getUserInfo().getUserRelativeName()}, new Callback.Stub() {
									@Override
									public void onCallback(int code, String msg) throws RemoteException {
										// Type 1 is logged with one group label and any other type
										// with the other.
										Logger.e(this, (type == 1?"群":"讨论组") +  "   -- 出席消息 状态 = " + code);
									}
								});
							}
						}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
	}
	
	public static void addPresence(final BaseActivity ba,final String groupN){
		try {
			ba.getBindXmpp().addGroupPresence(UserNameUtil.getAllGroupName(groupN), new String[]{BaseApplication.getUserInfo().getUserRelativeName()}, new Callback.Stub() {
				@Override
				public void onCallback(int code, String msg) throws RemoteException {
					Logger.e(this, groupN + "群" +  "出席消息 状态 = " + code);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
