/*
 * Result screen for a Shop passed in the intent: it fills a card with the current user's avatar,
 * name and industry and the shop's price, title, content and first image. Its buttons share the
 * item, open the user's publications or start a new listing, and each of them ends in the
 * overridden finish. That finish sends an intent with "success" set to "yes" back to an earlier
 * screen through ActivityManager: CityToSecondActivity when the "is" extra is 1, SameCityActivity
 * otherwise.
 */
package com.garnovia.lawchat.city.act;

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
import com.garnovia.lawchat.buisness.person.mymarket.publish.ActivityMyPublish;
import com.garnovia.lawchat.city.discover.Share2;
import com.garnovia.lawchat.model.entity.discover.market.Shop;
import com.garnovia.lawchat.model.entity.goods.ProductEntity;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchatlib.uitl.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class SuccessActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivHeader, ivPic;
	private int type;
	private String firstname;
	private Shop shop;
	private TextView tvNowPrice, tvBeforePrice, tvTime, tvTitle, tvName, tvIndustry;
	private boolean isInfo = false;
    /**
     * Chooses the screen finish returns to; invoke sets no "is" extra, so a launch through it
     * defaults to 0 and returns to SameCityActivity.
     */
    private int  is=0;
    public static void invoke(Activity activity, int requestCode, Shop shop, String firstname) {
        Intent intent = new Intent(activity, SuccessActivity.class);
        intent.putExtra("shop", shop);
        intent.putExtra("firstname", firstname);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_success);
        is=getIntent().getIntExtra("is",0);
        initUI();
    }

    @Override
    public void finish() {
        // Every close path in onClick reaches this override, so the back intent is handed to
        // ActivityManager before the activity finishes.
        Intent backIntent = new Intent();
        backIntent.putExtra("success", "yes");
        if (is==1){
            ActivityManager.getInstance().goBackTo(CityToSecondActivity.class.getName(), backIntent);
        }else
        ActivityManager.getInstance().goBackTo(SameCityActivity.class.getName(), backIntent);
        super.finish();
    }

    /**
     * Avatar options: one drawable for empty URI, failure and loading, cached in memory and on
     * disk, drawn with corners of radius 8.
     */
    private DisplayImageOptions headerOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.morentouxiang).showImageOnFail(R.drawable.morentouxiang)
			.showImageOnLoading(R.drawable.morentouxiang).displayer(new RoundedBitmapDisplayer(8)).build();
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.default_image).showImageOnFail(R.drawable.default_image)
			.showImageOnLoading(R.drawable.default_image).build();

	private void initUI() {
		type = getIntent().getIntExtra("type", -1);

		shop = (Shop) getIntent().getSerializableExtra("shop");
		firstname = getIntent().getStringExtra("firstname");
		ivPic = (ImageView) findViewById(R.id.success_report_image);

		ivHeader = (ImageView) findViewById(R.id.success_report_header_iv);
		tvNowPrice = (TextView) findViewById(R.id.success_now_price);
		tvBeforePrice = (TextView) findViewById(R.id.success_before_price);
		tvTime = (TextView) findViewById(R.id.success_report_time);
		tvTitle = (TextView) findViewById(R.id.success_title_price);
		tvName = (TextView) findViewById(R.id.success_report_name);
		tvIndustry = (TextView) findViewById(R.id.success_report_industry);

		LinearLayout llPic = (LinearLayout) findViewById(R.id.market_report_success_image);
		// Square box: screen width minus 70dp on each side. Example: a 1080px screen where 70dp is
		// 210px gives 1080 - 420 = 660px for both width and height.
		llPic.setLayoutParams(new LinearLayout.LayoutParams(BaseApplication.screenWidth - DensityUtil.dp2px(this, 70.0F) * 2, BaseApplication.screenWidth - DensityUtil.dp2px(this, 70.0F) * 2));
		findViewById(R.id.success_report_back).setOnClickListener(this);
		findViewById(R.id.success_report_tran).setOnClickListener(this);

		findViewById(R.id.success_find_info_tv).setOnClickListener(this);
		findViewById(R.id.success_again_send_tv).setOnClickListener(this);
		setInfo();
	}

	private void setInfo() {
		// With no shop, the card keeps its layout defaults.
		if (shop != null) {
			ImageLoader.getInstance().displayImage(URL.getFileUrl(BaseApplication.getUserInfo().getAvatarfile()), ivHeader, headerOptions);
			String nickName = BaseApplication.getUserInfo().getNickname();
			// Falls back to the relative name when the user has no nickname.
			if (TextUtils.isEmpty(nickName)) {
				tvName.setText(BaseApplication.getUserInfo().getUserRelativeName());
			} else {
				tvName.setText(nickName);
			}
			tvIndustry.setText(BaseApplication.getUserInfo().getMyindustry());

			tvNowPrice.setText(shop.getPrice2() + "");
			// The original price gets a strike-through but the view is then hidden, so only the
			// current price shows.
			tvBeforePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			tvBeforePrice.setText(shop.getOriginalPrice() + "");
			tvBeforePrice.setVisibility(View.GONE);
			String show = shop.getTitle();
			String des = shop.getContent();
			tvTitle.setText(show + "  " + des);
			// Only the first image is shown, and only when the list is non-null and non-empty.
			if (shop.getProductImgs() != null && !shop.getProductImgs().isEmpty()) {
				List<String> strings = shop.getProductImgs();
				ImageLoader.getInstance().displayImage(URL.getFileUrl(strings.get(0)), ivPic, options);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.success_report_tran:
                Share2 share = new Share2();
                // 分享数据设置
                ProductEntity product = new ProductEntity();
                product.setUsername(shop.getUsername());
                product.setContent(shop.getContent());
                product.setId(shop.getId());
                product.setTitle(shop.getTitle());
                // Images go into a new list, left empty when the shop has none, so the share
                // payload never carries a null image list.
                ArrayList<String> images = new ArrayList<>();
                if (shop.getProductImgs() != null) {

                    images.addAll(shop.getProductImgs());
                }
                product.setProductImgs(images);
                share.share(this, product,1008);
				break;

			case R.id.success_report_back:
				finish();
				break;

			case R.id.success_find_info_tv:
				// The publications screen opens only when a shop was passed; finish runs either
				// way and returns to the earlier screen.
				if (shop != null) {
					toActivity(ActivityMyPublish.class);
                }
				finish();
				break;

			case R.id.success_again_send_tv:
                // Starts a new listing with argument 0, then closes this screen through the same
                // finish override.
                ClassiFied.invoke(this,0);
                finish();
				break;

			default:
				break;
		}

	}

}
