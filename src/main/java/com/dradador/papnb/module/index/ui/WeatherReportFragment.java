/*
 * Shows today's date and the current weather in a fragment, fetching two JSON documents over HTTP
 * and writing their fields into text views. onCreate allocates the two touch points; onCreateView
 * inflates the layout, binds the views, writes the date, installs a swipe listener and triggers
 * the first refresh. A downward swipe of more than 3 pixels calls refreshWeatherInfo again. That
 * method sends requests only when more than five minutes have passed since mPreUpdateTime, which
 * only the success handlers advance. Each response fills its own set of views, so the two can
 * arrive in either order.
 */
package com.dradador.papnb.module.index.ui;

import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.papnb.R;
import com.dradador.papnb.common.http.HttpReset;
import com.dradador.papnb.common.utils.UrlUtil;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class WeatherReportFragment extends Fragment
{
	private TextView mTemperature;
	private TextView mTemperatureRange;
	private TextView mWeather;
	private TextView mCloud;
	private TextView mPubTime;

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, because Calendar numbers Sunday 1 through Saturday
	 * 7; Wednesday is 4, giving index 3.
	 */
	private static final String WEEK_DAY[] = new String[] { "日", "一", "二", "三", "四", "五", "六" }; // 代表七天

	/**
	 * Starts at 0, so the first refresh passes the interval check; it stays unchanged when a
	 * handler throws before reaching its update.
	 */
	private long mPreUpdateTime;
	/**
	 * 300 * 1000 ms = 300000 ms.
	 */
	private static final long mRefreshInterval = 300 * 1000; // 5 min

	// 存当前坐标
	private PointF mCurrPont;
	// 存手指按下去是的坐标
	private PointF mDonwPoint;

	@Override
	public void onResume()
	{
		super.onResume();
		Log.d("onResume", "---------------------");
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Allocated once and shared with the touch listener, which writes only their y
		// coordinates.
		mCurrPont = new PointF();
		mDonwPoint = new PointF();
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		View layout = inflater.inflate(R.layout.frame_index_weather, null);
		if (layout == null)
		{
			return null;
		}
		mTemperature = (TextView) layout.findViewById(R.id.temperature);
		mTemperatureRange = (TextView) layout.findViewById(R.id.temperature_range);
		mWeather = (TextView) layout.findViewById(R.id.weather);
		mCloud = (TextView) layout.findViewById(R.id.cloud);
		mPubTime = (TextView) layout.findViewById(R.id.update_time);

		//获取当前的年、月、日、星期
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1 below: March gives 2 and is shown as 3.
		c.setTime(new Date());
		((TextView) layout.findViewById(R.id.date)).setText(getString(R.string.curr_date_format,
				c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH),
				WEEK_DAY[c.get(Calendar.DAY_OF_WEEK) - 1]));

		layout.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch( View v, MotionEvent event )
			{
				boolean flag = true;
				// Set on every event, including ACTION_UP, so the final difference uses the
				// release position.
				mCurrPont.y = event.getY();
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						// 保存按下时的点的坐标
						mDonwPoint.y = event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						mCurrPont.y = event.getY();
						break;
					// CANCEL is handled like UP. Pressing at y=100 and ending at y=110 gives 10 >
					// 3, which refreshes; ending at y=98 gives -2, so flag is false and the event
					// is not consumed.
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
					{
						// 向下滑动屏幕刷新天气；向上滑动屏幕只记录日志；滑动距离过小则不消费事件
						if (mCurrPont.y - mDonwPoint.y > 3)
						{
							flag = true;
							refreshWeatherInfo();
						} else if (mCurrPont.y - mDonwPoint.y < -3)
						{
							flag = true;
							Log.d("Weather", "翻页显示");
						} else
						{
							flag = false;
						}
						break;
					}
					default:
						break;
				}
				// Returning true from ACTION_DOWN is what keeps the following MOVE and UP events
				// coming to this listener.
				return flag;
			}
		});
		// First load; it passes the interval check because mPreUpdateTime is still 0.
		refreshWeatherInfo();
		return layout;
	}

	private void refreshWeatherInfo()
	{
		// 5 min更新一次，否则不会更新UI
		long currTime = System.currentTimeMillis();
		if (currTime - mPreUpdateTime > mRefreshInterval)
		{
			// Fills temperature, cloud and publish-time views from the "weatherinfo" object of
			// this response.
			HttpReset.getClient().get(getActivity(), UrlUtil.http("www.weather.com.cn", 80, "data/sk/101210401.html"),
					new HttpReset.JsonHandler()
					{
						@Override
						public void onSuccess( org.json.JSONObject response )
						{
							try
							{
								JSONObject info = response.getJSONObject("weatherinfo");
								mTemperature.setText(info.getString("temp"));
								mCloud.setText(info.getString("WD") + " " + info.getString("WS"));
								mPubTime.setText(getString(R.string.refresh_at, info.getString("time")));
								Log.d("onSuccess", response.toString());

								// True unless the clock went backwards; stamps the refresh time
								// with the current time.
								if (mPreUpdateTime < System.currentTimeMillis())
								{
									mPreUpdateTime = System.currentTimeMillis();
								}
							} catch (Exception e)
							{
								// A missing key or other exception is only logged: views set
								// before it keep their new text and the refresh time is not
								// advanced.
								Log.e("WeatherReportFragment", e.getMessage());
							}
						}
					});

			// Fills the weather description and the temperature range, built from temp1 and temp2.
			HttpReset.getClient().get(getActivity(), UrlUtil.http("www.weather.com.cn", 80, "data/cityinfo/101210401.html"),
					new HttpReset.JsonHandler()
					{
						@Override
						public void onSuccess( org.json.JSONObject response )
						{
							try
							{
								JSONObject info = response.getJSONObject("weatherinfo");
								mWeather.setText(info.getString("weather"));
								mTemperatureRange.setText(getString(R.string.temperature_range, info.getString("temp1"), info.getString("temp2")));

								Log.d("onSuccess", response.toString());

								if (mPreUpdateTime < System.currentTimeMillis())
								{
									mPreUpdateTime = System.currentTimeMillis();
								}
							} catch (Exception e)
							{
								Log.e("WeatherReportFragment", e.getMessage());
							}
						}
					});
		} else
		{
			Log.d("onSuccess", "太频繁");
		}
	}
}
