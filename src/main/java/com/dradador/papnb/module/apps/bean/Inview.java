/*
 * Carries one meeting entry between other code: an id, subject, date, host, guests, remarks, an
 * integer state, creation time and photo path, each set and read through plain accessors with no
 * checks.
 */
package com.dradador.papnb.module.apps.bean;

public class Inview {

	private String id;// 主键
	private String inviewName;// 签发事项
	/**
	 * Both this date and createDate are kept as plain strings; nothing in this class parses or
	 * checks their format.
	 */
	private String inviewDate;// 签发时间
	private String host;// 主持人
	private String theGuests;// 会见对象
	private String remarkExplain;// 备注说明
	/**
	 * When never set, the state reads as 0, the int default, while every unset string field reads
	 * as null.
	 */
	private int inviewState;// 会见状态
	private String createDate;// 创建时间
	private String picRoute;// 照片路径

	public String getInviewName() {
		return inviewName;
	}

	public void setInviewName(String inviewName) {
		this.inviewName = inviewName;
	}

	public String getInviewDate() {
		return inviewDate;
	}

	public void setInviewDate(String inviewDate) {
		this.inviewDate = inviewDate;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTheGuests() {
		return theGuests;
	}

	public void setTheGuests(String theGuests) {
		this.theGuests = theGuests;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getRemarkExplain() {
		return remarkExplain;
	}

	public void setRemarkExplain(String remarkExplain) {
		this.remarkExplain = remarkExplain;
	}

	public int getInviewState() {
		return inviewState;
	}

	public void setInviewState(int inviewState) {
		this.inviewState = inviewState;
	}

	public String getPicRoute() {
		return picRoute;
	}

	public void setPicRoute(String picRoute) {
		this.picRoute = picRoute;
	}
}
