/*
 * Defines the four-table SQLite schema (media, category, favorite, download) and wires it into
 * Room. createOpenHelper() gives RoomOpenHelper a delegate that creates or drops the tables and
 * runs registered callbacks on create and open. After a migration, the delegate checks each live
 * table against its expected shape and throws on the first mismatch. The invalidation tracker
 * watches the same four tables, clearAllTables() empties them in one transaction, and each DAO
 * getter builds its DAO at most once per database instance using double-checked locking on a
 * volatile field.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local;

import androidx.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class DatabaseApp_Impl extends DatabaseApp {

    /**
     * Volatile so that a thread taking the unlocked fast path in a getter sees a fully built DAO
     * published under the lock by another thread.
     */
    private volatile MediaDao mediaDao;
  /**
   * Holds the CategoryDao_Impl returned by getSupportDao().
   */
  private volatile SupportDao categoryDao;
  private volatile FavoriteDao favoriteDao;
  private volatile DownloadDao downloadDao;

  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
    // The integer is the schema version. Changing a table below without raising it makes the check
    // in validateMigration() fail on existing installs.
    final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // song_image is the only nullable media column; validateMigration() marks it notNull
        // false, and the two descriptions must stay identical.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `media` (`id` INTEGER NOT NULL, `song_name` TEXT NOT NULL, `song_view` INTEGER NOT NULL, `song_duration` INTEGER NOT NULL, `song_url` TEXT NOT NULL, `source` TEXT NOT NULL, `category_id` INTEGER NOT NULL, `song_image` TEXT, `updated_at` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Only category_description is nullable here, mirrored in validateMigration().
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category` (`id` INTEGER NOT NULL, `category_name` TEXT NOT NULL, `category_thumbnail` TEXT NOT NULL, `category_description` TEXT, `category_status` INTEGER NOT NULL, `category_app` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `created_at` TEXT NOT NULL, `updated_at` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // favorite and download store just a media id each; the DAOs join them to media.id to get
        // songs.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favorite` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `download` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Room's own bookkeeping table, left out of dropAllTables() and of the validation below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored hash must equal the first hash string passed to RoomOpenHelper below; OR
        // REPLACE overwrites row 42 if it already exists.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d0acc4438ace1bd6f10dd234eecb143d\")");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Drops the four entity tables only; room_master_table stays.
        _db.execSQL("DROP TABLE IF EXISTS `media`");
        _db.execSQL("DROP TABLE IF EXISTS `category`");
        _db.execSQL("DROP TABLE IF EXISTS `favorite`");
        _db.execSQL("DROP TABLE IF EXISTS `download`");
      }

      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // mCallbacks may be null. When present, its callbacks run in list order.
        if (DatabaseApp_Impl.this.mCallbacks != null) {
          int _size = DatabaseApp_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            DatabaseApp_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The field is set before internalInitInvalidationTracker(_db) and the callbacks run, so they already see this handle.
        DatabaseApp_Impl.this.mDatabase = _db;
        DatabaseApp_Impl.this.internalInitInvalidationTracker(_db);
        if (DatabaseApp_Impl.this.mCallbacks != null) {
          int _size = DatabaseApp_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            DatabaseApp_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Runs before migration steps to drop Room's FTS sync triggers; none of the four tables
        // here is an FTS table.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Column arguments are name, SQL type, notNull and primary-key position, where 1 marks the
        // single key column and 0 any other column.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsMedia = new HashMap<String, androidx.room.util.TableInfo.Column>(9);
        _columnsMedia.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMedia.put("song_name", new androidx.room.util.TableInfo.Column("song_name", "TEXT", true, 0));
        _columnsMedia.put("song_view", new androidx.room.util.TableInfo.Column("song_view", "INTEGER", true, 0));
        _columnsMedia.put("song_duration", new androidx.room.util.TableInfo.Column("song_duration", "INTEGER", true, 0));
        _columnsMedia.put("song_url", new androidx.room.util.TableInfo.Column("song_url", "TEXT", true, 0));
        _columnsMedia.put("source", new androidx.room.util.TableInfo.Column("source", "TEXT", true, 0));
        _columnsMedia.put("category_id", new androidx.room.util.TableInfo.Column("category_id", "INTEGER", true, 0));
        _columnsMedia.put("song_image", new androidx.room.util.TableInfo.Column("song_image", "TEXT", false, 0));
        _columnsMedia.put("updated_at", new androidx.room.util.TableInfo.Column("updated_at", "TEXT", true, 0));
        // Empty sets: the table is expected to carry no foreign keys and no indices.
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysMedia = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesMedia = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoMedia = new androidx.room.util.TableInfo("media", _columnsMedia, _foreignKeysMedia, _indicesMedia);
        // Reads the live definition from the open database; a table that does not exist has no
        // columns and so fails the comparison.
        final androidx.room.util.TableInfo _existingMedia = androidx.room.util.TableInfo.read(_db, "media");
        // Throws with both definitions in the message; tables are checked in the order media,
        // category, favorite, download, so only the first bad one is reported.
        if (!_infoMedia.equals(_existingMedia)) {
          throw new IllegalStateException("Migration didn't properly handle media(com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media).\n"
                  + " Expected:\n" + _infoMedia + "\n"
                  + " Found:\n" + _existingMedia);
        }
        // Same check for category; its nine entries must match the CREATE TABLE above column for
        // column.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsCategory = new HashMap<String, androidx.room.util.TableInfo.Column>(9);
        _columnsCategory.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCategory.put("category_name", new androidx.room.util.TableInfo.Column("category_name", "TEXT", true, 0));
        _columnsCategory.put("category_thumbnail", new androidx.room.util.TableInfo.Column("category_thumbnail", "TEXT", true, 0));
        _columnsCategory.put("category_description", new androidx.room.util.TableInfo.Column("category_description", "TEXT", false, 0));
        _columnsCategory.put("category_status", new androidx.room.util.TableInfo.Column("category_status", "INTEGER", true, 0));
        _columnsCategory.put("category_app", new androidx.room.util.TableInfo.Column("category_app", "INTEGER", true, 0));
        _columnsCategory.put("sort", new androidx.room.util.TableInfo.Column("sort", "INTEGER", true, 0));
        _columnsCategory.put("created_at", new androidx.room.util.TableInfo.Column("created_at", "TEXT", true, 0));
        _columnsCategory.put("updated_at", new androidx.room.util.TableInfo.Column("updated_at", "TEXT", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysCategory = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesCategory = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoCategory = new androidx.room.util.TableInfo("category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final androidx.room.util.TableInfo _existingCategory = androidx.room.util.TableInfo.read(_db, "category");
        if (!_infoCategory.equals(_existingCategory)) {
          throw new IllegalStateException("Migration didn't properly handle category(com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Category).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        // favorite expects only the integer key id.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsFavorite = new HashMap<String, androidx.room.util.TableInfo.Column>(1);
        _columnsFavorite.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysFavorite = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesFavorite = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoFavorite = new androidx.room.util.TableInfo("favorite", _columnsFavorite, _foreignKeysFavorite, _indicesFavorite);
        final androidx.room.util.TableInfo _existingFavorite = androidx.room.util.TableInfo.read(_db, "favorite");
        if (!_infoFavorite.equals(_existingFavorite)) {
          throw new IllegalStateException("Migration didn't properly handle favorite(com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Favorite).\n"
                  + " Expected:\n" + _infoFavorite + "\n"
                  + " Found:\n" + _existingFavorite);
        }
        // download is checked the same way as favorite.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsDownload = new HashMap<String, androidx.room.util.TableInfo.Column>(1);
        _columnsDownload.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysDownload = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesDownload = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoDownload = new androidx.room.util.TableInfo("download", _columnsDownload, _foreignKeysDownload, _indicesDownload);
        final androidx.room.util.TableInfo _existingDownload = androidx.room.util.TableInfo.read(_db, "download");
        if (!_infoDownload.equals(_existingDownload)) {
          throw new IllegalStateException("Migration didn't properly handle download(com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Download).\n"
                  + " Expected:\n" + _infoDownload + "\n"
                  + " Found:\n" + _existingDownload);
        }
      }

      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
      }
    }, "d0acc4438ace1bd6f10dd234eecb143d", "e6c57f592d514b6a5eaabdcb5aad3b7a");
    // Registers openHelper as the callback for a helper under the configured context and name,
    // then lets the configured factory build that helper. The schema work above happens through
    // this callback when the database is first opened.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected androidx.room.InvalidationTracker createInvalidationTracker() {
    // The list of table names must name the same four tables that createOpenHelper() creates. Keep the two lists
    // in step.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // There are no FTS shadow tables and no views, so both maps stay empty.
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Writes to these tables mark them invalid so observers of queries over them can be notified.
    return new androidx.room.InvalidationTracker(this, _shadowTablesMap, _viewTables, "media","category","favorite","download");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since four deletes plus VACUUM can block for a long
    // time.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four deletes commit together; if any throws, none take effect and the exception
      // reaches the caller after the finally block.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `media`");
      _db.execSQL("DELETE FROM `category`");
      _db.execSQL("DELETE FROM `favorite`");
      _db.execSQL("DELETE FROM `download`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // With the transaction ended, a full WAL checkpoint copies logged pages back into the main
      // file; the cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM is not allowed inside a transaction, so it is skipped when an outer transaction is
      // still open, for example when this call is nested in one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MediaDao getMediaDao() {
    // Fast path with no locking once the DAO exists.
    if (mediaDao != null) {
      return mediaDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so two threads that both saw null build only one
        // MediaDaoImpl.
        if(mediaDao == null) {
          mediaDao = new MediaDaoImpl(this);
        }
        return mediaDao;
      }
    }
  }

  @Override
  public SupportDao getSupportDao() {
    // Same double-checked pattern as getMediaDao().
    if (categoryDao != null) {
      return categoryDao;
    } else {
      synchronized(this) {
        if(categoryDao == null) {
          categoryDao = new CategoryDao_Impl(this);
        }
        return categoryDao;
      }
    }
  }

  @Override
  public FavoriteDao getFavoriteDao() {
    // Same pattern; one FavoriteDao_Impl per database instance.
    if (favoriteDao != null) {
      return favoriteDao;
    } else {
      synchronized(this) {
        if(favoriteDao == null) {
          favoriteDao = new FavoriteDao_Impl(this);
        }
        return favoriteDao;
      }
    }
  }

  @Override
  public DownloadDao getDownloadDao() {
    // Same pattern; one DownloadDao_Impl per database instance.
    if (downloadDao != null) {
      return downloadDao;
    } else {
      synchronized(this) {
        if(downloadDao == null) {
          downloadDao = new DownloadDao_Impl(this);
        }
        return downloadDao;
      }
    }
  }
}
