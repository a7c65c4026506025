/*
 * Lists the logged-in user's self-media accounts. onCreate builds the screen, then requests the
 * first 20 entries (cursor 0) for the user's relative name through a background task. The callback
 * appends the entries to the shared data list, which MyMediaAdapter also holds, and refreshes the
 * list. If no entries come back, this screen closes and the help page about self-media accounts
 * opens instead. Tapping the help text opens that same page.
 */
package com.garnovia.lawchat.buisness.person.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.me.MyMediaResult;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.WebviewFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的自媒体号
 */
public class MyMediaActivity extends BaseActivity implements View.OnClickListener {

    private MyMediaAdapter mAdapter;
    private ListView mListView;
    /**
     * This activity owns the list and hands it to the adapter by reference. It only grows through
     * addAll, so a second load would append to the entries rather than replace them.
     */
    private List<MyMediaResult.MyMeida> data = new ArrayList<MyMediaResult.MyMeida>();
    private LinearLayout layout_media; //自媒体数量为0的布局
    private TextView tv_media; //点击了解什么是自媒体号
    private TextView tv_url; //为您申请自媒体号


    /**
     * Uses a plain startActivity, so this screen returns no result to its caller.
     */
    public static void invode(Activity activity) {
        activity.startActivity(new Intent(activity, MyMediaActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_media);
        setTitle("自媒体号");
        initUI();
    }

    private void initUI() {
        //找到相关的控件
        mListView = (ListView) findViewById(R.id.media_lv);
        layout_media= (LinearLayout) findViewById(R.id.media_empty_layout);
        tv_media= (TextView) findViewById(R.id.media_mepty_help);
        tv_url= (TextView) findViewById(R.id.my_media_url);
        mAdapter = new MyMediaAdapter(this,data);
        mListView.setAdapter(mAdapter);
        //获取自媒体号列表的接口
        getMyMediaList(BaseApplication.getUserInfo().getUserRelativeName(), 0, 20);
        //设置listview显示，防止还未加载数据时为"暂无数据",和数据请求结束之后为空导致页面错乱
        mListView.setVisibility(View.VISIBLE);
        layout_media.setVisibility(View.GONE);
        //帮助中心的url
        tv_media.setOnClickListener(this);

    }

    /**
     * cursor and step page the request; for example (0, 20) asks for the first 20 entries. The
     * loading dialog shown here is closed at the end of onPostExecute.
     */
    private void getMyMediaList(final String cid, final int cursor, final int step) {
        showLoading("加载中...");

        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String url) {
                return RequestMe.getInstance().getMyMediaList(cid, cursor, step);
            }

            @Override
            public void onPostExecute(Serializable serializable, String error) {

                MyMediaResult result = (MyMediaResult) serializable;
                // Only status 0 changes what is shown. Any other status just closes the loading
                // dialog and leaves the list empty.
                if (result.getStatus() == 0) {
                    //数据正确
                    List<MyMediaResult.MyMeida> wmEntities = result.getWmEntities();
                    //判断是否为空
                    if(wmEntities != null && wmEntities.size()>0){
                        //不为空
                       data.addAll(wmEntities);
                        //刷新适配器
                        mAdapter.notifyDataSetChanged();
                    }else{
                        //如果为空,跳转到什么是自媒体号的页面
                        finish();
                        WebviewFragment.invoke(URL.HOME_URL_WEB+ "/Page/helpCenter/media_number.html", MyMediaActivity.this, false);
                    }
                }
                cancelLoading();
            }
        });
    }
    //对为您申请自媒体账号进行处理
    private void setText(){
        final String layout_content = "您还没有开通自媒体号，快去圈子自媒体平台申请吧！"+URL.HOME_URL_WEB;
        SpannableString spannableString=new SpannableString(layout_content);
        //对字体的颜色进行设置
        spannableString.setSpan(new ForegroundColorSpan(Color.rgb(56,173,255)), layout_content.indexOf("http://"), layout_content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //对字体进行点击设置
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //跳转到为您申请自媒体账号
                WebviewFragment.invoke(URL.HOME_URL_WEB+ "/Page/toRelease/toRelease.html", MyMediaActivity.this, false);
            }
        }, layout_content.indexOf("http://"), layout_content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //赋值
        tv_url.setText(spannableString);
        //设置网页的点击事件
        tv_url.setMovementMethod(LinkMovementMethod.getInstance());
        // Switches from the list to the empty-state layout, the reverse of what initUI sets.
        mListView.setVisibility(View.GONE);
        layout_media.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the help text registers this listener, so media_mepty_help is the only id handled
        // here.
        int id = v.getId();
        switch (id) {
            case R.id.media_mepty_help:
                //跳转到什么是自媒体
                WebviewFragment.invoke(URL.HOME_URL_WEB+ "/Page/helpCenter/media_number.html", MyMediaActivity.this, false);
                break;
        }
    }
}
