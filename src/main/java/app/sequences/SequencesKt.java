/*
 * Static pass-throughs to the Kotlin standard library's sequence functions, so Java code can
 * create, transform and consume Sequences using raw types. Each method forwards its arguments
 * unchanged, except joinToString, where a bit set in mask replaces the matching argument with its
 * default.
 */
package app.sequences;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class SequencesKt {
    public static Sequence asSequence(Iterator iterator) {
        return kotlin.sequences.SequencesKt.asSequence(iterator);
    }

    /**
     * The returned sequence throws IllegalStateException if it is iterated a second time.
     */
    public static Sequence constrainOnce(Sequence sequence) {
        return kotlin.sequences.SequencesKt.constrainOnce(sequence);
    }

    /**
     * Yields the seed, then applies nextFunction to each element until it returns null. A null
     * seed gives an empty sequence.
     */
    public static Sequence generateSequence(Object seed, Function1 nextFunction) {
        return kotlin.sequences.SequencesKt.generateSequence(seed, nextFunction);
    }

    public static Iterable asIterable(Sequence sequence) {
        return kotlin.sequences.SequencesKt.asIterable(sequence);
    }

    /**
     * Throws IllegalArgumentException when count is negative. The same holds for take.
     */
    public static Sequence drop(Sequence sequence, int count) {
        return kotlin.sequences.SequencesKt.drop(sequence, count);
    }

    public static Sequence filter(Sequence sequence, Function1 predicate) {
        return kotlin.sequences.SequencesKt.filter(sequence, predicate);
    }

    /**
     * Throws NoSuchElementException when the sequence is empty.
     */
    public static Object first(Sequence sequence) {
        return kotlin.sequences.SequencesKt.first(sequence);
    }

    public static String joinToString(Sequence sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object marker) throws IOException {
        // Bits 1, 2, 4, 8, 16 and 32 select the defaults for separator, prefix, postfix, limit,
        // truncated and transform, in that order, and marker is ignored. For example, mask 9 joins
        // with ", " and no limit but keeps the given prefix and postfix.
        return kotlin.sequences.SequencesKt.joinToString(sequence, (mask & 1) != 0 ? ", " : separator, (mask & 2) != 0 ? "" : prefix, (mask & 4) != 0 ? "" : postfix, (mask & 8) != 0 ? -1 : limit, (mask & 16) != 0 ? "..." : truncated, (mask & 32) != 0 ? null : transform);
    }

    public static Sequence map(Sequence sequence, Function1 transform) {
        return kotlin.sequences.SequencesKt.map(sequence, transform);
    }

    /**
     * Elements whose transform result is null are left out of the result.
     */
    public static Sequence mapNotNull(Sequence sequence, Function1 transform) {
        return kotlin.sequences.SequencesKt.mapNotNull(sequence, transform);
    }

    public static Sequence take(Sequence sequence, int count) {
        return kotlin.sequences.SequencesKt.take(sequence, count);
    }

    public static List toList(Sequence sequence) {
        return kotlin.sequences.SequencesKt.toList(sequence);
    }
}
