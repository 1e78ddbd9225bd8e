/*
 * Holds the lawyer registration form values behind getters and setters. LawyerRegisterRequest
 * reads each getter into one request parameter, so the server field names are set there, not here.
 * Every field starts null, and a setter left uncalled sends null for that parameter.
 */
package com.dradador.papnb.module.subscribe.domain;

public class LawyerRegister {

	/**
	 * Sent as LawyerSex.
	 */
	private String sex;
	private String lawyerName;
	/**
	 * Sent as LawyerID, not as a separate number field.
	 */
	private String lawyerNum;
	private String lawyerPhone;
	/**
	 * Sent as LawyerPassword.
	 */
	private String lawyerPwd;
	/**
	 * Sent as LawyerAddress. This is separate from officeAddress, which goes out as
	 * LawyerOfficeAddress.
	 */
	private String lawyeraddress;

	public void setLawyeraddress(String lawyeraddress){
		this.lawyeraddress=lawyeraddress;
	}
	public String getLawyeraddress(){
		return lawyeraddress;
	}

	/**
	 * Sent as LawyerCardID.
	 */
	private String lawyerIdCard;
	private String officeName;
	private String officeAddress;
	/**
	 * Sent as LawyerRemark.
	 */
	private String remark;

	public void setLawyerIdCard(String lawyerIdCard) {
		this.lawyerIdCard = lawyerIdCard;
	}

	public String getLawyerIdCard() {
		return this.lawyerIdCard;
	}

	public void setLawyerName(String lawyerName) {
		this.lawyerName = lawyerName;
	}

	public String getLawyerName() {
		return this.lawyerName;
	}

	public void setLawyerNum(String lawyerNum) {
		this.lawyerNum = lawyerNum;
	}

	public String getLawyerNum() {
		return this.lawyerNum;
	}

	public void setLawyerPhone(String lawyerPhone) {
		this.lawyerPhone = lawyerPhone;
	}

	public String getLawyerPhone() {
		return this.lawyerPhone;
	}

	public void setLawyerPwd(String lawyerPwd) {
		this.lawyerPwd = lawyerPwd;
	}

	public String getLawyerPwd() {
		return this.lawyerPwd;
	}

	public void setOfficeAddress(String officeAddress) {
		this.officeAddress = officeAddress;
	}

	public String getOfficeAddress() {
		return this.officeAddress;
	}

	public void setOfficeName(String officeName) {
		this.officeName = officeName;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getOfficeName() {
		return this.officeName;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSex() {
		return this.sex;
	}

	public String getRemark() {
		return this.remark;
	}

}
