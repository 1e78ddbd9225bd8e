package com.baidu.location;

/**
 * Stand-in, in stubs/, for the Baidu location SDK's fix: its type (61 GPS, 161
 * network, 66 offline), place, accuracy radius in metres, time and address.
 */
public class BDLocation {

	int locType;
	double latitude;
	double longitude;
	float radius;
	String time;
	String province;
	String city;
	String district;
	String street;
	String streetNumber;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getTime() {
		return time;
	}

	public String getAddrStr() {
		return province + city + district + street + streetNumber;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}
}
