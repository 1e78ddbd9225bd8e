package com.umeng.socialize.bean;

/**
 * Stand-in, in stubs/, for the Umeng social service, which can't be had here:
 * the platforms the app posts to.
 */
public enum SHARE_MEDIA {
	/**
	 * Only two constants here; Umeng's enum lists many more platforms.
	 */
	SINA, TENCENT
}
