/*
 * Implements the Room database behind four tables: forms, categories, request_details and
 * search_histories. It builds the SQLite open helper, whose delegate creates, drops and checks
 * those tables, and it registers the same four names with the invalidation tracker. Room calls
 * createOpenHelper and createInvalidationTracker while the database is being set up. After that,
 * the helper's delegate runs createAllTables on a new file, dropAllTables on a destructive
 * migration and onValidateSchema to check the stored schema. clearAllTables empties all four
 * tables in one transaction, and the four DAO getters each build their DAO once, locking on this
 * instance.
 */
package com.gallator.workspace.database.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.gallator.workspace.database.dao.CategoryEntityDao;
import com.gallator.workspace.database.dao.CategoryEntityDao_Impl;
import com.gallator.workspace.database.dao.FormEntityDao;
import com.gallator.workspace.database.dao.FormEntityDao_Impl;
import com.gallator.workspace.database.dao.RequestDetailDao;
import com.gallator.workspace.database.dao.RequestDetailDao_Impl;
import com.gallator.workspace.database.dao.SearchHistoryDao;
import com.gallator.workspace.database.dao.SearchHistoryDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Each DAO this class hands out receives this database, so its queries and transactions go through
 * the same open helper and invalidation tracker.
 */
public final class SteerDatabase_Impl extends SteerDatabase {
  /**
   * Each DAO field starts null and is assigned at most once inside synchronized(this). Volatile
   * lets the getter's unlocked first read see a fully built instance created by another thread.
   */
  private volatile CategoryEntityDao _categoryEntityDao;

  private volatile FormEntityDao _formEntityDao;

  private volatile RequestDetailDao _requestDetailDao;

  private volatile SearchHistoryDao _searchHistoryDao;

  @Override // androidx.room.RoomDatabase
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
      // The 2 given to the Delegate is the schema version that RoomOpenHelper compares with the
      // file's stored version to decide whether migrations run. The first hash string passed after
      // the delegate must equal the one that createAllTables writes into room_master_table.
      RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      public void createAllTables(SupportSQLiteDatabase _db) {
          // In forms, id is the only NOT NULL column and the sole primary key. There are no
          // foreign keys or indices, which matches the empty sets that onValidateSchema expects.
          _db.execSQL("CREATE TABLE IF NOT EXISTS `forms` (`id` TEXT NOT NULL, `name` TEXT, `Json` TEXT, `categoryId` TEXT, `sectionsReadOnly` TEXT, `sectionsHidden` TEXT, `categoryName` TEXT, `sourceProcessSchema` TEXT, `ticketSourceId` TEXT, `user_id` TEXT, PRIMARY KEY(`id`))");
          _db.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`id` TEXT NOT NULL, `title` TEXT, `user_id` TEXT, PRIMARY KEY(`id`))");
          // Unlike the other tables, request_details uses an autoincrementing integer key.
          // approvalStatus, monitoredState and is_draft are NOT NULL integers, so every inserted
          // row needs values for them.
          _db.execSQL("CREATE TABLE IF NOT EXISTS `request_details` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `approvalStatus` INTEGER NOT NULL, `categoryId` TEXT, `categoryName` TEXT, `createdById` TEXT, `createddate` TEXT, `description` TEXT, `details` TEXT, `lookupGridTableJson` TEXT, `modifiedDate` TEXT, `monitoredState` INTEGER NOT NULL, `parentticketid` TEXT, `schemaValues` TEXT, `sourceName` TEXT, `tenantId` TEXT, `ticketSubject` TEXT, `title` TEXT, `ticketSourceId` TEXT, `user_id` TEXT, `is_draft` INTEGER NOT NULL)");
          _db.execSQL("CREATE TABLE IF NOT EXISTS `search_histories` (`id` TEXT NOT NULL, `dataType` INTEGER NOT NULL, `title` TEXT, `userId` TEXT, `favoriteId` TEXT, PRIMARY KEY(`id`))");
          // room_master_table holds a single row with id 42 storing the schema hash. INSERT OR
          // REPLACE keeps it at one row if this runs again.
          _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
          _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8a9de3040696bd1461aa1f0751cc4ad0')");
      }

      // Drops only the four entity tables and leaves room_master_table in place. It then tells
      // each registered callback about the destructive migration, passing the same connection.
      public void dropAllTables(SupportSQLiteDatabase _db) {
          _db.execSQL("DROP TABLE IF EXISTS `forms`");
          _db.execSQL("DROP TABLE IF EXISTS `categories`");
          _db.execSQL("DROP TABLE IF EXISTS `request_details`");
          _db.execSQL("DROP TABLE IF EXISTS `search_histories`");
          // mCallbacks is null when the builder registered no callbacks. Otherwise callbacks are
          // visited by index in registration order, and the same pattern repeats in onCreate and
          // onOpen.
          if (SteerDatabase_Impl.this.mCallbacks != null) {
              int _size = SteerDatabase_Impl.this.mCallbacks.size();
              for (int _i = 0; _i < _size; _i++) {
                  ((RoomDatabase.Callback)SteerDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
              }
          }
      }

      // Only forwards to the callbacks, because RoomOpenHelper has already run createAllTables
      // before this hook, so the tables exist when callbacks see the database.
      protected void onCreate(SupportSQLiteDatabase _db) {
          if (SteerDatabase_Impl.this.mCallbacks != null) {
              int _size = SteerDatabase_Impl.this.mCallbacks.size();
              for (int _i = 0; _i < _size; _i++) {
                  ((RoomDatabase.Callback)SteerDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
              }
          }
      }

      public void onOpen(SupportSQLiteDatabase _db) {
          // The connection is stored and the invalidation tracker is set up before any callback
          // runs. Callbacks that query or observe tables therefore find the database already
          // wired.
          SteerDatabase_Impl.this.mDatabase = _db;
          SteerDatabase_Impl.this.internalInitInvalidationTracker(_db);
          if (SteerDatabase_Impl.this.mCallbacks != null) {
              int _size = SteerDatabase_Impl.this.mCallbacks.size();
              for (int _i = 0; _i < _size; _i++) {
                  ((RoomDatabase.Callback)SteerDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
              }
          }
      }

      public void onPreMigrate(SupportSQLiteDatabase _db) {
          // Runs before any migration step, so those steps start without sync triggers left on the
          // connection.
          DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing happens after migrations here; the schema is checked separately by
      // onValidateSchema.
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected TableInfo for each table, reads the real one with TableInfo.read and
      // compares the two. Tables are checked in the order forms, categories, request_details,
      // search_histories, and the first mismatch returns a failure, so a message names only one
      // table. A table that was later dropped by hand would also fail the check, because the read
      // result would not match.
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
          Map<String, TableInfo.Column> _columnsForms = new HashMap<>(10);
          // The Column arguments are the name, the type affinity, the not-null flag and the
          // primary-key position, followed by a null default. Here id is the only not-null column
          // and the only one with a position of 1; every other column uses position 0.
          _columnsForms.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
          _columnsForms.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
          _columnsForms.put("Json", new TableInfo.Column("Json", "TEXT", false, 0, null, 1));
          _columnsForms.put("categoryId", new TableInfo.Column("categoryId", "TEXT", false, 0, null, 1));
          _columnsForms.put("sectionsReadOnly", new TableInfo.Column("sectionsReadOnly", "TEXT", false, 0, null, 1));
          _columnsForms.put("sectionsHidden", new TableInfo.Column("sectionsHidden", "TEXT", false, 0, null, 1));
          _columnsForms.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0, null, 1));
          _columnsForms.put("sourceProcessSchema", new TableInfo.Column("sourceProcessSchema", "TEXT", false, 0, null, 1));
          _columnsForms.put("ticketSourceId", new TableInfo.Column("ticketSourceId", "TEXT", false, 0, null, 1));
          _columnsForms.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, 1));
          // Empty sets make the check strict: an existing forms table that gained any foreign key
          // or index would no longer be equal and would fail.
          Set<TableInfo.ForeignKey> _foreignKeysForms = new HashSet<>(0);
          Set<TableInfo.Index> _indicesForms = new HashSet<>(0);
          TableInfo _infoForms = new TableInfo("forms", _columnsForms, _foreignKeysForms, _indicesForms);
          TableInfo _existingForms = TableInfo.read(_db, "forms");
          if (!_infoForms.equals(_existingForms)) {
              // The failure text names the table and its entity class, then prints the expected
              // and the found TableInfo on separate lines, so the column that differs can be read
              // straight from the log.
              return new RoomOpenHelper.ValidationResult(false, "forms(com.gallator.workspace.database.entity.FormEntity).\n Expected:\n" + _infoForms + "\n Found:\n" + _existingForms);
          }
          Map<String, TableInfo.Column> _columnsCategories = new HashMap<>(3);
          _columnsCategories.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
          _columnsCategories.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
          _columnsCategories.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, 1));
          Set<TableInfo.ForeignKey> _foreignKeysCategories = new HashSet<>(0);
          Set<TableInfo.Index> _indicesCategories = new HashSet<>(0);
          TableInfo _infoCategories = new TableInfo("categories", _columnsCategories, _foreignKeysCategories, _indicesCategories);
          TableInfo _existingCategories = TableInfo.read(_db, "categories");
          if (!_infoCategories.equals(_existingCategories)) {
              return new RoomOpenHelper.ValidationResult(false, "categories(com.gallator.workspace.database.entity.CategoryEntity).\n Expected:\n" + _infoCategories + "\n Found:\n" + _existingCategories);
          }
          Map<String, TableInfo.Column> _columnsRequestDetails = new HashMap<>(20);
          // Marked not null with primary-key position 1 to match the INTEGER PRIMARY KEY
          // AUTOINCREMENT NOT NULL column in createAllTables.
          _columnsRequestDetails.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
          // approvalStatus, monitoredState and is_draft are the only not-null non-key columns in
          // this table, and they mirror the NOT NULL integers in the CREATE statement.
          _columnsRequestDetails.put("approvalStatus", new TableInfo.Column("approvalStatus", "INTEGER", true, 0, null, 1));
          _columnsRequestDetails.put("categoryId", new TableInfo.Column("categoryId", "TEXT", false, 0, null, 1));
          _columnsRequestDetails.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0, null, 1));
          _columnsRequestDetails.put("createdById", new TableInfo.Column("createdById", "TEXT", false, 0, null, 1));
          _columnsRequestDetails.put("createddate", new TableInfo.Column("createddate", "TEXT", false, 0, null, 1));
          _columnsRequestDetails.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
          _columnsRequestDetails.put("details", new TableInfo.Column("details", "TEXT", false, 0, null, 1));
          _columnsRequestDetails.put("lookupGridTableJson", new TableInfo.Column("lookupGridTableJson", "TEXT", false, 0, null, 1));
          _columnsRequestDetails.put("modifiedDate", new TableInfo.Column("modifiedDate", "TEXT", false, 0, null, 1));
          _columnsRequestDetails.put("monitoredState", new TableInfo.Column("monitoredState", "INTEGER", true, 0, null, 1));
          _columnsRequestDetails.put("parentticketid", new TableInfo.Column("parentticketid", "TEXT", false, 0, null, 1));
          _columnsRequestDetails.put("schemaValues", new TableInfo.Column("schemaValues", "TEXT", false, 0, null, 1));
          _columnsRequestDetails.put("sourceName", new TableInfo.Column("sourceName", "TEXT", false, 0, null, 1));
          _columnsRequestDetails.put("tenantId", new TableInfo.Column("tenantId", "TEXT", false, 0, null, 1));
          _columnsRequestDetails.put("ticketSubject", new TableInfo.Column("ticketSubject", "TEXT", false, 0, null, 1));
          _columnsRequestDetails.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
          _columnsRequestDetails.put("ticketSourceId", new TableInfo.Column("ticketSourceId", "TEXT", false, 0, null, 1));
          _columnsRequestDetails.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, 1));
          _columnsRequestDetails.put("is_draft", new TableInfo.Column("is_draft", "INTEGER", true, 0, null, 1));
          Set<TableInfo.ForeignKey> _foreignKeysRequestDetails = new HashSet<>(0);
          Set<TableInfo.Index> _indicesRequestDetails = new HashSet<>(0);
          TableInfo _infoRequestDetails = new TableInfo("request_details", _columnsRequestDetails, _foreignKeysRequestDetails, _indicesRequestDetails);
          TableInfo _existingRequestDetails = TableInfo.read(_db, "request_details");
          if (!_infoRequestDetails.equals(_existingRequestDetails)) {
              return new RoomOpenHelper.ValidationResult(false, "request_details(com.gallator.workspace.database.entity.RequestDetailEntity).\n Expected:\n" + _infoRequestDetails + "\n Found:\n" + _existingRequestDetails);
          }
          Map<String, TableInfo.Column> _columnsSearchHistories = new HashMap<>(5);
          // search_histories keys on a text id like forms and categories, and here dataType is the
          // only other not-null column.
          _columnsSearchHistories.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
          _columnsSearchHistories.put("dataType", new TableInfo.Column("dataType", "INTEGER", true, 0, null, 1));
          _columnsSearchHistories.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
          _columnsSearchHistories.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
          _columnsSearchHistories.put("favoriteId", new TableInfo.Column("favoriteId", "TEXT", false, 0, null, 1));
          Set<TableInfo.ForeignKey> _foreignKeysSearchHistories = new HashSet<>(0);
          Set<TableInfo.Index> _indicesSearchHistories = new HashSet<>(0);
          TableInfo _infoSearchHistories = new TableInfo("search_histories", _columnsSearchHistories, _foreignKeysSearchHistories, _indicesSearchHistories);
          TableInfo _existingSearchHistories = TableInfo.read(_db, "search_histories");
          if (!_infoSearchHistories.equals(_existingSearchHistories)) {
              return new RoomOpenHelper.ValidationResult(false, "search_histories(com.gallator.workspace.database.entity.SearchHistoryEntity).\n Expected:\n" + _infoSearchHistories + "\n Found:\n" + _existingSearchHistories);
          }
          // Reached only when all four tables matched exactly.
          return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8a9de3040696bd1461aa1f0751cc4ad0", "0bed80dbbbc374482afd67a189bd63f1");
    // The RoomOpenHelper becomes the SQLite callback, and config.name picks the database file. The
    // factory in config decides which concrete helper is returned.
    SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openHelper).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override // androidx.room.RoomDatabase
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views are declared, so both maps stay empty. Only the four table names
    // are tracked, and a write to any of them marks the observers of that table as invalid.
    HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
    String[] _strArr = {"forms", "categories", "request_details", "search_histories"};
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, _strArr);
  }

  /**
   * Deletes every row but keeps the tables and the schema hash, so the next open still passes
   * validation.
   */
  public void clearAllTables() {
      // Rejects a call made on the main thread unless the builder allowed main-thread queries.
      super.assertNotMainThread();
      SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
      try {
          super.beginTransaction();
          _db.execSQL("DELETE FROM `forms`");
          _db.execSQL("DELETE FROM `categories`");
          _db.execSQL("DELETE FROM `request_details`");
          _db.execSQL("DELETE FROM `search_histories`");
          // Marked successful only after all four deletes succeed. If any delete throws,
          // endTransaction rolls all of them back.
          super.setTransactionSuccessful();
      } finally {
          super.endTransaction();
          // Runs in finally, so it happens even after a failed delete. A full WAL checkpoint
          // copies the log into the main file, and the returned cursor is closed at once because
          // its rows are not used.
          _db.query("PRAGMA wal_checkpoint(FULL)").close();
          // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction on
          // this connection is still open.
          if (!_db.inTransaction()) {
              _db.execSQL("VACUUM");
          }
      }
  }

  @Override // com.gallator.workspace.database.room.SteerDatabase
  public FormEntityDao formEntityDao() {
      FormEntityDao formEntityDao;
      if (this._formEntityDao != null) {
          return this._formEntityDao;
      }
      // All four getters lock on this same database instance, so two threads racing the first call
      // build only one FormEntityDao_Impl.
      synchronized (this) {
          if (this._formEntityDao == null) {
              this._formEntityDao = new FormEntityDao_Impl(this);
          }
          formEntityDao = this._formEntityDao;
      }
      return formEntityDao;
  }

  @Override // com.gallator.workspace.database.room.SteerDatabase
  public CategoryEntityDao categoryEntityDao() {
      CategoryEntityDao categoryEntityDao;
      if (this._categoryEntityDao != null) {
          return this._categoryEntityDao;
      }
      synchronized (this) {
          if (this._categoryEntityDao == null) {
              this._categoryEntityDao = new CategoryEntityDao_Impl(this);
          }
          categoryEntityDao = this._categoryEntityDao;
      }
      return categoryEntityDao;
  }

  @Override // com.gallator.workspace.database.room.SteerDatabase
  public RequestDetailDao requestDetailDao() {
      RequestDetailDao requestDetailDao;
      if (this._requestDetailDao != null) {
          return this._requestDetailDao;
      }
      synchronized (this) {
          if (this._requestDetailDao == null) {
              this._requestDetailDao = new RequestDetailDao_Impl(this);
          }
          requestDetailDao = this._requestDetailDao;
      }
      return requestDetailDao;
  }

  @Override // com.gallator.workspace.database.room.SteerDatabase
  public SearchHistoryDao searchHistoryDao() {
      SearchHistoryDao searchHistoryDao;
      if (this._searchHistoryDao != null) {
          return this._searchHistoryDao;
      }
      synchronized (this) {
          if (this._searchHistoryDao == null) {
              // Receives this database, so search history queries use the same open helper and
              // invalidation tracker as the other DAOs.
              this._searchHistoryDao = new SearchHistoryDao_Impl(this);
          }
          searchHistoryDao = this._searchHistoryDao;
      }
      return searchHistoryDao;
  }
}
