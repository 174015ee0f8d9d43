// Stands in for Room's runtime (androidx.room:room-runtime, served only as an AAR); written from its callers
// (the *_Impl classes, DAO impls and database providers), members they call only, doing the work over android.database.sqlite.
package androidx.room;

import android.content.Context;

public final class Room {

    public static <T extends RoomDatabase> RoomDatabase.Builder<T> databaseBuilder(Context context, Class<T> klass, String name) {
        // Accepts any name, where Room throws for a null or blank one.
        return new RoomDatabase.Builder<>(context, klass, name);
    }
}
