/*
 * Shows today's date, weekday and a weather reading with a matching icon. The inflated view is
 * kept in a field and reused on later onCreateView calls. Each call and each tap on the view
 * refreshes the date and asks for weather, but a fetch is skipped if the last successful one was
 * less than five minutes ago.
 */
package com.dradador.papnb.module.index.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.papnb.R;
import com.dradador.papnb.common.http.HttpReset;
import com.dradador.papnb.common.utils.UrlUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class WeatherFragment extends Fragment {
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1: SUNDAY is 1, so it maps to index 0.
	 */
	private static final String[] WEEK_DAY = new String[] { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private static final long mRefreshInterval = 1000L * 60L * 5L;// 5分钟

	private TextView txt_weather;
	private TextView txt_day;
	private TextView txt_weekday;
	private ImageView img_weather;

	private View view;

	private long mPreUpdateTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.frame_weather, null);

			setupView();
		}

		// The reused view may still be attached to the previous container, so it is detached
		// before being returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				refreshData();
				refreshWeatherInfo();
			}
		});

		refreshData();
		refreshWeatherInfo();
		return view;
	}

	private void refreshData() {
		long time = System.currentTimeMillis();
		// The MM/dd pattern shows March 5 as 03/05.
		String day = new SimpleDateFormat("MM/dd").format(time);

		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		txt_weekday.setText(WEEK_DAY[cal.get(Calendar.DAY_OF_WEEK) - 1]);
		txt_day.setText(day);
	}

	private void setupView() {
		txt_weather = (TextView) view.findViewById(R.id.txt_weather);
		txt_day = (TextView) view.findViewById(R.id.txt_day);
		txt_weekday = (TextView) view.findViewById(R.id.txt_weekday);
		img_weather = (ImageView) view.findViewById(R.id.img_weather);
	}

	private void refreshWeatherInfo() {
		long currTime = System.currentTimeMillis();
		// mPreUpdateTime starts at 0, so the first call fetches. It moves forward only after a
		// response parses, so a failed request does not hold off the next one for five minutes.
		if (currTime - mPreUpdateTime > mRefreshInterval) {
			HttpReset.getClient().get(getActivity(), UrlUtil.http("203.0.113.10", 80, "app/Service/Weather.ashx"), new HttpReset.JsonHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					try {
						// The reading comes from resultData.ktk and the icon from
						// resultData.status1. A missing key throws JSONException, which is logged,
						// and mPreUpdateTime is not advanced.
						JSONObject info = response.getJSONObject("resultData");
						txt_weather.setText(info.getString("ktk"));
						String weather = info.getString("status1");
						changWeatherImg(weather);
						
						Log.d("onSuccess", response.toString());
						if (mPreUpdateTime < System.currentTimeMillis()) {
							mPreUpdateTime = System.currentTimeMillis();
						}
					} catch (Exception e) {
						Log.e("WeatherReportFragment", e.getMessage());
					}
				}
			});
		} else {
			Log.d("onSuccess", "太频繁");
		}
	}

	private void changWeatherImg(final String weather) {
		if (!TextUtils.isEmpty(weather)) {
			// The first matching test wins, so order matters: a status with both 阵雨 and 雪 gets the
			// 阵雨 icon, and an unmatched status keeps the previous icon.
			if(weather.contains("晴")){
				img_weather.setBackgroundResource(R.drawable.qing_59);
			} else if(weather.contains("阵雨")){
				img_weather.setBackgroundResource(R.drawable.leizhenyu_59);
			} else if(weather.contains("多云")){
				img_weather.setBackgroundResource(R.drawable.weather_duoyun);
			} else if(weather.contains("雪") && !weather.contains("雨")){
				img_weather.setBackgroundResource(R.drawable.xue_59);
			} else if(weather.contains("雨") && !weather.contains("雪")){
				img_weather.setBackgroundResource(R.drawable.yu_59);
			} else if(weather.contains("雨") && weather.contains("雪")){
				img_weather.setBackgroundResource(R.drawable.yujiaxue_59);
			} else if(weather.contains("雾")){
				img_weather.setBackgroundResource(R.drawable.wu_59);
			} else if(weather.contains("阴")){
				img_weather.setBackgroundResource(R.drawable.yin_59);
			}
		}
	} 

}
