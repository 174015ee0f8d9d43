/*
 * Static Java-facing wrappers that forward to kotlinx.coroutines.JobKt. They create jobs, cancel a
 * context's job, tie cancellation to a Future or a handle, and check that a job is still active.
 * No state is kept here.
 */
package app.async;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

public final class JobKt {
    public static final CompletableJob Job(Job job) {
        return kotlinx.coroutines.JobKt.Job(job);
    }

    /**
     * Bit value 1 of mask drops the passed job, so the new CompletableJob has no parent; marker is
     * ignored.
     */
    public static CompletableJob Job$default(Job job, int mask, Object marker) {
        return kotlinx.coroutines.JobKt.Job((mask & 1) != 0 ? null : job);
    }

    public static final void cancel(CoroutineContext coroutineContext, CancellationException cause) {
        kotlinx.coroutines.JobKt.cancel(coroutineContext, cause);
    }

    /**
     * Bit value 1 of mask cancels with a null cause.
     */
    public static void cancel$default(CoroutineContext coroutineContext, CancellationException cancellationException, int mask, Object marker) {
        kotlinx.coroutines.JobKt.cancel(coroutineContext, (mask & 1) != 0 ? null : cancellationException);
    }

    public static final void cancelFutureOnCancellation(CancellableContinuation<?> cancellableContinuation, Future<?> future) {
        kotlinx.coroutines.JobKt.cancelFutureOnCancellation(cancellableContinuation, future);
    }

    public static final DisposableHandle disposeOnCompletion(Job job, DisposableHandle child) {
        return kotlinx.coroutines.JobKt.disposeOnCompletion(job, child);
    }

    /**
     * Throws CancellationException once the job is no longer active, which lets long loops stop
     * promptly after cancellation.
     */
    public static final void ensureActive(Job job) {
        kotlinx.coroutines.JobKt.ensureActive(job);
    }

    public static final void ensureActive(CoroutineContext coroutineContext) {
        kotlinx.coroutines.JobKt.ensureActive(coroutineContext);
    }
}
