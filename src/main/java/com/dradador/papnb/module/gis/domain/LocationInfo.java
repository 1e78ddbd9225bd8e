/*
 * Carries one location fix between components as a Parcelable: writeToParcel writes the twelve
 * fields in declaration order, and fromParcel reads them back in that same order. Only latitude
 * and longitude have getters; the other fields are filled by setters and come back out only
 * through the parcel.
 */
package com.dradador.papnb.module.gis.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 定位信息：经纬度、定位类型、精度半径、时间和地址
 */
public class LocationInfo implements Parcelable {

	private double latitude;
	private double longitude;
	private int locationType;
	private String radius;
	private String time;
	private String fullAddress;
	private String address;
	private String province;
	private String city;
	private String district;
	private String street;
	private String streetNumber;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLocationType(int locationType) {
		this.locationType = locationType;
	}

	public void setRadius(String radius) {
		this.radius = radius;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setFullAddress(String fullAddress) {
		this.fullAddress = fullAddress;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	/** Reads what writeToParcel wrote, in the same order. */
	public static LocationInfo fromParcel(Parcel in) {
		// Built with the no-argument constructor and filled directly, so no setter runs.
		LocationInfo info = new LocationInfo();
		// These reads must mirror writeToParcel exactly; adding, dropping or reordering a field on
		// one side shifts every later value.
		info.latitude = in.readDouble();
		info.longitude = in.readDouble();
		info.locationType = in.readInt();
		// readString returns null for a string that was written as null.
		info.radius = in.readString();
		info.time = in.readString();
		info.fullAddress = in.readString();
		info.address = in.readString();
		info.province = in.readString();
		info.city = in.readString();
		info.district = in.readString();
		info.street = in.readString();
		info.streetNumber = in.readString();
		return info;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Two doubles, then the int type, then ten strings: the order fromParcel expects.
		out.writeDouble(latitude);
		out.writeDouble(longitude);
		out.writeInt(locationType);
		// writeString accepts null, so unset strings come back as null after the round trip.
		out.writeString(radius);
		out.writeString(time);
		out.writeString(fullAddress);
		out.writeString(address);
		out.writeString(province);
		out.writeString(city);
		out.writeString(district);
		out.writeString(street);
		out.writeString(streetNumber);
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}
}
