/*
 * Room database over a single table. createOpenHelper hands Room a version-1 delegate that
 * creates, drops, validates and opens the schema, and the configuration's factory builds the
 * SQLite helper around it. When a connection opens, the delegate attaches it to this instance and
 * starts the invalidation tracker for the table named in createInvalidationTracker, and only then
 * notifies callbacks. clearAllTables empties the table inside a transaction, and getConfigDao
 * lazily builds one DAO that is shared by all callers. No auto-migrations, auto-migration specs or
 * type converters are declared.
 */
package com.norrivex.chopsdk.room.config;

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

import app.config.ConfigSectionDao;
import app.config.ConfigSectionDaoImpl;

import strings.StringDecoder;

public final class ConfigDatabase_Impl extends ConfigDatabase {

   /**
    * Assigned only under the instance lock in getConfigDao. It is volatile so that a thread
    * reading it as non-null also sees a fully constructed DAO.
    */
   public volatile ConfigSectionDao _configDao;

   @Override
   public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
      // The delegate carries schema version 1. The two trailing strings are the identity and
      // legacy hashes that RoomOpenHelper compares with those recorded in the database file, to
      // detect a schema that does not match this code.
      SupportSQLiteOpenHelper.Callback _openCallback
              = new RoomOpenHelper(
              configuration,
              new RoomOpenHelper.Delegate(1) {
                      // Runs on a new database, executing the three statements in order on the
                      // given connection, so a later statement can rely on an earlier one.
                      @Override
                      public void createAllTables(SupportSQLiteDatabase db) {
                         db.execSQL(StringDecoder.decode(""));
                         db.execSQL(StringDecoder.decode(""));
                         db.execSQL(StringDecoder.decode(""));
                      }

                      // Used on a destructive migration. After the drop statement runs, each
                      // registered callback gets onDestructiveMigration with the same connection;
                      // a null callback list skips notification.
                      @Override
                      public void dropAllTables(SupportSQLiteDatabase db) {
                         db.execSQL(StringDecoder.decode(""));
                         if (ConfigDatabase_Impl.this.mCallbacks != null) {
                            // The size is read once before the loop, so the loop visits exactly
                            // the callbacks present when notification starts.
                            int _size = ConfigDatabase_Impl.this.mCallbacks.size();

                            for(int _i = 0; _i < _size; ++_i) {
                               (
                                      ConfigDatabase_Impl.this.mCallbacks
                                              .get(_i))
                                      .onDestructiveMigration(db);
                            }
                         }
                      }

                      // Runs after createAllTables on a new database and only forwards to the
                      // callbacks, in list order.
                      @Override
                      public void onCreate(SupportSQLiteDatabase db) {
                         if (ConfigDatabase_Impl.this.mCallbacks != null) {
                            int _size = ConfigDatabase_Impl.this.mCallbacks.size();

                            for(int _i = 0; _i < _size; ++_i) {
                               (
                                     ConfigDatabase_Impl.this.mCallbacks
                                             .get(_i))
                                       .onCreate(db);
                            }
                         }
                      }

                      @Override
                      public void onOpen(SupportSQLiteDatabase db) {
                         // The connection is stored and tracking is initialized before any
                         // callback runs, so a callback's onOpen sees the database already
                         // attached to this instance.
                         ConfigDatabase_Impl.this.mDatabase = db;
                         ConfigDatabase_Impl.this.internalInitInvalidationTracker(db);
                         if (ConfigDatabase_Impl.this.mCallbacks != null) {
                            int _size = ConfigDatabase_Impl.this.mCallbacks.size();

                            for(int _i = 0; _i < _size; ++_i) {
                               (
                                      ConfigDatabase_Impl.this.mCallbacks
                                              .get(_i))
                                      .onOpen(db);
                            }
                         }
                      }

                      // FTS sync triggers are dropped before migrations run; onPostMigrate adds no
                      // step of its own.
                      @Override
                      public void onPreMigrate(SupportSQLiteDatabase db) {
                         DBUtil.dropFtsSyncTriggers(db);
                      }

                      @Override
                      public void onPostMigrate(SupportSQLiteDatabase db) {
                      }

                      @Override
                      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                         // There are three columns, all NOT NULL. The 1 makes the first column the
                         // only primary key column, and the 0s keep the other two outside the key.
                         HashMap<String, TableInfo.Column> _columnsConfigSection = new HashMap(3);
                         _columnsConfigSection.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                         _columnsConfigSection.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                         _columnsConfigSection.put(StringDecoder.decode(""), new TableInfo.Column(StringDecoder.decode(""), StringDecoder.decode(""), true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                         // The expected table has no foreign keys and no indices, so an existing
                         // table that has any of them fails the equals check below.
                         HashSet<TableInfo.ForeignKey> _foreignKeysConfigSection = new HashSet(0);
                         HashSet<TableInfo.Index> _indicesConfigSection = new HashSet(0);
                         TableInfo _infoConfigSection = new TableInfo(StringDecoder.decode(""), _columnsConfigSection, _foreignKeysConfigSection, _indicesConfigSection);
                         TableInfo _existingConfigSection = TableInfo.read(db, StringDecoder.decode(""));
                         // On a mismatch, the message joins a decoded prefix, the expected layout,
                         // a decoded separator and the layout actually read; a match returns a
                         // valid result with no message.
                         return !_infoConfigSection.equals(_existingConfigSection) ? new RoomOpenHelper.ValidationResult(false, StringDecoder.decode("") + _infoConfigSection + StringDecoder.decode("") + _existingConfigSection) : new RoomOpenHelper.ValidationResult(true, null);
                      }
                  },
              StringDecoder.decode(""),
              StringDecoder.decode(""));

      // The helper takes the context and name from the configuration, with the RoomOpenHelper as
      // its callback, and the configuration's factory chooses the concrete SQLite implementation.
      SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
              .name(configuration.name)
              .callback(_openCallback)
              .build();
      return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
   }

   @Override
   public InvalidationTracker createInvalidationTracker() {
      // There are no shadow tables and no views, so the tracker watches only the one table passed
      // by name.
      HashMap<String, String> _shadowTablesMap = new HashMap(0);
      HashMap<String, Set<String>> _viewTables = new HashMap(0);
      return new InvalidationTracker(this, _shadowTablesMap, _viewTables, StringDecoder.decode(""));
   }

   @Override
   public void clearAllTables() {
      // This must not run on the main thread. The statement runs inside a transaction that is
      // marked successful only if it completes, and the finally block ends the transaction either
      // way.
      super.assertNotMainThread();
       SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();

      try {
         super.beginTransaction();
         _db.execSQL(StringDecoder.decode(""));
         super.setTransactionSuccessful();
      } finally {
         super.endTransaction();
         // The query's cursor is closed at once, so only its side effect matters. The last
         // statement runs only when this connection is outside any transaction, so it is skipped
         // while an enclosing transaction is still open.
         _db.query(StringDecoder.decode("")).close();
         if(!_db.inTransaction()) {
            _db.execSQL(StringDecoder.decode(""));
         }

      }

   }

   @Override
   public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
      // The DAO class maps to an empty list, meaning it requires no type converters.
      HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap();
      _typeConvertersMap.put(ConfigSectionDao.class, Collections.emptyList());
      return _typeConvertersMap;
   }

   @Override
   public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
      HashSet _autoMigrationSpecsSet = new HashSet();
      return _autoMigrationSpecsSet;
   }

   @Override
   public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
      // Arrays.asList over a zero-length array gives a fixed-size empty list, so no
      // auto-migrations are offered.
      return Arrays.asList(new Migration[0]);
   }

   @Override
   public ConfigSectionDao getConfigDao() {
      // This is double-checked lazy initialization. The unlocked read covers the common case, and
      // the second check inside the lock stops two threads that both saw null from each creating a
      // DAO.
      if(this._configDao != null) {
         return this._configDao;
      } else {
         synchronized(this) {
            if(this._configDao == null) {
               this._configDao = new ConfigSectionDaoImpl(this);
            }

            return this._configDao;
         }
      }
   }
}
