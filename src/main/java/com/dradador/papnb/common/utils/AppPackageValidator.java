/*
 * Rejects a file that is missing, is a folder, or cannot be parsed, by asking the package manager
 * for the archive's package info.
 */
package com.dradador.papnb.common.utils;

import android.content.pm.PackageInfo;

import com.dradador.papnb.application.BaseApplication;

import java.io.File;

/**
 * Checks a downloaded app package before it goes to the installer.
 */
public class AppPackageValidator {

	/** Whether the file is there and reads as an Android package. */
	public static boolean checkAppPackage(File apk) {
		if (apk == null || !apk.isFile()) {
			return false;
		}
		// getPackageArchiveInfo returns null for an unreadable or non-package file. Flags 0 reads
		// only the basic manifest data; no signatures or versions are compared.
		PackageInfo info = BaseApplication.instance.getPackageManager()
				.getPackageArchiveInfo(apk.getAbsolutePath(), 0);
		return info != null;
	}
}
