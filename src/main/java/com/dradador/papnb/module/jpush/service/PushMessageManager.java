/*
 * Routes pushed messages to listeners by category. A static EnumMap holds one subscriber list per
 * MessageType, created lazily on first use. Subscribing with a null type, or with no type,
 * registers the listener for every category. notifyMessage calls each listener registered for the
 * given type in registration order.
 */
package com.dradador.papnb.module.jpush.service;

import com.dradador.papnb.module.jpush.entity.MessageType;
import com.dradador.papnb.module.jpush.entity.PushMessage;

import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushMessageManager {
	
	private static final EnumMap<MessageType,List<PushMessageSubscriber>> messageSubscribers =
			new EnumMap<MessageType, List<PushMessageSubscriber>>(MessageType.class);
	
	public static void notifyMessage(MessageType type,PushMessage data){
		for(PushMessageSubscriber subscriber : subscriberListForType(type)){
			subscriber.onSubscribeMessage(type,data);
		}
	}
	
	public static void subscribeMessage(MessageType type,PushMessageSubscriber subscriber){
		if(type != null){
			// Duplicates are kept: subscribing twice gives two callbacks per message, and a single
			// remove drops only one occurrence.
			subscriberListForType(type).add(subscriber);
		}else{
			subscribeMessage(subscriber);
		}
	}
	
	public static void subscribeMessage(PushMessageSubscriber subscriber){
		for(MessageType type : MessageType.values()){
			subscribeMessage(type,subscriber);
		}
	}
	
	public static void unsubscribeMessage(MessageType type,PushMessageSubscriber subscriber){
		subscriberListForType(type).remove(subscriber);
	}
	
	public static void unsubscribeMessage(PushMessageSubscriber subscriber){
		for(MessageType type : MessageType.values()){
			unsubscribeMessage(type, subscriber);
		}
	}
	
	/**
	 * Checks, locks, then checks again, so two threads racing on a missing type install only one
	 * list. CopyOnWriteArrayList iterates over a snapshot, so a listener that unsubscribes during
	 * notifyMessage does not disturb the loop.
	 */
	private static List<PushMessageSubscriber> subscriberListForType(MessageType type){
		List<PushMessageSubscriber> subscriberList = messageSubscribers.get(type);
		if(subscriberList == null){
			synchronized(messageSubscribers){
				subscriberList = messageSubscribers.get(type);
				if(subscriberList == null){
					messageSubscribers.put(type, subscriberList = new CopyOnWriteArrayList<PushMessageSubscriber>());
				}
			}
		}
		return subscriberList;
	}

}
