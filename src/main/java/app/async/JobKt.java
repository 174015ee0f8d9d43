package app.async;

import app.coroutine.CoroutineContext;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

public final class JobKt {
    public static final Request getDeferred(Job job) {
        return JobSupportKt.getDeferred(job);
    }

    public static Request getDeferred$default(Job job, int i, Object obj) {
        return JobSupportKt.getDeferred$default(job, i, obj);
    }

    public static final void cancelJob(CoroutineContext coroutineContext, CancellationException cause) {
        JobSupportKt.cancelJob(coroutineContext, cause);
    }

    public static void cancelJob$default(CoroutineContext coroutineContext, CancellationException cancellationException, int i, Object obj) {
        JobSupportKt.cancelJob(coroutineContext, cancellationException, i, obj);
    }

    public static final void cancelFuture(CancellableContinuation<?> cancellableContinuation, Future<?> future) {
        FutureKt.cancelFuture(cancellableContinuation, future);
    }

    public static final ChildHandle attachChild(Job job, ChildHandle child) {
        return JobSupportKt.attachChild(job, child);
    }

    public static final void completeJob(Job job) {
        JobSupportKt.completeJob(job);
    }

    public static final void ensureActive(CoroutineContext coroutineContext) {
        JobSupportKt.ensureActive(coroutineContext);
    }
}
