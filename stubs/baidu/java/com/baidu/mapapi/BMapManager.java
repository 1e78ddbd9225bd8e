package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in, in stubs/, for the Baidu map SDK's engine handle, which the map view
 * and the search take. It holds nothing: the stand-ins need no engine.
 */
public class BMapManager {

	public BMapManager(Context context) {
	}
}
