/*
 * Adapts a list of PushMessage objects for a list view, each row showing the type name in
 * brackets, the content and the push time as yyyy-MM-dd HH:mm:ss. getView takes a recycled row's
 * Holder back from its tag, rebinds its views and installs a delete listener. That listener
 * removes the message through MessageResolver and, only on success, from the backing list, then
 * refreshes the list. The list is held by reference, so removals also change the caller's list.
 */
package com.dradador.papnb.module.jpush.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dradador.papnb.R;
import com.dradador.papnb.module.jpush.entity.PushMessage;
import com.dradador.papnb.module.jpush.provider.MessageResolver;

import java.text.SimpleDateFormat;
import java.util.List;

public class PushMessageListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater = null;
	private List<PushMessage> data;
	/**
	 * Reassigned on each getView call, so it describes only the row being bound at that moment.
	 */
	private Holder mHolder = null;

	public PushMessageListAdapter(Context context,List<PushMessage> data) {
		this.data = data;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	

	@Override
	public int getCount() {
		// A null list and an empty list both give 0 rows.
		return data == null || data.isEmpty() ? 0 : data.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Null when there is no list; a position outside the list throws from List.get.
		return data == null ? null : data.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		 // A new row gets a fresh Holder stored as its tag; a recycled row gets its Holder back
		 // from the tag.
		 if (convertView == null) {
		 mHolder = new Holder();
		 convertView = mInflater.inflate(R.layout.push_message_item,null);
		 if (convertView == null) {
			 return null;
		 }
		 convertView.setTag(mHolder);
		 } else {
		 mHolder = (Holder) convertView.getTag();
		 }
		 mHolder.tvType = (TextView) convertView.findViewById(R.id.tv_message_type);
		 mHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_message_content);
		 mHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_message_time);
		 mHolder.btnDel = (Button) convertView.findViewById(R.id.btn_push_mess_del);
		 
		 mHolder.tvType.setText("["+data.get(position).getMessageType().getName()+"]");
		 mHolder.tvContent.setText(data.get(position).getContent());
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 mHolder.tvTime.setText(sdf.format(data.get(position).getPush_time()));
		 

		 mHolder.btnDel.setVisibility(View.GONE);
		 mHolder.btnDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position is the one captured when this row was bound; notifyDataSetChanged
				// rebinds the rows, so listeners get current positions after a removal.
				if(MessageResolver.getInstance(context).removeMessageById(data.get(position).get_id())){
					data.remove(position);
					notifyDataSetChanged();
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Holds a row's child views with its tag.
	 */
	class Holder {
		TextView tvType;
		TextView tvContent;
		TextView tvTime;
		Button btnDel;
	}
}
