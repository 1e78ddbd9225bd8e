/*
 * Builds two pull-to-refresh lists, one for each page of a ViewPager, each backed by its own list
 * in mData that loadMessages refills from MessageResolver. The page index also serves as the read
 * flag passed to getMessageList, so page 0 loads unread messages and page 1 read ones of the
 * chosen type. onResume reloads both lists from the first row; a pull reloads one list, and
 * loading more asks for all the rows it holds plus the next batch. Tabs and pager stay in step:
 * tapping a tab moves the pager, and onPageSelected marks the matching tab.
 */
package com.dradador.papnb.module.jpush.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.dradador.papnb.R;
import com.dradador.papnb.module.BaseActivity;
import com.dradador.papnb.module.jpush.adapter.PushMessageListAdapter;
import com.dradador.papnb.module.jpush.adapter.PushMessageVPAdapter;
import com.dradador.papnb.module.jpush.entity.MessageType;
import com.dradador.papnb.module.jpush.entity.PushMessage;
import com.dradador.papnb.module.jpush.provider.MessageResolver;
import com.dradador.papnb.widget.listview.PullRefreshListView;
import com.dradador.papnb.widget.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one type (extra "type"), newest first, on two pages: unread and read. Each
 * list loads ROW_OF_PAGE messages at a time; a long press shows a row's delete button; a tap
 * marks the message read and opens PushMessageDetail.
 */
public class PushMessageUi extends BaseActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Rows fetched by a refresh, and the number added by each load-more.
	 */
	private static final int ROW_OF_PAGE = 20;
	/** The page index is the isread value its list asks for. */
	private static final int PAGE_UNREAD = 0;
	private static final int PAGE_READ = 1;

	/**
	 * The message type from the intent, used for the title and for every load.
	 */
	private int type;
	private ViewPager mPager;
	private View[] mTabs;
	/**
	 * Indexed by page, as are mAdapters and mData.
	 */
	private PullRefreshListView[] mLists = new PullRefreshListView[2];
	private PushMessageListAdapter[] mAdapters = new PushMessageListAdapter[2];
	private List<List<PushMessage>> mData = new ArrayList<List<PushMessage>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_message_list);
		// Without the extra, common messages are shown.
		type = getIntent().getIntExtra("type", MessageType.COMMEN_MESSAGE.getCode());
		((TitleBar) findViewById(R.id.tb_title)).setTitle(MessageType.getTitle(type));

		List<View> pages = new ArrayList<View>();
		for (int i = PAGE_UNREAD; i <= PAGE_READ; i++) {
			// Copied into a final local so each anonymous listener keeps its own page; the loop
			// variable itself can't be captured.
			final int page = i;
			// The adapter shares this list, so loadMessages refills it in place instead of
			// replacing it.
			List<PushMessage> data = new ArrayList<PushMessage>();
			mData.add(data);
			mAdapters[i] = new PushMessageListAdapter(this, data);
			PullRefreshListView list = new PullRefreshListView(this);
			list.setAdapter(mAdapters[i]);
			list.setPullRefreshEnable(true);
			list.setPullLoadEnable(true);
			list.setPullListener(new PullRefreshListView.PullListener() {
				@Override
				public void onRefresh() {
					loadMessages(page, false);
				}

				@Override
				public void onMore() {
					loadMessages(page, true);
				}
			});
			list.setOnItemClickListener(mItemClickListener);
			list.setOnItemLongClickListener(mItemLongClickListener);
			mLists[i] = list;
			pages.add(list);
		}
		mPager = (ViewPager) findViewById(R.id.vp_message);
		mPager.setAdapter(new PushMessageVPAdapter(pages));
		mPager.setOnPageChangeListener(this);

		mTabs = new View[] { findViewById(R.id.tab_unread), findViewById(R.id.tab_read) };
		for (int i = 0; i < mTabs.length; i++) {
			final int page = i;
			mTabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(page);
				}
			});
		}
		// Marks the unread tab at start, so the tabs match the pager's first page before any
		// swipe.
		onPageSelected(PAGE_UNREAD);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// from the first page again, so that a message read in the detail has moved on
		loadMessages(PAGE_UNREAD, false);
		// onCreate loads nothing, so this is also the first fill of both lists.
		loadMessages(PAGE_READ, false);
	}

	private void loadMessages(int page, boolean more) {
		List<PushMessage> data = mData.get(page);
		// more: the rows the list holds, read again, and the next ones, so that none is skipped
		// when a delete has moved the later rows up
		int rows = more ? data.size() + ROW_OF_PAGE : ROW_OF_PAGE;
		List<PushMessage> result = MessageResolver.getInstance(this).getMessageList(type, page, 0, rows);
		// Cleared and refilled rather than appended, because the result already starts at the
		// first row.
		data.clear();
		data.addAll(result);
		mAdapters[page].notifyDataSetChanged();
		// A result shorter than requested means the end was reached: asking for 40 and getting 33
		// sets loadFull to true.
		mLists[page].loadFull(result.size() < rows);
		// Both indicators are stopped, whichever gesture started the load.
		mLists[page].stopRefresh();
		mLists[page].stopLoadMore();
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PushMessage message = (PushMessage) parent.getItemAtPosition(position);
			// Positions with no message behind them are ignored.
			if (message == null) {
				return;
			}
			if (!message.isIsread()) {
				// Marked read in the database and in the object, so the detail receives it as
				// read; it stays in the unread list until onResume reloads.
				MessageResolver.getInstance(PushMessageUi.this).updateMessageById(message.get_id());
				message.setIsread(true);
			}
			Intent intent = new Intent(PushMessageUi.this, PushMessageDetail.class);
			// Passed whole as an extra, so PushMessage must be Parcelable or Serializable.
			intent.putExtra("data", message);
			startActivity(intent);
		}
	};

	private AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if (parent.getItemAtPosition(position) == null) {
				return false;
			}
			// Shows the delete button only in the pressed row's view.
			view.findViewById(R.id.btn_push_mess_del).setVisibility(View.VISIBLE);
			// Returning true consumes the press, so no click follows it.
			return true;
		}
	};

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < mTabs.length; i++) {
			// Exactly one tab is selected: the one whose index equals the page.
			mTabs[i].setSelected(i == position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
