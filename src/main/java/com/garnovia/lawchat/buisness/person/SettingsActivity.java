/*
 * Settings screen that opens the sub-pages, clears cached files and logs the user out. Each row
 * shares one click listener, which switches on the view id and either opens a page directly or
 * sets an Intent that is started after the switch. The cache-clear row shows a confirmation dialog
 * built once in onCreate; confirming deletes the image loader's disk cache and the project
 * directory on a background task. Logout clears the stored third-party and account credentials,
 * drops the in-memory user, logs out of RongIM, closes the screen and, if a guest name is stored,
 * starts a guest login half a second later.
 */
package com.garnovia.lawchat.buisness.person;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.LoginBegin;
import com.garnovia.lawchat.buisness.person.set.AccountBoundActivity;
import com.garnovia.lawchat.buisness.person.set.ChatBackgroundActivity;
import com.garnovia.lawchat.buisness.person.set.NewsWarnActivity;
import com.garnovia.lawchat.buisness.person.set.PlayVideoActivity;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.Serializable;

public class SettingsActivity extends BaseActivity {
    private RelativeLayout rl_hmd,rl_ltbj,rl_qlhc,rl_spbf,rl_xxtx,rl_yssz,rl_zhaq,rl_zhbd,rl_login_out;//黑名单屏蔽TA的人 聊天背景 清除缓存 视频播放 消息通知 隐私设置  账户安全 账户绑定
    /**
     * Built once by setDialog and reused for every clear request; both buttons dismiss it through
     * this field rather than the callback's dialog argument.
     */
    private CustomDialog dialog1;
    private TextView tv_dialog_cancel,tv_dialog_clear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle("设置");
        // Both steps run before any click can arrive, so dialog1 is never null when the
        // clear-cache row calls show().
        init();
        setDialog();
    }

    private void init() {
        rl_hmd = (RelativeLayout) findViewById(R.id.rl_hmd);
        rl_ltbj = (RelativeLayout) findViewById(R.id.rl_ltbj);
        rl_qlhc = (RelativeLayout) findViewById(R.id.rl_qlhc);
        rl_spbf = (RelativeLayout) findViewById(R.id.rl_spbf);
        rl_xxtx = (RelativeLayout) findViewById(R.id.rl_xxtx);
        rl_yssz = (RelativeLayout) findViewById(R.id.rl_yssz);
        rl_zhaq = (RelativeLayout) findViewById(R.id.rl_zhaq);
        rl_zhbd = (RelativeLayout) findViewById(R.id.rl_zhbd);
        rl_login_out = (RelativeLayout) findViewById(R.id.rl_login_out);
        rl_hmd.setOnClickListener(click);
        rl_ltbj.setOnClickListener(click);
        rl_qlhc.setOnClickListener(click);
        rl_spbf.setOnClickListener(click);
        rl_xxtx.setOnClickListener(click);
        rl_yssz.setOnClickListener(click);
        rl_zhaq.setOnClickListener(click);
        rl_zhbd.setOnClickListener(click);
        rl_login_out.setOnClickListener(click);
        // This view is not kept in a field; its id is matched in the shared listener to open the
        // shield settings.
        findViewById(R.id.tvShield).setOnClickListener(click);
    }

    /**
     * Confirm closes the dialog, shows a loading message and runs clearData on a background task;
     * the task returns null because only completion matters, and onPostExecute hides the loading
     * message and toasts.
     */
    private void setDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.clear_dialog_text);
        builder.setTitle(R.string.clear_dialog_title_text);
        builder.setPositiveButton(R.string.clear_text,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog1.dismiss();
                        showLoading("请稍候...");
                        putAsyncTask(new BaseAsyncTask.Listenner() {
                            @Override
                            public void onPostExecute(Serializable data, String backCode) {

                                cancelLoading();
                                ToastUtil.show("清理完成");

                            }

                            @Override
                            public Serializable doInBackground(String backCode) {
                                clearData();
                                return null;
                            }
                        });

                    }
                });

        builder.setNegativeButton(R.string.cancel_text,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog1.dismiss();
                    }
                });

        dialog1 = builder.create();
    }

    /**
     * 删除文件
     */
    private void clearData() {
        // The image loader's own disk cache is cleared first, then everything under the app's
        // project path is removed recursively.
        ImageLoader.getInstance().clearDiskCache();
        deleteAllFilesOfDir(new File(FileUtil.PROJECT_PATH));
    }

    /**
     * Removes a file, or a directory tree depth-first, because a directory can only be deleted
     * once it is empty. For example, for dir/sub/a.jpg it deletes a.jpg, then sub, then dir. A
     * path that does not exist is ignored, and failed deletes are not reported.
     */
    private void deleteAllFilesOfDir(File path) {
        if (!path.exists())
            return;
        if (path.isFile()) {
            path.delete();
            return;
        }
        // listFiles returns null when the directory cannot be read, so the loop is skipped and
        // only the final delete is tried.
        File[] files = path.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                deleteAllFilesOfDir(files[i]);
            }
        }
        path.delete();
    }


    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the account security row fills this in; every other branch navigates itself or
            // does no navigation, so the check at the end starts nothing.
            Intent intent = null;
            switch (v.getId()) {
                case R.id.rl_hmd:
                    BaseFragmentActivity.toFragment(SettingsActivity.this,PrivacyListFragment.class);

                    break;
                case R.id.rl_ltbj:
                    // Needs a logged-in user, since getUserInfo() is dereferenced directly here.
                    ChatBackgroundActivity.invode(SettingsActivity.this, BaseApplication.getUserInfo().getUserRelativeName());
                    break;
                case R.id.rl_qlhc:
                    dialog1.show();
                    break;
                case R.id.rl_spbf:
                    toActivity(PlayVideoActivity.class);
                    break;
                case R.id.rl_xxtx:
                    toActivity(NewsWarnActivity.class);
                    break;
                case R.id.rl_zhaq:
                    intent = new Intent(SettingsActivity.this, AccountSecurityActivity.class);

                    break;
                case R.id.rl_zhbd:
                    toActivity(AccountBoundActivity.class);
                    break;

                case R.id.rl_login_out:

                    // Third-party login data is cleared by writing empty strings rather than
                    // removing the keys; commit writes synchronously, so the values are cleared
                    // before the rest of logout runs.
                    SharedPreferences preferences = getSharedPreferences("ThirdPartyLogin", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("platform", "");
                    editor.putString("openid", "");
                    editor.commit();
                    SharedPreferenceManager.setUserName("");
                    SharedPreferenceManager.setUserPassword("");
                    BaseApplication.setUserInfo(null);
                    // A RongIM failure is printed and ignored, so the local logout still
                    // completes.
                    try {
                        RongIM.getInstance().logout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ToastUtil.show("退出成功");
                    // The result code is set before finish so the calling activity receives it
                    // when this screen closes.
                    setResult(189121);//退出成功
                    sendBroadcast(new Intent("httpLoginReceiver"));
                    finish();
                    // The guest name is read from preferences after the account name and password
                    // were blanked. When it is non-empty, a guest login starts about 500 ms later
                    // from the timer's onFinish; onTick does nothing, because the interval equals
                    // the total time.
                    final String guestName = SharedPreferenceManager.getGuestUserName();
                    if (!TextUtils.isEmpty(guestName)) {
                        new CountDownTimer(500, 500) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                LoginBegin.startXmppLogin(SettingsActivity.this,
                                        guestName, "123456_123");
                            }
                        }.start();
                    }


                    break;
                case R.id.tvShield:
                    BaseFragmentActivity.toFragment(SettingsActivity.this,ShieldSetFragment.class);
                    break;
            }
            if (intent != null) {
                startActivity(intent);
            }

        }
    };

}
