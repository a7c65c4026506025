/*
 * Shows a translucent one-pixel window in the top-left corner that closes itself when the kill
 * broadcast arrives or when it is returned to after being stopped. start opens it from any Context
 * in a new task; stop sends the broadcast that the receiver registered in onCreate answers with
 * finish(), and onDestroy unregisters that receiver.
 */
package com.garnovia.lawchat.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.garnovia.lawchat.Manifest;
import com.garnovia.lawchatlib.uitl.Logger;

public class KeepLifeActivity extends Activity {
    public static final String MAINACTIVITY_CREATE = "com.keeplive.main.create";
    // The main screen closing also ends this one-pixel window.
    public static final String MAINACTIVITY_DESTROY = "com.keeplive.kill";
    BroadcastReceiver brFinish = null;
    boolean isStart = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明Theme
        getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar,true);
        //放到左上角
        Window window = getWindow();
        window.setGravity(Gravity.LEFT|Gravity.TOP);
        //长宽设1个像素
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        brFinish = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }};
        // The action is the same text as MAINACTIVITY_DESTROY and the one stop sends; only senders
        // holding APP_BROADCAST reach this receiver.
        registerReceiver(brFinish,new IntentFilter("com.keeplive.kill"), Manifest.permission.APP_BROADCAST, null);
        Logger.e(this,"KeepActivity create");
    }

    public static void start(Context con){
        Intent intent = new Intent(con, KeepLifeActivity.class);
        // NEW_TASK lets a Context that is not an Activity start it; CLEAR_TOP closes any screens
        // above an instance already in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        con.startActivity(intent);

    }

    public static void stop(Context con){
        Intent intent = new Intent("com.keeplive.kill");
        con.sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        //销毁的时候取消注册
        try{
            Logger.e(this,"KeepActivity destroyed");
            if(brFinish!=null){
                // unregisterReceiver throws for a receiver that is not registered; the catch still
                // lets super.onDestroy run.
                unregisterReceiver(brFinish);
            }
        }catch(Exception e){
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        Logger.e(this,"----onRestart-----");
        try{
            // Coming back after the window was stopped closes it at once instead of showing it
            // again.
            finish();
        }catch(Exception e){}
        super.onRestart();
    }
}
