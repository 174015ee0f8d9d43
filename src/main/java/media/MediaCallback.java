/*
 * An empty interface with no methods, usable only as a type.
 */
package media;

public interface MediaCallback {
}
