/*
 * Room writes for the medias table; reads go through the favorite and download joins.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import io.reactivex.Single

@Dao
interface MediaDao {

    /**
     * Insert a media
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(media: Media): Single<Long>

    @Delete
    fun delete(media: Media): Single<Int>

    /**
     * REPLACE overwrites any row with a conflicting key, and the returned row ids follow the order
     * of the input list.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(medias: List<Media>): Single<Array<Long>>
}
