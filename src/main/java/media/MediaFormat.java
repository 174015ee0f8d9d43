/*
 * An empty class: it has no fields and no methods of its own.
 */
package media;

public class MediaFormat {
}
