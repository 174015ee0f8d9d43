/*
 * Room data-access interface for the config_section table. insert overwrites a conflicting row
 * instead of failing, and getAll returns every row with no filter or ordering.
 */
package app.config;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ConfigSectionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ConfigSection entity);

    @Query("select * from " + "config_section" + "")
    List<ConfigSection> getAll();
}
