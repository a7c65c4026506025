/*
 * Shows one second-hand market product with its photos, seller details and a paged list of
 * comments, and lets the viewer comment, reply, favourite, share, report, call or chat, or, when
 * the viewer is the seller, edit, unlist, relist or delete it. Loading starts in initUI with
 * selectErProductById, whose result goes to setShop; that fills the shared header holder vh and
 * resets paging before selectLeaveWords fills the comment list. Every network call runs through
 * putAsyncTask, and its onPostExecute updates the views, the comment list data and the cached
 * product shopList. Successful changes set isChanged, and finish then hands the edited shopList
 * back to the calling list with its row position.
 */
package com.garnovia.lawchat.buisness.discover.remarket.info;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.ActivityManager;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.Constant;
import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.MainActivity;
import com.garnovia.lawchat.buisness.discover.CalculateDistance;
import com.garnovia.lawchat.buisness.discover.Share;
import com.garnovia.lawchat.buisness.discover.remarket.ShopInfoViewHolder;
import com.garnovia.lawchat.buisness.discover.remarket.report.ShopReportActivity;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.buisness.message.ChatActivity;
import com.garnovia.lawchat.buisness.message.bottomfunction.FriendLocationFragment;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.model.entity.discover.market.ShopComment;
import com.garnovia.lawchat.model.entity.discover.market.ShopCommentListResult;
import com.garnovia.lawchat.model.entity.discover.market.ShopCommentResult;
import com.garnovia.lawchat.model.entity.discover.market.ShopInfoResult;
import com.garnovia.lawchat.model.entity.discover.market.ShopListResult;
import com.garnovia.lawchat.model.entity.goods.ProductEntity;
import com.garnovia.lawchat.model.entity.goods.ProductFavorite;
import com.garnovia.lawchat.model.entity.goods.SearchList;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestDiscover;
import com.garnovia.lawchat.net.request.RequestGoods;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.ImageSaveUtils;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchat.widget.KeyboardListenRelativeLayout;
import com.garnovia.lawchat.widget.MyPopupWindow;
import com.garnovia.lawchat.widget.SelectPopuwindow;
import com.garnovia.lawchat.widget.dialog.CustomDialog;
import com.garnovia.lawchat.widget.lib.NineGridlayout;
import com.garnovia.lawchatlib.imgbrowser.ImagePagerActivity;
import com.garnovia.lawchatlib.imgbrowser.PreViewLongBack;
import com.garnovia.lawchatlib.listview.RefreshLayout;
import com.garnovia.lawchatlib.uitl.DensityUtil;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 
 * 商品信息界面
 *
 */
public class ShopInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, CompoundButton.OnCheckedChangeListener, UMShareListener {
	/**
	 * Checked state mirrors whether the current user has favourited the product; a failed request
	 * reverts it.
	 */
	private CheckBox mCollection;//商品收藏
	private ImageView ivShare,ivMore,ivCommentMore;
	private ListView mListView;
	private RefreshLayout refreshLayout;
	private RelativeLayout bottomLayout;
	private LinearLayout commentLayout,commentMoreLayout;
	private EditText etComment;
	private TextView tvCom;
	private View view;
	private ShopInfoAdapter mAdapter;
	/**
	 * Backs the comment adapter; because the list has a header view, list position p maps to data
	 * index p - 1.
	 */
	private List<ShopComment> data = new ArrayList<ShopComment>();
	/**
	 * Product last loaded from the server; null until the first successful load, and its local
	 * counters are edited in place so finish can return it.
	 */
	private SearchList.GoodsEntity shopList;
	private ShopInfoViewHolder vh;
	private long productId;//商品ID

	/**
	 * Next comment page to request; -1 blocks onLoad until setShop sets it to 1, and it advances
	 * by one after each non-empty page.
	 */
	private int pageNum = -1;
	/**
	 * Row index of this product in the caller's list, -1 when none was given; a result is only
	 * returned when it is above -1.
	 */
	private int position = -1;
	/**
	 * Starts as the intent's username and is replaced by the product owner's username in setShop;
	 * used for owner checks and given to the adapter.
	 */
	private String username;//发布商品的人
	/**
	 * Target of the next comment: 0 means a top-level comment, any other value is the id of the
	 * comment being replied to.
	 */
	private long pid = 0;
	private InputMethodManager inputMethodManager;//点击评论，弹出键盘
	private KeyboardListenRelativeLayout keyboardListenRelativeLayout;//监听键盘状态
	private boolean isFlag = true;
	private boolean isWatcherAdded = false;//字数提示监听只添加一次
	private CharSequence defaultHint;//评论框默认提示
	private boolean isChanged = false;//商品任意一条信息是否已经改变，如果改变了，返回刷新商品市场的listview
	/**
	 * Starts false, so neither pull-to-refresh nor load-more fire until the first comment response
	 * arrives; set back to true on every response, successful or not.
	 */
	private boolean isLoad = false;//留言请求完成后才允许再次加载
	/**
	 * Source page passed by invoke, also the request code; 1014 makes finish jump back to the main
	 * screen.
	 */
	private int page = -1;
	/**
	 * Avatar options: disk and memory caching, the default avatar while loading, for an empty URI
	 * and on failure, and corners rounded with radius 8.
	 */
	private DisplayImageOptions headerOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
			.showImageOnLoading(R.drawable.morentouxiang).showImageForEmptyUri(R.drawable.morentouxiang)
			.showImageOnFail(R.drawable.morentouxiang).displayer(new RoundedBitmapDisplayer(8)).build();
	/**
	 * 跳转
	 * @param activity
	 * @param productId
	 * @param page 来源页面，同时作为请求码
	 */
	public static void invoke(Activity activity, long productId,String username,int position, int page){
		// page is both an extra and the request code, so the caller's onActivityResult sees it as
		// requestCode, and the result code set in finish is 1002.
		Intent intent = new Intent(activity, ShopInfoActivity.class);
		intent.putExtra("productId", productId);
		intent.putExtra("username",username);
		intent.putExtra("position",position);
		intent.putExtra("page", page);
		activity.startActivityForResult(intent, page);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_info);
		// Fetched before initUI because the comment, reply and send handlers all use it to show or
		// hide the keyboard.
		inputMethodManager=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);//对应软键盘出现，隐藏等操作，用来控制EditText的
		initUI();
	}

	@Override
	public void finish() {
		// Coming from source page 1014, the activity stack is unwound to the main activity with
		// success=yes instead of returning a result.
		if(page == 1014){//返回主界面
			Intent intent = new Intent();
			intent.putExtra("success","yes");
			ActivityManager.getInstance().goBackTo(MainActivity.class.getName(), intent);
		}else if(isChanged && shopList != null && position > -1){//如果更改数据成功，返回刷新商品市场的数据
			Intent intent = new Intent();
			intent.putExtra("shop", shopList);
			intent.putExtra("position", position);
			intent.putExtra("market_fresh",true);
			setResult(1002, intent);
		}
		super.finish();
	}

	/**
	 * 初始化界面
	 */
	private void initUI(){
		// Intent extras are read here first, because the owner check below and the product request
		// both depend on username and productId.
		data.clear();
		page = getIntent().getIntExtra("page",-1);
		productId = getIntent().getLongExtra("productId", 0);
		username = getIntent().getStringExtra("username");
		position = getIntent().getIntExtra("position",-1);
		// Inflated without a parent and added as a non-selectable header, so it takes adapter
		// position 0 and is never passed to the item click handlers.
		view = getLayoutInflater().inflate(R.layout.item_shop_info_header, null);
		vh = new ShopInfoViewHolder(view);
		keyboardListenRelativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.shop_info_relativelayout);
		mListView = (ListView) findViewById(R.id.shop_info_listview);
		mCollection = (CheckBox) findViewById(R.id.shop_info_collection_rb);
		refreshLayout = (RefreshLayout) findViewById(R.id.shop_info_refresh);
		bottomLayout = (RelativeLayout) findViewById(R.id.shop_info_bottom_layout);
		commentLayout = (LinearLayout) findViewById(R.id.shop_info_bottom_comment_layout);
		ivMore = (ImageView) findViewById(R.id.shop_info_more);
		ivShare = (ImageView) findViewById(R.id.shop_info_tran);
		ivCommentMore = (ImageView) findViewById(R.id.shop_info_comment_ownself);
		tvCom = (TextView) findViewById(R.id.shop_info_comment);
		etComment = (EditText) findViewById(R.id.shop_info_et_Sendmessage);
		defaultHint = etComment.getHint();
		commentMoreLayout = (LinearLayout) findViewById(R.id.shop_info_bottom_link);
		mListView.addHeaderView(view, null, false);
		mAdapter = new ShopInfoAdapter(this, data);
		mListView.setAdapter(mAdapter);
		// The seller viewing their own product gets the management icon in place of the more and
		// contact controls, and the favourite box is disabled.
		if(TextUtils.equals(username,BaseApplication.getUserInfo().getUserRelativeName())){//说明是卖家查看留言，不允许沟通
			ivMore.setVisibility(View.GONE);
			commentMoreLayout.setVisibility(View.GONE);
			ivCommentMore.setVisibility(View.VISIBLE);
			mCollection.setEnabled(false);//所有者不允许收藏
		}else{
			commentMoreLayout.setVisibility(View.VISIBLE);
			ivCommentMore.setVisibility(View.GONE);
			mCollection.setEnabled(true);//买家允许收藏
		}
		setListener();
		// First load; the comment list is only requested after this succeeds, from setShop.
		selectErProductById(productId,BaseApplication.getUserInfo().getUserRelativeName());
	}

	/**
	 * 设置监听器
	 */
	private void setListener(){
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		tvCom.setOnClickListener(this);
		ivMore.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		ivCommentMore.setOnClickListener(this);
		findViewById(R.id.shop_info_back).setOnClickListener(this);
		findViewById(R.id.shop_info_bottom_send_message_btn).setOnClickListener(this);
		findViewById(R.id.shop_info_bottom_link).setOnClickListener(this);
		// The checkbox reacts through onClick, where isChecked already holds the toggled state.
		mCollection.setOnClickListener(this);
		keyboardListenRelativeLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
			@Override
			public void onKeyboardStateChanged(int state) {
				// Any keyboard state other than -3 swaps the comment input back to the normal
				// bottom bar.
				if(state != -3){
					bottomLayout.setVisibility(View.VISIBLE);
					commentLayout.setVisibility(View.GONE);
				}
			}
		});
	}
	/**
	 * 设置商品信息
	 */
	private void setShop(SearchList.GoodsEntity shop){
		// Each part is filled only when the server sent it, so a partial entity updates only the
		// matching views.
		if(shop.getErProduct()!= null){
			setShopInfo(shop.getErProduct(),shop.getUserResultVO());//商品信息(图片，标题，联系方式等)
		}
		if(shop.getUserResultVO() != null){
			setUserInfo(shop.getUserResultVO());//发布人信息(头像，名字，等级)
		}
		if(shop.getMap() != null){//评论跟收藏数量
			long wordtotal = shop.getMap().getWordtotal();
			// A zero total leaves the label unchanged here; selectLeaveWords sets the final label
			// from the comments it loads.
			if(wordtotal > 0){//留言
				vh.tvCommentNum.setText("留言("+wordtotal+")");
				vh.tvCommentNum.setTextColor(getResources().getColor(R.color.text_gray9));//设置字体灰色
			}
			boolean isFavorite = shop.getMap().isFavorite();
			if(isFavorite){//收藏
				mCollection.setChecked(true);
				mCollection.setText("已收藏");
			}else{
				mCollection.setText("收藏");
				mCollection.setChecked(false);
			}
		}
		// Paging restarts at page 1 on every product reload, such as after an edit or a relist, so
		// the comment list is rebuilt from the first page.
		if(shop.getErProduct() != null){
			username = shop.getErProduct().getUsername();
			pageNum = 1;
			selectLeaveWords(productId);//查询商品留言
		}
		
	}
	/**
	 * 设置商品字段信息
	 * @param shop
	 * @param shopUser
	 */
	private void setShopInfo(final ProductEntity shop,final ShopListResult.ShopUser shopUser){
		// Title and content share one line, separated by two spaces.
		vh.tvTitle.setText(shop.getTitle()+"  "+shop.getContent());//商品标题和内容
		vh.tvNowPrice.setText("￥"+shop.getPrice());//价格
		vh.tvBeforePrice.setVisibility(View.GONE);
		// The original price is shown only when positive; a value of 0 keeps it hidden.
		if(shop.getOriginalPrice() > 0){
			vh.tvBeforePrice.setVisibility(View.VISIBLE);
			vh.tvBeforePrice.setText("原价￥"+shop.getOriginalPrice());
		}
		vh.tvPhone.setText(shop.getMobile());
		vh.tvLocation.setText(shop.getLocation());
		vh.tvBrowseCnt.setText(shop.getBrowseCount()+"人浏览");
		vh.tvTime.setText(CalculateDistance.calculateDate(shop.getUpdatetime()));
		List<String> imglist = shop.getProductImgs();
		vh.shopImageLayout.setVisibility(View.GONE);
		if(imglist != null && !imglist.isEmpty()){//图片数据
			vh.shopImageLayout.setVisibility(View.VISIBLE);
			// Grid width is the screen width minus 20dp; for example a 1080px screen at density 3
			// gives 1080 - 60 = 1020px.
			vh.shopImageLayout.setImagesData(imglist, BaseApplication.screenWidth - DensityUtil.dp2px(this, 20));
		}
		vh.ivSale.setVisibility(View.GONE);
		// The badge is shown only when the product is not on sale.
		if(!shop.isSale()){
			vh.ivSale.setVisibility(View.VISIBLE);
		}
		vh.tvFindLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				// Location is passed as longitude followed by the second coordinate, joined with a
				// comma, plus the address text.
				bundle.putString("location", shop.getLongitude() + "," + shop.getDimensionality());
				bundle.putString("address",shop.getLocation());
				BaseFragmentActivity.toFragment(ShopInfoActivity.this, FriendLocationFragment.class, bundle);
			}
		});

		vh.tvPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The number is read from the view when tapped, so an empty mobile field does
				// nothing.
				String phone = vh.tvPhone.getText().toString();
				if (!TextUtils.isEmpty(phone)) {
					phoneDialog(phone);
				}
			}
		});

		// imglist holds the raw paths used by the grid; imgList holds the full file URLs the pager
		// needs.
		final ArrayList<String> imgList = new ArrayList<>();

		if(imglist != null) for(String img : imglist){
			imgList.add(URL.getFileUrl(img));
		}

		vh.shopImageLayout.setShopImgOnClick(new NineGridlayout.ImgOnClickBack() {
			@Override
			public void setImgOnClick(int position, String url) {
				// The seller's display name is taken from the header text set by setUserInfo.
				ImagePagerActivity.invoke(position, imgList, ShopInfoActivity.this, vh.tvName.getText().toString(),
						18,shopUser.getHeadPath(),
						shopUser.getMyindustry(),
						shopUser.getSex(),
						String.valueOf(shopUser.getVipLevel()),
						String.valueOf(shopUser.getVipLevel()),
						imgPreLongClickBack);
			}
		});

	}

	/**
	 * Long-press actions for the image viewer: save the bitmap to the photo library, or build a
	 * collection image with the current time.
	 */
	PreViewLongBack.ImgPreLongClickBack imgPreLongClickBack = new PreViewLongBack.ImgPreLongClickBack() {
		@Override
		public void setPreImgSaveToPhoto(Bitmap img, String savename, String username) {
			ImageSaveUtils.saveImgToPhoto(ShopInfoActivity.this, img, username);
		}

		@Override
		public void setPreImgSaveToCollect(String userId,ArrayList<String> data, String name, String sign,
										   String level, String sex, String nickname) {
			ImageSaveUtils.createCollecImg(ShopInfoActivity.this,userId, name, sign,
					System.currentTimeMillis(), level, sex, nickname,data);
		}
	};

	/**
	 * 设置发布人信息
	 * @param shopUser
	 */
	private void setUserInfo(final ShopListResult.ShopUser shopUser){
		// The avatar path is turned into a full URL and loaded with the rounded, cached options
		// above.
		ImageLoader.getInstance().displayImage(URL.getFileUrl(shopUser.getHeadPath()),vh.ivHeader,headerOptions);
		vh.tvName.setText(getUsername(shopUser));//姓名跟备注
		vh.tvIndsutry.setText(shopUser.getBusinessName());//行业
		if(!TextUtils.isEmpty(shopUser.getSex())){
			vh.ivGrade.setVisibility(View.VISIBLE);
			// The level badge needs a non-empty sex and a level below the length of girl_level;
			// "女" picks the girl array, any other value the boy array.
			if(Constant.girl_level.length> shopUser.getLevel()){
				if(TextUtils.equals("女",shopUser.getSex())){
					vh.ivGrade.setImageResource(Constant.girl_level[shopUser.getLevel()]);
				}else{
					vh.ivGrade.setImageResource(Constant.boy_level[shopUser.getLevel()]);
				}
			}
		}
		vh.ivVip.setVisibility(View.GONE);
		// VIP users get a badge and a red name; otherwise the badge stays hidden.
		if(shopUser.getVipLevel() > 0){
			vh.ivVip.setVisibility(View.VISIBLE);
			vh.ivVip.setImageResource(Constant.vip[shopUser.getViplevel()]);
			vh.tvName.setTextColor(getResources().getColor(R.color.text_red));
		}
		vh.headerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The profile only opens when judgeLoginStatusDialog returns 0, meaning stored
				// credentials exist.
				if(judgeLoginStatusDialog()==0)
					HomePageInfoActivity.invode(ShopInfoActivity.this, shopUser.getUsername(),shopUser.getNickname(),0,null);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning without data, for example by pressing back, skips any refresh.
		if(data == null){
			return;
		}
		// Only an edit screen reporting "编辑成功" triggers a reload; 1005 is the value passed as the
		// second argument when the edit screen is opened.
		if(requestCode == 1005 && TextUtils.equals("编辑成功",data.getStringExtra("success"))){
			selectErProductById(productId,BaseApplication.getUserInfo().getUserRelativeName());//编辑成功，重新获取商品信息
		}
	}
	/**
	 * 获得备注或者是用户名称
	 * @param shopUser
	 * @return
	 */
	private String getUsername(ShopListResult.ShopUser shopUser){
		// Remark first, unless it is empty or the literal text "null"; then nickname; then
		// username. Example: remark "null", nickname "" and username "u1" gives "u1".
		if(TextUtils.isEmpty(shopUser.getNameRemark()) || TextUtils.equals("null",shopUser.getNameRemark())){
			return TextUtils.isEmpty(shopUser.getNickname())?shopUser.getUsername():shopUser.getNickname();
		}else{
			return shopUser.getNameRemark();
		}
	}

	/**
	 * 更新商品状态 type = 1 下架
	 * type =2 删除
	 * type =3 重新上架
	 * @param erProduct
	 * @param type
	 */
	private void updateErProduct(final ProductEntity erProduct, final int type){
		// Only the id is filled in the entity sent by the callers; type selects the action.
		putAsyncTask(new BaseAsyncTask.Listenner(){
			@Override
			public Serializable doInBackground(String token) {
				return RequestGoods.getInstance().updateProduct(erProduct, type);
			}
			@Override
			public void onPostExecute(Serializable result, String token) {
				Result mbResult = (Result) result;
				ToastUtil.show(mbResult.getInfo());
				// Status 0 is success; any other status only shows the server's message.
				if(mbResult.getStatus() == 0){
					isChanged = true;
					// After a delete there is nothing left to show, and finish returns the result
					// because isChanged is now true.
					if(type == 2){//删除成功，直接关闭本界面
						finish();
					}else{//其他操作都重新查询一次，刷新界面
						selectErProductById(productId,BaseApplication.getUserInfo().getUserRelativeName());
					}
				}
			}
		});
	}

	/**
	 * 获得商品信息
	 */
	private void selectErProductById(final long productId,final String username){
		// Shared by the first load, the post-edit reload and the post-update reload; each success
		// replaces shopList and re-renders the whole header.
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String token) {
				return RequestDiscover.getInstance().selectErProductById(productId,username);
			}
			@Override
			public void onPostExecute(Serializable result, String token) {
				ShopInfoResult itemR = (ShopInfoResult) result;
				// A failed status or missing data leaves the current views and shopList unchanged.
				if(itemR.getStatus() == 0){
					SearchList.GoodsEntity entity = itemR.getData();
					if(entity == null){
						return;
					}
					shopList = entity;
					setShop(entity);
				}
			}
		});
	}


	/**
	 * 创建商品留言
	 * @param content 留言内容
	 * @param productId 商品ID
	 * @param pid 回复的留言ID
	 * @param username 留言人的用户名
	 */
	private void createErLeaveWord(final String content,final String productId,final String pid,final String username){
		// cancelLoading runs first, pairing with showLoading in the send handler whatever the
		// outcome.
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String token) {
				return RequestDiscover.getInstance().createErLeaveWord(content,productId,pid,username);
			}
			@Override
			public void onPostExecute(Serializable result, String token) {
				cancelLoading();
				ShopCommentResult MbResult = (ShopCommentResult) result;
				ToastUtil.show(MbResult.getInfo());
				if(MbResult.getStatus() == 0){
					ShopComment comment = MbResult.getData();
					if(comment == null){
						return;
					}
					isChanged = true;
					// The local total is raised by one so the list screen shows the new count
					// without reloading.
					if(shopList != null && shopList.getMap() != null){
						long wordtotal = shopList.getMap().getWordtotal();
						shopList.getMap().setWordtotal(wordtotal+1);
					}
					bottomLayout.setVisibility(View.VISIBLE);
					commentLayout.setVisibility(View.GONE);
					// The input is closed and cleared only on success, so a failed send keeps the
					// typed text.
					inputMethodManager.hideSoftInputFromWindow(etComment.getWindowToken(), 0);//隐藏软键盘
					etComment.setText("");
					// The new comment is appended after the pages already loaded rather than put
					// at a server-decided position.
					data.add(comment);
					mAdapter.notifyDataSetChanged();
					if(data.size()> 0){
						// The label counts loaded comments, not the server total, so it can be
						// lower while later pages are not yet loaded.
						vh.tvCommentNum.setText("留言("+data.size()+")");
						vh.tvCommentNum.setTextColor(getResources().getColor(R.color.text_gray9));//设置字体灰色
					}
				}
				// Runs on failure too, so the empty placeholder matches the list after any send
				// attempt.
				if(data.isEmpty()){
					vh.emptyLayout.setVisibility(View.VISIBLE);
				}else{
					vh.emptyLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 查询商品留言
	 * @param productId 商品ID
	 */
	private void selectLeaveWords(final long productId){
		// pageNum is read when the background call runs, and only increases after a non-empty page
		// returns.
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String token) {
				// Page size is 15 comments per request.
				final int pageCount = 15;
				return RequestDiscover.getInstance().selectLeaveWords(pageNum,pageCount,productId,BaseApplication.getUserInfo().getUserRelativeName());
			}
			@Override
			public void onPostExecute(Serializable result, String token) {
				// Reopens the refresh and load-more gates on every response, including errors, so
				// the user can retry.
				isLoad = true;
				refreshLayout.setRefreshing(false);
				ShopCommentListResult itemR = (ShopCommentListResult) result;
				if(itemR.getStatus() == 0){
					List<ShopComment> comments = itemR.getData();
					if(comments !=null && !comments.isEmpty()){
						// Page 1 replaces the list, which is how refresh and product reloads drop
						// old comments; an empty page 1 leaves the old list in place.
						if(pageNum == 1){
							data.clear();
						}
						data.addAll(comments);
						mAdapter.setUsername(username);
						mAdapter.notifyDataSetChanged();
						// Example: page 1 returns 15 comments, so pageNum becomes 2 and the next
						// onLoad requests page 2; an empty page leaves pageNum unchanged and turns
						// load-more off.
						pageNum++;
						refreshLayout.setLoadingMore(true);
					}else{
						refreshLayout.setLoadingMore(false);
					}
				}
				// Both branches rewrite the header label from data.size(), replacing the server
				// total set in setShop.
				if(data.isEmpty()){
					vh.emptyLayout.setVisibility(View.VISIBLE);
					vh.tvCommentNum.setText("没有留言");
					vh.tvCommentNum.setTextColor(getResources().getColor(R.color.text_red));
				}else{
					vh.tvCommentNum.setText("留言("+data.size()+")");
					vh.tvCommentNum.setTextColor(getResources().getColor(R.color.text_gray9));
				}
			}
		});
	}

	/**
	 * 添加收藏
	 */
	private void insertErFavorite(final ProductFavorite.ProductCollect productCollect){
		// On success the cached entity is marked favourited and its count is raised by one for the
		// list screen.
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String token) {
				return RequestGoods.getInstance().addToCollection(productCollect);
			}
			@Override
			public void onPostExecute(Serializable result, String token) {
				Result itemR = (Result) result;
				ToastUtil.show(itemR.getInfo());
				if(itemR.getStatus() == 0){
					isChanged = true;
					mCollection.setText("已收藏");
					if(shopList != null && shopList.getMap() != null){
						shopList.getMap().setFavorite(true);
						long favoritetotal = shopList.getMap().getFavoritetotal();
						shopList.getMap().setFavoritetotal(favoritetotal+1);
					}
					mCollection.setChecked(true);
				}else{
					// On failure the box is forced back to unchecked, undoing the toggle from the
					// click.
					mCollection.setText("收藏");
					mCollection.setChecked(false);
				}
			}
		});
	}

	/**
	 * 取消收藏
	 * @param username
	 * @param productId
	 */
	private void updateErFavorite(final String username, final long productId){
		// Reverse of insertErFavorite: success lowers the cached count by one, and failure
		// re-checks the box.
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String token) {
				return RequestGoods.getInstance().cancelToCollection(username,productId);
			}
			@Override
			public void onPostExecute(Serializable result, String token) {
				Result itemR = (Result) result;
				ToastUtil.show(itemR.getInfo());
				if(itemR.getStatus() == 0){
					isChanged = true;
					mCollection.setText("收藏");
					mCollection.setChecked(false);
					if(shopList != null && shopList.getMap() != null){
						shopList.getMap().setFavorite(false);
						long favoritetotal = shopList.getMap().getFavoritetotal();
						shopList.getMap().setFavoritetotal(favoritetotal-1);
					}
					ToastUtil.show("取消收藏成功");
				}else{
					mCollection.setText("已收藏");
					mCollection.setChecked(true);
				}
			}
		});
	}

	/**
	 * 快速调用分享的方法
	 */
	private void shareVideoPop(){
		// Builds the share sheet and routes each of its buttons, cancel included, to this
		// activity's onClick.
		SelectPopuwindow popuwindow = new SelectPopuwindow();
		View v = LayoutInflater.from(this).inflate(R.layout.item_video_share_pop, null);
		v.findViewById(R.id.share_dynamic_tv).setOnClickListener(this);
		v.findViewById(R.id.share_friend_tv).setOnClickListener(this);
		v.findViewById(R.id.share_group_tv).setOnClickListener(this);
		v.findViewById(R.id.share_weixin_tv).setOnClickListener(this);
		v.findViewById(R.id.share_weixin_circle_tv).setOnClickListener(this);
		v.findViewById(R.id.share_qqzone_tv).setOnClickListener(this);
		v.findViewById(R.id.share_qq_tv).setOnClickListener(this);
		v.findViewById(R.id.share_sina_tv).setOnClickListener(this);
		v.findViewById(R.id.share_cancel_tv).setOnClickListener(this);
		popuwindow.showPopupWindowAnimationFronBottom(this, v, R.id.shape_vb,R.id.shape_ll);
	}


	/**
	 * 弹出卖家管理商品的pop(编辑，上架，下架，删除)
	 */
	private void showCommentPop() {
		// Nothing to manage until the product has loaded.
		if(shopList == null || shopList.getErProduct() == null){
			return;
		}
		final MyPopupWindow popupWindow = MyPopupWindow.getInstance();
		final View view = View.inflate(this, R.layout.popup_context_create_group, null);
		final TextView tvGroup = (TextView) view.findViewById(R.id.tvGroup);
		final TextView tvPublish = (TextView) view.findViewById(R.id.tvPublish);
		final TextView tvAddGroup = (TextView) view.findViewById(R.id.tvAddGroup);
		tvAddGroup.setTextColor(getResources().getColor(R.color.text_red));
		tvGroup.setText("编辑");//编辑商品信息
		// A product on sale offers edit and unlist; an unlisted one offers edit, relist and
		// permanent delete.
		if(shopList.getErProduct().isSale()){
			view.findViewById(R.id.ll_republish).setVisibility(View.GONE);
			tvAddGroup.setText("商品下架");
		}else{
			view.findViewById(R.id.ll_republish).setVisibility(View.VISIBLE);
			tvPublish.setText("重新上架");
			tvAddGroup.setText("彻底删除");//删除商品信息
		}
		// 编辑
		tvGroup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.cancel();
				if(shopList != null){
					// The cached entity is handed to the edit screen; onActivityResult reloads
					// when it returns success.
					ShopReportActivity.invoke(ShopInfoActivity.this, 1005,shopList,1006);//编辑商品信息
				}
			}
		});
		// 重新上架
		tvPublish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.cancel();
				// Only the id is set; updateErProduct sends it with type 3, and success reloads
				// the product.
				ProductEntity erProduct = new ProductEntity();
				erProduct.setId(productId);
				updateErProduct(erProduct,3);//上架
			}
		});
		// 下架或删除
		tvAddGroup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.cancel();
				ProductEntity erProduct = new ProductEntity();
				erProduct.setId(productId);
				// isSale is checked again at tap time, matching the label chosen when the popup
				// was built: unlist is type 1, delete is type 2.
				if(shopList.getErProduct().isSale()){//此时是下架操作
					updateErProduct(erProduct,1);
				}else{//此时是删除操作
					updateErProduct(erProduct,2);
				}
			}
		});
		// 取消
		view.findViewById(R.id.tvCancel).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						popupWindow.cancel();
					}
				});
		popupWindow.showAsPopuWindow(this, view, 1, R.id.ll);

	}


	/**
	 * 删除留言
	 * @param position
	 * @param wordId
	 */
	private void deleteLeaveWord(final int position,final long wordId){
		// cancelLoading pairs with showLoading in the long-press menu; on success the row is
		// removed locally rather than the page being reloaded.
		putAsyncTask(new BaseAsyncTask.Listenner() {
			@Override
			public Serializable doInBackground(String token) {
				return RequestDiscover.getInstance().deleteLeaveWord(BaseApplication.getUserInfo().getUserRelativeName(),productId,wordId);
			}
			@Override
			public void onPostExecute(Serializable result, String token) {
				cancelLoading();
				Result mbResult = (Result) result;
				ToastUtil.show(mbResult.getInfo());
				if(mbResult.getStatus() == 0){
					isChanged = true;
					if(shopList != null && shopList.getMap() != null){
						long wordtotal = shopList.getMap().getWordtotal();
						shopList.getMap().setWordtotal(wordtotal-1);
					}
					// position is already header-adjusted by the caller, and the label falls back
					// to "没有留言" when the last loaded comment goes.
					data.remove(position);
					if(data.size()> 0){
						vh.tvCommentNum.setText("留言("+data.size()+")");
						vh.tvCommentNum.setTextColor(getResources().getColor(R.color.text_gray9));
					}else{
						vh.tvCommentNum.setText("没有留言");
						vh.tvCommentNum.setTextColor(getResources().getColor(R.color.text_red));
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Subtracting one removes the header's position.
		ShopComment comment = data.get(position-1);
		if(comment == null || comment.getErLeaveWordVO() == null){
			return;
		}
		// Tapping your own comment does nothing; replies are only to other users.
		if(TextUtils.equals(comment.getUserResultVO().getUsername(), BaseApplication.getUserInfo().getUserRelativeName())){
			return;
		}
		// Storing the tapped comment's id makes the next send a reply to it, and the hint shows
		// who is being answered.
		pid = comment.getErLeaveWordVO().getId();
		etComment.setHint("回复"+Constant.getUsername(comment.getUserResultVO()));
		bottomLayout.setVisibility(View.GONE);
		commentLayout.setVisibility(View.VISIBLE);
		etComment.setFocusable(true);
		// The bottom bar is hidden and the input shown before the keyboard is forced up; the
		// keyboard listener restores the bar when it changes.
		inputMethodManager.showSoftInput(etComment,InputMethodManager.SHOW_FORCED);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.shop_info_back://返回
			finish();
			break;
		case R.id.shop_info_collection_rb://商品收藏
			// Without stored credentials the login dialog is shown and the box is unchecked again,
			// undoing the click's toggle.
			if(judgeLoginStatusDialog()!=0){
				mCollection.setChecked(false);
				return;
			}
			// The owner cannot favourite; isChecked already holds the new state, so checked means
			// add and unchecked means cancel.
			if(!TextUtils.equals(username,BaseApplication.getUserInfo().getUserRelativeName())){
				boolean boo = mCollection.isChecked();
				if(boo){
					ProductFavorite.ProductCollect collect = new ProductFavorite.ProductCollect();
					collect.setProductId(""+productId);
					collect.setUsername(BaseApplication.getUserInfo().getUserRelativeName());
					insertErFavorite(collect);
				}else{
					updateErFavorite(BaseApplication.getUserInfo().getUserRelativeName(), productId);
				}
			}
			break;
		case R.id.shop_info_comment://评论
			if(judgeLoginStatusDialog()!=0){
				return;
			}
			commentLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			// Opening the input from the comment button resets pid and the hint, so a reply target
			// chosen earlier is dropped.
			pid = 0;
			etComment.setHint(defaultHint);
			etComment.setFocusable(true);
			// The flag makes sure the length warning is attached only once, however often the
			// input is opened.
			if(!isWatcherAdded){
			isWatcherAdded = true;
			etComment.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Only warns while typing; the send handler enforces the limit.
					if(s.length() > 140){
						ToastUtil.show("内容不能超过140个字");
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
				@Override
				public void afterTextChanged(Editable s) {}
			});
			}
			inputMethodManager.showSoftInput(etComment, InputMethodManager.SHOW_FORCED);
			break;
		case R.id.shop_info_bottom_send_message_btn://评论点击发送
			String st = etComment.getText().toString();
			// Empty text is rejected before any request; text over 140 characters is rejected just
			// below.
			if(TextUtils.isEmpty(st)){
				ToastUtil.show("评论内容不能为空");
				break;
			}
			if(st.length() > 140){
				ToastUtil.show("内容不能超过140个字");
				return;
			}
			// productId and pid are sent as strings, and pid 0 marks a top-level comment.
			showLoading("评论中...");
			createErLeaveWord(st, ""+productId, ""+pid, BaseApplication.getUserInfo().getUserRelativeName());
			break;
		case R.id.shop_info_comment_ownself://卖家管理商品(编辑，上架，下架，删除)
			showCommentPop();
			break;
		case R.id.shop_info_more://分享，举报
			if(judgeLoginStatusDialog()!=0){
				return;
			}
			btnRightPop();
			break;
		case R.id.shop_info_tran://分享
			// Sharing needs the loaded product; before the first load the tap does nothing.
			if(shopList != null && shopList.getErProduct() != null){
				Share share = new Share();
				share.share(this, shopList.getErProduct(),1008);
			}
			break;
		case R.id.shop_info_bottom_link:
			if(judgeLoginStatusDialog()!=0){
				return;
			}
			// Chat is opened with a User built from the seller's username, nickname and avatar
			// path.
			if(shopList != null && shopList.getUserResultVO() != null){
				User person=new User();
				person.setUsername(shopList.getUserResultVO().getUsername());
				person.setNickname(shopList.getUserResultVO().getNickname());
				person.setAvatarfile(shopList.getUserResultVO().getHeadPath());
				ChatActivity.invoke(this, person);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 是否登录（用于在要求用户登录的地方进行判断）
	 * @return
	 */
	public int judgeLoginStatusDialog(){
		// Counts as logged in only when both the stored username and password are non-empty;
		// otherwise a dialog offering login is shown and 1 is returned.
		String unm = SharedPreferenceManager.getUserName();
		String pwd = SharedPreferenceManager.getUserPassword();
		if(TextUtils.isEmpty(unm) || TextUtils.isEmpty(pwd)){
			CustomDialog.Builder builder=new CustomDialog.Builder(this);
			builder.setMessage("请先登录");
			builder.setMessageGravity(Gravity.CENTER);
			builder.setMessageSize(17);
			builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
					LoginActivity.invoke(ShopInfoActivity.this);
				}
			});
			builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			return 1;
		}else{
			return 0;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
		// Like onItemClick, list position minus one gives the comment index.
		final ShopComment shopComment = data.get(position-1);
		if(shopComment== null || shopComment.getUserResultVO() == null || shopComment.getErLeaveWordVO() == null){
			return false;
		}
		String[] Textdata;
		String username = shopComment.getUserResultVO().getUsername();
		// The comment's author gets copy and delete; anyone else gets copy and report.
		if(!TextUtils.isEmpty(username)){
			if(username.equals(BaseApplication.getUserInfo().getUserRelativeName())){//说明是留言人
				Textdata = new String[]{"复制","删除"};
			}else{
				Textdata = new String[]{"复制","举报"};
			}
		}else{
			// With no author username no menu is shown, but the long press is still consumed.
			Textdata = null;
		}
		if(Textdata != null){
			new SelectPopuwindow().showPopupWindowAnimationFronCenter(this, new SelectPopuwindow.ClickListener() {
				@Override
				public void onClick(String tag) {
					if("复制".equals(tag)){
						ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setPrimaryClip(ClipData.newPlainText("copy", shopComment.getErLeaveWordVO().getContent()));
						ToastUtil.show("已复制到剪切板",Toast.LENGTH_SHORT);
					} else if("删除".equals(tag)){
						showLoading("删除中...");
						// position - 1 is passed so deleteLeaveWord removes the right entry from
						// data.
						deleteLeaveWord(position-1,shopComment.getErLeaveWordVO().getId());//删除留言
					}else if("举报".equals(tag)){
						reportUser(shopComment.getErLeaveWordVO().getId()+"");
					}
				}
			}, Textdata);
		}
		// Returning true consumes the long press, so the normal item click (reply) does not also
		// fire.
		return true;
	}

	/**
	 * 对留言进行举报
	 * @param wordId
	 */
	private void reportUser(final String wordId) {
		// Asks for confirmation before opening the report screen for a single comment, identified
		// by its id.
		final CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("举报留言");
		builder.setMessageGravity(Gravity.CENTER);
		builder.setMessage("确定要举报留言吗？");
		builder.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MarketReportActivity.invoke(ShopInfoActivity.this,"0",wordId);//wordId留言ID，0不是商品
			}
		});
		builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 显示底部弹出框，分享，举报
	 */
	private void btnRightPop(){
		// Reuses the management popup layout with new labels: the first button shares and the
		// second reports the product, using type "1" and the product id.
		final SelectPopuwindow popuwindow = new SelectPopuwindow();
		View popView = getLayoutInflater().inflate(R.layout.popup_context_create_group, null);
		TextView btn1 = (TextView) popView.findViewById(R.id.tvGroup);
		TextView btn2 = (TextView) popView.findViewById(R.id.tvAddGroup);
		TextView btn3 = (TextView) popView.findViewById(R.id.tvCancel);
		btn1.setText("分享");btn2.setText("举报");
		btn1.setTextColor(getResources().getColor(R.color.text_blue));
		btn2.setTextColor(getResources().getColor(R.color.text_red));
		btn3.setTextColor(getResources().getColor(R.color.text_blue));
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popuwindow.cancel();
				if(shopList != null && shopList.getErProduct() != null){
					Share share = new Share();
					share.share(ShopInfoActivity.this, shopList.getErProduct(),1008);
				}
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popuwindow.cancel();
				if(shopList != null && shopList.getErProduct() != null){
					MarketReportActivity.invoke(ShopInfoActivity.this,"1",""+shopList.getErProduct().getId());
				}
			}
		});
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popuwindow.cancel();
			}
		});
		popuwindow.showPopupWindowAnimationFronBottom(this, popView,R.id.vB,R.id.ll);
	}
	/**
	 * 电话对话框
	 * @param phone
	 */
	private void phoneDialog(final String phone){
		// Asks before calling; ACTION_CALL places the call directly and needs the CALL_PHONE
		// permission.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessageGravity(Gravity.CENTER);
		builder.setMessage("是否拨打 "+phone);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent it=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
				startActivity(it);
			}
		});
		builder.create().show();
	}

	@Override
	public void onLoad() {
		// Both gates must hold: paging started by setShop and no comment request in flight.
		if(pageNum > 0 && isLoad){//查询留言
			isLoad = false;
			selectLeaveWords(productId);
		}
	}

	@Override
	public void onRefresh() {
		// Ignored while a comment request is running; otherwise paging restarts at page 1, which
		// replaces the list when results arrive.
		if(isLoad){
			isLoad = false;
			refreshLayout.setRefreshing(true);
			pageNum = 1;
			selectLeaveWords(productId);
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton check, boolean boo) {
		// Same add or cancel choice as the click path, driven by the new checked state.
		if(boo){//没有收藏，现在进行收藏
			ProductFavorite.ProductCollect collect = new ProductFavorite.ProductCollect();
			collect.setProductId(""+productId);
			collect.setUsername(BaseApplication.getUserInfo().getUserRelativeName());
			insertErFavorite(collect);
		}else{//已经收藏
			updateErFavorite(BaseApplication.getUserInfo().getUserRelativeName(), productId);
		}
	}

	/**
	 * Share lifecycle callbacks required by the listener interface; none of them reacts to share
	 * events.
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

	}
}
