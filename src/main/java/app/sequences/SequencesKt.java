package app.sequences;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import functions.Selector;

public final class SequencesKt extends SequencesBase {
    public static AdCompletionHandler asSequence(Iterator iterator) {
        return SequenceFactory.asSequence(iterator);
    }

    public static AdCompletionHandler constrainOnce(AdCompletionHandler sequence) {
        return SequenceFactory.constrainOnce(sequence);
    }

    public static AdCompletionHandler generateSequence(Object seed, Selector nextFunction) {
        return SequenceFactory.generateSequence(seed, nextFunction);
    }

    public static Iterable asIterable(AdCompletionHandler sequence) {
        return SequencesBase.asIterable(sequence);
    }

    public static AdCompletionHandler drop(AdCompletionHandler sequence, int count) {
        return SequencesBase.drop(sequence, count);
    }

    public static AdCompletionHandler filter(AdCompletionHandler sequence, Selector predicate) {
        return SequencesBase.filter(sequence, predicate);
    }

    public static Object first(AdCompletionHandler sequence) {
        return SequencesBase.first(sequence);
    }

    public static String joinToString(AdCompletionHandler sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Selector transform, int mask, Object marker) throws IOException {
        return SequencesBase.joinToString(sequence, separator, prefix, postfix, limit, truncated, transform, mask, marker);
    }

    public static AdCompletionHandler map(AdCompletionHandler sequence, Selector transform) {
        return SequencesBase.map(sequence, transform);
    }

    public static AdCompletionHandler mapNotNull(AdCompletionHandler sequence, Selector transform) {
        return SequencesBase.mapNotNull(sequence, transform);
    }

    public static AdCompletionHandler take(AdCompletionHandler sequence, int count) {
        return SequencesBase.take(sequence, count);
    }

    public static List toList(AdCompletionHandler sequence) {
        return SequencesBase.toList(sequence);
    }
}
