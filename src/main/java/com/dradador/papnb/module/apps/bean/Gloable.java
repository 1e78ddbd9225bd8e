/*
 * Keeps one shared holder of an MKSearch: the first getIntance call builds it, creating the
 * MKSearch, and later calls return that same holder.
 */
package com.dradador.papnb.module.apps.bean;

import com.baidu.mapapi.search.MKSearch;

public class Gloable {
	private static Gloable instance = null;
	private MKSearch mkSearch = null;
	
	private Gloable() {
		setMkSearch(new MKSearch());
	}

	public static Gloable getIntance() {
		if(instance == null) {
			instance = new Gloable();
		}
		return instance;
	}
	
	public MKSearch getMkSearch() {
		return mkSearch;
	}

	public void setMkSearch(MKSearch mkSearch) {
		this.mkSearch = mkSearch;
	}
	
}
