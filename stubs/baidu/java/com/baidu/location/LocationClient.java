package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in, in stubs/, for the Baidu location SDK's client, which reads the
 * device. Here the device's place is a setting: the system property
 * {@code papnb.location} = "latitude,longitude,province,city,district,street,number"
 * (the last five may be left off, then the address is empty; default
 * 31.299565,120.585244,江苏省,苏州市,姑苏区,人民路,1号, the map's start centre), or
 * "none" for a device that gets no fix. Each request on a started client answers
 * once, on the context's main thread, to every registered listener: type 61 (GPS
 * open) or 161 (network) for a live fix, 66 for an offline one, and null when
 * there is no fix.
 */
public class LocationClient {

	public static final String LOCATION_PROPERTY = "papnb.location";
	private static final String DEFAULT_LOCATION = "31.299565,120.585244,江苏省,苏州市,姑苏区,人民路,1号";

	private final Context mContext;
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		synchronized (mListeners) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		synchronized (mListeners) {
			mListeners.remove(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public boolean isStarted() {
		return mStarted;
	}

	/**
	 * Only sets a flag in this stub; the SDK's start launches its location service.
	 */
	public void start() {
		mStarted = true;
	}

	public void stop() {
		mStarted = false;
	}

	public void requestLocation() {
		answer(mOption.openGps ? 61 : 161);
	}

	public void requestOfflineLocation() {
		answer(66);
	}

	private void answer(int locType) {
		if (!mStarted) {
			return;
		}
		final BDLocation location = readDevice(locType);
		final List<BDLocationListener> listeners;
		synchronized (mListeners) {
			listeners = new ArrayList<BDLocationListener>(mListeners);
		}
		new Handler(mContext.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	/**
	 * Reads the system property instead of GPS or network as the SDK does, and fixes the radius at
	 * 10 m for type 61 and 100 m otherwise.
	 */
	private static BDLocation readDevice(int locType) {
		String place = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).trim();
		if ("none".equals(place)) {
			return null;
		}
		// the address parts that are left off are empty
		String[] parts = (place + ",,,,,").split(",", -1);
		BDLocation location = new BDLocation();
		location.locType = locType;
		location.latitude = Double.parseDouble(parts[0].trim());
		location.longitude = Double.parseDouble(parts[1].trim());
		location.radius = locType == 61 ? 10f : 100f;
		location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		location.province = parts[2].trim();
		location.city = parts[3].trim();
		location.district = parts[4].trim();
		location.street = parts[5].trim();
		location.streetNumber = parts[6].trim();
		return location;
	}
}
