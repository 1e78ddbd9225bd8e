package com.baidu.location;

/**
 * Stand-in, in stubs/, for the Baidu location SDK's listener: a fix, or null when
 * none could be had, arrives on the main thread.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
