package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in, in stubs/, for the Umeng social service: it keeps the text and the
 * picture to share, and a post reports its start and then its completion (code
 * 200) to the listener on the main thread. Nothing is posted anywhere.
 */
public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private String content;
	private UMImage image;

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setShareImage(UMImage image) {
		this.image = image;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/**
	 * Every post succeeds here and the stored content and image go unread, whereas Umeng sends
	 * them and reports the platform's own code.
	 */
	public void postShare(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		final SocializeEntity entity = new SocializeEntity();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(platform, 200, entity);
			}
		});
	}
}
