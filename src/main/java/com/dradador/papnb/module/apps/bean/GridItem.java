/*
 * Describes one grid tile; its values are set once in the constructor, and the three-argument form
 * leaves url null for a tile that opens an activity without a page.
 */
package com.dradador.papnb.module.apps.bean;

/**
 * One tile of an app grid: its title, icon, the activity it opens and, for a
 * page, the page's address.
 */
public class GridItem {

	private String title;
	private int icon;
	private Class<?> moduleActivity;
	private String url;

	public GridItem(String title, int icon, Class<?> moduleActivity) {
		this(title, icon, moduleActivity, null);
	}

	public GridItem(String title, int icon, Class<?> moduleActivity, String url) {
		this.title = title;
		this.icon = icon;
		this.moduleActivity = moduleActivity;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public Class<?> getModuleActivity() {
		return moduleActivity;
	}

	public String getUrl() {
		return url;
	}
}
