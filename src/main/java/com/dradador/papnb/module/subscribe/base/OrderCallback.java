/*
 * Ends an appointment flow. addActivity must be called for each screen before orderSuccess so that
 * those screens can be closed.
 */
package com.dradador.papnb.module.subscribe.base;

import android.app.Activity;

public interface OrderCallback {
	
	/**
	 * 预约成功后，3秒后跳转到预约类别界面(SubscribeActivity)
	 * 
	 * @param successMsg
	 */
	void orderSuccess(Activity context, String successMsg);

	/**
	 * 保存新增的Activity，用于在预约成功后3秒跳转到预约类别界面时，结束这些Activity
	 * 
	 * @param act
	 */
	void addActivity(Activity act);
}
