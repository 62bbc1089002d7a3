/*
 * Room queries for the downloads table, which links to media rows through media_id.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Download
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import io.reactivex.Single

@Dao
interface DownloadDao {

    /**
     * Insert a download
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(download: Download): Single<Long>

    /**
     * The inner join returns only media that have a download row, and an empty list when none do.
     */
    @Query("SELECT m.* FROM medias m INNER JOIN downloads d ON m.id = d.media_id")
    fun getDownloads(): Single<List<Media>>

    /**
     * Returns the number of rows removed, 0 when no row matches the given download.
     */
    @Delete
    fun delete(download: Download): Single<Int>
}
