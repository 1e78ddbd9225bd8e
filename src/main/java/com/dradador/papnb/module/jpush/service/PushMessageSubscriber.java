package com.dradador.papnb.module.jpush.service;

import com.dradador.papnb.module.jpush.entity.MessageType;
import com.dradador.papnb.module.jpush.entity.PushMessage;

/**
 * Callbacks run on whatever thread calls PushMessageManager.notifyMessage.
 */
public interface PushMessageSubscriber {
	
	/**
	 * 当有消息推送并保存到本地数据库时调用本方法进行订阅用户的消息更新
	 * @param type	推送消息类型
	 * @param data	推送消息
	 */
	public void onSubscribeMessage(MessageType type,PushMessage data);

}
