package com.baidu.mapapi.search;

/**
 * Stand-in, in stubs/, for the Baidu search listener. The stand-in search answers
 * only place searches, through onGetPoiResult, on the main thread.
 */
public interface MKSearchListener {

	void onGetPoiDetailSearchResult(int type, int error);

	void onGetPoiResult(MKPoiResult result, int type, int error);

	void onGetDrivingRouteResult(MKDrivingRouteResult result, int error);

	void onGetTransitRouteResult(MKTransitRouteResult result, int error);

	void onGetWalkingRouteResult(MKWalkingRouteResult result, int error);

	void onGetAddrResult(MKAddrInfo result, int error);

	void onGetBusDetailResult(MKBusLineResult result, int error);

	void onGetSuggestionResult(MKSuggestionResult result, int error);

	void onGetShareUrlResult(MKShareUrlResult result, int type, int error);
}
