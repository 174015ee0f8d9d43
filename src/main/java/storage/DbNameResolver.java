/*
 * resolve returns the package name unchanged, so the package name is the prefix.
 */
package storage;

/** File name prefix of the SDK's Room databases. */
public final class DbNameResolver {

    public static String resolve(String packageName) {
        return packageName;
    }
}
