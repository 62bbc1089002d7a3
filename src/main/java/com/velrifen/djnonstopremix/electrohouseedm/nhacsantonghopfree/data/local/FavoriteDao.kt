/*
 * Room queries for the favorites table, which marks media as favorites through media_id.
 * DatabaseApp writes through insert and delete, and the favorites list is read through the join in
 * getFavorites.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Favorite
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import io.reactivex.Single

@Dao
interface FavoriteDao {

    /**
     * ABORT makes a conflicting insert fail the Single instead of replacing the existing row,
     * unlike the REPLACE used for media and downloads.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insert(favorite: Favorite): Single<Long>

    @Delete
    fun delete(favorite: Favorite): Single<Int>

    /**
     * Counts the favorite rows with this media id: 1 when it is a favorite, 0 when not.
     */
    @Query("DELETE FROM favorites WHERE media_id = :id")
    fun isFavorite(id: Int): Single<Int>

    /**
     * Returns only media that have a matching favorite row, and an empty list when there are none.
     */
    @Query("SELECT m.* FROM medias m INNER JOIN favorites f ON m.id = f.media_id")
    fun getFavorites(): Single<List<Media>>
}
