/*
 * Receives the outcome of an HttpReset call: onStart, then one of onSuccess, onFullLoad or
 * onFailure, then onFinish. Offline, only onFinish runs. toast() tells HttpReset whether to show
 * its messages.
 */
package com.dradador.papnb.common.http;

/**
 * Every hook is empty, so subclasses override only the ones they need.
 */
public class ResultHandler {
	
	/**
	 * Stays off unless the boolean constructor is used.
	 */
	private boolean showToast = false;
	
	public ResultHandler() {
	}
	
	public ResultHandler(boolean showToast) {
		this.showToast = showToast;
	}

	protected void onStart() {
	}
	
	protected void onSuccess(String result) {
	}
	
	protected void onProcess(int completedBytes, int totalBytes) {
	}
	
	protected void onFullLoad(String result) {
	}

	protected void onFailure(String msg) {
	}
	
	protected void onFinish() {
	}
	
	/**
	 * HttpReset checks this before each failure toast; the offline toast is shown regardless of
	 * it.
	 */
	public boolean toast() {
		return showToast;
	}
}
