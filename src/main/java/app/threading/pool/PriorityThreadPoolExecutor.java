/*
 * Thread pool over an unbounded PriorityBlockingQueue, so waiting tasks are ordered by their
 * compareTo and a task is rejected only after shutdown.
 */
package app.threading.pool;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Pool whose waiting tasks (Comparable PoolTasks) run in priority order.
public class PriorityThreadPoolExecutor extends ThreadPoolExecutor {

	public enum RejectPolicy { THROW, LOG }

	public PriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			ThreadFactory threadFactory, RejectPolicy rejectPolicy) {
		// Tasks that wait in the queue must be Comparable, so a FutureTask made by submit cannot
		// wait here; THROW rejects with RejectedExecutionException.
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, new PriorityBlockingQueue<Runnable>(), threadFactory,
				rejectPolicy == RejectPolicy.THROW ? new ThreadPoolExecutor.AbortPolicy() : new DelayedRejectionHandler());
	}

}
