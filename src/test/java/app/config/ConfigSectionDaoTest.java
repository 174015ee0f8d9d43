package app.config;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import com.norrivex.chopsdk.room.config.ConfigDatabase;
import com.norrivex.chopsdk.room.config.ConfigDatabase_Impl;

import config.BuildConfig;

@RunWith(RobolectricTestRunner.class)
public class ConfigSectionDaoTest {

    // ConfigDatabase as ConfigDatabaseProvider builds it. Its generated SQL is hidden (StringDecoder.decode("") is ""),
    // so use stops at the first step that runs it: opening the database runs ConfigDatabase_Impl's createAllTables,
    // and SQLite rejects its first execSQL("") ("not an error", code 0: an empty statement). The create is rolled back,
    // so the next use stops there again; nothing is written or read.
    @Test
    public void firstUseStopsAtTheHiddenCreateTableSql() {
        BuildConfig.sApplicationContext = RuntimeEnvironment.getApplication();
        ConfigSectionDao dao = ConfigDatabase.Companion.getInstance().getConfigDao();

        SQLiteException e = assertThrows(SQLiteException.class, () -> dao.insert(new ConfigSection("mediation", "{}", 1L)));
        assertTrue(Arrays.stream(e.getStackTrace()).anyMatch(frame ->
                frame.getClassName().startsWith(ConfigDatabase_Impl.class.getName()) && frame.getMethodName().equals("createAllTables")));
        assertThrows(SQLiteException.class, dao::getAll);
    }
}
