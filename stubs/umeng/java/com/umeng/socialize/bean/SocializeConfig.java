package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Stand-in, in stubs/, for the Umeng social service's settings: the calls the
 * app makes. No platform is added and no listener is ever called.
 */
public class SocializeConfig {

	/** A platform's settings: only its titles. */
	public static class Platform {
		/**
		 * The title is dropped here, where Umeng keeps it for the WeChat share.
		 */
		public Platform setWXTitle(String title) {
			return this;
		}

		public Platform setCircleTitle(String title) {
			return this;
		}
	}

	public Platform supportWXPlatform(Context context, String appId, String contentUrl) {
		return new Platform();
	}

	public Platform supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		return new Platform();
	}

	public void registerListener(SocializeListeners.SnsPostListener listener) {
	}
}
