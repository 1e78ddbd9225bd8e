/*
 * Holds one guide entry parsed from the JSON list response: its caseGuid (passed on to open the
 * detail screen), display name and sort value, through plain getters and setters.
 */
package com.dradador.papnb.module.matters.bean;

public class MatterGuide {
	private String caseGuid;
	private String casename;
	private String casesort;

	public String getCaseGuid() {
		return caseGuid;
	}

	public void setCaseGuid(String caseGuid) {
		this.caseGuid = caseGuid;
	}

	public String getCasename() {
		return casename;
	}

	public void setCasename(String casename) {
		this.casename = casename;
	}

	public String getCasesort() {
		return casesort;
	}

	public void setCasesort(String casesort) {
		this.casesort = casesort;
	}
}
