/*
 * Holds a category's name and a flag. isSelect starts false, so a new category is unselected until
 * setIsSelect(true) is called.
 */
package com.dradador.papnb.module.matters.bean;

/**
 * One police category from the category response; isSelect marks it as a filter of the guide
 * list.
 */
public class PoliceCategory {
	private String name;
	private boolean isSelect;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
