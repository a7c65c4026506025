/*
 * Broadcasts a message change inside the app: a MessageCon of type 1 is tagged as sent, any other
 * as received, and the message itself travels in the "res" extra.
 */
package com.garnovia.lawchat.buisness.message;

import android.app.Activity;
import android.content.Intent;

import com.garnovia.lawchat.model.entity.msg.MessageCon;

public class MessageManager {

	public static void notifyUpdateMsg(Activity activity, MessageCon res) {

		Intent intent = new Intent("com.garnovia.lawchat.buisness.message.receiver.MessageReceiver");
		if (res.getType() == 1) {
			intent.putExtra("target", "msg.send");
		} else {
			intent.putExtra("target", "msg.receive");
		}
		intent.putExtra("res", res);
		// Limits delivery to receivers in this app's own package.
		intent.setPackage(activity.getPackageName());
		activity.sendBroadcast(intent);
	}

}
