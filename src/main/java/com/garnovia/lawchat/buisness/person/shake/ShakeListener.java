/*
 * Turns accelerometer readings into shake callbacks. Each reading is scaled to units of gravity
 * and its overall magnitude is compared with the threshold, and the callback runs on every reading
 * above it, from registration in start until stop.
 */
package com.garnovia.lawchat.buisness.person.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：监听加速度传感器，加速度超过阈值即视为一次摇动。
 * start() 注册监听，stop() 注销；没有加速度传感器的设备上什么也不做。
 */
public class ShakeListener implements SensorEventListener {

	/** 超过重力多少倍算一次摇动 */
	private static final float SHAKE_THRESHOLD = 2.0f;

	private SensorManager sensorManager;
	private OnShakeListenerCallBack callBack;

	public interface OnShakeListenerCallBack {
		public void onShake();
	}

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListenerCallBack callBack) {
		this.callBack = callBack;
	}

	public void start() {
		if (sensorManager == null) {
			return;
		}
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0] / SensorManager.GRAVITY_EARTH;
		float y = event.values[1] / SensorManager.GRAVITY_EARTH;
		float z = event.values[2] / SensorManager.GRAVITY_EARTH;
		// At rest the magnitude is about 1. A reading of (2.5, 0, 1) g gives sqrt(7.25), about
		// 2.69, which is above 2, so onShake runs; with no callback set, readings are ignored.
		if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD && callBack != null) {
			callBack.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
