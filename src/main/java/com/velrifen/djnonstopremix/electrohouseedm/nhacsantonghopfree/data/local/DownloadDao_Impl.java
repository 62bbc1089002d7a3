/*
 * Keeps the download table, a set of media ids, and reads it back as songs. insert() and delete()
 * each run one adapter call inside its own transaction, and getDownloads() joins download with
 * media to rebuild full Media rows. Each method returns a Single that does no database work until
 * subscribed and repeats that work on each subscription.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Download;
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class DownloadDao_Impl implements DownloadDao {
  private final RoomDatabase database;

  /**
   * Built once here and shared by every insert() call.
   */
  private final androidx.room.EntityInsertionAdapter insertionAdapter;

  private final androidx.room.EntityDeletionOrUpdateAdapter deletionAdapter;

  public DownloadDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<Download>(database) {
      @Override
      public String createQuery() {
        // An id already present is replaced rather than raising a constraint error.
        return "INSERT OR REPLACE INTO `download`(`id`) VALUES (?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Download value) {
        // The row key is the media id, so a download row matches the media row with the same id.
        stmt.bindLong(1, value.getMediaId());
      }
    };
    // Matches rows by id alone, so only the media id of the passed Download matters.
    this.deletionAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<Download>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `download` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Download value) {
        stmt.bindLong(1, value.getMediaId());
      }
    };
  }

  @Override
  public Single<Long> insert(final Download download) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // setTransactionSuccessful() is reached only when the insert returns normally. endTransaction() in finally runs on both
        // success and exception, so beginTransaction() and endTransaction() stay paired.
        database.beginTransaction();
        try {
          // Because id is the table's single INTEGER primary key, the returned row id is the media
          // id itself.
          long _result = insertionAdapter.insertAndReturnId(download);
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Integer> delete(final Download download) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Same pairing as insert: setTransactionSuccessful() only after a normal return, endTransaction() always.
        database.beginTransaction();
        try {
          int _total = 0;
          // handle() returns the rows removed: 1 when the id was stored, 0 when it was not.
          _total += deletionAdapter.handle(download);
          database.setTransactionSuccessful();
          return _total;
        } finally {
          database.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<List<Media>> getDownloads() {
    // The inner join drops download ids with no matching media row, and with no ORDER BY the row
    // order is not fixed.
    final String _sql = "SELECT media.* FROM media INNER JOIN download ON media.id = download.id";
    // Acquired once per getDownloads() call with no arguments, reused by every subscription, and
    // handed back only in finalize().
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<Media>>() {
      @Override
      public List<Media> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false);
        try {
          // Indices are looked up by name once before the loop; a missing column throws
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
          // Sized to the row count; no matching rows gives an empty list, not an error.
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
            // song_image is the one nullable column, so this may be null, and the Media then
            // carries no image.
            _tmpSongImage = _cursor.getString(_cursorIndexOfSongImage);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            // Arguments follow the media column order; swapping two of the same type would still
            // compile and silently mix fields.
            _item = new Media(_tmpId,_tmpSongName,_tmpSongView,_tmpSongDuration,_tmpSongUrl,_tmpSource,_tmpCategoryId,_tmpSongImage,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Runs even if building a row throws, so the cursor is never left open.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is released only when the callable is garbage collected, not after
        // each run.
        _statement.release();
      }
    });
  }
}
