/*
 * Wraps a Provider so that its value is created once and then served from a volatile field, using
 * double-checked locking. The first get under the lock calls the delegate, checks the result
 * against any value a re-entrant get stored during that call, saves it and drops the delegate
 * reference. A private sentinel object marks the not-yet-created state, so a null result is cached
 * like any other value.
 */
package app.di;

import java.util.Objects;

import javax.inject.Provider;

public final class DoubleCheck<T> implements Provider<T> {
    private static final Object UNINITIALIZED = new Object();
    private volatile Object instance = UNINITIALIZED;
    private volatile Provider<T> provider;

    private DoubleCheck(Provider<T> provider) {
        this.provider = provider;
    }

    public static <P extends Provider<T>, T> Provider<T> of(P delegate) {
        Objects.requireNonNull(delegate);
        // A DoubleCheck is returned as it is, so wrapping twice never adds a second caching layer.
        return delegate instanceof DoubleCheck ? delegate : new DoubleCheck(delegate);
    }

    public static Object checkResult(Object currentInstance, Object newInstance) {
        if (currentInstance != UNINITIALIZED && currentInstance != newInstance) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + currentInstance + " & " + newInstance + ". This is likely due to a circular dependency.");
        }
        return newInstance;
    }

    @Override
    public T get() {
        Object result = this.instance;
        Object uninitialized = UNINITIALIZED;
        if (result == uninitialized) {
            synchronized (this) {
                result = this.instance;
                if (result == uninitialized) {
                    Provider<T> provider = this.provider;
                    result = provider.get();
                    this.instance = checkResult(this.instance, result);
                    this.provider = null;
                }
            }
        }
        return (T) result;
    }
}
