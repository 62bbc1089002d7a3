/*
 * Room database holding media, favorite and download tables, with a DAO for each plus helpers that
 * add or remove a favorite or download. The save helpers first upsert the Media row and then add a
 * link row keyed by its id, so the join queries in the favorite and download DAOs can return that
 * media. The delete helpers remove only the link row and leave the Media row in place.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Download
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Favorite
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import io.reactivex.schedulers.Schedulers

@Database(
    entities = [
        Media::class,
        Favorite::class,
        Download::class
    ],
    version = 1,
    exportSchema = false
)

abstract class DatabaseApp : RoomDatabase() {

    abstract fun getMediaDao(): MediaDao

    abstract fun getSupportDao(): SupportDao

    abstract fun getFavoriteDao(): FavoriteDao

    abstract fun getDownloadDao(): DownloadDao

    /**
     * subscribeOn moves the whole chain onto the IO scheduler, including the flatMap. The result
     * is the row id from the Download insert: for example, media id 42 yields Download(mediaId =
     * 42).
     */
    fun saveDownload(data: Media) = getMediaDao().insert(data)
        .subscribeOn(Schedulers.io())
        .flatMap { getDownloadDao().insert(Download(mediaId = data.id)) }

    /**
     * Favorite inserts use ABORT, so a conflicting favorite fails this Single after the Media row
     * has already been written.
     */
    fun saveFavorite(data: Media) = getMediaDao().insert(data)
        .subscribeOn(Schedulers.io())
        .flatMap { getFavoriteDao().insert(Favorite(mediaId = data.id)) }

    /**
     * Returns the number of favorite rows removed, 0 when the Favorite built from this id matches
     * none.
     */
    fun deleteFavorite(id: Int) = getFavoriteDao()
        .delete(Favorite(mediaId = id))
        .subscribeOn(Schedulers.io())

    fun deleteDownload(id: Int) = getDownloadDao()
        .delete(Download(mediaId = id))
        .subscribeOn(Schedulers.io())
}
