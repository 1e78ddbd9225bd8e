package com.dradador.papnb.module.profile.domain;

/**
 * 用户实体
 */
public class SysUser {

	/**
	 * Every field is static, so all SysUser instances share one set of values: a setter called on
	 * any instance changes what every other instance's getters return. Values stay until
	 * overwritten.
	 */
	public static String guid;// guid
	public static String userName;// 用户名
	public static String password; // 密码
	/**
	 * A primitive int defaults to 0, so userType reads as 0 (个人) until a setter runs.
	 */
	public static int userType;// 用户类型 0,个人,1 单位 2其他
	public static String aliasName;
	public static String userCode; // 用户唯一标示:身份证或者企业代码
	public static String address;// 地址 account.address
	public static String telephone; // 电话 account.telephone
	public static String mobile; // 手机
	public static String email; // 邮箱 acount.email
	public static String lastLoginDate; // 上次登录日期 account.lastLoginDate
	public static String linkName;
	public static String postcode;
	public static String csny;// 员工的出身年月
	/**
	 * xb is a primitive int and reads 0 before being set; the String fields read null.
	 */
	public static int xb; // 员工的性别
	public static String hyzk;// 员工的婚姻状况
	public static String mz;// 员工的民族
	public static String jg;// 籍贯
	public static String zzmm;// 政治面貌
	public static String xl;// 学历
	public static String qq;
	public static String emsdz;// 员工的EMS地址(邮政编码)

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		SysUser.guid = guid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		SysUser.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		SysUser.password = password;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		SysUser.userType = userType;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		SysUser.aliasName = aliasName;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		SysUser.userCode = userCode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		SysUser.address = address;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		SysUser.telephone = telephone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		SysUser.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		SysUser.email = email;
	}

	public String getLastLoginDate() {
		return lastLoginDate;
	}

	public void setLastLoginDate(String lastLoginDate) {
		SysUser.lastLoginDate = lastLoginDate;
	}

	public String getLinkName() {
		return linkName;
	}

	public void setLinkName(String linkName) {
		SysUser.linkName = linkName;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		SysUser.postcode = postcode;
	}


	/**
	 * From here the accessors use upper-case names, so JavaBeans-style mapping sees properties
	 * such as CSNY and XB rather than csny and xb.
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
	 * Built through the getters, so it prints the shared static values whichever instance it is
	 * called on.
	 */
	@Override
	public String toString() {
		return "SysUser [getGuid()=" + getGuid() + ", getUserName()=" + getUserName() + ", getPassword()=" + getPassword() + ", getUserType()=" + getUserType() + ", getAliasName()="
				+ getAliasName() + ", getUserCode()=" + getUserCode() + ", getAddress()=" + getAddress() + ", getTelephone()=" + getTelephone() + ", getMobile()=" + getMobile() + ", getEmail()="
				+ getEmail() + ", getLastLoginDate()=" + getLastLoginDate() + ", getLinkName()=" + getLinkName() + ", getPostcode()=" + getPostcode() + ", getCSNY()=" + getCSNY() + ", getXB()="
				+ getXB() + ", getHYZK()=" + getHYZK() + ", getMZ()=" + getMZ() + ", getJG()=" + getJG() + ", getZZMM()=" + getZZMM() + ", getXL()=" + getXL() + ", getQQ()=" + getQQ()
				+ ", getEMSDZ()=" + getEMSDZ() + "]";
	}

}
