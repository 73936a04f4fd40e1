package com.mivorio.dev86290.app279257;

import android.os.Handler;

/**
 * Holds a task that RepeatingTaskRunner runs and re-posts every intervalMillis.
 */
public final class RepeatingTask
{
	Handler handler;
	Runnable task;
	Runnable runner;
	/**
	 * Delay between runs in milliseconds.
	 */
	int intervalMillis = 500;
	boolean running;

	public RepeatingTask(Runnable task)
	{
		// With a null task, runner stays null and nothing is scheduled.
		if (task != null)
		{
			this.task = task;
			runner = new RepeatingTaskRunner(this);
		}
		// The Handler binds to the constructing thread's Looper, so construct this on a thread
		// that has one.
		handler = new Handler();
	}
}
