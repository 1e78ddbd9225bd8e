/*
 * Keeps one shared helper that groups saved appointment data under five preference names, each
 * with its own OrderCallback and a set recording every key written under that name. save writes
 * the key/value pairs to the named SharedPreferences and records the keys. On success it also
 * registers the activity with that name's callback. orderSuccess later passes the activity and
 * result message to the same callback, and getValue reads a stored value back. The name passed in
 * must be one of the five constants.
 */
package com.dradador.papnb.module.subscribe.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.dradador.papnb.application.BaseApplication;
import com.dradador.papnb.module.subscribe.base.OrderCallback;
import com.dradador.papnb.module.subscribe.base.OrderCallbackImp;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class JianGuanOrderHelper
{
	public static final String SHARENAME_FAYUAN = "fayuan";
	public static final String SHARENAME_GONGAN = "gongan";
	public static final String SHARENAME_LVSHI = "lvshi";
	public static final String SHARENAME_JIANCHAYUAN = "jianchayuan";
	public static final String SHARENAME_JIASHU = "jiashu";

	private static JianGuanOrderHelper instance = null;
	private OrderCallback jiashuCallback = new OrderCallbackImp();
	private OrderCallback fayuanCallback = new OrderCallbackImp();
	private OrderCallback gonganCallback = new OrderCallbackImp();
	private OrderCallback lvshiCallback = new OrderCallbackImp();
	private OrderCallback jianchanyuanCallback = new OrderCallbackImp();
	private Set<String> jiashuKeys = new CopyOnWriteArraySet<String>();
	private Set<String> fayuanKeys = new CopyOnWriteArraySet<String>();
	private Set<String> gonganKeys = new CopyOnWriteArraySet<String>();
	private Set<String> lvshiKeys = new CopyOnWriteArraySet<String>();
	private Set<String> jianchayuanKeys = new CopyOnWriteArraySet<String>();

	/**
	 * Maps a preference name to its callback; an empty or unknown name gives null.
	 */
	private OrderCallback getOrderCallback(String prefname)
	{
		OrderCallback callback = null;
		if (!TextUtils.isEmpty(prefname))
		{
			if (prefname.equals(SHARENAME_FAYUAN))
			{
				callback = fayuanCallback;
			}
			else if (prefname.equals(SHARENAME_GONGAN))
			{
				callback = gonganCallback;
			}
			else if (prefname.equals(SHARENAME_JIANCHAYUAN))
			{
				callback = jianchanyuanCallback;
			}
			else if (prefname.equals(SHARENAME_JIASHU))
			{
				callback = jiashuCallback;
			}
			else if (prefname.equals(SHARENAME_LVSHI))
			{
				callback = lvshiCallback;
			}
		}
		return callback;
	}

	/**
	 * Returns the live key set for a name, not a copy, or null for an empty or unknown name. The
	 * copy-on-write sets ignore duplicate keys and can be iterated while keys are being added.
	 */
	public Set<String> getSet(String prefname)
	{
		Set<String> result = null;
		if (!TextUtils.isEmpty(prefname))
		{
			if (prefname.equals(SHARENAME_FAYUAN))
			{
				result = fayuanKeys;
			}
			else if (prefname.equals(SHARENAME_GONGAN))
			{
				result = gonganKeys;
			}
			else if (prefname.equals(SHARENAME_JIANCHAYUAN))
			{
				result = jianchayuanKeys;
			}
			else if (prefname.equals(SHARENAME_JIASHU))
			{
				result = jiashuKeys;
			}
			else if (prefname.equals(SHARENAME_LVSHI))
			{
				result = lvshiKeys;
			}
			else
			{
				result = null;
			}
		}
		return result;
	}

	private JianGuanOrderHelper()
	{
	}

	/**
	 * Locks on the class on every call, so concurrent first calls still create a single instance.
	 */
	public static JianGuanOrderHelper getInstance()
	{
		synchronized (JianGuanOrderHelper.class)
		{
			if (instance == null)
			{
				instance = new JianGuanOrderHelper();
			}
		}
		return instance;
	}

	private boolean save(String sharePname, String[] keys, String[] values)
	{
		boolean result = false;
		SharedPreferences preferences = BaseApplication.instance.getSharedPreferences(sharePname,
		        Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Arrays of different lengths write nothing and return false.
		if (keys.length != values.length)
		{
			Log.e("SharePrefModule", "SharedPreferences保存失败");
		}
		else
		{
			Set<String> set = getSet(sharePname);
			// keys[i] pairs with values[i]; commit writes synchronously before true is returned.
			for (int i = 0; i < keys.length; i++)
			{
				editor.putString(keys[i], values[i]);
				set.add(keys[i]);
			}
			editor.commit();
			result = true;
		}
		return result;
	}

	/**
	 * 
	 * @param  activity activity对象
	 * @param  sharePname SharedPreferences的name
	 * @param  keys SharedPreferences的key集合
	 * @param  values SharedPreferences的value集合
	 * @return boolean true，此次保存提交预约成功
	 * 			false, 此次保存提交预约失败
	 */
	public boolean save(Activity activity, String sharePname, String[] keys, String[] values)
	{
		boolean result = save(sharePname, keys, values);
		// The activity is registered only when the write succeeded and the name has a callback.
		if (result)
		{
			OrderCallback callback = getOrderCallback(sharePname);
			if (callback != null)
			{
				callback.addActivity(activity);
			}
		}
		return result;
	}

	//预约成功后调用此方法
	public void orderSuccess(Activity activity, String sharePname, String resultMessage)
	{
		// Only a name from the five constants yields a callback here.
		OrderCallback callback = getOrderCallback(sharePname);
		callback.orderSuccess(activity, resultMessage);
	}

	public String getValue(String sharePname, String key)
	{
		// A key that was never saved gives an empty string.
		return BaseApplication.instance.getSharedPreferences(sharePname, Context.MODE_PRIVATE).getString(key, "");
	}
}
