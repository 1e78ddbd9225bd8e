/*
 * Holds one menu row: a title, an icon resource id, and the screen to open. A non-empty index
 * sends the tap to a web view instead.
 */
package com.dradador.papnb.module.subscribe;

public class SubscribeMenuItem {

	public String index;
	public String title;
	public int rightArrowRes;
	public Class<?> targetActivity;
	
	/**
	 * Leaves index null, so a tap opens targetActivity.
	 */
	public SubscribeMenuItem(String title, int rightArrowRes,
			Class<?> targetActivity) {

		this.title = title;
		this.rightArrowRes = rightArrowRes;
		this.targetActivity = targetActivity;
	}
	
	public SubscribeMenuItem(String title, int rightArrowRes,
			Class<?> targetActivity, String indexhtml) {

		this.title = title;
		this.rightArrowRes = rightArrowRes;
		this.targetActivity = targetActivity;
		this.index = indexhtml;
	}
}
