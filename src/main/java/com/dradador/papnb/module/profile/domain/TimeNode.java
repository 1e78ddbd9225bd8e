/*
 * One step in a matter's processing history, all held as strings: the node that handled it, the
 * person who handled it, the result, the stage, and the submit and review dates. MyMatterDetail
 * keeps a list of these and discards the whole list unless every one of the first entry's seven
 * fields is a non-empty string, so a partly filled first step hides every step.
 */
package com.dradador.papnb.module.profile.domain;

/**
 * 我的事项办理节点实体
 *
 */
public class TimeNode {

	private String guid;// 时限节点的guid
	private String checkresult;// 审核结果
	private String senddatetime;// 申请提交的日期
	private String currentchecknode;// 节点名称
	private String po;// 当前事项进行阶段
	private String opname;// 处理人
	private String checkdatetime;// 审核日期

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getCheckresult() {
		return checkresult;
	}

	public void setCheckresult(String checkresult) {
		this.checkresult = checkresult;
	}

	public String getSenddatetime() {
		return senddatetime;
	}

	public void setSenddatetime(String senddatetime) {
		this.senddatetime = senddatetime;
	}

	public String getCurrentchecknode() {
		return currentchecknode;
	}

	public void setCurrentchecknode(String currentchecknode) {
		this.currentchecknode = currentchecknode;
	}

	public String getPo() {
		return po;
	}

	public void setPo(String po) {
		this.po = po;
	}

	public String getOpname() {
		return opname;
	}

	public void setOpname(String opname) {
		this.opname = opname;
	}

	public String getCheckdatetime() {
		return checkdatetime;
	}

	public void setCheckdatetime(String checkdatetime) {
		this.checkdatetime = checkdatetime;
	}

}
