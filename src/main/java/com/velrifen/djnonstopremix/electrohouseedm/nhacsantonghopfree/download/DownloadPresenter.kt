package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.download

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.FavoritePresenter
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local.DatabaseApp
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.getDownloadPath
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.e_2
import io.reactivex.schedulers.Schedulers
import java.io.File

class DownloadPresenter(
    val view: DownloadContract.DownloadView,
    databaseApp: DatabaseApp

) : FavoritePresenter(view, databaseApp = databaseApp) {

    /**
     * The database record is removed before the file. The view hears about it on the main thread
     * only after both steps.
     */
    fun deleteDownload(data: Media) {
        val disposable = databaseApp
            .deleteDownload(data.id)
            .a { deleteFile(data) }
            .a(AndroidSchedulers.mainThread())
            .a({
                view.addMedia(data)
            }, { it.printStackTrace() })

        disposables.a(disposable)
    }

    /**
     * File.delete returns false instead of throwing when the file is missing. The deletion runs on
     * the io scheduler.
     */
    private fun deleteFile(media: Media): Single<Boolean> =
        Single.fromCallable { File(media.source).delete() }
            .subscribeOn(Schedulers.io())


    fun loadDownloads() {
        val disposable = databaseApp.downloadDao.all
            .subscribeOn(Schedulers.io())
            .a(observeFavorites(), favoriteMerger)
            .b { e_2.a(it) }
            .a { media ->
                media.source = getDownloadPath(media.sourceName)
                media
            }
            .d()
            .a(AndroidSchedulers.mainThread())
            .a(this::replaceData, this::onError)

        disposables.a(disposable)
    }
}
