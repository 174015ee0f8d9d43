/*
 * Runs a task on the main thread once the main looper goes idle after a delay. The delay is a post
 * on the static main handler, and run then registers this object as an idle handler. queueIdle
 * cancels any pending post, drops the task's entry from the manager's idle cache, runs the task
 * and reports errors.
 */
package app.threading.pool;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;

import java.lang.reflect.Field;

import config.BuildConfig;
import logging.Logger;
import strings.StringDecoder;

public class IdleCallbackCleaner implements MessageQueue.IdleHandler, Runnable {

	public static final String tag = StringDecoder.decode("");

	/**
	 * Null when the reflective read fails; run then executes the task directly instead of waiting
	 * for idle.
	 */
	public static final MessageQueue mainQueue;

	static {
		Object msgQueue;

		Looper looper = Looper.getMainLooper();

		String fieldname = StringDecoder.decode("");

		Class<?> looperClass = looper.getClass();

		// Reads the main looper's message queue through reflection.
		try {
			Field field = looperClass.getDeclaredField(fieldname);

			field.setAccessible(true);

			msgQueue = field.get(looper);

		} catch (NoSuchFieldException e) {
			Logger.e(tag, e);
			msgQueue = null;
		} catch (Exception e) {
			Logger.e(tag, e);
			msgQueue = null;
		}

		mainQueue = (MessageQueue) msgQueue;

		StringDecoder.decode("");
	}

	public static final Handler mainHandler = new LooperHandler(Looper.getMainLooper());

	public final Runnable task;

	public IdleCallbackCleaner(Runnable task) {
		this.task = task;
	}

	// Posted on mainHandler after the delay: waits for the main looper to idle, or runs the task at once when mainQueue is null.
	@Override
	public void run() {
		if (mainQueue == null) {
			queueIdle();
		} else {
			mainQueue.addIdleHandler(this);
		}
	}

	@Override
	public boolean queueIdle() {

		mainHandler.removeCallbacks(this);

		synchronized (ThreadPoolManager.sMainThreadIdelRunnableCache){
			if(ThreadPoolManager.sMainThreadIdelRunnableCache.size() > 0){
				ThreadPoolManager.sMainThreadIdelRunnableCache.remove(task);
			}
		}

		try{
			task.run();
		}catch (final Throwable t){
			// Debug builds rethrow on the main thread so the failure crashes visibly; other builds
			// only log it.
			if(BuildConfig.sIsDebuggable){
				ThreadPoolManager.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						throw new RuntimeException(Log.getStackTraceString(t), t);
					}
				});
			}
			Log.e(tag, t.toString());

			Logger.e(tag, t);
		}

		// Returning false unregisters the idle handler, so it fires once per addIdleHandler call.
		return false;

	}

}
