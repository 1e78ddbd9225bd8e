/*
 * Builds a clickable "load more" footer row for list views around a single TextView made in the
 * constructor. getFooter wraps that text in a new full-width, centered layout whose height comes
 * from a dimension resource and whose clicks go to the listener given at construction. The setters
 * change that same text in place and return this, so calls can be chained.
 */
package com.dradador.papnb.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradador.papnb.R;

/**
 * @ClassName: FooterView
 * @Description:listview 通用脚部
 */
public class FooterView
{

    private final static String MSG_LOADING_MORE = "加载更多...";
    private Context mContext;
    private TextView mTextView;
    private View.OnClickListener mListener;

    public FooterView(Context context, View.OnClickListener listener)
    {
        this.mContext = context;

        mListener = listener;
        mTextView = new TextView(context);
        mTextView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
        mTextView.setText(MSG_LOADING_MORE);
    }

    public View getFooter()
    {
        RelativeLayout view = new RelativeLayout(mContext);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, mContext.getResources().getDimensionPixelSize(R.dimen.list_footer_height)));
        view.setGravity(Gravity.CENTER);
        // A view can have only one parent, so getFooter must be called only once per FooterView
        // instance.
        view.addView(mTextView);
        view.setClickable(true);
        view.setBackgroundResource(R.drawable.item_selector);
        view.setOnClickListener(mListener);
        return view;
    }

    public FooterView setMessage(String msg)
    {
        mTextView.setText(msg);
        return this;
    }

    public FooterView resetMessage()
    {
        mTextView.setText(MSG_LOADING_MORE);
        return this;
    }

    public FooterView showMessage()
    {
        mTextView.setVisibility(View.VISIBLE);
        return this;
    }

}
