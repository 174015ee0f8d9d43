// Stands in for androidx.sqlite (served only as an AAR); written from its callers (the Room *_Impl and DAO impls
// and this Room replacement), members they call only.
package androidx.sqlite.db;

public interface SupportSQLiteQuery {

    String getSql();

    void bindTo(SupportSQLiteProgram statement);
}
