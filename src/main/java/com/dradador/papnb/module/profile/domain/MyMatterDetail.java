/*
 * Detail record of one matter: the applicant, its status, dates, number and name, plus the time
 * nodes it has passed through. Every field is a String except the node list. Only setSPlist does
 * more than store its argument: it keeps the list only when the first node is fully filled in.
 */
package com.dradador.papnb.module.profile.domain;

import java.util.ArrayList;

/**
 * 我的事项详情实体
 *
 */
public class MyMatterDetail {

	private String UnitAttribute;// 申请类型（个人或单位）
	private String ProjectStatus;// 状态
	private ArrayList<TimeNode> SPlist;// 时间节点实体
	private String DueDate;// 要求办结日期
	private String UnitContactor;// 申请人
	private String projectBillID;// 事项编号
	private String caseName;// 事项名称
	private String projectguid;// 事项guid
	private String StartDoDate;// 申请日期

	public ArrayList<TimeNode> getSPlist() {
		return SPlist;
	}

	/**
	 * Null or empty input leaves SPlist null, and so does a first node with any of its seven
	 * fields equal to the empty string, so callers of getSPlist must handle null. Only the first
	 * node is checked, and later nodes are kept as they are. For example, a list whose first node
	 * has an empty opname is dropped entirely, even if every other node is complete.
	 */
	public void setSPlist(ArrayList<TimeNode> sPlist) {
		// 仅当首个节点的所有字段都有值时才保留节点列表
		if (sPlist != null && !sPlist.isEmpty()) {
			TimeNode node = sPlist.get(0);
			if (!node.getCheckdatetime().equals("") && !node.getCheckresult().equals("") && !node.getCurrentchecknode().equals("") && !node.getGuid().equals("") && !node.getOpname().equals("")
					&& !node.getPo().equals("") && !node.getSenddatetime().equals("")) {
				SPlist = sPlist;
				return;
			}
		}
		SPlist = null;
	}

	public String getProjectguid() {
		return projectguid;
	}

	public void setProjectguid(String projectguid) {
		this.projectguid = projectguid;
	}

	public String getUnitAttribute() {
		return UnitAttribute;
	}

	public void setUnitAttribute(String unitAttribute) {
		UnitAttribute = unitAttribute;
	}

	public String getProjectStatus() {
		return ProjectStatus;
	}

	public void setProjectStatus(String projectStatus) {
		ProjectStatus = projectStatus;
	}

	public String getDueDate() {
		return DueDate;
	}

	public void setDueDate(String dueDate) {
		DueDate = dueDate;
	}

	public String getUnitContactor() {
		return UnitContactor;
	}

	public void setUnitContactor(String unitContactor) {
		UnitContactor = unitContactor;
	}

	public String getProjectBillID() {
		return projectBillID;
	}

	public void setProjectBillID(String projectBillID) {
		this.projectBillID = projectBillID;
	}

	public String getStartDoDate() {
		return StartDoDate;
	}

	public void setStartDoDate(String startDoDate) {
		StartDoDate = startDoDate;
	}

	public String getCaseName() {
		return caseName;
	}

	public void setCaseName(String caseName) {
		this.caseName = caseName;
	}

}
