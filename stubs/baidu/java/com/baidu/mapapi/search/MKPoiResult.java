package com.baidu.mapapi.search;

import java.util.ArrayList;

/**
 * Stand-in, in stubs/, for the Baidu search's page of places: this page's places
 * and the totals of the whole search.
 */
public class MKPoiResult {

	private final ArrayList<MKPoiInfo> mPois;
	private final int mNumPois;
	private final int mNumPages;

	MKPoiResult(ArrayList<MKPoiInfo> pois, int numPois, int numPages) {
		mPois = pois;
		mNumPois = numPois;
		mNumPages = numPages;
	}

	public int getCurrentNumPois() {
		return mPois.size();
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return mPois;
	}

	public int getNumPois() {
		return mNumPois;
	}

	public int getNumPages() {
		return mNumPages;
	}
}
