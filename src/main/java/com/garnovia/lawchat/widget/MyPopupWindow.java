package com.garnovia.lawchat.widget;

import android.content.Context;
import android.view.View;

/**
 * The one shared popup of the app's menus: a new popup closes the one shown.
 */
public class MyPopupWindow extends SelectPopuwindow {

    private static MyPopupWindow instance;

    public static synchronized MyPopupWindow getInstance() {
        if (instance == null) {
            instance = new MyPopupWindow();
        }
        return instance;
    }

    /**
     * @param type      1 slides the content up from the bottom, anything else grows it from the centre
     * @param contentId id of the content view in v
     */
    public void showAsPopuWindow(Context context, View v, int type, int contentId) {
        show(context, v, 0, contentId, type == 1);
    }

    public void showPopupWindowFronCenter(Context context, View v) {
        show(context, v, 0, 0, false);
    }
}
