/*
 * Binds each MatterGuide to a row that shows its case name. The constructor hands the caller's
 * list to the base adapter as its data, without copying it.
 */
package com.dradador.papnb.module.matters.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradador.papnb.R;
import com.dradador.papnb.common.utils.ViewHolder;
import com.dradador.papnb.module.base.adapter.AbsAdapter;
import com.dradador.papnb.module.matters.bean.MatterGuide;

import java.util.List;

/**
 * The guide list: one row per guide, showing its name.
 */
public class MatterGuideAdapter extends AbsAdapter<MatterGuide> {

	public MatterGuideAdapter(Context context, List<MatterGuide> list) {
		super(context);
		mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is offered for reuse. The text is set on every call
		// because a reused row still shows an earlier guide.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.matter_guide_item, parent, false);
		}
		TextView name = ViewHolder.get(convertView, R.id.txt_guide_name);
		name.setText(getItem(position).getCasename());
		return convertView;
	}
}
