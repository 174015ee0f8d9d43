/*
 * Holds the session's sampling state as an untyped static, so code reading the flags must cast it
 * to State; each flag starts at -1.
 */
package app.sampling;

/**
 * The session's sampling decisions; null state means nothing is sampled.
 */
public class SamplingFlags {
    public static Object state;

    public static class State {
        public int startSampled = -1;
        public int timingSampled = -1;
        public int eventSampled = -1;
        public int defaultSampled = -1;
        public int reportSampled = -1;
    }
}
