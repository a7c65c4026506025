/*
 * Builds and shows the app's drop-down and bottom popup menus from a single PopupWindow field, so
 * each show call first dismisses whatever popup this instance already holds. Most show methods
 * inflate a layout and hand it to initPopupWindow, which sizes it from the screen, places it below
 * the anchor view and wires back-key and touch dismissal; then they attach item handlers. Some
 * menus start activities or fragments directly, while the others forward taps to the ItemCallBack
 * stored by the latest show call. The bottom bar is built separately and stays open after taps
 * until hideBottomPop or another show call.
 */
package com.garnovia.lawchat.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.garnovia.lawchat.BaseFragmentActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.contacts.group.CreateGroupFragment;
import com.garnovia.lawchat.buisness.message.add.friend.AddFriendActivity;
import com.garnovia.lawchat.buisness.message.add.group.CreatChatersGroupActivity;
import com.garnovia.lawchat.buisness.near.ItemGroupFragment;
import com.garnovia.lawchat.buisness.person.shake.PersonShakeActivity;
import com.garnovia.lawchatlib.uitl.Logger;
import com.zxing.lib.CaptureActivity;

public class TopPopwindow{

	/**
	 * The one popup this instance owns, replaced by each show method; it stays null until the
	 * first show call, which is why popDismiss and hideBottomPop check for null.
	 */
	PopupWindow mPopupWindow = null;
	/**
	 * Receiver for taps wired through onClick and onBootomClick; each show method that takes a
	 * callback overwrites it, so only the latest caller receives taps.
	 */
	ItemCallBack mCallBack;
	public interface ItemCallBack {
		abstract public void itemClick(View v);
	}
	/**
	 * Passes the tapped view to the current callback and then closes the popup; callers tell items
	 * apart by the view's id.
	 */
	OnClickListener onClick =  new OnClickListener() {
		
		@Override
		public void onClick(View v) {
		    mCallBack.itemClick(v);
		    mPopupWindow.dismiss();
		}
	};
	
	/**
	 * Forwards the tap without dismissing, so the bottom bar stays visible after a tap.
	 */
	OnClickListener onBootomClick =  new OnClickListener() {
		
		@Override
		public void onClick(View v) {
		    mCallBack.itemClick(v);
		}
	};
	
	
	/**
	 * Builds the main add menu. Types 0 and 1 both hide the shake entry, and any other type leaves
	 * it shown. Each item starts its own screen and closes the popup itself, so this menu needs no
	 * callback.
	 */
	public void showPop(final Activity mActivity, View view ,final int type) {
		
		View contentView=LayoutInflater.from(mActivity).inflate(R.layout.show_dialog, null);
		if(type==0){
			contentView.findViewById(R.id.ll_shake).setVisibility(View.GONE);
		}else if(type==1){
			contentView.findViewById(R.id.ll_shake).setVisibility(View.GONE);
		}
		popDismiss();
		initPopupWindow(mActivity, contentView, view, false);

		contentView.findViewById(R.id.tv_group).setOnClickListener(
				new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CreatChatersGroupActivity.invoke(mActivity, "", null, null);
						mPopupWindow.dismiss();
					}
				});
		contentView.findViewById(R.id.tv_add_friend).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent =new Intent(mActivity,AddFriendActivity.class);
						mActivity.startActivity(intent);
						mPopupWindow.dismiss();
					}
				});
		contentView.findViewById(R.id.tv_saoyisao).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
				        Intent intent =new Intent(mActivity,CaptureActivity.class);
						mActivity.startActivity(intent);
						mPopupWindow.dismiss();						
					}
				});
		contentView.findViewById(R.id.ll_shake).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
				        PersonShakeActivity.invoke(mActivity);
						mPopupWindow.dismiss();						
					}
				});

	}
	/**
	 * Group menu, shown with isUp so it sits 12 pixels higher than the other drop-downs; both
	 * items open a fragment through BaseFragmentActivity and then close the popup.
	 */
	public void showGroupPop(final Activity mActivity, View view) {
		
		View contentView=LayoutInflater.from(mActivity).inflate(R.layout.show_group_dialog, null);
		popDismiss();
		initPopupWindow(mActivity, contentView, view, true);

		contentView.findViewById(R.id.ll_creat_group).setOnClickListener(
				new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						BaseFragmentActivity.toFragment(mActivity,CreateGroupFragment.class);
						mPopupWindow.dismiss();
					}
				});
		contentView.findViewById(R.id.ll_search_group).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						BaseFragmentActivity.toFragment(mActivity,ItemGroupFragment.class);
						mPopupWindow.dismiss();
					}
				});
		
		mPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

	}
	/**
	 * Web page menu: the public-account entry is wired only when isPublicAccount is true and is
	 * otherwise hidden with GONE, while the remaining entries always forward to the callback.
	 */
	public void showWebViewPopuwindow(Activity activity, View view,ItemCallBack mCallBack,boolean isPublicAccount) {
		View contentView = LayoutInflater.from(activity).inflate(R.layout.menu_webview_dialog, null);
		popDismiss();
		initPopupWindow(activity, contentView, view,false);
		this.mCallBack = mCallBack;
		//转发
		contentView.findViewById(R.id.tvShare).setOnClickListener(onClick);
		if(isPublicAccount)
			contentView.findViewById(R.id.tvLookPublicNum).setOnClickListener(onClick);
		else
			contentView.findViewById(R.id.tvLookPublicNum).setVisibility(View.GONE);
		//复制
		contentView.findViewById(R.id.tvCopyUrl).setOnClickListener(onClick);
		//打开
		contentView.findViewById(R.id.tvOpenInBrowser).setOnClickListener(onClick);
	}
	
	/**
	 * Creates the popup for view and shows it under anchor v. The width is two columns of a screen
	 * split into four: a 1080-pixel-wide screen gives (1080-10)/4 = 267 per item and a 534-pixel
	 * popup. With the flag set, the height is two of five rows: a 1920-pixel-high screen gives
	 * (1920-10)/5 = 382 and a 764-pixel popup.
	 */
	private void initPopupWindow(Activity activity, View view,
			View v, boolean isUp) {
		popDismiss();
		mPopupWindow = new PopupWindow(view);
		int totalWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		int totalHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
		//每一个item的宽和高
		int itemWidth = (totalWidth-10)/4;
		int itemHeight = (totalHeight-10)/5;
		
		mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
		mPopupWindow.setWidth(itemWidth*2);
		//设置view的焦点，和获得焦点状态
		view.setFocusable(true);
		// A focusable content view can receive key events, which onKeyListener needs in order to
		// close the popup on back.
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(onKeyListener);
		// FLAG_CHANGE_HIGH is set only while showSubItemRightPop builds its popup, so only that
		// popup gets the fixed height.
		if(FLAG_CHANGE_HIGH){
			//详情页使用固定高度
			mPopupWindow.setHeight(itemHeight*2);
		}else{
			mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		
		// Being focusable, the popup takes key input away from the activity, and a touch outside
		// it dismisses it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		
		final int[] location = new int[2];
		v.getLocationOnScreen(location);
		
		int x = location[0];
		// Screen coordinates put the popup's left edge at the anchor's left edge and its top at
		// the anchor's bottom.
		int y = location[1] + v.getHeight();
		if(isUp){
			mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
					x, y-12);
		}else{
			mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
					x, y);
		}
		// A touch that reaches the content view itself closes the popup; returning false leaves
		// the event to normal handling.
		view.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View touchedView, MotionEvent event) {
				if(mPopupWindow.isShowing())
				{
					mPopupWindow.dismiss();
				}
				return false;
			}
		});
		
	}
    /**
     * Logs every key, closes the popup on back, and returns false so the key still reaches other
     * handlers.
     */
    OnKeyListener onKeyListener= new OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
		    Logger.e(this, "按下返回键了11 ");
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				popDismiss();
				Logger.e(this, "按下返回键了 ");
			}
			return false;
		}
	};
    /**
     * Exceptions from dismiss are caught and printed, so the show methods can call this
     * unconditionally before building a new popup.
     */
    public void popDismiss(){
    	try {
    		if(mPopupWindow!=null)
    			mPopupWindow.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Reveals the ll_sub_layout section of the shared right-menu layout before showing it; all
	 * four items forward to the callback and close the popup.
	 */
	public void showRightPopuwindow(Activity activity, View view,ItemCallBack mCallBack) {
		popDismiss();
		View contentView = LayoutInflater.from(activity).inflate(R.layout.item_sub_right_pop, null);
		LinearLayout llSub = (LinearLayout) contentView.findViewById(R.id.ll_sub_layout);
		llSub.setVisibility(View.VISIBLE);
		initPopupWindow(activity, contentView, view,false);
		this.mCallBack = mCallBack;
		//转发
		contentView.findViewById(R.id.sub_tv_recommon_to_other).setOnClickListener(onClick);
		contentView.findViewById(R.id.sub_tv_clear_content).setOnClickListener(onClick);
		contentView.findViewById(R.id.sub_tv_not_attention).setOnClickListener(onClick);
		contentView.findViewById(R.id.sub_tv_complain).setOnClickListener(onClick);
	}
	/**
	 * Uses the same layout as showRightPopuwindow but reveals ll_question_layout instead, and does
	 * so after the popup is already shown.
	 */
	public void showQuestionPopu(Activity activity, View view,ItemCallBack mCallBack) {
		popDismiss();
		View contentView = LayoutInflater.from(activity).inflate(R.layout.item_sub_right_pop, null);
		initPopupWindow(activity, contentView, view,false);
		this.mCallBack = mCallBack;
		LinearLayout llSub = (LinearLayout) contentView.findViewById(R.id.ll_question_layout);
		llSub.setVisibility(View.VISIBLE);
		//转发
		contentView.findViewById(R.id.sub_tv_trans).setOnClickListener(onClick);
		contentView.findViewById(R.id.sub_tv_complain2).setOnClickListener(onClick);
	}
	private boolean FLAG_CHANGE_HIGH;
	/**
	 * Detail page menu with eight entries, all routed through onClick, so the callback has to
	 * switch on the view id to tell them apart.
	 */
	public void showSubItemRightPop(Activity activity, View view,ItemCallBack mCallBack) {
		popDismiss();
		View contentView = LayoutInflater.from(activity).inflate(R.layout.item_detail_sub_right_pop, null);
		FLAG_CHANGE_HIGH = true;
		initPopupWindow(activity, contentView, view,false);
		FLAG_CHANGE_HIGH = false;
		this.mCallBack = mCallBack;
		//转发到朋友
		contentView.findViewById(R.id.sub_tv_share_to_friend).setOnClickListener(onClick);
		//转发到朋友圈
		contentView.findViewById(R.id.sub_tv_share_to_f_circle).setOnClickListener(onClick);
		//收藏
		contentView.findViewById(R.id.sub_tv_collection).setOnClickListener(onClick);
		//复制链接
		contentView.findViewById(R.id.sub_tv_copy_link).setOnClickListener(onClick);
		//查看公众号
		contentView.findViewById(R.id.sub_tv_look_sub_no).setOnClickListener(onClick);
		//在浏览器中打开
		contentView.findViewById(R.id.sub_tv_open_in_web).setOnClickListener(onClick);
		//分享到QQ好友
		contentView.findViewById(R.id.sub_tv_share_to_qq).setOnClickListener(onClick);
		//分享到QQ空间
		contentView.findViewById(R.id.sub_tv_share_to_qzone).setOnClickListener(onClick);
	}
	/**
	 * Bottom action bar built without initPopupWindow: it is full width and one twelfth of the
	 * screen height (a 1920-pixel screen gives 160), with no back-key or touch dismissal and no
	 * focus, so it stays open until hideBottomPop or another show call.
	 */
	public void showBottomPop(Activity activity, View view,ItemCallBack mCallBack) {
		View contentView = LayoutInflater.from(activity).inflate(R.layout.item_c_file_popu, null);
		popDismiss();
		mPopupWindow = new PopupWindow(contentView);
		mPopupWindow.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		int total = activity.getWindowManager().getDefaultDisplay().getHeight()/12;
		mPopupWindow.setHeight(total);
		mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		mPopupWindow.showAtLocation(contentView,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		this.mCallBack = mCallBack;
		//分享
		contentView.findViewById(R.id.ll_c_file_share).setOnClickListener(onBootomClick);
		//赞
		contentView.findViewById(R.id.ll_c_file_like).setOnClickListener(onBootomClick);
		//删除
		contentView.findViewById(R.id.ll_c_file_delete).setOnClickListener(onBootomClick);
	}
	/**
	 * Closes whichever popup is current, not only the bottom bar, and does nothing when none is
	 * showing.
	 */
	public void hideBottomPop(){
		if(mPopupWindow!=null&&mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}	
	}

}
