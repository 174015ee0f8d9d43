/*
 * Implements ConfigSectionDao on top of a RoomDatabase. The constructor prepares one insertion
 * adapter, which insert runs inside a transaction. getAll runs a parameterless query and maps each
 * cursor row to a ConfigSection built from the key, value and timestamp columns. Both methods call
 * assertNotSuspendingTransaction before they touch the database.
 */
package app.config;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import strings.StringDecoder;

public final class ConfigSectionDaoImpl implements ConfigSectionDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<ConfigSection> __insertionAdapterOfConfigSection;

    public ConfigSectionDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // The adapter prepares its statement from createQuery and reuses it for each insert; bind
        // fills the placeholders for one entity per call.
        this.__insertionAdapterOfConfigSection = new EntityInsertionAdapter<ConfigSection>(__db) {
            @Override
            public String createQuery() {
                return StringDecoder.decode("");
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ConfigSection entity) {
                // Placeholders are 1-based and must follow the column order of the insert
                // statement: key at 1, value at 2, timestamp at 3. Null strings are stored as SQL
                // NULL rather than being skipped.
                if (entity.key == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.key);
                }
                if (entity.value == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.value);
                }
                // timestamp is a primitive long, so it is always bound; it has no null branch.
                statement.bindLong(3, entity.timestamp);
            }
        };
        // Created but never kept; only the construction runs.
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                StringDecoder.decode("");
                return StringDecoder.decode("");
            }
        };
    }

    @Override
    public void insert(ConfigSection entity) {
        __db.assertNotSuspendingTransaction();
        // The commit is marked only after the adapter returns, so an exception from insert rolls
        // the write back while the finally block still ends the transaction.
        __db.beginTransaction();
        try {
            __insertionAdapterOfConfigSection.insert(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<ConfigSection> getAll() {
        StringDecoder.decode("");
        final String _sql = StringDecoder.decode("");
        // The 0 tells Room the query has no bind arguments; the pooled statement must be released
        // afterwards, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The two trailing arguments ask for no result sorting and pass no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up once, before the loop, and the lookup throws if the
            // cursor lacks a column instead of returning -1.
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
            // The list is presized to the row count; an empty table yields an empty list, never
            // null.
            final List<ConfigSection> _result = new ArrayList<ConfigSection>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ConfigSection _item;
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                final String _tmpValue;
                if (_cursor.isNull(_cursorIndexOfValue)) {
                    _tmpValue = null;
                } else {
                    _tmpValue = _cursor.getString(_cursorIndexOfValue);
                }
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _item = new ConfigSection(_tmpKey,_tmpValue,_tmpTimestamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
