/*
 * A single int priority that an implementer reports.
 */
package app.threading.pool;

public interface Prioritized {

	int getPriority();

}
