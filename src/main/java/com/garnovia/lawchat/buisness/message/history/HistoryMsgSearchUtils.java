/*
 * Keeps only the messages whose whole content equals the given text, through a single instance
 * shared across the process.
 */
package com.garnovia.lawchat.buisness.message.history;

import android.app.Activity;
import android.text.TextUtils;

import com.garnovia.lawchat.model.entity.msg.UserLastMsg;
import com.garnovia.lawchatlib.uitl.Logger;

import java.util.ArrayList;
import java.util.List;

public class HistoryMsgSearchUtils {
    private static HistoryMsgSearchUtils instance;
    /**
     * The instance is made on the first call, and later calls return that same instance. The
     * constructor does not use the activity.
     */
    public static HistoryMsgSearchUtils getInstance(Activity activity){
        if (instance==null){
            instance=new HistoryMsgSearchUtils(activity);
        }
        return instance;
    }
    private HistoryMsgSearchUtils(Activity activity) {

    }

    public List<UserLastMsg> filterData(CharSequence constraint, List<UserLastMsg> historyMsgs) {
        List<UserLastMsg> searchs=new ArrayList<UserLastMsg>();
        searchs.clear();
        for (UserLastMsg msg:historyMsgs){
            // TextUtils.equals compares the full text, so "hi" matches content "hi" but not "hi
            // there". The result is a new list and the input list is left unchanged.
            if (TextUtils.equals(constraint,msg.getContent())){
                searchs.add(msg);
                Logger.e(this,"msg="+msg.toString());
            }
        }
        Logger.e(this,"size="+searchs.size()+"===history=="+historyMsgs.size());
        return searchs;
    }
}
