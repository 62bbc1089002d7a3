/*
 * Loads and deletes downloaded media for the download screen. Loading reads the download table,
 * merges it with favorites, rewrites each item's source to its local file path and hands the list
 * to replaceData on the main thread. Deleting removes the database row, then the file, then calls
 * the view's onRemoved. Every subscription goes into the inherited disposables.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.download

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.BasePresenter
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local.DatabaseApp
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.getDownloadPath
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File

class DownloadPresenter(
    val view: DownloadContract.DownloadView,
    databaseApp: DatabaseApp

) : BasePresenter(view, databaseApp = databaseApp) {

    fun deleteDownload(data: Media) {
        // The file is deleted only after the database delete succeeds; any error is printed and
        // onRemoved is not called. The Boolean from File.delete is ignored, so a missing file
        // still counts as removed.
        val disposable = databaseApp
            .deleteDownload(data.id)
            .flatMap { deleteFile(data) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.onRemoved(data)
            }, { it.printStackTrace() })

        disposables.add(disposable)
    }

    private fun deleteFile(media: Media): Single<Boolean> =
        Single.fromCallable { File(media.source).delete() }
            .subscribeOn(Schedulers.io())


    fun loadDownloads() {
        // Sets source to the local download path built from sourceName, so later playback and
        // deleteFile use the stored file rather than the original source.
        val disposable = databaseApp.getDownloadDao().getDownloads()
            .subscribeOn(Schedulers.io())
            .zipWith(observeFavorites(), favoriteMerger)
            .flatMapObservable { Observable.fromIterable(it) }
            .map { media ->
                media.source = media.sourceName.getDownloadPath()
                media
            }
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::replaceData, this::onError)

        disposables.add(disposable)
    }
}
