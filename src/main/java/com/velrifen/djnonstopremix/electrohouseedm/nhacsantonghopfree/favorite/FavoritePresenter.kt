/*
 * Loads the stored favorites for the favorites screen and deletes the ones the user unfavorites.
 * The query runs on the IO scheduler. Each item is flagged as a favorite, then the list is
 * flattened into single items so each one can get its source resolved from its source name. The
 * items are gathered back into one list and delivered on the main thread. Every subscription goes
 * into the shared disposables, so the view can cancel them.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.favorite

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.BasePresenter
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local.DatabaseApp
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.getMp3Url

import io.reactivex.functions.Function
import io.reactivex.Observable

class FavoritePresenter(
    private val favoriteView: FavoriteContract.FavoriteView,
    databaseApp: DatabaseApp
) :
    BasePresenter(favoriteView, databaseApp = databaseApp) {


    fun loadFavorites() {
        val request = databaseApp.getFavoriteDao().getFavorites()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io()) // cause the query operate on another thread
            .map(FavoriteMarker)
            .flatMapObservable(MediaFlattener)
            .map(SourceResolver)
            .toList()
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) // cause the result subscribe on main thread
        val disposable = request
            .subscribe(
            this::replaceData, // response is a list of media
            this::onError
        )

        disposables.add(disposable)
    }

    override fun onError(throwable: Throwable) {
        throwable.printStackTrace()
        favoriteView.showError()
    }

    override fun updateFavorite(isFavorite: Boolean, data: Media) {
        // Only removal is handled; a true state changes nothing here.
        if (!isFavorite) {
            val favorite = databaseApp.deleteFavorite(data.id).subscribe()
            disposables.add(favorite)
            favoriteView.onRemoved(data)
        }
    }

    private object FavoriteMarker: Function<List<Media>, List<Media>> {
        override fun apply(it: List<Media>): List<Media> {
            // apply mutates and returns the same instances, so the query's objects themselves
            // carry the flag.
            return it.map { media -> media.apply { isFavorite = true } }
        }
    }

    private object MediaFlattener : Function<List<Media>, Observable<Media>> {
        override fun apply(it: List<Media>): Observable<Media> {
            return Observable.fromIterable(it)
        }
    }

    private object SourceResolver : Function<Media, Media> {
        override fun apply(media: Media): Media {
            // The playable source is rebuilt from sourceName each load and overwrites any stored
            // value.
            return media.apply { source = sourceName.getMp3Url() }
        }
    }
}
