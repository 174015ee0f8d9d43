// Stands in for androidx.sqlite (served only as an AAR); written from its callers (the Room *_Impl and DAO impls
// and this Room replacement), members they call only.
package androidx.sqlite.db;

/**
 * Not Closeable here, unlike androidx.sqlite's program.
 */
public interface SupportSQLiteProgram {

    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);
}
