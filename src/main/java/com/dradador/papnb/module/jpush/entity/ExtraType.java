package com.dradador.papnb.module.jpush.entity;

import java.util.HashMap;

/**
 * 扩展信息类型
 * 	电话				tel
 * 	手机				mobile
 *	邮件地址			email
 *	升级版本			update
 *	联系地址			address
 *	默认				message
 *
 */
public class ExtraType {
	
	private static final HashMap<String, String> typeMap = new HashMap<String, String>();
	static{
		typeMap.put("message", "信息");
		typeMap.put("tel", "联系电话");
		typeMap.put("mobile", "移动电话");
		typeMap.put("email", "邮箱地址");
		typeMap.put("update", "升级");
		typeMap.put("address", "联系地址");
	}
	
	/**
	 * Null or unknown keys fall back to the "message" label, so callers always get a non-null
	 * display name.
	 */
	public static String fetchTypeName(String type){
		return typeMap.get(type) == null ? typeMap.get("message") : typeMap.get(type);
	}
}
