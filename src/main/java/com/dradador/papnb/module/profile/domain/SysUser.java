/*
 * User profile record holding account identity and login data, contact details and a set of
 * personal attributes. Every field is public and also has a getter and setter, so code can read or
 * write it either way and both routes see the same value. userType and xb are ints and the rest
 * are strings. toString joins all of them into one line.
 */
package com.dradador.papnb.module.profile.domain;

/**
 * 用户实体
 */
public class SysUser {

	/**
	 * Each SysUser holds its own values; a field not set stays at its default.
	 */
	public String guid;// guid
	public String userName;// 用户名
	public String password; // 密码
	/**
	 * Reads 0 when never set, which the trailing comment lists as an individual user, so an unset
	 * type cannot be told apart from an individual.
	 */
	public int userType;// 用户类型 0,个人,1 单位 2其他
	public String aliasName;
	public String userCode; // 用户唯一标示:身份证或者企业代码
	public String address;// 地址 account.address
	public String telephone; // 电话 account.telephone
	public String mobile; // 手机
	public String email; // 邮箱 acount.email
	public String lastLoginDate; // 上次登录日期 account.lastLoginDate
	public String linkName;
	public String postcode;
	public String csny;// 员工的出身年月
	/**
	 * An int like userType, so an unset value reads as 0 rather than null.
	 */
	public int xb; // 员工的性别
	public String hyzk;// 员工的婚姻状况
	public String mz;// 员工的民族
	public String jg;// 籍贯
	public String zzmm;// 政治面貌
	public String xl;// 学历
	public String qq;
	public String emsdz;// 员工的EMS地址(邮政编码)

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLastLoginDate() {
		return lastLoginDate;
	}

	public void setLastLoginDate(String lastLoginDate) {
		this.lastLoginDate = lastLoginDate;
	}

	public String getLinkName() {
		return linkName;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}


	/**
	 * By JavaBeans naming, these uppercase accessors describe a property called CSNY, not csny.
	 * The same holds for the other short-named fields down to EMSDZ, so any mapping done by bean
	 * property name sees the uppercase form, while direct field access uses the lowercase field
	 * name.
	 */
	public String getCSNY() {
		return csny;
	}

	public void setCSNY(String cSNY) {
		csny = cSNY;
	}

	public int getXB() {
		return xb;
	}

	public void setXB(int xB) {
		xb = xB;
	}

	public String getHYZK() {
		return hyzk;
	}

	public void setHYZK(String hYZK) {
		hyzk = hYZK;
	}

	public String getMZ() {
		return mz;
	}

	public void setMZ(String mZ) {
		mz = mZ;
	}

	public String getJG() {
		return jg;
	}

	public void setJG(String jG) {
		jg = jG;
	}

	public String getZZMM() {
		return zzmm;
	}

	public void setZZMM(String zZMM) {
		zzmm = zZMM;
	}

	public String getXL() {
		return xl;
	}

	public void setXL(String xL) {
		xl = xL;
	}

	public String getQQ() {
		return qq;
	}

	public void setQQ(String qQ) {
		qq = qQ;
	}

	public String getEMSDZ() {
		return emsdz;
	}

	public void setEMSDZ(String eMSDZ) {
		emsdz = eMSDZ;
	}

	/**
	 * Built through the getters, so it prints this instance's values.
	 */
	@Override
	public String toString() {
		// String concatenation turns a null field into the text null and the two int fields into
		// their decimal digits. A freshly constructed user therefore prints every string field as
		// null and both userType and xb as 0.
		return "SysUser [getGuid()=" + getGuid() + ", getUserName()=" + getUserName() + ", getPassword()=" + getPassword() + ", getUserType()=" + getUserType() + ", getAliasName()="
				+ getAliasName() + ", getUserCode()=" + getUserCode() + ", getAddress()=" + getAddress() + ", getTelephone()=" + getTelephone() + ", getMobile()=" + getMobile() + ", getEmail()="
				+ getEmail() + ", getLastLoginDate()=" + getLastLoginDate() + ", getLinkName()=" + getLinkName() + ", getPostcode()=" + getPostcode() + ", getCSNY()=" + getCSNY() + ", getXB()="
				+ getXB() + ", getHYZK()=" + getHYZK() + ", getMZ()=" + getMZ() + ", getJG()=" + getJG() + ", getZZMM()=" + getZZMM() + ", getXL()=" + getXL() + ", getQQ()=" + getQQ()
				+ ", getEMSDZ()=" + getEMSDZ() + "]";
	}

}
