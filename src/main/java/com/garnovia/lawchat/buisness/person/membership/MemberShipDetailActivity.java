/*
 * Shows a membership details web page with a button that leads on to the open or renew flow. The
 * caller picks the page through a type code in the launch intent, sent together with sex, level
 * and vipLevel. onCreate reads these values back, initViews loads the page and labels the button
 * from the code, and the button forwards the same four values to MemberShipOpenActivity. Links
 * tapped inside the page are handed to WebviewFragment and are not followed in this WebView.
 */
package com.garnovia.lawchat.buisness.person.membership;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.widget.WebviewFragment;
import com.garnovia.lawchatlib.uitl.ToastUtil;

public class MemberShipDetailActivity extends BaseActivity {
    private WebView webView;
    private Button btnM;
    private Context context;
    private int typeCode;
    private int level;
    private int vipLevel;
    private String strSex;//传到下一页
    public static void invoke(Activity activity,int typeCode,String sex,int level,int vipLevel){
        Intent intent=new Intent(activity,MemberShipDetailActivity.class);
        intent.putExtra("typeCode",typeCode);
        intent.putExtra("sex",sex);
        intent.putExtra("level",level);
        intent.putExtra("vipLevel",vipLevel);
        activity.startActivity(intent);
    }
    /**
     * Works out the type code from vipLevel instead of taking it as an argument: 0 gives 706, and
     * 1 to 3 give 707. Any other level leaves -1, which this screen reports with an "error" toast,
     * and its button then does nothing.
     */
    public static void invokeJS(Activity activity,String sex,int level,int vipLevel){
        Intent intent=new Intent(activity,MemberShipDetailActivity.class);
        int code=-1;
        switch(vipLevel){
            case 0:
                code=706;
                break;
            case 1:case 2:case 3:
                code=707;
                break;
        }
        intent.putExtra("typeCode",code);
        intent.putExtra("sex",sex);
        intent.putExtra("level",level);
        intent.putExtra("vipLevel",vipLevel);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_detail);
        context=this;
        // Each int extra defaults to -1 when it is absent. typeCode must be read before initViews,
        // because that method branches on it.
        typeCode=getIntent().getIntExtra("typeCode",-1);
        level=getIntent().getIntExtra("level",-1);
        vipLevel=getIntent().getIntExtra("vipLevel",-1);
        strSex=getIntent().getStringExtra("sex");
        setTitle("会员详情");
        initViews();
        initListener();
        webView.setWebViewClient(wvc);
    }
    /**
     * 点击会员详情外链，继续跳转
     */
    WebViewClient wvc=new WebViewClient(){

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link navigation is passed to WebviewFragment and true is returned, so this
            // WebView does not follow the link itself.
            WebviewFragment.invoke(url,MemberShipDetailActivity.this,false);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The action button is made visible once a page has finished loading.
            btnM.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    };
    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first and leaves the screen only when there is
        // no earlier page.
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            super.onBackPressed();
            }
    }
    private void initViews(){
        webView=(WebView)findViewById(R.id.webview);
        btnM=(Button)findViewById(R.id.btn_membershiap2);
        webView.getSettings().setJavaScriptEnabled(true);//webview设置可以执行JavaScript
        // 706 loads the common details page and the open label, and 707 loads the member details
        // page and the renew label. -1 only shows a toast, and any other code loads nothing.
        if(typeCode==706){
            webView.loadUrl(URL.HOME_URL_WEB+"/Page/vip/user_common/vipDetails.html");
            btnM.setText(getResources().getString(R.string.membership_str_open));
        }else if(typeCode==707){
            webView.loadUrl(URL.HOME_URL_WEB+"/Page/vip/user_vipmember/vipDetails.html");
            btnM.setText(getResources().getString(R.string.membership_str_renew));
        }else  if(typeCode==-1){
            ToastUtil.show("error");
        }
    }
    private void initListener(){
        btnM.setOnClickListener(onClick);
    }
    View.OnClickListener onClick=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only 706 and 707 start the next screen, and the code passed on is always the current
            // typeCode.
            if(typeCode==706){
               MemberShipOpenActivity.invoke(MemberShipDetailActivity.this,706,strSex,level,vipLevel);
               }else if(typeCode==707){
               MemberShipOpenActivity.invoke(MemberShipDetailActivity.this,707,strSex,level,vipLevel);
           }
        }
    };
}
