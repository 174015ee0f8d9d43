/*
 * Implements EventDao against a Room database through statement adapters and cursor mapping. The
 * constructor builds three adapters over the same database: insertion binds all six EventEntity
 * fields, deletion binds only eventName, and update binds the six fields and then eventName again.
 * Each write method wraps its adapter call in a transaction that commits only when the call
 * returns normally. Each read method acquires a pooled query, runs it, resolves the six column
 * indexes by name and builds EventEntity objects from the rows. In a finally block it then closes
 * the cursor and releases the query. All SQL text and column names are taken from
 * StringDecoder.decode.
 */
package app.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

import strings.StringDecoder;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class EventDaoImpl implements EventDao {
  /**
   * Database shared by every write transaction and every query below.
   */
  public final RoomDatabase __db;

  /**
   * The three adapters are built once in the constructor and reused by every write call.
   */
  public final EntityInsertionAdapter<EventEntity> __insertionAdapterOfEventEntity;

  public final EntityDeletionOrUpdateAdapter<EventEntity> __deletionAdapterOfEventEntity;

  public final EntityDeletionOrUpdateAdapter<EventEntity> __updateAdapterOfEventEntity;

  /**
   * Each adapter receives the same database that is stored in __db.
   */
  public EventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventEntity = new EntityInsertionAdapter<EventEntity>(__db) {
      @Override
      public String createQuery() {
        // The bind positions below must line up, in order, with the placeholders of this
        // statement.
        return StringDecoder.decode("");
      }

      @Override
      public void bind(SupportSQLiteStatement statement, EventEntity value) {
        // Position 1 takes eventName, and a null name goes in as SQL NULL instead of through
        // bindString.
        if (value.eventName == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.eventName);
        }
        // With an entity ("open", 1, 0, 2.5f, 1.0f, null), positions 1 to 6 receive "open", 1, 0,
        // 2.5, 1.0 and NULL.
        statement.bindLong(2, value.type);
        statement.bindLong(3, value.count);
        // value and threshold are bound as doubles, and the query methods read them back with
        // getFloat.
        statement.bindDouble(4, value.value);
        statement.bindDouble(5, value.threshold);
        if (value.extra == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.extra);
        }
      }
    };
    this.__deletionAdapterOfEventEntity = new EntityDeletionOrUpdateAdapter<EventEntity>(__db) {
      @Override
      public String createQuery() {
        return StringDecoder.decode("");
      }

      @Override
      public void bind(SupportSQLiteStatement statement, EventEntity value) {
        // The delete statement receives eventName as its only argument, so the other fields of
        // each entity play no part in deletion.
        if (value.eventName == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.eventName);
        }
      }
    };
    this.__updateAdapterOfEventEntity = new EntityDeletionOrUpdateAdapter<EventEntity>(__db) {
      @Override
      public String createQuery() {
        return StringDecoder.decode("");
      }

      @Override
      public void bind(SupportSQLiteStatement statement, EventEntity value) {
        if (value.eventName == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.eventName);
        }
        // Positions 2 to 6 follow the same order as in the insertion adapter.
        statement.bindLong(2, value.type);
        statement.bindLong(3, value.count);
        statement.bindDouble(4, value.value);
        statement.bindDouble(5, value.threshold);
        if (value.extra == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.extra);
        }
        // Position 7 repeats eventName after the six column values, so the example entity binds
        // "open", 1, 0, 2.5, 1.0, NULL, "open".
        if (value.eventName == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.eventName);
        }
      }
    };
  }

  @Override
  public void insertEvent(EventEntity event) {
    // This fails fast when the current thread is inside a suspending transaction, before this
    // blocking transaction starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEventEntity.insert(event);
      // The transaction is marked for commit only after insert returns; if insert throws, this
      // line is skipped and endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      // The finally block ends the transaction even when insert fails, so the transaction is never
      // left open.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEvents(List<EventEntity> events) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete statement once per list element inside this one
      // transaction. Either every delete commits, or on an exception none do; an empty list
      // commits without deleting anything.
      __deletionAdapterOfEventEntity.handleMultiple(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateEvent(EventEntity eventEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The changed-row count returned by handle is discarded, so callers cannot tell whether any
      // row was updated.
      __updateAdapterOfEventEntity.handle(eventEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EventEntity> findUnderThresholdEvents() {
    final String _sql = StringDecoder.decode("");
    // Zero is passed as the argument count because this query binds no parameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The query runs without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, and getColumnIndexOrThrow
      // throws if a name is missing from the result.
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      // The list is presized to the row count, and an empty result gives an empty list rather than
      // null.
      final List<EventEntity> _result = new ArrayList<EventEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EventEntity _item;
        final String _tmpEventName;
        // isNull keeps a SQL NULL as a Java null for the string columns, while the numeric columns
        // are read directly.
        if (_cursor.isNull(_cursorIndexOfEventName)) {
          _tmpEventName = null;
        } else {
          _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        final float _tmpValue;
        _tmpValue = _cursor.getFloat(_cursorIndexOfValue);
        final float _tmpThreshold;
        _tmpThreshold = _cursor.getFloat(_cursorIndexOfThreshold);
        final String _tmpExtra;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmpExtra = null;
        } else {
          _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
        }
        // Argument order must stay name, type, count, value, threshold, extra to match the
        // EventEntity constructor.
        _item = new EventEntity(_tmpEventName,_tmpType,_tmpCount,_tmpValue,_tmpThreshold,_tmpExtra);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released in finally even if mapping throws; release
      // returns the statement to the shared pool, so it must not be used afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EventEntity findEventByName(String eventName) {
    final String _sql = StringDecoder.decode("");
    // One argument slot is reserved for the name.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name is bound as SQL NULL instead of as a string.
    if (eventName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, eventName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final EventEntity _result;
      // Only the first row is mapped; any further rows are ignored, and an empty result returns
      // null.
      if(_cursor.moveToFirst()) {
        final String _tmpEventName;
        if (_cursor.isNull(_cursorIndexOfEventName)) {
          _tmpEventName = null;
        } else {
          _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        final float _tmpValue;
        _tmpValue = _cursor.getFloat(_cursorIndexOfValue);
        final float _tmpThreshold;
        _tmpThreshold = _cursor.getFloat(_cursorIndexOfThreshold);
        final String _tmpExtra;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmpExtra = null;
        } else {
          _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
        }
        _result = new EventEntity(_tmpEventName,_tmpType,_tmpCount,_tmpValue,_tmpThreshold,_tmpExtra);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * This method has the same row mapping as findUnderThresholdEvents, and the only difference is
   * the type argument bound at position 1.
   */
  @Override
  public List<EventEntity> findEventsByType(int eventType) {
    final String _sql = StringDecoder.decode("");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int type is widened to a long for binding, so eventType 2 binds 2.
    _statement.bindLong(_argIndex, eventType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final List<EventEntity> _result = new ArrayList<EventEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EventEntity _item;
        final String _tmpEventName;
        if (_cursor.isNull(_cursorIndexOfEventName)) {
          _tmpEventName = null;
        } else {
          _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        final float _tmpValue;
        _tmpValue = _cursor.getFloat(_cursorIndexOfValue);
        final float _tmpThreshold;
        _tmpThreshold = _cursor.getFloat(_cursorIndexOfThreshold);
        final String _tmpExtra;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmpExtra = null;
        } else {
          _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
        }
        _item = new EventEntity(_tmpEventName,_tmpType,_tmpCount,_tmpValue,_tmpThreshold,_tmpExtra);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No argument is bound here, so the result depends only on the SQL text; rows map the same way
   * as in the other list queries.
   */
  @Override
  public List<EventEntity> findTypeTwoEvents() {
    final String _sql = StringDecoder.decode("");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfThreshold = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final List<EventEntity> _result = new ArrayList<EventEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EventEntity _item;
        final String _tmpEventName;
        if (_cursor.isNull(_cursorIndexOfEventName)) {
          _tmpEventName = null;
        } else {
          _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        final float _tmpValue;
        _tmpValue = _cursor.getFloat(_cursorIndexOfValue);
        final float _tmpThreshold;
        _tmpThreshold = _cursor.getFloat(_cursorIndexOfThreshold);
        final String _tmpExtra;
        if (_cursor.isNull(_cursorIndexOfExtra)) {
          _tmpExtra = null;
        } else {
          _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
        }
        _item = new EventEntity(_tmpEventName,_tmpType,_tmpCount,_tmpValue,_tmpThreshold,_tmpExtra);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
