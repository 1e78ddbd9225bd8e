/*
 * In-process listener that is handed a finished LocationResult.
 */
package com.dradador.papnb.module.gis.domain;

/**
 * 定位回调接口
 */
public interface LocationCallback {
	
	public void onLocationResult(LocationResult result);
}
