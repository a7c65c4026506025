/*
 * Reaches the clipboard through the application context from BaseApplication, so callers need no
 * Context of their own. One shared instance is created on first use.
 */
package com.garnovia.lawchat.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchatlib.uitl.ToastUtil;

/**
 * Puts text on the system clipboard.
 */
public class CopyUtils {

    private static CopyUtils instance;

    public static synchronized CopyUtils getInstance() {
        if (instance == null) {
            instance = new CopyUtils();
        }
        return instance;
    }

    public void copy(String text) {
        ClipboardManager cm = (ClipboardManager) BaseApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // A null text is copied as an empty string. A toast then confirms the copy.
        cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        ToastUtil.show("已复制");
    }
}
