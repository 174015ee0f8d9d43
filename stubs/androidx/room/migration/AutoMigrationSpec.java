// Stands in for Room's runtime (androidx.room:room-runtime, served only as an AAR); written from its callers
// (the *_Impl classes, DAO impls and database providers), members they call only, doing the work over android.database.sqlite.
package androidx.room.migration;

// A type only: no database here declares an auto-migration.
public interface AutoMigrationSpec {
}
