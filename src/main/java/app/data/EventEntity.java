/*
 * Keyed by event name in the column event_name, so each event has at most one row; the other
 * fields map to columns with their own names.
 */
package app.data;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A counted event (table {@code event_entity}). */
@Entity(tableName = "event_entity")
public class EventEntity {
    @PrimaryKey
    @ColumnInfo(name = "event_name")
    public String eventName;
    public int type;
    public int count;
    public float value;
    public float threshold;
    public String extra;

    public EventEntity(String eventName, int type, int count, float value, float threshold, String extra) {
        this.eventName = eventName;
        this.type = type;
        this.count = count;
        this.value = value;
        this.threshold = threshold;
        this.extra = extra;
    }
}
