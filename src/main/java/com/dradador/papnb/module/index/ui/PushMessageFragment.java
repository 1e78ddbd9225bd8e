/*
 * Shows the common-message panel as a two-faced card. The front face (frame_a) shows the stored
 * message count and the newest stored message. Tapping it flips to the back face (frame_b) and
 * starts the base class's rolling text in messageContainer; the back button flips back and stops
 * it. The base class reports list changes through onMessageChanged, which goes through mHandler to
 * handleMessage to update the badge. Taps on the back face or on a rolling line open
 * PushMessageUi.
 */
package com.dradador.papnb.module.index.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradador.papnb.R;
import com.dradador.papnb.application.BaseApplication;
import com.dradador.papnb.common.utils.UiUtil;
import com.dradador.papnb.module.jpush.entity.MessageType;
import com.dradador.papnb.module.jpush.entity.PushMessage;
import com.dradador.papnb.module.jpush.provider.MessageResolver;
import com.dradador.papnb.module.jpush.ui.PushMessageUi;
import com.dradador.papnb.widget.PushMessageFrame;

import java.util.List;

public class PushMessageFragment extends SubscribeMessageFragment implements Handler.Callback, View.OnClickListener {
	private static final int UPDATE_MESSAGE_COUNT_TIP = 0;

	private FrameLayout mContainer;
	private View mFrameA;
	private View mFrameB;
	/**
	 * True while the back face is showing; set by the flip clicks and read by the touch delegate.
	 */
	private boolean mFlipped;

	private TextView countTv;
	private TextView messageTv;
	private Handler mHandler;
	private View mAnimatedView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frame_index_pushmsg, null);
		if (view != null) {
			mContainer = (FrameLayout) view.findViewById(R.id.container);
			mFrameA = view.findViewById(R.id.frame_a);
			mFrameB = view.findViewById(R.id.frame_b);

			countTv = (TextView) view.findViewById(R.id.tv_mess_count);
			// Seeds the badge from storage; handleMessage later replaces it with the size of the
			// base class's in-memory list.
			countTv.setText(String.valueOf(MessageResolver.getInstance(getActivity()).getMessageCount(
					MessageType.COMMEN_MESSAGE.getCode())));

			messageTv = (TextView) view.findViewById(R.id.tv_message);
			final List<PushMessage> list = MessageResolver.getInstance(getActivity()).getMessageList(
					MessageType.COMMEN_MESSAGE.getCode(), 0, 0, 20);
			if (list != null && list.size() > 0) {
				messageTv.setText(list.get(0).getContent());
				// The listener captures this list, so the toast shows the id of the message that
				// was newest when the view was built.
				messageTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UiUtil.toast(getActivity(), list.get(0).get_id() + "");
					}
				});
			}

			view.findViewById(R.id.back).setOnClickListener(this);
			mFrameA.setOnClickListener(this);
			mFrameB.setOnClickListener(this);

			mAnimatedView = view.findViewById(R.id.messageContainer);
			PushMessageFrame rootFrame = (PushMessageFrame) view;
			rootFrame.setOnTouchDelegate(new PushMessageFrame.OnTouchDelegate() {
				@Override
				public boolean interceptTouchEvent() {
					// True only while the front face shows and the base class holds no messages.
					return !mFlipped && getMessageCount() == 0;
				}
			});
		}
		return view;
	}

	@Override
	protected void onTapMessage(PushMessage message) {
		turnToMessageDetailPage();
	}

	@Override
	protected MessageType preferMessageType() {
		return MessageType.COMMEN_MESSAGE;
	}

	@Override
	protected void onAnimationRepeat(PushMessage nextMessage) {
	}

	@Override
	protected List<PushMessage> onQueryLocalMessage() {
		// Uses the application context because the base class runs this inside a background task,
		// where getActivity() can return null once the fragment is detached.
		return MessageResolver.getInstance(BaseApplication.instance.getApplicationContext()).getMessageList(
				MessageType.COMMEN_MESSAGE.getCode(), 0, 0, 20);
	}

	@Override
	protected View getAnimatedView() {
		return mAnimatedView;
	}

	@Override
	protected void onMessageChanged() {
		// The base class can call this from its background load, so the view updates are posted to
		// mHandler, which was created on the thread that ran onCreate.
		mHandler.sendEmptyMessage(UPDATE_MESSAGE_COUNT_TIP);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case UPDATE_MESSAGE_COUNT_TIP:
			int messageCount = getMessageCount();
			if (messageCount > 0) {
				countTv.setText(String.valueOf(messageCount));
				countTv.setVisibility(View.VISIBLE);
				messageTv.setVisibility(View.GONE);
			} else {
				countTv.setText("0");
				countTv.setVisibility(View.INVISIBLE);
				messageTv.setVisibility(View.INVISIBLE);
			}
			break;
		}
		// Returning true marks every message as handled, so Handler.handleMessage is not called.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			mFlipped = false;
			startRotation3D(0f, 90f, mFrameB, mFrameA, mContainer);
			unscheduleAnimation();
			setAnimationEnabled(false);
			break;
		case R.id.frame_a:
			mFlipped = true;
			startRotation3D(0f, 90f, mFrameA, mFrameB, mContainer);
			// Must come before scheduleAnimation, which does nothing while animation is disabled.
			setAnimationEnabled(true);
			scheduleAnimation(getAnimatedView());
			break;
		case R.id.frame_b:
			turnToMessageDetailPage();
			break;
		}
	}

	/**
	 * Opens PushMessageUi with the preferred type's code in the "type" extra; used by both the
	 * back-face click and taps on rolling lines.
	 */
	private void turnToMessageDetailPage() {
		Intent i = new Intent();
		i.setClass(BaseApplication.instance.getApplicationContext(), PushMessageUi.class);
		i.putExtra("type", preferMessageType().getCode());
		startActivity(i);
	}
}
