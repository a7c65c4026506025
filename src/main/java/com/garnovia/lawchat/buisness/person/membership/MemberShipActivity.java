/*
 * Shows the member center for the logged-in user: name and avatar, a level badge, and either a
 * membership pitch or, for members, a web page. onCreate reads sex, level and vipLevel from the
 * launching intent, fills the header from the application's user info, and decides member status
 * from vipLevel before choosing which views to show. The buttons and detail links open the
 * open/renew or detail screens with the same three values, passing 706 on non-member paths and 707
 * on member paths. A result carrying flag_finish true makes this screen pass the same flag up to
 * its caller and close.
 */
package com.garnovia.lawchat.buisness.person.membership;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.person.membership.ivlevelutil.LevelUtil;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * 会员中心
 */
public class MemberShipActivity extends BaseActivity {

    private Context context;
    //开通会员
    private Button btnOpen;
    private Button btnOpenMemberShip;
    private RelativeLayout rlMembership;
    private WebView webView;
    private TextView tvIsDetail;
    private TextView tvDetail;
    private TextView tvUserName;
    private TextView tvShowMore;
    private TextView tvLightFlag;//是否已开通会员
    private TextView tvCurrentGrade;//当前等级
    private ImageView ivUserIcon;
    private ImageView ivVip;
    private ImageView ivVipLevel;//我的会员等级
    private ImageView ivMemberShipIcon;
    private View inclodeLayout;
    /**
     * Only initGetVipLevel sets this flag, so it must run before initShowMemberShip and before the
     * click handler reads it. The flag stays false for any vipLevel outside 1 to 4.
     */
    private boolean TYPE_IS_MEMBERSHIP = false;
    private ImageCycleView bannerView;
    private String[] imageUrls = {
            "http://imglf.nosdn.127.net/img/NGkvN0prbi96Nis5ZEx6WDlWTzkxT3RpaGErMHlxMS9zelFSNWdCMzJZcFliclRPUXBOUXdRPT0.jpg",
            "http://imglf0.nosdn.127.net/img/Z1JmSU5VMENsUlVqQWd0d2xaU2ZJUFNqU0hmdUNRbTZKMzhISlMzNXNzQ2VRTnllM29PUDBnPT0.jpg",
            "http://imglf0.nosdn.127.net/img/NGkvN0prbi96NjhQekNYWkdhQTJuSStTSVdaOUJ5SjlpaHc3dXE0TDB4Y0h1UU00NzZvdm9BPT0.jpg",
            "http://imglf0.nosdn.127.net/img/bUpCNHhjT3pRQzdkQ1UyeTFRWmlncWNDSkYvbUpYTEF2Z2xQcTllK293Zi93ZFFvdk4vb0l3PT0.jpg",
            "http://imglf1.nosdn.127.net/img/N1JtQ3NaQkJBdWRvT1EwcCsyd21sQmhTUDNrbSsvN2dPU05odndqMGgzWHRJaW9odTY4SDlRPT0.jpg",
            "http://imglf.nosdn.127.net/img/eWYvZUdOSEU1S0hMcW92WlNOelVHSVVxU24yS09XbXVWTWlpOVFUQ2Q2eXl6TDlDOEZzU1d3PT0.jpg",
            "http://imglf2.nosdn.127.net/img/NGkvN0prbi96NjlyM09DMlJyaWdXWjNaY0MybncvUS8yaWIvSzl6NHdqR3dJendqVVdXNmNnPT0.jpg"};

    private int[] imgArr = {
            R.drawable.morentouxiang,R.drawable.morentouxiang
            ,R.drawable.morentouxiang,R.drawable.morentouxiang
            ,R.drawable.morentouxiang,R.drawable.morentouxiang
            ,R.drawable.morentouxiang};

    private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();

    private ImageLoader loader = ImageLoader.getInstance();

    /**
     * The avatar options round corners with a radius of 13 and cache in memory and on disk.
     * morentouxiang is shown when the URI is empty.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
    .showImageForEmptyUri(R.drawable.morentouxiang)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(13))
            .build();

    private int level;
    private int vipLevel;
    private String sex;
    public static final int SHIP_RESULT_CODE=67;

    /**
     * Starts this screen with startActivityForResult and request code 0, so the caller's
     * onActivityResult receives any flag_finish result this screen sends back.
     */
    public static void invoke(Activity activity, String sex,int level, int vipLevel) {
        Intent intent = new Intent(activity, MemberShipActivity.class);
        intent.putExtra("sex", sex);
        intent.putExtra("level", level);
        intent.putExtra("vipLevel", vipLevel);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_membership);
        context = this;
        // -1 is used when the extra is missing. It matches no case in initGetVipLevel, so the
        // screen then shows the non-member layout.
        level = getIntent().getIntExtra("level", -1);
        vipLevel = getIntent().getIntExtra("vipLevel", -1);
        sex = getIntent().getStringExtra("sex");
        Logger.e(this, "level=" + level + "= vip=" + vipLevel + "=sex=" + BaseApplication.getUserInfo().getSex());
        setTitle("会员中心");

        // The order matters. Views must be found before the level images are set, and
        // initGetVipLevel must run before initShowMemberShip because it sets the flag that chooses
        // the layout.
        initViews();
        initGetLevel();
        initGetVipLevel();
        initShowMemberShip();
        initListener();

    }

    /**
     * Wraps each banner URL in an ADInfo and appends it to infos. infos is never cleared, so
     * calling this again would add the same URLs a second time.
     */
    private void initDatas( ){
        ADInfo info = null;
        for (int i=0; i< imageUrls.length; i++){
            info = new ADInfo();
            info.setUrl(imageUrls[i]);
            infos.add(info);
        }

    }

    private void initViews() {
        btnOpen = (Button) findViewById(R.id.btn_membership_open);
        btnOpenMemberShip = (Button) findViewById(R.id.btn_membershiap);
        tvDetail = (TextView) findViewById(R.id.tv_detail);
        tvIsDetail = (TextView) findViewById(R.id.tv_is_membership_detail);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvShowMore = (TextView) findViewById(R.id.tv_membership_more);
        tvLightFlag = (TextView) findViewById(R.id.tv_light_flag);
        ivUserIcon = (ImageView) findViewById(R.id.iv_user_icon);
        rlMembership = (RelativeLayout) findViewById(R.id.rl_membership);
        webView = (WebView) findViewById(R.id.webview_membership);
        ivVip = (ImageView) findViewById(R.id.iv_vip);
        ivVipLevel = (ImageView) findViewById(R.id.iv_vip_level);
        ivMemberShipIcon = (ImageView) findViewById(R.id.iv_membrship_detail);
        inclodeLayout = findViewById(R.id.inclode_layout);
        tvCurrentGrade = (TextView) findViewById(R.id.tv_current_grade);
        // Shows the nickname when it has text, and falls back to the account username when it is
        // null or empty.
        if(!TextUtils.isEmpty(BaseApplication.getUserInfo().getNickname())){
            tvUserName.setText(BaseApplication.getUserInfo().getNickname());
        }   else{
            tvUserName.setText(BaseApplication.getUserInfo().getUsername());
        }

        // URL.getFileUrl turns the stored avatar file into a full URL. The image is shown with the
        // rounded options above.
        loader.displayImage(URL.getFileUrl(BaseApplication.getUserInfo().getAvatarfile()),
                ivUserIcon, options);


    }
    //加载level,图片
    private void initGetLevel(){
        // The badge depends on both the level and the sex passed in the intent.
        LevelUtil.setImageLevel(ivVip, level, sex);
    }

    //加载我的会员等级
    private void initGetVipLevel(){
        //加载不同的会员等级
        switch (vipLevel) {
            case 0:
                TYPE_IS_MEMBERSHIP = false;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                TYPE_IS_MEMBERSHIP = true;
                LevelUtil.setImageVipLevel(ivVipLevel, vipLevel);
                break;
        }
    }

    private void initShowMemberShip() {
        // Members get the renew label, the detail link and the web page. The open button, pitch
        // layout and light flag are hidden. This branch never sets the renew button's visibility;
        // onPageFinished does that.
        if (TYPE_IS_MEMBERSHIP) {
            btnOpenMemberShip.setText("会员续费");
            tvCurrentGrade.setVisibility(View.GONE);
            tvIsDetail.setVisibility(View.VISIBLE);
            inclodeLayout.setVisibility(View.GONE);
            btnOpen.setVisibility(View.GONE);
            tvLightFlag.setVisibility(View.GONE);
            ivVipLevel.setVisibility(View.VISIBLE);
            rlMembership.setVisibility(View.GONE);
            tvUserName.setTextColor(getResources().getColor(R.color.text_red));
            //加载网页
            showWebview();
        } else {
            tvLightFlag.setVisibility(View.VISIBLE);
            ivVipLevel.setVisibility(View.GONE);
            btnOpen.setVisibility(View.VISIBLE);
            inclodeLayout.setVisibility(View.VISIBLE);
            rlMembership.setVisibility(View.VISIBLE);
            btnOpenMemberShip.setVisibility(View.VISIBLE);
            tvUserName.setTextColor(getResources().getColor(R.color.bg_black));
            tvShowMore.setText("可享受更多功能");
        }
        initListener();
    }

    private void initListener() {
        btnOpen.setOnClickListener(onClick);
        btnOpenMemberShip.setOnClickListener(onClick);
        tvDetail.setOnClickListener(onClick);
        tvIsDetail.setOnClickListener(onClick);
    }

    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.btn_membership_open://开通会员
                    MemberShipOpenActivity.invoke(MemberShipActivity.this, 706, sex, level, vipLevel);
                    break;
                // The renew button opens the same screen as the open button. Only the code passed
                // differs: 707 for members and 706 otherwise.
                case R.id.btn_membershiap://会员续费
                    if (TYPE_IS_MEMBERSHIP) {
                        MemberShipOpenActivity.invoke(MemberShipActivity.this, 707, sex, level, vipLevel);
                    } else {
                        MemberShipOpenActivity.invoke(MemberShipActivity.this, 706, sex, level, vipLevel);
                    }

                    break;
                // The two detail links open the detail screen with the matching code: tv_detail
                // passes 706 and tv_is_membership_detail passes 707.
                case R.id.tv_detail:
                    MemberShipDetailActivity.invoke(MemberShipActivity.this, 706, sex, level, vipLevel);
                    break;
                case R.id.tv_is_membership_detail:
                    MemberShipDetailActivity.invoke(MemberShipActivity.this, 707, sex, level, vipLevel);
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode is not checked, so a result from any screen this one started is handled. 0
        // is the value of RESULT_CANCELED, which a child also returns when it closes without
        // calling setResult. Requiring data and flag_finish keeps a plain back press from closing
        // this screen too.
        if (resultCode == 0 && data != null){
            boolean falg_finish = data.getBooleanExtra("flag_finish", false);
            if (falg_finish){
                // Passes the flag on with the same result code, so the caller can close as well
                // and a whole chain of screens finishes in turn.
                Intent intent = new Intent();
                intent.putExtra("flag_finish", true);
                Logger.e(this, "==finish   333===");
                setResult(0, intent);
                finish();

            }
        }
    }

    /*
    *  加载webView
    * */
    private void showWebview() {
        webView.setVisibility(View.VISIBLE);
        // JavaScript is enabled before the first loadUrl, so the member page's scripts run from
        // the start.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                btnOpenMemberShip.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl(URL.HOME_URL_WEB + "/Page/vip/user_vipmember/memberCenter.html");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Banner callbacks: a tap shows a toast with the tapped index. Each banner image is loaded
     * through the shared ImageLoader with its default options, not the rounded avatar options.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            ToastUtil.show("点击了 " + position);

        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView);
        }
    };

}
