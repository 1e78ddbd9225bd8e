/*
 * Holds one announced version as plain fields with setters, so it can be filled one field at a
 * time and, being Serializable, stored or passed whole. Each field stays 0 or null until its
 * setter runs.
 */
package com.dradador.papnb.module.base.entity;

import java.io.Serializable;

/**
 * The newest version the server announces.
 */
public class UpdateInfo implements Serializable {

	/**
	 * Kept fixed so serialized copies still read back while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * An int, so versions compare as numbers.
	 */
	private int versionCode;
	private String versionName;
	private String appUrl;
	private String appSize;
	private String appMD5;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getAppSize() {
		return appSize;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public String getAppMD5() {
		return appMD5;
	}

	public void setAppMD5(String appMD5) {
		this.appMD5 = appMD5;
	}
}
