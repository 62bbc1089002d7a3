package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.j;
import androidx.room.m;

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Favorite;
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media;

import io.reactivex.i;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A favorite row holds only a media id. Listing joins back to media for the song details.
 */
public final class FavoriteDao_Impl implements FavoriteDao {
  private final j database;

  private final androidx.room.c insertionAdapter;

  private final androidx.room.b_2 deletionAdapter;

  public FavoriteDao_Impl(j database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.c<Favorite>(database) {
      @Override
      public String a() {
        // Marking a song twice is ignored; the existing row stays.
        return "INSERT OR IGNORE INTO `favorite`(`id`) VALUES (?)";
      }

      @Override
      public void a(androidx.k.a.f stmt, Favorite value) {
        stmt.a(1, value.getMediaId());
      }
    };
    this.deletionAdapter = new androidx.room.b_2<Favorite>(database) {
      @Override
      public String a() {
        // Deletion matches on id alone, taken from getMediaId().
        return "DELETE FROM `favorite` WHERE `id` = ?";
      }

      @Override
      public void a(androidx.k.a.f stmt, Favorite value) {
        stmt.a(1, value.getMediaId());
      }
    };
  }

  @Override
  public i<Long> insert(final Favorite favorite) {
    // The work sits in the Callable, so the database is not touched while insert itself runs.
    return i.b(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // j() is reached only when the insert returns normally. h() in finally runs either way,
        // keeping g() and h() paired.
        database.g();
        try {
          long _result = insertionAdapter.a(favorite);
          database.j();
          return _result;
        } finally {
          database.h();
        }
      }
    });
  }

  @Override
  public i<Integer> delete(final Favorite favorite) {
    return i.b(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Same pairing as insert: j() only after a normal return, h() always.
        database.g();
        try {
          int _total = 0;
          _total += deletionAdapter.a(favorite);
          database.j();
          return _total;
        } finally {
          database.h();
        }
      }
    });
  }

  @Override
  public i<List<Media>> getFavorites() {
    // Inner join: favorite ids with no matching media row are left out of the list.
    final String _sql = "SELECT media.* FROM media INNER JOIN favorite ON media.id = favorite.id";
    final m _statement = m.a(_sql, 0);
    return i.b(new Callable<List<Media>>() {
      @Override
      public List<Media> call() throws Exception {
        final Cursor _cursor = androidx.room.b.b_2.a(database, _statement, false);
        try {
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

      // The statement is reused on every run of this Callable and released only in finalize.
      @Override
      protected void finalize() {
        _statement.a();
      }
    });
  }

  @Override
  public i<Integer> deleteById(final int mediaId) {
    final String _sql = "SELECT COUNT(*) FROM favorite WHERE id = ?";
    final m _statement = m.a(_sql, 1);
    // mediaId is bound when deleteById is called, not when the Callable runs, so every run uses
    // that same value.
    _statement.a(1, mediaId);
    return i.b(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = androidx.room.b.b_2.a(database, _statement, false);
        try {
          final Integer _result;
          // Only the first row's first column is read.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          // No row, or a NULL in that column, ends in EmptyResultSetException rather than a null
          // result.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.b());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.a();
      }
    });
  }
}
