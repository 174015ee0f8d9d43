// Stands in for Room's runtime (androidx.room:room-runtime, served only as an AAR); written from its callers
// (the *_Impl classes, DAO impls and database providers), members they call only, doing the work over android.database.sqlite.
package androidx.room.util;

import android.database.Cursor;

public final class CursorUtil {

    public static int getColumnIndexOrThrow(Cursor c, String name) {
        // No second lookup of the name wrapped in backticks, which Room's helper tries before
        // throwing.
        return c.getColumnIndexOrThrow(name);
    }
}
