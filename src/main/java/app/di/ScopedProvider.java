package app.di;

import inject.Provider;

public interface ScopedProvider<T> extends Provider<T> {
}
