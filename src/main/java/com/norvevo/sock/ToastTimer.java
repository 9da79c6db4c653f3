/*
 * Shows the same toast once per second until it has appeared the requested number of times. A
 * Timer thread schedules each tick and posts it to the given Handler, which does the display and
 * the counting.
 */
package com.norvevo.sock;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Toast工具类
 * 
 * 
 */
final class ToastTimer {

	int count;
	Context context;
	Handler handler;

	ToastTimer(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 可展示多时间长的Toast
	 * 
	 * @param message
	 * @param times
	 */
	void showToast(final String message, final int times) {
		// count is one field shared by every timer this object starts. Calling again while an
		// earlier run is active resets it and both timers increment it.
		count = 0;
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Counting runs on the Handler's thread. With times set to 3, toasts
						// appear at 0, 1 and 2 seconds, then the timer is cancelled. Any times of
						// 0 or less stops after one toast.
						count++;
						Toast.makeText(context, message, Toast.LENGTH_LONG)
								.show();
						if (count >= times) {
							timer.cancel();
						}
					}
				});
			}
		}, 0, 1000);
	}

}
