/*
 * Declares the Room data access for event_entity rows. It offers lookups by a fixed or given type,
 * by name, and for type-1 rows with count under 1, plus insert-or-replace, batch delete and
 * update.
 */
package app.data;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface EventDao {
    @Query("select * from event_entity where type = 2")
    List<EventEntity> findTypeTwoEvents();

    @Query("select * from event_entity where type = :eventType ")
    List<EventEntity> findEventsByType(int eventType);

    @Query("select * from event_entity where event_name = :eventName")
    EventEntity findEventByName(String eventName);

    /**
     * REPLACE makes an insert that conflicts with an existing row replace that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertEvent(EventEntity event);

    @Delete
    void deleteEvents(List<EventEntity> events);

    @Update
    void updateEvent(EventEntity eventEntity);

    /**
     * Only type-1 rows whose count is 0 or negative match.
     */
    @Query("select * from event_entity where type = 1 and count < 1")
    List<EventEntity> findUnderThresholdEvents();
}
