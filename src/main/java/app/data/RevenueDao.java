/*
 * Declares Room access to user_revenue_entity: insert-or-replace, update, and a read limited to
 * one row.
 */
package app.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

@Dao
public interface RevenueDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertRevenue(RevenueEntity revenueEntity);

    @Update
    void updateRevenue(RevenueEntity revenueEntity);

    @Query("SELECT * FROM user_revenue_entity limit 1")
    RevenueEntity findUserRevenue();
}
