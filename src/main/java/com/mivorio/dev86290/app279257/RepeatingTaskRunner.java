/*
 * Runs the owner's task and then re-posts the owner's runner after intervalMillis. It stops once
 * the task is null.
 */
package com.mivorio.dev86290.app279257;

final class RepeatingTaskRunner implements Runnable
{
	final RepeatingTask owner;

	RepeatingTaskRunner(RepeatingTask repeatingTask)
	{
		this.owner = repeatingTask;
	}

	@Override
	public final void run()
	{
		if (this.owner.task != null)
		{
			// The task runs before the re-post, so an exception thrown by the task ends the
			// repetition.
			this.owner.task.run();
			this.owner.handler.postDelayed(this.owner.runner, this.owner.intervalMillis);
		}
	}
}
