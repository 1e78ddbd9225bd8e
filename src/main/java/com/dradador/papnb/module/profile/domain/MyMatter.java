/*
 * One row of a user's matter list: the matter's name, its guid, its acceptance date and a rownum,
 * all held as strings. The list fragments parse server JSON into this class and pass projectGuid
 * on to the detail screen when a row is tapped.
 */
package com.dradador.papnb.module.profile.domain;

/**
 * 我的事项实体
 *
 */
public class MyMatter {

	private String projectCaseName;// 事项名称
	private String projectGuid;// 事项guid
	private String rownum;
	private String creatorDate;// 事项受理日期

	public String getCreatorDate() {
		return creatorDate;
	}

	public void setCreatorDate(String creatorDate) {
		this.creatorDate = creatorDate;
	}

	public String getProjectCaseName() {
		return projectCaseName;
	}

	public void setProjectCaseName(String projectCaseName) {
		this.projectCaseName = projectCaseName;
	}

	public String getProjectGuid() {
		return projectGuid;
	}

	public void setProjectGuid(String projectGuid) {
		this.projectGuid = projectGuid;
	}

	public String getRownum() {
		return rownum;
	}

	public void setRownum(String rownum) {
		this.rownum = rownum;
	}

}
