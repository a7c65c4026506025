package com.garnovia.lawchat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.app.ActivityManager;
import com.garnovia.lawchat.service.BindXmpp;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.LoadingDialog;

import java.util.ArrayList;

/**
 * Base of the app's screens: a title bar over the screen's own layout (shown once setTitle is
 * called), the loading dialog, background tasks that end with the screen, and the binding to
 * XmppService.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Named, not imported: XmppService reaches MainActivity and every tab, and this class must
     * not wait on them to compile.
     */
    public static final String XMPP_SERVICE = "com.garnovia.lawchat.service.XmppService";
    private final ArrayList<BaseAsyncTask> tasks = new ArrayList<BaseAsyncTask>();
    private BindXmpp bindXmpp;
    private View titleBar;
    private TextView tvTitle;
    private LinearLayout btnLayout;

    private final ServiceConnection xmppConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            setBindXmpp(BindXmpp.Stub.asInterface(service));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            setBindXmpp(null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(getActivityName(), this);
        bindService(new Intent().setClassName(this, XMPP_SERVICE), xmppConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The name ActivityManager.goBackTo finds this screen under.
     */
    protected String getActivityName() {
        return getClass().getName();
    }

    @Override
    protected void onDestroy() {
        clearAsyncTask();
        try {
            unbindService(xmppConnection);
        } catch (Exception e) {
        }
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(R.layout.activity_base);
        titleBar = findViewById(R.id.base_title_bar);
        tvTitle = (TextView) findViewById(R.id.base_title_text);
        btnLayout = (LinearLayout) findViewById(R.id.base_title_btns);
        findViewById(R.id.base_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod();
                onBackPressed();
            }
        });
        ((FrameLayout) findViewById(R.id.base_content)).addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (tvTitle != null) {
            titleBar.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    public TextView getTitleView() {
        return tvTitle;
    }

    /**
     * The right side of the title bar, where the title buttons go.
     */
    public LinearLayout getBtnLayout() {
        return btnLayout;
    }

    public void setTitleBackground(int resId) {
        if (titleBar != null) {
            titleBar.setBackgroundResource(resId);
        }
    }

    /**
     * Adds a text button to the right of the title bar and returns it.
     */
    public TextView addTitleRightBtn(String text, View.OnClickListener listener) {
        TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.base_title_btn, btnLayout, false);
        tv.setText(text);
        tv.setOnClickListener(listener);
        btnLayout.addView(tv);
        return tv;
    }

    /**
     * Makes the text button the only one on the right of the title bar.
     */
    public TextView setTitleRightBtn(String text, View.OnClickListener listener) {
        btnLayout.removeAllViews();
        return addTitleRightBtn(text, listener);
    }

    /**
     * Makes the image button the only one on the right of the title bar.
     */
    public ImageView setTitleRightBtn(int imgRes, View.OnClickListener listener) {
        btnLayout.removeAllViews();
        return addTitleRightBtn(imgRes, listener);
    }

    /**
     * Adds an image button to the right of the title bar and returns it.
     */
    public ImageView addTitleRightBtn(int imgRes, View.OnClickListener listener) {
        ImageView iv = (ImageView) LayoutInflater.from(this).inflate(R.layout.base_title_img_btn, btnLayout, false);
        iv.setImageResource(imgRes);
        iv.setOnClickListener(listener);
        btnLayout.addView(iv);
        return iv;
    }

    public void putAsyncTask(BaseAsyncTask.Listenner listenner) {
        BaseAsyncTask task = new BaseAsyncTask(listenner);
        tasks.add(task);
        task.startTask();
    }

    /**
     * Cancels the tasks still running: their onPostExecute is not called.
     */
    public void clearAsyncTask() {
        for (BaseAsyncTask task : tasks) {
            task.cancel(true);
        }
        tasks.clear();
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String text) {
        LoadingDialog.getInstance().show(getSupportFragmentManager(), text);
    }

    public void updateLoading(String text) {
        LoadingDialog.getInstance().update(text);
    }

    public void cancelLoading() {
        LoadingDialog.getInstance().dismissAllowingStateLoss();
    }

    public void toActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Opens cls with the bundle's values as the intent's extras.
     */
    public void toActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Opens cls with the bundle as the extra "bundle".
     */
    public void toActivityWithParam(Class<?> cls, Bundle param) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("bundle", param);
        startActivity(intent);
    }

    public void hideInputMethod() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the navigation bar for full-screen video; a swipe shows it for a moment.
     */
    public void hideBottomUIMenu() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public BindXmpp getBindXmpp() {
        return bindXmpp;
    }

    public void setBindXmpp(BindXmpp bindXmpp) {
        this.bindXmpp = bindXmpp;
    }
}
