package com.baidu.mapapi.map;

/**
 * Stand-in, in stubs/, for the Baidu map SDK's bubble listener: the index of the
 * bubble's part that was tapped, from 0.
 */
public interface PopupClickListener {

	void onClickedPopup(int index);
}
