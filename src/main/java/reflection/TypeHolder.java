package reflection;

import reflect.TypeToken;

/**
 * Type literal of a class: {@code TypeHolder.of(cls).getType()}.
 */
public final class TypeHolder {

    public static <T> TypeToken<T> of(Class<T> type) {
        return TypeToken.fromClass(type);
    }
}
