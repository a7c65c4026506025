/*
 * Checks whether login credentials are stored and, if they are not, asks the user to log in.
 * getInstance creates one shared instance on first use. judgeLoginStatusDialog reads the username
 * and password from SharedPreferenceManager and either returns 0 or shows a CustomDialog whose
 * positive button opens LoginActivity.
 */
package com.garnovia.lawchat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;

import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.widget.dialog.CustomDialog;

public class JudgeLoginUtils {

    private static JudgeLoginUtils judgeLoginUtils;

    public static JudgeLoginUtils getInstance() {

        if (judgeLoginUtils == null) {
            judgeLoginUtils = new JudgeLoginUtils();
        }

        return judgeLoginUtils;
    }


    /**
     * Returns 1 as soon as the dialog is shown; it does not wait for the user's choice, so 1 only
     * means the prompt is up.
     */
    public int judgeLoginStatusDialog(final Context mContext) {

        if (!TextUtils.isEmpty(SharedPreferenceManager.getUserName()) && !TextUtils.isEmpty(SharedPreferenceManager.getUserPassword())) {
            return 0;
        } else {

            CustomDialog.Builder builder = new CustomDialog.Builder(
                    mContext);
            builder.setTitle("提示");
            builder.setMessage("您尚未登录");
            builder.setMessageGravity(Gravity.CENTER);
            builder.setMessageSize(17);
            builder.setPositiveButton("去登录",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            // mContext is cast to Activity here, so the caller must pass an
                            // Activity context for this button to work.
                            LoginActivity.invoke((Activity) mContext);

                        }
                    });

            builder.setNegativeButton("再看看",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();

                        }
                    });
            builder.create().show();
            return 1;
        }

    }

}
