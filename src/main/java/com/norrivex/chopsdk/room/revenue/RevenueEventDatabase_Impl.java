/*
 * Room database over two tables. createOpenHelper supplies a version-1 delegate that creates,
 * drops, validates and opens the schema, and the configuration's factory builds the SQLite helper
 * around it. On open, the connection is attached to this instance and the invalidation tracker
 * starts for both table names before callbacks run. Schema validation checks the event details
 * table first and stops at the first mismatch. clearAllTables empties both tables in one
 * transaction. getEventDao and getRevenueDao each lazily build one DAO, and both synchronize on
 * the same instance lock. No auto-migrations, specs or type converters are declared.
 */
package com.norrivex.chopsdk.room.revenue;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.data.EventDao;
import app.data.EventDaoImpl;
import app.data.RevenueDao;
import app.data.RevenueDaoImpl;

import strings.StringDecoder;

public final class RevenueEventDatabase_Impl extends RevenueEventDatabase {
   /**
    * Both DAO fields are assigned only inside synchronized(this) in their getters. They are
    * volatile so that the unlocked fast path never returns a partly constructed object.
    */
   public volatile EventDao _eventDao;
   public volatile RevenueDao _revenueDao;

   @Override
   public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
      // The delegate carries schema version 1. The two trailing strings are the identity and
      // legacy hashes that RoomOpenHelper checks against those recorded in the database file.
      SupportSQLiteOpenHelper.Callback _openCallback
              = new RoomOpenHelper(
              configuration,
              new RoomOpenHelper.Delegate(1) {
                      @Override
                      public void createAllTables(SupportSQLiteDatabase db) {
                         // The four statements run in this order on a fresh database, so any
                         // statement that depends on an earlier one must stay after it.
                         db.execSQL(StringDecoder.decode(""));
                         db.execSQL(StringDecoder.decode(""));
                         db.execSQL(StringDecoder.decode(""));
                         db.execSQL(StringDecoder.decode(""));
                      }

                      @Override
                      public void dropAllTables(SupportSQLiteDatabase db) {
                         // Both drop statements run before any callback is told, so
                         // onDestructiveMigration always sees the tables already removed. A null
                         // callback list skips notification.
                         db.execSQL(StringDecoder.decode(""));
                         db.execSQL(StringDecoder.decode(""));
                         if (RevenueEventDatabase_Impl.this.mCallbacks != null) {
                            int _size = RevenueEventDatabase_Impl.this.mCallbacks.size();

                            for(int _i = 0; _i < _size; ++_i) {
                               (
                                       RevenueEventDatabase_Impl.this.mCallbacks
                                               .get(_i))
                                       .onDestructiveMigration(db);
                            }
                         }
                      }

                      @Override
                      public void onCreate(SupportSQLiteDatabase db) {
                         if (RevenueEventDatabase_Impl.this.mCallbacks != null) {
                            // The size is read once, so the loop covers exactly the callbacks
                            // present when it starts, in list order.
                            int _size = RevenueEventDatabase_Impl.this.mCallbacks.size();

                            for(int _i = 0; _i < _size; ++_i) {
                               (
                                       RevenueEventDatabase_Impl.this.mCallbacks
                                               .get(_i))
                                       .onCreate(db);
                            }
                         }
                      }

                      @Override
                      public void onOpen(SupportSQLiteDatabase db) {
                         // The connection is stored and tracking is initialized first, so each
                         // callback's onOpen finds this instance attached to the open database.
                         RevenueEventDatabase_Impl.this.mDatabase = db;
                         RevenueEventDatabase_Impl.this.internalInitInvalidationTracker(db);
                         if (RevenueEventDatabase_Impl.this.mCallbacks != null) {
                            int _size = RevenueEventDatabase_Impl.this.mCallbacks.size();

                            for(int _i = 0; _i < _size; ++_i) {
                               (
                                       RevenueEventDatabase_Impl.this.mCallbacks
                                               .get(_i))
                                       .onOpen(db);
                            }
                         }
                      }

                      @Override
                      public void onPreMigrate(SupportSQLiteDatabase db) {
                         // FTS sync triggers are dropped before migrations; no work is done after
                         // them.
                         DBUtil.dropFtsSyncTriggers(db);
                      }

                      @Override
                      public void onPostMigrate(SupportSQLiteDatabase db) {
                      }

                      @Override
                      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                         // The expected event details table has six NOT NULL columns. Only the
                         // first has primary key position 1, making it the single key column, and
                         // the other five use 0.
                         HashMap<String, TableInfo.Column> _columnsEventDetails = new HashMap(6);
                         _columnsEventDetails.put(StringDecoder.decode(""),
                                 new TableInfo.Column(StringDecoder.decode(""),
                                         StringDecoder.decode(""), true, 1, null, TableInfo.CREATED_FROM_ENTITY));

                         _columnsEventDetails.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                         _columnsEventDetails.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                         _columnsEventDetails.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                         _columnsEventDetails.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                         _columnsEventDetails.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                         // The expected table has no foreign keys and no indices, so any existing
                         // one makes validation fail.
                         HashSet<TableInfo.ForeignKey> _foreignKeysEventDetails = new HashSet(0);
                         HashSet<TableInfo.Index> _indicesEventDetails = new HashSet(0);
                         TableInfo _infoEventDetails = new TableInfo(StringDecoder.decode(""), _columnsEventDetails, _foreignKeysEventDetails, _indicesEventDetails);
                         TableInfo _existingEventDetails = TableInfo.read(db, StringDecoder.decode(""));
                         // An early return on mismatch means the second table is never read when
                         // the first one differs, so the message describes only the first
                         // difference found.
                         if(!_infoEventDetails.equals(_existingEventDetails)) {
                            return new RoomOpenHelper.ValidationResult(false, StringDecoder.decode("") + _infoEventDetails + StringDecoder.decode("") + _existingEventDetails);
                         } else {
                            // The totals table has two NOT NULL columns, with the first one as the
                            // only primary key column.
                            HashMap<String, TableInfo.Column> _columnsRevenueEventTotals = new HashMap(2);
                            _columnsRevenueEventTotals.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                            _columnsRevenueEventTotals.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                            HashSet<TableInfo.ForeignKey> _foreignKeysRevenueEventTotals = new HashSet(0);
                            HashSet<TableInfo.Index> _indicesRevenueEventTotals = new HashSet(0);
                            TableInfo _infoRevenueEventTotals = new TableInfo(StringDecoder.decode(""), _columnsRevenueEventTotals, _foreignKeysRevenueEventTotals, _indicesRevenueEventTotals);
                            TableInfo _existingRevenueEventTotals = TableInfo.read(db, StringDecoder.decode(""));
                            // The result is valid only if both tables matched. The failure message
                            // joins a decoded prefix, the expected layout, a decoded separator and
                            // the layout actually read.
                            return !_infoRevenueEventTotals.equals(_existingRevenueEventTotals) ? new RoomOpenHelper.ValidationResult(false, StringDecoder.decode("") + _infoRevenueEventTotals + StringDecoder.decode("") + _existingRevenueEventTotals) : new RoomOpenHelper.ValidationResult(true, null);
                         }
                      }
                  },
              StringDecoder.decode(""),
              StringDecoder.decode(""));

      // The helper uses the configuration's context and name, with the RoomOpenHelper as its
      // callback.
      SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
              .name(configuration.name)
              .callback(_openCallback)
              .build();
      return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
   }

   @Override
   public InvalidationTracker createInvalidationTracker() {
      HashMap<String, String> _shadowTablesMap = new HashMap(0);
      HashMap<String, Set<String>> _viewTables = new HashMap(0);
      // There are no shadow tables and no views; the two names passed here are the tables whose
      // changes the tracker reports.
      return new InvalidationTracker(this, _shadowTablesMap, _viewTables, StringDecoder.decode(""), StringDecoder.decode(""));
   }

   @Override
   public void clearAllTables() {
      // This must not run on the main thread. Both statements share one transaction, so if the
      // second throws, the transaction is not marked successful and the first is not committed on
      // its own.
      super.assertNotMainThread();
      SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
      try {
         super.beginTransaction();
         _db.execSQL(StringDecoder.decode(""));
         _db.execSQL(StringDecoder.decode(""));
         super.setTransactionSuccessful();
      } finally {
         super.endTransaction();
         // The query's cursor is closed immediately, so only its side effect matters. The final
         // statement runs only when the connection is no longer inside a transaction, so it is
         // skipped when an outer transaction is still open.
         _db.query(StringDecoder.decode("")).close();
         if(!_db.inTransaction()) {
            _db.execSQL(StringDecoder.decode(""));
         }
      }
   }

   @Override
   public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
      // Each of the two DAO classes maps to an empty list, meaning neither needs type converters.
      HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
      _typeConvertersMap.put(EventDao.class, Collections.emptyList());
      _typeConvertersMap.put(RevenueDao.class, Collections.emptyList());
      return _typeConvertersMap;
   }

   @Override
   public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
      // No auto-migration specs are required, which is consistent with the empty auto-migration
      // list below.
      HashSet _autoMigrationSpecsSet = new HashSet();
      return _autoMigrationSpecsSet;
   }

   @Override
   public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
      // The result is a fixed-size empty list, so this database offers Room no automatic
      // migrations.
      return Arrays.asList(new Migration[0]);
   }

   @Override
   public EventDao getEventDao() {
      // This is double-checked lazy initialization. The unlocked read serves later calls, and the
      // locked re-check keeps two threads that both saw null from building two DAOs.
      if(this._eventDao != null) {
         return this._eventDao;
      } else {
         synchronized(this) {
            if(this._eventDao == null) {
               this._eventDao = new EventDaoImpl(this);
            }

            return this._eventDao;
         }
      }
   }

   @Override
   public RevenueDao getRevenueDao() {
      // This follows the same pattern as getEventDao and shares its lock. As a result, the first
      // calls to the two getters wait for each other while a DAO is being constructed.
      if(this._revenueDao != null) {
         return this._revenueDao;
      } else {
         synchronized(this) {
            if(this._revenueDao == null) {
               this._revenueDao = new RevenueDaoImpl(this);
            }

            return this._revenueDao;
         }
      }
   }
}
