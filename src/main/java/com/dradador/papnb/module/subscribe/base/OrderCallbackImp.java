/*
 * Collects the screens of one appointment flow. After a success message it waits three seconds,
 * finishes every collected screen except the one passed in, and clears the set. It then starts
 * SubscribeActivity and finishes the passed-in screen. A message containing 已经被预约 schedules
 * nothing, so every screen stays open.
 */
package com.dradador.papnb.module.subscribe.base;

import android.app.Activity;
import android.content.Intent;

import com.dradador.papnb.module.subscribe.SubscribeActivity;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;

public class OrderCallbackImp implements OrderCallback {

	/**
	 * CopyOnWriteArraySet lets the timer thread iterate over the screens while others are still
	 * being added, and it ignores duplicate registrations.
	 */
	private Set<Activity> activities = new CopyOnWriteArraySet<Activity>();

	@Override
	public void addActivity(Activity act) {
		activities.add(act);
	}

	@Override
	public void orderSuccess(final Activity context, final String successMsg) {
		// successMsg must be non-null, since contains throws on null.
		if (!successMsg.contains("已经被预约")) {
			// The task runs once after 3000 ms on the Timer's own thread, then ends that thread.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					timer.cancel();
					for (Activity ac : activities) {
						// The passed-in screen is skipped because it is the context for the intent
						// below and is finished only after that intent starts.
						if (ac != context)
							ac.finish();
					}
					// Emptied so a later flow does not finish screens from this one.
					activities.clear();

					// A failure here is printed and swallowed; the other screens are already
					// finished by then.
					try {
						Intent intent = new Intent(context,
								SubscribeActivity.class);
						context.startActivity(intent);
						context.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 3 * 1000);
		}
	}
}
