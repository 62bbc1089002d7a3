/*
 * Stores, replaces and deletes Media rows in a Room database through two statement adapters built
 * once in the constructor: one writes all nine columns with insert-or-replace, and one deletes by
 * id. Each public method returns a Single made with fromCallable, so the database is only touched
 * when the Single is subscribed. Each run happens inside a begin, mark-successful, end
 * transaction, so an exception thrown by an adapter rolls the work back. The inserts emit the row
 * ids they produced, and delete emits how many rows it removed.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media;

import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.Callable;

public final class MediaDaoImpl implements MediaDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter __insertionAdapterOfMedia;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMedia;

    public MediaDaoImpl(RoomDatabase database) {
        this.database = database;
        this.__insertionAdapterOfMedia = new EntityInsertionAdapter<Media>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE overwrites a row with the same id, so newer server data replaces the
                // stored media instead of being skipped.
                return "INSERT OR REPLACE INTO `media`(`id`,`song_name`,`song_view`,`song_duration`,`song_url`,`source`,`category_id`,`song_image`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Media value) {
                // Indexes follow the column order in the INSERT text, so reordering the columns
                // there means renumbering every bind below.
                stmt.bindLong(1, value.getId());
                // Each nullable string field is checked first and written as SQL NULL, rather than
                // passed on as a null string.
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                // Numeric fields are bound directly, with no null branch.
                stmt.bindLong(3, value.getView());
                stmt.bindLong(4, value.getDuration());
                if (value.getSourceName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getSourceName());
                }
                if (value.getSource() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getSource());
                }
                stmt.bindLong(7, value.getCategoryId());
                if (value.getThumbnail() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getThumbnail());
                }
                if (value.getUpdatedAt() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getUpdatedAt());
                }
            }
        };
        this.__deletionAdapterOfMedia = new EntityDeletionOrUpdateAdapter<Media>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `media` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Media value) {
                // Only the id is bound, to match the single placeholder in the WHERE clause, so
                // the other fields of the passed Media play no part in the delete.
                stmt.bindLong(1, value.getId());
            }
        };
    }

    @Override
    public Single<Long> insert(final Media media) {
        return Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // If the insert throws, setTransactionSuccessful is skipped and endTransaction in
                // the finally block rolls the transaction back, so the Single then fails with that
                // exception.
                database.beginTransaction();
                try {
                    long _result = __insertionAdapterOfMedia.insertAndReturnId(media);
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    @Override
    public Single<Long[]> insertAll(final List<Media> medias) {
        return Single.fromCallable(new Callable<Long[]>() {
            @Override
            public Long[] call() throws Exception {
                database.beginTransaction();
                try {
                    // The whole list is written in one transaction, so a failure on any row leaves
                    // none of them stored.
                    Long[] _result = __insertionAdapterOfMedia.insertAndReturnIdsArrayBox(medias);
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    @Override
    public Single<Integer> delete(final Media media) {
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                database.beginTransaction();
                try {
                    int _total = 0;
                    // handle returns the number of rows the DELETE affected, for example 0 when no
                    // stored row has this id.
                    _total += __deletionAdapterOfMedia.handle(media);
                    database.setTransactionSuccessful();
                    return _total;
                } finally {
                    database.endTransaction();
                }
            }
        });
    }
}
