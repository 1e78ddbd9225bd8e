/*
 * Carries the success or failure of a location request, plus an optional LocationInfo, and can be
 * written to a Parcel so it can cross the Binder callback. The parcel holds the ResultType code,
 * then a presence int, then the LocationInfo if there is one. The Parcel constructor reads the
 * fields back in that same order.
 */
package com.dradador.papnb.module.gis.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 定位结果，包含是否成功等信息和定位对象
 */
public class LocationResult implements Parcelable {
	
	private final ResultType mType;
	
	private LocationInfo mLocation;
	
	public LocationResult(ResultType type) {
		mType = type;
	}
	
	LocationResult(Parcel in) {
		int resultType = in.readInt();
		// An unknown code gives a null type, which isSuccess treats as failure.
		mType = ResultType.fromCode(resultType);
		if (in.readInt() != 0) {
			mLocation = LocationInfo.fromParcel(in);
		}
	}

	final public void setLocationInfo(LocationInfo location) {
		this.mLocation = location;
	}
	
	final public LocationInfo getLocation() {
		return mLocation;
	}
	
	final public boolean isSuccess() {
		return ResultType.SUCCESS == mType;
	}
	
	

	/** 定位类型，成功还是失败 */
	public static enum ResultType {
		/**
		 * These codes, not the enum ordinals, are what gets parceled, so both processes must agree
		 * on them.
		 */
		SUCCESS(0), FAILURE(1);

		private ResultType(int code) {
			mCode = code;
		}

		private int mCode;

		public static ResultType fromCode(int code) {
			ResultType result = null;
			for (ResultType type : values()) {
				if (type.mCode == code) {
					result = type;
					break;
				}
			}
			return result;
		}
	}
	
	
	
	
	
	 public static final Parcelable.Creator<LocationResult> CREATOR
	     = new Parcelable.Creator<LocationResult>() {
	     public LocationResult createFromParcel(Parcel in) {
	         return new LocationResult(in);
	     }
	
	     public LocationResult[] newArray(int size) {
	         return new LocationResult[size];
	     }
	 };

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(mType.mCode);
		parcel.writeInt(mLocation != null ? 1 : 0);
		if (mLocation != null) {
			mLocation.writeToParcel(parcel, flags);
		}
	}
}
