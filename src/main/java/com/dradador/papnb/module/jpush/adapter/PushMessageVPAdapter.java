/*
 * Pages a fixed list of pre-built views: instantiateItem adds the view at a position to the
 * container and returns that same view as the page key. isViewFromObject matches page keys by
 * identity, and destroyItem removes the view again, so each view is attached at most once.
 */
package com.dradador.papnb.module.jpush.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PushMessageVPAdapter extends PagerAdapter
{
	private final List<View> subviews;

	public PushMessageVPAdapter(List<View> viewList)
	{
		subviews = viewList;
	}

	@Override
	public int getCount()
	{
		return subviews == null ? 0 : subviews.size();
	}

	@Override
	public boolean isViewFromObject( View view, Object object )
	{
		return view == object;
	}

	@Override
	public void destroyItem( ViewGroup container, int position, Object object )
	{
		container.removeView(subviews.get(position));
	}

	@Override
	public Object instantiateItem( ViewGroup container, int position )
	{
		container.addView(subviews.get(position), 0);
		return subviews.get(position);
	}
}
