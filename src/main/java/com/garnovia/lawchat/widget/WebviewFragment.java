/*
 * Shows a web page inside a fragment that BaseFragmentActivity opens with a Bundle of launch
 * options, and adds a title-bar menu with share, open-in-browser, copy-link and view-subscription
 * items. Each invoke helper writes the arguments that onViewCreated reads back. onViewCreated then
 * sets up the two client callbacks and registers the "app" JavaScript bridge only when the start
 * URL is an app page. It also injects an asset script after each page finishes and loads the URL.
 * The current page URL, its title and the image URL the page reports through the bridge are fields
 * that the share paths read later, after loading that image in a background task.
 */
package com.garnovia.lawchat.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.buisness.contacts.subscriber.SubscriberAuthorHomepageActivity;
import com.garnovia.lawchat.buisness.logreg.LoginActivity;
import com.garnovia.lawchat.buisness.message.ForwardMessageActivity;
import com.garnovia.lawchat.buisness.message.add.group.JuBaoFragment;
import com.garnovia.lawchat.buisness.near.dynamic.DynamicAddActivity;
import com.garnovia.lawchat.buisness.person.NewJianceActivity;
import com.garnovia.lawchat.buisness.person.membership.MemberShipActivity;
import com.garnovia.lawchat.buisness.person.membership.MemberShipDetailActivity;
import com.garnovia.lawchat.buisness.person.membership.MemberShipOpenActivity;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.model.entity.msg.ShareDynamic;
import com.garnovia.lawchat.model.entity.msg.SubscriptionEntity;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.CopyUtils;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class WebviewFragment extends BaseFragment implements View.OnClickListener{
	WebView wv=null;
	WebSettings ws=null;
	/**
	 * URL of the page now shown: it starts as the launch URL and onPageStarted overwrites it, so
	 * share, copy and browser actions use the current page.
	 */
	String url=null;
	private int type=0;
	private boolean isSetTitleColor;

	/*订阅对象可能为空*/
	SubscriptionEntity.Subscript sub;

	/**
	 * Title last applied to the activity; it is used as the share title and stays null until the
	 * first onReceivedTitle.
	 */
	private String title;

	/**
	 * Title supplied by the caller; it takes priority over page titles in onReceivedTitle.
	 */
	private String strTitle;

	//obj js filename function
	private String getImgFunction;

	/**
	 * Image URL the page reports through the bridge's resourceUrl(); it is cleared at each page
	 * start so a previous page's image is not shared.
	 */
	private String resourceUrl;

	/**
	 * Opens a subscription article: the share menu is always shown and sub is stored for the
	 * menu's subscription item; "isSub" is not set, so reading it would give false.
	 */
	public static final void invoke(String url, Activity ctx, SubscriptionEntity.Subscript sub) {
		Bundle args=new Bundle();
		args.putString("url", url);
		args.putSerializable("sub",sub);
		args.putBoolean("isShowShareBtn",true);
		BaseFragmentActivity.toFragment(ctx, WebviewFragment.class, args);
	}

	/**
	 * No title is passed, so the title bar follows the page's own title.
	 */
	public static final void invoke(String url, Activity ctx,boolean isShowShareBtn) {
		Bundle args=new Bundle();
		args.putString("url", url);
		args.putBoolean("isSub", false);
		args.putBoolean("isShowShareBtn", isShowShareBtn);
		BaseFragmentActivity.toFragment(ctx, WebviewFragment.class, args);
	}

	/**
	 * isSetTitleColor paints the title bar with title_red_packge in onViewCreated.
	 */
	public static final void invoke(Activity ctx, String url,String title,boolean isShowShareBtn,boolean isSetTitleColor) {
		Bundle args=new Bundle();
		args.putString("url", url);
		args.putBoolean("isSub", false);
		args.putString("strTitle", title);
		args.putBoolean("isShowShareBtn", isShowShareBtn);
		args.putBoolean("isSetTitleColor", isSetTitleColor);
		BaseFragmentActivity.toFragment(ctx, WebviewFragment.class, args);
	}

	/**
	 * 播放视频并且可以分享
	 * @param url
	 * @param ctx
     */
	public static final void invokeVideo(String url, Activity ctx,String title) {
		// Same arguments as the other invoke helpers, with a fixed title and the share menu forced
		// on.
		Bundle args=new Bundle();
		args.putString("url", url);
		args.putString("strTitle", title);
		args.putBoolean("isSub", false);
		args.putBoolean("isShowShareBtn", true);
		BaseFragmentActivity.toFragment(ctx, WebviewFragment.class, args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The layout is inflated without a parent; the fragment manager attaches the returned
		// view.
		return inflater.inflate(R.layout.fragment_webview,null);
	}

	/**
	 * Handles link clicks inside the page; returning true means this code has dealt with the URL
	 * itself.
	 */
	WebViewClient wvc=new WebViewClient(){
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The site home URL is left to the default handling, so the view loads it normally.
			if ((URL.HOME_URL_WEB).equals(url)) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			// The suffix match is case-sensitive and must be at the very end, so "a.JPG" or
			// "a.jpg?x=1" does not match here and falls through to the checks below.
			String[] filterUrl = new String[]{".apk", ".mp3", ".mp4", ".jpg", ".jpeg", ".png", ".txt"};
			for (String u : filterUrl) {
				if (url.endsWith(u)) {
					openBrowser(url);
					return true;
				}
			}

			// a view holding the bridge opens other sites' pages in the browser, where they cannot call it
			if (!url.startsWith("http://") || hasBridge && !isAppPage(url)) {
				openBrowser(url);
				return true;
			}

			if (url.startsWith("http://app.qq.com")) {
				openBrowser(url);
				return true;
			}

			// Loading in the same view fires onPageStarted, which updates url and clears
			// resourceUrl.
			wv.loadUrl(url);
			return true;
		}
		// If no app handles the URL, the exception is printed and the click is still consumed,
		// because every caller returns true.
		private void openBrowser(String url){
			Intent i=new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs the asset script on every finished page; if the asset could not be read,
			// getImgFunction is null and the loaded text is "javascript:null".
			wv.loadUrl("javascript:"+getImgFunction);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Clearing before the new page runs means only a resourceUrl() call from this page can
			// set the share image.
			resourceUrl = null;
			WebviewFragment.this.url=url;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		// The framework default for the request overload forwards the request's URL string to the
		// string overload above, so the routing there still applies.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return super.shouldOverrideUrlLoading(view, request);
		}
	};

	WebChromeClient wvcc=new WebChromeClient(){
        @Override
        public void onReceivedTitle(WebView view, String tl) {
            // The caller's title wins unless the page reports that one specific title, in which
            // case the page's title is shown; for example strTitle "Guide" with a page title
            // "News" shows "Guide". If both are empty, the bar and title keep their previous
            // values.
            if (!TextUtils.isEmpty(strTitle)&&!TextUtils.equals(tl, "动态详情")) {
                getBaseActivity().setTitle(strTitle);
                title = strTitle;
            }else if(!TextUtils.isEmpty(tl)){
                getBaseActivity().setTitle(tl);
                title = tl;
            }

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

			// The bar is made visible again only from INVISIBLE; once it has been set GONE here,
			// later loads update its progress value without changing its visibility.
			if (newProgress == 100) {
				pBar.setVisibility(View.GONE);//加载完网页进度条消失
			} else {
				if (View.INVISIBLE == pBar.getVisibility()) {
					pBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
				}
				pBar.setProgress(newProgress);//设置进度值
			}
            super.onProgressChanged(view, newProgress);
        }
    };
	private ProgressBar pBar;

	@SuppressWarnings("deprecation")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Order matters: the bridge is decided from the launch URL and the clients are set before
		// the first loadUrl, so the first page is already covered by them.
		super.onViewCreated(view, savedInstanceState);
		getBaseActivity().setTitle("");
		wv=(WebView)getView().findViewById(R.id.webView1);
		// Passing true also deletes the on-disk cache files, so every opening fetches pages
		// afresh.
		wv.clearCache(true);
		pBar = (ProgressBar) getView().findViewById(R.id.myProgressBar);
		wv.setWebChromeClient(wvcc);
		wv.setWebViewClient(wvc);
		// hasBridge is fixed here for the fragment's life; later navigation neither adds nor
		// removes the bridge.
		hasBridge = isAppPage(getArguments().getString("url"));
		if (hasBridge)
			wv.addJavascriptInterface(new MJavaScriptInteface(), "app");

		ws=wv.getSettings();
		ws.setJavaScriptEnabled(true);
		url=this.getArguments().getString("url");

		strTitle=this.getArguments().getString("strTitle");
		// Null for every launch helper except the subscription one, which can also pass null.
		sub = (SubscriptionEntity.Subscript) getArguments().getSerializable("sub");
		isShowShareBtn=getArguments().getBoolean("isShowShareBtn");
		isSetTitleColor=getArguments().getBoolean("isSetTitleColor");

		if(isSetTitleColor){
			getBaseActivity().setTitleBackground(R.color.title_red_packge);
		}

        // The share sheet must exist before the menu's share item can show sView.
        shareVideoPop();

		InputStream is = null;
		// A single read of at most 1024 bytes is used, so getImgFunction holds no more than the
		// first 1024 bytes of the asset.
		byte[] buffer = new byte[1024];
		try {
			is=new BufferedInputStream(getResources().getAssets().open("js/img.js"));
			int readIndex = is .read(buffer);
			getImgFunction = new String(buffer, 0, readIndex, "UTF-8");
		}catch (IOException e){
			e.printStackTrace();
		}finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		wv.loadUrl(url);
		Logger.e(this, "url = " + url);

		ppW = new TopPopwindow();

		if(isShowShareBtn){
			getBaseActivity().addTitleRightBtn(R.drawable.w_wdfs_caidan, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The last argument tells the popup whether a subscription was supplied.
					ppW.showWebViewPopuwindow(getBaseActivity(), getBaseActivity().getBtnLayout(), new TopPopwindow.ItemCallBack() {

						@Override
						public void itemClick(View v) {
							switch (v.getId()) {
								case R.id.tvShare:
									// Calls the page's getImage() before showing the share sheet;
									// the share image comes from resourceUrl, which changes only
									// when the page calls the bridge's resourceUrl().
									wv.loadUrl("javascript:getImage()");
									sPopuwindow.showPopupWindowAnimationFronBottom(getActivity(),sView,R.id.shape_vb,R.id.shape_ll);
									break;
								case R.id.tvOpenInBrowser:
									Intent i=new Intent();
									i.setAction(Intent.ACTION_VIEW);
									// Uses the current page URL, not the launch URL; unlike
									// openBrowser, this call does not catch
									// ActivityNotFoundException.
									i.setData(Uri.parse(url));
									startActivity(i);
									break;
								case R.id.tvCopyUrl:
									CopyUtils.getInstance().copy(url);
									break;
								case R.id.tvLookPublicNum:
									gotoSub(sub);
									break;
							}
						}
					},sub!=null);
				}
			});
		}


	}
	/** A page of the app's own web site (URL.HOME_URL_WEB), the only pages the bridge serves. */
	private static boolean isAppPage(String url) {
		return url != null && (url.equals(URL.HOME_URL_WEB) || url.startsWith(URL.HOME_URL_WEB + "/"));
	}
	private boolean hasBridge;
	private void gotoSub(SubscriptionEntity.Subscript sub) {
		// Does nothing when the fragment was opened without a subscription.
		if(sub!=null){
			SubscriberAuthorHomepageActivity.invoke(getActivity(),sub.getSubname(),sub.getSubId(),0);
		}
	}
	boolean isShowShareBtn;
	/**
	 * Set by the bridge's finishApp() so that isBack no longer steps back through page history.
	 */
	private boolean isFinish = false;
	TopPopwindow ppW = null;
	/**
	 * Returns false when the back press was used to go back one page in the view; otherwise it
	 * pauses the view and leaves the decision to the base fragment.
	 */
	public boolean isBack() {
		if (!isFinish && wv.canGoBack()) {
			wv.goBack();
			return false;
		} else {
			wv.onPause();
			return super.isBack();
		}
	}

	private SelectPopuwindow sPopuwindow;

	@Override
	public void onClick(View v) {
		// Maps each share-sheet entry to a setShareInfo code and closes the sheet; codes 0 to 2
		// stay inside the app and 3 to 7 go to external platforms.
		switch (v.getId()) {
			case R.id.share_cancel_tv:// 取消
				sPopuwindow.cancel();
				break;
			case R.id.share_dynamic_tv:// 分享到动态
				setShareInfo(0);
				sPopuwindow.cancel();
				break;
			case R.id.share_friend_tv:// 分享到朋友
				setShareInfo(1);
				sPopuwindow.cancel();
				break;
			case R.id.share_group_tv:// 分享到群组
				setShareInfo(2);
				sPopuwindow.cancel();
				break;
			case R.id.share_qq_tv:// 分享到qq
				setShareInfo(6);
				sPopuwindow.cancel();
				break;
			case R.id.share_qqzone_tv:// 分享到qqQzone
				setShareInfo(5);
				sPopuwindow.cancel();
				break;

			case R.id.share_sina_tv:// 分享到的新浪微博
				setShareInfo(7);
				sPopuwindow.cancel();
				break;
			case R.id.share_weixin_circle_tv:// 分享到朋友圈
				setShareInfo(4);
				sPopuwindow.cancel();
				break;
			case R.id.share_weixin_tv:// 分享到微信好友
				setShareInfo(3);
				sPopuwindow.cancel();
				break;
		}
	}
	private View sView;
	/**
	 * Builds the share sheet once per view; the group entry is forced visible because this layout
	 * is also used elsewhere.
	 */
	private void shareVideoPop(){
		sPopuwindow = new SelectPopuwindow();
		sView=LayoutInflater.from(getActivity()).inflate(R.layout.item_video_share_pop, null);
		sView.findViewById(R.id.share_dynamic_tv).setOnClickListener(this);
		sView.findViewById(R.id.share_friend_tv).setOnClickListener(this);
		sView.findViewById(R.id.share_group_tv).setVisibility(View.VISIBLE);
		sView.findViewById(R.id.share_group_tv).setOnClickListener(this);
		sView.findViewById(R.id.share_weixin_tv).setOnClickListener(this);
		sView.findViewById(R.id.share_weixin_circle_tv).setOnClickListener(this);
		sView.findViewById(R.id.share_qqzone_tv).setOnClickListener(this);
		sView.findViewById(R.id.share_qq_tv).setOnClickListener(this);
		sView.findViewById(R.id.share_sina_tv).setOnClickListener(this);
		sView.findViewById(R.id.share_cancel_tv).setOnClickListener(this);
	}

	/**
	 * Loads the shared image off the main thread, then acts on type: 0 opens the dynamic composer,
	 * 1 and 2 forward to a friend or a group, and 3 to 7 go to the Umeng platforms.
	 */
	private void setShareInfo(int type){
		try {
			putAsyncTask(new BaseAsyncTask.Listenner() {
				// Written in doInBackground and read in onPostExecute of the same listener
				// instance.
				Bitmap bitMap = null;
				@Override
				public Serializable doInBackground(String params) {
					// Only URLs starting with "http" are loaded; otherwise bitMap stays null and
					// the launcher icon becomes the thumbnail.
					if (!TextUtils.isEmpty(resourceUrl) && resourceUrl.startsWith("http")) {
						bitMap = ImageLoader.getInstance().loadImageSync(resourceUrl);
					}
					return null;
				}

				@Override
				public void onPostExecute(Serializable result, String params) {
					UMImage image;
					if (bitMap != null) {
						image = new UMImage(getActivity(), bitMap);
					} else {
						image = new UMImage(getActivity(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
					}
					UMShareListener umShareListener = new UMShareListener() {
						@Override
						public void onStart(SHARE_MEDIA share_media) {

						}

						@Override
						public void onResult(SHARE_MEDIA share_media) {

						}

						@Override
						public void onError(SHARE_MEDIA share_media, Throwable throwable) {
							ToastUtil.show("分享失败");
						}

						@Override
						public void onCancel(SHARE_MEDIA share_media) {

						}
					};
					// The subscription name is the description when one exists, otherwise the page
					// URL itself.
					String descript = sub!=null?sub.getSubname():url;
					UMWeb web = new UMWeb(url);
					web.setTitle(title);
					web.setThumb(image);
					web.setDescription(descript);
					switch (type) {
						case 0://分享到动态
							String name = SharedPreferenceManager.getUserName();
							String password = SharedPreferenceManager.getUserPassword();
							// Sharing to a dynamic needs stored credentials; without them the
							// login screen opens and nothing is shared.
							if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
								LoginActivity.invoke(getActivity());
								return;
							}
							ShareDynamic item=new ShareDynamic();
							item.setShareTitle(""+title);
							item.setShareImageType(0);
							if(url!=null)
								item.setShareUrl(url);
							if(resourceUrl!=null) 
								item.setShareImageUrl(resourceUrl);
							DynamicAddActivity.invoke(getActivity(), 27, null, item);

							break;
						case 1://分享到好友
							setTranslateDynamic(43);
							break;
						case 2://分享到群组
							setTranslateDynamic(44);
							break;
						case 3://分享给微信好友
							new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withMedia(web).share();
							break;
						case 4://分享给微信朋友圈
							new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withMedia(web).share();
							break;

						case 5://分享给QQ空间
							new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener).withMedia(web).share();
							break;
						case 6://分享给QQ朋友
							new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).withMedia(web).share();
							break;
						case 7://分享给新浪微博
							new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener).withMedia(web).share();
							break;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 转发动态信息
	 *
	 * @param shareType
	 */
	private void setTranslateDynamic(int shareType) {
		try {
			JSONObject js = new JSONObject();
			js.put("shareUrl", url);
			js.put("shareTitle", ""+title);
			js.put("shareFrom", "圈子");
			js.put("shareImageType", 0);
			// With org.json, a null resourceUrl removes the key, so the content then has no
			// shareImageUrl field.
			js.put("shareImageUrl", resourceUrl);

			MessageCon con = new MessageCon();
			con.setMsgType(22);
			con.setUsername(BaseApplication.getUserInfo().getUsername());
			con.setNickname(BaseApplication.getUserInfo().getNickname());
			con.setContent(js.toString());
			ArrayList<MessageCon> cons = new ArrayList<MessageCon>();
			cons.add(con);
			if (shareType == 43) {
				ForwardMessageActivity.invoke(getActivity(), cons, 43);
			} else if (shareType == 44) {
				ForwardMessageActivity.invoke(getActivity(), cons, 44);
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Exposed to page scripts as window.app; the WebView calls these methods on its own background
	 * thread, not the main thread.
	 */
	public class MJavaScriptInteface {

		//各地区听律工具包
		@JavascriptInterface
		public void gotoNetListenView() {
			toActivity(NewJianceActivity.class);
		}

		//app版本
		@JavascriptInterface
		public String getVersion() {
			// Concatenation turns the value into a string, so a null becomes the text "null".
			return "" + BaseApplication.versionName;
		}

		//获取用户ID
		@JavascriptInterface
		public String getUserId() {
			return "" + BaseApplication.getUserInfo().getMagicno();
		}

		//启动会员中心activity
		@JavascriptInterface
		public void gotoMemberShipCenter() {
			MemberShipActivity.invoke(getActivity(), BaseApplication.getUserInfo().getSex(), BaseApplication.getUserInfo().getLevel(), BaseApplication.getUserInfo().getViplevel());
		}

		//启动开通会员中心activity
		@JavascriptInterface
		public void gotoOpenMemberShipCenter() {
			MemberShipOpenActivity.invokeJS(getActivity(), BaseApplication.getUserInfo().getSex(), BaseApplication.getUserInfo().getLevel(), BaseApplication.getUserInfo().getViplevel());
		}

		//启动我的会员activity
		@JavascriptInterface
		public void gotoMemberShipDetail() {
			MemberShipDetailActivity.invokeJS(getActivity(), BaseApplication.getUserInfo().getSex(), BaseApplication.getUserInfo().getLevel(), BaseApplication.getUserInfo().getViplevel());
			Logger.e(this, "sex=" + BaseApplication.getUserInfo().getSex() + "=level=" +
					BaseApplication.getUserInfo().getLevel() + "==vip=" + BaseApplication.getUserInfo().getViplevel());
		}

		@JavascriptInterface
		public void gotoMediaId(int id,String name){
			SubscriberAuthorHomepageActivity.invoke(getActivity(),name, id, 0);
		}

		/**
		 * 结束app
		 */
		@JavascriptInterface
		public void finishApp() {
			// Set before finishing so that a later isBack goes straight to the base handling.
			isFinish = true;
			getActivity().finish();
		}

		//图片路径
		@JavascriptInterface
		public void resourceUrl(String imgUrl){
			// Only records the URL; it is used the next time a share option is chosen.
			resourceUrl = imgUrl;
			Logger.e(this, "imgUrl =  "+resourceUrl);
		}


		@JavascriptInterface
		public void gotoComplaintPage(String id, String type) {
			JuBaoFragment.invokeArticle(getActivity(), "subscriber",id,type);
		}


		@JavascriptInterface
		public boolean isApp() {
			return true;
		}
	}


}
