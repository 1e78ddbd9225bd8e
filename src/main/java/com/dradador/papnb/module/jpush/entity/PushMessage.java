/*
 * Holds one stored push message as a Serializable bean, so it can be passed as an Intent extra,
 * with fields that match the provider's columns. chl_id ties the message to a MessageType code.
 * Equality and hashing depend only on chl_id, title and content.
 */
package com.dradador.papnb.module.jpush.entity;

import java.io.Serializable;

public class PushMessage implements Serializable{
	private long _id;

	/* 业务标号 */
	private int chl_id = 0;

	/* 推送标题 */
	private String title = "";

	/* 推送内容 */
	private String content = "";
	
	/**
	 * Optional payload. PushMessageDetail parses it as a JSON object when it is non-empty.
	 */
	private String extra;

	/* 推送时间 */
	private long push_time = 0;
	
	/* 失效时间 */
	private long exc_time = 0;

	/* 是否已读 */
	private boolean isread = false;

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}
	
	public int getChl_id() {
		return chl_id;
	}

	public void setChl_id(int chl_id) {
		this.chl_id = chl_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public long getPush_time() {
		return push_time;
	}

	public void setPush_time(long push_time) {
		this.push_time = push_time;
	}
	
	public long getExc_time() {
		return exc_time;
	}

	public void setExc_time(long exc_time) {
		this.exc_time = exc_time;
	}

	public boolean isIsread() {
		return isread;
	}

	public void setIsread(boolean isread) {
		this.isread = isread;
	}
	
	/**
	 * Returns the constant whose code equals chl_id, or null when none matches; for example, the
	 * default chl_id of 0 gives null.
	 */
	public MessageType getMessageType(){
		MessageType resultType = null;
        for (MessageType type : MessageType.values()) {
            if (type.getCode()==chl_id) {
                resultType = type;
                break;
            }
        }
        return resultType;
	}
	
	@Override
	public boolean equals(Object o){
		if(o instanceof PushMessage){
			PushMessage mes = (PushMessage)o;
			return this.chl_id == mes.chl_id && this.title.equals(mes.title) && this.content.equals(mes.content);
		}
		return false;
	}
	
	@Override
	public int hashCode(){
		// Combines the same three fields that equals compares, so equal messages hash alike; for
		// example, chl_id 2 starts the result at 2, then it becomes 2*37 plus the title's hash.
		int result = this.chl_id;
		result = result * 37 + this.title.hashCode();
		result = result * 37 + this.content.hashCode();
		return result;
	}

}
