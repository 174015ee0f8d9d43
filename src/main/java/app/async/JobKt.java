package app.async;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

public final class JobKt {
    public static final CompletableJob getDeferred(Job job) {
        return kotlinx.coroutines.JobKt.Job(job);
    }

    public static CompletableJob getDeferred$default(Job job, int i, Object obj) {
        return kotlinx.coroutines.JobKt.Job((i & 1) != 0 ? null : job);
    }

    public static final void cancelJob(CoroutineContext coroutineContext, CancellationException cause) {
        kotlinx.coroutines.JobKt.cancel(coroutineContext, cause);
    }

    public static void cancelJob$default(CoroutineContext coroutineContext, CancellationException cancellationException, int i, Object obj) {
        kotlinx.coroutines.JobKt.cancel(coroutineContext, (i & 1) != 0 ? null : cancellationException);
    }

    public static final void cancelFuture(CancellableContinuation<?> cancellableContinuation, Future<?> future) {
        kotlinx.coroutines.JobKt.cancelFutureOnCancellation(cancellableContinuation, future);
    }

    public static final DisposableHandle attachChild(Job job, DisposableHandle child) {
        return kotlinx.coroutines.JobKt.disposeOnCompletion(job, child);
    }

    public static final void completeJob(Job job) {
        kotlinx.coroutines.JobKt.ensureActive(job);
    }

    public static final void ensureActive(CoroutineContext coroutineContext) {
        kotlinx.coroutines.JobKt.ensureActive(coroutineContext);
    }
}
