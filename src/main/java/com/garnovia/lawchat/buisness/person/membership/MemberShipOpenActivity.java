/*
 * Sells or renews a VIP membership. Three plan fragments sit in a tabbed pager and report the
 * chosen price, month count and plan back through mScallback, and the user then pays through
 * Alipay or WeChat Pay. The launch type code (706 or 707) picks the title and the order kind "1"
 * or "2" sent to the server. Alipay runs wholly in a background task that first fetches a server
 * order and then calls PayTask. WeChat only fetches signed fields and hands a PayReq to the WeChat
 * app. A later instance started through invokeWXPay with pay_result 1 opens straight on the
 * success panel. After a success, finish() sends a flag_finish intent back to PersonFragment
 * through ActivityManager.
 */
package com.garnovia.lawchat.buisness.person.membership;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.ActivityManager;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.person.PersonFragment;
import com.garnovia.lawchat.buisness.person.membership.com.alipay.sdk.pay.demo.PayResult;
import com.garnovia.lawchat.buisness.person.membership.ivlevelutil.LevelUtil;
import com.garnovia.lawchat.buisness.wxutils.WXEntity;
import com.garnovia.lawchat.model.entity.me.membership.AliPayOrderResult;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.MyPopupWindow;
import com.garnovia.lawchat.widget.WebviewFragment;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;

/**
 * Implements the fragment callback so each plan page can push its selection into this activity's
 * price, month and plan fields.
 */
public class MemberShipOpenActivity extends BaseActivity implements MemberShipFragmentOpen.MemberShipCallBack {

    private LinearLayout llContinuationPay, llFather;
    private TextView tvContinuationPay, tvDetailShow;
    /**
     * Included result panel. After a payment outcome it is shown in place of llFather.
     */
    private View viewPayResult;
    private MyPopupWindow myPopup;
    private LinearLayout.LayoutParams params; // 获取下划线
    private ImageView ivUserIcon, ivLevel, ivVipLevel, ivAli, ivWechat;
    private TextView tvUserName, tvTotalPay, tvAgreeMent, tvLine;
    private RelativeLayout rlAli, rlWechat;
    private Button btnPay;
    // 微信支付、支付宝支付 标志符
    private boolean FLAG_IS_WECHAT, FLAG_IS_ALI;

    private Context context;
    private ViewPager vp;
    private RadioGroup tabIndicator;
    /**
     * Plan pages keyed 0 to 2. initFragment fills it, and MemberAdapter reads it by position and
     * uses its size as the page count.
     */
    private SparseArray<BaseFragment> fragmentArr = new SparseArray<BaseFragment>();
    private ImageLoader loader = ImageLoader.getInstance();
    /**
     * Avatar options: cached in memory and on disk, drawn with rounded corners of radius 13, with
     * the default avatar drawable when the URI is empty.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.morentouxiang)
            .cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(13)).build();
    private Button resultBtn;
    private TextView resultTvTitle, resultTvContent;
    private ImageView resultIv;

    /**
     * Set to true only by a "9000" Alipay result. finish() reads it to decide whether to notify
     * PersonFragment.
     */
    private boolean FALG_PAY_SUCCESS;
    /**
     * -5 is also the default read in onCreate when the extra is absent. Only the value 1 switches
     * the screen to the WeChat success path.
     */
    private int FLAG_PAY_RESULT = -5;

    private String strSex;
    /**
     * Static, so every instance in the process sees the value written by the most recent onCreate.
     */
    private static int type;
    private int level, vipLevel;
    public static final int RESULTCODE = 0X42;
    // 会员模块传递的 参数
    private double totalPay;
    /**
     * Stays 0 until a fragment reports a selection, and a zero value blocks both payment branches.
     */
    private int vipMonth;
    private int newVip; // newVip = vipPos + 1

    // 接受参数
    private double payTotal;

    // 微信支付分享中 进入
    public static void invokeWXPay(Activity activity, int result) {
        // Starts a fresh instance without a result request and with only the pay_result extra, so
        // type, level and vipLevel fall back to their defaults in onCreate.
        Intent intent = new Intent(activity, MemberShipOpenActivity.class);
        intent.putExtra("pay_result", result);
        activity.startActivity(intent);
    }

    /**
     * Launched for a result with request code 0. The type code is passed through unchanged, unlike
     * invokeJS, which derives it.
     */
    public static void invoke(Activity activity, int type, String sex, int level, int vipLevel) {
        Intent intent = new Intent(activity, MemberShipOpenActivity.class);
        intent.putExtra("type_code", type);
        intent.putExtra("sex", sex);
        intent.putExtra("level", level);
        intent.putExtra("vipLevel", vipLevel);
        activity.startActivityForResult(intent, 0);
    }

    // 通过js进入
    public static void invokeJS(Activity activity, String sex, int level, int vipLevel) {
        Intent intent = new Intent(activity, MemberShipOpenActivity.class);
        // The type code is derived from vipLevel: 0 gives 706 (open), 1 to 3 give 707 (renew). Any
        // other value, for example 4, keeps -1, so setContent sets no title and the pay button
        // matches neither order kind.
        int typeCode = -1;
        switch (vipLevel) {
            case 0:
                typeCode = 706;
                break;
            case 1:
            case 2:
            case 3:
                typeCode = 707;
                break;
        }

        intent.putExtra("type_code", typeCode);
        intent.putExtra("sex", sex);
        intent.putExtra("level", level);
        intent.putExtra("vipLevel", vipLevel);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_open);
        type = getIntent().getIntExtra("type_code", 0); // 用于区分是会员续费还是开通会员
        context = this;
        level = getIntent().getIntExtra("level", -1);
        vipLevel = getIntent().getIntExtra("vipLevel", -1);
        strSex = getIntent().getStringExtra("sex");
        // -5 matches the field initializer, so a normal launch never equals 1 and takes the
        // purchase branch.
        FLAG_PAY_RESULT = getIntent().getIntExtra("pay_result", -5);
        // Runs before the branch because both paths use llFather, viewPayResult and the result
        // views.
        initViews();
        // WeChat return path. It skips fragment, adapter and listener setup entirely. In this
        // fresh instance vipMonth and newVip are still 0, so the success text is built from those
        // zero values.
        if (FLAG_PAY_RESULT == 1) {
            llFather.setVisibility(View.GONE);
            viewPayResult.setVisibility(View.VISIBLE);
            ToastUtil.show("微信支付成功了");
            showPayresult(true);

        } else {
            llFather.setVisibility(View.VISIBLE);
            viewPayResult.setVisibility(View.GONE);
            setTitle("");
            initFragment();
            setContent();
            initGetLevel();
            initGetVipLevel();
            initListener();
        }
    }

    private void initFragment() {
        // Builds exactly three pages. Each page receives its index under "ms_open", which it can
        // use to tell which plan it shows.
        for (int i = 0; i < 3; i++) {
            MemberShipFragmentOpen fragment = new MemberShipFragmentOpen();
            Bundle bundle = new Bundle();
            bundle.putInt("ms_open", i);
            fragment.setArguments(bundle);
            fragmentArr.append(i, fragment);
        }
    }

    private void initViews() {
        myPopup = MyPopupWindow.getInstance();
        llContinuationPay = (LinearLayout) findViewById(R.id.ll_ms_continuation_pay);
        tvContinuationPay = (TextView) findViewById(R.id.tv_ms_continuation_pay);
        llFather = (LinearLayout) findViewById(R.id.ll_father_layout);
        tvDetailShow = (TextView) findViewById(R.id.tv_membership_show);
        viewPayResult = findViewById(R.id.include_pay_result);
        resultIv = (ImageView) viewPayResult.findViewById(R.id.iv_pay_result);
        resultTvTitle = (TextView) viewPayResult.findViewById(R.id.tv_pay_result_title);
        resultTvContent = (TextView) viewPayResult.findViewById(R.id.tv_pay_result_content);
        resultBtn = (Button) viewPayResult.findViewById(R.id.btn_pay_result);

        tvLine = (TextView) findViewById(R.id.tv_line);
        params = (LinearLayout.LayoutParams) tvLine.getLayoutParams();
        // The tab underline is one third of the screen wide, one slot per tab. onPageScrolled
        // later moves it by editing these same params.
        params.width = BaseApplication.screenWidth / 3;
        tvLine.setLayoutParams(params);

        ivUserIcon = (ImageView) findViewById(R.id.iv_user_icon_open);// 头像
        ivLevel = (ImageView) findViewById(R.id.iv_vip_open); // 用户等级
        ivVipLevel = (ImageView) findViewById(R.id.iv_vip_level_open); // VIP等级
        ivAli = (ImageView) findViewById(R.id.iv_ali_default); // 支付宝默认图标
        ivWechat = (ImageView) findViewById(R.id.iv_wechat_default); // 微信默认图标
        tvUserName = (TextView) findViewById(R.id.tv_user_name_open);// 用户名字
        tvAgreeMent = (TextView) findViewById(R.id.tv_kq_agreement);// 协议书
        tvTotalPay = (TextView) findViewById(R.id.tv_pay_total);// 总价
        rlAli = (RelativeLayout) findViewById(R.id.rl_ali);
        rlWechat = (RelativeLayout) findViewById(R.id.rl_wechat);
        btnPay = (Button) findViewById(R.id.btn_pay);

        vp = (ViewPager) findViewById(R.id.vpPager_ms);
        tabIndicator = (RadioGroup) findViewById(R.id.tabIndicator_ms);
    }

    private void setContent() {
        // 707 is renewal and 706 is opening, as the intent comment in onCreate says. Any other
        // code gets neither title.
        if (type == 707) {
            setTitle("会员续费");
            llContinuationPay.setVisibility(View.GONE);
            String strcon = String.format(getResources().getString(R.string.membership_str_continuation_pay), "2017年09月33日");
            String strShow = String.format(getResources().getString(R.string.membership_str_annotion), "2017年09月33日");
        } else if (type == 706) {
            setTitle("开通会员");
            llContinuationPay.setVisibility(View.GONE);
            tvContinuationPay.setText("你还不是会员哦");

        }
        MemberAdapter adapter = new MemberAdapter(getSupportFragmentManager());
        // ViewPager treats any limit below 1 as 1, so the neighbouring page is still kept alive.
        vp.setOffscreenPageLimit(0);
        vp.setCurrentItem(0);
        // The avatar URL comes from the logged-in user's stored file path. An empty URI shows the
        // default avatar set in options.
        loader.displayImage(URL.getFileUrl(BaseApplication.getUserInfo().getAvatarfile()), ivUserIcon, options);

        vp.setAdapter(adapter);

    }

    private void initGetLevel() {
        // The level icon is chosen entirely by LevelUtil from the level and the sex string passed
        // in the intent.
        LevelUtil.setImageLevel(ivLevel, level, strSex);
    }

    private void initGetVipLevel() {
        // VIP 0 shows a black name. VIP 1 to 4 show a red name plus a VIP badge. Other values,
        // such as -1 when the extra is missing, leave both at their layout defaults.
        switch (vipLevel) {
            case 0:
                tvUserName.setTextColor(getResources().getColor(R.color.text_black));
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                tvUserName.setTextColor(getResources().getColor(R.color.text_red));
                LevelUtil.setImageVipLevel(ivVipLevel, vipLevel);
                break;
        }
        // Prefers the nickname and falls back to the account username when the nickname is null or
        // empty.
        if(!TextUtils.isEmpty(BaseApplication.getUserInfo().getNickname())){
            tvUserName.setText(BaseApplication.getUserInfo().getNickname());
        }else {
            tvUserName.setText(BaseApplication.getUserInfo().getUsername());

        }
    }

    private void initListener() {
        rlAli.setOnClickListener(onClick);
        rlWechat.setOnClickListener(onClick);
        tvAgreeMent.setOnClickListener(onClick);
        btnPay.setOnClickListener(onClick);
        // Tabs and pager stay in sync both ways: checking a tab moves the pager, and a page change
        // checks the tab.
        tabIndicator.setOnCheckedChangeListener(checkListener);
        vp.setOnPageChangeListener(pageChangeListener);
    }

    RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Smooth-scrolls the pager to the page for the checked tab. The resulting
            // onPageSelected calls check on the already checked id, and RadioGroup ignores that,
            // so no loop forms.
            switch (checkedId) {
                case R.id.tvTab1_ms:
                    vp.setCurrentItem(0, true);
                    break;
                case R.id.tvTab2_ms:
                    vp.setCurrentItem(1, true);
                    break;
                case R.id.tvTab3_ms:
                    vp.setCurrentItem(2, true);
                    break;
            }
        }
    };
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            switch (arg0) {
                case 0:
                    tabIndicator.check(R.id.tvTab1_ms);
                    break;
                case 1:
                    tabIndicator.check(R.id.tvTab2_ms);
                    break;
                case 2:
                    tabIndicator.check(R.id.tvTab3_ms);
                    break;

            }

        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {
            // Guard for the shared underline params, which initViews sets before this listener is
            // attached.
            if (params == null) {
                return;
            }
            // Integer division happens first. For example, a 1080-pixel screen gives 360, and
            // position 1 with offset 0.5 gives 360 + 180 = 540, so the underline slides in step
            // with the swipe.
            params.leftMargin = (int) ((BaseApplication.screenWidth / 3) * position + (BaseApplication.screenWidth / 3) * arg1);
            tvLine.setLayoutParams(params);

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Inner, non-static class so it can read the activity's fragmentArr directly.
     */
    public class MemberAdapter extends FragmentPagerAdapter {

        public MemberAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return fragmentArr.get(pos);
        }

        @Override
        public int getCount() {
            return fragmentArr.size();
        }

    }


    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_ali:
                    // Acts like a radio pair. Choosing Alipay clears the WeChat flag and icon, so
                    // at most one flag is true at a time. fx_xuanze3 marks the selected icon and
                    // fx_xuanze2 the unselected one.
                    if (FLAG_IS_WECHAT) {
                        FLAG_IS_WECHAT = false;
                        ivAli.setImageResource(R.drawable.fx_xuanze3);// 点击之后支付宝选中
                        ivWechat.setImageResource(R.drawable.fx_xuanze2);
                    } else {
                        ivAli.setImageResource(R.drawable.fx_xuanze3);// 点击之后支付宝选中
                    }
                    FLAG_IS_ALI = true;
                    break;
                case R.id.rl_wechat:
                    if (FLAG_IS_ALI) {
                        FLAG_IS_ALI = false;
                        ivAli.setImageResource(R.drawable.fx_xuanze2);// 支付宝不选中
                        ivWechat.setImageResource(R.drawable.fx_xuanze3);
                    } else {
                        ivWechat.setImageResource(R.drawable.fx_xuanze3);
                    }
                    FLAG_IS_WECHAT = true;
                    break;
                case R.id.tv_kq_agreement: // 用户协议
                    WebviewFragment.invoke(URL.HOME_URL_WEB + "/Page/vip/user_vipmember/vipAgreement.html", MemberShipOpenActivity.this, false);
                    break;
                case R.id.btn_pay:
                    // Alipay is checked first. If neither method was chosen, the final else asks
                    // the user to pick one.
                    if (FLAG_IS_ALI) {
                        // A zero price or zero month count, which is the state before any fragment
                        // callback, stops payment with a prompt.
                        if (TextUtils.isEmpty(String.valueOf(vipMonth)) || TextUtils.isEmpty(String.valueOf(totalPay))
                                || totalPay == 0 || vipMonth==0) {
                            ToastUtil.show("请选择购买服务");
                        } else {
                            // Renewal (707) sends order kind "2" and opening (706) sends "1". Any
                            // other type sends nothing.
                            if (type == 707) {
                                aliPay("2", totalPay, vipLevel, newVip, vipMonth);
                            } else if (type == 706) {
                                aliPay("1", totalPay, vipLevel, newVip, vipMonth);
                            }
                        }
                    } else if (FLAG_IS_WECHAT) {
                        if (TextUtils.isEmpty(String.valueOf(vipMonth)) || TextUtils.isEmpty(String.valueOf(totalPay))
                                || totalPay == 0 || vipMonth==0) {
                            ToastUtil.show("请选择购买服务");
                        } else {
                            // WeChat also needs the app installed and supporting the pay API.
                            // Otherwise a download prompt is shown instead.
                            if (isWXAppInstalledAndSupported()) {
                                if (type == 707) {
                                    doWxPay("2", vipLevel, newVip, vipMonth, totalPay);
                                } else if (type == 706) {
                                    doWxPay("1", vipLevel, newVip, vipMonth, totalPay);
                                }
                            } else {
                                showWXUnInstallPop();
                            }
                        }
                    } else {
                        ToastUtil.show("请选择支付方式");
                    }
                    break;
            }
        }
    };

    private boolean isWXAppInstalledAndSupported() {
        // Builds a throwaway API instance, registers it, and requires both the installed check and
        // the API-support check to pass.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(MemberShipOpenActivity.this, null);
        msgApi.registerApp("YOUR_WX_APP_ID");
        boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
        return sIsWXAppInstalledAndSupported;
    }

    /**
     * 显示微信未安装提示框
     */
    private void showWXUnInstallPop() {
        // Two-button dialog. "去下载" dismisses it and opens a web page through an ACTION_VIEW
        // intent, and "取消" only dismisses it.
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setTitle("提示");
        customBuilder.setMessage("您还未安装微信客户端");
        customBuilder.setMessageGravity(Gravity.CENTER);
        customBuilder.setMessageSize(17);
        customBuilder.setPositiveButton("去下载", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://weixin.qq.com");
                intent.setData(content_url);
                startActivity(intent);
            }
        });
        customBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        customBuilder.create().show();
    }


    /**
     * The server order request and PayTask.pay both run in doInBackground, because the Alipay
     * SDK's pay call blocks until the user finishes in the Alipay flow and must stay off the main
     * thread.
     */
    private void aliPay(final String vipMember, final double vipPrice, final int oldVIP, final int newVIP, final int vipDurationMonth) {
        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String type) {
                AliPayOrderResult resultData = (AliPayOrderResult) result;
                // Status 0 means the server created the order and a raw pay result was attached.
                // Any other status shows the server's info text and skips result parsing.
                if (resultData.getStatus() == 0) {
                    PayResult payResult = new PayResult(resultData.getAliPayResult());
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showPayresult(true);
                        // Recorded so that finish() later routes back to PersonFragment with
                        // flag_finish.
                        FALG_PAY_SUCCESS = true;
                    } else {
                        // "8000"代表支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // The 8000 and 6001 cases only show a toast and leave the success flag
                            // as it was.
                            ToastUtil.show("支付结果确认中");

                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtil.show("取消支付");

                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            FALG_PAY_SUCCESS = false;
                            ToastUtil.show("网络连接出错");

                        } else {

                            ToastUtil.show("支付失败");
                            FALG_PAY_SUCCESS = false;
                            // 其他值判断为支付失败

                        }

                    }

                } else {
                    ToastUtil.show(resultData.getInfo());
                }
            }

            @Override
            public Serializable doInBackground(String type) {
                // Falls back to the username saved in preferences when the user object has no
                // relative name.
                String username = BaseApplication.getUserInfo().getUserRelativeName();
                if (TextUtils.isEmpty(username)) {
                    username = SharedPreferenceManager.getUserName();
                }
                AliPayOrderResult aliPayOrderResult = RequestMe.getInstance().getAilOrder(vipMember, vipPrice, oldVIP, newVIP, vipDurationMonth, username);

                // PayTask only runs for a status-0 order. Otherwise the order result goes back
                // with no pay result, and onPostExecute shows its info.
                if (aliPayOrderResult.getStatus() == 0) {
                    // The second argument of pay asks the SDK to show its own loading indicator.
                    // The returned raw string is stored on the order result for PayResult to parse
                    // on the main thread.
                    PayTask alipay = new PayTask(MemberShipOpenActivity.this);
                    // 调用支付接口，获取支付结果
                    aliPayOrderResult.setAliPayResult(alipay.pay(aliPayOrderResult.getData(), true));
                }

                return aliPayOrderResult;
            }
        });
    }

    /**
     * 支付成功
     */
    private void showPayResultSucces() {
        // Shows the result panel but keeps the purchase layout INVISIBLE, so it still holds its
        // space. The popup's button then clears both payment selections.
        viewPayResult.setVisibility(View.VISIBLE);
        llFather.setVisibility(View.INVISIBLE);

        View view = View.inflate(this, R.layout.popup_pay_succes, null);
        myPopup.showPopupWindowFronCenter(this, view);
        view.findViewById(R.id.tv_pay_know).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                myPopup.cancel();
                ivAli.setImageResource(R.drawable.fx_xuanze2);
                ivWechat.setImageResource(R.drawable.fx_xuanze2);
                FLAG_IS_WECHAT = FLAG_IS_ALI = false;
            }
        });

    }

    /**
     * 确定并finish
     */
    @Override
    public void finish() {
        // A success in this instance, either through Alipay or through the WeChat return path,
        // first sends flag_finish to PersonFragment. super.finish() runs in every case.
        if (FALG_PAY_SUCCESS || FLAG_PAY_RESULT == 1) {
            Intent intent = new Intent();
            intent.putExtra("flag_finish", true);
            ActivityManager.getInstance().goBackTo(PersonFragment.class.getName(), intent);
        }
        super.finish();
    }

    // true 成功，false 失败
    private void showPayresult(boolean status) {
        // Both outcomes replace the purchase layout with the result panel and rewire the single
        // result button.
        viewPayResult.setVisibility(View.VISIBLE);
        llFather.setVisibility(View.GONE);
        if (status) {
            setTitle("支付成功");
            resultIv.setImageResource(R.drawable.zhifu_chenggong);
            resultTvTitle.setText("支付成功");
            // Turns the month count into a Chinese numeral. For example, vipMonth 3 and newVip 2
            // give "VIP2三月服务".
            String strMoth = backMonth(vipMonth);
            resultTvContent.setText("恭喜,您已成功购买VIP" + newVip + strMoth + "月服务");
            resultBtn.setText("返回个人中心");
            resultBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Goes through the overridden finish(), so a successful purchase reaches
                    // PersonFragment.
                    finish();
                }
            });
        } else {
            setTitle("支付失败");
            resultTvTitle.setText("支付失败");
            resultIv.setImageResource(R.drawable.zhifu_shibai);
            String strMoth = backMonth(vipMonth);
            resultTvContent.setText("您购买的VIP" + newVip + strMoth + "月服务支付失败,请重新支付");
            resultBtn.setText("重新支付");
            resultBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The retry repeats the pay button's checks with the same selection flags and
                    // order kinds, but its WeChat branch calls doWxPay without the install check.
                    if (FLAG_IS_ALI) {
                        if (TextUtils.isEmpty(String.valueOf(vipMonth)) || TextUtils.isEmpty(String.valueOf(totalPay))
                                || totalPay == 0 || vipMonth==0) {
                            ToastUtil.show("请选择购买服务");
                        } else {
                            if (type == 707) {
                                aliPay("2", totalPay, vipLevel, newVip, vipMonth);
                            } else if (type == 706) {
                                aliPay("1", totalPay, vipLevel, newVip, vipMonth);
                            }
                        }

                    } else if (FLAG_IS_WECHAT) {

                        if (TextUtils.isEmpty(String.valueOf(vipMonth)) || TextUtils.isEmpty(String.valueOf(totalPay))
                                || totalPay == 0 || vipMonth==0) {
                            ToastUtil.show("请选择购买服务");
                        } else {
                            if (type == 707) {
                                doWxPay("2", vipLevel, newVip, vipMonth, totalPay);
                            } else if (type == 706) {
                                doWxPay("1", vipLevel, newVip, vipMonth, totalPay);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 支付失败
     */
    private void showPayResultFail() {
        // Reuses the goods-delete popup layout. Its cancel view is relabelled "pay again" and its
        // confirm view "cancel", and both only dismiss the popup.
        View view = View.inflate(this, R.layout.popup_goods_delete, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_pop_title);
        tvTitle.setText((getResources().getString(R.string.membership_str_pay_fail)));
        myPopup.showPopupWindowFronCenter(this, view);
        TextView tvCencle = (TextView) view.findViewById(R.id.tv_goods_d_cencle);
        tvCencle.setText(getResources().getString(R.string.membership_str_pay_again));
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_goods_d_commit);
        tvConfirm.setText(getResources().getString(R.string.cancel_text));
        tvCencle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ToastUtil.show("pay   again");
                myPopup.cancel();

            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                myPopup.cancel();
            }
        });

    }


    /***
     * 执行 微信支付
     *
     */
    public void doWxPay(final String vipMember, final int oldVIP, final int newVIP, final int vipDurationMonth, final double
            vipPrice) {

        // The loading indicator is shown before the task starts and is cancelled first thing in
        // onPostExecute, whatever the status.
        showLoading("支付中...");

        // A separate API instance created with signature checking off. It is captured by the
        // listener and used for sending once the order arrives.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(MemberShipOpenActivity.this, "YOUR_WX_PAY_APP_ID", false);
        final PayReq req = new PayReq();

        putAsyncTask(new BaseAsyncTask.Listenner() {

            @Override
            public void onPostExecute(Serializable result, String type) {
                cancelLoading();
                WXEntity resultData = (WXEntity) result;
                // Status 0 copies every server-signed field into the PayReq unchanged, because the
                // sign only matches those exact values. Any other status shows the server's info
                // text.
                if (resultData.getStatus() == 0) {

                    req.appId = resultData.getData().getAppid();
                    req.partnerId = resultData.getData().getPartnerid();
                    req.prepayId = resultData.getData().getPrepayid();
                    req.packageValue = resultData.getData().getPackage1();
                    req.nonceStr = resultData.getData().getNoncestr();
                    req.timeStamp = resultData.getData().getTimestamp();
                    req.sign = resultData.getData().getSign();

                    // The request is handed to the WeChat app here, and nothing in this method
                    // receives the payment outcome.
                    sendPayReq(msgApi, req);
                    Logger.e(this, "===" + req.packageValue);
                } else {
                    ToastUtil.show(resultData.getInfo());
                }
            }

            @Override
            public Serializable doInBackground(String type) {
                // Unlike aliPay, there is no fallback to the saved preference username.
                String username=BaseApplication.getUserInfo().getUserRelativeName();

                return RequestMe.getInstance().getWXOrder(vipMember, oldVIP, newVIP, vipDurationMonth, vipPrice,username);
            }

        });

    }

    /**
     * Registers with the app id the server returned just before sending, so the request goes out
     * under that id.
     */
    private void sendPayReq(IWXAPI api, PayReq req) {
        api.registerApp(req.appId);
        api.sendReq(req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, for example a plain back press, is ignored.
        if (data == null) {
            return;
        }
        // The pay_result string is matched case-insensitively against "success", "fail" and
        // "cancel". Any other value shows nothing.
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            ToastUtil.show("支付成功");
            // finish() runs before the next activity is started, so the overridden finish logic
            // applies here as well.
            finish();
            Intent intent = new Intent(this, null);
            startActivity(intent);
        } else if (str.equalsIgnoreCase("fail")) {
            ToastUtil.show("支付失败！");

        } else if (str.equalsIgnoreCase("cancel")) {
            ToastUtil.show("取消支付");
        }
    }

    /***
     * MemberShipFragmentOpen 中回传的结果
     *
     * @param price
     * @param vipMonth
     * @param vipPos
     */
    @Override
    public void mScallback(double price, int vipMonth, int vipPos) {
        // 开通1个月，2个月，3个月 个数
        tvTotalPay.setText(price + "");
        // Each selection overwrites the previous one. For example, price 30.0, 3 months and vipPos
        // 1 give total 30.0 and newVip 2, and the total is shown as the double's default string,
        // "30.0".
        this.vipMonth = vipMonth;
        this.totalPay = price;
        this.newVip = vipPos + 1;

        Logger.e(this, "totalPay=" + this.totalPay + " =vipmonth=" + vipMonth + " = oldVip=" + this.vipLevel + " = newVip=" + newVip);

    }

    /**
     * Maps 1, 2 and 3 to 一, 二 and 三. Any other value, including 0, returns an empty string, so the
     * month text then has no numeral.
     */
    private String backMonth(int position) {
        String strMonth = "";
        if (position == 1) {
            strMonth = "一";
        }
        if (position == 2) {
            strMonth = "二";
        }
        if (position == 3) {
            strMonth = "三";
        }
        return strMonth;
    }
}
