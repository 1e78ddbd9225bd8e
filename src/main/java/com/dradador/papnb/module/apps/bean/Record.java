/*
 * Carries one transcript entry: its own key, a foreign key, a parent-node key, the text, two
 * integer fields, a creation time and a recording number, all through plain accessors without
 * checks.
 */
package com.dradador.papnb.module.apps.bean;

public class Record {
	private String pkid;//主键
	/**
	 * Keys are plain strings; nothing here checks that the foreign or parent key names an existing
	 * row.
	 */
	private String interviewPkid;//外键
	private String  prePkid;//父节点
	private String recordContent;//笔录内容
	/**
	 * Unset, recordSdate and questionID both read as 0, the int default.
	 */
	private int recordSdate;//发括次数
	private int questionID;//问卷ID
	/**
	 * The creation time is a plain string; nothing here parses it.
	 */
	private String createDate;//创建时间
	private String recordPeople;//记录人(录音文件的编号)
	public String getRecordPeople() {
		return recordPeople;
	}
	public void setRecordPeople(String recordPeople) {
		this.recordPeople = recordPeople;
	}
	public String getPkid() {
		return pkid;
	}
	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getInterviewPkid() {
		return interviewPkid;
	}
	public void setInterviewPkid(String interviewPkid) {
		this.interviewPkid = interviewPkid;
	}
	public String getPrePkid() {
		return prePkid;
	}
	public void setPrePkid(String prePkid) {
		this.prePkid = prePkid;
	}
	public String getRecordContent() {
		return recordContent;
	}
	public void setRecordContent(String recordContent) {
		this.recordContent = recordContent;
	}
	public int getRecordSdate() {
		return recordSdate;
	}
	public void setRecordSdate(int recordSdate) {
		this.recordSdate = recordSdate;
	}
	public int getQuestionID() {
		return questionID;
	}
	public void setQuestionID(int questionID) {
		this.questionID = questionID;
	}
}
