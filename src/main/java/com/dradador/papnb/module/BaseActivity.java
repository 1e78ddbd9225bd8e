/*
 * Base activity that gives subclasses typed lookups of views by id and four logging helpers. Each
 * getter casts the result of findViewById, so an id bound to a view of another type throws
 * ClassCastException, while an id missing from the current layout yields null.
 */
package com.dradador.papnb.module;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 所有Activity的父类
 * */
public class BaseActivity extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	protected TextView getTextView(int textViewId){
		return (TextView)findViewById(textViewId);
	}
	
	protected EditText getEditText(int editTextId){
		return (EditText)findViewById(editTextId);
	}
	
	protected ImageView getImageView(int imageViewId){
		return (ImageView)findViewById(imageViewId);
	}
	
	protected ListView getListView(int listViewId){
		return (ListView)findViewById(listViewId);
	}
	
	protected Button getButton(int buttonId){
		return (Button)findViewById(buttonId);
	}
	
	protected WebView getWebView(int webviewId){
		return (WebView)findViewById(webviewId);
	}
	
	protected ProgressBar getProgressBar(int progressBarId){
		return (ProgressBar)findViewById(progressBarId);
	}


	/**
	 * The log tag is the simple class name of the activity passed in, not of this instance, so a
	 * subclass passing itself logs under its own name.
	 */
	protected void debug(Activity activity, String msg){
		Log.d(activity.getClass().getSimpleName(), msg);
	}
	protected void info(Activity activity, String msg){
		Log.i(activity.getClass().getSimpleName(), msg);
	}
	protected void warn(Activity activity, String msg){
		Log.w(activity.getClass().getSimpleName(), msg);
	}
	protected void error(Activity activity, String msg){
		Log.e(activity.getClass().getSimpleName(), msg);
	}
}
