/*
 * Fetches a page of songs from the API on the IO scheduler and zips the list with
 * observeFavorites() through favoriteMerger. It then sets each item's playable source and hands
 * the collected list to addData on the main thread. cacheMedia runs a list it already holds
 * through the same zip and passes the result to replaceData. Both subscriptions are added to the
 * inherited disposables. Any failure reaches onError, which prints the trace and tells the view to
 * show an error.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.list2

import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.BasePresenter
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.base.LoadMoreView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.Media
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.local.DatabaseApp
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.online.ApiService
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.online.SongModel
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.data.online.SongSortType
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.list2.MediaContract.MediaLoader
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.list2.MediaContract.MediaView
import com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.utils.getMp3Url
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MediaPresenter(
        private val view: MediaView,
        loadMoreView: LoadMoreView,
        private val apiService: ApiService,
        databaseApp: DatabaseApp
) : BasePresenter(view, loadMoreView, databaseApp), MediaLoader {

    object SongDataMapper {
        fun extractMedia(response: SongModel) = response.data
    }

    object MediaFlattener {
        fun flatten(list: List<Media>): Observable<Media> = Observable.fromIterable(list)
    }

    // Resolves the playable source of a media item from its source name.
    object MediaSourceMapper {
        /**
         * Changes the given item in place and returns the same instance, so the stream emits the
         * original objects with source taken from getMp3Url() of sourceName.
         */
        fun resolveSource(media: Media): Media {
            media.source = media.sourceName.getMp3Url()
            return media
        }
    }

    override fun loadData(page: Int, sortType: SongSortType) {
        view.showLoading()

        // showLoading runs before the request is built. The zip happens while the data is still
        // one list, so favourites are merged for the whole page; toList then gathers the items
        // again after the per-item source mapping.
        val disposable = apiService.getNewSongs(page = page, type = sortType.code)
                .subscribeOn(Schedulers.io())
                .map(SongDataMapper::extractMedia)
                .zipWith(observeFavorites(), favoriteMerger)
                .flatMapObservable(MediaFlattener::flatten)
                .map(MediaSourceMapper::resolveSource)
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        CallbackConsumer { addData(it as List<Media>) },
                        CallbackConsumer { onError(it as Throwable) }
                )
        disposables.add(disposable)
    }

    fun cacheMedia(listMedia: List<Media>) {
        // Wrapping the held list in Single.just lets it go through the same favourites zip as
        // network results without a new request.
        val disposable = Single.just(listMedia)
                .subscribeOn(Schedulers.io())
                .zipWith(observeFavorites(), favoriteMerger)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        CallbackConsumer { replaceData(it as List<Media>) },
                        CallbackConsumer { onError(it as Throwable) }
                )
        disposables.add(disposable)
    }

    override fun onError(throwable: Throwable) {
        throwable.printStackTrace()
        view.showError()
    }
}
