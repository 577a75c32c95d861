// Stand-in for the android-job library's JobManager (ProGuard name i): keeps the scheduled
// requests and runs each through its creator on the main looper when its window opens.
package com.evernote.android.job;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class i {

	private static i instance;

	private final f creator;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Map<Integer, Runnable> pending = new HashMap<Integer, Runnable>();

	private int lastIdentity;

	private i(f creator) {
		this.creator = creator;
	}

	/** Creates the manager, which makes its jobs through the creator. */
	public static i a(f creator) {
		instance = new i(creator);
		return instance;
	}

	public static i a() {
		return instance;
	}

	/** Schedules the request and returns its job id. */
	public int a(final m request) {
		final int identity = ++lastIdentity;
		Runnable run = new Runnable() {
			@Override
			public void run() {
				pending.remove(identity);
				c_2 job = creator.a(request.e_3.tag);
				if (job != null) {
					job.a(new c_2.a(request));
				}
			}
		};
		pending.put(identity, run);
		handler.postDelayed(run, Math.max(0, request.e_3.startMillis));
		return identity;
	}

	/** Cancels the job and tells whether it was still pending. */
	public boolean c(int identity) {
		Runnable run = pending.remove(identity);
		handler.removeCallbacks(run);
		return run != null;
	}
}
