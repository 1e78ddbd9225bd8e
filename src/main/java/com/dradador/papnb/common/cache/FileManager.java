/*
 * Names the cache and record locations under the app root. The image cache folder is resolved
 * once, when the class loads, so BaseApplication.instance must be set by then. The record paths
 * are rebuilt, and their folder made, on every call.
 */
package com.dradador.papnb.common.cache;

import com.dradador.papnb.application.LocalFileManager;

import java.io.File;

/**
 * Where cached images and the download and browser records are kept.
 */
public class FileManager {

	public static final File imageCacheDirPath = LocalFileManager.getInstance().getDataDir("imagecache");

	public static String getDownloadRecordFilePath() {
		return new File(LocalFileManager.getInstance().getDataDir("record"), "download.json").getPath();
	}

	public static String getBrowserRecordFilePath() {
		return new File(LocalFileManager.getInstance().getDataDir("record"), "browser.json").getPath();
	}
}
