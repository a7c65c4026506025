/*
 * Shows one fixed web page in a WebView built in code, with a progress bar that follows page
 * loading, and a top-right popup whose items share or copy that page's address. onCreate builds
 * the views. It then either restores the WebView from the saved bundle or installs the progress
 * client and loads the URL. onSaveInstanceState writes the state that this restore reads. The
 * popup reports clicks back to itemClick because the activity passes itself as the ItemCallBack.
 * Share outcomes arrive at the UMShareListener methods. onDestroy detaches and destroys the
 * WebView.
 */
package com.garnovia.lawchat.buisness.contacts.subscriber;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.widget.TopPopwindow;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.Serializable;

/**
 * 圈子自媒体详情
 */
public class SubscriberItemDeatilActivity extends BaseActivity implements TopPopwindow.ItemCallBack,UMShareListener {
    /**
     * The single page address used everywhere here: it is loaded in showProgressBar and is the
     * text that itemClick sends, copies and wraps in share media.
     */
    private String strUrl = "http://mp.weixin.qq.com/s?__biz=MzIwODM5Mjg4Mw==&mid=2247484024&idx=4&sn=494b611ec9567544c8be424b8bbab00c&scene=7#wechat_redirect";
    private LinearLayout llAddWebView;
    private WebView webView;
    private ProgressBar pBar;

    private ImageView ivBack,ivRightSetting;
    private TextView tvTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_item_detail);
        initViews();
        // The saved bundle holds what onSaveInstanceState wrote through saveState. On a fresh
        // start, showProgressBar both attaches the progress client and loads the page, so the
        // progress client is installed only on that path.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
            Logger.e(this,"====savedInstanceState===");
        } else {
            showProgressBar();
        }
        initListener();
    }

    private void initViews() {
        llAddWebView = (LinearLayout) findViewById(R.id.ll_add_webview);
        // The WebView is created in code with the application context, not found in the layout. It
        // becomes visible only once added to llAddWebView below, and this activity owns it until
        // onDestroy destroys it.
        webView = new WebView(getApplicationContext());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setGeolocationEnabled(true);
        llAddWebView.addView(webView);
        pBar = (ProgressBar) findViewById(R.id.myProgressBar);
        ivBack = (ImageView) findViewById(R.id.iv_sub_item_back);
        ivRightSetting = (ImageView) findViewById(R.id.iv_rihgt_setting);
        tvTitle = (TextView) findViewById(R.id.tv_sub_title);
        tvTitle.setText("圈子自媒体号");
    }

    private void showProgressBar() {
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar becomes GONE; the next branch re-shows it whenever it is not
                // visible, so later pages show progress again.
                if(newProgress==100){
                    pBar.setVisibility(View.GONE);//加载完网页进度条消失
                }
                else{
                    if(View.VISIBLE !=pBar.getVisibility()){
                        pBar.setVisibility(View.VISIBLE);
                    }
                    pBar.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // The URL is loaded only after the chrome client is set, so the first progress callbacks
        // already reach pBar.
        webView.loadUrl(strUrl);
    }
    private void initListener(){
        ivBack.setOnClickListener(onClick);
        ivRightSetting.setOnClickListener(onClick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is taken out of its container before it is stopped and destroyed, so it is
        // no longer in the view tree when destroy runs. Both fields are nulled afterwards.
        llAddWebView.removeAllViews();
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        llAddWebView = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This writes into the same bundle that onCreate later hands to restoreState.
        webView.saveState(outState);
        Logger.e(this, "save state...");
    }
    @Override
    public void itemClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.sub_tv_share_to_friend:
                ToastUtil.show("1");
                // This builds a plain-text ACTION_SEND whose only extra is the page URL, so the
                // system picks which app receives it.
                intent = new Intent(Intent.ACTION_SEND);
                String shareUrl = strUrl;
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                startActivity(intent);
                break;
            case R.id.sub_tv_share_to_f_circle://分享至朋友圈
                ToastUtil.show("2");
                break;
            case R.id.sub_tv_collection://内部收藏
                ToastUtil.show("3");
                break;
            case R.id.sub_tv_copy_link://复制链接

                ToastUtil.show("4");
                // The clipboard gets a plain-text clip labelled "copy" whose text is strUrl, and a
                // confirmation toast follows.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("copy", strUrl);
                clipboard.setPrimaryClip(clip);
                ToastUtil.show("已复制到剪切板", 0);
                break;
            case R.id.sub_tv_look_sub_no:
                ToastUtil.show("5");
                break;
            case R.id.sub_tv_open_in_web:
                ToastUtil.show("6");
                break;
            case R.id.sub_tv_share_to_qzone:
                //分享到qzone
                ToastUtil.show("Qzone");
                UMImage image = new UMImage(this,R.drawable.image2);
                UMWeb web = new UMWeb(strUrl);
                web.setTitle("圈子自媒体号");//标题
                web.setThumb(image);  //缩略图
                web.setDescription("圈子自媒体号");//描述
                // setCallback(this) routes the share result to onStart, onResult, onError and
                // onCancel below. The page is sent as UMWeb with a drawable thumbnail and fixed
                // title and description.
                new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE)
                        .withMedia(web)
                                .setCallback(this)
                                .share();
                break;
            case R.id.sub_tv_share_to_qq:
                //QQ
                ToastUtil.show("QQ");
                UMImage image1 = new UMImage(this,R.drawable.image2);
                UMWeb web1 = new UMWeb(strUrl);
                web1.setTitle("我是圈子的标题了！！");//标题
                web1.setThumb(image1);  //缩略图
                web1.setDescription("我是圈子");//描述
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(web1)
                        .setCallback(this)//回调监听器
                        .share();
                break;
            default:
                break;
        }
    }
    /**
     * Back finishes the activity. The settings icon opens a new TopPopwindow anchored to
     * ivRightSetting, with this activity passed both as the context and as the item callback that
     * receives the popup's clicks.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_sub_item_back:
                    finish();
                    break;
                case R.id.iv_rihgt_setting:
                    TopPopwindow pwin = new TopPopwindow();
                    pwin.showSubItemRightPop(SubscriberItemDeatilActivity.this,ivRightSetting,SubscriberItemDeatilActivity.this);
                    break;
            }
        }
    };

    /**
     * @param title 文章标题
     * @param content 文章内容
     * @param topicNo 文章标识号
     */
    private void setCollections( final String title,final String content,final String type,final String username,final String topicNo) {
        putAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public void onPostExecute(Serializable result, String exception) {
                Result reustt = (Result) result;
                int status = reustt.getStatus();
                cancelLoading();
            }

            @Override
            public Serializable doInBackground(String server) {
                return RequestNear.getInstance().createCollections(title,content,type,username,topicNo);
            }
        });
    }

    /**
     * onStart, onResult and onError have empty bodies, so only a cancelled share shows anything,
     * and that is an empty toast.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {

    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastUtil.show("");
    }
}
