/*
 * ScrollView that reports its vertical offset to an OnScrollListener on every touch event, and
 * after the finger lifts keeps polling while a fling still moves it. Drags that have moved further
 * sideways than vertically are not intercepted, so horizontally scrolling children keep them.
 */
package com.garnovia.lawchat.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class TitledScrollView extends ScrollView {
	
	private OnScrollListener onScrollListener;
	/**
	 * Offset last reported or polled; the handler compares against it to tell whether scrolling
	 * has stopped.
	 */
	private int lastScrollY;  
	public TitledScrollView(Context context){
		super(context,null);
	}
	
	public TitledScrollView(Context context,AttributeSet attrs){
		this(context,attrs,0);
	}

	public TitledScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {  
  
            onScrollListener.onScroll(lastScrollY = this.getScrollY());  
        }  
  
        switch (ev.getAction()) {  
        case MotionEvent.ACTION_UP:  
            // Polling starts 20 ms after release, since a fling keeps changing scrollY without any
            // touch events.
            handler.sendMessageDelayed(handler.obtainMessage(), 20);  
            break;  
        }  
        return super.onTouchEvent(ev); 
	}
	
	private float xDistance, yDistance, xLast, yLast;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();
			// Distances add up absolute steps since ACTION_DOWN, e.g. moves of (10, 2) then (8,
			// -3) give 18 across and 5 down, so the gesture stays with the children.
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;
			break;
		}
		// Mostly horizontal drags stay with the children; otherwise ScrollView decides whether to
		// take over a vertical drag.
		if (xDistance > yDistance) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
	public interface OnScrollListener {
		/**
		 * 回调方法， 返回TitledScrollView滑动的Y方向距离
		 * 
		 * @param scrollY
		 *            Y方向滑动距离
		 */
		public void onScroll(int scrollY);
	}

	/**
	 * The no-argument Handler uses the looper of the thread that builds the view. Polling ends at
	 * the first reading equal to the previous one, and the listener still gets that final offset
	 * once.
	 */
	private Handler handler = new Handler() {  
        public void handleMessage(android.os.Message msg) {  
            int scrollY = TitledScrollView.this.getScrollY();  
              
            // 此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息  
            if (lastScrollY != scrollY) {  
                lastScrollY = scrollY;  
                handler.sendMessageDelayed(handler.obtainMessage(), 5);  
            }  
             
            // 回调当前的滚动距离  
            if (onScrollListener != null) {  
                onScrollListener.onScroll(scrollY);  
            }  
  
        };  
    };  

}
