package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in, in stubs/, for the Umeng social service: a picture to share.
 */
public class UMImage {

	final Bitmap bitmap;

	/**
	 * Only the Bitmap form here; Umeng's UMImage also takes a URL, file or resource.
	 */
	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
