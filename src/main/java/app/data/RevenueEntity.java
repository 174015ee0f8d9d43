/*
 * One row per userId; AdSceneTracker inserts the new running total as revenue each time an ad
 * pays.
 */
package app.data;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** The user's revenue total (table {@code user_revenue_entity}). */
@Entity(tableName = "user_revenue_entity")
public class RevenueEntity {
    @PrimaryKey
    public String userId;
    public float revenue;

    public RevenueEntity(String userId, float revenue) {
        this.userId = userId;
        this.revenue = revenue;
    }
}
