/*
 * Implements RevenueDao on a Room database. The insertion adapter binds userId and revenue, and
 * the update adapter binds those two values followed by userId again. Each write runs in a
 * transaction that commits only if its adapter call returns normally. findUserRevenue runs a query
 * without arguments and maps at most the first row to a RevenueEntity, or returns null. SQL text
 * and column names are taken from StringDecoder.decode.
 */
package app.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import strings.StringDecoder;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class RevenueDaoImpl implements RevenueDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<RevenueEntity> __insertionAdapterOfRevenueEntity;

  public final EntityDeletionOrUpdateAdapter<RevenueEntity> __updateAdapterOfRevenueEntity;

  public RevenueDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRevenueEntity = new EntityInsertionAdapter<RevenueEntity>(__db) {
      @Override
      public String createQuery() {
        return StringDecoder.decode("");
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RevenueEntity value) {
        // A null userId is bound as SQL NULL, and revenue goes in as a double, so ("u1", 3.5f)
        // binds "u1" and then 3.5.
        if (value.userId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.userId);
        }
        statement.bindDouble(2, value.revenue);
      }
    };
    // Deletion adapter is created but never kept or used.
    new EntityDeletionOrUpdateAdapter<RevenueEntity>(__db) {
      @Override
      public String createQuery() {
        return StringDecoder.decode("");
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RevenueEntity value) {
        if (value.userId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.userId);
        }
      }
    };
    this.__updateAdapterOfRevenueEntity = new EntityDeletionOrUpdateAdapter<RevenueEntity>(__db) {
      @Override
      public String createQuery() {
        return StringDecoder.decode("");
      }

      @Override
      public void bind(SupportSQLiteStatement statement, RevenueEntity value) {
        if (value.userId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.userId);
        }
        statement.bindDouble(2, value.revenue);
        // Position 3 repeats userId after the two column values, so ("u1", 3.5f) binds "u1", 3.5,
        // "u1".
        if (value.userId == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.userId);
        }
      }
    };
  }

  @Override
  public void insertRevenue(RevenueEntity revenueEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRevenueEntity.insert(revenueEntity);
      // Commit happens only after insert returns; on an exception endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateRevenue(RevenueEntity revenueEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The changed-row count from handle is discarded, so callers cannot tell whether any row was
      // updated.
      __updateAdapterOfRevenueEntity.handle(revenueEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public RevenueEntity findUserRevenue() {
    final String _sql = StringDecoder.decode("");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws if either column name is missing from the result.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final int _cursorIndexOfRevenue = CursorUtil.getColumnIndexOrThrow(_cursor, StringDecoder.decode(""));
      final RevenueEntity _result;
      // Only the first row is read; an empty result yields null rather than an exception, and
      // revenue is read back with getFloat.
      if(_cursor.moveToFirst()) {
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final float _tmpRevenue;
        _tmpRevenue = _cursor.getFloat(_cursorIndexOfRevenue);
        _result = new RevenueEntity(_tmpUserId,_tmpRevenue);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released in finally, even when column lookup or
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
