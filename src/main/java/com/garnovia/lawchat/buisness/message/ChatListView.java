/*
 * A ListView for chat messages that puts a loading row in a header view and asks a listener for
 * older content when the user scrolls to the very top. The view listens to its own scroll events:
 * the recorded scroll state gates onScroll so that each scroll reaching the top fires onScrollTop
 * once. The loading row then stays visible, blocking further triggers, until loadingComplete hides
 * it. Growth in the laid-out height is reported through onSizeChange.
 */
package com.garnovia.lawchat.buisness.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.garnovia.lawchat.R;

public class ChatListView extends ListView implements AbsListView.OnScrollListener{

	private ChatListViewListenner listener = null;

	/**
	 * -1 means no scroll state change since the last top-load trigger; onScroll needs a value of 0
	 * or more before it can fire again.
	 */
	private int scrollState = -1;
	/**
	 * Largest bottom coordinate seen in onLayout; it only grows, so a shrinking layout is never
	 * reported.
	 */
	private int height=0;
	
	private View header;

	private View llLoading;
	
	public ChatListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOnScrollListener(this);
		header = View.inflate(context, R.layout.item_chatlist_top_loading, null);
		llLoading = header.findViewById(R.id.llLoading);
		addHeaderView(header);
		// The loading row starts hidden and is shown only by onScroll when a top load begins.
		llLoading.setVisibility(View.GONE);
	}

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
		header = View.inflate(context, R.layout.item_chatlist_top_loading, null);
		llLoading = header.findViewById(R.id.llLoading);
		addHeaderView(header);
		llLoading.setVisibility(View.GONE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(listener!=null && height<b){
			height=b;
			listener.onSizeChange(1);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		View firstVisibleItemView=view.getChildAt(0);
		// Sentinel offset for when there is no child view, so the top test below cannot pass on an
		// empty list.
		int pos=-900;
		if(firstVisibleItemView!=null)
			pos=firstVisibleItemView.getTop();
		
		if (firstVisibleItem == 0  && pos == 0&& listener!=null 
				&& llLoading.getVisibility()==View.GONE && scrollState>=0) {
			listener.onScrollTop();
			llLoading.setVisibility(View.VISIBLE);
			scrollState = -1;
		}
	}
	
	
	public void loadingComplete(){
		llLoading.setVisibility(View.GONE);
	}
	
	/**
	 * The listener is stored whatever hasMore is; with hasMore false the only other effect is
	 * hiding the loading row.
	 */
	public void setOnLoadingToTop(ChatListViewListenner listener, boolean hasMore){
		this.listener = listener;
		if(!hasMore)
			llLoading.setVisibility(View.GONE);
	}
	
	
	@Override
	public void setSelection(int position) {
		super.setSelection(position);
	}
	
	/**
	 * 延时滚动到最底部
	 */
	public void scrollToBottomDelay(final int position){
		// Waits 350 ms before selecting, and adds one because the header added in the constructor
		// occupies list position 0.
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try {
					ChatListView.super.setSelection(position+1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}, 350);
	}
	
	/**
	 * 滚动到最底部
	 */
	public void scrollToBottom(final int position){
		super.setSelection(position);
	}
		
	public interface ChatListViewListenner{
		void onSizeChange(int direction);
		void onScrollTop();
	}
}
