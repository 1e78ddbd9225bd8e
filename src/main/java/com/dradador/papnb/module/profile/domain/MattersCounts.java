/*
 * Holds four matter counts, one for each status named in the field comments, each kept as a String
 * rather than a number. Every field has a plain getter and setter, and a count that is never set
 * stays null.
 */
package com.dradador.papnb.module.profile.domain;

/**
 * 四种状态事项的数量实体
 *
 */
public class MattersCounts {

	private String BlzCount; //待办事项
	private String DblCount; //待领取
	private String YbjCount; //已办结
	private String YyjCount; //已预约
	
	public String getBlzCount() {
		return BlzCount;
	}
	public void setBlzCount(String blzCount) {
		BlzCount = blzCount;
	}
	public String getDblCount() {
		return DblCount;
	}
	public void setDblCount(String dblCount) {
		DblCount = dblCount;
	}
	public String getYbjCount() {
		return YbjCount;
	}
	public void setYbjCount(String ybjCount) {
		YbjCount = ybjCount;
	}
	public String getYyjCount() {
		return YyjCount;
	}
	public void setYyjCount(String yyjCount) {
		YyjCount = yyjCount;
	}
}
