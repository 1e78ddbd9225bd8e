package com.baidu.mapapi.map;

/**
 * Stand-in, in stubs/, for the Baidu map SDK's "my location" data: degrees and
 * the accuracy radius in metres.
 */
public class LocationData {

	public double latitude;
	public double longitude;
	public float accuracy;
}
