package app.async;

import app.coroutine.ContinuationType;
import app.coroutine.CoroutineContext;
import app.function.ResultSuspendFunction;
import app.util.EmptyCacheLog;

public final class CoroutineBuildersKt {
    public static final <T> Deferred<T> async(CoroutineScope coroutineScope, CoroutineContext context, CoroutineStart start, ResultSuspendFunction<? super CoroutineScope, ? super ContinuationType<? super T>, ? extends Object> resultSuspendFunction) {
        return BuildersKt.async(coroutineScope, context, start, resultSuspendFunction);
    }

    public static Deferred async$default(CoroutineScope coroutineScope, CoroutineContext context, CoroutineStart start, ResultSuspendFunction resultSuspendFunction, int i, Object obj) {
        return BuildersKt.async$default(coroutineScope, context, start, resultSuspendFunction, i, obj);
    }

    public static final Job launch(CoroutineScope coroutineScope, CoroutineContext context, CoroutineStart start, ResultSuspendFunction<? super CoroutineScope, ? super ContinuationType<? super EmptyCacheLog>, ? extends Object> resultSuspendFunction) {
        return BuildersKt.launch(coroutineScope, context, start, resultSuspendFunction);
    }

    public static Job launch$default(CoroutineScope coroutineScope, CoroutineContext context, CoroutineStart start, ResultSuspendFunction resultSuspendFunction, int i, Object obj) {
        return BuildersKt.launch$default(coroutineScope, context, start, resultSuspendFunction, i, obj);
    }

    public static final <T> T runBlocking(CoroutineContext context, ResultSuspendFunction<? super CoroutineScope, ? super ContinuationType<? super T>, ? extends Object> resultSuspendFunction) throws InterruptedException {
        return RunBlockingKt.runBlocking(context, resultSuspendFunction);
    }

    public static Object runBlocking$default(CoroutineContext context, ResultSuspendFunction resultSuspendFunction, int i, Object obj) throws InterruptedException {
        return RunBlockingKt.runBlocking$default(context, resultSuspendFunction, i, obj);
    }

    public static final <T> Object withContext(CoroutineContext coroutineContext, ResultSuspendFunction<? super CoroutineScope, ? super ContinuationType<? super T>, ? extends Object> resultSuspendFunction, ContinuationType<? super T> continuationType) {
        return BuildersKt.withContext(coroutineContext, resultSuspendFunction, continuationType);
    }
}
