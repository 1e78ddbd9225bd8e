/*
 * Serializable record of a lawyer's account fields. LawyerEntrustType and LawyerDoc start as "0",
 * and every other field starts null.
 */
package com.dradador.papnb.module.subscribe.domain;

import java.io.Serializable;

public class Lawyer  implements Serializable{

	public String LawyerID;
	public String LawyerName;
	public String LawyerMobile;
	public String LawyerCardID;
	public String LawyerOfficeName;
	public String LawyerEntrustType = "0";
	public String LawyerDoc = "0";
	public String LawyerPassword;
	public String UserDBID;
}
