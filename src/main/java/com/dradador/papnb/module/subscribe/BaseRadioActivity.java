/*
 * Base activity for a single-choice grid. Subclasses supply the grid view, adapter, item list and
 * click listener through four abstract hooks, and initRadioView wires them together. The shared
 * list is the adapter's data, so a listener can flip items in it and call notifyDataSetChanged to
 * update the grid.
 */
package com.dradador.papnb.module.subscribe;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dradador.papnb.R;
import com.dradador.papnb.module.base.adapter.AbsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述：用来实现Grivew选择
 */
public  abstract class BaseRadioActivity<T> extends Activity {
 
	
	
	protected GridView gridView;
	protected AbsAdapter<T> adapter = null;

	


	protected List<T> list = new ArrayList<T>();
	
	private AdapterView.OnItemClickListener itemClickListener = null;

	


	/**
	 * 初始化基本控件
	 */
	public void initRadioView(){
		// The hooks run first because the lines below use gridView and adapter. Subclasses must
		// call this after setContentView so that initGridView can find its view.
		initGridView();
		initAdapter();
		initDataResource();
		gridView.setOnItemClickListener(setOnItemClickListener());
		adapter.setList(list);
		gridView.setAdapter(adapter);
		gridView.setSelector(R.color.transparent);
		gridView.setBackgroundResource(R.color.transparent);
	}
	
	

	/**
	 * 初始化gridview控件
	 */
	protected abstract void initGridView();
	
	
	/**
	 * 初始化适配器
	 */
	protected abstract void initAdapter();
	/**
	 * 初始化数据源
	 */
	protected abstract void initDataResource();

	
	/**
	 * 设置项点击监听
	 */
	protected abstract  AdapterView.OnItemClickListener setOnItemClickListener();
	
}
