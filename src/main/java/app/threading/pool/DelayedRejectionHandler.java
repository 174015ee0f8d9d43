/*
 * Handles tasks that a pool executor refused. Debug builds fail loudly with an exception naming
 * the executor; other builds log the rejection and schedule one resubmission of the task to the
 * same executor after 250 ms.
 */
package app.threading.pool;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

import config.BuildConfig;
import logging.Logger;
import strings.StringDecoder;
import format.LogPrefix;
import threading.ThreadHelper;

public class DelayedRejectionHandler implements RejectedExecutionHandler {

    @Override
    public void rejectedExecution(final Runnable r, final ThreadPoolExecutor executor) {
        if(BuildConfig.sIsDebuggable){
            // Throwing here exits before the retry below is scheduled, so in debug builds the
            // rejected task is dropped.
            throw new RuntimeException(LogPrefix.build("", new StringBuilder().append(StringDecoder.decode("")).append(executor.toString())));
        }else {
            Logger.f(StringDecoder.decode(""), LogPrefix.build("", new StringBuilder().append(StringDecoder.decode("")).append(executor.toString())));
        }

        // Retry the rejected task later.
        Runnable reRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The resubmission may be refused again; any throw is logged and is not
                    // retried here.
                    executor.execute(r);
                } catch (Throwable t) {
                    Logger.f(StringDecoder.decode(""), StringDecoder.decode("") + t.toString());
                }
            }
        };

        ThreadHelper.postOnIdleDelayed(reRunnable, 250);

    }

}
