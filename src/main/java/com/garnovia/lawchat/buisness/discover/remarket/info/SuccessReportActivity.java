/*
 * Success screen for a Shop passed in the intent, showing a preview of it beside the logged-in
 * user's avatar, name and industry. From here the user can go back, share the listing, open its
 * detail page or start another listing. The back view and the new-listing action both close
 * through the overridden finish. That override sends an intent carrying success=yes to
 * ActivityManager.goBackTo, together with MainActivity's class name, before the screen closes.
 */
package com.garnovia.lawchat.buisness.discover.remarket.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.ActivityManager;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.discover.Share;
import com.garnovia.lawchat.buisness.discover.remarket.report.ShopReportActivity;
import com.garnovia.lawchat.model.entity.discover.market.Shop;
import com.garnovia.lawchat.model.entity.goods.ProductEntity;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchatlib.uitl.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class SuccessReportActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivPic;
    private ImageView ivHeader;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvNowPrice;
    private TextView tvBeforePrice;
    private TextView tvTitle;
    private TextView tvIndustry;
    private boolean isInfo = false;
    private Shop shop;
    /**
     * Read from a "type" extra, with -1 when absent; invoke puts only the shop.
     */
    private int type;

    /**
     * Avatar options round corners with radius 8; the product image options use the default image
     * for every placeholder and apply no rounding.
     */
    private DisplayImageOptions headerOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.morentouxiang)
            .showImageOnFail(R.drawable.morentouxiang).showImageOnLoading(R.drawable.morentouxiang).displayer(new RoundedBitmapDisplayer(8)).build();
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.default_image)
            .showImageOnFail(R.drawable.default_image).showImageOnLoading(R.drawable.default_image).build();

    public static void invoke(Activity activity, int requestCode, Shop shop) {
        Intent intent = new Intent(activity, SuccessReportActivity.class);
        intent.putExtra("shop", shop);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_success);
        initUI();
    }

    @Override
    public void finish() {
        // 返回到最顶层
        Intent intent = new Intent();
        intent.putExtra("success", "yes");
        // The success flag is handed over with the target class name before super.finish closes
        // this screen.
        ActivityManager.getInstance().goBackTo(MainActivity.class.getName(), intent);
        super.finish();
    }

    private void initUI() {
        type = getIntent().getIntExtra("type", -1);
        shop = (Shop) getIntent().getSerializableExtra("shop");

        ivPic = (ImageView) findViewById(R.id.success_report_image);
        ivHeader = (ImageView) findViewById(R.id.success_report_header_iv);
        tvNowPrice = (TextView) findViewById(R.id.success_now_price);
        tvBeforePrice = (TextView) findViewById(R.id.success_before_price);
        tvTime = (TextView) findViewById(R.id.success_report_time);
        tvTitle = (TextView) findViewById(R.id.success_title_price);
        tvName = (TextView) findViewById(R.id.success_report_name);
        tvIndustry = (TextView) findViewById(R.id.success_report_industry);

        LinearLayout ll = (LinearLayout) findViewById(R.id.market_report_success_image);
        // The preview box is square, with a side equal to the screen width minus 70dp on each
        // side. If 70dp is 210 px, a 1080 px wide screen gives 1080 - 2 × 210 = 660 px.
        ll.setLayoutParams(new LinearLayout.LayoutParams(BaseApplication.screenWidth - DensityUtil.dp2px(this, 70.0F) * 2, BaseApplication.screenWidth - DensityUtil.dp2px(this, 70.0F) * 2));

        findViewById(R.id.success_report_back).setOnClickListener(this);
        findViewById(R.id.success_report_tran).setOnClickListener(this);
        findViewById(R.id.success_find_info_tv).setOnClickListener(this);
        findViewById(R.id.success_again_send_tv).setOnClickListener(this);

        setInfo();
    }

    private void setInfo() {
        // Without a shop nothing is filled in, and the layout keeps its defaults.
        if (shop == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(URL.getFileUrl(BaseApplication.getUserInfo().getAvatarfile()), ivHeader, headerOptions);
        String name = BaseApplication.getUserInfo().getNickname();
        // An empty nickname falls back to the user's relative name.
        if (TextUtils.isEmpty(name)) {
            tvName.setText(BaseApplication.getUserInfo().getUserRelativeName());
        } else {
            tvName.setText(name);
        }
        tvIndustry.setText(BaseApplication.getUserInfo().getMyindustry());
        // Appending "" turns the price into text for setText(CharSequence); the original price
        // below is drawn with a strike-through.
        tvNowPrice.setText(shop.getPrice() + "");
        tvBeforePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvBeforePrice.setText(shop.getOriginalPrice() + "");

        String title = shop.getTitle();
        String content = shop.getContent();
        tvTitle.setText(title + "  " + content);

        List<String> productImgs = shop.getProductImgs();
        // Only the first product image is previewed; with no images the view keeps its layout
        // image.
        if (productImgs == null || productImgs.isEmpty()) {
            return;
        }
        ImageLoader.getInstance().displayImage(URL.getFileUrl(productImgs.get(0)), ivPic, options);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.success_report_back: // 返回
            finish();
            break;
        case R.id.success_report_tran: // 转发
            Share share = new Share();
            // Sharing copies the shop's owner, id, title, content and images into a ProductEntity,
            // with the images copied into a new ArrayList. It then passes request code 1008.
            ProductEntity product = new ProductEntity();
            product.setUsername(shop.getUsername());
            product.setContent(shop.getContent());
            product.setId(shop.getId());
            product.setTitle(shop.getTitle());
            ArrayList<String> data = new ArrayList<String>();
            data.addAll(shop.getProductImgs());
            product.setProductImgs(data);
            share.share(this, product, 1008);
            break;
        case R.id.success_find_info_tv: // 查看商品详情
            if (shop != null) {
                // Opens the item detail with request code 1014; this screen stays open.
                ShopInfoActivity.invoke(this, shop.getId(), shop.getUsername(), 0, 1014);
            }
            break;
        case R.id.success_again_send_tv: // 继续传发
            // The new listing screen is started with request code 1000 before finish runs the
            // return-to-main step.
            ShopReportActivity.invoke(this, 1000, null, 0);
            finish();
            break;
        }
    }
}
