/*
 * Holds one SoundPool shared through the singleton, loads the three shake samples once and plays
 * them by the ids the pool returned.
 */
package com.garnovia.lawchat.buisness.person.shake;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.garnovia.lawchat.R;

/**
 * 摇一摇的三种提示音：开始摇、摇到结果、什么也没摇到。addSound 之后才能播放。
 */
public class NeedForSound {

	private static NeedForSound instance;
	private SoundPool soundPool;
	private int startId;
	private int endId;
	private int nothingId;

	public static synchronized NeedForSound getInstance() {
		if (instance == null) {
			instance = new NeedForSound();
		}
		return instance;
	}

	public void addSound(Context context) {
		if (soundPool != null) {
			return;
		}
		// At most three streams play at once, and the application context keeps the singleton from
		// holding an Activity.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		startId = soundPool.load(context.getApplicationContext(), R.raw.shake_sound, 1);
		endId = soundPool.load(context.getApplicationContext(), R.raw.shake_match, 1);
		nothingId = soundPool.load(context.getApplicationContext(), R.raw.shake_nomatch, 1);
	}

	public void playStartSound() {
		play(startId);
	}

	public void playEndSound() {
		play(endId);
	}

	public void playNothingSound() {
		play(nothingId);
	}

	private void play(int soundId) {
		if (soundPool != null) {
			// Plays at full volume on both channels, lowest priority, no loop and normal rate;
			// calls made before addSound do nothing.
			soundPool.play(soundId, 1, 1, 0, 0, 1);
		}
	}
}
