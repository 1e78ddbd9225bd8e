package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Stand-in, in stubs/, for the Baidu place search, which is a server. This small
 * working replacement searches the places in stubs/server/data/map-places.json
 * (read through StubServer.data): a place matches when its
 * name or tag holds the keyword and it lies inside the box. Results come in pages
 * of 10, in the file's order, answered on the main thread through
 * onGetPoiResult; a search that finds nothing answers a null result with a
 * non-zero error.
 */
public class MKSearch {

	private static final int PAGE_CAPACITY = 10;
	private static final int TYPE_POI_LIST = 11;
	private static final int ERROR_RESULT_NOT_FOUND = 100;
	private static JSONArray sPlaces;

	private MKSearchListener mListener;
	private List<MKPoiInfo> mFound;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		mListener = listener;
		return true;
	}

	public int poiSearchInbounds(String key, GeoPoint leftBottom, GeoPoint rightTop) {
		mFound = new ArrayList<MKPoiInfo>();
		JSONArray places = places();
		for (int i = 0; i < places.size(); i++) {
			JSONObject place = places.getJSONObject(i);
			int lat = (int) Math.round(place.getDoubleValue("lat") * 1E6);
			int lng = (int) Math.round(place.getDoubleValue("lng") * 1E6);
			boolean named = place.getString("name").contains(key) || place.getString("tag").contains(key);
			if (named && lat >= leftBottom.getLatitudeE6() && lat <= rightTop.getLatitudeE6()
					&& lng >= leftBottom.getLongitudeE6() && lng <= rightTop.getLongitudeE6()) {
				MKPoiInfo info = new MKPoiInfo();
				info.name = place.getString("name");
				info.address = place.getString("address");
				info.city = place.getString("city");
				info.pt = new GeoPoint(lat, lng);
				mFound.add(info);
			}
		}
		return goToPoiPage(0);
	}

	public int goToPoiPage(int index) {
		if (mFound == null || index < 0 || (index > 0 && index * PAGE_CAPACITY >= mFound.size())) {
			return -1;
		}
		final MKPoiResult result;
		if (mFound.isEmpty()) {
			result = null;
		} else {
			int end = Math.min(mFound.size(), (index + 1) * PAGE_CAPACITY);
			result = new MKPoiResult(new ArrayList<MKPoiInfo>(mFound.subList(index * PAGE_CAPACITY, end)),
					mFound.size(), (mFound.size() + PAGE_CAPACITY - 1) / PAGE_CAPACITY);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetPoiResult(result, TYPE_POI_LIST, result == null ? ERROR_RESULT_NOT_FOUND : 0);
				}
			}
		});
		return 0;
	}

	private static synchronized JSONArray places() {
		if (sPlaces == null) {
			sPlaces = JSON.parseArray(StubServer.data("map-places.json"));
		}
		return sPlaces;
	}
}
