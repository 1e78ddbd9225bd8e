/*
 * Lists the push message categories, each pairing a display label with an integer channel code;
 * getTitle maps a code back to its label.
 */
package com.dradador.papnb.module.jpush.entity;

public enum MessageType {
	LATEST_NEWS("新闻通知",-3),
	SYSTEM_NOTI("系统通知",-1),
	UPDATE_INFO("升级信息",-2),
	TRAFFIC_INFO("路况信息",1),
	WEATHER_INFO("天气信息",2), 
	OFFENCE_INFO("违章信息",3), 
	WEIBO_INFO("微博信息",4),
	COMMEN_MESSAGE("推送信息",5);
	
	private String name;
	private int code;
	
	private MessageType(String name, int code){
		this.name = name;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
	
	/**
	 * Scans values() in order and stops at the first match. An unknown code such as 0 matches
	 * nothing, so the generic fallback label is returned instead of null.
	 */
	public static String getTitle(int code){
		MessageType resultType = null;
        for (MessageType type : MessageType.values()) {
            if (type.code==code) {
                resultType = type;
                break;
            }
        }
        return resultType!=null?resultType.name:"信息";
	}
	
}
