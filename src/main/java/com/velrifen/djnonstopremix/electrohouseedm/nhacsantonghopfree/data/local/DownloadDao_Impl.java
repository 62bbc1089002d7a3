package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local;

import android.database.Cursor;

import androidx.room.j;
import androidx.room.m;

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Download;
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media;

import io.reactivex.i;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A download row holds only a media id. Listing joins back to media for the song details.
 */
public final class DownloadDao_Impl implements DownloadDao {
  private final j database;

  private final androidx.room.c insertionAdapter;

  private final androidx.room.b_2 deletionAdapter;

  public DownloadDao_Impl(j database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.c<Download>(database) {
      @Override
      public String a() {
        // An id already present is ignored rather than raising a constraint error.
        return "INSERT OR IGNORE INTO `download`(`id`) VALUES (?)";
      }

      @Override
      public void a(androidx.k.a.f stmt, Download value) {
        stmt.a(1, value.getMediaId());
      }
    };
    this.deletionAdapter = new androidx.room.b_2<Download>(database) {
      @Override
      public String a() {
        // Deletion matches on id alone, taken from getMediaId().
        return "DELETE FROM `download` WHERE `id` = ?";
      }

      @Override
      public void a(androidx.k.a.f stmt, Download value) {
        stmt.a(1, value.getMediaId());
      }
    };
  }

  @Override
  public i<Long> insert(final Download download) {
    // The work sits in the Callable, so the database is not touched while insert itself runs.
    return i.b(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // j() is reached only when the insert returns normally. h() in finally runs on both
        // success and exception, so g() and h() stay paired.
        database.g();
        try {
          long _result = insertionAdapter.a(download);
          database.j();
          return _result;
        } finally {
          database.h();
        }
      }
    });
  }

  @Override
  public i<Integer> delete(final Download download) {
    return i.b(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Same pairing as insert: j() only after a normal return, h() always.
        database.g();
        try {
          int _total = 0;
          _total += deletionAdapter.a(download);
          database.j();
          return _total;
        } finally {
          database.h();
        }
      }
    });
  }

  @Override
  public i<List<Media>> getDownloads() {
    // Inner join: download ids with no matching media row are left out of the list.
    final String _sql = "SELECT media.* FROM media INNER JOIN download ON media.id = download.id";
    // The query has no placeholders, so zero arguments are declared.
    final m _statement = m.a(_sql, 0);
    return i.b(new Callable<List<Media>>() {
      @Override
      public List<Media> call() throws Exception {
        final Cursor _cursor = androidx.room.b.b_2.a(database, _statement, false);
        try {
          // Column indexes are looked up by name once, before the row loop.
          final int _cursorIndexOfId = androidx.room.b.a_2.a(_cursor, "id");
          final int _cursorIndexOfSongName = androidx.room.b.a_2.a(_cursor, "song_name");
          final int _cursorIndexOfSongView = androidx.room.b.a_2.a(_cursor, "song_view");
          final int _cursorIndexOfSongDuration = androidx.room.b.a_2.a(_cursor, "song_duration");
          final int _cursorIndexOfSongUrl = androidx.room.b.a_2.a(_cursor, "song_url");
          final int _cursorIndexOfSource = androidx.room.b.a_2.a(_cursor, "source");
          final int _cursorIndexOfCategoryId = androidx.room.b.a_2.a(_cursor, "category_id");
          final int _cursorIndexOfSongImage = androidx.room.b.a_2.a(_cursor, "song_image");
          final int _cursorIndexOfUpdatedAt = androidx.room.b.a_2.a(_cursor, "updated_at");
          // Sized from the row count. With no rows the result is an empty list, not null.
          final List<Media> _result = new ArrayList<Media>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Media _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpSongName;
            _tmpSongName = _cursor.getString(_cursorIndexOfSongName);
            final long _tmpSongView;
            // song_view is read as long; the other numeric columns are read as int.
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
            _tmpSongImage = _cursor.getString(_cursorIndexOfSongImage);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            _item = new Media(_tmpId,_tmpSongName,_tmpSongView,_tmpSongDuration,_tmpSongUrl,_tmpSource,_tmpCategoryId,_tmpSongImage,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor closes in finally even when building a Media throws.
          _cursor.close();
        }
      }

      // One statement is built per getDownloads call and reused on every run of this Callable. It
      // is released only in finalize.
      @Override
      protected void finalize() {
        _statement.a();
      }
    });
  }
}
