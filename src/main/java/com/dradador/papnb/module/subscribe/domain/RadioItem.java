/*
 * One selectable row for OrderAdapter or RadioAdapter; checked chooses its icon.
 */
package com.dradador.papnb.module.subscribe.domain;

public class RadioItem {

	public boolean checked = false;
	public String text;
	
	public RadioItem(boolean checked, String text) {
		this.checked = checked;
		this.text = text;
	}
}
