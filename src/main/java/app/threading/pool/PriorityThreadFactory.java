/*
 * Creates non-daemon worker threads, each named with a prefix and a running count, and each
 * setting its own OS priority when it starts.
 */
package app.threading.pool;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import logging.Logger;
import strings.StringDecoder;

public class PriorityThreadFactory implements ThreadFactory {

	public int priority;
	public String namePrefix;
	public AtomicInteger threadCounter;

	public PriorityThreadFactory(String namePrefix, int priority) {
		this.threadCounter = new AtomicInteger(0);
		this.namePrefix = namePrefix;
		this.priority = priority;
	}

	@Override
	public Thread newThread(final Runnable r) {
		// The counter starts at 1: with prefix "w" the threads are named "w1 ", "w2 " and so on,
		// trailing space included.
		final String name = this.namePrefix + this.threadCounter.incrementAndGet() + " ";

		Runnable wrapper = new Runnable() {

			@Override
			public void run() {
				try {
					// This runs inside the new thread, so the priority applies to that thread; a
					// failure is logged and the task still runs.
					Process.setThreadPriority(PriorityThreadFactory.this.priority);
				} catch (Throwable t) {
					Logger.e(StringDecoder.decode(""), t);
				}

				try {
					r.run();
				} catch (Throwable t) {
					throw new RuntimeException(name+t.toString(), t);
				}
			}

		};

		Thread t = new Thread(wrapper, name);

		t.setDaemon(false);

		return t;
	}



}
