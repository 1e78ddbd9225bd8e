/*
 * Resolves and creates the app's storage folders and files. The root is chosen again on every
 * call, so it changes if external storage becomes available or goes away. getDataDir and
 * createExtFile both build on getRoot, and grantPermission walks up from a file until it reaches
 * that same root.
 */
package com.dradador.papnb.application;

import java.io.File;
import java.io.IOException;

/**
 * The app's folders: under its external files folder when there is one, else
 * under its private files folder.
 */
public class LocalFileManager {

	private static LocalFileManager instance;

	/**
	 * Creates the one instance lazily; synchronized so two threads cannot both see null and each
	 * build one.
	 */
	public static synchronized LocalFileManager getInstance() {
		if (instance == null) {
			instance = new LocalFileManager();
		}
		return instance;
	}

	private File getRoot() {
		File root = BaseApplication.instance.getExternalFilesDir(null);
		return root != null ? root : BaseApplication.instance.getFilesDir();
	}

	/** The folder {@code name} under the app's root, made if it is missing. */
	public File getDataDir(String name) {
		File dir = new File(getRoot(), name);
		// mkdirs returns false when the folder already exists; the result is ignored either way.
		dir.mkdirs();
		return dir;
	}

	public File getAppDownloadDir() {
		return getDataDir("download");
	}

	/** A new empty file at {@code rel} under the root, or null if it can't be made. */
	public File createExtFile(String rel) {
		File file = new File(getRoot(), rel);
		// The parent folders are made first, because createNewFile fails when they are missing.
		file.getParentFile().mkdirs();
		try {
			// Any old file at that path is removed, so the caller always starts from an empty
			// file.
			if (file.exists()) {
				file.delete();
			}
			return file.createNewFile() ? file : null;
		} catch (IOException e) {
			return null;
		}
	}

	/** Lets the package installer, another process, read the file. */
	public void grantPermission(File file) {
		// The walk stops at the root, which is not changed. Example: root/download/a.apk marks
		// a.apk and then download as readable by everyone.
		for (File f = file; f != null && !f.equals(getRoot()); f = f.getParentFile()) {
			f.setReadable(true, false);
		}
	}
}
