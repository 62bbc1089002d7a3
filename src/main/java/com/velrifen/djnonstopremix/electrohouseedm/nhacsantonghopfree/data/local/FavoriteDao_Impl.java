/*
 * Keeps the favorite table, a set of media ids, and reads it back. insert() and delete() each run
 * one adapter call in its own transaction. getFavorites() joins favorite with media to rebuild
 * full Media rows, and isFavorite() counts the rows holding one id. All four return a Single that
 * touches the database only when subscribed, and again on each subscription.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Favorite;
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class FavoriteDao_Impl implements FavoriteDao {
  private final RoomDatabase database;

  private final androidx.room.EntityInsertionAdapter insertionAdapter;

  private final androidx.room.EntityDeletionOrUpdateAdapter deletionAdapter;

  public FavoriteDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<Favorite>(database) {
      @Override
      public String createQuery() {
        // Unlike the download table, an id already present is kept as it is; on Android's SQLite
        // the insert then reports -1 as its row id.
        return "INSERT OR IGNORE INTO `favorite`(`id`) VALUES (?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Favorite value) {
        // The key is the media id, matched against media.id in getFavorites().
        stmt.bindLong(1, value.getMediaId());
      }
    };
    // Deletes by the bound media id alone.
    this.deletionAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<Favorite>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `favorite` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Favorite value) {
        stmt.bindLong(1, value.getMediaId());
      }
    };
  }

  @Override
  public Single<Long> insert(final Favorite favorite) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // setTransactionSuccessful() is reached only when the insert returns normally. endTransaction() in finally runs either way,
        // keeping beginTransaction() and endTransaction() paired.
        database.beginTransaction();
        try {
          // For a new row this is the media id, since id is the table's single INTEGER primary
          // key.
          long _result = insertionAdapter.insertAndReturnId(favorite);
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Integer> delete(final Favorite favorite) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Same pairing as insert: setTransactionSuccessful() only after a normal return, endTransaction() always.
        database.beginTransaction();
        try {
          int _total = 0;
          // handle() gives the rows deleted: 1 for a stored id, 0 otherwise.
          _total += deletionAdapter.handle(favorite);
          database.setTransactionSuccessful();
          return _total;
        } finally {
          database.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<List<Media>> getFavorites() {
    // The inner join leaves out favorite ids with no media row, and without ORDER BY the order is
    // not fixed.
    final String _sql = "SELECT media.* FROM media INNER JOIN favorite ON media.id = favorite.id";
    // Acquired once per getFavorites() call, reused by every subscription, and released only in
    // finalize().
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<Media>>() {
      @Override
      public List<Media> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false);
        try {
          // Column indices are looked up by name before the loop; a missing column throws
          // IllegalArgumentException.
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSongName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "song_name");
          final int _cursorIndexOfSongView = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "song_view");
          final int _cursorIndexOfSongDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "song_duration");
          final int _cursorIndexOfSongUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "song_url");
          final int _cursorIndexOfSource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfCategoryId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
          final int _cursorIndexOfSongImage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "song_image");
          final int _cursorIndexOfUpdatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          // Sized to the row count; no favorites gives an empty list.
          final List<Media> _result = new ArrayList<Media>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Media _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpSongName;
            _tmpSongName = _cursor.getString(_cursorIndexOfSongName);
            final long _tmpSongView;
            _tmpSongView = _cursor.getLong(_cursorIndexOfSongView);
            final int _tmpSongDuration;
            _tmpSongDuration = _cursor.getInt(_cursorIndexOfSongDuration);
            final String _tmpSongUrl;
            _tmpSongUrl = _cursor.getString(_cursorIndexOfSongUrl);
            final String _tmpSource;
            _tmpSource = _cursor.getString(_cursorIndexOfSource);
            final int _tmpCategoryId;
            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            final String _tmpSongImage;
            // The column is nullable, so the Media may get a null image.
            _tmpSongImage = _cursor.getString(_cursorIndexOfSongImage);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            // Arguments follow media column order; two same-typed fields swapped would still
            // compile.
            _item = new Media(_tmpId,_tmpSongName,_tmpSongView,_tmpSongDuration,_tmpSongUrl,_tmpSource,_tmpCategoryId,_tmpSongImage,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed on every path, including a throw while reading rows.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement returns to Room's pool only when the callable is garbage collected.
        _statement.release();
      }
    });
  }

  @Override
  public Single<Integer> isFavorite(final int mediaId) {
    // COUNT(*) always yields one row, and since id is the primary key the value is 0 or 1. For
    // example, it is 1 after insert() of that id and 0 after delete().
    final String _sql = "SELECT COUNT(*) FROM favorite WHERE id = ?";
    // One bind slot, for the ? in the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // mediaId is bound when isFavorite is called, not when the Callable runs, so every run uses
    // that same value.
    _statement.bindLong(1, mediaId);
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false);
        try {
          final Integer _result;
          // moveToFirst() would fail only on an empty cursor, which COUNT(*) never returns, so in
          // practice the count is read.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            // A COUNT(*) value is never NULL, so this branch leads only to the throw below.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          // A Single cannot emit null, so the empty case is sent as EmptyResultSetException
          // through its error path.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor is closed even when the exception above is thrown.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Same late release as in getFavorites().
        _statement.release();
      }
    });
  }
}
