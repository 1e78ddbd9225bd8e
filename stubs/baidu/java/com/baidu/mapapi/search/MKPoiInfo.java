package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in, in stubs/, for the Baidu search's place: the fields the app reads.
 */
public class MKPoiInfo {

	public String name;
	public String address;
	public String city;
	public String postCode;
	public GeoPoint pt;
}
