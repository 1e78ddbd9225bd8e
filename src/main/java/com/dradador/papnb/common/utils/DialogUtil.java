/*
 * Keeps at most one loading dialog in a static field: every show closes the previous dialog first,
 * and close clears the field so later calls find nothing to dismiss.
 */
package com.dradador.papnb.common.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;

/**
 * One shared loading dialog.
 */
public class DialogUtil {

	private static ProgressDialog mLoadDialog;

	public static void showLoadDialog(Context context) {
		showLoadDialog(context, "加载中...");
	}

	public static void showLoadDialog(Context context, String msg) {
		showLoadDialog(context, msg, null);
	}

	public static void showLoadDialog(Context context, String msg, OnCancelListener listener) {
		closeLoadDialog();
		mLoadDialog = new ProgressDialog(context);
		mLoadDialog.setMessage(msg);
		mLoadDialog.setCancelable(true);
		// The back key cancels it and calls the listener, but a touch outside the dialog does not.
		mLoadDialog.setCanceledOnTouchOutside(false);
		mLoadDialog.setOnCancelListener(listener);
		mLoadDialog.show();
	}

	/** Closes the dialog; nothing happens when none is open. */
	public static void closeLoadDialog() {
		if (mLoadDialog != null) {
			try {
				mLoadDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// its window is gone already
			}
			// Cleared even when dismiss threw, so the same stale dialog is not dismissed again.
			mLoadDialog = null;
		}
	}
}
