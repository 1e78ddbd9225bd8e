/*
 * Base for fragments that subscribe to one push message type and roll those messages through a
 * page of text lines. Messages come from a local query on resume and from pushes, are deduplicated
 * and kept newest first in mMessageList, which also serves as the lock. While the list is
 * non-empty, MSG_SCHEDULE_ROLLER reaches scheduleAnimation, which sizes the page from the view
 * height and starts an endless alpha fade. Each cycle posts mApplyMessageTask to show the next
 * page. Subclasses supply the type, animated view and change callback, and must enable animation
 * first.
 */
package com.dradador.papnb.module.index.ui;

import android.content.Context;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.dradador.papnb.R;
import com.dradador.papnb.application.BaseApplication;
import com.dradador.papnb.common.utils.DensityUtil;
import com.dradador.papnb.module.jpush.entity.MessageType;
import com.dradador.papnb.module.jpush.entity.PushMessage;
import com.dradador.papnb.module.jpush.provider.MessageResolver;
import com.dradador.papnb.module.jpush.service.PushMessageManager;
import com.dradador.papnb.module.jpush.service.PushMessageSubscriber;
import com.dradador.papnb.widget.MarqueeTextView;
import com.dradador.papnb.widget.flipview.Rotate3dAnimation;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * 需要订阅消息的Fragment基类
 * 
 */
public abstract class SubscribeMessageFragment extends Fragment implements PushMessageSubscriber {
	/**
	 * What-code shared by the add path, the 200 ms height retry and ScheduleAnimationHandler;
	 * scheduleAnimation also checks for a pending one so it does not start twice.
	 */
	private static final int MSG_SCHEDULE_ROLLER = 536870911;

	/**
	 * Computed once when the class loads, so BaseApplication.instance must already be set by then.
	 */
	private static final int TEXT_PADDING_TOP_BOTTOM = DensityUtil.dip2px(BaseApplication.instance.getApplicationContext(), 3f);

	private Handler mHandler;
	private ValueAnimator mAnimator;

	private MarqueeTextView[] mTextViews;
	private int mPageSize;
	private int mCurrentPage;
	private boolean mAnimationEnabled;
	/**
	 * One permit, so only one local query runs at a time; mInitialSearchComplete stops further
	 * queries once one has returned messages.
	 */
	private Semaphore mSearchLocalSignal = new Semaphore(1);
	private boolean mInitialSearchComplete;
	private int mTakeIndex;
	private List<PushMessage> mMessageList = new ArrayList<PushMessage>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new ScheduleAnimationHandler(this);
		PushMessageManager.subscribeMessage(preferMessageType(), this);
	}

	@Override
	public void onDestroy() {
		unscheduleAnimation();
		PushMessageManager.unsubscribeMessage(preferMessageType(), this);
		mHandler.removeMessages(MSG_SCHEDULE_ROLLER);
		mMessageList.clear();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is set only when the query returns messages, so an empty result lets the next
		// resume query again.
		if (!mInitialSearchComplete && mSearchLocalSignal.tryAcquire()) {
			new AsyncTask<Void, Void, List<PushMessage>>() {
				protected List<PushMessage> doInBackground(Void... params) {
					List<PushMessage> result = onQueryLocalMessage();
					if (result != null && !result.isEmpty()) {
						addMessages(result);
					}
					return result;
				};

				protected void onPostExecute(java.util.List<PushMessage> result) {
					super.onPostExecute(result);
					if (result != null && !result.isEmpty()) {
						mInitialSearchComplete = true;
					}
					mSearchLocalSignal.release();
				};
			}.execute();
		}
	}

	@Override
	public void onSubscribeMessage(MessageType type, PushMessage message) {
		// addMessages has already queued MSG_SCHEDULE_ROLLER, so while that message is pending
		// this call returns at once and the queued one starts the animation.
		if (processMessage(type, message)) {
			this.scheduleAnimation(getAnimatedView());
		}
	}

	public final int getMessageCount() {
		synchronized (mMessageList) {
			return mMessageList.size();
		}
	}

	/**
	 * 点击了Rolling Text
	 * 
	 * @param message
	 */
	protected void onTapMessage(PushMessage message) {

	}

	/**
	 * 设置是否启用动画
	 * 
	 * @param enabled
	 */
	public final void setAnimationEnabled(boolean enabled) {
		mAnimationEnabled = enabled;
	}

	private static final Comparator<PushMessage> PUSH_MESSAGE_COMPARATOR = new Comparator<PushMessage>() {
		@Override
		public int compare(PushMessage lhs, PushMessage rhs) {
			// Compares rhs to lhs so later push times sort first: times 100 and 200 come out as
			// 200, 100.
			return Long.valueOf(rhs.getPush_time()).compareTo(Long.valueOf(lhs.getPush_time()));
		}
	};

	protected List<PushMessage> onQueryLocalMessage() {
		// 查询本地消息
		if (preferMessageType() != null) {
			// Called from the background task in onResume, so getActivity() must still be non-null
			// here.
			return MessageResolver.getInstance(getActivity()).getMessageList(preferMessageType().getCode(), 0, 0, 20);
		}
		return null;
	}

	protected abstract MessageType preferMessageType();

	protected abstract void onAnimationRepeat(PushMessage nextMessage);

	protected abstract View getAnimatedView();

	protected abstract void onMessageChanged();

	protected void onAnimationRepeat() {
		mHandler.post(mApplyMessageTask);
	}

	private Runnable mApplyMessageTask = new Runnable() {
		@Override
		public void run() {
			synchronized (mMessageList) {
				// nextPage returns a view backed by mMessageList, so it is filled inside the same
				// lock before any add or sort can change the list.
				List<PushMessage> page = nextPage();
				if (page != null && !page.isEmpty()) {
					fillPageData(page);
				}
			}
		}
	};

	private void fillPageData(List<PushMessage> page) {
		int i = 0, j = page.size();
		LinearLayout v = (LinearLayout) getAnimatedView().findViewById(R.id.page_container);
		int finalI = 0;
		for (; i < j; i++) {
			finalI = i;
			MarqueeTextView textView = mTextViews[i];
			textView.setTag(page.get(i));
			textView.setText(page.get(i).getContent());
			textView.setVisibility(View.VISIBLE);
			// Each text view is added to page_container once, at its slot index, and is reused on
			// later pages.
			if (v.getChildCount() <= i) {
				v.addView(textView, i);
			}
		}
		// 隐藏未用到的项
		for (i = finalI + 1; i < mTextViews.length; i++) {
			mTextViews[i].setVisibility(View.GONE);
		}
	}

	private List<PushMessage> nextPage() {
		// The caller must hold the list lock. With 7 messages and a page size of 3, the pages are
		// [0,3), [3,6) and [6,7); the next start, 9, is past the end, so paging restarts at 0. A
		// page size of 0 gives empty pages, which the caller skips.
		int pageStart = mPageSize * mCurrentPage;
		if (pageStart >= mMessageList.size()) {
			pageStart = 0;
			mCurrentPage = 0;
		}
		List<PushMessage> result = mMessageList.subList(pageStart,
				(mPageSize + pageStart < mMessageList.size()) ? mPageSize + pageStart : mMessageList.size());
		mCurrentPage++;
		return result;
	}

	private PushMessage nextMessage() {
		PushMessage message = null;
		synchronized (mMessageList) {
			if (!mMessageList.isEmpty()) {
				message = mMessageList.get(mTakeIndex++ % mMessageList.size());
			}
		}
		if (mTakeIndex >= Integer.MAX_VALUE) {
			mTakeIndex %= mMessageList.size();
		}
		return message;
	}

	/**
	 * 处理本地或推送的消息
	 * 
	 * @param type
	 * @param message
	 * @return
	 */
	protected boolean processMessage(MessageType type, PushMessage message) {
		// Subclasses can override this to filter pushes; the result tells onSubscribeMessage
		// whether to schedule the animation.
		return addMessages(Arrays.asList(message));
	}

	private boolean addMessages(List<PushMessage> messages) {
		boolean changed = false;
		synchronized (mMessageList) {
			for (PushMessage message : messages) {
				if (!mMessageList.contains(message)) {
					changed |= mMessageList.add(message);
				}
			}
			Collections.sort(mMessageList, PUSH_MESSAGE_COMPARATOR);
		}
		// Posted even when nothing changed, so any add to a non-empty list retries starting the
		// animation on mHandler's thread.
		if (!mMessageList.isEmpty()) {
			Message msg = Message.obtain(mHandler, MSG_SCHEDULE_ROLLER, getAnimatedView());
			mHandler.sendMessage(msg);
		}
		if (changed) {
			onMessageChanged();
		}
		return changed;
	}

	private static int measurePageSize(View animatedView) {
		// paint measure text size
		TextPaint paint = new TextPaint();
		paint.setTextSize(DensityUtil.sp2px(BaseApplication.instance.getApplicationContext(), 16f)); // text size
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float textHeight = Math.abs(fontMetrics.descent - fontMetrics.ascent);
		// Each line takes the 16sp text height, 3dp of padding above and below, and 0.2px. With a
		// text height of 42px and padding of 6px, a line takes 54.2px, and a 300px view holds 5
		// lines (5.5 truncated).
		float takenHeight = (float) (TEXT_PADDING_TOP_BOTTOM * 2 + textHeight + 0.2);
		return (int) (animatedView.getHeight() / takenHeight);
	}

	protected void scheduleAnimation(View animatedView) {
		// Does nothing while disabled, with no view, with an animator already running, or with a
		// schedule message pending.
		if (mAnimationEnabled && animatedView != null && mAnimator == null && !mHandler.hasMessages(MSG_SCHEDULE_ROLLER)) {
			if (animatedView.getHeight() <= 0) {
				// 高度未就绪
				Message msg = Message.obtain(mHandler, MSG_SCHEDULE_ROLLER, animatedView);
				// The height is 0 before layout, so the request is retried after 200 ms, and again
				// each time the height is still 0.
				mHandler.sendMessageDelayed(msg, 200);
				return;
			}
			mCurrentPage = 0;
			mPageSize = measurePageSize(animatedView);
			// Text views are kept across schedules. A later, larger page size adds views for the
			// new slots only; a smaller one leaves the extra views hidden.
			if (mTextViews == null || mTextViews.length < mPageSize) {
				int created = mTextViews == null ? 0 : mTextViews.length;
				mTextViews = mTextViews == null ? new MarqueeTextView[mPageSize] : Arrays.copyOf(mTextViews, mPageSize);
				for (int i = created; i < mPageSize; i++) {
					MarqueeTextView textView = (MarqueeTextView) View.inflate(getActivity(), R.layout.marquee_textview, null);
					textView.setOnClickListener(mTapListener);
					mTextViews[i] = textView;
				}
			}
			// Five equally spaced keyframes over 5000 ms give a 1250 ms fade-in, a 2500 ms hold
			// and a 1250 ms fade-out; each restart begins at alpha 0, which is when the next page
			// is filled.
			ValueAnimator animator = ObjectAnimator.ofFloat(animatedView, "alpha", new float[] { 0, 1, 1, 1, 0 });
			long computeTime = 5000;
			animator.setDuration(computeTime); // 多长时间切换一页
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.setRepeatMode(ValueAnimator.RESTART);
			animator.setInterpolator(new LinearInterpolator());
			animator.addListener(mAnimationListener);
			mAnimator = animator;
			animator.start();
		}
	}

	protected void unscheduleAnimation() {
		if (mAnimator != null) {
			mAnimator.cancel();
			// Removing the listeners stops page fills from the cancelled animator, and nulling
			// mAnimator lets scheduleAnimation start a new one.
			mAnimator.removeAllListeners();
			mAnimator = null;
		}
		mHandler.removeMessages(MSG_SCHEDULE_ROLLER);
	}

	private Animator.AnimatorListener mAnimationListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {
			// The start fills a page as well as each repeat, so the first page appears in the
			// first cycle.
			SubscribeMessageFragment.this.onAnimationRepeat();
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
			SubscribeMessageFragment.this.onAnimationRepeat();
		}

		@Override
		public void onAnimationEnd(Animator animation) {
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}
	};
	
	public void startRotation3D(float fromDegrees, float toDegrees,
			final View rotateViewFront, final View rotateViewBack,
			final View containerView) {
		final float centerX = containerView.getWidth() / 2.0f;
		final float centerY = containerView.getHeight() / 2.0f;
		//从0度到90度翻转
		Rotate3dAnimation rotatiomAnimation = new Rotate3dAnimation(
				fromDegrees, toDegrees, centerX, centerY, 0);
		rotatiomAnimation.setDuration(500);
		rotatiomAnimation.setFillAfter(true);
		rotatiomAnimation
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						//显示第二个值并在第二个值上从-90度旋转到0度产生缓冲效果
						rotateViewBack.setVisibility(View.VISIBLE);
						rotateViewFront.setVisibility(View.GONE);
						// The second half is always -90 to 0 whatever degrees were given, so the
						// back face turns from edge-on to flat.
						Rotate3dAnimation rotatiomAnimation = new Rotate3dAnimation(-90, 0,
								centerX, centerY, 0);
						rotatiomAnimation.setDuration(500);
						rotatiomAnimation.setInterpolator(new DecelerateInterpolator());
						containerView.startAnimation(rotatiomAnimation);
					}
				});
		containerView.startAnimation(rotatiomAnimation);
	}

	private View.OnClickListener mTapListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PushMessage message = (PushMessage) v.getTag();
			if (message != null) {
				onTapMessage(message);
			}
		}
	};

	private static final class ScheduleAnimationHandler extends Handler {
		/**
		 * Weak, so a queued message does not keep the fragment alive; messages that arrive after
		 * it is collected are dropped.
		 */
		private Reference<SubscribeMessageFragment> contextRef;

		private ScheduleAnimationHandler(SubscribeMessageFragment context) {
			this.contextRef = new WeakReference<SubscribeMessageFragment>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SCHEDULE_ROLLER:
				SubscribeMessageFragment context = this.contextRef.get();
				if (context != null) {
					View targetView = (View) msg.obj;
					context.scheduleAnimation(targetView);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	private static long computeTime(Context context, View animatedView) {
		// 动画持续时取值为：视图高度 / (屏幕高度英寸 / 30)
		// 获取手机的dpi参数
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int dpi = metrics.densityDpi;
		// 计算出手机的实际像素英寸
		float height = metrics.heightPixels / (float) dpi;
		// Following the formula above, a 1920px-high screen at 480 dpi is 4 inches; 4 / 30 is
		// about 0.133, so a 300px view gives 2250 ms.
		long durationMs = (long) (animatedView.getHeight() / (height / 30));
		return durationMs;
	}
}
