// Stands in for Room's runtime (androidx.room:room-runtime, served only as an AAR); written from its callers
// (the *_Impl classes, DAO impls and database providers), members they call only, doing the work over android.database.sqlite.
package androidx.room;

import java.util.Map;
import java.util.Set;

// Only constructed: nothing here observes table changes.
public class InvalidationTracker {

    public InvalidationTracker(RoomDatabase database, Map<String, String> shadowTablesMap,
                               Map<String, Set<String>> viewTables, String... tableNames) {
    }
}
