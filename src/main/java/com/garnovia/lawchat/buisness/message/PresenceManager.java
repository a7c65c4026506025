/*
 * Starts XmppService with target msg.presence and the group name, user name and isAdd flag as
 * extras; nothing is returned to the caller.
 */
package com.garnovia.lawchat.buisness.message;

import android.content.Context;
import android.content.Intent;

import com.garnovia.lawchat.service.XmppService;

public class PresenceManager {

    public static void sendPresence(Context context, String gName, String uName, boolean isAdd) {
        Intent msgService = new Intent(context, XmppService.class);
        msgService.putExtra("target", "msg.presence");
        msgService.putExtra("gName", gName);
        msgService.putExtra("uName", uName);
        msgService.putExtra("isAdd", isAdd);
        context.startService(msgService);
    }
}
