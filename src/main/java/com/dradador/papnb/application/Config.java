/*
 * Holds version facts for the upgrade check. The installed app's code and name are read fresh from
 * the package manager on every call. The server's code, name, download url and size sit in plain
 * static fields that start as 0 and null, are filled through the setters, and last only as long as
 * the process.
 */
package com.dradador.papnb.application;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * The installed version, and the newest version the server announced.
 */
public class Config {

	private static int serverVersionCode;
	private static String serverVersionName;
	private static String serverApkDownloadUrl;
	private static String serverApkSize;

	/**
	 * Looks up this app's own package with no flags, so BaseApplication.instance must already be
	 * set. It returns null only when the lookup throws NameNotFoundException.
	 */
	private static PackageInfo getPackageInfo() {
		try {
			return BaseApplication.instance.getPackageManager().getPackageInfo(
					BaseApplication.instance.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			return null;
		}
	}

	public static int getLocalVersionCode() {
		PackageInfo info = getPackageInfo();
		// A failed lookup reads as code 0, so any positive server code compares as greater.
		return info == null ? 0 : info.versionCode;
	}

	public static String getLocalVersionName() {
		PackageInfo info = getPackageInfo();
		// A failed lookup gives an empty name rather than null, so callers can show or concatenate
		// it without a check.
		return info == null ? "" : info.versionName;
	}

	public static int getServerVersionCode() {
		return serverVersionCode;
	}

	public static void setServerVersionCode(int versionCode) {
		serverVersionCode = versionCode;
	}

	public static String getServerVersionName() {
		return serverVersionName;
	}

	public static void setServerVersionName(String versionName) {
		serverVersionName = versionName;
	}

	public static String getServerApkDownloadUrl() {
		return serverApkDownloadUrl;
	}

	public static void setServerApkDownloadUrl(String url) {
		serverApkDownloadUrl = url;
	}

	public static String getServerApkSize() {
		return serverApkSize;
	}

	public static void setServerApkSize(String size) {
		serverApkSize = size;
	}
}
