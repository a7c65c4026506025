/*
 * Builds the shake screen's animations: two hand moves that slide out and back, and a fade-in and
 * a fade-out for the result panel. Only the animations given a Handler report to the screen, each
 * through a MessageListener that posts its message codes when the animation starts or ends. The
 * single instance holds no state, and every call returns a new Animation.
 */
package com.garnovia.lawchat.buisness.person.shake;

import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 摇一摇的动画。带 Handler 的动画在开始/结束时给界面发消息：
 * 1020 重新开启摇动检测，1021 隐藏结果，1022 显示手的拉线，1023 开始查询。
 */
public class NeedForAnim {

	private static final int DURATION = 500;
	private static NeedForAnim instance;

	public static synchronized NeedForAnim getInstance() {
		if (instance == null) {
			instance = new NeedForAnim();
		}
		return instance;
	}

	/** 上半只手：先上移再回来；开始时显示拉线，结束时开始查询 */
	public Animation getUpAnim(Handler handler) {
		// A negative y moves the hand up by half its own height.
		Animation anim = handAnim(-0.5f);
		anim.setAnimationListener(new MessageListener(handler, 1022, 1023));
		return anim;
	}

	/** 下半只手：先下移再回来 */
	public Animation getDownAnim() {
		return handAnim(0.5f);
	}

	/** 结果面板淡入，结束后重新开启摇动检测 */
	public Animation getResultVisibleAnim(Handler handler) {
		Animation anim = new AlphaAnimation(0f, 1f);
		anim.setDuration(DURATION);
		anim.setAnimationListener(new MessageListener(handler, 0, 1020));
		return anim;
	}

	/** 结果面板淡出，结束后隐藏 */
	public Animation getResultGoneAnim(Handler handler) {
		Animation anim = new AlphaAnimation(1f, 0f);
		anim.setDuration(DURATION);
		anim.setAnimationListener(new MessageListener(handler, 0, 1021));
		return anim;
	}

	/**
	 * The set runs two legs of 500 ms each. Out travels toY of the view's own height, then back
	 * starts after 500 ms and travels the opposite amount, so the two cancel and the hand ends
	 * where it began after about 1000 ms. For toY -0.5 on a 200 px hand, it rises 100 px and then
	 * returns.
	 */
	private Animation handAnim(float toY) {
		AnimationSet set = new AnimationSet(true);
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, toY);
		out.setDuration(DURATION);
		Animation back = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -toY);
		back.setDuration(DURATION);
		back.setStartOffset(DURATION);
		set.addAnimation(out);
		set.addAnimation(back);
		return set;
	}

	/** 开始/结束时发消息，0 表示不发 */
	private static class MessageListener implements Animation.AnimationListener {
		private Handler handler;
		private int startWhat;
		private int endWhat;

		MessageListener(Handler handler, int startWhat, int endWhat) {
			this.handler = handler;
			this.startWhat = startWhat;
			this.endWhat = endWhat;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			if (startWhat != 0) {
				handler.sendEmptyMessage(startWhat);
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (endWhat != 0) {
				handler.sendEmptyMessage(endWhat);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
