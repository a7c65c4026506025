/*
 * Looks up the weather for a city name and shows it: onCreate asks for the default location and
 * the button asks for the typed one. Each request runs as a background task that URL-encodes the
 * name, builds the query with the ak key and calls lookWeather. The post step shows the city name
 * from the first result and dumps the whole result as text, or shows a toast when the result is
 * missing or empty.
 */
package com.garnovia.lawchat.buisness.discover;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.discover.WeatherData;
import com.garnovia.lawchat.model.entity.discover.WeatherForecastResult;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.uitl.Logger;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class WeatherForecastActivity extends BaseActivity {
	TextView tvShow;
	EditText ediWeather;
	Button btnWeather;
	TextView tvCurrCity;
	String ak = "YOUR_BAIDU_AK";
	/**
	 * Default location requested in onCreate; the button later overwrites it with the typed text.
	 */
	String strLocation = "天津";
	String city;
	String weather;
	String temperature;
	String wind;
	String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_weather_forecast);
		init();
		requestTopic(strLocation);
	}

	private void init() {
		ediWeather = (EditText) findViewById(R.id.edi_weather);
		tvShow = (TextView) findViewById(R.id.tvShow);
		tvCurrCity = (TextView) findViewById(R.id.tvCurrCity);
		btnWeather = (Button) findViewById(R.id.btnWeather);
		findViewById(R.id.tvAddCity).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtil.show("添加城市");
			}
		});
		btnWeather.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				strLocation = ediWeather.getText().toString();
				// Empty input sends no request and leaves the previous display as it is.
				if (!strLocation.equals("")) {
					requestTopic(strLocation);
				}
			}
		});
	}

	/**
	 * Public helper used by the task's post step to write into a view.
	 */
	public void setText(TextView tv, String string) {
		tv.setText(string);
	}

	protected void requestTopic(final String strLocation) {
		putAsyncTask(new BaseAsyncTask.Listenner() {

			@Override
			public void onPostExecute(Serializable result, String error) {
				WeatherForecastResult result2 = (WeatherForecastResult) result;
				// A null result, a null results list and an empty list all end in the toast, which
				// prefers the task's own error text over the fixed message.
				if (result2 == null || result2.getResults() == null || result2.getResults().isEmpty()) {
					ToastUtil.show(error != null ? error : "获取天气失败");
					return;
				}
				// Reads only the first entry of results.
				List<WeatherData> countryWeather = result2.getResults().get(0)
						.getWeather_data();
				String currentCity = result2.getResults().get(0)
						.getCurrentCity();
				// 设置当前位置
				WeatherForecastActivity.this.setText(tvCurrCity, currentCity);
				// tvShow receives the result object's toString, not formatted weather lines.
				WeatherForecastActivity.this.setText(tvShow, result2.toString());
				Logger.i("COUNTRY", countryWeather.toString());
			}

			@Override
			public Serializable doInBackground(String requestKey) {
				String encode = null;
				try {
					// UTF-8 encoding lets non-ASCII names, such as the default location, travel in
					// the query string.
					encode = URLEncoder.encode(strLocation, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The full request URL asks for JSON output and carries the key as the ak
				// parameter.
				String param = "http://api.map.baidu.com/telematics/v3/weather?location="
						+ encode + "&output=json&" + "ak=" + ak;
				return RequestAction.getInstance().lookWeather(param);
			}
		});
	}

}
