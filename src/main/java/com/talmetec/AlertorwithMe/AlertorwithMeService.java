/*
 * Keeps a delay timer for bound clients: a client reaches the service through the binder's
 * getService and calls schedule to post one broadcast on the main-thread Handler, and onDestroy
 * drops any post still waiting.
 */
package com.talmetec.AlertorwithMe;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * The timer behind the repeated SMS rounds. The main screen binds to it and calls schedule; when
 * the time is up it broadcasts "Security Guard withMe Service", which the main screen's receiver
 * answers with the next round.
 */
public class AlertorwithMeService extends Service {

	private final IBinder mBinder = new SecurityGuardwithMeBinder();
	/**
	 * Bound to the main looper, so the broadcast goes out on the main thread, timed by that
	 * looper's clock.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public class SecurityGuardwithMeBinder extends Binder
	{
		AlertorwithMeService getService()
		{
			return AlertorwithMeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Sends the broadcast once, ms milliseconds from now.
	 */
	public void schedule(long ms)
	{
		// Each call queues a separate post; nothing merges repeated calls, so two calls before the
		// first fires give two broadcasts.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				sendBroadcast(new Intent("Security Guard withMe Service"));
			}
		}, ms);
	}

	/**
	 * Stop unbinds and stops the service, so it is destroyed; the broadcast still pending goes
	 * with it.
	 */
	@Override
	public void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
