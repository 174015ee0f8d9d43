package app.async;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Job;

public final class CoroutineBuildersKt {
    public static final <T> Deferred<T> async(CoroutineScope coroutineScope, CoroutineContext context, CoroutineStart start, Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> resultSuspendFunction) {
        return BuildersKt.async(coroutineScope, context, start, resultSuspendFunction);
    }

    public static Deferred async$default(CoroutineScope coroutineScope, CoroutineContext context, CoroutineStart start, Function2 resultSuspendFunction, int i, Object obj) {
        return BuildersKt.async(coroutineScope, (i & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context, (i & 2) != 0 ? CoroutineStart.DEFAULT : start, resultSuspendFunction);
    }

    public static final Job launch(CoroutineScope coroutineScope, CoroutineContext context, CoroutineStart start, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> resultSuspendFunction) {
        return BuildersKt.launch(coroutineScope, context, start, resultSuspendFunction);
    }

    public static Job launch$default(CoroutineScope coroutineScope, CoroutineContext context, CoroutineStart start, Function2 resultSuspendFunction, int i, Object obj) {
        return BuildersKt.launch(coroutineScope, (i & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context, (i & 2) != 0 ? CoroutineStart.DEFAULT : start, resultSuspendFunction);
    }

    public static final <T> T runBlocking(CoroutineContext context, Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> resultSuspendFunction) throws InterruptedException {
        return BuildersKt.runBlocking(context, resultSuspendFunction);
    }

    public static Object runBlocking$default(CoroutineContext context, Function2 resultSuspendFunction, int i, Object obj) throws InterruptedException {
        return BuildersKt.runBlocking((i & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context, resultSuspendFunction);
    }

    public static final <T> Object withContext(CoroutineContext coroutineContext, Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> resultSuspendFunction, Continuation<? super T> continuationType) {
        return BuildersKt.withContext(coroutineContext, resultSuspendFunction, continuationType);
    }
}
